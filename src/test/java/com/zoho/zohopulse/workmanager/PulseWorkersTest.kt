/*
 * Runs FilePolicyWorker, GroupsListFetchWorker and EventTypeParserWorker directly, with hand-built
 * WorkerParameters. setUp starts a MockWebServer on loopback, initialises AppController with a
 * test auth, points PulseConstants.pULSE_API_URL at the server and sets scope 105, so every
 * request path carries scopeID=105. Each test queues the response its worker will read. It then
 * checks the result together with what the worker stored: preferences for the file policies and
 * groups, and the event types on the activity in front for the parser.
 */
package com.zoho.zohopulse.workmanager

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.SerialExecutorImpl
import androidx.work.impl.utils.taskexecutor.SerialExecutor
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.FilePolicyPref
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.Executor

/**
 * The SDK's workers as WorkManager runs them: the file policy worker fetches the policies from
 * the API URL setting (a stand-in server here) and keeps them, the groups worker keeps the user's
 * groups before it reports success, and the event type parser hands the types to the SDK's shell
 * in front.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class PulseWorkersTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own server and response
     * queue.
     */
    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, bound to loopback only.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Initialised before getInstance is called below.
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        // The URL ends in /pulse/nativeapi/, which is why the checked paths begin with it.
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        // This is where the scopeID=105 query in every checked path comes from.
        AppController.getInstance().currentScopeId = "105"
    }

    /**
     * Shuts the server down after each test so its port is released.
     */
    @After
    fun tearDown() = server.shutdown()

    /**
     * Builds WorkerParameters whose executors run each task at once on the calling thread, with an
     * Unconfined coroutine context, so doWork finishes inside the test call. The factory creates
     * no workers, and the progress and foreground updaters throw, so a worker that tried to report
     * progress or go foreground would fail the test.
     */
    private fun params(input: Data): WorkerParameters {
        val direct = Executor { it.run() }
        val tasks = object : TaskExecutor {
            override fun getMainThreadExecutor(): Executor = direct
            override fun getSerialTaskExecutor(): SerialExecutor = SerialExecutorImpl(direct)
        }
        // Arguments in order: a random id, the input, no tags, default runtime extras, run attempt
        // 0, generation 0, then the executors, context, factory and updaters.
        return WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, direct,
            Dispatchers.Unconfined, tasks, object : WorkerFactory() {
                override fun createWorker(c: Context, name: String, p: WorkerParameters): ListenableWorker? = null
            },
            ProgressUpdater { _, _, _ -> throw UnsupportedOperationException() },
            ForegroundUpdater { _, _, _ -> throw UnsupportedOperationException() })
    }

    @Test
    fun filePolicyWorkerKeepsTheServersPolicies() {
        // Two allowed extensions, one blocked extension, and downloads not allowed.
        server.enqueue(MockResponse().setBody(
            "{\"filePolicies\":{\"allowedExts\":[\"pdf\",\"png\"],\"blockedExts\":[\"exe\"],\"canDownload\":false}}"))

        // This worker's doWork is a suspend function, hence runBlocking. The other two workers'
        // doWork is called directly.
        val result = runBlocking { FilePolicyWorker(app, params(Data.EMPTY)).doWork() }

        assertEquals(ListenableWorker.Result.success(), result)
        // takeRequest returns the first recorded request, so its path shows the endpoint and the
        // scope.
        assertEquals("/pulse/nativeapi/filePolicies?scopeID=105", server.takeRequest().path)
        // A new FilePolicyPref reads back what the worker stored.
        val prefs = FilePolicyPref(app)
        assertEquals(listOf("pdf", "png"), prefs.getAllowedExts())
        assertEquals(listOf("exe"), prefs.getBlockedExts())
        assertFalse(prefs.canDownload())
    }

    @Test
    fun filePolicyWorkerLeavesThePoliciesOnAServerError() {
        // Seeds the file_policies preferences with one allowed extension, doc. commit writes it
        // synchronously, so it is in place before the worker runs.
        app.getSharedPreferences("file_policies", Context.MODE_PRIVATE).edit().putString("allowed_exts", "doc").commit()
        // A 500 status with no body.
        server.enqueue(MockResponse().setResponseCode(500))

        val result = runBlocking { FilePolicyWorker(app, params(Data.EMPTY)).doWork() }

        // The worker still reports success, and the seeded list is left as it was.
        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals(listOf("doc"), FilePolicyPref(app).getAllowedExts())
    }

    @Test
    fun groupsWorkerKeepsTheUsersGroupsBeforeItReportsSuccess() {
        // One user group, g1, and no public groups.
        server.enqueue(MockResponse().setBody(
            "{\"userPartitions\":{\"userGroups\":[{\"id\":\"g1\",\"name\":\"Ops\"}],\"publicGroups\":[]}}"))

        val result = GroupsListFetchWorker(app, params(Data.EMPTY)).doWork()

        assertEquals(ListenableWorker.Result.success(), result)
        // Reads the stored user groups back (the call is made with false). Exactly one is
        // expected, with id g1.
        val groups = CommonUtils.getUserGroupsFromPrefs(false)
        assertEquals(1, groups.length())
        assertEquals("g1", groups.getJSONObject(0).optString("id"))
        assertEquals("/pulse/nativeapi/userPartitions?scopeID=105", server.takeRequest().path)
    }

    @Test
    fun eventTypeParserHandsTheTypesToTheShellInFront() {
        // A BaseActivity created and resumed by Robolectric becomes the current activity, which
        // the parser hands the types to.
        val shell = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        AppController.getInstance().setCurrentActivity(shell)

        // Input that is not JSON: the worker still succeeds, and the activity's eventTypes stays
        // null.
        val bad = Data.Builder().putString(PreferenceConstants.EVENT_TYPES_LIST, "not json").build()
        assertEquals(ListenableWorker.Result.success(), EventTypeParserWorker(app, params(bad)).doWork())
        assertNull(shell.eventTypes)

        // A valid object, which then appears on the activity with its eventTypes array intact.
        val types = Data.Builder().putString(PreferenceConstants.EVENT_TYPES_LIST, "{\"eventTypes\":[\"Meeting\"]}").build()
        assertEquals(ListenableWorker.Result.success(), EventTypeParserWorker(app, params(types)).doWork())
        assertEquals("Meeting", shell.eventTypes!!.getJSONArray("eventTypes").getString(0))
    }
}
