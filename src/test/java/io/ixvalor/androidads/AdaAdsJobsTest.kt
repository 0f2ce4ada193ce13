/*
 * Checks the ads library end to end through its interface: setup and the bidders it activates,
 * when slots load relative to consent and header bidders, how consent gates the ad server and sets
 * npa, and what Yieldlab and Trafficker add to a slot's targeting. State such as the bidder flags
 * and AdSlotManager's initialised flag is static, so tests set it directly and tearDown calls
 * forgetConsent after each one.
 */
package io.ixvalor.androidads

import android.view.View
import android.widget.FrameLayout
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.NoCache
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import de.sydatia.app.ShadowAdvertisingIdClient
import io.ixvalor.androidads.adslots.AdSlotConfig
import io.ixvalor.androidads.adslots.AdSlotManager
import io.ixvalor.androidads.adslots.AdSlotManagerConfig
import io.ixvalor.androidads.adslots.autonative.AutonativeConfig
import io.ixvalor.androidads.adslots.interstitial.InterstitialConfig
import io.ixvalor.androidads.consent.ConsentManager
import io.ixvalor.androidads.consent.Purpose
import io.ixvalor.androidads.exceptions.NotInitialisedException
import io.ixvalor.androidads.headerbidder.metatron.Metatron
import io.ixvalor.androidads.headerbidder.oneplusx.OnePlusX
import io.ixvalor.androidads.headerbidder.theadex.TheAdex
import io.ixvalor.androidads.headerbidder.trafficker.Trafficker
import io.ixvalor.androidads.headerbidder.yieldlab.Yieldlab
import io.ixvalor.androidads.netid.AdaNetId
import io.ixvalor.androidads.util.AdaNetworkClient
import io.ixvalor.androidads.util.AndroidIdRetriever
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Jobs 17-21 of the ads library, through AdaAds.adsInterface.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibraryTestApplication::class)
class AdaAdsJobsTest {

    @After
    fun tearDown() = forgetConsent()

    @Test
    @Config(shadows = [ShadowAdvertisingIdClient::class])
    fun `setup activates the bidders the config names, Yieldlab only with key-values, tells listeners and hashes the advertising id`() {
        // Called before setup as well as in tearDown; the purpose map reported at setup is then
        // all false.
        forgetConsent()
        ShadowAdvertisingIdClient.info = AdvertisingIdClient.Info("cdda802e-fb9c-47ad-9866-0794d394c912", false)
        val recorder = Recorder().also { ads.addListener(it) }
        ads.setup(AdSlotManagerConfig(app, "/6032/site/home"))
        val bidders = listOf(Metatron, OnePlusX, TheAdex, Trafficker, Yieldlab)
        // Four bidders come up active; Yieldlab stays off because this config names no Yieldlab
        // key-values.
        assertEquals(listOf(true, true, true, true, false), bidders.map { it.active })
        assertEquals(listOf("initialised"), recorder.events)
        assertTrue(ConsentManager.isEnabled)
        assertEquals(Purpose.values().associateWith { false }, recorder.purposeMap)

        setupAds(AdSlotManagerConfig(app, "/6032/site/home").setYieldlab(hashMapOf("mca" to "111")))
        assertTrue(Yieldlab.active)
        // The hash appears after setup returns, so the test polls until it is set.
        waitFor { AndroidIdRetriever.androidIdHashed != "" }
        // the id's MD5 as 32 hex digits, a byte below 16 included ("0d")
        assertEquals("76770dbc2bcc93480130991dde661812", AndroidIdRetriever.androidIdHashed)
    }

