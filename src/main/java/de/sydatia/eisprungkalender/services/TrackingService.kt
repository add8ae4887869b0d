/*
 * Sends screen views and UI events to Firebase Analytics, but only when the Pelrerex manager
 * reports that the user has allowed tracking. The trackScreen_ helpers pass fixed screen names to
 * trackScreen, which logs a screenShown event carrying that name. The other helpers pass category,
 * action and label strings to trackEvent, which logs them under customEvent. Onboarding completion
 * builds its own event with an extra dimension. Consent is checked again on every call and nothing
 * is cached, so a change in consent applies from the next event on.
 */
package de.sydatia.eisprungkalender.services

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import de.sydatia.eisprungkalender.SydatiaApplication
import pelrerex.manager.PelrerexManagerFactory

class TrackingService(val services: ServiceContainer) : IAppService {

    companion object {

        val SERVICE_NAME = "TrackingService"
        val SCREEN_NAME_CALENDAR = "Calendar"
        val SCREEN_NAME_COMMUNITY = "Community"
        val SCREEN_NAME_DAY_DETAILS = "DayDetails"
        val SCREEN_NAME_LEGENDE = "Legende"

        val SCREEN_NAME_GUIDE = "Ratgeber"
        val SCREEN_NAME_SERVICE = "Service"
        val SCREEN_NAME_SPONSOR = "Sponsor"
        val SCREEN_NAME_SYDATIA = "Sydatia"
        val SCREEN_NAME_SETTINGS = "Settings"

        val CATEGORY = "category"
        val ACTION = "action"
        val LABEL = "label"

        val SCREEN_SHOWN = "screenShown"
        val SCREEN_NAME = "screenName"
        val CUSTOM_EVENT = "customEvent"

        val ONBOARDING_CATEGORY = "OnboardingLayer_U-Zyklus"
        val ONBOARDING_ACTION_SKIP = "Überspringen"
        val ONBOARDING_ACTION_SWIPE = "Swipe"
        val ONBOARDING_ACTION_LETS_GO = "Los Gehts"
        val ONBOARDING_FINISHED = "onboardingFinished"
        val END_ONBOARDING_DIMENSION = "endOnboarding"
        val END_ONBOARDING_DIMENSION_VALUE = "Onboarding beendet"

        val SLIDER_CATEGORY = "editorial_slider"
        val SLIDER_ACTION_SHOW = "show"
        val SLIDER_ACTION_SWIPE_UP = "swipe_up"
        val SLIDER_ACTION_CLICK = "click"
    }

    /**
     * Left empty because the service keeps no per-activity state that would need releasing on
     * pause.
     */
    override fun onActivityPaused(activity: Activity) {
    }

    fun trackScreen_Calendar() {
        trackScreen(SCREEN_NAME_CALENDAR)
    }

    fun trackScreen_Community() {
        trackScreen(SCREEN_NAME_COMMUNITY)
    }

    fun trackScreen_DayDetails() {
        trackScreen(SCREEN_NAME_DAY_DETAILS)
    }

    fun trackScreen_Legende() {
        trackScreen(SCREEN_NAME_LEGENDE)
    }

    fun trackScreen_Guide() {
        trackScreen(SCREEN_NAME_GUIDE)
    }

    fun trackScreen_Service() {
        trackScreen(SCREEN_NAME_SERVICE)
    }

    fun trackScreen_Settings() {
        trackScreen(SCREEN_NAME_SETTINGS)
    }

    fun trackScreen_Sponsor() {
        trackScreen(SCREEN_NAME_SPONSOR)
    }

    fun trackScreen_Sydatia() {
        trackScreen(SCREEN_NAME_SYDATIA)
    }

