/*
 * Turns a scroll gesture on a bar chart into one of three effects: dragging a single bar along its
 * value axis to shrink it and, past a threshold, remove its entry or data set; scrolling the plot;
 * or, once the plot cannot scroll further back, sliding every bar to cycle the data through two
 * sorts and the first captured order. execute runs the BEGIN, UPDATE and END states of a
 * ScrollEventRecognizer in order and keeps the gesture's state in fields between calls. The first
 * UPDATE fixes the action for the rest of the gesture. Geometry is mirrored through BarHelper and
 * isRotated so one code path serves vertical and horizontal bars.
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
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.ScrollEventRecognizer;
import com.zoho.charts.shape.BarPlotObject;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.IShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Gestures that start off any bar fall back to the SimplePanHandler behaviour in the superclass.
 */
public class SingleMultiBarPanHandler extends SimplePanHandler {
    private float previousX;
    private float previousY;
    private float xDist;
    private float yDist;
    /**
     * Fixed by the first UPDATE after BEGIN and reset to NONE at the next BEGIN.
     */
    private Action action = Action.NONE;
    private BarShape selectedShape;
    /**
     * Signed drag limit along the value axis, 30% of the selected bar's extent: negative for
     * vertical bars and positive for rotated ones.
     */
    private float drillDist = -300;
    /**
     * Signed distance accumulated during a drill; BEGIN and END reset it to 0, and isBarReseted
     * can overwrite it from the bar's geometry.
     */
    private float totDist = 0;
    private float origTop;
    private float origHeight;
    private float origHalfWid;
    private boolean allowScroll = true;
    private boolean allowSort;
    private boolean sortOrder = true;
    /**
     * Lets drillBar apply the one clipped step that reaches drillDist, then blocks further
     * drilling until the drag moves back inside the limit.
     */
    private boolean allowBarPan = true;
    /**
     * Sum of the half distances used by panBars, compared at END with the content width to decide
     * whether to sort.
     */
    private float distMoved = 0;
    /**
     * Counts sort gestures; taken mod 3, so values 0 and 1 sort and 2 restores entryArray's order.
     */
    private int sortCycle = 0;
    /**
     * True when the bar grows from its fixed base in the negative direction, so a drill changes
     * only its extent and never its start.
     */
    private boolean filterTypeOnlyHeight = false;
    /**
     * Order of data set 0 captured at the first BEGIN handled here and never refreshed, so a later
     * restore can only bring back entries from that snapshot.
     */
    private Entry[] entryArray = null;
    private ZChart barChart;
    /**
     * Set at BEGIN so that later events of the same gesture stay here even when they hit no shape.
     */
    private boolean isBeginHandled = false;

