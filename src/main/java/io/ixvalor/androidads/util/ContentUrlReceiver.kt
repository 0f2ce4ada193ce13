/*
 * Contract for any object that is handed a content URL string.
 */
package io.ixvalor.androidads.util

interface ContentUrlReceiver {
    fun setContentUrl(url: String)
}
