package io.ixvalor.androidads.adslots

import android.content.Context
import android.view.View

import io.ixvalor.androidads.AdaAdsListener
import io.ixvalor.androidads.adslots.autonative.AutonativeAdSlot
import io.ixvalor.androidads.adslots.autonative.AutonativeConfig
import io.ixvalor.androidads.adslots.banner.BannerAdSlot
import io.ixvalor.androidads.adslots.interstitial.InterstitialAdSlot
import io.ixvalor.androidads.adslots.interstitial.InterstitialConfig
import io.ixvalor.androidads.exceptions.NotInitialisedException

/**
 * Implemented by AdSlotManager and reached through AdaAds.adsInterface. AdSlotConfig copies the
 * content URL when it is constructed, so setContentUrl affects only configs created afterwards.
 */
interface AdaAdsInterface {
    /**
     * Adds an [AdaAdsListener] to this instance which will receive callbacks from AdaAds.
     * @see AdaAdsListener
     *
     * @param listener a constructed instance implementing the [AdaAdsListener] interface
     */
    fun addListener(listener: AdaAdsListener)
    /**
     * Enable and configure the AdSlotManager including AmazonPserPrebid and / or Criteo, OttoOrbidder.
     *
     * @param config an Object of [AdSlotManagerConfig] with the key-values to setup the AdSlotManager
     */
    fun setup(config: AdSlotManagerConfig)
    /**
     * Should be called from the impressed activity's context to inform the library of a new page-impression.
     *
     * @param adUnit ad-unit for analytics
     * @param activityContext the context, which is launched
     */
    fun setNewPageImpression(adUnit: String, activityContext: Context)
    /**
     * Enables the consent manager to manage the consent flow of the user for the app.
     */
    fun enableConsentManager()
    /**
     * Disables the consent manager.
     */
    fun disableConsentManager()
    /**
     * Sets the "isChild" flag to handle COPPA preferences.
     * @param isChild
     */
    fun setIsChild(isChild: Boolean)
    /**
     * Enables or disables sharing personalized information with the library to load non-personalized ads only.
     *
     * @param presentNonPersonalizedAds
     * @param isChild
     */
    fun setNonPersonalizedAdsStatus(presentNonPersonalizedAds: Boolean, isChild: Boolean)

    /**
     * Sets the Hashed-Email
     *
     * @param hashedEmail
     */
    fun setHEM(hashedEmail: String)

    /**
     * Removes HEM.
     */
    fun deleteHEM(hashedEmail: String)

    /**
     * Set the content-url
     */
    fun setContentUrl(contentUrl: String)
    /**
     * Sets network-id for new request based setup.
     *
     * @param domain
     * @param interaction
     * @param appId
     * @param netId
     * @param url
     */
    fun setNetId(domain: String, interaction: String, appId: String, netId: String, url: String)

    fun createInterstitialAdSlot(
        context: Context,
        config: InterstitialConfig,
        showInterstitial: Boolean
    ): InterstitialAdSlot

    @Throws(NotInitialisedException::class)
    fun createBannerAdSlot(context: Context, config: AdSlotConfig): BannerAdSlot

    @Throws(NotInitialisedException::class)
    fun createAutonativeAdSlot(context: Context, config: AutonativeConfig, view: View): AutonativeAdSlot

    fun loadAdSlot(adSlot: BaseAdSlot)

    fun reloadAdSlot(adSlot: BaseAdSlot)

    fun reloadAds()

    fun reloadHeaderBidder()
}
