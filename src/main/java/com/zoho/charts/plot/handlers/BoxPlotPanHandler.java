/*
 * Turns scroll gestures on a box plot into either plot scrolling or a "drill" that collapses the
 * touched box toward one end, dragging its whiskers and median along. A gesture is handled here
 * only if its BEGIN event hit a shape; otherwise every event goes to SimplePanHandler. The first
 * UPDATE picks PAN or DRILL from the dominant drag direction. For DRILL it records the box's
 * original geometry, finds the matching whisker and median shapes, and builds interpolators for
 * them; later updates resize the box, move those shapes and narrow the other boxes. On END the
 * entry or data set is removed if the drag went far enough, otherwise everything animates back,
 * and all of this state lives in fields shared across the events of one gesture.
 */
package com.zoho.charts.plot.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.helper.BarHelper;
import com.zoho.charts.plot.helper.BoxPlotHelper;
import com.zoho.charts.plot.helper.CommonHelper;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.ScrollEventRecognizer;
import com.zoho.charts.plot.utils.Interpolator;
import com.zoho.charts.plot.utils.InterpolatorInstanciator;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.BoxPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.LineShape;
import com.zoho.charts.shape.custom.WhiskerShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps per-gesture state in fields, so one instance must see the BEGIN, UPDATE and END events of
 * a gesture in order.
 */
public class BoxPlotPanHandler extends SimplePanHandler {

    private ZChart barChart;
    private BarShape selectedShape;
    private float origTop; //Top or left point of the bar according to orientation
    /**
     * Signed length of the box along the value axis when the drill began; it is the denominator of
     * every fraction that drives the whisker interpolation.
     */
    private float origHeight;
    /**
     * Half the box's cross-axis width at drill start, with its sign kept; changeBarWidth reads
     * that sign to decide which way a shrinking box clamps.
     */
    private float origHalfWid;
    private float previousX;
    private float previousY;
    private float xDist;
    private float yDist;
    /**
     * Coordinate the box collapses onto: origTop + origHeight when not rotated, origTop when
     * rotated; whiskers and median are interpolated toward it.
     */
    private float toPoint;
    private WhiskerShape maxShape;
    private WhiskerShape minShape;
    private LineShape medianShape;

    /**
     * Chosen once, on the first UPDATE of a gesture, and kept until the next BEGIN resets it to
     * NONE.
     */
    private SingleMultiBarPanHandler.Action action = SingleMultiBarPanHandler.Action.NONE;

    /**
     * Signed drag threshold, 30% of the box length: negative when not rotated, positive when
     * rotated, so comparisons flip with orientation.
     */
    private float drillDist = -5000;
    /**
     * Running sum of per-event value-axis deltas; isBarReseted may overwrite it from the bar's
     * actual geometry.
     */
    private float totDist = 0;
    /**
     * Lets the trimmed step at the threshold be applied once; further steps beyond it are ignored
     * until the total comes back inside.
     */
    private boolean allowBarPan = true;
    /**
     * True means the drag changes only the box length with its start fixed; false means the start
     * moves and the length shrinks by the same amount.
     */
    private boolean filterTypeOnlyHeight = false;
    private boolean isBeginHandled = false;

    /**
     * Each interpolator runs from a whisker or median coordinate captured at drill start (percent
     * 0) to toPoint (percent 1).
     */
    Interpolator<Float> minStart = null;
    Interpolator<Float> minEnd = null;
    Interpolator<Float> minConnect = null;
    Interpolator<Float> maxStart = null;
    Interpolator<Float> maxEnd = null;
    Interpolator<Float> maxConnect = null;
    Interpolator<Float> medianStart = null;
    Interpolator<Float> medianEnd = null;


