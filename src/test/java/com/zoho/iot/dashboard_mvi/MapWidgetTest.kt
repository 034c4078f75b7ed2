package com.zoho.iot.dashboard_mvi

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.screens.maps.GeofenceUiState
import com.zoho.iot.screens.maps.MapEntityUIState
import com.zoho.maps.ShadowMapLibre
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** A dashboard's map widget, once its map has loaded, is drawn by the map composable; a tap on it hands the map on. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class MapWidgetTest {

    @Test
    fun aLoadedMapWidgetIsDrawnAsAMapAndOpensItsMapScreen() {
        ShadowChoreographer.setPaused(true)
        // The Play services version entry of play-services-basement's manifest, which the maps check reads.
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            android.os.Bundle().apply { putInt("com.google.android.gms.version", com.google.android.gms.common.GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) }
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen.get()
        val map = ZIotMapWidget("Fleet map", "w8", "", false, "map", false, mutableStateOf(MapEntityUIState.Idle), mutableStateOf(emptyList()),
            LocationPreference.datapoint, true, false, GeofenceUiState.Idle)
        val widget = ZIotMapDataCardData(mutableStateOf(ZIotMapCardMetaData.Success(map)), "Fleet map", "w8", "", false, "map", true, "map", false)
        val opened = mutableListOf<ZIotMapWidget>()
        activity.setContent { DashboardWidget(widget, { _, _ -> }, { _, _, _, _ -> }, navigateToMapScreen = { opened.add(it) }) }
        idle()

        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).contains("Fleet map"))
        // The map composable's header has its expand button, which opens the map screen.
        val expand = semantics(activity.window.decorView).filter { it.config.contains(SemanticsActions.OnClick) }
        assertTrue(expand.toString(), expand.isNotEmpty())
        expand.last().config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(listOf(map), opened)
        screen.pause().stop().destroy()
        idle()
    }

    private fun idle() {
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    }

    private fun semantics(view: View): List<SemanticsNode> =
        ((view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semantics(group.getChildAt(it)) } }.orEmpty())

    private fun texts(view: View): List<String> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false)
            ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }.orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
