/*
 * Callbacks that SydatiaWebViewClient makes for navigation, external links and page start and
 * finish.
 */
package de.sydatia.app.networking

import android.net.Uri

interface SydatiaWebViewClientListener {
    fun onShouldOverrideUrlLoading(url: Uri?)
    fun onOpenExternalLink(urlString: String)
    fun onWebViewStartedLoading()
    fun onWebViewFinishedLoading()
}
