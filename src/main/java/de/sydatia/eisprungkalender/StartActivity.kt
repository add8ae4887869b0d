/*
 * Start screen that shows a progress view while app data is prepared, then routes to the first
 * real screen. onCreate records a push redirect target from the "uri" or "url" extra, plus a "tab"
 * extra. loadData runs the upgrader, loads configuration and calendar, and recalculates and saves
 * cycle days in a thread task before calling onDataLoaded. That step starts a background
 * configuration and notification refresh when online. Without waiting for that refresh, it either
 * shows a sponsored splash for 1.5 seconds or moves on at once.
 */
package de.sydatia.eisprungkalender

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView

import com.fenronia.extensions.threadTask
import com.google.common.base.Strings
import com.quarovel.sydatia.model.Upgrader

import de.sydatia.eisprungkalender.extensions.hasNetworkConnectivity
import de.sydatia.eisprungkalender.extensions.loadImage
import de.sydatia.eisprungkalender.utils.NotificationUtil

class StartActivity : SydatiaActivity() {

    val progressBar: View by lazy { findViewById<View>(R.id.progress_bar) }
    val splashImage: ImageView by lazy { findViewById<ImageView>(R.id.splash_image) }

    var pushRedirectUrl: String? = null
    var tabbarIndex: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)

        splashImage.visibility = View.GONE
        progressBar.visibility = View.VISIBLE

        // The "url" extra is consulted only when "uri" is missing or empty; the tab extra is kept
        // only if one of them was found.
        var uri: String?
        uri = intent.getStringExtra("uri")
        if (Strings.isNullOrEmpty(uri)) {
            uri = intent.getStringExtra("url")
        }
        if (!Strings.isNullOrEmpty(uri)) {
            pushRedirectUrl = uri
            tabbarIndex = intent.getStringExtra("tab")
        }
    }

    override fun loadData() {
        threadTask({
            Upgrader.run(application as SydatiaApplication)

            sydatiaHelper.loadConfiguration()
            sydatiaCalendar.load()
            sydatiaCalendar.recalculateDaysOfAllCycles()

            sydatiaCalendar.save()
        }, { _, _ ->
            onDataLoaded()
        })
    }

    override fun onDataLoaded() {
        // Navigation proceeds only when isCreated is set; otherwise the loaded data is left unused
        // here.
        if (isCreated) {
            if (this.hasNetworkConnectivity()) {
                threadTask({
                    sydatiaHelper.updateConfiguration()
                    sydatiaHelper.saveConfiguration()
                    sydatiaHelper.updateNotifications()
                    NotificationUtil.createNotificationChannels(baseContext)
                }, { _, _ -> })
            }
            showSplashAndContinue()
        }
    }

    private fun showSplashAndContinue() {
        val splash = sydatiaHelper.settings.sponsoring.splash
        // Splash settings come from the configuration loaded in loadData, not from the refresh
        // started just before.
        if (!splash.show) {
            goToNextScreen()
        } else {
            loadImage(splash.img_url, splashImage)
            splashImage.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            // The delayed post can fire after the screen has been left; goToNextScreen checks
            // isFinishing and skips navigation then.
            Handler(Looper.getMainLooper()).postDelayed({ goToNextScreen() }, 1500)
        }
    }

    private fun goToNextScreen() {
        if (isFinishing) return

        val nextScreen = nextScreenIntent()
        // Marks the next screen to handle an interstitial; finishing this one keeps Back from
        // returning to the start screen.
        nextScreen.putExtra("handle_interstitial", true)
        startActivity(nextScreen)
        finish()
    }

    private fun nextScreenIntent() : Intent {
        val nextScreen: Intent
        // An empty calendar means no cycle has been entered yet, so the start settings flow opens
        // instead of MainActivity, and any push redirect is dropped.
        if (sydatiaCalendar.cycles.size == 0) {
            nextScreen = SettingsActivity.buildIntent(applicationContext, SettingsActivity.MODE_START_SETTINGS)
        } else {
            nextScreen = Intent(applicationContext, MainActivity::class.java)
            val url = pushRedirectUrl
            if (url != null) {
                nextScreen.putExtra("pushRedirectUrl", url)
                nextScreen.putExtra("tabbarIndex", tabbarIndex)
            }
        }
        return nextScreen
    }
}
