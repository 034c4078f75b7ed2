/*
 * A @Before hook fills the icon font cache of TypefaceManager through reflection. Each test then
 * drives one shell component under Robolectric. The messaging service is built and fed a
 * RemoteMessage made from a Bundle, the kill service is only created, and the interceptor is
 * placed in a real OkHttpClient that calls a MockWebServer. Results are read from the shadow
 * NotificationManager, from the notification's PendingIntent, or from the host name captured by a
 * TrustManagerHelper stub.
 */
package com.zoho.creator.push

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Typeface
import android.util.LruCache
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.zoho.creator.a.KillNotificationsService
import com.zoho.creator.a.NotificationDetailsLoadingScreen
import com.zoho.creator.a.OkHttpInterceptor
import com.zoho.creator.framework.network.ssl.TrustManagerHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import com.zoho.creator.a.ZCreatorFirebaseMessagingService
import com.zoho.creator.ui.base.TypefaceManager
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app shell's push handler, notification-clearing service and request interceptor. The push handler turns a Creator push message into a system notification that opens the notification details screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.push"])
class CreatorShellServicesTest {

    /**
     * Runs before every test and writes straight into the private static cache, so a lookup of
     * fonticon.ttf returns the default typeface instead of loading an asset.
     */
    @Before
    fun fontIcons() {
        // the font-icon font is not among the program's assets; icons are drawn with the default font
        @Suppress("UNCHECKED_CAST")
        (TypefaceManager::class.java.getDeclaredField("fontIconTypeFaceCache").apply { isAccessible = true }
            .get(null) as LruCache<String, Typeface>).put("fonticon.ttf", Typeface.DEFAULT)
    }

    private fun manager() = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Each pair becomes one string extra of the Bundle, and RemoteMessage exposes those extras as
     * its data.
     */
    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } })

    @Test
    fun aPushMessageShowsACreatorNotification() {
        val service = Robolectric.buildService(ZCreatorFirebaseMessagingService::class.java).create().get()
        // addInfo ends up as the title and msg as the text, as the assertions below show; uid must
        // be present for anything to be posted.
        service.onMessageReceived(message("rfid" to "1234,x,2", "uid" to "u1", "addInfo" to "Leave request", "msg" to "Approve it"))

        val posted = shadowOf(manager()).allNotifications
        assertEquals(1, posted.size)
        assertEquals("Leave request", posted[0].extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Approve it", posted[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The saved intent of the PendingIntent shows which screen a tap on the notification
        // opens.
        val opened = shadowOf(posted[0].contentIntent).savedIntent
        assertEquals(NotificationDetailsLoadingScreen::class.java.name, opened.component!!.className)
    }

    @Test
    fun aMessageWithoutUserIdIsDropped() {
        val service = Robolectric.buildService(ZCreatorFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(message("rfid" to "1234,x,2", "msg" to "Approve it"))
        assertTrue(shadowOf(manager()).allNotifications.isEmpty())
    }

    @Test
    fun theKillServiceClearsTheOfflineSyncNotification() {
        // The notification is posted under the service's own ID first; creating the service alone,
        // without starting it, is enough to clear it.
        manager().notify(KillNotificationsService.NOTIFICATION_ID, Notification())
        Robolectric.buildService(KillNotificationsService::class.java).create()
        assertTrue(shadowOf(manager()).allNotifications.isEmpty())
    }

    @Test
    fun theInterceptorGivesEachRequestHostToTheTrustManager() {
        val server = MockWebServer().apply { enqueue(MockResponse().setBody("ok")); start() }
        var host: String? = null
        // The stub only records the host name it receives, so the test sees exactly what the
        // interceptor passes on for each request.
        val client = OkHttpClient.Builder().addInterceptor(OkHttpInterceptor(object : TrustManagerHelper {
            override fun setHostName(hostName: String) { host = hostName }
        })).build()
        // The call has to run for the interceptor to be invoked; close releases the response body.
        client.newCall(Request.Builder().url(server.url("/x")).build()).execute().close()
        assertEquals(server.hostName, host)
        server.shutdown()
    }
}
