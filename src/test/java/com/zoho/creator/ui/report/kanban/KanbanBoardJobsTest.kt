package com.zoho.creator.ui.report.kanban

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.session.helper.ObjectSessionDbHelper
import com.zoho.creator.ui.base.session.helper.ObjectSessionReferrerDbHelper
import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionModel
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.report.base.RecordsCountViewModel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The kanban board's jobs through its view model, against a stand-in Creator server on 127.0.0.1:
 * the board is fetched with its columns and their records, and a card dropped on another column
 * moves its record there on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class KanbanBoardJobsTest {

    /** The board's session, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null

    /**
     * A fresh directory for each test, used as both the user's private directory and
     * FILES_DIR_PATH, so one test never sees files written by another.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Started in setUp on a port the OS picks and shut down in tearDown; the framework's domain is
     * pointed at that port.
     */
    private lateinit var server: MockWebServer

    /** In-memory object sessions (the app keeps them in its database). */
    private class Sessions : ObjectSessionDbHelper, ObjectSessionReferrerDbHelper {
        val objects = LinkedHashMap<String, ObjectSessionModel>()
        override fun storeObjectSession(info: NewObjectSessionInfo): String {
            val id = "OBJ" + java.util.UUID.randomUUID()  // unique in the JVM: the session cache outlives a test
            objects[id] = ObjectSessionModel(id, info.parentObjectSessionId, info.objData, info.initialData, info.savedData)
            return id
        }
        override fun getObjectSession(objectSessionId: String) = objects[objectSessionId]
        override fun getParentObjectIdForObjectSession(objectSessionId: String) = objects[objectSessionId]?.parentObjSessionId
        override fun updateSavedState(objectSessionId: String, savedState: String?) {}
        override fun isObjectSessionAvailable(objectSessionId: String) = objects.containsKey(objectSessionId)
        override fun removeObjectSession(objectSessionId: String) { objects.remove(objectSessionId) }
        override fun removeObjectSessionFromCache(objectSessionId: String) {}
        override fun addObjectToReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {}
        override fun removeObjectFromReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {}
        override fun removeReferrer(referenceInfo: ObjectReferrerInfo) {}
        override fun removeReferrer(referrerType: Int, referrerIds: List<String>) {}
        override fun removeUnReferencedObjects() {}
    }

    /**
     * A signed-in token helper that returns a fixed token from both the blocking and the
     * suspending getter and never asks for more scopes. Requests therefore carry a token without
     * any sign-in flow, and getTransformedUrl leaves URLs unchanged so they still reach the local
     * server.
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
        // Must run before the first request, because the drop test sends PATCH. install returns at
        // once after its first call, so calling it in every setUp registers the handler only once.
        OkHttpUrlConnections.install()
        server = MockWebServer()
        // the board's records, its record count and filters are asked for side by side
        server.dispatcher = object : Dispatcher() {
            // Every reply is HTTP 200 with code 3000 in its JSON. PATCH is tested first, then
            // /viewrecords gets the board; every other path, including the count and filter calls,
            // gets one shared body with count 2 and no autofilters.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when {
                request.method == "PATCH" -> """{"code":3000,"result":[{"code":3000,"message":"Record updated","data":{"ID":"1"}}]}"""
                request.path!!.contains("/viewrecords") -> board
                else -> """{"code":3000,"count":2,"autofilters":[]}"""
            })
        }
        // Port 0 lets the OS choose a free port, which is read back through server.port below.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        // Together with the domain on the next line, this sends the framework's requests over
        // plain http to the local server's address.
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        // Supplies only these three message strings by key. Any text the framework's error paths
        // read from the bundle comes from here.
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("error_unable_to_get", "Unable to get "),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
        val sessions = Sessions()
        // The same instance fills both helper roles, so the sessions fetchedBoard creates are the
        // ones the view model later finds by id.
        ObjectSessionManagement.init(sessions, sessions)
    }

    @After
    fun tearDown() {
        // Frees the port. The framework's global settings stay in place until the next setUp
        // overwrites them.
        server.shutdown()
    }

    /**
     * Two categories, New and Won: New holds records 1 and 2 (Ann and Bob) and Won holds none,
     * with Stage as the grouping field. The tests assert these exact titles and ids, so any change
     * to this JSON must be matched there.
     */
    private val board = """
        {"code":3000,
         "meta":{"view_type":10,"linkname":"Deals_Board","displayname":"Deals Board","kanbanGroupField":"Stage",
                 "columns":[{"labelname":"Name","displayname":"Name","type":"1"},
                            {"labelname":"Stage","displayname":"Stage","type":"11"}]},
         "kanbanCategories":[{"title":"New","key":"New","valType":1},{"title":"Won","key":"Won","valType":1}],
         "kanbanData":[{"key":"New","count":2,"records":[{"data":[{"ID":"1","Name":"Ann","Stage":"New"},{"ID":"2","Name":"Bob","Stage":"New"}]}]},
                       {"key":"Won","count":0,"records":[]}]}
    """.trimIndent()

    /**
     * Polls for up to ten seconds. Each round drains the Robolectric main looper so that posted
     * LiveData updates take effect, then sleeps 20 ms. The condition is checked once more after
     * the loop, and the test fails with "timed out" if it still does not hold.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    /**
     * Returns the view model only after reportLiveData holds SUCCESS, so callers can read zcReport
     * at once.
     */
    private fun fetchedBoard(): KanbanReportViewModel {
        // the app and board ids come with the app's menu, so no component lookup precedes the fetch
        val app = ZCApplication("jack", "CRM", "crm", false, null).apply { applicationID = "100" }
        val component = ZCComponent(app, ZCComponentType.KANBAN, "Deals Board", "Deals_Board").apply { componentID = "200" }
        // the board screen's view model is opened on the board's session, as its fragment opens it
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(component)
        // Stored in a field so the session stays strongly reachable for the whole test.
        this.session = session
        // The saved state carries the object ids of the app session and the component session
        // created just above.
        val viewModel = KanbanReportViewModel(RuntimeEnvironment.getApplication() as Application, SavedStateHandle(mapOf(
            "ZC_APP_SESSION_ID" to session.appSessionInfo.objSessionId, "ZC_COMPONENT_SESSION_ID" to session.objSessionId)))
        viewModel.initialize(ZCAppSessionManagement.NO_REFERRER)
        // Set directly from the objects built above instead of being looked up.
        viewModel.zcApp = app
        viewModel.zcComponent = component
        viewModel.setRecordsCountViewModel(RecordsCountViewModel())
        // Runs off the main thread; waitFor below pumps the main looper until the result has been
        // posted.
        viewModel.fetchReportFromNetwork(component, true, AsyncProperties(viewModel))
        waitFor { viewModel.reportLiveData.value?.status == ResourceStatus.SUCCESS }
        return viewModel
    }

    @Test
    fun theBoardIsFetchedWithItsColumnsAndTheirRecords() {
        val board: ZCKanbanReport = fetchedBoard().zcReport
        // The first recorded request may be the records, count or filter call; whichever it is,
        // its path must contain the owner and app link name, /jack/crm/.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertTrue(request.path!!, request.path!!.contains("/jack/crm/"))
        // The columns follow the order of kanbanCategories, and their records come from the
        // kanbanData entry with the matching key.
        assertEquals(listOf("New", "Won"), board.kanbanColumns.map { it.kanbanColumntitle })
        assertEquals(listOf("1", "2"), board.kanbanColumns[0].records.map { it.recordId })
        assertEquals(0, board.kanbanColumns[1].records.size)
    }

    @Test
    fun aCardDroppedOnAnotherColumnMovesItsRecordThere() {
        val viewModel = fetchedBoard()
        // Drains every request received so far and stops after 200 ms with none, so the
        // takeRequest calls below see only what follows the drop.
        while (server.takeRequest(200, TimeUnit.MILLISECONDS) != null) { }
        val board = viewModel.zcReport
        // Moves the first card of New, record 1, onto Won.
        viewModel.updateRecordOnDrop(board.kanbanColumns[0], board.kanbanColumns[1], board.kanbanColumns[0].records[0], AsyncProperties(viewModel), true)
        // the record count, asked for beside the board, may reach the server only now
        var update = server.takeRequest(10, TimeUnit.SECONDS)!!
        // Skips any count or filter requests that arrive late. Each wait lasts up to 10 s, and a
        // timeout returns null, which fails the test at the !!.
        while (update.method != "PATCH") update = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("PATCH", update.method)
        val body = JSONObject(update.body.readUtf8())
        // The JSON body holds the group field's new value under data and selects the moved record
        // by criteria: record ID 1 gives "(ID == 1)".
        assertEquals("Won", body.getJSONObject("data").getString("Stage"))
        assertEquals("(ID == 1)", body.getString("criteria"))
        // Either SUCCESS or ERROR ends the wait. The test only waits for the view model to finish
        // handling the reply and does not require a particular outcome.
        waitFor { viewModel.recordUpdateEvent.value?.peekContent()?.resource?.status.let { it == ResourceStatus.SUCCESS || it == ResourceStatus.ERROR } }
    }
}
