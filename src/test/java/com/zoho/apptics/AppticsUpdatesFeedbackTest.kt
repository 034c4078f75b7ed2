/*
 * Runs the update check and feedback sending under Robolectric against AppticsTestServer, reading
 * both what the user sees and what reached the server. The update tests queue JSON answers built
 * by update, run each check through checkForUpdate and inspect the dialog that check showed, or
 * get null when it showed none. The feedback tests send either through the feedback screen or
 * directly, then read the multipart body the server recorded under the "feedback" key. Each test
 * queues its answers before start. tearDown stops the server after every test, and waitFor holds
 * the test thread until a condition set by background work becomes true.
 */
package com.zoho.apptics

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.feedback.ui.IZAFeedbackActivity
import org.robolectric.Shadows.shadowOf
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zoho.apptics.appupdates.AppticsInAppUpdates
import com.zoho.apptics.appupdates.R
import com.zoho.apptics.core.feedback.FeedbackSyncFailure
import com.zoho.apptics.core.feedback.FeedbackSyncSuccess
import com.zoho.apptics.feedback.AppticsFeedback
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The in-app update check of the launcher (AppticsInAppUpdates.checkAndShowVersionAlert) and
 * feedback sending, against a stand-in Apptics server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppticsUpdatesFeedbackTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own server, answers and
     * request log.
     */
    private val server = AppticsTestServer()

    @After
    fun tearDown() = server.stop()

    /**
     * Builds one update-check answer: id becomes updateid, option the option field, and hasUpdate
     * false gives an answer saying there is nothing new; the tests treat option "3" as an alert
     * without a remind-later button.
     */
    private fun update(id: String, option: String, hasUpdate: Boolean = true) =
        """{"result":"success","data":{"hasupdate":$hasUpdate,"updateid":"$id","option":"$option",
        "featuretitle":"Version 2 is out","features":"Faster charts","updatenowtext":"Update"}}"""

    /**
     * Returns the dialog this one check showed, or null when it showed none; it relies on both
     * waits so the result is read only after the check has finished.
     */
    private fun checkForUpdate(): android.app.Dialog? {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // getLatestDialog keeps returning the last dialog of any earlier check, so it is
        // remembered here to tell it apart from a new one.
        val before = ShadowDialog.getLatestDialog()
        // Counting the requests first lets the wait below see this check's request even when
        // earlier checks in the same test already reached the server.
        val requests = server.requests("updates").size
        AppticsInAppUpdates.checkAndShowVersionAlert(activity)
        // The request arriving is not enough, because the alert is built only after the answer is
        // read, so a second wait follows.
        AppticsTestServer.waitFor { server.requests("updates").size > requests }
        // the check's coroutine (in the activity's scope) has ended: the alert is shown or passed over
        AppticsTestServer.waitFor { activity.lifecycleScope.coroutineContext[Job]!!.children.none() }
        // Rejects the remembered dialog and any dialog no longer showing, so a repeated or
        // dismissed alert yields null.
        return ShadowDialog.getLatestDialog()?.takeIf { it !== before && it.isShowing }
    }

    @Test
    fun updateCheckShowsTheServersAnswer() {
        server.answer("updates", update("u-1", "1"))
        server.start()
        val dialog = checkForUpdate()!!

        assertEquals("Version 2 is out", dialog.findViewById<TextView>(R.id.version_alert_title)!!.text.toString())
        // single() also proves exactly one request reached the updates key, with module set to
        // in_app_update.
        assertEquals("in_app_update", server.requests("updates").single().requestUrl!!.queryParameter("module"))
    }

    @Test
    fun ignoredUpdateStaysHiddenUnlessForced() {
        // Four answers for four checks: u-2 shown and ignored, u-2 again and hidden, u-3 with
        // option "3" shown anyway, and u-4 with no update.
        server.answer("updates", update("u-2", "1"), update("u-2", "1"), update("u-3", "3"), update("u-4", "1", false))
        server.start()
        // Clicking ignore on u-2 is what makes the next check, with the same update id, show
        // nothing.
        checkForUpdate()!!.findViewById<View>(R.id.ignore)!!.performClick()

        assertNull(checkForUpdate())
        val forced = checkForUpdate()!!
        assertEquals(View.GONE, forced.findViewById<View>(R.id.remind_later)!!.visibility)
        forced.dismiss()
        // The fourth answer has hasupdate false, so no new dialog appears.
        assertNull(checkForUpdate())
    }

    @Test
    fun feedbackScreenQueuesAndSendsTheFeedback() {
        val application = server.start()
        // The platform names an app's process after its package; Robolectric leaves the name unset once the
        // manifest's <application> holds meta-data, and WorkManager's in-process scheduler compares the two.
        application.applicationInfo.processName = application.packageName
        // A sticky ACTION_BATTERY_CHANGED at level 90 of scale 100 gives any code that reads the
        // battery broadcast a known 90 % reading.
        application.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 90)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
        )
        // The active network is given internet and validated capabilities, so network checks
        // before sending see a working connection.
        val connectivity = application.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        try {
            // The executor runs each task at once on the calling thread, so queued work does not
            // wait for a background pool.
            WorkManager.initialize(application, Configuration.Builder().setExecutor { it.run() }.build())
        } catch (alreadyInitialized: IllegalStateException) {
            // Another test of this process set WorkManager up already; its executor runs the send.
        }
        // The theme is set before the screen is built, so the feedback activity is created with
        // it.
        AppticsSettings.setThemeRes(com.zoho.apptics.feedback.R.style.AppticsFeedbackTheme)
        val launcher = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AppticsFeedback.openFeedback(launcher)
        // Robolectric records the launcher's startActivity instead of starting the screen, so the
        // screen is built from that recorded intent.
        val screen = Robolectric.buildActivity(IZAFeedbackActivity::class.java, shadowOf(launcher).nextStartedActivity)
            .setup().get()
        // the send reads the chosen account from the accounts list, which the screen fills after reading the user
        val accounts = screen.findViewById<Spinner>(com.zoho.apptics.feedback.R.id.mailLayout)!!
        // The adapter appears only once the screen has read the user, and sending before that
        // would find no account.
        AppticsTestServer.waitFor { accounts.adapter != null }
        screen.findViewById<EditText>(com.zoho.apptics.feedback.R.id.feedbackMessage)!!.setText("The map is blank")
        // Sending is started from the options menu item, just as a user would tap it.
        shadowOf(screen).clickMenuItem(com.zoho.apptics.feedback.R.id.sendItem)
        AppticsTestServer.waitFor { server.requests("feedback").isNotEmpty() }

        val body = server.requests("feedback").single().body.readUtf8()
        // The screen's message arrives with type "1", while the direct BUG send in feedbackIsSent
        // carries "0".
        assertTrue(body.contains("The map is blank") && body.contains("\"type\":\"1\""))
        // The screen finishes only after the send, which runs off the test thread, hence the wait.
        AppticsTestServer.waitFor { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(shadowOf(screen).resultIntent.hasExtra("user_input"))
    }

    @Test
    fun feedbackIsSent() {
        server.start()
        // runBlocking waits for the suspending send and returns its status.
        val status = runBlocking {
            AppticsFeedback.sendFeedbackInstantlyWithoutRetries(
                AppticsFeedback.Type.BUG, "The chart is empty", includeLogs = false, includeDiagnostics = true
            )
        }

        assertTrue(status is FeedbackSyncSuccess)
        val body = server.requests("feedback").single().body.readUtf8()
        assertTrue(body.contains("The chart is empty") && body.contains("\"type\":\"0\""))
        // includeDiagnostics true and includeLogs false show up as a diagnostics part and no logs
        // part in the multipart body.
        assertTrue(body.contains("name=\"diagnostics\"") && !body.contains("name=\"logs\""))
    }

    @Test
    fun feedbackFailures() {
        // Every feedback request is answered with the failure body.
        server.answer("feedback", AppticsTestServer.FAILURE)
        server.start()
        val invalidGuest = runBlocking {
            AppticsFeedback.sendFeedbackInstantlyWithoutRetries(
                AppticsFeedback.Type.FEEDBACK, "Hi", false, false, guestMailId = "not-a-mail"
            )
        }
        // A guest mail that is not an address fails before anything is sent, as the empty request
        // log shows.
        assertTrue(invalidGuest is FeedbackSyncFailure)
        assertTrue(server.requests("feedback").isEmpty())

        val rejected = runBlocking {
            AppticsFeedback.sendFeedbackInstantlyWithoutRetries(AppticsFeedback.Type.FEEDBACK, "Hi", false, false)
        }
        assertTrue(rejected is FeedbackSyncFailure)
        // A valid send reaches the server exactly once and the failure answer is returned without
        // a second try.
        assertEquals(1, server.requests("feedback").size)
    }
}
