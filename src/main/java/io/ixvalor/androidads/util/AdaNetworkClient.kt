/*
 * Holds one shared Volley request queue that the SDK's senders add their requests to.
 */
package io.ixvalor.androidads.util

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

object AdaNetworkClient {
    private lateinit var queue: RequestQueue

    /**
     * Must run before either add method, which otherwise throws
     * UninitializedPropertyAccessException; calling it again replaces the queue.
     */
    fun setUp(context: Context) {
        queue = Volley.newRequestQueue(context)
    }

    fun doJSONRequest(request: JsonObjectRequest) {
        queue.add(request)
    }

    fun doStringRequest(request: StringRequest) {
        queue.add(request)
    }
}