    @Test
    fun `a slot goes out once the ad server may be called, a waiting one once the bidders have answered`() {
        // The static initialised flag is cleared by reflection, so creating a slot before setup
        // throws NotInitialisedException.
        AdSlotManager::class.java.getDeclaredField("initialised").apply { isAccessible = true }.setBoolean(null, false)
        assertThrows(NotInitialisedException::class.java) { ads.createBannerAdSlot(app, AdSlotConfig(1, false)) }

        setupAds()
        val interstitial = Recorder()
        ads.createInterstitialAdSlot(activity(), InterstitialConfig(false), true).addListener(interstitial)
        // After setup but before any consent is stored, the interstitial gets no events even once
        // the looper has run; storing consent then lets it load and open.
        idle()
        assertEquals(listOf<String>(), interstitial.events)
        storeConsent("1000000000")
        idle()
        assertEquals(listOf("loaded", "opened"), interstitial.events)

        // Metatron is asked while its request is still in flight; the waiting slot holds until it answers.
        Metatron.running = true
        Metatron.answerReceived = false
        storeConsent("1111111111")
        ads.enableConsentManager()
        val waiting = Recorder()
        val notWaiting = Recorder()
        ads.createBannerAdSlot(app, AdSlotConfig(1, false, waitForHeaderBidder = true)).addListener(waiting)
        val container = FrameLayout(app)
        ads.createAutonativeAdSlot(app, AutonativeConfig(2, false), container).addListener(notWaiting)
        idle()
        // The slot created with waitForHeaderBidder holds back, while the autonative slot loads at
        // once and adds one view to its container.
        assertEquals(listOf<String>() to listOf("loaded"), waiting.events to notWaiting.events)
        assertEquals(1, container.childCount)

        Metatron.running = false
        // With Metatron no longer running, a new page impression lets the waiting slot go out; the
        // test polls for its first event.
        ads.setNewPageImpression("/6032/site/home", app)
        waitFor { waiting.events.isNotEmpty() }
        assertEquals(listOf("loaded"), waiting.events)

        ads.reloadAds()
        idle()
        assertEquals(listOf("loaded", "loaded") to listOf("loaded", "loaded"), waiting.events to notWaiting.events)
    }

    @Test
    fun `consent reaches listeners, sets the NPA status and gates the ad server unless the manager is disabled`() {
        setupAds()
        val recorder = Recorder().also { ads.addListener(it) }
        // Purposes 1-4 given, 7 (measure ad performance) not, vendor 755 not.
        storeConsent("1111000000", vendor755 = false)
        ads.enableConsentManager()
        assertEquals(true to false, recorder.purposeMap!![Purpose.SELECT_PERSONALISED_ADS] to recorder.purposeMap!![Purpose.MEASURE_AD_PERFORMANCE])
        assertFalse(ConsentManager.callAdServer())

        // Disabling the manager lifts the gate, whatever consent is stored.
        ads.disableConsentManager()
        assertTrue(ConsentManager.callAdServer())
        val slot = ads.createInterstitialAdSlot(activity(), InterstitialConfig(false), false)
        // The slot's npa starts at "1"; setNonPersonalizedAdsStatus(false, false) turns it to "0"
        // on reload, and setIsChild(true) forces it back to "1".
        assertEquals("1", slot.targeting()["npa"])
        ads.setNonPersonalizedAdsStatus(false, false)
        ads.reloadAdSlot(slot)
        assertEquals("0", slot.targeting()["npa"])
        ads.setIsChild(true)
        ads.reloadAdSlot(slot)
        assertEquals("1", slot.targeting()["npa"])
        ads.enableConsentManager()
        assertFalse(ConsentManager.callAdServer())
        idle()
    }

    @Test
    fun `Yieldlab's answer is parsed and its values go with the next request for the slot's position, once`() {
        setupAds(AdSlotManagerConfig(app, "/6032/site/home").setYieldlab(hashMapOf("mca" to "111", "moop" to "222")))
        storeConsent("1000000000")
        val answer = File.createTempFile("yieldlab", ".json").apply {
            deleteOnExit()
            // Of the three id values, 111 and 222 match the config's mca and moop entries, and 333
            // matches neither.
            writeText("""[{"id":"111","ylp":"10,20,30","c.ylid":"3","c.partner":"p","c.ad":"a1","adsize":"300x250"},
                {"id":"222","ylp":"10,20,30","c.ylid":"6","adsize":"320x50"},{"id":"333","ylp":"1","c.ylid":"6"}]""")
        }
        // A file URL feeds the JSON to executeRequest without any network.
        Yieldlab.executeRequest(answer.toURI().toURL().toString())

        val mca = ads.createInterstitialAdSlot(activity(), InterstitialConfig(false), false).targeting()
        // The mca entry maps onto yl keys: id to ylyp, c.ylid to ylidc, c.partner to ylpac, c.ad
        // to yladc, adsize to ylsz and the key name to ylpv. Its ylp of 10,20,30 gives ylpb 10,20,
        // while the moop slot below gets 30 from the same ylp.
        assertEquals(
            mapOf("ylyp" to "111", "ylidc" to "3", "ylpac" to "p", "ylpb" to "10,20", "yladc" to "a1", "ylsz" to "300x250", "ylpv" to "mca"),
            mca.filterKeys { it.startsWith("yl") }
        )
        val moop = ads.createAutonativeAdSlot(app, AutonativeConfig(0, false), View(app)).targeting()
        assertEquals(listOf("222", "30", "moop"), listOf(moop["ylyp"], moop["ylpb"], moop["ylpv"]))
        val again = ads.createInterstitialAdSlot(activity(), InterstitialConfig(false), false).targeting()
        assertFalse(again.keys.any { it.startsWith("yl") })
        idle()
    }

