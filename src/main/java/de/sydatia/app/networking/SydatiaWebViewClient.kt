/*
 * Decides for each navigation in the WebView whether it stays in the view, is consumed as a
 * consent URL, or is handed to the listener as an external link. It also reports page start and
 * finish to the listener. Consent URLs go to the DsgvoManager obtained from the ServiceLocator,
 * and the main-domain check compares scheme and host against Constants.MAIN_DOMAINS. In builds
 * whose type does not contain "release", it asks for HTTP auth credentials in a dialog.
 */
package de.sydatia.app.networking

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import de.sydatia.app.BuildConfig
import de.sydatia.app.R
import de.sydatia.app.constants.Constants
import de.sydatia.app.dsgvo.DsgvoManager
import de.sydatia.app.util.ServiceLocator

class SydatiaWebViewClient(context: Context, private val listener: SydatiaWebViewClientListener? = null) : WebViewClient() {
    private val dsgvoManager: DsgvoManager = ServiceLocator.provideDsgvoManager()

    override fun shouldOverrideUrlLoading(
            webView: WebView?,
            request: WebResourceRequest?
    ): Boolean {

        // The listener hears every request, including null ones and those that are later consumed
        // here.
        listener?.onShouldOverrideUrlLoading(request?.url)

        if (webView == null || request == null)
            return false

        val urlString = request.url.toString()
        if (dsgvoManager.isOptInOutUrl(urlString)) {
            dsgvoManager.handleOptInOutUrl(urlString, webView)
            // Returning true stops the WebView from loading the custom-scheme URL itself.
            return true
        } else {
            // links to the main domains stay inside the app
            val isSydatiaDomain = isMainDomainUrl(request.url)
            if (isSydatiaDomain) {
                return false
            } else {
                // if the link was clicked we forward it to the listener
                // if the link was "clicked" via JS (like "c_trackaction") we stay inside the WebView
                if (request.hasGesture()) {
                    listener?.onOpenExternalLink(urlString)
                    return true
                }
            }
        }

        // do default behaviour if above does not apply
        return false
    }

    private fun isMainDomainUrl(url: Uri): Boolean {
        // A URL that lacks a scheme or a host never counts as a main-domain URL.
        val scheme = url.scheme ?: return false
        val host = url.host ?: return false
        return Constants.MAIN_DOMAINS.any {
            val domain = Uri.parse(it)
            scheme.equals(domain.scheme, ignoreCase = true) && host.equals(domain.host, ignoreCase = true)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        listener?.onWebViewFinishedLoading()
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        listener?.onWebViewStartedLoading()
        super.onPageStarted(view, url, favicon)
    }

    // the credentials dialog is only shown in non-release builds
    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        // This is a substring match, so any build type whose name contains "release" skips the
        // dialog.
        if (BuildConfig.BUILD_TYPE.contains("release"))
            return

        // When the view is null there is no context, so no dialog is shown and the handler is left
        // untouched.
        val context: Context? = view?.context
        if (context != null) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle("User Credentials")

            val inflater = LayoutInflater.from(context)
            val credentialsView = inflater.inflate(R.layout.alert_user_credentials, null)

            val userNameET = credentialsView.findViewById<EditText>(R.id.userEditText)
            val passwordET = credentialsView.findViewById<EditText>(R.id.passwordEditText)
            userNameET.hint = "User"
            passwordET.hint = "Password"
            builder.setView(credentialsView)
            builder.setPositiveButton(
                    "OK",
                    DialogInterface.OnClickListener { _, _ ->
                        if (handler != null) {
                            // The fields are read when OK is tapped, so whatever was typed at that
                            // moment is sent.
                            handler.proceed(userNameET.text.toString(), passwordET.text.toString())
                        }
                    })

            val dialog = builder.create()
            dialog.show()
        }
    }
}
