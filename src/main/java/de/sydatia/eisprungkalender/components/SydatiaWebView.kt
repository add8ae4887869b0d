/*
 * Configures a WebView for JavaScript, DOM storage and network-only loading, then routes each
 * navigation. Links outside the main domains open in a custom tab. Links with the internal scheme
 * trigger a background HTTP request that carries the installation ID. In-domain links are reloaded
 * with the query parameters from overrideUrlParams plus the consent auth ID. setupAds registers
 * the ad support object and pushes the advertising ID into a cookie and the page; the file-chooser
 * path asks for permissions first and resumes through onPermissionsGranted. A JavaScript bridge
 * named messageHandler carries consent events from the page back to the host's consent handler.
 */
package de.sydatia.eisprungkalender.components

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.installations.FirebaseInstallations

import de.sydatia.eisprungkalender.Constants
import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.SydatiaActivity
import de.sydatia.eisprungkalender.manager.ConsentHandler
import de.sydatia.eisprungkalender.manager.ConsentProvider
import de.sydatia.eisprungkalender.utils.CustomTabsHelper
import de.sydatia.eisprungkalender.utils.DialogUtil
import de.sydatia.eisprungkalender.utils.PermissionUtil
import de.sydatia.eisprungkalender.utils.SydatiaSharedPreferences

import io.ixvalor.androidads.webviewsupport.AdaWebViewSupport

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Must live inside an Activity context, because the file chooser casts context to Activity to
 * request permissions and start the chooser.
 */
