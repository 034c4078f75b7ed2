/*
 * Checks that an offline entry refused by the server stays in the store and shows on the offline
 * entries screen. A MockWebServer on loopback answers by path: form metadata for "/meta", a
 * one-app list for "applications", and code 3001 for everything else. ZOHOCreator is pointed at it
 * over http with a signed-in account. The form is saved offline and a record with Name "Ann" is
 * submitted. Then the offline sync runs, and its post is refused. The counts show the entry is no
 * longer unsynced but still stored. Last, DashboardOptionsActivity opens on the offline or failed
 * entries screen and must show the form's name.
 */
package com.zoho.creator.a.offline

import android.content.Intent
import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorOAuthUtil
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.a.DashboardOptionsActivity
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.click
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetAddress

/**
 * An offline entry that the server refuses when the sync sends it stays in the store as a failed
 * entry, and the offline entries screen (DashboardOptionsActivity's OfflineEntriesFragment, which
 * lists the failed entries while the network is up) shows its form.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.program.offline"])
class OfflineEntriesScreenTest {

    /**
     * Shut down in tearDown.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun anEntryTheServerRefusesIsListedAmongTheFailedEntries() {
        // Responses are chosen by path: "/meta" gives one text field Name and a submit button
        // (type 62), "applications" gives app crm in workspace jack, and any other path, including
        // the sync's post, gets code 3001.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when {
                request.path!!.contains("/meta") -> """{"code":3000,"form":{"link_name":"Add_Lead","display_name":"Add Lead","id":"11",
                    "fields":[{"link_name":"Name","display_name":"Name","type":1}],"buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}"""
                request.path!!.contains("applications") -> """{"code":3000,"default_workspace":"jack","default_workspace_id":"5","applications":[{"workspace_name":"jack","workspace_id":"5","application_id":"11","link_name":"crm","application_name":"CRM","created_by":"jack"}]}"""
                else -> """{"code":3001,"message":"Name is taken"}"""
            })
        }
        // Port 0 lets the system pick a free port; the domain below is built from server.port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val context = RuntimeEnvironment.getApplication()
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(CreatorProgram.SignedInAccount())
        // An empty user record is set so framework calls have a current user.
        ZOHOUser.setZOHOUser(ZOHOUser("", "", ArrayList(1), "", ""))
        // Login is marked complete and the program installed before any screen is built.
        CreatorOAuthUtil.setLoginComplete(context)
        CreatorProgram.install()
        // the launcher's splash marks the app as started
        ZOHOCreator.setIsAppMemoryNotCleared(true)

        val helper = MobileUtil.initializeAndGetZCRecordsDBHelper(context)!!
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        runBlocking {
            // Run in runBlocking: the form is saved offline, its add-record form is built, Name is
            // set to "Ann", and submit is clicked with false.
            ZOHOCreatorFormUtil.saveFormOffline(app, ZCComponent(app, ZCComponentType.FORM, "Add Lead", "Add_Lead"))
            val form = ZOHOCreatorFormUtil.getFormForAddRecord(ZCComponent(app, ZCComponentType.FORM, "Add Lead", "Add_Lead"), null, null, null, null, null, "", false)!!
            (form.getField("Name")!!.recordValueNew as TextRecordValue).textValue = "Ann"
            form.buttons.first { it.buttonType == ZCButtonType.SUBMIT }.click(false)
        }

        // Syncs the actions pending for the stored form link names; the server answers 3001.
        // Afterwards the unsynced count is 0, but one entry made offline remains, now as a failed
        // entry.
        MobileUtilNew.updateOfflinePerformedActionsSync(true, true, helper.getActionCompLinkNameFromOfflineTable(false), context)
        assertEquals(0, helper.getOfflineUnsyncedEntriesCount())
        assertEquals(1, helper.getAllEntriesMadeOfflineCount())

        val intent = Intent(context, DashboardOptionsActivity::class.java)
            .putExtra("LOAD_SCREEN", DashboardOptionsActivity.OFFLINE_OR_FAILED_ENTRIES_SCREEN)
        val screen = Robolectric.buildActivity(DashboardOptionsActivity::class.java, intent).setup().get()
        // The test passes once the screen shows the form's display name "Add Lead".
        AppSectionsOpenTest.waitFor(screen, "Add Lead")
    }
}
