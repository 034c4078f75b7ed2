/*
 * Builds FormAPINew directly with Retrofit on an OkHttp client that carries the framework's
 * HeaderInterceptor, then checks the method, path, headers and body that each call produces. The
 * scalars converter passes request and response bodies as plain strings, so the tests compare raw
 * JSON text.
 */
package com.zoho.creator.framework

import com.zoho.creator.framework.network.retrofit.FormAPINew
import com.zoho.creator.framework.network.retrofit.HeaderInterceptor
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.net.InetAddress

/**
 * The form API of the framework (load a form's meta, submit a record) against a stand-in server
 * on 127.0.0.1, with the framework's header interceptor on the client.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FormApiNewTest {

    private lateinit var server: MockWebServer
    private lateinit var formApi: FormAPINew

    @Before
    fun setUp() {
        server = MockWebServer()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // The interceptor is given one header, which every request is then expected to carry.
        val client = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor(hashMapOf("X-ZCSRF-TOKEN" to "token-1")))
            .build()
        formApi = Retrofit.Builder()
            .baseUrl(server.url("/"))
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(client)
            .build()
            .create(FormAPINew::class.java)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun formFieldsAreLoadedAndARecordIsSubmitted() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"code":3000,"fields":[{"link_name":"Name","type":1}]}"""))
        // The space in "crm app" is sent as %20 in the path, and the map goes into the query
        // string.
        val meta = formApi.loadForm("jack", "crm app", "Add_Lead", mapOf("formAccessType" to "1"))
        assertEquals("""{"code":3000,"fields":[{"link_name":"Name","type":1}]}""", meta.body())
        // takeRequest without a timeout blocks until the request has arrived.
        val metaRequest = server.takeRequest()
        assertEquals("GET", metaRequest.method)
        // the link names stay one path segment each
        assertEquals("/api/v2/jack/crm%20app/form/Add_Lead/meta?formAccessType=1", metaRequest.path)
        assertEquals("token-1", metaRequest.getHeader("X-ZCSRF-TOKEN"))

        server.enqueue(MockResponse().setBody("""{"code":3000,"data":{"ID":"42"}}"""))
        // submitForm is given the full URL as a string, and the request path matches that URL's
        // path.
        val submitted = formApi.submitForm(server.url("/api/v2/jack/crm/form/Add_Lead").toString(), """{"data":{"Name":"Ann"}}""")
        assertEquals("""{"code":3000,"data":{"ID":"42"}}""", submitted.body())
        val submitRequest = server.takeRequest()
        assertEquals("POST", submitRequest.method)
        assertEquals("/api/v2/jack/crm/form/Add_Lead", submitRequest.path)
        assertEquals("""{"data":{"Name":"Ann"}}""", submitRequest.body.readUtf8())
        // Only the media type is compared, dropping any charset parameter after the semicolon.
        assertEquals("application/json", submitRequest.getHeader("Content-Type")?.substringBefore(';'))
    }

    @Test
    fun serverErrorsComeBackAsResponsesNotExceptions() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(500).setBody("down"))
        // With a Response return type, a 500 comes back as an unsuccessful response holding its
        // code rather than as a thrown error; updateForm sends PATCH.
        val response = formApi.updateForm(server.url("/api/v2/jack/crm/report/All_Leads/7").toString(), "{}")
        assertFalse(response.isSuccessful)
        assertEquals(500, response.code())
        assertEquals("PATCH", server.takeRequest().method)
    }
}
