/*
 * Supplies the tooltip content and pre-render step for the area chart it is given.
 * onTooltipDataChange turns the entries it receives into parallel label and value lists on a
 * TooltipEntry. onShapesPrepared empties the highlight shapes of whichever chart it is passed. The
 * draw and range-slider callbacks do nothing.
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

class AreaListener(val charted: ZChart) : TooltipView.ToolTipDataChangeListener, RangeSlider.RangeSliderActionListener, SingleChart.PreRenderCallBack {

    override fun onTooltipDataChange(entries: MutableList<Entry>?): TooltipEntry? {
        // An empty list gives no tooltip, and a null list throws through the !! operator.
        if(entries!!.isEmpty()) return null
        val tEntry = TooltipEntry()

        val labelValues: ArrayList<String> = ArrayList()
        val valueValues: ArrayList<String> = ArrayList()

        // Entries of a single data set are labelled by x value, otherwise by data set label
        var canGroup = true
        val initialDataset = charted.data.getDataSetForEntry(entries[0])
        // Each entry is compared with the first entry's data set, which decides the labelling. For
        // example, entries "Mon" and "Tue" from one set with y 4.0 and 7.5 give labels [Mon, Tue]
        // and values [4.0, 7.5]. Entries from sets "Temp" and "Humidity" give labels [Temp,
        // Humidity].
        for (entry in entries) {
            if (initialDataset != charted.data.getDataSetForEntry(entry)) {
                canGroup = false
                break
            }
        }

        for(i in 0 until entries.size) {
            val entry = entries[i]
            if(canGroup) {
                // A null x string becomes an empty label, so the label and value lists stay the
                // same length.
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
        tEntry.labelProp.color = ContextCompat.getColor(
            IOTDelegate.applicationContext(),R.color.black
        )

        // All value text gets one colour: the first entry's data set colour at that entry's index.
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
        // This acts on the chart parameter, not on the constructor's chart, and a null chart or
        // highlight list leaves nothing to clear.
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
