/*
 * Opens ConversationActivity for post st-1 and checks two overlays on it. setUp records every
 * request in sent and answers the single stream and its likers by path, with a 404 for anything
 * else; the extra "105" is later expected as the likers call's scopeID. Each test finds the post's
 * row at adapter position 0 through lambdas that look it up again on every call, because the row
 * is bound only after the answer arrives. Both overlays go in the fragment slot R.id.content, so
 * closing one leaves findFragmentById(R.id.content) null.
 */
package com.zoho.zohopulse.main.feedconversation

import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.FingerTap.tap
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.rect
import com.zoho.zohopulse.fragment.SharePostFragment
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A post's conversation at 1080 x 1920 (the server stood in on 127.0.0.1): a finger on the post's like count lists,
 * over the conversation, the people the server says liked it, until the list's back button takes it off; its Share opens the share panel over it, which the
 * panel's back button takes off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35], shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class],
    instrumentedPackages = ["retrofit2", "androidx.webkit"], qualifiers = "w360dp-h640dp-xxhdpi")
class ConversationLikersScreenTest {

    private val server = MockWebServer()
    /**
     * The dispatcher runs on the server's threads while the test reads on the main thread, so the
     * list is a copy-on-write one.
     */
    private val sent = CopyOnWriteArrayList<RecordedRequest>()

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        PulseStandIn.start(server, "105") { request ->
            sent += request
            when {
                // likeCount is sent as the string "2", which the row is expected to show
                // unchanged.
                request.path!!.contains("singleStream") -> MockResponse().setBody("{\"singleStream\":{\"result\":\"success\",\"stream\":{\"id\":\"st-1\",\"type\":\"STATUS\"," +
                    "\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"1001\",\"name\":\"Asha\"},\"content\":\"Pump serviced\",\"likeCount\":\"2\",\"commentCount\":0}}}")
                // Two likers in this order; the list is expected to show them as Ravi then Meena.
                request.path!!.contains("streamLikedMembers") -> MockResponse().setBody("{\"streamLikedMembers\":{\"result\":\"success\",\"usersDetails\":[" +
                    "{\"id\":\"u-2\",\"zuid\":\"1002\",\"name\":\"Ravi\"},{\"id\":\"u-3\",\"zuid\":\"1003\",\"name\":\"Meena\"}]}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    private fun openConversation(): ConversationActivity {
        // The streamId extra matches the id that the server's singleStream answer carries.
        val opened = Intent(ApplicationProvider.getApplicationContext(), ConversationActivity::class.java).putExtra("streamId", "st-1")
        return Robolectric.buildActivity(ConversationActivity::class.java, opened).setup().visible().get()
    }

    @Test
    fun aFingerOnThePostsLikesListsWhoLikedItOverTheConversation() {
        val conversation = openConversation()
        val rows = conversation.findViewById<RecyclerView>(R.id.feed_conversation_recycler_view)
        val likes = { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.feed_like_count) }
        // Waits until the row is bound and its like count is shown.
        idleUntil { likes()?.isShown == true }
        assertEquals("2", likes()!!.text.toString())

        tap(conversation, likes()!!)
        // Returns an empty list while the likers list is not yet in the window, so the wait below
        // can keep polling it.
        val names = { conversation.findViewById<RecyclerView>(R.id.liked_member_list)?.let { list -> (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.userName) } }.orEmpty() }
        idleUntil { names().size == 2 }

        assertEquals(conversation.getString(R.string.people_who_like_this), conversation.findViewById<TextView>(R.id.title_member_list).text.toString())
        assertEquals(listOf("Ravi", "Meena"), names().map { it.text.toString() })
        // w360dp-h640dp at xxhdpi (3 px per dp) gives a 1080 x 1920 window, so each name must lie
        // inside that rectangle with a non-zero width.
        for (name in names()) assertTrue("${rect(name)}", name.isShown && name.width > 0 && Rect(0, 0, 1080, 1920).contains(rect(name)))
        // the list's page lies over the conversation: it covers the post's row
        assertTrue(rect(conversation.supportFragmentManager.findFragmentById(R.id.content)!!.requireView()).contains(rect(rows)))
        // single also fails if the likers were requested more than once.
        val asked = sent.single { it.path!!.contains("streamLikedMembers") }.requestUrl!!
        assertEquals(listOf("st-1", "105"), listOf(asked.queryParameter("streamId"), asked.queryParameter("scopeID")))

        // the list's back button takes it off: the post is seen again
        tap(conversation, conversation.findViewById(R.id.back_btn))
        assertNull(conversation.supportFragmentManager.findFragmentById(R.id.content))
        assertTrue(likes()!!.isShown)
    }

    @Test
    fun thePostsShareOpensItsPanelOverTheConversationAndItsBackButtonTakesItOff() {
        val conversation = openConversation()
        val rows = conversation.findViewById<RecyclerView>(R.id.feed_conversation_recycler_view)
        val share = { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.feed_share) }
        idleUntil { share()?.isShown == true }

        tap(conversation, share()!!)
        // The hard cast fails the test unless the content slot holds the share panel right after
        // the tap.
        val panel = conversation.supportFragmentManager.findFragmentById(R.id.content) as SharePostFragment
        assertTrue(rect(panel.requireView()).contains(rect(rows)))
        tap(conversation, panel.requireView().findViewById(R.id.back_btn))
        assertNull(conversation.supportFragmentManager.findFragmentById(R.id.content))
        // The back button closes only the panel; the conversation stays open.
        assertFalse(conversation.isFinishing)
        assertTrue(share()!!.isShown)
    }
}