    @Override
    public void execute(MotionEvent event, IShape shape, ZChart barChart, EventRecognizer recognizer) {
        if(this.barChart == null || this.barChart != barChart){
            this.barChart = barChart;
        }
        ScrollEventRecognizer scrollEventRecognizer = (ScrollEventRecognizer) recognizer;


        // A null shape before BEGIN has been handled means the gesture did not start on a bar, so
        // the superclass handles every event of it.
        if (shape == null && !isBeginHandled) {
            super.execute(event, shape, barChart, recognizer);
            return;
        }

        switch (scrollEventRecognizer.state) {
            case BEGIN:
                isBeginHandled = true;
                allowScroll = true;
                // Sorting by sliding bars is only enabled when exactly one data set is visible.
                allowSort = this.barChart.getData().getVisibleDataSetCount() == 1 ? true : false;
                selectedShape = null;
                action = Action.NONE;
                if (entryArray == null) {
                    entryArray = new Entry[this.barChart.getData().getDataSetByIndex(0).getValues().size()];
                    this.barChart.getData().getDataSetByIndex(0).getValues().toArray(entryArray);
                }
                previousX = event.getX();
                previousY = event.getY();
                totDist = 0;
                break;

            case UPDATE:
                if (action == Action.NONE) {
                    // Distances are measured from the BEGIN point, so the dominant axis of the
                    // first move picks the action.
                    xDist = Math.abs(previousX - event.getX());
                    yDist = Math.abs(previousY - event.getY());
                    action = getRequiredActionType(xDist, yDist);

                    if (action == Action.DRILL && shape != null) {
                        selectedShape = (BarShape) shape;
                        filterTypeOnlyHeight = (!barChart.isRotated() && selectedShape.getHeight() < 0) || (barChart.isRotated() && selectedShape.getWidth() > 0);
                        // Example: an upright bar of height 200 gives drillDist = -60, and a
                        // rotated bar of width 200 gives 60.
                        drillDist = (barChart.isRotated() ? Math.abs(selectedShape.getWidth()) : -Math.abs(selectedShape.getHeight())) * 0.3f;

                        origTop = getOrigStartValue(selectedShape);
                        origHeight = BarHelper.getHeight(barChart.isRotated(), selectedShape);
                        origHalfWid = getOrigBarWidthHalf(selectedShape);
                    }
                }
                if (action == Action.DRILL && selectedShape != null) {
                    yDist = barChart.isRotated() ? scrollEventRecognizer.distanceX : scrollEventRecognizer.distanceY;
                    totDist += yDist;

                    // Still inside the limit: the whole step is applied. Otherwise the step is cut
                    // to what remains. With totDist -50, a step of -20 and drillDist -60, totDist
                    // becomes -70, so yDist = -20 + 10 = -10 and totDist is clamped to -60.
                    if (barChart.isRotated() ? totDist < drillDist : totDist > drillDist) {
                        drillBar(selectedShape, yDist);
                        allowBarPan = true;

                    } else {
                        yDist += drillDist - totDist;
                        totDist = drillDist;
                        if (allowBarPan) {
                            drillBar(selectedShape, yDist);
                        }
                        allowBarPan = false;
                    }

                    // Clamp first, then let isBarReseted correct totDist if the bar was pushed
                    // back past its original edge.
                    checkBarDrillBound(selectedShape);
                    isBarReseted(selectedShape);

                    if (canChangeBarWidth(totDist)) {
                        // Scales the other bars' half width linearly: totDist -30 with drillDist
                        // -60 gives 0.5 × origHalfWid, and at the limit the factor is 0, so the
                        // other bars collapse to zero width.
                        float animatedValue = 1 - totDist / drillDist;
                        changeBarWidth(selectedShape, origHalfWid * animatedValue);
                    }

                    barChart.invalidate();
                    return;

                } else if (action == Action.PAN) {
                    if (allowScroll) {
                        barChart.scrollPlot(event, scrollEventRecognizer);
                        barChart.plotAffected();
                        barChart.invalidate();
                    }

                    // Only when the plot can no longer scroll back does panning become a sort
                    // drag. allowScroll then stays false until END, and the bars move by half the
                    // finger distance.
                    if (!barChart.canScrollHorizontally(-1) && allowSort) {
                        allowScroll = false;
                        float invDist = barChart.isRotated() ? scrollEventRecognizer.distanceY : scrollEventRecognizer.distanceX;
                        distMoved += (invDist / 2);
                        panBars(((BarPlotObject) barChart.getPlotObjects().get(ZChart.ChartType.BAR)).getBarSeries().getShapeList(), invDist / 2);
                        barChart.invalidate();
                    } else {
                        barChart.plotAffected();
                        barChart.invalidate();
                    }
                }
                break;
            case END:
                if (!allowScroll) {
                    // Example: 250 px of accumulated slide over a 1000 px content width gives
                    // 0.25, which passes the 0.2 threshold.
                    float ratio = distMoved / barChart.getContentRect().width();
                    if (ratio > 0.2f && this.barChart.getData().getDataSetCount() == 1) {
                        barChart.selectEntry(null);
                        sortCycle %= 3;
                        if (sortCycle == 2) {
                            // Rebuilds the captured order while skipping entries removed since the
                            // snapshot, so filtered-out bars do not return.
                            ArrayList<Entry> entryList = new ArrayList<>(entryArray.length);
                            for (Entry entry : entryArray) {
                                if (this.barChart.getData().getDataSetByIndex(0).getValues().contains(entry)) {
                                    entryList.add(entry);
                                }
                            }
                            this.barChart.getData().getDataSetByIndex(0).setValues(entryList);

                            this.barChart.notifyDataSetChanged(false);
                            animateAllNewBars();

                        } else {
                            BarHelper.sortChartData(this.barChart.getData(), sortOrder);
                            this.barChart.notifyDataSetChanged(false);
                            animateAllNewBars();
                            // Flipping after each sort makes successive cycles alternate the sort
                            // direction before the restore step.
                            sortOrder = !sortOrder;
                        }
                        sortCycle++;
                    } else {
                        // Below the threshold, plotAffected and a redraw are left to put back the
                        // bars that panBars moved.
                        barChart.plotAffected();
                        barChart.invalidate();
                    }
                    distMoved = 0;
                    allowScroll = true;

                } else if (selectedShape != null) {
                    // Removal needs the drag to reach -drillDist (60 when drillDist is -60) and at
                    // least two bars or two visible data sets to remain before it, so the last bar
                    // or data set is never filtered away.
                    if (((barChart.getData().getDataSetCount() == 1 && barChart.getData().getVisibleEntryCount() > 1 && canFilter(totDist, drillDist))
                            || barChart.getData().getVisibleDataSetCount() > 1 && canFilter(totDist, drillDist))) {
                        DataSet dataSet = barChart.getData().getDataSetForEntry((Entry) selectedShape.getData());
                        // With several data sets the whole set owning the dragged entry is
                        // removed; with one, only that entry.
                        if (barChart.getData().getDataSetCount() > 1) {
                            barChart.selectDataSet(null);
                            removeShapes(dataSet);
                        } else {
                            barChart.selectEntry(null);
                            removeShapes((Entry) selectedShape.getData());
                        }

                    } else if (action == Action.DRILL) {
                        if (barChart.getData().getDataSetCount() > 1) {
                            barChart.selectDataSet(null);
                        } else {
                            barChart.selectEntry(null);
                        }
                        // A drill released short of the filter threshold animates the bar, and the
                        // other bars' widths, back to where they started.
                        animateTop();
                    }

                } else {
                    // Reached when a drill or pan never took a bar, for example a gesture that
                    // began on a bar but whose first move gave no selectable shape.
                    barChart.scrollPlot(event, scrollEventRecognizer);
                    barChart.plotAffected();
                    barChart.invalidate();
                }
                totDist = 0;
                isBeginHandled = false;
                break;
        }
    }