class SydatiaWebView(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    /**
     * Replaced by a fresh instance on every finishRegistration, so each rewritten in-domain
     * navigation registers anew for its own URL.
     */
    private var mWebViewSupport: AdaWebViewSupport? = null
    /**
     * Appended to every URL that loadUrlWithParams builds; HashMap iteration order decides the
     * order of the parameters, not insertion order.
     */
    val overrideUrlParams = HashMap<String, String>()
    private var listener: WebViewListener? = null
    /**
     * When false, shouldOverrideUrlLoading lets in-domain links load unchanged; loadUrlWithParams
     * turns it off while it runs and then restores the previous value.
     */
    var overrideUrlParamsEnabled = true
    /**
     * Kept between the chooser request and the permission result so onPermissionsGranted can
     * reopen the chooser or end the request with null.
     */
    var fileChooserArrayCallback: ValueCallback<Array<Uri>>? = null
    var fileCaptureURI: Uri? = null
    /**
     * When true, even in-domain links go to a custom tab; external links already do regardless.
     */
    var openLinksInBrowser: Boolean = false

    init {
        // All setup is skipped in the layout editor, where isInEditMode is true.
        if (!isInEditMode) {
            // No caching as default
            clearCache(true)
            settings.apply {
                useWideViewPort = true
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                // With multiple windows off, a page's window.open loads in this same view rather
                // than asking for a new window.
                setSupportMultipleWindows(false)
                // Together with clearCache above, every page is fetched from the network.
                cacheMode = WebSettings.LOAD_NO_CACHE
                domStorageEnabled = true
                databaseEnabled = true
                loadWithOverviewMode = true
                allowFileAccess = true
                allowContentAccess = true

                // User gesture is not needed when playing video ad
                mediaPlaybackRequiresUserGesture = false

                // Appends to the default agent string rather than replacing it, so the engine's
                // own tokens stay in it.
                userAgentString = "$userAgentString urbiazykapp_android/3.8.0 app_no_header"
            }
            scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
            webViewClient = SydatiaWebViewClient(context)
            webChromeClient = SydatiaWebChromeClient()
            // Pages call postMessage below as messageHandler.postMessage; runStartupScript depends
            // on this exact name.
            addJavascriptInterface(UserActionCompleteJavaScriptInterface(), "messageHandler")
            // The literal "release" never contains "beta", so contents debugging is always
            // switched off here. The setting is static and affects every WebView in the process.
            setWebContentsDebuggingEnabled("release".contains("beta"))
        }
    }

    /**
     * Call from a coroutine on the main dispatcher: after the IO lookup the code resumes there and
     * touches the cookie manager and loadUrl. Registration always happens before the cookie is
     * set.
     */
    suspend fun setupAds(baseUrl: String) {
        finishRegistration(baseUrl)
        setupCookie(baseUrl)
    }

    private fun finishRegistration(baseUrl: String) {
        mWebViewSupport = AdaWebViewSupport(this, baseUrl, context)
        mWebViewSupport?.finishRegistration()
    }

    private suspend fun setupCookie(baseUrl: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(this, true)

        try {
            // The advertising ID lookup blocks, so it runs on the IO dispatcher, and its result
            // comes back on the caller's dispatcher.
            val adInfo = withContext(Dispatchers.IO) {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            }

            // The ID is stored and sent to the page only when the user has not limited ad
            // tracking; otherwise any earlier cookie is expired.
            if (!adInfo.isLimitAdTrackingEnabled) {
                cookieManager.setCookie(baseUrl, "guj_advertising_id=${adInfo.id}")
                Log.d(cookieManager.javaClass.name, "Added cookie with guj_advertising_id: ${adInfo.id}")
                adInfo.id?.let { sendIDFA(it) }
            } else {
                // Remove any existing cookie for the baseUrl
                cookieManager.setCookie(baseUrl, "guj_advertising_id=; expires=Thu, 01 Jan 1970 00:00:00 GMT")
                Log.d(cookieManager.javaClass.name, "Ad tracking is limited. Removed existing guj_advertising_id cookie.")
            }
        } catch (e: Exception) {
            Log.d(cookieManager.javaClass.name, "Error getting advertising ID: ${e.message}")
            e.printStackTrace()
        }

        // Flush to make sure changes are saved
        cookieManager.flush()
    }

    /**
     * Runs the snippet in the current page as a javascript: URL; it pushes a function onto the
     * page's cmd array, which hands the ID to the ad client.
     */
    private fun sendIDFA(advertisingId: String) {
        val script = "javascript:GujAd.cmd.push(function(){ GujAd.getClient().setIDFA(\"$advertisingId\"); });"
        loadUrl(script)
    }

    fun loadUrlWithParams(url: String) {
        val previousOverrideUrlParamsEnabled = overrideUrlParamsEnabled
        overrideUrlParamsEnabled = false
        try {
            val uriBuilder = Uri.parse(url).buildUpon()
            val keyIterator = overrideUrlParams.keys.iterator()
            while (keyIterator.hasNext()) {
                val key = keyIterator.next()
                uriBuilder.appendQueryParameter(key, overrideUrlParams[key])
            }
            uriBuilder.appendQueryParameter("_sp_pass_authid", SydatiaSharedPreferences.getConsentAuthId())
            loadUrl(uriBuilder.toString())
        } catch (e: Exception) {
            Log.e(javaClass.name, "loadUrlWithParams failed", e)
            loadUrl(url)
        }

        overrideUrlParamsEnabled = previousOverrideUrlParamsEnabled
    }

    /**
     * The constructor's context shadows the outer view's context inside this client.
     */
    inner class SydatiaWebViewClient(val context: Context) : WebViewClient() {

        /**
         * Set when a link is handed to a custom tab, and cleared by the next
         * shouldOverrideUrlLoading call.
         */
        private var isReturningFromCustomTab = false

        private fun isUrlExternal(url: String): Boolean {
            var isExternal = true
            val origin = Uri.parse(url).let { "${it.scheme}://${it.host}" }
            for (str in Constants.Webview.MAIN_DOMAINS) {
                if (origin == str) {
                    isExternal = false
                    break
                }
            }
            return isExternal
        }

        /**
         * Prompts for credentials and passes the typed values to handler.proceed on OK. The dialog
         * has no cancel button, and handler.cancel is never called here.
         */
        override fun onReceivedHttpAuthRequest(
            view: WebView,
            handler: HttpAuthHandler,
            host: String,
            realm: String
        ) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setTitle("User Credentials")
            val layoutInflater = LayoutInflater.from(context)
            val alertLayout = layoutInflater.inflate(R.layout.alert_user_credentials, null)

            val userEditText = alertLayout.findViewById<EditText>(R.id.userEditText)
            val passwordEditText = alertLayout.findViewById<EditText>(R.id.passwordEditText)
            userEditText.hint = "User"
            passwordEditText.hint = "Password"
            alertDialogBuilder.setView(alertLayout)

            alertDialogBuilder.setPositiveButton("OK") { _, _ ->
                val user = userEditText.text.toString()
                val password = passwordEditText.text.toString()
                handler.proceed(user, password)
            }
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
        }


        private fun openUrlInBrowser(url: String) {
            isReturningFromCustomTab = true
            CustomTabsHelper.openCustomTab(context, url)
        }

        override fun onLoadResource(view: WebView, url: String) {
            Log.d("WebClient", "onLoadResource: $url")
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The first navigation after a custom tab opened is let through unchanged when it is
            // in-domain, skipping the parameter rewrite. External URLs still go through the checks
            // below.
            if (isReturningFromCustomTab) {
                isReturningFromCustomTab = false
                if (!isUrlExternal(url)) return false
            }

            val uri = Uri.parse(url)
            val scheme = uri.scheme
            Log.d("Load Url", "shouldLoad: $url")
            var returnValue = false
            // Internal-scheme links are never loaded in the view. If their url parameter is
            // in-domain, a GET is sent to it with user_id and device_token added. The response
            // code is read only to complete the request, and the body is ignored.
            if ("urbiaappinternal" == scheme) {
                val userId = uri.getQueryParameter("user_id")
                val deepLink = uri.getQueryParameter("url")
                if (deepLink != null && !isUrlExternal(deepLink)) {
                    // The installation ID callback runs on the main thread, so the network call
                    // moves to a plain thread; HttpURLConnection on the main thread throws
                    // NetworkOnMainThreadException.
                    FirebaseInstallations.getInstance().id.addOnSuccessListener { token ->
                        val target = Uri.parse(deepLink).buildUpon()
                            .appendQueryParameter("user_id", userId)
                            .appendQueryParameter("device_token", token).build()
                        thread {
                            val connection = URL(target.toString()).openConnection() as HttpURLConnection
                            try {
                                connection.responseCode
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                connection.disconnect()
                            }
                        }
                    }
                } else {
                    Log.w("Load Url", "Ignoring internal link with target outside main domains")
                }
                // Both branches consume the link, including an ignored one.
                returnValue = true
            } else if (isUrlExternal(url)) { // not a main domain
                openUrlInBrowser(url)
                returnValue = true
            } else if ((view is SydatiaWebView) && view.openLinksInBrowser) {
                openUrlInBrowser(url)
                returnValue = true
            } else if ((view is SydatiaWebView) && view.overrideUrlParamsEnabled && "blob" != scheme) {
                // Re-registers ad support for the new URL and then loads the rewritten URL.
                // Returning true cancels the original navigation, so only the version with
                // parameters loads.
                view.finishRegistration(url)
                view.loadUrlWithParams(url)
                returnValue = true

                val context = view.context
                if (context is SydatiaActivity) {
                    context.sydatiaTracker.trackScreen_WebViewUrl(url)
                }
            }
            // False lets the WebView load the URL itself without changes.
            return returnValue
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            view?.let {
                listener?.onPageStarted(it)
            }
            // The script runs both when a page starts and when it finishes, so the consent
            // listener can be registered twice on one page if __tcfapi already exists at start.
            runStartupScript(view)
        }

        override fun onPageFinished(view: WebView, url: String) {
            Log.d(javaClass.name, "On page finished")
            listener?.onPageFinished(view)
            runStartupScript(view)
        }

        private fun runStartupScript(view: WebView?) {
            // Registers a consent listener that forwards each eventStatus to messageHandler, then
            // writes the consent auth ID as an authId session cookie for the page's origin.
            val script = """if (typeof window.__tcfapi !== "undefined") {
                    window.__tcfapi("addEventListener", 2, (tcData, success) => {
                         if (!success) {
                             return;
                         }
                         messageHandler.postMessage(tcData.eventStatus);
                     });
                    }
                    document.cookie='authId=${SydatiaSharedPreferences.getConsentAuthId()};'
                """
            view?.evaluateJavascript(script, null)
        }
    }

    inner class SydatiaWebChromeClient : WebChromeClient() {
        /**
         * A pending chooser request reopens first when file access is granted. After that, only a
         * protected-media request is granted, and only for that single resource. Every other
         * request goes to the default handler, which denies it.
         */
        override fun onPermissionRequest(request: PermissionRequest) {
            if (PermissionUtil.isFileAccessGranted(context)) {
                fileChooserArrayCallback?.let { callback ->
                    showFileChooser(
                        callback,
                        PermissionUtil.isCameraPermissionGranted(context)
                    )
                }
            }

            request.resources?.let { resources ->
                for (permission in resources) {
                    when (permission) {
                        PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID -> {
                            request.grant(arrayOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID))
                            return
                        }
                    }
                }
            }
            super.onPermissionRequest(request)
        }

        /**
         * Returning true claims filePathCallback, which must then receive exactly one
         * onReceiveValue. The camera option is always offered from this path.
         */
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            showFileChooser(filePathCallback, true)
            return true
        }
    }

    fun showFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>,
        addCameraOption: Boolean
    ) {
        // Throws ClassCastException when the view's context is not an Activity.
        val activity: Activity = context as Activity

        // Stored before the permission check so the flow can resume in onPermissionsGranted after
        // the system dialog.
        fileChooserArrayCallback = filePathCallback

        // if camera permission should be asked, ask for permissions before opening the chooser
        if (addCameraOption && (!PermissionUtil.isCameraPermissionGranted(context) || !PermissionUtil.isFileAccessGranted(context))) {
            // The positive button starts the system request under
            // CAMERA_AND_FILE_ACCESS_PERMISSION. The chooser opens only once onPermissionsGranted
            // is called with the result.
            DialogUtil.showDialog(
                activity,
                R.string.permissions_allow_camera_access_title,
                R.string.permissions_allow_camera_access_description
            ) { _, _ ->
                val permissions = arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )

                ActivityCompat.requestPermissions(
                    activity,
                    permissions,
                    Constants.Webview.CAMERA_AND_FILE_ACCESS_PERMISSION
                )
            }
            return
        }

        createImageIntents(activity, addCameraOption)
    }

    private fun createImageIntents(
        activity: Activity,
        addCameraOption: Boolean
    ) {
        var captureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // When no camera app resolves, the intent is kept without EXTRA_OUTPUT. When the file
        // cannot be prepared, the camera entry is dropped.
        if (captureIntent!!.resolveActivity(activity.packageManager) != null) {
            val file = try {
                createImageFile()
            } catch (e: IOException) {
                Log.e(TAG, "Unable to create Image File", e)
                null
            }

            if (file != null) {
                fileCaptureURI = Uri.fromFile(file) // set capture URI
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, Constants.Webview.FILE_PROVIDER_AUTHORITY, file))
            } else captureIntent = null
        }
        val imageSelectionIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }

        // create empty array in case no intent is created
        val extraIntents = captureIntent?.let { arrayOf(it) } ?: arrayOf()

        val intent = Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, imageSelectionIntent)
            putExtra(Intent.EXTRA_TITLE, "Image Chooser")
            // With addCameraOption false, the camera intent is still built and may update
            // fileCaptureURI, but it is not offered.
            if (addCameraOption) {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)
            }
        }

        (context as Activity).startActivityForResult(intent, FILECHOOSER_REQUESTCODE)
    }

    /**
     * Returns a path IMG_<current millis>.jpg under the app-specific Pictures/Sydatia directory.
     * Only the directory is created here; the image file is left for the camera app to write.
     */
    private fun createImageFile(): File {
        val externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        var file = File(externalFilesDir, "Sydatia")

        if (!file.exists()) {
            file.mkdirs()
        }

        file = File(file.toString() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg")
        return file
    }

    /**
     * Re-checks access after the permission result. The camera entry is offered only if camera
     * access was also granted.
     */
    fun onPermissionsGranted() {
        if (PermissionUtil.isFileAccessGranted(context)) {
            fileChooserArrayCallback?.let { callback -> showFileChooser(callback, PermissionUtil.isCameraPermissionGranted(context)) }
        } else {
            // Refused: the page's file request ends with nothing chosen.
            fileChooserArrayCallback?.onReceiveValue(null)
            fileChooserArrayCallback = null
        }
    }

    inner class UserActionCompleteJavaScriptInterface {
        @JavascriptInterface
        fun postMessage(message: String) {
            // Only "useractioncomplete" acts. requiresRefresh is set before loadMessageIfNeeded so
            // that call sees it, and nothing happens unless the host context is a ConsentProvider.
            if ("useractioncomplete" == message) {
                Log.i(javaClass.simpleName, "User changed consent in web view")
                (context as? ConsentProvider)?.let { consentProvider ->
                    ConsentHandler.requiresRefresh = true
                    consentProvider.provideConsentHandler().loadMessageIfNeeded()
                }
            }
        }
    }

    /**
     * Holds a single listener; a new call replaces the previous one.
     */
    fun setListener(listener: WebViewListener) {
        this.listener = listener
    }

    companion object {
        val TAG = "WebView"
        /**
         * Request code used with startActivityForResult for the chooser, so the host can match the
         * result to it.
         */
        val FILECHOOSER_REQUESTCODE = 2888
    }
}
