/*
 * Shows a tap tooltip for a bar chart. execute casts the tapped shape to a BarShape and builds
 * text lines from its Entry and the entry's data set. It then adds the popup to the chart's
 * highlight shapes and redraws. lastSelectedEntry keeps state between calls, so a second tap on
 * the same entry hides the tooltip instead of rebuilding it.
 */
package com.zoho.iot.chartutils

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.core.content.res.ResourcesCompat
import com.drararex.core.color.Colors
import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PopupConfigs
import com.drararex.core.shape.PopupTooltipShape
import com.drararex.core.shape.TextShape
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.asDoubleOrNan
import com.drararex.core.viz.px
import com.zoho.iot.R
import com.zoho.iot.utils.Log
import java.util.ArrayList

class DetailChartToolTipHandler(
    val context: Context,
    var backgroundColor: Color,
    var textColor: Color
) : ChartEventHandler {

    /**
     * Entry shown by the current tooltip, or null when none is shown; it is compared with ==, so
     * an equal entry counts as the same tap.
     */
    var lastSelectedEntry: Entry? = null

    /**
     * A null shape does nothing, not even a redraw; a non-null shape that is not a BarShape, or
     * whose data is not an Entry, throws ClassCastException.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        Log.e("tooltipHandler", "-- list data tooltip $shape")
        shape?.let {
            // Clearing first means only the new popup, if any, remains after each tap.
            chart.highlightShapes?.clear()

            val selectedShape = it as BarShape
            val selectedEntry = it.data as Entry

            // Tapping the shown entry again toggles the tooltip off and forgets the entry.
            if (lastSelectedEntry != null && lastSelectedEntry == selectedEntry) {
                chart.highlightShapes?.clear()
                lastSelectedEntry = null
            } else {
                lastSelectedEntry = selectedEntry

                // Lines become, for example, [data set label, blank spacer, "Mon : <formatted
                // values[1]>"]; the label line is skipped when no data set owns the entry.
                val list: ArrayList<String?> = ArrayList()

                chart.data?.getDataSetForEntry(selectedEntry)?.let {
                    list.add(it.label)
                }
                val emptySpaceText = ""
                list.add(emptySpaceText)

                // values[0] is the category and values[1] the measure; an entry with fewer than
                // two values throws IndexOutOfBoundsException.
                val formattedValue =
                    formatNumber(selectedEntry.values[1].asDoubleOrNan)

                list.add("${selectedEntry.values[0]} : ${formattedValue}")

                val popupConfig = PopupConfigs().apply {
                    textProperties.textSize = 14f.px
                    textProperties.color = Colors.white
                    textProperties.fontFamily = FontFamily(Font(R.font.roboto_bold))
                }
                Log.e("popupConfig","popup--share---${selectedEntry.label}------${selectedShape.centerY()}")
                Log.e("popupConfig","popup-----${selectedShape.centerX()}------${selectedShape.centerY()}")
                val popupTooltipShape = PopupTooltipShape.build(
                    selectedShape.centerX(),
                    selectedShape.centerY() ,
                    list.map { it ?: "" },
                    chart.contentRect,
                    popupConfig,
                    PopupTooltipShape.PopupPosition.AUTO,
                    chart
                )

                // The text shape at index 2 gets 12dp bold Roboto and every other one 10dp
                // regular, overriding the 14px bold set in popupConfig.
                for ((index, textShape) in popupTooltipShape.textShapes.withIndex()) {
                    val textShape = textShape as TextShape
                    if (index == 2) {
                        textShape.fontSizeInDp = 12.0f
                        textShape.font = ResourcesCompat.getFont(context, R.font.roboto_bold)
                    } else {
                        textShape.fontSizeInDp = 10.0f
                        textShape.font = ResourcesCompat.getFont(context, R.font.roboto_regular)
                    }
                }

                // hashCode() of an sRGB compose Color yields its ARGB int
                popupTooltipShape.boundShape.color =
                    Colors.rgb(Color(0xFF2C2C64).hashCode())

                chart.highlightShapes.add(popupTooltipShape)
            }
            // Redraws on both the show and hide paths, so the cleared or new tooltip appears.
            chart.invalidate()

        }
    }



}
