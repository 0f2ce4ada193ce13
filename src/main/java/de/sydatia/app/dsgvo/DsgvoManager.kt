/*
 * Stores the user's tracking consent in the default shared preferences and handles the special
 * opt-in, opt-out and status-query URLs that the web page navigates to. Setting the consent also
 * switches Crashlytics collection on or off. A status query is answered by running a script in the
 * WebView that passes the stored value back to the page.
 */
package de.sydatia.app.dsgvo

import android.content.Context
import android.content.SharedPreferences
import android.webkit.WebView

import androidx.preference.PreferenceManager

import com.google.firebase.crashlytics.FirebaseCrashlytics

class DsgvoManager(context: Context) {

    private var sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    private companion object {
        @Deprecated("To be removed")
        const val KEY_TRACKING_ALLOWED = "dsgvo-tracking-allowed"

        // Opt-in/Opt-out url interception
        @Deprecated("To be removed")
        const val OPT_IN_URL = "familyportalwrapperapp://privacy/optin"
        @Deprecated("To be removed")
        const val OPT_OUT_URL = "familyportalwrapperapp://privacy/optout"
        @Deprecated("To be removed")
        const val OPT_IN_OUT_GETTER = "getoptinstatus"
    }

    var trackingAllowed: Boolean
        get() = sharedPreferences.getBoolean(KEY_TRACKING_ALLOWED, true)
        set(value) {
            sharedPreferences.edit().putBoolean(KEY_TRACKING_ALLOWED, value).apply()
            // Also (dis-)allow tracking for Firebase
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(value)
        }

    /**
     * A URL that contains the getter word anywhere counts, so a page URL with that word in its
     * query also matches.
     */
    fun isOptInOutUrl(urlString: String?): Boolean =
            urlString != null && (urlString == OPT_OUT_URL || urlString == OPT_IN_URL || urlString.contains(OPT_IN_OUT_GETTER))

    fun handleOptInOutUrl(urlString: String, webView: WebView) {
        if (urlString.contains(OPT_IN_OUT_GETTER)) {
            injectOptInStatus(webView)
        } else {
            // Any other matching URL is an exact opt-in or opt-out URL, and only the opt-in URL
            // stores true.
            trackingAllowed = urlString == OPT_IN_URL
        }
    }

    private fun injectOptInStatus(webView: WebView) {
        if (trackingAllowed)
            webView.evaluateJavascript(getJavascriptString("true"), null)
        else
            webView.evaluateJavascript(getJavascriptString("false"), null)
    }

    private fun getJavascriptString(optInValue: String): String {
        return "g_tracking.setOptInStatus($optInValue);"
    }

}
