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
 * The approval screen's action: a record is approved with a comment on a stand-in Creator server
 * on 127.0.0.1, and the server's messages come back to the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApprovalDetailsViewModelTest {

    @get:Rule
    val folder = TemporaryFolder()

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
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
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

    @Test
    fun anApprovalActionIsSentWithItsCommentAndTheServerMessagesComeBack() {
        server.enqueue(MockResponse().setBody("""[{"infoValue":["Leave approved"]}]"""))
        val viewModel = ApprovalDetailsViewModel(RuntimeEnvironment.getApplication())
        viewModel.init(ZCApplication("jack", "HR", "hr", false, null), "Leave_Form", "7", "a7")
        viewModel.executeApprovalAction(RuntimeEnvironment.getApplication(), asyncProperties { }, "approve", "Enjoy")
        assertEquals(ApprovalDetailsViewModel.STATUS_RUNNING, viewModel.asyncStatus.value)

        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.asyncStatus.value != ApprovalDetailsViewModel.STATUS_COMPLETED && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(ApprovalDetailsViewModel.STATUS_COMPLETED, viewModel.asyncStatus.value)
        assertEquals(listOf("Leave approved"), viewModel.response!!.infoValues)
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        val sent = request.path!! + request.body.readUtf8()
        assertTrue(sent, request.path!!.contains("/hr/approvalaction"))
        assertTrue(sent, sent.contains("recLinkID=7") && sent.contains("action=approve") && sent.contains("comments=Enjoy"))
    }
}
