/*
 * Receives messages that page JavaScript posts under the eventObserver name; "useractioncomplete"
 * runs the supplied callback, and any other value is only logged.
 */
package de.sydatia.app.util.consent

import android.webkit.JavascriptInterface
import de.sydatia.app.util.log

class ConsentJavascriptInterface(private val onConsentChanged: () -> Unit) {
    @JavascriptInterface
    fun postMessage(value: String?) {
        log("ConsentJavascriptInterface postMessage: $value")
        if (value == "useractioncomplete") {
            onConsentChanged()
        }
    }
    companion object {
        const val JS_WEBSITE_INTERFACE = "eventObserver"
    }
}
