/*
 * Builds a netID ACCEPT message as JSON and posts it through the shared Volley queue in
 * AdaNetworkClient, with the consent string, domain and device ID sent as query parameters. The
 * device ID is read from AndroidIdRetriever.androidId, which is empty until that lookup has
 * finished. AdaNetworkClient.setUp must already have run, and responses and errors are only
 * logged.
 */
package io.ixvalor.androidads.netid

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import io.ixvalor.androidads.consent.ConsentManager
import io.ixvalor.androidads.util.AdaNetworkClient
import io.ixvalor.androidads.util.AndroidIdRetriever

import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * Sends a single netID acceptance request per process; later calls are ignored.
 */
object AdaNetId {
    var submitted = false

    fun request(domain: String, interaction: String, appId: String, netId: String, url: String) {
        // The flag is set before the request is queued, so a request that fails is not sent again
        // during the same process.
        if (!submitted) {
            submitted = true

            val requestUrl =
                "https://tr.technical-service.net/netid?gdpr_consent=${ConsentManager.getConsentString()}&gdpr=1&domain=$domain&device_id=${AndroidIdRetriever.androidId}"

            val jsonObject = JSONObject()
            try {
                jsonObject.put("message", "ACCEPT")
                jsonObject.put("interaction", interaction)
                jsonObject.put("appid", appId)
                jsonObject.put("tpid", netId)
                jsonObject.put("url", url)
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            // If a put throws, the body still holds the fields that were added before the failure.
            val requestBody = jsonObject.toString()

            val stringRequest: StringRequest =
                object : StringRequest(Method.POST, requestUrl, Response.Listener<String> { response ->
                    Timber.i("netid response: $response")
                }, Response.ErrorListener { error ->
                    Timber.e("NetId Error", "error => $error")
                }) {
                    // A plain StringRequest would send no JSON, so this override makes the
                    // serialized object the POST body.
                    override fun getBody(): ByteArray {
                        return requestBody.toByteArray(Charset.defaultCharset())
                    }
                }
            AdaNetworkClient.doStringRequest(stringRequest)
        }
    }
}
