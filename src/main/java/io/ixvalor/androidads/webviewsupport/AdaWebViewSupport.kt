package io.ixvalor.androidads.webviewsupport

import android.content.Context
import android.webkit.WebView

import com.google.android.gms.ads.MobileAds

import timber.log.Timber

/**
 * Registers a web view with the Mobile Ads SDK, so the ads in its pages belong to the app's ad
 * session. Call finishRegistration on the main thread before the page at baseUrl loads.
 */
class AdaWebViewSupport(
    private val webView: WebView,
    private val baseUrl: String,
    context: Context
) {

    fun finishRegistration() {
        MobileAds.registerWebView(webView)
        Timber.i("web view registered for %s", baseUrl)
    }
}
