/*
 * Checks the page view models against a MockWebServer on the loopback address, with the
 * framework's scheme, domain, token, error strings and files directory set in setUp. load queues
 * one body, points a ZMLPageViewModel at the Home ZML page and starts the fetch. It then polls the
 * main looper until the screen resource reaches SUCCESS or ERROR, and the tests read the parsed
 * page or the error from the view model. The last test fetches an HTML page and checks the
 * openWindowTask calls read from its script.
 */
package com.zoho.creator.ui.page

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.page.viewmodel.HTMLPageViewModel
import com.zoho.creator.ui.page.viewmodel.ZMLPageViewModel
import com.zoho.creator.zml.android.ZMLBuilderProperties
import com.zoho.creator.zml.android.model.PageText
import com.zoho.creator.zml.android.model.PageElementContainer
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.ListResourceBundle
import java.util.concurrent.TimeUnit

/**
 * A ZML page is fetched from a stand-in Creator server (reached through the framework's scheme and
 * domain settings) and parsed into the page model; a JSON error body becomes the screen's error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ZMLPageLoadTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: MockWebServer
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Reports a signed-in user with a fixed token and passes URLs unchanged, so requests reach the
     * local server as built.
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
        // Port 0 lets the system choose a free port, which the domain setting carries.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        // The per-test temporary folder serves as the user's files directory.
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun load(body: String): ZMLPageViewModel {
        // Each call queues exactly one response, enough for the single fetch it starts.
        server.enqueue(MockResponse().setBody(body))
        val viewModel = ZMLPageViewModel(ApplicationProvider.getApplicationContext<android.app.Application>())
        viewModel.zcComponent = ZCComponent(ZCApplication("jack", "CRM", "crm", false, null), ZCComponentType.ZML_PAGE, "Home", "Home")
        viewModel.fetchZMLPage(viewModel.asyncProperties { }, ZMLBuilderProperties())
        // The fetch runs off the main thread and posts back to it; wait for the screen state.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            // While the resource is still null its status is null, which matches neither state, so
            // the loop keeps waiting. After 200 rounds of 25 ms, about five seconds, it returns
            // whatever state was reached.
            if (viewModel.screenResource.value?.status.let { it == ResourceStatus.SUCCESS || it == ResourceStatus.ERROR }) break
            Thread.sleep(25)
        }
        return viewModel
    }

    @Test
    fun pageIsFetchedFromTheServerAndParsed() {
        val viewModel = load("<zml><layout><row><column><text value=\"Hello\" /></column></row></layout></zml>")

        // The request path must contain the app link name crm.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertTrue(request.path!!, request.path!!.contains("crm"))
        val page = viewModel.zmlPage.value!!
        // The page must have exactly one row, since single throws otherwise; the row's first child
        // is the column, and the column's first child is the text element.
        val column = (page.getPageRows().single() as PageElementContainer).getChildElement(0) as PageElementContainer
        assertEquals("Hello", (column.getChildElement(0) as PageText).value)
    }

    @Test
    fun jsonErrorBodyBecomesTheScreenError() {
        // An error body with a code and a description in place of ZML.
        val viewModel = load("{\"code\":2945,\"description\":\"Page is not accessible\"}")

        // No page is published for an error body, and the exception message is taken from the
        // description field.
        assertNull(viewModel.zmlPage.value)
        val resource = viewModel.screenResource.value!!
        assertEquals(ResourceStatus.ERROR, resource.status)
        assertEquals("Page is not accessible", resource.zcException!!.message)
    }

    @Test
    fun openWindowTasksOfAnHtmlPageKeepTheirWindowAndWindowName() {
        // a call with two arguments, then one whose url holds a comma, with a window name
        server.enqueue(MockResponse().setBody("<zml><dsp><![CDATA[<div>Leads</div><script>" +
            "openWindowTask('#Form:Leads','same window');" +
            "openWindowTask('https://example.com/a?x=1,2','iframe','frame1');</script>]]></dsp></zml>"))
        // Same polling pattern for an HTML page. The second call's URL contains a comma and a
        // third argument names the window, so the URL must come back whole.
        val viewModel = HTMLPageViewModel(ApplicationProvider.getApplicationContext<android.app.Application>())
        viewModel.zcComponent = ZCComponent(ZCApplication("jack", "CRM", "crm", false, null), ZCComponentType.PAGE, "About", "About")
        viewModel.fetchHTMLPage(viewModel.asyncProperties { })
        // The urls are read off the main thread, before the page's html is sanitized.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            // onLoadOpenUrls stays null until the script is read; the loop waits until both calls
            // are listed.
            if (viewModel.onLoadOpenUrls?.size == 2) break
            Thread.sleep(25)
        }

        val openUrls = viewModel.onLoadOpenUrls!!
        assertEquals(listOf("#Form:Leads", "https://example.com/a?x=1,2"), openUrls.map { it.openUrlValue })
        // Window types follow the second argument, 'same window' giving SAME_WINDOW and 'iframe'
        // giving IFRAME; only the second call carries a window name.
        assertEquals(listOf(ZCOpenUrl.WindowType.SAME_WINDOW, ZCOpenUrl.WindowType.IFRAME), openUrls.map { it.openUrlWindowType })
        assertEquals("frame1", openUrls[1].openUrlWindowName)
    }
}
