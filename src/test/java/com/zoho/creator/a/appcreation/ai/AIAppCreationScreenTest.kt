package com.zoho.creator.a.appcreation.ai

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.a.R
import com.zoho.creator.a.SplashScreen
import com.zoho.creator.a.ZohoCreatorDashBoardActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * AI app creation from the creator program's launcher: the dashboard's first load shows the
 * "create an app using AI" button for a workspace that allows it; its screen takes a typed prompt,
 * sends it to the stand-in server and, from the use cases it answers, creates the app.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.program.aiappcreation"])
class AIAppCreationScreenTest {

    private lateinit var server: MockWebServer
    private val sent = ArrayList<String>()

    @Before
    fun setUp() {
        server = AppSectionsOpenTest.signedInWithStandInServer()
        val base = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                return when {
                    path.contains("applications") -> MockResponse().setBody(base.dispatch(request).getBody()!!.readUtf8()
                        .replace("{\"code\":3000,", "{\"code\":3000,\"is_ai_app_creation_enabled\":true,"))
                    path.startsWith("/aiapi/v2/jack/app/generateusecases") -> {
                        sent.add(request.body.readUtf8())
                        MockResponse().setBody("{\"code\":3000,\"display_name\":\"Leave Tracker\",\"language\":\"en\"," +
                            "\"use_cases\":[{\"title\":\"Apply for leave\",\"description\":\"Staff apply\"},{\"title\":\"Approve leave\"}]}")
                    }
                    path.startsWith("/aiapi/v2/jack/app/create") -> {
                        sent.add(request.body.readUtf8())
                        MockResponse().setBody("{\"code\":3000,\"app_details\":{\"link_name\":\"leave_tracker\"}}")
                    }
                    else -> base.dispatch(request)
                }
            }
        }
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun aTypedPromptIsSentAndTheAppIsCreated() {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashScreen::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val dashboard = Robolectric.buildActivity(ZohoCreatorDashBoardActivity::class.java, AppSectionsOpenTest.next(splash)).setup().get()
        AppSectionsOpenTest.waitFor(dashboard, "CRM")
        // the button shows on the first load, without a pull to refresh
        val button = dashboard.findViewById<View>(R.id.creatorDashboard_create_app_using_zia_btn)
        assertEquals(View.VISIBLE, button.visibility)
        click(button, app.getString(R.string.ai_app_creation_message_create_app_using_ai))
        val intent = AppSectionsOpenTest.next(dashboard)
        assertEquals(AIAppCreationActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(AIAppCreationActivity::class.java, intent).setup().get()
        val root = screen.window.decorView

        // the welcome step's prompt box opens the prompt step, where the prompt is typed and sent
        click(root, app.getString(R.string.ai_app_creation_input_hint))
        await(root) { nodes(root).any { it.config.contains(SemanticsActions.SetText) } }
        nodes(root).first { it.config.contains(SemanticsActions.SetText) }.config[SemanticsActions.SetText].action!!
            .invoke(AnnotatedString("An app to track staff leave"))
        await(root) { app.getString(R.string.ai_app_creation_generate_label) in texts(root) }
        click(root, app.getString(R.string.ai_app_creation_generate_label))
        // the use cases step, titled with the app name that the server gave
        await(root) { "Leave Tracker" in texts(root) && app.getString(R.string.ai_app_creation_create_app_label) in texts(root) }
        assertTrue(sent.toString(), sent.single().contains("An app to track staff leave"))
        // each use case is listed with its title and description
        assertTrue(texts(root).toString(), texts(root).containsAll(listOf("Apply for leave", "Staff apply", "Approve leave")))

        // the use cases make the app, which the completed step offers to open
        click(root, app.getString(R.string.ai_app_creation_create_app_label))
        await(root) { app.getString(R.string.ai_app_creation_completed_access_app_label) in texts(root) }
        assertTrue(sent.toString(), sent.size == 2 && sent[1].contains("Apply for leave"))
        assertTrue(texts(root).toString(), "Leave Tracker" in texts(root))

        // the completed step settles, then the user presses Back
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); layOut(root) }
        screen.onBackPressedDispatcher.onBackPressed()
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); layOut(root) }

        // Back closes the screen; it does not return to the generating step, which would send the
        // user forward to the completed step again
        assertTrue(screen.isFinishing)
    }

    private fun await(root: View, condition: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            layOut(root)
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("not met; texts ${texts(root)}, sent $sent")
    }

    private fun click(root: View, label: String) {
        await(root) { nodes(root).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } } }
        nodes(root).last { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
            .let { n -> generateSequence(n) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private fun layOut(v: View) {
        (v as? ViewRootForTest)?.measureAndLayoutForTest()
        if (v is ViewGroup) for (i in 0 until v.childCount) layOut(v.getChildAt(i))
    }

    private fun texts(root: View) = nodes(root).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun nodes(root: View): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun walk(v: View) {
            if (v is ViewRootForTest) found += v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found
    }
}
