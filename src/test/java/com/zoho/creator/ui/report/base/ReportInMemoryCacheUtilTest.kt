/*
 * Checks ReportInMemoryCacheUtil's lookup rules. An entry is found only under the same file path
 * and size key it was added with. A null file path finds nothing, and adding null for an existing
 * key removes the entry.
 */
package com.zoho.creator.ui.report.base

import android.app.Application
import android.graphics.Bitmap
import com.zoho.creator.ui.report.base.image.ReportInMemoryCacheUtil
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The reports' in-memory image cache: one bitmap per file and size. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReportInMemoryCacheUtilTest {

    @Test
    fun imagesAreKeptPerFileAndSizeAndANullBitmapDropsTheEntry() {
        val thumbnail = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // The key is the pair of file path and size string; "220" is only a size label here.
        ReportInMemoryCacheUtil.addBitmapToMemoryCache("Photo/a.png", "220", thumbnail)

        // assertSame requires the very instance that was stored, not an equal bitmap.
        assertSame(thumbnail, ReportInMemoryCacheUtil.getBitmapFromMemCache("Photo/a.png", "220"))
        assertNull(ReportInMemoryCacheUtil.getBitmapFromMemCache("Photo/a.png", "640"))
        // A null path gives null rather than throwing.
        assertNull(ReportInMemoryCacheUtil.getBitmapFromMemCache(null, "220"))

        ReportInMemoryCacheUtil.addBitmapToMemoryCache("Photo/a.png", "220", null)
        assertNull(ReportInMemoryCacheUtil.getBitmapFromMemCache("Photo/a.png", "220"))
    }
}
