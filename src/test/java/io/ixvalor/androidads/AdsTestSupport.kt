package io.ixvalor.androidads

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.preference.PreferenceManager
import io.ixvalor.androidads.adslots.AdSlotListener
import io.ixvalor.androidads.adslots.AdSlotManagerConfig
import io.ixvalor.androidads.adslots.BaseAdSlot
import io.ixvalor.androidads.consent.ConsentManager
import io.ixvalor.androidads.consent.Purpose
import io.ixvalor.androidads.headerbidder.metatron.Metatron
import io.ixvalor.androidads.headerbidder.oneplusx.OnePlusX
import io.ixvalor.androidads.headerbidder.theadex.TheAdex
import io.ixvalor.androidads.headerbidder.trafficker.Trafficker
import io.ixvalor.androidads.headerbidder.yieldlab.Yieldlab
import io.ixvalor.androidads.util.AndroidIdRetriever
import java.io.File
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.nio.file.Files
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The library needs none of the app. The host's application shadow creates the manifest's providers
 * (Firebase, which reaches out for Crashlytics settings) in Application.onCreate, which this skips.
 */
class LibraryTestApplication : Application() {
    override fun onCreate() {}
}

val ads get() = AdaAds.adsInterface

val app get() = RuntimeEnvironment.getApplication()

fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until what a bidder's IO coroutine posted there has made the condition true. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        idle()
    }
}

/**
 * The bidders keep the consent a test gave them and would request with it at the next setup, also
 * in other test classes: inactive, so that no request of theirs outlasts the test, they hear empty
 * preferences. TheAdex, Trafficker and Yieldlab have hosts outside this machine.
 */
fun forgetConsent() {
    listOf(Metatron, OnePlusX, TheAdex, Trafficker, Yieldlab).forEach { it.setActive(false) }
    PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit()
    ConsentManager.init(app)
    ConsentManager.populateConsentState()
}

/**
 * The library's objects outlive a test, so each test sets it up afresh: no consent, no content
 * URL, no child, no advertising id, no Yieldlab, and TheAdex and Trafficker kept from requesting.
 */
fun setupAds(config: AdSlotManagerConfig = AdSlotManagerConfig(app, "/6032/site/home")) {
    forgetConsent()
    AndroidIdRetriever.androidId = ""
    AndroidIdRetriever.androidIdHashed = ""
    ads.setContentUrl("")
    ads.setIsChild(false)
    Metatron.running = false
    ads.setup(config)
    TheAdex.setActive(false)
    Trafficker.setActive(false)
}

/**
 * Trafficker's host is fixed in its code, so its URLs are answered from this machine: from
 * <unit>/top.json in this folder. Other https URLs keep the JVM's own handler. The factory is the
 * JVM's, set once for every sandbox, so the folder's path is kept in a system property.
 */
val traffickerAnswers: File
    get() = File(System.getProperty("trafficker.answers") ?: Files.createTempDirectory("trafficker").toString().also { dir ->
        val jvmHandler = URL("https://localhost/")
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol != "https") null else object : URLStreamHandler() {
                override fun openConnection(url: URL): URLConnection =
                    if (url.host == "ad-targeting.example") File(dir, url.path).toURI().toURL().openConnection()
                    else URL(jvmHandler, url.toString()).openConnection()
            }
        }
        System.setProperty("trafficker.answers", dir)
    })

/** Stores TCF consent as a CMP does: purpose n at index n - 1, vendor 755 allowed or not. */
fun storeConsent(purposes: String, vendor755: Boolean = true) {
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("IABTCF_PurposeConsents", purposes)
        .putString("IABTCF_VendorConsents", "0".repeat(754) + if (vendor755) "1" else "0")
        .commit()
}

/** The custom targeting the slot's request carries. */
fun BaseAdSlot.targeting(): Map<String, String?> =
    adRequest.build().customTargeting.let { b -> b.keySet().associateWith { b.getString(it) } }

class Recorder : AdaAdsListener, AdSlotListener {
    val events = mutableListOf<String>()
    var purposeMap: Map<Purpose, Boolean>? = null
    override fun onInitialised() { events += "initialised" }
    override fun onConsentReceived(purposeMap: Map<Purpose, Boolean>) { this.purposeMap = HashMap(purposeMap) }
    override fun onAdFailedToLoad(error: String) { events += "failed" }
    override fun onAdLoaded() { events += "loaded" }
    override fun onAdOpened() { events += "opened" }
    override fun onAdClosed() { events += "closed" }
    override fun onAdEmpty() { events += "empty" }
    override fun onAdClicked() { events += "clicked" }
}
