/*
 * Hosts MapEntitySearchView alone in a plain ComponentActivity and types into its text field
 * through the SetText semantics action. It checks that the search callback receives the typed text
 * and that the close callback is not called. settle advances the main looper in fixed slices so
 * composition and callbacks run. windows and nodes together collect the semantics nodes of every
 * window root, so the field is found even if the sheet is drawn in a window other than the
 * activity's.
 */
package com.zoho.iot.screens.maps

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.text.AnnotatedString
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.screens.maps.views.EntitySearchUiState
import com.zoho.iot.screens.maps.views.MapEntitySearchView
import com.zoho.maps.ShadowMapLibre
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The maps screen's entity search sheet: typing searches the map's entities. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class MapEntitySearchViewTest {

    @Test
    fun typingASearchKeepsTheSearchSheetOpen() {
        // The search callback appends every query it receives, so the last entry is the latest
        // search.
        val searched = mutableListOf<String>()
        // Counts calls to the close callback; typing must leave it at 0.
        var closed = 0
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            // Composed with an empty query, an Idle search state and a no-op last callback.
            MapEntitySearchView("", { closed++ }, { searched += it }, EntitySearchUiState.Idle, {})
        }
        settle()

        windows().flatMap { nodes(it) }.first { it.config.contains(SemanticsActions.SetText) }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Truck"))
        settle()

        assertEquals("Truck", searched.last())
        assertEquals(0, closed)
    }

    /**
     * Ten 50 ms slices advance the main looper by 500 ms in all.
     */
    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        // Reads WindowManagerGlobal's private mViews list through reflection. It holds the root
        // view of every window shown, and is copied so later window changes do not affect the
        // caller.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    }

    /**
     * A local recursive walk that adds the unmerged semantics nodes of each Compose root it meets,
     * then descends into child views.
     */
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
