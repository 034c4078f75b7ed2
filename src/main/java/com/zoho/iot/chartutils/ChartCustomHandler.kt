/*
 * Handles a tap on a bar by toggling a tooltip popup over it. execute clears the chart's
 * highlights and compares the tapped bar's entry with lastSelectedEntry. On a repeat tap of the
 * same entry it hides the popup; otherwise it builds a PopupTooltipShape from the data set label
 * and the entry's values, styles the text lines and adds the popup as a highlight shape. The chart
 * is redrawn on both paths.
 */
package com.zoho.iot.chartutils

import android.content.Context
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
import com.drararex.core.viz.getPx
import com.zoho.iot.R

class ChartCustomHandler(
    val context: Context,
    var backgroundColor: androidx.compose.ui.graphics.Color,
    var textColor: androidx.compose.ui.graphics.Color
) : ChartEventHandler {

    /**
     * Entry whose popup is currently shown, or null; it lets a second tap on the same bar close
     * the popup instead of rebuilding it.
     */
    var lastSelectedEntry : Entry? = null

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if (shape != null) {
            chart.highlightShapes.clear()
            // Any non-null shape that is not a BarShape makes this cast throw.
            val barShape = shape as BarShape

            val entry = barShape.getData() as Entry
            // The == check uses Entry's equals. Highlights were already cleared above, so this
            // branch only has to forget the remembered entry.
            if(lastSelectedEntry!= null && lastSelectedEntry==entry){
                chart.highlightShapes.clear()
                lastSelectedEntry = null
            }
            else{

                lastSelectedEntry = entry

                // Lines are the label when the entry's data set is found and has one, an empty
                // spacer, then values[0] joined by " : " to the formatted values[1]; for example,
                // label Temp with values [Mon, 21] gives Temp, an empty line, then Mon : followed
                // by formatted 21.
                val data = ArrayList<String>()
                chart.getData()?.getDataSetForEntry(entry)?.label?.let { data.add(it) }
                data.add("")
                data.add(entry.values[0].toString() + " : " + formatNumber(getAsDoubleOrNan(entry.values[1])))

                val popupConfigs = PopupConfigs()
                popupConfigs.textProperties.textSize = getPx(14f)
                popupConfigs.textProperties.color = Colors.white
                popupConfigs.textProperties.fontFamily =
                    FontFamily(androidx.compose.ui.text.font.Font(R.font.roboto_bold))

                val popupTooltipShape =
                    PopupTooltipShape.build(
                        barShape.centerX(),
                        barShape.centerY(),
                        data,
                        chart.contentRect,
                        popupConfigs,
                        PopupTooltipShape.PopupPosition.AUTO,
                        chart
                    )

                popupTooltipShape.textShapes.forEachIndexed { index, iShape ->
                    var textShape = iShape as TextShape
                    // The value row is always the last line, whether or not a label was added.
                    if (index == data.lastIndex) {
                        textShape.fontSizeInDp = 12f
                        textShape.font = ResourcesCompat.getFont(context, R.font.roboto_bold)
                    } else {
                        textShape.fontSizeInDp = 10f
                        textShape.font = ResourcesCompat.getFont(context, R.font.roboto_regular)
                    }
                }
                popupTooltipShape.boundShape.color =
                    Colors.rgb(androidx.compose.ui.graphics.Color(0xFF2C2C64).hashCode())
                chart.highlightShapes.add(popupTooltipShape)
            }

            // Runs for both showing and hiding so the change is drawn; a null shape skips
            // everything and leaves any open popup in place.
            chart.invalidate()
        }
    }
}
