/*
 * Checks the navigation drawer built from the home tree. The test fetches the tree from a
 * MockWebServer through DevicesRepository, turns it into menu items with getTreeDetails, and
 * renders DrawerContent in a bare ComponentActivity. It then reads all the texts in the unmerged
 * Compose semantics to check the header name, Settings and the module order. Rows are clicked by
 * climbing from a label up to its nearest clickable ancestor. Only one reply is queued, so exactly
 * one request is expected.
 */
package com.zoho.iot.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.models.DefaultWorkspaceAppUiState
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.bottomBarModels.PNSBadgeCountState
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.maps.ShadowMapLibre
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowToast

@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class DrawerModulesTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        // The stored user name the test expects to find in the drawer.
        Prefs.putString("user_name", "Asha Rao")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * One menu entry as JSON: seq is its sort key, and the module's api_name sits under
     * action_info.module.
     */
    private fun module(id: String, name: String, apiName: String, seq: Int) =
        """{"id":"$id","name":"$name","icon":"","seq":$seq,"tree_id":"t1","action_info":{"type":"module","module":{"api_name":"$apiName"}}}"""

    @Test
    fun theDrawerListsTheModulesOfTheHomeTree() = runBlocking {
        // The menus are listed out of order (seq 2, 1, 3), so the drawer's ordering by seq becomes
        // visible.
        server.enqueue(MockResponse().setBody("""{"trees":{"id":"t1","menus":[${module("m2", "Alarms", "alarms", 2)},
            ${module("m1", "Devices", "devices", 1)},${module("m3", "Geofences", "geofences", 3)}]}}"""))
        // As the main screen loads its drawer: the home tree, then its menus.
        val repository = DevicesRepository(IOTAPIClient.AppModule.instance, userApi(HttpClient(Android)))
        val response = repository.fetchTreeApi(IOTDelegate.appRoute!!.TREE_HOME)
        assertEquals("/iot/v1/settings/trees?category=home&default=true", server.takeRequest().path)
        // The body is read once as a string; the trees object goes to getTreeDetails, and only the
        // first element of the returned pair, the menus, is used.
        val menus = repository.getTreeDetails(JSONObject(response.body()!!.string()).getJSONObject("trees"), false, "").first

        val selected = mutableListOf<BottomMenuItem>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            // Only the menu-select callback records anything; every other argument is an empty
            // lambda, an idle state or a plain value.
            DrawerContent(menus, { _, menu -> selected.add(menu) }, { _, _, _ -> }, {}, {}, activity,
                MainScreenContract.UserInfoUiState("", "", MainScreenContract.PhotoState.Idle, ""),
                DefaultWorkspaceAppUiState.Idle, {}, false, false, emptyList(), {}, {}, PNSBadgeCountState.Idle,
                DefaultWorkspaceAppUiState.Idle, "", false, 0, "client", false, {}, emptyMap())
        }
        // One idle runs the first composition so the semantics tree is filled.
        shadowOf(Looper.getMainLooper()).idle()

        // The node list is taken once and reused by both clicks below.
        val nodes = nodes(activity.window.decorView)
        val texts = nodes.flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        // The full text list is the failure message, showing what was actually rendered.
        assertTrue(texts.toString(), texts.containsAll(listOf("Asha Rao", "Settings")))
        // In the tree's order by seq.
        assertEquals(listOf("Devices", "Alarms", "Geofences"), texts.filter { it in listOf("Devices", "Alarms", "Geofences") })

        // Clicking Alarms should hand its menu item, with api_name alarms, to the select callback.
        click(nodes, "Alarms")
        assertEquals(listOf("alarms"), selected.map { it.apiName })
        // A module the app does not support yet is listed but not opened.
        click(nodes, "Geofences")
        // Still one selection, since Geofences shows a toast instead of calling the callback.
        assertEquals(1, selected.size)
        assertEquals("Coming soon..", ShadowToast.getTextOfLatestToast())
    }

    private fun click(nodes: List<SemanticsNode>, text: String) {
        // Matches a node whose only text is exactly the given one, so a longer label that merely
        // contains it is skipped.
        val label = nodes.first { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } == listOf(text) }
        var row: SemanticsNode? = label
        // In unmerged semantics the text may sit on a child of the clickable row, so the loop
        // climbs parents to the first OnClick; the !! fails if no ancestor has one.
        while (row != null && !row.config.contains(SemanticsActions.OnClick)) row = row.parent
        row!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Idles so the click's effects, such as the toast, run before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Gathers unmerged semantics nodes from every Compose root under the view, depth first.
     */
    private fun nodes(view: View): List<SemanticsNode> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { nodes(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
