/*
 * Renders ExpandableText collapsed to three lines in a plain activity and reads the text it shows
 * through the Compose semantics tree. A long message must be cut to end in "... Show More".
 * Replacing it in the same composition with a short message must show the short text whole, so the
 * overflow found for the earlier text must not carry over.
 */
package com.zoho.iot.notification

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.sp
import com.zoho.iot.notification.notificationui.ExpandableText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The message of a notification card, collapsed to three lines. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so a long message overflows
class ExpandableTextTest {

    @Test
    fun aShorterMessageInTheSameCardIsShownWhole() {
        // The text is held in state so the test can swap it while the same composition stays in
        // place; twenty repeats run far past three lines at 14 sp.
        val message = mutableStateOf("Pump 4 pressure is above the limit set for the plant. ".repeat(20))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            ExpandableText(isExpand = false, text = message.value, collapsedMaxLine = 3, fontSize = 14.sp,
                showMoreStyle = SpanStyle(), updateOverFlowState = {}, expand = {})
        }
        idle()
        assertTrue(textsOf(activity).single().endsWith("... Show More"))

        // Writing the state recomposes the existing ExpandableText with the short text rather than
        // creating a new one.
        message.value = "Door open"
        idle()
        assertEquals(listOf("Door open"), textsOf(activity))
    }

    /**
     * Advances the main looper ten times by 50 ms, so recomposition and any layout passes
     * triggered by measuring the text have run.
     */
    private fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    private fun textsOf(activity: ComponentActivity): List<String> {
        val texts = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts.add(it.text) }
            node.children.forEach { collect(it) }
        }
        // Starts from the unmerged root so that each Text node reports its own string.
        collect(findComposeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        return texts
    }

    /**
     * Searches the view tree depth first and returns the first Compose root found, or null when
     * there is none.
     */
    private fun findComposeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findComposeRoot(view.getChildAt(i))?.let { return it }
        return null
    }
}
