/*
 * Adds a debug drawer section that shows the device maker, model, screen resolution in pixels,
 * screen density and Android API level. It inflates its layout and fills each text field once when
 * the view is created, so values that change later, such as the resolution after rotation, are not
 * updated.
 */
package de.sydatia.eisprungkalender.features.debugdrawer

import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import au.com.gridstone.debugdrawer.DebugDrawerModule
import de.sydatia.eisprungkalender.MainActivity
import de.sydatia.eisprungkalender.R

/**
 * Custom device info module that displays important device information
 */
class CustomDeviceInfoModule(private val activity: MainActivity) : DebugDrawerModule {
    override fun onCreateView(parent: ViewGroup): View {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.debug_drawer_device_info, parent, false)

        // Pixel sizes come from the current display metrics, so width and height follow the
        // orientation at inflation time.
        val screenWidth = context.resources.displayMetrics.widthPixels
        val screenHeight = context.resources.displayMetrics.heightPixels
        val screenSize = "$screenWidth x $screenHeight"
        val screenDpi = context.resources.displayMetrics.densityDpi
        // Maps the standard density buckets to their short names; any other value, for example
        // 420, falls back to "420dpi".
        val screenDensity = when (screenDpi) {
            DisplayMetrics.DENSITY_LOW -> "ldpi"
            DisplayMetrics.DENSITY_MEDIUM -> "mdpi"
            DisplayMetrics.DENSITY_HIGH -> "hdpi"
            DisplayMetrics.DENSITY_XHIGH -> "xhdpi"
            DisplayMetrics.DENSITY_XXHIGH -> "xxhdpi"
            DisplayMetrics.DENSITY_XXXHIGH -> "xxxhdpi"
            else -> "${context.resources.displayMetrics.densityDpi}dpi"
        }

        view.findViewById<TextView>(R.id.dd_device_make).text = Build.MANUFACTURER
        view.findViewById<TextView>(R.id.dd_device_model).text = Build.MODEL
        view.findViewById<TextView>(R.id.dd_device_resolution).text = screenSize
        // Puts the raw dpi before the bucket name, so 480 shows as "480dpi xxhdpi" and an
        // unbucketed 420 as "420dpi 420dpi".
        view.findViewById<TextView>(R.id.dd_device_density).text = "${context.resources.displayMetrics.densityDpi}dpi $screenDensity"
        view.findViewById<TextView>(R.id.dd_device_api).text = Build.VERSION.SDK_INT.toString()

        return view
    }
}