    @Override
    public void execute(MotionEvent e, IShape shape, ZChart chart, EventRecognizer recognizer) {
        // Keeps the chart from the latest event, because every helper below reads orientation and
        // shapes through this field.
        if (barChart == null || barChart != chart) {
            this.barChart = chart;
        }

        ScrollEventRecognizer r = (ScrollEventRecognizer) recognizer;

        // A gesture whose BEGIN missed every shape never sets isBeginHandled, so all its events go
        // to the plain pan behaviour.
        if (shape == null && !isBeginHandled) {
            super.execute(e, shape, chart, recognizer);
            return;
        }

        switch (r.state) {
            // Clears the previous gesture's selection and records the touch point that the first
            // UPDATE measures drag direction from.
            case BEGIN:
                isBeginHandled = true;
                selectedShape = null;
                action = SingleMultiBarPanHandler.Action.NONE;
                previousX = e.getX();
                previousY = e.getY();
                totDist = 0;
                break;
            case UPDATE:
                // xDist and yDist are measured from the BEGIN point, so the decision uses the
                // total movement up to the first UPDATE.
                if (action == SingleMultiBarPanHandler.Action.NONE) {
                    boolean isRotated = chart.isRotated();
                    BoxPlotObject boxPlotObject = (BoxPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BOXPLOT);
                    xDist = Math.abs(previousX - e.getX());
                    yDist = Math.abs(previousY - e.getY());

                    action = getRequiredActionType(xDist, yDist);

                    if (action == SingleMultiBarPanHandler.Action.DRILL && shape != null) {
                        selectedShape = (BarShape) shape;
                        filterTypeOnlyHeight = false;
                        // The chosen mode depends on the sign of the box's length along the value
                        // axis (negative height when upright, positive width when rotated).
                        if (!barChart.isRotated() && selectedShape.getHeight() < 0 ||
                                barChart.isRotated() && selectedShape.getWidth() > 0) {
                            filterTypeOnlyHeight = true;
                        }

                        // For example, an upright box of height -200 gives drillDist -60, while a
                        // rotated box of width -150 gives 45.
                        drillDist = (barChart.isRotated() ? Math.abs(selectedShape.getWidth()) : -Math.abs(selectedShape.getHeight())) * 0.3f;

                        origTop = getOrigStartValue(selectedShape);
                        origHeight = BarHelper.getHeight(chart.isRotated(), selectedShape);
                        origHalfWid = getOrigBarWidthHalf(selectedShape);
                        toPoint = isRotated ? origTop : origTop + origHeight;

                        maxShape = null;
                        minShape = null;
                        medianShape = null;
                        // The three shapes are cleared first so a previous gesture's whiskers are
                        // never moved; interpolators are only rebuilt for shapes found again.
                        prepareWhiskerShapesForDrill(boxPlotObject.getWhiskersShapes(), boxPlotObject.getMedianShapes(), selectedShape.getData());
                        if(minShape != null) {
                            minStart = InterpolatorInstanciator.getInterpolator(isRotated ? minShape.getStartX() : minShape.getStartY(), toPoint);
                            minEnd = InterpolatorInstanciator.getInterpolator(isRotated ? minShape.getEndX() : minShape.getEndY(), toPoint);
                            minConnect = InterpolatorInstanciator.getInterpolator(isRotated ? minShape.getConnectToX() : minShape.getConnectToY(), toPoint);
                        }

                        if(maxShape != null) {
                            maxStart = InterpolatorInstanciator.getInterpolator(isRotated ? maxShape.getStartX() : maxShape.getStartY(), toPoint);
                            maxEnd = InterpolatorInstanciator.getInterpolator(isRotated ? maxShape.getEndX() : maxShape.getEndY(), toPoint);
                            maxConnect = InterpolatorInstanciator.getInterpolator(isRotated ? maxShape.getConnectToX() : maxShape.getConnectToY(), toPoint);
                        }

                        if(medianShape != null) {
                            medianStart = InterpolatorInstanciator.getInterpolator(isRotated ? medianShape.getStartX() : medianShape.getStartY(), toPoint);
                            medianEnd = InterpolatorInstanciator.getInterpolator(isRotated ? medianShape.getEndX() : medianShape.getEndY(), toPoint);
                        }
                    }
                }

                if (action == SingleMultiBarPanHandler.Action.DRILL && selectedShape != null) {

                    // If Condition passed, Filter type will set , else the new selected bar spread pan will work
                    yDist = barChart.isRotated() ? r.distanceX : r.distanceY;

                    totDist = totDist + yDist;

                    // Not yet past the threshold, so the full delta is applied. Otherwise the step
                    // is trimmed so that totDist ends exactly at drillDist. For example, with
                    // drillDist -60, a step of -15 taking totDist to -70 and allowBarPan true,
                    // remain is 10 and yDist becomes -5, the part of the step up to the limit.
                    if (barChart.isRotated() ? (totDist < drillDist) : (totDist > drillDist)) {
                        drillBar(selectedShape, yDist);
                        allowBarPan = true;
                    } else {
                        float remain = drillDist - totDist;
                        totDist = drillDist;
                        yDist += remain;
                        if (allowBarPan) {
                            drillBar(selectedShape, yDist);
                        }
                        allowBarPan = false;
                    }

                    // Clamping runs before isBarReseted, so totDist is rederived from a box length
                    // that has not crossed zero.
                    checkBarDrillBound(selectedShape);
                    isBarReseted(selectedShape);

                    // For example, with drillDist -60 and totDist -30 the factor is 0.5, so every
                    // other box is drawn at half its original width; at totDist -60 they reach
                    // zero width.
                    if (canChangeBarWidth(totDist)) {
                        float factor = 1 - (totDist / drillDist);
                        float w = factor * origHalfWid;
                        changeBarWidth(selectedShape, w);
                    }
                    barChart.invalidate();
                    // Returns directly because the DRILL branch has already redrawn and must not
                    // fall through to PAN handling.
                    return;
                } else if (action == SingleMultiBarPanHandler.Action.PAN) {
                    barChart.scrollPlot(e, r);
                    barChart.plotAffected();
                    barChart.invalidate();
                }
                break;
            case END:
                if (selectedShape != null) {
                    // Removal needs canFilter to pass and something left afterwards: either one
                    // data set with more than one visible entry, or more than one visible data
                    // set.
                    if (((barChart.getData().getDataSetCount() == 1 && barChart.getData().getVisibleEntryCount() > 1) && canFilter(totDist, drillDist))
                            || ((barChart.getData().getVisibleDataSetCount() > 1) && canFilter(totDist, drillDist))) {
                        DataSet ds = barChart.getData().getDataSetForEntry((Entry) selectedShape.getData());
                        // With several data sets the whole data set of the touched entry is
                        // removed; with one, only the entry is removed.
                        if (barChart.getData().getDataSetCount() > 1) {
                            barChart.selectDataSet(null);
                            removeShapes(ds);
                        } else {
                            barChart.selectEntry(null);
                            removeShapes(selectedShape);
                        }
                    } else if (action == SingleMultiBarPanHandler.Action.DRILL) {
                        if (barChart.getData().getDataSetCount() > 1) {
                            barChart.selectDataSet(null);
                        } else {
                            barChart.selectEntry(null);
                        }
                        animateTop();
                    }
                } else {
                    // A tracked gesture without a drilled box still forwards its END to scrolling
                    // so the plot can finish its scroll.
                    barChart.scrollPlot(e, r);
                    barChart.plotAffected();
                    barChart.invalidate();
                }
                // Reset here so the next gesture starts with a zero total and goes through the
                // null-shape check again.
                totDist = 0;
                isBeginHandled = false;
                break;
        }

    }

