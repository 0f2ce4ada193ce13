/*
 * Turns a decoded bitmap upright by reading the EXIF orientation tag of the file it came from,
 * returning the same bitmap when no rotation applies or the file cannot be read.
 */
package de.sydatia.app.util.file

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.IOException

fun Bitmap.rotated(file: File): Bitmap {
    var rotatedBitmap = this

    try {
        val ei = ExifInterface(file.absolutePath)
        val orientation = ei.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
        )

        // Only the three pure rotation tags are handled; mirrored or transposed values and a
        // missing tag (read as NORMAL) map to 0, which leaves the bitmap untouched.
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }

        if (degrees != 0f) {
            val matrix = Matrix()
            matrix.postRotate(degrees)

            // A new bitmap is created with filtering on; for 90 or 270 degrees width and height
            // swap, so a 4000x3000 image becomes 3000x4000.
            rotatedBitmap = Bitmap.createBitmap(
                    rotatedBitmap,
                    0,
                    0,
                    rotatedBitmap.width,
                    rotatedBitmap.height,
                    matrix,
                    true)
        }
    } catch (e: IOException) {
        // On a read failure the original, unrotated bitmap is returned.
        Log.e(this.javaClass.simpleName, "Exception: $e")
    } catch (e: IllegalArgumentException) {
        Log.e(this.javaClass.simpleName, "Exception: $e")
    }

    return rotatedBitmap
}
