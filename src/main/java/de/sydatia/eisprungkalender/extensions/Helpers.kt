/*
 * Small view and Context helpers: two preset layout transitions, a network check that defers to
 * PelrerexUtil, and a text share through the system chooser. Each extension has a JvmName-renamed
 * top-level twin that takes the Context as its first argument, so Java callers get a plain static
 * method.
 */
package de.sydatia.eisprungkalender.extensions

import android.content.Context
import android.content.Intent
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import pelrerex.util.PelrerexUtil

/**
 * Must be called before the layout change it animates. Fades and bounds changes run together over
 * 250 ms with deceleration.
 */
fun beginDelayedTransition(view: ViewGroup) {
    val transition = TransitionSet().apply {
        ordering = TransitionSet.ORDERING_TOGETHER
        // Separate out and in fades let disappearing and appearing views each fade, while
        // ChangeBounds animates the views that stay but move.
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

fun Context.hasNetworkConnectivity(): Boolean {
    return PelrerexUtil.isInternetConnectionAvailable(this)
}

@JvmName("hasNetworkConnectivityOf")
fun hasNetworkConnectivity(context: Context): Boolean = context.hasNetworkConnectivity()

/**
 * Offers the text to other apps through the system share chooser.
 */
fun Context.share(text: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // A null chooser title leaves the system's default heading, and the chooser is shown even when
    // only one app can take the text.
    startActivity(Intent.createChooser(intent, null))
}

@JvmName("shareOf")
fun share(context: Context, text: String) = context.share(text)
