package io.ixvalor.androidads.adslots.customtargeting

import com.google.android.gms.ads.admanager.AdManagerAdRequest

import io.ixvalor.androidads.adslots.AdSlotManager

/**
 * "contenturl" is the content URL last set on AdSlotManager; an empty one is left out.
 */
class ContentUrlTargeting : CustomTargeting() {
    override fun addCustomTargeting(builder: AdManagerAdRequest.Builder) {
        if (AdSlotManager.contentUrl != "") {
            builder.addCustomTargeting("contenturl", AdSlotManager.contentUrl)
        }
    }
}
