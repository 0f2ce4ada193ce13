/*
 * Loads the URL from the starting intent into a web view. Before loading, it sets up listeners, a
 * consent JavaScript bridge, Ada support and an advertising ID cookie. The activity is its own
 * chrome and web view client listener: finished pages go to the consent layer, external links are
 * sorted by scheme, and most other callbacks do nothing. The bridge is added as eventObserver in
 * onCreate and removed by that name in onDestroy.
 */
package de.sydatia.app.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import de.sydatia.app.R
import de.sydatia.app.networking.SydatiaChromeClientListener
import de.sydatia.app.networking.SydatiaWebViewClientListener
import de.sydatia.app.util.ServiceLocator
import de.sydatia.app.util.browser.CustomTabsHelper
import de.sydatia.app.util.consent.ConsentJavascriptInterface
import de.sydatia.app.util.log
import de.sydatia.app.util.logError
import de.sydatia.app.view.SydatiaWebView

/**
 * Shows one page in an SydatiaWebView and sends external links to other apps or Custom Tabs.
 */
class WebViewActivity : AppCompatActivity(),
    SydatiaChromeClientListener, SydatiaWebViewClientListener {

    companion object {

        /**
         * buildIntent and onCreate both use this key, so they must share this one constant.
         */
        val EXTRA_URL = "extra_article_url"

        fun buildIntent(context: Context, url: String) = Intent(context, WebViewActivity::class.java).also {
            it.putExtra(EXTRA_URL, url)
        }

    }

    /**
     * Fetched from the service locator when the activity object is built, before onCreate runs.
     */
    private val consentLayer = ServiceLocator.provideConsentLayer()
    private var webView: SydatiaWebView? = null

    private var baseUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        webView = findViewById(R.id.activity_webview_webview)
        // Setup runs only if the layout holds the web view; loadCurrentUrl checks for the view as
        // well.
        webView?.let {
            setupWebView(it)
            setupConsentListener(it)
        }
        baseUrl = intent.getStringExtra(
            EXTRA_URL
        )
        // If the extra is missing, baseUrl stays null and nothing is loaded.
        baseUrl?.let { loadCurrentUrl(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bridge is removed by the same name used in setupConsentListener.
        webView?.removeJavascriptInterface("eventObserver")
    }

    private fun setupWebView(webView: SydatiaWebView) {
        webView.setupWebView(this, this)
    }

    private fun setupConsentListener(webView: WebView) {
        // The bridge's callback reloads the whole page; page scripts reach it as eventObserver.
        webView.addJavascriptInterface(ConsentJavascriptInterface {
            webView.reload()
        }, "eventObserver")
    }

    private fun loadCurrentUrl(urlString: String) {
        webView?.let {
            // before loading the url, set up Ada support and the advertising ID cookie
            it.setupAdaWebViewSupport(urlString)
            it.setupAdIdCookie(urlString, this)
            it.loadUrl(urlString)
        }
    }

    override fun onWebViewStartedLoading() {
    }

    override fun onWebViewFinishedLoading() {
        webView?.let {
            consentLayer.handlePageFinished(it)
        }
    }

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
    }

    override fun onHideCustomView() {
    }

    /**
     * Returns false to report that no file chooser is handled here.
     */
    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>?>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
        return false
    }

    override fun onShouldOverrideUrlLoading(url: Uri?) {
        // do nothing
    }

    override fun onOpenExternalLink(urlString: String) {
        // mailto links go to an email app through ACTION_SENDTO. For mailto and whatsapp links, a
        // missing app is only logged. Any other link opens in a Custom Tab.
        when {
            urlString.startsWith("mailto:") -> try {
                startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(urlString)))
            } catch (e: ActivityNotFoundException) {
                logError("Could not open mail link because no mail app was found", e)
            }
            urlString.startsWith("whatsapp://") -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlString)))
                } catch (e: ActivityNotFoundException) {
                    logError("Could not share url via whatsapp because app was not be found", e)
                }
            }
            else -> openExternalUrl(urlString)
        }
    }

    /**
     * Every link that is neither mailto nor whatsapp ends up here unchanged, whatever its scheme.
     */
    private fun openExternalUrl(urlString: String) {
        log("Opening url in Custom Tab: $urlString")
        CustomTabsHelper.openCustomTab(this, urlString)
    }
}
