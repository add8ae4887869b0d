/*
 * Extends the platform WebView for the app's web content: the init block turns on JavaScript and
 * storage, disables caching, and installs a navigation client, a chrome client for file uploads
 * and a JavaScript bridge named messageHandler. Navigations go through
 * CustomClient.shouldOverrideUrlLoading, which handles an internal scheme, sends some links to the
 * external browser, and otherwise reloads the URL through loadUrlWithParams with overrideUrlParams
 * appended. File uploads go from onShowFileChooser to showFileChooser, which stores the page's
 * callback, asks for camera and storage permissions when needed, and then starts a chooser of
 * gallery and camera intents. The host Activity must call onPermissionsGranted after a grant and
 * handle results for FILECHOOSER_REQUESTCODE. On every page start and finish a startup script
 * subscribes to TCF consent events, and their status comes back through postMessage.
 */
package de.sydatia.eisprungkalender.components

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient

import com.google.firebase.iid.FirebaseInstanceId

import de.infonline.lib.IOLSession
import de.infonline.lib.IOLSessionType
import de.sydatia.eisprungkalender.Constants
import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.SydatiaActivity
import de.sydatia.eisprungkalender.manager.ConsentHandler
import de.sydatia.eisprungkalender.manager.ConsentProvider
import de.sydatia.eisprungkalender.utils.DialogUtil
import de.sydatia.eisprungkalender.utils.PermissionUtil
import de.sydatia.eisprungkalender.utils.SydatiaSharedPreferences

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class WebView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : android.webkit.WebView(context, attrs) {

    companion object {
        val TAG = "WebView"
        /**
         * Request code for the chooser started in createImageIntents, so the Activity's
         * onActivityResult can tell this result apart from others.
         */
        val FILECHOOSER_REQUESTCODE = 2888
    }

    var openLinksInBrowser = false
    /**
     * Stays null until the asynchronous IOLSession callback in init delivers it, so pages that
     * finish before then get no identifier injected.
     */
    private var multiIdentifier: String? = null
    private var listener: WebViewListener? = null

    /**
     * Holds the page's upload callback across the permission dialog, so that onPermissionsGranted
     * can reopen the chooser with it later.
     */
    var fileChooserArrayCallback: ValueCallback<Array<Uri>>? = null
    /**
     * A file: URI for the photo the camera app is asked to write, kept so the result can be
     * matched to it.
     */
    var fileCaptureURI: Uri? = null
    var overrideUrlParamsEnabled = true
    /**
     * Every pair is appended as a query parameter each time a navigation is rerouted through
     * loadUrlWithParams.
     */
    val overrideUrlParams = HashMap<String, String>()

    init {
        // Skips all setup in the layout editor, where WebView settings, clients and SDK calls
        // cannot run.
        if (!isInEditMode) {
            // Together with LOAD_NO_CACHE, this makes every page come fresh from the network.
            clearCache(true)
            with(settings) {
                useWideViewPort = true
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                // With multiple windows off, pages that JavaScript opens with window.open load in
                // this same view.
                setSupportMultipleWindows(false)
                cacheMode = WebSettings.LOAD_NO_CACHE
                domStorageEnabled = true
                databaseEnabled = true
                loadWithOverviewMode = true
                allowFileAccess = true
            }
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            webViewClient = CustomClient(context)
            webChromeClient = FileChooserChromeClient()
            IOLSession.getSessionForType(IOLSessionType.SZM)
                .requestMultiIdentifier(object: IOLSession.MultiIdentifierCallback {
                        override fun onMultiIdentifier(id: String?) {
                            multiIdentifier = id
                        }
                })
            // The name must match the messageHandler object that the startup script calls in
            // runStartupScript.
            addJavascriptInterface(UserActionCompleteJavaScriptInterface(), "messageHandler")
        }
    }

    fun setListener(listener: WebViewListener) {
        this.listener = listener
    }

    fun appendUserAgentString(value: String) {
        // The check ignores case and matches substrings, so a user agent that already contains
        // "APP_NO_HEADER" is left unchanged.
        if(!settings.userAgentString.contains(value, true)) {
            settings.userAgentString = "${settings.userAgentString} $value"
        }
    }

    fun appendSydatiaUserAgentString() {
        appendUserAgentString("app_no_header")
        appendUserAgentString("urbiazykapp_android_3.3.1")
    }

    fun loadUrlWithParams(url: String) {
        // The flag is off only while this call runs, and it is restored after the try/catch
        // whether the URI was rebuilt or the plain url was used.
        val previousOverrideUrlParamsEnabled = overrideUrlParamsEnabled
        overrideUrlParamsEnabled = false
        try {
            val builder = url.toUri().buildUpon()
            for(key in overrideUrlParams.keys) {
                builder.appendQueryParameter(key, overrideUrlParams[key])
            }
            loadUrl(builder.toString())
        } catch(e: Exception) {
            Log.e(javaClass.name, "loadUrlWithParams failed", e)
            loadUrl(url)
        }
        overrideUrlParamsEnabled = previousOverrideUrlParamsEnabled
    }

    inner class FileChooserChromeClient: WebChromeClient() {

        override fun onShowFileChooser(
            webView: android.webkit.WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // Returning true tells the WebView that this class will invoke filePathCallback.
            showFileChooser(filePathCallback, true)
            return true
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            // Reopens the chooser only if an upload is pending and file access is granted; the
            // camera option depends on the current camera permission.
            if (PermissionUtil.isFileAccessGranted(context)) fileChooserArrayCallback?.let {
                showFileChooser(it, PermissionUtil.isCameraPermissionGranted(context))
            }
            super.onPermissionRequest(request)
        }
    }

    fun showFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>,
        addCameraOption: Boolean
    ) {
        // The context must be an Activity, because both the permission request and
        // startActivityForResult need one; any other context throws ClassCastException.
        val activity  = context as Activity
        fileChooserArrayCallback = filePathCallback
        // The dialog runs only when the camera option is wanted and a permission is missing. After
        // the user grants, onPermissionsGranted calls this again with the stored callback.
        if(addCameraOption && (!PermissionUtil.isCameraPermissionGranted(context) || !PermissionUtil.isFileAccessGranted(context))) {
            // Explain to the user why camera and storage access is needed before requesting it
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogUtil.showDialog(
                    activity = activity,
                    titleId = R.string.permissions_allow_camera_access_title,
                    messageId = R.string.permissions_allow_camera_access_description,
                    onButtonClickListener = DialogInterface.OnClickListener { _, _ ->
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            Constants.Webview.CAMERA_AND_FILE_ACCESS_PERMISSION
                        )
                    }
                )
            }
        } else {
            createImageIntents(activity, addCameraOption)
        }
    }

    private fun createImageIntents(activity: Activity, addCameraOption: Boolean) {
        var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera intent is kept only if some app can handle it and the output file could be
        // prepared; otherwise it is set to null and the chooser offers the gallery only.
        if (takePictureIntent!!.resolveActivity(activity.packageManager) != null) {
            var photoFile: File? = null

            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                Log.e(TAG, "Unable to create Image File", ex)
            }

            // If we have successfully created the file
            if (photoFile != null) {
                fileCaptureURI = Uri.fromFile(photoFile)
                // The camera app gets a FileProvider content URI for the same file, since it
                // writes into this app's external files directory.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, Constants.Webview.FILE_PROVIDER_AUTHORITY, photoFile))
            } else {
                takePictureIntent = null
            }
        }

        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentSelectionIntent.type = "image/*"

        // An empty array is used when there is no camera intent, so EXTRA_INITIAL_INTENTS never
        // gets null.
        val intentArray = if(takePictureIntent != null) arrayOf(takePictureIntent) else arrayOf<Intent>()

        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
        // The camera entry is attached only when asked for, even though the photo file may already
        // have been prepared above.
        if(addCameraOption) {
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
        }
        (context as Activity).startActivityForResult(chooserIntent, FILECHOOSER_REQUESTCODE)
    }


    /**
     * Create an image file
     * @return  created file
     */
    private fun createImageFile(): File {
        val storageDir = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Sydatia")
        if(!storageDir.exists()) storageDir.mkdirs()
        // Only a path is built, named by the current time in milliseconds, such as
        // IMG_1700000000000.jpg; the camera app creates the file itself.
        return File("${storageDir}${File.separator}IMG_${System.currentTimeMillis()}.jpg")
    }

    fun onPermissionsGranted() {
        // Runs when file access is granted. If the user allowed storage but denied the camera, the
        // chooser opens without the camera, so no new permission dialog follows.
        if (PermissionUtil.isFileAccessGranted(context)) fileChooserArrayCallback?.let {
            showFileChooser(it, PermissionUtil.isCameraPermissionGranted(context))
        }
    }

    inner class UserActionCompleteJavaScriptInterface {

        /**
         * The WebView calls this on its own JavaScript bridge thread, not on the UI thread.
         */
        @JavascriptInterface
        fun postMessage(event: String) {
            // "useractioncomplete" is the TCF eventStatus that runStartupScript forwards when the
            // user finishes a consent choice.
            if(event=="useractioncomplete") {
                Log.i(javaClass.simpleName, "User changed consent in web view")
                (context as? ConsentProvider)?.let {
                    // The flag is set before loadMessageIfNeeded runs. Nothing happens if the
                    // hosting context is not a ConsentProvider.
                    ConsentHandler.requiresRefresh = true
                    it.provideConsentHandler().loadMessageIfNeeded()
                }
            }
        }

    }

    inner class CustomClient(val context: Context): WebViewClient() {

        private fun isUrlExternal(url: String): Boolean {
            // These hosts are matched anywhere in the URL text, path and query included.
            return url.contains("vfdeprod.amobee.com")
                    || url.contains("vfdemed.amobee.com")
                    || url.contains("vfdemedprod.amobee.com")
        }

        override fun onReceivedHttpAuthRequest(view: android.webkit.WebView, handler: HttpAuthHandler, host: String, realm: String) {
            handler.proceed("<HTTP_AUTH_USER>", "<HTTP_AUTH_PASSWORD>")
        }

        private fun openUrlInBrowser(url: String) {
            context.startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
        }

        override fun onLoadResource(view: android.webkit.WebView, url: String) {
            Log.d("WebClient", "onLoadResource: $url")
        }

        override fun shouldOverrideUrlLoading(view: android.webkit.WebView, url: String): Boolean {
            val uri = url.toUri()
            val scheme = uri.scheme

            Log.d("Load Url", "shouldLoad: $url")

            // Internal-scheme links never load in the view, because the branch always returns
            // true. Their only effect is the background request below.
            if (scheme.equals("urbiaappinternal")){
                val userId = uri.getQueryParameter("user_id")
                val pathTarget = uri.getQueryParameter("url")?.toUri()

                // Only the main domains get the user id and the push token.
                if (pathTarget != null && "${pathTarget.scheme}://${pathTarget.host}" in Constants.Webview.MAIN_DOMAINS) {
                    FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { result ->
                        val url = URL(pathTarget.buildUpon().appendQueryParameter("user_id", userId)
                            .appendQueryParameter("device_token", result.token).build().toString())
                        // The request runs on a new thread because network I/O on the main thread
                        // is not allowed. Reading responseCode sends it, and the response body is
                        // ignored.
                        thread {
                            val conn = url.openConnection() as HttpURLConnection

                            try {
                                conn.responseCode
                            } catch (exception: Exception) {
                                exception.printStackTrace()
                            } finally {
                                conn.disconnect()
                            }
                        }
                    }
                }

                return true
            }

            // External hosts are checked first, so they open in the browser even when
            // openLinksInBrowser is false.
            if (isUrlExternal(url)) {
                openUrlInBrowser(url)
                return true
            } else if(view is WebView && view.openLinksInBrowser) {
                openUrlInBrowser(url)
                return true
            } else if(view is WebView && view.overrideUrlParamsEnabled && scheme != "blob") {
                view.post { view.loadUrlWithParams(url) }
                (view.context as? SydatiaActivity)?.sydatiaTracker?.trackScreen_WebViewUrl(url)
                return true
            }
            return false
        }

        override fun onPageFinished(view: android.webkit.WebView, url: String) {
            Log.d(javaClass.name, "On page finished")
            multiIdentifier?.let {
                // Pushes the multi-identifier from init into the page's iom object after each
                // finished load.
                view.loadUrl("javascript:iom.setMultiIdentifier(\"$it\")")
            }
            listener?.onPageFinished(view)
            runStartupScript(view)
        }

        override fun onPageStarted(view: android.webkit.WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (view != null) {
                listener?.onPageStarted(view)
            }
            // Runs on both start and finish, because at start the page may not have defined
            // __tcfapi yet.
            runStartupScript(view)
        }

        private fun runStartupScript(view: android.webkit.WebView?) {

            // Subscribes to IAB TCF v2 events and forwards each eventStatus to postMessage. The
            // authId cookie is set even when the page has no __tcfapi.
            val javaScript = """if (typeof window.__tcfapi !== "undefined") {
                    window.__tcfapi("addEventListener", 2, (tcData, success) => {
                         if (!success) {
                             return;
                         }
                         messageHandler.postMessage(tcData.eventStatus);
                     });
                    }
                    document.cookie='authId=${SydatiaSharedPreferences.consentAuthId};'
                """
            view?.evaluateJavascript(javaScript,  null)
        }
    }

}
