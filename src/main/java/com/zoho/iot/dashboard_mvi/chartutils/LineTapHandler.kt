/*
 * Responds to taps on line data paths by drawing a crosshair and a tooltip. execute clears old
 * highlights and reads the entry the chart's highlighter last recorded. It then gathers the
 * visible line and area entries that share that entry's x and passes them to getHighlightShapes.
 * The dashed lines and popup it returns are added to chart.highlightShapes before the chart is
 * invalidated. A null shape clears the highlights and the selection instead.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.core.content.res.ResourcesCompat
import com.drararex.core.color.Colors
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.jsonparser.helper.ReportHelperFunctions
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.LineShape
import com.drararex.core.shape.PopupConfigs
import com.drararex.core.shape.PopupTooltipShape
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.DashEffectValues
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex
import com.drararex.core.viz.getPx
import com.zoho.iot.R
import com.zoho.iot.chartutils.formatNumber

class LineTapHandler(val context: Context) : ChartEventHandler {
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        val entry: Entry?
        if (shape != null) {
            // Old highlights are dropped first, so each tap shows only one crosshair and popup.
            chart.highlightShapes.clear()
            // Any non-null shape is treated as a data path; another shape type makes this cast
            // throw ClassCastException.
            val dataPathShape = shape as DataPathShape

            // The entry comes from the highlighter's last highlight rather than from the shape, so
            // a highlight must already be recorded when this runs.
            val lastHighlighted = chart.highlighter.getLastHighlighted()
            entry = lastHighlighted?.let { chart.highlighter.getEntryForHighlight(it) }
            dataPathShape.strokeWidth = 2f
            // With no last highlight, this assertion throws NullPointerException.
            entry!!
            // Line sets are scanned before area sets, so their entries come first in the tooltip;
            // hidden sets add nothing.
            val selectedXEntries: MutableList<Entry> = mutableListOf<Entry>()
            for (set in chart.data!!.getDataSetByType(
                ChartType.LINE
            )) {
                if (set.isVisible) {
                    selectedXEntries.addAll(chart.dataInfo.getVisibleEntriesForX(set, entry))
                }
            }
            for (set in chart.data!!.getDataSetByType(
                ChartType.AREA
            )) {
                if (set.isVisible) {
                    selectedXEntries.addAll(chart.dataInfo.getVisibleEntriesForX(set, entry))
                }
            }
            val highlightShapes = getHighlightShapes(chart, dataPathShape, entry, selectedXEntries)
            chart.highlightShapes.addAll(highlightShapes)
            chart.invalidate()
            return
        }
        // A null shape means the tap hit no data: remove the highlights, clear the selection and
        // redraw.
        chart.highlightShapes.clear()
        chart.selectEntryAndHighlight(null)
        chart.invalidate()
    }

    fun getHighlightShapes(
        chart: ZChart,
        shape: DataPathShape,
        selectedEntry: Entry,
        selectedXEntries: MutableList<Entry>,
    ): MutableList<IShape> {
        // The dataset's axis index picks which y axis scales the value, so a series on another y
        // axis is placed by that axis.
        val axisIndex = getAxisIndex(shape.data as DataSet)
        val shapes = mutableListOf<IShape>()
        // The data x and y are mapped through the axis scales to pixel positions; a missing scale
        // or y axis throws here.
        val startX = chart.xAxis.zScale?.getRange(chart.dataInfo.getX(selectedEntry))!!.toFloat()
        val startY = chart.getYAxis(axisIndex)!!.zScale?.getRange(
            chart.dataInfo.getY(selectedEntry)
        )!!.toFloat()
        // A vertical dashed line through the tapped x spans the full content height, with dashes
        // of 10 on and 10 off at phase 0.
        with(LineShape()) {

            this.startY = chart.contentRect.top.toFloat()
            this.endY = chart.contentRect.bottom.toFloat()
            this.startX = startX
            this.endX = startX
            this.color = Colors.getBlack()
            this.setDashEffectValues(mutableListOf(DashEffectValues(floatArrayOf(10f, 10f), 0f)))
            shapes.add(this)
        }
        // The horizontal counterpart runs across the full content width at the tapped y.
        with(LineShape()) {
            this.startX = chart.contentRect.left.toFloat()
            this.endX = chart.contentRect.right.toFloat()
            this.startY = startY
            this.endY = startY
            this.color = Colors.getBlack()
            this.setDashEffectValues(mutableListOf(DashEffectValues(floatArrayOf(10f, 10f), 0f)))
            shapes.add(this)
        }
        // Each entry adds up to three lines: its dataset label when one is found, then "x : y"
        // with y formatted, then a blank spacer. For example, two labelled entries give six lines.
        val values = mutableListOf<String>()
        for (entry in selectedXEntries) {
            val xValue = chart.dataInfo.getX(entry)
            val yValue = chart.dataInfo.getY(entry)
            chart.data?.getDataSetForEntry(entry)?.run {
                    values.add(this.label)
                }
            // A null y value throws at this assertion.
            values.add("$xValue : ${formatNumber(ReportHelperFunctions.getToDouble(yValue!!))}")
            values.add(" ")
        }

        val popupConfigs = PopupConfigs()
        popupConfigs.textProperties.color = Colors.getWhite()
        popupConfigs.textProperties.textSize = getPx(14f)
        // The popup is anchored at the crosshair point and placed automatically within
        // contentRect.
        val  fade = PopupTooltipShape.build(
            startX,startY, values,
            chart.contentRect, popupConfigs, PopupTooltipShape.PopupPosition.AUTO, chart)

        // If the text shapes follow values one to one and every entry has a label, indices 1, 4
        // and 7 are the "x : y" lines of the first three entries and are set bold at 12.
        // Everything else, including later entries' values, is set regular at 10.
        fade.textShapes.forEachIndexed { index, item ->
            val textShape = item as TextShape
            when(index){
                1 -> {
                    textShape.fontSizeInDp = 12f
                    textShape.font = ResourcesCompat.getFont(context,R.font.roboto_bold)
                }
                4 -> {
                    textShape.fontSizeInDp = 12f
                    textShape.font = ResourcesCompat.getFont(context, R.font.roboto_bold)
                }
                7 -> {
                    textShape.fontSizeInDp = 12f
                    textShape.font = ResourcesCompat.getFont(context, R.font.roboto_bold)
                }
                else -> {
                    textShape.fontSizeInDp = 10f
                    textShape.font = ResourcesCompat.getFont(context, R.font.roboto_regular)
                }
            }
        }
        // Sets the fill of the popup's bound shape.
        fade.boundShape.color = Colors.rgb(Color(0xFF2C2C64).hashCode())
        shapes.add(fade)
        return shapes
    }
}
