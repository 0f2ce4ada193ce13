/*
 * Callback that receives an auto-native teaser id together with its click URL server.
 */
package io.ixvalor.androidads.adslots.autonative

interface AutoNativeTeaserListener {
    fun onAutoNativeTeaserIdFound(teaserId: Int, clickUrlServer: String)
}
