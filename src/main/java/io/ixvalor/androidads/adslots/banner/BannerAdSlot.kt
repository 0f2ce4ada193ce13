/*
 * An Ad Manager banner that lives inside the slot view. init sets the unit, sizes and a listener
 * that fans load, failure, open, close and click events out to adSlotListeners, then adds the
 * view. AdSlotManager.send appends bidder data to adRequest before calling loadAd or reloadAd.
 */
package io.ixvalor.androidads.adslots.banner

import android.content.Context

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView

import io.ixvalor.androidads.adslots.AdSlotConfig
import io.ixvalor.androidads.adslots.BaseAdSlot
import io.ixvalor.androidads.adslots.customtargeting.CustomTargeting

import timber.log.Timber

/**
 * Shows an AdManagerAdView with the config's ad unit and sizes, and passes its events on to the
 * slot listeners.
 */
open class BannerAdSlot(context: Context, adSlotConfig: AdSlotConfig) :
    BaseAdSlot(context, adSlotConfig) {

    /**
     * One ad view per slot. It is added as a child of this slot at the end of init.
     */
    private val adView = AdManagerAdView(context)

    override val adSlotSpecificTargetings: List<CustomTargeting> = listOf()

    init {
        adView.setAdUnitId(adSlotConfig.adUnit)
        // The spread passes each configured size as a separate argument.
        adView.setAdSizes(*adSlotConfig.getAdManagerAdSizes())
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                Timber.i("Banner ad was loaded.")
                adSlotListeners.forEach { it.onAdLoaded() }
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Timber.e(loadAdError.message)
                // Listeners get the full error text from toString, not only the message logged
                // above.
                adSlotListeners.forEach { it.onAdFailedToLoad(loadAdError.toString()) }
            }

            override fun onAdOpened() {
                adSlotListeners.forEach { it.onAdOpened() }
            }

            override fun onAdClosed() {
                adSlotListeners.forEach { it.onAdClosed() }
            }

            override fun onAdClicked() {
                adSlotListeners.forEach { it.onAdClicked() }
            }
        })
        addView(adView)
    }

    override fun loadAd() {
        // Targetings go into the shared request builder right before build, so their values are
        // read at each load.
        appendCustomTargetings()
        adView.loadAd(adRequest.build())
    }

    override fun reloadAd() {
        // A reload builds a fresh request from the same builder, targetings included.
        loadAd()
    }
}
