/*
 * Checks that CustomViewListViewModel reads its module from the nonModuleRequestParam saved-state
 * argument, loads that module's categories and its default view over HTTP, and publishes both in
 * uiState. A MockWebServer answers by path: any path containing "categories" gets the categories
 * body, and every other request gets the defaults body. serve must run before viewModel, because
 * the repository is built on the server's URL and the view model must already be loading when
 * viewModel starts polling. viewModel then polls the main looper until neither part of the state
 * is Loading.
 */
package com.zoho.iot.customviews

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.reports.DefaultCustomViewState
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomViewListViewModelTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own server, and stop shuts
     * it down afterwards.
     */
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    private fun serve(categories: String, defaults: String) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.contains("categories")) MockResponse().setBody(categories)
                else MockResponse().setBody(defaults)
        }
        // Port 0 lets the system pick a free port, and the loopback address keeps the server
        // reachable only from this machine.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
    }

    private fun viewModel(): CustomViewListViewModel {
        // The base URL is the server's root, so every API path the repository calls reaches the
        // dispatcher above.
        val api = Retrofit.Builder().baseUrl(server.url("/")).build().create(ApiInterface::class.java)
        val vm = CustomViewListViewModel(
            SavedStateHandle(mapOf("nonModuleRequestParam" to """{"apiName":"reports","title":"Reports"}""")),
            CustomViewRepository(api)
        )
        // The two requests run on IO and the parsing on Default; wait for their state.
        repeat(100) {
            // Idling the main looper runs the state updates posted to it. Up to 100 rounds with a
            // 50 ms sleep give the background work about five seconds.
            shadowOf(Looper.getMainLooper()).idle()
            if (vm.uiState.value.defaultCustomViewState !is DefaultCustomViewState.Loading &&
                vm.uiState.value.customViewsWrapperState.customViewState !is CustomViewsState.Loading
            ) return vm
            Thread.sleep(50)
        }
        // On timeout the view model is returned as it stands, and the assertions then fail on
        // whatever state it reached.
        return vm
    }

    @Test
    fun reportCategoriesAndTheDefaultReportLoad() {
        // The Saved category's order_by value is Favourites. The All category holds the default
        // Energy report and a Plant group with one nested Pressure item.
        serve(
            """{"report_categories":[
                {"text":"Saved","order_by":"{\"statements\":[{\"value\":\"Favourites\"}]}","items":[{"id":"1","name":"Energy","report_type":"chart","is_default":true}]},
                {"text":"All","order_by":"{\"statements\":[{\"value\":\"All\"}]}","items":[
                    {"id":"1","name":"Energy","report_type":"chart","is_default":true},
                    {"id":"9","name":"Plant","report_type":"chart","items":[{"id":"3","name":"Pressure"}]}]}]}""",
            """{"reports":[{"id":"1","name":"Energy","report_type":"chart","is_default":true}]}"""
        )
        val state = viewModel().uiState.value
        // "report" is the api name the paths and keys use for "reports"
        assertEquals("report", state.apiNameState)
        assertEquals("Energy", state.defaultReport)
        assertEquals("1", (state.defaultCustomViewState as DefaultCustomViewState.Data).response.id)
        val categories = (state.customViewsWrapperState.customViewState as CustomViewsState.Data).categories
        // the favourites category is keyed "saved"
        assertEquals(listOf("saved", "all"), categories.keys.toList())
        val all = categories.getValue("all").customViewList
        // Energy is flagged is_default in the JSON, so the first entry of All is expected to be a
        // category item with isDefault set.
        assertTrue((all[0] as CustomViewCategoryItemData).isDefault)
        val group = all[1] as CustomViewGroupItemData
        assertEquals("Plant", group.title)
        // The group's nested items are expected to become its groupItem list, each with the type
        // "group".
        assertEquals(listOf("Pressure"), group.groupItem.map { it.title })
        assertEquals("group", group.groupItem[0].type)
    }

    @Test
    fun aModuleWhoseFirstCategoryIsEmptyShowsNoViews() {
        // The only category has no items. The defaults body still returns a report, yet the views
        // state is expected to be Empty.
        serve(
            """{"report_categories":[{"text":"All","order_by":"{\"statements\":[{\"value\":\"All\"}]}","items":[]}]}""",
            """{"reports":[{"id":"1","name":"Energy"}]}"""
        )
        val state = viewModel().uiState.value
        assertEquals(CustomViewsState.Empty, state.customViewsWrapperState.customViewState)
    }
}
