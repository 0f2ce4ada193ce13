/*
 * Hosts a single WebView screen that loads either a URL passed in the launch intent or a default
 * start page, with consent handling, ads, file uploads and fullscreen video layered around it.
 * Startup in onCreate sets up system bars, services, the back handler, ads, notifications,
 * toolbar, bottom bar and the WebView before anything loads. The WebView and chrome client report
 * back through the listener callbacks, which drive the bottom bar state, the progress bar,
 * interstitials, external links and the file chooser. The flags showToolbar, reloadOnResume and
 * isInFullscreenMode, plus the pending filePathCallback, are state shared across these callbacks.
 */
package de.sydatia.app.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.preference.PreferenceManager
import au.com.elrafen.debugdrawer.DebugDrawer
import de.qualatra.newsapp.features.debugdrawer.setupDebugDrawer
import de.sydatia.app.R
import de.sydatia.app.constants.Constants
import de.sydatia.app.networking.SydatiaChromeClientListener
import de.sydatia.app.networking.SydatiaWebViewClientListener
import de.sydatia.app.util.ServiceLocator
import de.sydatia.app.util.browser.CustomTabsHelper
import de.sydatia.app.util.consent.ConsentJavascriptInterface
import de.sydatia.app.util.file.FileHandler
import de.sydatia.app.util.log
import de.sydatia.app.util.logError
import de.sydatia.app.util.isReleaseBuild
import de.sydatia.app.util.notification.NotificationHandler
import de.sydatia.app.util.permission.isCameraPermissionGranted
import de.sydatia.app.util.permission.isFileAccessGranted
import de.sydatia.app.view.BottomBarView
import de.sydatia.app.view.BottomBarViewListener
import de.sydatia.app.view.SydatiaWebView
import io.ixvalor.androidads.AdaAds
import io.ixvalor.androidads.adslots.AdSlotManagerConfig
import io.ixvalor.androidads.adslots.interstitial.InterstitialConfig

