/*
 * Handles a tap on a word-cloud text shape by recording the tapped entry and highlighting it. If
 * the shape lies inside the content area, it highlights the entry at once. If the shape sticks out
 * of that area, it first animates a zoom toward the shape and applies the highlight on each
 * animation update. With one data set the single entry is selected; with several, the entry's
 * whole data set is selected. The cached plot object and entry are what
 * getSelectedShapeFromCurrentPlotSeries searches with, so that lookup returns null until execute
 * has handled a tap.
 */
package com.drararex.core.handler.wordCloud

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.handler.ZoomTapHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.TextShape
import com.drararex.core.shape.WordCloudPlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

open class WordCloudTapHandler : ZoomTapHandler(), ChartEventHandler {

    /**
     * Set on each non-null tap; stays null before that, which makes the shape lookup return null.
     */
    private var dWordCloudPlotObject: WordCloudPlotObject? = null
    /**
     * Only replaced when the word-cloud series exists, so an early return keeps the previous
     * selection.
     */
    private var selectedEntry: Entry? = null
    /**
     * A null shape does nothing; any other shape must be a TextShape whose data is an Entry, or
     * the casts throw.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        shape?.let {
            val textShape = shape as TextShape
            val entry = textShape.data as Entry
            dWordCloudPlotObject =
                chart.plotObjects[ChartType.WORD_CLOUD] as WordCloudPlotObject
            val wordCloudSeries = dWordCloudPlotObject!!.wordCloudSeries
            if (wordCloudSeries == null) {
                return
            } else {
                selectedEntry = entry

                val bound = textShape.bound
                val viewPortHandler = chart.viewPortHandler
                // Any edge past the content rectangle takes the zoom path, e.g. a shape with left
                // 5 when contentLeft is 10.
                if (bound.left < viewPortHandler.contentLeft() ||
                    bound.right > viewPortHandler.contentRight() ||
                    bound.top < viewPortHandler.contentTop() ||
                    bound.bottom > viewPortHandler.contentBottom()
                ) {
                    //Zoom before highlighting
                    val dataSet = chart.data?.getDataSetForEntry(entry)
                    dataSet?.let { set ->
                        val entryList = mutableListOf<Entry>()
                        // With several data sets the list stays empty because the listener
                        // highlights the data set instead.
                        val multiDataSet = chart.data!!.dataSets!!.size > 1
                        if (!multiDataSet) {
                            entryList.add(entry)
                        }

                        animateZoomTo(
                            chart,
                            textShape as AbstractShape,
                            object : ZAnimatorListenerAdapter() {
                                // Runs on every animation frame, re-applying the same selection;
                                // unlike doHighlight it never clears an existing selection.
                                override fun onAnimationUpdate(animator: ZAnimator) {
                                    if (multiDataSet) {
                                        chart.selectDataSetAndHighlight(set)
                                    } else {
                                        chart.selectEntryAndHighlight(entryList)
                                    }
                                }
                            }
                        )
                    }
                } else {
                    doHighlight(chart, textShape)
                    // Redraws the chart so the new highlight state is shown.
                    chart.invalidate()
                }
            }
        }
    }

    /**
     * Acts as a toggle: if the same entry list or data set is already selected, passing null
     * clears it; otherwise it selects it. The list comparison is by content, so a second tap on
     * the same word clears it. An entry with no data set changes nothing.
     */
    protected fun doHighlight(chart: ZChart, textShape: TextShape) {
        val entry = textShape.data as Entry
        val dataSet: DataSet? = chart.data?.getDataSetForEntry(entry)
        dataSet?.let { set ->
            if (chart.data!!.dataSets!!.size == 1) {
                val entryList = mutableListOf(entry)

                chart.lastSelectedEntries?.let {
                    if (it != entryList) {
                        chart.selectEntryAndHighlight(entryList)
                    } else {
                        chart.selectEntryAndHighlight(null)
                    }
                } ?: chart.selectEntryAndHighlight(entryList)
            } else {
                chart.lastSelectedDataSet?.let {
                    if (it != dataSet) {
                        chart.selectDataSetAndHighlight(dataSet)
                    } else {
                        chart.selectDataSetAndHighlight(null)
                    }
                } ?: chart.selectDataSetAndHighlight(dataSet)
            }
        }
    }

    /**
     * Scans the current series in shape order and returns the first text shape whose data equals
     * selectedEntry; every shape is cast to TextShape.
     */
    override fun getSelectedShapeFromCurrentPlotSeries(): AbstractShape? {
        if (dWordCloudPlotObject == null || dWordCloudPlotObject!!.wordCloudSeries == null) {
            return null
        }
        dWordCloudPlotObject!!.wordCloudSeries!!.shapeList.forEach { iShape ->
            val textShape = iShape as TextShape
            if (textShape.data != null) {
                val entry = textShape.data!!
                if (entry == selectedEntry) {
                    return textShape as AbstractShape
                }
            }
        }
        return null
    }
}
