/*
 * Holds fixed web addresses: a development site, a tagged home page and a list of main domain
 * origins.
 */
package de.sydatia.app.constants

class WebViewConstants {
    companion object {
        const val DEVELOPMENT_ENVIRONMENT_URL_STRING = "https://www.devstage.parentsite.example"
        /**
         * The utm query tags mark visits as coming from the Android app's home entry.
         */
        const val HOME_PAGE_URL_STRING =
            "https://www.parentsite.example?utm_source=parentsiteapp_android&utm_medium=home&utm_campaign=parentsiteapp"
        /**
         * Each host appears once with http and once with https, as origins without a path.
         */
        val MAIN_DOMAINS = arrayOf(
            "https://m.parentsite.example",
            "http://m.parentsite.example",
            "http://www.parentsite.example",
            "https://www.parentsite.example",
            "http://m.devstage.example",
            "https://m.devstage.example"
        )
    }
}
