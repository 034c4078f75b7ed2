package com.zoho.creator.ui.report.base

import android.app.Application
import android.content.Context
import android.os.Looper
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.conversation.ZCCommentFetchType
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.report.base.comments.CommentsConfig
import com.zoho.creator.ui.report.base.comments.CommentsViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.ListResourceBundle
import java.util.concurrent.TimeUnit

/**
 * A record's comments, fetched by the report's comments screen model from a stand-in Creator
 * server on 127.0.0.1 (the framework's own server settings point at it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommentsViewModelTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: MockWebServer

    /**
     * Every method answers at once: signed in, no token upgrade needed, and the same token, which
     * the test later expects inside the request's Authorization header.
     */
    private class TokenProvider : ZCOauthHelper {
        override fun getInitialScopes(context: Context) = ""
        override fun getUserData(): Any? = null
        override fun getAccessTokenSync() = "test-token"
        override suspend fun getAccessToken() = "test-token"
        override fun isUserSignedIn() = true
        override fun getTransformedUrl(url: String) = url
        override fun checkAndLogout() = false
        override fun isEnhanceTokenNeeded(newScopes: String) = false
        override fun enhanceToken(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper, newScopes: String) {}
        override fun enhanceTokenWithOnDemandScope(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper) {}
    }

    @Before
    fun setUp() {
        server = MockWebServer()
        // Port 0 lets the system pick a free port, which the default domain set below then
        // carries.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        // MockWebServer here serves plain HTTP with no TLS, so the scheme prefix has to match it.
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        // Gives the framework a bundle holding these three keys and their texts.
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("error_unable_to_get", "Unable to get "),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        // File paths go to the rule's temporary folder, which JUnit deletes after each test.
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun fetchReport(): ZCReport = runBlocking {
        // MockWebServer answers in queue order whatever the path: the first request getReport
        // makes gets the report, the second the empty autofilters.
        server.enqueue(MockResponse().setBody("""
            {"code":3000,
             "meta":{"view_type":1,"linkname":"All_Leads","displayname":"All Leads","totalrecords":1,
                     "columns":[{"labelname":"Name","displayname":"Name","type":"1"}]},
             "data":[{"ID":"7","Name":"Ann"}]}
        """.trimIndent()))
        server.enqueue(MockResponse().setBody("""{"code":3000,"autofilters":[]}"""))
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        val report = ZOHOCreatorReportUtil.getReport(true, ZCComponent(app, ZCComponentType.REPORT, "All Leads", "All_Leads")) as ZCReport
        // Both requests are taken here so that only the comments request is left when the test
        // reads one later; each take waits up to 10 s and !! fails if none came.
        server.takeRequest(10, TimeUnit.SECONDS)!!
        server.takeRequest(10, TimeUnit.SECONDS)!!
        report
    }

    @Test
    fun aRecordsCommentsAreFetchedFromTheServer() {
        val report = fetchReport()
        server.enqueue(MockResponse().setBody("""
            {"code":3000,
             "comments":[{"commentid":11,"parentcommentid":-1,"replycount":0,"content":{"text":"Called her"},
                          "authordetails":{"userzuid":5,"useremail":"jack@example.com"}},
                         {"commentid":12,"parentcommentid":-1,"replycount":1,"content":{"text":"Sent the quote"},
                          "authordetails":{"userzuid":5,"useremail":"jack@example.com"}}],
             "commentsdisplay":{"format":"threadedview","hasmorecomments":false}}
        """.trimIndent()))

        val viewModel = CommentsViewModel(RuntimeEnvironment.getApplication())
        // Record 7 is the only row in the queued report.
        viewModel.setData(report, report.getRecord("7")!!, CommentsConfig())
        viewModel.fetchComments(null, ZCCommentFetchType.DEFAULT, viewModel.asyncProperties { })

        val deadline = System.currentTimeMillis() + 10_000
        // Polls for at most 10 s: idling the main looper delivers values posted to the LiveData,
        // and the short sleep gives the background fetch time; null or LOADING means not done yet.
        while (viewModel.commentsUpdatedEvent.value?.peekContent()?.status.let { it == null || it == ResourceStatus.LOADING }
            && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // If the deadline passed with no value set, !! fails here before the status check.
        val resource = viewModel.commentsUpdatedEvent.value!!.peekContent()
        assertEquals(ResourceStatus.SUCCESS, resource.status)
        assertEquals(listOf("Called her", "Sent the quote"), resource.data!!.comments!!.map { it.content.value })
        assertEquals(listOf(11L, 12L), resource.data!!.comments!!.map { it.commentId })
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        // Matching "omment" accepts the word whether its first letter is upper or lower case.
        assertTrue(request.path!!, request.path!!.contains("7") && request.path!!.contains("omment"))
        assertEquals("Zoho-oauthtoken test-token", request.getHeader("Authorization"))
    }
}
