package de.sydatia.eisprungkalender.extensions

import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

/**
 * Must be called before the layout change it animates. Fades and bounds changes run together over
 * 250 ms with deceleration.
 */
fun beginDelayedTransition(view: ViewGroup) {
    val transition = TransitionSet().apply {
        ordering = TransitionSet.ORDERING_TOGETHER
        addTransition(Fade(Fade.OUT))
        addTransition(ChangeBounds())
        addTransition(Fade(Fade.IN))
        duration = 250
        interpolator = DecelerateInterpolator()
    }

    TransitionManager.beginDelayedTransition(view, transition)
}

/**
 * Same timing as beginDelayedTransition but without ChangeBounds, so moved views jump to their new
 * positions.
 */
fun beginDelayedFadeTransition(view: ViewGroup) {
    val transition = TransitionSet().apply {
        ordering = TransitionSet.ORDERING_TOGETHER
        addTransition(Fade(Fade.OUT))
        addTransition(Fade(Fade.IN))
        duration = 250
        interpolator = DecelerateInterpolator()
    }

    TransitionManager.beginDelayedTransition(view, transition)
}
