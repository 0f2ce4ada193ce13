// Stand-in for Sourcepoint's consent SDK (cmplibrary), which no registry here serves.
package com.sourcepoint.cmplibrary

import android.view.View
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import org.json.JSONObject

/**
 * Callbacks through which SpConsentLib answers the app. This stand-in calls only onConsentReady
 * and onSpFinished.
 */
interface SpClient {
    @Deprecated("onMessageReady callback will be removed in favor of onUIReady. Currently this callback is disabled.")
    fun onMessageReady(message: JSONObject)
    fun onAction(view: View, consentAction: ConsentAction): ConsentAction
    fun onNoIntentActivitiesFound(url: String)
    fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController)
    fun onError(error: Throwable)
    fun onSpFinished(sPConsents: SPConsents)
    fun onConsentReady(consent: SPConsents)
    fun onUIFinished(view: View)
    fun onUIReady(view: View)
}
