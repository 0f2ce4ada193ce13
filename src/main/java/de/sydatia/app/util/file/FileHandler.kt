/*
 * Lets the user pick an image from a chooser that may also offer the camera, and turns the result
 * into a URI array. showFileChooser either requests camera and file permissions or launches the
 * chooser, and the launch result is then handed to handleActivityResult. A camera entry creates a
 * temp JPEG whose path cameraPath keeps, so one instance must serve both the launch and its
 * result.
 */
package de.sydatia.app.util.file

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import de.sydatia.app.R
import de.sydatia.app.util.dialog.showDialog
import de.sydatia.app.util.logError
import de.sydatia.app.util.permission.isCameraPermissionGranted
import de.sydatia.app.util.permission.isFileAccessGranted
import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.util.Date

/**
 * Helper class for doing things with Files in the app
 */
class FileHandler {

    /**
     * Set only by makeCameraIntent to "file:" plus the temp file's absolute path. It is never
     * cleared, so it keeps the last camera file.
     */
    private var cameraPath: String? = null

    fun showFileChooser(
        addCameraOption: Boolean,
        activity: AppCompatActivity,
        activityResultLauncher: ActivityResultLauncher<Intent>
    ) : Boolean {

        // Permissions are requested only if the camera is wanted and neither permission is
        // granted. With file access alone, the chooser opens without the camera entry.
        if (addCameraOption && !isCameraPermissionGranted(activity) && !isFileAccessGranted(activity)) {
            showPermissionDialog(activity)
        } else {
            showCameraAndGalleryIntents(addCameraOption, activity, activityResultLauncher)
        }

        return true
    }

    @Suppress("RestrictedApi")
    private fun showCameraAndGalleryIntents(
        addCameraOption: Boolean,
        activity: AppCompatActivity,
        activityResultLauncher: ActivityResultLauncher<Intent>
    ) {

        val galleryIntent = makeImageChooserIntent()
        // Built only when offered, so a temp file is created and cameraPath replaced only then.
        val cameraIntent by lazy { makeCameraIntent(activity) }

        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.image_chooser_upload_image))

        if (isCameraPermissionGranted(activity) && addCameraOption) {
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(cameraIntent))
        }

        activityResultLauncher.launch(chooserIntent)
    }

    fun handleActivityResult(resultCode: Int, data: Intent?): Array<Uri>? {
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            // A gallery pick carries its URI in data. A camera capture written to EXTRA_OUTPUT has
            // no data string, so cameraPath is used instead. Cancelled or empty results give null.
            if (data?.dataString != null) {
                results = arrayOf(Uri.parse(data.dataString))
            } else if (cameraPath != null) {
                // Parsing "file:" plus an absolute path gives a URI whose path is that file, which
                // rotatePicture decodes and overwrites.
                rotatePicture(Uri.parse(cameraPath))
                results = arrayOf(Uri.parse(cameraPath))
            }
        }
        return results
    }

    private fun makeCameraIntent(activity: AppCompatActivity): Intent {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no camera app resolves or the temp file cannot be made, the intent lacks EXTRA_OUTPUT
        // and cameraPath keeps its previous value.
        if (cameraIntent.resolveActivity(activity.packageManager) != null) {
            val imageFile = makeImageFile(activity)
            if (imageFile != null) {
                cameraPath = "file:" + imageFile.absolutePath
                // The camera app gets a content URI that it may write to, not this app's file path.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", imageFile))
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        }
        return cameraIntent
    }

    private fun makeImageChooserIntent(): Intent {
        val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE)
        galleryIntent.type = "image/*"
        return galleryIntent
    }

    private fun makeImageFile(context: Context): File? {
        // The date format holds no time of day. Uniqueness comes from the random digits
        // createTempFile adds before ".jpg".
        val timeStamp: String = DateFormat.getDateInstance(DateFormat.LONG).format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        return try {
            File.createTempFile(imageFileName, ".jpg", storageDir)
        } catch (ex: IOException) {
            ex.printStackTrace()
            logError("Error occurred while trying to create image file.", ex)
            null
        }
    }

    private fun showPermissionDialog(activity: AppCompatActivity) {
        // If Android advises a rationale for either permission, a dialog comes first and its
        // confirm button starts the request.
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ||
            activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            activity.showDialog(
                R.string.permissions_allow_camera_access_title,
                R.string.permissions_allow_camera_access_description
            ) { _, _ -> requestCameraAndFilePermissions(activity) }
        } else {
            requestCameraAndFilePermissions(activity)
        }
    }

    private fun requestCameraAndFilePermissions(activity: AppCompatActivity) {
        // Request code 1 is what the activity's permission result callback receives for this
        // request.
        activity.requestPermissions(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            1
        )
    }
}
