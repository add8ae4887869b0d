/*
 * Sends one netID acceptance record per process as a JSON POST through the shared Volley queue.
 * The request URL carries the current consent string and the stored advertising identifier.
 */
package io.ixvalor.androidads.netid

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import io.ixvalor.androidads.consent.ConsentManager
import io.ixvalor.androidads.util.AdaNetworkClient
import io.ixvalor.androidads.util.AndroidIdRetriever
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

object AdaNetId {

    /**
     * The flag is set before the request is built and is never cleared, so later calls do nothing
     * and a failed send is not retried.
     */
    @Suppress("UNUSED")
    var submitted = false

    fun request(domain: String, interaction: String, appId: String,
                netId: String, url: String) {
        if (!submitted) {
            submitted = true
            val consentString = ConsentManager.getConsentString()
            // device_id is whatever AndroidIdRetriever holds at this moment, so it is empty until
            // its lookup has finished.
            val requestUrl =   "https://collect.example/netid?gdpr_consent=$consentString&gdpr=1&domain=$domain&device_id=${AndroidIdRetriever.androidId}"

            val jsonObject = JSONObject()
            // put throws only for a null key or a non-finite number, so with these string values
            // the catch should not run; if it did, the body would still go out with the fields set
            // so far.
            try {
                jsonObject.put("message", "ACCEPT")
                jsonObject.put("interaction", interaction)
                jsonObject.put("appid", appId)
                jsonObject.put("tpid", netId)
                jsonObject.put("url", url)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val body = jsonObject.toString()
            val listener = Response.Listener<String> { response ->
                Timber.i("netid response: ${response.toString()}")
            }
            val errorListener = Response.ErrorListener { error ->
                Timber.e("NetId Error %s", "error => $error")
            }

            val request = object : StringRequest(Request.Method.POST, requestUrl, listener, errorListener) {
                override fun getBody() = body.toByteArray(Charset.defaultCharset())
            }

            // Requires AdaNetworkClient.setUp to have been called beforehand.
            AdaNetworkClient.doStringRequest(request)
        }
    }

}
