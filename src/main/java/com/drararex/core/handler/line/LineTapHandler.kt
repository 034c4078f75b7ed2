/*
 * Shows a tooltip when a line or area chart is tapped. Any tap first removes the existing
 * highlight shapes, and a tap on no shape also clears the selection. For a tapped DataPathShape,
 * the highlighter's last highlighted entry supplies an x value, and the visible entries at that x
 * from all visible LINE and AREA sets become the tooltip's text lines. A PopupTooltipShape placed
 * at that entry's screen position is then added to the chart's highlight shapes, and the chart's
 * selection is left unchanged on this path.
 */
package com.drararex.core.handler.line

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PopupConfigs
import com.drararex.core.shape.PopupTooltipShape
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex

class LineTapHandler : ChartEventHandler {

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        recognizer as EventRecognizer
        // A tap away from any shape dismisses both the tooltip and the selection.
        if (shape == null) {
            chart.highlightShapes.clear()
            chart.selectEntryAndHighlight(null)
            chart.invalidate()
            return
        }
        // Clearing before building means this handler shows at most one tooltip at a time.
        chart.highlightShapes.clear()
        (shape as DataPathShape)

        val dataSet = shape.data as DataSet

        // The data set's axis index chooses which y axis scale sets the tooltip's vertical
        // position.
        val axisIndex = getAxisIndex(dataSet)
        var domain: Any?

        val xScale = chart.xAxis!!.zScale!!
        val yScale = chart.getYAxis(axisIndex)!!.zScale!!
        val isOrdinal = xScale.isOrdinal

        val lastHighlighted = chart.highlighter.getLastHighlighted()

        val selectedXVal = lastHighlighted?.let {
            chart.highlighter.getEntryForHighlight(it)
        }

        // The tapped path is thickened to 2 and is not reset in this handler.
        shape.strokeWidth = 2f
        // On a rotated chart the x axis runs along the screen's y direction
        if (chart.plotConfig.isRotated) {
            domain = xScale.getDomain(recognizer.y)
            val xVal = if (isOrdinal) xScale.domain.indexOf(domain) else domain as Double
            domain = yScale.getDomain(recognizer.x)
            val yVal = domain as Double
        } else {
            domain = xScale.getDomain(recognizer.x)
            val xVal = if (isOrdinal) xScale.domain.indexOf(domain) else domain as Double
            domain = yScale.getDomain(recognizer.y)
            val yVal = domain as Double
        }
        // Relies on the highlighter already holding a last highlight when a shape is tapped.
        val xValueEntry = selectedXVal!!
        val selectedEntries = arrayListOf<Entry>()
        chart.data!!.getDataSetByType(ChartType.LINE).forEach {
            if (it.isVisible) {
                selectedEntries.addAll(chart.dataInfo.getVisibleEntriesForX(it, xValueEntry))
            }
        }

        chart.data!!.getDataSetByType(ChartType.AREA).forEach {
            if (it.isVisible) {
                selectedEntries.addAll(chart.dataInfo.getVisibleEntriesForX(it, xValueEntry))
            }
        }

        val popupItems = arrayListOf<String>()
        // Produces one text line per entry, x then y; as Doubles, x 3.0 and y 12.5 read "3.0 :
        // 12.5".
        selectedEntries.forEach {
            val x = chart.dataInfo.getX(it)
            val y = chart.dataInfo.getY(it)
            popupItems.add(
                "${(x)} : $y"
            )
        }

        val popupConfigs = PopupConfigs()
        popupConfigs.textProperties.color = Colors.white
        popupConfigs.textProperties.textSize = 10f

        // The anchor is the highlighted entry's x and y mapped through the scales to screen range
        // values, so the tooltip sits at that data point within contentRect.
        val popupTooltip = PopupTooltipShape.build(
            chart.xAxis.zScale?.getRange(chart.dataInfo.getX(xValueEntry))!!.toFloat(),
            chart.getYAxis(axisIndex)!!.zScale?.getRange(chart.dataInfo.getY(xValueEntry))!!.toFloat(),
            popupItems,
            chart.contentRect,
            popupConfigs,
            PopupTooltipShape.PopupPosition.AUTO,
            chart
        )

        // The tooltip frame takes the tapped data set's color at 0.6 alpha; the cast requires that
        // color to be an RgbColor.
        popupTooltip.boundShape.color = dataSet.color as RgbColor
        popupTooltip.boundShape.alpha = 0.6

        chart.highlightShapes.add(popupTooltip)

        chart.invalidate()
    }
}
