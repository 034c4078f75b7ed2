/*
 * Tests the record list's pagers against a local mock HTTP server. setUp points the stored org URL
 * at the server, so the repository that source() builds sends its requests there, and tearDown
 * shuts the server down. Each test queues one canned answer, calls load with a Refresh and checks
 * the Page or Error it returns. Some tests also check the request path, or the count LiveData
 * after idling the main looper.
 */
package com.zoho.iot.deviceList.pagination

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.maps.ShadowMapLibre
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import records.enums.SortingActionState

/** The record list's pager: a page of a module's records from the custom view API. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class DeviceListPagingSourceTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // The trailing slash is trimmed, so the stored base URL never ends in one.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The count LiveData is passed in so each test can read what the source sets on it.
     */
    private fun source(count: MutableLiveData<Int>) = DeviceListPagingSource(
        DevicesRepository(IOTAPIClient.AppModule.instance, userApi(HttpClient(Android))),
        "/iot/v1/devices", "list", "cv1", RecordsDataModel("", emptyList(), false), RecordDataBuilder(),
        "devices", "", count, false, "", "")

    @Test
    fun aPageWithMoreRecordsGivesTheNextKeyAndCount() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"devices":[{"id":"1"},{"id":"2"}],"info":{"more_records":true}}"""))
        val count = MutableLiveData<Int>()
        // A Refresh with a null key asks for the first page, with a load size of 50 and no
        // placeholders.
        val page = source(count).load(PagingSource.LoadParams.Refresh(null, 50, false)) as PagingSource.LoadResult.Page
        assertNull(page.prevKey)
        // With more_records true, the next key is 2 and the previous key stays null.
        assertEquals(2, page.nextKey)
        // takeRequest returns the one recorded request, and its path carries the custom view id
        // cv1.
        assertTrue(server.takeRequest().path!!.contains("cv1"))
        // Idling the main looper runs pending posts, so count.value is read after the source has
        // set it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        // The count is 2 because the body holds two device objects.
        assertEquals(2, count.value)
    }

    @Test
    fun aPagesRecordsAreItsRows() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"devices":[{"id":"1"},{"id":"2"}],"info":{"more_records":false}}"""))
        val page = source(MutableLiveData()).load(PagingSource.LoadParams.Refresh(null, 50, false)) as PagingSource.LoadResult.Page
        // Each row's recordId comes from its object's id, in the order the response lists them.
        assertEquals(listOf("1", "2"), page.data.map { it.recordId })
    }

    @Test
    fun aForbiddenListIsAnErrorAndResetsTheCount() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(403))
        // The count starts at 5, so reading 0 shows the failed load reset it rather than leaving
        // it.
        val count = MutableLiveData(5)
        // A keyed Refresh of page 2 still yields an Error when the server answers 403.
        val result = source(count).load(PagingSource.LoadParams.Refresh(2, 50, false))
        assertTrue(result is PagingSource.LoadResult.Error)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(0, count.value)
    }

    @Test
    fun aRecordsPageWithoutItsRecordsIsAnErrorNotACrash() = runBlocking {
        // The records list's pager, as RecordsViewModel builds it, answered 200 with no records array.
        server.enqueue(MockResponse().setBody("""{"info":{"more_records":false}}"""))
        val result = CustomListPagingSource(
            DevicesRepository(IOTAPIClient.AppModule.instance, userApi(HttpClient(Android))),
            "/iot/v1/devices", "list", "cv1", emptyList(), RecordDataBuilder(), "devices", "",
            MutableLiveData(0), false, "", "", "", JSONObject(), "", "", SortingActionState.NOT_SORTED, "Main"
        ).load(PagingSource.LoadParams.Refresh(null, 50, false))
        // A 200 answer that lacks its records array must come back as an Error, not throw.
        assertTrue(result is PagingSource.LoadResult.Error)
    }
}
