/*
 * Animates the slices (ArcShape) of a bubble-pie chart: they sweep open on first draw, and they
 * move between old and new layouts when data sets or entries are shown or hidden. Each transition
 * method first takes the current shape list as the "old" layout. It then changes visibility flags
 * and calls chart.notifyDataSetChanged(false) so the chart builds new shapes. Each new shape is
 * paired with its old counterpart through chart.getEquivalentOldShape, and ObjectAnimators tween
 * angle, sweep, radius, inner radius and center between the two. Shapes without a counterpart are
 * collapsed, faded, grown or slid in. While they animate they are temporarily added to the rebuilt
 * shape list so they are still drawn. groupBubblePieLayout groups entries into bubbles before and
 * after the change, which tells whether a whole bubble appeared or vanished or only its slices
 * changed. Each path ends by turning touch back on and reporting to the chart action listener.
 */
package com.zoho.charts.plot.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.ViewTreeObserver;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.animation.MyPieCenterEvaluator;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.BubblePiePlotOption;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.BubblePiePlotObject;
import com.zoho.charts.shape.IShape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * Stateless holder of static animation routines; every method works on the BUBBLE_PIE plot object
 * and plot option fetched from the chart passed in.
 */
public class BubblePieHelper {

    /**
     * Defers the opening sweep until the chart has been laid out, using a one-shot pre-draw
     * listener. Once the chart has a size, every slice sweeps open from angle 0 over the given
     * duration while touch is off and sub-shapes are hidden. The caller's listener, if any, is
     * attached to the whole set, so it hears when all slices have finished.
     */
    public static void performInitialAnimation(final ZChart chart, Animator.AnimatorListener animatorListener, long duration) {

        final ViewTreeObserver viewTreeObserver = chart.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Before layout the width or height is 0 and slice geometry is not final, so the
                // listener stays registered and returns true to let that frame draw as is.
                if (chart.getHeight() != 0 && chart.getWidth() != 0) {
                    // Removed first so the animation is built only once, even though onPreDraw
                    // runs again on every later frame.
                    chart.getViewTreeObserver().removeOnPreDrawListener(this);
                    final BubblePiePlotObject plotObject = (BubblePiePlotObject) chart.getPlotObjects().get(ZChart.ChartType.BUBBLE_PIE);
                    if (plotObject != null && plotObject.getBubblePieSeries() != null && plotObject.getBubblePieSeries().getShapeList() != null) {
                        List<IShape> shapeList = plotObject.getBubblePieSeries().getShapeList();
                        // One animator per slice, in shape-list order; the cast assumes every
                        // shape in the bubble-pie series is an ArcShape.
                        ObjectAnimator[] objectAnimators = new ObjectAnimator[shapeList.size()];
                        for (int i = 0; i < shapeList.size(); i++) {
                            final ArcShape shape = (ArcShape) shapeList.get(i);
                            // The targets are read from the shape now, so its laid-out values
                            // become the end state. Example: a slice at absoluteAngle 90 with
                            // sliceAngle 45 starts at 0/0 and ends at 90/45, so each slice swings
                            // out from angle 0 while widening. ObjectAnimator drives these through
                            // the shape's setAbsoluteAngle and setSliceAngle setters.
                            PropertyValuesHolder sliceAngle = PropertyValuesHolder.ofFloat("sliceAngle", 0, shape.getSliceAngle());
                            objectAnimators[i] = ObjectAnimator.ofPropertyValuesHolder(shape, PropertyValuesHolder.ofFloat("absoluteAngle", 0, shape.getAbsoluteAngle()), sliceAngle);
                        }
                        // An empty shape list gives no animators; returning false cancels this
                        // frame's draw and starts nothing.
                        if (objectAnimators.length > 0) {
                            // All animators share one start and duration, so one update listener
                            // is enough to redraw the chart on every frame; it is put on the last
                            // one.
                            objectAnimators[objectAnimators.length - 1].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    chart.invalidate();
                                }
                            });
                            // The start and end of the first animator stand in for the whole
                            // group, since all of them run together for the same time. Sub-shapes
                            // are not drawn during the sweep and return when it ends.
                            objectAnimators[0].addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    chart.setTouchEnabled(false);
                                    plotObject.getBubblePieSeries().setDrawSubShapes(false);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    chart.setTouchEnabled(true);
                                    plotObject.getBubblePieSeries().setDrawSubShapes(true);
                                }
                            });
                            AnimatorSet set = new AnimatorSet();
                            if (animatorListener != null) {
                                set.addListener(animatorListener);
                            }
                            set.playTogether(objectAnimators);
                            set.setDuration(duration);
                            set.start();
                            // Returning true lets the frame that triggered the listener draw
                            // normally while the set runs.
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        // No bubble-pie shapes exist: the chart is invalidated and this frame is
                        // cancelled. The listener is already removed, so this check is not
                        // retried.
                        chart.invalidate();
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Builds the same opening sweep as performInitialAnimation but does not start it, leaving the
     * caller to combine or start it. Touch is not changed here; only sub-shape drawing is switched
     * off for the run. The result is empty when there is no plot object or no shape, and in that
     * case no duration is set.
     */
    public static AnimatorSet getInitialAnimation(ZChart chart, BubblePiePlotObject plotObject, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (plotObject != null && plotObject.getBubblePieSeries() != null && plotObject.getBubblePieSeries().getShapeList() != null) {
            List<IShape> shapeList = plotObject.getBubblePieSeries().getShapeList();
            ObjectAnimator[] objectAnimators = new ObjectAnimator[shapeList.size()];
            for (int i = 0; i < shapeList.size(); i++) {
                final ArcShape shape = (ArcShape) shapeList.get(i);
                PropertyValuesHolder sliceAngle = PropertyValuesHolder.ofFloat("sliceAngle", 0, shape.getSliceAngle());
                objectAnimators[i] = ObjectAnimator.ofPropertyValuesHolder(shape, PropertyValuesHolder.ofFloat("absoluteAngle", 0, shape.getAbsoluteAngle()), sliceAngle);
            }
            if (objectAnimators.length > 0) {
                // This listener sits on the whole set, so sub-shapes come back only after every
                // slice and the invalidator have finished.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        plotObject.getBubblePieSeries().setDrawSubShapes(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        plotObject.getBubblePieSeries().setDrawSubShapes(true);
                    }
                });
                animatorSet.playTogether(objectAnimators);
                // The second playTogether call adds the CommonHelper invalidate animator to the
                // same set next to the slice animators. The setDuration call after it applies to
                // every child, including this one.
                animatorSet.playTogether(CommonHelper.getInvalidateAnimator(chart));
                animatorSet.setDuration(duration);
            }
        }
        return animatorSet;
    }

    /**
     * One bubble of the chart: the entries from the shown data sets that share an x, a y and a
     * y-axis index. pieValues keeps each member entry and its pie value in insertion order, which
     * is data-set order, and the slices are matched in that order. dataSetIndex is the position,
     * among the shown data sets only, of the set whose entry created the bubble.
     */
    public static class BubblePieParam {
        public double x;
        public String xString;
        public double y;
        public String yString;
        public double size;
        public int yAxisIndex = 0;
        public LinkedHashMap<Entry, Double> pieValues = new LinkedHashMap<>();
        public int dataSetIndex = -1;

        /**
         * Matches on the numeric x, y and the axis index, not on the string forms that equals
         * prefers. On a match, the entry joins pieValues only if it comes from a different data
         * set than the creator. Example: a bubble created by set 0 at (2, 3) takes the entries at
         * (2, 3) from sets 1 and 2. A second entry at (2, 3) in set 0 still returns true but is
         * not added, so it is dropped from the bubble.
         */
        public boolean isSame(Entry entry, int axisIndex, int pieIndex, int dataSetIndex) {
            if (this.x == entry.getX() && this.y == entry.getY() && yAxisIndex == axisIndex) {
                if (this.dataSetIndex != dataSetIndex) {
                    pieValues.put(entry, (Double) entry.objectData.get(pieIndex));
                }
                return true;
            }
            return false;
        }

        /**
         * Looks up the entry as a key of pieValues, so the result follows Entry's own equals and
         * hashCode.
         */
        public boolean containsPieEntry(Entry entry) {
            return pieValues.containsKey(entry);
        }

        /**
         * Identifies a bubble by position, size and axis only; pieValues and dataSetIndex are
         * ignored. This lets the same bubble be found before and after slices change. x and y are
         * compared as strings when this side has a string, and as doubles otherwise. size comes
         * from the bubble's first entry, so hiding the set that supplied it can give a different
         * size, and the bubble then counts as new.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BubblePieParam that = (BubblePieParam) o;
            return (xString != null ? xString.equals(that.xString) : Double.compare(that.x, x) == 0) &&
                    (yString != null ? yString.equals(that.yString) : Double.compare(that.y, y) == 0) &&
                    Double.compare(that.size, size) == 0 &&
                    yAxisIndex == that.yAxisIndex;
        }

        @Override
        public int hashCode() {
            return Objects.hash(x, xString, y, yString, size, yAxisIndex);
        }
    }

    /**
     * Hides the given data sets and animates the change. If nothing stays visible, every slice
     * closes and the chart is rebuilt afterwards. Otherwise the chart is rebuilt at once,
     * surviving slices tween to their new geometry, and slices that lost their entry close, either
     * in place or toward a neighbouring slice of the same bubble. touch is turned back on and
     * onEntryDeleted gets removedSet when the set ends, or at once when there are no shapes.
     */
    public static void doBubblePieSeriesRemoveSetAnimation(ZChart chart, List<DataSet> removedSet, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        final BubblePiePlotObject plotObject = (BubblePiePlotObject) chart.getPlotObjects().get(ZChart.ChartType.BUBBLE_PIE);
        if (plotObject.getBubblePieSeries() != null && plotObject.getBubblePieSeries().getShapeList() != null) {
            List<IShape> oldShapeList = plotObject.getBubblePieSeries().getShapeList();
            BubblePiePlotOption plotOption = (BubblePiePlotOption) chart.getPlotOptions().get(ZChart.ChartType.BUBBLE_PIE);
            ArrayList<DataSet> dataSets = chart.getData().getDataSetByType(ZChart.ChartType.BUBBLE_PIE);
            // Grouped before the sets are hidden, so oldParams describe the layout being left.
            ArrayList<BubblePieParam> oldParams = groupBubblePieLayout(dataSets, plotOption.sizeIndex, plotOption.pieValIndex);

            for (DataSet set : removedSet) {
                set.setVisible(false);
            }
            // This branch does not rebuild first, so oldShapeList is still the list the chart
            // draws from, and each slice closes its sweep to 0 at its current angle.
            if (chart.getData().getVisibleDataSetCount() == 0) {
                for (IShape shape : oldShapeList) {
                    final ArcShape oldShape = (ArcShape) shape;
                    ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(oldShape,
                            PropertyValuesHolder.ofFloat("sliceAngle", oldShape.getSliceAngle(), 0));
                    scaleAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation, boolean isReverse) {
                            // Each closed slice leaves the drawn list when its own animator ends,
                            // so nothing stale is drawn before the rebuild at the end of the set.
                            oldShapeList.remove(oldShape);
                        }
                    });
                    animatorList.add(scaleAnimator);
                }
                animatorList.add(CommonHelper.getInvalidateAnimator(chart));
                animatorSet.playTogether(animatorList);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        // The rebuild happens only after the closing animation, so the old shapes
                        // stay available to draw until then.
                        chart.notifyDataSetChanged(false);
                        chart.setTouchEnabled(true);
                        if (chart.getChartActionListener() != null) {
                            chart.getChartActionListener().onEntryDeleted(chart, null, removedSet, true);
                        }
                    }
                });
                animatorSet.setDuration(duration);
                animatorSet.start();
            } else {
                // Rebuilt before the new grouping and shape list are read, so newParams and
                // newShapeList describe the layout with the removed sets hidden.
                chart.notifyDataSetChanged(false);
                ArrayList<BubblePieParam> newParams = groupBubblePieLayout(dataSets, plotOption.sizeIndex, plotOption.pieValIndex);
                final List<IShape> newShapeList = plotObject.getBubblePieSeries().getShapeList();
                final List<ArcShape> notMapShapes = new ArrayList<>(0);

                // Each old slice that still has a counterpart drives that new shape from the old
                // geometry to the new. Old slices with no counterpart are kept aside to be closed.
                for (IShape shape : oldShapeList) {
                    ArcShape oldShape = (ArcShape) shape;
                    // Looks up, in newShapeList, the counterpart of oldShape.
                    ArcShape newShape = (ArcShape) chart.getEquivalentOldShape(newShapeList, oldShape);
                    if (newShape != null) {
                        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(newShape,
                                PropertyValuesHolder.ofFloat("absoluteAngle", oldShape.getAbsoluteAngle(), newShape.getAbsoluteAngle()),
                                PropertyValuesHolder.ofFloat("sliceAngle", oldShape.getSliceAngle(), newShape.getSliceAngle()),
                                PropertyValuesHolder.ofFloat("radius", oldShape.getRadius(), newShape.getRadius()),
                                PropertyValuesHolder.ofFloat("innerArcRadius", oldShape.getInnerArcRadius(), newShape.getInnerArcRadius()),
                                PropertyValuesHolder.ofObject("center", new MyPieCenterEvaluator(), oldShape.getCenter(), newShape.getCenter()));
                        animatorList.add(scaleAnimator);
                    } else {
                        notMapShapes.add(oldShape);
                    }
                }
                // Each leftover slice is handled through the old bubble that held its entry and
                // through the equal bubble in the new layout, if there is one.
                for (final ArcShape shape : notMapShapes) {
                    ArcShape newShape;
                    Entry entry = (Entry) shape.getData();
                    BubblePieParam oldParam;
                    for (BubblePieParam param : oldParams) {
                        if (param.containsPieEntry(entry)) {
                            oldParam = null;
                            for (BubblePieParam newParam : newParams) {
                                if (newParam.equals(param)) {
                                    oldParam = newParam;
                                    break;
                                }
                            }
                            // The whole bubble is gone, so the slice closes in place, with angle
                            // and sweep both going to 0.
                            if (oldParam == null) {
                                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(shape
                                        , PropertyValuesHolder.ofFloat("absoluteAngle", shape.getAbsoluteAngle(), 0)
                                        , PropertyValuesHolder.ofFloat("sliceAngle", shape.getSliceAngle(), 0));
                                objectAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animator, boolean isReverse) {
                                        // The slice is put into the rebuilt list for as long as it
                                        // animates, so it is still drawn, and it is taken out when
                                        // its animator ends.
                                        newShapeList.add(shape);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                                        newShapeList.remove(shape);
                                    }
                                });
                                animatorList.add(objectAnimator);
                            } else {
                                // The bubble survives, so this walks its old entries in order.
                                // startAngleEntry becomes the last entry before the removed one
                                // that is still in the new bubble, and endAngleEntry the first one
                                // after it. Example: old A,B,C,D with B removed gives start=A and
                                // end=C. If B was first, start stays null and end=C.
                                Iterator<Entry> iterator = param.pieValues.keySet().iterator();
                                Entry startAngleEntry = null;
                                Entry endAngleEntry = null;
                                boolean isRemoved = false;
                                while (iterator.hasNext()) {
                                    Entry mEntry = iterator.next();
                                    // Entries are compared by reference here, so only the slice's
                                    // own entry object marks the crossing point.
                                    if (mEntry == entry) {
                                        isRemoved = true;
                                    }
                                    if (isRemoved && oldParam.containsPieEntry(mEntry)) {
                                        endAngleEntry = mEntry;
                                        break;
                                    }
                                    if (oldParam.containsPieEntry(mEntry)) {
                                        startAngleEntry = mEntry;
                                    }
                                }
                                // The slice closes its sweep to 0 while taking on the preceding
                                // survivor's new angle, radius, inner radius and center, so it
                                // folds into the slice before it.
                                newShape = (ArcShape) chart.getShapeForObject(startAngleEntry, ZChart.ChartType.BUBBLE_PIE);
                                if (newShape != null) {
                                    ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(shape,
                                            PropertyValuesHolder.ofFloat("absoluteAngle", shape.getAbsoluteAngle(), newShape.getAbsoluteAngle()),
                                            PropertyValuesHolder.ofFloat("sliceAngle", shape.getSliceAngle(), 0),
                                            PropertyValuesHolder.ofFloat("radius", shape.getRadius(), newShape.getRadius()),
                                            PropertyValuesHolder.ofFloat("innerArcRadius", shape.getInnerArcRadius(), newShape.getInnerArcRadius()),
                                            PropertyValuesHolder.ofObject("center", new MyPieCenterEvaluator(), shape.getCenter(), newShape.getCenter()));
                                    scaleAnimator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animator, boolean isReverse) {
                                            newShapeList.add(shape);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation, boolean isReverse) {
                                            newShapeList.remove(shape);
                                        }
                                    });
                                    animatorList.add(scaleAnimator);
                                } else {
                                    // With no shape for a preceding survivor, the slice rotates
                                    // back to angle 0 but still takes the following survivor's
                                    // size and center. If there is neither, it only closes.
                                    newShape = (ArcShape) chart.getShapeForObject(endAngleEntry, ZChart.ChartType.BUBBLE_PIE);
                                    ObjectAnimator objectAnimator;
                                    if (newShape != null) {
                                        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(shape,
                                                PropertyValuesHolder.ofFloat("absoluteAngle", shape.getAbsoluteAngle(), 0),
                                                PropertyValuesHolder.ofFloat("sliceAngle", shape.getSliceAngle(), 0),
                                                PropertyValuesHolder.ofFloat("radius", shape.getRadius(), newShape.getRadius()),
                                                PropertyValuesHolder.ofFloat("innerArcRadius", shape.getInnerArcRadius(), newShape.getInnerArcRadius()),
                                                PropertyValuesHolder.ofObject("center", new MyPieCenterEvaluator(), shape.getCenter(), newShape.getCenter()));
                                    } else {
                                        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(shape
                                                , PropertyValuesHolder.ofFloat("absoluteAngle", shape.getAbsoluteAngle(), 0)
                                                , PropertyValuesHolder.ofFloat("sliceAngle", shape.getSliceAngle(), 0));
                                    }
                                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animator, boolean isReverse) {
                                            newShapeList.add(shape);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation, boolean isReverse) {
                                            newShapeList.remove(shape);
                                        }
                                    });
                                    animatorList.add(objectAnimator);
                                }
                            }
                            // An entry sits in at most one bubble, so the search stops at the
                            // first bubble that holds it. A slice whose entry is in no old bubble
                            // gets no animator and is not re-added, so it disappears at once.
                            break;
                        }
                    }
                }
                animatorList.add(CommonHelper.getInvalidateAnimator(chart));
                animatorSet.playTogether(animatorList);
                // This branch already rebuilt the chart, so the end only turns touch back on and
                // reports the removed sets.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        chart.setTouchEnabled(true);
                        if (chart.getChartActionListener() != null) {
                            chart.getChartActionListener().onEntryDeleted(chart, null, removedSet, true);
                        }
                    }
                });
                animatorSet.setDuration(duration);
                animatorSet.start();
            }
        } else {
            chart.setTouchEnabled(true);
            if (chart.getChartActionListener() != null) {
                chart.getChartActionListener().onEntryDeleted(chart, null, removedSet, true);
            }
        }
    }

    /**
     * Shows the given data sets and animates the change. Matched slices tween from their old
     * geometry to the new. New slices grow open, either from 0 or out of the preceding or
     * following slice of a bubble that already existed. Whichever path is taken, touch is turned
     * back on and onEntryAdded gets addedSet.
     */
    public static void doBubblePieSeriesAddSetAnimation(final ZChart chart, final List<DataSet> addedSet, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        final BubblePiePlotObject plotObject = (BubblePiePlotObject) chart.getPlotObjects().get(ZChart.ChartType.BUBBLE_PIE);
        if (plotObject.getBubblePieSeries() != null && plotObject.getBubblePieSeries().getShapeList() != null) {
            List<IShape> oldShapeList = plotObject.getBubblePieSeries().getShapeList();
            BubblePiePlotOption plotOption = (BubblePiePlotOption) chart.getPlotOptions().get(ZChart.ChartType.BUBBLE_PIE);
            ArrayList<DataSet> dataSets = chart.getData().getDataSetByType(ZChart.ChartType.BUBBLE_PIE);
            // Grouped before the sets are shown, so oldParams is the layout being left.
            ArrayList<BubblePieParam> oldParams = groupBubblePieLayout(dataSets, plotOption.sizeIndex, plotOption.pieValIndex);

            for (DataSet set : addedSet) {
                set.setVisible(true);
            }
            // After this call the series' shape list is read again as the new layout, and
            // oldShapeList is kept for looking up old geometry.
            chart.notifyDataSetChanged(false);
            ArrayList<BubblePieParam> newParams = groupBubblePieLayout(dataSets, plotOption.sizeIndex, plotOption.pieValIndex);
            // Checked again because the series or its list is read afresh after the rebuild.
            if (plotObject.getBubblePieSeries() != null && plotObject.getBubblePieSeries().getShapeList() != null) {
                final List<IShape> currentShapeList = plotObject.getBubblePieSeries().getShapeList();
                final List<ArcShape> notMapShapes = new ArrayList<>(0);
                // New slices can be paired with an old one through getEquivalentOldShape; the
                // others are kept in notMapShapes to grow in. All of them are already in the drawn
                // list, so none of them needs adding.
                for (IShape shape : currentShapeList) {
                    ArcShape newShape = (ArcShape) shape;
                    ArcShape oldShape = (ArcShape) chart.getEquivalentOldShape(oldShapeList, newShape);
                    if (oldShape != null) {
                        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(newShape,
                                PropertyValuesHolder.ofFloat("absoluteAngle", oldShape.getAbsoluteAngle(), newShape.getAbsoluteAngle()),
                                PropertyValuesHolder.ofFloat("sliceAngle", oldShape.getSliceAngle(), newShape.getSliceAngle()),
                                PropertyValuesHolder.ofFloat("radius", oldShape.getRadius(), newShape.getRadius()),
                                PropertyValuesHolder.ofFloat("innerArcRadius", oldShape.getInnerArcRadius(), newShape.getInnerArcRadius()),
                                PropertyValuesHolder.ofObject("center", new MyPieCenterEvaluator(), oldShape.getCenter(), newShape.getCenter()));
                        animatorList.add(scaleAnimator);
                    } else {
                        notMapShapes.add(newShape);
                    }
                }
                for (final ArcShape shape : notMapShapes) {
                    ArcShape oldShape;
                    Entry entry = (Entry) shape.getData();
                    // Set once per slice, so a match found in oldParams is kept for that slice
                    // until the search breaks out.
                    BubblePieParam oldParam = null;
                    for (BubblePieParam param : newParams) {
                        if (param.containsPieEntry(entry)) {
                            for (BubblePieParam oldPPram : oldParams) {
                                if (oldPPram.equals(param)) {
                                    oldParam = oldPPram;
                                    break;
                                }
                            }
                            // No equal bubble existed before, so the slice sweeps open from angle
                            // 0.
                            if (oldParam == null) {
                                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(shape
                                        , PropertyValuesHolder.ofFloat("absoluteAngle", 0, shape.getAbsoluteAngle())
                                        , PropertyValuesHolder.ofFloat("sliceAngle", 0, shape.getSliceAngle()));
                                animatorList.add(objectAnimator);
                            } else {
                                // Walks the new bubble's entries. startAngleEntry is the last one
                                // before the added entry that was already in the old bubble, and
                                // endAngleEntry the first such one after it. Example: new A,B,C
                                // with B added gives start=A and end=C, so B opens out of A's old
                                // position.
                                Iterator<Entry> iterator = param.pieValues.keySet().iterator();
                                Entry startAngleEntry = null;
                                Entry endAngleEntry = null;
                                boolean isRemoved = false;
                                while (iterator.hasNext()) {
                                    Entry mEntry = iterator.next();
                                    if (mEntry == entry) {
                                        isRemoved = true;
                                    }
                                    if (isRemoved && oldParam.containsPieEntry(mEntry)) {
                                        endAngleEntry = mEntry;
                                        break;
                                    }
                                    if (oldParam.containsPieEntry(mEntry)) {
                                        startAngleEntry = mEntry;
                                    }
                                }
                                // Old geometry is looked up by entry reference, since the
                                // preceding slice's shape object was rebuilt.
                                oldShape = (ArcShape) getOldShapeForEntry(oldShapeList, startAngleEntry);
                                if (oldShape != null) {
                                    ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(shape,
                                            PropertyValuesHolder.ofFloat("absoluteAngle", oldShape.getAbsoluteAngle(), shape.getAbsoluteAngle()),
                                            PropertyValuesHolder.ofFloat("sliceAngle", 0, shape.getSliceAngle()),
                                            PropertyValuesHolder.ofFloat("radius", oldShape.getRadius(), shape.getRadius()),
                                            PropertyValuesHolder.ofFloat("innerArcRadius", oldShape.getInnerArcRadius(), shape.getInnerArcRadius()),
                                            PropertyValuesHolder.ofObject("center", new MyPieCenterEvaluator(), oldShape.getCenter(), shape.getCenter()));

                                    animatorList.add(scaleAnimator);
                                } else {
                                    // When there is no old shape for a preceding survivor, the
                                    // slice opens from angle 0 but takes the following survivor's
                                    // old size and center as its starting point.
                                    oldShape = (ArcShape) getOldShapeForEntry(oldShapeList, endAngleEntry);
                                    ObjectAnimator objectAnimator;
                                    if (oldShape != null) {
                                        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(shape,
                                                PropertyValuesHolder.ofFloat("absoluteAngle", 0, shape.getAbsoluteAngle()),
                                                PropertyValuesHolder.ofFloat("sliceAngle", 0, shape.getSliceAngle()),
                                                PropertyValuesHolder.ofFloat("radius", oldShape.getRadius(), shape.getRadius()),
                                                PropertyValuesHolder.ofFloat("innerArcRadius", oldShape.getInnerArcRadius(), shape.getInnerArcRadius()),
                                                PropertyValuesHolder.ofObject("center", new MyPieCenterEvaluator(), oldShape.getCenter(), shape.getCenter()));
                                    } else {
                                        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(shape
                                                , PropertyValuesHolder.ofFloat("absoluteAngle", 0, shape.getAbsoluteAngle())
                                                , PropertyValuesHolder.ofFloat("sliceAngle", 0, shape.getSliceAngle()));
                                    }
                                    animatorList.add(objectAnimator);
                                }
                            }
                            // Stops at the first bubble holding the entry. A new slice whose entry
                            // is in no grouped bubble gets no animator and shows at its final
                            // state at once.
                            break;
                        }
                    }
                }
                animatorList.add(CommonHelper.getInvalidateAnimator(chart));
                animatorSet.playTogether(animatorList);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        chart.setTouchEnabled(true);
                        if (chart.getChartActionListener() != null) {
                            chart.getChartActionListener().onEntryAdded(chart, null, addedSet, true);
                        }
                    }
                });
                animatorSet.setDuration(duration);
                animatorSet.start();
            } else {
                chart.setTouchEnabled(true);
                if (chart.getChartActionListener() != null) {
                    chart.getChartActionListener().onEntryAdded(chart, null, addedSet, true);
                }
            }
        } else {
            chart.setTouchEnabled(true);
            if (chart.getChartActionListener() != null) {
                chart.getChartActionListener().onEntryAdded(chart, null, addedSet, true);
            }
        }
    }

    /**
     * Hides the given entries and rebuilds the chart at once. Slices that still have a counterpart
     * tween to their new geometry, and the rest fade out while they are briefly put back into the
     * drawn list. If no entry stays visible, every old slice fades and the chart is rebuilt once
     * more after the fade. touch is turned back on and onEntryDeleted gets removedEntries, with
     * the data-set argument null and the flag false.
     */
    public static void doBubblePieSeriesRemoveEntriesAnimation(final ZChart chart, final List<Entry> removedEntries, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        final BubblePiePlotObject plotObject = (BubblePiePlotObject) chart.getPlotObjects().get(ZChart.ChartType.BUBBLE_PIE);
        if (plotObject.getBubblePieSeries() != null && plotObject.getBubblePieSeries().getShapeList() != null) {
            List<IShape> oldShapeList = plotObject.getBubblePieSeries().getShapeList();
            for (Entry entry : removedEntries) {
                // Visibility is changed before the rebuild, so the new layout already leaves these
                // entries out.
                entry.isVisible = false;
            }
            chart.notifyDataSetChanged(false);

            if (chart.getData().getVisibleEntryCount() == 0) {
                // The old shapes are copied out of the pre-rebuild list so they can be put into,
                // and taken back out of, the rebuilt list as one group.
                final List<AbstractShape> oldShapes = new ArrayList<>(oldShapeList.size());
                final List<IShape> currentShapeList = plotObject.getBubblePieSeries().getShapeList();
                for (IShape shape : oldShapeList) {
                    oldShapes.add((AbstractShape) shape);
                }
                // A CommonHelper alpha animation over the old shapes, going from 1 to 0, so they
                // fade out instead of closing.
                ValueAnimator alphaAnimator = CommonHelper.getInterpolateAlphaAnimation(oldShapes, chart, 1, 0);
                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The rebuilt list gets the old shapes only while the fade runs, so they
                        // are drawn while they vanish and are gone afterwards.
                        currentShapeList.addAll(oldShapes);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        currentShapeList.removeAll(oldShapes);
                    }
                });
                animatorList.add(alphaAnimator);
                animatorList.add(CommonHelper.getInvalidateAnimator(chart));
                animatorSet.playTogether(animatorList);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        chart.notifyDataSetChanged(false);
                        chart.setTouchEnabled(true);
                        if (chart.getChartActionListener() != null) {
                            chart.getChartActionListener().onEntryDeleted(chart, removedEntries, null, false);
                        }
                    }
                });
                animatorSet.setDuration(duration);
                animatorSet.start();
            } else {
                // Read after the rebuild, so this is the new layout, while oldShapeList still
                // holds the shapes that were drawn before.
                final List<IShape> newShapeList = plotObject.getBubblePieSeries().getShapeList();
                final List<AbstractShape> notMapShapes = new ArrayList<>(0);
                for (IShape shape : oldShapeList) {
                    ArcShape oldShape = (ArcShape) shape;
                    ArcShape newShape = (ArcShape) chart.getEquivalentOldShape(newShapeList, oldShape);
                    if (newShape != null) {
                        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(newShape,
                                PropertyValuesHolder.ofFloat("absoluteAngle", oldShape.getAbsoluteAngle(), newShape.getAbsoluteAngle()),
                                PropertyValuesHolder.ofFloat("sliceAngle", oldShape.getSliceAngle(), newShape.getSliceAngle()),
                                PropertyValuesHolder.ofFloat("radius", oldShape.getRadius(), newShape.getRadius()),
                                PropertyValuesHolder.ofFloat("innerArcRadius", oldShape.getInnerArcRadius(), newShape.getInnerArcRadius()),
                                PropertyValuesHolder.ofObject("center", new MyPieCenterEvaluator(), oldShape.getCenter(), newShape.getCenter()));
                        animatorList.add(scaleAnimator);
                    } else {
                        notMapShapes.add(oldShape);
                    }
                }
                // Old slices with no counterpart fade out as one group, so they do not fold into a
                // neighbour as they do when a data set is hidden.
                ValueAnimator alphaAnimator = CommonHelper.getInterpolateAlphaAnimation(notMapShapes, chart, 1, 0);
                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        newShapeList.addAll(notMapShapes);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        newShapeList.removeAll(notMapShapes);
                    }
                });
                animatorList.add(alphaAnimator);
                animatorList.add(CommonHelper.getInvalidateAnimator(chart));
                animatorSet.playTogether(animatorList);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        chart.setTouchEnabled(true);
                        if (chart.getChartActionListener() != null) {
                            chart.getChartActionListener().onEntryDeleted(chart, removedEntries, null, false);
                        }
                    }
                });
                animatorSet.setDuration(duration);
                animatorSet.start();
            }
        } else {
            chart.setTouchEnabled(true);
            if (chart.getChartActionListener() != null) {
                chart.getChartActionListener().onEntryDeleted(chart, removedEntries, null, false);
            }
        }
    }

    /**
     * Shows the given entries, rebuilds the chart, tweens every new slice that has an old
     * counterpart, and slides each new slice up from the bottom of the content area. touch is
     * turned back on and onEntryAdded gets addedEntries with the flag false, or at once if the
     * series had no shapes.
     */
    public static void doBubblePieSeriesAddEntriesAnimation(final ZChart chart, final List<Entry> addedEntries, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        final BubblePiePlotObject plotObject = (BubblePiePlotObject) chart.getPlotObjects().get(ZChart.ChartType.BUBBLE_PIE);
        if (plotObject.getBubblePieSeries() != null && plotObject.getBubblePieSeries().getShapeList() != null) {
            List<IShape> oldShapeList = plotObject.getBubblePieSeries().getShapeList();
            for (Entry entry : addedEntries) {
                entry.isVisible = true;
            }
            chart.notifyDataSetChanged(false);
            final List<IShape> currentShapeList = plotObject.getBubblePieSeries().getShapeList();
            final List<ArcShape> notMapShapes = new ArrayList<>(0);
            for (IShape shape : currentShapeList) {
                ArcShape newShape = (ArcShape) shape;
                ArcShape oldShape = (ArcShape) chart.getEquivalentOldShape(oldShapeList, newShape);
                if (oldShape != null) {
                    ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(newShape,
                            PropertyValuesHolder.ofFloat("absoluteAngle", oldShape.getAbsoluteAngle(), newShape.getAbsoluteAngle()),
                            PropertyValuesHolder.ofFloat("sliceAngle", oldShape.getSliceAngle(), newShape.getSliceAngle()),
                            PropertyValuesHolder.ofFloat("radius", oldShape.getRadius(), newShape.getRadius()),
                            PropertyValuesHolder.ofFloat("innerArcRadius", oldShape.getInnerArcRadius(), newShape.getInnerArcRadius()),
                            PropertyValuesHolder.ofObject("center", new MyPieCenterEvaluator(), oldShape.getCenter(), newShape.getCenter()));
                    animatorList.add(scaleAnimator);
                } else {
                    notMapShapes.add(newShape);
                }
            }
            // Slices without an old counterpart get no angle animation; only their center moves,
            // so they appear at full size and rise into place.
            animatorList.addAll(getIncludeShapeByHeightAnimation(chart, notMapShapes));
            animatorList.add(CommonHelper.getInvalidateAnimator(chart));
            animatorSet.playTogether(animatorList);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    chart.setTouchEnabled(true);
                    if (chart.getChartActionListener() != null) {
                        chart.getChartActionListener().onEntryAdded(chart, addedEntries, null, false);
                    }
                }
            });
            animatorSet.setDuration(duration);
            animatorSet.start();
        } else {
            chart.setTouchEnabled(true);
            if (chart.getChartActionListener() != null) {
                chart.getChartActionListener().onEntryAdded(chart, addedEntries, null, false);
            }
        }
    }

    /**
     * Returns one center animator per shape, running from the same x at the content bottom up to
     * the shape's own center. Example: a center of (120, 80) with a content bottom of 400 starts
     * at (120, 400). Scrolling is stopped first. An empty input gives an empty list.
     */
    private static List<Animator> getIncludeShapeByHeightAnimation(ZChart chart, List<ArcShape> includeShapes) {
        chart.stopScroll();
        List<Animator> animators = new ArrayList<>(includeShapes.size());
        if (includeShapes == null || includeShapes.size() == 0) {
            return animators;
        }
        // One evaluator instance is shared by every returned animator.
        MyPieCenterEvaluator myPieCenterEvaluator = new MyPieCenterEvaluator();

        for (ArcShape shape : includeShapes) {
            float bottomY = chart.getViewPortHandler().contentBottom();
            animators.add(ObjectAnimator.ofPropertyValuesHolder(shape, PropertyValuesHolder.ofObject("center", myPieCenterEvaluator, new PointF(shape.getCenter().x, bottomY), shape.getCenter())));
        }
        return animators;
    }

    /**
     * Linear search of the given list for the first shape whose data is this same Entry object, by
     * reference, not equals. It returns null when none matches.
     */
    private static IShape getOldShapeForEntry(List<IShape> oldShapeList, Entry entry) {
        for (IShape shape : oldShapeList) {
            AbstractShape currentShape = (AbstractShape) shape;
            if (currentShape.getData() == entry) {
                return (IShape) currentShape;
            }
        }
        return null;
    }

    /**
     * Groups the visible entries of the shown data sets into bubbles, in data-set order and then
     * in entry order. Each entry joins the first existing bubble that isSame accepts, or else
     * starts a new one. The returned list is in bubble-creation order. Every entry is checked
     * against every bubble found so far, so the cost grows with entries times bubbles.
     */
    public static ArrayList<BubblePieParam> groupBubblePieLayout(List<DataSet> dataSets, int sizeIndex, int pieIndex) {
        ArrayList<BubblePieParam> bubblePieParams = new ArrayList<>();
        int index = 0;
        BubblePieParam currentParm;
        for (DataSet dataSet : dataSets) {
            // Skipped sets do not advance index, so dataSetIndex counts only the data sets that
            // take part.
            if (dataSet.isEmptyOrHidden()) {
                continue;
            }
            for (Entry entry : dataSet.getValues()) {
                // An entry is left out when it is hidden or its x, y or pie value is NaN, so it
                // belongs to no bubble.
                if (entry.isVisible && !Double.isNaN(entry.getX()) && !Double.isNaN(entry.getY()) && !Double.isNaN((double) entry.objectData.get(pieIndex))) {
                    boolean isExists = false;
                    for (BubblePieParam param : bubblePieParams) {
                        if (param.isSame(entry, dataSet.getAxisIndex(), pieIndex, index)) {
                            isExists = true;
                            break;
                        }
                    }
                    if (!isExists) {
                        currentParm = new BubblePieParam();
                        currentParm.x = entry.getX();
                        currentParm.xString = entry.getxString();
                        currentParm.y = entry.getY();
                        currentParm.yString = entry.getyString();
                        // The bubble's size comes only from the entry that creates it; entries
                        // that join later do not change it.
                        currentParm.size = (double) entry.objectData.get(sizeIndex);
                        currentParm.yAxisIndex = dataSet.getAxisIndex();
                        // Recording the creating set lets isSame refuse later entries from that
                        // same set at this position.
                        currentParm.dataSetIndex = index;
                        currentParm.pieValues.put(entry, (double) entry.objectData.get(pieIndex));
                        bubblePieParams.add(currentParm);
                    }
                }
            }
            index++;
        }
        return bubblePieParams;
    }
}
