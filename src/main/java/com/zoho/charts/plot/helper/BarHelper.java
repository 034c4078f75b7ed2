/*
 * Static helpers that animate bar-shaped plots in a ZChart: the first draw, highlighting, and
 * adding or removing entries and data sets, for both plain and stacked bars. Most geometry goes
 * through the rotation-aware accessors (getY, setHeight, getLeft and the others), so one code path
 * serves upright bars and rotated charts, where the value axis runs along x. The align methods
 * follow one order: save the axis range, call notifyDataSetChanged, write the old range back and
 * rebuild shapes with plotAffected, pair new shapes with old ones and animate between them, slide
 * unpaired shapes in or out past the content rect, grow added bars from a baseline, and finally
 * refresh or animate the axis to the new range. While these animations run they usually turn touch
 * off, and many hide sub-shapes through setDrawSubShapes.
 */
package com.zoho.charts.plot.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.view.ViewTreeObserver;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.data.LegendEntry;
import com.zoho.charts.plot.charts.SingleChart;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.plotdata.BarPlotOptions;
import com.zoho.charts.plot.plotdata.IPlotOptions;
import com.zoho.charts.plot.utils.EntryYComparator;
import com.zoho.charts.plot.utils.PlotUtils;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.shape.BarPlotObject;
import com.zoho.charts.shape.BarRangePlotObject;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.BoxPlotObject;
import com.zoho.charts.shape.IPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MariMekkoPlotObject;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.WaterFallPlotObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Every member is static; the only state is barDelightedColor, which every chart in the process
 * shares. Each method reads the chart's plot objects, options and data when it is called rather
 * than caching them, so it sees whatever the chart holds at that moment.
 */
public class BarHelper {
    /**
     * Color given to bars outside the highlighted set by highlightShapes. It is public and static,
     * so a change applies to every chart that highlights afterwards. Clearing the highlight
     * restores each bar's own set color, not this value.
     */
    public  static int barDelightedColor = Color.GRAY;

    /**
     * Wraps the single set in a list and hands it to CommonHelper.removeDataSets with the same
     * duration; nothing here checks stacking, visibility or touch state.
     */
    public static void removeDataSetOnStack( ZChart chart,DataSet dataSet,long duration){
        ArrayList<DataSet> stackSetList = new ArrayList<>();
        stackSetList.add(dataSet);
        CommonHelper.removeDataSets(chart, stackSetList,duration);
    }

    /**
     * Moves each shape a fraction of the way from its recorded start to its target, linearly, for
     * both value-axis position and size. Shapes whose entry is not a key in filteredYMap keep
     * their current geometry. Whenever filteredYMap holds an entry, the other three maps must hold
     * it too, because the Float values are unboxed. Example: start y 100, target 150, start height
     * 40, target 0 and fraction 0.25 give y 112.5 and height 30.
     */
    public static void interpolateYHeightValues(ZChart chart, List<BarShape> shapes, HashMap<Entry, Float> initYMap, HashMap<Entry, Float> initHeightMap, HashMap<Entry, Float> filteredYMap, HashMap<Entry, Float> filteredHeightMap, float fraction){
        for (BarShape barShape : shapes) {
            Entry entry = (Entry) barShape.getData();
            if(filteredYMap.containsKey(entry)){
                float initialY = initYMap.get(entry);
                float initalHeight = initHeightMap.get(entry);
                float targetY = filteredYMap.get(entry);
                float targetHeight = filteredHeightMap.get(entry);
                setY(chart.isRotated(), barShape, initialY * (1 - fraction) + targetY * fraction);
                setHeight(chart.isRotated(), barShape, initalHeight * (1 - fraction) + targetHeight * fraction);
            }
        }
        // One invalidate per call redraws every moved shape at once; getStackSetsRemoveAnimator
        // calls this method on each animation frame.
        chart.invalidate();
    }

    /**
     * Collects, in series order, the shapes of the given chart type whose entry has this x string.
     * Returns null rather than an empty list both when the series has no shape list and when no
     * shape matches, so callers test for null and skip that category. Every shape in the series is
     * cast to BarShape and its data to Entry.
     */
    public static ArrayList<BarShape> findXBarShapes( ZChart chart, String xString, ZChart.ChartType chartType) {
        PlotSeries plotSeries = getPlotSeries(chart.getPlotObjects(), chartType);
        // getPlotSeries returns a fresh PlotSeries when the chart has none of this type, so the
        // shape list is checked here rather than the series.
        if(plotSeries.getShapeList() == null){
            return null;
        }
        ArrayList<BarShape> barShapes = null;
        for (IShape shape : plotSeries.getShapeList()) {
            BarShape barShape = (BarShape) shape;
            if (((Entry)barShape.getData()).getxString().equals(xString)) {
                if(barShapes == null)
                    barShapes = new ArrayList<>();
                barShapes.add(barShape);
            }
        }
        return barShapes;
    }

    /**
     * Groups the shapes at one x string by the axis index of the set that owns each entry, found
     * through chartData against allDataSets, keeping series order within each group. Example: two
     * sets on axis 0 and one on axis 1, each with a bar at the same x, give {0: [a, b], 1: [c]}. A
     * null shape list gives a map holding key -1 with an empty list, and the stack animations skip
     * that key.
     */
    public static HashMap<Integer,ArrayList<BarShape>> findXBarShapes( ChartData chartData, List<DataSet> allDataSets, List<IShape> shapes, String xString) {
        HashMap<Integer, ArrayList<BarShape>> barShapesMap = new HashMap<>();
        if(shapes == null){
            barShapesMap.put(-1, new ArrayList<>());
            return barShapesMap;
        }
        for (IShape shape : shapes) {
            BarShape barShape = (BarShape) shape;
            Entry entry = (Entry) barShape.getData();
            if (entry.getxString().equals(xString)) {
                DataSet dataSet = chartData.getDataSetForEntry(allDataSets, entry);
                if(!barShapesMap.containsKey(dataSet.getAxisIndex())){
                    barShapesMap.put(dataSet.getAxisIndex(), new ArrayList<>());
                }
                barShapesMap.get(dataSet.getAxisIndex()).add(barShape);
            }
        }
        return barShapesMap;
    }


    /**
     * Builds one animator per new shape that chart.getEquivalentOldShape pairs with an old shape,
     * taking x, width, y and height from the old shape's values to the new shape's own values, so
     * the rebuilt layout glides out of the previous one. No duration is set; callers set it on the
     * returned set. When either list is null, or no pair exists, the set comes back empty.
     */
    public static AnimatorSet getAlignPreExistingShapeAnimByX(final ZChart chart,List<IShape> oldSeries, List<IShape> newSeries) {

        // Scrolling is halted first so the viewport, and with it the pixel geometry just laid out,
        // stays fixed while the shapes move.
        chart.stopScroll();
        List<Animator> animators = new LinkedList<>();
        AnimatorSet animatorSet = new AnimatorSet();

        if (oldSeries == null || newSeries == null) {
            return animatorSet;
        }

        final boolean rotated = chart.isRotated();
        for (int i = 0; i < newSeries.size(); i++) {
            if (i < newSeries.size()) {
                BarShape newShape = (BarShape) newSeries.get(i);
                // The old shape only supplies start values; the animator targets the new shape,
                // which is the one held in the current series.
                final BarShape oldShape = (BarShape) chart.getEquivalentOldShape(oldSeries, newShape);

                if(oldShape != null) {
                    Animator animator = ObjectAnimator.ofPropertyValuesHolder(newShape,
                            PropertyValuesHolder.ofFloat("x", oldShape.getX(), newShape.getX()),
                            PropertyValuesHolder.ofFloat("width", oldShape.getWidth(), newShape.getWidth()),
                            PropertyValuesHolder.ofFloat("y", oldShape.getY(), newShape.getY()),
                            PropertyValuesHolder.ofFloat("height", oldShape.getHeight(), newShape.getHeight()));

                    animators.add(animator);
                }
            }
        }

        // Only the first animator redraws the chart. All children play together and take the
        // duration later set on the whole set, so its frames cover every shape.
        if (!animators.isEmpty()) {
            ((ObjectAnimator) animators.get(0)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    chart.invalidate();
                }
            });

