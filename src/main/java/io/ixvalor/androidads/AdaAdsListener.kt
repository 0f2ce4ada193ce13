/*
 * Callbacks the library sends when initialisation finishes and when consent arrives.
 */
package io.ixvalor.androidads

import io.ixvalor.androidads.consent.Purpose

interface AdaAdsListener {

    fun onInitialised()

    fun onConsentReceived(purposeMap: Map<Purpose, Boolean>)

}
