/*
 * Shows an alert built from string resources whose only button is OK. Tapping OK hands the dialog
 * and the button to the listener.
 */
package de.sydatia.app.util.dialog

import android.app.Activity
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * Shows an AlertDialog whose positive button runs the listener.
 */
fun Activity.showDialog(
    @StringRes titleRes: Int,
    @StringRes messageRes: Int,
    listener: DialogInterface.OnClickListener,
) {
    // There is no negative button. Dismissing the dialog with back or an outside touch, which
    // AlertDialog allows by default, closes it without calling the listener.
    AlertDialog.Builder(this)
        .setTitle(titleRes)
        .setMessage(messageRes)
        .setPositiveButton(android.R.string.ok, listener)
        .show()
}
