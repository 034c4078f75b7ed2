package com.zoho.creator.a.approval

import android.app.Application
import android.content.Context
import android.os.Looper
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The approvals screen's model: an app's approval tasks, fetched from a stand-in Creator server on
 * 127.0.0.1, grouped by day, and a further page joined to the day it continues.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApprovalTasksViewModelTest {

    /**
     * Serves as the framework's private directory and files path, and is deleted after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: MockWebServer

    /**
     * Reports a signed-in user with a constant token, with no scope upgrade and no URL rewriting,
     * so requests go out unchanged to the local server.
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
        // Port 0 lets the system pick a free port; the chosen port is then written into the
        // default domain.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        // Plain http, because the server is started without TLS.
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        // Only these message keys are supplied, for the framework's error texts.
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("error_unable_to_get", "Unable to get "),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Builds one task entry whose outer key is the record id followed by two zeros; for example,
     * task("3") gives key "300", recordid "3" and approvalid "a3".
     */
    private fun task(recordId: String) =
        """{"${recordId}00":[{"values":[{"Name":"Ann"}],"recordid":"$recordId","submitter":"jack","hours":"2",
            "displayname":"Leave","formlinkname":"Leave_Form","status":0,"approvalid":"a$recordId"}]}"""

    /**
     * Waits up to 10 seconds until the value is non-null, is not the same object as previous and
     * is not LOADING. Passing the value from before a call stops the old SUCCESS resource from
     * being taken as the new one. After the deadline it still asserts SUCCESS, so a timeout fails
     * here instead of hanging.
     */
    private fun awaitResult(viewModel: ApprovalTasksViewModel, previous: Any?): ApprovalTasksViewModel.ApprovalTaskListModel {
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.approvalTasksListViewModel.value.let { it == null || it === previous || it.status == ResourceStatus.LOADING }
            && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val resource = viewModel.approvalTasksListViewModel.value!!
        assertEquals(ResourceStatus.SUCCESS, resource.status)
        return resource.data!!
    }

    @Test
    fun pendingTasksAreFetchedGroupedAndAFurtherPageJoinsItsDay() {
        // First page: loadmore is true and two tasks sit under a single key, which the model
        // should keep as one group.
        server.enqueue(MockResponse().setBody("""
            {"loadmore":true,"approvalforms":[{"key":"Leave_Form","value":"Leave"}],
             "data":[{"1700000000000":[${task("1")},${task("2")}]}]}
        """.trimIndent()))
        val viewModel = ApprovalTasksViewModel(RuntimeEnvironment.getApplication())
        // The app link name "hr" given here is what the request path is checked for below.
        viewModel.init(ZCApplication("jack", "HR", "hr", false, null), "pending")
        viewModel.currentFormLinkName = "Leave_Form"
        viewModel.fetchApprovalTasksList(viewModel.asyncProperties { })

        val first = awaitResult(viewModel, null)
        assertEquals(listOf("1", "2"), first.approvalTaskList!!.single().tasks.map { it.recordId })
        assertEquals(listOf("Leave"), first.formDisplayNames)
        assertFalse(first.isLastReached)
        // The model counts one past the tasks it holds: two tasks give 3, matching the fromIDX of
        // 3 that the next page asks for in the other test.
        assertEquals(3, first.cachedRecords)
        // Returns the first recorded request, which is the initial fetch.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertTrue(request.path!!, request.path!!.contains("hr"))

        // The next page continues the same day and then starts another; it is the last page.
        server.enqueue(MockResponse().setBody("""
            {"loadmore":false,"data":[{"1700000000000":[${task("3")}]},{"1600000000000":[${task("4")}]}]}
        """.trimIndent()))
        // Kept so that awaitResult can tell the merged resource from this one.
        val previous = viewModel.approvalTasksListViewModel.value
        viewModel.loadMoreApprovalTaskList(viewModel.asyncProperties { })
        val merged = awaitResult(viewModel, previous)
        // Task 3 shares the first page's key and is appended to that group, while the new key
        // starts a second group: [[1,2,3],[4]].
        assertEquals(listOf(listOf("1", "2", "3"), listOf("4")), merged.approvalTaskList!!.map { day -> day.tasks.map { it.recordId } })
        // loadmore false on this page marks the list as ended.
        assertTrue(merged.isLastReached)
    }

    @Test
    fun aThirdPageAsksForTheTasksAfterTheSecondPage() {
        server.enqueue(MockResponse().setBody("""
            {"loadmore":true,"approvalforms":[{"key":"Leave_Form","value":"Leave"}],
             "data":[{"1700000000000":[${task("1")},${task("2")}]}]}
        """.trimIndent()))
        val viewModel = ApprovalTasksViewModel(RuntimeEnvironment.getApplication())
        viewModel.init(ZCApplication("jack", "HR", "hr", false, null), "pending")
        viewModel.currentFormLinkName = "Leave_Form"
        viewModel.fetchApprovalTasksList(viewModel.asyncProperties { })
        awaitResult(viewModel, null)
        server.takeRequest(10, TimeUnit.SECONDS)!!

        // The second page starts after the first two tasks and is not the last page.
        server.enqueue(MockResponse().setBody("""
            {"loadmore":true,"data":[{"1600000000000":[${task("3")},${task("4")}]}]}
        """.trimIndent()))
        // Reassigned before each load, so every wait compares against the value from just before
        // that call.
        var previous = viewModel.approvalTasksListViewModel.value
        viewModel.loadMoreApprovalTaskList(viewModel.asyncProperties { })
        awaitResult(viewModel, previous)
        // Two tasks are held, so the second page starts at 3.
        assertEquals("3", server.takeRequest(10, TimeUnit.SECONDS)!!.requestUrl!!.queryParameter("fromIDX"))

        // The third page must start after the four tasks shown, not ask for the second page again.
        server.enqueue(MockResponse().setBody("""
            {"loadmore":false,"data":[{"1500000000000":[${task("5")}]}]}
        """.trimIndent()))
        previous = viewModel.approvalTasksListViewModel.value
        viewModel.loadMoreApprovalTaskList(viewModel.asyncProperties { })
        val merged = awaitResult(viewModel, previous)
        // Four tasks are now held, so the third page asks from 5; asking from 3 again would fetch
        // the second page twice.
        assertEquals("5", server.takeRequest(10, TimeUnit.SECONDS)!!.requestUrl!!.queryParameter("fromIDX"))
        // Flattening across groups checks that each task appears once and in order over all three
        // pages.
        assertEquals(listOf("1", "2", "3", "4", "5"), merged.approvalTaskList!!.flatMap { day -> day.tasks.map { it.recordId } })
    }
}
