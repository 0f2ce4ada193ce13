/*
 * Sends a consent-gated tracking request and adds nothing to the ad request itself. init activates
 * the bidder and normalizes the ad unit id. onConsentStringReceived stores the consent string and
 * evaluates a request once consent is given. request first turns the segments in Metatron.response
 * into a query value on the calling thread, then runs executeRequest on the IO dispatcher.
 * executeRequest builds the URL from the shared private fields, posts to it, and always reports
 * completion to the base class.
 */
package io.ixvalor.androidads.headerbidder.theadex

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.gson.Gson
import io.ixvalor.androidads.adslots.AdSizeConfig
import io.ixvalor.androidads.adslots.AdSlotManagerConfig
import io.ixvalor.androidads.consent.Purpose
import io.ixvalor.androidads.headerbidder.HeaderBidderWithConsent
import io.ixvalor.androidads.headerbidder.metatron.Metatron
import io.ixvalor.androidads.util.AndroidIdRetriever
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

object TheAdex : HeaderBidderWithConsent() {

    /**
     * Stored by onConsentStringReceived and placed into the gdpr_consent query parameter exactly
     * as received.
     */
    private var consentString: String = ""
    /**
     * Assigned in init and rewritten in place by modifyAdUnitId before it is put into the kv
     * parameter.
     */
    private var adUnitId: String = ""

    /**
     * URL-encoded JSON object of segment names, filled by setKvQueryParam and kept as is when no
     * segments are available.
     */
    private var metatronSegments = ""

    override fun request() {
        // Computed before the coroutine starts, so the URL built later in executeRequest sees this
        // call's segments.
        setKvQueryParam()

        CoroutineScope(Dispatchers.IO).launch {
            executeRequest()
        }

    }

    /**
     * Blocking call meant for a background thread; failures are only logged, and the finally block
     * signals completion either way.
     */
    fun executeRequest() {
        val url = URL(getRequestUrl())
        val urlConnection: HttpURLConnection = url.openConnection() as HttpURLConnection
        try {
            urlConnection.requestMethod = "POST"
            urlConnection.doOutput = true
            val os = urlConnection.outputStream
            // The POST body is empty, so every value travels in the query string.
            val input = "".toByteArray()
            os.write(input, 0, input.size)
            os.flush()

            val responseCode = urlConnection.responseCode
            Timber.i("Response code: $responseCode")
            // HttpURLConnection throws here for error status codes, so those responses end in the
            // catch block and are only logged.
            val inputStream = urlConnection.inputStream
            val responseBody = inputStream.bufferedReader().use { it.readText() }
            Timber.i("Response: $responseBody")
        } catch (e: Exception) {
            Timber.e(e, "Something went wrong at theadex")
        } finally {
            urlConnection.disconnect()
            setAnswerReceived(true)
            requestFinished()
        }
    }

    /**
     * Each replace removes every occurrence, not only a leading one; for example "/6032/news/home"
     * becomes "news/home" and then "news_home".
     */
    private fun modifyAdUnitId() {
        adUnitId = adUnitId.replace("/6032/", "")
            .replace("/6499/", "")
            .replace("/", "_")
    }


    override fun init(config: AdSlotManagerConfig) {
       setActive(true)

        adUnitId = config.adUnitId
        // Must follow the assignment because it rewrites adUnitId in place.
        modifyAdUnitId()

    }

    override fun getRequiredPurposes(): MutableList<Purpose> {
        return mutableListOf(
            Purpose.BASIC_ADS,
            Purpose.MEASURE_AD_PERFORMANCE,
            Purpose.CREATE_A_PERSONALISED_ADS_PROFILE,
            Purpose.SELECT_PERSONALISED_ADS
        )
    }

    override fun onConsentStringReceived(consentString: String) {
        this.consentString = consentString
        // Only stores the string while consent is missing, so no request is evaluated from here in
        // that case.
        if (consentGiven) {
            evaluateRequest()
        }
    }

    override fun appendToAdCall(
        builder: AdManagerAdRequest.Builder,
        adSizeConfigs: ArrayList<AdSizeConfig>
    ) {
        // nothing is appended to the ad call
    }

    private fun setKvQueryParam() {
        val metatronResponse = Metatron.response

        // The early return leaves metatronSegments unchanged, so a value from an earlier call is
        // reused.
        if (metatronResponse == null || metatronResponse.seg == "") {
            return

        }

        // Duplicate segments collapse into one key; for example "a:b:a" gives {"a":1,"b":1}, which
        // is then JSON-encoded and URL-encoded.
        val segments = metatronResponse.seg.split(':')
        val segMap = mutableMapOf<String, Int>()

        for (segment in segments) {
            segMap[segment] = 1
        }

        val asJson = Gson().toJson(segMap)

        metatronSegments = URLEncoder.encode(asJson, StandardCharsets.UTF_8.toString())
    }

    private fun getRequestUrl(): String {
        // The segments are already URL-encoded and sit inside this JSON as a string, so the whole
        // value is encoded a second time here.
        val kv = URLEncoder.encode("{\"adz\":\"$adUnitId\",\"tes\":\"$metatronSegments\"}", "utf-8")


        return "https://api.theadex.com/collector/v1/ifa/c/1990/t/7879/request?gdpr_consent=$consentString&ifa=${AndroidIdRetriever.androidId}&ifa_type=aaid&kv=$kv"
    }

    override fun getNameOfHeaderBidder(): String {
        return "TheAdex"
    }

    override fun getRequiredVendor(): Int? {
       return null
    }

}
