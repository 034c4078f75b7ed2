/*
 * Composes the date picker dialog in a Robolectric activity for a fixed instant and checks the
 * text of its headline. Locale and time zone are pinned to US and UTC so that the format and the
 * calendar day do not depend on the machine, and the finally block restores them after tearing the
 * activity down. The dialog has its own window, so texts() reads semantics text from every window
 * root rather than only from the activity's view tree.
 */
package records.iotDateTimePicker

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import records.enums.TimePickerSelectionState
import java.time.Duration
import java.util.Locale
import java.util.TimeZone

/** The date picker dialog: the headline shows the picked date. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ZDatePickerTest {

    @Test
    fun aLateDecemberDateShowsItsOwnYear() {
        val locale = Locale.getDefault()
        val zone = TimeZone.getDefault()
        Locale.setDefault(Locale.US)
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        try {
            // Tue, 30 Dec 2025: its week already counts as the first of 2026
            controller.get().setContent {
                // The instant is in epoch milliseconds and is read in the UTC zone set above.
                ZDatePicker({}, {}, TimePickerSelectionState.Individual, {}, 1767052800000L)
            }
            // the dialog's window composes a frame later
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                if (texts().contains("OK")) break
            }
            val texts = texts()
            // The expected year 25 is the calendar year, so a headline built from the week-based
            // year would show 26 and fail; the message lists every text found.
            assertTrue("headline: $texts", texts.contains("Tue, 30 12 25"))
        } finally {
            controller.destroy()
            shadowOf(Looper.getMainLooper()).idle()
            Locale.setDefault(locale)
            TimeZone.setDefault(zone)
        }
    }

    /** Texts of every window, the dialog's included. */
    @Suppress("UNCHECKED_CAST")
    private fun texts(): List<String> {
        // WindowManagerGlobal is a hidden platform singleton reached by reflection, and its mViews
        // field holds the root view of each added window.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val windows = (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
        val found = mutableListOf<SemanticsNode>()
        fun walk(v: View) {
            if (v is ViewRootForTest) found += v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        windows.forEach { walk(it) }
        return found.flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    }
}
