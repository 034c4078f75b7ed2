/*
 * Checks the global search helper against a MockWebServer on the loopback address. Each test
 * queues canned JSON replies, calls the helper, and then reads back both the recorded request path
 * and the parsed UI state. setUp points the stored org URL at the server and installs a fresh
 * AppRoute before any call, so the helper's requests reach the server. Queued replies are served
 * one per request, in order. The quick-search test goes through a populated result, an empty body
 * and an HTTP 500 in turn, and the module-list tests cover parent entities with and without their
 * entity lists.
 */
package com.zoho.iot.global_search

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.models.commonModel.Module
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.maps.ShadowMapLibre
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Runs under Robolectric with the app's own delegate as Application; the listed shadows replace
 * the API controller, the Firebase app and the map library while the app runs.
 */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class GlobalSearchTest {

    /**
     * JUnit creates a new test instance, and so a new server, for every test, so queued replies
     * never carry over from one test to another.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Port 0 lets the OS pick a free port; the real address is read back through url().
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        // A fresh AppRoute for each test, created after orgUrl is stored.
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aQuickSearchReturnsTheMatchingRecordsByModule() = runBlocking {
        // Reply 1 of 3, answering the first search: two modules, of which only the first has
        // records and records_meta.
        server.enqueue(MockResponse().setBody("""{"global_search":[
            {"module":{"id":"7","api_name":"devices","plural_label":"Devices","icon":"device"},
             "records":[{"id":"d1","name":"Pump 4","layout":3},{"id":"d2","name":"Pump 5","layout":3}],
             "records_meta":{"more_records":true,"page":1,"per_page":2,"count":2,"total_count":9}},
            {"module":{"id":"8","api_name":"assets","plural_label":"Assets","icon":"asset"}}]}"""))
        // Reply 2: an empty object, which the helper is expected to report as Empty.
        server.enqueue(MockResponse().setBody("{}"))
        // Reply 3: a bare 500 with no body; the Error state is expected to carry that status.
        server.enqueue(MockResponse().setResponseCode(500))

        val helper = GlobalSearchHelper(IOTAPIClient.AppModule.instance)
        // The cast throws if any other state comes back, which fails the test.
        val found = helper.search("pump") as GlobalSearchResultUiState.Success
        // takeRequest returns the oldest recorded request; the helper is expected to add
        // mode=quick to the query.
        assertEquals("/iot/v1/search?query=pump&mode=quick", server.takeRequest().path)
        // A module without records is left out; records_meta tells whether more pages exist.
        assertEquals(listOf(Module("devices", "device", "7", "Devices")), found.result.map { it.module })
        assertEquals(listOf("Pump 4", "Pump 5"), found.result[0].records.map { it.name })
        // Page 1 holds count 2, yet total_count reports 9 in all, and more_records is true.
        assertEquals(true to 9, found.result[0].info.let { it.more_records to it.total_count })

        assertEquals(GlobalSearchResultUiState.Empty, helper.search("zzz"))
        // Same query as the first call, but the queue now yields the 500.
        assertEquals(500, (helper.search("pump") as GlobalSearchResultUiState.Error).code)
    }

    @Test
    fun theSearchableModulesAreListedByParent() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"parent_entities":[{"label":"Assets","entities":[
            {"type":"module","info":{"icon":"pump","id":"11","image":"","label":"Pumps","module":{"api_name":"pumps","icon":"pump","is_bdaas_module":false,"is_me":true,"label":"Pump"}}}]}]}"""))

        // The ModulesData cast checks that the list loaded successfully.
        val list = GlobalSearchHelper(IOTAPIClient.AppModule.instance).fetchGlobalSearchList() as SearchModuleListState.ModulesData
        assertEquals("/iot/v1/settings/parent-entities?feature=search", server.takeRequest().path)
        // Each parent maps to its label and its entities' info labels, so one parent Assets with
        // the entity Pumps yields [Assets to [Pumps]].
        assertEquals(listOf("Assets" to listOf("Pumps")), list.modules.parent_entities.map { p -> p.label to p.entities.map { it.info.label } })
    }

    @Test
    fun aParentWithoutEntitiesIsListedEmpty() = runBlocking {
        // The parent has no entities key at all.
        server.enqueue(MockResponse().setBody("""{"parent_entities":[{"label":"Assets"}]}"""))

        val list = GlobalSearchHelper(IOTAPIClient.AppModule.instance).fetchGlobalSearchList() as SearchModuleListState.ModulesData
        // The missing entities are expected to come back as an empty list, so size reads 0 instead
        // of failing on null.
        assertEquals(listOf("Assets" to 0), list.modules.parent_entities.map { p -> p.label to p.entities.size })
    }
}
