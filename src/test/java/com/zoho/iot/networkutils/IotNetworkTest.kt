/*
 * Exercises the network layer against a MockWebServer. Ktor calls go through ResponseHandle, which
 * maps each HTTP answer to a Resource, while exceptionHandle maps thrown errors to
 * Resource.Failure. parseApiError and AppException read Retrofit error bodies, and ApiInterface
 * builds query strings. setUp stores the server URL as orgUrl before any AppRoute is created, and
 * tearDown closes the shared Ktor client and the server.
 */
package com.zoho.iot.networkutils

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.exceptions.AppException
import com.zoho.iot.models.ProfileModel
import com.zoho.iot.models.decode
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.ktor.ResponseHandle
import com.zoho.iot.networkutils.ktor.exceptionHandle
import com.zoho.iot.networkutils.repos.GetCustomViewsCoroutine
import com.zoho.iot.models.commonModel.SimpleCustomView
import org.json.JSONArray
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import java.net.UnknownHostException
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IotNetworkTest {

    private val server = MockWebServer()
    private val client = HttpClient(Android)

    @Before
    fun setUp() {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Prefs is set up on the test application's default shared preferences before anything is
        // stored.
        Prefs.Builder().setContext(app).setMode(Context.MODE_PRIVATE)
            .setPrefsName(app.packageName).setUseDefaultSharedPreference(true).build()
        // The org URL that sign-in stores is the base of every route.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
    }

    @After
    fun tearDown() {
        client.close()
        server.shutdown()
    }

    @Test
    fun profilesAreFetchedFromTheOrgUrlAndParsed() = runBlocking {
        server.enqueue(MockResponse().setHeader("Content-Type", "application/json")
            .setBody("""{"profiles":[{"id":"11","name":"Administrator"},{"id":"12","name":"Operator"}]}"""))

        val route = AppRoute()
        // meta=false goes out as a query parameter, and the 200 JSON answer comes back as
        // Resource.Success holding the raw body text, which decode then parses.
        val result = ResponseHandle(client.get(route.profileUrl) { parameter("meta", false) })

        assertEquals("/iot/v1/settings/profiles?meta=false", server.takeRequest().path)
        val body = (result as Resource.Success).result as String
        val profiles = body.decode(ProfileModel.serializer()).profiles
        assertEquals(listOf("Administrator", "Operator"), profiles.map { it.name })
    }

    @Test
    fun statusesOtherThanSuccessBecomeFailuresOrNoData() = runBlocking {
        // Four answers are queued and served in order, one for each call below.
        val url = AppRoute().dashBoardUrl + "/5"
        server.enqueue(MockResponse().setResponseCode(400)
            .setBody("""{"code":"INVALID_DATA","message":"Dashboard id is wrong"}"""))
        server.enqueue(MockResponse().setResponseCode(204))
        server.enqueue(MockResponse().setHeader("Content-Type", "text/html").setBody("<!DOCTYPE html><html></html>"))
        server.enqueue(MockResponse().setResponseCode(500).setBody("gateway down"))

        // A 400 with a JSON body gives a Failure built from the body's message and code plus the
        // status 400.
        assertEquals(Resource.Failure("Dashboard id is wrong", "INVALID_DATA", "Dashboard id is wrong", 400),
            ResponseHandle(client.get(url)))
        // A 204 with no body gives NoData rather than a Failure.
        assertEquals(Resource.NoData, ResponseHandle(client.get(url)))
        // A sign-in page in place of data is not taken as a success.
        assertEquals("UNEXPECTED_REDIRECT", (ResponseHandle(client.get(url)) as Resource.Failure).code)
        // A 500 whose body is not JSON gets the generic message, empty code and detail, and keeps
        // the status.
        assertEquals(Resource.Failure("Something went Wrong", "", "", 500), ResponseHandle(client.get(url)))
        // Only the first recorded request is taken; it shows that dashBoardUrl plus "/5" resolves
        // to this path.
        assertEquals("/iot/v1/customization/dashboards/5", server.takeRequest().path)
    }

    @Test
    fun failedCallsAreTurnedIntoFailures() = runBlocking {
        // An UnknownHostException maps to NO_INTERNET and keeps the exception's own message.
        val offline = exceptionHandle(UnknownHostException("host down"))
        assertEquals("NO_INTERNET", offline.code)
        assertEquals("host down", offline.message)

        // An exception with no message falls back to "Unknown error" with status 0.
        val failure = RuntimeException().exceptionHandle()
        assertEquals(Resource.Failure("Unknown error", "UNKNOWN_ERROR", "Unknown error", 0), failure)
    }

    @Test
    fun retrofitErrorsGiveTheServerMessages() {
        val notAvailable = Response.error<Any>(400,
            """{"code":"RESOURCE_NOT_AVAILABLE","message":"gone","popup_info":{"title":"No access"}}""".toResponseBody())
        // The popup_info title is exposed, and the code RESOURCE_NOT_AVAILABLE gives an effective
        // code of 403 even though the response was 400.
        val error = notAvailable.parseApiError()!!
        assertEquals("No access", error.title)
        assertEquals(403, error.getEffectiveCode())
        // A body that is an empty JSON object, and a body that is not JSON at all, both give null.
        assertNull(Response.error<Any>(500, "{}".toResponseBody()).parseApiError())
        assertNull(Response.error<Any>(403, "<html>".toResponseBody()).parseApiError())

        // A 401 with an empty body becomes "Session Expired" and keeps 401, while the 404 below
        // takes its message from the JSON body.
        val unauthorized = AppException(HttpException(Response.error<Any>(401, "".toResponseBody())))
        assertEquals("Session Expired", unauthorized.errorMessage)
        assertEquals(401, unauthorized.responseCode)
        val withMessage = AppException(HttpException(Response.error<Any>(404, """{"message":"No such device"}""".toResponseBody())))
        assertEquals("No such device", withMessage.errorMessage)
        // A NETWORK-kind RetrofitException is flagged as a network error, keeps its own code
        // string and reports -2 as responseCode.
        val offline = AppException(com.zoho.iot.exceptions.RetrofitException("timeout", "408",
            com.zoho.iot.exceptions.RetrofitException.Kind.NETWORK))
        assertEquals(true, offline.isNetworkError)
        assertEquals("408", offline.errorCode)
        assertEquals(-2, offline.responseCode)
    }

    @Test
    fun theUiRecordsOfACustomViewAreAskedForWithItsId() = runBlocking {
        server.enqueue(MockResponse().setHeader("Content-Type", "application/json").setBody("{}"))
        val api = IOTAPIClient.AppModule.retrofit(server.url("/").toString(), OkHttpClient()).create(ApiInterface::class.java)

        // The full URL is passed in, and the remaining arguments become cvid, module,
        // field_details and ui_properties, in that order.
        api.getUiRecords(server.url("/iot/v1/layouts").toString(), "9", "devices", true, true)

        assertEquals("/iot/v1/layouts?cvid=9&module=devices&field_details=true&ui_properties=true", server.takeRequest().path)
    }

    @Test
    fun customViewsOfAResponseFormOneCategory() = runBlocking {
        // The views of a flat array form one category in the returned map, each a SimpleCustomView
        // titled by its name, with favourite -1 when no flag is given.
        val views = GetCustomViewsCoroutine(JSONArray("""[{"id":"4","name":"All devices"},{"id":"9","name":"Offline"}]"""))()
        val list = views.getValue("").customViewList.map { it as SimpleCustomView }
        assertEquals(listOf("4" to "All devices", "9" to "Offline"), list.map { it.id to it.title })
        assertEquals(-1, list[0].favourite)
    }
}
