// Stand-in for the debug drawer library's module interface (au.com.gridstone.debugdrawer).
package au.com.gridstone.debugdrawer

import android.view.View
import android.view.ViewGroup

interface DebugDrawerModule {
    /** Returns the module's view; the drawer adds it to parent itself. */
    fun onCreateView(parent: ViewGroup): View
}
