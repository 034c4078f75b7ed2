/*
 * Runs NotificationViewModel against a MockWebServer that serves the notification list, its
 * unread-only variant and the badge count, and checks the state the view model builds. setUp
 * stores the server URL, org id 42 and the admin login in Prefs, then rebuilds AppRoute so
 * requests reach the server. The two tests differ only in their SavedStateHandle arguments: with
 * "Main" and 3 the count is taken as given, while with "More" and 0 it is fetched from the badge
 * route.
 */
package com.zoho.iot.notification

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.moremenuitems.PNSBadgeCountState
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.repos.NotificationRepository
import com.zoho.iot.notification.notificationui.NotificationContract
import com.zoho.iot.notification.notificationui.NotificationViewModel
import com.zoho.maps.ShadowMapLibre
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class NotificationListTest {

    private val server = MockWebServer()

    /**
     * Builds one list entry. isread is sent as a string and ap_iot_data as a JSON string nested
     * inside the entry; its message is empty, so the content must be used instead.
     */
    private fun entry(skey: String, title: String, read: Boolean) = JSONObject()
        .put("skey", skey).put("isread", read.toString()).put("type", "alarm").put("time", "1700000000000")
        .put("ap_iot_data", JSONObject().put("title", title).put("message", "").put("content", "Check $title")
            .put("record_info", JSONObject()).put("user_info", JSONObject()).put("app_info", JSONObject()).toString())

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // The unread query has to be matched before the general list route because both
                // paths contain nflist; it answers with an empty list.
                request.path!!.contains("/push-notifications/actions/nflist") && request.path!!.contains("fetch=unread") ->
                    MockResponse().setBody("""{"data":{"notifications":{"ntfnlist":[]}}}""")
                // The full list holds one unread and one read entry plus a morekey, which the view
                // model keeps for paging.
                request.path!!.contains("/push-notifications/actions/nflist") -> MockResponse().setBody(
                    JSONObject().put("data", JSONObject().put("notifications", JSONObject()
                        .put("ntfnlist", listOf(entry("s1", "Pump 4 offline", false), entry("s2", "Door open", true)).let { org.json.JSONArray(it) })
                        .put("morekey", "k2"))).toString())
                request.path!!.contains("/push-notifications/actions/badge") ->
                    MockResponse().setBody("""{"data":{"badgeCount":{"uns":{"UNS@42":"5"}}}}""")
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // What sign-in stores: the org URL every route is built on, the org and the admin login.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("orgId", "42")
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms each time, and returns the
     * picked value once until() holds. After about five seconds it returns the current value
     * anyway, so the caller's assertion shows what was reached.
     */
    private fun <T> awaitState(vm: NotificationViewModel, pick: (NotificationContract.NotificationUiState) -> T, until: (T) -> Boolean): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            val value = pick(vm.uiState.value)
            if (until(value)) return value
            Thread.sleep(50)
        }
        return pick(vm.uiState.value)
    }

    @Test
    fun theListLoadsFromTheServerAndTheFilterShowsOnlyUnread() {
        // Opened from the drawer: the badge count comes in with the route, so no badge request.
        val vm = NotificationViewModel(NotificationRepository(IOTAPIClient.AppModule.instance),
            SavedStateHandle(mapOf("notificationInfo" to "3", "startDestination" to "Main")))
        // OnStart sends the list request that the wait below depends on.
        vm.setEvent(NotificationContract.Event.OnStart)

        val list = awaitState(vm, { it.notificationModel }) { it is NotificationContract.NotificationState.Success }
        val items = (list as NotificationContract.NotificationState.Success).data
        assertEquals(listOf("Pump 4 offline" to false, "Door open" to true), items.map { it.title to it.isRead })
        // An empty message falls back to the content.
        assertEquals("Check Pump 4 offline", items[0].message)
        // morekey k2 becomes currentMoreKey and turns paging on.
        assertEquals("k2", vm.uiState.value.currentMoreKey)
        assertEquals(true, vm.uiState.value.canPagingData)
        // The count 3 is the notificationInfo argument, not a server value.
        assertEquals(3, vm.uiState.value.badgeCount)

        // Filtering locally would keep the unread entry s1, so the Empty result shows the filter
        // takes its list from the fetch=unread answer.
        vm.setEvent(NotificationContract.Event.FilterOn)
        assertEquals(NotificationContract.NotificationState.Empty,
            awaitState(vm, { it.filteredNotification }) { it == NotificationContract.NotificationState.Empty })
    }

    @Test
    fun openedFromAPushTheBadgeCountIsFetchedForTheOrg() {
        val vm = NotificationViewModel(NotificationRepository(IOTAPIClient.AppModule.instance),
            SavedStateHandle(mapOf("notificationInfo" to "0", "startDestination" to "More")))
        // The badge body's "5" becomes both the Success state and the numeric badgeCount 5.
        assertEquals(PNSBadgeCountState.Success("5"), awaitState(vm, { it.pnsBadgeCountState }) { it is PNSBadgeCountState.Success })
        assertEquals(5, vm.uiState.value.badgeCount)
    }
}
