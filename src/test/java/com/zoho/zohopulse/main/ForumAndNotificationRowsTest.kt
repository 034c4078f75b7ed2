package com.zoho.zohopulse.main

import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetAddress
import java.time.Duration

/**
 * Rows of the comments SDK's lists as their screens open them (BaseActivity hosting the screen, the
 * server stood in on 127.0.0.1) at 1080 x 1920, each as it reads: the author's picture, then the
 * title or message and its details, none on another: a forum in the forums list, and a notification.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"], qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class ForumAndNotificationRowsTest {

    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val user = "\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}"

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("recentBlogs") -> MockResponse().setBody(
                    "{\"recentBlogs\":{\"result\":\"success\",\"blogs\":[{\"id\":\"9001\",\"type\":\"BLOG\",\"title\":\"Pump upkeep\",\"formatedTime\":\"Mar 3\"," +
                        "\"likeCount\":2,\"commentCount\":1,$user}]}}"
                )
                request.path!!.contains("userNotifications") -> MockResponse().setBody(
                    "{\"userNotifications\":{\"result\":\"success\",\"notifications\":[{\"notificationId\":71,\"id\":\"s-9\",\"type\":\"COMMENT\"," +
                        "\"msg\":\"Ravi commented on your post\",\"title\":\"Pump upkeep\",\"formatedTime\":\"10:30\",\"isUnread\":true}]}}"
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        AppController.getInstance().currentScopeId = "scope-1"
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun tearDown() = server.shutdown()

    /** The screen BaseActivity opens as [screen]'s, and its list's first row once laid out with a height. */
    private fun firstRow(screen: Class<*>, list: (View) -> RecyclerView?): View {
        val host = Robolectric.buildActivity(BaseActivity::class.java,
            Intent(app, BaseActivity::class.java).putExtra("fragmentToOpen", screen.name)).setup().visible().get()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if ((host.currentFragment?.view?.let(list)?.getChildAt(0)?.height ?: 0) > 0) break
            Thread.sleep(50)
        }
        return list(host.currentFragment!!.requireView())!!.getChildAt(0)
    }

    /** Each view shown inside the window, with a size, and on none of the others. */
    private fun assertReadable(vararg views: View): List<Rect> {
        val places = views.map { view ->
            assertTrue(view.isShown)
            IntArray(2).let { view.getLocationInWindow(it); Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }
        }
        places.forEachIndexed { i, place ->
            assertTrue("view $i at $place", !place.isEmpty && Rect(0, 0, 1080, 1920).contains(place))
            places.drop(i + 1).forEach { assertFalse("$place lies on $it", Rect.intersects(place, it)) }
        }
        return places
    }

    private fun find(view: View, adapter: String): RecyclerView? = when (view) {
        is RecyclerView -> view.takeIf { it.adapter?.javaClass?.simpleName == adapter }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), adapter) }
        else -> null
    }

    @Test
    fun forumRowReadsItsPictureThenItsTitleAboveItsAuthorDateAndCounts() {
        val row = firstRow(BlogListActivity::class.java) { find(it, "BlogListAdapter") }
        val (title, author, date, likes, comments) = listOf(R.id.blog_list_title, R.id.user_name, R.id.date_of_blog, R.id.blog_like_count, R.id.blog_comment_count)
            .map { row.findViewById<TextView>(it) }
        assertEquals(listOf("Pump upkeep", "Ravi", "Mar 3", "2", "1"), listOf(title, author, date, likes, comments).map { it.text.toString() })
        val (picture, heading, by, on) = assertReadable(row.findViewById(R.id.user_img), title, author, date, row.findViewById(R.id.blog_like), likes, comments)
        assertTrue(picture.right <= heading.left && heading.bottom <= by.top && by.right <= on.left)
    }

    @Test
    fun notificationRowReadsItsPictureThenItsMessageSummaryAndTime() {
        val row = firstRow(NotificationsListActivity::class.java) { it.findViewById(R.id.notification_list_view) }
        val (message, summary, time) = listOf(R.id.notftn_msg, R.id.notftn_summary, R.id.notftn_time).map { row.findViewById<TextView>(it) }
        assertEquals(listOf("Ravi commented on your post", "Pump upkeep", "10.30"), listOf(message, summary, time).map { it.text.toString() })
        val (picture, said, about, at) = assertReadable(row.findViewById(R.id.notftn_user_img), message, summary, time)
        assertTrue(picture.right <= said.left && said.bottom <= about.top && about.bottom <= at.top)
        assertTrue(row.findViewById<View>(R.id.notftn_typ_img).isShown)
    }
}
