/*
 * Holds one Volley RequestQueue for the library. setUp must run before either add method, because
 * the queue is lateinit and reading it earlier throws.
 */
package io.ixvalor.androidads.util

import android.content.Context

import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

object AdaNetworkClient {
    private lateinit var queue: RequestQueue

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
