/*
 * Handles chart tap events as a toggling tooltip on bar shapes. A tap on a bar builds a popup
 * listing the data set label, a blank line and the entry's category with its formatted value, then
 * adds it to the chart's highlight shapes. The handler keeps the last tapped entry, so a second
 * tap on the same entry clears the highlight instead of rebuilding it. Each path except a null
 * shape ends by invalidating the chart so the change is redrawn.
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
import com.drararex.core.viz.getAsDoubleOrNan
import com.drararex.core.viz.px
import com.zoho.iot.R

class TimeLineChartCustomHandler(
    val context: Context,
    var backgroundColor: Color,
    var textColor: Color
) : ChartEventHandler {

    /**
     * Entry whose tooltip is showing, or null when none is; it is compared by equality with the
     * tapped bar's entry to choose between showing and hiding.
     */
    var lastSelectedEntry: Entry? = null

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        when (shape) {
            // A tap that hits no shape returns before invalidate, leaving any shown tooltip and
            // lastSelectedEntry as they were.
            null -> return
            else -> {
                // Clearing first keeps at most one tooltip at a time; the casts below require the
                // tapped shape to be a BarShape whose data is an Entry, and throw otherwise.
                chart.highlightShapes?.clear()
                val barShape = shape as BarShape
                val selectedEntry: Entry = barShape.data as Entry
                // Tapping the already selected bar again hides its tooltip
                if (lastSelectedEntry != null && lastSelectedEntry == selectedEntry) {
                    chart.highlightShapes?.clear()
                    lastSelectedEntry = null
                } else {
                    lastSelectedEntry = selectedEntry
                    val text: MutableList<Any> = java.util.ArrayList()
                    val dataSet = chart.data?.getDataSetForEntry(selectedEntry)
                    // When no data set holds the entry the label is skipped, so the list becomes
                    // ["", value line] and the value line sits at index 1, not 2.
                    dataSet?.let { entryDataSet -> text.add(entryDataSet.getLabel()) }
                    text.add("")
                    // values[0] is shown as the category and values[1] is formatted as the number;
                    // a value that can't be read as a double reaches formatNumber as NaN.
                    val value: String = formatNumber(selectedEntry.values[1].getAsDoubleOrNan())
                    text.add("${selectedEntry.values[0]} : $value")
                    val highlightConfig = PopupConfigs()
                    highlightConfig.textProperties.textSize = 14f.px
                    highlightConfig.textProperties.color = Colors.white
                    highlightConfig.textProperties.fontFamily = FontFamily(Font(R.font.roboto_bold))
                    val popup: PopupTooltipShape = PopupTooltipShape.build(
                        barShape.centerX(),
                        barShape.centerY(),
                        text.map { it.toString() },
                        chart.contentRect,
                        highlightConfig,
                        PopupTooltipShape.PopupPosition.AUTO,
                        chart
                    )

                    popup.textShapes.forEachIndexed { i, shape ->
                        val textShape = shape as TextShape
                        // With a label present, index 2 is the value line and gets 12 dp bold,
                        // while the label and blank line get 10 dp regular; these are set after
                        // build, on top of the config text size above.
                        if (i == 2) {
                            textShape.fontSizeInDp = 12f
                            textShape.font = ResourcesCompat.getFont(context, R.font.roboto_bold)
                        } else {
                            textShape.fontSizeInDp = 10f
                            textShape.font = ResourcesCompat.getFont(context, R.font.roboto_regular)
                        }
                    }
                    // The tooltip body uses this fixed color rather than the constructor's colors.
                    val tooltipColor = Color(0xFF2C2C64)
                    val backgroundColorCompat = Colors.rgb(tooltipColor.hashCode())
                    popup.boundShape
                        .color = backgroundColorCompat
                    chart.highlightShapes.add(popup)
                }
            }
        }
        // Redraws so that a newly added or cleared tooltip appears.
        chart.invalidate()
    }
}
