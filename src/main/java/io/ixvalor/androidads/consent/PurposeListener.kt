package io.ixvalor.androidads.consent

/**
 * Registered with ConsentManager.addPurposeListener. onPurposeReceived tells whether every
 * required purpose, and the required vendor if there is one, is allowed.
 */
interface PurposeListener {

    val requiredVendor: Int?

    val requiredPurposes: List<Purpose>

    fun onPurposeReceived(allowed: Boolean)

    fun onConsentStringReceived(consentString: String)

}
