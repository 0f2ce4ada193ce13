/*
 * Builds the Google Ad Manager request for one ad slot inside a centered, wrap-content
 * LinearLayout, and leaves loading and reloading to subclasses. Construction numbers the slot from
 * a shared counter and copies a non-empty content URL from the config into the request builder.
 * Subclasses should call appendCustomTargetings before sending the request, because only then are
 * the slot-specific, shared and config key-value targetings written into the builder. Listeners
 * are held in a synchronized list so they can be added and removed from different threads.
 */
package io.ixvalor.androidads.adslots

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout

import com.google.android.gms.ads.admanager.AdManagerAdRequest

import io.ixvalor.androidads.adslots.customtargeting.AppTargeting
import io.ixvalor.androidads.adslots.customtargeting.ContentUrlTargeting
import io.ixvalor.androidads.adslots.customtargeting.CustomTargeting
import io.ixvalor.androidads.adslots.customtargeting.IndexTargeting
import io.ixvalor.androidads.adslots.customtargeting.KeywordTargeting
import io.ixvalor.androidads.adslots.customtargeting.NPATargeting
import io.ixvalor.androidads.adslots.customtargeting.PPIdTargeting
import io.ixvalor.androidads.adslots.customtargeting.VersionTargeting

import java.util.Collections

abstract class BaseAdSlot(context: Context, adSlotConfig: AdSlotConfig) : LinearLayout(context) {
    internal abstract fun loadAd()
    abstract fun reloadAd()
    abstract val adSlotSpecificTargetings: List<CustomTargeting>

    companion object {
        // Counts every slot constructed in the process and is never decremented here.
        var NUMBER_OF_SLOTS = 0
    }

    var adSlotConfig: AdSlotConfig = adSlotConfig

    /**
     * Runs before the init block increments the counter, so the first slot gets 1 and the third
     * gets 3.
     */
    val slotId: Int = NUMBER_OF_SLOTS + 1

    val adRequest: AdManagerAdRequest.Builder = AdManagerAdRequest.Builder()

    init {
        NUMBER_OF_SLOTS++

        if (this.adSlotConfig.contentUrl != "")
            adRequest.setContentUrl(this.adSlotConfig.contentUrl)

        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.CENTER }
    }

    fun appendCustomTargetings() {
        val sharedSlotCustomTargetings: List<CustomTargeting> = listOf(
                NPATargeting(),
                VersionTargeting(),
                IndexTargeting(this.adSlotConfig.isIndexPage),
                AppTargeting(),
                ContentUrlTargeting(),
                KeywordTargeting(this.adSlotConfig.keywords),
                PPIdTargeting()
        )

        // union gives an ordered set, slot-specific entries first, so an entry equal to a shared
        // one is applied only once.
        val overallSlotCustomTargetings = adSlotSpecificTargetings union sharedSlotCustomTargetings

        overallSlotCustomTargetings.forEach {
            it.addCustomTargeting(adRequest)
        }

        // Raw key-value pairs from the config are added after all the class-based targetings.
        for ((key, value) in adSlotConfig.targetings) {
            adRequest.addCustomTargeting(key, value)
        }
    }

    var adSlotListeners : MutableList<AdSlotListener> = Collections.synchronizedList(mutableListOf())
        /**
         * A private setter keeps the list instance fixed, while add and remove still change its
         * contents.
         */
        private set

    fun addListener(adSlotListener : AdSlotListener) {
        adSlotListeners.add(adSlotListener)
    }

    fun removeListener(adSlotListener: AdSlotListener) {
        adSlotListeners.remove(adSlotListener)
    }
}
