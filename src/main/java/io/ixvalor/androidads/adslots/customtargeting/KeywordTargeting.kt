package io.ixvalor.androidads.adslots.customtargeting

import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * "keywords" carries the slot config's keywords; with none it adds nothing.
 */
class KeywordTargeting(private val keywords: List<String>) : CustomTargeting() {
    override fun addCustomTargeting(builder: AdManagerAdRequest.Builder) {
        if (keywords.isNotEmpty()) {
            builder.addCustomTargeting("keywords", keywords)
        }
    }
}
