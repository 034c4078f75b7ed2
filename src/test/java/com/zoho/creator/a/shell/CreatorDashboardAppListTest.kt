package com.zoho.creator.a.shell

import android.os.Looper
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.ZCreatorApplication
import com.zoho.creator.a.viewmodel.DashboardViewModel
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.asyncProperties
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The started Creator app's dashboard lists the apps of the user's workspace from a stand-in
 * Creator server on 127.0.0.1.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(application = ZCreatorApplication::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.shell.dashboard"])
class CreatorDashboardAppListTest {

    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = CreatorProgram.standInServer()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    @Test
    fun theDashboardListsTheAppsFromTheServer() {
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(CreatorProgram.SignedInAccount())
        ZOHOUser.setZOHOUser(ZOHOUser("Jack", "Jack", listOf("jack@example.com"), "jack", "1"))
        // the splash screen's step before the dashboard: the signed-in user's details are fetched
        // and stored, which the workspaces and apps are stored under
        runBlocking { MobileUtilNew.getZohoUserObjectFromNetworkIfRequired(RuntimeEnvironment.getApplication(), true, true) }

        val viewModel = DashboardViewModel(RuntimeEnvironment.getApplication())
        viewModel.fetchApplicationListFromNetwork(ZCWorkSpace("5", "jack", true, false, false), asyncProperties { showLoading = false })

        waitFor { viewModel.dashboardAppList.value?.size == 2 }
        assertEquals(listOf("CRM", "HR"), viewModel.dashboardAppList.value!!.map { it.appName })
        assertTrue(server.takeRequest().path!!.startsWith("/api/v2/user"))
        assertTrue(server.takeRequest().path!!.startsWith("/api/v2/myworkspaces"))
    }
}
