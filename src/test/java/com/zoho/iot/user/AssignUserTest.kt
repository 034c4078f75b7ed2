/*
 * Tests AssignUserViewmodel with AssignUserRepository against a MockWebServer that answers from a
 * queue, not by path, so responses must be queued in the order of the calls. That order is the
 * active-users lookup, then the assign PUT. Each test queues both responses before building the
 * view model, because building it is enough to send the users request. idle() pumps the main
 * looper a fixed number of times, while waitFor() polls until a condition on uiState holds.
 */
package com.zoho.iot.user

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.user.AssignUserContract.ActiveUsersState
import com.zoho.iot.user.AssignUserContract.AssignState
import com.zoho.iot.user.AssignUserContract.UserSearchResultState
import com.zoho.maps.ShadowMapLibre
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
class AssignUserTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own server and its own
     * response queue.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun idle() {
        // 30 passes of idle with a 20 ms sleep each, about 600 ms in all, with no condition to
        // stop early.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** Runs the main looper until [done] holds, for up to a minute: the answers come back on OkHttp's threads. */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.nanoTime() + java.time.Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(20) }
    }

    /**
     * A new view model for field f9 and record a1; f9 appears in the users query and a1 in the
     * PUT's ids parameter.
     */
    private fun screen() = AssignUserViewmodel(
        SavedStateHandle(mapOf("assign_user_navigator_payload" to """{"fieldId":"f9","recordId":"a1"}""")),
        AssignUserRepository(IOTAPIClient.AppModule.instance)
    )

    @Test
    fun theScreenListsTheActiveUsersSearchesThemAndAssignsOne() {
        // The first queued response answers the users lookup with two users.
        server.enqueue(MockResponse().setBody("""{"info":{},"users":[{"id":"u1","full_name":"Anna Lee"},{"id":"u2","full_name":"Ravi K"}]}"""))
        // The second answers the assign PUT with 204 and no body.
        server.enqueue(MockResponse().setResponseCode(204))
        val screen = screen()
        idle()
        // takeRequest returns requests in arrival order; predefined_view is percent-encoded JSON
        // naming ActiveUsers.
        assertEquals("/iot/v1/settings/users?lookup_type=quick&field_id=f9&predefined_view=%7B%22api_name%22%3A%22ActiveUsers%22%7D",
            server.takeRequest().path)
        waitFor { screen.uiState.value.usersPaging is ActiveUsersState.Success }
        assertEquals(2, (screen.uiState.value.usersPaging as ActiveUsersState.Success).activeUser.size)

        // Nothing is queued for searches, and the next recorded request must be the PUT, so
        // searching must not call the server. ann finds Anna Lee even though she has a capital A,
        // so the match has to ignore case.
        screen.setEvent(AssignUserContract.Event.SearchCustomViews("ann"))
        idle()
        assertEquals(listOf("Anna Lee"), (screen.uiState.value.searchingState as UserSearchResultState.Found).data.map { it.userMeta.full_name })
        screen.setEvent(AssignUserContract.Event.SearchCustomViews("zed"))
        idle()
        // A search with no match gives NotFound with this fixed message.
        assertEquals(UserSearchResultState.NotFound("No such menus available"), screen.uiState.value.searchingState)

        screen.setEvent(AssignUserContract.Event.ActionAssignUser("u1"))
        idle()
        val put = server.takeRequest()
        // The assign is a PUT to the alarms assign_user action, with record id a1 in ids.
        assertEquals("PUT /iot/v1/alarms/actions/assign_user?ids=a1", "${put.method} ${put.path}")
        waitFor { screen.uiState.value.assignState is AssignState.UserAssigned }
        assertEquals(AssignState.UserAssigned("u1"), screen.uiState.value.assignState)
    }

    @Test
    fun aRefusedAssignmentShowsTheServersMessage() {
        // A 204 with no body for the users lookup leaves the list Empty.
        server.enqueue(MockResponse().setResponseCode(204))
        // The 400 with a JSON message answers the assign PUT that follows.
        server.enqueue(MockResponse().setResponseCode(400).setBody("""{"message":"User is inactive"}"""))
        val screen = screen()
        idle()
        waitFor { screen.uiState.value.usersPaging !is ActiveUsersState.Loading }
        assertEquals(ActiveUsersState.Empty, screen.uiState.value.usersPaging)

        screen.setEvent(AssignUserContract.Event.ActionAssignUser("u2"))
        idle()
        waitFor { screen.uiState.value.assignState is AssignState.Error }
        // The error carries the HTTP status and the body's message field.
        assertEquals(AssignState.Error(400, "User is inactive"), screen.uiState.value.assignState)
    }

    @Test
    fun aRefusedAssignmentWhoseBodyIsNotJsonShowsItsCode() {
        server.enqueue(MockResponse().setResponseCode(204))
        // A 502 with a plain-text body, so there is no JSON message to read.
        server.enqueue(MockResponse().setResponseCode(502).setBody("Bad Gateway"))
        val screen = screen()
        idle()
        waitFor { screen.uiState.value.usersPaging !is ActiveUsersState.Loading }

        screen.setEvent(AssignUserContract.Event.ActionAssignUser("u2"))
        idle()
        waitFor { screen.uiState.value.assignState is AssignState.Error }
        // The status code is kept and the message is empty.
        assertEquals(AssignState.Error(502, ""), screen.uiState.value.assignState)
    }
}
