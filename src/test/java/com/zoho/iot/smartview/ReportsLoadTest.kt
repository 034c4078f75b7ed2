/*
 * Drives a ReportsViewModel against a local MockWebServer that answers by request path, and checks
 * that the report categories, the default report's meta and its first and second pages of values
 * reach uiState. setUp starts the server on a free loopback port, then stores its URL as orgUrl
 * and sets IOTDelegate.appRoute, all before a test builds its view model. Each test builds the
 * view model itself and sends no event before polling, so construction alone must start the loads.
 * It then polls uiState, idling the main looper between checks so that posted work can run.
 */
package com.zoho.iot.smartview

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.deviceList.FilterHelpers
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.networkutils.repos.ApiBoardRepository
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.smartview.reports.ReportRepository
import com.zoho.iot.smartview.reports.ReportsContract
import com.zoho.iot.smartview.reports.ReportsViewModel
import com.zoho.iot.smartview.reports.TabulatedReport
import com.zoho.iot.smartview.reports.TabulatedTimeInstance
import com.zoho.maps.ShadowMapLibre
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The reports view: its report categories and the default report's table come from the stand-in. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class ReportsLoadTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own server, started in
     * setUp and shut down in tearDown.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Branches are checked top to bottom and the first match wins, so the page-2 view-data
        // branch must stay above the general id=r1 branch, which would also match a page-2 request
        // and answer it with page 1.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The recorded path includes the query string, which is why the branches below can
                // test for default=true, id=r1 and &page=2&.
                val path = request.path!!
                return when {
                    // Category Energy holds one report item, r1, and it is the one marked
                    // is_default.
                    path.startsWith("/iot/v1/customization/report-categories") -> MockResponse().setBody("""{"report_categories":[
                        {"name":"Energy","items":[{"type":"report","info":{"id":"r1","name":"Power","report_type":"tabulated","is_default":true}}]}]}""")
                    // The default-reports listing answers with the same r1.
                    path.startsWith("/iot/v1/customization/reports?default=true") ->
                        MockResponse().setBody("""{"reports":[{"id":"r1","name":"Power","report_type":"tabulated","is_default":true}]}""")
                    // Meta for r1: a tabulated, time-grouped report with no x-axis group-by and
                    // one measure, m1 in kW on entity 0, which the tests expect to come out as a
                    // TabulatedTimeInstance.
                    path.startsWith("/iot/v1/customization/reports/r1") -> MockResponse().setBody("""{"reports":[
                        {"name":"Power","report_type":"tabulated","view_config":{"analytics_mode":"raw","grouping_type":"time",
                          "xaxis":[],"yaxis":{"entities":[{"entity":{"info":{"label":"Meter"}}}],
                          "measures":[{"name":"Power","id":"m1","entity_idx":0,"unit":"kW"}]}}}]}""")
                    // Page 2 holds the single row Mar; the ampersands on both sides keep a
                    // parameter such as per_page=2 from matching.
                    path.startsWith("/iot/v1/reports/view-data") && path.contains("id=r1") && path.contains("&page=2&") ->
                        MockResponse().setBody("""{"info":{"page":2,"per_page":10},"reports_data":{"value":[
                        {"value":"Mar","groupings":[[{"entity_idx":0,"id":"m1","value":"7"}]]}]}}""")
                    // Any other r1 view-data request, page 1 included, gets two rows, Jan=12 and
                    // Feb=9, with info.page 1.
                    path.startsWith("/iot/v1/reports/view-data") && path.contains("id=r1") ->
                        MockResponse().setBody("""{"info":{"page":1,"per_page":10},"reports_data":{"value":[
                        {"value":"Jan","groupings":[[{"entity_idx":0,"id":"m1","value":"12"}]]},
                        {"value":"Feb","groupings":[[{"entity_idx":0,"id":"m1","value":"9"}]]}]}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // Port 0 lets the system pick a free port, so the URL is known only after start.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // server.url("/") ends in a slash and every API path above starts with one, so the slash
        // is trimmed to avoid a double slash.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        // appRoute is set on IOTDelegate itself, not on the test instance, so it is reset here for
        // each test.
        IOTDelegate.appRoute = AppRoute()
    }

    /**
     * Shuts the server down after each test; the next test instance makes a new one.
     */
    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theCategoriesListAndTheDefaultReportsTableLoad() {
        val api = IOTAPIClient.AppModule.instance
        // nonModuleRequestParam is a JSON string with the apiName and title that the view model
        // reads from its SavedStateHandle.
        val viewModel = ReportsViewModel(
            ReportRepository(api),
            ApiBoardRepository(userApi(HttpClient(Android)), api, FilterHelpers(), RecordDataBuilder()),
            SavedStateHandle(mapOf("nonModuleRequestParam" to """{"apiName":"reports","title":"Reports"}"""))
        )
        // At most 100 rounds of about 50 ms, about 5 s in all; once the meta state is Success the
        // remaining rounds do nothing. A timeout is not reported here and shows up instead as a
        // failed cast below.
        repeat(100) {
            if (viewModel.uiState.value.reportMetaDataState !is ReportsContract.ReportMetaDataState.Success) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
            }
        }
        val state = viewModel.uiState.value
        // The cast fails unless the categories have loaded as CustomViewsState.Data.
        val categories = (state.customViewTextUiState.customViewData as CustomViewsState.Data).categories
        assertEquals(listOf("Power"), categories.getValue("Energy").customViewList.map { it.title })
        // r1 is the only report and the one marked is_default.
        assertEquals("r1", state.customViewTextUiState.selectedCVId)
        val report = (state.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).data as TabulatedReport
        val table = report.tabulatedTypeData as TabulatedTimeInstance
        // Rows keep the response order, Jan then Feb, and each row's single measure value stays
        // the raw string from the response.
        assertEquals(listOf("Jan", "Feb"), table.reportData.map { it.xValue })
        assertEquals(listOf("12", "9"), table.reportData.map { it.measureValue.single().measureValue })
    }

    @Test
    fun theNextPageOfTheDefaultReportIsFetchedForThatReport() {
        val api = IOTAPIClient.AppModule.instance
        val viewModel = ReportsViewModel(
            ReportRepository(api),
            ApiBoardRepository(userApi(HttpClient(Android)), api, FilterHelpers(), RecordDataBuilder()),
            SavedStateHandle(mapOf("nonModuleRequestParam" to """{"apiName":"reports","title":"Reports"}"""))
        )
        repeat(100) {
            if (viewModel.uiState.value.reportMetaDataState !is ReportsContract.ReportMetaDataState.Success) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
            }
        }
        // The page count follows info.page of the first response, 1.
        assertEquals(1, viewModel.uiState.value.infoMeta.pageCount)

        // OnNextApiCall asks for the next page; the dispatcher's &page=2& branch answers with the
        // one row Mar.
        viewModel.setEvent(ReportsContract.Event.OnNextApiCall)
        // Returns null while the meta state is not a tabulated Success, so the polling below keeps
        // waiting instead of failing on a cast.
        fun shownRows() = ((viewModel.uiState.value.reportMetaDataState as? ReportsContract.ReportMetaDataState.Success)
            ?.data as? TabulatedReport)?.let { (it.tabulatedTypeData as TabulatedTimeInstance).reportData.map { row -> row.xValue } }
        // Waits until the shown rows are exactly [Mar], so page 2 must replace the Jan and Feb
        // rows rather than be added after them.
        repeat(100) {
            if (shownRows() != listOf("Mar")) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
            }
        }
        assertEquals(listOf("Mar"), shownRows())
        // pageCount now follows info.page of the second response, 2.
        assertEquals(2, viewModel.uiState.value.infoMeta.pageCount)
    }
}