    /**
     * Starts up to three 300 ms animators with no ordering between them. They restore the whisker
     * positions, the other boxes' widths, and the box's own length and start. Touch is disabled
     * until the length animator reaches fraction 1.
     */
    private void animateTop() {
        if (selectedShape != null) {
            AnimatorSet animSet = new AnimatorSet();
            barChart.setTouchEnabled(false);
            final boolean rotated = barChart.isRotated();
            final float y = BarHelper.getY(rotated, selectedShape);
            final float h = BarHelper.getHeight(rotated, selectedShape);
            PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("height", h, origHeight);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("point", y, origTop);

            if(minShape != null || maxShape != null) {
                // Runs from the current length fraction back to 1, fed as 1 - value. For example,
                // h 30 and origHeight 200 start at 0.15, putting the whiskers at 85% toward
                // toPoint and ending them at 0%, their captured positions.
                ValueAnimator a = ValueAnimator.ofFloat(h / origHeight, 1.0f);
                a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        interpolateComponent(1f - (float) animation.getAnimatedValue());
                        barChart.invalidate();
                    }
                });
                animSet.play(a);
            }

            if(canChangeBarWidth(totDist)) {
                // Animating totDist back to 0 drives the same width formula as a live drag, so the
                // widths end at origHalfWid.
                ValueAnimator animator = ValueAnimator.ofFloat(totDist, 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float w = (1 - ((float) animation.getAnimatedValue() / drillDist)) * origHalfWid;
                        changeBarWidth(selectedShape, w);
                    }
                });
                animSet.play(animator);
            }

            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(pvh, pvhY);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    BarHelper.setHeight(rotated, selectedShape, (float) animation.getAnimatedValue("height"));
                    BarHelper.setY(rotated, selectedShape, (float) animation.getAnimatedValue("point"));
                    barChart.invalidate();
                    if (animation.getAnimatedFraction() == 1f) {
                        barChart.setTouchEnabled(true);
                    }
                }
            });
            animSet.play(animator);
            animSet.setDuration(300);
            animSet.start();
        }
    }

    /**
     * Hands the whole data set to the chart with an 800 ms removal animation.
     */
    private void removeShapes(DataSet ds) {
        barChart.removeDataSet(ds, 800);
    }


    /**
     * First plays a 300 ms collapse of the box, whiskers and median built by BoxPlotHelper, with
     * an invalidating animator so frames redraw. Labels and sub-shapes are hidden while it runs,
     * then the entry is removed through the chart with its own 800 ms animation.
     */
    private void removeShapes(final BarShape selectedShape) {

        final BoxPlotObject boxPlotObject = (BoxPlotObject) barChart.getPlotObjects().get(ZChart.ChartType.BOXPLOT);

        List<Animator> animatorList = BoxPlotHelper.getRemoveAnimatorForBoxEntryShapes(selectedShape, minShape, maxShape, medianShape, barChart.isRotated());
        animatorList.add(CommonHelper.getInvalidateAnimator(barChart));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // boxPlotObject is looked up from the chart's plot map and may be absent, so label
                // toggling is skipped in that case.
                if(boxPlotObject != null) {
                    boxPlotObject.drawComponentLabelShapes(false);
                    boxPlotObject.getBoxPlotSeries().setDrawSubShapes(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(boxPlotObject != null) {
                    boxPlotObject.drawComponentLabelShapes(true);
                    boxPlotObject.getBoxPlotSeries().setDrawSubShapes(true);
                }
                List<Entry> entries = new ArrayList<>();
                entries.add((Entry) selectedShape.getData());
                barChart.removeEntries(entries, 800);
            }
        });
        set.setDuration(300);
        set.start();
    }

    /**
     * Resizes every box except the selected one to 2 * length across the category axis, keeping
     * each box's current centre as the pivot.
     */
    private void changeBarWidth(BarShape selectedShape, float length) {
        List<? extends IShape> shapes = (((BoxPlotObject)barChart.getPlotObjects().get(ZChart.ChartType.BOXPLOT)).getBoxPlotSeries()).getShapeList();

        for (IShape s : shapes) {
            BarShape shape = (BarShape) s;
            if(shape != selectedShape) {
                if(barChart.isRotated()) {
                    // The centre is read before setY, so the box stays centred while its width
                    // changes.
                    float pivot = shape.centerY();
                    shape.setY(pivot - length);
                    shape.setHeight(2 * length);
                    // If length has the opposite sign to origHalfWid (a negative width factor),
                    // the box would flip around its pivot; it is collapsed to zero width at the
                    // pivot instead.
                    if(origHalfWid < 0f) {
                        if(shape.getY() < pivot) {
                            shape.setY(pivot);
                            shape.setHeight(0);
                        }
                    } else if(shape.getY() > pivot) {
                        shape.setY(pivot);
                        shape.setHeight(0);
                    }
                } else {
                    float pivot = shape.centerX();
                    shape.setX(pivot - length);
                    shape.setWidth(2 * length);
                    if(origHalfWid < 0f) {
                        if(shape.getX() < pivot) {
                            shape.setX(pivot);
                            shape.setWidth(0);
                        }
                    } else if(shape.getX() > pivot) {
                        shape.setX(pivot);
                        shape.setWidth(0);
                    }

                }
            }
        }
    }
    
    /**
     * A drag along the category axis pans and a drag along the value axis drills. On a tie an
     * upright chart drills and a rotated one pans, because the comparison is strict.
     */
    private SingleMultiBarPanHandler.Action getRequiredActionType(float xDist, float yDist) {

        if (barChart.isRotated()) {
            if (xDist > yDist) {
                return SingleMultiBarPanHandler.Action.DRILL;
            } else {
                return SingleMultiBarPanHandler.Action.PAN;
            }
        } else {
            if (xDist > yDist) {
                return SingleMultiBarPanHandler.Action.PAN;
            } else {
                return SingleMultiBarPanHandler.Action.DRILL;
            }
        }
    }

    private float getOrigStartValue(BarShape barShape) {
        return BarHelper.getY(barChart.isRotated(), barShape);
    }
    /**
     * Keeps the sign returned by BarHelper, which changeBarWidth's clamping depends on.
     */
    private float getOrigBarWidthHalf(BarShape barShape) {
        return BarHelper.getWidth(barChart.isRotated(), barShape) / 2f;
    }

    /**
     * Orientation flips the comparison because drillDist is negative when upright and positive
     * when rotated.
     */
    private boolean canFilter(float totDist, float drillLimit) {
        return barChart.isRotated() ? (totDist <= -drillLimit) : (totDist >= -drillLimit);
    }

    /**
     * True only while totDist has moved in the same direction as the drill threshold.
     */
    private boolean canChangeBarWidth(float totDist) {
        return barChart.isRotated() ? (totDist > 0) : (totDist < 0);
    }

    /**
     * For example, an upright box with y 100, height 200, moving-start mode and step 10 becomes y
     * 110, height 190, so its far edge stays at 300 (toPoint). The whiskers then go to percent 1 -
     * 190/200 = 0.05 toward toPoint.
     */
    private void drillBar(BarShape selectedShape, float yDist) {

        if (barChart.isRotated()) {
            if (filterTypeOnlyHeight) {
                selectedShape.setWidth(selectedShape.getWidth() + yDist);
            } else {
                selectedShape.setX(selectedShape.getX() + yDist);
                selectedShape.setWidth(selectedShape.getWidth() - yDist);
            }

            interpolateComponent(1f - (selectedShape.getWidth() / origHeight));

        } else {
            if (filterTypeOnlyHeight) {
                selectedShape.setHeight(selectedShape.getHeight() + yDist);
            } else {
                selectedShape.setY(selectedShape.getY() + yDist);
                selectedShape.setHeight(selectedShape.getHeight() - yDist);
            }

            interpolateComponent(1f - (selectedShape.getHeight() / origHeight));

        }
    }

    private void setBarValue(BarShape selectedShape, float distance) {
        if (barChart.isRotated()) {
            selectedShape.setX(distance);
        } else {
            selectedShape.setY(distance);
        }
    }

    /**
     * Stops the box length from crossing zero. In moving-start mode it also pins the start at
     * toPoint and snaps the whiskers and median there, so they end exactly collapsed.
     */
    private void checkBarDrillBound(BarShape selectedShape) {
        if (barChart.isRotated()) {
            if (filterTypeOnlyHeight) {
                if (selectedShape.getWidth() < 0f) {
                    selectedShape.setWidth(0f);
                }
            } else {
                 if (selectedShape.getWidth() > 0f) {
                    selectedShape.setWidth(0f);
                    selectedShape.setX(toPoint);
                     resetComponents();
                }
            }
        } else {
            if (filterTypeOnlyHeight) {
                if (selectedShape.getHeight() > 0f) {
                    selectedShape.setHeight(0f);
                }
            } else {
                 if (selectedShape.getHeight() < 0f) {
                    selectedShape.setHeight(0f);
                    selectedShape.setY(toPoint);
                     resetComponents();
                }
            }
        }
    }

    /**
     * Places every captured coordinate of the whiskers and median on toPoint, the fully collapsed
     * state.
     */
    private void resetComponents() {
        if(barChart.isRotated()) {
            if(minShape != null) {
                minShape.setStartX(toPoint);
                minShape.setEndX(toPoint);
                minShape.setConnectToX(toPoint);
            }

            if(maxShape != null) {
                maxShape.setStartX(toPoint);
                maxShape.setEndX(toPoint);
                maxShape.setConnectToX(toPoint);
            }

            if(medianShape != null) {
                medianShape.setStartX(toPoint);
                medianShape.setEndX(toPoint);
            }
        } else {
            if(minShape != null) {
                minShape.setStartY(toPoint);
                minShape.setEndY(toPoint);
                minShape.setConnectToY(toPoint);
            }

            if(maxShape != null) {
                maxShape.setStartY(toPoint);
                maxShape.setEndY(toPoint);
                maxShape.setConnectToY(toPoint);
            }

            if(medianShape != null) {
                medianShape.setStartY(toPoint);
                medianShape.setEndY(toPoint);
            }
        }
    }

    /**
     * When the box has been dragged back past its original extent, totDist is replaced by that
     * overshoot, measured from the original geometry. For example, an upright moving-start box
     * with origTop 100 dragged to y 90 gets totDist -10.
     */
    private void isBarReseted(BarShape shape) {
        if (barChart.isRotated()) {
            if (filterTypeOnlyHeight) {
                if (selectedShape.getWidth() > origHeight) {
                    totDist = selectedShape.getWidth() - origHeight;
                }
            } else {
                if (selectedShape.getX() > origTop) {
                    totDist = shape.getX() - origTop;
                }
            }
        } else {
            if (filterTypeOnlyHeight) {
                if (selectedShape.getHeight() < origHeight) {
                    totDist = Math.abs(origHeight) - Math.abs(shape.getHeight());
                }
            } else {
                if (selectedShape.getY() < origTop) {
                    totDist = shape.getY() - origTop;
                }
            }
        }
    }

    /**
     * Matches shapes by identity with the box's data object. A matching whisker labelled
     * "min_whisker_line" becomes the min and any other match becomes the max; the median is the
     * first matching line.
     */
    private void prepareWhiskerShapesForDrill(List<WhiskerShape> whiskers, List<LineShape> medianShapes, Object data) {
        if(whiskers != null) {
            for (WhiskerShape ws : whiskers) {
                if (ws.getData() == data) {
                    if (ws.getLabel().equals("min_whisker_line")) {
                        minShape = ws;
                    } else {
                        maxShape = ws;
                    }
                }

                // The loop stops once both whiskers are found, so later duplicates with the same
                // data are ignored.
                if (minShape != null && maxShape != null) {
                    break;
                }
            }
        }

        if(medianShapes != null) {
            for (LineShape lineShape : medianShapes) {
                if (lineShape.getData() == data) {
                    medianShape = lineShape;
                    break;
                }
            }
        }
    }

    /**
     * Writes to the value-axis coordinate only: X when rotated, Y otherwise.
     */
    private void setStart(LineShape shape, float value) {
        if(barChart.isRotated()) {
            shape.setStartX(value);
        } else {
            shape.setStartY(value);
        }
    }

    private void setEnd(LineShape shape, float value) {
        if(barChart.isRotated()) {
            shape.setEndX(value);
        } else {
            shape.setEndY(value);
        }
    }

    private void setConnect(WhiskerShape shape, float value) {
        if(barChart.isRotated()) {
            shape.setConnectToX(value);
        } else {
            shape.setConnectToY(value);
        }
    }

    /**
     * Percent 0 puts each shape at its captured drill-start position and percent 1 puts it on
     * toPoint. Each shape is checked for null because interpolators exist only for shapes found at
     * drill start.
     */
    private void interpolateComponent(double percent)  {
        if(minShape != null) {
            setStart(minShape, minStart.interpolate(percent));
            setEnd(minShape, minEnd.interpolate(percent));
            setConnect(minShape, minConnect.interpolate(percent));
        }

        if(maxShape != null) {
            setStart(maxShape, maxStart.interpolate(percent));
            setEnd(maxShape, maxEnd.interpolate(percent));
            setConnect(maxShape, maxConnect.interpolate(percent));
        }

        if(medianShape != null) {
            setStart(medianShape, medianStart.interpolate(percent));
            setEnd(medianShape, medianEnd.interpolate(percent));
        }
    }
}
