/*
 * Two Robolectric tests drive FeedListAdapter over the shared two-post array. The first builds the
 * adapter from an activity, lays it out in a real RecyclerView, and checks the first row's text
 * and where its taps go. The second builds the adapter straight from a JSON copy of the posts and
 * checks lookup and removal by position and stream id, without any views. The tap checks depend on
 * order: the callback is set first, then canClick, then draft mode, each click seeing the state
 * left by the step before.
 */
package com.zoho.zohopulse.adapter

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.ClickCallBack
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The stream list (drafts, moderation, profile and search lists): one row per post with its
 * author and text, a loading row while more pages come, and a tapped post reported once the list
 * allows taps (a draft as a draft to edit).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseFeedListTest {

    /**
     * The first post's content carries markup and the second has a title with empty content, so
     * the row text shows how content is rendered.
     */
    private val posts = JSONArray()
        .put(JSONObject("{\"id\":\"s-1\",\"content\":\"<b>Pump</b> restarted\",\"userDetails\":{\"name\":\"Asha\"}}"))
        .put(JSONObject("{\"id\":\"s-2\",\"title\":\"Shift notes\",\"content\":\"\",\"userDetails\":{\"name\":\"Ravi\"}}"))

    @Test
    fun postsAreListedWithALoadingRowAndTapsReachTheScreen() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The theme is applied before the adapter is made and any row is inflated, so the rows
        // inflated later take the SDK's theme.
        activity.setTheme(R.style.ConnectTheme)
        val adapter = FeedListAdapter(activity)
        adapter.updateData(posts)
        adapter.setFooterEnabled(true)
        // Three rows: the two posts plus the loading row that setFooterEnabled(true) adds at the
        // end.
        assertEquals(3, adapter.itemCount)

        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        // Measuring and laying out at a fixed 1080x4000 makes the RecyclerView create and bind its
        // visible rows now, so findViewHolderForAdapterPosition(0) finds a row without waiting for
        // a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        val row = list.findViewHolderForAdapterPosition(0)!!
        assertEquals("Asha", row.itemView.findViewById<TextView>(R.id.feed_user_name).text.toString())
        // The markup is dropped from the shown text: "<b>Pump</b> restarted" reads "Pump
        // restarted".
        assertEquals("Pump restarted", row.itemView.findViewById<TextView>(R.id.feed_content).text.toString())

        val tapped = ArrayList<String>()
        adapter.setClickCallback(object : ClickCallBack {
            override fun onclickMenu(obj: JSONObject?, position: Int, type: String?) {}
            override fun onClickItem(obj: JSONObject?, position: Int) { tapped.add("open " + obj!!.optString("id")) }
            override fun onDraftEditClick(obj: JSONObject?, position: Int) { tapped.add("draft " + obj!!.optString("id")) }
            override fun onCommentChange(obj: JSONObject?, position: Int) {}
            override fun onCommentDeleted(position: Int) {}
            override fun onPinCommentChange(obj: JSONObject?, position: Int) {}
            override fun onPinCommentDeleted(position: Int) {}
        })
        // This click comes before canClick is set, and the empty list shows it reaches neither
        // callback.
        row.itemView.performClick()
        assertEquals(emptyList<String>(), tapped)
        adapter.canClick = true
        row.itemView.performClick()
        // In draft mode the same row's tap goes to onDraftEditClick instead of onClickItem, which
        // adds "draft s-1" after the earlier "open s-1".
        adapter.setIsDraftFeed()
        row.itemView.performClick()
        assertEquals(listOf("open s-1", "draft s-1"), tapped)
    }

    @Test
    fun postsAreFoundAndRemovedByTheirStreamId() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The adapter gets a copy made from the array's JSON text, so removing a post here leaves
        // the shared field as it was.
        val adapter = FeedListAdapter(JSONArray(posts.toString()), activity, null)
        // "S-2" finds the post whose id is "s-2" at index 1, so the match ignores case; an unknown
        // id gives -1.
        assertEquals(1, adapter.getPosUsingStreamId("S-2"))
        assertEquals(-1, adapter.getPosUsingStreamId("s-9"))
        // Removing position 0 shifts the second post to 0, and position 1 then lies past the end,
        // which getObjUsingPos answers with null.
        adapter.removeItemUsingPos(0)
        assertEquals("s-2", adapter.getObjUsingPos(0)!!.optString("id"))
        assertNull(adapter.getObjUsingPos(1))
    }
}
