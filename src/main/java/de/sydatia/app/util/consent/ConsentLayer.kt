/*
 * Wraps the Sourcepoint consent library for one activity. resume loads the GDPR message for the
 * stored auth id, and the library's SpClient callbacks show or remove the message view and report
 * the outcome once. handlePageFinished wires TCF events in a WebView to
 * ConsentJavascriptInterface.
 */
package de.sydatia.app.util.consent

import android.app.Activity
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.sourcepoint.cmplibrary.NativeMessageController
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.creation.delegate.spConsentLibLazy
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import de.sydatia.app.util.log
import org.json.JSONObject

class ConsentLayer private constructor(
    private val delegate: Activity,
    private val propertyId: Int,
    consentLayerStorage: ConsentLayerLogicStorage
) : ConsentLayerStorage by consentLayerStorage, SpClient {

    fun interface ConsentCallback {
        fun onResult(error: Throwable?)
    }
    /**
     * True until authId is first read, because reading it generates and stores the id.
     */
    val isFirstLaunch get() = storage.isFirstLaunch

    fun appendAuthIdToUrl(url: String): String {
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("_sp_pass_authid", authId).build().toString()
    }

    private var consentCallback: ConsentCallback? = null
    /**
     * Built on first access, so destroy before any resume still creates the library just to
     * dispose it.
     */
    private val spConsentLib: SpConsentLib by spConsentLibLazy {
        setActivity(delegate)
        setSpClient(this@ConsentLayer)
        config {
            accountId = 212
            propertyId = this@ConsentLayer.propertyId
            propertyName = delegate.packageName
            messLanguage = MessageLanguage.GERMAN
            +(CampaignType.GDPR to listOf(("location" to "DE")))
        }
    }
    private val storage: ConsentLayerLogicStorage = consentLayerStorage

    fun resume(callback: ConsentCallback) {
        // Results from onError or onSpFinished are posted to the UI thread; a second resume
        // replaces a callback that has not yet fired.
        consentCallback = ConsentCallback { delegate.runOnUiThread { callback.onResult(it) } }
        spConsentLib.loadMessage(authId)
    }

    fun handlePageFinished(view: WebView) {
        log("ConsentLayer handlePageFinished adding javascript listener to $view")
        // The injected script does nothing if the page defines no window.__tcfapi.
        view.evaluateJavascript(eventListenerScript) {
            log("ConsentLayer handlePageFinished javascript listener added, returned: $it")
        }
    }

    fun destroy() {
        // Cleared first so no result is reported after disposal.
        consentCallback = null
        spConsentLib.dispose()
    }

    @Deprecated("onMessageReady callback will be removed in favor of onUIReady. Currently this callback is disabled.")
    override fun onMessageReady(message: JSONObject) {
        log("ConsentLayer on Message Ready")
    }

    /**
     * Returns the action unchanged, so the user's choice is applied as made.
     */
    override fun onAction(view: View, consentAction: ConsentAction): ConsentAction {
        log("ConsentLayer on action $consentAction")
        return consentAction
    }

    override fun onNoIntentActivitiesFound(url: String) {
        log("ConsentLayer onNoIntentActivitiesFound")
    }

    override fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController) {
        log("ConsentLayer onNativeMessageReady")
    }

    override fun onError(error: Throwable) {
        log("ConsentLayer onError: $error")
        // Each outcome reaches the pending callback once and then drops it, so later errors or
        // finishes are only logged until the next resume.
        consentCallback?.onResult(error)
        consentCallback = null
    }

    override fun onSpFinished(sPConsents: SPConsents) {
        log("ConsentLayer onSpFinished")
        consentCallback?.onResult(null)
        consentCallback = null
    }

    override fun onConsentReady(consent: SPConsents) {
        log("ConsentLayer on consent ready")
    }

    override fun onUIFinished(view: View) {
        log("ConsentLayer local client removing view")
        spConsentLib.removeView(view)
    }

    /**
     * Shows the view the library prepared; onUIFinished removes it again.
     */
    override fun onUIReady(view: View) {
        log("ConsentLayer local client adding view")
        spConsentLib.showView(view)
    }

    companion object {
        // Forwards TCF event status changes to the ConsentJavascriptInterface
        private val eventListenerScript = """
     if (typeof window.__tcfapi !== "undefined") {
        window.__tcfapi("addEventListener", 2, (tcData, success) => {
            if (!success) {
			    return;
		    }
		    ${ConsentJavascriptInterface.JS_WEBSITE_INTERFACE}.postMessage(tcData.eventStatus);
	    });
    }
    """

        /**
         * The constructor is private, so this factory is the only way to build a layer; it pairs
         * it with a preferences store for the activity.
         */
        fun init(activity: Activity, propertyId: Int): ConsentLayer {
            val consentLayerStorage = ConsentLayerLogicStorage(activity)
            return ConsentLayer(activity, propertyId, consentLayerStorage)
        }
    }
}
