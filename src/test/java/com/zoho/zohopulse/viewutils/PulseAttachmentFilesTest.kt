package com.zoho.zohopulse.viewutils

import android.app.Application
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.webkit.MimeTypeMap
import java.io.File

/**
 * A picked or attached file as the upload and attachment screens show it: its size text, the
 * "number,unit" form the size-limit check splits, its name/size/type and its kind's icon.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseAttachmentFilesTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun sizesReadForPeopleAndForTheLimitCheck() {
        assertEquals("0 B", AttachmentHelperUtil.readableFileSize(0))
        assertEquals("512 B", AttachmentHelperUtil.readableFileSize(512))
        assertEquals("1.5 kB", AttachmentHelperUtil.readableFileSize(1536))
        assertEquals("3.5 MB", AttachmentHelperUtil.readableFileSize(3670016))
        // The size-limit check splits on the comma and compares the unit, so no digit grouping.
        assertEquals(listOf("1023", "kB"), AttachmentHelperUtil.readableFullFileSize(1047552).split(","))
        assertEquals(listOf("3.5", "MB"), AttachmentHelperUtil.readableFullFileSize(3670016).split(","))
    }

    @Test
    fun pickedFileGivesItsPathMetadataAndIcon() {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        val file = File(app.cacheDir, "minutes.pdf").apply { writeBytes(ByteArray(2048)) }

        assertEquals(file.path, AttachmentHelperUtil.getPath(app, Uri.fromFile(file)))
        val metaData = AttachmentHelperUtil.getFileMetaData(file.path)
        assertEquals("minutes.pdf", metaData.getString("name"))
        assertEquals(2048L, metaData.getLong("size"))
        assertEquals("application/pdf", metaData.getString("type"))
        assertEquals(R.drawable.pdf_file_icon, AttachmentHelperUtil.delegateImageTasksForFiles(file.name, 0))
        assertFalse(AttachmentHelperUtil.getFileMetaData(File(app.cacheDir, "notes.zzq").path).has("type"))
    }
}
