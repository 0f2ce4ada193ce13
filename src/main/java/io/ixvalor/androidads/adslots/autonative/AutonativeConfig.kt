package io.ixvalor.androidads.adslots.autonative

import io.ixvalor.androidads.adslots.AdSlotConfig
import io.ixvalor.androidads.adslots.DeviceType

/**
 * An AdSlotConfig for autonative slots: isAutonative is set, which removes the AUTONATIVE sizes.
 */
class AutonativeConfig(
    position: Int,
    isIndexPage: Boolean,
    waitForHeaderBidder: Boolean = false,
    deviceType: DeviceType = DeviceType.PHONE
) : AdSlotConfig(position, isIndexPage, waitForHeaderBidder, deviceType) {

    init {
        isAutonative = true
    }
}
