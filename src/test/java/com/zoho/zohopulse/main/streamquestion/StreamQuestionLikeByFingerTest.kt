package com.zoho.zohopulse.main.streamquestion

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.FingerTap
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.R
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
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
 * finger on the like sends it.
 */
// a sandbox of its own: after the whole comments-SDK run the page's load result stopped before the question was bound
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = ["com.zoho.zohopulse.a.questionlike"])
class StreamQuestionLikeByFingerTest {

    private val server = MockWebServer()
    private val likes = LinkedBlockingQueue<RecordedRequest>()

    @Before
    fun setUp() {
        PulseStandIn.start(server) { request ->
            when {
                request.path!!.contains("singleStream") -> MockResponse().setBody(
                    "{\"singleStream\":{\"result\":\"success\",\"stream\":{\"id\":\"q-7\",\"type\":\"QUESTION\",\"title\":\"Which seal fits pump 4?\"," +
                        "\"canLike\":true,\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}}}"
                )
                request.path!!.contains("likeStream") -> {
                    likes.add(request)
                    MockResponse().setBody("{\"likeStream\":{\"result\":\"success\",\"likeCount\":1}}")
                }
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aFingerOnTheQuestionsLikeSendsTheLike() {
        val page = Robolectric.buildActivity(StreamQuestionActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), StreamQuestionActivity::class.java)
            .putExtra("streamId", "q-7").putExtra("singleStreamType", "QUESTION")).setup().visible().get()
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
}
