/*
 * These tests exercise the screens that show web pages: the community, guide and sponsor tabs of
 * MainActivity, the article screen, WebViewActivity and the privacy screen's tracking switch. Each
 * page is checked through the web view shadow's last loaded URL. The query is stripped to compare
 * the page itself, then read for the parameters the app adds, such as the consent auth id and the
 * utm values. configure writes the settings file the guide and sponsor tabs read. openTab selects
 * a tab and finds its fragment, and goOffline removes every network.
 */
package de.sydatia.eisprungkalender

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.widget.GridView
import android.widget.Switch
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.sydatia.eisprungkalender.components.SydatiaWebView
import de.sydatia.eisprungkalender.fragments.FragmentPageCommunity
import de.sydatia.eisprungkalender.fragments.FragmentPageGuide
import de.sydatia.eisprungkalender.fragments.FragmentPageSponsor
import de.sydatia.eisprungkalender.services.AppHelperService
import de.sydatia.eisprungkalender.utils.SydatiaSharedPreferences
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import pelrerex.manager.PelrerexManagerFactory

@RunWith(RobolectricTestRunner::class)
class WebPagesTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun communityTabShowsForumOnlineAndNoticeOffline() {
        // The controller is kept, not just the activity, so the test can pause and resume it
        // later.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val page = openTab<FragmentPageCommunity>(main.get(), R.id.bottom_navigation_community).requireView()
        val webView = page.findViewById<SydatiaWebView>(R.id.web_view)

        val loaded = Uri.parse(shadowOf(webView).lastLoadedUrl)
        // With the query stripped, what is left is the forum address. The consent auth id the app
        // stored rides along as _sp_pass_authid.
        assertEquals(app.getString(R.string.url_forum), loaded.buildUpon().clearQuery().build().toString())
        assertEquals(SydatiaSharedPreferences.getConsentAuthId(), loaded.getQueryParameter("_sp_pass_authid"))
        assertSharesUrl(main.get(), page, webView.url)

