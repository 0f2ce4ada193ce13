/*
 * Header bidder that fetches a per-ad-unit JSON of allowed placements and separated campaigns and
 * adds them to ad requests as one custom targeting key. init activates the bidder and derives the
 * ad unit from the configured unit id; request fetches on a background IO coroutine only when that
 * unit differs from the one last fetched, otherwise it finishes at once. The fetched response is
 * shared object state read by appendToAdCall, so an ad call built before a fetch completes carries
 * no trafficker targeting.
 */
package io.ixvalor.androidads.headerbidder.trafficker

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.gson.Gson
import io.ixvalor.androidads.adslots.AdSizeConfig
import io.ixvalor.androidads.adslots.AdSlotManagerConfig
import io.ixvalor.androidads.consent.Purpose
import io.ixvalor.androidads.headerbidder.HeaderBidderWithConsent
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

object Trafficker : HeaderBidderWithConsent() {
    private var response: TraffickerResponse? = null

    private var currentAdUnit: String = ""
    private var previousAdUnit: String = ""

    override fun onConsentStringReceived(consentString: String) {

    }

    override fun appendToAdCall(
        builder: AdManagerAdRequest.Builder,
        adSizeConfigs: ArrayList<AdSizeConfig>
    ) {
        response?.run {
            // Both lists are comma-joined and then glued with one more comma, so placements [a, b]
            // and campaigns [c] give "a,b,c".
            builder.addCustomTargeting(
                "trafficker", "${allowedPlacements.joinToString(",")},${allowedSeparatedCampaigns.joinToString(",")}"
            )
        }
    }

    override fun request() {
        // Only refetch when the ad unit changed; the old response is cleared first so it is not
        // sent for the new unit. A skipped fetch finishes the request at once.
        if(currentAdUnit != previousAdUnit) { // clear response and fetch json
            previousAdUnit = currentAdUnit
            response = null

            CoroutineScope(Dispatchers.IO).launch {
                executeRequest()
            }
        } else {
            requestFinished()
        }

    }

    override fun getRequiredVendor(): Int? {
        return null
    }

    override fun init(config: AdSlotManagerConfig) {
        setActive(true)

        setAdUnit(config.adUnitId)
    }

    /**
     * Example: "/6032/news/home" splits into "", "6032", "news", "home" and yields "news"; if no
     * segment qualifies, the whole input string is kept as the unit.
     */
    private fun setAdUnit(adUnit: String) {
        var actualAdUnit = adUnit

        // use the first non-blank path segment other than "6032"
        for(split in adUnit.split("/")) {
            if(split != "6032" && split.trim().isNotEmpty()){
                actualAdUnit = split
                break
            }
        }

        // Shifting the old unit into previousAdUnit is what lets request see a change and trigger
        // a fetch.
        previousAdUnit = currentAdUnit
        currentAdUnit = actualAdUnit
    }

    internal fun executeRequest() {
        try {
            val url = URL("https://ad-targeting.example/$currentAdUnit/top.json")
            val json = url.readText()

            val gson = Gson()
            response = gson.fromJson(json, TraffickerResponse::class.java)

            Timber.d("Trafficker request successful")
        } catch (t: Exception) {
            Timber.e(t)
        }
        finally {
            // Runs after success or failure alike so the request is always marked finished; after
            // a failed fetch response stays null and appendToAdCall adds nothing.
            setAnswerReceived(true)
            requestFinished()
        }
    }

    override fun getNameOfHeaderBidder(): String {
        return "Trafficker"
    }

    override fun getRequiredPurposes(): List<Purpose> {
        return mutableListOf(Purpose.BASIC_ADS, Purpose.MEASURE_AD_PERFORMANCE, Purpose.CREATE_A_PERSONALISED_ADS_PROFILE, Purpose.SELECT_PERSONALISED_ADS)
    }
}
