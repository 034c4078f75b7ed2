package com.zoho.creator.ui.form.fileUpload

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.ui.form.fileUpload.multiFileUpload.MultiFileResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.io.RandomAccessFile

/**
 * A file picked for a multi-file field is read into its preview: a document keeps its own path and
 * type; a file above 50 MB is flagged (2) without being an error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.form.fileUpload"])
class PickedFileReadTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The !! makes a null result fail the test right here rather than at a later assertion.
     */
    private fun read(file: File) =
        FileUploadUtil.getFileUploadResultFromUri(ApplicationProvider.getApplicationContext(), MultiFileResult("f1", Uri.fromFile(file).toString()))!!

    @Test
    fun documentKeepsItsPathAndType() {
        val file = folder.newFile("report.pdf").apply { writeText("%PDF-1.4") }
        val model = read(file)
        assertEquals(file.path, model.resultFilePath)
        assertEquals("pdf", model.fileType)
        assertEquals("report.pdf", model.fileName)
        assertFalse(model.isImage)
        assertEquals(0, model.flag)
    }

    @Test
    fun fileAbove50MbIsFlaggedNotRead() {
        val file = folder.newFile("big.zip")
        // setLength grows the file to 60,000,000 bytes without writing them. That exceeds both
        // 50,000,000 and 50 × 1,048,576 = 52,428,800, so the file is over the limit whichever way
        // megabytes are counted.
        RandomAccessFile(file, "rw").use { it.setLength(60_000_000L) }
        val model = read(file)
        assertEquals(2, model.flag)
        assertFalse(model.isError)
        // The empty path shows that the oversized file is not handed back as a usable file.
        assertEquals("", model.resultFilePath)
    }
}
