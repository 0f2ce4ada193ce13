package de.sydatia.app.util.file

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import de.sydatia.app.util.logError
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Rotates a picture according to its EXIF orientation and writes it back to the same path.
 *
 * @param uri The URI of the image
 */
fun rotatePicture(uri: Uri) {
    try {
        var bitmap: Bitmap = BitmapFactory.decodeFile(uri.path)

        // Orientation is read from the file before it is overwritten, since the re-encoded JPEG
        // carries no EXIF orientation tag.
        bitmap = rotatePicture(bitmap, uri.path)

        // Overwrites the original file at JPEG quality 80.
        FileOutputStream(uri.path).use { fileOutputStream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream)
        }
    } catch (ex: FileNotFoundException) {
        ex.printStackTrace()
        logError("File not found at the specified path!", ex)
    } catch (ex: IOException) {
        ex.printStackTrace()
    }
}

/**
 * Rotates the bitmap by the degrees which are obtained from the image's EXIF orientation.
 *
 * @param bitmap The bitmap of the image
 * @param filePath The filepath which is needed for the "ExifInterface"
 */
private fun rotatePicture(bitmap: Bitmap, filePath: String?): Bitmap {

    // Without a path there is no EXIF to read, so the bitmap comes back unchanged.
    filePath ?: return bitmap

    try {
        val rotate: Int

        val exifInterface = ExifInterface(filePath)
        // A missing tag reads as ORIENTATION_NORMAL; flipped and transposed values also fall to 0
        // and are not corrected.
        when (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotate = 90
            ExifInterface.ORIENTATION_ROTATE_180 -> rotate = 180
            ExifInterface.ORIENTATION_ROTATE_270 -> rotate = 270
            else -> rotate = 0
        }

        // For 90 or 270 the new bitmap swaps dimensions, e.g. 4000x3000 becomes 3000x4000;
        // filter=true smooths the resampling.
        if (rotate != 0) {
            val w = bitmap.width
            val h = bitmap.height
            // Setting rotation
            val mtx = Matrix()
            mtx.postRotate(rotate.toFloat())
            // Rotating Bitmap
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true)
        }
    } catch (ex: IOException) {
        logError("Exception occurred while trying to rotate image!", ex)
    } catch (ex: IllegalArgumentException) {
        logError("Exception occurred while trying to rotate image!", ex)
    }

    // Any read failure falls back to the unrotated bitmap.
    return bitmap
}
