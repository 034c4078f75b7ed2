package com.zoho.creator.a.feedback

import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.zoho.apptics.AppticsTestServer
import com.zoho.apptics.crash.AppticsCrashTracker
import com.zoho.creator.a.AppSectionsOpenTest.Companion.signedInWithStandInServer
import com.zoho.creator.a.AppSectionsOpenTest.Companion.tap
import com.zoho.creator.a.AppSectionsOpenTest.Companion.waitFor
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.a.R
import com.zoho.creator.a.SettingsActivity
import com.zoho.creator.a.appinitialization.initializers.ZAnalyticsInitializer
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.TypefaceManager
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The signed-in user's analytics go to the Apptics SDK (a stand-in Apptics server on 127.0.0.1):
 * a privacy switch changes what the SDK tracks, and a feedback sent from the feedback screen
 * reaches the server.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.program.apptics"])
class FeedbackToAppticsTest {

    private val apptics = AppticsTestServer()
    private lateinit var creator: MockWebServer

    @After
    fun tearDown() {
        apptics.stop()
        creator.shutdown()
    }

    @Test
    fun aPrivacySwitchChangesTheTrackingAndAFeedbackReachesApptics() {
        val app = apptics.start()
        creator = signedInWithStandInServer()
        ZOHOUser.setZOHOUser(ZOHOUser("Jack", "Jack", listOf("jack@example.com"), "jack", "1"))
        // the app's analytics set-up for a signed-in user
        ZAnalyticsInitializer().initialize(app)
        // the font-icon font is not among the program's assets; icons are drawn with the default font
        TypefaceManager::class.java.getDeclaredField("fontIconTypeface").apply { isAccessible = true }
            .set(TypefaceManager.getInstance(), Typeface.DEFAULT)

        val privacy = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)
            .putExtra(SettingsActivity.INTENT_LOAD_SCREEN, SettingsActivity.SCREEN_PRIVACY)
            .putExtra(SettingsActivity.INTENT_IS_DASHBOARD_THEME, true)).setup().get()
        assertTrue(AppticsCrashTracker.errorTrackingStatus)
        tap(waitFor(privacy, app.getString(R.string.privacysettings_analytics_crashreports_message)))
        assertFalse(AppticsCrashTracker.errorTrackingStatus)

        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, Intent(app, FeedbackActivity::class.java)).setup().get()
        feedback.findViewById<EditText>(R.id.title_edittext).setText("Report does not load")
        feedback.findViewById<EditText>(R.id.message_edittext).setText("The orders report stays blank")
        shadowOf(feedback).clickMenuItem(R.id.action_done)
        AppticsTestServer.waitFor(10_000) { apptics.requests("feedback").isNotEmpty() }
        val body = apptics.requests("feedback").single().body.readUtf8()
        assertTrue(body, body.contains("Report does not load") && body.contains("The orders report stays blank"))
        // the submitting dialog shows its tick for a moment before the screen closes
        AppticsTestServer.waitFor(10_000) {
            ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.done_tick_container)?.visibility == View.VISIBLE
        }
        val submitting = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, submitting.findViewById<View>(R.id.done_tick_container).visibility)
        assertTrue(submitting.isShowing)
        assertFalse(feedback.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
            feedback.resources.getInteger(android.R.integer.config_longAnimTime).toLong()))
        assertFalse(submitting.isShowing)
        assertTrue(feedback.isFinishing)
    }
}
