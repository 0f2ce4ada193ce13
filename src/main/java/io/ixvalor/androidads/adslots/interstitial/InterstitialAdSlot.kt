/*
 * Loads a full-screen Ad Manager interstitial and shows it at most once per load cycle. loadAd
 * appends custom targeting and starts the SDK load. On success it stores the ad, attaches a
 * full-screen callback, tells listeners onAdLoaded, and shows the ad at once when showInterstitial
 * is true. The showed flag and the stored ad are shared state: showAd sets the flag, displaying
 * the ad clears the reference, and reloadAd resets the flag before loading again.
 */
package io.ixvalor.androidads.adslots.interstitial

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

import io.ixvalor.androidads.adslots.BaseAdSlot
import io.ixvalor.androidads.adslots.customtargeting.CustomTargeting

import timber.log.Timber

class InterstitialAdSlot(
    context: Context,
    adSlotConfig: InterstitialConfig,
    private val showInterstitial: Boolean
) :
    BaseAdSlot(
        context,
        adSlotConfig
    ) {
    /**
     * Holds the ad between a successful load and its display; it is null before loading, after a
     * load failure, and once the ad has been shown.
     */
    internal var adManagerInterstitialAd: AdManagerInterstitialAd? = null
    private var showed = false
    override fun loadAd() {
        appendCustomTargetings()
        AdManagerInterstitialAd.load(
            context,
            adSlotConfig.adUnit,
            adRequest.build(),
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Timber.e(adError.message)
                    adSlotListeners.forEach {
                        it.onAdFailedToLoad(adError.toString())
                    }
                    adManagerInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                    Timber.i("InterstitialAd was loaded.")
                    adManagerInterstitialAd = interstitialAd

                    // The callback is attached before listeners are told and before the immediate
                    // showAd below, so display events from that show are already reported.
                    adManagerInterstitialAd?.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Timber.d("Ad was dismissed.")
                                adSlotListeners.forEach { it.onAdClosed() }
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                // Called when ad fails to show.
                                Timber.d("Ad failed to show.")
                                // Show failures are reported through the same onAdFailedToLoad
                                // listener callback as load failures.
                                adSlotListeners.forEach {
                                    it.onAdFailedToLoad(
                                        adError.toString()
                                    )
                                }
                            }

                            override fun onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Timber.d("Ad showed fullscreen content.")
                                // Dropping the reference means a later showAd finds no ad until
                                // reloadAd loads a new one.
                                adManagerInterstitialAd = null
                                adSlotListeners.forEach { it.onAdOpened() }
                            }
                        }
                    adSlotListeners.forEach { it.onAdLoaded() }
                    if (showInterstitial) {
                        showAd()
                    }
                }
            }
        )
    }

    override fun reloadAd() {
        showed = false
        loadAd()
    }

    override val adSlotSpecificTargetings: List<CustomTargeting> = listOf()

    /**
     * The showed flag is set before readiness is checked, so a call while the ad is still loading
     * uses up the single show until reloadAd resets the flag. The context must be an Activity, or
     * the cast throws.
     */
    fun showAd() {
        if (!showed) {
            showed = true
            if (adManagerInterstitialAd != null) {
                adManagerInterstitialAd?.show(context as Activity)
            }
            else {
                Timber.d("The interstitial ad wasn't ready yet.")
            }
        }
    }
}
