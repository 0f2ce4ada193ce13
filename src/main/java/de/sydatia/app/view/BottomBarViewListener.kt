/*
 * Callbacks for the bottom bar's back, forward and share button clicks.
 */
package de.sydatia.app.view

interface BottomBarViewListener {

    fun onBackButtonClicked()

    fun onForwardButtonClicked()

    fun onShareButtonClicked()

}
