/*
 * Requests targeting data for the current content URL over HTTP and adds the two returned lists as
 * comma-separated custom targeting values. setContentUrl and onConsentStringReceived only store
 * their inputs. request resets isSubmitted and calls submitToServer, which launches sendRequest on
 * an IO coroutine only when both stored strings are non-empty. sendRequest turns the arrays "s"
 * and "t" into clientSeg and clientTc, then sets answerReceived and clears running. appendToAdCall
 * always adds both keys with whatever values the last successful reply left.
 */
package io.ixvalor.androidads.headerbidder.oneplusx

import android.net.Uri

import com.google.android.gms.ads.admanager.AdManagerAdRequest

import io.ixvalor.androidads.adslots.AdSizeConfig
import io.ixvalor.androidads.adslots.AdSlotManagerConfig
import io.ixvalor.androidads.consent.Purpose
import io.ixvalor.androidads.headerbidder.HeaderBidderWithConsent
import io.ixvalor.androidads.util.ContentUrlReceiver

import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

object OnePlusX : HeaderBidderWithConsent(), ContentUrlReceiver {
    private var consentAllowed = false
    /**
     * Blocks a second launch within one round; only request clears it.
     */
    private var isSubmitted = false
    private var contentUrl = ""
    private var consentString = ""
    /**
     * Both start empty and keep their last values when a later request fails.
     */
    private var clientSeg = ""
    private var clientTc = ""


    override fun request() {
        isSubmitted = false
        submitToServer()
    }

    override fun init(config: AdSlotManagerConfig) {
        active = true
    }

    private fun submitToServer() {
        // If either input is still empty, running is cleared at once and no network call is made.
        if (contentUrl != "" && consentString != "" && !isSubmitted) {
            isSubmitted = true
            CoroutineScope(Dispatchers.IO).launch {
                sendRequest()
            }
        } else {
            running = false
        }
        // With no content URL, the answer counts as received right away. With a URL but no consent
        // string, answerReceived is left as it was.
        if (contentUrl == "") {
            answerReceived = true
        }
    }

    private fun sendRequest() {
        try {
           // Uri.Builder percent-encodes the consent string and the content URL as query values.
           val url = Uri.Builder().scheme("https").authority("ixvalor.profiles.tagger.opecloud.com").appendPath("v1")
                .appendPath("targeting")
                .appendQueryParameter("gdpr_applies", "1")
                .appendQueryParameter("consent_string", consentString)
                .appendQueryParameter("url", contentUrl).build().toString()
           val response = URL(url).readText(Charsets.UTF_8)
           val responseJSON = JSONObject(response)

           // getJSONArray throws if the key is missing or not an array. If "s" fails, neither
           // value changes; if only "t" fails, clientSeg is updated but clientTc is not.
           val s: JSONArray = responseJSON.getJSONArray("s")
           clientSeg = jsonArrayToCommaSeperatedString(s)

           val t: JSONArray = responseJSON.getJSONArray("t")
           clientTc = jsonArrayToCommaSeperatedString(t)


           Timber.i(response)

        } catch (e: Exception) {
            Timber.e(e)
        }
        // Placed after the catch, so these run on both success and failure.
        answerReceived = true
        running = false
    }



    @Throws(JSONException::class)
    fun jsonArrayToCommaSeperatedString(jsonArray: JSONArray): String {
        var value = ""
        for (i in 0 until jsonArray.length()) {
            value += jsonArray.get(i)
            if (i < jsonArray.length()-1) {
                // if it's not the last item, add a comma
                value += ","
            }
        }
        return value
    }

    override fun appendToAdCall(
        builder: AdManagerAdRequest.Builder,
        adSizeConfigs: java.util.ArrayList<AdSizeConfig>
    ) {

            // Both keys are added even when their values are empty strings.
            builder.addCustomTargeting("clientseg", clientSeg)
        Timber.i("append to adcall key: %s - value: %s", "clientseg", clientSeg)

            builder.addCustomTargeting("clienttc", clientTc)
        Timber.i("append to adcall key: %s - value: %s", "clienttc", clientTc)

    }

    override fun getRequiredPurposes(): List<Purpose> {
        val purposes = ArrayList<Purpose>()
        return purposes
    }


    override fun getNameOfHeaderBidder(): String {
        return "OnePlusX"
    }

    override fun getRequiredVendor(): Int? {
        return null
    }

    /**
     * A null value leaves the stored string unchanged. Nothing is submitted here; a request starts
     * only from request.
     */
    override fun onConsentStringReceived(consentString: String?) {
        consentString?.let {
            this.consentString = it
        }
    }

    override fun setContentUrl(url: String) {
        this.contentUrl = url
    }


}
