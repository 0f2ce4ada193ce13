package de.sydatia.app.networking

import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Receives the file chooser and full-screen (custom view) requests of SydatiaChromeClient.
 */
interface SydatiaChromeClientListener {
    /**
     * A cancelled pick answers the callback with null.
     */
    fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>?>?,
        fileChooserParams: WebChromeClient.FileChooserParams?,
    ): Boolean

    fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?)

    fun onHideCustomView()
}
