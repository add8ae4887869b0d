/*
 * Holds the app's server settings and moves them between local storage and a remote JSON source.
 * Storage, preferences and a calendar are taken lazily from the shared ServiceContainer. settings
 * starts from an empty JSON object. loadConfiguration replaces it with the stored copy,
 * updateConfiguration fetches the remote copy and upgrades it from the current settings, and
 * saveConfiguration writes the current settings back. Each step catches and logs any exception, so
 * a failure while reading or parsing leaves settings as it was.
 */
package de.sydatia.eisprungkalender.services

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import de.sydatia.eisprungkalender.models.OvCalendar
import de.sydatia.eisprungkalender.models.ServerSettings
import org.json.JSONObject

class AppHelperService(val services: ServiceContainer): IAppService {

    /**
     * Resolved on first use, so the container must hold a StorageService under that name by then.
     * A different type fails with ClassCastException at that point.
     */
    val storage : StorageService
    by lazy {
        services.get(StorageService.SERVICE_NAME) as StorageService
    }

    val preferences : PreferencesService
            by lazy {
                services.get(PreferencesService.SERVICE_NAME) as PreferencesService
            }

    val calendar : OvCalendar
        by lazy {
            OvCalendar(services)
        }

    /**
     * Empty until a load or update succeeds. Its localFileName decides which file both load and
     * save use.
     */
    var settings : ServerSettings = ServerSettings(JSONObject())

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        super.onActivityCreated(activity, bundle)
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        super.onActivitySaveInstanceState(activity, bundle)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
    }

    override fun onAppCreated(application: Application) {
        super.onAppCreated(application)
    }

    override fun onAppTerminated(application: Application) {
        super.onAppTerminated(application)
    }

    override fun onUserOptIn(activity: Activity, application: Application) {
        super.onUserOptIn(activity, application)
    }

    override fun onUserOptOut(activity: Activity, application: Application) {
        super.onUserOptOut(activity, application)
    }


    fun loadConfiguration() {

        try {
            val file = storage.getStorageFile(settings.localFileName)
            // A missing or unreadable file ends the method early and keeps the current settings.
            val json = storage.readJsonFromFile(file) ?: return
            val settings = ServerSettings(json)
            this.settings = settings
            Log.d(SERVICE_NAME, "loadConfiguration success"+settings.sponsoring.button.link)
        }
        catch(e: Exception)
        { Log.e(SERVICE_NAME, "loadConfiguration failed", e) }

    }

    fun updateConfiguration() {
        try {
            // A null response returns early and keeps the current settings.
            val json = storage.getRemoteJson("https://mobile.example/apps/calendar-android.json") ?: return
            val old = this.settings

            val serversettings = ServerSettings(json)
            // old is captured before the assignment below replaces it, so upgradeFrom sees the
            // settings that were in use before this fetch.
            serversettings.upgradeFrom(old)

            // Only held in memory; saveConfiguration must be called to persist it.
            this.settings = serversettings

        }
        catch(e: Exception)
        { Log.e(SERVICE_NAME, "updateConfiguration failed", e) }
    }

    fun saveConfiguration() {
        try {
            // Uses the current settings' localFileName, so after an update the file name comes
            // from the remote copy.
            val file = storage.getStorageFile(settings.localFileName)
            storage.writeJsonToFile(file, this.settings.json)
            Log.d(SERVICE_NAME, "saveConfiguration success")
        }
        catch(e: Exception)
        { Log.e(SERVICE_NAME, "saveConfiguration failed", e) }
    }

    fun updateNotifications(){
        // Passes the container's application to NotificationPublisher.
        NotificationPublisher.updateNotifications(services.application)
    }

    companion object {
        val SERVICE_NAME = "AppHelperService"
    }
}