class MainActivity : AppCompatActivity(),
    SydatiaChromeClientListener,
    SydatiaWebViewClientListener,
    BottomBarViewListener {

    companion object {

        /**
         * The url goes under the plain "url" key, which loadUrl and handleDeepLink read and then
         * remove, while the toolbar flag uses the private key constant.
         */
        fun newIntent(context: Context, url: String, showToolbar: Boolean): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra(SHOW_TOOLBAR_KEY, showToolbar)
            return intent
        }

        private const val SHOW_TOOLBAR_KEY = "show-toolbar"
    }

    /**
     * Only assigned in onCreate from the layout, so it stays null until then and every use goes
     * through a safe call.
     */
    var webView: SydatiaWebView? = null
    private var showToolbar = false
    /**
     * Set when a deep link is handled so the next onResume reloads the page, for example after
     * returning from a Custom Tab; cleared after that one reload.
     */
    private var reloadOnResume = false
    /**
     * Holds the WebView's pending file chooser callback between onShowFileChooser and the activity
     * result, and must be answered and cleared exactly once per request.
     */
    private var filePathCallback: ValueCallback<Array<Uri>?>? = null
    private var isInFullscreenMode = false
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Saved in onShowCustomView and written back in onHideCustomView so leaving fullscreen
     * restores the earlier system UI flags.
     */
    private var originalSystemUiVisibility = 0
    private val consentLayer by lazy { ServiceLocator.provideConsentLayer() }
    private val notificationHandler = NotificationHandler()
    private var bottomBarView: BottomBarView? = null
    private var fileHandler = FileHandler()

    private val sharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(this)
    }
    private val inputFileRequestResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (filePathCallback != null && result.resultCode != Activity.RESULT_CANCELED) {
                val resultUris = fileHandler.handleActivityResult(
                    result.resultCode,
                    result.data,
                )
                filePathCallback?.onReceiveValue(resultUris)
            } else filePathCallback?.onReceiveValue(null)
            // Cleared after answering so a later cancel or a new chooser cannot deliver a second
            // value to the same callback.
            filePathCallback = null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log("MainActivity onCreate")
        WindowCompat.setDecorFitsSystemWindows(window, false)
        configureSystemBars()
        ServiceLocator.initialize(this, application)

        // Back order: leave fullscreen video first, then step back in WebView history, and only
        // finish the activity when there is no history or no WebView.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    isInFullscreenMode -> onHideCustomView()
                    webView != null -> {
                        if (webView?.canGoBack() == true) {
                            webView?.goBack()
                        } else {
                            finish()
                        }
                    }
                    else -> finish()
                }
            }
        })

        val slotManagerConfig =
            AdSlotManagerConfig(applicationContext, "/YOUR_NETWORK_CODE/YOUR_AD_UNIT")
        AdaAds.adsInterface.setup(slotManagerConfig)

        notificationHandler.setup(this)

        setContentView(R.layout.activity_main)
        setupDebugDrawer(R.layout.activity_main)

        // Read before setupToolbar and setupBottomView because both decide visibility from this
        // flag, and applyWindowInsets uses it for the status bar spacer.
        showToolbar = intent?.getBooleanExtra(SHOW_TOOLBAR_KEY, false) ?: false
        setupToolbar()
        setupBottomView()


        webView = findViewById(R.id.activity_main_web_view)
        webView?.let { webView ->
            setupWebView(webView)
            setupConsentListener(webView)
        }

        applyWindowInsets()
        // Loads right away unless this is the first launch; loadUrl is also handed to
        // consentLayer.resume as its callback.
        if (!consentLayer.isFirstLaunch) loadUrl()
        consentLayer.resume { loadUrl() }
    }

    override fun onResume() {
        super.onResume()
        // Reset after reloading so each handled deep link causes only one reload on return.
        if (reloadOnResume) {
            reloadUrl()
            reloadOnResume = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        log("MainActivity onDestroy")
        // Clean up custom view if active
        if (isInFullscreenMode) {
            onHideCustomView()
        }
        // Clean up JavascriptInterface
        webView?.removeJavascriptInterface("eventObserver")

        ServiceLocator.destroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // The request code is not checked: whenever file access is granted the chooser opens, with
        // the camera offered only if that permission is also granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (isFileAccessGranted(this)) {
            fileHandler.showFileChooser(
                isCameraPermissionGranted(this),
                this,
                inputFileRequestResultLauncher,
            )
        }
    }

    private fun setupWebView(webView: SydatiaWebView) {
        webView.setupWebView(this, this)
    }

    private fun setupConsentListener(webView: WebView) {
        // The page calls this object under the name "eventObserver"; the callback resumes the
        // consent layer and reloads the page. onDestroy removes it by the same name.
        webView.addJavascriptInterface(ConsentJavascriptInterface {
            consentLayer.resume { webView.reload() }
        }, "eventObserver")
    }

    private fun setupToolbar() {
        val toolbar: Toolbar? = findViewById(R.id.activity_main_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let { actionBar ->
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.title = ""
        }
        if (showToolbar) {
            toolbar?.visibility = View.VISIBLE
        } else {
            toolbar?.visibility = View.GONE
        }
    }

    private fun updateBottomBar() {
        bottomBarView?.let { view ->
            view.setBackButtonEnabled(webView?.canGoBack() ?: false)
            view.setForwardButtonEnabled(webView?.canGoForward() ?: false)
        }
    }

    private fun setupBottomView() {
        bottomBarView = findViewById(R.id.view_bottom_bar_bottom_view)
        bottomBarView?.listener = this
        if (showToolbar) {
            bottomBarView?.visibility = View.VISIBLE
            updateBottomBar()
        } else {
            bottomBarView?.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadUrl() {
        // A launch URL takes priority; handleDeepLink removes the extra, so later calls such as
        // the consent callback fall through to the start page branch.
        intent?.getStringExtra("url")?.let { // if we have an deeplink we load it
            handleDeepLink(it)
        } ?: run { // fallback
            // A null url means nothing was loaded yet, so the start page is loaded with the auth
            // id appended; otherwise the current page is only reloaded.
            if (webView?.url == null) {
                loadUrl(
                    consentLayer.appendAuthIdToUrl(
                        if (isReleaseBuild()) {
                            "https://www.home.example?utm_source=app_android&utm_medium=home&utm_campaign=app"
                        } else {
                            "https://www.staging.example"
                        },
                    ),
                )
            } else {
                reloadUrl()
            }
        }
    }

    private fun handleDeepLink(deepLink: String) {
        log("handleDeepLink: $deepLink")
        // Set before the Custom Tab branch returns, so coming back from the tab also reloads the
        // WebView.
        reloadOnResume = true

        intent?.removeExtra("url")

        val isMainDomain = isMainDomainUrl(deepLink)
        // without a toolbar all deeplinks to other domains open in a custom tab
        if (!isMainDomain && !showToolbar) {
            openExternalUrl(deepLink)
            return
        }
        // otherwise the webview handles the deeplink
        val urlWithId = consentLayer.appendAuthIdToUrl(deepLink)
        webView?.loadUrl(urlWithId)
    }

    private fun isMainDomainUrl(url: String): Boolean {
        val urlHost = Uri.parse(url).host
        // The URL must start with a configured domain and, when that domain has a host, share it
        // ignoring case; the host check rejects a URL whose host merely begins with the domain's
        // host text.
        return Constants.MAIN_DOMAINS.any { domain ->
            val domainHost = Uri.parse(domain).host
            url.startsWith(domain) &&
                (domainHost == null || domainHost.equals(urlHost, ignoreCase = true))
        }
    }

    fun loadDebugUrl(urlString: String) {
        loadUrl(urlString)
        DebugDrawer.closeIn(this)
    }

    private fun loadUrl(urlString: String) {
        log("loadUrl: $urlString")
        // Ad support and the ad id cookie are set for the target URL before it loads, so the first
        // request already carries them.
        webView?.let { webView ->
            webView.setupAdaWebViewSupport(urlString)
            webView.setupAdIdCookie(urlString, this)
            webView.loadUrl(urlString)
        }
    }

    private fun reloadUrl() {
        log("reloadUrl: ${webView?.url}")
        webView?.reload()
    }

    private fun showInterstitialIfTimeElapsed() {
        // The timestamp is written before the ad slot is created, so the ten minute gap counts
        // from each attempt.
        if (isMinTimeBetweenInterstitialElapsed()) {
            sharedPreferences.edit()
                .putLong(Constants.LAST_INTERSTITIAL_TIMESTAMP_SHARED_PREFERENCES_KEY, System.currentTimeMillis())
                .apply()
            val interstitialConfig = InterstitialConfig(false)
            interstitialConfig.adUnit = "/YOUR_NETWORK_CODE/YOUR_AD_UNIT"
            AdaAds.adsInterface.createInterstitialAdSlot(this, interstitialConfig, true)
        }
    }

    private fun isMinTimeBetweenInterstitialElapsed(): Boolean {
        val lastInterstitialTimestamp =
            sharedPreferences.getLong(Constants.LAST_INTERSTITIAL_TIMESTAMP_SHARED_PREFERENCES_KEY, -1)
        // A stored -1 means no interstitial yet. Example: last at 1_000_000 ms and now 1_500_000
        // gives 1_600_000 > 1_500_000, so false; at 1_600_000 it becomes true.
        return lastInterstitialTimestamp == -1L ||
            lastInterstitialTimestamp + 600_000 <= System.currentTimeMillis()
    }

    private fun openExternalUrl(urlString: String) {
        // External URLs get the auth id too, then open in a Custom Tab instead of the WebView.
        val urlWithId = consentLayer.appendAuthIdToUrl(urlString)
        log("Opening url in Custom Tab: $urlWithId")

        CustomTabsHelper.openCustomTab(this, urlWithId)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>?>?,
        fileChooserParams: WebChromeClient.FileChooserParams?,
    ): Boolean {
        // A pending callback is answered with null before the new one takes its place
        this.filePathCallback?.onReceiveValue(null)
        // Returning the chooser result tells the WebView whether the picker opened; true is passed
        // for the camera option regardless of permission here.
        this.filePathCallback = filePathCallback
        return fileHandler.showFileChooser(
            true,
            this,
            inputFileRequestResultLauncher,
        )
    }

    override fun onOpenExternalLink(urlString: String) {
        // Mail links go to an app through ACTION_SENDTO, the next scheme prefix through
        // ACTION_VIEW; a missing app is only logged. Other links stay in the WebView when the
        // toolbar is shown, otherwise open externally.
        if (urlString.startsWith("mailto:")) {
            try {
                startActivity(
                    Intent(Intent.ACTION_SENDTO, Uri.parse(urlString)),
                )
            } catch (e: ActivityNotFoundException) {
                logError("Could not open mail link because no mail app was found", e)
            }
        } else if (urlString.startsWith("whatsapp://")) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlString)))
            } catch (e: ActivityNotFoundException) {
                logError("Could not share url via whatsapp because app was not be found", e)
            }
        } else if (showToolbar) {
            webView?.loadUrl(urlString)
        } else {
            openExternalUrl(urlString)
        }
    }

    override fun onWebViewStartedLoading() {
        // Loading start and finish toggle the progress bar; the finish step also refreshes the nav
        // buttons and passes the page to the consent layer.
        bottomBarView?.setProgressBarHidden(false)
    }

    override fun onWebViewFinishedLoading() {
        updateBottomBar()
        bottomBarView?.setProgressBarHidden(true)
        webView?.let { consentLayer.handlePageFinished(it) }
    }

    override fun onShouldOverrideUrlLoading(url: Uri?) {
        // Every intercepted navigation may trigger an interstitial, limited by the ten minute
        // check.
        showInterstitialIfTimeElapsed()
    }

    override fun onBackButtonClicked() {
        webView?.goBack()
    }

    override fun onForwardButtonClicked() {
        webView?.goForward()
    }

    override fun onShareButtonClicked() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        val shareBody = getString(R.string.webview_share_message, webView?.url)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        startActivity(
            Intent.createChooser(
                sharingIntent,
                getString(R.string.webview_share_title),
            ),
        )
    }

    override fun onShowCustomView(
        view: View?,
        callback: WebChromeClient.CustomViewCallback?,
    ) {
        // A second request while one view is showing closes the current one and dismisses the new
        // one through its callback rather than stacking views.
        if (customView != null) {
            onHideCustomView()
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        originalSystemUiVisibility = window.decorView.systemUiVisibility
        // hide other views incl. spacers
        webView?.visibility = View.GONE
        bottomBarView?.visibility = View.GONE
        findViewById<Toolbar>(R.id.activity_main_toolbar)?.visibility = View.GONE
        findViewById<View>(R.id.navigation_bar_spacer)?.visibility = View.GONE
        findViewById<View>(R.id.status_bar_spacer)?.visibility = View.GONE

        // add custom view to root layout
        val decorView = window.decorView as ViewGroup
        decorView.addView(
            customView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )

        // enable immersive full screen mode
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            )
        // This flag makes the back handler and onDestroy route through onHideCustomView.
        isInFullscreenMode = true
    }

    override fun onHideCustomView() {
        // Guard makes repeated calls harmless, as from both back press and onDestroy.
        if (customView == null) return

        // restore system ui visibility
        window.decorView.systemUiVisibility = originalSystemUiVisibility

        // remove custom view from root layout
        val decorView = window.decorView as ViewGroup
        decorView.removeView(customView)
        customView = null

        webView?.visibility = View.VISIBLE
        // Toolbar and bottom bar come back only when this screen was opened with the toolbar; the
        // spacers are handled by applyWindowInsets.
        if (showToolbar) {
            bottomBarView?.visibility = View.VISIBLE
            findViewById<Toolbar>(R.id.activity_main_toolbar)?.visibility = View.VISIBLE
        }

        // re-apply window insets to adjust spacers for current orientation
        applyWindowInsets()

        // Notifies the WebView that fullscreen ended, then clears the flags so the next
        // onShowCustomView starts fresh.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        isInFullscreenMode = false
    }

    private fun applyWindowInsets() {
        val contentView: View = findViewById(android.R.id.content)
        val navSpacer: View = findViewById(R.id.navigation_bar_spacer)
        val statusSpacer: View = findViewById(R.id.status_bar_spacer)

        // Each inset pass sizes the spacers from the system bar insets and returns them
        // unconsumed. Example: a bottom inset of 48 gives a visible 48 px nav spacer, 0 hides it.
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { _, insets ->
            // Get system bar insets
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // Apply height to navigation bar spacer and hide if height is 0
            navSpacer.layoutParams = navSpacer.layoutParams.apply {
                height = systemBars.bottom
            }
            navSpacer.visibility = if (systemBars.bottom > 0) View.VISIBLE else View.GONE

            // Apply height to status bar spacer and hide if height is 0 or toolbar is shown
            statusSpacer.layoutParams = statusSpacer.layoutParams.apply {
                height = systemBars.top
            }
            // The status spacer stays hidden when the toolbar is shown, since the toolbar sits in
            // that space.
            statusSpacer.visibility =
                if (showToolbar || systemBars.top <= 0) View.GONE else View.VISIBLE

            insets
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-apply appearance for light/dark mode changes
        configureSystemBars()
        // Re-apply window insets for orientation changes
        applyWindowInsets()
    }

    private fun configureSystemBars() {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // Use dark (black) icons in light mode, light (white) icons in dark mode
        val isNightMode =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        // Night mode is read from the uiMode night bits; with night mode off, light bar appearance
        // is turned on, which gives dark icons.
        controller.isAppearanceLightStatusBars = !isNightMode
        controller.isAppearanceLightNavigationBars = !isNightMode
    }
}
