/*
 * Walks the app's screens from launch, following each started activity up to five, then prints the
 * texts and saves a bitmap for each. withStoredCycle first commits a cycle in the settings screen,
 * so the second launch starts from stored data.
 */
package de.sydatia.eisprungkalender

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app from its launcher activity under Robolectric and follows it screen by screen:
 * `mvn test -Dtest=AppStart`. Prints each screen's activity and texts and writes a PNG of each under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {

    @Test
    fun firstRun() {
        follow(launcherIntent(), "first-run")
    }

    @Test
    fun withStoredCycle() {
        // The first run stores a cycle through the settings screen, then the app starts again.
        val settings = follow(launcherIntent(), "setup").last()
        pickWith(settings, R.id.last_cycle_button)
        settings.findViewById<android.view.View>(R.id.commit_button).performClick()
        nextActivity(settings)
        follow(launcherIntent(), "stored-cycle")
    }

    private fun follow(intent: Intent, name: String): List<Activity> {
        val screens = mutableListOf(launch(intent))
        // The walk stops at five screens, or earlier when an activity starts nothing further.
        while (screens.size < 5) {
            screens += nextActivity(screens.last()) ?: break
        }
        screens.forEachIndexed { index, activity ->
            settle(1000)
            val root = activity.window.decorView
            println("== ${activity.javaClass.simpleName}: ${visibleTexts(root)}")
            // A view that has not been laid out has zero size, and createBitmap rejects zero, so
            // each side is at least 1 pixel.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screens/$name-$index-${activity.javaClass.simpleName}.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return screens
    }
}
