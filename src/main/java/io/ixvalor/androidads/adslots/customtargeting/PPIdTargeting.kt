package io.ixvalor.androidads.adslots.customtargeting

import com.google.android.gms.ads.admanager.AdManagerAdRequest

import io.ixvalor.androidads.util.AndroidIdRetriever

/**
 * The hashed advertising id is the publisher provided id, once it is known.
 */
class PPIdTargeting : CustomTargeting() {
    override fun addCustomTargeting(builder: AdManagerAdRequest.Builder) {
        if (AndroidIdRetriever.androidIdHashed != "") {
            builder.setPublisherProvidedId(AndroidIdRetriever.androidIdHashed)
        }
    }
}
