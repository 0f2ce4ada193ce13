package io.ixvalor.androidads

import io.ixvalor.androidads.adslots.AdSlotManager
import io.ixvalor.androidads.adslots.AdaAdsInterface

/**
 * AdaAds is the base-class of all libraries functionality. By using the neccessary setup, groups following functionality is:
 * - AdManager
 * - Consent
 * - AdUnits
 * - IDs
 * - AdSlots
 * - HEM
 * - NetID
 * - ContentUrl
 * - COPPA
 *
 *
 * Autonative functionality is bundled inside the AdSlots functionality,
 * but can be confiugred by using the [AutonativeConfig]-class.
 * @see AutonativeConfig
 * Consent functionality can be configured using [AdaAdsInterface.enableConsentManager() and
 * setNonPersonalizedAdsStatus()].
 */
class AdaAds {

    companion object {

        @JvmStatic
        val adsInterface: AdaAdsInterface = AdSlotManager

    }

}
