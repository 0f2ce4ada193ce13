/*
 * Fetches audience segment data over HTTP and adds each non-empty field of the reply as custom
 * targeting on Ad Manager requests. init marks the bidder active and stores the app package name.
 * onConsentStringReceived stores the consent string and calls evaluateRequest when consentGiven is
 * set. request runs execute on an IO coroutine. execute builds the URL from the stored strings and
 * the Android ID, then parses the reply into the shared response field. appendToAdCall reads that
 * field later, so it adds nothing until a reply has been parsed.
 */
package io.ixvalor.androidads.headerbidder.metatron

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.gson.Gson

import io.ixvalor.androidads.adslots.AdSizeConfig
import io.ixvalor.androidads.adslots.AdSlotManagerConfig
import io.ixvalor.androidads.consent.Purpose
import io.ixvalor.androidads.headerbidder.HeaderBidderWithConsent
import io.ixvalor.androidads.util.AndroidIdRetriever

import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

object Metatron: HeaderBidderWithConsent() {

    /**
     * Written on an IO thread in execute and read in appendToAdCall. It stays null until a reply
     * parses, and a failed request leaves the previous value in place.
     */
    var response: MetatronResponse? = null

    private var consentString = ""

    private var packageName = ""

    override fun appendToAdCall(
        builder: AdManagerAdRequest.Builder,
        adSizeConfigs: java.util.ArrayList<AdSizeConfig>
    ) {
        // Colons in seg, j4 and j5 become commas, so "a:b" is sent as "a,b". The other fields pass
        // unchanged, and empty fields are skipped so no key is added with an empty value.
        response?.let {
            if (it.seg != "") {
                builder.addCustomTargeting("ipte", it.seg.replace(':',',') )
            }

            if (it.tthc != "") {
                builder.addCustomTargeting("ipteid", it.tthc)
            }

            if (it.j4 != "") {
                builder.addCustomTargeting("j4", it.j4.replace(':',','))
            }

            if (it.j5 != "") {
                builder.addCustomTargeting("j5", it.j5.replace(':',','))
            }

            if (it.dp4 != "") {
                builder.addCustomTargeting("dp4", it.dp4)
            }

            if (it.dp5a != "") {
                builder.addCustomTargeting("dp5a", it.dp5a)
            }

            if (it.dp5b != "") {
                builder.addCustomTargeting("dp5b", it.dp5b)
            }

            if (it.dp5c != "") {
                builder.addCustomTargeting("dp5c", it.dp5c)
            }

            if (it.dp5d != "") {
                builder.addCustomTargeting("dp5d", it.dp5d)
            }
        }
    }

    override fun getNameOfHeaderBidder(): String {
        return "Metatron"
    }

    override fun getRequiredVendor(): Int? {
        return null
    }

    override fun request() {
        // A new scope is made on every call, so nothing here cancels or waits for an earlier
        // launch.
        CoroutineScope(Dispatchers.IO).launch {
            execute()
        }
    }

    override fun init(config: AdSlotManagerConfig) {
        active = true
        // The package name is sent as both url and app_id in getRequestUrl.
        packageName = config.context.packageName
    }



    override fun getRequiredPurposes(): List<Purpose> {
        val purposes = mutableListOf(Purpose.BASIC_ADS, Purpose.MEASURE_AD_PERFORMANCE, Purpose.CREATE_A_PERSONALISED_ADS_PROFILE, Purpose.SELECT_PERSONALISED_ADS)
        return purposes
    }

    /**
     * The string is stored before evaluateRequest so that a request it leads to builds its URL
     * with the new consent.
     */
    override fun onConsentStringReceived(consentString: String) {
        Metatron.consentString = consentString
        if (consentGiven)
            evaluateRequest()
    }

    /**
     * Network or parse exceptions are only logged. The finally block sets answerReceived and calls
     * requestFinished on every path, including when no Android ID is available.
     */
    private fun execute() {
        try {
            // No Request if no ANDROID ID provided
            if (AndroidIdRetriever.androidId != "") {
                val url = getRequestUrl()
                val response = URL(url).readText(Charsets.UTF_8)
                // Gson matches JSON keys to field names. Because MetatronResponse has a
                // no-argument constructor, keys absent from the reply keep their empty-string
                // defaults.
                Metatron.response = Gson().fromJson(response, MetatronResponse::class.java)
                Timber.i(response)
            } else {
                Timber.i("No Android ID - dont request metatron")
            }
        } catch (e: Exception) {
            Timber.e(e)
        } finally {
            answerReceived = true
            requestFinished()
        }
    }

    /**
     * Parameters are joined by plain concatenation in the order gdpr_consent, device_id, url,
     * app_id. For example, packageName "com.example.app" ends the URL with
     * "&url=com.example.app&app_id=com.example.app".
     */
    private fun getRequestUrl(): String {
        val baseUrl = "https://te.technical-service.net/api?pa=29&gdpr=1&gdpr_consent="
        val consentAndDeviceId = "$consentString&device_id=" + AndroidIdRetriever.androidId
        val bundleId = "&url=$packageName"
        val appId = "&app_id=$packageName"
        return baseUrl + consentAndDeviceId + bundleId + appId
    }
}
