package com.zoho.zohopulse.main.tasks

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * The task screen's state: a task loaded from a stand-in of the SDK's server on 127.0.0.1 fills
 * the view model's live data (checklist, dates, assignees), as the task screen reads them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"])
class SingleTaskScreenTest {

    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // Port 0 lets the system choose a free port, and server.url reports that port, so the base
        // URL can only be built after start.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        AppController.getInstance().currentScopeId = "105"
    }

    @After
    fun tearDown() = server.shutdown()

    private fun loadTask(vm: SingleTaskVM, body: String) {
        server.enqueue(MockResponse().setBody(body))
        // callSingleTaskApi takes an activity, so a plain AppCompatActivity is built and taken
        // through setup just to be passed in.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        vm.callSingleTaskApi(activity, "s1")
        // The test waits up to 5 seconds for the request; a timeout returns null, and the !! then
        // fails the test.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertTrue(request.path!!.endsWith("v1/singleStream"))
        assertTrue(request.body.readUtf8().contains("streamId=s1"))
        // The test polls for at most 50 rounds. Each round advances the main looper by 200 ms of
        // looper time and sleeps 100 ms of real time, so the wait ends after about 5 s. It returns
        // early once a model is posted and isLoading reads false; otherwise the caller's
        // assertions fail.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
            if (vm.taskSingleStreamModel.value != null && vm.isLoading.value == false) return
            Thread.sleep(100)
        }
    }

    @Test
    fun loadsTaskIntoScreenState() {
        val vm = SingleTaskVM()
        loadTask(vm, """
            {"singleStream":{"result":"success","stream":{"id":"s1","task":{"id":"t1","streamId":"s1",
              "formattedDueDateTime":"Dec 20, 5:00 PM","attachCount":2,
              "assignees":[{"id":"u1","name":"Ann"},{"id":"u2","name":"Ben"}],
              "subTasks":[{"id":"c1","title":"one","canComplete":true},{"id":"c2","title":"two","canComplete":true}]}}}}
        """.trimIndent())
        assertEquals("t1", vm.taskSingleStreamModel.value!!.task!!.id)
        assertEquals(false, vm.taskSingleStreamModel.value!!.createMode)
        assertEquals(listOf("c1", "c2"), vm.checklistItems.value!!.map { it.id })
        assertEquals(true, vm.canCompleteChecklist.value)
        assertEquals("Dec 20, 5:00 PM", vm.dueDateString.value)
        // The reply has no start date, and the screen state holds it as an empty string rather
        // than null.
        assertEquals("", vm.startDateString.value)
        assertEquals(2, vm.attachCount.value)
        assertEquals(listOf("u1", "u2"), vm.assigneesList.value!!.map { it.id })
        // assignedIdsList must hold the same assignees, u1 then u2, as the assigneesList LiveData.
        assertEquals(vm.assigneesList.value, vm.assignedIdsList)
    }

    @Test
    fun failedLoadKeepsNoTaskAndStopsLoading() {
        val vm = SingleTaskVM()
        // Starting from true proves that the failure path sets isLoading back to false, rather
        // than the flag never having been set.
        vm.isLoading.value = true
        loadTask(vm, """{"singleStream":{"result":"failure","reason":"No access","errorCode":"403"}}""")
        // On failure a model is still posted: its task is null and errorReason carries the reply's
        // reason.
        assertEquals(null, vm.taskSingleStreamModel.value!!.task)
        assertEquals("No access", vm.taskSingleStreamModel.value!!.errorReason)
        assertEquals(false, vm.isLoading.value)
    }
}
