/*
 * Runs the onboarding flow: it decides whether onboarding still has to be shown, builds its
 * fragment and reacts to user actions inside it. Whether onboarding was shown is stored as a flag
 * in SydatiaSharedPreferences, so setOnboardingShown has to be called before shouldShowOnboarding
 * returns false. Finishing and closing each send a tracking event with the current page and then
 * close the modal through ModalViewPresenter. A swipe only sends a tracking event.
 */
package de.sydatia.eisprungkalender.utils.onboarding

import android.content.Context

import androidx.core.content.ContextCompat

import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.SydatiaActivity
import de.sydatia.eisprungkalender.onboarding.ui.fragment.OnboardingFragment
import de.sydatia.eisprungkalender.utils.SydatiaSharedPreferences
import de.sydatia.eisprungkalender.utils.presenter.ModalViewPresenter

internal object OnboardingManager {

    /**
     * Config name passed to each fragment that createOnboardingFragment builds.
     */
    private const val configFileName = "onboarding/onboarding"

    /**
     * Onboarding keeps showing until setOnboardingShown stores the flag in SydatiaSharedPreferences.
     */
    fun shouldShowOnboarding(): Boolean = !SydatiaSharedPreferences.hasShownOnboarding()

    fun setOnboardingShown() = SydatiaSharedPreferences.setOnboardingShown()

    fun createOnboardingFragment(context: Context): OnboardingFragment {
        val fragment = OnboardingFragment.newInstance(
                configFileName = configFileName
        )
        // Page indicator colors are read from resources through the given context each time a
        // fragment is created.
        fragment.setPageIndicatorColor(
            selectedColor = ContextCompat.getColor(context, R.color.onboarding_selected_color),
            unselectedColor = ContextCompat.getColor(context, R.color.onboarding_unselected_color)
        )
        return fragment
    }

    fun handleOnboardingAction(page: String, activity: SydatiaActivity) {
        activity.sydatiaTracker.trackOnboardingFinished(page)
        // Pops the top back stack entry, so this closes onboarding only when onboarding is the
        // most recently pushed modal.
        ModalViewPresenter.closeModalWindow(activity)
    }

    fun handleCloseAction(page: String, activity: SydatiaActivity) {
        activity.sydatiaTracker.trackOnboardingClosed(page)
        ModalViewPresenter.closeModalWindow(activity)
    }

    fun handleSwipedPage(page: String, activity: SydatiaActivity) {
        activity.sydatiaTracker.trackOnboardingSwipe(page)
    }
}
