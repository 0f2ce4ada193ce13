/*
 * Exercises MainActivity as the WebView's file chooser: the permission dialog and request, a
 * chooser that offers a content pick with the camera as an extra choice, and how results, cancels
 * and overlapping requests reach the page's ValueCallback. The second test writes a rotated JPEG
 * through the camera's output URI and checks the upright image handed back.
 */
package de.sydatia.app.activity

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import androidx.exifinterface.media.ExifInterface
import de.sydatia.app.idle
import de.sydatia.app.startMain
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileUploadTest {

    /**
     * Starts as an empty array, not null, so a null answer can only mean the callback was called
     * with null.
     */
    private var answer: Array<Uri>? = emptyArray()
    private val callback = ValueCallback<Array<Uri>?> { answer = it }

    private fun chooser(activity: MainActivity): Intent {
        // Takes the next intent started for a result and checks that it is a chooser; each call
        // consumes a new one.
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser
    }

    @Test
    fun `upload asks for the permissions, offers gallery and camera and answers the pick, or null when cancelled`() {
        val activity = startMain().get()
        // With the rationale flag set for the camera, a dialog comes up first, and only its
        // positive button leads to the permission request.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        assertTrue(activity.onShowFileChooser(activity.webView, callback, null))
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.toSet() == setOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))

        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The permissions are granted in the shadow before the result arrives, so the chooser
        // follows at once.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, IntArray(4))
        val picked = chooser(activity)
        assertEquals(Intent.ACTION_GET_CONTENT, picked.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
        // single() fails unless the chooser offers exactly one extra intent, the camera capture.
        val camera = picked.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS, Intent::class.java)!!.single()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        shadowOf(activity).receiveResult(picked, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/images/7")))
        assertArrayEquals(arrayOf(Uri.parse("content://media/images/7")), answer)

        activity.onShowFileChooser(activity.webView, callback, null)
        shadowOf(activity).receiveResult(chooser(activity), Activity.RESULT_CANCELED, null)
        assertNull(answer)

        // a new request while one is pending: the pending one is answered null, the pick goes to the new one
        var pending: Array<Uri>? = emptyArray()
        activity.onShowFileChooser(activity.webView, ValueCallback { pending = it }, null)
        activity.onShowFileChooser(activity.webView, callback, null)
        assertNull(pending)
        shadowOf(activity).receiveResult(chooser(activity), Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/images/8")))
        assertArrayEquals(arrayOf(Uri.parse("content://media/images/8")), answer)
    }

    @Test
    fun `a camera photo goes back to the page turned upright by its EXIF orientation`() {
        val activity = startMain().get()
        val cameraApp = ComponentName("com.example.camera", "com.example.camera.Capture")
        shadowOf(activity.packageManager).addActivityIfNotPresent(cameraApp)
        // The filter carries the DEFAULT category, which an implicit activity intent needs in
        // order to resolve.
        shadowOf(activity.packageManager).addIntentFilterForActivity(cameraApp, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // Only CAMERA is granted and no rationale is set, so the chooser is started directly, with
        // no dialog.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)

        activity.onShowFileChooser(activity.webView, callback, null)
        val chooser = chooser(activity)
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS, Intent::class.java)!!.single()
        val photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // the camera app may write only through a content URI that it is granted
        assertEquals("content", photo.scheme)
        assertTrue(camera.flags and Intent.FLAG_GRANT_WRITE_URI_PERMISSION != 0)
        val shot = File.createTempFile("shot", ".jpg").apply { deleteOnExit() }
        // The bitmap is 40 wide and 20 high; with the orientation tag at a 90-degree turn, the
        // upright image must come back 20 wide and 40 high.
        shot.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(shot.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()) }.saveAttributes()
        // The JPEG is copied into the photo URI through the content resolver, as a camera app
        // would write it.
        activity.contentResolver.openOutputStream(photo)!!.use { it.write(shot.readBytes()) }

        // The result carries no data URI, so the answer comes from the photo the activity handed
        // out, and its path is read as a file on disk.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent())
        val upright = BitmapFactory.decodeFile(answer!!.single().path)
        assertEquals(listOf(20, 40), listOf(upright.width, upright.height))
    }
}
