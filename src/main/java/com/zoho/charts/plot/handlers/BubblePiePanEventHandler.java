/*
 * Handles a pan on the bubble pie plot. A pan whose BEGIN lands on an arc is kept by this handler
 * until END; any other pan goes to the plain pan handler. The first UPDATE fixes the orientation
 * from the axis that moved more, swapped on a rotated chart. A cross-axis pan clears the selection
 * and then either scrolls through the plain handler (nothing selected, chart zoomed) or just
 * redraws. A value-axis pan drags the arcs of the selected x value by each step's distanceY. On
 * END, a positive total runs filterShapes and any other total runs drillShapes. startX/startY,
 * distMoved, the saved start heights, the selected lists and the flags carry state across one
 * gesture and are reset at BEGIN and END.
 */
package com.zoho.charts.plot.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.animation.MyPieCenterEvaluator;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.listener.GestureState;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.ScrollEventRecognizer;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.BubblePiePlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BubblePiePanEventHandler extends SimplePanHandler {

    /**
     * Kept so getPanType and the animation callbacks can reach the chart outside execute.
     */
    ZChart chartBase;

    /**
     * Touch point at BEGIN; the first UPDATE measures from it to choose the orientation.
     */
    private float startX;
    private float startY;
    /**
     * Running sum of distanceY during a value-axis drag. Its sign picks filter or drill at END,
     * and filterShapes compares it with 30% of the content height.
     */
    private float distMoved = 0;
    /**
     * Center y of each selected arc at the moment the drag locked onto the value axis; the return
     * animations end there.
     */
    private final HashMap<Entry, Float> initialScatterValue = new HashMap<>();
    ArrayList<ArcShape> selectedShapes = new ArrayList<>();
    ArrayList<Entry> selectedEntries = new ArrayList<>();

    /**
     * NONE until the first UPDATE of a gesture decides the orientation.
     */
    private enum PanType {
        Y_AXIS,
        X_AXIS,
        NONE
    }

    /**
     * Which drag directions may move the arcs; getOperationType always returns BOTH, so both signs
     * of distMoved move them.
     */
    private enum OperationType {
        DRILL,
        FILTER,
        BOTH,
        NONE
    }

    private PanType panOrientation = PanType.NONE;
    private OperationType operationType = OperationType.NONE;
    /**
     * True from a BEGIN on an arc until the END; it keeps the whole gesture in this handler even
     * after the finger leaves every arc.
     */
    private boolean isBeginHandled = false;

    @Override
    public void execute(MotionEvent event, IShape shape, ZChart chartBase, EventRecognizer recognizer) {

        ScrollEventRecognizer scrollEventRecognizer = ((ScrollEventRecognizer) recognizer);

        // A gesture that did not begin on a shape goes straight to the plain pan behaviour, even
        // when later events fall on a shape; once BEGIN has run, later events stay here even when
        // they leave every shape.
        if (!isBeginHandled && (shape == null || scrollEventRecognizer.state != GestureState.BEGIN)) {
            super.execute(event, shape, chartBase, recognizer);
            return;
        }

        switch (scrollEventRecognizer.state) {

            case BEGIN:

                isBeginHandled = true;
                panOrientation = PanType.NONE;
                operationType = OperationType.NONE;
                selectedEntries.clear();
                selectedShapes.clear();

                // Equivalent to a plain reference check; the chart is stored for later callbacks.
                if (this.chartBase == null || this.chartBase != chartBase) {
                    this.chartBase = chartBase;
                }

                // An existing chart selection becomes the set of entries the drag will move.
                if (this.chartBase.getLastSelectedEntries() != null) {
                    selectedEntries.addAll(this.chartBase.getLastSelectedEntries());
                    operationType = getOperationType(this.chartBase, selectedEntries);
                }

                startX = event.getX();
                startY = event.getY();
                // Start heights are captured later, once the orientation is known, so stale ones
                // from the last gesture are dropped here.
                initialScatterValue.clear();
                break;

            case UPDATE:
                // Runs only on the first UPDATE, so the orientation is fixed for the rest of the
                // gesture.
                if (panOrientation == PanType.NONE) {
                    // For example, a start at (100, 200) and an event at (110, 260) give distX 10
                    // and distY 60, so an unrotated chart pans on the Y axis.
                    float distX = Math.abs(startX - event.getX());
                    float distY = Math.abs(startY - event.getY());
                    panOrientation = getPanType(distX, distY);
                    if (panOrientation == PanType.Y_AXIS) {
                        // With nothing selected, the arc under the finger supplies the entries to
                        // drag.
                        if (selectedEntries.size() == 0) {
                            Entry entry = shape == null ? null : (Entry) ((ArcShape) shape).getData();
                            // Both branches choose the same entries, so the direction of the first
                            // move does not affect the selection. With no shape, nothing is selected.
                            if (entry == null) {
                                selectedEntries = new ArrayList<>();
                            } else if (scrollEventRecognizer.distanceY < 0) {
                                selectedEntries = getEntriesForSelectedXValue(this.chartBase, entry);
                            } else {
                                selectedEntries = getEntriesForSelectedXValue(this.chartBase, entry);
                            }
                            operationType = getOperationType(this.chartBase, selectedEntries);
                        } else {
                            // A selection was already shown, so all arcs get their data-set colors
                            // back before the selection is cleared below.
                            BubblePiePlotObject bubbleHeatPlotObject = ((BubblePiePlotObject) chartBase.getPlotObjects().get(ZChart.ChartType.BUBBLE_PIE));

                            PlotSeries bubbleHeatSeries = null;
                            if (bubbleHeatPlotObject != null) {
                                bubbleHeatSeries = bubbleHeatPlotObject.getBubblePieSeries();
                            }
                            if (bubbleHeatSeries != null) {
                                colorAllShapes(this.chartBase, bubbleHeatSeries);
                            }
                        }

                        // Each selected entry's arc is looked up on the chart so the drag can move
                        // its center directly.
                        for (Entry entry : selectedEntries) {
                            selectedShapes.add((ArcShape) this.chartBase.getShapeForObject(entry));
                        }

                        // Start heights must be recorded before any movement, because the return
                        // animations target them.
                        prepareInitialValues(selectedShapes);
                        // The chart selection and highlight shapes are cleared, so the dragged
                        // arcs are no longer drawn as a selection.
                        chartBase.selectEntry(null);
                        chartBase.highlightShapes.clear();
                    } else {
                        // Code to color all shapes to original color
                        BubblePiePlotObject bubbleHeatPlotObject = ((BubblePiePlotObject) chartBase.getPlotObjects().get(ZChart.ChartType.BUBBLE_PIE));

                        PlotSeries bubbleHeatSeries = null;
                        if (bubbleHeatPlotObject != null) {
                            bubbleHeatSeries = bubbleHeatPlotObject.getBubblePieSeries();
                        }
                        if (bubbleHeatSeries != null) {
                            colorAllShapes(this.chartBase, bubbleHeatSeries);
                        }
                    }
                }

                if (panOrientation == PanType.X_AXIS) {
                    if (chartBase.getLastSelectedEntries() != null && shape != null) {
                        chartBase.highlightShapes.clear();
                        this.chartBase.selectEntry(null);
                    }

                    // Plain panning runs only when nothing is selected and the viewport is zoomed
                    // on either axis; otherwise the chart is just redrawn.
                    if (chartBase.getLastSelectedEntries() == null && (chartBase.getViewPortHandler().getScaleX() != 1f || chartBase.getViewPortHandler().getScaleY() != 1f)) {
                        super.execute(event, shape, chartBase, recognizer);
                    } else {
                        this.chartBase.invalidate();
                    }
                } else {

                    // The step is added first, so the branch test below sees the total including
                    // this step.
                    distMoved = distMoved + scrollEventRecognizer.distanceY;

                    if ((operationType == OperationType.BOTH || operationType == OperationType.DRILL) && distMoved < 0) {
                        // move the arcShape based on the distance moved
                        moveShapes(selectedShapes, scrollEventRecognizer.distanceY);
                    } else if (((operationType == OperationType.BOTH || operationType == OperationType.FILTER) && distMoved > 0)) {
                        // move the arcShape based on the distance moved
                        moveShapes(selectedShapes, scrollEventRecognizer.distanceY);
                    } else {

                        // This is the total before this step. Moving by its negative undoes the
                        // earlier displacement, then the sum restarts at 0. With BOTH always
                        // allowed, this branch runs only when the new total is exactly 0.
                        double cacheDistMoved = distMoved - scrollEventRecognizer.distanceY;
                        if (cacheDistMoved != 0) {
                            moveShapes(selectedShapes, (float) -cacheDistMoved);
                        }
                        distMoved = 0;
                    }

                    this.chartBase.invalidate();
                }

                break;

            case END:
                // check the required operation
                if (panOrientation != PanType.Y_AXIS || selectedEntries.size() == 0 || selectedShapes.size() == 0) {
                    super.execute(event, shape, chartBase, recognizer);
                } else {
                    // Perform filter or drill
                    if (distMoved > 0) {
                        //filter
                        filterShapes();
                    } else {
                        drillShapes();
                    }
                }

                // Clearing the flag lets the next gesture's BEGIN be routed from scratch.
                distMoved = 0;
                isBeginHandled = false;
                break;
        }
    }

    /**
     * Ties fall to Y_AXIS on an unrotated chart and to X_AXIS on a rotated one, because the test
     * is a strict greater-than.
     */
    private PanType getPanType(float distX, float distY) {

        if (chartBase.isRotated()) {
            if (distX > distY) {
                return PanType.Y_AXIS;
            } else {
                return PanType.X_AXIS;
            }
        } else {
            if (distX > distY) {
                return PanType.X_AXIS;
            } else {
                return PanType.Y_AXIS;
            }
        }
    }

    /**
     * Ignores both arguments and always allows dragging in both directions.
     */
    private OperationType getOperationType(ZChart chartBase, List<Entry> selectedEntries) {

        return OperationType.BOTH;

    }

    /**
     * Keys by entry so the animations can find each arc's start height from its data.
     */
    private void prepareInitialValues(List<ArcShape> shapeList) {
        initialScatterValue.clear();
        for (ArcShape shape : shapeList) {
            Entry entry = (Entry) shape.getData();
            initialScatterValue.put(entry, shape.getCenter().y);
        }
    }

    /**
     * Collects the visible entries at the given entry's x from every visible bubble pie data set,
     * in data set order; hidden data sets contribute nothing.
     */
    private ArrayList<Entry> getEntriesForSelectedXValue(ZChart chartBase, Entry entry) {

        ArrayList<Entry> entries = new ArrayList<>();

        for (DataSet dataSet : chartBase.getData().getDataSetByType(ZChart.ChartType.BUBBLE_PIE)) {
            if (dataSet.isVisible()) {
                entries.addAll(dataSet.getVisibleEntriesForXValue(entry.getX()));
            }
        }

        return entries;
    }

    /**
     * Shifts each center's y in place by the given delta; the caller redraws.
     */
    private void moveShapes(List<ArcShape> selectedShapes, float distMoved) {
        for (ArcShape shape : selectedShapes) {
            shape.getCenter().y += (distMoved);
        }
    }

    /**
     * Removes the selected entries only when they were dragged at least 30% of the content height,
     * otherwise animates them back to their initial position.
     */
    protected void filterShapes() {

        // For example, with a content height of 400 the threshold is 120, so a total of 150
        // removes the entries and 100 animates them back.
        if (distMoved >= chartBase.getContentRect().height() * 0.3f) {

            // Touch stays off while the arcs fly out and is turned back on in the end listener.
            chartBase.setTouchEnabled(false);

            AnimatorSet animatorSet = new AnimatorSet();
            for (ArcShape representationShape : selectedShapes) {

                // The target y is the current y plus the content rect's bottom, which carries each
                // arc off the plotted area.
                PointF endPointF = new PointF(representationShape.getCenter().x, representationShape.getCenter().y + chartBase.getContentRect().bottom);
                ObjectAnimator anim = ObjectAnimator.ofObject(representationShape, "center", new MyPieCenterEvaluator(), representationShape.getCenter(), endPointF);
                animatorSet.play(anim);
            }
            animatorSet.setDuration(500);

            // Every child runs for the same 500 ms, so one update listener on the first child is
            // enough to redraw each frame.
            ValueAnimator anim = (ValueAnimator) animatorSet.getChildAnimations().get(0);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    chartBase.invalidate();
                }
            });

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    chartBase.setTouchEnabled(true);

                    // Several entries go through the list removal and a single one through
                    // removeEntry, both animated over 1000 ms.
                    if (selectedEntries.size() > 1) {
                        chartBase.removeEntries(selectedEntries, 1000L);
                    } else {
                        chartBase.removeEntry(selectedEntries.get(0), 1000L);
                    }

                }
            });

            animatorSet.start();
        } else {
            // A drag short of the threshold sends each arc back to its recorded start height.
            AnimatorSet animatorSet = new AnimatorSet();
            for (ArcShape representationShape : selectedShapes) {

                PointF endPointF = new PointF(representationShape.getCenter().x, initialScatterValue.get(representationShape.getData()));
                ObjectAnimator anim = ObjectAnimator.ofObject(representationShape, "center", new MyPieCenterEvaluator(), representationShape.getCenter(), endPointF);
                animatorSet.play(anim);
            }
            animatorSet.setDuration(500);

            ValueAnimator anim = (ValueAnimator) animatorSet.getChildAnimations().get(0);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    chartBase.invalidate();
                    // Touch is re-enabled once the animation fraction reaches 1.
                    if (animation.getAnimatedFraction() == 1f) {
                        chartBase.setTouchEnabled(true);
                    }
                }
            });

            animatorSet.start();

        }
    }

    /**
     * Runs at END when the total drag is zero or negative and animates every dragged arc back to
     * its recorded start height over 500 ms.
     */
    protected void drillShapes() {
        AnimatorSet animatorSet = new AnimatorSet();

        for (ArcShape representationShape : selectedShapes) {
            PointF endPointF = new PointF(representationShape.getCenter().x, initialScatterValue.get(representationShape.getData()));
            ObjectAnimator anim = ObjectAnimator.ofObject(representationShape, "center", new MyPieCenterEvaluator(), representationShape.getCenter(), endPointF);
            animatorSet.play(anim);
        }
        animatorSet.setDuration(500);

        ValueAnimator anim = (ValueAnimator) animatorSet.getChildAnimations().get(0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                chartBase.invalidate();
                if (animation.getAnimatedFraction() == 1f) {
                    chartBase.setTouchEnabled(true);
                }
            }
        });

        animatorSet.start();
    }

    /**
     * Recolors every arc with the chart's color for its entry and data set, leaving alpha
     * unchanged; being static, it needs only the chart and the series.
     */
    public static void colorAllShapes(ZChart chartBase, PlotSeries bubbleHeatSeries) {
        if (bubbleHeatSeries.getShapeList() != null) {
            List<IShape> bubbleHeatShapeList = bubbleHeatSeries.getShapeList();
            for (int i = 0; i < bubbleHeatShapeList.size(); i++) {
                ArcShape barShape = (ArcShape) bubbleHeatShapeList.get(i);
                Entry entry = (Entry) barShape.getData();
                barShape.setColor(chartBase.getColor(chartBase.getData().getDataSetForEntry(entry), entry));
            }
        }
    }
}
