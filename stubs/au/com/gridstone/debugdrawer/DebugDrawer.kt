// Stand-in for the debug drawer library's builder (au.com.gridstone.debugdrawer.DebugDrawer). The
// activity's content becomes a DrawerLayout: the returned main container for the screen, and a
// side panel at the end edge holding a "Development settings" header and each module's view.
package au.com.gridstone.debugdrawer

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout

class DebugDrawer private constructor(private val activity: Activity) {
    private val modules = mutableListOf<DebugDrawerModule>()

    fun addModule(module: DebugDrawerModule): DebugDrawer {
        modules.add(module)
        return this
    }

    fun buildMainContainer(): ViewGroup {
        val drawer = DrawerLayout(activity)
        val mainContainer = FrameLayout(activity)
        drawer.addView(
            mainContainer,
            DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        val panel = LinearLayout(activity)
        panel.orientation = LinearLayout.VERTICAL
        val header = TextView(activity)
        header.text = "Development settings"
        panel.addView(header)
        for (module in modules) {
            panel.addView(module.onCreateView(panel))
        }

        val sidePanel = ScrollView(activity)
        sidePanel.setBackgroundColor(Color.DKGRAY)
        sidePanel.addView(panel)
        val width = (300 * activity.resources.displayMetrics.density).toInt()
        drawer.addView(sidePanel, DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END))

        activity.setContentView(drawer)
        return mainContainer
    }

    companion object {
        fun with(activity: Activity): DebugDrawer = DebugDrawer(activity)
    }
}
