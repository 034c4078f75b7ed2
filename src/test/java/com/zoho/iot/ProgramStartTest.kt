/*
 * Starts the app as its manifest declares it, with shadows that replace the native URL lookup,
 * Firebase setup and the map renderer. One test resolves the launch intent, starts the launcher
 * and reads the Compose semantics text to find the onboarding. The others build the messaging
 * service, pass it RemoteMessages built from Bundles, and read posted notifications from the
 * shadow NotificationManager, waiting because the service posts from another thread. The push
 * setting is written to Prefs before each message, since the service reads it when it handles the
 * message.
 */
package com.zoho.iot

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.google.firebase.messaging.RemoteMessage
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.notification.MyFirebaseMessagingService
import com.zoho.maps.ShadowMapLibre
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The program as the manifest starts it: IOTDelegate, then the launcher, and a push message that
 * the messaging service receives.
 */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class ProgramStartTest {

    /** The launcher's screen: its onboarding animation plays forever, so it ends with the test. */
    private var screen: ActivityController<LoginActivity>? = null

    /**
     * screen is null in the push tests, so the safe calls skip it; the 100 ms idle then runs the
     * work posted by destroy before the next test starts.
     */
    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun launcherShowsTheOnboardingBeforeSignIn() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The manifest's launcher must be LoginActivity, or building LoginActivity below would not
        // match what the device starts.
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        screen = Robolectric.buildActivity(LoginActivity::class.java, launch).setup()
        val activity = screen!!.get()
        // Runs the composition and other work posted during setup, so the semantics tree holds the
        // onboarding text.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(activity.window.decorView).contains("Get Started"))
    }

    @Test
    fun pushWithATitleIsShownOnlyWhenPushIsOn() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val push = RemoteMessage(Bundle().apply {
            // addn_props and app_info are JSON strings nested inside the addInfo JSON, so their
            // quotes are escaped twice.
            putString("addInfo", "{\"title\":\"Pump 4 offline\",\"message\":\"No data for 10 min\",\"addn_props\":\"{}\",\"app_info\":\"{\\\"#APP_NAME\\\":\\\"Plant\\\"}\"}")
            putString("badge", "2")
        })
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        // The service reads the setting on an IO thread, maybe late: the "on" push goes first and is
        // waited for, so the "off" push that follows can only ever read "off".
        Prefs.putBoolean("is_push_notification_enable", true)
        service.onMessageReceived(push)
        // Polls for up to 100 × 100 ms, that is 10 seconds, and stops waiting as soon as the first
        // notification appears.
        repeat(100) { if (notifications.size() == 0) Thread.sleep(100) }
        assertEquals(1, notifications.size())
        assertEquals("Pump 4 offline", shadowOf(notifications.allNotifications[0]).contentTitle)

        Prefs.putBoolean("is_push_notification_enable", false)
        service.onMessageReceived(push)
        // Nothing signals a push that is dropped, so a fixed wait gives the service time to post
        // before the count is checked again.
        Thread.sleep(500)
        // The count is still 1: the first notification remains and the second push added none.
        assertEquals(1, notifications.size())
    }

    @Test
    fun pushWithoutItsNestedPropsIsStillShown() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        Prefs.putBoolean("is_push_notification_enable", true)

        // addInfo with no "addn_props" and no "app_info".
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            // Only title and message are given; the notification is still posted with that title.
            putString("addInfo", "{\"title\":\"Door open\",\"message\":\"Gate 2 left open\"}")
        }))
        repeat(100) { if (notifications.size() == 0) Thread.sleep(100) }
        assertEquals(1, notifications.size())
        assertEquals("Door open", shadowOf(notifications.allNotifications[0]).contentTitle)
    }

    @Test
    fun withTheSoundSettingOnAPushIsNotSilent() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        Prefs.putBoolean("is_push_notification_enable", true)
        // Sound is switched on together with push, so the notification's group shows whether it
        // was built as silent.
        Prefs.putBoolean("notification_sound", true)

        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("addInfo", "{\"title\":\"Pump 4 offline\",\"message\":\"No data for 10 min\",\"addn_props\":\"{}\",\"app_info\":\"{}\"}")
        }))
        repeat(100) { if (notifications.size() == 0) Thread.sleep(100) }
        assertEquals(1, notifications.size())
        // NotificationCompat puts a silent notification in its "silent" group.
        assertNotEquals("silent", notifications.allNotifications[0].group)
    }

    /**
     * Collects text from every Compose root under the view, with merging on so text inside
     * clickable parents is reported once, then recurses into the children of each ViewGroup. Text
     * held only by plain TextViews is not collected.
     */
    private fun texts(view: View): List<String> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = true)
            ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }.orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
