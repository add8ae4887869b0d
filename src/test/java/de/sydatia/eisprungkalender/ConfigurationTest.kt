/*
 * Checks how server settings travel between a JSON file in app storage, the network and the
 * AppHelperService that holds them in memory. The first test writes the file before launch and
 * watches the start screen show its splash image and then finish without input. The second test
 * builds standalone helpers over a fresh ServiceContainer so that loading, updating and saving can
 * be called by hand and in order. Network answers come from a process-wide ResponseCache installed
 * by serve. stopServing removes it after every test.
 */
package de.sydatia.eisprungkalender

import android.os.Looper
import android.view.View
import de.sydatia.eisprungkalender.services.AppHelperService
import de.sydatia.eisprungkalender.services.ServiceContainer
import de.sydatia.eisprungkalender.services.StorageService
import java.io.File
import java.net.CacheRequest
import java.net.CacheResponse
import java.net.ResponseCache
import java.net.SecureCacheResponse
import java.net.URI
import java.net.URLConnection
import java.security.Principal
import java.security.cert.Certificate
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConfigurationTest : AppTest() {

    /**
     * Getters rather than stored values, so every access goes through the application Robolectric
     * created for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as SydatiaApplication
    private val helper get() = app.services.get<AppHelperService>(AppHelperService.SERVICE_NAME)
    /**
     * Resolved through the app's own StorageService, so the test writes exactly the file that
     * loadConfiguration reads.
     */
    private val settingsFile: File
        get() = app.services.get<StorageService>(StorageService.SERVICE_NAME).getStorageFile("ServerSettings.json")

    @After
    fun stopServing() {
        // Without this the last served body would keep answering requests in later tests, because
        // the default ResponseCache is global to the JVM.
        ResponseCache.setDefault(null)
    }

    @Test
    fun storedSettingsAreReadAtStartAndShowTheSplash() {
        // Written before launch so the start screen finds it. The single guide article lets the
        // test confirm that the file's content, not a default, reached helper.settings.
        settingsFile.writeText("""{"sponsoring": {"splash": {"show": true}},
            "guide": {"articles": [{"title": "Zyklus", "link_path": "https://guide.example/zyklus"}]}}""")

        val start = launch(launcherIntent())
        settle(5000) { start.findViewById<View>(R.id.splash_image).visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, start.findViewById<View>(R.id.splash_image).visibility)
        // While the splash is visible the progress bar must be gone, not merely behind it.
        assertEquals(View.GONE, start.findViewById<View>(R.id.progress_bar).visibility)
        assertEquals(listOf("Zyklus"), helper.settings.guide.articles.map { it.title })
        assertFalse(start.isFinishing)
        // isFinishing is false before this 1.5 s advance of the main looper and true after it, so
        // the splash stays up for a while and then closes the screen by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(start.isFinishing)
    }

    @Test
    fun serverSettingsAreSavedAndReloadedWhileMissingOrBadDataKeepsTheCurrentOnes() {
        // With no settings written in this test, loading yields the defaults asserted next: no
        // splash, no sponsor button and an empty article list.
        val fresh = newHelper()
        fresh.loadConfiguration()
        assertFalse(fresh.settings.sponsoring.splash.show)
        assertFalse(fresh.settings.sponsoring.button.show)
        assertTrue(fresh.settings.guide.articles.isEmpty())

        // The button's link is expected from button_link, not from link_path, as the assertion on
        // reloaded.sponsoring.button.link shows.
        serve("""{"sponsoring": {"button": {"show": true, "button_link": "https://sponsor.example/b", "link_path": "https://sponsor.example/a"}},
            "guide": {"version": "2", "articles": [{"title": "Zyklus"}, {"title": "Eisprung"}]}}""")
        fresh.updateConfiguration()
        fresh.saveConfiguration()

        // A second helper reads only the saved file, so these assertions prove the data went
        // through storage rather than staying in memory.
        val reloaded = newHelper().apply { loadConfiguration() }.settings
        assertTrue(reloaded.sponsoring.button.show)
        assertEquals("https://sponsor.example/b", reloaded.sponsoring.button.link)
        assertEquals(listOf("Zyklus", "Eisprung"), reloaded.guide.articles.map { it.title })
        // The lookup ignores case: "eisprung" finds the article titled "Eisprung".
        assertEquals("Eisprung", reloaded.guide.articleWithTitle("eisprung")?.title)

        val current = fresh.settings
        serve("kein JSON")
        fresh.updateConfiguration()
        settingsFile.writeText("kein JSON")
        fresh.loadConfiguration()
        // assertSame rather than assertEquals: neither a bad server answer nor a bad file may
        // replace the settings object, not even with equal content.
        assertSame(current, fresh.settings)
    }

    private fun newHelper(): AppHelperService {
        // A separate container with only StorageService registered, so the helper shares no
        // in-memory state with the application's own services.
        val services = ServiceContainer(app)
        services.add(StorageService.SERVICE_NAME, StorageService(services))
        return AppHelperService(services)
    }

    /** Answers the app's configuration request from the test, without a connection. */
    private fun serve(json: String) {
        ResponseCache.setDefault(object : ResponseCache() {
            // Every URI and method gets the same answer, so whatever request the helper makes
            // receives the body passed to serve.
            override fun get(uri: URI, method: String, headers: Map<String, List<String>>): CacheResponse =
                object : SecureCacheResponse() {
                    @Suppress("UNCHECKED_CAST")
                    override fun getHeaders() = mapOf(null to listOf("HTTP/1.1 200 OK")) as Map<String, List<String>>
                    override fun getBody() = json.byteInputStream()
                    override fun getCipherSuite() = "TLS_AES_128_GCM_SHA256"
                    override fun getLocalCertificateChain(): List<Certificate>? = null
                    override fun getServerCertificateChain(): List<Certificate> = emptyList()
                    override fun getPeerPrincipal(): Principal? = null
                    override fun getLocalPrincipal(): Principal? = null
                }

            // Returning null means nothing is ever stored, so every request comes back to get.
            override fun put(uri: URI, connection: URLConnection): CacheRequest? = null
        })
    }
}