            animatorSet.playTogether(animators);
        }
        return animatorSet;
    }

    /**
     * Grows newly included bars from the edge of their category's bars to their laid-out size and
     * position. For each x category it reads every BAR shape there, not only the added ones,
     * records each entry's current position and size, and picks one start edge per sign. Each
     * added shape then animates its size from 0 to its height, and its position from that edge to
     * where it is now. A null list gives an empty set; an empty list gives one with no children,
     * duration or listener.
     */
    public static AnimatorSet getIncludeShapeByHeightAnimation(final ZChart chart, final ArrayList<BarShape> addedShapes, long duration) {
        chart.stopScroll();
        final boolean rotated = chart.isRotated();
        final AnimatorSet animatorSet = new AnimatorSet();
        if (addedShapes == null) {
            return animatorSet;
        }
        ValueAnimator[] animatorArray = new ValueAnimator[addedShapes.size()];
        int arrayIndex = 0;


        // Disabled before the set is built and enabled again by its start listener, so they stay
        // disabled if the returned set is never started.
        for (BarShape barShape : addedShapes) {
            barShape.setEnabled(false);
        }

        if (addedShapes.size() != 0) {
            HashMap<Entry,Float> interYMap = new HashMap<>();
            HashMap<Entry,Float> intraHeightMap = new HashMap<>();
            HashMap<Entry,Float> filteredYMap = new HashMap<>();
            // interYMap and intraHeightMap gather current positions and sizes across all
            // categories; filteredYMap receives each entry's start edge.
            Collection<String> xUniqueStrings = chart.getData().getXUniqueStrings().values();
            ArrayList<Entry> entries = new ArrayList<>();
            for (String xString : xUniqueStrings) {
                ArrayList<BarShape> xBarShapes = findXBarShapes(chart, xString, ZChart.ChartType.BAR);
                // null means this category has no bar of type BAR.
                if(xBarShapes == null) continue;
                entries.clear();
                for (BarShape barShape : xBarShapes) {
                    Entry entry = (Entry) barShape.getData();
                    entries.add(entry);
                    interYMap.put(entry, getY(chart.isRotated(), barShape));
                    intraHeightMap.put(entry, getHeight(chart.isRotated(), barShape));
                }
                // Taken together, the two terms reduce to the axis's isInverted flag in either
                // orientation. The flag comes from the axis of the first entry's set and is
                // applied to every entry at this x.
                final boolean isInverted;
                if (entries.size() > 0) {
                    DataSet entryDataSet = chart.getData().getDataSetForEntry(entries.get(0));
                    isInverted = (chart.getYAxis(entryDataSet.getAxisIndex()).isInverted() && !chart.isRotated()) ||
                            chart.getYAxis(entryDataSet.getAxisIndex()).isInverted() && chart.isRotated();
                } else {
                    isInverted = false;
                }

                // Sentinels for the two sides. A side's value is written only by entries of that
                // side, and only entries of that side read it, so a side with no entries never
                // reads its sentinel.
                float maxBarFixedYValue = -Float.MAX_VALUE;
                float minBarFixedYValue = Float.MAX_VALUE;
                // On a normal axis, positive entries take the largest y plus height and entries at
                // or below zero take the smallest y; on an inverted axis, negative and
                // non-negative entries swap roles. Example, upright chart: positive bars at y 100
                // with height 50 and at y 60 with height 40 give 150, so both start from pixel
                // 150.
                for(Entry entry:entries){
                    if(isInverted){
                        if(entry.getY() < 0){
                            float compYvalue = interYMap.get(entry) + intraHeightMap.get(entry);
                            if(compYvalue > maxBarFixedYValue){
                                maxBarFixedYValue  = compYvalue;
                            }
                        }else{
                            float compYvalue = interYMap.get(entry) ;
                            if(compYvalue < minBarFixedYValue){
                                minBarFixedYValue  = compYvalue;
                            }
                        }
                    }else{
                        if(entry.getY() > 0){
                            float compYvalue = interYMap.get(entry) + intraHeightMap.get(entry);
                            if(compYvalue > maxBarFixedYValue){
                                maxBarFixedYValue  = compYvalue;
                            }
                        }else{
                            float compYvalue = interYMap.get(entry);
                            if(compYvalue < minBarFixedYValue){
                                minBarFixedYValue  = compYvalue;
                            }
                        }
                    }
                }

                // Every entry on one side of zero gets the same start edge, so all bars of that
                // sign at this x rise from one line.
                for(Entry entry:entries){
                    if(isInverted){
                        if(entry.getY() < 0){
                            filteredYMap.put(entry,maxBarFixedYValue);
                        }else{
                            filteredYMap.put(entry,minBarFixedYValue);
                        }
                    }else{
                        if(entry.getY() > 0){
                            filteredYMap.put(entry,maxBarFixedYValue);
                        }else{
                            filteredYMap.put(entry,minBarFixedYValue);
                        }
                    }

                }
            }
            for (BarShape barShape : addedShapes) {
                float height = getHeight(rotated, barShape);
                float y = getY(rotated, barShape);
                Entry entry = (Entry) barShape.getData();
                AxisBase axis = chart.getYAxis(chart.getData().getDataSetForEntry(entry).getAxisIndex());
                // Property names follow the value axis: x and width in rotated charts, y and
                // height otherwise, matching what getY and getHeight read.
                String sizePropertyName = chart.isRotated() ? "width" : "height";
                String positionPropertyName = chart.isRotated() ? "x" : "y";
                PropertyValuesHolder heightProperty = PropertyValuesHolder.ofFloat(sizePropertyName, 0, height);

                ObjectAnimator animator;
                // In every orientation and sign case the animator is built the same way: size from
                // 0 to the current height, and position from the filteredYMap edge to the
                // interYMap position, both read before any animation begins.
                if(rotated){
                    if((!axis.isInverted() && entry.getY() > 0) || (axis.isInverted() && entry.getY() < 0)){
                        animator = ObjectAnimator.ofPropertyValuesHolder(barShape,
                                heightProperty,
                                PropertyValuesHolder.ofFloat(positionPropertyName, filteredYMap.get(entry), interYMap.get(entry)));
                    }else{
                        animator = ObjectAnimator.ofPropertyValuesHolder(barShape,
                                heightProperty,
                                PropertyValuesHolder.ofFloat(positionPropertyName, filteredYMap.get(entry), interYMap.get(entry)));
                    }
                }else{
                    if((!axis.isInverted() && entry.getY() > 0) || (axis.isInverted() && entry.getY() < 0)){
                        animator = ObjectAnimator.ofPropertyValuesHolder(barShape,
                                heightProperty,
                                PropertyValuesHolder.ofFloat(positionPropertyName, filteredYMap.get(entry), interYMap.get(entry)));
                    }else{
                        animator = ObjectAnimator.ofPropertyValuesHolder(barShape,
                                heightProperty,
                                PropertyValuesHolder.ofFloat(positionPropertyName, filteredYMap.get(entry), interYMap.get(entry)));
                    }
                }

                // Each added shape fills exactly one slot, so after the loop arrayIndex equals the
                // number of added shapes.
                animatorArray[arrayIndex++] = animator;
            }

            ((ObjectAnimator) animatorArray[--arrayIndex]).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    chart.invalidate();
                }
            });

            // Only the last animator redraws. The pre-decrement turns arrayIndex into the index of
            // that last slot, and since every animator shares the set's duration, one redraw per
            // frame covers all bars.
            animatorSet.playTogether(animatorArray);
            // The duration applies to every child; callers here that pass 0 set the duration again
            // before the set starts.
            animatorSet.setDuration(duration);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    for (BarShape barShape : addedShapes) {
                        barShape.setEnabled(true);
                    }
                }
            });
        }
        return animatorSet;
    }

    /**
     * Shrinks each given shape's value-axis size to 0 while redrawing on every frame. When the
     * size points the "upwards" way (height above 0 upright, below 0 rotated), the position moves
     * to y plus height; otherwise it stays where it is. Example, upright: y 100 and height 50 give
     * height 50 to 0 and y 100 to 150, so the bar sinks onto pixel 150. Null or empty input
     * returns an empty set; otherwise a second set with the given duration is returned, unstarted.
     */
    public static AnimatorSet getRemoveShapeByHeightAnimation(final ZChart chart, ArrayList<BarShape> removeShapes, long duration) {
        chart.stopScroll();
        final boolean rotated = chart.isRotated();
        AnimatorSet animatorSet = new AnimatorSet();
        if (removeShapes == null || removeShapes.size() == 0) {
            return animatorSet;
        }
        ValueAnimator[] animatorArray = new ValueAnimator[removeShapes.size()];
        AnimatorSet animatorSet1 = new AnimatorSet();
        int arrayIndex = 0;
        for (final BarShape barShape : removeShapes) {
            final float height = getHeight(rotated, barShape);
            final float y = getY(rotated, barShape);

            // upwards decides whether the shape shrinks toward its far edge, by moving its
            // position there, or toward its position edge, which stays fixed.
            final boolean upwards;

            if (rotated) {
                upwards = height < 0;
            } else {
                upwards = height > 0;
            }
            // "height" and "point" are only keys for getAnimatedValue. The listener applies them
            // through setHeight and setY, which map to width and x in rotated charts; that is why
            // a plain ValueAnimator is used rather than one bound to properties.
            PropertyValuesHolder heightProp = PropertyValuesHolder.ofFloat("height", height, 0);
            PropertyValuesHolder yProp = PropertyValuesHolder.ofFloat("point", y, upwards ? height + y : y);
            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(heightProp, yProp);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    setHeight(rotated, barShape, (float) valueAnimator.getAnimatedValue("height"));
                    setY(rotated, barShape, (float) valueAnimator.getAnimatedValue("point"));
                    chart.invalidate();
                }
            });
            animatorArray[arrayIndex++] = animator;
        }
        animatorSet1.playTogether(animatorArray);
        animatorSet1.setDuration(duration);
        return animatorSet1;
    }

    /**
     * Collapses every shape of the set's chart type whose entry the set contains onto its own
     * center line along the category axis, then starts immediately. Each shape's start edge moves
     * to its center while its width goes to 0. Example: x 40, width 20 and center 50 give x 40 to
     * 50 and width 20 to 0. Touch is off while it runs; a null set does nothing.
     */
    public static void runShrinkDataSetWidthAnimation( final ZChart chart, final DataSet dataSet, long duration) {
        chart.stopScroll();
        if (dataSet != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            LinkedList<Animator> animators = new LinkedList<>();
            final boolean isChartRotated = chart.isRotated();
            PlotSeries plotSeries = getPlotSeries(chart.getPlotObjects(), dataSet.chartType);
            for (IShape shape : plotSeries.getShapeList()) {
                final BarShape eachShape = (BarShape) shape;
                if (dataSet.contains((Entry) eachShape.getData())) {
                    // "xStartPx" and "width" are value keys read back in the listener, not object
                    // properties; setX and setWidth write them to y and height in rotated charts.
                    PropertyValuesHolder animProp = PropertyValuesHolder.ofFloat("xStartPx", getX(isChartRotated, eachShape), getWidthCenter(isChartRotated,eachShape));
                    PropertyValuesHolder widthProp = PropertyValuesHolder.ofFloat("width", getWidth(isChartRotated,eachShape), 0);

                    ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(animProp, widthProp);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            setX(isChartRotated, eachShape, (float) valueAnimator.getAnimatedValue("xStartPx"));
                            setWidth(isChartRotated,eachShape, (float) valueAnimator.getAnimatedValue("width"));
                        }
                    });
                    animators.add(animator);
                }
            }

            // The last animator alone redraws, since all of them share the set's duration.
            if (!animators.isEmpty()) {
                ValueAnimator valueAnimator = ((ValueAnimator) animators.get(animators.size() - 1));
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        chart.invalidate();
                    }
                });

                animatorSet.playTogether(animators);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        chart.setTouchEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        chart.setTouchEnabled(true);
                    }
                });
                animatorSet.setDuration(duration);
                animatorSet.start();
            }
        }

    }

    /**
     * Rotated charts lay the value axis horizontally, so these accessors swap axes. For RectF,
     * left reads top, right reads bottom, top reads right and bottom reads left; for BarShape, x
     * reads y, y reads x, width reads height and height reads width. Geometry written against them
     * works unchanged in both orientations.
     */
    public static float getLeft(boolean isChartRotate, RectF rectF){
        if(isChartRotate){
            return rectF.top;
        }else{
            return rectF.left;
        }
    }

    /**
     * Category-axis start of a bar: its y in rotated charts, its x otherwise.
     */
    public static float getX(boolean isChartRotate, BarShape barShape){
        if(isChartRotate){
            return barShape.getY();
        }else{
            return barShape.getX();
        }
    }

    public static void setLeft(boolean isChartRotate, RectF rectF,float value){
        if(isChartRotate){
            rectF.top = value;
        }else{
            rectF.left = value;
        }
    }

    public static void setX(boolean isChartRotate, BarShape barShape, float value){
        if(isChartRotate){
            barShape.setY(value);
        }else{
            barShape.setX(value);
        }
    }

    /**
     * Category-axis end of a rect, used with getLeft to measure a bar against the content rect.
     */
    public static float getRight(boolean isChartRotate, RectF rectF){
        if(isChartRotate){
            return rectF.bottom;
        }else{
            return rectF.right;
        }
    }

    public static void setRight(boolean isChartRotate, RectF rectF,float value){
        if(isChartRotate){
            rectF.bottom = value;
        }else{
            rectF.right = value;
        }
    }

    /**
     * Sets the category-axis extent: height in rotated charts.
     */
    public static void setWidth(boolean isChartRotate ,BarShape barShape , float value){
        if(isChartRotate){
            barShape.setHeight(value);
        }else{
            barShape.setWidth(value);
        }
    }

    /**
     * Value-axis top of a rect: its right edge in rotated charts.
     * prepareStackSetRemoveInterpolateValues pairs it with setTop on scratch rects, so the value
     * it writes is the value it reads back.
     */
    public static float getTop(boolean isChartRotate, RectF rectF){
        if(isChartRotate){
            return rectF.right;
        }else{
            return rectF.top;
        }
    }

    /**
     * Value-axis position of a bar: its x in rotated charts.
     */
    public static float getY(boolean isChartRotate, BarShape barShape){
        if(isChartRotate){
            return barShape.getX();
        }else{
            return barShape.getY();
        }
    }

    public static void setTop(boolean isChartRotate, RectF rectF, float value){
        if(isChartRotate){
            rectF.right = value;
        }else{
            rectF.top = value;
        }
    }

    public static void setY(boolean isChartRotate, BarShape barShape, float value){
        if(isChartRotate){
            barShape.setX(value);
        }else{
            barShape.setY(value);
        }
    }

    /**
     * Value-axis bottom of a rect, its left edge when rotated; alignPlotForEntriesInclusion uses
     * it to find the common start edge for grown bars.
     */
    public static float getBottom(boolean isChartRotate, RectF rectF){
        if(isChartRotate){
            return rectF.left;
        }else{
            return rectF.bottom;
        }
    }

    public static void setBottom(boolean isChartRotate, RectF rectF,float value){
        if(isChartRotate){
            rectF.left = value;
        }else{
            rectF.bottom = value;
        }
    }

    /**
     * Value-axis extent of a rect: width() when rotated, height() otherwise.
     */
    public static float getHeight(boolean isChartRotate, RectF rectF){
        if(isChartRotate){
            return rectF.width();
        }else{
            return rectF.height();
        }
    }

    /**
     * Value-axis size of a bar, the quantity grown or shrunk by the height animations.
     */
    public static float getHeight(boolean isChartRotate, BarShape barShape){
        if(isChartRotate){
            return barShape.getWidth();
        }else{
            return barShape.getHeight();
        }
    }

    public static float getWidth(boolean isChartRotate, RectF rectF){
        if(isChartRotate){
            return rectF.height();
        }else{
            return rectF.width();
        }
    }

    /**
     * Category-axis size of a bar, the quantity collapsed by the width-shrink animations.
     */
    public static float getWidth(boolean isChartRotate,BarShape barShape){
        if(isChartRotate){
            return barShape.getHeight();
        }else{
            return barShape.getWidth();
        }
    }

    /**
     * Center along the value axis. getWidthCenter below gives the center along the category axis,
     * which the width collapse uses as its target.
     */
    public static float getHeigtCenter(boolean isChartRotate,RectF rectF){
        if(isChartRotate){
            return rectF.centerX();
        }else{
            return rectF.centerY();
        }
    }

    public static float getWidthCenter(boolean isChartRotate,BarShape barShape){
        if(isChartRotate){
            return barShape.centerY();
        }else{
            return barShape.centerX();
        }
    }

    public static void setHeight(boolean isChartRotate,BarShape barShape,float value){
        if(isChartRotate){
            barShape.setWidth(value);
        }else{
            barShape.setHeight(value);
        }
    }

    /**
     * x is taken along the category axis and y along the value axis; in rotated charts they are
     * passed to contains in swapped order.
     */
    public static boolean barContains(RectF rect,boolean isChartRotate,float x,float y){
        if(isChartRotate){
            return rect.contains(y,x);
        }
        return rect.contains(x,y);
    }

    /**
     * Recolors every shape of the chart type. With entries null, every shape gets its set's color
     * for its entry's index back; otherwise shapes whose entry is in the list get that color and
     * all others get barDelightedColor, so an empty non-null list greys every bar. Nothing is
     * redrawn here; callers invalidate.
     */
    private static void highlightShapes( List<Entry> entries, final ZChart chart, ZChart.ChartType chartType) {
        PlotSeries barSeries = BarHelper.getPlotSeries(chart.getPlotObjects(),chartType);
        for (IShape shape : barSeries.getShapeList()) {
            BarShape barShape = (BarShape) shape;
            if (entries != null && ! entries.contains((Entry)barShape.getData())) {
                barShape.setColor(barDelightedColor);
            } else {
                DataSet entryDataSet = chart.getData().getDataSetForEntry((Entry)barShape.getData());
                barShape.setColor(entryDataSet.getColor(entryDataSet.getEntryIndex((Entry)barShape.getData())));
            }
        }
    }

    /**
     * Slides new shapes that have no old counterpart in from beyond the content rect, and slides
     * old shapes that lost their counterpart out, along the category axis ("x", or "y" when
     * rotated). Entries in exclusiveEntries do not slide in, as callers grow them instead.
     * Outgoing shapes are appended to newSeries so they keep drawing and are removed from it when
     * the set ends, so newSeries is changed in place and must accept additions. No duration is
     * set. An empty set returns when oldSeries is null or empty, and a set with no children when
     * newSeries is null.
     */
    public static AnimatorSet getEnterExitAnimForExistingData(final ZChart chart, List<Entry> exclusiveEntries, List<IShape> oldSeries, final List<IShape> newSeries) {
        chart.stopScroll();
        AnimatorSet animatorSet = new AnimatorSet();

        if (oldSeries == null || oldSeries.isEmpty()) {
            return animatorSet;
        }

        if (exclusiveEntries == null) {
            exclusiveEntries = new ArrayList<>();
        }
        if (newSeries != null) {
            final List<Animator> animators = new LinkedList<>();
            final List<IShape> toBeDeletedShapes = new LinkedList<>();

            float oldLeft,newLeft,oldRight,newRight;
            BarShape newShape;
            BarShape oldShape;
            final int newSize = newSeries.size();
            final boolean rotated = chart.isRotated();
            String property;

            // The slide property is the category-axis position: y in rotated charts.
            if (rotated) {
                property = "y";
            } else {
                property = "x";
            }

            // slide in new shapes that have no old counterpart
            for (int i = 0; i < newSize; i++) {
                if (i < newSeries.size()) {
                    newShape = (BarShape) newSeries.get(i);
                    oldShape = (BarShape) chart.getEquivalentOldShape(oldSeries, newShape);
                    if (oldShape == null && !exclusiveEntries.contains(newShape.getData())) {
                        RectF oldRect = new RectF(newShape.getBound());
                        RectF pointerRect = new RectF(newShape.getBound());
                        // A shape nearer the content's start edge than its end edge enters from
                        // the start side, otherwise from the end side. Both branches offset it by
                        // exactly the content length: start minus length on the near-start side,
                        // start plus length otherwise. Example: with content 0 to 1000, a shape at
                        // 100 to 150 enters from -900 and one at 900 to 950 enters from 1900.
                        if (getLeft(rotated, pointerRect) - getLeft(rotated, chart.getViewPortHandler().getContentRect()) < getRight(rotated, chart.getViewPortHandler().getContentRect()) - getRight(rotated, oldRect)) {
                            oldLeft = getRight(rotated,chart.getViewPortHandler().getContentRect()) - getLeft(rotated,pointerRect);
                            oldRight = getRight(rotated,chart.getViewPortHandler().getContentRect()) - getRight(rotated,oldRect);
                            newLeft = getLeft(rotated,chart.getViewPortHandler().getContentRect()) - oldLeft;
                            newRight = getLeft(rotated,chart.getViewPortHandler().getContentRect()) - oldRight;
                            setLeft(rotated,pointerRect, newLeft);
                            setRight(rotated,pointerRect,newRight);
                        } else {
                            oldLeft = getLeft(rotated,pointerRect) - getLeft(rotated,chart.getViewPortHandler().getContentRect());
                            oldRight = getRight(rotated,pointerRect) - getLeft(rotated,chart.getViewPortHandler().getContentRect());
                            newLeft= getRight(rotated,chart.getViewPortHandler().getContentRect()) + oldLeft;
                            newRight = getRight(rotated,chart.getViewPortHandler().getContentRect()) + oldRight;
                            setLeft(rotated,pointerRect,newLeft);
                            setRight(rotated,pointerRect,newRight);
                        }
                        // Animates only the category-axis start, from the computed off-screen edge
                        // to the shape's laid-out start; getX reads y in rotated charts, matching
                        // the property name.
                        Animator animator = ObjectAnimator.ofFloat(newShape, property, getLeft(rotated,pointerRect), getX(rotated,newShape));
                        animators.add(animator);
                    }
                }
            }

            // slide out old shapes that have no new counterpart
            for (int i = 0; i < oldSeries.size(); i++) {
                // Old shapes with no equivalent in newSeries leave toward the nearer edge. On the
                // start side their target is the content start minus the shape's start and its
                // width; on the end side it is the content end plus the shape's start. Example:
                // with content 0 to 1000, a shape at 100 to 150 of width 50 slides to -150, and
                // one at 900 to 950 slides to 1900.
                oldShape = (BarShape) oldSeries.get(i);
                BarShape newBarShape = (BarShape) chart.getEquivalentOldShape(newSeries, oldShape);
                if (newBarShape == null) {
                    // Appended to the current list so the outgoing bar is still drawn while it
                    // slides; toBeDeletedShapes records it for removal at the end.
                    newSeries.add(oldShape);
                    toBeDeletedShapes.add(oldShape);
                    RectF oldRect = new RectF(oldShape.getBound());
                    RectF pointerRect = new RectF(oldShape.getBound());
                    if (getLeft(rotated, pointerRect) - getLeft(rotated, chart.getViewPortHandler().getContentRect()) < getRight(rotated, chart.getViewPortHandler().getContentRect()) - getRight(rotated, oldRect)) {
                        newLeft = getLeft(rotated,chart.getViewPortHandler().getContentRect()) - getLeft(rotated,pointerRect) - oldShape.getWidth();
                        newRight = getLeft(rotated,chart.getViewPortHandler().getContentRect()) - getRight(rotated,pointerRect);
                        setLeft(rotated,pointerRect, newLeft);
                        setRight(rotated,pointerRect,newRight);
                    } else {
                        newLeft = getRight(rotated,chart.getViewPortHandler().getContentRect()) + getLeft(rotated,pointerRect);
                        newRight = getRight(rotated,chart.getViewPortHandler().getContentRect()) + getRight(rotated,pointerRect);
                        setLeft(rotated,pointerRect,newLeft);
                        setRight(rotated,pointerRect,newRight);
                    }
                    Animator animator = ObjectAnimator.ofFloat(oldShape, property, getX(rotated,oldShape), getLeft(rotated,pointerRect));
                    animators.add(animator);
                }
            }

            // The first animator redraws for the whole set, and the end listener takes the
            // outgoing shapes back out of newSeries.
            if (!animators.isEmpty()) {
                ((ObjectAnimator) animators.get(0)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        chart.invalidate();
                    }
                });
                animatorSet.playTogether(animators);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        newSeries.removeAll(toBeDeletedShapes);
                    }
                });
            }

        }

        return animatorSet;

    }



    /**
     * Builds one legend item per BAR set with a non-null label, in set order; each item carries
     * its set as data and is marked unavailable when the set is hidden. The color comes from
     * dataSet.getColor called with the set's position in this list.
     */
    public static ArrayList<LegendEntry> getLegendEntries(SingleChart chart) {

        ArrayList<LegendEntry> entries = new ArrayList<>();
        List<DataSet> dataSets = chart.getData().getDataSetByType(ZChart.ChartType.BAR);
        for (int i = 0; i < dataSets.size(); i++) {
            DataSet dataSet = dataSets.get(i);
            LegendEntry legendEntry = null;
            if(dataSet.getLabel() != null){
                legendEntry = new LegendEntry(dataSet.getLabel(), dataSet.getColor(i));
                legendEntry.data = dataSet;
                entries.add(legendEntry);
            }
            if(!dataSet.isVisible() && legendEntry != null)
                legendEntry.isAvailable = false;
        }

        return entries;
    }

    /**
     * Highlights the given entries, panning first when the first entry lies outside the visible x
     * range. Only the first entry is tested: if its x is strictly between the axis's current min
     * and max, shapes are recolored at once; otherwise the view pans to it over 300 ms and
     * recoloring waits 350 ms with touch off, so it lands after the move. Selection and redraw
     * happen right away in both cases. A null list clears highlight and selection; an empty list
     * does nothing.
     */
    public static void highlightEntries(final ZChart chart, final List<Entry> entries, final ZChart.ChartType chartType) {
        if (entries != null && entries.size() > 0) {
            Entry firstEntry = entries.get(0);
            if (firstEntry.getX() < chart.getXAxis().getCurrentAxisMax() && firstEntry.getX() > chart.getXAxis().getCurrentAxisMin()) {
                highlightShapes(entries, chart, chartType);
            } else {
                chart.setTouchEnabled(false);
                // The pan uses the y axis of the set that owns the first entry.
                int axisIndex = chart.getData().getDataSetForEntry(firstEntry).getAxisIndex();
                chart.moveViewToAnimated(firstEntry.getX(), 0, chart.getYAxisList().get(axisIndex).getAxisIndex(), null, 300);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chart.setTouchEnabled(true);
                        highlightShapes(entries, chart, chartType);
                    }
                }, 350);
            }
            chart.selectEntry(entries);
            chart.invalidate();
        } else if (entries == null) {
            highlightShapes(null, chart, chartType);
            chart.selectEntry(null);
            chart.invalidate();
        }

    }

    /**
     * Highlights every value of the set, or clears highlighting when the set is null, then records
     * the set as selected and redraws.
     */
    public static void highlightDataSet(ZChart chart, DataSet dataSet, ZChart.ChartType chartType) {
        List<Entry> entries = null;
        if (dataSet != null) {
            entries = dataSet.getValues();
        }
        highlightShapes(entries, chart, chartType);
        chart.selectDataSet(dataSet);
        chart.invalidate();
    }

    /**
     * Animates the bar plot into its layout after entries or sets were removed or hidden. The y
     * range of axisIndex is read before and after notifyDataSetChanged; the old range is then
     * written back and the axis recalculated with it, so plotAffected lays shapes out on the old
     * scale. Shapes then align and slide over 70% of duration. At the end the listener hears of
     * the deletion, and the axis is either refreshed, when the range is unchanged, or animated to
     * the new range over the remaining 30%. Touch stays off until then.
     */
    public static void alignPlot(final ZChart chart, final List<Entry> deletedEntries, final List<DataSet> deletedDataSets, long duration, final int axisIndex) {

        BarPlotObject barPlotObject = (BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR);

        if (barPlotObject != null && barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {

            // The old shape list is captured before the rebuild so its geometry can be paired with
            // the new shapes afterwards.
            List<IShape> oldSeries = ((BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR)).getBarSeries().getShapeList();
            chart.setTouchEnabled(false);

            double oldMin = chart.getData().getYMin(axisIndex);
            double oldMax = chart.getData().getYMax(axisIndex);

            chart.notifyDataSetChanged(false);

            double newMin = chart.getData().getYMin(axisIndex);
            double newMax = chart.getData().getYMax(axisIndex);

            // Writing the old range back undoes the range change from notifyDataSetChanged while
            // the shapes move; newMin and newMax keep the target range for the axis step.
            chart.getData().getMinYValues().put(axisIndex, oldMin);
            chart.getData().getMaxYValues().put(axisIndex, oldMax);
            chart.getYAxis(axisIndex).calculate(oldMin, oldMax);

            // Offsets and shapes are recomputed after the axis, so the new shapes use the restored
            // range.
            chart.axisCorrection();
            chart.calculateOffsets();
            chart.plotAffected();

            if (barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {

                List<IShape> newSeries = ((BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR)).getBarSeries().getShapeList();

                final AnimatorSet alignPreExistingShapeAnimByX = getAlignPreExistingShapeAnimByX(chart, oldSeries, newSeries);
                // Example: duration 1000 gives 700 ms for the shape motion and, when the range
                // changed, 300 ms for the axis.
                long improvedDuration = (long) (duration * (0.7));
                alignPreExistingShapeAnimByX.setDuration(improvedDuration);

                final AnimatorSet enterExitAnimForExistingData = getEnterExitAnimForExistingData(chart, null, oldSeries, newSeries);
                enterExitAnimForExistingData.setDuration(improvedDuration);

                AnimatorSet animatorSet = new AnimatorSet();
                // Alignment of paired shapes and sliding of unpaired ones run side by side over
                // the same 70%.
                animatorSet.play(alignPreExistingShapeAnimByX).with(enterExitAnimForExistingData);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        chart.setTouchEnabled(true);
                        boolean isDeletedValueSets = deletedDataSets != null && deletedDataSets.size() > 0;
                        if (chart.getChartActionListener() != null) {
                            chart.getChartActionListener().onEntryDeleted(chart, deletedEntries, deletedDataSets, isDeletedValueSets);
                        }
                        // Exact double comparison: any change to min or max sends the axis through
                        // animateAxis; otherwise one more notifyDataSetChanged and a redraw settle
                        // the plot.
                        if (oldMin == newMin && oldMax == newMax) {
                            chart.notifyDataSetChanged(false);
                            chart.invalidate();
                        } else {
                            chart.animateAxis(chart.getYAxis(axisIndex), oldMin, oldMax, newMin, newMax, (long) (duration * (0.3)));
                        }
                    }
                });
                animatorSet.start();


            }

        }

    }

    /**
     * Makes one entry visible again and animates it in: existing shapes align and slide for 40% of
     * duration, then the entry's bar grows from its category edge for 30%. The entry is passed as
     * exclusive so the slide step leaves its shape alone. The same save, notify and restore order
     * as alignPlot keeps the old y range during the shape motion, and the axis moves to the new
     * range at the end over 30%. The entry's set must be found by getDataSetForEntry, since its
     * axis index is read.
     */
    public static void alignPlotForEntryInclusion(final ZChart chart, final Entry entry, long duration) {
        chart.stopScroll();
        BarPlotObject barPlotObject = (BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR);
        if (barPlotObject != null && barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {

            List<IShape> oldSeries = barPlotObject.getBarSeries().getShapeList();
            final int axisIndex = chart.getData().getDataSetForEntry(entry).getAxisIndex();

            double oldMin = chart.getData().getYMin(axisIndex);
            double oldMax = chart.getData().getYMax(axisIndex);

            // Visibility changes before notifyDataSetChanged, so the rebuilt data and shapes
            // include the entry.
            entry.isVisible = true;
            chart.notifyDataSetChanged(false);
            double newMin = chart.getData().getYMin(axisIndex);
            double newMax = chart.getData().getYMax(axisIndex);

            chart.getData().getMinYValues().put(axisIndex, oldMin);
            chart.getData().getMaxYValues().put(axisIndex, oldMax);
            chart.getYAxis(axisIndex).calculate(oldMin, oldMax);

            chart.axisCorrection();
            chart.calculateOffsets();
            chart.plotAffected();

            if (barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {

                List<IShape> newSeries = barPlotObject.getBarSeries().getShapeList();

                AnimatorSet alignPreExistingShapeAnimByX = getAlignPreExistingShapeAnimByX(chart, oldSeries, newSeries);
                long improvedDuration = (long) (duration * (0.4f));
                alignPreExistingShapeAnimByX.setDuration(improvedDuration);

                final double finalOldMax = oldMax;
                final double finalOldMin = oldMin;
                final double finalNewMin = newMin;

                ArrayList<BarShape> addedBarShapes = new ArrayList<>();
                // The loop stops at the first shape whose entry is equalTo the given one, so at
                // most one shape is grown.
                for (int i = 0; i < newSeries.size(); i++) {
                    BarShape shape = (BarShape) newSeries.get(i);
                    if (((Entry) shape.getData()).equalTo(entry)) {
                        addedBarShapes.add(shape);
                        break;
                    }
                }

                AnimatorSet addShapeAnim = getIncludeShapeByHeightAnimation(chart, addedBarShapes, (long) (duration * (0.3f)));

                ArrayList<Entry> addedEntries = new ArrayList<>();
                addedEntries.add(entry);
                Animator animator = getEnterExitAnimForExistingData(chart, addedEntries, oldSeries, newSeries);
                animator.setDuration(improvedDuration);

                AnimatorSet animatorSet = new AnimatorSet();
                // Alignment and slide play together, and the grow step starts only after both have
                // ended.
                animatorSet.play(alignPreExistingShapeAnimByX).with(animator).before(addShapeAnim);
                animatorSet.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        chart.setTouchEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        chart.setTouchEnabled(true);
                        if (chart.getChartActionListener() != null) {
                            ArrayList<Entry> entries = new ArrayList<>(1);
                            entries.add(entry);
                            chart.getChartActionListener().onEntryAdded(chart, entries, null, false);
                        }
                        // Same range test as in alignPlot, on values captured before the old range
                        // was written back.
                        if (finalOldMin == finalNewMin && finalOldMax == newMax) {
                            chart.notifyDataSetChanged(false);
                            chart.invalidate();
                        } else {
                            chart.animateAxis(chart.getYAxis(axisIndex), finalOldMin, finalOldMax, finalNewMin, newMax, (long) (duration * (0.3f)));
                        }
                    }
                });
                animatorSet.start();


            }

        }
    }

    /**
     * Makes the entries visible and animates the rebuilt plot with its own steps rather than the
     * shared helpers. Paired shapes move from old to new geometry, old shapes left without a pair
     * slide off past the content end, and shapes new to the layout grow from one common edge. With
     * new shapes, alignment takes 40% of duration and growth follows over 30%; without them,
     * alignment alone takes 70%. The end handling of listener and axis matches alignPlot. entries
     * must not be empty, since the first entry's set picks the axis; a null list returns at once.
     */
    public static void alignPlotForEntriesInclusion(final ZChart chart, final List<Entry> entries, long duration) {
        if (entries == null) {
            return;
        }
        // Visibility changes before notifyDataSetChanged so the rebuilt shapes include these
        // entries.
        for (Entry entry : entries) {
            entry.isVisible = true;
        }

        final ArrayList<BarShape> addedBarShapes = new ArrayList<>();
        final ArrayList<BarShape> removedBarShapes = new ArrayList<>();
        final DataSet dataSet = chart.getData().getDataSetForEntry(entries.get(0));
        final int axisIndex = dataSet.getAxisIndex();
        BarPlotObject barPlotObject = (BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR);

        if (barPlotObject != null && barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {

            List<IShape> oldSeries = barPlotObject.getBarSeries().getShapeList();
            double oldMin = chart.getData().getYMin((dataSet.getAxisIndex()));
            double oldMax = chart.getData().getYMax(dataSet.getAxisIndex());

            chart.notifyDataSetChanged(false);

            double newMin = chart.getData().getYMin((dataSet.getAxisIndex()));
            double newMax = chart.getData().getYMax(dataSet.getAxisIndex());

            final double finalOldMin = oldMin;
            final double finalOldMax = oldMax;
            final double finalNewMax = newMax;
            final double finalNewMin = newMin;

            chart.getData().getMinYValues().put(dataSet.getAxisIndex(), oldMin);
            chart.getData().getMaxYValues().put(dataSet.getAxisIndex(), oldMax);
            chart.getYAxis(dataSet.getAxisIndex()).calculate(oldMin, oldMax);

            chart.axisCorrection();
            chart.calculateOffsets();
            chart.plotAffected();

            if (barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {

                List<IShape> newSeries = barPlotObject.getBarSeries().getShapeList();
                final boolean rotated = chart.isRotated();
                final List<Animator> animators = new LinkedList<>();

                AnimatorSet animatorSet = new AnimatorSet();
                AnimatorSet alignPreExistingShapeAnimByX = new AnimatorSet();
                AnimatorSet includeShapeByHeightAnimation;

                // Each matched old shape is removed from oldSeries, so after this loop oldSeries
                // holds only shapes with no place in the new layout. This modifies the list object
                // that was the series' shape list before the rebuild.
                for (int i = 0; i < newSeries.size(); i++) {
                    if (i < newSeries.size()) {
                        BarShape newShape = (BarShape) newSeries.get(i);
                        BarShape oldShape = (BarShape) chart.getEquivalentOldShape(oldSeries, newShape);

                        if (oldShape != null) {
                            Animator animator = ObjectAnimator.ofPropertyValuesHolder(newShape,
                                    PropertyValuesHolder.ofFloat("x", oldShape.getX(), newShape.getX()),
                                    PropertyValuesHolder.ofFloat("y", oldShape.getY(), newShape.getY()),
                                    PropertyValuesHolder.ofFloat("width", oldShape.getWidth(), newShape.getWidth()),
                                    PropertyValuesHolder.ofFloat("height", oldShape.getHeight(), newShape.getHeight()));
                            animators.add(animator);
                            oldSeries.remove(oldShape);
                        } else {
                            // Unmatched new shapes are the ones to grow; they stay disabled until
                            // the grow set's start listener enables them.
                            addedBarShapes.add(newShape);
                            newShape.setEnabled(false);
                        }
                    }
                }

                // Slide property along the category axis: y in rotated charts.
                String property;

                if (rotated) {
                    property = "y";
                } else {
                    property = "x";
                }

                // Every leftover old shape is pushed beyond the content end: its start becomes its
                // own start plus the content end, and its end also gains the first leftover
                // shape's width. Example: with content end 1000, a shape starting at 300 moves to
                // 1300. They are appended to newSeries so they keep drawing, and removed when the
                // last animator ends.
                if (oldSeries.size() != 0) {
                    // Category-axis width of the first leftover shape, applied to all of them.
                    float oldwidth = getWidth(rotated, (BarShape) oldSeries.get(0));

                    for (int i = 0; i < oldSeries.size(); i++) {
                        BarShape oldShape = (BarShape) oldSeries.get(i);
                        newSeries.add(oldShape);
                        removedBarShapes.add(oldShape);
                        RectF pointerRect = new RectF(oldShape.getBound());

                        float newLeft = getLeft(rotated,pointerRect) + getRight(rotated,chart.getViewPortHandler().getContentRect());
                        float newRight = getRight(rotated,pointerRect) + getRight(rotated,chart.getViewPortHandler().getContentRect()) + oldwidth;
                        setLeft(rotated,pointerRect, newLeft);
                        setRight(rotated,pointerRect, newRight);
                        Animator animator = ObjectAnimator.ofFloat(oldShape, property, getX(rotated,oldShape), getLeft(rotated,pointerRect));
                        animators.add(animator);
                    }

                    ((ObjectAnimator) animators.get(animators.size() - 1)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            chart.invalidate();
                        }
                    });
                    animators.get(animators.size() - 1).addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            newSeries.removeAll(removedBarShapes);
                        }
                    });

                    alignPreExistingShapeAnimByX.playTogether(animators);

                } else if (!animators.isEmpty()) {
                    ((ObjectAnimator) animators.get(animators.size() - 1)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            chart.invalidate();
                        }
                    });
                    alignPreExistingShapeAnimByX.playTogether(animators);
                }

                // One grow animator per new shape; arrayCount fills the array in addedBarShapes
                // order.
                ValueAnimator[] heightAnimators = new ValueAnimator[addedBarShapes.size()];
                int arrayCount = 0;
                // Common start edge for every grown shape: in rotated charts the smallest
                // getBottom among their bounds (each rect's left edge), otherwise the largest
                // bottom edge.
                if (addedBarShapes.size() > 0) {
                    float point;
                    if (chart.isRotated()) {
                        point = Float.MAX_VALUE;
                    } else {
                        point = Float.MIN_VALUE;
                    }
                    if (chart.isRotated()) {
                        for (BarShape shape : addedBarShapes) {
                            if (getBottom(rotated,shape.getBound()) < point) {
                                point = getBottom(rotated,shape.getBound());
                            }
                        }
                    } else {
                        for (BarShape shape : addedBarShapes) {
                            if (getBottom(rotated,shape.getBound()) > point) {
                                point = getBottom(rotated,shape.getBound());
                            }
                        }
                    }

                    includeShapeByHeightAnimation = new AnimatorSet();
                    for (final BarShape shape : addedBarShapes) {
                        // "y" and "height" are value keys; setY and setHeight map them to x and
                        // width in rotated charts. Each shape moves from the common edge with size
                        // 0 to its own position and size.
                        PropertyValuesHolder pointProp = PropertyValuesHolder.ofFloat("y", point, getY(rotated,shape));
                        PropertyValuesHolder heightProp = PropertyValuesHolder.ofFloat("height", 0, getHeight(rotated,shape));
                        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(pointProp, heightProp);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                                setY(rotated,shape, (Float) valueAnimator.getAnimatedValue("y"));
                                setHeight(rotated,shape, (Float) valueAnimator.getAnimatedValue("height"));
                                chart.invalidate();

                            }
                        });
                        heightAnimators[arrayCount++] = animator;
                    }
                    includeShapeByHeightAnimation.playTogether(heightAnimators);
                    includeShapeByHeightAnimation.setDuration((long) (duration * (0.3f)));
                    includeShapeByHeightAnimation.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            for (BarShape shape : addedBarShapes) {
                                shape.setEnabled(true);
                            }
                        }
                    });
                } else {
                    includeShapeByHeightAnimation = null;
                }
                // Touch, listener and axis handling hang on the grow set when one exists,
                // otherwise on the alignment set, so they run once, at the end of the whole
                // sequence.
                if (includeShapeByHeightAnimation != null) {
                    includeShapeByHeightAnimation.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            chart.setTouchEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            chart.setTouchEnabled(true);

                            if (chart.getChartActionListener() != null) {
                                chart.getChartActionListener().onEntryAdded(chart, entries, null, false);
                            }
                            if (finalOldMin == finalNewMin && finalOldMax == finalNewMax) {
                                chart.notifyDataSetChanged(false);
                                chart.invalidate();
                            } else {
                                chart.animateAxis(chart.getYAxis(axisIndex), finalOldMin, finalOldMax, finalNewMin, finalNewMax, (long) (duration * (0.3f)));
                            }
                        }

                    });
                    alignPreExistingShapeAnimByX.setDuration((long) (duration * (0.4f)));
                    // Growth plays after alignment has finished.
                    animatorSet.play(alignPreExistingShapeAnimByX).before(includeShapeByHeightAnimation);
                    animatorSet.start();
                } else {
                    alignPreExistingShapeAnimByX.setDuration((long) (duration * (0.7f)));
                    alignPreExistingShapeAnimByX.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            chart.setTouchEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            chart.setTouchEnabled(true);

                            if (chart.getChartActionListener() != null) {
                                chart.getChartActionListener().onEntryAdded(chart, entries, null, false);
                            }
                            if (finalOldMin == finalNewMin && finalOldMax == finalNewMax) {
                                chart.notifyDataSetChanged(false);
                                chart.invalidate();
                            } else {
                                chart.animateAxis(chart.getYAxis(axisIndex), finalOldMin, finalOldMax, finalNewMin, finalNewMax, (long) (duration * (0.3f)));
                            }
                        }
                    });
                    animatorSet.play(alignPreExistingShapeAnimByX);
                    animatorSet.start();
                }

            }

        }

    }

    /**
     * Animates a set that became visible into the plot, with the same save, notify and restore
     * order as alignPlot. The set's shapes are the ones grown, and its values are passed as
     * exclusive entries so those shapes do not also slide. In a stacked plot all three steps run
     * together for 70% of duration; otherwise alignment and slide take 40% and growth follows over
     * 30%. The listener is told the set was added, then the axis is animated or refreshed as in
     * alignPlot. A null set does nothing.
     */
    public static void alignPlotForDataSetInclusion(final ZChart chart, final DataSet dataSet, long duration) {
        chart.stopScroll();
        if (dataSet != null) {
            final int axisIndex = dataSet.getAxisIndex();
            BarPlotObject barPlotObject = (BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR);

            if (barPlotObject != null && barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {

                List<IShape> oldSeries = barPlotObject.getBarSeries().getShapeList();
                double oldMin = chart.getData().getYMin(dataSet.getAxisIndex());
                double oldMax = chart.getData().getYMax(dataSet.getAxisIndex());

                chart.notifyDataSetChanged(false);

                double newMin = chart.getData().getYMin(dataSet.getAxisIndex());
                double newMax = chart.getData().getYMax(dataSet.getAxisIndex());

                final double finalOldMin = oldMin;
                final double finalOldMax = oldMax;
                final double finalNewMax = newMax;
                final double finalNewMin = newMin;

                chart.getData().getMinYValues().put(dataSet.getAxisIndex(), oldMin);
                chart.getData().getMaxYValues().put(dataSet.getAxisIndex(), oldMax);
                chart.getYAxis(dataSet.getAxisIndex()).calculate(oldMin, oldMax);

                chart.axisCorrection();
                chart.calculateOffsets();
                chart.plotAffected();

                if (barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {

                    List<IShape> newSeries = barPlotObject.getBarSeries().getShapeList();
                    AnimatorSet alignPreExistingShapeAnimByX = getAlignPreExistingShapeAnimByX(chart, oldSeries, newSeries);
                    ArrayList<BarShape> addedBarShapes = new ArrayList<>();
                    for (int i = 0; i < newSeries.size(); i++) {
                        BarShape shape = (BarShape) newSeries.get(i);
                        if (dataSet.contains((Entry) shape.getData())) {
                            addedBarShapes.add(shape);
                        }
                    }

                    // Built with duration 0; one of the two branches below sets the real duration
                    // before the set starts.
                    AnimatorSet addShapeAnim = getIncludeShapeByHeightAnimation(chart, addedBarShapes, 0);

                    final AnimatorSet animators = getEnterExitAnimForExistingData(chart, dataSet.getValues(), oldSeries, newSeries);

                    AnimatorSet animatorSet = new AnimatorSet();

                    IPlotOptions iPlotOptions = chart.getPlotOptions().get(ZChart.ChartType.BAR);
                    // In stacked mode the three sets play at once; otherwise growth waits for
                    // alignment and slide to end.
                    if (((BarPlotOptions) iPlotOptions).isStack) {
                        alignPreExistingShapeAnimByX.setDuration((long) (duration * (0.7f)));
                        animators.setDuration((long) (duration * (0.7f)));
                        addShapeAnim.setDuration((long) (duration * (0.7f)));
                        animatorSet.play(alignPreExistingShapeAnimByX).with(animators).with(addShapeAnim);
                    } else {
                        alignPreExistingShapeAnimByX.setDuration((long) (duration * (0.4f)));
                        animators.setDuration((long) (duration * (0.4f)));
                        addShapeAnim.setDuration((long) (duration * (0.3f)));
                        animatorSet.play(alignPreExistingShapeAnimByX).with(animators).before(addShapeAnim);
                    }
                    animatorSet.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            chart.setTouchEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            chart.setTouchEnabled(true);
                            if (chart.getChartActionListener() != null) {
                                ArrayList<DataSet> dataSets = new ArrayList<>();
                                dataSets.add(dataSet);
                                chart.getChartActionListener().onEntryAdded(chart, null, dataSets, true);
                            }
                            if (finalOldMin == finalNewMin && finalOldMax == finalNewMax) {
                                chart.notifyDataSetChanged(false);
                                chart.invalidate();
                            } else {
                                chart.animateAxis(chart.getYAxis(axisIndex), finalOldMin, finalOldMax, finalNewMin, finalNewMax, (long) (duration * (0.3f)));
                            }
                        }
                    });
                    animatorSet.start();

                }

            }

        }
    }

    /**
     * Registers a one-shot pre-draw hook that grows every bar from its base on the first draw at
     * which the chart has a size. Once width and height are both non-zero, it removes itself and,
     * when bar shapes exist, plays all animators together for duration with touch off and
     * sub-shapes hidden, adding animatorListener when one is given. When there is nothing to
     * animate it requests a redraw and returns false, which cancels the current draw pass.
     */
    public static void performInitialAnimation(final ZChart chart, final Animator.AnimatorListener animatorListener, final long duration) {
        chart.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Until the chart has a size, the hook lets the frame draw unchanged and stays
                // registered for the next one.
                if(chart.getHeight() == 0 || chart.getWidth() == 0){
                    return true;
                }
                // Removed before any animator is built, so the hook acts only once.
                chart.getViewTreeObserver().removeOnPreDrawListener(this);
                final BarPlotObject barPlotObject = (BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR);
                if (barPlotObject != null && barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {

                    final boolean rotated = chart.isRotated();
                    String property;
                    String heightProperty;

                    if (rotated) {
                        property = "x";
                    } else {
                        property = "y";
                    }

                    if (rotated) {
                        heightProperty = "width";
                    } else {
                        heightProperty = "height";
                    }

                    ArrayList<Animator> animatorArrayList = new ArrayList<>(barPlotObject.getBarSeries().getShapeList().size());
                    for (IShape iShape : barPlotObject.getBarSeries().getShapeList()) {
                        BarShape bar = (BarShape) iShape;
                        Entry entry = (Entry) bar.getData();
                        DataSet dataSet = chart.getData().getDataSetForEntry(entry);
                        // The two terms reduce to the axis's isInverted flag, whatever the
                        // rotation.
                        boolean isInverted = (chart.getYAxis(dataSet.getAxisIndex()).isInverted() && !rotated) ||
                                chart.getYAxis(dataSet.getAxisIndex()).isInverted() && rotated;
                        float y = BarHelper.getY(rotated, bar);
                        float height = BarHelper.getHeight(rotated, bar);
                        PropertyValuesHolder heightProperties = PropertyValuesHolder.ofFloat(heightProperty, 0, height);

                        Animator animator;
                        // Bars on the growing side (positive on a normal axis, negative on an
                        // inverted one) start with their position at y plus height and move to y
                        // while their size grows from 0, so the far edge stays put and the bar
                        // rises from it. Example: y 100 and height 50 give a position moving from
                        // 150 to 100. Other bars only grow in size, since their position edge is
                        // already the base.
                        if (!isInverted) {
                            if (entry.getY() > 0) {
                                PropertyValuesHolder positionProperties = PropertyValuesHolder.ofFloat(property, height + y, y);
                                animator = ObjectAnimator.ofPropertyValuesHolder(bar, positionProperties, heightProperties);
                            } else {
                                animator = ObjectAnimator.ofPropertyValuesHolder(bar, heightProperties);
                            }
                        } else {
                            if (entry.getY() < 0) {
                                PropertyValuesHolder positionProperties = PropertyValuesHolder.ofFloat(property, height + y, y);
                                animator = ObjectAnimator.ofPropertyValuesHolder(bar, positionProperties, heightProperties);
                            } else {
                                animator = ObjectAnimator.ofPropertyValuesHolder(bar, heightProperties);
                            }
                        }
                        animatorArrayList.add(animator);
                    }
                    // The last animator redraws for the whole set on each frame.
                    if (animatorArrayList.size() > 0) {
                        ValueAnimator animator1 = (ValueAnimator) animatorArrayList.get(animatorArrayList.size() - 1);
                        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                chart.invalidate();
                            }
                        });
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(animatorArrayList);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Sub-shapes are hidden while bars move and drawn again once the
                                // set ends.
                                barPlotObject.getBarSeries().setDrawSubShapes(true);
                                chart.setTouchEnabled(true);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                chart.setTouchEnabled(false);
                                barPlotObject.getBarSeries().setDrawSubShapes(false);
                            }
                        });
                        if (animatorListener != null)
                            animatorSet.addListener(animatorListener);
                        animatorSet.setDuration(duration);
                        animatorSet.start();
                        return true;
                    } else {
                        chart.invalidate();
                        return false;
                    }

                }else{
                    chart.invalidate();
                    return false;
                }
            }
        });
    }

    /**
     * Stacked variant of performInitialAnimation. For every x category and every y axis, all bars
     * there start at one base position found by folding getBase over them, then move to their own
     * positions while their sizes grow from 0, so the whole stack rises from one line. A separate
     * invalidate animator from CommonHelper drives redraws. Pre-draw handling, touch locking and
     * sub-shape hiding match performInitialAnimation.
     */
    public static void performInitialAnimationForStack(final ZChart chart, final Animator.AnimatorListener animatorListener, final long duration) {
        chart.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(chart.getHeight() == 0 || chart.getWidth() == 0){
                    return true;
                }
                chart.getViewTreeObserver().removeOnPreDrawListener(this);
                final BarPlotObject barPlotObject = (BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR);
                if (barPlotObject != null && barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {
                    // A copy, so shapes already grouped can be dropped and later categories search
                    // fewer shapes without changing the series.
                    List<IShape> barShapeList = new ArrayList(barPlotObject.getBarSeries().getShapeList());

                    final boolean rotated = chart.isRotated();

                    final ChartData chartData = chart.getData();
                    ArrayList<DataSet> allDataSets = new ArrayList<>(chartData.getDataSetByType(ZChart.ChartType.BAR));

                    String property = rotated ? "x" : "y";
                    String heightProperty = rotated ? "width" : "height";
                    ArrayList<Animator> animatorArrayList = new ArrayList<>(barPlotObject.getBarSeries().getShapeList().size());

                    HashMap<Integer,ArrayList<BarShape>> barShapesSequentialStackMap = new HashMap();
                    HashMap<Integer,Float> startStackPosition = new HashMap<>();
                    // Both maps are cleared for each category; startStackPosition ends up with one
                    // base per axis index at this x.
                    for(String xString:chart.getData().getXUniqueStrings().values()){
                        HashMap<Integer,ArrayList<BarShape>> barShapesMap =  BarHelper.findXBarShapes(chartData,allDataSets,barShapeList,xString);
                        barShapesSequentialStackMap.clear();
                        startStackPosition.clear();
                        for(int axisIndex:barShapesMap.keySet()){
                            if(axisIndex == -1){
                                continue;
                            }
                            YAxis yAxis = chart.getYAxis(axisIndex);
                            barShapeList.removeAll(barShapesMap.get(axisIndex));
                            if(!barShapesSequentialStackMap.containsKey(axisIndex)){
                                barShapesSequentialStackMap.put(axisIndex,new ArrayList<>());
                            }
                            float startVal = Float.NaN;
                            for(BarShape barShape:barShapesMap.get(axisIndex)){
                                barShapesSequentialStackMap.get(axisIndex).add(barShape);
                                // startVal carries the running base, and getBase returns it
                                // unchanged unless this shape pushes it further out, so after the
                                // loop the map holds the base over every shape at this x and axis.
                                // See getBase for a worked example.
                                float newStartValue = getBase(barShape,startVal,yAxis.isInverted(),rotated);
                                if(startVal != newStartValue){
                                    startStackPosition.put(axisIndex,newStartValue);
                                    startVal = newStartValue;
                                }
                            }
                        }
                        for(int axisIndex:barShapesMap.keySet()){
                            if(axisIndex == -1){
                                continue;
                            }
                            for(IShape iShape:barShapesMap.get(axisIndex)){
                                BarShape s = (BarShape) iShape;
                                float y = getY(rotated,s);
                                PropertyValuesHolder heightProp = PropertyValuesHolder.ofFloat(heightProperty,0,getHeight(rotated,s));
                                // Each key other than -1 got a base in the loop above, so the
                                // unboxed start value is present.
                                PropertyValuesHolder translateProp = PropertyValuesHolder.ofFloat(property,startStackPosition.get(axisIndex),y);
                                ObjectAnimator a = ObjectAnimator.ofPropertyValuesHolder(s,translateProp,heightProp);
                                animatorArrayList.add(a);
                            }
                        }
                    }
                    // One animator dedicated to redraws, since none of the shape animators
                    // invalidates the chart.
                    Animator drawAnimator = CommonHelper.getInvalidateAnimator(chart);
                    animatorArrayList.add(drawAnimator);
                    final AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            barPlotObject.getBarSeries().setDrawSubShapes(true);
                            chart.setTouchEnabled(true);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            chart.setTouchEnabled(false);
                            barPlotObject.getBarSeries().setDrawSubShapes(false);
                        }
                    });
                    if(animatorListener != null)
                        animatorSet.addListener(animatorListener);
                    animatorSet.playTogether(animatorArrayList);
                    animatorSet.setDuration(duration);
                    animatorSet.start();
                }else{
                    chart.invalidate();
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Returns, unstarted, a staggered stacked grow-in: each bar waits a delay based on its
     * category's running index and its set's group number, then runs for duration minus that
     * delay, so every bar finishes at duration. Bases come from getBase as in
     * performInitialAnimationForStack. Shapes are disabled until their own animator starts, and
     * sub-shapes are hidden while the set runs. Without bar shapes an empty set is returned.
     */
    public static AnimatorSet getInitialAnimation(final ZChart chart, final BarPlotObject barPlotObject, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (barPlotObject != null && barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {
            BarPlotOptions barPlotOptions = (BarPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.BAR);
            List<IShape> barShapeList = new ArrayList(barPlotObject.getBarSeries().getShapeList());
            ArrayList<Animator> animatorArrayList = new ArrayList<>(barShapeList.size());
            ChartData chartData = chart.getData();
            ArrayList<DataSet> allDataSets = new ArrayList<>(chartData.getDataSetByType(ZChart.ChartType.BAR));
            final boolean rotated = chart.isRotated();

            String property = rotated ? "x" : "y";
            String heightProperty = rotated ? "width" : "height";
            HashMap<Integer,Float> startStackPosition = new HashMap<>();
            int visibleDataSetIndex = 0;
            long barDuration = 0;

            // barDuration is the stagger step: duration divided by the rounded-up visible x span,
            // then by the number of bar groups. Example: duration 1000, visible x from 0 to 4.5
            // and two groups give 1000 / 5 = 200, then 200 / 2 = 100 ms. A zero span or no groups
            // leaves it at 0, so there is no stagger.
            if(Math.ceil(chart.getXAxis().getCurrentAxisMax() - chart.getXAxis().getCurrentAxisMin()) != 0 && chartData.getCurrentBarGroup().length > 0){
                barDuration = (long) (duration / Math.ceil(chart.getXAxis().getCurrentAxisMax() - chart.getXAxis().getCurrentAxisMin())) / chartData.getCurrentBarGroup().length;
            }

            HashMap<Integer,ArrayList<BarShape>> barShapesStackMap = new HashMap();
            for (String xString: chart.getData().getXUniqueStrings().values()) {
                // hasBars records whether this category produced any bars, which decides whether
                // the running index advances.
                boolean hasBars = false;
                long delay = 0;
                HashMap<Integer, ArrayList<BarShape>> barShapesMap = findXBarShapes(chartData, allDataSets, barShapeList, xString);
                barShapesStackMap.clear();
                startStackPosition.clear();
                for (int axisIndex : barShapesMap.keySet()) {

                    if (axisIndex == -1) {
                        continue;
                    }
                    hasBars = true;
                    AxisBase yAxis = chart.getYAxis(axisIndex);
                    barShapeList.removeAll(barShapesMap.get(axisIndex));
                    if (!barShapesStackMap.containsKey(axisIndex)) {
                        barShapesStackMap.put(axisIndex, new ArrayList<>());
                    }
                    float startVal = Float.NaN;
                    for (BarShape barShape : barShapesMap.get(axisIndex)) {
                        barShapesStackMap.get(axisIndex).add(barShape);

                        float newStartValue = getBase(barShape, startVal, yAxis.isInverted(), rotated);
                        if (startVal != newStartValue) {
                            startStackPosition.put(axisIndex, newStartValue);
                            startVal = newStartValue;
                        }
                    }
                }

                for (int axisIndex : barShapesMap.keySet()) {
                    if (axisIndex == -1) {
                        continue;
                    }
                    for (IShape iShape : barShapesMap.get(axisIndex)) {
                        BarShape s = (BarShape) iShape;
                        float y = getY(rotated, s);
                        PropertyValuesHolder heightProp = PropertyValuesHolder.ofFloat(heightProperty, 0, getHeight(rotated, s));
                        PropertyValuesHolder translateProp = PropertyValuesHolder.ofFloat(property, startStackPosition.get(axisIndex), y);
                        ObjectAnimator a = ObjectAnimator.ofPropertyValuesHolder(s, translateProp, heightProp);
                        // Disabled until its own delayed animator starts, so a bar waiting its
                        // turn is not enabled early.
                        s.setEnabled(false);
                        a.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                s.setEnabled(true);
                            }
                        });
                        Entry entry = (Entry)s.getData();
                        if(entry != null){
                            // The delay is (running index + group number) times barDuration.
                            // Example: with barDuration 100, running index 2 and group 1, the bar
                            // waits 300 ms and runs 700 ms of a 1000 ms duration. A shape with
                            // null data reuses the last delay set in this category, or 0.
                            int groupNo = chartData.getDataSetForEntry(entry).getGroupNo();
                            delay = (visibleDataSetIndex + groupNo) * barDuration;
                        }
                        a.setStartDelay(delay);
                        // Shortened by the delay so all bars end together at duration.
                        a.setDuration(duration - delay);

                        animatorArrayList.add(a);
                    }
                }
                // The running index advances by the group count once for each category that had
                // bars, so later categories start later.
                if (hasBars) {
                    visibleDataSetIndex += chartData.getCurrentBarGroup().length;
                }

            }
            Animator drawAnimator = CommonHelper.getInvalidateAnimator(chart);
            // The redraw animator spans the full duration, covering every staggered child.
            drawAnimator.setDuration(duration);
            animatorArrayList.add(drawAnimator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    barPlotObject.getBarSeries().setDrawSubShapes(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    barPlotObject.getBarSeries().setDrawSubShapes(false);
                }
            });
            animatorSet.playTogether(animatorArrayList);
        }
        return animatorSet;
    }

    /**
     * Finds an extreme value-axis pixel over the shapes. With getYPx true it returns the smallest
     * top edge (y, or y plus height when height is negative); with false, the largest bottom edge
     * (y plus height, or y when height is negative). Example: y 100 with height -30 counts as 70
     * for the minimum. Null or empty input returns the starting value, Float.MAX_VALUE or
     * -Float.MAX_VALUE.
     */
    private static float getMinYPxOrMaxYPxForBarShapes(ZChart chart, ArrayList<BarShape> barShapes, boolean getYPx) {
        float result;
        if(getYPx){
            result = Float.MAX_VALUE;
        }else{
            result = -Float.MAX_VALUE;
        }
        if(barShapes == null || barShapes.size() == 0) return result;
        for(BarShape barShape:barShapes){
            float y = getY(chart.isRotated(),barShape);
            float height = getHeight(chart.isRotated(),barShape);
            if(getYPx){
                if(height < 0){
                    y = y + height;
                }
                if(y < result){
                    result = y;
                }
            }else{
                if(!(height < 0)){
                    y = y + height;
                }

                if(y > result){
                    result = y;
                }
            }
        }

        return result;
    }

    /**
     * Folds one shape into a running base position for the stacked grow-in. The entry's y picks
     * the side, with NaN counted as 0. Upright, growing-side shapes offer y plus height and win
     * when larger, others offer y and win when smaller; rotated, the sides offer x and x plus
     * width. A NaN startValue accepts the first offer. Example, upright normal axis: shapes at y
     * 100 height 50, then y 60 height 40, give 150 and then stay at 150. A null shape returns
     * startValue.
     */
    protected static float getBase(BarShape barShape, float startValue, boolean isInverted, boolean rotate) {
        float position = startValue;
        if(barShape == null){
            return position;
        }
        Entry dataEntry = (Entry) barShape.getData();
        double yValue = dataEntry.getY();
        if (Double.isNaN(yValue)) {
            yValue = 0.0;
        }
        if (!rotate) {
            if ((isInverted && yValue < 0) || (!isInverted && yValue >= 0)) {
                float y1 = barShape.getY() + barShape.getHeight();
                if (Float.isNaN(startValue) || y1 > startValue) {
                    position = y1;
                }
            } else {
                float y1 = barShape.getY();
                if (Float.isNaN(startValue) || y1 < startValue) {
                    position = y1;
                }
            }
        } else {
            if ((isInverted && yValue >= 0) || (!isInverted && yValue < 0)) {
                float x1 = barShape.getX();
                if (Float.isNaN(startValue) || x1 < startValue) {
                    position = x1;
                }
            } else {
                float x1 = barShape.getX() + barShape.getWidth();
                if (Float.isNaN(startValue) || x1 > startValue) {
                    position = x1;
                }
            }
        }

        return position;
    }

    /**
     * Hides the given sets and animates their bars away, only while touch is enabled and more sets
     * are visible than are being hidden. Each set is pushed on its own to the front of
     * chart.deletedList, their shapes are removed from the series together, the selection is
     * cleared, and alignPlot lays out the rest on the first set's axis. Without bar shapes the
     * listener hears of the deletion directly. dataSets must not be empty when bar shapes exist.
     */
    public static void disableDataSets(ZChart chart, List<DataSet> dataSets, long duration) {
        if (chart.getData().getVisibleDataSetCount() > dataSets.size() && chart.isTouchEnabled()) {
            chart.stopScroll();
            List<BarShape> shapes = new ArrayList<>();
            for (DataSet dataSet : dataSets) {
                dataSet.setVisible(false);
                ArrayList<Object> deletedDataSets = new ArrayList<>();
                deletedDataSets.add(dataSet);
                chart.deletedList.add(0, deletedDataSets);
            }
            BarPlotObject barPlotObject = (BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR);
            if (barPlotObject != null && barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {
                PlotSeries barSeries = barPlotObject.getBarSeries();
                for(IShape shape:barSeries.getShapeList()) {
                    BarShape barShape = (BarShape) shape;
                    for (DataSet dataSet : dataSets) {
                        if (dataSet.contains((Entry) barShape.getData())) {
                            shapes.add(barShape);
                            break;
                        }
                    }
                }

                // Shapes leave the series before alignPlot rebuilds, so they have no new
                // counterpart and slide out.
                barSeries.getShapeList().removeAll(shapes);
                chart.selectDataSet(null);
                alignPlot(chart, null, dataSets, duration, dataSets.get(0).getAxisIndex());
            } else if (chart.getChartActionListener() != null) {
                chart.getChartActionListener().onEntryDeleted(chart, null, dataSets, true);
            }

        }

    }

    /**
     * Entry point for hiding sets with animation, guarded as in disableDataSets. Stacked plots
     * collapse the bars within their stacks via removeDataSetsOnStack. Unstacked plots first
     * shrink the bars' width over 70% of duration; a Handler then posts, at 80%, the hiding and
     * re-layout over the remaining 30%. Example: duration 1000 shrinks over 700 ms, and at 800 ms
     * alignment runs with 300 ms. Touch goes off here and back on when the posted step runs.
     */
    public static void removeDataSets( ZChart chart, List<DataSet> dataSets, long duration) {
        if ((chart.getData().getVisibleDataSetCount() - dataSets.size()) > 0 && chart.isTouchEnabled()) {
            chart.stopScroll();
            chart.updateLastSelectedDataSet(null);
            final BarPlotOptions barPlotOptions = getPlotOption(chart.getPlotOptions(),ZChart.ChartType.BAR);

            if(barPlotOptions.isStack){
                removeDataSetsOnStack(chart, dataSets, duration);
            }else{

                chart.setTouchEnabled(false);
                final List<DataSet> finalDataSets = dataSets;
                final long finalDuration = duration;
                final ZChart chart1 = chart;
                runShrinkDataSetsWidthAnimation(chart, dataSets, (long) (duration * (0.7)));
                // The post lands after the shrink set has ended, so the re-layout starts from
                // fully collapsed bars.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        chart1.setTouchEnabled(true);
                        disableDataSetsAndAlign(chart1, finalDataSets, (long) (finalDuration * (0.3)));
                    }
                }, (long) (duration * (0.8)));
            }
        }
    }

    /**
     * Plays the width collapse from getBarWidthShrinkAnimatorList for all given sets at once,
     * redrawing from the last animator, with touch off while it runs. Does nothing when dataSets
     * is null, there is no bar series, or no shape matches.
     */
    public static void runShrinkDataSetsWidthAnimation( final ZChart chart, List<DataSet> dataSets, long duration) {
        chart.stopScroll();
        BarPlotObject barPlotObject = (BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR);
        if (dataSets != null && barPlotObject != null && barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            List<Animator> animatorList = getBarWidthShrinkAnimatorList(chart,dataSets);
            if(!animatorList.isEmpty()){
                ValueAnimator valueAnimator = ((ValueAnimator) animatorList.get(animatorList.size() - 1));
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        chart.invalidate();
                    }
                });

                animatorSet.playTogether(animatorList);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        chart.setTouchEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        chart.setTouchEnabled(true);
                    }
                });
                animatorSet.setDuration(duration);
                animatorSet.start();
            }



        }
    }

    /**
     * Removes the sets' shapes from the bar series, marks the sets hidden, pushes them as one
     * group to the front of chart.deletedList, and lets alignPlot lay out the remaining bars on
     * the first set's axis. The scan has no break, so a shape matched by two sets is listed twice;
     * removeAll drops it either way. dataSets must not be empty.
     */
    private static void disableDataSetsAndAlign(final ZChart chart, List<DataSet> dataSets, long duration) {
        BarPlotObject barPlotObject = (BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR);
        if (dataSets != null && barPlotObject != null && barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {
            PlotSeries barSeries = barPlotObject.getBarSeries();
            List<BarShape> shapes = new ArrayList<>();
            chart.stopScroll();

            for(IShape shape:barSeries.getShapeList()) {
                BarShape barShape = (BarShape) shape;
                for (DataSet dataSet : dataSets) {
                    if (dataSet.contains((Entry) barShape.getData()))
                        shapes.add(barShape);
                }
            }
            for (DataSet dataSet : dataSets) {
                dataSet.setVisible(false);
            }
            ArrayList<Object> deletedDataSets = new ArrayList<>();
            deletedDataSets.addAll(dataSets);
            chart.deletedList.add(0, deletedDataSets);
            barSeries.getShapeList().removeAll(shapes);
            alignPlot(chart, null, dataSets, duration, dataSets.get(0).getAxisIndex());
        }
    }

    /**
     * Stacked removal: bars of the removed sets collapse to zero size at their place in the stack
     * while bars further out close the gap, over half of duration; then disableDataSetsAndAlign
     * hides the sets and aligns over the other half. duration is a float here and is cast when
     * split.
     */
    public static void removeDataSetsOnStack(final ZChart chart, final List<DataSet> dataSets, final float duration) {
        if (chart.getData().getVisibleDataSetCount() > dataSets.size()) {
            chart.stopScroll();
            BarPlotObject barPlotObject = (BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR);
            if (barPlotObject != null && barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {
                PlotSeries barSeries = barPlotObject.getBarSeries();
                ValueAnimator stackSetsRemoveAnimator = getStackSetsRemoveAnimator(chart, dataSets, ZChart.ChartType.BAR);
                if (stackSetsRemoveAnimator != null) {
                    stackSetsRemoveAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            chart.setTouchEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            chart.setTouchEnabled(true);
                            disableDataSetsAndAlign(chart, dataSets, (long) (duration * (0.5)));
                            // Sub-shapes are shown again after the hand-off to the alignment step.
                            barSeries.setDrawSubShapes(true);
                        }
                    });
                    stackSetsRemoveAnimator.setDuration((long) (duration * (0.5)));
                    stackSetsRemoveAnimator.start();
                }
            }
        }

    }

    /**
     * Records each shape's current value-axis position and size by entry, asks
     * prepareStackSetRemoveInterpolateValues for target positions and sizes, and returns an
     * unstarted animator from 0 to 1 whose frames blend the two through interpolateYHeightValues.
     * Sub-shapes are hidden from start to end. An animator is returned on every path.
     */
    private static ValueAnimator getStackSetsRemoveAnimator(final ZChart chart, final List<DataSet> dataSets, final ZChart.ChartType chartType) {
        final HashMap<Entry, Float> intraYMap = new HashMap<>();
        final HashMap<Entry, Float> intraHeightMap = new HashMap<>();
        final HashMap<Entry, Float> filteredYMap = new HashMap<>();
        final HashMap<Entry, Float> filteredHeightMap = new HashMap<>();
        boolean rotated = chart.isRotated();
        PlotSeries plotSeries = getPlotSeries(chart.getPlotObjects(), chartType);
        for (IShape shape : plotSeries.getShapeList()) {
            BarShape barShape = (BarShape) shape;
            Entry entry = (Entry) barShape.getData();
            intraYMap.put(entry, getY(rotated, barShape));
            intraHeightMap.put(entry, getHeight(rotated, barShape));
        }

        prepareStackSetRemoveInterpolateValues(chart, dataSets, intraHeightMap, chartType, filteredYMap, filteredHeightMap);

        // The shapes are copied into their own list before animating, so additions to or removals
        // from the series list later do not change which shapes move.
        final List<BarShape> shapes = new ArrayList<>(plotSeries.getShapeList().size());
        for (IShape shape : plotSeries.getShapeList()) {
            shapes.add((BarShape) shape);
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                interpolateYHeightValues(chart, shapes, intraYMap, intraHeightMap, filteredYMap, filteredHeightMap, fraction);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                BarHelper.getPlotSeries(chart.getPlotObjects(), chartType).setDrawSubShapes(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                BarHelper.getPlotSeries(chart.getPlotObjects(), chartType).setDrawSubShapes(false);
            }
        });
        return valueAnimator;
    }

    /**
     * Fills target maps for collapsing the given sets out of each stack. Per x category, a shape
     * of a removed set gets size 0 and a position at its inner edge, shifted by the sizes of
     * removed bars between it and the base in the same stack; every other shape keeps its size and
     * shifts by that same kind of sum, so the stack closes up. filteredStackNos maps each valid
     * set to its stack number, and positive and negative entries use separate sums.
     */
    public static void prepareStackSetRemoveInterpolateValues(ZChart chart, List<DataSet> dataSets, HashMap<Entry, Float> initHeightMap, ZChart.ChartType chartType, HashMap<Entry, Float> filteredYMap, HashMap<Entry, Float> filteredHeightMap) {
        boolean rotated = chart.isRotated();
        Collection<String> xUniqueStrings = chart.getData().getXUniqueStrings().values();
        ArrayList<DataSet> allDataSets = chart.getData().getDataSetByType(chartType);
        List<DataSet> filteredDataSets = PlotUtils.getValidDataSets(allDataSets);
        HashMap<DataSet, Integer> filteredStackNos = new HashMap<>();
        for (DataSet dataSet1 : filteredDataSets) {
            filteredStackNos.put(dataSet1, dataSet1.getStackNo());
        }

        for (String xString : xUniqueStrings) {
            ArrayList<BarShape> barShapes = findXBarShapes(chart, xString, chartType);
            if(barShapes == null){
                continue;
            }
            // posValue and negValue serve only as scratch holders: for a given rotation setTop and
            // getTop address the same field, so the sum written is the sum read.
            RectF posValue = new RectF();
            RectF negValue = new RectF();
            final boolean isInverted;
            if(!chart.getYAxis(dataSets.get(0).getAxisIndex()).isInverted() || rotated){
                isInverted = false;
            }else {
                isInverted = true;
            }

            // Example, upright, removing set B: one stack at an x holds A at y 150 height 50, B at
            // y 100 height 50 and C at y 60 height 40. For C, removed positive bars in the same
            // stack with a larger y sum to 50, so C moves to 110 and keeps height 40. B goes to
            // 100 + 50 + 0 = 150 with height 0, collapsing onto A's top, and A stays at 150.
            for (BarShape barShape : barShapes) {
                Entry entry = (Entry) barShape.getData();
                if(ScatterBubbleHelper.isEntryAvailableInDataSets(entry,dataSets)){
                    // shapes of the removed sets collapse onto the stack top
                    if (entry.getY() >= 0) {
                        setTop(rotated,posValue,getTotalHeightInOtherPositiveFilteredEntries(barShape, barShapes, dataSets,allDataSets,rotated,filteredStackNos));
                        if (rotated) {
                            // Rotated charts place removed positive bars at their position plus
                            // the sum, and removed negative bars at position plus size plus the
                            // sum; the upright cases below use the opposite edges.
                            filteredYMap.put(entry, getY(rotated,barShape) + getTop(rotated,posValue));
                        } else {
                            filteredYMap.put(entry, getY(rotated,barShape) + getHeight(rotated,barShape) + getTop(rotated,posValue));
                        }
                    } else {
                        setTop(rotated,negValue,getTotalHeightInOtherNegativeFilteredEntries(barShape, barShapes, dataSets,allDataSets,rotated,filteredStackNos));
                        if (rotated) {
                            filteredYMap.put(entry, getY(rotated,barShape) + getHeight(rotated,barShape) + getTop(rotated,negValue));
                        } else {
                            filteredYMap.put(entry, getY(rotated,barShape) + getTop(rotated,negValue));
                        }
                    }
                    // Bars of removed sets always end with zero size, which is what makes them
                    // vanish in place.
                    filteredHeightMap.put(entry, 0f);
                }else{
                    if (entry.getY() >= 0) {
                        setTop(rotated,posValue,getTotalHeightInOtherPositiveFilteredEntries(barShape, barShapes, dataSets,allDataSets,rotated,filteredStackNos));
                        filteredYMap.put(entry, getTop(rotated,posValue) + getY(rotated,barShape));
                        // Kept bars retain their recorded size and only shift by the sum of
                        // removed bars nearer the base.
                        filteredHeightMap.put(entry, initHeightMap.get(entry));
                    } else if (entry.getY() < 0) {
                        setTop(rotated,negValue,getTotalHeightInOtherNegativeFilteredEntries(barShape, barShapes, dataSets,allDataSets,rotated,filteredStackNos));
                        filteredYMap.put(entry, getTop(rotated,negValue) + getY(rotated,barShape));
                        filteredHeightMap.put(entry, initHeightMap.get(entry));
                    }
                }
            }

        }
    }

    /**
     * Sums the value-axis sizes of bars at the same x that belong to the sets passed as
     * filteredDataSets (the removed sets, at the call site above), are non-negative, share this
     * shape's stack number, and lie on the base side of it: a larger getY upright, a smaller one
     * rotated. Rotated results are negated, so adding the sum to a position moves it toward that
     * side. Returns 0 when the shape's set is not found.
     */
    static float getTotalHeightInOtherPositiveFilteredEntries(BarShape barShape, ArrayList<BarShape> barShapes, List<DataSet> filteredDataSets, List<DataSet> allDataSets, boolean rotated, HashMap<DataSet, Integer> filteredStackNos) {
        float total = 0f;
        Entry filterEntry = (Entry) barShape.getData();
        DataSet filterDataSet = getSetForEntry(allDataSets, filterEntry);
        if(filterDataSet == null){
            return 0f;
        }
        // filteredStackNos must hold every set reached here; it is built from
        // PlotUtils.getValidDataSets.
        int filterEntryStackNo = filteredStackNos.get(filterDataSet);

        for (BarShape otherBarShape : barShapes) {
            int otherStackNo;
            Entry compEntry = (Entry) otherBarShape.getData();
            if(!ScatterBubbleHelper.isEntryAvailableInDataSets(compEntry,filteredDataSets)){
                continue;
            }
            otherStackNo = filteredStackNos.get(getSetForEntry(allDataSets, compEntry));
            if (compEntry.getY() >= 0 && filterEntryStackNo == otherStackNo) {
                if((!rotated && getY(rotated,barShape) < getY(rotated,otherBarShape))|| (rotated && getY(rotated,barShape) > getY(rotated,otherBarShape))){
                    total += getHeight(rotated,otherBarShape);
                }
            }
        }

        if(rotated){
            return -total;
        }
        return total;
    }

    /**
     * Negative-side counterpart: sums sizes of removed negative bars in the same stack on the base
     * side of this one (a smaller getY upright, a larger one rotated), and negates the upright
     * result, so an upright negative bar shifts up toward the base.
     */
    static float getTotalHeightInOtherNegativeFilteredEntries(BarShape barShape, ArrayList<BarShape> barShapes, List<DataSet> filteredDataSets,List<DataSet> allDataSets, boolean rotated,HashMap<DataSet, Integer> filteredStackNos) {
        float total = 0f;
        int filterEntryStackNo;
        int otherStackNo;
        Entry filterEntry = (Entry) barShape.getData();
        DataSet filterDataSet = getSetForEntry(allDataSets, filterEntry);
        if(filterDataSet == null){
            return 0f;
        }
        filterEntryStackNo = filteredStackNos.get(filterDataSet);

        for (BarShape otherBarShape : barShapes) {
            Entry compEntry = (Entry) otherBarShape.getData();
            if(!ScatterBubbleHelper.isEntryAvailableInDataSets(compEntry,filteredDataSets)){
                continue;
            }
            otherStackNo = filteredStackNos.get(getSetForEntry(allDataSets, compEntry));
            if (compEntry.getY() < 0 && filterEntryStackNo == otherStackNo) {
                if((!rotated && getY(rotated,barShape) > getY(rotated,otherBarShape))|| (rotated && getY(rotated,barShape) < getY(rotated,otherBarShape))){
                    total += getHeight(rotated,otherBarShape);
                }
            }
        }

        if(!rotated){
            return -total;
        }
        return total;
    }

    /**
     * Linear search returning the first set that contains the entry, or null.
     */
    private static DataSet getSetForEntry(List<DataSet> allDataSets, Entry filterEntry) {
        for(DataSet dataSet: allDataSets){
            if(dataSet.contains(filterEntry)){
                return dataSet;
            }
        }
        return null;
    }

    /**
     * Marks the sets visible, clears the last selected set and animates them in; dataSets must not
     * be null.
     */
    public static void addDataSets(final ZChart chart, List<DataSet> dataSets, long duration) {
        chart.stopScroll();
        chart.updateLastSelectedDataSet(null);
        for (DataSet dataSet : dataSets) {
            dataSet.setVisible(true);
        }
        alignPlotForDataSetsInclusion(chart, dataSets, duration);
    }

    /**
     * Multi-set form of alignPlotForDataSetInclusion: the first set's axis drives the range
     * handling, shapes of any given set are grown, and every value of the sets is exclusive, so
     * those shapes do not slide. Timing matches: all together at 70% when stacked, otherwise 40%
     * and then 30%. An empty list returns at once.
     */
    private static void alignPlotForDataSetsInclusion(final ZChart chart, List<DataSet> dataSets, long duration) {
        if(dataSets.isEmpty()){
            return;
        }
        final int axisIndex = dataSets.get(0).getAxisIndex();
        BarPlotObject barPlotObject = (BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR);

        if (barPlotObject != null && barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {

            List<IShape> oldSeries = barPlotObject.getBarSeries().getShapeList();
            double oldMin = chart.getData().getYMin(dataSets.get(0).getAxisIndex());
            double oldMax = chart.getData().getYMax(dataSets.get(0).getAxisIndex());

            chart.notifyDataSetChanged(false);

            double newMin = chart.getData().getYMin(dataSets.get(0).getAxisIndex());
            double newMax = chart.getData().getYMax(dataSets.get(0).getAxisIndex());

            final double finalOldMin = oldMin;
            final double finalOldMax = oldMax;
            final double finalNewMax = newMax;
            final double finalNewMin = newMin;

            chart.getData().getMinYValues().put(axisIndex, oldMin);
            chart.getData().getMaxYValues().put(axisIndex, oldMax);
            chart.getYAxis(axisIndex).calculate(oldMin, oldMax);

            chart.axisCorrection();
            chart.calculateOffsets();
            chart.plotAffected();

            if (barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {

                List<IShape> newSeries = ((BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR)).getBarSeries().getShapeList();
                AnimatorSet alignPreExistingShapeAnimByX = getAlignPreExistingShapeAnimByX(chart, oldSeries, newSeries);
                ArrayList<BarShape> addedBarShapes = new ArrayList<>();
                for (int i = 0; i < newSeries.size(); i++) {
                    BarShape shape = (BarShape) newSeries.get(i);
                    if (ScatterBubbleHelper.isEntryAvailableInDataSets((Entry) shape.getData(),dataSets)) {
                        addedBarShapes.add(shape);
                    }
                }

                AnimatorSet addShapeAnim = getIncludeShapeByHeightAnimation(chart, addedBarShapes, 0);


                // The slide set is wrapped in a further set so the durations below apply to it as
                // a unit.
                AnimatorSet animators = new AnimatorSet();
                List<Animator> animatorList = new ArrayList<>();
                List<Entry> exclusiveEntries = new ArrayList<>();
                for(DataSet dataSet:dataSets){
                    exclusiveEntries.addAll(dataSet.getValues());
                }
                Animator animator = getEnterExitAnimForExistingData(chart, exclusiveEntries, oldSeries, newSeries);
                animatorList.add(animator);
                animators.playTogether(animatorList);

                AnimatorSet animatorSet = new AnimatorSet();

                IPlotOptions iPlotOptions = chart.getPlotOptions().get(ZChart.ChartType.BAR);
                if (((BarPlotOptions) iPlotOptions).isStack) {
                    alignPreExistingShapeAnimByX.setDuration((long) (duration * (0.7f)));
                    animators.setDuration((long) (duration * (0.7f)));
                    addShapeAnim.setDuration((long) (duration * (0.7f)));
                    animatorSet.play(alignPreExistingShapeAnimByX).with(animators).with(addShapeAnim);
                } else {
                    alignPreExistingShapeAnimByX.setDuration((long) (duration * (0.4f)));
                    animators.setDuration((long) (duration * (0.4f)));
                    addShapeAnim.setDuration((long) (duration * (0.3f)));
                    animatorSet.play(alignPreExistingShapeAnimByX).with(animators).before(addShapeAnim);
                }
                animatorSet.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        chart.setTouchEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        chart.setTouchEnabled(true);
                        if (chart.getChartActionListener() != null) {
                            chart.getChartActionListener().onEntryAdded(chart, null, dataSets, true);
                        }
                        if (finalOldMin == finalNewMin && finalOldMax == finalNewMax) {
                            chart.notifyDataSetChanged(false);
                            chart.invalidate();
                        } else {
                            chart.animateAxis(chart.getYAxis(axisIndex), finalOldMin, finalOldMax, finalNewMin, finalNewMax, (long) (duration * (0.3f)));
                        }
                    }
                });
                animatorSet.start();

            }

        }
    }

    /**
     * Returns one unstarted animator that fades the given entries' shapes from alpha 1 to 0,
     * hiding sub-shapes while it runs; nothing is removed from the series. Null or empty entries
     * give an empty list.
     */
    public static List<Animator> getBarEntriesRemoveAnimatorList(ZChart chart, List<Entry> entries, ZChart.ChartType chartType) {
        List<Animator> animatorList = new ArrayList<>();
        if(entries == null || entries.isEmpty()){
            return animatorList;
        }
        List<IShape> oldSeries = getPlotSeries(chart.getPlotObjects(), chartType).getShapeList();
        List<BarShape> barShapes = new ArrayList<>();
        for(IShape iShape:oldSeries){
            BarShape barShape = (BarShape) iShape;
            if(entries.contains((Entry)barShape.getData()))
                barShapes.add(barShape);
        }
        ValueAnimator animator = CommonHelper.getInterpolateAlphaAnimation(barShapes, chart, 1.0f, 0.0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getPlotSeries(chart.getPlotObjects(), chartType).setDrawSubShapes(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                getPlotSeries(chart.getPlotObjects(), chartType).setDrawSubShapes(false);
            }
        });
        animatorList.add(animator);
        return animatorList;
    }

    /**
     * Returns one unstarted set that plays alignment of paired shapes and the slide of unpaired
     * ones together for duration, hiding sub-shapes while it runs. newSeries is the chart type's
     * current shape list, so call this after the shapes were rebuilt; the slide appends outgoing
     * shapes to that list and removes them at the end.
     */
    public static List<Animator> getBarSeriesAlignAnimatorListForEntry(ZChart chart, List<Entry> exclusiveEntries, List<IShape> oldSeries, ZChart.ChartType chartType, long duration,boolean alignX) {
        List<Animator> animatorList = new ArrayList<>();
        List<IShape> newSeries = getPlotSeries(chart.getPlotObjects(), chartType).getShapeList();

        AnimatorSet alignXAnimatorSet = getAlignPreExistingShapeAnimByX(chart, oldSeries, newSeries);
        alignXAnimatorSet.setDuration(duration);
        AnimatorSet enterExitAnimatorSet = getEnterExitAnimForExistingData(chart, exclusiveEntries, oldSeries, newSeries);
        enterExitAnimatorSet.setDuration(duration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getPlotSeries(chart.getPlotObjects(), chartType).setDrawSubShapes(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                getPlotSeries(chart.getPlotObjects(), chartType).setDrawSubShapes(false);
            }
        });
        animatorSet.play(alignXAnimatorSet).with(enterExitAnimatorSet);
        animatorList.add(animatorSet);
        return animatorList;
    }

    /**
     * Fades the entries' bars out over 70% of duration with touch off, then removes them from the
     * series and calls alignPlot with the full duration, so the rest moves over 70% of it and the
     * axis over 30%. Entries are marked invisible before the fade starts, and the first entry's
     * set supplies the axis. Null or empty entries return at once.
     */
    public static void removeEntries(final ZChart chart, final List<Entry> entries, long duration) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        BarPlotObject barPlotObject = (BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR);
        if (barPlotObject != null && barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {
            final List<IShape> oldSeries = barPlotObject.getBarSeries().getShapeList();

            final List<BarShape> deletedBarShapes = new ArrayList<>();
            for(IShape iShape : oldSeries){
                BarShape barShape = (BarShape) iShape;
                if(entries.contains((Entry)barShape.getData()))
                    deletedBarShapes.add(barShape);
            }

            // Read before the entries change, from the first entry's set.
            final int axisIndex = chart.getData().getDataSetForEntry(entries.get(0)).getAxisIndex();

            for (Entry entry : entries) {
                entry.isVisible = false;
            }

            ValueAnimator animator = CommonHelper.getInterpolateAlphaAnimation(deletedBarShapes, chart, 1.0f, 0.0f);
            animator.setDuration((long) (duration * (0.7)));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    chart.setTouchEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    chart.setTouchEnabled(true);
                    // Removed only after the fade, so the bars stay visible while they fade and
                    // are absent when alignPlot rebuilds.
                    oldSeries.removeAll(deletedBarShapes);
                    alignPlot(chart, entries,null,duration,axisIndex);
                }
            });

            animator.start();
        }
    }

    /**
     * Brings hidden entries back, scrolling first when the first entry's bar would be off screen.
     * Its pixel span is its x after enabling, plus and minus half of fBarWidth, converted by the x
     * transformer. If neither edge is in bounds, the view centers on it over 200 ms and inclusion
     * starts 300 ms later, with touch off meanwhile. Nothing happens when there are no BAR plot
     * options.
     */
    public static void addEntries(final ZChart chart, final List<Entry> entries, long duration) {
        if (entries == null || entries.isEmpty()) {
            return;
        }

        DataSet dataSet = chart.getData().getDataSetForEntry(entries.get(0));

        double xValue = CommonHelper.getEntryXAfterEnabling(chart, entries.get(0));
        BarPlotOptions options = (BarPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.BAR);
        if (options != null) {
            float startPx;
            float endPx;
            // Half the bar width in x value units: it is added to the x value before conversion to
            // pixels.
            float barShapeWidthPx = (options.fBarWidth / 2);
            Transformer xTransformer = chart.getXTransformer();
            startPx = xTransformer.getPixelForValue(xValue - barShapeWidthPx);
            endPx = chart.getXTransformer().getPixelForValue(xValue + barShapeWidthPx);

            // Only when both edges are out of bounds does the view move; a partly visible bar is
            // included in place.
            if (!chart.isInBound(startPx) && !chart.isInBound(endPx)) {
                CommonHelper.centerViewToAnimated(chart, xValue, 0, dataSet.getAxisIndex(), null, 200);
                Handler handler = new Handler();
                chart.setTouchEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chart.setTouchEnabled(true);
                        alignPlotForEntriesInclusion(chart, entries, duration);
                    }
                }, 300);
            } else {
                alignPlotForEntriesInclusion(chart, entries, duration);
            }

        }

    }


    /**
     * Hit test returning the first bar, in series order, whose bound contains the point as given;
     * unlike barContains, no axis swap is applied.
     */
    public static BarShape getBarShapeInPoint(ZChart chart, float x, float y) {
        BarPlotObject barPlotObject = (BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR);
        if (barPlotObject != null && barPlotObject.getBarSeries() != null && barPlotObject.getBarSeries().getShapeList() != null) {
            for (IShape shape : barPlotObject.getBarSeries().getShapeList()) {

                BarShape barShape = (BarShape) shape;

                RectF rectF = barShape.getBound();
                if (rectF.contains(x, y)) {
                    return barShape;
                }
            }
        }
        return null;
    }

    /**
     * For every shape whose entry one of the sets contains, either collects it for removal from
     * the series or disables it in place. A null list does nothing; a shape matched by several
     * sets is disabled or collected once per match.
     */
    static void removeOrDisableBarShapesForDataSet(ZChart chart, List<DataSet> dataSets, boolean removeShapes, ZChart.ChartType chartType) {
        if (dataSets == null) {
            return;
        }

        PlotSeries barSeries = getPlotSeries(chart.getPlotObjects(), chartType);
        List<BarShape> shapes = new ArrayList<>();

        for (IShape shape : barSeries.getShapeList()) {
            BarShape barShape = (BarShape) shape;
            for (DataSet dataSet : dataSets) {
                if (dataSet.contains((Entry) barShape.getData())) {
                    if (removeShapes) {
                        shapes.add(barShape);
                    } else {
                        barShape.setEnabled(false);
                    }
                }
            }
        }
        if (removeShapes) {
            barSeries.getShapeList().removeAll(shapes);
        }
    }

    /**
     * Entry form of the method above: shapes whose entry is in the list are removed from the
     * series or disabled in place. A null list does nothing.
     */
    static void removeOrDisableBarShapesForEntry(ZChart chart, List<Entry> entries, ZChart.ChartType chartType, boolean removeShapes) {
        if (entries == null) {
            return;
        }
        PlotSeries barSeries = getPlotSeries(chart.getPlotObjects(), chartType);
        List<BarShape> shapes = new ArrayList<>();
        for (IShape shape : barSeries.getShapeList()) {
            BarShape barShape = (BarShape) shape;
            if (entries.contains((Entry) barShape.getData())) {
                if (removeShapes) {
                    shapes.add(barShape);
                } else {
                    barShape.setEnabled(false);
                }
            }
        }
        if (removeShapes) {
            barSeries.getShapeList().removeAll(shapes);
        }
    }

    /**
     * Chooses the removal animation for the given sets: a stacked plot gets the collapse animator,
     * otherwise the per-bar height shrink list. Plot options for the chart type must exist.
     */
    public static List<Animator> getBarSeriesRemovalAnimatorList(final ZChart chart, final List<DataSet> barSetList, final ZChart.ChartType chartType) {
        final BarPlotOptions barPlotOptions = getPlotOption(chart.getPlotOptions(),chartType);
        if(barPlotOptions.isStack){
            List<Animator> animatorList = new ArrayList<>();
            ValueAnimator valueAnimator = getStackSetsRemoveAnimator(chart, barSetList, chartType);
            if(valueAnimator != null){
                animatorList.add(valueAnimator);
            }
            return animatorList;
        }
        return getBarHeightAnimatorList(chart,barSetList,chartType);
    }

    /**
     * Width-collapse animators, one per bar whose entry is in barSetList, each moving the start
     * edge to the center and the width to 0 as in runShrinkDataSetWidthAnimation. Work is done
     * only when the list holds BAR sets and the bar plot has shapes. The animators carry no
     * redraw, so the caller adds one.
     */
    private static List<Animator> getBarWidthShrinkAnimatorList(final ZChart chart, final List<DataSet> barSetList) {
        List<Animator> animatorList = new ArrayList<>();

        ArrayList<DataSet> barDataSet = ChartData.getDataSetByType(barSetList, ZChart.ChartType.BAR);
        BarPlotObject barPlotObject = (BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR);
        if (barDataSet != null && !barDataSet.isEmpty() && barPlotObject != null && barPlotObject.getBarSeries().getShapeList() != null) {
            final boolean isChartRotated = chart.isRotated();

            for (IShape shape : barPlotObject.getBarSeries().getShapeList()) {
                final BarShape eachShape = (BarShape) shape;
                if (ScatterBubbleHelper.isEntryAvailableInDataSets((Entry) eachShape.getData(),barSetList)) {
                    PropertyValuesHolder animProp = PropertyValuesHolder.ofFloat("xStartPx", getX(isChartRotated, eachShape), getWidthCenter(isChartRotated,eachShape));
                    PropertyValuesHolder widthProp = PropertyValuesHolder.ofFloat("width", getWidth(isChartRotated,eachShape), 0);

                    ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(animProp, widthProp);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            setX(isChartRotated, eachShape, (float) valueAnimator.getAnimatedValue("xStartPx"));
                            setWidth(isChartRotated,eachShape, (float) valueAnimator.getAnimatedValue("width"));
                        }
                    });
                    animatorList.add(animator);
                }
            }
        }
        return animatorList;
    }

    /**
     * Height-shrink animators for bars of the given sets, built like
     * getRemoveShapeByHeightAnimation but without redraws, followed by a 0 to 1 animator whose
     * only role is to hide sub-shapes on start and show them on end. When getDataSetByType gives
     * null, the list comes back empty.
     */
    private static List<Animator> getBarHeightAnimatorList(final ZChart chart, List<DataSet> barSetList, final ZChart.ChartType chartType) {
        List<Animator> animatorList = new ArrayList<>();
        final ArrayList<DataSet> dataSet = ChartData.getDataSetByType(barSetList,chartType);
        if(dataSet == null) return animatorList;
        final boolean isChartRotated =chart.isRotated();
        for (IShape shape : getPlotSeries(chart.getPlotObjects(),chartType).getShapeList()) {
            final BarShape eachShape = (BarShape) shape;
            if(ScatterBubbleHelper.isEntryAvailableInDataSets((Entry) eachShape.getData(),barSetList)){
                final float height = getHeight(isChartRotated, eachShape);
                final float y = getY(isChartRotated, eachShape);
                final boolean upwards;

                if (isChartRotated) {
                    upwards = height < 0;
                } else {
                    upwards = height > 0;
                }
                PropertyValuesHolder heightProp = PropertyValuesHolder.ofFloat("height", height, 0);
                PropertyValuesHolder yProp = PropertyValuesHolder.ofFloat("point", y, upwards ? height + y : y);
                ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(heightProp, yProp);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        setHeight(isChartRotated, eachShape, (float) valueAnimator.getAnimatedValue("height"));
                        setY(isChartRotated, eachShape, (float) valueAnimator.getAnimatedValue("point"));
                    }
                });
                animatorList.add(animator);
            }
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getPlotSeries(chart.getPlotObjects(),chartType).setDrawSubShapes(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                getPlotSeries(chart.getPlotObjects(),chartType).setDrawSubShapes(false);
            }

        });

        animatorList.add(animator);

        return animatorList;
    }

    /**
     * Alignment after sets were removed or added. An unstacked plot, or any plot when alignX is
     * true, gets alignment plus slide in one set with sub-shapes hidden. A stacked plot without
     * alignX keeps the old value-axis geometry and moves shapes only along the category axis via
     * retainOldShapeValuesAnim, which is added only when it has children.
     */
    public static List<Animator> getBarSeriesAlignAnimatorListForSet(final ZChart chart, List<DataSet> dataSets, List<IShape> oldSeries, final ZChart.ChartType chartType, long duration, boolean alignX) {
        List<Animator> animatorList = new ArrayList<>();
        List<IShape> newSeries = getPlotSeries(chart.getPlotObjects(), chartType).getShapeList();

        IPlotOptions options1 = chart.getPlotOptions().get(chartType);
        if ((!((BarPlotOptions) options1).isStack) || alignX) {
            AnimatorSet alignXAnimatorSet = getAlignPreExistingShapeAnimByX(chart, oldSeries, newSeries);
            alignXAnimatorSet.setDuration(duration);
            if(!alignXAnimatorSet.getChildAnimations().isEmpty()){
                alignXAnimatorSet.getChildAnimations().get(0).removeAllListeners();
            }
            AnimatorSet enterExitAnimatorSet = getEnterExitAnimForExistingData(chart, null, oldSeries, newSeries);
            enterExitAnimatorSet.setDuration(duration);
            if(!enterExitAnimatorSet.getChildAnimations().isEmpty()){
                enterExitAnimatorSet.getChildAnimations().get(0).removeAllListeners();
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(alignXAnimatorSet).with(enterExitAnimatorSet);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    getPlotSeries(chart.getPlotObjects(),chartType).setDrawSubShapes(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    getPlotSeries(chart.getPlotObjects(),chartType).setDrawSubShapes(false);
                }
            });
            animatorList.add(animatorSet);
        }else{
            AnimatorSet alignXAnimatorSet = retainOldShapeValuesAnim(chart, oldSeries, newSeries);
            if(!alignXAnimatorSet.getChildAnimations().isEmpty()){
                animatorList.add(alignXAnimatorSet);
            }
            alignXAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    getPlotSeries(chart.getPlotObjects(),chartType).setDrawSubShapes(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    getPlotSeries(chart.getPlotObjects(),chartType).setDrawSubShapes(false);
                }
            });
        }

        return animatorList;
    }

    /**
     * Stacked include step: alignment of paired shapes and slide of unpaired ones, with the
     * included sets' entries kept out of the slide, played together for duration.
     */
    private static List<Animator> getStackedBarSeriesIncludeAnimatorListForSet(ZChart chart, List<DataSet> dataSets, List<IShape> oldSeries, ZChart.ChartType chartType, long duration){
        List<Animator> animatorList = new ArrayList<>();
        List<IShape> newSeries = getPlotSeries(chart.getPlotObjects(), chartType).getShapeList();

        BarPlotOptions options1 = (BarPlotOptions) chart.getPlotOptions().get(chartType);

        List<Entry> exclusiveEntryList = new ArrayList<>();
        for(DataSet dataSet:dataSets){
            exclusiveEntryList.addAll(dataSet.getValues());
        }
        AnimatorSet alignXAnimatorSet = getAlignPreExistingShapeAnimByX(chart, oldSeries, newSeries);
        alignXAnimatorSet.setDuration(duration);
        if(!alignXAnimatorSet.getChildAnimations().isEmpty()){
            alignXAnimatorSet.getChildAnimations().get(0).removeAllListeners();
        }

        AnimatorSet enterExitAnimatorSet = getEnterExitAnimForExistingData(chart, exclusiveEntryList, oldSeries, newSeries);
        enterExitAnimatorSet.setDuration(duration);
        if(!enterExitAnimatorSet.getChildAnimations().isEmpty()){
            enterExitAnimatorSet.getChildAnimations().get(0).removeAllListeners();
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alignXAnimatorSet).with(enterExitAnimatorSet);
        animatorList.add(animatorSet);

        return animatorList;
    }

    /**
     * Moves paired shapes along the category axis only, keeping their old value-axis geometry: in
     * rotated charts y and height animate to the new values while x and width hold the old ones,
     * and the reverse applies upright. Old shapes without a new counterpart are appended to
     * newSeries and slide out, past the content end when their x pixel lies at or beyond it and
     * past the start otherwise, and both lists drop them at the end. No duration is set.
     */
    static AnimatorSet retainOldShapeValuesAnim(final ZChart chart, final List<IShape> oldSeries, final List<IShape> newSeries) {
        chart.stopScroll();
        final List<Animator> animators = new LinkedList<>();
        final List<Animator> retainOldAnimators = new LinkedList<>();
        final List<IShape> toBeDeletedShapes = new LinkedList<>();
        AnimatorSet animatorSet = new AnimatorSet();

        BarShape newShape;
        BarShape oldShape;

        if (oldSeries == null || newSeries == null) {
            return animatorSet;
        }
        final int newSize = newSeries.size();
        boolean rotated = chart.isRotated();
        // retaining animation for exist entries
        for (int i = 0; i < newSize; i++) {
            if (i < newSeries.size()) {
                newShape = (BarShape) newSeries.get(i);
                oldShape = (BarShape) chart.getEquivalentOldShape(oldSeries, newShape);
                // The animator targets the new shape, so on the value axis it shows the old
                // shape's geometry for the whole run.
                if (oldShape != null) {
                    PropertyValuesHolder xProp = PropertyValuesHolder.ofFloat("x", oldShape.getX(), oldShape.getX());
                    PropertyValuesHolder yProp = PropertyValuesHolder.ofFloat("y", oldShape.getY(), oldShape.getY());
                    PropertyValuesHolder widthProp = PropertyValuesHolder.ofFloat("width", oldShape.getWidth(), oldShape.getWidth());
                    PropertyValuesHolder heightProp = PropertyValuesHolder.ofFloat("height", oldShape.getHeight(), oldShape.getHeight());
                    if(rotated){
                        heightProp = PropertyValuesHolder.ofFloat("height", oldShape.getHeight(), newShape.getHeight());
                        yProp = PropertyValuesHolder.ofFloat("y", oldShape.getY(), newShape.getY());
                        // Copying the new category-axis values into the old shape leaves it
                        // matching the animator's end state.
                        oldShape.setY(newShape.getY());
                        oldShape.setHeight(newShape.getHeight());
                    }else{
                        xProp = PropertyValuesHolder.ofFloat("x", oldShape.getX(), newShape.getX());
                        widthProp = PropertyValuesHolder.ofFloat("width", oldShape.getWidth(), newShape.getWidth());
                        oldShape.setX(newShape.getX());
                        oldShape.setWidth(newShape.getWidth());
                    }
                    Animator animator = ObjectAnimator.ofPropertyValuesHolder(newShape, xProp, widthProp,yProp, heightProp);
                    retainOldAnimators.add(animator);
                }

            }
        }

        String property;

        if (rotated) {
            property = "y";
        } else {
            property = "x";
        }

        // moving for deleted entries
        for (int i = 0; i < oldSeries.size(); i++) {
            oldShape = (BarShape) oldSeries.get(i);
            BarShape newBarShape = (BarShape) chart.getEquivalentOldShape(newSeries, oldShape);
            if (newBarShape == null) {
                newSeries.add(oldShape);
                toBeDeletedShapes.add(oldShape);
                RectF newRect = new RectF(oldShape.getBound());
                RectF pointerRect = new RectF(oldShape.getBound());
                Entry entry = (Entry)oldShape.getData();
                float px = chart.getXTransformer().getPixelForValue(entry.getX());

                // Compared with the content end along the category axis. A bar whose x pixel lies
                // at or beyond it leaves to that side, to the content end plus its own start;
                // otherwise it goes to the content start minus its start and width. Example:
                // content 0 to 1000 and a bar at 100 to 150 with x pixel 125 go to -150.
                if(px >= getRight(rotated,chart.getViewPortHandler().getContentRect())){
                    setLeft(rotated,pointerRect, getRight(rotated,chart.getViewPortHandler().getContentRect()) + getLeft(rotated,newRect));
                    setRight(rotated,pointerRect, getRight(rotated,chart.getViewPortHandler().getContentRect()) + getRight(rotated,newRect));
                }else {
                    setLeft(rotated,pointerRect, getLeft(rotated,chart.getViewPortHandler().getContentRect()) - getLeft(rotated,newRect) - oldShape.getWidth());
                    setRight(rotated,pointerRect, getLeft(rotated,chart.getViewPortHandler().getContentRect()) - getRight(rotated,newRect));
                }

                Animator animator = ObjectAnimator.ofFloat(oldShape, property, getX(rotated,oldShape), getLeft(rotated,pointerRect));
                animators.add(animator);
            }
        }
        // The redraw listener and the cleanup listener are attached only when some shape slides
        // out.
        if (!animators.isEmpty()) {
            ((ObjectAnimator) animators.get(0)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    chart.invalidate();
                }
            });

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    newSeries.removeAll(toBeDeletedShapes);
                    oldSeries.removeAll(toBeDeletedShapes);
                }
            });
        }

        if(!retainOldAnimators.isEmpty()){
            animators.addAll(retainOldAnimators);
        }


        if(!animators.isEmpty())
            animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * Include step for added sets: a stacked plot first gets alignment and slide from
     * getStackedBarSeriesIncludeAnimatorListForSet; then every added shape grows through
     * getNewIncludeShapeByHeightAnimation, which is built with duration 0 rather than duration and
     * hides sub-shapes while it runs.
     */
    public static List<Animator> getBarSeriesAddAnimatorListDataSet(ZChart chart, List<DataSet> exDataSets, List<IShape> addedShapes, List<IShape> oldSeries, ZChart.ChartType chartType, long duration) {
        List<Animator> animatorList = new ArrayList<>();

        BarPlotOptions barPlotOptions = (BarPlotOptions) chart.getPlotOptions().get(chartType);

        final boolean isStack = barPlotOptions.isStack;
        if (isStack) {
            animatorList.addAll(getStackedBarSeriesIncludeAnimatorListForSet(chart, exDataSets, oldSeries, chartType, duration));
        }

        ArrayList<BarShape> barShapes = new ArrayList<>();
        for(IShape shape:addedShapes){
            barShapes.add((BarShape) shape);
        }
        AnimatorSet includeShapeByHeightAnimation = getNewIncludeShapeByHeightAnimation(chart,barShapes,oldSeries,chartType,0);
        includeShapeByHeightAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getPlotSeries(chart.getPlotObjects(),chartType).setDrawSubShapes(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                getPlotSeries(chart.getPlotObjects(),chartType).setDrawSubShapes(false);
            }
        });
        animatorList.add(includeShapeByHeightAnimation);
        return animatorList;
    }

    /**
     * Entry form: only the grow set for the added shapes, built with duration 0 and hiding
     * sub-shapes while it runs.
     */
    public static List<Animator> getBarSeriesAddAnimatorListEntry(ZChart chart, List<Entry> entries, List<IShape> addedShapes, List<IShape> oldSeries, ZChart.ChartType chartType, long duration) {
        List<Animator> animatorList = new ArrayList<>();

        BarPlotOptions barPlotOptions = (BarPlotOptions) chart.getPlotOptions().get(chartType);

        ArrayList<BarShape> barShapes = new ArrayList<>();
        for(IShape shape:addedShapes){
            barShapes.add((BarShape) shape);
        }
        AnimatorSet includeShapeByHeightAnimation = getNewIncludeShapeByHeightAnimation(chart,barShapes,oldSeries,chartType,0);
        animatorList.add(includeShapeByHeightAnimation);
        includeShapeByHeightAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getPlotSeries(chart.getPlotObjects(),chartType).setDrawSubShapes(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                getPlotSeries(chart.getPlotObjects(),chartType).setDrawSubShapes(false);
            }
        });
        return animatorList;
    }

    /**
     * Grows added stacked bars from where they join the existing stacks, using oldSeries, the
     * layout before the change. For each added shape the start is, in order: the edge of the
     * nearest earlier visible set's bar at that x in the same group and stack and of the same
     * sign; the edge of such a bar of the opposite sign from any set; the edge of a later set's
     * same-sign bar; else the stack value of the added shapes at that x. Shapes stay disabled
     * until the set starts.
     */
    public static AnimatorSet getNewIncludeShapeByHeightAnimation(final ZChart chart, final ArrayList<BarShape> addedShapes,List<IShape> oldSeries, ZChart.ChartType chartType, long duration) {
        chart.stopScroll();
        final boolean rotated = chart.isRotated();
        final AnimatorSet animatorSet = new AnimatorSet();
        if (addedShapes == null) {
            return animatorSet;
        }
        ValueAnimator[] animatorArray = new ValueAnimator[addedShapes.size()];
        int arrayIndex = 0;


        for (BarShape barShape : addedShapes) {
            barShape.setEnabled(false);
        }
        ChartData chartData = chart.getData();

        // Old shapes indexed by their set's index, then by entry x, so the neighbour searches can
        // look up a set's bars at one x directly.
        Map<Integer,Map<Double,List<BarShape>>> dataSetXShapeMap = new HashMap<>();
        for(IShape iShape:oldSeries){
            BarShape barShape = (BarShape) iShape;
            Entry entry = (Entry) barShape.getData();
            DataSet dataSet = chartData.getDataSetForEntry(entry);
            int dataSetIndex = chartData.getIndexOfDataSet(dataSet);
            Map<Double,List<BarShape>> xBarShapesMap = dataSetXShapeMap.get(dataSetIndex);
            if(xBarShapesMap == null){
                xBarShapesMap = new HashMap<>();
                dataSetXShapeMap.put(dataSetIndex,xBarShapesMap);
            }
            List<BarShape> barShapeList = xBarShapesMap.get(entry.getX());
            if(barShapeList == null){
                barShapeList = new ArrayList<>();
                xBarShapesMap.put(entry.getX(),barShapeList);
            }
            barShapeList.add(barShape);
        }

        if (addedShapes.size() != 0) {
            HashMap<Entry,Float> entryYPxMap = new HashMap<>();
            Collection<String> xUniqueStrings = chart.getData().getXUniqueStrings().values();
            HashMap<DataSet,List<Entry>> dataSetEntryMap = new HashMap<>();
            HashMap<String,Float> stackValueXMap = new HashMap<>();

            // stackValueXMap holds one value per x string, starting at NaN. Each added shape
            // updates it: on a normal axis, positive entries push it to the largest y plus height
            // and negative ones to the smallest y; on an inverted axis the sides swap. Positive
            // and negative shapes update the same value in turn.
            for (String xString : xUniqueStrings) {
                ArrayList<BarShape> xBarShapes = findXBarShapes(chart, xString, chartType);

                if(xBarShapes == null) continue;
                stackValueXMap.put(xString,Float.NaN);
                // Narrowed to the added shapes, so only they set the stack value.
                xBarShapes.retainAll(addedShapes);

                dataSetEntryMap.clear();
                for (BarShape barShape : xBarShapes) {
                    Entry entry = (Entry) barShape.getData();
                    DataSet dataSet = chart.getData().getDataSetForEntry(entry);
                    final AxisBase yAxis = chart.getYAxis(dataSet.getAxisIndex());
                    if(dataSetEntryMap.get(dataSet) == null){
                        dataSetEntryMap.put(dataSet,new ArrayList<Entry>());
                    }
                    dataSetEntryMap.get(dataSet).add(entry);
                    float y = getY(rotated,barShape);
                    float height = getHeight(rotated,barShape);
                    entryYPxMap.put(entry,y);
                    float currentStackValue = stackValueXMap.get(xString);
                    float newStackValue = Float.NaN;
                    if(yAxis.isInverted()){
                        if (entry.getY() >= 0) {
                            if(Float.isNaN(currentStackValue)){
                                newStackValue = y;
                            }else{
                                newStackValue = Math.min(y, currentStackValue);
                            }
                            stackValueXMap.put(xString, newStackValue);
                        } else if (entry.getY() < 0) {
                            float stackPxY = y + height;
                            if(Float.isNaN(currentStackValue)){
                                newStackValue = stackPxY;
                            }else{
                                newStackValue = Math.max(stackPxY ,currentStackValue);
                            }
                            stackValueXMap.put(xString, newStackValue);
                        }
                    }else{
                        if (entry.getY() >= 0) {
                            float stackPxY = y + height;
                            if(Float.isNaN(currentStackValue)){
                                newStackValue = stackPxY;
                            }else{
                                newStackValue = Math.max(stackPxY ,currentStackValue);
                            }
                            stackValueXMap.put(xString, newStackValue);
                        } else if (entry.getY() < 0) {
                            if(Float.isNaN(currentStackValue)){
                                newStackValue = y;
                            }else{
                                newStackValue = Math.min(y, currentStackValue);
                            }
                            stackValueXMap.put(xString, newStackValue);
                        }
                    }
                }

                for(DataSet dataSet:dataSetEntryMap.keySet()){
                    final boolean isInverted = (chart.getYAxis(dataSet.getAxisIndex()).isInverted() && !chart.isRotated()) ||
                            chart.getYAxis(dataSet.getAxisIndex()).isInverted() && chart.isRotated();

                    float maxBarFixedYValue = -Float.MAX_VALUE;
                    float minBarFixedYValue = Float.MAX_VALUE;

                    for(Entry entry:dataSetEntryMap.get(dataSet)){
                        if(isInverted){
                            if(entry.getY() < 0){
                                float compYvalue = entryYPxMap.get(entry) ;
                                if(compYvalue > maxBarFixedYValue){
                                    maxBarFixedYValue  = compYvalue;
                                }
                            }else{
                                float compYvalue = entryYPxMap.get(entry);
                                if(compYvalue < minBarFixedYValue){
                                    minBarFixedYValue  = compYvalue;
                                }
                            }
                        }else{
                            if(entry.getY() >= 0){
                                float compYvalue = entryYPxMap.get(entry);
                                if(compYvalue > maxBarFixedYValue){
                                    maxBarFixedYValue  = compYvalue;
                                }
                            }else{
                                float compYvalue = entryYPxMap.get(entry);
                                if(compYvalue < minBarFixedYValue){
                                    minBarFixedYValue  = compYvalue;
                                }
                            }
                        }
                    }
                }

            }
            for (BarShape barShape : addedShapes) {
                float height = getHeight(rotated, barShape);
                float y = getY(rotated, barShape);
                Entry entry = (Entry) barShape.getData();
                boolean isInverted = chart.getYAxis(chart.getData().getDataSetForEntry(entry).getAxisIndex()).isInverted();
                String sizePropertyName = chart.isRotated() ? "width" : "height";
                String positionPropertyName = chart.isRotated() ? "x" : "y";
                PropertyValuesHolder heightProperty = PropertyValuesHolder.ofFloat(sizePropertyName, 0, height);

                // Default start is the stack value for this x; it is replaced when a neighbouring
                // old bar is found.
                PropertyValuesHolder yProperty = PropertyValuesHolder.ofFloat(positionPropertyName, stackValueXMap.get(entry.getxString()), y);

                // Example, upright normal axis: a new positive bar ending at y 60 with height 40,
                // above an earlier set's bar at y 100 with height 50, starts at y 100 with height
                // 0, so it grows up from that bar's top.
                BarShape previousBarShape = getPreviousBarShape(chart, barShape,dataSetXShapeMap, entry.getY() >= 0);
                if(previousBarShape == null){
                    previousBarShape = getPreviousOtherBarShape(chart, barShape, dataSetXShapeMap, !(entry.getY() >= 0));
                }

                if(previousBarShape != null){
                    float previousHeight = getHeight(rotated,previousBarShape);
                    float previousY = getY(rotated,previousBarShape);

                    // On a normal axis positive bars start at the neighbour's y and negative ones
                    // at its y plus height; an inverted axis swaps them. isInverted here is the
                    // raw axis flag.
                    if(isInverted){
                        if(entry.getY() >= 0){
                            yProperty = PropertyValuesHolder.ofFloat(positionPropertyName, previousY + previousHeight, y);
                        }else if(entry.getY() < 0){
                            yProperty = PropertyValuesHolder.ofFloat(positionPropertyName, previousY, y);
                        }
                    }else {
                        if(entry.getY() >= 0){
                            yProperty = PropertyValuesHolder.ofFloat(positionPropertyName, previousY, y);
                        } else if(entry.getY() < 0){
                            yProperty = PropertyValuesHolder.ofFloat(positionPropertyName, previousY + previousHeight, y);
                        }
                    }
                }else{
                    // Without any earlier neighbour, a later set's same-sign bar gives the start:
                    // its y plus height for positive bars on a normal axis and its y for negative
                    // ones, swapped when inverted.
                    BarShape nextBarShape = getNextBarShape(chart,barShape,dataSetXShapeMap,entry.getY() >= 0);
                    if(nextBarShape != null){
                        float nextYPos = getY(rotated,nextBarShape);
                        float nextHeight = getHeight(rotated,nextBarShape);
                        if(isInverted){
                            if(entry.getY() >= 0){
                                yProperty = PropertyValuesHolder.ofFloat(positionPropertyName, nextYPos, y);
                            }else if(entry.getY() < 0){
                                yProperty = PropertyValuesHolder.ofFloat(positionPropertyName, nextYPos + nextHeight, y);
                            }
                        }else {
                            if(entry.getY() >= 0){
                                yProperty = PropertyValuesHolder.ofFloat(positionPropertyName, nextYPos + nextHeight, y);
                            }
                            else if(entry.getY() < 0){
                                yProperty = PropertyValuesHolder.ofFloat(positionPropertyName, nextYPos, y);
                            }
                        }
                    }
                }

                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(barShape,
                        heightProperty,
                        yProperty);

                animatorArray[arrayIndex++] = animator;
            }

            ((ObjectAnimator) animatorArray[--arrayIndex]).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    chart.invalidate();
                }
            });

            // Children share the set's duration; the last one redraws each frame.
            animatorSet.playTogether(animatorArray);
            animatorSet.setDuration(duration);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    for (BarShape barShape : addedShapes) {
                        barShape.setEnabled(true);
                    }
                }
            });
        }
        return animatorSet;
    }

    /**
     * Walks back through earlier visible sets in the same group and stack, via
     * getPreviousVisibleDataSetIndex, and takes the first set with old shapes of the requested
     * sign at the entry's x. Among those it returns, for positive bars, the smallest getY upright
     * or the largest rotated, and the reverse for negative bars. Returns null once the walk
     * reaches -1.
     */
    protected static BarShape getPreviousBarShape( ZChart chart,  BarShape barShape, Map<Integer, Map<Double, List<BarShape>>> dataSetXShapeMap,boolean isPostive) {
        Entry entry = (Entry)barShape.getData();
        DataSet dataSet = chart.getData().getDataSetForEntry(entry);
        List<BarShape> newbarList = new ArrayList<>();
        boolean isrotated = chart.isRotated();
        for(;;){
            // dataSet is advanced to the set just found on every pass, so each pass moves one
            // visible step further back and the loop ends.
            int index = getPreviousVisibleDataSetIndex(chart,dataSet);
            if(index == -1){
                return null;
            }
            Map<Double,List<BarShape>> xbarShapesMap = dataSetXShapeMap.get(index);
            if(xbarShapesMap == null || xbarShapesMap.isEmpty()){
                dataSet = chart.getData().getDataSetByIndex(index);
                continue;
            }
            List<BarShape> prebarShapeList = xbarShapesMap.get(entry.getX());
            if(prebarShapeList == null || prebarShapeList.isEmpty()){
                dataSet = chart.getData().getDataSetByIndex(index);
                continue;
            }
            newbarList.clear();
            for(BarShape b:prebarShapeList){
                Entry e = (Entry) b.getData();
                if((isPostive && e.getY() >= 0)|| (!isPostive && e.getY() < 0)){
                    newbarList.add(b);
                }
            }

            BarShape newBarShape = null;
            for(BarShape barShape1:newbarList){
                if(newBarShape == null){
                    newBarShape  = barShape1;
                }else{
                    if(isPostive){
                        if((isrotated && getY(isrotated,newBarShape) < getY(isrotated,barShape1)) || (!isrotated && getY(isrotated,newBarShape) > getY(isrotated,barShape1))){
                            newBarShape = barShape1;
                        }
                    }else{
                        if((isrotated && getY(isrotated,newBarShape) > getY(isrotated,barShape1)) || (!isrotated && getY(isrotated,newBarShape) < getY(isrotated,barShape1))){
                            newBarShape = barShape1;
                        }
                    }
                }
            }
            if(newBarShape != null){
                return newBarShape;
            }
            dataSet = chart.getData().getDataSetByIndex(index);
        }
    }

    /**
     * Scans later sets by index in the same group and stack, without checking visibility, and
     * takes the first with old shapes of the requested sign at the entry's x. Among those it
     * returns, for positive bars, the largest getY upright or the smallest rotated, and the
     * reverse for negative bars. Null when none is found.
     */
    protected static BarShape getNextBarShape( ZChart chart,  BarShape barShape, Map<Integer, Map<Double, List<BarShape>>> dataSetXShapeMap,boolean isPostive) {
        Entry entry = (Entry)barShape.getData();
        DataSet dataSet = chart.getData().getDataSetForEntry(entry);
        List<BarShape> newbarList = new ArrayList<>();
        boolean isrotated = chart.isRotated();

        for(int i = chart.getData().getIndexOfDataSet(dataSet)+1; i < chart.getData().getDataSetCount(); i++){
            DataSet currentDataSet = chart.getData().getDataSetByIndex(i);
            if(currentDataSet.getGroupNo() != dataSet.getGroupNo() || currentDataSet.getStackNo() != dataSet.getStackNo()){
                continue;
            }
            Map<Double,List<BarShape>> xbarShapesMap = dataSetXShapeMap.get(i);
            if(xbarShapesMap == null || xbarShapesMap.isEmpty()){
                continue;
            }
            List<BarShape> prebarShapeList = xbarShapesMap.get(entry.getX());
            if(prebarShapeList == null || prebarShapeList.isEmpty()){
                continue;
            }
            newbarList.clear();
            for(BarShape b:prebarShapeList){
                Entry e = (Entry) b.getData();
                if((isPostive && e.getY() >= 0)|| (!isPostive && e.getY() < 0)){
                    newbarList.add(b);
                }
            }

            BarShape newBarShape = null;
            for(BarShape barShape1:newbarList){
                if(newBarShape == null){
                    newBarShape  = barShape1;
                }else{
                    if(isPostive){
                        if((isrotated && getY(isrotated,newBarShape) > getY(isrotated,barShape1)) || (!isrotated && getY(isrotated,newBarShape) < getY(isrotated,barShape1))){
                            newBarShape = barShape1;
                        }
                    }else{
                        if((isrotated && getY(isrotated,newBarShape) < getY(isrotated,barShape1)) || (!isrotated && getY(isrotated,newBarShape) > getY(isrotated,barShape1))){
                            newBarShape = barShape1;
                        }
                    }
                }
            }
            if(newBarShape != null){
                return newBarShape;
            }
        }
        return null;
    }

    /**
     * Scans every set from index 0 in the same group and stack, including the entry's own set and
     * later ones, and returns, from the first with old shapes of the requested sign at the entry's
     * x, the one picked by the same comparisons as getNextBarShape.
     * getNewIncludeShapeByHeightAnimation calls it with the opposite sign.
     */
    protected static BarShape getPreviousOtherBarShape( ZChart chart,  BarShape barShape, Map<Integer, Map<Double, List<BarShape>>> dataSetXShapeMap,boolean isPostive) {
        Entry entry = (Entry)barShape.getData();
        DataSet dataSet = chart.getData().getDataSetForEntry(entry);
        List<BarShape> newbarList = new ArrayList<>();
        boolean isrotated = chart.isRotated();
        for(int i = 0; i < chart.getData().getDataSetCount(); i++){
            Map<Double,List<BarShape>> xbarShapesMap = dataSetXShapeMap.get(i);

            DataSet currentDataSet = chart.getData().getDataSetByIndex(i);
            if(currentDataSet.getGroupNo() != dataSet.getGroupNo() || currentDataSet.getStackNo() != dataSet.getStackNo()){
                continue;
            }
            if(xbarShapesMap == null || xbarShapesMap.isEmpty()){
                continue;
            }
            List<BarShape> prebarShapeList = xbarShapesMap.get(entry.getX());
            if(prebarShapeList == null || prebarShapeList.isEmpty()){
                continue;
            }
            newbarList.clear();
            for(BarShape b:prebarShapeList){
                Entry e = (Entry) b.getData();
                if((isPostive && e.getY() >= 0)|| (!isPostive && e.getY() < 0)){
                    newbarList.add(b);
                }
            }

            BarShape newBarShape = null;
            for(BarShape barShape1:newbarList){
                if(newBarShape == null){
                    newBarShape  = barShape1;
                }else{
                    if(isPostive){
                        if((isrotated && getY(isrotated,newBarShape) > getY(isrotated,barShape1)) || (!isrotated && getY(isrotated,newBarShape) < getY(isrotated,barShape1))){
                            newBarShape = barShape1;
                        }
                    }else{
                        if((isrotated && getY(isrotated,newBarShape) < getY(isrotated,barShape1)) || (!isrotated && getY(isrotated,newBarShape) > getY(isrotated,barShape1))){
                            newBarShape = barShape1;
                        }
                    }
                }
            }
            if(newBarShape != null){
                return newBarShape;
            }
        }
        return null;
    }

    /**
     * Nearest lower index whose set is visible and shares group and stack number with dataSet, or
     * -1. A continue inside the do-while still evaluates the --index condition, so a skipped set
     * steps the index down. Example: sets 0 to 3 in one stack with set 2 hidden give 1 when
     * starting from set 3.
     */
    private static int getPreviousVisibleDataSetIndex(ZChart chart, DataSet dataSet) {
        int currentDataSetIndex = chart.getData().getIndexOfDataSet(dataSet);
        if(currentDataSetIndex == 0){
            return -1;
        }
        int index = currentDataSetIndex - 1;
        do {
            DataSet currentDataSet = chart.getData().getDataSetByIndex(index);
            if(!currentDataSet.isVisible()){
                continue;
            }
            if(dataSet.getGroupNo() != currentDataSet.getGroupNo() || dataSet.getStackNo() != currentDataSet.getStackNo()){
                continue;
            }
            return index;
        } while (--index >= 0);
        return -1;
    }

    /**
     * Sorts the entries of every visible, non-empty BAR set by y, ascending or descending as
     * asked, and hands each sorted list back through setValues. When the data uses a custom x
     * category order, nothing changes.
     */
    public static void sortChartData(ChartData chartData, boolean ascending){
        EntryYComparator comp = new EntryYComparator(ascending);
        if(!chartData.isCustomXCategoryOrder()){
            for(DataSet dataSet:chartData.getDataSets()){
                if(dataSet.isEmptyOrHidden() ){
                    continue;
                }
                if(dataSet.chartType != ZChart.ChartType.BAR){
                    continue;
                }
                List<Entry> entries = dataSet.getValues();
                Collections.sort(entries,comp);
                dataSet.setValues(entries);
            }
        }
    }

    /**
     * Returns the options for the type cast to BarPlotOptions, or null when the map has no key for
     * it; the cast is applied whatever the type.
     */
    protected static BarPlotOptions getPlotOption(HashMap<ZChart.ChartType, IPlotOptions> plotOptions, ZChart.ChartType type){
        if(plotOptions.containsKey(type))
            return (BarPlotOptions) plotOptions.get(type);
        return null;
    }

    /**
     * Maps each bar-like chart type to its plot object's series. A missing plot object, series or
     * shape list, or any other chart type, yields a new PlotSeries, so callers get a series rather
     * than null.
     */
    protected static PlotSeries getPlotSeries(HashMap<ZChart.ChartType, IPlotObject> plotObjects, ZChart.ChartType chartType){
        switch (chartType){
            case BAR : {
                BarPlotObject barPlotObject = (BarPlotObject) plotObjects.get(chartType);
                if(barPlotObject == null || barPlotObject.getBarSeries() == null || barPlotObject.getBarSeries().getShapeList() == null){
                    return new PlotSeries();
                }
                return barPlotObject.getBarSeries();
            }
            case WATERFALL:{
                WaterFallPlotObject waterFallPlotObject = (WaterFallPlotObject) plotObjects.get(chartType);
                if(waterFallPlotObject == null || waterFallPlotObject.getWaterFallSeries() == null || waterFallPlotObject.getWaterFallSeries().getShapeList() == null){
                    return new PlotSeries();
                }
                return waterFallPlotObject.getWaterFallSeries();
            }
            case BOXPLOT:{
                BoxPlotObject boxPlotObject = (BoxPlotObject) plotObjects.get(chartType);
                if(boxPlotObject == null || boxPlotObject.getBoxPlotSeries() == null || boxPlotObject.getBoxPlotSeries().getShapeList() == null){
                    return new PlotSeries();
                }
                return boxPlotObject.getBoxPlotSeries();
            }
            case BAR_RANGE: {
                BarRangePlotObject barRangePlotObject = (BarRangePlotObject) plotObjects.get(chartType);
                if(barRangePlotObject == null || barRangePlotObject.getBarRangePlotSeries() == null || barRangePlotObject.getBarRangePlotSeries().getShapeList() == null){
                    return new PlotSeries();
                }
                return barRangePlotObject.getBarRangePlotSeries();

            }
            case MARIMEKKO:{
                MariMekkoPlotObject mariMekkoPlotObject = (MariMekkoPlotObject) plotObjects.get(chartType);
                if(mariMekkoPlotObject == null || mariMekkoPlotObject.getMariMekkoSeries() == null || mariMekkoPlotObject.getMariMekkoSeries().getShapeList() == null){
                    return new PlotSeries();
                }
                return mariMekkoPlotObject.getMariMekkoSeries();
            }
            default: return new PlotSeries();
        }
    }
}