    /**
     * Called by every trackScreen_ helper and by trackScreen_WebViewUrl, so all screen tracking
     * goes through this single consent check and event name.
     */
    fun trackScreen(name: String) {


        // When consent is missing, the call only writes a debug log line, and the screen view is
        // dropped rather than queued.
        if (PelrerexManagerFactory.getPelrerexManager().userHasAllowedTracking()) {

            val firebaseAnalytics = getFirebaseAnalytics()

            if (firebaseAnalytics != null) {
                val bundle = Bundle()
                bundle.putString(SCREEN_NAME, name)

                firebaseAnalytics.logEvent(SCREEN_SHOWN, bundle)
            } else {
                Log.d(this.javaClass.name, "Cannot track screen since firebaseAnalytics instance is null!")
            }
        } else {
            Log.d(this.javaClass.name, "Tracking is disabled. Will not track screen.")
        }
    }

    /**
     * Only the URL's path is used as the screen name, so the scheme, host, query and fragment are
     * dropped. If the parsed path is null, nothing is tracked.
     */
    fun trackScreen_WebViewUrl(url: String) {
        val uri = Uri.parse(url)
        val path = uri.path
        if (path != null) {
            trackScreen(path)
        }
    }

    /**
     * Unlike trackEvent, this logs under onboardingFinished instead of customEvent, always uses
     * the "Los Gehts" action, and adds the endOnboarding dimension so completion can be told apart
     * from skip and swipe.
     */
    fun trackOnboardingFinished(page: String) {

        if (PelrerexManagerFactory.getPelrerexManager().userHasAllowedTracking()) {

            val firebaseAnalytics = getFirebaseAnalytics()

            if (firebaseAnalytics != null) {
                val bundle = Bundle()
                bundle.putString(CATEGORY, ONBOARDING_CATEGORY)
                bundle.putString(ACTION, ONBOARDING_ACTION_LETS_GO)
                bundle.putString(LABEL, page)
                bundle.putString(END_ONBOARDING_DIMENSION, END_ONBOARDING_DIMENSION_VALUE)

                firebaseAnalytics.logEvent(ONBOARDING_FINISHED, bundle)
            } else {
                Log.d(this.javaClass.name, "Cannot track event since firebaseAnalytics instance is null!")
            }
        } else {
            Log.d(this.javaClass.name, "Tracking is disabled. Will not track screen.")
        }
    }

    /**
     * Skip and swipe share the onboarding category and use the page as the label; only the action
     * string differs.
     */
    fun trackOnboardingClosed(page: String) {
        trackEvent(ONBOARDING_CATEGORY, ONBOARDING_ACTION_SKIP, page)
    }

    fun trackOnboardingSwipe(page: String) {
        trackEvent(ONBOARDING_CATEGORY, ONBOARDING_ACTION_SWIPE, page)
    }

    fun trackSponsorButtonClick() {
        trackEvent("advertisement", "sponsor-button_pressed")
    }

    fun trackSydatiaButtonClick() {
        trackEvent("ui_action", "kinderwunsch_btn")
    }

    fun trackSliderShown() {
        trackEvent(SLIDER_CATEGORY, SLIDER_ACTION_SHOW)
    }

    fun trackSliderSwipedUp() {
        trackEvent(SLIDER_CATEGORY, SLIDER_ACTION_SWIPE_UP)
    }

    fun trackSliderArticleClicked(url: String) {
        trackEvent(SLIDER_CATEGORY, SLIDER_ACTION_CLICK, url)
    }

    /**
     * The label defaults to an empty string, so events such as the sponsor click still carry a
     * label key. Without consent this returns silently, with no log line, unlike trackScreen.
     */
    private fun trackEvent(category: String, action: String, label: String = "") {
        if (!PelrerexManagerFactory.getPelrerexManager().userHasAllowedTracking()) {
            return
        }

        val firebaseAnalytics = getFirebaseAnalytics()

        val bundle = Bundle()
        bundle.putString(CATEGORY, category)
        bundle.putString(ACTION, action)
        bundle.putString(LABEL, label)

        firebaseAnalytics.logEvent(CUSTOM_EVENT, bundle)
    }

    /**
     * Fetches the analytics instance again on every call, using the application singleton as
     * context, so SydatiaApplication.instance must be available whenever any tracking method runs.
     */
    private fun getFirebaseAnalytics(): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(SydatiaApplication.instance)
    }
}
