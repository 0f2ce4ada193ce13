package de.sydatia.app.networking

import android.net.Uri
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

class SydatiaChromeClient(private val listener: SydatiaChromeClientListener?) : WebChromeClient() {

    // support showing the "choose file" context menu when clicking on a file upload form
    override fun onShowFileChooser(webView: WebView?,
                                   filePathCallback: ValueCallback<Array<Uri>?>?,
                                   fileChooserParams: FileChooserParams?): Boolean {
        // With no listener, false tells the WebView that no chooser is shown.
        return listener?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: false
    }

    // grant all requested resources when protected media playback is among them
    override fun onPermissionRequest(request: PermissionRequest?) {
        val requestedResources = request?.getResources()

        if (requestedResources != null) {
            for (r in requestedResources) {
                if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID == r) {
                    // The whole requested set is granted, not just protected media. Returning here
                    // keeps the default handling from also running.
                    request?.grant(requestedResources)
                    return
                }
            }
        }
        // Requests without protected media get the default handling.
        super.onPermissionRequest(request)
    }

    // trigger the custom view of the activity
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        listener?.onShowCustomView(view, callback)
    }

    // trigger hiding of the custom view of the activity
    override fun onHideCustomView() {
        listener?.onHideCustomView()
    }
}
