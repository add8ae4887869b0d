/*
 * Adds a debug drawer section whose button throws on click, crashing the app on purpose to test
 * crash handling.
 */
package de.sydatia.eisprungkalender.features.debugdrawer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import au.com.gridstone.debugdrawer.DebugDrawerModule
import de.sydatia.eisprungkalender.R

class CrashMeModule : DebugDrawerModule {
    class CrashMeException : Throwable("Debug drawer manual crash for testing.") {
        /**
         * Returning this without recording the call stack leaves the exception with no stack
         * frames.
         */
        override fun fillInStackTrace(): Throwable {
            return this
        }
    }

    override fun onCreateView(parent: ViewGroup): View {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.debug_drawer_crashme, parent, false)
        // Thrown from the click listener on the main thread and not caught here.
        view.findViewById<Button>(R.id.dd_crashme_button).setOnClickListener{ throw CrashMeException() }
        return view
    }
}
