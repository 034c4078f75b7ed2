/*
 * Checks that a record stored offline is posted when the network returns. setUp starts a new
 * MockWebServer that answers "/meta" with form metadata and every other path with code 3000. It
 * then configures ZOHOCreator, the file directories, the UI base and WorkManager. The test saves
 * the form offline and submits a record that stays unsynced. Next it delivers a connected
 * broadcast to NetworkChangeReceiver and runs the OfflineService that the receiver started. It
 * then checks the posted request. Last, it polls until the store is empty. tearDown shuts the
 * server, clears the records helper and closes the records Room database.
 */
package com.zoho.creator.a.offline

import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.zoho.creator.a.ApplicationUIHelperImpl
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.a.KillNotificationsService
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.NetworkChangeReceiver
import com.zoho.creator.a.OfflineService
import com.zoho.creator.a.RecordsDBHelperTest
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.click
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.InetAddress
import java.util.ListResourceBundle
import java.util.concurrent.TimeUnit

/**
 * A form's record entered without network is kept in the records database (offline_action and the
 * form's own table); when the network comes back NetworkChangeReceiver starts OfflineService, whose
 * sync posts the entry to the stand-in server as an offline entry and drops it from the store.
 */
// a sandbox of its own: WorkManager is initialized once per process
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.offline.sync"])
class OfflineRecordsSyncTest {

    /**
     * Each test gets its own temporary folder, used below as both the user private directory and
     * FILES_DIR_PATH.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var server: MockWebServer

    /**
     * One mandatory text field, Name (up to 50 characters), and one submit button of type 62.
     */
    private val formMeta = """
        {"code":3000,"form":{"link_name":"Add_Lead","display_name":"Add Lead","id":"11",
         "fields":[{"link_name":"Name","display_name":"Name","type":1,"mandatory":true,"max_char":50}],
         "buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}
    """.trimIndent()

    @Before
    fun setUp() {
        server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            // Any path other than "/meta" gets code 3000 with record ID 42; this covers the sync's
            // post, which is accepted.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path!!.contains("/meta")) formMeta else """{"code":3000,"message":"Record added","data":{"ID":"42"}}"""
            )
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(CreatorProgram.SignedInAccount())
        // Supplies the message strings for these three keys only.
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("error_unable_to_get", "Unable to get "),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        // Both the user private directory and FILES_DIR_PATH point into the temporary folder.
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
        ZCBaseUtil.setApplicationContext(context)
        ZCBaseDelegate.initialize(context)
        // The app's ApplicationUIHelperImpl is registered for the ApplicationUIHelper module type.
        ZCBaseDelegate.setUIModuleHelper(ApplicationUIHelper::class.java, ApplicationUIHelperImpl())
        // WorkManager is initialized with the default configuration before any service runs.
        WorkManager.initialize(context, Configuration.Builder().build())
    }

    @After
    fun tearDown() {
        server.shutdown()
        // The helper reference is cleared and the Room database closed, so nothing is left open
        // after the test.
        ZOHOCreator.setRecordsDBHelper(null)
        RecordsDBHelperTest.closeRoomDatabase()
    }

    @Test
    fun aRecordEnteredOfflineIsSentWhenTheNetworkComesBack() = runBlocking {
        // The helper's counts are the test's view of the offline store.
        val helper = MobileUtil.initializeAndGetZCRecordsDBHelper(context)!!
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        ZOHOCreatorFormUtil.saveFormOffline(app, ZCComponent(app, ZCComponentType.FORM, "Add Lead", "Add_Lead"))
        // no network: the submit keeps the record
        val form = ZOHOCreatorFormUtil.getFormForAddRecord(ZCComponent(app, ZCComponentType.FORM, "Add Lead", "Add_Lead"), null, null, null, null, null, "", false)!!
        // Building the form leads to two requests, which are taken here so that the takeRequest
        // below returns the sync's post and not these.
        server.takeRequest(10, TimeUnit.SECONDS)!!
        server.takeRequest(10, TimeUnit.SECONDS)!!
        (form.getField("Name")!!.recordValueNew as TextRecordValue).textValue = "Ann"
        // The submit returns a non-error result, and the record is counted as one unsynced entry.
        assertFalse(form.buttons.first { it.buttonType == ZCButtonType.SUBMIT }.click(false)!!.isError)
        assertEquals(1, helper.getOfflineUnsyncedEntriesCount())

        // the network is back: the receiver starts the offline service
        val connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        // The broadcast carries a wifi NetworkInfo in CONNECTED state with available set to true;
        // nextStartedService then returns the intent the receiver used to start the service.
        NetworkChangeReceiver().onReceive(context, Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connected))
        val started = shadowOf(context).nextStartedService
        assertEquals(OfflineService::class.java.name, started.component!!.className)

        // A bindService to KillNotificationsService is answered with this created instance's
        // binder.
        val kill = Robolectric.buildService(KillNotificationsService::class.java).create().get()
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, KillNotificationsService::class.java), kill.onBind(null))
        // The service is created with the receiver's intent and started with flags 0 and startId
        // 1, which runs the sync.
        Robolectric.buildService(OfflineService::class.java, started).create().startCommand(0, 1)

        // The post goes to the Add_Lead form path with header zc_mobile_offline_entry set to
        // "true", and its JSON "data" carries Name "Ann".
        val sent = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("POST", sent.method)
        assertTrue(sent.path!!, sent.path!!.startsWith("/api/v2/jack/crm/form/Add_Lead"))
        assertEquals("true", sent.getHeader("zc_mobile_offline_entry"))
        assertEquals("Ann", JSONObject(sent.body.readUtf8()).getJSONObject("data").getString("Name"))
        // Polls every 50 ms for up to 10 s until the store is empty, since the request can reach
        // the server before the entry is removed.
        val deadline = System.currentTimeMillis() + 10_000
        while (helper.getAllEntriesMadeOfflineCount() > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertEquals(0, helper.getAllEntriesMadeOfflineCount())
    }
}