        goOffline()
        // Connectivity is checked again on resume, so the same page now hides the web view and
        // shows the connection notice.
        main.pause().resume()
        assertEquals(View.GONE, webView.visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.connection_info).visibility)
    }

    @Test
    fun navigationBarAndBackKeyMoveThroughTheHistory() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val page = openTab<FragmentPageCommunity>(main.get(), R.id.bottom_navigation_community).requireView()
        val webView = page.findViewById<SydatiaWebView>(R.id.web_view)
        shadowOf(webView).pushEntryToHistory("https://m.site-a.example/forum/1")
        shadowOf(webView).pushEntryToHistory("https://m.site-a.example/forum/2")

        page.findViewById<View>(R.id.view_web_view_navigation_back_button).performClick()
        assertEquals("https://m.site-a.example/forum/1", webView.url)
        page.findViewById<View>(R.id.view_web_view_navigation_forward_button).performClick()
        assertEquals("https://m.site-a.example/forum/2", webView.url)

        // With history behind the page, the back key goes back a page instead of finishing the
        // activity.
        main.get().onBackPressed()
        assertEquals("https://m.site-a.example/forum/1", webView.url)
        assertFalse(main.get().isFinishing)
    }

    @Test
    fun linksOffTheMainDomainsOpenOutsideAndOwnLinksGetTheParameters() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each call removes one started intent. This drains what MainActivity started on its own,
        // so later checks see only the starts that come from routing.
        while (shadowOf(activity).nextStartedActivity != null) continue
        fun route(url: String, setup: SydatiaWebView.() -> Unit = {}): Pair<Boolean, SydatiaWebView> {
            val webView = SydatiaWebView(activity).apply(setup)
            @Suppress("DEPRECATION")
            return shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url) to webView
        }

        // An own-domain link is handled by reloading it in the same view. Its query a=1 stays, the
        // override parameter and the consent auth id are added, and nothing is started outside.
        val (ownHandled, own) = route("https://www.site-c.example/thema?a=1") { overrideUrlParams["utm_source"] = "app" }
        assertTrue(ownHandled)
        val reloaded = Uri.parse(shadowOf(own).lastLoadedUrl)
        assertEquals("1", reloaded.getQueryParameter("a"))
        assertEquals("app", reloaded.getQueryParameter("utm_source"))
        assertEquals(SydatiaSharedPreferences.getConsentAuthId(), reloaded.getQueryParameter("_sp_pass_authid"))
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // With override parameters off, the client returns false and leaves the load to the web
        // view.
        assertFalse(route("https://m.site-b.example/seite") { overrideUrlParamsEnabled = false }.first)

        val (outsideHandled, outside) = route("https://shop.example/angebot")
        assertTrue(outsideHandled)
        // A link off the main domains is handed to another app as the started intent's data.
        assertEquals(Uri.parse("https://shop.example/angebot"), shadowOf(activity).nextStartedActivity.data)
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(outside).webViewClient.shouldOverrideUrlLoading(outside, "https://shop.example/kasse"))
        assertEquals(Uri.parse("https://shop.example/kasse"), shadowOf(activity).nextStartedActivity.data)
        // The client handles the app's internal scheme itself, so the web view never tries to load
        // it.
        assertTrue(route("urbiaappinternal://push?user_id=7&url=https://www.site-a.example/push").first)
        // openLinksInBrowser sends even a main-domain link to another app.
        assertTrue(route("https://m.site-a.example/forum") { openLinksInBrowser = true }.first)
        assertEquals(Uri.parse("https://m.site-a.example/forum"), shadowOf(activity).nextStartedActivity.data)
    }

    private val guide = """{"guide": {"articles": [
            {"title": "Zyklus verstehen", "link_path": "https://www.site-a.example/ratgeber/zyklus", "img_url": ""},
            {"title": "Eisprung berechnen", "link_path": "https://www.site-a.example/ratgeber/eisprung", "img_url": ""}]}}"""

    @Test
    fun guideGridOpensArticlesWithTheirParameters() {
        configure(guide)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = openTab<FragmentPageGuide>(main, R.id.bottom_navigation_guide).requireView().findViewById<GridView>(R.id.grid_view)
        assertEquals(listOf("Zyklus verstehen", "Eisprung berechnen"), visibleTexts(grid))

        // Position 1 is the second article, Eisprung berechnen, which the started activity must
        // load.
        grid.performItemClick(grid.getChildAt(1), 1, 1)
        val article = launch(shadowOf(main).nextStartedActivity)
        assertArticleLoaded(article, "https://www.site-a.example/ratgeber/eisprung")
    }

    @Test
    fun deepLinkStartingTheAppFindsTheStoredArticleByTitle() {
        // The file is written but not loaded, so the deep-link screen must read the stored file
        // itself.
        configure(guide, load = false)
        // The title in the link is decoded and matched without regard to case, so
        // zyklus%20VERSTEHEN finds Zyklus verstehen.
        val deepLink = Intent(Intent.ACTION_VIEW, Uri.parse("urbiaeisprungkalender://article/zyklus%20VERSTEHEN"))
        // The manifest's intent filter for the scheme decides which activity takes the link.
        val target = app.packageManager.resolveActivity(deepLink, 0)!!.activityInfo
        val linked = launch(deepLink.setClassName(target.packageName, target.name))
        assertArticleLoaded(linked, "https://www.site-a.example/ratgeber/zyklus")

        val unknown = Intent(Intent.ACTION_VIEW, Uri.parse("urbiaeisprungkalender://article/Unbekannt"))
        // A title with no stored article ends the screen at once.
        assertTrue(launch(unknown.setClass(app, ArticleActivity::class.java)).isFinishing)
    }

    @Test
    fun webViewActivityShowsPagesAndTheOfflineNoticeOnlyForRemotePages() {
        val url = "https://www.site-a.example/info"
        val remote = launch(WebViewActivity.buildIntent(app, "Info", url))
        val remoteView = remote.findViewById<SydatiaWebView>(R.id.web_view)
        // The page is loaded with a query appended. Without the query, the address is the one
        // given.
        assertEquals(url, Uri.parse(shadowOf(remoteView).lastLoadedUrl).buildUpon().clearQuery().build().toString())
        assertEquals(View.VISIBLE, remoteView.visibility)

        goOffline()
        val offline = launch(WebViewActivity.buildIntent(app, "Info", url))
        // A new remote page opened while offline shows the notice instead of the web view.
        assertEquals(View.GONE, offline.findViewById<View>(R.id.web_view).visibility)
        assertEquals(View.VISIBLE, offline.findViewById<View>(R.id.connection_info).visibility)

        // The network is still cleared here. So the local asset page and the inline HTML below
        // show that only remote pages get the offline notice.
        val local = launch(WebViewActivity.buildIntent(app, "Anleitung", "file:///android_asset/manual.html", isLocal = true))
        val localView = local.findViewById<SydatiaWebView>(R.id.web_view)
        assertTrue(shadowOf(localView).lastLoadedUrl.startsWith("file:///android_asset/manual.html"))
        assertEquals(View.VISIBLE, localView.visibility)

        val inline = launch(WebViewActivity.buildIntent(app, "Impressum", url, htmlString = "<p>Impressum</p>"))
        val inlineView = inline.findViewById<SydatiaWebView>(R.id.web_view)
        assertEquals("<p>Impressum</p>", shadowOf(inlineView).lastLoadDataWithBaseURL.data)
        // The inline HTML is loaded with the given URL as its base, not fetched from it.
        assertEquals(url, shadowOf(inlineView).lastLoadDataWithBaseURL.baseUrl)
        assertEquals(View.VISIBLE, inlineView.visibility)

        // An empty URL gives the screen nothing to show, so it finishes.
        assertTrue(launch(WebViewActivity.buildIntent(app, "Leer", "")).isFinishing)
    }

    @Test
    fun pagesGetOnlyProtectedMediaAndEveryFileRequestIsAnswered() {
        val activity = launch(WebViewActivity.buildIntent(app, "Info", "https://www.site-a.example/info"))
        val webView = activity.findViewById<SydatiaWebView>(R.id.web_view)
        val granted = mutableListOf<String>()
        shadowOf(webView).webChromeClient.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin() = Uri.parse("https://www.site-a.example")
            override fun getResources() = arrayOf(RESOURCE_PROTECTED_MEDIA_ID, RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { granted += resources }
            override fun deny() {}
        })
        // Of the two requested resources only protected media is granted, and video capture is
        // left out.
        assertEquals(listOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID), granted)

        // Without the camera permission the app explains and asks; refused, the chooser opens without the camera.
        val chosen = mutableListOf<List<Uri>?>()
        // Every completed choice is appended as a list of URIs, or as null when nothing was
        // chosen.
        webView.showFileChooser({ chosen += it?.toList() }, true)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // This delivers what the dialog's click posted, so the permission request has been made by
        // the next line.
        settle(0)
        val asked = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertEquals(asked.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // Both permissions are refused, and the answer arrives under the request code the app
        // asked with.
        activity.onRequestPermissionsResult(Constants.Webview.CAMERA_AND_FILE_ACCESS_PERMISSION, asked, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        val galleryOnly = shadowOf(activity).nextStartedActivityForResult.intent
        // Without initial intents, the chooser offers no camera.
        assertFalse(galleryOnly.hasExtra(Intent.EXTRA_INITIAL_INTENTS))
        shadowOf(activity).receiveResult(galleryOnly, Activity.RESULT_CANCELED, null)
        // A cancelled chooser hands the page null.
        assertEquals(listOf(null), chosen)

        // Granted, the camera writes through the app's file provider; a cancelled picture chooses nothing.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val camera = ComponentName("camera.app", "camera.app.Capture")
        // A camera activity is registered so that an image capture intent has something to resolve
        // to.
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        webView.showFileChooser({ chosen += it?.toList() }, true)
        // With the camera permission already held, the chooser starts directly, without the
        // dialog.
        val withCamera = shadowOf(activity).nextStartedActivityForResult.intent
        @Suppress("DEPRECATION")
        val capture = withCamera.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        @Suppress("DEPRECATION")
        assertEquals("content", capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.scheme)
        shadowOf(activity).receiveResult(withCamera, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(null, null), chosen)
    }

    @Test
    fun trackingSwitchStoresTheChoiceAndOptsTrackingOutAndIn() {
        val privacy = launch(DataPrivacyActivity.buildIntent(app, "Datenschutz", app.getString(R.string.url_data_protection)))
        val switch = privacy.findViewById<Switch>(R.id.trackingSwitch)
        // Tracking is allowed when the screen first opens, so the switch starts checked.
        assertTrue(switch.isShown && switch.isChecked)
        ShadowLog.clear()
        // A cookie is set so that its removal on opting out can be seen.
        CookieManager.getInstance().setCookie("https://www.example.com", "tracking=1")

        switch.performClick()
        assertFalse(PelrerexManagerFactory.getPelrerexManager().userHasAllowedTracking())
        assertFalse(CookieManager.getInstance().hasCookies())
        // getBoolean defaults to true here, so this only passes if false was actually stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pelrerex-tracking-allowed", true))
        // Opting out asks the ad library for non-personalized ads and disables the attribution
        // SDK, each exactly once.
        assertEquals(listOf("non-personalized ads: true (false)"), ShadowLog.getLogsForTag("AdaAds").map { it.msg })
        assertEquals(listOf("setEnabled false"), ShadowLog.getLogsForTag("Adjust").map { it.msg })

        ShadowLog.clear()
        switch.performClick()
        assertTrue(PelrerexManagerFactory.getPelrerexManager().userHasAllowedTracking())
        assertEquals(listOf("non-personalized ads: false (false)"), ShadowLog.getLogsForTag("AdaAds").map { it.msg })
        assertEquals(listOf("setEnabled true"), ShadowLog.getLogsForTag("Adjust").map { it.msg })
    }

    @Test
    fun sponsorTabShowsTheConfiguredPage() {
        // These sponsoring settings show the button and point it at the page the tab must load.
        configure("""{"sponsoring": {"button": {"show": true, "button_link": "https://www.site-a.example/sponsor", "img_url": ""}}}""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = openTab<FragmentPageSponsor>(main, R.id.bottom_navigation_sponsor).requireView()
        val webView = page.findViewById<SydatiaWebView>(R.id.web_view)

        val loaded = Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals("https://www.site-a.example/sponsor", loaded.buildUpon().clearQuery().build().toString())
        assertTrue(page.findViewById<View>(R.id.fragment_page_sponsor_navigation_view).isShown)
        assertSharesUrl(main, page, webView.url)
    }

    /** Stores the settings file, as an earlier start did; [load] reads it in as StartActivity does. */
    private fun configure(json: String, load: Boolean = true) {
        // The file name comes from the helper's settings, so the write lands where
        // loadConfiguration reads.
        val helper = (app as SydatiaApplication).services[AppHelperService.SERVICE_NAME] as AppHelperService
        helper.storage.writeJsonToFile(helper.storage.getStorageFile(helper.settings.localFileName), JSONObject(json))
        if (load) helper.loadConfiguration()
    }

    private inline fun <reified T : Fragment> openTab(main: MainActivity, itemId: Int): T {
        // The first settle lets MainActivity's startup work finish before the tab changes, and the
        // second lets the new fragment appear.
        settle(500)
        main.findViewById<BottomNavigationView>(R.id.fragment_tab_bar_bottom_navigation).selectedItemId = itemId
        settle(500)
        // Tab pages are fragments inside the top-level fragments' child managers. single() fails
        // unless exactly one page of type T is there.
        return main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<T>().single()
    }

    private fun assertSharesUrl(activity: Activity, page: View, url: String?) {
        page.findViewById<View>(R.id.view_web_view_navigation_share_button).performClick()
        // Sharing starts a chooser whose wrapped intent carries the page's current URL as its
        // text.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        assertEquals(url, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    private fun assertArticleLoaded(article: Activity, link: String) {
        val loaded = Uri.parse(shadowOf(article.findViewById<SydatiaWebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals(link, loaded.buildUpon().clearQuery().build().toString())
        // Articles opened from the grid and from a deep link must both carry these three utm
        // values.
        assertEquals("eisprungapp_android", loaded.getQueryParameter("utm_source"))
        assertEquals("ratgeber", loaded.getQueryParameter("utm_medium"))
        assertEquals("eisprungapp", loaded.getQueryParameter("utm_campaign"))
    }

    private fun goOffline() {
        // With every network removed, the app finds no connection, and nothing restores one for
        // the rest of the test.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
    }
}
