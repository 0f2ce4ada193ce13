/*
 * AdSlotManager keeps process-wide ad state in one object. setup reads the package and version,
 * starts the network client and the advertising-id lookup, joins the EventBus, and initialises
 * ConsentManager and the header bidders. Slots made by the create methods are remembered weakly
 * and passed to send. send either parks a slot in heldAdSlots or appends bidder data to the slot's
 * request and loads it. Parked slots are retried on the main thread after each bidder answer and
 * each allowing consent event. The custom targetings read the public fields when each request is
 * built.
 */
package io.ixvalor.androidads.adslots

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

import io.ixvalor.androidads.AdaAdsListener
import io.ixvalor.androidads.adslots.autonative.AutonativeAdSlot
import io.ixvalor.androidads.adslots.autonative.AutonativeConfig
import io.ixvalor.androidads.adslots.banner.BannerAdSlot
import io.ixvalor.androidads.adslots.interstitial.InterstitialAdSlot
import io.ixvalor.androidads.adslots.interstitial.InterstitialConfig
import io.ixvalor.androidads.consent.ConsentManager
import io.ixvalor.androidads.events.AdServerConsentEvent
import io.ixvalor.androidads.events.PurposeMapEvent
import io.ixvalor.androidads.exceptions.NotInitialisedException
import io.ixvalor.androidads.headerbidder.HeaderBidderWithConsent
import io.ixvalor.androidads.headerbidder.metatron.Metatron
import io.ixvalor.androidads.headerbidder.oneplusx.OnePlusX
import io.ixvalor.androidads.headerbidder.theadex.TheAdex
import io.ixvalor.androidads.headerbidder.trafficker.Trafficker
import io.ixvalor.androidads.headerbidder.yieldlab.Yieldlab
import io.ixvalor.androidads.hem.Hem
import io.ixvalor.androidads.netid.AdaNetId
import io.ixvalor.androidads.util.AdaNetworkClient
import io.ixvalor.androidads.util.AndroidIdRetriever

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

/**
 * The engine behind AdaAds.adsInterface. A slot's request goes out only when
 * ConsentManager.callAdServer() allows it, and a slot whose config waits for header bidders only
 * once every active, consented bidder has answered; until then the slot is held back and sent
 * when consent or the last answer arrives.
 */
object AdSlotManager : AdaAdsInterface {

    /**
     * Iteration walks a snapshot, so a listener added during a callback loop does not disturb that
     * loop.
     */
    private val listeners: MutableList<AdaAdsListener> = CopyOnWriteArrayList()
    /**
     * Fixed order: setup initialises the bidders, and send appends their data, in this order.
     */
    private val headerBidders: List<HeaderBidderWithConsent> =
        listOf(Metatron, OnePlusX, TheAdex, Trafficker, Yieldlab)

    /**
     * Slots created here, for reloadAds; a slot no longer referenced elsewhere drops out.
     */
    private val adSlots: MutableSet<BaseAdSlot> = Collections.newSetFromMap(WeakHashMap())

    /**
     * Slots held back, each with the call that sends it (load or reload). Only touched on the
     * main thread.
     */
    private val heldAdSlots = LinkedHashMap<BaseAdSlot, (BaseAdSlot) -> Unit>()

    /**
     * Set at the end of setup. Until then the banner and autonative create methods throw. It also
     * keeps ConsentManager from being added as its own purpose listener twice.
     */
    private var initialised = false
    /**
     * Read through getIsChildStatus by NPATargeting, which then sends "npa" as "1".
     */
    private var isChild = false

    var nonPersonalizedAds = false
        private set

    /**
     * Copied by each AdSlotConfig when it is created.
     */
    var contentUrl = ""
        private set

    /**
     * Null until setup. AppTargeting then leaves out "app", and setHEM sends "".
     */
    var packageName: String? = null
        private set

    /**
     * Null until setup, or when the package lookup throws. VersionTargeting then leaves out
     * "version".
     */
    var appVersion: String? = null
        private set

    override fun addListener(listener: AdaAdsListener) {
        listeners.add(listener)
    }

    /**
     * setup can run again. The EventBus registration is checked, and the ConsentManager
     * self-listener is added only the first time. ConsentManager.init and each bidder's init still
     * run on every call.
     */
    override fun setup(config: AdSlotManagerConfig) {
        val context = config.context
        packageName = context.packageName
        appVersion = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            Timber.e(e)
            null
        }

        AdaNetworkClient.setUp(context)
        AndroidIdRetriever.execute(context)

        // EventBus throws when a subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        ConsentManager.init(context)
        if (!initialised) {
            ConsentManager.addPurposeListener(ConsentManager)
        }
        // init decides from the config whether the bidder is active. Registration is ignored after
        // the first call.
        for (headerBidder in headerBidders) {
            headerBidder.init(config)
            headerBidder.registerPurposeListener()
        }
        // Enabled last, so the bidders registered above hear the current consent at once.
        ConsentManager.enable()

