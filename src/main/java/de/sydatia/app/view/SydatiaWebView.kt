/*
 * Configures a WebView for the app's web content and keeps an advertising-ID cookie in sync with
 * the device's advertising ID. setupWebView sets the WebView settings, the two clients and the
 * cookie policy. setupAdIdCookie first applies a cached ID from private SharedPreferences right
 * away. It then looks up the current ID on an IO coroutine, stores or removes the cached value,
 * and sets the cookie on the main thread. A found ID is also handed to the page script through
 * sendIDFA.
 */
package de.sydatia.app.view

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import de.sydatia.app.R
import de.sydatia.app.networking.SydatiaChromeClient
import de.sydatia.app.networking.SydatiaChromeClientListener
import de.sydatia.app.networking.SydatiaWebViewClient
import de.sydatia.app.networking.SydatiaWebViewClientListener
import de.sydatia.app.util.isReleaseBuild
import io.ixvalor.androidads.webviewsupport.AdaWebViewSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SydatiaWebView(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("SydatiaWebViewPrefs", Context.MODE_PRIVATE)
    /**
     * The one SharedPreferences key that holds the last advertising ID found; the cached-ID read
     * and the async update both use it.
     */
    private val adIdKey = "cached_advertising_id"

    fun setupWebView(
        sydatiaWebViewClientListener: SydatiaWebViewClientListener? = null,
        sydatiaChromeClientListener: SydatiaChromeClientListener? = null
    ) {
        overScrollMode = OVER_SCROLL_NEVER
        val webSettings: WebSettings = this.settings
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        // The app's user-agent token and a fixed "/2.9.0" suffix are added after the default
        // agent, e.g. "<default> <token>/2.9.0".
        webSettings.userAgentString = webSettings.userAgentString + " " + context.getString(R.string.user_agent) + "/2.9.0"
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        webSettings.setSupportMultipleWindows(false)
        // On API 33 and up, algorithmic darkening takes the place of force-dark. Each path first
        // checks whether the installed WebView supports the feature.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(webSettings, true)
            }
        } else { if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(webSettings, WebSettingsCompat.FORCE_DARK_AUTO)
        } }

        webViewClient = SydatiaWebViewClient(context, sydatiaWebViewClientListener)
        webChromeClient = SydatiaChromeClient(sydatiaChromeClientListener)

        // This is a static WebView setting, so it applies to every WebView in the process, not
        // only this one.
        setWebContentsDebuggingEnabled(!isReleaseBuild())

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Third-party cookies are allowed per WebView instance, so only this view is affected.
        cookieManager.setAcceptThirdPartyCookies(this, true)
    }

    fun setupAdaWebViewSupport(baseUrl: String) {
        // Runs on the main dispatcher because the support object is built around this view.
        CoroutineScope(Dispatchers.Main).launch {
            val adaWebViewSupport = AdaWebViewSupport(this@SydatiaWebView, baseUrl, context)
            adaWebViewSupport.finishRegistration()
        }
    }

    /**
     * Sets the cached ID synchronously so the cookie exists before the async lookup finishes. A
     * fresh ID then overwrites the cache and cookie, and a null result clears the cache and cookie.
     */
    fun setupAdIdCookie(baseUrl: String, context: Context) {
        // Retrieve cached ID initially
        sharedPreferences.getString(adIdKey, null)?.let { cachedAdId ->
            setCookieAndFlush(baseUrl, cachedAdId)
        }

        // Asynchronously get advertising ID, then update cache, cookie and page
        CoroutineScope(Dispatchers.IO).launch {
            // Null here covers both limited ad tracking and any failed lookup, and both go to the
            // clearing branch.
            val newAdId = getAdvertisingIdAsync(context)
            newAdId?.let {
                sharedPreferences.edit().putString(adIdKey, it).apply()
                // The cookie write and loadUrl are switched to the main thread because WebView
                // calls must run there.
                withContext(Dispatchers.Main) {
                    setCookieAndFlush(baseUrl, it)
                    sendIDFA(it)
                }
            } ?: run {
                // If the ad ID is null or limited ad tracking is enabled, clear the cache and cookie
                sharedPreferences.edit().remove(adIdKey).apply()
                withContext(Dispatchers.Main) {
                    setCookieAndFlush(baseUrl, "guj_advertising_id=; expires=Thu, 01 Jan 1970 00:00:00 GMT")
                }
            }
        }
    }

    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks, so it is wrapped in the IO dispatcher even
     * when a caller is already off the main thread.
     */
    private suspend fun getAdvertisingIdAsync(context: Context): String? {
        return withContext(Dispatchers.IO) {
            var adId: String? = null
            try {
                val adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // When the user has limited ad tracking, no ID is returned even though the lookup
                // succeeded.
                if (!adIdInfo.isLimitAdTrackingEnabled) {
                    adId = adIdInfo.id
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            adId
        }
    }

    private fun sendIDFA(adId: String) {
        // Loading a javascript: URL runs this in the current page. It pushes a function onto
        // GujAd.cmd that passes the ID to setIDFA.
        val js = "javascript:GujAd.cmd.push(function(){ GujAd.getClient().setIDFA(\"$adId\"); });"
        loadUrl(js)
    }

    private fun setCookieAndFlush(baseUrl: String, adId: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setCookie(baseUrl, "guj_advertising_id=$adId")
        // flush writes the cookie store to persistent storage right away, instead of waiting for
        // the WebView to do it later.
        cookieManager.flush()
    }
}
