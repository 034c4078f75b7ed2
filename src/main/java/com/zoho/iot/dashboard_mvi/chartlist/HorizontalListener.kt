/*
 * Supplies tooltip content and selection greying for the horizontal bar chart it is given.
 * onTooltipDataChange builds matching label and value lists for a TooltipEntry, with 15-size text,
 * labels in the black colour resource, and values in the first entry's data set colour.
 * onShapesPrepared turns bars in the BAR plot object grey when the chart passed in has a last
 * selected data set or last selected entries. The draw and range-slider callbacks do nothing.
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
import com.zoho.charts.shape.BarPlotObject
import com.zoho.charts.shape.BarShape
import com.zoho.charts.shape.IPlotObject
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R

import java.util.ArrayList
import java.util.HashMap

class HorizontalListener(val chart: ZChart) : TooltipView.ToolTipDataChangeListener,
    RangeSlider.RangeSliderActionListener, SingleChart.PreRenderCallBack {

    override fun onTooltipDataChange(entries: MutableList<Entry>?): TooltipEntry? {
        // An empty list gives no tooltip, and a null list throws through the !! operator.
        if (entries!!.isEmpty()) return null
        val tEntry = TooltipEntry()

        val labelValues: ArrayList<String> = ArrayList()
        val valueValues: ArrayList<String> = ArrayList()
        // Entries of a single data set are labelled by x value, otherwise by data set label
        var canGroup = true

        val initialDataSet = chart.data.getDataSetForEntry(entries[0])
        // A single entry from another data set switches the labelling. Two bars of one set at x
        // "Q1" and "Q2" with y 8.0 and 2.5 give labels [Q1, Q2]. Bars from sets "Site A" and "Site
        // B" give labels [Site A, Site B].
        for (entry in entries) {
            if (initialDataSet != chart.data.getDataSetForEntry(entry)) {
                canGroup = false
                break
            }
        }
        for (entry in entries) {

            if (canGroup) {
                labelValues.add(entry.getxString())
                valueValues.add(entry.y.toString())
            } else {
                labelValues.add(chart.data.getDataSetForEntry(entry).label)
                valueValues.add(entry.y.toString())
            }
        }

        tEntry.setLabel(labelValues)
        tEntry.setValue(valueValues)
        tEntry.labelProp.textSize = 15
        tEntry.labelProp.color = ContextCompat.getColor(IOTDelegate.applicationContext(), R.color.black)

        // Every value shares one colour: the first entry's data set colour at that entry's index.
        val dataSet = chart.data.getDataSetForEntry(entries[0])
        val entryIndex = dataSet.getEntryIndex(entries[0])
        tEntry.valueProp.color = dataSet.getColor(entryIndex)
        tEntry.valueProp.textSize = 15

        return tEntry

    }

    override fun onShapesPrepared(
        charted: ZChart?,
        plotObjects: HashMap<ZChart.ChartType, IPlotObject>?
    ) {
        // Grey out bars outside the selected data set or entries
        if (charted?.lastSelectedDataSet != null) {
            // This throws if there is no BAR plot object, and every shape must be a BarShape whose
            // data is an Entry.
            val barPlotObject = plotObjects?.get(ZChart.ChartType.BAR) as BarPlotObject?
            val dataSet = charted.lastSelectedDataSet
            val shapes = barPlotObject!!.barSeries.shapeList
            for (shape in shapes) {
                shape as BarShape
                // Bars whose entry is outside the selected data set turn grey, while that set's
                // own bars keep their colour.
                if (!dataSet.contains(shape.data as Entry)) {
                    shape.color = ContextCompat.getColor(IOTDelegate.applicationContext(), R.color.Grey)
                }
            }
        }
        // This runs after the data-set pass and separately from it, so a bar stays coloured only
        // if it passes every selection that is set.
        if (charted?.lastSelectedEntries != null) {
            val barPlotObject = plotObjects?.get(ZChart.ChartType.BAR) as BarPlotObject?
            val entries = charted?.lastSelectedEntries
            val shapes = barPlotObject!!.barSeries.shapeList
            for (shape in shapes) {
                shape as BarShape
                if (!(entries?.contains(shape.data)!!)) {
                    shape.color = ContextCompat.getColor(IOTDelegate.applicationContext(), R.color.Grey)
                }
            }
        }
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
