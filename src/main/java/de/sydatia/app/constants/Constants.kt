/*
 * Holds app-wide constants: an ad unit id, a preferences key, the home URLs and the main-domain
 * list.
 */
package de.sydatia.app.constants

class Constants {

    companion object {

        // ADS STUFF
        const val AD_UNIT_ID = "YOUR_AD_UNIT_ID"

        // ADDITIONALS
        const val LAST_INTERSTITIAL_TIMESTAMP_SHARED_PREFERENCES_KEY = "LAST_INTERSTITIAL_TIMESTAMP"

        // URLS
        const val HOME_URL_STRING_DEVELOPMENT = "https://www.family-portal-dev.example"
        const val HOME_URL_STRING = "https://www.family-portal.example?utm_source=familyapp_android&utm_medium=home&utm_campaign=familyapp"
        /**
         * SydatiaWebViewClient compares only scheme and host against these entries, ignoring case,
         * so each host needs both its http and https entry.
         */
        val MAIN_DOMAINS = arrayOf("https://m.family-portal.example", "http://m.family-portal.example", "http://www.family-portal.example", "https://www.family-portal.example",
                "http://m.internal.example", "https://m.internal.example")
    }
}
