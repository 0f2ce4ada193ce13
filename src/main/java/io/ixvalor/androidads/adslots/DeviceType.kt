/*
 * Device classes for AdSlotConfig; AutonativeConfig defaults to PHONE.
 */
package io.ixvalor.androidads.adslots

enum class DeviceType {

    PHONE,
    TABLET,

}
