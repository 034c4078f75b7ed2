/*
 * Responds to a tap on a word cloud text shape by highlighting either the tapped word's entry or,
 * when the chart holds more than one data set, every entry in the tapped word's data set. If the
 * word lies fully inside the content area, doHighlight applies the highlight at once and toggles
 * the selection off on a repeat tap. If the word crosses a content edge, animateZoomTo zooms to it
 * and re-highlights on each frame. The tapped entry and the word cloud plot object are kept in
 * fields so getSelectedShapeFromCurrentPlotSeries can later find the matching shape.
 */
package com.zoho.charts.plot.handlers;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.helper.WordCloudHelper;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.TextShape;
import com.zoho.charts.shape.WordCloudPlotObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles single tap events on word cloud charts.
 * Highlights the tapped word (or its data set), zooming to it first when it lies outside the content area.
 */
public class WordCloudTapHandler extends ZoomTapHandler implements ChartEventHandler {

    /**
     * Plot object seen at the latest non-null tap; read later by
     * getSelectedShapeFromCurrentPlotSeries.
     */
    private WordCloudPlotObject dWordCloudPlotObject = null;
    /**
     * Entry of the latest tapped word, matched with equals against each shape's data when the
     * selected shape is looked up.
     */
    private Entry selectedEntry = null;

