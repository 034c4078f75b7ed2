package com.zoho.creator.a.shell

import android.content.Context
import android.os.Looper
import com.zoho.creator.a.ZCreatorApplication
import com.zoho.creator.a.viewmodel.DashboardViewModel
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.asyncProperties
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress

/**
 * The started Creator app's dashboard lists the apps of the user's workspace from a stand-in
 * Creator server on 127.0.0.1.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(application = ZCreatorApplication::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.shell.dashboard"])
class CreatorDashboardAppListTest {

    private lateinit var server: MockWebServer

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
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    @Test
    fun theDashboardListsTheAppsFromTheServer() {
        // the signed-in user's workspaces, then the apps of the workspace
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path!!.startsWith("/api/v2/myworkspaces"))
                    """{"code":3000,"workspaces":[{"id":"5","name":"jack","my_workspace":true,"isdefault":true}]}"""
                else
                    """{"code":3000,"default_workspace":"jack","default_workspace_id":"5",
                        "applications":[{"workspace_name":"jack","link_name":"crm","application_name":"CRM","created_by":"jack"},
                                        {"workspace_name":"jack","link_name":"hr","application_name":"HR","created_by":"jack"}]}""")
        }
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        ZOHOUser.setZOHOUser(ZOHOUser("Jack", "Jack", listOf("jack@example.com"), "jack", "1"))

        val viewModel = DashboardViewModel(RuntimeEnvironment.getApplication())
        viewModel.fetchApplicationListFromNetwork(ZCWorkSpace("5", "jack", true, false, false), asyncProperties { showLoading = false })

        waitFor { viewModel.dashboardAppList.value?.size == 2 }
        assertEquals(listOf("CRM", "HR"), viewModel.dashboardAppList.value!!.map { it.appName })
        assertEquals("/api/v2/myworkspaces", server.takeRequest().path)
    }
}
