/*
 * Inflates, under the app theme, every generated view binding class that exists as a source file
 * in the databinding directory, so a layout that fails to inflate or bind fails this test. The
 * fixed count of 45 makes an added or removed binding visible.
 */
package de.sydatia.eisprungkalender

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LayoutsTest : AppTest() {

    @Test
    fun everyLayoutInflatesAndBindsThroughItsBindingClass() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // The path is relative to the test's working directory; list() returns null when the
        // directory is absent.
        val bindings = File("src/main/java/de/sydatia/eisprungkalender/databinding").list()!!.map { it.removeSuffix(".java") }
        assertEquals(45, bindings.size)
        for (name in bindings) {
            val type = Class.forName("de.sydatia.eisprungkalender.databinding.$name")
            // bind() throws on a missing id or a view of another class
            type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
        }
    }
}
