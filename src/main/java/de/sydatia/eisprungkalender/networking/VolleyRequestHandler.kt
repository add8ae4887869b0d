package de.sydatia.eisprungkalender.networking

import android.content.Context

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.nio.charset.Charset

class VolleyRequestHandler : RequestHandler {

    override fun performRequest(type: RequestType, context: Context, requestHandlerListener: RequestHandlerListener) {
        // One request queue, on the application context, serves every request; its dispatcher
        // threads start with the first.
        val queue = requestQueue ?: Volley.newRequestQueue(context.applicationContext).also { requestQueue = it }
        val url = "https://requests.example/apps/${type.getUrlPath()}"

        // This runs before the request is queued, so it always precedes the other callbacks.
        requestHandlerListener.onRequestStarted()

        // Use our custom Utf8StringRequest to decode the response as UTF-8
        val stringRequest = Utf8StringRequest(
            Request.Method.GET, url,
            { response ->
                requestHandlerListener.onRequestFinished()
                // onRequestFinished runs before the result is delivered, and the same order holds
                // on failure.
                requestHandlerListener.onRequestResult(response)
            },
            {
                requestHandlerListener.onRequestFinished()
                requestHandlerListener.onRequestFailed()
            }
        )

        queue.add(stringRequest)
    }

    /**
     * A StringRequest that always decodes the raw response bytes as UTF-8,
     * regardless of the charset declared in the response headers.
     */
    inner class Utf8StringRequest(
        method: Int,
        url: String,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) : StringRequest(method, url, listener, errorListener) {

        override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
            if (response == null) {
                // A null response is passed on to StringRequest's own handling.
                return super.parseNetworkResponse(response)
            }
            // The charset from the response headers is ignored here.
            val utf8String = String(response.data, Charset.forName("UTF-8"))
            // The cache headers are still parsed, so Volley's caching keeps working for the UTF-8
            // body.
            return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response)) ?: super.parseNetworkResponse(response)
        }

    }

    companion object {
        private var requestQueue: RequestQueue? = null
    }

}
