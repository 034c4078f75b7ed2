/*
 * Checks the group post composer's toolbar from end to end. A comment's group mention opens
 * GroupDetailTabActivity, whose status FAB starts StatusActivity, and Robolectric builds each
 * activity from the intent the one before it started. setUp gives the server a dispatcher that
 * answers the comment list, the group's tabs and its streams by path, and any other path gets a
 * 404. The test waits for the group's streams before pressing the FAB, because the composer's
 * subtitle is the group name from that answer.
 */
package com.zoho.zohopulse.main

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.PulseStandIn.tapInComment
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The new group post composer as a group's create menu opens it (the group named in a record's
 * comment, the server stood in on 127.0.0.1), read on a 1080 x 1920 phone: a toolbar with its back
 * button, its title and the group's name above the text field, and the back button leaves it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"], qualifiers = "w360dp-h640dp-xxhdpi")
class StatusComposerLayoutTest {

    /**
     * One server per test instance; tearDown shuts it down after each test.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        PulseStandIn.start(server) { request ->
            when {
                // The comment's content names the group g-1, "Plant crew", which is the mention
                // the test taps.
                request.path!!.contains("allComments") -> MockResponse().setBody(
                    "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[{\"id\":\"101\",\"streamId\":\"s-9\",\"commentType\":\"COMMENT\"," +
                        "\"isApproved\":true,\"canTranslate\":false,\"isTranslateDetected\":false,\"content\":[{\"partitionId\":\"g-1\",\"name\":\"Plant crew\"}]," +
                        "\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"2002\",\"name\":\"Asha\"}}]}}")
                request.path!!.contains("getGroupTabs") -> MockResponse().setBody(
                    "{\"getGroupTabs\":{\"result\":\"success\",\"tabs\":[{\"appname\":\"EVENTS\",\"name\":\"Events\",\"status\":\"ACTIVE\"}]}}")
                // Gives the group its name, which the test later expects as the composer's
                // subtitle.
                request.path!!.contains("partitionStreams") -> MockResponse().setBody(
                    "{\"partitionStreams\":{\"result\":\"success\",\"partition\":{\"id\":\"g-1\",\"name\":\"Plant crew\",\"type\":\"GROUP\",\"groupMembersCount\":2},\"streams\":[]}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun groupsStatusComposerShowsItsTitleGroupAndBackButtonAboveTheText() {
        val host = tapInComment("@Plant crew")
        val group = Robolectric.buildActivity(GroupDetailTabActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Waits until the streams answer has reached the view model before the FAB is pressed.
        idleUntil { group.groupDetailViewModel.partitionStreamsModel.value?.result != null }

        group.findViewById<View>(R.id.status_fab).performClick()
        // The FAB starts the composer for a result, so its intent is read from
        // nextStartedActivityForResult; visible() attaches the window so the toolbar gets laid
        // out.
        val composer = Robolectric.buildActivity(StatusActivity::class.java, shadowOf(group).nextStartedActivityForResult.intent).setup().visible().get()
        // Runs what the main looper still has queued, so the toolbar's children exist before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle()

        val toolbar = composer.findViewById<Toolbar>(R.id.tool_bar)
        assertEquals(listOf(composer.getString(R.string.new_post), "Plant crew"), listOf(toolbar.title.toString(), toolbar.subtitle.toString()))
        val parts = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
        // The back button is the toolbar child whose content description is the cancel string;
        // single fails if there is none or more than one.
        val back = parts.single { it.contentDescription == composer.getString(R.string.cancel) }
        val title = parts.filterIsInstance<TextView>().single { it.text == toolbar.title }
        // The title and the group name are found as the toolbar's own TextViews by their text, so
        // the readability check looks at the views actually drawn.
        val name = parts.filterIsInstance<TextView>().single { it.text == toolbar.subtitle }
        assertReadable(composer.window.decorView, back, title, name, composer.findViewById(R.id.status_edit_text), composer.findViewById(R.id.status_send_icon))

        back.performClick()
        assertTrue(composer.isFinishing)
    }
}
