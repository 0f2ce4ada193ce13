package io.ixvalor.androidads.adslots.autonative

import android.content.Context
import android.view.View
import android.view.ViewGroup

import io.ixvalor.androidads.adslots.banner.BannerAdSlot

/**
 * A banner slot with an autonative config, placed into the given view when that view is a
 * ViewGroup.
 */
class AutonativeAdSlot(context: Context, adSlotConfig: AutonativeConfig, view: View) :
    BannerAdSlot(context, adSlotConfig) {

    init {
        (view as? ViewGroup)?.addView(this)
    }
}
