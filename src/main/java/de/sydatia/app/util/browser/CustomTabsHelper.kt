package de.sydatia.app.util.browser

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

object CustomTabsHelper {
    /**
     * Opens the URL in a Custom Tab of the user's browser.
     */
    fun openCustomTab(activity: Activity, url: String) {
        CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url))
    }
}
