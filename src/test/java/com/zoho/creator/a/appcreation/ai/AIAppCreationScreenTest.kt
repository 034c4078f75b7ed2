package com.zoho.creator.a.appcreation.ai

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.a.R
import com.zoho.creator.a.SplashScreen
import com.zoho.creator.a.ZohoCreatorDashBoardActivity
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The AI app creation screen, opened for the dashboard's workspace, builds its navigation and
 * shows its welcome step with the prompt field.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.program.aiappcreation"])
class AIAppCreationScreenTest {

    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = AppSectionsOpenTest.signedInWithStandInServer()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun theScreenOpensAtItsWelcomeStep() {
        val app = RuntimeEnvironment.getApplication()
        // the dashboard stores the user's workspaces
        val splash = Robolectric.buildActivity(SplashScreen::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val dashboard = Robolectric.buildActivity(ZohoCreatorDashBoardActivity::class.java, AppSectionsOpenTest.next(splash)).setup().get()
        AppSectionsOpenTest.waitFor(dashboard, "CRM")
        // as the dashboard's "create app using Zia" button opens it
        val intent = Intent(app, AIAppCreationActivity::class.java).putExtra("WORKSPACE_NAME", "jack").putExtra("FROM_APP_LISTING", true)
        val screen = Robolectric.buildActivity(AIAppCreationActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = texts(screen.window.decorView)
        assertTrue(shown.toString(), app.getString(R.string.ai_app_creation_input_hint) in shown)
    }

    private fun texts(view: View): List<String> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        return own + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty())
    }
}
