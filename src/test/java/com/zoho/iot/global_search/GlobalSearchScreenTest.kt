/*
 * Runs the global search view model and screen against a local MockWebServer and checks both the
 * request paths and the UI state that results. The org URL pref points the API client at the
 * server. The first test loads the module list, picks a module, searches and sees the results
 * along with the selected parent entity. The second test makes the answer to an earlier query
 * arrive after the answer to a later one, and checks that the later results stay in place. Answers
 * are read off the main thread, so the tests alternate main-looper idling with short sleeps.
 */
package com.zoho.iot.global_search

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.zoho.iot.deviceList.views.RootScreen
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.maps.ShadowMapLibre
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * Robolectric uses IOTDelegate as the application and swaps in shadow classes for the API
 * controller, the Firebase app and MapLibre.
 */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class GlobalSearchScreenTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server and its own
     * request queue.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // The trailing slash is removed because request paths such as "/iot/v1/search" are added
        // after it.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        // A fresh AppRoute is set on IOTDelegate before any view model or screen is built.
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Thirty rounds of idling with 20 ms sleeps give about 600 ms for background work to post back
     * to the main thread.
     */
    private fun idle() {
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** Runs the main looper until [done] holds, for up to a minute: the answers are read on IO. */
    private fun waitFor(done: () -> Boolean) {
        // If done never holds, the loop simply ends after a minute, and the cast or assertion that
        // follows is what fails.
        val deadline = System.nanoTime() + java.time.Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(20) }
    }

    @Test
    fun theScreenListsTheModulesAndAPickedModuleNarrowsTheSearch() {
        // Queued answers are served in request order, so the module list answers the first request
        // and the search results answer the second.
        server.enqueue(MockResponse().setBody("""{"parent_entities":[{"label":"Assets","entities":[
            {"type":"module","info":{"icon":"pump","id":"11","image":"","label":"Pumps","module":{"api_name":"pumps","icon":"pump","is_bdaas_module":false,"is_me":true,"label":"Pump"}}}]}]}"""))
        server.enqueue(MockResponse().setBody("""{"global_search":[
            {"module":{"id":"11","api_name":"pumps","plural_label":"Pumps","icon":"pump"},
             "records":[{"id":"p4","name":"Pump 4","layout":3}],
             "records_meta":{"more_records":false,"page":1,"per_page":10,"count":1,"total_count":1}}]}"""))
        // The view model is created outside the composition so the test can send events and read
        // its state directly.
        val viewModel = GlobalSearchViewModel(GlobalSearchHelper(IOTAPIClient.AppModule.instance), RecentSearchCache(RuntimeEnvironment.getApplication()))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            // As the main screen's nav host opens it, on the route the drawer's search navigates to.
            NavHost(rememberNavController(), startDestination = RootScreen.GlobalSearchScreen.route) {
                composable(RootScreen.GlobalSearchScreen.route) { entry ->
                    val state by viewModel.uiState.collectAsState()
                    // The remaining callbacks are no-ops, since these tests only check requests
                    // and state.
                    GlobalSearchView(state, viewModel.uiEffect, { viewModel.setEvent(it) }, { _, _ -> }, {}, entry)
                }
            }
        }
        idle()
        // The screen asks for the searchable modules as it starts.
        assertEquals("/iot/v1/settings/parent-entities?feature=search", server.takeRequest().path)
        waitFor { viewModel.uiState.value.globalModuleListUiState is SearchModuleListState.ModulesData }
        val modules = viewModel.uiState.value.globalModuleListUiState as SearchModuleListState.ModulesData
        val pumps = modules.modules.parent_entities[0].entities[0]

        // Picking the module before searching is what adds entity_id=11, the id from the entity's
        // info, to the query.
        viewModel.setEvent(GlobalSearchContract.Event.EntityClick(pumps, "Assets"))
        viewModel.setEvent(GlobalSearchContract.Event.GlobalSearch("pump"))
        idle()
        // With a module picked, the search is limited to its entity.
        assertEquals("/iot/v1/search?query=pump&mode=quick&entity_id=11", server.takeRequest().path)
        waitFor { viewModel.uiState.value.globalSearchResultUiState is GlobalSearchResultUiState.Success }
        // The only parent entity, "Assets", is marked selected once one of its entities is
        // clicked.
        assertEquals(listOf(true), (viewModel.uiState.value.globalModuleListUiState as SearchModuleListState.ModulesData).modules.parent_entities.map { it.isSelected })
        val found = viewModel.uiState.value.globalSearchResultUiState as GlobalSearchResultUiState.Success
        assertEquals(listOf("Pump 4"), found.result[0].records.map { it.name })
    }

    @Test
    fun aSlowAnswerToAnEarlierQueryDoesNotReplaceTheResultsOfTheLaterOne() {
        fun answer(name: String) = """{"global_search":[
            {"module":{"id":"11","api_name":"pumps","plural_label":"Pumps","icon":"pump"},
             "records":[{"id":"p","name":"$name","layout":3}],
             "records_meta":{"more_records":false,"page":1,"per_page":10,"count":1,"total_count":1}}]}"""
        // The answer is chosen by path. "query=pu&" matches only the first query, because the
        // later one is "query=pump&".
        server.dispatcher = object : Dispatcher() {
            // The answer to the first query ("pu") comes a second after the answer to the later one.
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.contains("query=pu&")) MockResponse().setHeadersDelay(1, TimeUnit.SECONDS).setBody(answer("Pump 1"))
                else MockResponse().setBody(answer("Pump 4"))
        }
        val viewModel = GlobalSearchViewModel(GlobalSearchHelper(IOTAPIClient.AppModule.instance), RecentSearchCache(RuntimeEnvironment.getApplication()))

        viewModel.setEvent(GlobalSearchContract.Event.GlobalSearch("pu"))
        // Waiting until the server has seen one request makes sure the slow answer is already in
        // flight when the second query goes out.
        waitFor { server.requestCount == 1 }
        viewModel.setEvent(GlobalSearchContract.Event.GlobalSearch("pump"))
        waitFor { viewModel.uiState.value.globalSearchResultUiState is GlobalSearchResultUiState.Success }
        // Long enough for the first query's answer to have come.
        repeat(75) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

        // The results are still those of the query typed last.
        val found = viewModel.uiState.value.globalSearchResultUiState as GlobalSearchResultUiState.Success
        assertEquals(listOf("Pump 4"), found.result[0].records.map { it.name })
    }
}
