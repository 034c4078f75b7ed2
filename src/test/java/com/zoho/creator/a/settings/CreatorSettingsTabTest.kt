/*
 * Drives the creator program from its launch intent, through the splash and dashboard, to the
 * SettingsActivity that a Settings-tab row opens. The tests then check what that screen shows or
 * sends. setUp gets a MockWebServer from signedInWithStandInServer and tearDown shuts it down; a
 * test may wrap its dispatcher to answer extra paths. The waits idle the main looper in 20 ms
 * steps for up to 10 seconds. openFromSettingsTab is shared with the other settings tests.
 */
package com.zoho.creator.a.settings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.zoho.creator.a.AppSectionsOpenTest.Companion.next
import com.zoho.creator.a.AppSectionsOpenTest.Companion.signedInWithStandInServer
import com.zoho.creator.a.AppSectionsOpenTest.Companion.tap
import com.zoho.creator.a.AppSectionsOpenTest.Companion.waitFor
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.a.R
import com.zoho.creator.a.SettingsActivity
import com.zoho.creator.a.SplashScreen
import com.zoho.creator.a.ZohoCreatorDashBoardActivity
import androidx.appcompat.widget.SwitchCompat
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The dashboard's Settings tab, from the creator program's start: its rows open the settings
 * screens that SettingsActivity shows, About with the program's version.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.program.settingstab"])
class CreatorSettingsTabTest {

    /**
     * Set in setUp and shut down in tearDown; one test replaces its dispatcher for that test only.
     */
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = signedInWithStandInServer()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun theSettingsTabOpensThePrivacySettings() {
        val privacy = openFromSettingsTab(R.string.creatordashboard_settings_label_privacysettings)
        // The screen extra in the intent, not the activity class, decides that the privacy screen
        // loads.
        assertEquals(SettingsActivity.SCREEN_PRIVACY, privacy.intent.getStringExtra(SettingsActivity.INTENT_LOAD_SCREEN))
        waitFor(privacy, privacy.getString(R.string.creatordashboard_settings_label_privacypolicy))
    }

    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.notificationpreferences"])
    fun notificationPreferencesShowTheServersCategoriesAndSaveATappedOne() {
        // The original dispatcher is kept so that every path other than notification preferences
        // still gets its usual answer.
        val creator = server.dispatcher
        var saved = ""
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // A prefix match, so the check also holds if the path carries a query string.
                if (request.path!!.startsWith("/api/v2/notifications/preference")) {
                    if (request.method == "POST") {
                        // Only the POST body is kept; it stays empty until the tap sends a save,
                        // which ends the wait loop below.
                        saved = request.body.readUtf8()
                        return MockResponse().setBody("{\"code\":3000,\"status\":\"success\"}")
                    }
                    // The GET answer has record_mentions on and approval_workflow off, so a save
                    // with approval_workflow true can only come from the tap.
                    return MockResponse().setBody("{\"code\":3000,\"notification_category\":{\"record_mentions\":true,\"approval_workflow\":false}}")
                }
                return creator.dispatch(request)
            }
        }
        val screen = openFromSettingsTab(R.string.creatordashboard_settings_label_notification_preferences)
        // Seeing this label shows that the server's categories were loaded and rendered.
        waitFor(screen, screen.getString(R.string.notification_preferences_label_record_comments_notification))
        val approval = waitFor(screen, screen.getString(R.string.notification_preferences_label_approval_notification))
        tap(approval)
        val end = System.currentTimeMillis() + 10_000
        // Idling runs main-looper work, and the sleep gives the server thread time to record the
        // POST.
        while (saved.isEmpty() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // On failure, the saved body is printed as the message.
        assertTrue(saved, saved.contains("\"approval_workflow\":true"))
        var row = approval
        // Walks up from the tapped label through its parents until an ancestor holds the switch,
        // which is the label's row.
        while (row.findViewById<View>(R.id.settings_option_switch) == null) row = row.parent as View
        assertTrue(row.findViewById<SwitchCompat>(R.id.settings_option_switch).isChecked)
    }

    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.about"])
    fun aboutShowsTheProgramsVersion() {
        val about = openFromSettingsTab(R.string.creatordashboard_settings_label_about)
        // The expected text is the version label followed by " 1.0". For example, a label of
        // "Version" gives "Version 1.0".
        val version = about.getString(R.string.aboutscreen_message_version) + " 1.0"
        val end = System.currentTimeMillis() + 10_000
        // The whole decor view is searched again on each pass, because the text may appear after
        // loading.
        while (version !in texts(about.window.decorView) && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // On failure, the message lists every text that was found.
        assertTrue(texts(about.window.decorView).toString(), version in texts(about.window.decorView))
    }

    /**
     * Collects text only from Compose semantics; a plain TextView's text is not included. A view
     * that is a Compose root adds the Text of its semantics nodes, and a ViewGroup adds the texts
     * of its children recursively. Any other view adds nothing.
     */
    private fun texts(view: View): List<String> {
        // With merging off, each node's own text is listed instead of being folded into an
        // ancestor's merged text.
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        return own + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty())
    }

    companion object {
        /** From the launcher to the dashboard, whose Settings tab is tapped; the tapped row's screen. */
        fun openFromSettingsTab(label: Int): SettingsActivity {
            val app: Context = RuntimeEnvironment.getApplication()
            // The splash is started with the package's launch intent, as a launcher would start
            // it.
            val splash = Robolectric.buildActivity(SplashScreen::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
            val dashboard = Robolectric.buildActivity(ZohoCreatorDashBoardActivity::class.java, next(splash)).setup().get()
            // Waiting for the app name CRM makes sure the dashboard has loaded before the tab is
            // clicked.
            waitFor(dashboard, "CRM")
            dashboard.findViewById<View>(R.id.activity_Dashboard_Bottom_Bar_Settings_Layout).performClick()
            tap(waitFor(dashboard, app.getString(label)))
            val intent = next(dashboard)
            // Checks that the row really leads to SettingsActivity before building it; component!!
            // fails on an intent that has no explicit component.
            assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
            // The activity is built from the captured intent, so its extras select the screen.
            return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        }
    }
}