    protected enum Action {
        DRILL, PAN, NONE
    }


    /**
     * Runs height and start point from their current values back to origHeight and origTop over
     * 300 ms. Touch stays disabled until the height animation reports fraction 1.
     */
    private void animateTop() {
        if (selectedShape != null) {
            AnimatorSet set = new AnimatorSet();
            barChart.setTouchEnabled(false);
            boolean rotated = barChart.isRotated();
            float finalPoint = BarHelper.getY(rotated, selectedShape);
            float currHeight = BarHelper.getHeight(rotated, selectedShape);

            PropertyValuesHolder h1 = PropertyValuesHolder.ofFloat("height", currHeight, origHeight);
            PropertyValuesHolder h2 = PropertyValuesHolder.ofFloat("point", finalPoint, origTop);

            ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(h1, h2);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    BarHelper.setHeight(rotated, selectedShape, (float) animation.getAnimatedValue("height"));
                    BarHelper.setY(rotated, selectedShape, (float) animation.getAnimatedValue("point"));
                    barChart.invalidate();
                    if(animation.getAnimatedFraction() == 1f){
                        barChart.setTouchEnabled(true);
                    }
                }
            });

            // Widths are restored only if they were shrunk. totDist is replayed down to 0 through
            // the same formula used in UPDATE, so the other bars regain origHalfWid.
            if (canChangeBarWidth(totDist)) {
                ValueAnimator animator = ValueAnimator.ofFloat(totDist, 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAni) {
                        float animatedValue = 1 - ((float) valueAni.getAnimatedValue()) / drillDist;
                        changeBarWidth(selectedShape, origHalfWid * animatedValue);
                    }
                });

                set.play(valueAnimator).with(animator);
                set.setDuration(300);
                set.start();
            } else {
                set.play(valueAnimator);
                set.setDuration(300);
                set.start();
            }
        }
    }

    /**
     * Grows every bar of the bar series with BarHelper's include animation after a sort or
     * restore. Touch is blocked until the set ends, and setDuration gives each child animation 700
     * ms.
     */
    private void animateAllNewBars() {
        barChart.setTouchEnabled(false);
        ArrayList<BarShape> shapeList = new ArrayList<>();
        List<IShape> shapes = ((BarPlotObject) barChart.getPlotObjects().get(ZChart.ChartType.BAR)).getBarSeries().getShapeList();
        for (IShape shape : shapes) {
            shapeList.add((BarShape) shape);
        }
        AnimatorSet animatorSet = BarHelper.getIncludeShapeByHeightAnimation(barChart, shapeList, 500);
        animatorSet.setDuration(700);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                barChart.setTouchEnabled(true);
            }
        });
        animatorSet.start();
    }

    /**
     * Shrinks every bar whose entry belongs to the data set, then removes the data set from the
     * chart only when that animation ends.
     */
    private void removeShapes(final DataSet set) {
        ArrayList<BarShape> list = new ArrayList<>();
        List<IShape> shapes = ((BarPlotObject) barChart.getPlotObjects().get(ZChart.ChartType.BAR)).getBarSeries().getShapeList();
        for (IShape shape : shapes) {
            BarShape barShape = (BarShape) shape;
            if (set.contains((Entry) barShape.getData())) {
                list.add(barShape);
            }
        }

        AnimatorSet animatorSet = BarHelper.getRemoveShapeByHeightAnimation(barChart, list, 300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                barChart.removeDataSet(set, 800);
            }
        });
        animatorSet.start();
    }

    /**
     * Same sequence for one entry: the bar shrinks, and the entry is removed from the data only
     * after the animation ends.
     */
    private void removeShapes(final Entry entry) {
        ArrayList<BarShape> list = new ArrayList<>();
        list.add((BarShape) barChart.getShapeForObject(entry));

        AnimatorSet animatorSet = BarHelper.getRemoveShapeByHeightAnimation(barChart, list, 300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                List<Entry> entries = new ArrayList<>();
                entries.add(entry);
                barChart.removeEntries(entries, 800);
            }
        });
        animatorSet.start();
    }

    /**
     * Re-centres every bar except currentShape so its cross extent is 2 × dist around its own
     * centre. Example: centre 100 and dist 10 give start 90 and extent 20. A start that lands on
     * the wrong side of the centre for origHalfWid's sign becomes a zero-extent bar at the centre.
     */
    private void changeBarWidth(BarShape currentShape, float dist) {

        List<IShape> shapes = ((BarPlotObject) barChart.getPlotObjects().get(ZChart.ChartType.BAR)).getBarSeries().getShapeList();
        for (IShape shape : shapes) {
            BarShape barShape = (BarShape) shape;

            if (barShape != currentShape) {
                if (barChart.isRotated()) {
                    float centerY = barShape.centerY();
                    barShape.setY(centerY - dist);
                    barShape.setHeight(2 * dist);

                    if (origHalfWid < 0) {
                        if (barShape.getY() < centerY) {
                            barShape.setY(centerY);
                            barShape.setHeight(0);
                        }
                    } else if (barShape.getY() > centerY) {
                        barShape.setY(centerY);
                        barShape.setHeight(0);
                    }

                } else {
                    float centerX = barShape.centerX();
                    barShape.setX(centerX - dist);
                    barShape.setWidth(2 * dist);

                    if (origHalfWid < 0) {
                        if (barShape.getX() < centerX) {
                            barShape.setX(centerX);
                            barShape.setWidth(0);
                        }
                    } else if (barShape.getX() > centerX) {
                        barShape.setX(centerX);
                        barShape.setWidth(0);
                    }
                }
            }
        }
    }

    /**
     * Upright charts drill on vertical drags and pan on horizontal ones; rotated charts swap the
     * two. Ties go to DRILL upright and to PAN rotated.
     */
    private Action getRequiredActionType(float xDist, float yDist) {
        if (barChart.isRotated()) {
            if (xDist > yDist) {
                return Action.DRILL;
            }
            return Action.PAN;
        } else {
            if (xDist > yDist) {
                return Action.PAN;
            }
            return Action.DRILL;
        }
    }

    private float getOrigStartValue(BarShape barShape) {
        return BarHelper.getY(barChart.isRotated(), barShape);
    }

    private float getOrigBarWidthHalf(BarShape barShape) {
        return BarHelper.getWidth(barChart.isRotated(), barShape) / 2;
    }

    /**
     * Uses the negated limit, so for drillDist -60 an upright bar qualifies once totDist is at
     * least 60.
     */
    private boolean canFilter(float totDist, float drillDist) {
        if (barChart.isRotated()) {
            return totDist <= -drillDist;
        }

        return totDist >= -drillDist;
    }

    /**
     * True only while totDist lies on the drilling side of zero, the same side as drillDist.
     */
    private boolean canChangeBarWidth(float totDist) {
        if (barChart.isRotated()) {
            return totDist > 0;
        }

        return totDist < 0;
    }

    /**
     * For a normal bar the start moves by val and the extent shrinks by the same amount, so the
     * far edge stays put. Example: y 100 and height 200 with val 20 give y 120 and height 180,
     * keeping the edge at 300. Negative-direction bars only change extent.
     */
    private void drillBar(BarShape barShape, float val) {
        if (barChart.isRotated()) {
            if (filterTypeOnlyHeight) {
                barShape.setWidth(barShape.getWidth() + val);

            } else {
                barShape.setX(barShape.getX() + val);
                barShape.setWidth(barShape.getWidth() - val);
            }

        } else {
            if (filterTypeOnlyHeight) {
                barShape.setHeight(barShape.getHeight() + val);

            } else {
                barShape.setY(barShape.getY() + val);
                barShape.setHeight(barShape.getHeight() - val);
            }
        }
    }

    private void setBarValue(BarShape barShape, float val) {
        if (barChart.isRotated()) {
            barShape.setX(val);

        } else {
            barShape.setY(val);
        }
    }


    /**
     * Keeps the extent from crossing zero into the opposite sign, so a drill can flatten a bar but
     * never flip it.
     */
    private void checkBarDrillBound(BarShape shape) {
        if (barChart.isRotated()) {
            if (filterTypeOnlyHeight) {
                if (shape.getWidth() < 0) {
                    shape.setWidth(0);
                }

            } else {
                if (shape.getWidth() > 0) {
                    shape.setWidth(0);
                }
            }

        } else {
            if (filterTypeOnlyHeight) {
                if (shape.getHeight() > 0) {
                    shape.setHeight(0);
                }

            } else {
                if (shape.getHeight() < 0) {
                    shape.setHeight(0);
                }
            }
        }
    }


    /**
     * Once the bar is dragged back beyond its original start or extent, totDist is recomputed from
     * the actual geometry. This keeps later limit and width checks consistent with what is drawn.
     */
    private void isBarReseted(BarShape shape) {
        if (barChart.isRotated()) {
            if (filterTypeOnlyHeight) {
                if (selectedShape.getWidth() > origHeight) { //width is greater than original height, because -ve heights are converted to +ve values which will be increased in negative direction
                    totDist = selectedShape.getWidth() - origHeight;
                }
            } else {
                if (selectedShape.getX() > origTop) {
                    totDist = shape.getX() - origTop;
                }
            }

        } else {
            if (filterTypeOnlyHeight) {
                if (selectedShape.getHeight() < origHeight) { //height is lesser than original height, because -ve heights are converted to +ve values which will be increased in negative direction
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
     * Shifts every bar along the category axis without touching its value extent.
     */
    private void panBars(List<IShape> shapes, float value) {
        if (barChart.isRotated()) {
            for (IShape shape : shapes) {
                BarShape barShape = (BarShape) shape;
                barShape.setY(barShape.getY() + value);
            }
        } else {
            for (IShape shape : shapes) {
                BarShape barShape = (BarShape) shape;
                barShape.setX(barShape.getX() + value);
            }
        }
    }
}
