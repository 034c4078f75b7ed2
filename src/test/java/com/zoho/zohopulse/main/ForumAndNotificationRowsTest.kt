/*
 * Opens two list screens of the comments SDK inside BaseActivity, talking to a MockWebServer
 * started through PulseStandIn, and checks the first row of each for its texts and for where its
 * views lie on a 1080 x 1920 screen. setUp installs RetrofitOnMainLooper and a handler that
 * answers recentBlogs and userNotifications by a substring of the path and gives 404 to anything
 * else. firstRow starts the host with the screen's class name, pumps until the list's first row
 * has a height, and returns that row. find locates the forum list by its adapter's class name.
 */
package com.zoho.zohopulse.main

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.R
import com.zoho.zohopulse.ScreenPlacement.assertApart
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.ScreenPlacement.rect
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * Rows of the comments SDK's lists as their screens open them (BaseActivity hosting the screen, the
 * server stood in on 127.0.0.1) at 1080 x 1920, each as it reads: the author's picture, then the
 * title or message and its details, none on another: a forum in the forums list, and a notification.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"], qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class ForumAndNotificationRowsTest {

    /**
     * Shut down in tearDown. JUnit builds a new instance for each test, so every test gets its own
     * server and its own notification value.
     */
    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * JSON fragment spliced into the blog row, so the row's author reads "Ravi".
     */
    private val user = "\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}"
    /** The one notification the server lists. */
    private var notification = "{\"notificationId\":71,\"id\":\"s-9\",\"type\":\"COMMENT\"," +
        "\"msg\":\"Ravi commented on your post\",\"title\":\"Pump upkeep\",\"formatedTime\":\"10:30\",\"isUnread\":true}"

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // The handler reads notification when each request arrives, not when setUp runs, so a test
        // that reassigns it before opening the screen changes what the server sends.
        PulseStandIn.start(server) { request ->
            when {
                // likeCount 2 and commentCount 1 here are the "2" and "1" the forum test expects
                // to read on the row.
                request.path!!.contains("recentBlogs") -> MockResponse().setBody(
                    "{\"recentBlogs\":{\"result\":\"success\",\"blogs\":[{\"id\":\"9001\",\"type\":\"BLOG\",\"title\":\"Pump upkeep\",\"formatedTime\":\"Mar 3\"," +
                        "\"likeCount\":2,\"commentCount\":1,$user}]}}"
                )
                request.path!!.contains("userNotifications") -> MockResponse().setBody(
                    "{\"userNotifications\":{\"result\":\"success\",\"notifications\":[$notification]}}"
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    /** The screen BaseActivity opens as [screen]'s, and its list's first row once laid out with a height. */
    private fun firstRow(screen: Class<*>, list: (View) -> RecyclerView?): View {
        // setup() takes the host through create, start and resume. visible() attaches its window
        // so the list's rows get measured and laid out.
        val host = Robolectric.buildActivity(BaseActivity::class.java,
            Intent(app, BaseActivity::class.java).putExtra("fragmentToOpen", screen.name)).setup().visible().get()
        // Any link of this chain may be null while the fragment or its list is still loading. A
        // missing row counts as height 0, so the wait goes on until a real row has been laid out.
        idleUntil { (host.currentFragment?.view?.let(list)?.getChildAt(0)?.height ?: 0) > 0 }
        // Reads the row again after the wait. If the wait ran out without a row, one of the !!
        // here throws.
        return list(host.currentFragment!!.requireView())!!.getChildAt(0)
    }

    /**
     * Depth-first search for the first RecyclerView whose adapter's simple class name equals
     * adapter. The RecyclerView branch comes before the ViewGroup one, so a list with a different
     * adapter is rejected without looking inside it.
     */
    private fun find(view: View, adapter: String): RecyclerView? = when (view) {
        is RecyclerView -> view.takeIf { it.adapter?.javaClass?.simpleName == adapter }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), adapter) }
        else -> null
    }

    @Test
    fun forumRowReadsItsPictureThenItsTitleAboveItsAuthorDateAndCounts() {
        val row = firstRow(BlogListActivity::class.java) { find(it, "BlogListAdapter") }
        // Five names is the most a List destructures, through component1 to component5.
        val (title, author, date, likes, comments) = listOf(R.id.blog_list_title, R.id.user_name, R.id.date_of_blog, R.id.blog_like_count, R.id.blog_comment_count)
            .map { row.findViewById<TextView>(it) }
        assertEquals(listOf("Pump upkeep", "Ravi", "Mar 3", "2", "1"), listOf(title, author, date, likes, comments).map { it.text.toString() })
        // The four results are taken, in the order the views are passed, as picture, heading, by
        // and on. The next line needs the picture left of the title, the title above the author,
        // and the author left of the date.
        val (picture, heading, by, on) = assertReadable(row.rootView, row.findViewById(R.id.user_img), title, author, date, row.findViewById(R.id.blog_like), likes, comments)
        assertTrue(picture.right <= heading.left && heading.bottom <= by.top && by.right <= on.left)
    }

    @Test
    fun notificationRowReadsItsPictureThenItsMessageSummaryAndTime() {
        // The notifications list is found by its id rather than by its adapter's name.
        val row = firstRow(NotificationsListActivity::class.java) { it.findViewById(R.id.notification_list_view) }
        val (message, summary, time) = listOf(R.id.notftn_msg, R.id.notftn_summary, R.id.notftn_time).map { row.findViewById<TextView>(it) }
        assertEquals(listOf("Ravi commented on your post", "Pump upkeep", "10.30"), listOf(message, summary, time).map { it.text.toString() })
        val (picture, said, about, at) = assertApart(rect(row.rootView), row.findViewById(R.id.notftn_user_img), message, summary, time)
        assertTrue(picture.right <= said.left && said.bottom <= about.top && about.bottom <= at.top)
        // The notification's type icon must be showing as well.
        assertTrue(row.findViewById<View>(R.id.notftn_typ_img).isShown)
    }

    @Test
    fun notificationNamingAUserWhoHasOnlyAnIdShowsItsMessageWithTheUsersName() {
        // The same marker string stands where a name would in msg and is the key of usersDetails,
        // whose entry carries the name Ravi. The row is expected to show that name in the marker's
        // place.
        val ravi = "*^\$@_USERNAME_*^\$@_3003"
        // Reassigned before firstRow, so the handler sends this notification instead of the
        // default one. This one has no isUnread field.
        notification = "{\"notificationId\":72,\"id\":\"s-9\",\"type\":\"COMMENT\",\"msg\":\"$ravi commented on your post\",\"title\":\"Pump upkeep\"," +
            "\"formatedTime\":\"10:30\",\"usersDetails\":{\"$ravi\":{\"id\":\"3003\",\"name\":\"Ravi\",\"isBot\":false,\"hasCustomImg\":true}}}"
        val row = firstRow(NotificationsListActivity::class.java) { it.findViewById(R.id.notification_list_view) }
        assertEquals("Ravi commented on your post", row.findViewById<TextView>(R.id.notftn_msg).text.toString())
    }
}
