/*
 * Fetches header bids for the configured ids, keeps the parsed responses, and later adds matching
 * ones to an ad request as custom targeting. init enables the bidder only when key values are
 * configured. request builds the URL from the consent string, device type and optional net id,
 * then parses the reply on the IO dispatcher. During parsing, each response gets a derived ylpb
 * value and a position key found by reverse lookup in idList. appendToAdCall picks unused
 * responses whose position index equals currentAdPosition and marks them used. Responses are only
 * ever added to elements; spent entries are flagged rather than removed.
 */
package io.ixvalor.androidads.headerbidder.yieldlab

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.ixvalor.androidads.adslots.AdSizeConfig
import io.ixvalor.androidads.adslots.AdSlotManagerConfig
import io.ixvalor.androidads.consent.Purpose
import io.ixvalor.androidads.headerbidder.HeaderBidderWithConsent
import io.ixvalor.androidads.util.AdaUtil
import io.ixvalor.androidads.util.AndroidIdRetriever
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

object Yieldlab : HeaderBidderWithConsent() {

    /**
     * Maps a position key to an id; the ids form the request path, and findMapByKeyId looks up the
     * key from the id.
     */
    private var idList: HashMap<String, String>? = null
    /**
     * Written by executeRequest on the IO thread and read by appendToAdCall.
     */
    private val elements = arrayListOf<YieldlabResponse>()
    private var addedToAdCall = false
    private var consentString: String = ""
    /**
     * Stays 0 until init sets it for an active bidder; it is sent as yl_rtb_devicetype.
     */
    private var deviceType: Int = 0
    /**
     * Set by callers before appendToAdCall and compared with the indexes in keyPosMap.
     */
    var currentAdPosition = 0

    private var netId = ""

    /**
     * Turns a response's yieldlabPos into an index, for example "btfmmr3" to 3; a key missing from
     * this map gives null, which never equals currentAdPosition.
     */
    private val keyPosMap = hashMapOf<String, Number>(
        "moop" to 0,
        "mca" to 1,
        "btfmmr2" to 2,
        "btfmmr3" to 3,
        "btfmmr4" to 4,
        "btfmmr5" to 5,
        "btfmmr6" to 6,
        "btfmmr7" to 7,
        "btfmmr8" to 8,
        "btfmmr9" to 9,
        "btfmmr10" to 10
    )

    override fun init(config: AdSlotManagerConfig) {
        // A null or empty map disables the bidder and leaves idList and deviceType untouched.
        if (config.yieldlabKeyValues.isNullOrEmpty()) {
            setActive(false)
            return
        }

        setActive(true)
        idList = config.yieldlabKeyValues
        deviceType = 4
    }

    override fun request() {
        // The URL is built before the coroutine, so it captures the current consent string and net
        // id.
        val url = getRequestUrl()

        CoroutineScope(Dispatchers.IO).launch { executeRequest(url) }
    }

    /**
     * Returns the first key whose value equals keyId, or "" when none does; idList must already be
     * set by init.
     */
    private fun findMapByKeyId(keyId: String): String {
        idList!!.entries.forEach { if (it.value == keyId) return it.key }
        return ""
    }

    fun executeRequest(url: String) {
        try {
            var responses = listOf<YieldlabResponse>()
            try {
                // A network or parse failure returns early, and the finally block still signals
                // completion while elements stays unchanged.
                responses = Gson().fromJson(
                    String(URL(url).readBytes()),
                    object : TypeToken<List<YieldlabResponse>>() {}.type
                )
            } catch (e: Exception) {
                Timber.e(e)
                return
            }

            for (response in responses) {
                val currentYlp = try {
                    // ylp is split on commas; ylidc "3" keeps the first two parts and "6" keeps
                    // the third, so "a,b,c" gives "a,b" or "c"; any other case gives "".
                    if (response.ylp != "" && (response.ylidc == "3" || response.ylidc == "6")) {
                        val ylpParts = response.ylp.split(",")
                        if (response.ylidc == "3") ylpParts[0] + "," + ylpParts[1] else ylpParts[2]
                    } else {
                        ""
                    }
                } catch (e: Exception) {
                    // An ylp with too few parts fails on indexing and falls back to "".
                    Timber.e(e)
                    ""
                }

                try {
                    response.ylpb = currentYlp
                    response.yieldlabPos = findMapByKeyId(response.ylyp)
                } catch (e: Exception) {
                    Timber.e(e)
                    // A failure here abandons the whole batch, so none of these responses reach
                    // elements.
                    return
                }
            }

            elements.addAll(responses)
        } finally {
            setAnswerReceived(true)
            requestFinished()
        }
    }

