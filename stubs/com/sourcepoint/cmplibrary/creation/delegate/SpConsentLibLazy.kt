// Stand-in for Sourcepoint's consent SDK (cmplibrary), which no registry here serves.
package com.sourcepoint.cmplibrary.creation.delegate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.exposed.SPConsents

/**
 * Builds the SpConsentLib on first access; use as `val lib: SpConsentLib by spConsentLibLazy { .. }`.
 */
fun spConsentLibLazy(block: SpConsentLibBuilder.() -> Unit): Lazy<SpConsentLib> =
    lazy { SpConsentLibBuilder().apply(block).build() }

class SpConsentLibBuilder {
    private var activity: Activity? = null
    private var spClient: SpClient? = null

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun setSpClient(spClient: SpClient) {
        this.spClient = spClient
    }

    /**
     * The stand-in reaches no consent service, so the config is taken and not used.
     */
    fun config(block: SpConfigBuilder.() -> Unit) {
        SpConfigBuilder().apply(block)
    }

    internal fun build(): SpConsentLib = LocalSpConsentLib(
        checkNotNull(activity) { "setActivity was not called" },
        checkNotNull(spClient) { "setSpClient was not called" }
    )
}

class SpConfigBuilder {
    var accountId: Int = 0
    var propertyId: Int = 0
    var propertyName: String = ""
    var messLanguage: MessageLanguage? = null

    /**
     * Names a campaign with its targeting parameters; unused like the rest of the config.
     */
    operator fun Pair<CampaignType, List<Pair<String, String>>>.unaryPlus() {}
}

/**
 * Answers as the service does when it has no message to show: the consent flow finishes.
 */
private class LocalSpConsentLib(
    private val activity: Activity,
    private val spClient: SpClient
) : SpConsentLib {

    // Own handler, so dispose removes only the answers this library posted.
    private val handler = Handler(Looper.getMainLooper())

    override fun loadMessage(authId: String) {
        handler.post {
            val consents = SPConsents()
            spClient.onConsentReady(consents)
            spClient.onSpFinished(consents)
        }
    }

    override fun dispose() {
        handler.removeCallbacksAndMessages(null)
    }

    override fun showView(view: View) {
        content()?.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun removeView(view: View) {
        content()?.removeView(view)
    }

    private fun content(): ViewGroup? = activity.findViewById(android.R.id.content)
}