        // Set before listeners hear onInitialised, so a listener creating slots there does not get
        // NotInitialisedException.
        initialised = true
        listeners.forEach { it.onInitialised() }
    }

    /**
     * The header bidders fetch fresh values for the new page.
     */
    override fun setNewPageImpression(adUnit: String, activityContext: Context) {
        Timber.i("new page impression: %s", adUnit)
        // Each bidder requests only if it is active, consented and not already running.
        reloadHeaderBidder()
    }

    override fun enableConsentManager() {
        ConsentManager.enable()
    }

    override fun disableConsentManager() {
        ConsentManager.disable()
    }

    override fun setIsChild(isChild: Boolean) {
        this.isChild = isChild
    }

    fun getIsChildStatus(): Boolean {
        return isChild
    }

    /**
     * NPATargeting sends "1" if either flag is true. For example, false with isChild true still
     * gives "1".
     */
    override fun setNonPersonalizedAdsStatus(presentNonPersonalizedAds: Boolean, isChild: Boolean) {
        nonPersonalizedAds = presentNonPersonalizedAds
        this.isChild = isChild
    }

    override fun setHEM(hashedEmail: String) {
        Hem.send(
            hashedEmail,
            ConsentManager.getConsentString(),
            packageName ?: "",
            AndroidIdRetriever.androidId
        )
    }

    override fun deleteHEM(hashedEmail: String) {
        Hem.delete(hashedEmail)
    }

    override fun setContentUrl(contentUrl: String) {
        this.contentUrl = contentUrl
        // OnePlusX gets the URL directly. The rest of the ad code reads the field.
        OnePlusX.setContentUrl(contentUrl)
    }

    override fun setNetId(domain: String, interaction: String, appId: String, netId: String, url: String) {
        AdaNetId.request(domain, interaction, appId, netId, url)
        Yieldlab.setNetId(netId)
    }

    override fun createInterstitialAdSlot(
        context: Context,
        config: InterstitialConfig,
        showInterstitial: Boolean
    ): InterstitialAdSlot {
        // Unlike the banner and autonative slots, this one is created without the setup check.
        return InterstitialAdSlot(context, config, showInterstitial).also { addAndLoad(it) }
    }

    @Throws(NotInitialisedException::class)
    override fun createBannerAdSlot(context: Context, config: AdSlotConfig): BannerAdSlot {
        if (!initialised) throw NotInitialisedException()
        return BannerAdSlot(context, config).also { addAndLoad(it) }
    }

    @Throws(NotInitialisedException::class)
    override fun createAutonativeAdSlot(
        context: Context,
        config: AutonativeConfig,
        view: View
    ): AutonativeAdSlot {
        if (!initialised) throw NotInitialisedException()
        return AutonativeAdSlot(context, config, view).also { addAndLoad(it) }
    }

    override fun loadAdSlot(adSlot: BaseAdSlot) {
        // loadAdSlot and reloadAdSlot differ only in the call that send runs or stores.
        send(adSlot) { it.loadAd() }
    }

    override fun reloadAdSlot(adSlot: BaseAdSlot) {
        send(adSlot) { it.reloadAd() }
    }

    override fun reloadAds() {
        // Works on a copy of the live slots, one send per slot. Slots that have already been
        // collected are not included.
        adSlots.toList().forEach { reloadAdSlot(it) }
    }

    override fun reloadHeaderBidder() {
        headerBidders.forEach { it.evaluateRequest() }
    }

    /**
     * Called by the header bidders, on any thread, when one of them has answered.
     */
    fun onHeaderBidderAnswered() {
        // heldAdSlots is touched only on the main thread, but bidders answer on any thread, so the
        // retry is posted.
        Handler(Looper.getMainLooper()).post { sendHeldAdSlots() }
    }

    @Subscribe
    fun onPurposeMapEvent(event: PurposeMapEvent) {
        listeners.forEach { it.onConsentReceived(event.purposeMap) }
    }

    @Subscribe
    fun onAdServerConsentEvent(event: AdServerConsentEvent) {
        // A false event does nothing. Held slots then wait for the next allowing event.
        if (event.allowed) {
            Handler(Looper.getMainLooper()).post { sendHeldAdSlots() }
        }
    }

    private fun addAndLoad(adSlot: BaseAdSlot) {
        adSlots.add(adSlot)
        // The slot is remembered for reloadAds before its first load, even if that load is held
        // back.
        loadAdSlot(adSlot)
    }

    private fun send(adSlot: BaseAdSlot, call: (BaseAdSlot) -> Unit) {
        // The slot is held back in two cases: the ad server may not be called, or the config waits
        // and some bidder is still pending. Example: consent is allowed, waitForHeaderBidder is
        // true, and Yieldlab is active and consented but has no answer, so the slot is held. With
        // waitForHeaderBidder false, only consent matters. An inactive or unconsented bidder never
        // blocks.
        if (!ConsentManager.callAdServer() ||
            (adSlot.adSlotConfig.waitForHeaderBidder && headerBidders.any { it.isPending() })
        ) {
            Timber.i("ad slot %d held back", adSlot.slotId)
            // Keyed by slot, so holding the same slot again replaces its stored call: a reload
            // after a held load keeps only the reload.
            heldAdSlots[adSlot] = call
            return
        }
        // Dropped before sending, so a later sendHeldAdSlots does not load this slot a second
        // time.
        heldAdSlots.remove(adSlot)
        // Set before the bidders append, so Yieldlab sees this slot's position.
        Yieldlab.currentAdPosition = adSlot.adSlotConfig.position
        // Every active bidder appends, answered or not, whenever the slot is sent.
        headerBidders.filter { it.active }.forEach {
            it.appendToAdCall(adSlot.adRequest, adSlot.adSlotConfig.adSizeConfigs)
        }
        call(adSlot)
    }

    private fun sendHeldAdSlots() {
        // A copy, because send removes entries from the map. Removing during live iteration would
        // throw ConcurrentModificationException. Slots that are still blocked are held again under
        // the same key.
        heldAdSlots.entries.toList().forEach { (adSlot, call) -> send(adSlot, call) }
    }

    private fun HeaderBidderWithConsent.isPending(): Boolean {
        // answerReceived is not cleared here, so once a bidder has answered it no longer blocks.
        return active && consentGiven && !answerReceived
    }
}
