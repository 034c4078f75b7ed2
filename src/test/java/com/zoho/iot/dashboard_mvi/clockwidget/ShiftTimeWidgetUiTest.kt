package com.zoho.iot.dashboard_mvi.clockwidget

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
import com.zoho.iot.dashboard_mvi.ShiftDataResponse
import com.zoho.iot.dashboard_mvi.ShiftDataValueState
import com.zoho.iot.dashboard_mvi.ShiftMeasureData
import com.zoho.iot.dashboard_mvi.ShiftTimingDataClass
import com.zoho.iot.dashboard_mvi.ZIotShiftTimeWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.time.LocalTime
import java.time.temporal.ChronoUnit

/** The shift widget of a dashboard: the value it shows for each kind of shift measure. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShiftTimeWidgetUiTest {

    private fun widget(type: String, shiftName: String, from: String, to: String) = ZIotShiftTimeWidget(
        "Shift", "w1", "", false, "shift", true,
        listOf(ShiftMeasureData(0, "md1", "Current shift", "m1", type, "text")),
        mutableStateOf(
            ShiftDataValueState.Success(
                ShiftDataResponse("S1", shiftName, "1", ShiftTimingDataClass("common", "", arrayListOf(from, to)))
            )
        )
    )

    private fun textsOf(widget: ZIotShiftTimeWidget, settleMillis: Long = 0): List<String> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ShiftTimeWidgetUi(widget) }
        shadowOf(Looper.getMainLooper()).idle()
        // Lets a live counter take its first tick and be drawn.
        if (settleMillis > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(settleMillis))
        val root = findComposeRoot(activity.window.decorView)!!
        val texts = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts.add(it.text) }
            node.children.forEach { collect(it) }
        }
        collect(root.semanticsOwner.unmergedRootSemanticsNode)
        return texts
    }

    private fun findComposeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findComposeRoot(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun shiftValueFollowsTheMeasureType() {
        // The current shift shows its name, or "--" when the shift has none.
        assertEquals(listOf("Shift", "Day", "Current shift"), textsOf(widget("current_shift", "Day", "06:00", "14:00")))
        assertEquals("--", textsOf(widget("current_shift", "", "06:00", "14:00"))[1])
        // The whole shift's length: a night shift wraps past midnight, whole hours drop the minutes.
        assertEquals("8 Hrs 30 Min", textsOf(widget("total_current_shift_time", "Night", "22:00", "06:30"))[1])
        assertEquals("8 Hrs", textsOf(widget("total_current_shift_time", "Day", "06:00", "14:00"))[1])
    }

    @Test
    fun elapsedTimeOfAShiftRunningPastMidnightCountsFromItsStart() {
        // The shift started an hour ago and ends the next day, so its end time of day is earlier
        // than its start; it has run for one hour, not a negative span.
        val start = LocalTime.now().minusHours(1).truncatedTo(ChronoUnit.SECONDS)
        val shown = textsOf(widget("shift_elapsed_time", "Night", start.toString(), start.minusMinutes(1).toString()), 200)[1]
        assertTrue(shown, shown.startsWith("01:00:0"))
    }
}
