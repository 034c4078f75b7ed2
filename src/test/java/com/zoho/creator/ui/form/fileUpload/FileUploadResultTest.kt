/*
 * Drives a file field's pick through FileUploadOnActivityResultHandler on a Robolectric
 * ComponentActivity. FileUploadFieldHelper starts the request, and the activity's shadow records
 * the intent that was launched. receiveResult then feeds a result back for that intent, which
 * makes the registered callback fire. The second test starts a multi-file preview request on the
 * same handler and reads the parcelled MultiFileValueHolder back out of the launched intent.
 */
package com.zoho.creator.ui.form.fileUpload

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.FileFieldValue
import com.zoho.creator.ui.form.fileUpload.multiFileUpload.FileUploadRequest
import com.zoho.creator.ui.form.fileUpload.multiFileUpload.MultiFilePreviewActivity
import com.zoho.creator.ui.form.fileUpload.multiFileUpload.MultiFileValueHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The file field's picker and its multi-file preview screen, through FileUploadOnActivityResultHandler:
 * a picked file becomes the field's file (its path in the record value); a cancelled pick fails.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.form.fileUpload"])
class FileUploadResultTest {

    /**
     * JUnit creates a new instance of the class for each test, so each test gets its own activity
     * and handler, and the shadow's queue of started intents starts empty.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val handler = FileUploadOnActivityResultHandler(activity)

    @Test
    fun pickedFileLandsInTheFieldsValueAndCancelFails() {
        val recValue = FileRecordValue(ZCField("Contract", ZCFieldType.FILE_UPLOAD, "Contract"), FileFieldValue())
        val document = File(activity.cacheDir, "contract.pdf").apply { writeText("%PDF-1.4") }
        val results = mutableListOf<FileUploadActivityResult>()

        // The callback appends every result, so the first pick lands at index 0 and the cancelled
        // pick at index 1.
        FileUploadFieldHelper.createFilePickerRequest(recValue, handler) { results.add(it) }
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // receiveResult matches the result to the pending request by its intent, which is why the
        // exact intent taken from the shadow is passed back.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(document)))
        assertEquals(FileUploadActivityResult.SUCCESS, results.single().status)
        // The path assertion below comes after this read, so it checks the record value once both
        // the pick and the read have run.
        val read = FileUploadFieldHelper.getBitmapOrInputStreamResultFromFileUri(results.single().resultSelectedFileUri!!, recValue, activity)
        assertEquals("contract.pdf", read.fileName)
        assertEquals(document.path, recValue.filePath)

        // A second request on the same handler and record value; nextStartedActivityForResult now
        // returns this new picker intent, because the first one was already taken off the queue.
        FileUploadFieldHelper.createFilePickerRequest(recValue, handler) { results.add(it) }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // The cancelled result carries no data intent, yet the callback still fires, with FAILED.
        assertEquals(FileUploadActivityResult.FAILED, results[1].status)
    }

    @Test
    fun previewRequestOpensThePreviewScreenWithTheFieldsFiles() {
        // Only these four properties are set, and each is checked below to have travelled into the
        // launched intent.
        val request = FileUploadRequest().apply {
            fieldLinkName = "Attachments"
            fileID = "file-1"
            recordID = "4711"
            maxFileCount = 3
        }
        // The callback does nothing because no result is delivered in this test; only the launch
        // is checked.
        handler.multiFilePreviewRequest(request, object : FileUploadResultCallback {
            override fun onFileUploadActivityResult(fileResult: FileUploadActivityResult) {}
        })
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MultiFilePreviewActivity::class.java.name, started.component!!.className)
        // The typed getParcelableExtra(String) overload is deprecated from API 33, and these tests
        // run on SDK 35.
        @Suppress("DEPRECATION")
        val holder = started.getParcelableExtra<MultiFileValueHolder>("MULTI_FILE_VALUE_HOLDER")!!
        assertEquals("Attachments", holder.fieldLinkName)
        // entryType is never set on the request, yet the holder comes out with 2.
        assertEquals(2, holder.entryType)
        assertEquals("file-1", holder.fileID)
        assertEquals("4711", holder.editRecordID)
        assertEquals(3, holder.maxFileCount)
    }
}
