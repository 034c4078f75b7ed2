package com.zoho.zohopulse.main.streamquestion

import android.app.Application
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.FingerTap
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.R
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.ScreenPlacement.rect
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.volley.AppController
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
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A question's page as a notification opens it (the server stood in on 127.0.0.1) at 1080 x 1920: the
 * author's small image beside the name, the question, and below them the like inside the window; a
 * finger on the like sends it. Where the network shows no reactions, a finger on the like count lists who
 * liked it over the question, and the list's back button takes it off. Where the server answers
 * the question with an error, the loader goes off.
 */
// a sandbox of its own: after the whole comments-SDK run the page's load result stopped before the question was bound
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = ["com.zoho.zohopulse.a.questionlike"])
class StreamQuestionLikeByFingerTest {

    private val server = MockWebServer()
    private val likes = LinkedBlockingQueue<RecordedRequest>()
    @Volatile private var questionStatus = 200
    @Volatile private var likersInPages = false

    @Before
    fun setUp() {
        PulseStandIn.start(server) { request ->
            when {
                request.path!!.contains("singleStream") && questionStatus != 200 -> MockResponse().setResponseCode(questionStatus)
                request.path!!.contains("singleStream") -> MockResponse().setBody(
                    "{\"singleStream\":{\"result\":\"success\",\"stream\":{\"id\":\"q-7\",\"type\":\"QUESTION\",\"title\":\"Which seal fits pump 4?\"," +
                        "\"canLike\":true,\"likeCount\":1,\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}}}"
                )
                request.path!!.contains("likeStream") -> {
                    likes.add(request)
                    MockResponse().setBody("{\"likeStream\":{\"result\":\"success\",\"likeCount\":1}}")
                }
                request.path!!.contains("streamLikedMembers") && request.path!!.contains("startLmt=2") -> MockResponse().setBody(
                    "{\"streamLikedMembers\":{\"result\":\"success\",\"usersDetails\":[{\"id\":\"u-4\",\"zuid\":\"5005\",\"name\":\"Meena\"}]}}"
                )
                request.path!!.contains("streamLikedMembers") && likersInPages -> MockResponse().setBody(
                    "{\"streamLikedMembers\":{\"result\":\"success\",\"usersDetails\":[{\"id\":\"u-3\",\"zuid\":\"4004\",\"name\":\"Asha\"}]},\"startLmt\":2}"
                )
                request.path!!.contains("streamLikedMembers") -> MockResponse().setBody(
                    "{\"streamLikedMembers\":{\"result\":\"success\",\"usersDetails\":[{\"id\":\"u-3\",\"zuid\":\"4004\",\"name\":\"Asha\"}]}}"
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() {
        AppController.canShowReactions = true
        server.shutdown()
    }

    private fun openQuestion() = Robolectric.buildActivity(StreamQuestionActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), StreamQuestionActivity::class.java)
        .putExtra("streamId", "q-7").putExtra("singleStreamType", "QUESTION")).setup().visible().get()

    @Test
    fun aFingerOnTheQuestionsLikeSendsTheLike() {
        val page = openQuestion()
        val scroll = page.findViewById<View>(R.id.nested_scrollview)
        val like = { scroll.findViewById<View>(R.id.like_action_layout).findViewById<View>(R.id.like_img) }
        val title = scroll.findViewById<TextView>(R.id.question_title)
        idleUntil(50) { like().isShown && like().height > 0 && title.text.isNotEmpty() }
        assertEquals("Which seal fits pump 4?", title.text.toString())
        val (author, question, likeImg) = assertReadable(page.window.decorView, scroll.findViewById(R.id.profile_img), title, like())
        // the author's image is small, the question below it and the like below the question
        assertTrue("$author", author.width() < 200 && author.bottom <= question.top && question.bottom <= likeImg.top)

        FingerTap.tap(page, like())
        val sent = likes.poll(10, TimeUnit.SECONDS)!!.requestUrl!!
        assertEquals(listOf("scope-1", "q-7", "0"), listOf("scopeID", "streamId", "likeType").map { sent.queryParameter(it) })
    }

    @Test
    fun aServerErrorForTheQuestionTakesTheLoaderOff() {
        questionStatus = 500
        val page = openQuestion()
        val root = page.findViewById<View>(R.id.swipe_refresh_layout).parent as ViewGroup
        val loader = (0 until root.childCount).map { root.getChildAt(it) }.single { it.id == R.id.progressbar }
        idleUntil(50) { loader.isShown }
        idleUntil(50) { !loader.isShown }
        assertFalse("the loader still turns after the server answered 500", loader.isShown)
    }

    @Test
    fun aFingerOnTheLikeCountListsWhoLikedOverTheQuestionAndItsBackButtonTakesTheListOff() {
        // the network's policies show no reactions: the count opens the who-liked page
        AppController.canShowReactions = false
        val page = openQuestion()
        val count = page.findViewById<TextView>(R.id.like_count_text)
        val title = page.findViewById<TextView>(R.id.question_title)
        idleUntil(50) { count.isShown && count.height > 0 && title.text.isNotEmpty() }
        FingerTap.tap(page, count)

        val liked = { page.supportFragmentManager.fragments.filterIsInstance<LikedMemberListFragment>().firstOrNull()?.view }
        idleUntil(50) { (liked()?.findViewById<RecyclerView>(R.id.liked_member_list)?.childCount ?: 0) == 1 }
        val list = liked()!!
        assertEquals("Asha", list.findViewById<RecyclerView>(R.id.liked_member_list).getChildAt(0).findViewById<TextView>(R.id.userName).text.toString())
        assertTrue("the list covers the question", rect(list).contains(rect(title)))

        FingerTap.tap(page, list.findViewById(R.id.back_btn))
        idleUntil(50) { liked() == null }
        assertTrue(title.isShown)
    }

    @Test
    fun aFingerDraggingTheLikersListAtItsEndAddsTheNextPageBelowTheFirst() {
        // the server gives who liked it in pages: the first one names the offset of the next
        likersInPages = true
        AppController.canShowReactions = false
        val page = openQuestion()
        val count = page.findViewById<TextView>(R.id.like_count_text)
        val title = page.findViewById<TextView>(R.id.question_title)
        idleUntil(50) { count.isShown && count.height > 0 && title.text.isNotEmpty() }
        FingerTap.tap(page, count)
        val list = { page.supportFragmentManager.fragments.filterIsInstance<LikedMemberListFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.liked_member_list) }
        val names = { list()?.let { rows -> (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(R.id.userName)?.text?.toString() } }.orEmpty() }
        idleUntil(50) { names() == listOf("Asha") }

        // a finger drags the list up while its last row shows: the next page is asked for and put below
        val at = IntArray(2).also { list()!!.getLocationOnScreen(it) }
        val x = at[0] + list()!!.width / 2f
        var y = at[1] + list()!!.height / 2f
        val down = SystemClock.uptimeMillis()
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        for (step in 1..10) { y -= 20f; page.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16L, MotionEvent.ACTION_MOVE, x, y, 0)) }
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 176L, MotionEvent.ACTION_UP, x, y, 0))

        idleUntil(50) { names().size == 2 }
        assertEquals(listOf("Asha", "Meena"), names())
    }
}
