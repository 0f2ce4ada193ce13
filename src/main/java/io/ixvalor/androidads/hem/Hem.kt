/*
 * Sends a hashed e-mail to a tracking endpoint and asks an ad server to delete data tied to it.
 * send puts every value in the query string and posts through the shared network client, only
 * logging the outcome. delete runs its blocking fetch on an IO coroutine.
 */
package io.ixvalor.androidads.hem

import android.net.Uri

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import io.ixvalor.androidads.util.AdaNetworkClient

import java.net.URL
import java.nio.charset.Charset

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

import timber.log.Timber

/**
 * Sends a hashed e-mail (hem) together with the consent string, bundle identifier and user id,
 * and requests deletion of the user data tied to a hem.
 */
object Hem {
    fun send(hem: String, consentString: String, bundleIdentifier: String, userId: String) {
        // Uri.encode keeps characters such as & or = inside a value from splitting the query.
        val url = "https://tr.technical-service.net/hashed_email" +
                "?gdpr_consent=${Uri.encode(consentString)}&gdpr=1&url=${Uri.encode(bundleIdentifier)}" +
                "&fptthc=${Uri.encode(userId)}&hem=${Uri.encode(hem)}"

        // An empty JSONObject serializes to "{}", so all data travels in the URL.
        val body: String = JSONObject().toString()

        @Suppress("DEPRECATION")
        val request = object : StringRequest(Method.POST, url, Response.Listener { response ->
            Timber.i("HemSender response: $response")
        }, Response.ErrorListener { error ->
            Timber.e("HemSender Error: error => $error")
        }) {
            override fun getBody(): ByteArray {
                return body.toByteArray(charset = Charset.defaultCharset())
            }
        }

        AdaNetworkClient.doStringRequest(request)
    }

    fun delete(hem: String) {
        // Each call launches an untracked coroutine, so the caller gets no result.
        CoroutineScope(Dispatchers.IO).launch {
            sendDelete(hem)
        }
    }

    private fun sendDelete(hem: String) {
        try {
            // appendQueryParameter encodes the hem; the fetched response text is discarded.
            Uri.Builder()
                .scheme("https")
                .authority("securepubads.g.doubleclick.net")
                .appendPath("user_data_deletion")
                .appendQueryParameter("ppid", hem)
                .appendQueryParameter("iu", "6032")
                .build()
                .toString().let { url ->
                    URL(url).readText(Charsets.UTF_8)
                }
        } catch (e: Exception) {
            // Network or URL errors are only logged, never rethrown.
            Timber.e("Hem delete Error: error => $e")
        }
    }
}
