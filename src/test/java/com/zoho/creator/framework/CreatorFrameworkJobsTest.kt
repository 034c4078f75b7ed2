/*
 * Runs the framework's calls for listing applications, loading and submitting forms, fetching a
 * report, saving a form offline and handling error codes against a MockWebServer on the loopback
 * address. Before each test, setUp writes process-wide settings into ZOHOCreator and the file
 * utilities, so every test sees the same domain, token, message strings and a fresh folder. Each
 * test queues responses in the order the code sends its requests, then reads those requests back
 * with takeRequest. The upload test also uses the static lock and waiting flag of
 * ZOHOCreatorFormUtil.
 */
package com.zoho.creator.framework

import android.content.Context
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.click
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.network.NetworkUtil
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.ListResourceBundle
import java.util.concurrent.TimeUnit

/**
 * The framework's jobs through ZOHOCreator and its utilities, against a stand-in Creator server on
 * 127.0.0.1: the server address comes from the framework's own settings (scheme and creator
 * domain), the OAuth token from the token provider the framework is handed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CreatorFrameworkJobsTest {

    /**
     * A new folder is made for each test and removed afterwards; setUp points the private
     * directory and FILES_DIR_PATH at it, so files written by one test do not reach the next.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: MockWebServer

    /**
     * One meta body is used by four tests: it has three fields with Notes hidden, Stage starting
     * on the choice whose key is "1" (New), and two buttons.
     */
    private val formMeta = """
        {"code":3000,"form":{"link_name":"Add_Lead","display_name":"Add Lead","id":"11",
         "fields":[
           {"link_name":"Name","display_name":"Name","type":1,"mandatory":true,"max_char":50},
           {"link_name":"Stage","display_name":"Stage","type":11,
            "choices":[{"key":"1","value":"New"},{"key":"2","value":"Won"}],"initial_value":"1"},
           {"link_name":"Notes","display_name":"Notes","type":3,"is_hidden":true}],
         "buttons":[{"link_name":"submit","display_name":"Submit","type":62},
                    {"link_name":"reset","display_name":"Reset","type":63}]}}
    """.trimIndent()

    /**
     * Gives the same token from both the blocking and the suspending getter, and the requests
     * carry it as "Zoho-oauthtoken test-token"; URLs pass through unchanged, and no scope
     * enhancement is asked for.
     */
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

    @Before
    fun setUp() {
        server = MockWebServer()
        // Port 0 lets the system choose a free port, which goes into the creator domain just
        // below.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        // The server here speaks plain HTTP, so the scheme must be http for requests to reach it.
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        // Supplies the message strings that the framework looks up by key while building its
        // errors.
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("error_unable_to_get", "Unable to get "),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun formComponent(): ZCComponent {
        // Owner "jack" and link name "crm" become the /jack/crm/ part of the request paths checked
        // below.
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        return ZCComponent(app, ZCComponentType.FORM, "Add Lead", "Add_Lead")
    }

    @Test
    fun applicationsAreListed() = runBlocking {
        server.enqueue(MockResponse().setBody("""
            {"code":3000,"default_workspace":"jack","default_workspace_id":"5",
             "applications":[{"workspace_name":"jack","link_name":"crm","application_name":"CRM","created_by":"jack"},
                             {"workspace_name":"jack","link_name":"hr","application_name":"HR","created_by":"jack"}]}
        """.trimIndent()))
        val apps = ZOHOCreator.getApplicationListRevamped(ZCWorkSpace("5", "jack", false, false, false), false)
        assertEquals(listOf("crm", "hr"), apps.map { it.appLinkName })
        // takeRequest with a timeout returns null if no request came in within 10 s, and the !!
        // turns that into a failure.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertTrue(request.path!!.startsWith("/api/v2/"))
        assertEquals("Zoho-oauthtoken test-token", request.getHeader("Authorization"))
    }

    @Test
    fun anAppThatIsNotCodeSignedDoesNotClaimAnIndividualAppInItsHeaders() {
        // Nothing in setUp marks the app as code-signed, so the default headers hold no
        // isIndividualApp entry.
        assertFalse(ZOHOCreator.isCodeSignedApp())
        assertNull(NetworkUtil.defaultHeaders["isIndividualApp"])
    }

    @Test
    fun formFieldsAreLoadedFromTheMeta() = runBlocking {
        server.enqueue(MockResponse().setBody(formMeta))
        // The last-but-one argument comes back as the form's viewLinkName, and the call sends one
        // request for the form meta.
        val form = ZOHOCreatorFormUtil.getFormForAddRecord(formComponent(), null, null, null, null, null, "All_Leads", true)!!
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        // Passing the path as the assertion message shows the actual path when it does not match.
        assertTrue(request.path!!, request.path!!.startsWith("/api/v2/jack/crm/form/Add_Lead/meta"))
        assertEquals("Zoho-oauthtoken test-token", request.getHeader("Authorization"))

        assertEquals(listOf("Name", "Stage", "Notes"), form.fields.map { it.fieldName })
        assertEquals(ZCFieldType.SINGLE_LINE, form.getField("Name")!!.type)
        assertTrue(form.getField("Name")!!.getIsRequired())
        assertTrue(form.getField("Notes")!!.isHidden)
        // the initial value of a choice field selects the choice with that key
        val stage = form.getField("Stage")!!.recordValueNew as SingleChoiceRecordValue
        assertEquals("New", stage.choice!!.value)
        assertEquals(listOf(ZCButtonType.SUBMIT, ZCButtonType.RESET), form.buttons.map { it.buttonType })
        assertEquals("All_Leads", form.viewLinkName)
    }

    @Test
    fun aRecordIsSubmittedAndServerErrorsComeBackAsAlerts() = runBlocking {
        server.enqueue(MockResponse().setBody(formMeta))
        val form = ZOHOCreatorFormUtil.getFormForAddRecord(formComponent(), null, null, null, null, null, "", true)!!
        // Reading the meta request here leaves the submit request as the next one taken.
        server.takeRequest(10, TimeUnit.SECONDS)!!
        (form.getField("Name")!!.recordValueNew as TextRecordValue).textValue = "Ann"
        val submit = form.buttons.first { it.buttonType == ZCButtonType.SUBMIT }

        server.enqueue(MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}"""))
        // The click sends a POST whose JSON body has the entered values under data, keyed by field
        // link name.
        val result = submit.click(true)!!
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("POST", request.method)
        assertTrue(request.path!!, request.path!!.startsWith("/api/v2/jack/crm/form/Add_Lead"))
        val data = JSONObject(request.body.readUtf8()).getJSONObject("data")
        assertEquals("Ann", data.getString("Name"))
        assertFalse(result.isError)
        assertEquals("Record added", result.successMessage)

        // a refused submit is an error result carrying the server's message, not an exception
        server.enqueue(MockResponse().setBody("""{"code":3001,"message":"Name is required"}"""))
        val refused = submit.click(true)!!
        assertTrue(refused.isError)
        // The status text is passed as the message, so a failing check prints what came back.
        assertTrue(refused.asZCActionResult.status, refused.asZCActionResult.status.contains("Name is required"))
    }

    @Test
    fun aSubmitGoesOnWhenTheLastUploadEndsBeforeItWaits() = runBlocking {
        server.enqueue(MockResponse().setBody(formMeta))
        val form = ZOHOCreatorFormUtil.getFormForAddRecord(formComponent(), null, null, null, null, null, "", true)!!
        server.takeRequest(10, TimeUnit.SECONDS)!!
        (form.getField("Name")!!.recordValueNew as TextRecordValue).textValue = "Ann"
        val submit = form.buttons.first { it.buttonType == ZCButtonType.SUBMIT }
        server.enqueue(MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}"""))

        // an upload runs when the submit starts and ends while the submit waits for the lock
        ZOHOCreatorFormUtil.isSubmitWaiting = false
        // Registers an unstarted Thread under the key upload, so the form has one upload open when
        // the submit starts.
        form.addToFileUploaderThreadPool(Thread(), "upload")
        val lock = ZOHOCreatorFormUtil.lockForFileUploadThread
        // The test thread holds the lock first, so the submit thread has to queue on it.
        lock.lock()
        try {
            // The submit runs on its own daemon thread, with runCatching absorbing its errors; a
            // failure there shows only as the missing POST at the end.
            val submitter = Thread { runCatching { runBlocking { submit.click(true) } } }
            submitter.isDaemon = true
            submitter.start()
            // Waits up to 500 times 10 ms for the submit thread to be queued on the lock.
            repeat(500) { if (!lock.hasQueuedThread(submitter)) Thread.sleep(10) }
            assertTrue(lock.hasQueuedThread(submitter))
            // Ends the upload and signals completion while the submit is still waiting; the
            // finally block then frees the lock so the submit can send.
            form.removeFileuploadThread("upload")
            ZOHOCreatorFormUtil.checkFileUploadComplete(form)
        } finally {
            lock.unlock()
        }
        assertEquals("POST", server.takeRequest(10, TimeUnit.SECONDS)!!.method)
    }

    @Test
    fun aReportsRecordsAreFetched() = runBlocking {
        // The report body carries the meta with two columns and two rows, with IDs 1 and 2.
        server.enqueue(MockResponse().setBody("""
            {"code":3000,
             "meta":{"view_type":1,"linkname":"All_Leads","displayname":"All Leads","totalrecords":2,
                     "columns":[{"labelname":"Name","displayname":"Name","type":"1"},
                                {"labelname":"Stage","displayname":"Stage","type":"11"}]},
             "data":[{"ID":"1","Name":"Ann","Stage":"New"},{"ID":"2","Name":"Bob","Stage":"Won"}]}
        """.trimIndent()))
        // the report's lookup filter options are fetched right after it
        server.enqueue(MockResponse().setBody("""{"code":3000,"autofilters":[]}"""))
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        val component = ZCComponent(app, ZCComponentType.REPORT, "All Leads", "All_Leads")
        val report = ZOHOCreatorReportUtil.getReport(true, component) as ZCListReport
        // Only the first request, for the report, is taken; the second stays unread on the server.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertTrue(request.path!!, request.path!!.contains("/jack/crm/"))
        assertEquals("Zoho-oauthtoken test-token", request.getHeader("Authorization"))

        assertEquals(listOf("Name", "Stage"), report.getColumns().map { it.fieldName })
        assertEquals(listOf("1", "2"), report.records.map { it.recordId })
        // getRecord looks the row up by its ID, and the value is read through the Name column.
        val bob = report.getRecord("2")!!
        assertEquals("Bob", bob.getRecordValueWithField(report.getColumn("Name")!!)!!.value)
    }

    @Test
    fun aFormSavedForOfflineLoadsFromTheLocalStoreWithoutTheServer() = runBlocking {
        server.enqueue(MockResponse().setBody(formMeta))
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        // Saving consumes the one queued meta response, and afterwards the app reports offline
        // support.
        val saved = ZOHOCreatorFormUtil.saveFormOffline(app, formComponent())
        assertEquals(3, saved.fields.size)
        assertTrue(app.isOfflineSupported())
        server.takeRequest(10, TimeUnit.SECONDS)!!

        // with the server gone the meta comes from the copy kept in the local store
        server.shutdown()
        // With false as the last argument and no server running, the form is built from the saved
        // copy and marked as opened offline.
        val offline = ZOHOCreatorFormUtil.getFormForAddRecord(formComponent(), null, null, null, null, null, "", false)!!
        assertTrue(offline.isOpenedOffline)
        assertEquals(listOf("Name", "Stage", "Notes"), offline.fields.map { it.fieldName })
    }

    @Test
    fun formMetaErrorCodeIsReportedAsException() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"code":2945,"message":"No form named Add_Lead"}"""))
        // runCatching keeps the exception so its type and message can be checked; the server's
        // message becomes the exception message.
        val error = runCatching {
            ZOHOCreatorFormUtil.getFormForAddRecord(formComponent(), null, null, null, null, null, "", true)
        }.exceptionOrNull()
        assertTrue(error is com.zoho.creator.framework.exception.ZCException)
        assertEquals("No form named Add_Lead", error!!.message)
    }
}
