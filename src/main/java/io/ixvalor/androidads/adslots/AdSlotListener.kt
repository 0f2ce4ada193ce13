/*
 * Per-slot callbacks for load results, empty fills, clicks, and opening or closing.
 */
package io.ixvalor.androidads.adslots

interface AdSlotListener {

    fun onAdFailedToLoad(error: String)

    fun onAdLoaded()

    fun onAdOpened()

    fun onAdClosed()

    fun onAdEmpty()

    fun onAdClicked()

}
