/*
 * Runs an image field's gallery pick end to end. A registered PhotosProvider answers the metadata
 * query for the content URI, and the shadow content resolver serves that URI's bytes from a real
 * PNG. ImageFieldHelper's request is completed by feeding a result intent back through the shadow
 * activity. After each result the main looper is idled, so work posted to it runs before the
 * assertions. The second test only inspects the intent that the multi-image preview request
 * launches.
 */
package com.zoho.creator.ui.form.image

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.FileFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileFieldValue
import com.zoho.creator.ui.form.image.base.ImageOnActivityResultHandler
import com.zoho.creator.ui.form.image.base.ImageResultSingle
import com.zoho.creator.ui.form.image.multiImage.MultiImagePreviewInfo
import com.zoho.creator.ui.form.image.multiImage.MultiImagePreviewNewThemeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * An image field's gallery pick through ImageOnActivityResultHandler: the picked photo comes back
 * as the field's image (preview bitmap and the stored photo); a cancelled pick reports failure.
 * A multi-image field's preview request opens the preview screen on the chosen image.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.form.image"])
class ImageGalleryResultTest {

    /** The gallery app's side: answers the picked photo's file path (its bytes are served below). */
    class PhotosProvider : ContentProvider() {
        /**
         * Assigned right after setupContentProvider returns the provider instance; a query before
         * that would throw on the uninitialized lateinit.
         */
        lateinit var photo: File
        override fun onCreate() = true
        /**
         * Ignores the projection, selection and order and always returns one row holding the
         * photo's DATA path and display name.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME)).apply { addRow(arrayOf(photo.path, photo.name)) }
        /**
         * Every URI reports image/png, which matches the PNG the test writes.
         */
        override fun getType(uri: Uri) = "image/png"
        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val handler = ImageOnActivityResultHandler(activity)
    /**
     * One single-image record value is shared by both requests in the first test.
     */
    private val recValue = FileRecordValue(ZCField("Photo", ZCFieldType.IMAGE, "Photo"), FileFieldValue())

    @Test
    fun pickedPhotoBecomesTheFieldsImageAndCancelFails() {
        val photo = File(activity.cacheDir, "picked.png")
        // A 40×30 bitmap written as PNG at quality 100, so the width check below can tie the
        // preview to this file.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picked = Uri.parse("content://photos.test/picked.png")
        Robolectric.setupContentProvider(PhotosProvider::class.java, "photos.test").photo = photo
        // The provider only answers metadata; opening a stream on the picked URI is served here
        // from the real file.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(picked) { photo.inputStream() }
        val results = mutableListOf<ImageResultSingle>()

        ImageFieldHelper.createImageGalleryRequest(recValue, handler) { results.add(it) }
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picked))
        // Idling the main looper lets work posted by the result handling run before the callback
        // list is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The successful pick reports status 100, while the cancelled pick below reports 101.
        assertEquals(100, results.single().status)
        assertEquals(40, results.single().previewBitmap!!.width)
        // The result path names a non-empty file, so a stored copy of the photo exists.
        assertTrue(File(results.single().resultFilePath).length() > 0)

        ImageFieldHelper.createImageGalleryRequest(recValue, handler) { results.add(it) }
        // The cancel carries no data intent; its result is results[1], after the successful one at
        // index 0.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(101, results[1].status)
    }

    @Test
    fun previewRequestOpensTheMultiImagePreviewOnTheChosenImage() {
        val photos = MultiFileRecordValue(ZCField("Photos", ZCFieldType.IMAGE, "Photos"), MultiFileFieldValue())
        // file-2 is passed as the chosen file ID and 4711 as the record being edited; the callback
        // is empty because no result is sent back.
        ImageFieldHelper.createMultiImagePreviewRequest(photos, handler, "file-2", "4711") {}
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MultiImagePreviewNewThemeActivity::class.java.name, started.component!!.className)
        @Suppress("DEPRECATION")
        val info = started.getParcelableExtra<MultiImagePreviewInfo>("MULTI_IMAGE_PREVIEW_INFO")!!
        assertEquals("Photos", info.fieldLinkName)
        assertEquals("file-2", info.fileID)
        assertEquals("4711", info.editRecordID)
    }
}
