/*
 * One candidate ad size, the device types it applies to, and the groups that can exclude it.
 */
package io.ixvalor.androidads.adslots

data class AdSizeConfig internal constructor(
    val width: Int,
    val height: Int,
    val deviceTypes: Array<DeviceType>,
    val excludeGroups: Array<AdSizeGroup>?
)
