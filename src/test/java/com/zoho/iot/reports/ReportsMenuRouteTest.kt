/*
 * Drives the main screen under Robolectric against a local MockWebServer and checks the reports
 * menu route: its categories, opening a tabular report and a chart report, export and download,
 * and the requests made after a period or page change. setUp points the app at the server before
 * each test. openReports builds LoginActivity, loads the home tree through MainViewModel, hosts
 * IotBottomBarNavHost in Compose and navigates to the reports menu. Tests then act on Compose
 * semantics nodes found by walking the view tree (semantics, texts, tap), and wait with idle,
 * which pumps the paused main looper until a condition holds. Every request path is recorded in
 * paths, and exportFails and pagedTable change the dispatcher's answers.
 */
package com.zoho.iot.reports

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.deviceList.viewmodel.MainViewModel
import com.zoho.iot.deviceList.views.compose_views.IotBottomBarNavHost
import com.zoho.iot.deviceList.views.compose_views.bottomMenuNavigation
import com.zoho.iot.main.nav_requestors.ReportDetailRequestMeta
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.bottomBarModels.SimpleBottomMenu
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.reports.reportchart.ReportChartSeriesUiState
import com.zoho.maps.ShadowMapLibre
import com.zoho.messenger.api.PEXLibrary
import com.zoho.messenger.api.handler.MessageHandler
import java.util.Hashtable
import org.robolectric.shadows.ShadowDialog
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** A reports menu of the home tree opens the report categories from the main screen's drawer, and a report picked there opens. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class ReportsMenuRouteTest {

    /**
     * One server per test instance: setUp starts it on a free port and tearDown shuts it down.
     */
    private val server = MockWebServer()
    /**
     * Null until openReports builds the activity, so tearDown only drives the lifecycle down when
     * a test opened the screen.
     */
    private var screen: ActivityController<LoginActivity>? = null
    /**
     * The dispatcher appends from MockWebServer's threads while the test thread reads the list in
     * idle conditions and assertions, hence a copy-on-write list. Entries keep their query
     * strings, so tests can match parts such as "id=2", "type=table" or "yesterday".
     */
    private val paths = java.util.concurrent.CopyOnWriteArrayList<String>()
    // Set by a test: the export of the report Pressure fails at the gateway with its error page.
    @Volatile private var exportFails = false
    // Set by a test: the report Pressure's table comes in pages, each answer telling its page and that more follow.
    @Volatile private var pagedTable = false

    @Before
    fun setUp() {
        // The when takes the first branch that matches, so order matters. The export path must
        // come before the broader "/iot/v1/customization/reports/2" prefix. The paged table branch
        // must come before the plain view-data id=2 branch. Any path containing "categories" is
        // caught before the catch-all on "reports".
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // request.path includes the query string, which is why later branches can test it
                // with contains.
                val path = request.path!!
                paths.add(path)
                return when {
                    // The home tree t1 has two menus: m1 of type module and m2, "Plant reports",
                    // of type reports. openReports later requires exactly one of the parsed menus
                    // to be a SimpleBottomMenu.
                    path.startsWith("/iot/v1/settings/trees") -> MockResponse().setBody("""{"trees":{"id":"t1","menus":[
                        {"id":"m1","name":"Devices","icon":"","seq":1,"tree_id":"t1","action_info":{"type":"module","module":{"api_name":"devices"}}},
                        {"id":"m2","name":"Plant reports","icon":"","seq":2,"tree_id":"t1","action_info":{"type":"reports"}}]}}""")
                    // With exportFails, the gateway answers the export of the report Pressure with its own error page.
                    path == "/iot/v1/customization/reports/2/actions/export" && exportFails ->
                        MockResponse().setResponseCode(502).setBody("<html><body>Bad Gateway</body></html>")
                    // An export of the report Pressure, answered with its process id; its file, once the export is done.
                    path == "/iot/v1/customization/reports/2/actions/export" -> MockResponse().setBody("""{"data":{"id":"p-9"}}""")
                    // Only file f-1 has a body. Any other file id, such as the f-2 the failing
                    // download asks for, matches no later branch and gets 404.
                    path.startsWith("/iot/v1/files/file_download/f-1") -> MockResponse().setBody("%PDF-1.4 pressure")
                    // The report Pressure (id 2), as the smart view's report screen loads a report by its id.
                    path.startsWith("/iot/v1/customization/reports/2") -> MockResponse().setBody("""{"reports":[
                        {"name":"Pressure","report_type":"tabulated","view_config":{"analytics_mode":"raw","grouping_type":"time",
                          "xaxis":[],"yaxis":{"entities":[{"entity":{"info":{"label":"Meter"}}}],
                          "measures":[{"name":"Power","id":"m1","entity_idx":0,"unit":"kW"}]}}}]}""")
                    // With pagedTable, the report Pressure's table answers the page asked for, with more pages to come.
                    pagedTable && path.startsWith("/iot/v1/reports/view-data") && path.contains("id=2") && path.contains("type=table") ->
                        MockResponse().setBody("""{"info":{"page":${request.requestUrl!!.queryParameter("page")},"per_page":10,"count":30,"more_records":true},
                        "reports_data":{"value":[{"value":"Jan","groupings":[[{"entity_idx":0,"id":"m1","value":"12"}]]}]}}""")
                    // Every other view-data request for report 2 (table or series) gets one row,
                    // "Jan", with value 12 for measure m1. The tabular tests wait for "Jan" to
                    // appear.
                    path.startsWith("/iot/v1/reports/view-data") && path.contains("id=2") ->
                        MockResponse().setBody("""{"reports_data":{"value":[
                        {"value":"Jan","groupings":[[{"entity_idx":0,"id":"m1","value":"12"}]]}]}}""")
                    // The chart report Flow (id 3): an aggregated line report, its series and an empty table.
                    path.startsWith("/iot/v1/customization/reports/3") -> MockResponse().setBody("""{"reports":[
                        {"name":"Flow","report_type":"aggregated","widget_style":"line","view_config":{"analytics_mode":"aggregation",
                          "grouping_type":"time","xaxis":[{"group_by":{"key":"month","type":"time","label":"Month"}}],
                          "yaxis":{"entities":[{"entity":{"info":{"label":"Meter"}}}],"measures":[{"name":"Power","id":"m1","entity_idx":0}]}}}]}""")
                    // The series for report 3 has two categories, Jan and Feb, with 12 and 15. The
                    // chart test expects these back as 12.0 and 15.0.
                    path.startsWith("/iot/v1/reports/view-data") && path.contains("id=3") && path.contains("type=series") ->
                        MockResponse().setBody("""{"info":{},"reports_data":{"categories":["Jan","Feb"],"value":[
                        {"seriesname":"Power","series_keys":[],"data":[[["Jan",12],["Feb",15]]]}]}}""")
                    // The rest of report 3's view-data, its table, is answered with no rows.
                    path.startsWith("/iot/v1/reports/view-data") && path.contains("id=3") -> MockResponse().setBody("""{"reports_data":{"value":[]}}""")
                    // One category, "All", holding Energy (the default), Pressure and Flow, with
                    // ids 1, 2 and 3. The opened report's route and view model key carry these
                    // ids. order_by is itself a JSON string, so its quotes are escaped.
                    path.contains("categories") -> MockResponse().setBody("""{"report_categories":[
                        {"text":"All","order_by":"{\"statements\":[{\"value\":\"All\"}]}","items":[
                        {"id":"1","name":"Energy","report_type":"chart","is_default":true},{"id":"2","name":"Pressure","report_type":"chart"},{"id":"3","name":"Flow","report_type":"chart"}]}]}""")
                    // Any remaining path containing "reports" gets the single default report
                    // Energy.
                    path.contains("reports") ->
                        MockResponse().setBody("""{"reports":[{"id":"1","name":"Energy","report_type":"chart","is_default":true}]}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // Port 0 lets the system choose a free port; server.url then reports the one chosen.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // The trailing slash is trimmed so the app's "/iot/v1/..." paths join without a doubled
        // slash.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        // appRoute is static state on IOTDelegate, so each test gets a fresh one. The export test
        // later reads its APP_ID to find the registered message handler.
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() {
        // The lifecycle goes down in its usual order. The 100 ms idle then runs work posted by
        // pause, stop and destroy while the server is still up.
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.shutdown()
    }

    /**
     * Assigned inside the composition in openReports. Reading it before openReports has composed
     * throws.
     */
    private lateinit var nav: NavHostController

    /** Opens the reports menu from the main screen's drawer, as the drawer opens it, and waits for its categories. */
    private fun openReports(): LoginActivity {
        // With the Choreographer paused, frames run only as idle advances the main looper, so
        // recompositions happen at known points.
        ShadowChoreographer.setPaused(true)
        // setup() drives the activity through create, start and resume, so it is visible before
        // the content is replaced.
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        // The main screen's view model loads the home tree from the stand-in.
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        // Requests the home tree from the server (the /iot/v1/settings/trees branch).
        main.fetchTreeDetails()
        idle { main.uiState.value.bottomBarUiState.mainMenus.isNotEmpty() }
        // single() fails the test if the tree yields no SimpleBottomMenu or more than one.
        val menu = main.uiState.value.bottomBarUiState.mainMenus.filterIsInstance<SimpleBottomMenu>().single()

        // Replaces the login screen's content with the nav host. collectAsState makes it recompose
        // on every uiState change. The lambda arguments are no-ops and the two flags are false.
        activity.setContent {
            val state by main.uiState.collectAsState()
            // Stored in the field so tests can read the current route and back stack entry.
            nav = rememberNavController()
            IotBottomBarNavHost(nav, state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {},
                rememberDrawerState(DrawerValue.Closed), {}, state.treeMetaData, {}, {}, {}, {}, PaddingValues(),
                false, false, {}, {}, {}, {}, {})
        }
        // A condition of true pumps one 50 ms slice, enough for the first composition to build the
        // NavHost before navigation is asked of it.
        idle { true }
        // As the drawer opens it: the menu is selected, then navigated to.
        main.setEvent(MainScreenContract.Event.UpdateSelectedMenu(menu, 1))
        // Lets the selection event reach uiState before bottomBarUiState is read for navigation.
        idle { true }
        // "t1" is the tree id the server's tree answer carries.
        bottomMenuNavigation(main.uiState.value.bottomBarUiState, menu, nav, "t1", activity)
        // Seeing "Pressure" means the categories answer has arrived and been drawn.
        idle { texts(activity.window.decorView).contains("Pressure") }
        return activity
    }

    @Test
    fun theReportsMenuOpensItsCategories() {
        val activity = openReports()
        assertEquals("customview_root", nav.currentDestination?.route)
        val shown = texts(activity.window.decorView)
        // The shown texts are the failure message, so a failing run lists what was on screen.
        assertTrue(shown.toString(), shown.containsAll(listOf("Plant reports", "Energy", "Pressure")))
    }

    @Test
    fun aReportPickedFromItsCategoryOpensAndDrawsItsData() {
        val activity = openReports()
        tap(activity, "Pressure")
        // The report opens on its id and draws its data as the server sends it.
        idle { texts(activity.window.decorView).contains("Jan") }
        // toRoute decodes the back stack entry's arguments into ReportDetailRequestMeta. "2" is
        // Pressure's id in the categories answer.
        assertEquals("2", nav.currentBackStackEntry!!.toRoute<ReportDetailRequestMeta>().reportId)
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Pressure", "Power", "Jan")))
    }

    @Test
    fun aChartReportPickedFromItsCategoryDrawsItsSeries() {
        val activity = openReports()
        tap(activity, "Flow")
        // The report opens on its id; its view model asks the stand-in for the report's series, drawn as the line chart
        // its meta names.
        idle { texts(activity.window.decorView).contains("Month") }
        assertEquals("3", nav.currentBackStackEntry!!.toRoute<ReportDetailRequestMeta>().reportId)
        // The key is the report id followed by the class's qualified name. With any other key,
        // ViewModelProvider would create a new ReportsViewModel that never loaded this report.
        val viewModel = ViewModelProvider(nav.currentBackStackEntry!!)["3" + ReportsViewModel::class.qualifiedName, ReportsViewModel::class.java]
        idle { viewModel.uiState.value.reportChartSeriesUiState is ReportChartSeriesUiState.Success }
        val state = viewModel.uiState.value
        val chart = (state.reportChartSeriesUiState as ReportChartSeriesUiState.Success).data
        assertEquals(listOf("Power"), chart.seriesNames)
        // values[1] of each entry is its value after the category. The pairs ["Jan",12] and
        // ["Feb",15] arrive as the doubles 12.0 and 15.0.
        assertEquals(listOf<Any?>(12.0, 15.0), chart.chartEntries.single().map { it.values[1] })
        // "line" is the widget_style in report 3's answer.
        assertEquals("line", state.selectedChartType.chartType)
        assertTrue(texts(activity.window.decorView).contains("Flow"))
    }

    @Test
    fun anExportedReportsFinishedMessageLeadsToItsDownload() {
        val activity = openReports()
        tap(activity, "Pressure")
        idle { texts(activity.window.decorView).contains("Jan") }
        // The top bar's download button opens the export dialog; Export asks the server to export the report.
        val buttons = semantics(activity.window.decorView).filter { it.config.contains(SemanticsActions.OnClick) }
        // Among clickable nodes, keeps those whose top edge is highest on screen and invokes the
        // rightmost of them, which is the top bar's last action.
        buttons.filter { it.boundsInRoot.top == buttons.minOf { b -> b.boundsInRoot.top } }.maxBy { it.boundsInRoot.left }.config[SemanticsActions.OnClick].action!!.invoke()
        // The export dialog has its own window, so its texts are read from the latest dialog's
        // decor view, not the activity's.
        idle { ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it).contains("Export") } == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "Export")
        idle { texts(activity.window.decorView).contains("Export in progress. The exported report will also be mailed.") }

        // The export's finished message, as the message service hands it to the handler registered for the app.
        val adapter = (PEXLibrary::class.java.getDeclaredField("pexlist").apply { isAccessible = true }.get(null) as Map<*, *>)[IOTDelegate.appRoute!!.APP_ID]!!
        // The handler sits in the adapter's private field "mhandler".
        val handler = adapter.javaClass.getDeclaredField("mhandler").apply { isAccessible = true }.get(adapter) as MessageHandler
        // The message holds a "content" list with one entry. Its data carries process_id "p-9",
        // the id the export answer gave, and info.fileId "f-1", the only file the server serves.
        handler.onCustomMessage(Hashtable<String, Any?>().apply { put("content", arrayListOf(Hashtable<String, Any?>().apply {
            put("data", Hashtable<String, Any?>().apply { put("process_id", "p-9"); put("info", Hashtable(mapOf("fileId" to "f-1"))) }) })) })
        idle { texts(activity.window.decorView).contains("Export Completed") }
        // Its action downloads the exported file.
        tap(activity.window.decorView, "DownLoad Pdf")
        idle { texts(activity.window.decorView).contains("DownLoad Completed") }
        // The download asks for the file by fileId, with the process id and type=export in the
        // query.
        assertTrue(paths.toString(), paths.contains("/iot/v1/files/file_download/f-1?id=p-9&type=export"))
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).containsAll(listOf("DownLoad Completed", "Open Pdf")))
    }

    @Test
    fun aDownloadThatFailsIsNotToldAsCompleted() {
        val activity = openReports()
        tap(activity, "Pressure")
        idle { texts(activity.window.decorView).contains("Jan") }
        val viewModel = ViewModelProvider(nav.currentBackStackEntry!!)["2" + ReportsViewModel::class.qualifiedName, ReportsViewModel::class.java]
        // The stand-in has no file f-2: the download fails.
        viewModel.setEvent(ReportsContract.Event.UserDownLoadFile("f-2", "p-9"))
        // True only when exportUiState is DownloadFile and its pdfUiSate is neither loading nor
        // successful. Every other state reads as false.
        val failed = { (viewModel.uiState.value.exportUiState as? ReportsContract.ExportUiState.DownloadFile)?.pdfUiSate?.let { !it.isLoading && !it.success } == true }
        // idle returns after a minute even if the condition never holds, so the next line asserts
        // it again.
        idle(failed)
        assertTrue(viewModel.uiState.value.exportUiState.toString(), failed())
        // Ten more 50 ms slices give any later state change time to reach the screen before the
        // absence of "DownLoad Completed" is checked.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        assertTrue(paths.toString(), paths.any { it.startsWith("/iot/v1/files/file_download/f-2") })
        assertTrue(texts(activity.window.decorView).toString(), !texts(activity.window.decorView).contains("DownLoad Completed"))
    }

    @Test
    fun aTabularReportsTableKeepsItsRawModeAfterAPeriodSwitch() {
        val activity = openReports()
        tap(activity, "Pressure")
        idle { texts(activity.window.decorView).contains("Jan") }
        // The period button opens its menu; Yesterday asks for the report's table of that period.
        tap(activity, "Today")
        // The period menu opens in a popup window outside the activity's decor view, so every
        // window root is searched.
        idle { windows().any { texts(it).contains("Yesterday") } }
        tap(windows().first { texts(it).contains("Yesterday") }, "Yesterday")
        // Takes the latest table request for the yesterday period, since earlier table requests
        // were for Today.
        val switched = { paths.lastOrNull { it.startsWith("/iot/v1/reports/view-data") && it.contains("type=table") && it.contains("yesterday") } }
        idle { switched() != null }
        // The raw report's table is still asked for in raw mode, its rows ungrouped.
        val table = Uri.parse(switched()!!)
        assertEquals("raw", table.getQueryParameter("analytics_mode"))
        assertNull(table.getQueryParameter("group_by"))
        // So is its chart's series.
        val series = { paths.lastOrNull { it.startsWith("/iot/v1/reports/view-data") && it.contains("type=series") && it.contains("yesterday") } }
        idle { series() != null }
        assertEquals("raw", Uri.parse(series()!!).getQueryParameter("analytics_mode"))
        assertNull(Uri.parse(series()!!).getQueryParameter("group_by"))
    }

    @Test
    fun anExportTheGatewayFailsWithItsErrorPageEndsInAnError() {
        // Read by the dispatcher at request time, so it only needs to be set before Export is
        // tapped.
        exportFails = true
        val activity = openReports()
        tap(activity, "Pressure")
        idle { texts(activity.window.decorView).contains("Jan") }
        val buttons = semantics(activity.window.decorView).filter { it.config.contains(SemanticsActions.OnClick) }
        buttons.filter { it.boundsInRoot.top == buttons.minOf { b -> b.boundsInRoot.top } }.maxBy { it.boundsInRoot.left }.config[SemanticsActions.OnClick].action!!.invoke()
        idle { ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it).contains("Export") } == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "Export")
        // The gateway's page is no JSON: the export ends in its error state rather than failing while it reads the answer.
        val viewModel = ViewModelProvider(nav.currentBackStackEntry!!)["2" + ReportsViewModel::class.qualifiedName, ReportsViewModel::class.java]
        // Error, not a crash while reading the body, is the state the 502 HTML answer is expected
        // to produce.
        idle { viewModel.uiState.value.exportUiState is ReportsContract.ExportUiState.Error }
        assertTrue(paths.toString(), paths.contains("/iot/v1/customization/reports/2/actions/export"))
        assertTrue(viewModel.uiState.value.exportUiState.toString(), viewModel.uiState.value.exportUiState is ReportsContract.ExportUiState.Error)
    }

    @Test
    fun aPeriodPickedOnALaterPageAsksForTheTablesFirstPage() {
        // Every table answer for report 2 then claims 30 records, 10 per page, with more to come,
        // and echoes the requested page number.
        pagedTable = true
        val activity = openReports()
        tap(activity, "Pressure")
        // "Next" appears only because the table answer reports more records.
        idle { texts(activity.window.decorView).contains("Next") }
        // The table's second page.
        tap(activity, "Next")
        val viewModel = ViewModelProvider(nav.currentBackStackEntry!!)["2" + ReportsViewModel::class.qualifiedName, ReportsViewModel::class.java]
        // Waits for the view model to register the second page before the period changes.
        idle { viewModel.uiState.value.infoMeta.pageCount == 2 }
        assertEquals(2, viewModel.uiState.value.infoMeta.pageCount)
        // Yesterday's table starts again at its first page.
        tap(activity, "Today")
        idle { windows().any { texts(it).contains("Yesterday") } }
        tap(windows().first { texts(it).contains("Yesterday") }, "Yesterday")
        val switched = { paths.lastOrNull { it.startsWith("/iot/v1/reports/view-data") && it.contains("type=table") && it.contains("yesterday") } }
        idle { switched() != null }
        // Even though page 2 was showing, the new period's table request starts at page 1.
        assertEquals("1", Uri.parse(switched()!!).getQueryParameter("page"))
    }

    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        .let { global -> (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList() }

    private fun tap(activity: LoginActivity, text: String) = tap(activity.window.decorView, text)

    /**
     * Finds the first node whose text equals the given text exactly, then climbs to the nearest
     * ancestor with an OnClick action and invokes it. first throws if the text is not shown, and
     * row!! throws if no ancestor is clickable.
     */
    private fun tap(view: View, text: String) {
        var row: SemanticsNode? = semantics(view).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        while (row != null && row.config.getOrNull(SemanticsActions.OnClick) == null) row = row.parent
        row!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * Walks the view tree recursively and gathers the unmerged semantics nodes of every Compose
     * root found, including nested ones. Without merging, texts stay on the nodes that draw them
     * and parent links lead to their clickable holders.
     */
    private fun semantics(view: View): List<SemanticsNode> =
        ((view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semantics(group.getChildAt(it)) } }.orEmpty())

    /**
     * Each round advances the main looper by 50 ms, checks the condition, then sleeps 50 ms of
     * real time so the server thread and background work can progress. After a minute it returns
     * without failing, and callers assert on their own.
     */
    private fun idle(done: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(50) }
    }

    /**
     * A node's Text is a list, so one node can add several strings. Child views add theirs after
     * the node's own.
     */
    private fun texts(view: View): List<String> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false)
            ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }.orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
