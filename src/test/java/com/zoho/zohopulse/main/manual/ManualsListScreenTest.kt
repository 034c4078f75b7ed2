package com.zoho.zohopulse.main.manual

import android.app.Application
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.FingerTap
import com.zoho.zohopulse.OpenFragmentActivity
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.PulseStandIn.laidOut
import com.zoho.zohopulse.PulseStandIn.tapInComment
import com.zoho.zohopulse.PulseStandIn.texts
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.rect
import com.zoho.zohopulse.main.ManualDetailActivity
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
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
import org.robolectric.annotation.LooperMode

/**
 * A group's manuals list (issue 81), reached as a user reaches it (a group named in a record's
 * comment → its tabs → Manuals; the server stood in on 127.0.0.1), at 1080x1920: the manual's row
 * lies below the toolbar inside the window, and a finger on it opens the manual.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"], qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class ManualsListScreenTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        PulseStandIn.start(server) { request ->
            when {
                request.path!!.contains("allComments") -> MockResponse().setBody(
                    "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[" +
                        "{\"id\":\"101\",\"streamId\":\"s-9\",\"commentType\":\"COMMENT\",\"isApproved\":true,\"canTranslate\":false,\"isTranslateDetected\":false," +
                        "\"content\":[{\"partitionId\":\"g-1\",\"name\":\"Plant crew\"}],\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"2002\",\"name\":\"Asha\"}}]}}"
                )
                request.path!!.contains("infoAboutPartition") -> MockResponse().setBody("{\"infoAboutPartition\":{\"result\":\"success\",\"isAdmin\":false}}")
                request.path!!.contains("getGroupTabs") -> MockResponse().setBody(
                    "{\"getGroupTabs\":{\"result\":\"success\",\"tabs\":[{\"appname\":\"MANUALS\",\"name\":\"Manuals\",\"status\":\"ACTIVE\"}]}}"
                )
                request.path!!.contains("groupMembers") -> MockResponse().setBody("{\"groupMembers\":{\"result\":\"success\",\"usersDetails\":[]}}")
                request.path!!.contains("partitionStreams") -> MockResponse().setBody(
                    "{\"partitionStreams\":{\"result\":\"success\",\"partition\":{\"id\":\"g-1\",\"name\":\"Plant crew\",\"type\":\"GROUP\"},\"streams\":[]}}"
                )
                request.path!!.contains("groupManuals") -> MockResponse().setBody(
                    "{\"groupManuals\":{\"result\":\"success\",\"partitionId\":\"g-1\",\"manuals\":[{\"id\":\"m-1\",\"name\":\"Pump care\",\"type\":\"MANUAL\"}]}}"
                )
                request.path!!.contains("manualArticles") -> MockResponse().setBody("{\"manualArticles\":{\"result\":\"success\",\"articles\":[]}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun manualRowBelowTheToolbarOpensTheManualAtAFingersTap() {
        val group = Robolectric.buildActivity(GroupDetailTabActivity::class.java, shadowOf(tapInComment("@Plant crew")).nextStartedActivity).setup().get()
        idleUntil { group.groupDetailViewModel.groupTabsModel.value?.tabs.orEmpty().any { it.appname == "MANUALS" } }
        group.groupDetailTabBinding.tabs.performClick()
        val options = laidOut(group.groupDetailViewModel.tabsPopupWindow!!.contentView.findViewById(R.id.options_list))
        (0 until options.adapter!!.itemCount).map { options.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { row -> texts(row).any { it.text.toString() == "Manuals" } }.findViewById<View>(R.id.outer_layout).performClick()
        val screen = Robolectric.buildActivity(OpenFragmentActivity::class.java, shadowOf(group).nextStartedActivity).setup().visible()
        val manuals = screen.get()
        val list = { manuals.supportFragmentManager.fragments.filterIsInstance<ManualsListFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.list_recyclerview) }
        idleUntil { (list()?.childCount ?: 0) > 0 }

        // the row: in the window, below the toolbar
        val row = list()!!.getChildAt(0)
        assertEquals("Pump care", row.findViewById<TextView>(R.id.item_name).text.toString())
        val (place, toolbar) = rect(row) to rect(manuals.findViewById(R.id.tool_bar))
        assertTrue("row at $place, toolbar at $toolbar", Rect(0, 0, 1080, 1920).contains(place) && place.top >= toolbar.bottom)

        FingerTap.tap(manuals, row)
        val opened = shadowOf(manuals).nextStartedActivity
        assertEquals(ManualDetailActivity::class.java.name, opened?.component?.className)
        assertEquals("m-1", JSONObject(opened.getStringExtra("manualObject")!!).getString("id"))
        val manual = Robolectric.buildActivity(ManualDetailActivity::class.java, opened).setup().get()
        idleUntil { manual.findViewById<TextView>(R.id.manual_title).text.isNotEmpty() }
        assertEquals("Pump care", manual.findViewById<TextView>(R.id.manual_title).text.toString())
        screen.destroy()
    }
}
