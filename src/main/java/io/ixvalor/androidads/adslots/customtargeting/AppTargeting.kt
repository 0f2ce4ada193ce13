/*
 * Fills one ad-request key from the package name that AdSlotManager.setup takes from the context.
 */
package io.ixvalor.androidads.adslots.customtargeting

import com.google.android.gms.ads.admanager.AdManagerAdRequest

import io.ixvalor.androidads.adslots.AdSlotManager

/**
 * "app" is the app's package name.
 */
class AppTargeting : CustomTargeting() {
    override fun addCustomTargeting(builder: AdManagerAdRequest.Builder) {
        // Null before setup, so requests built earlier carry no app key.
        AdSlotManager.packageName?.let { builder.addCustomTargeting("app", it) }
    }
}
