/*
 * Asks ContextCompat whether the app currently holds the camera or the write-storage permission.
 * Only PERMISSION_GRANTED counts as true.
 */
package de.sydatia.app.util.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

fun isCameraPermissionGranted(context: Context): Boolean = isGranted(context, Manifest.permission.CAMERA)

/**
 * The storage permission that FileHandler requests.
 */
fun isFileAccessGranted(context: Context): Boolean =
    isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/**
 * Any other result, such as PERMISSION_DENIED, yields false. Nothing is requested here; this only
 * checks.
 */
private fun isGranted(context: Context, permission: String) =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
