/*
 * Runs the SDK's group-tab, privilege and task-update URLs against a local MockWebServer and
 * checks both the request sent and the parsed answer. setUp routes requests through a dispatcher,
 * starts the server, initialises AppController and only then points PulseConstants.pULSE_API_URL
 * at the server, so every URL ConnectAPIHandler builds afterwards reaches it. Each test fetches
 * with a plain OkHttpClient and parses the body with Gson into the SDK's parser classes. It then
 * round-trips the result through a Parcel, so the assertions check what the Parcelable code
 * rebuilt.
 */
package com.zoho.zohopulse

import android.app.Application
import android.os.Bundle
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import com.android.volley.ClientError
import com.android.volley.NetworkResponse
import com.google.gson.Gson
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.GetGroupTabsParser
import com.zoho.zohopulse.main.tasks.TaskSingleStreamModel
import com.zoho.zohopulse.volley.PartitionPrivilegeOfUserParser
import com.zoho.zohopulse.volley.UpdateTaskParser
import com.zoho.zohopulse.volley.VolleyerrorHelper
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress

/**
 * A group's tabs and the user's rights in it: URLs built by ConnectAPIHandler on the SDK's API URL
 * setting, answered by a stand-in on 127.0.0.1, read into the SDK's parsers with Gson (as its
 * callers do) and handed on in a Parcel, as the screens pass them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseGroupApiTest {

    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            // Branches are tried in order, so partitionId bad gets a 400 even on an updateTask or
            // getGroupTabs path, and closed only matters for paths that are neither.
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.requestUrl?.queryParameter("partitionId") == "bad" -> MockResponse().setResponseCode(400)
                request.path!!.contains("updateTask") -> MockResponse().setBody(
                    "{\"updateTask\":{\"id\":\"t-3\",\"canEdit\":true," +
                        "\"startDate\":{\"year\":2026,\"month\":11,\"date\":12}," +
                        "\"images\":[{\"fileId\":\"f-1\",\"name\":\"plan.png\",\"imgWidth\":640,\"imgHeight\":480}]," +
                        "\"attachments\":[{\"fileId\":\"f-2\",\"name\":\"notes.pdf\",\"size\":\"2 KB\"}]}}"
                )
                request.path!!.contains("getGroupTabs") -> MockResponse().setBody(
                    "{\"getGroupTabs\":{\"result\":\"success\",\"partitionId\":\"g-7\",\"isAdmin\":true," +
                        "\"tabs\":[{\"appname\":\"FEEDS\",\"name\":\"Feeds\",\"order\":1}," +
                        "{\"appname\":\"TASK\",\"name\":\"Tasks\",\"order\":2,\"isLandingPage\":true}]}}"
                )
                request.requestUrl?.queryParameter("partitionId") == "closed" -> MockResponse().setBody(
                    "{\"partitionPrivilegeOfUser\":{\"result\":\"failure\",\"errorCode\":\"NO_ACCESS\",\"reason\":\"Not a member\"}}"
                )
                else -> MockResponse().setBody(
                    "{\"partitionPrivilegeOfUser\":{\"result\":\"success\"," +
                        "\"permissionInfo\":{\"canAddPost\":true,\"canCreateTask\":false}}}"
                )
            }
        }
        // Port 0 lets the system pick a free port; server.url below carries the chosen one.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        // Set after init, since init derives pULSE_API_URL from the auth's domain and would
        // overwrite an earlier value.
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The two query parameters each request here carries; the tab test asserts they arrive under
     * these exact names.
     */
    private fun params(partitionId: String) = Bundle().apply {
        putString("scopeID", "105")
        putString("partitionId", partitionId)
    }

    /**
     * Blocking call; each caller reads the body once, since an OkHttp response body can only be
     * consumed once.
     */
    private fun get(url: String): okhttp3.Response =
        OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build()).execute()

    /**
     * Writes with one lambda, rewinds to position 0 and reads with the other, then recycles the
     * parcel; without the rewind the reader would start past the written data.
     */
    private fun <T> parcelled(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        parcel.setDataPosition(0)
        return read(parcel).also { parcel.recycle() }
    }

    @Test
    fun groupTabsAreFetchedParsedAndHandedOn() {
        val body = get(ConnectAPIHandler.getGroupTabsUrl(params("g-7"))).body!!.string()

        // takeRequest gives the first recorded request, which is the one made just above.
        val sent = server.takeRequest().requestUrl!!
        assertEquals("/pulse/nativeapi/getGroupTabs", sent.encodedPath)
        assertEquals(listOf("105", "g-7"), listOf(sent.queryParameter("scopeID"), sent.queryParameter("partitionId")))
        val parsed = Gson().fromJson(body, GetGroupTabsParser::class.java)
        // From here on, the assertions check what createFromParcel rebuilt, not what Gson
        // produced.
        val copy = parcelled({ parsed.writeToParcel(it, 0) }, { GetGroupTabsParser.createFromParcel(it) })
        val tabs = copy.getGroupTabs!!.tabs!!
        assertEquals(listOf("FEEDS", "TASK"), tabs.map { it.appname })
        assertEquals(true, tabs[1].isLandingPage)
        // The FEEDS tab's JSON has no isLandingPage key, so the field stays null through the
        // parcel rather than becoming false.
        assertNull(tabs[0].isLandingPage)
        assertEquals(true, copy.getGroupTabs!!.isAdmin)
    }

    @Test
    fun rightsKeepUnsetApartFromRefusedAndFailuresCarryTheirReason() {
        val granted = Gson().fromJson(
            get(ConnectAPIHandler.getPartitionPrivilegeUrl(params("g-7"))).body!!.string(),
            PartitionPrivilegeOfUserParser::class.java
        )
        // The granted rights go through the same parcel round trip before they are checked.
        val copy = parcelled({ granted.writeToParcel(it, 0) }, { PartitionPrivilegeOfUserParser.createFromParcel(it) })
        val rights = copy.partitionPrivilegeOfUser!!.permissionInfo!!
        assertEquals(true, rights.canAddPost)
        assertEquals(false, rights.canCreateTask)
        // a right the server left out stays unknown, which the screens treat as "not allowed"
        assertNull(rights.canCreateEvent)

        // a refusal comes back as a successful answer whose result names the failure
        val refused = Gson().fromJson(
            get(ConnectAPIHandler.getPartitionPrivilegeUrl(params("closed"))).body!!.string(),
            PartitionPrivilegeOfUserParser::class.java
        ).partitionPrivilegeOfUser!!
        assertEquals("failure", refused.result)
        assertEquals("NO_ACCESS", refused.errorCode)
        // The failure answer has no permissionInfo, so it parses to null.
        assertNull(refused.permissionInfo)

        // a rejected request becomes the user's "request error" message
        val rejected = get(ConnectAPIHandler.getPartitionPrivilegeUrl(params("bad")))
        // The 400 answer is wrapped by hand in a Volley ClientError, with notModified false and
        // network time 0, before VolleyerrorHelper turns it into a message.
        val error = ClientError(NetworkResponse(rejected.code, rejected.body!!.bytes(), false, 0, emptyList()))
        assertEquals(app.getString(R.string.e_request_error), VolleyerrorHelper.getMessage(error))
    }

    @Test
    fun updatedTaskWithItsFilesAndDatesIsParsedAndHandedOn() {
        val body = get(ConnectAPIHandler.getUpdateTaskUrl(params("g-7").apply { putString("taskId", "t-3") })).body!!.string()

        val task = Gson().fromJson(body, UpdateTaskParser::class.java).updateTask!!
        // The task is read back by TaskSingleStreamModel's own CREATOR, so its writer and reader
        // must agree on field order.
        val copy = parcelled({ task.writeToParcel(it, 0) }, { TaskSingleStreamModel.CREATOR.createFromParcel(it) })
        assertEquals("t-3", copy.id)
        assertEquals(true, copy.canEdit)
        // The date parts arrive unchanged, with no offset applied to the month, and hour, absent
        // from the JSON, stays null.
        assertEquals(listOf(2026, 11, 12, null), copy.startDate!!.let { listOf(it.year, it.month, it.date, it.hour) })
        // endDate is absent from the answer, so it is null after the round trip.
        assertNull(copy.endDate)
        assertEquals(listOf("plan.png", "notes.pdf"), listOf(copy.images!![0].name, copy.attachments!![0].name))
        // imgWidth and imgHeight from the JSON land in width and height, 640 and 480.
        assertEquals(listOf(640, 480), copy.images!![0].let { listOf(it.width, it.height) })
        assertEquals("2 KB", copy.attachments!![0].size)
    }
}