    @Override
    public void execute(MotionEvent event, IShape touchedShape, ZChart baseChart, EventRecognizer eventRecognizer) {

        // A null touched shape means the tap hit no word, so nothing happens and both fields keep
        // their earlier values.
        if(touchedShape != null) {

            // The casts assume every touched shape here is a TextShape carrying an Entry; any
            // other shape type would throw ClassCastException.
            TextShape shape = (TextShape) touchedShape;
            Entry entry = (Entry) shape.getData();

            WordCloudPlotObject dWordCloudPlotObject = (WordCloudPlotObject) baseChart.getPlotObjects().get(ZChart.ChartType.WORD_CLOUD);
            // Stored even when null, in which case the later shape lookup returns null.
            this.dWordCloudPlotObject = dWordCloudPlotObject;
            if (dWordCloudPlotObject != null && dWordCloudPlotObject.getWordCloudSeries() != null) {
                selectedEntry = entry;
                RectF bound = shape.getBound();
                ViewPortHandler vh = baseChart.getViewPortHandler();

                // True only when the bound lies wholly inside the content rectangle; for example
                // bound.left 5 with contentLeft 10 sends the tap to the zoom branch instead.
                if (!((bound.left < vh.contentLeft()) || (bound.right > vh.contentRight()) || (bound.top < vh.contentTop()) || (bound.bottom > vh.contentBottom()))) {
                    doHighlight(baseChart, shape);
                    baseChart.invalidate();
                } else {

                    DataSet dataSet = baseChart.getData().getDataSetForEntry(entry);
                    final List<Entry> currentSelectedEntries = new ArrayList<Entry>();

                    // More than one data set means series-select mode, the same split doHighlight
                    // makes by checking for exactly one data set.
                    final boolean isSeriesSelect = baseChart.getData().getDataSets().size() > 1;
                    if(!isSeriesSelect) {
                        // In series mode this list stays empty, because the listener highlights
                        // the data set's values instead.
                        currentSelectedEntries.add(entry);
                    }

                    // This branch only recolours shapes through WordCloudHelper; unlike
                    // doHighlight it never calls selectEntry or selectDataSet, so the chart's
                    // recorded last selection is unchanged.
                    animateZoomTo(baseChart, shape, new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            // Runs on every animation frame, so the highlight is reapplied
                            // throughout the zoom.
                            if(isSeriesSelect) {
                                WordCloudHelper.highlightSelectedShapes(dWordCloudPlotObject.getWordCloudSeries(), dataSet.getValues());
                            } else {
                                WordCloudHelper.highlightSelectedShapes(dWordCloudPlotObject.getWordCloudSeries(), currentSelectedEntries);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Toggles the selection in three cases: nothing selected before, so highlight and select; a
     * different selection, so highlight the new one and restore the old one; the same selection,
     * so reset all shapes and clear it. The chart's selection is updated even when the word cloud
     * series is null and no recolouring happens.
     */
    protected void doHighlight(ZChart baseChart, TextShape shape) {
        Entry entry = (Entry) shape.getData();
        DataSet dataSet = baseChart.getData().getDataSetForEntry(entry);

        if (baseChart.getData().getDataSets().size() == 1) {
            /** Entry highlight mode **/
            List<Entry> selectedEntries = new ArrayList<Entry>();
            selectedEntries.add(entry);
            // The cast and call assume a WORD_CLOUD plot object is registered; if it is missing,
            // getWordCloudSeries is called on null.
            PlotSeries targetDatapathSeries =((WordCloudPlotObject) baseChart.getPlotObjects().get(ZChart.ChartType.WORD_CLOUD)).getWordCloudSeries();
            if (baseChart.getLastSelectedEntries() == null) {
                if (targetDatapathSeries != null) {
                    WordCloudHelper.highlightSelectedShapes(targetDatapathSeries, selectedEntries);
                }
                baseChart.selectEntry(selectedEntries);

            } else if (!baseChart.getLastSelectedEntries().equals(selectedEntries)) {
                if (targetDatapathSeries != null) {
                    WordCloudHelper.highlightSelectedShapes(targetDatapathSeries, baseChart, selectedEntries, baseChart.getLastSelectedEntries());
                }
                baseChart.selectEntry(selectedEntries);

            } else {
                if (targetDatapathSeries != null) {
                    // Repeat tap on the same word: shapes go back to normal and the entry
                    // selection is cleared.
                    WordCloudHelper.resetAllShapes(baseChart, targetDatapathSeries, baseChart.getLastSelectedEntries());
                }
                baseChart.selectEntry(null);
            }

        } else {
            /** Dataset select mode **/
            final PlotSeries targetDatapathSeries =((WordCloudPlotObject) baseChart.getPlotObjects().get(ZChart.ChartType.WORD_CLOUD)).getWordCloudSeries();
            // Same three-way toggle as entry mode, but keyed on the data set that owns the tapped
            // entry.
            if (baseChart.getLastSelectedDataSet() == null) {
                if (targetDatapathSeries != null) {
                    WordCloudHelper.highlightSelectedShapes(targetDatapathSeries, dataSet.getValues());
                }
                baseChart.selectDataSet(dataSet);

            } else if (!baseChart.getLastSelectedDataSet().equals(dataSet)) {
                List<Entry> selectedEntries = dataSet.getValues();
                DataSet lastSelectedDataSet = baseChart.getLastSelectedDataSet();
                if (targetDatapathSeries != null) {
                    WordCloudHelper.highlightSelectedShapes(targetDatapathSeries, baseChart, selectedEntries, lastSelectedDataSet.getValues());
                }
                baseChart.selectDataSet(dataSet);


            } else {
                // Same series lookup as targetDatapathSeries above, repeated for the deselect
                // case.
                PlotSeries targetDatapathSeries1 = ((WordCloudPlotObject) baseChart.getPlotObjects().get(ZChart.ChartType.WORD_CLOUD)).getWordCloudSeries();
                if (targetDatapathSeries1 != null) {
                    WordCloudHelper.resetAllShapes(baseChart, targetDatapathSeries1, baseChart.getLastSelectedDataSet().getValues());
                }
                baseChart.selectDataSet(null);
            }
        }
    }

    /**
     * Scans the series stored at the latest tap for the first TextShape whose data equals
     * selectedEntry. It returns null when no tap has stored a plot object, the series is missing,
     * or no shape matches.
     */
    @Override
    public AbstractShape getSelectedShapeFromCurrentPlotSeries() {
        if (this.dWordCloudPlotObject != null && this.dWordCloudPlotObject.getWordCloudSeries() != null) {
            PlotSeries currentPlotSeries = this.dWordCloudPlotObject.getWordCloudSeries();
            for (IShape shape : currentPlotSeries.getShapeList()) {
                TextShape textShape = (TextShape) shape;
                if (textShape.getData() != null && textShape.getData().equals(selectedEntry)) {
                    return textShape;
                }
            }
        }
        return null;
    }
}
