package io.ixvalor.androidads.adslots.customtargeting

import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * "index" tells whether the slot sits on an index page.
 */
class IndexTargeting(private val isIndexPage: Boolean) : CustomTargeting() {
    override fun addCustomTargeting(builder: AdManagerAdRequest.Builder) {
        builder.addCustomTargeting("index", isIndexPage.toString())
    }
}
