/*
 * Turns drags on scatter and bubble markers into gestures. A mostly horizontal drag scrolls the
 * plot through SimplePanHandler, while a mostly vertical one moves the chosen markers with the
 * finger. On release, a downward drag past 30% of the content height animates the markers off the
 * bottom and removes their entries. Any other vertical release animates the markers back to the Y
 * they had when the vertical drag began. Drags that start off every marker go to the superclass,
 * and pan direction, operation type, the selected shapes and their starting Y values live in
 * fields from BEGIN to END.
 */
package com.zoho.charts.plot.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.helper.ScatterBubbleHelper;
import com.zoho.charts.plot.listener.GestureState;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.ScrollEventRecognizer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PlotSeries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScatterPanHandler extends SimplePanHandler {

    ZChart chartBase;
    float sizeOfHighlight = Utils.convertDpToPixel(2);
    private float startX, startY;
    private PlotSeries series;
    private ZChart.ChartType type;
    private MarkerShape selectedShape;
    /**
     * distMoved is the running vertical offset of the selected markers and is negative when they
     * are lifted. xDist and yDist hold the displacement measured on the first UPDATE.
     */
    private float distMoved = 0f, xDist, yDist;
    /**
     * Y of each selected marker when the vertical drag began, keyed by its entry. Every snap-back
     * animation targets these values.
     */
    private final HashMap<Entry, Float> intialScatterValue = new HashMap<>();
    ArrayList<MarkerShape> selectedShapes = new ArrayList<>();
    ArrayList<Entry> selectedEntries = new ArrayList<>();
    private ScrollEventRecognizer scrollEventRecognizer;
    private PanType panType = PanType.NONE;
    private OperationType operationType = OperationType.NONE;
    /**
     * Set only by a BEGIN on a shape and cleared at END, so the later events of that gesture stay
     * with this handler.
     */
    private boolean isBeginHandled = false;

    @Override
    public void execute(MotionEvent e, IShape shape, ZChart chartBase, EventRecognizer eventRecognizer) {
        scrollEventRecognizer = (ScrollEventRecognizer) eventRecognizer;
        // Once BEGIN ran on a shape, later events are handled here even when the finger leaves
        // every shape, so UPDATE and END stay paired. A drag that begins off any shape stays with
        // plot scrolling.
        if (isBeginHandled || (shape != null && scrollEventRecognizer.state == GestureState.BEGIN)) {
            switch (scrollEventRecognizer.state) {
                case BEGIN:
                    isBeginHandled = true;
                    panType = PanType.NONE;
                    operationType = OperationType.NONE;
                    selectedEntries.clear();
                    selectedShapes.clear();

                    if (this.chartBase == null || this.chartBase != chartBase) {
                        this.chartBase = chartBase;
                    }
                    type = chartBase.getPlotOptions().containsKey(ZChart.ChartType.SCATTER) ? ZChart.ChartType.SCATTER : ZChart.ChartType.BUBBLE;

                    // An existing selection becomes the drag target, and the shape of its first
                    // entry is taken as the selected shape.
                    if (this.chartBase.getLastSelectedEntries() != null) {
                        selectedEntries.addAll(this.chartBase.getLastSelectedEntries());
                        operationType = getOperationType(this.chartBase, selectedEntries);
                        selectedShape = (MarkerShape) this.chartBase.getShapeForObject(selectedEntries.get(0));
                    }

                    startX = e.getX();
                    startY = e.getY();
                    intialScatterValue.clear();
                    break;

                case UPDATE:
                    // Direction is decided once, on the first UPDATE, and then stays fixed until
                    // the next BEGIN.
                    if (panType == PanType.NONE) {
                        xDist = Math.abs(startX - e.getX());
                        yDist = Math.abs(startY - e.getY());
                        panType = getPanType(xDist, yDist);

                        if (panType == PanType.Y_AXIS) {
                            // With nothing selected, the marker under the finger is used. A
                            // negative first step takes just that entry; otherwise all visible
                            // entries at its x, across data sets of this chart type, are taken.
                            if (selectedEntries.size() == 0) {
                                if (shape == null) {
                                    // No marker under the finger leaves the selection empty, so
                                    // nothing moves.
                                    break;
                                }
                                selectedShape = (MarkerShape) shape;
                                Entry entryData = (Entry) selectedShape.getData();
                                if (scrollEventRecognizer.distanceY < 0) {
                                    selectedEntries.add(entryData);
                                } else {
                                    selectedEntries = getEntriesForSelectedXValue(this.chartBase, entryData, e, type);
                                }
                                operationType = getOperationType(this.chartBase, selectedEntries);
                            } else {
                                // Dragging an existing selection restores the series colours.
                                series = ScatterBubbleHelper.getPlotSeriesForType(chartBase.getPlotObjects(), type);
                                if (series != null) {
                                    ScatterBubbleHelper.colorAllShapes(this.chartBase, series);
                                }
                            }

                            for (Entry entry : selectedEntries) {
                                selectedShapes.add((MarkerShape) this.chartBase.getShapeForObject(entry));
                            }
                            // Starting Y values are recorded before any move, so a release can
                            // animate back to them. The chart's selection and highlights are then
                            // cleared.
                            prepareInitialValues(selectedShapes);
                            chartBase.selectEntry(null);
                            chartBase.highlightShapes.clear();
                        }
                    }

                    if (panType == PanType.X_AXIS) {
                        if (chartBase.getLastSelectedEntries() != null && shape != null) {
                            chartBase.highlightShapes.clear();
                            this.chartBase.selectEntry(null);
                            series = ScatterBubbleHelper.getPlotSeriesForType(chartBase.getPlotObjects(), type);
                            if (series != null) {
                                ScatterBubbleHelper.colorAllShapes(this.chartBase, series);
                            }
                        }
                        // The plot scrolls only when no selection is left and the viewport is
                        // zoomed. Otherwise the chart just redraws.
                        if ((chartBase.getLastSelectedEntries() == null
                                && (chartBase.getViewPortHandler().getScaleX() != 1
                                || chartBase.getViewPortHandler().getScaleY() != 1))) {
                            super.execute(e, shape, chartBase, eventRecognizer);
                        } else {
                            this.chartBase.invalidate();
                        }
                        break;
                    }

                    // Example with DRILL, which only allows negative offsets: after -20 in total,
                    // a step of +30 makes distMoved 10. The last branch then computes diff = 10 -
                    // 30 = -20, shifts the markers by +20 back to their start, and zeroes
                    // distMoved.
                    distMoved = distMoved + scrollEventRecognizer.distanceY;

                    // Moving the bubble up
                    if ((operationType == OperationType.BOTH || operationType == OperationType.DRILL) && distMoved < 0) {
                        moveShapes(selectedShapes, scrollEventRecognizer.distanceY);
                        // Moving the bubble down
                    } else if ((operationType == OperationType.BOTH || operationType == OperationType.FILTER) && distMoved > 0) {
                        moveShapes(selectedShapes, scrollEventRecognizer.distanceY);
                    }
                    // Bubble is back to its location
                    else {
                        double diff = distMoved - scrollEventRecognizer.distanceY;
                        if (diff != 0)
                            moveShapes(selectedShapes, -(float) diff);
                        distMoved = 0;
                    }
                    this.chartBase.invalidate();
                    break;
                case END:
                    // Releasing a vertical drag with markers chosen: a positive offset goes to
                    // filterShapes, and zero or a negative offset goes to drillShapes.
                    if (panType == PanType.Y_AXIS && selectedEntries.size() != 0 && selectedShapes.size() != 0) {
                        if (distMoved > 0) {
                            filterShapes();
                        } else {
                            drillShapes();
                        }
                    } else {
                        super.execute(e, shape, chartBase, eventRecognizer);
                    }
                    // panType and the selection lists are left as they are here; BEGIN resets them
                    // for the next gesture.
                    distMoved = 0;
                    selectedShape = null;
                    isBeginHandled = false;
                    break;
            }
        } else {
            super.execute(e, shape, chartBase, eventRecognizer);
        }
    }

    /**
     * A larger horizontal displacement means X_AXIS on an unrotated chart, for example 10 across
     * and 4 down, and rotated charts swap the result. Ties go to Y_AXIS when unrotated and to
     * X_AXIS when rotated.
     */
    private PanType getPanType(float xPan, float yPan) {
        if (chartBase.isRotated()) {
            if (xPan > yPan) {
                return PanType.Y_AXIS;
            }
            return PanType.X_AXIS;
        }
        if (xPan > yPan) {
            return PanType.X_AXIS;
        }
        return PanType.Y_AXIS;
    }

    /**
     * Several entries can only be filtered. A single entry allows both when there is one visible
     * data set or it is the only entry at its x; otherwise it can only be drilled.
     */
    private OperationType getOperationType(ZChart chartBase, List<Entry> entries) {
        if (entries.size() > 1) return OperationType.FILTER;
        if (chartBase.getData().getVisibleDataSetCount() == 1 || chartBase.getEntriesForX(entries.get(0).getX()).size() == 1)
            return OperationType.BOTH;
        return OperationType.DRILL;
    }

    private void prepareInitialValues(List<MarkerShape> shapes) {
        intialScatterValue.clear();
        for (MarkerShape markerShape : shapes) {
            Entry entry = (Entry) markerShape.getData();
            intialScatterValue.put(entry, markerShape.getY());
        }
    }

    private ArrayList<Entry> getEntriesForSelectedXValue(ZChart chartBase, Entry entry, MotionEvent e, ZChart.ChartType type) {
        ArrayList<Entry> entriesForSelectedXValue = new ArrayList<>();
        List<DataSet> dataSets = chartBase.getData().getDataSetByType(type);
        for (DataSet dataSet : dataSets) {
            if (dataSet.isVisible()) {
                entriesForSelectedXValue.addAll(dataSet.getVisibleEntriesForXValue(entry.getX()));
            }
        }
        return entriesForSelectedXValue;
    }

    /**
     * Adds the same signed distance to each marker's Y, so all selected markers move together.
     */
    private void moveShapes(List<MarkerShape> shapes, float distance) {
        for (MarkerShape markerShape : shapes) {
            markerShape.setY(markerShape.getY() + distance);
        }
    }

    protected void filterShapes() {
        // The threshold is 30% of the content height, for example 300 px of a 1000 px plot. Touch
        // is disabled while the markers fall.
        if (distMoved >= chartBase.getContentRect().height() * 0.3f) {
            chartBase.setTouchEnabled(false);
            AnimatorSet animatorSet = new AnimatorSet();
            for (MarkerShape markerShape : selectedShapes) {
                ObjectAnimator toYAnimator = ObjectAnimator.ofFloat(markerShape,
                        "y", markerShape.getY(), markerShape.getY() + chartBase.getContentRect().bottom);
                animatorSet.play(toYAnimator);
            }
            animatorSet.setDuration(500);
            // All child animations share the 500 ms duration, so redrawing on the first one's
            // updates repaints every frame. This needs at least one selected shape, which END
            // checks before calling.
            ValueAnimator animator = (ValueAnimator) animatorSet.getChildAnimations().get(0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    chartBase.invalidate();
                }
            });

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    chartBase.setTouchEnabled(true);
                    // Entries are removed only after the fall finishes, with 1000L passed to the
                    // chart's removal call.
                    if (selectedEntries.size() > 1) {
                        chartBase.removeEntries(selectedEntries, 1000L);
                    } else {
                        chartBase.removeEntry(selectedEntries.get(0), 1000L);
                    }
                }
            });
            animatorSet.start();
        } else {
            // Below the threshold, the markers animate back to their recorded starting Y.
            AnimatorSet animatorSet = new AnimatorSet();
            for (MarkerShape markerShape : selectedShapes) {
                ObjectAnimator toYAnimator = ObjectAnimator.ofFloat(markerShape,
                        "y", markerShape.getY(), intialScatterValue.get(markerShape.getData()));
                animatorSet.play(toYAnimator);
            }
            animatorSet.setDuration(500);
            ValueAnimator animator = (ValueAnimator) animatorSet.getChildAnimations().get(0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    chartBase.invalidate();
                    if (valueAnimator.getAnimatedFraction() == 1) {
                        chartBase.setTouchEnabled(true);
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Only returns the selected markers to their starting Y over 500 ms. Touch is re-enabled once
     * the first child animation reaches its end fraction.
     */
    protected void drillShapes() {
        AnimatorSet animatorSet = new AnimatorSet();
        for (MarkerShape markerShape : selectedShapes) {
            ObjectAnimator toYAnimator = ObjectAnimator.ofFloat(markerShape,
                    "y", markerShape.getY(), intialScatterValue.get(markerShape.getData()));
            animatorSet.play(toYAnimator);
        }
        animatorSet.setDuration(500);
        ValueAnimator animator = (ValueAnimator) animatorSet.getChildAnimations().get(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                chartBase.invalidate();
                if (valueAnimator.getAnimatedFraction() == 1) {
                    chartBase.setTouchEnabled(true);
                }
            }
        });
        animatorSet.start();
    }

    private enum OperationType {DRILL, FILTER, BOTH, NONE}

    private enum PanType {Y_AXIS, X_AXIS, NONE}
}
