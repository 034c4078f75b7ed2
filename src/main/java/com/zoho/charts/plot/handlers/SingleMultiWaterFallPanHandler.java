/*
 * Turns scroll gestures on a waterfall chart into either a pan of the plot or a drag ("drill") of
 * one bar. BEGIN records the touch point, and the first UPDATE compares horizontal and vertical
 * travel to pick the action. Later UPDATEs then either scroll the plot or resize the touched bar
 * while narrowing every other bar. At END, a bar dragged far enough has its entry or data set
 * animated out and removed, while a shorter drag animates the bar back to its recorded geometry.
 * All fields are per-gesture state, so BEGIN must come before UPDATE and END; a gesture whose
 * first event has no shape goes to the parent pan handler.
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
import com.zoho.charts.plot.helper.CommonHelper;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.ScrollEventRecognizer;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.WaterFallPlotObject;

import java.util.ArrayList;
import java.util.List;

public class SingleMultiWaterFallPanHandler extends SimplePanHandler {
    private BarShape selectedShape;
    private float previousX;
    private float previousY;
    private float xDist;
    private float yDist;
    private ZChart barChart;
    private Action action=Action.NONE;
    /**
     * Geometry of the selected bar captured when a drill starts: its BarHelper position and extent
     * for the current orientation, and half its cross-axis size. animateTop restores the first
     * two, and changeBarWidth scales the other bars from the third.
     */
    private float origTop, origHeight, origHalfWid;
    /**
     * Signed limit for totDist. It stays -300 until the first drill sets it to 30% of the bar's
     * extent, negative for upright charts and positive when rotated.
     */
    private float drillDist = -300;
    private final float distMoved=0;
    private final int sortCycle=0;
    /**
     * Scroll distance accumulated along the value axis during the current drill. It is zeroed at
     * BEGIN and END and may be recomputed from the bar's geometry by isBarReseted.
     */
    private float totDist = 0;
    /**
     * allowBarPan lets exactly one clamped step move the bar onto the limit. filterTypeOnlyHeight
     * makes drillBar change only the bar's size instead of also moving its edge.
     */
    private boolean allowBarPan = true,filterTypeOnlyHeight=false;
    /**
     * Copy of the first data set's entries, taken on the first BEGIN and then kept for the
     * handler's lifetime.
     */
    private Entry[] entryArray = null;
    /**
     * True from a BEGIN handled here until END, so later events that arrive with no shape are
     * still processed here rather than by the parent.
     */
    private boolean isBeginHandled=false;

    private enum Action{
        DRILL,PAN,NONE
    }

    @Override
    public void execute(MotionEvent event, IShape shape, ZChart chart, EventRecognizer gestureType) {
        if(barChart == null || barChart!=chart){
            barChart = chart;
        }
        ScrollEventRecognizer scrollEvent = (ScrollEventRecognizer) gestureType;

        // Only a gesture whose BEGIN arrives without a shape is delegated; once BEGIN was handled
        // here, UPDATE and END stay here even when the shape is null.
        if(shape==null&& !isBeginHandled) {
            super.execute(event, shape, chart, gestureType);
            return;
        }
        switch (scrollEvent.state){
            case BEGIN:
                isBeginHandled=true;
                selectedShape=null;
                action=Action.NONE;
                if (entryArray == null) {
                    entryArray = new Entry[barChart.getData().getDataSetByIndex(0).getValues().size()];
                    barChart.getData().getDataSetByIndex(0).getValues().toArray(entryArray);
                }
                previousX=event.getX();
                previousY=event.getY();
                totDist = 0;
                break;
            case UPDATE:
                // The action is chosen once per gesture, from the first UPDATE's absolute travel
                // since BEGIN, and stays fixed until the next BEGIN.
                if(action==Action.NONE) {
                    xDist = Math.abs(previousX - event.getX());
                    yDist = Math.abs(previousY - event.getY());
                    action=getRequiredActionType(xDist,yDist);
                    if(action==Action.DRILL && shape != null){
                        selectedShape=(BarShape)shape;
                        // Marks bars drawn in the negative direction, for example an upright bar
                        // with height -80 or a rotated bar with positive width. For these bars,
                        // drillBar and checkBarDrillBound act on the size alone.
                        filterTypeOnlyHeight=(!barChart.isRotated()&&selectedShape.getHeight()<0)||(barChart.isRotated()&&selectedShape.getWidth()>0);
                        // Example: an upright bar of height 200 gives drillDist -60, and a rotated
                        // bar of width -150 gives 45.
                        drillDist = (barChart.isRotated()?Math.abs(selectedShape.getWidth()):-Math.abs(selectedShape.getHeight())) * 0.3f;
                        origTop = getOrigStartValue(selectedShape);
                        origHeight = BarHelper.getHeight(barChart.isRotated(), selectedShape);
                        origHalfWid = getOrigBarWidthHalf(selectedShape);
                    }
                }
                if(action==Action.DRILL && selectedShape != null){
                    yDist=barChart.isRotated()?scrollEvent.distanceX:scrollEvent.distanceY;
                    totDist += yDist;
                    // While totDist is still on the allowed side of drillDist, the step is applied
                    // as is. Otherwise it is cut to what remains. Example: drillDist -60, previous
                    // totDist -50 and a step of -20 give a step of -10, and totDist is pinned at
                    // -60.
                    if (barChart.isRotated() ? (totDist < drillDist) : (totDist > drillDist)) {
                        drillBar(selectedShape, yDist);
                        allowBarPan = true;
                    } else {
                        yDist = drillDist - (totDist - yDist);
                        totDist = drillDist;
                        if (allowBarPan) {
                            drillBar(selectedShape, yDist);
                        }
                        allowBarPan = false;
                    }
                    // Clamping runs after every step so that the bar's size never crosses zero
                    // into the opposite sign.
                    checkBarDrillBound(selectedShape);
                    isBarReseted(selectedShape);
                    // Narrowing happens only while totDist is on the limit's side of zero.
                    // Example: totDist -30 against drillDist -60 gives factor 0.5, so the other
                    // bars become half as wide, and at the limit they collapse to zero width.
                    if (canChangeBarWidth(totDist)) {
                        float factor = 1 - (totDist / drillDist);
                        changeBarWidth(selectedShape, origHalfWid * factor);
                    }
                    barChart.invalidate();
                }else if(action==Action.PAN){
                    barChart.scrollPlot(event,scrollEvent);
                    barChart.plotAffected();
                    barChart.invalidate();
                }
                break;

            case END:

                if (selectedShape != null) {
                    // && binds tighter than ||, so this reads (one data set and more than one
                    // visible entry and canFilter) or (more than one visible data set and
                    // canFilter).
                    if (barChart.getData().getDataSetCount() == 1 && barChart.getData().getVisibleEntryCount() > 1 && canFilter(totDist, drillDist) ||
                            barChart.getData().getVisibleDataSetCount() > 1 && canFilter(totDist, drillDist)) {
                        DataSet dataSet = barChart.getData().getDataSetForEntry((Entry) selectedShape.getData());
                        if (barChart.getData().getDataSetCount() > 1) {
                            barChart.selectDataSet((DataSet) null);
                            removeShapes(dataSet);
                        } else {
                            barChart.selectEntry((List<Entry>) null);
                            removeShapes((Entry) selectedShape.getData());
                        }
                    } else if(action==Action.DRILL) {
                        if (barChart.getData().getDataSetCount() > 1) {
                            barChart.selectDataSet((DataSet) null);
                        } else {
                            barChart.selectEntry((List<Entry>) null);
                        }
                        animateTop();
                    }
                }else{
                    barChart.scrollPlot(event,scrollEvent);
                    barChart.plotAffected();
                    barChart.invalidate();
                }
                totDist=0;
                isBeginHandled=false;
                break;
        }
    }

    private void animateTop() {
        if (selectedShape != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            // Touch stays disabled while the bar springs back and is re-enabled by the update
            // listener once the fraction reaches 1.
            barChart.setTouchEnabled(false);
            final boolean rotated = barChart.isRotated();
            float origPoint = BarHelper.getY(rotated, selectedShape);
            // Both values are animated from the bar's current state toward origHeight and origTop,
            // which were recorded when the drill started.
            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("height", BarHelper.getHeight(rotated, selectedShape), origHeight),
                    PropertyValuesHolder.ofFloat("point", origPoint, origTop)
            );
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    BarHelper.setHeight(rotated, selectedShape, (Float) animation.getAnimatedValue("height"));
                    BarHelper.setY(rotated, selectedShape, (Float) animation.getAnimatedValue("point"));
                    barChart.invalidate();
                    if (animation.getAnimatedFraction() == 1.0f) {
                        barChart.setTouchEnabled(true);
                    }
                }
            });
            // If the other bars were narrowed, totDist is also animated back to 0. Each frame then
            // applies factor 1 - value/drillDist, which reaches 1 at the end and restores
            // origHalfWid.
            if (canChangeBarWidth(totDist)) {
                ValueAnimator widthAnimator = ValueAnimator.ofFloat(totDist, 0);
                widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float activeHalfSize = 1 - ((Float) animation.getAnimatedValue() / drillDist);
                        changeBarWidth(selectedShape, origHalfWid * activeHalfSize);
                    }
                });
                animatorSet.play(animator).with(widthAnimator);
                animatorSet.setDuration(300);
                animatorSet.start();
            } else {
                animatorSet.play(animator);
                animatorSet.setDuration(300);
                animatorSet.start();
            }
        }
    }
    /**
     * Collects every waterfall shape whose entry belongs to the data set and shrinks them over 300
     * ms. After the shrink ends, the data set is removed from the chart through CommonHelper.
     */
    private void removeShapes(DataSet dataSet){
        ArrayList<BarShape> removeShapeList = new ArrayList<>();
        for (IShape shape : ((WaterFallPlotObject) barChart.getPlotObjects().get(ZChart.ChartType.WATERFALL)).getWaterFallSeries().getShapeList()) {
            BarShape barShape = (BarShape) shape;
            if (dataSet.contains((Entry) barShape.getData())) {
                removeShapeList.add(barShape);
            }
        }
        AnimatorSet animatorSet = BarHelper.getRemoveShapeByHeightAnimation(barChart, removeShapeList, 300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                List<DataSet> dataSets = new ArrayList<>();
                dataSets.add(dataSet);
                CommonHelper.removeDataSets(barChart, dataSets, 800);
            }
        });
        animatorSet.start();
    }
    /**
     * Single-entry form: shrinks only the shape mapped to the entry, then removes that entry
     * through CommonHelper once the animation ends.
     */
    private void removeShapes(Entry entry) {
        ArrayList<BarShape> removeShapeList = new ArrayList<>();
        removeShapeList.add((BarShape) barChart.getShapeForObject(entry));
        AnimatorSet animatorSet = BarHelper.getRemoveShapeByHeightAnimation(barChart, removeShapeList, 300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                List<Entry> entries = new ArrayList<>();
                entries.add(entry);
                CommonHelper.removeEntries(barChart, entries, 800);
            }
        });
        animatorSet.start();
    }

    /**
     * Resizes every bar except the selected one about its own center, to 2*halfWidth along the
     * cross axis (y when rotated, x otherwise).
     */
    private void changeBarWidth(BarShape selectedShape, float halfWidth) {
        for (IShape shape : ((WaterFallPlotObject) barChart.getPlotObjects().get(ZChart.ChartType.WATERFALL)).getWaterFallSeries().getShapeList()) {
            BarShape barShape = (BarShape) shape;
            if (barShape != selectedShape) {
                if(barChart.isRotated()){
                    float mid = barShape.centerY();
                    barShape.setY(mid - halfWidth);
                    barShape.setHeight(2 * halfWidth);

                    // If the new start lands on the wrong side of the center for origHalfWid's
                    // sign, the bar collapses to zero size at its center. Example: origHalfWid 20
                    // and halfWidth -5 put x at mid+5, so the bar becomes zero width at mid.
                    if(origHalfWid<0) {
                        if (barShape.getY() < mid) {
                            barShape.setY(mid);
                            barShape.setHeight(0);
                        }
                    }else {
                        if (barShape.getY() > mid) {
                            barShape.setY(mid);
                            barShape.setHeight(0);
                        }
                    }
                }else{
                    float mid = barShape.centerX();
                    barShape.setX(mid - halfWidth);
                    barShape.setWidth(2 * halfWidth);
                    if(origHalfWid<0) {
                        if (barShape.getX() < mid) {
                            barShape.setX(mid);
                            barShape.setWidth(0);
                        }
                    }else {
                        if (barShape.getX() > mid) {
                            barShape.setX(mid);
                            barShape.setWidth(0);
                        }
                    }

                }

            }
        }
    }

    /**
     * Upright charts drill when vertical travel is at least horizontal travel and pan otherwise;
     * rotated charts reverse this. A tie drills on upright charts and pans on rotated ones.
     */
    private Action getRequiredActionType(float xDist, float yDist) {
        if (barChart.isRotated()){
            if (xDist>yDist){
                return Action.DRILL;
            }
            return Action.PAN;
        } else {
            if (xDist>yDist){
                return Action.PAN;
            }
            return Action.DRILL;
        }
    }
    private float getOrigStartValue(BarShape selectedShape) {
        return BarHelper.getY(barChart.isRotated(), selectedShape);

    }

    private float getOrigBarWidthHalf(BarShape barShape) {
        return BarHelper.getWidth(barChart.isRotated(), barShape) / 2f;
    }

    /**
     * The threshold is the mirror of drillDist. Example: drillDist -60 on an upright chart
     * requires totDist >= 60; drillDist 45 on a rotated chart requires totDist <= -45.
     */
    private boolean canFilter(float totDist, float drillDist) {
        if (barChart.isRotated()) {
            return totDist <= -drillDist;
        } else {
            return totDist >= -drillDist;
        }
    }

    /**
     * True when the movement is on drillDist's side of zero: negative for upright charts, positive
     * for rotated ones.
     */
    private boolean canChangeBarWidth(float totalMove) {
        if (barChart.isRotated()) {
            return totalMove > 0;
        } else {
            return totalMove < 0;
        }
    }

    /**
     * For negative-direction bars only the size changes. Otherwise the start edge moves by
     * distMoved and the size shrinks by the same amount, so the opposite edge stays fixed.
     */
    private void drillBar(BarShape selectedShape, float distMoved) {
        if (barChart.isRotated()) {
            if (filterTypeOnlyHeight) {
                selectedShape.setWidth(selectedShape.getWidth() + distMoved);
            } else {
                selectedShape.setX(selectedShape.getX() + distMoved);
                selectedShape.setWidth(selectedShape.getWidth() - distMoved);
            }
        } else {
            if (filterTypeOnlyHeight) {
                selectedShape.setHeight(selectedShape.getHeight() + distMoved);
            } else {
                selectedShape.setY(selectedShape.getY() + distMoved);
                selectedShape.setHeight(selectedShape.getHeight() - distMoved);
            }
        }
    }


    /**
     * Sets the bar's x when the chart is rotated, otherwise its y.
     */
    private void setBarValue(BarShape selectedShape, float val) {
        if (barChart.isRotated()) {
            selectedShape.setX(val);
        } else {
            selectedShape.setY(val);
        }
    }

    /**
     * Caps the size at zero on the side matching filterTypeOnlyHeight: at most 0 for
     * negative-direction upright heights, at least 0 for regular upright heights, and the reverse
     * for rotated widths.
     */
    private void checkBarDrillBound(BarShape selectedShape) {
        if (barChart.isRotated()) {
            if (filterTypeOnlyHeight) {
                if (selectedShape.getWidth() < 0) {
                    selectedShape.setWidth(0);
                }
            } else {
                if (selectedShape.getWidth() > 0) {
                    selectedShape.setWidth(0);
                }
            }
        } else {
            if (filterTypeOnlyHeight) {
                if (selectedShape.getHeight() > 0) {
                    selectedShape.setHeight(0);
                }
            } else {
                if (selectedShape.getHeight() < 0) {
                    selectedShape.setHeight(0);
                }
            }
        }
    }
    /**
     * If the bar has moved past its recorded start, totDist is recomputed from the geometry so
     * that it matches the bar. Example: an upright negative-direction bar with origHeight -100
     * that now has height -120 gets totDist -20.
     */
    private void isBarReseted(BarShape selectedShape) {
        if (barChart.isRotated()) {
            if (filterTypeOnlyHeight) {
                if (this.selectedShape.getWidth() > origHeight) {
                    totDist = this.selectedShape.getWidth() - this.origHeight;
                }
            } else {
                if (this.selectedShape.getX() > origTop) {
                    totDist = selectedShape.getX() - origTop;
                }
            }
        } else {
            if (filterTypeOnlyHeight) {
                if (this.selectedShape.getHeight() < origHeight) {
                    totDist = Math.abs(origHeight) - Math.abs(selectedShape.getHeight());
                }
            } else {
                if (this.selectedShape.getY() < origTop) {
                    totDist = selectedShape.getY() - origTop;
                }
            }
        }
    }
    /**
     * Shifts each shape along the category axis by distMoved: y when the chart is rotated, x
     * otherwise.
     */
    private void panBars(List<IShape> shapeList, float distMoved) {
        if (barChart.isRotated()) {
            for (IShape shape : shapeList) {
                BarShape barShape = (BarShape) shape;
                barShape.setY(barShape.getY() + distMoved);
            }
        } else {
            for (IShape shape : shapeList) {
                BarShape barShape = (BarShape) shape;
                barShape.setX(barShape.getX() + distMoved);
            }
        }
    }
}
