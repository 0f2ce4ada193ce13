/*
 * Holds the settings for one ad request: position, keywords, targetings, content URL, ad unit and
 * a list of candidate ad sizes. During construction the size list is filtered first by device
 * type. If the instance is not an AutonativeConfig, sizes tagged NOT_AUTONATIVE are then dropped.
 * A subclass that sets isAutonative to true also drops every size tagged AUTONATIVE.
 * getAdManagerAdSizes turns whatever is left into AdSize objects, so every exclusion must happen
 * before that call. The content URL is copied from AdSlotManager when the config is created.
 */
package io.ixvalor.androidads.adslots

import com.google.android.gms.ads.AdSize

import io.ixvalor.androidads.adslots.autonative.AutonativeConfig
import io.ixvalor.androidads.util.AdaUtil

import timber.log.Timber

open class AdSlotConfig internal constructor(
    var position: Int,
    val isIndexPage: Boolean,
    var waitForHeaderBidder: Boolean = false,
    val deviceType: DeviceType = DeviceType.PHONE
) {

    val keywords: MutableList<String> = ArrayList()
    var targetings: Map<String, String> = emptyMap()
    var load : Boolean = true
    /**
     * Get the page URL to which this ad-slot is attached to.
     * This value is taken from the AdSlotManager when the config is created.
     *
     * @return a string containing the content-url (page-url on which the ad-slot is displayed)
     */
    var contentUrl: String = AdSlotManager.contentUrl
        /**
         * Only this class can replace the value, and the init block does so only to clear URLs
         * over 512 characters.
         */
        private set
    var isAutonative : Boolean = false
        /**
         * Setting true removes all AUTONATIVE-tagged sizes from adSizeConfigs. Setting false later
         * does not bring them back.
         */
        protected set (value){
            field = value
            if(value){
                excludeAdSizes(arrayOf(AdSizeGroup.AUTONATIVE))
            }
        }

    /**
     * Starts as the library-wide ad unit. A value rejected by AdaUtil.isValidAdUnit is only
     * logged, and the previous value stays.
     */
    var adUnit: String = AdaUtil.AD_UNIT_ID
        set(value) {
            if (AdaUtil.isValidAdUnit(value)) {
                field = value
            } else {
                Timber.i("not a valid AdUnit supplied")
            }
        }
    /**
     * Each entry's excludeGroups lists the tags by which excludeAdSizes can remove it. For
     * example, 200x200 carries only NOT_AUTONATIVE, so a plain config loses it in init while an
     * AutonativeConfig keeps it; 1x1 carries only AUTONATIVE, so the reverse applies.
     */
    val adSizeConfigs = arrayListOf(
        AdSizeConfig(200, 200, arrayOf(DeviceType.PHONE, DeviceType.TABLET), arrayOf(AdSizeGroup.NOT_AUTONATIVE)),
        AdSizeConfig(1, 1, arrayOf(DeviceType.PHONE, DeviceType.TABLET), arrayOf(AdSizeGroup.AUTONATIVE)),
        AdSizeConfig(300, 50, arrayOf(DeviceType.PHONE), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.ADDITIONAL, AdSizeGroup.MOBILE)),
        AdSizeConfig(300, 75, arrayOf(DeviceType.PHONE), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.ADDITIONAL, AdSizeGroup.MOBILE)),
        AdSizeConfig(300, 100, arrayOf(DeviceType.PHONE), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.THREE_TO_ONE, AdSizeGroup.MOBILE)),
        AdSizeConfig(300, 150, arrayOf(DeviceType.PHONE), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.TWO_TO_ONE, AdSizeGroup.MOBILE)),
        AdSizeConfig(300, 250, arrayOf(DeviceType.PHONE, DeviceType.TABLET), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.RECTANGLE, AdSizeGroup.MOBILE)),
        AdSizeConfig(300, 600, arrayOf(DeviceType.PHONE, DeviceType.TABLET), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.MOBILE_HALFPAGEAD)),
        AdSizeConfig(320, 50, arrayOf(DeviceType.PHONE), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.ADDITIONAL, AdSizeGroup.MOBILE)),
        AdSizeConfig(320, 75, arrayOf(DeviceType.PHONE), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.ADDITIONAL, AdSizeGroup.MOBILE)),
        AdSizeConfig(320, 100, arrayOf(DeviceType.PHONE), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.THREE_TO_ONE, AdSizeGroup.MOBILE)),
        AdSizeConfig(320, 150, arrayOf(DeviceType.PHONE), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.TWO_TO_ONE, AdSizeGroup.MOBILE)),
        AdSizeConfig(320, 160, arrayOf(DeviceType.PHONE), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.TWO_TO_ONE, AdSizeGroup.MOBILE)),
        AdSizeConfig(320, 250, arrayOf(DeviceType.PHONE), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.RECTANGLE, AdSizeGroup.MOBILE)),
        AdSizeConfig(320, 320, arrayOf(DeviceType.PHONE), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.RECTANGLE, AdSizeGroup.MOBILE)),
        AdSizeConfig(728, 90, arrayOf(DeviceType.TABLET), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.LEADERBOARD, AdSizeGroup.TABLET)),
        AdSizeConfig(768, 90, arrayOf(DeviceType.TABLET), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.LEADERBOARD, AdSizeGroup.TABLET)),
        AdSizeConfig(800, 250, arrayOf(DeviceType.TABLET), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.DESKTOP_BILLBOARD, AdSizeGroup.TABLET)),

        AdSizeConfig(400, 301, arrayOf(DeviceType.PHONE, DeviceType.TABLET), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.OUTSTREAM)),
        AdSizeConfig(300, 300, arrayOf(DeviceType.PHONE, DeviceType.TABLET), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.ONE_TO_ONE, AdSizeGroup.MOBILE)),
        AdSizeConfig(320, 416, arrayOf(DeviceType.PHONE, DeviceType.TABLET), arrayOf(AdSizeGroup.AUTONATIVE, AdSizeGroup.MOBILE_PREMIUM_RECTANGLE, AdSizeGroup.RECTANGLE, AdSizeGroup.MOBILE)),
    )

    /**
     * This block must stay below adSizeConfigs, because property initializers and init blocks run
     * in declaration order. For example, a PHONE config keeps 300x50 but loses 728x90 here,
     * because 728x90 lists only TABLET.
     */
    init {
        if (this.contentUrl.length > 512) {
            this.contentUrl = ""
            Timber.w("content url longer than 512 chars - changed to empty string")
        }
        excludeAdSizesByDeviceType()

        if (this !is AutonativeConfig) {
            excludeAdSizes(arrayOf(AdSizeGroup.NOT_AUTONATIVE))
        }
    }

    /**
     * Appends the keywords in the order given and keeps duplicates.
     */
    fun addKeywords(vararg kws: String) {
        keywords.addAll(kws)
    }

    /**
     * Sizes come out in table order after all removals. If everything was excluded, the result is
     * an empty array.
     */
    fun getAdManagerAdSizes(): Array<AdSize> {
        val list = arrayListOf<AdSize>()
        for(config in adSizeConfigs){
            list.add(AdSize(config.width, config.height))
        }
        return list.toTypedArray()
    }

    /**
     * An entry is removed if any of its groups matches any of the given groups. The break prevents
     * a second iter.remove() on the same element, which would throw. Entries with null
     * excludeGroups are never removed here.
     */
    public fun excludeAdSizes(adSizeGroups: Array<AdSizeGroup>) {
        val iter = adSizeConfigs.iterator()
        while (iter.hasNext()) {
            val adSize = iter.next()
            for (group in adSizeGroups) {
                if (adSize.excludeGroups?.contains(group) == true) {
                    iter.remove()
                    break
                }
            }
        }
    }

    /**
     * Drops every entry whose deviceTypes does not include this config's deviceType.
     */
    private fun excludeAdSizesByDeviceType(){
        val iter = adSizeConfigs.iterator()
        while (iter.hasNext()) {
            val adSize = iter.next()
            if (adSize.deviceTypes.contains(deviceType) != true) {
                    iter.remove()
            }
        }
    }

    /**
     * Replaces the whole targeting map instead of merging into it.
     */
    fun setCustomTargetings(map: Map<String, String>){
        targetings = map
    }
}
