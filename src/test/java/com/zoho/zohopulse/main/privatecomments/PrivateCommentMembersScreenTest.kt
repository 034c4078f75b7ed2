/*
 * Opens PrivateCommentsActivity for one stream whose only comment is shared privately with two
 * members, then taps the comment's shared-count line. The member list must appear over the
 * comments with the shared-privately title, and Back must remove it without closing the activity.
 * Views are looked up again each time they are read, because the recycler rows and the list page
 * only appear after the local server has answered and the main looper has run.
 */
package com.zoho.zohopulse.main.privatecomments

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.FingerTap.tap
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.rect
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A post's private comments at 1080 x 1920 (the server stood in on 127.0.0.1): a finger on the "2 people" a comment
 * is shared with lists them over the screen, and Back takes the list off.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so a finger finds the count's words in the line
@Config(application = Application::class, sdk = [35], shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class],
    instrumentedPackages = ["retrofit2", "androidx.webkit"], qualifiers = "w360dp-h640dp-xxhdpi")
class PrivateCommentMembersScreenTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // Only the private-comments path gets a body. Its one comment's reason msg is the same key
        // that items maps to "2 people", and sharedMembers holds Ravi then Meena. Every other path
        // gets a 404.
        PulseStandIn.start(server, "105") { request ->
            if (request.path!!.contains("streamPrivateComments")) MockResponse().setBody("{\"streamPrivateComments\":{\"result\":\"success\",\"comments\":[" +
                "{\"id\":\"101\",\"streamId\":\"st-1\",\"commentType\":\"COMMENT\",\"isApproved\":true,\"isPrivate\":true,\"canTranslate\":false,\"isTranslateDetected\":false," +
                "\"content\":[{\"type\":\"text\",\"text\":\"Valve checked\"}],\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"2002\",\"name\":\"Asha\"}," +
                "\"reason\":{\"msg\":\"*^\$@_USERCOUNT_*^\$@\",\"items\":{\"*^\$@_USERCOUNT_*^\$@\":\"2 people\"}}," +
                "\"sharedMembers\":[{\"id\":\"u-2\",\"zuid\":\"2003\",\"name\":\"Ravi\"},{\"id\":\"u-3\",\"zuid\":\"2004\",\"name\":\"Meena\"}]}]}}")
            else MockResponse().setResponseCode(404)
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aFingerOnTheSharedCountListsTheMembersOverTheScreen() {
        // The streamId extra matches the comment's streamId in the served body.
        val opened = Intent(ApplicationProvider.getApplicationContext(), PrivateCommentsActivity::class.java).putExtra("streamId", "st-1")
        val screen = Robolectric.buildActivity(PrivateCommentsActivity::class.java, opened).setup().visible().get()
        // Returns null until row 0 is bound. The lookup starts from the activity on every call, so
        // a view holder rebound after the load is still found.
        val shared = { screen.findViewById<RecyclerView>(R.id.comments_recyclerview)?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.comment_user_name_text) }
        // The tap below needs the line drawn and on screen, so the wait covers both the text and
        // isShown.
        idleUntil { shared()?.text?.startsWith("2 people") == true && shared()!!.isShown }

        tap(screen, shared()!!)
        // Reads each child row's userName and yields an empty list while the member list is not
        // attached yet, so the wait below can poll safely.
        val names = { screen.findViewById<RecyclerView>(R.id.liked_member_list)?.let { list -> (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.userName).text.toString() } }.orEmpty() }
        idleUntil { names().size == 2 }
        // The expected order is the sharedMembers order in the served body.
        assertEquals(listOf("Ravi", "Meena"), names())
        assertEquals(screen.getString(R.string.shared_privately), screen.findViewById<TextView>(R.id.title_member_list).text.toString())
        // the list's page lies over the comments; Back takes it off and leaves the comments
        val page = screen.supportFragmentManager.findFragmentById(R.id.content)!!
        assertTrue(rect(page.requireView()).contains(rect(screen.findViewById(R.id.comments_recyclerview))))
        screen.onBackPressedDispatcher.onBackPressed()
        // Runs the queued fragment pop so the container is empty before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(screen.supportFragmentManager.findFragmentById(R.id.content))
        assertFalse(screen.isFinishing)
    }
}