    override fun appendToAdCall(
        builder: AdManagerAdRequest.Builder,
        adSizeConfigs: ArrayList<AdSizeConfig>
    ) {
        if (elements.size > 0) {
            for (element in elements) {
                val elementPos = keyPosMap[element.yieldlabPos]

                // The used flag lets each response target at most one ad call; several unused
                // matches at the same position are all appended.
                if (!element.used && elementPos == currentAdPosition) {
                    element.used = true
                    val kvMap = yieldlabResponseToMap(element)
                    for (keyValueEntry in kvMap.entries) {
                        Timber.i("append to adcall. key: ${keyValueEntry.key} value: ${keyValueEntry.value}")
                        builder.addCustomTargeting(keyValueEntry.key, keyValueEntry.value)
                    }
                }
            }

            // Set whenever elements is non-empty, even if no element matched this position.
            addedToAdCall = true
        }
        
        else {
            addedToAdCall = false
            Timber.i("Yieldlab elements list is empty - nothing to append")
        }
    }

    private fun yieldlabResponseToMap(response: YieldlabResponse): Map<String, String> {
        val returnMap = hashMapOf<String, String>()
        if (response.yieldlabPos != null) {
            returnMap["ylyp"] = response.ylyp
            returnMap["ylidc"] = response.ylidc
            returnMap["ylpac"] = response.ylpac
            returnMap["ylpb"] = response.ylpb
            returnMap["yladc"] = response.yladc
            returnMap["ylsz"] = response.ylsz
            // The position key is sent under ylpv, next to the raw response fields.
            returnMap["ylpv"] = response.yieldlabPos
        }
        return returnMap
    }

    private fun getRequestUrl(): String {
        // Ids are joined with commas in the map's iteration order.
        val ids = idList?.values?.joinToString(",")

        val url = "https://ad.yieldlab.net/yp/$ids" +
                "?ts=${AdaUtil.getCorrelator()}" +
                "&json=true" +
                "&pvid=true" +
                "&yl_rtb_ifa=${AndroidIdRetriever.androidId}" +
                "&yl_rtb_devicetype=$deviceType" +
                "&ylid=6" +
                "&yl_rtb_connectiontype=2" +
                "&gdpr_consent=$consentString"
        
        // Added only after setNetId has given a non-empty value; the whole pair is URL-encoded, so
        // the colon becomes %3A.
        if (netId != "") {
            return url + "&ids=" + URLEncoder.encode("netid.de:${netId}", Charsets.UTF_8.name())
        }
        
        return url
        
    }

    override fun getRequiredPurposes(): MutableList<Purpose> {
        return mutableListOf(
            Purpose.BASIC_ADS,
            Purpose.MEASURE_AD_PERFORMANCE,
            Purpose.CREATE_A_PERSONALISED_ADS_PROFILE,
            Purpose.SELECT_PERSONALISED_ADS
        )
    }

    override fun getNameOfHeaderBidder(): String {
        return "Yieldlab"
    }

    override fun getRequiredVendor(): Int? {
        return null
    }

    override fun onConsentStringReceived(consentString: String?) {
        // A null value keeps the previously stored consent string.
        if (consentString != null) {
            this.consentString = consentString
        }
    }

    /**
     * Affects only URLs built after this call, that is, later calls to request.
     */
    fun setNetId(netId: String) {
        this.netId = netId
    }
}
