/*
 * Static helpers for a pie chart: slice geometry, mapping a touch point to a slice, and animating
 * slices when they are highlighted, added or removed. calcAnglesForPieData turns the visible
 * entries of the first PIE data set into the per-slice angles and running totals stored in
 * PiePlotOptions, and getEntryIndexForAngle searches those totals to turn a touch angle back into
 * an entry index. Highlighting slides an ArcShape's center outward along its mid angle, or back to
 * the content center, with sliceOut, sliceIn or sliceInOut. The add and remove paths hold the pie
 * series' shape list from before chart.notifyDataSetChanged(false) and read it again afterwards,
 * then animate absoluteAngle and sliceAngle from each old shape to its new one. While these run,
 * touch and sub-shape drawing are switched off, and end listeners switch them back on and report
 * the change to the chart action listener.
 */
package com.zoho.charts.plot.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.ViewTreeObserver;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.data.LegendEntry;
import com.zoho.charts.plot.animation.MyPieCenterEvaluator;
import com.zoho.charts.plot.charts.SingleChart;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.charts.ZChart.ChartType;
import com.zoho.charts.plot.plotdata.PiePlotOptions;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PiePlotObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PieHelper {

    /**
     * Half of the shorter side of the content rectangle, so the pie fits both ways; a 400 x 300
     * content rect gives min(200, 150) = 150.
     */
    public static float getRadius(ZChart chart) {
        RectF rectF = chart.getViewPortHandler().getContentRect();
        return Math.min(rectF.width() / 2.0f, rectF.height() / 2.0f);
    }

    /**
     * Returns 0 when the options say no hole is drawn; otherwise scales the outer radius, e.g.
     * radius 150 with a hole percent of 0.5 gives 75.
     */
    public static float getInnerRadius(ZChart chart) {
        float radius = getRadius(chart);
        PiePlotOptions plotOptions = (PiePlotOptions) chart.getPlotOptions().get(ChartType.PIE);
        if (!plotOptions.mDrawHole) {
            return 0.f;
        }
        return radius * plotOptions.getmHoleRadiusPercent();
    }

    /**
     * Each call to the matching method below replaces the reference with its newly started
     * animator; nothing here cancels the animator it replaces.
     */
    private static ObjectAnimator sliceOut, sliceIn;
    private static ValueAnimator sliceInOut;

    /**
     * Slides one slice's center from where it is now to the given point over the given duration.
     * It does nothing when the shape is null or no pie series or shape list exists. Sub-shape
     * drawing is switched off before the move and is not switched back on here; sliceIn's end
     * listener does that.
     */
    public static void sliceOut(final ZChart chart, final ArcShape shape, final PointF center, long duration) {
        if (shape == null)
            return;

        PiePlotObject plotObject = (PiePlotObject) chart.getPlotObjects().get(ChartType.PIE);
        if (plotObject == null || plotObject.getPieSeries() == null || plotObject.getPieSeries().getShapeList() == null) {
            return;
        }

        plotObject.getPieSeries().setDrawSubShapes(false);
        // The "center" property is resolved to the shape's getter and setter, so each frame the
        // evaluator's PointF between the two centers is passed to setCenter.
        sliceOut = ObjectAnimator.ofObject(shape, "center", new MyPieCenterEvaluator(), shape.getCenter(), center);
        sliceOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Changing the shape does not repaint by itself, so every frame invalidates the
                // chart.
                chart.invalidate();
            }
        });
        sliceOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Touch is switched back on when the move ends; this method itself never switches
                // it off.
                chart.setTouchEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        sliceOut.setDuration(duration);
        sliceOut.start();
    }

    /**
     * Reverse of sliceOut: moves a slice back to the given center. Unlike sliceOut it does not
     * check the plot object before starting, only when the animation ends.
     */
    public static void sliceIn(final ZChart chart, final ArcShape arcShape, final PointF center, long duration) {
        if (arcShape == null)
            return;

        sliceIn = ObjectAnimator.ofObject(arcShape, "center", new MyPieCenterEvaluator(), arcShape.getCenter(), center);
        sliceIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                chart.invalidate();
            }
        });
        sliceIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((PiePlotObject) chart.getPlotObjects().get(ChartType.PIE)).getPieSeries().setDrawSubShapes(true);
                chart.setTouchEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        sliceIn.setDuration(duration);
        sliceIn.start();
    }

    /**
     * Moves two slices in one animation, inShape toward inCenter and outShape toward outCenter, so
     * switching the highlight from one slice to another runs as a single motion. A plain 0..1
     * ValueAnimator drives both, and the positions are interpolated by hand rather than through a
     * property evaluator.
     */
    public static void sliceInOut(final ZChart chart, final ArcShape inShape, final ArcShape outShape, final PointF inCenter, final PointF outCenter, long duration) {
        if (inShape == null || outShape == null)
            return;

        // Both start points are read once, before the animation, and serve as the fixed origin of
        // every interpolated frame.
        final PointF previousCenter1 = inShape.getCenter();
        // These two points are mutated in place and passed to setCenter on every frame instead of
        // allocating a new PointF each time.
        final PointF currentCenter1 = new PointF(0, 0);

        final PointF previousCenter2 = outShape.getCenter();
        final PointF currentCenter2 = new PointF(0, 0);

        PiePlotObject plotObject = (PiePlotObject) chart.getPlotObjects().get(ChartType.PIE);

        if (plotObject == null || plotObject.getPieSeries() == null || plotObject.getPieSeries().getShapeList() == null) {
            return;
        }

        plotObject.getPieSeries().setDrawSubShapes(false);

        sliceInOut = ValueAnimator.ofFloat(0, 1);
        sliceInOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                // Linear blend of target and start: at progress 0.25 moving x from 100 to 140
                // gives 0.25 * 140 + 0.75 * 100 = 110.
                currentCenter1.x = (progress * inCenter.x + (1 - progress) * previousCenter1.x);
                currentCenter1.y = (progress * inCenter.y + (1 - progress) * previousCenter1.y);
                inShape.setCenter(currentCenter1);

                currentCenter2.x = (progress * outCenter.x + (1 - progress) * previousCenter2.x);
                currentCenter2.y = (progress * outCenter.y + (1 - progress) * previousCenter2.y);
                outShape.setCenter(currentCenter2);
                // There is no end listener; touch comes back on the frame whose fraction is
                // exactly 1. Sub-shape drawing, switched off above, is not switched back on here.
                if (animation.getAnimatedFraction() == 1) {
                    chart.setTouchEnabled(true);
                }
                chart.invalidate();
            }
        });
        sliceInOut.setDuration(duration);
        sliceInOut.start();
    }

    /**
     * Waits for the first pre-draw pass in which the chart has a non-zero size, then sweeps every
     * slice out from angle 0 to its final position over the given duration.
     */
    public static void performInitialAnimation(final ZChart chart, final Animator.AnimatorListener animatorListener, final long duration) {
        final ViewTreeObserver observer = chart.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning true lets this zero-size draw go ahead and leaves the listener in
                // place for the next pass.
                if (chart.getHeight() == 0 || chart.getWidth() == 0)
                    return true;
                // Unregistered before any work so the intro animation is set up only once.
                chart.getViewTreeObserver().removeOnPreDrawListener(this);

                final PiePlotObject plotObject = (PiePlotObject) chart.getPlotObjects().get(ChartType.PIE);
                if (plotObject == null || plotObject.getPieSeries() == null || plotObject.getPieSeries().getShapeList() == null) {
                    chart.invalidate();
                    // Returning false cancels this draw pass; the invalidate asks for a fresh one.
                    return false;
                }

                List<IShape> arcShapes = plotObject.getPieSeries().getShapeList();

                ObjectAnimator[] sliceAnimators = new ObjectAnimator[arcShapes.size()];

                for (int i = 0; i < arcShapes.size(); i++) {
                    ArcShape shape = (ArcShape) arcShapes.get(i);

                    // Both the slice width and its absolute angle start at 0, so every slice grows
                    // out of the zero position at the same time.
                    PropertyValuesHolder sliceAngle = PropertyValuesHolder.ofFloat("sliceAngle", 0f, shape.getSliceAngle());

                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(shape, PropertyValuesHolder.ofFloat("absoluteAngle", 0f, shape.getAbsoluteAngle()), sliceAngle);
                    sliceAnimators[i] = animator;
                }
                int length = sliceAnimators.length;
                if (length > 0) {
                    // All animators run together with the same duration, so one update listener is
                    // enough to redraw each frame; it sits on the last one.
                    sliceAnimators[length - 1].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            chart.invalidate();
                        }
                    });
                    // Start and end callbacks of the first animator stand in for the whole set:
                    // touch and sub-shapes are off while the slices grow.
                    sliceAnimators[0].addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            chart.setTouchEnabled(false);
                            plotObject.getPieSeries().setDrawSubShapes(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            chart.setTouchEnabled(true);
                            plotObject.getPieSeries().setDrawSubShapes(true);
                        }
                    });
                    // The caller's listener, when given, is attached to the set as a whole, and
                    // setDuration on the set overrides each child's duration.
                    AnimatorSet animset = new AnimatorSet();
                    if (animatorListener != null)
                        animset.addListener(animatorListener);

                    animset.playTogether(sliceAnimators);
                    animset.setDuration(duration);
                    animset.start();
                    // Returning true lets the first frame draw with the animation already started.
                    return true;
                }
                // With an empty shape list nothing is animated and this draw pass is cancelled;
                // the listener has already been removed.
                return false;
            }
        });
    }

    /**
     * Works out a slice's mid angle in degrees. Its start is startAngle plus absoluteAngle when
     * clockwise, minus it otherwise, and its end is start minus the sweep clockwise, plus it
     * otherwise. Clockwise with startAngle 270, absolute 90 and slice 60 gives start 360, end 300
     * and mid 330. Anticlockwise with startAngle 0, absolute 30 and slice 30 gives start -30, end
     * 0, mid -15, returned as 345. Only one 360 correction is applied, so the result lands in
     * 0..360 only when the raw mid lies between -360 and 720.
     */
    public static float getMidAngle(ArcShape arcShape) {
        float lastAngle = arcShape.getAbsoluteAngle();
        float sweepAngle = arcShape.getSliceAngle();
        float startAngle = arcShape.getStartAngle() + lastAngle;
        if (!arcShape.isClockWise()) {
            startAngle = arcShape.getStartAngle() - lastAngle;
        }
        float endAngle = startAngle - sweepAngle;
        if (!arcShape.isClockWise()) {
            endAngle = startAngle + sweepAngle;
        }

        float midAngle = (startAngle + endAngle) / 2;
        if (midAngle > 360) {
            return midAngle - 360;
        } else if (midAngle < 0) {
            return 360 + midAngle;
        }
        return midAngle;
    }

    /**
     * Straight-line distance from (x, y) to the chart's center offsets, from the absolute x and y
     * gaps; a point 30 right and 40 below the center gives 50.
     */
    public static float distanceToCenter(ZChart chart,float x, float y) {

        // The center comes from the MPPointF pool and is handed back with recycleInstance just
        // before returning, so it must not be used after that.
        MPPointF c = CommonHelper.getCenterOffsets(chart);

        float dist = 0f;

        float xDist = 0f;
        float yDist = 0f;

        if (x > c.x) {
            xDist = x - c.x;
        } else {
            xDist = c.x - x;
        }

        if (y > c.y) {
            yDist = y - c.y;
        } else {
            yDist = c.y - y;
        }

        // pythagoras
        dist = (float) Math.sqrt(Math.pow(xDist, 2.0) + Math.pow(yDist, 2.0));

        MPPointF.recycleInstance(c);
        return dist;

    }

    /**
     * Angle of (x, y) around the chart center in degrees. acos(ty / length) is the angle from the
     * downward screen axis, 0..180, and it is mirrored to 360 - angle on the right half. Adding 90
     * then gives 90 below the center, 180 to the left, 270 above and 360 to the right, which is
     * clockwise from 3 o'clock in screen coordinates. A point exactly on the center gives 0/0, so
     * the result is NaN.
     */
    public static float getAngleForPoint(ZChart chart,float x, float y) {
        MPPointF c = CommonHelper.getCenterOffsets(chart);

        double tx = x - c.x;
        double ty = y - c.y;
        double length = Math.sqrt(tx * tx + ty * ty);
        double r = Math.acos(ty / length);

        float angle = (float) Math.toDegrees(r);

        if (x > c.x) {
            angle = 360f - angle;
        }

        // add 90°
        angle = angle + 90f;

        // neutralize overflow
        if (angle > 360f) {
            angle = angle - 360f;
        }
        MPPointF.recycleInstance(c);
        return angle;
    }

    /**
     * Maps a touch angle to a data set index. The chart rotation is taken off, the angle is
     * normalised by Utils and mirrored for anticlockwise pies, and then the first entry in
     * mAbsoluteAngles greater than it gives the slice position among visible entries. Returns -1
     * when there are no pie options or no slice matches.
     */
    public static int getEntryIndexForAngle(ZChart chart, float angle) {

        PiePlotOptions plotOptions = (PiePlotOptions)chart.getPlotOptions().get(ChartType.PIE);
        if (plotOptions == null)
            return -1;
        float a = Utils.getNormalizedAngle((angle - plotOptions.mRotationAngle));
        if(!plotOptions.isClockWiseDirection){
            a = 360 - a;
        }
        int index = 0;

        ArrayList<DataSet> dataSets = chart.getData().getDataSetByType(ChartType.PIE);
        // Only the first PIE data set is searched, the same one calcAnglesForPieData fills the
        // angle arrays from.
        DataSet dataSet = dataSets.get(0);
        // Example: absolute angles [90, 200, 360] and a = 150 stop at i = 1; with entry visibility
        // [true, false, true, true] the inner walk reaches visible position 1 at data set index 2
        // and returns 2.
        for (int i = 0; i < plotOptions.mAbsoluteAngles.length; i++) {
            // Negative cumulative angles are skipped and never match.
            if (plotOptions.mAbsoluteAngles[i] < 0)
                continue;

            if (plotOptions.mAbsoluteAngles[i] > a) {
                int visibleIndex = -1;
                while (index < dataSet.getEntryCount()) {
                    if (dataSet.getEntryForIndex(index).isVisible) {
                        visibleIndex++;
                        if (visibleIndex == i) {
                            return index;
                        }
                    }
                    index++;
                }
                // Fewer visible entries than the slice position means no match, reported as -1.
                return -1;
            }
        }
        return -1;
    }

    /**
     * Moves the highlight to the given entries with 300 ms slice animations, 40 units out along
     * each slice's mid angle. With nothing selected before, the new slice slides out; otherwise
     * the first previously selected slice slides back while the new one slides out. A null list
     * slides the current selection back to the center and clears it.
     */
    public static void highlight(ZChart chart, List<Entry> entries) {
        if(entries != null) {
            for (Entry entry : entries) {
                ArcShape arcShape = (ArcShape) chart.getShapeForObject(entry);

                float midAngle = getMidAngle(arcShape);

                PointF currentCenter = getCenterForHighlight(chart.getViewPortHandler().getContentRect(), midAngle, 40);

                // The previous selection is read here, before selectEntry below replaces it.
                if (chart.getLastSelectedEntries() == null) {
                    sliceOut(chart, arcShape, currentCenter, 300);
                } else {
                    ArcShape oldArcShape = (ArcShape) chart.getShapeForObject(chart.getLastSelectedEntries().get(0));
                    PointF oldCenter = getCenterForHighlight(chart.getViewPortHandler().getContentRect());
                    sliceInOut(chart, oldArcShape, arcShape, oldCenter, currentCenter, 300);
                }
            }
            // The chart's selection is updated only after the animations have been started from
            // the old one.
            chart.selectEntry(entries);
            chart.invalidate();
        } else {
            // The null branch reads the first entry of the last selection, so a selection has to
            // exist when null is passed.
            ArcShape arcShape = (ArcShape)chart.getShapeForObject(chart.getLastSelectedEntries().get(0));
            PointF center = getCenterForHighlight(chart.getViewPortHandler().getContentRect());
            sliceIn(chart, arcShape, center, 300);
            chart.selectEntry(null);
            chart.invalidate();
        }
    }

    /**
     * Offsets the content center by width units along angle degrees; angle 90 with width 40 gives
     * a delta of about (0, 40), a point 40 below the center on screen, matching the angle
     * convention of getMidAngle.
     */
    private static PointF getCenterForHighlight(RectF rectF, float angle, float width) {
        float difference = width;
        float deltaX = (float) (difference * Math.cos(angle * Math.PI / 180));
        float deltaY = (float) (difference * Math.sin(angle * Math.PI / 180));
        return new PointF(rectF.centerX() + deltaX, rectF.centerY() + deltaY);
    }

    /**
     * The plain content center, the resting position a highlighted slice returns to.
     */
    private static PointF getCenterForHighlight(RectF rectF) {
        return new PointF(rectF.centerX(), rectF.centerY());
    }

    /**
     * Removes one slice in two phases: the first 30% of duration shrinks its radius, and inner arc
     * radius when enabled, to 0, then startRemove spends the other 70% moving the remaining slices
     * into their new places. A duration of 1000 gives 300 ms of shrinking and 700 ms of
     * realigning.
     */
    public static void removeEntry(final ZChart chart, final Entry entry, final long duration) {
        PiePlotObject plotObject = (PiePlotObject) chart.getPlotObjects().get(ChartType.PIE);
        if (plotObject == null || plotObject.getPieSeries() == null || plotObject.getPieSeries().getShapeList() == null) {
            return;
        }

        final ArcShape arcShape = (ArcShape) plotObject.getShapeForObject(entry);
        if (arcShape == null)
            return;

        final AnimatorSet animatorSet = new AnimatorSet();
        // play() adds animators with no ordering between them, so the inner-arc shrink runs
        // alongside the radius shrink.
        if(arcShape.isInnerArcEnabled()) {
            ObjectAnimator innerRadiusAnimator = ObjectAnimator.ofFloat(arcShape, "innerArcRadius", arcShape.getInnerArcRadius(), 0);
            animatorSet.play(innerRadiusAnimator);
        }

        long animDuration = (long) (duration * 0.3);
        // The duration given here equals the set's duration applied below, which overrides it
        // anyway.
        ObjectAnimator radiusAnimator = getRadiusAnim(arcShape, 0f, animDuration);
        radiusAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        chart.invalidate();
                    }
                });

        // Only the radius animator carries the redraw listener, which covers the inner-arc
        // animator running alongside it.
        animatorSet.play(radiusAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Touch is switched back on here, but startRemove switches it off again right away
                // for the second phase.
                chart.setTouchEnabled(true);
                startRemove(chart, entry, arcShape, (long) (duration * 0.7f));
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                chart.setTouchEnabled(false);
                plotObject.getPieSeries().setDrawSubShapes(false);
            }
        });
        animatorSet.setDuration(animDuration);
        animatorSet.start();

    }

    /**
     * Builds, without starting, an exit animation that shrinks each given entry's slice to radius
     * 0; entries with no shape are skipped. Unless the caller sets a duration on the returned set,
     * the radius animators run with duration 0 while inner-arc animators keep the ValueAnimator
     * default. With no pie series an empty set is returned, which callers can start like any
     * other.
     */
    public static AnimatorSet removeEntryExitAnim(final ZChart chart, final List<Entry> entries) {
        PiePlotObject plotObject = (PiePlotObject) chart.getPlotObjects().get(ChartType.PIE);
        final AnimatorSet animatorSet = new AnimatorSet();

        if (plotObject == null || plotObject.getPieSeries() == null || plotObject.getPieSeries().getShapeList() == null) {
            return animatorSet;
        }


        for(Entry entry : entries) {
            ArcShape arcShape = (ArcShape) plotObject.getShapeForObject(entry);

            if (arcShape == null)
                continue;

            if(arcShape.isInnerArcEnabled()) {
                ObjectAnimator innerRadiusAnimator = ObjectAnimator.ofFloat(arcShape, "innerArcRadius", arcShape.getInnerArcRadius(), 0);
                animatorSet.play(innerRadiusAnimator);
            }

            ObjectAnimator radiusAnimator = getRadiusAnim(arcShape, 0f, 0);
            radiusAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            chart.invalidate();
                        }
                    });

            animatorSet.play(radiusAnimator);
        }
        // This set only toggles touch; sub-shape drawing is left as it is.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                chart.setTouchEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                chart.setTouchEnabled(true);
            }
        });
        return animatorSet;

    }

    /**
     * Single-entry form of removeEntryExitAnim.
     */
    public static AnimatorSet getRemoveEntryExitAnim(final ZChart chart, final Entry entry) {
        ArrayList<Entry> entries = new ArrayList<Entry>(Arrays.asList(entry));
        return removeEntryExitAnim(chart, entries);
    }

    /**
     * Second phase of removeEntry: takes the shrunk shape out of the current list, rebuilds the
     * chart's shapes and animates the remaining ones into their new angles.
     */
    private static void startRemove(ZChart chart, Entry entry, ArcShape arcShape, long duration) {
        PiePlotObject plotObject = (PiePlotObject) chart.getPlotObjects().get(ChartType.PIE);
        if (plotObject == null || plotObject.getPieSeries() == null || plotObject.getPieSeries().getShapeList() == null) {
            return;
        }
        // This is the list reference held before the rebuild. getAlignAnimation pairs it with the
        // rebuilt list index by index, so the removed shape comes out first to keep both lists in
        // step.
        List<IShape> oldShapes = plotObject.getPieSeries().getShapeList();
        oldShapes.remove(arcShape);
        chart.notifyDataSetChanged(false);
        // The rebuild can leave the plot object without a series or shape list, so it is checked
        // again before use.
        if (plotObject.getPieSeries() == null || plotObject.getPieSeries().getShapeList() == null) {
            return;
        }
        List<IShape> newShapes = plotObject.getPieSeries().getShapeList();
        plotObject.getPieSeries().setDrawSubShapes(false);
        chart.setTouchEnabled(false);
        AnimatorSet alignAnimation = getAlignAnimation(chart, oldShapes, newShapes);
        alignAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                chart.setTouchEnabled(true);
                // Only after the realignment ends are sub-shapes restored and the listener told
                // that the entry was deleted.
                plotObject.getPieSeries().setDrawSubShapes(true);

                ArrayList<Entry> entryList = new ArrayList<Entry>();
                entryList.add(entry);
                if(chart.getChartActionListener() != null) {
                    chart.getChartActionListener().onEntryDeleted(chart, entryList, null, false);
                }
            }
        });
        alignAnimation.setDuration(duration);
        alignAnimation.start();
    }

    /**
     * Shows a hidden entry: marks it visible, rebuilds the shapes and animates into the new
     * layout. Pointer j walks the old list, and shapes whose data matches the old shape at j
     * animate from its angles to their own. An unmatched shape at index 0 sweeps out from 0; one
     * at the last index grows only its width; any other starts at the start edge of the old shape
     * at j. Example: old [A, B, C], new [A, X, B, C]: A matches, X grows from B's old absolute
     * angle minus B's old slice angle, then B and C match.
     */
    public static void addEntry(final ZChart chart, final Entry entry) {
        PiePlotObject plotObject = (PiePlotObject) chart.getPlotObjects().get(ChartType.PIE);
        if (plotObject == null || plotObject.getPieSeries() == null || plotObject.getPieSeries().getShapeList() == null) {
            return;
        }
        List<IShape> oldArcShapes = plotObject.getPieSeries().getShapeList();
        entry.isVisible = true;
        chart.notifyDataSetChanged(false);

        if (plotObject.getPieSeries() == null || plotObject.getPieSeries().getShapeList() == null) {
            return;
        }

        List<IShape> arcShapes = plotObject.getPieSeries().getShapeList();
        plotObject.getPieSeries().setDrawSubShapes(false);
        // Every branch below fills its slot, so the array has one animator per new shape.
        ObjectAnimator[] sliceAnimators = new ObjectAnimator[arcShapes.size()];

        for (int i = 0, j = 0; i < arcShapes.size(); i++) {
            ArcShape shape = (ArcShape) arcShapes.get(i);

            ArcShape prevShape = null;
            if(j < oldArcShapes.size())
                prevShape = (ArcShape) oldArcShapes.get(j);


            // Matching is by identity of the data object, not equality.
            if (j < oldArcShapes.size() && prevShape.getData() == shape.getData()) {
                ObjectAnimator animator = getUpdateAnimForShape(prevShape, shape);
                animator.setDuration(400);
                sliceAnimators[i] = animator;
                j ++;
            } else if (i == 0) {
                PropertyValuesHolder sliceAngle = PropertyValuesHolder.ofFloat("sliceAngle", 0f, shape.getSliceAngle());
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(shape, PropertyValuesHolder.ofFloat("absoluteAngle", 0f, shape.getAbsoluteAngle()), sliceAngle);
                animator.setDuration(400);
                sliceAnimators[i] = animator;

            } else if (i == arcShapes.size() - 1) {
                ArcShape arcShape = (ArcShape) arcShapes.get(i);
                PropertyValuesHolder sliceAngle = PropertyValuesHolder.ofFloat("sliceAngle", 0f, arcShape.getSliceAngle());
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(arcShape, sliceAngle);
                animator.setDuration(400);
                sliceAnimators[i] = animator;
            } else {
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(shape, PropertyValuesHolder.ofFloat("absoluteAngle", prevShape.getAbsoluteAngle() - prevShape.getSliceAngle(), shape.getAbsoluteAngle()), PropertyValuesHolder.ofFloat("sliceAngle", 0, shape.getSliceAngle()));
                animator.setDuration(400);
                sliceAnimators[i] = animator;
            }

        }
        // All animators share the 400 ms duration and start together, so the first one alone
        // carries the redraw and the start and end callbacks.
        sliceAnimators[0].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                chart.invalidate();
            }
        });
        sliceAnimators[0].addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                chart.setTouchEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                chart.setTouchEnabled(true);
                plotObject.getPieSeries().setDrawSubShapes(true);
                List<Entry> entries = new ArrayList<>();
                entries.add(entry);
                if(chart.getChartActionListener() != null) {
                    chart.getChartActionListener().onEntryAdded(chart, entries, null, false);
                }
            }
        });


        // No duration is set on this set, so each child keeps its own 400 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(sliceAnimators);

        animatorSet.start();

    }

    /**
     * Pairs old and new shapes by position and animates each new shape from the old one's angles
     * to its own. Iteration follows newShapes, so oldShapes must have at least as many items. The
     * returned set is not started and has no duration; the caller sets both. Null lists give an
     * empty set.
     */
    public static AnimatorSet getAlignAnimation(ZChart chart, List<IShape> oldShapes, List<IShape> newShapes) {

        List<Animator> anims = new ArrayList<Animator>();
        AnimatorSet animatorSet = new AnimatorSet();
        if (oldShapes == null || newShapes == null)
            return animatorSet;

        for (int i = 0; i < newShapes.size(); i++) {
            ArcShape oldShape = (ArcShape) oldShapes.get(i);
            ArcShape newShape = (ArcShape) newShapes.get(i);
            ObjectAnimator animator = getUpdateAnimForShape(oldShape, newShape);
            anims.add(animator);
        }

        // One redraw per frame is enough since all animators run together; the last one carries
        // it.
        if (anims.size() > 0)
            ((ValueAnimator)anims.get(anims.size() - 1)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    chart.invalidate();
                }
            });

        animatorSet.playTogether(anims);

        return animatorSet;
    }

    /**
     * The animation targets newShape, since that one is drawn after the rebuild; oldShape only
     * supplies the starting angles.
     */
    public static ObjectAnimator getUpdateAnimForShape(ArcShape oldShape, ArcShape newShape) {
        PropertyValuesHolder absoluteAngle = PropertyValuesHolder.ofFloat("absoluteAngle", oldShape.getAbsoluteAngle(), newShape.getAbsoluteAngle());
        PropertyValuesHolder sliceAngle = PropertyValuesHolder.ofFloat("sliceAngle", oldShape.getSliceAngle(), newShape.getSliceAngle());

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(newShape, absoluteAngle, sliceAngle);

        return animator;
    }

    /**
     * Animates the shape's "radius" property from its current value to the given one; the caller
     * starts it.
     */
    public static ObjectAnimator getRadiusAnim(ArcShape shape,float radius,long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(shape, "radius", shape.getRadius(), radius);
        animator.setDuration(duration);
        return animator;
    }
    /**
     * Fills plotOptions.mDrawAngles (each slice's width) and mAbsoluteAngles (running total up to
     * the end of each slice) for the visible entries of the first PIE data set. Each width is
     * abs(y) / sum * mMaxAngle, and a visible entry without an x string takes a position but no
     * angle. When a minimum slice angle applies, slices below it are raised to it and the
     * shortfall is taken from larger slices in proportion to how far they exceed it. A zero sum
     * makes the angles 0/0, which is NaN.
     */
    public static void calcAnglesForPieData(ZChart chart) {
        ChartData data = chart.getData();
        PiePlotOptions plotOptions = (PiePlotOptions)chart.getPlotOptions().get(ChartType.PIE);

        if(plotOptions == null)
            return;
        List<DataSet> dataSets = data.getDataSetByType(ChartType.PIE);
        DataSet dataSet = dataSets.get(0);

        int entryCount = (dataSet.getVisibleEntryCount());

        // The arrays are reused when their length already matches the visible count, otherwise
        // replaced; either way they start at all zeros.
        if (plotOptions.mDrawAngles.length != entryCount) {
            plotOptions.mDrawAngles = new float[entryCount];
        } else {
            for (int i = 0; i < entryCount; i++) {
                plotOptions.mDrawAngles[i] = 0;
            }
        }

        if (plotOptions.mAbsoluteAngles.length != entryCount) {
            plotOptions.mAbsoluteAngles = new float[entryCount];
        } else {
            for (int i = 0; i < entryCount; i++) {
                plotOptions.mAbsoluteAngles[i] = 0;
            }
        }

        float yValSum = getYValueSum(chart);

        float[] distMaxAngle = new float[entryCount];

        float minAngles = 0f;
        float distMaxAnglesum = 0f;

        // The minimum applies only when set and when every slice can get it within the total: 5
        // slices at 30 need 150, which fits in 360, but 13 need 390, which does not.
        boolean minAngleApplied = plotOptions.mMinAngleForSlices != 0f && (entryCount * plotOptions.mMinAngleForSlices) <= plotOptions.mMaxAngle;

        int index = 0;

        DataSet set = dataSets.get(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            if (entry == null || !entry.isVisible) {
                continue;
            }

            // A visible entry with no x string takes a slot and keeps angle 0, in line with
            // getYValueSum leaving it out of the sum.
            if (entry.getxString() == null) {
                index++;
                // Clamping keeps index inside the arrays, which are sized to the visible count.
                index = Math.min(index, entryCount - 1);
                continue;
            }

            // Negative values count by their magnitude; a NaN value becomes angle 0 in calcAngle.
            double value = Math.abs(set.getEntryForIndex(i).getY());
            float diff = 0f;

            float angle = calcAngle(value, yValSum, plotOptions.mMaxAngle);

            // diff <= 0 means the slice is below the minimum: it is raised to the minimum and the
            // shortfall collected in minAngles; otherwise its excess over the minimum is added to
            // distMaxAnglesum.
            if (minAngleApplied) {
                diff = angle - plotOptions.mMinAngleForSlices;
                if (diff <= 0) {
                    distMaxAngle[index] = plotOptions.mMinAngleForSlices;
                    minAngles += -diff;
                } else {
                    distMaxAngle[index] = angle;
                    distMaxAnglesum += diff;
                }
            }

            plotOptions.mDrawAngles[index] = angle;

            // The running total adds to the nearest earlier slot whose total is above 0, so
            // zero-angle slots in between are passed over; when there is none, the slice's own
            // angle is its total.
            if (index != 0) {
                for (int j = index - 1; j >= 0; j--) {
                    if (plotOptions.mAbsoluteAngles[j] > 0) {
                        plotOptions.mAbsoluteAngles[index] = plotOptions.mAbsoluteAngles[j] + plotOptions.mDrawAngles[index];
                        break;
                    } else if (j == 0) {
                        plotOptions.mAbsoluteAngles[index] = plotOptions.mDrawAngles[index];
                    }
                }
            } else {
                plotOptions.mAbsoluteAngles[index] = plotOptions.mDrawAngles[index];
            }
            index++;
            index = Math.min(index, entryCount - 1);
        }

        // Example with max 360, minimum 30 and angles 10, 90, 260: the first is raised to 30 with
        // shortfall 20, excess total is 60 + 230 = 290, so the others become 90 - 60/290 * 20 ≈
        // 85.86 and 260 - 230/290 * 20 ≈ 244.14. The totals are 30, 115.86 and 360.
        if (minAngleApplied) {
            for (int i = 0; i < entryCount; i++) {
                distMaxAngle[i] = distMaxAngle[i] - ((distMaxAngle[i] - plotOptions.mMinAngleForSlices) / distMaxAnglesum) * minAngles;
                if (i == 0) {
                    plotOptions.mAbsoluteAngles[0] = distMaxAngle[0];
                } else {
                    plotOptions.mAbsoluteAngles[i] = plotOptions.mAbsoluteAngles[i - 1] + distMaxAngle[i];
                }
            }
            // The adjusted widths replace mDrawAngles, and mAbsoluteAngles has been rebuilt from
            // them above.
            plotOptions.mDrawAngles = distMaxAngle;
        }
    }


    // hidden entries, entries without x value and NaN values are left out of the sum
    public static float getYValueSum(ZChart chart) {
        // Returns 0 when there is no PIE data set list; otherwise only the first set is summed, by
        // magnitude, so values 10 and -30 give 40.
        List<DataSet> dataSets = chart.getData().getDataSetByType(ChartType.PIE);
        if (dataSets == null)
            return 0;
        float mYValueSum = 0;
        DataSet set = dataSets.get(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            double value = e.getY();
            if (!e.isVisible || e.getxString() == null || Double.isNaN(value))
                continue;
            mYValueSum += Math.abs(value);
        }
        return mYValueSum;
    }

    /**
     * The share of the sum scaled to the maximum angle: 90 of 360 with a maximum of 360 gives 90;
     * NaN counts as 0.
     */
    private static float calcAngle(double value, double yValueSum, double maxAngle) {
        return (float) ((Double.isNaN(value) ? 0 : value) / yValueSum * maxAngle);
    }

    /**
     * One legend entry for each entry with an x string, coloured by its index in the data set.
     * Hidden entries keep their index, and so their colour, and are listed but marked unavailable.
     * Entries without an x string get no legend entry.
     */
    public static ArrayList<LegendEntry> getLegendEntries(SingleChart chart) {
        ArrayList<LegendEntry> legendEntries = new ArrayList<LegendEntry>();
        List<DataSet> dataSets = chart.getData().getDataSetByType(ChartType.PIE);
        DataSet dataSet = dataSets.get(0);

        for(int i = 0; i < dataSet.getEntryCount(); i ++) {
            Entry entry = dataSet.getEntryForIndex(i);
            LegendEntry legendEntry = null;
            if(entry.getxString() != null) {
                legendEntry = new LegendEntry(entry.getxString(), dataSet.getColor(i));
                legendEntry.data = entry;
                legendEntries.add(legendEntry);
            }
            if(!entry.isVisible && legendEntry != null) {
                legendEntry.isAvailable = false;
            }

        }
        return legendEntries;
    }

    /**
     * Removes several entries at once. If at least one visible entry would remain, the matching
     * slices go through startMultiRemove; otherwise every slice collapses to zero width and the
     * chart is rebuilt only after that. Example: with 5 visible, removing 2 leaves 3 and takes the
     * first branch, while removing all 5 takes the second.
     */
    public static void removeEntries(ZChart chart, List<Entry> entries, long duration) {
        if(chart.getData().getDataSetByIndex(0).getVisibleEntryCount() - entries.size() > 0) {
            List<ArcShape> removeShapes = new ArrayList<ArcShape>();
            PiePlotObject plotObject = (PiePlotObject) chart.getPlotObjects().get(ChartType.PIE);
            if (plotObject == null || plotObject.getPieSeries() == null || plotObject.getPieSeries().getShapeList() == null) {
                return;
            }
            chart.setTouchEnabled(false);
            List<IShape> oldShapes = plotObject.getPieSeries().getShapeList();
            for (IShape shape : oldShapes) {
                ArcShape arcShape = (ArcShape) shape;
                // A shape is picked when its data is contained in the list, using Entry equality.
                if (entries.contains(arcShape.getData())) {
                    removeShapes.add(arcShape);
                }
            }

            startMultiRemove(chart, removeShapes, duration);
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            List<Animator> sliceAnims = new ArrayList<Animator>();
            PiePlotObject plotObject = (PiePlotObject) chart.getPlotObjects().get(ChartType.PIE);
            if (plotObject == null || plotObject.getPieSeries() == null || plotObject.getPieSeries().getShapeList() == null) {
                return;
            }
            chart.setTouchEnabled(false);
            List<IShape> oldShapes = plotObject.getPieSeries().getShapeList();
            // Every entry is hidden up front, but notifyDataSetChanged waits for the end of the
            // collapse, so the old shapes stay drawn while they shrink.
            for (Entry entry : entries) {
                entry.isVisible = false;
            }
            for (IShape shape : oldShapes) {
                final ArcShape oldShape = (ArcShape) shape;
                ObjectAnimator sliceAnim = ObjectAnimator.ofPropertyValuesHolder(oldShape, PropertyValuesHolder.ofFloat("sliceAngle", oldShape.getSliceAngle(), 0));
                sliceAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        super.onAnimationEnd(animation, isReverse);
                        oldShapes.remove(oldShape);
                    }
                });
                sliceAnims.add(sliceAnim);
            }

            sliceAnims.add(CommonHelper.getInvalidateAnimator(chart));

            animatorSet.playTogether(sliceAnims);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    super.onAnimationEnd(animation, isReverse);
                    // After all slices have collapsed the shapes are rebuilt, the listener learns
                    // of the deletion and the selection is cleared.
                    chart.notifyDataSetChanged(false);
                    chart.setTouchEnabled(true);
                    if (chart.getChartActionListener() != null) {
                        chart.getChartActionListener().onEntryDeleted(chart, entries, null, false);
                        chart.getChartActionListener().onValueSelected(chart, null);
                    }
                }
            });
            animatorSet.setDuration(duration);
            animatorSet.start();
        }
    }

    /**
     * Animates the removal of several slices while others stay. Each removed shape first records
     * the data of the nearest kept shape before it, or null. The entries are then hidden, the
     * shapes taken out of the old list and the chart rebuilt. Kept shapes animate from old to new
     * angles by position, and removed ones collapse to zero width at their recorded neighbour's
     * new absolute angle, or at 0. Example: old [A, B, C, D] removing B and D gives B to A and D
     * to C.
     */
    private static void startMultiRemove(ZChart chart, List<ArcShape> removeShapes, long duration) {
        List<Entry> removeEntries = new ArrayList<Entry>();
        PiePlotObject plotObject = (PiePlotObject) chart.getPlotObjects().get(ChartType.PIE);
        if (plotObject == null || plotObject.getPieSeries() == null || plotObject.getPieSeries().getShapeList() == null) {
            return;
        }
        List<IShape> oldShapes = plotObject.getPieSeries().getShapeList();
        Map<ArcShape, Entry> prevEntryMap = new HashMap<ArcShape, Entry>();
        Map<Entry, ArcShape> persistedShapes = new HashMap<Entry, ArcShape>();

        Entry prevPersistedEntry = null;
        // This pass runs before any shape is removed, so the neighbour lookup sees the original
        // order.
        for (IShape shape : oldShapes) {
            if (removeShapes.contains(shape)) {
                prevEntryMap.put((ArcShape)shape, prevPersistedEntry);
            } else {
                prevPersistedEntry = (Entry) ((ArcShape)shape).getData();
            }
        }

        for (ArcShape shape : removeShapes) {
            Entry entry = (Entry) shape.getData();
            entry.isVisible = false;
            removeEntries.add(entry);
            // Removing from the old list itself leaves it holding only kept shapes, in the same
            // order as the rebuilt list, so both can be paired by index below.
            oldShapes.remove(shape);
        }
        chart.notifyDataSetChanged(false);
        if (plotObject.getPieSeries() == null || plotObject.getPieSeries().getShapeList() == null) {
            return;
        }

        final List<IShape> newShapes = plotObject.getPieSeries().getShapeList();
        plotObject.getPieSeries().setDrawSubShapes(false);
        // Kept shapes fill the first slots and removed shapes the rest, so the last slot holds a
        // removed shape whenever any are removed.
        ObjectAnimator[] sliceAnimators = new ObjectAnimator[newShapes.size() + removeShapes.size()];

        for (int i = 0; i < newShapes.size(); i++) {
            ArcShape oldShape = (ArcShape) oldShapes.get(i);
            ArcShape newShape = (ArcShape) newShapes.get(i);
            ObjectAnimator animator;
            animator = ObjectAnimator.ofPropertyValuesHolder(newShape, PropertyValuesHolder.ofFloat("absoluteAngle", oldShape.getAbsoluteAngle(), newShape.getAbsoluteAngle()), PropertyValuesHolder.ofFloat("sliceAngle", oldShape.getSliceAngle(), newShape.getSliceAngle()));
            animator.setDuration(duration);
            sliceAnimators[i] = animator;
            persistedShapes.put((Entry)newShape.getData(), newShape);
        }

        // removed slices collapse onto the end of the preceding remaining slice
        for (int i = 0, j = newShapes.size(); i < removeShapes.size(); i++, j++) {
            ArcShape oldShape = removeShapes.get(i);
            Entry prevEntry = prevEntryMap.get(oldShape);
            float absoluteAngle = 0;
            // A removed slice with no kept slice before it, or whose neighbour has no new shape,
            // collapses at angle 0.
            if (prevEntry != null && persistedShapes.get(prevEntry) != null) {
                absoluteAngle = persistedShapes.get(prevEntry).getAbsoluteAngle();
            }
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(oldShape, PropertyValuesHolder.ofFloat("absoluteAngle", oldShape.getAbsoluteAngle(), absoluteAngle), PropertyValuesHolder.ofFloat("sliceAngle", oldShape.getSliceAngle(), 0));
            animator.setDuration(duration);
            sliceAnimators[j] = animator;
        }

        sliceAnimators[sliceAnimators.length - 1].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                chart.invalidate();
            }
        });

        sliceAnimators[sliceAnimators.length - 1].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                chart.setTouchEnabled(false);
                // The removed shapes are appended to the rebuilt list while the animation runs so
                // they keep being drawn as they collapse, and are taken out again at the end.
                newShapes.addAll(removeShapes);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                chart.setTouchEnabled(true);
                newShapes.removeAll(removeShapes);
                plotObject.getPieSeries().setDrawSubShapes(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(sliceAnimators);
        animatorSet.setDuration(duration);
        // Deletion is reported to the listener once the whole set ends.
        addAnimationNotificationListener(chart, animatorSet, removeEntries, true);
        animatorSet.start();
    }

    /**
     * Adds an end listener that reports the entries to the chart action listener as deleted or
     * added, then reports a null selection.
     */
    public static void addAnimationNotificationListener(final ZChart chart, Animator animatorSet, final List<Entry> entries, final boolean deleteOperation) {
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(chart.getChartActionListener() != null) {
                    if(deleteOperation)
                        chart.getChartActionListener().onEntryDeleted(chart, entries, null, false);
                    else
                        chart.getChartActionListener().onEntryAdded(chart, entries, null, false);

                    chart.getChartActionListener().onValueSelected(chart, null);
                }
            }
        });
    }

    /**
     * Shows several hidden entries at once and animates into the new layout. It matches new shapes
     * to old ones like addEntry, with one more case: new shapes past the end of the old list are
     * held back in newSlices until the last new shape is reached. Example: old [A, B], new [A, B,
     * X, Y]: A and B match, X is held back, Y grows its width, then X sweeps from Y's absolute
     * angle to its own while its width grows from 0.
     */
    public static void addEntries(ZChart chart, List<Entry> entries, long duration) {
        PiePlotObject plotObject = (PiePlotObject) chart.getPlotObjects().get(ChartType.PIE);
        if (plotObject == null || plotObject.getPieSeries() == null || plotObject.getPieSeries().getShapeList() == null) {
            return;
        }
        chart.setTouchEnabled(false);
        List<IShape> oldShapes = plotObject.getPieSeries().getShapeList();

        for (Entry entry : entries) {
            entry.isVisible = true;
        }
        chart.notifyDataSetChanged(false);

        if (plotObject.getPieSeries() == null || plotObject.getPieSeries().getShapeList() == null) {
            return;
        }

        final List<IShape> newShapes = plotObject.getPieSeries().getShapeList();
        plotObject.getPieSeries().setDrawSubShapes(false);
        List<Animator> sliceAnimators = new ArrayList<Animator>();

        // slices added after the last existing one, animated from the end of the final slice
        List<ArcShape> newSlices = new ArrayList<ArcShape>();
        // Only matched shapes advance j, so j points at the next old shape still waiting for a
        // match.
        for (int i = 0, j = 0; i < newShapes.size(); i++) {
            ArcShape newShape = (ArcShape) newShapes.get(i);

            ArcShape oldShape = null;
            if (j < oldShapes.size()) {
                oldShape = (ArcShape) oldShapes.get(j);
            }

            Animator animator = null;

            if (j < oldShapes.size() && oldShape.getData() == newShape.getData()) {
                animator = ObjectAnimator.ofPropertyValuesHolder(newShape, PropertyValuesHolder.ofFloat("absoluteAngle", oldShape.getAbsoluteAngle(), newShape.getAbsoluteAngle()), PropertyValuesHolder.ofFloat("sliceAngle", oldShape.getSliceAngle(), newShape.getSliceAngle()));
                sliceAnimators.add(animator);
                j ++;
            } else if (i == 0) {
                PropertyValuesHolder sliceAngle = PropertyValuesHolder.ofFloat("sliceAngle", 0f, newShape.getSliceAngle());
                animator = ObjectAnimator.ofPropertyValuesHolder(newShape, PropertyValuesHolder.ofFloat("absoluteAngle", 0f, newShape.getAbsoluteAngle()), sliceAngle);
                sliceAnimators.add(animator);

            } else if (i == newShapes.size() - 1) {
                animator = ObjectAnimator.ofPropertyValuesHolder(newShape, PropertyValuesHolder.ofFloat("sliceAngle", 0f, newShape.getSliceAngle()));
                sliceAnimators.add(animator);
                for(ArcShape arcShape : newSlices) {
                    animator = ObjectAnimator.ofPropertyValuesHolder(arcShape, PropertyValuesHolder.ofFloat("absoluteAngle",  newShape.getAbsoluteAngle(), arcShape.getAbsoluteAngle()) , PropertyValuesHolder.ofFloat("sliceAngle", 0f, arcShape.getSliceAngle()));
                    sliceAnimators.add(animator);
                }
            } else if (oldShape == null && j >= oldShapes.size()) {
                newSlices.add((ArcShape) newShapes.get(i));
            } else {
                // A shape inserted between existing ones starts at the start edge of the old shape
                // at j, its absolute angle minus its width, and widens from 0.
                animator = ObjectAnimator.ofPropertyValuesHolder(newShape, PropertyValuesHolder.ofFloat("absoluteAngle", oldShape.getAbsoluteAngle() - oldShape.getSliceAngle(), newShape.getAbsoluteAngle()), PropertyValuesHolder.ofFloat("sliceAngle", 0, newShape.getSliceAngle()));
                sliceAnimators.add(animator);
            }

        }

        Animator animator = FunnelHelper.getDummyAnimator(chart);
        // The listener attached here switches touch and sub-shapes off at the start and back on at
        // the end of the set's run.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                chart.setTouchEnabled(true);
                plotObject.getPieSeries().setDrawSubShapes(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                chart.setTouchEnabled(false);
                plotObject.getPieSeries().setDrawSubShapes(false);
            }
        });

        sliceAnimators.add(animator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(sliceAnimators);
        // setDuration on the set overrides every child, including the held-back slices.
        animatorSet.setDuration(duration);
        addAnimationNotificationListener(chart, animatorSet, entries, false);
        animatorSet.start();
    }

    /**
     * Tests whether touchAngle lies on the arc between the padded start and end. Clockwise, the
     * padded start is startAngle + sliceAngle - padAngle and the padded end is startAngle +
     * sliceAngle, both reduced by % 360; anticlockwise, the start is startAngle - (sliceAngle -
     * padAngle) and the end is that minus padAngle. Negative values are wrapped into 0..360.
     * Clockwise example: start 300, slice 80, pad 80 gives 300 and 20, so the range wraps and
     * matches touches in 300..360 or 0..20.
     */
    public static boolean isAngleWithinArc(float touchAngle, float startAngle, float sliceAngle, float padAngle, boolean isClockWise) {
        // Only values above 360 are reduced, so exactly 360 is kept as is.
        if (touchAngle > 360) {
            touchAngle = touchAngle % 360;
        }

        float endAngle = startAngle + sliceAngle;

        float startAngleWithPadding = (endAngle - padAngle) % 360;
        if (!isClockWise) {
            startAngleWithPadding = startAngle - (sliceAngle - padAngle);
        }

        if (startAngleWithPadding < 0) {
            startAngleWithPadding = (360 + startAngleWithPadding) % 360;
        }

        float endAngleWithPadding = (startAngle + sliceAngle) % 360;
        if (!isClockWise) {
            endAngleWithPadding = startAngleWithPadding - padAngle;
        }
        if (endAngleWithPadding < 0) {
            endAngleWithPadding = (360 + endAngleWithPadding) % 360;
        }

        if (isClockWise) {
            if (padAngle >= 0) {
                // A padded start above the padded end means the arc crosses 0, so the range is
                // split into two parts that meet at 360 and 0.
                if (startAngleWithPadding > endAngleWithPadding) {
                    return (touchAngle >= startAngleWithPadding && touchAngle <= 360) || (touchAngle >= 0 && touchAngle <= endAngleWithPadding);
                } else {
                    return touchAngle >= startAngleWithPadding && touchAngle <= endAngleWithPadding;
                }
            } else {
                // With a negative pad, start plus pad below zero means the range crosses 0 going
                // backwards, so it is split at 0 and 360.
                if (startAngleWithPadding >= 0 && startAngleWithPadding + padAngle < 0) {
                    return (touchAngle >= 0 && touchAngle <= startAngleWithPadding) || (touchAngle >= startAngleWithPadding + padAngle + 360);
                } else {
                    return touchAngle <= startAngleWithPadding && touchAngle >= endAngleWithPadding;
                }
            }
        } else {
            if (padAngle < 0) {
                if (startAngleWithPadding > endAngleWithPadding) {
                    return (touchAngle >= startAngleWithPadding && touchAngle <= 360) || (touchAngle >= 0 && touchAngle <= endAngleWithPadding);
                } else {
                    return touchAngle >= startAngleWithPadding && touchAngle <= endAngleWithPadding;
                }
            } else {
                if (startAngleWithPadding >= 0 && startAngleWithPadding - padAngle < 0) {
                    return (touchAngle >= 0 && touchAngle <= startAngleWithPadding) || (touchAngle >= startAngleWithPadding - padAngle + 360);
                } else {
                    return touchAngle <= startAngleWithPadding && touchAngle >= endAngleWithPadding;
                }
            }

        }
    }
}
