/*
 * Checks, under Robolectric, rules of the ad library's global state: how stored TCF preferences
 * become the purpose map, the ad-server permission and the non-personalized flag; which ad sizes a
 * slot config holds per device type and after group exclusions; and which targetings, content URL
 * and publisher-provided id an interstitial request carries. Tests that need the library call
 * setupAds first, and tearDown clears consent after each one.
 */
package io.ixvalor.androidads

import androidx.preference.PreferenceManager
import com.google.gson.Gson
import io.ixvalor.androidads.adslots.AdSizeGroup
import io.ixvalor.androidads.adslots.AdSlotConfig
import io.ixvalor.androidads.adslots.AdSlotManager
import io.ixvalor.androidads.adslots.DeviceType
import io.ixvalor.androidads.adslots.autonative.AutonativeConfig
import io.ixvalor.androidads.adslots.interstitial.InterstitialConfig
import io.ixvalor.androidads.consent.ConsentManager
import io.ixvalor.androidads.consent.Purpose
import io.ixvalor.androidads.headerbidder.trafficker.Trafficker
import io.ixvalor.androidads.headerbidder.trafficker.TraffickerResponse
import io.ixvalor.androidads.util.AndroidIdRetriever
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rules jobs 18-20 rest on: consent reading, ad sizes, bidder answers, targetings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibraryTestApplication::class)
class AdaAdsRulesTest {

    /**
     * Runs even when a test fails, so a stored consent never reaches the next test's setup.
     */
    @After
    fun tearDown() = forgetConsent()

    @Test
    fun `TCF strings give purpose n at index n - 1 and vendor 755 by consent or legitimate interest, gdprApplies 0 allows what they leave out`() {
        setupAds()
        val recorder = Recorder().also { ads.addListener(it) }
        // Indexes 1 and 6 are set, which are purposes 2 and 7; purpose 1 is absent and vendor 755
        // has no consent.
        storeConsent("0100001000", vendor755 = false)
        ads.enableConsentManager()
        assertEquals(setOf(Purpose.BASIC_ADS, Purpose.MEASURE_AD_PERFORMANCE), recorder.purposeMap!!.filterValues { it }.keys)
        assertFalse(ConsentManager.callAdServer())

        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // The 755th character is '1', so vendor 755 has legitimate interest while its consent bit
        // stays 0; with only purpose 1 stored next, the ad server may be called.
        prefs.edit().putString("IABTCF_VendorLegitimateInterests", "0".repeat(754) + "1").commit()
        storeConsent("1", vendor755 = false)
        assertTrue(ConsentManager.callAdServer())
        // Purpose 1 alone is granted: the listener gets only that purpose as true, and ads go
        // non-personalized.
        ads.enableConsentManager()
        assertEquals(setOf(Purpose.STORE_AND_ACCESS_INFORMATION_ON_A_DEVICE), recorder.purposeMap!!.filterValues { it }.keys)
        assertTrue(AdSlotManager.nonPersonalizedAds)

        // Clearing drops every TCF string; with GDPR applying and nothing stored, the ad server
        // may not be called.
        prefs.edit().clear().putInt("IABTCF_gdprApplies", 1).commit()
        assertFalse(ConsentManager.callAdServer())
        // With gdprApplies 0, the same empty preferences allow the ad server, every purpose and
        // personalized ads.
        prefs.edit().putInt("IABTCF_gdprApplies", 0).commit()
        assertTrue(ConsentManager.callAdServer())
        ads.enableConsentManager()
        assertTrue(recorder.purposeMap!!.values.all { it })
        assertFalse(AdSlotManager.nonPersonalizedAds)
    }

    @Test
    fun `a config keeps the sizes of its device type, and excluding a group drops every size tagged with it`() {
        fun AdSlotConfig.sizes() = adSizeConfigs.map { "${it.width}x${it.height}" }
        val phone = AdSlotConfig(1, false)
        val tablet = AdSlotConfig(1, false, deviceType = DeviceType.TABLET)
        // A phone config holds 17 sizes without 200x200 or 728x90, while 728x90 is in the tablet
        // set.
        assertEquals(17, phone.sizes().size)
        assertTrue(phone.sizes().containsAll(listOf("1x1", "320x50", "320x416")))
        assertFalse(phone.sizes().any { it in listOf("200x200", "728x90") })
        assertEquals(listOf("1x1", "300x250", "300x600", "728x90", "768x90", "800x250", "400x301", "300x300", "320x416"), tablet.sizes())

        // Excluding the two groups takes 17 sizes down to 12, and none of the five listed sizes
        // remains.
        phone.excludeAdSizes(arrayOf(AdSizeGroup.RECTANGLE, AdSizeGroup.MOBILE_HALFPAGEAD))
        assertEquals(12, phone.sizes().size)
        assertFalse(phone.sizes().any { it in listOf("300x250", "320x250", "320x320", "320x416", "300x600") })
        // Autonative configs drop every AUTONATIVE size and keep only the NOT_AUTONATIVE one.
        assertEquals(listOf("200x200"), AutonativeConfig(1, false).sizes())
    }

    @Test
    fun `a request carries the shared targetings, the config's key-values, the bidders' values, content URL and PPID`() {
        setupAds()
        storeConsent("1000000000")
        ads.setNonPersonalizedAdsStatus(false, false)
        ads.setContentUrl("https://www.home.example/a")
        AndroidIdRetriever.androidIdHashed = "5d41402a"
        // The field is private and static, so it is opened by reflection and set with a null
        // receiver; finally clears it again.
        val traffickerResponse = Trafficker::class.java.getDeclaredField("response").apply { isAccessible = true }
        // Trafficker's answer is set directly; its fetch is AdaAdsJobsTest's (traffickerAnswers).
        traffickerResponse.set(null, Gson().fromJson("""{"allowed_placements":["a","b"],"allowed_separated_campaigns":["c"]}""", TraffickerResponse::class.java))
        Trafficker.setActive(true)
        try {
            val config = InterstitialConfig(true).apply {
                addKeywords("news", "sport")
                setCustomTargetings(mapOf("section" to "home"))
            }
            val slot = ads.createInterstitialAdSlot(activity(), config, false)
            // Keywords arrive comma-joined, and the trafficker value lists allowed placements a,b
            // and then separated campaign c.
            assertEquals(
                mapOf(
                    "npa" to "0", "version" to "2.9.0", "index" to "true", "app" to app.packageName,
                    "contenturl" to "https://www.home.example/a", "keywords" to "news,sport", "section" to "home",
                    "clientseg" to "", "clienttc" to "", "trafficker" to "a,b,c"
                ),
                slot.targeting()
            )
            val request = slot.adRequest.build()
            assertEquals("https://www.home.example/a" to "5d41402a", request.contentUrl to request.publisherProvidedId)
        } finally {
            Trafficker.setActive(false)
            traffickerResponse.set(null, null)
            AndroidIdRetriever.androidIdHashed = ""
            ads.setContentUrl("")
        }
        // Runs what is still queued on the main looper before the test ends.
        idle()
    }
}
