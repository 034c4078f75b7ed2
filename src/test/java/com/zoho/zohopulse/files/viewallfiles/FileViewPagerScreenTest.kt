/*
 * Robolectric tests of FileViewPagerActivity. Each builds the activity from an intent that carries
 * the files as a JSON array string and a zero-based start position, then reads the header's count
 * and title views. setUp initialises AppController once before each test, ahead of building the
 * activity.
 */
package com.zoho.zohopulse.files.viewallfiles

import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The attachment pager a post's file tiles open: it starts at the tapped file and its header
 * names the file and where it stands among the post's files.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class FileViewPagerScreenTest {

    @Before
    fun setUp() {
        AppController.init(ApplicationProvider.getApplicationContext(), PulseTestAuth("zoho.com"), R.style.ConnectTheme)
    }

    /**
     * A file entry of type image with a png extension and a preview URL on the local host.
     */
    private fun image(id: String, name: String) = JSONObject().put("id", id).put("name", name)
        .put("type", "image").put("extension", "png").put("previewUrl", "http://127.0.0.1:9/$id")

    @Test
    fun opensAtTheTappedFile() {
        val files = JSONArray().put(image("f1", "plan.png")).put(image("f2", "site.png"))
        // The position is zero-based, so 1 picks the second file, and the header shows it
        // one-based as "( 2 of 2 )".
        val intent = Intent().putExtra("streamFilesArr", files.toString()).putExtra("position", 1)
        val activity = Robolectric.buildActivity(FileViewPagerActivity::class.java, intent).setup().get()
        // Idling runs the work setup() posted to the main looper before the header is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals("( 2 of 2 )", activity.findViewById<TextView>(R.id.count_txt).text.toString())
        assertEquals("site.png", activity.findViewById<TextView>(R.id.title_name).text.toString())
    }

    @Test
    fun aDocumentThatOpensInWriterKeepsItsPageSoTheNextFileIsOneSwipeAway() {
        val app: Application = ApplicationProvider.getApplicationContext()
        // installPackage registers the package in Robolectric's package manager, so lookups for it
        // find an installed app.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.zoho.writer"
            applicationInfo = ApplicationInfo().apply { packageName = "com.zoho.writer" }
        })
        // The document entry has no previewUrl, unlike the image entries.
        val document = JSONObject().put("id", "f1").put("name", "brief.docx").put("type", "document").put("extension", "docx")
        val files = JSONArray().put(document).put(image("f2", "site.png"))
        val intent = Intent().putExtra("streamFilesArr", files.toString()).putExtra("position", 0)
        val activity = Robolectric.buildActivity(FileViewPagerActivity::class.java, intent).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // Changing currentItem in code triggers the pager's page-change callbacks, and the header
        // must follow them to the next file.
        activity.findViewById<ViewPager>(R.id.pager).currentItem = 1
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // Moving off the docx at 0 must land on page 1 with the header updated, not leave the
        // pager stuck on the document.
        assertEquals("( 2 of 2 )", activity.findViewById<TextView>(R.id.count_txt).text.toString())
        assertEquals("site.png", activity.findViewById<TextView>(R.id.title_name).text.toString())
    }
}
