package io.ixvalor.androidads.adslots.customtargeting

import com.google.android.gms.ads.admanager.AdManagerAdRequest

import io.ixvalor.androidads.adslots.AdSlotManager

/**
 * "npa" is "1" when non-personalized ads are asked for or the user is a child, else "0".
 */
class NPATargeting : CustomTargeting() {
    override fun addCustomTargeting(builder: AdManagerAdRequest.Builder) {
        val npa = AdSlotManager.nonPersonalizedAds || AdSlotManager.getIsChildStatus()
        builder.addCustomTargeting("npa", if (npa) "1" else "0")
    }
}
