/*
 * Loads a map report through ZOHOCreatorReportUtil from a MockWebServer with responses queued in
 * order, and checks that the report finds records by their coordinates. It then hands the report
 * to a MapReportViewModel and checks that setMapValuesAndReload sends the new centre and stores
 * the radius. Each response is consumed by the next request in arrival order, so each enqueue must
 * match the request the code makes next. setUp configures the framework's static settings as the
 * screen tests do, but registers no UI helpers.
 */
package com.zoho.creator.ui.report.map

import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.report.calendarreport.InMemoryObjectSessions
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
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
 * The map report's records with their location fields: the report comes through the framework
 * from a stand-in Creator server on 127.0.0.1, and the map report's view model reloads the records
 * around a new map centre.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MapReportJobsTest {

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

    /**
     * The same meta block is spliced into both report responses through $meta, so the first load
     * and the reload describe the same report with one Name column.
     */
    private val meta = """
        "meta":{"view_type":9,"linkname":"Sites","displayname":"Sites","totalrecords":3,
                "columns":[{"labelname":"Name","displayname":"Name","type":"1"}]}
    """.trimIndent()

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
        val sessions = InMemoryObjectSessions()
        ObjectSessionManagement.init(sessions, sessions)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun recordsAroundTheMapCentreAreReloadedWithTheirLocations() {
        // First queued response: three records, of which "1" and "2" share the point (12.97,
        // 77.59).
        server.enqueue(MockResponse().setBody("""
            {"code":3000,$meta,
             "data":[{"ID":"1","Name":"Pump house","lat":12.97,"lon":77.59},
                     {"ID":"2","Name":"Tank","lat":12.97,"lon":77.59},
                     {"ID":"3","Name":"Gate","lat":13.01,"lon":77.62}]}
        """.trimIndent()))
        // Second queued response, answering the request that follows the report fetch.
        server.enqueue(MockResponse().setBody("""{"code":3000,"autofilters":[]}"""))
        val app = ZCApplication("jack", "Field", "field", false, null)
        val component = ZCComponent(app, ZCComponentType.MAP, "Sites", "Sites")
        // getReport is a suspend function, so runBlocking waits for it here. The cast expects the
        // framework to return a ZCMapReport for a MAP component.
        val report = runBlocking { ZOHOCreatorReportUtil.getReport(true, component) } as ZCMapReport
        // Drains the two recorded requests so that the later takeRequest returns the reload's
        // request rather than one of these. The first must arrive (!!); the second may be null.
        server.takeRequest(10, TimeUnit.SECONDS)!!
        server.takeRequest(10, TimeUnit.SECONDS)

        // records at one spot share one marker: the report finds them by their coordinates
        assertEquals(listOf("1", "2"), report.getRecords(12.97, 77.59).map { it.recordId })
        assertEquals(listOf("3"), report.getRecords(13.01, 77.62).map { it.recordId })

        // The view model starts with an empty SavedStateHandle, then gets the referrer and the
        // component.
        val viewModel = MapReportViewModel(RuntimeEnvironment.getApplication(), SavedStateHandle())
        viewModel.initialize(ZCAppSessionManagement.NO_REFERRER)
        viewModel.zcComponent = component
        // The same async properties object is passed both with the report and to the reload.
        val props = viewModel.asyncProperties { }
        // Sets the report live data directly, so the view model holds the already loaded report
        // without fetching it again.
        viewModel.reportLiveData.value = Resource.success(ReportBaseViewModel.ReportObjectHolder(report, false), props)

        // Third queued response, for the reload around the new centre: one record "4" at (12.5,
        // 80.25).
        server.enqueue(MockResponse().setBody("""
            {"code":3000,$meta,
             "data":[{"ID":"4","Name":"Well","lat":12.5,"lon":80.25}]}
        """.trimIndent()))
        // The arguments are radius 2000.0, latitude 12.5 and longitude 80.25.
        viewModel.setMapValuesAndReload(2000.0, 12.5, 80.25, props)
        val deadline = System.currentTimeMillis() + 10_000
        // Loops while recordsUpdated has no value yet or is still LOADING, up to 10 000 ms.
        // peekContent reads the event without marking it handled.
        while (viewModel.recordsUpdated.value?.peekContent()?.status.let { it == null || it == ResourceStatus.LOADING }
            && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(ResourceStatus.SUCCESS, viewModel.recordsUpdated.value!!.peekContent().status)
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        // Joins the request URL and body, so the check passes whether the centre is sent in the
        // query or in the body.
        val sent = request.requestUrl.toString() + request.body.readUtf8()
        assertTrue(sent, sent.contains("12.5") && sent.contains("80.25"))
        // The radius is stored as the string form of the Double, so 2000.0 becomes "2000.0".
        assertEquals("2000.0", report.mapRadius)
    }
}
