package com.zoho.zohopulse.main

import android.app.Application
import android.os.Bundle
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.main.comment.DeleteCommentResultHandler
import com.zoho.zohopulse.main.comment.getCommentIf
import com.zoho.zohopulse.main.comment.getCommentPosition
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.volley.AllCommentsParser
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.DeleteCommentParser
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response
import java.net.InetAddress

/**
 * The comment list of a post: fetched from a stand-in of the SDK's server on 127.0.0.1 at the URL
 * the SDK builds, read into the SDK's comment models, with each comment's option menu worked out
 * and comments looked up by id as the comment screen does. The SDK's Volley queue does not run on
 * this JVM, so the call is sent with OkHttp.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseCommentListTest {

    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Two top-level comments: 11, with replies 21 and 22, and the unapproved answer 12. Comment 11
     * gives repliesCount 3 while listing only two replies.
     */
    private val commentsJson = """
        {"allComments":{"result":"success","commentCount":2,"comments":[
          {"id":"11","commentType":"COMMENT","isApproved":true,"canEdit":true,"canDelete":true,
           "content":[{"type":"text","text":"first"}],"repliesCount":3,"isPinnedComment":true,
           "replies":[{"id":"21","commentType":"REPLY","isApproved":true},
                      {"id":"22","commentType":"REPLY","isApproved":true,"isBestComment":true}]},
          {"id":"12","commentType":"ANSWER","isApproved":false,"canEdit":true,"canDelete":true,
           "canReportSpam":true,"url":"https://connect.example/answer/12"}]}}
    """.trimIndent()

    @Before
    fun setUp() {
        // The server hands this one body to the first request only, so each test fetches once.
        server.enqueue(MockResponse().setBody(commentsJson))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        AppController.getInstance().currentScopeId = "105"
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * getAllCommentsUrl turns the bundle's scope and stream id into the request URL. OkHttp sends
     * it synchronously on the test thread, and use closes the response.
     */
    private fun fetchComments(streamId: String): ArrayList<CommentsModel> {
        val url = ConnectAPIHandler.getAllCommentsUrl(Bundle().apply {
            putString("scopeID", AppController.getInstance().currentScopeId)
            putString("streamId", streamId)
        })
        val body = OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build()).execute().use { it.body!!.string() }
        // Gson fills the models from the body. The raw array read next is paired with them by
        // index.
        val comments = Gson().fromJson(body, AllCommentsParser::class.java).allComments.comments
        val raw = JSONObject(body).getJSONObject("allComments").getJSONArray("comments")
        // Each model gets the JSON object at its own index in the raw array, so models and objects
        // must stay in the same order.
        comments.forEachIndexed { i, comment -> comment.setCommentObject(app, raw.getJSONObject(i)) }
        return comments
    }

    @Test
    fun commentsAreFetchedReadAndFoundById() {
        val comments = fetchComments("s-1")
        val request = server.takeRequest().requestUrl!!
        assertEquals("/pulse/nativeapi/allComments", request.encodedPath)
        assertEquals("105" to "s-1", request.queryParameter("scopeID") to request.queryParameter("streamId"))

        // a reply is found under its parent: (parent index, reply index)
        assertEquals(0 to 1, comments.getCommentPosition("22"))
        // A top-level comment gives -1 first and its own index second, here 1. An unknown id gives
        // -1 to -1.
        assertEquals(-1 to 1, comments.getCommentPosition("12"))
        assertEquals(-1 to -1, comments.getCommentPosition("99"))
        // The predicate reaches replies too: the best comment found is reply 22 under comment 11.
        assertEquals("22", comments.getCommentIf { it.isBestComment == true }?.id)

        val first = comments[0]
        // 3 comes from repliesCount, not from the two replies listed.
        assertEquals(3, first.replyCount)
        assertEquals(true, first.isPinnedComment)
        assertEquals(
            listOf(app.getString(R.string.edit), app.getString(R.string.copy_text), app.getString(R.string.delete)),
            first.commentOptionsList
        )
    }

    @Test
    fun unapprovedCommentsGetNoEditOrDelete() {
        // Index 1 is comment 12: an answer with canEdit and canDelete set but isApproved false,
        // plus a url and canReportSpam.
        val answer = fetchComments("s-2")[1]
        // edit and delete need approval as well as permission; an answer is reported as an answer
        assertEquals(
            listOf(app.getString(R.string.copy_url), app.getString(R.string.report_answer)),
            answer.commentOptionsList
        )
        // Options are still shown with only copy and report in the list.
        assertEquals(true, answer.canShowOption)
        assertEquals(false, answer.isPinnedComment)
        // a missing object gives no model
        assertNull(CommentsModel().setCommentObject(app, null))
    }

    @Test
    fun commentSurvivesAParcelRoundTrip() {
        val comment = fetchComments("s-3")[0].replies!![1]
        // One count is set and one is null, so the round trip checks both a value and an absent
        // value.
        comment.upvoteCount = 4
        comment.downvoteCount = null
        val parcel = Parcel.obtain()
        comment.writeToParcel(parcel, 0)
        // Rewinds to the start. Writing left the position at the end, where nothing is left to
        // read.
        parcel.setDataPosition(0)
        val copy = CommentsModel.CREATOR.createFromParcel(parcel)
        // Recycled only after createFromParcel has read all it needs.
        parcel.recycle()
        assertEquals("22", copy.id)
        assertEquals(true, copy.isBestComment)
        assertEquals(4, copy.upvoteCount)
        assertNull(copy.downvoteCount)
    }

    @Test
    fun deleteResultCarriesTheServersReason() {
        // Set by the callback. It stays null if the handler never calls it, and the final
        // assertion then fails.
        var delivered: Triple<String?, String?, Int>? = null
        val deleted = CommentsModel(id = "21")
        val body = Gson().fromJson(
            "{\"deleteComment\":{\"result\":\"success\",\"reason\":\"Comment deleted\"}}",
            DeleteCommentParser::class.java
        )
        // The callback checks that the index pairs and pinned list given to invoke reach it as
        // they were passed.
        DeleteCommentResultHandler({ reason, model, resId, indices, pinned ->
            delivered = Triple(reason, model.id, resId)
            assertEquals(listOf(0 to 0), indices)
            assertTrue(pinned.isEmpty())
        }, Response.success(body), deleted).invoke(arrayListOf(0 to 0), arrayListOf())
        // The reason comes from the server's body and the id from the model handed to the handler.
        assertEquals(Triple("Comment deleted", "21", R.string.something_went_wrong), delivered)
    }
}
