/*
 * Shows fragments as modals in a container with slide animations and dismisses them by popping the
 * back stack. Each call to presentFragmentModally adds one back stack entry, and closeModalWindow
 * removes one.
 */
package de.sydatia.eisprungkalender.utils.presenter

import androidx.fragment.app.Fragment

import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.SydatiaActivity

internal object ModalViewPresenter {

    fun presentFragmentModally(
        containerId: Int,
        fragment: Fragment,
        activity: SydatiaActivity,
        enteringAnimation: Boolean = true,
        leavingAnimation: Boolean = true,
    ) {
        // Arguments are enter, exit, pop enter and pop exit, and 0 turns that animation off. For
        // example, setting leavingAnimation to false removes both the exit and pop exit slide.
        activity.supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                        if (enteringAnimation) R.anim.bottom_to_top else 0,
                        if (leavingAnimation) R.anim.top_to_bottom else 0,
                        if (enteringAnimation) R.anim.bottom_to_top else 0,
                        if (leavingAnimation) R.anim.top_to_bottom else 0
                )
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commit()
    }

    fun closeModalWindow(activity: SydatiaActivity) {
        activity.supportFragmentManager.popBackStack()
    }
}
