/*
 * Chooses how MainActivity gets its layout. Either the layout is wrapped in a debug drawer built
 * from device-info, URL, overlay-test and crash modules, or it is set as the plain content view.
 * In the drawer path, a delayed search through the window's views recolours the drawer's header
 * text.
 */
package de.sydatia.eisprungkalender.features.debugdrawer

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import au.com.gridstone.debugdrawer.DebugDrawer
import de.sydatia.eisprungkalender.MainActivity

/**
 * Any exception during drawer setup falls back to a plain setContentView, so the screen still gets
 * its layout.
 */
fun MainActivity.setupDebugDrawer(layoutId : Int) {
    try {
        // Only show debug drawer in non-production builds
        val isProdReleaseBuild = isProdReleaseBuild()

        if (!isProdReleaseBuild) {
            // Each SectionTitleModule is added just before the module it heads, so the order of
            // the addModule calls sets the drawer's sections.
            val container = DebugDrawer.with(this)
                .addModule(SectionTitleModule("Geräteinformationen"))
                .addModule(CustomDeviceInfoModule(this))
                .addModule(SectionTitleModule("URL-Tools"))
                .addModule(UrlOverrideModule(this))
                .addModule(SectionTitleModule("Info-Overlay-Tests"))
                .addModule(InfoOverlayTestModule(this))
                .addModule(SectionTitleModule("Absturz erzwingen"))
                .addModule(CrashMeModule())
                .buildMainContainer()

            // attachToRoot = true places the screen layout inside the drawer's main container, not
            // directly in the window.
            layoutInflater.inflate(layoutId, container, true)

            // Make the "Development settings" header text white
            window.decorView.post {
                // Runs after the queued frame work plus a 100 ms delay. If the header is not there
                // yet, nothing is styled and there is no retry.
                window.decorView.postDelayed({
                    tryToStyleDebugDrawerHeader(this)
                }, 100)
            }
        } else {
            // In production, just set the content view normally
            this.setContentView(layoutId)
        }
    } catch (e: Exception) {
        // If debug drawer setup fails, set content normally
        this.setContentView(layoutId)
    }
}

private fun tryToStyleDebugDrawerHeader(activity: MainActivity) {
    try {
        // The search starts from the window's root, so views outside the content container are
        // searched as well.
        val rootView = activity.window.decorView.rootView as ViewGroup
        // The boolean result is not used here; a missing header just leaves the text colour
        // unchanged.
        findAndStyleTextView(rootView, "Development settings")
    } catch (e: Exception) {
        // Ignore if can't style
    }
}

/**
 * Depth-first search that stops at the first TextView whose text matches exactly. Returns whether
 * one was found.
 */
private fun findAndStyleTextView(viewGroup: ViewGroup, targetText: String): Boolean {
    // Children are visited in index order, and each ViewGroup is searched fully before its next
    // sibling.
    for (i in 0 until viewGroup.childCount) {
        val child = viewGroup.getChildAt(i)
        if (child is TextView && child.text.toString() == targetText) {
            // 0xFFFFFFFF is a Long literal. toInt() gives -1, which is opaque white in ARGB.
            child.setTextColor(0xFFFFFFFF.toInt()) // White text
            return true
        }
        // A true from a nested group ends the whole search at once.
        if (child is ViewGroup && findAndStyleTextView(child, targetText)) {
            return true
        }
    }
    return false
}

/**
 * Always treated as a PROD release build, so the debug drawer stays disabled
 */
private fun isProdReleaseBuild(): Boolean {
    return true
}
