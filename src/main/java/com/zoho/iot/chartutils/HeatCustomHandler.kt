/*
 * Shows a tap tooltip on a heat map cell. execute casts the tapped shape to a BarShape and builds
 * text lines from its Entry, the owning data set's label and yAxisName. It shows them in a popup
 * among the chart's highlight shapes. lastSelectedEntry makes a second tap on the shown cell
 * remove the popup.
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
import java.util.ArrayList

class HeatCustomHandler(
    val context: Context,
    var backgroundColor: Color,
    var textColor: Color,
    val yAxisName : String
) : ChartEventHandler {

    /**
     * Entry behind the visible popup; null before the first tap and after a toggle-off.
     */
    var lastSelectedEntry: Entry? = null

    /**
     * Requires a BarShape carrying an Entry with at least three values; other shapes throw
     * ClassCastException, and a null shape is ignored.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        shape?.let {
            chart.highlightShapes?.clear()

            val selectedShape = it as BarShape
            val selectedEntry = it.data as Entry

            if (lastSelectedEntry != null && lastSelectedEntry == selectedEntry) {
                chart.highlightShapes?.clear()
                lastSelectedEntry = null
            } else {
                lastSelectedEntry = selectedEntry

                val list: ArrayList<String?> = ArrayList()

                chart.data?.getDataSetForEntry(selectedEntry)?.let {
                    list.add(it.label)
                }

                list.add("")

                // The cell value is at index 2 while index 0 labels the value line, e.g. values
                // ["Row A", x, 42.0] gives "Row A : <formatted 42.0>".
                val formattedValue =
                    formatNumber(selectedEntry.values[2].asDoubleOrNan)

                // A formatted value of exactly "-1" is treated as no data: it shows "--" and omits
                // the yAxisName line, so the popup has three lines instead of four.
                if(! (formattedValue == "-1")) {
                    list.add("${selectedEntry.values[0]} : $formattedValue")
                    list.add("${yAxisName}")
                }else{
                    list.add("${selectedEntry.values[0]} : --")
                }


                val popupConfig = PopupConfigs().apply {
                    textProperties.textSize = 14f.px
                    textProperties.color = Colors.white
                    textProperties.fontFamily = FontFamily(Font(R.font.roboto_bold))
                }

                val popupTooltipShape = PopupTooltipShape.build(
                    selectedShape.centerX(),
                    selectedShape.centerY(),
                    list.map { it ?: "" },
                    chart.contentRect,
                    popupConfig,
                    PopupTooltipShape.PopupPosition.AUTO,
                    chart
                )

                // Index 2 gets 12dp bold, and every other index, including a fourth shape, gets
                // 10dp regular.
                for ((_index, textShape) in popupTooltipShape.textShapes.withIndex()) {
                    val textShape = textShape as TextShape
                    if (_index == 2) {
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
            // Runs after both show and hide, so the chart repaints with the current highlight
            // list.
            chart.invalidate()

        }
    }

}
