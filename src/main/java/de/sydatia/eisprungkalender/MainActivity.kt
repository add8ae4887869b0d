/*
 * Hosts the tab bar fragment and forwards back presses, permission results and activity results to
 * it. onCreate lifts the main-thread strict-mode checks and sets the layout through the debug
 * drawer helper. It places the tab bar, opens a web page when the launch intent carries a push
 * redirect address, and asks the consent handler to load its message. The same consent handler is
 * handed out through ConsentProvider, and onboarding is requested on every start.
 */
package de.sydatia.eisprungkalender

import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.util.Log

import com.google.android.gms.tasks.Task
import com.google.common.base.Strings

import de.sydatia.eisprungkalender.features.debugdrawer.setupDebugDrawer
import de.sydatia.eisprungkalender.fragments.tab_bar.TabBarFragment
import de.sydatia.eisprungkalender.manager.ConsentHandler
import de.sydatia.eisprungkalender.manager.ConsentProvider

/**
 * Displays our app's tab bar.
 */
class MainActivity : SydatiaActivity(), ConsentProvider {

    /**
     * Created once per activity instance, so every forwarded call reaches the fragment that
     * setupTabBarFragment places in the container.
     */
    private val tabBarFragment = TabBarFragment()
    private val consentHandler = ConsentHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // permitAll turns off every thread-policy check, so disk or network work on the main
        // thread is not flagged.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

        setupDebugDrawer(R.layout.activity_main)

        setupTabBarFragment()
        checkPushRedirect()

        consentHandler.loadMessageIfNeeded()
    }

    private fun onFirebaseTokenResult(task: Task<String>) {
        if (!task.isSuccessful) return
        val token = task.result!!
        Log.i(javaClass.name, "Firebase token: $token")
    }

    override fun onStart() {
        super.onStart()
        showOnboarding()
    }

    override val onboardingContainerId: Int?
        get() = R.id.activity_main_full_screen_container

    override fun onDataLoaded() {
        // empty
    }

    override fun provideConsentHandler(): ConsentHandler {
        return consentHandler
    }

    private fun setupTabBarFragment() {
        // replace runs on every onCreate, including after recreation, so the container holds this
        // instance's own tabBarFragment.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.activity_main_content_container, tabBarFragment)
            .commit()
    }

    private fun checkPushRedirect() {
        val pushRedirectUrl = intent.getStringExtra("pushRedirectUrl")
        // Both a missing extra and an empty string are skipped; only a non-empty address opens the
        // web view.
        if (!Strings.isNullOrEmpty(pushRedirectUrl)) {
            startActivity(
                WebViewActivity.buildIntent(
                    this,
                    "sydatia",
                    pushRedirectUrl.toString(),
                    false,
                    true,
                    false
                )
            )
        }
    }

    override fun onSoftBackPressed() = tabBarFragment.onSoftBackPressed()

    override fun onHardBackPressed() = tabBarFragment.onHardBackPressed()

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        // super is not called, so only the tab bar fragment handles permission results.
        tabBarFragment.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        // Here super runs first, and then the result also goes to the tab bar fragment.
        super.onActivityResult(requestCode, resultCode, data)
        tabBarFragment.onActivityResult(requestCode, resultCode, data)
    }
}
