/*
 * Ties the Adjust SDK to app and activity lifecycle events, gated by the tracking consent that the
 * manager from PelrerexManagerFactory reports. Resume and pause calls reach Adjust only while that
 * manager says tracking is allowed. onUserOptIn and onUserOptOut switch the SDK on or off without
 * checking consent. The remaining callbacks only call the IAppService defaults.
 */
package de.sydatia.eisprungkalender.services

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import pelrerex.manager.PelrerexManagerFactory

class AdjustService(val services: ServiceContainer, val appToken: String): IAppService {

    // Adjust environment, resolved lazily.
    private val environment: String by lazy {
        "production"
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        super.onActivityCreated(activity, bundle)
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        // Resumes what onActivityPaused paused, under the same consent check.
        onAppCreated(activity.application)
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

    override fun onAppTerminated(application: Application) {
        super.onAppTerminated(application)
    }

    /**
     * Consent is checked on every call. Without it, Adjust.onResume is never reached; it runs on
     * app creation and again on every activity resume.
     */
    override fun onAppCreated(application: Application) {

        val pelrerexManager = PelrerexManagerFactory.getPelrerexManager()
        if (!pelrerexManager.userHasAllowedTracking()) {
            // tracking is turned off
            return
        }

        Adjust.onResume()
    }

    /**
     * Paired with the resume in onActivityResumed. The same consent check means that while
     * tracking is off, Adjust receives neither a pause nor a resume.
     */
    override fun onActivityPaused(activity: Activity) {
        val pelrerexManager = PelrerexManagerFactory.getPelrerexManager()
        if (!pelrerexManager.userHasAllowedTracking()) {
            // tracking is turned off
            return
        }
        Adjust.onPause()
    }

    override fun onUserOptOut(activity: Activity, application: Application) {
        super.onUserOptOut(activity, application)

        // Disabling the SDK applies on top of the consent checks, so later resume and pause calls
        // reach a disabled SDK.
        Adjust.setEnabled(false)
    }

    override fun onUserOptIn(activity: Activity, application: Application) {
        super.onUserOptIn(activity, application)

        // Re-enables the SDK. Resume and pause calls are still forwarded only while consent is
        // given.
        Adjust.setEnabled(true)
    }

    companion object {
        val SERVICE_NAME = "AdjustService"
    }
}