    @Test
    fun `Trafficker fetches the values of a new ad unit, and a round with an unchanged unit fetches nothing and ends`() {
        // Answer files sit under traffickerAnswers in folders named like the ad unit's second path
        // segment, site and autos. Each holds one placement and one campaign: s1 and s2, or a1 and
        // a2.
        for ((unit, value) in mapOf("site" to "s", "autos" to "a")) {
            File(traffickerAnswers, "$unit/top.json").apply { parentFile!!.mkdirs() }
                .writeText("""{"allowed_placements":["${value}1"],"allowed_separated_campaigns":["${value}2"]}""")
        }
        // Each round waits until running turns false, which is also how a round with nothing to
        // fetch has to end, and then reads the trafficker targeting of a new slot.
        fun round(adUnit: String): String? {
            setupAds(AdSlotManagerConfig(app, adUnit))
            storeConsent("1111111111")
            Trafficker.setActive(true)
            ads.enableConsentManager()
            waitFor { !Trafficker.running }
            assertFalse(Trafficker.running)
            return ads.createInterstitialAdSlot(activity(), InterstitialConfig(false), false).targeting()["trafficker"]
        }
        round("/6032/site/home")
        // The placement and the campaign are joined with a comma, so a1 and a2 give a1,a2.
        assertEquals("a1,a2", round("/6032/autos/test"))
        File(traffickerAnswers, "autos/top.json").writeText("""{"allowed_placements":["changed"],"allowed_separated_campaigns":[]}""")
        // autos/home has the same unit as autos/test, so the changed file is not read and the old
        // a1,a2 remains.
        assertEquals("a1,a2", round("/6032/autos/home"))
        idle()
    }

    @Test
    fun `setHEM and setNetId send their requests, setContentUrl reaches configs created afterwards`() {
        setupAds()
        val queue = RequestQueue(NoCache(), BasicNetwork(HurlStack()))
        // The library's static Volley queue is replaced by one that is never started, so requests
        // stay queued; cancelAll with a filter that returns false then only collects their URLs.
        AdaNetworkClient::class.java.getDeclaredField("queue").apply { isAccessible = true }.set(null, queue)
        // IABTCF_TCString is the standard key for the TCF consent string in the default
        // preferences, and its value shows up as gdpr_consent in both URLs.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_TCString", "CPtc").commit()
        AdaNetId.submitted = false

        ads.setHEM("hash")
        ads.setNetId("home.example", "i", "app-1", "net-1", "https://www.home.example")
        val urls = mutableListOf<String>()
        queue.cancelAll(RequestQueue.RequestFilter { urls += it.url; false })
        assertTrue(urls.toString(), urls.any { it.contains("gdpr_consent=CPtc&gdpr=1&url=${app.packageName}&fptthc=&hem=hash") })
        assertTrue(urls.toString(), urls.any { it.contains("/netid?gdpr_consent=CPtc&gdpr=1&domain=home.example") })

        // Created before setContentUrl, so its contentUrl stays empty while a config made
        // afterwards picks the URL up.
        val before = InterstitialConfig(false)
        try {
            ads.setContentUrl("https://www.home.example/a")
            val after = InterstitialConfig(false)
            assertEquals("" to "https://www.home.example/a", before.contentUrl to after.contentUrl)
        } finally {
            // The content URL is reset in finally, so configs created in later tests do not
            // inherit it.
            ads.setContentUrl("")
        }
    }
}
