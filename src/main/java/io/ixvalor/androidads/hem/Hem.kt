/*
 * Sends a hashed email to a collection endpoint as a POST through the shared Volley queue. It can
 * also ask for a user's data to be deleted with a plain GET, run on an IO coroutine. Both paths
 * only log what happens and return nothing to the caller.
 */
package io.ixvalor.androidads.hem

import android.net.Uri
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import io.ixvalor.androidads.util.AdaNetworkClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.URL
import java.nio.charset.Charset
import org.json.JSONObject
import timber.log.Timber

object Hem {

    /**
     * All four arguments are put into the query string as given, with gdpr set to 1; the POST body
     * carries no data.
     */
    fun send(hem: String, consentString: String, bundleIdentifier: String, userId: String) {
        val url =
            "https://collect.example/hashed_email?gdpr_consent=$consentString&gdpr=1&url=$bundleIdentifier&fptthc=$userId&hem=$hem"

        // An empty JSONObject serialises to "{}", so the body is just those two characters.
        val body = JSONObject().toString()
        val listener = Response.Listener<String> { response ->
            Timber.i("HemSender response: ${response.toString()}")
        }
        val errorListener = Response.ErrorListener { error ->
            Timber.e("HemSender Error %s", "error => $error")
        }

        val request =
            object : StringRequest(Request.Method.POST, url, listener, errorListener) {
                // Overriding getBody makes Volley send this body instead of the default one built
                // from getParams.
                override fun getBody() = body.toByteArray(Charset.defaultCharset())
            }

        // AdaNetworkClient.setUp must have run first, or the queue is uninitialised.
        AdaNetworkClient.doStringRequest(request)
    }

    fun delete(hem: String) {
        // Runs off the caller's thread because sendDelete does blocking I/O; the Job is dropped,
        // so callers cannot await or cancel it.
        CoroutineScope(Dispatchers.IO).launch {
            sendDelete(hem)
        }
    }

    private fun sendDelete(hem: String) {
        try {
            // Uri.Builder percent-encodes the ppid value, so the hashed email arrives as one query
            // parameter.
            val uri: Uri = Uri.Builder()
                .scheme("https")
                .authority("securepubads.g.doubleclick.net")
                .appendPath("user_data_deletion")
                .appendQueryParameter("ppid", hem)
                .appendQueryParameter("iu", "6032")
                .build()
            val deleteUrl = uri.toString()
            // readText performs a GET and reads the whole response, which is discarded; any
            // exception is caught below and only logged.
            URL(deleteUrl).readText()
        } catch (e: Exception) {
            Timber.e("Hem delete Error %s", "error => $e")
        }
    }
}
