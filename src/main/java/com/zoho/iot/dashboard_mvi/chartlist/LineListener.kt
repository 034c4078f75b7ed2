/*
 * Supplies the tooltip content and pre-render step for the line chart it is given.
 * onTooltipDataChange turns the received entries into parallel label and value lists on a
 * TooltipEntry. onShapesPrepared clears the highlight shapes of the chart it is passed. The draw
 * and range-slider callbacks do nothing.
 */
package com.zoho.iot.dashboard_mvi.chartlist

import android.graphics.Canvas
import android.graphics.Paint

import androidx.core.content.ContextCompat

import com.zoho.charts.model.data.Entry
import com.zoho.charts.model.data.TooltipEntry
import com.zoho.charts.plot.charts.SingleChart
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.legend.RangeSlider
import com.zoho.charts.plot.tooltip.TooltipView
import com.zoho.charts.shape.IPlotObject
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R

import java.util.ArrayList
import java.util.HashMap

class LineListener(val charted: ZChart) : TooltipView.ToolTipDataChangeListener, RangeSlider.RangeSliderActionListener, SingleChart.PreRenderCallBack {

    override fun onTooltipDataChange(entries: MutableList<Entry>?): TooltipEntry? {
        // An empty list gives no tooltip, and a null list throws through the !! operator.
        if(entries!!.isEmpty()) return null
        val tEntry = TooltipEntry()

        val labelValues: ArrayList<String> = ArrayList()
        val valueValues: ArrayList<String> = ArrayList()

        // Entries of a single data set are labelled by x value, otherwise by data set label
        var canGroup = true
        val initialDataset = charted.data.getDataSetForEntry(entries[0])
        // Grouping holds only if every entry shares the first entry's data set. Points "10:00" and
        // "11:00" of one line with y 21.5 and 22.0 give labels [10:00, 11:00]. Points from lines
        // "Inlet" and "Outlet" give labels [Inlet, Outlet].
        for (entry in entries) {
            if (initialDataset != charted.data.getDataSetForEntry(entry)) {
                canGroup = false
                break
            }
        }

        for(i in 0 until entries.size) {
            val entry = entries[i]
            if(canGroup) {
                // A null x string becomes an empty label, so the two lists stay aligned.
                labelValues.add(if (entry.getxString() != null) entry.getxString() else "")
                valueValues.add(entry.y.toString())
            } else {
                labelValues.add(charted.data.getDataSetForEntry(entry).label)
                valueValues.add(entry.y.toString())
            }
        }

        tEntry.setLabel(labelValues)
        tEntry.setValue(valueValues)

        tEntry.labelProp.textSize = 15
        tEntry.labelProp.color = ContextCompat.getColor(IOTDelegate.applicationContext(), R.color.black)
        // All value text gets the first entry's data set colour at that entry's index.
        val dataSet = charted.data.getDataSetForEntry(entries[0])
        val entryIndex = dataSet.getEntryIndex(entries[0])
        tEntry.valueProp.color = dataSet.getColor(entryIndex)
        tEntry.valueProp.textSize = 15

        return tEntry
    }

    override fun onShapesPrepared(
        charted: ZChart?,
        plotObjects: HashMap<ZChart.ChartType, IPlotObject>?
    ) {
        // This acts on the chart parameter, not the constructor's chart, and does nothing when the
        // chart or its highlight list is null.
        charted?.highlightShapes?.clear()
    }

    /**
     * Nothing is drawn before or after the chart, and range selections are ignored.
     */
    override fun onPostDraw(charted: ZChart?, canvas: Canvas?, paint: Paint?) {

    }

    override fun onPreDraw(charted: ZChart?, canvas: Canvas?, paint: Paint?) {

    }

    override fun rangeSelected(values: MutableList<out Any>?) {

    }
}
