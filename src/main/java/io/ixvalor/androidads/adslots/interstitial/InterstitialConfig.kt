/*
 * Builds an AdSlotConfig for interstitials with a fixed first argument of 1, defaulting to no
 * header-bidder wait and phone devices.
 */
package io.ixvalor.androidads.adslots.interstitial

import io.ixvalor.androidads.adslots.AdSlotConfig
import io.ixvalor.androidads.adslots.DeviceType

class InterstitialConfig(isIndexPage: Boolean, waitForHeaderBidder: Boolean = false, deviceType: DeviceType = DeviceType.PHONE) :
    AdSlotConfig(1, isIndexPage, waitForHeaderBidder, deviceType)
