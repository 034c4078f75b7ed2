/*
 * Builds Android property animations and selection highlighting for box plot and bar range charts,
 * using the shapes held by the chart's plot objects: bars, whiskers and, for box plots, medians.
 * Entry animations grow bars from a base or a neighbouring bar, removals collapse them onto one
 * edge, and realignments match shape lists from before and after a chart rebuild, then move, slide
 * in or slide out each shape. Most sets turn the series' sub-shape drawing off at start and on at
 * end. Realign methods read old lists before chart.notifyDataSetChanged(false) and new ones after
 * it.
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

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.shape.BarRangePlotObject;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.BoxPlotObject;
import com.zoho.charts.shape.IPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.LineShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.custom.WhiskerShape;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Helper class for BoxPlot and BarRange rendering and animations
 */

public class BoxPlotHelper {

    /**
     * Whisker label that marks the upper whisker of an entry. Whisker matching in this class
     * compares only against this label; any whisker whose label differs is handled as the lower
     * one.
     */
    public static final String MAX_WHISKER_LINE = "max_whisker_horizontal_line";
    /**
     * Label for the lower whisker. The matching code in this class never compares against it
     * directly, since it treats every label other than MAX_WHISKER_LINE as the lower whisker.
     */
    public static final String MIN_WHISKER_LINE = "min_whisker_line";
    /**
     * Builds the first-draw animation for the plot object of the given type. Whiskers fade from
     * alpha 0 to 1. Box plot bars grow from their base and their medians fade in, while bar range
     * bars use WaterFallHelper's stacked grow animation. If the series or its shape list is null,
     * it returns an empty set with no duration.
     */
    public static AnimatorSet getInitialAnimation(final ZChart chart , final BarRangePlotObject boxPlotObject, long duration, final ZChart.ChartType chartType){

        AnimatorSet animatorSet = new AnimatorSet();
        PlotSeries series;
        // The chart type decides which series getter is used, so for BOXPLOT the object passed in
        // must be a BoxPlotObject or the cast fails.
        if(chartType == ZChart.ChartType.BOXPLOT) {
            series = ((BoxPlotObject) boxPlotObject).getBoxPlotSeries();
        } else {
            series = boxPlotObject.getBarRangePlotSeries();
        }
        if(boxPlotObject != null && series != null && series.getShapeList() != null) {
            // The animators are built from a copy of the shape list, so later changes to the
            // series list do not alter which shapes are iterated here.
            List<IShape> currentSeries = new ArrayList<>(series.getShapeList());
            ArrayList<Animator> animators = new ArrayList<>(currentSeries.size());
            if(boxPlotObject.getWhiskersShapes() != null){
                animators.add(CommonHelper.getInterpolateAlphaAnimation(boxPlotObject.getWhiskersShapes(),chart,0.0f,1.0f));
            }

            // This branch goes by the object's runtime class, not by chartType. A BoxPlotObject
            // passed with another chart type still gets box growth and median fading.
            if(boxPlotObject instanceof BoxPlotObject) {
                BoxPlotObject boxObj = (BoxPlotObject) boxPlotObject;
                animators.addAll(getInitialSingleGroupAnim(chart, currentSeries, chartType));
                if(boxObj.getMedianShapes() != null){
                    animators.add(CommonHelper.getInterpolateAlphaAnimation(boxObj.getMedianShapes(),chart,0.0f,1.0f));
                }
            } else {
                animators.addAll(WaterFallHelper.getInitialStackAnim(chart, currentSeries , chartType));
            }

            // Added to the same set so that it runs together with the shape animators and for the
            // same duration.
            animators.add(CommonHelper.getInvalidateAnimator(chart));
            // Component labels and sub-shapes are hidden while the shapes move and are shown again
            // at the end. The series is fetched from the chart at callback time, so the toggle
            // acts on whatever series is current when the animation starts or ends.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    boxPlotObject.drawComponentLabelShapes(true);
                    getPlotSeries(chart.getPlotObjects(), chartType).setDrawSubShapes(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    boxPlotObject.drawComponentLabelShapes(false);
                    getPlotSeries(chart.getPlotObjects(), chartType).setDrawSubShapes(false);
                }
            });
            // AnimatorSet.setDuration applies one duration to every child, so each whisker fade,
            // bar growth and median fade takes exactly this long.
            animatorSet.playTogether(animators );
            animatorSet.setDuration(duration);
        }
        return animatorSet;
    }

    /**
     * For each bar, returns an animator that grows the size property from 0 to the bar's current
     * size and moves the position from the computed base to its current position. Property names
     * switch to x and width on rotated charts. For example, a bar at y 100 with height 50 moves
     * from its base to 100 while its height goes from 0 to 50.
     */
    private static ArrayList<Animator> getInitialSingleGroupAnim(ZChart chart, List<IShape> series, ZChart.ChartType chartType) {
        ArrayList<Animator> animators = new ArrayList<>(series.size());
        final ChartData data = chart.getData();
        // Only datasets of this chart type are searched, so every bar's entry is looked up against
        // the datasets that produced these shapes.
        final ArrayList<DataSet> dataSets = new ArrayList<>(data.getDataSetByType(chartType));
        boolean rotated = chart.isRotated();
        String propertyName = rotated ? "x" : "y";
        String propertyDimenName = rotated ? "width" : "height";

        for (IShape shape : series) {
            BarShape barShape = (BarShape) shape;
            DataSet stackDataSet = data.getDataSetForEntry(dataSets, (Entry) barShape.getData());
            float y = BarHelper.getY(rotated, barShape);
            float height = BarHelper.getHeight(rotated, barShape);
            final PropertyValuesHolder propHeight = PropertyValuesHolder.ofFloat(propertyDimenName,0f,height);
            // The base depends on whether the Y axis of this bar's own dataset is inverted. That
            // lets bars on an inverted axis grow from the opposite side.
            float base = BarHelper.getBase(barShape, Float.NaN, chart.getYAxis(stackDataSet.getAxisIndex()).isInverted(), rotated);
            final PropertyValuesHolder propPoint = PropertyValuesHolder.ofFloat(propertyName, base, y);
            // One ObjectAnimator drives both properties on the shape, so position and size stay in
            // step on every frame.
            animators.add(ObjectAnimator.ofPropertyValuesHolder(barShape, propPoint, propHeight));
        }
        return animators;
    }

    /**
     * Selects entries and grays out all other bars. A non-empty list scrolls the chart first if
     * the first entry is off-screen. A null list clears the highlight. An empty non-null list
     * changes nothing, because neither branch matches.
     */
    public static void highlightEntries(final ZChart chart, final List<Entry> selectedEntries, final ZChart.ChartType chartType) {

        if(selectedEntries != null && selectedEntries.size() > 0) {
            Entry firstEntry = selectedEntries.get(0);
            // The bounds are strict, so an entry whose x equals the current axis minimum or
            // maximum counts as off-screen and still triggers the scroll.
            if(!(firstEntry.getX() < chart.getXAxis().getCurrentAxisMax() && firstEntry.getX() > chart.getXAxis().getCurrentAxisMin())) {
                // Touch stays off during the scroll and is turned back on in the delayed task.
                // This keeps the user from dragging the view while it animates.
                chart.setTouchEnabled(false);
                DataSet ds = chart.getData().getDataSetForEntry(firstEntry);
                int axisIndex = ds.getAxisIndex();
                YAxis yAxis = chart.getYAxisList().get(axisIndex);
                // The scroll lasts 300 ms and uses the Y axis of the first entry's dataset, with 0
                // as the target y.
                chart.moveViewToAnimated(firstEntry.getX(), 0, yAxis.getAxisIndex(), null, 300);
                // The 350 ms delay is 50 ms longer than the 300 ms scroll, so the bars are
                // recolored after the view has settled. Handler() binds to the calling thread's
                // Looper, so this must run on a thread that has one, such as the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chart.setTouchEnabled(true);
                        highlightShapes(selectedEntries, chart, chartType);
                    }
                }, 350);
            } else {
                highlightShapes(selectedEntries, chart, chartType);
            }
            // The selection is recorded and a redraw requested at once, even when recoloring waits
            // for the delayed task.
            chart.selectEntry(selectedEntries);
            chart.invalidate();
        } else if(selectedEntries == null) {
            // Passing null to highlightShapes gives every bar its normal color again, which clears
            // any gray-out.
            highlightShapes(null, chart, chartType);
            chart.selectEntry(null);
            chart.invalidate();
        }
    }

    /**
     * Highlights every entry of the dataset. A null dataset passes null values on, which restores
     * normal colors for all bars and clears the dataset selection.
     */
    public static void highlightDataSet(ZChart chart, DataSet selectedDataset, ZChart.ChartType chartType) {
        List<Entry> values = selectedDataset != null ? selectedDataset.getValues() : null;
        highlightShapes(values, chart, chartType);
        chart.selectDataSet(selectedDataset);
        chart.invalidate();

    }

    /**
     * Recolors only the bars of the series. Whiskers and medians keep their colors. A bar keeps
     * its dataset color when values is null or when its entry is in the list (found with
     * List.contains, which uses equals). Every other bar turns gray.
     */
    private static void highlightShapes(List<Entry> values, ZChart chart, ZChart.ChartType chartType) {
        for(IShape shape: getPlotSeries(chart.getPlotObjects(), chartType).getShapeList()) {
            BarShape barShape = (BarShape) shape;
            if(values == null || values.contains(barShape.getData())) {
                // The color comes from the chart per dataset and entry, so a bar that leaves the
                // highlight returns to exactly the color it would normally be drawn with.
                barShape.setColor(chart.getColor(chart.getData().getDataSetForEntry((Entry) barShape.getData()), (Entry) barShape.getData()));
            } else {
                barShape.setColor(Color.GRAY);
            }
        }
    }


    /**
     * Removing datasets uses the same collapse animation as getBarHeightAnimatorList. The datasets
     * given are the ones whose bars, whiskers and medians collapse.
     */
    public static List<Animator> getBarSeriesRemovalAnimatorList(final ZChart chart, final List<DataSet> removeDataSets, final ZChart.ChartType chartType) {
        return getBarHeightAnimatorList(chart, removeDataSets, chartType);
    }

    /**
     * Collapses every bar whose entry belongs to the given datasets, and folds that bar's whiskers
     * and median onto the edge it collapses to. It ends with an empty 0-to-1 animator whose
     * listener toggles sub-shape drawing. If there is no dataset list of this type or no plot
     * object, it returns an empty list.
     */
    private static List<Animator> getBarHeightAnimatorList(final ZChart chart, final List<DataSet> newDataSets , final ZChart.ChartType chartType){
        List<Animator> animators = new ArrayList<>();
        final ArrayList<DataSet> currentBoxDataset = ChartData.getDataSetByType(newDataSets, chartType);
        final BarRangePlotObject barRangePlotObject = (BarRangePlotObject) chart.getPlotObjects().get(chartType);
        if(currentBoxDataset == null || barRangePlotObject == null) {
            return animators;
        }
        if(currentBoxDataset == null || barRangePlotObject == null) {
            return animators;
        }
        boolean rotated = chart.isRotated();
        // These properties move the lines along the value axis: Y coordinates on normal charts and
        // X coordinates on rotated ones. The lines' extent across the category axis is left alone.
        String startXProperty = rotated ? "startX" : "startY";
        String endXProperty = rotated ? "endX" : "endY";
        String connectToXProperty = rotated ? "connectToX" : "connectToY";
        
        PlotSeries series = getPlotSeries(chart.getPlotObjects(), chartType);
        // A local copy, so removing matched whiskers while scanning never changes the plot
        // object's own whisker list.
        List<WhiskerShape> whiskerShapes = new ArrayList<>(barRangePlotObject.getWhiskersShapes());
        final WhiskerShape[] minWhiskerToRemove = {null};
        final WhiskerShape[] maxWhiskerToRemove = {null};

        for(final IShape shape : series.getShapeList()) {
            final BarShape eachShape = (BarShape)shape;
            if(ScatterBubbleHelper.isEntryAvailableInDataSets((Entry) eachShape.getData(), newDataSets)){
                // start is the bar's signed size along the value axis and baseY its position. Both
                // are read before any animation so they serve as fixed starting values.
                final float start = BarHelper.getHeight(rotated, eachShape);
                final float baseY = BarHelper.getY(rotated, eachShape);
                // The flag is true for a positive size on a normal chart and a negative size on a
                // rotated one. In those cases the bar collapses onto its far edge, baseY plus
                // start, instead of onto baseY.
                final boolean isNegative = rotated ? start < 0 : start > 0;
                PropertyValuesHolder propStart = PropertyValuesHolder.ofFloat("height", start, 0);
                // The holders are named height and point only inside this ValueAnimator. The
                // update listener writes them through BarHelper, which maps them to the right
                // dimension for the rotation. For example, with y 200 and height 80 on a normal
                // chart, height goes 80 to 0 while y goes 200 to 280.
                PropertyValuesHolder propEnd = PropertyValuesHolder.ofFloat("point", baseY, isNegative ? baseY + start : baseY);

                ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(propStart, propEnd);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        BarHelper.setHeight(rotated ,eachShape, (Float)animation.getAnimatedValue("height"));
                        BarHelper.setY(rotated ,eachShape, (Float)animation.getAnimatedValue("point"));
                    }
                });
                animators.add(animator);
                // The edge the bar collapses to. In the example above it is 280, and each of the
                // bar's whiskers and its median move all their value-axis coordinates to this
                // point, so they vanish into the same spot as the bar.
                final float baseValue = isNegative ? baseY + start : baseY;
                //Removing whiskers and median for box plot
                for(final WhiskerShape whiskerShape : whiskerShapes) {
                    // Whiskers are tied to a bar by reference equality of their data object, not
                    // equals, so only lines built for this exact entry instance are folded.
                    if(whiskerShape.getData() == eachShape.getData()) {
                        if(whiskerShape.getLabel().equals(MAX_WHISKER_LINE)) {
                            maxWhiskerToRemove[0] = whiskerShape;
                        } else { //Min_WHISKER_LINE
                            minWhiskerToRemove[0] = whiskerShape;
                        }
                        // All three value-axis coordinates of the whisker go from their current
                        // values to the collapse point. The whisker shrinks to nothing instead of
                        // sliding.
                        animators.add(ObjectAnimator.ofPropertyValuesHolder(whiskerShape,
                                PropertyValuesHolder.ofFloat(startXProperty, rotated ? whiskerShape.getStartX() : whiskerShape.getStartY(), baseValue),
                                PropertyValuesHolder.ofFloat(endXProperty, rotated ? whiskerShape.getEndX() : whiskerShape.getEndY(), baseValue),
                                PropertyValuesHolder.ofFloat(connectToXProperty, rotated ? whiskerShape.getConnectToX() : whiskerShape.getConnectToY() , baseValue)
                                ));
                        if(minWhiskerToRemove[0] != null && maxWhiskerToRemove[0] != null) {
                            minWhiskerToRemove[0] = null;
                            maxWhiskerToRemove[0] = null;
                            break;
                        }
                    }
                }
                // Medians exist only for box plots. The plot object is fetched again under the
                // same chart type, so it is the same instance that was checked here.
                if(barRangePlotObject instanceof BoxPlotObject) {
                    BoxPlotObject boxPlotObject = (BoxPlotObject) chart.getPlotObjects().get(chartType);
                    if(boxPlotObject.getMedianShapes() != null){
                        for(final LineShape medianShape: boxPlotObject.getMedianShapes()) {
                            if(medianShape.getData() == eachShape.getData()) {
                                animators.add(ObjectAnimator.ofPropertyValuesHolder(medianShape,
                                        PropertyValuesHolder.ofFloat(startXProperty, rotated ? medianShape.getStartX() : medianShape.getStartY(), baseValue),
                                        PropertyValuesHolder.ofFloat(endXProperty, rotated ? medianShape.getEndX() :medianShape.getEndY(), baseValue)
                                ));
                                // Only the first median whose data matches the bar is folded, so
                                // each bar is expected to have at most one median line.
                                break;
                            }
                        }
                    }
                }
                whiskerShapes.remove(minWhiskerToRemove[0]);
                whiskerShapes.remove(maxWhiskerToRemove[0]);
            }
        }


        // This animator carries no values of its own. It exists so its listener can turn sub-shape
        // drawing off when the collapse starts and on when it ends. Its length is the default
        // unless the caller's enclosing set sets a duration.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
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
        animators.add(valueAnimator);
        return animators;
    }

    /**
     * Builds the same collapse for a single box: the bar shrinks onto its collapse edge, and each
     * non-null whisker and median moves its value-axis coordinates to that edge. No listener or
     * duration is set, so the caller controls timing.
     */
    public static List<Animator> getRemoveAnimatorForBoxEntryShapes(final BarShape boxPlotShape, final WhiskerShape minWhiskerShape, final WhiskerShape maxWhiskerShape, final LineShape medianShapes, boolean rotated){

        List<Animator> animators = new ArrayList<>();

        String startXProperty = rotated ? "startX" : "startY";
        String endXProperty = rotated ? "endX" : "endY";
        String connectToXProperty = rotated ? "connectToX" : "connectToY";

        final float start = BarHelper.getHeight(rotated, boxPlotShape);
        final float baseY = BarHelper.getY(rotated, boxPlotShape);
        // Same rule as the series collapse. On a normal chart with height 60 at y 300, the bar
        // collapses onto 360. On a rotated chart with width 60 it collapses onto its start at x.
        final boolean isNegative = rotated ? start < 0 : start > 0;
        PropertyValuesHolder propStart = PropertyValuesHolder.ofFloat("height", start, 0);
        PropertyValuesHolder propEnd = PropertyValuesHolder.ofFloat("point", baseY, isNegative ? baseY + start : baseY);

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(propStart, propEnd);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BarHelper.setHeight(rotated ,boxPlotShape, (Float)animation.getAnimatedValue("height"));
                BarHelper.setY(rotated ,boxPlotShape, (Float)animation.getAnimatedValue("point"));
            }
        });
        animators.add(animator);

        // All lines given for this box fold to this one coordinate, so they disappear at the point
        // where the bar ends up.
        final float baseValue = isNegative ? baseY + start : baseY;
        if(minWhiskerShape != null) {
            animators.add(ObjectAnimator.ofPropertyValuesHolder(minWhiskerShape,
                    PropertyValuesHolder.ofFloat(startXProperty, rotated ? minWhiskerShape.getStartX() : minWhiskerShape.getStartY(), baseValue),
                    PropertyValuesHolder.ofFloat(endXProperty, rotated ? minWhiskerShape.getEndX() : minWhiskerShape.getEndY(), baseValue),
                    PropertyValuesHolder.ofFloat(connectToXProperty, rotated ? minWhiskerShape.getConnectToX() : minWhiskerShape.getConnectToY() , baseValue)
            ));
        }
        if(maxWhiskerShape != null) {
            animators.add(ObjectAnimator.ofPropertyValuesHolder(maxWhiskerShape,
                    PropertyValuesHolder.ofFloat(startXProperty, rotated ? maxWhiskerShape.getStartX() : maxWhiskerShape.getStartY(), baseValue),
                    PropertyValuesHolder.ofFloat(endXProperty, rotated ? maxWhiskerShape.getEndX() : maxWhiskerShape.getEndY(), baseValue),
                    PropertyValuesHolder.ofFloat(connectToXProperty, rotated ? maxWhiskerShape.getConnectToX() : maxWhiskerShape.getConnectToY() , baseValue)
            ));
        }
        if(medianShapes != null) {
            animators.add(ObjectAnimator.ofPropertyValuesHolder(medianShapes,
                    PropertyValuesHolder.ofFloat(startXProperty, rotated ? medianShapes.getStartX() : medianShapes.getStartY(), baseValue),
                    PropertyValuesHolder.ofFloat(endXProperty, rotated ? medianShapes.getEndX() : medianShapes.getEndY(), baseValue)
            ));
        }

        return animators;
    }

    /**
     * To add new shapes by height
     */
    public static AnimatorSet getNewIncludeShapeByHeightAnimation(final ZChart chart, final ArrayList<BarShape> newEnteredShapes, List<IShape> shapeList, final ZChart.ChartType chartType, long animationDuration){
        // Grows newly added bars from the edge of an adjacent bar, or from the outer edge of the
        // new bars at the same x string when no adjacent bar exists. Their whiskers and median
        // grow out from that same start point. New shapes are disabled until the set starts and
        // enabled in its start listener. An empty set is returned when newEnteredShapes or the
        // plot object is null, or when no shapes were added.
        final boolean rotated = chart.isRotated();
        final ChartData chartData = chart.getData();
        AnimatorSet animatorSet = new AnimatorSet();
        final BarRangePlotObject plotObject = (BarRangePlotObject) chart.getPlotObjects().get(chartType);
        // Medians are always read from the BOXPLOT plot object, whatever chartType is. This lookup
        // is used only when the main plot object is a BoxPlotObject.
        final BoxPlotObject boxPlotObject = (BoxPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BOXPLOT);
        if(newEnteredShapes == null || plotObject == null){
            return animatorSet;
        }
        // A working copy. Whiskers already matched to a new shape are removed from it so that
        // later shapes do not claim them again.
        final List<WhiskerShape> oldWhiskerShapes = new ArrayList<>(plotObject.getWhiskersShapes());
        final List<WhiskerShape> newWhiskerShapes = new ArrayList<>();
        final List<LineShape> newMedianShapes = new ArrayList<>();
        final List<Animator> animators = new ArrayList<>();
        for(BarShape shape : newEnteredShapes){
            // Disabled first so the new bars do not flash at full size before the set starts;
            // onAnimationStart enables them again.
            shape.setEnabled(false);
        }

        // Index of dataset in chart data, then entry x value, then bars. BarHelper's previous and
        // next bar lookups search this map for a neighbour to grow from.
        final Map<Integer,Map<Double, List<BarShape>>> groupedShapes = new HashMap<>();

        for(IShape shape : shapeList){
            BarShape barShape = (BarShape) shape;
            Entry entry = (Entry) barShape.getData();
            DataSet dataSet = chartData.getDataSetForEntry(entry);
            int index = chartData.getIndexOfDataSet(dataSet);

            Map<Double, List<BarShape>> map = groupedShapes.get(index);
            if(map == null) {
                map = new HashMap<>();
                groupedShapes.put(index, map);
            }

            List<BarShape> shapes = map.get(entry.getX());
            if(shapes == null) {
                shapes = new ArrayList<>();
                map.put(entry.getX(), shapes);
            }

            shapes.add(barShape);
        }

        // Checked only after grouping, so an empty addition still pays for building the map but
        // returns an empty set with no duration.
        if(newEnteredShapes.size() == 0){
            return animatorSet;
        }

        HashMap<Entry,Float> pointMap = new HashMap<>();
        HashMap<Entry,Float> heightMap = new HashMap<>();
        // For each new entry, the point its bar starts from, taken as the extreme position of the
        // new same-sign bars of its dataset at that x string.
        HashMap<Entry,Float> heightWithRespectToXMap = new HashMap<>();
        Collection<String> xStrings = chartData.getXUniqueStrings().values();
        ArrayList<Entry> entryUnderXString = new ArrayList<>();
        Map<DataSet,List<Entry>> groupedEntry = new HashMap<>();
        // For each x string, the outermost edge of its new bars. Positive entries push it up to
        // their point plus height, negative ones down to their point. NaN seeds the map so the
        // first bar sets it. For example, new positive bars at 100 with height 40 and at 150 with
        // height 30 give 180.
        Map<String,Float> maxPointWithRespectToXMap = new HashMap<>();
        for(String xString : xStrings) {
            ArrayList<BarShape> barShapes = BarHelper.findXBarShapes(chart,xString,chartType);
            if(barShapes == null){
                continue;
            }
            maxPointWithRespectToXMap.put(xString, Float.NaN);
            // Keeps only the new bars at this x, so existing bars never affect the starting
            // extremes.
            barShapes.retainAll(newEnteredShapes);
            entryUnderXString.clear();
            groupedEntry.clear();
            for (BarShape shape : barShapes) {
                Entry eachBarShapeEntry = (Entry) shape.getData();
                DataSet dataSet = chartData.getDataSetForEntry(eachBarShapeEntry);
                if(groupedEntry.get(dataSet) == null){
                    groupedEntry.put(dataSet,new ArrayList<Entry>());
                }
                groupedEntry.get(dataSet).add(eachBarShapeEntry);
                entryUnderXString.add(eachBarShapeEntry);
                float currentPoint = BarHelper.getY(chart.isRotated(),shape);
                float height = BarHelper.getHeight(chart.isRotated(),shape);
                pointMap.put(eachBarShapeEntry, currentPoint);
                heightMap.put(eachBarShapeEntry, height);

                float maxPointWithRespectToX = maxPointWithRespectToXMap.get(xString);
                if(eachBarShapeEntry.getY() >= 0 && (Float.isNaN(maxPointWithRespectToX) || currentPoint + height > maxPointWithRespectToX)){
                    maxPointWithRespectToXMap.put(xString , (currentPoint + height));
                }else if(eachBarShapeEntry.getY() < 0 && (Float.isNaN(maxPointWithRespectToX) || currentPoint < maxPointWithRespectToX)){
                    maxPointWithRespectToXMap.put(xString , currentPoint);
                }

            }

            for(DataSet dataSet : groupedEntry.keySet()) {

                // Both halves test the same axis flag with opposite rotation, so the result is
                // true whenever the dataset's Y axis is inverted, on rotated and normal charts
                // alike.
                boolean isInverted = (chart.getYAxis(dataSet.getAxisIndex()).isInverted() && !chart.isRotated() || chart.getYAxis(dataSet.getAxisIndex()).isInverted() && chart.isRotated());

                // Sentinels, so the first matching point always replaces them. Each sign group
                // reads back only the extreme it wrote, which means an unused sentinel is never
                // stored.
                float positiveMax = -Float.MAX_VALUE;
                float negativeMin = Float.MAX_VALUE;
                //Finding differentiation above x
                for(Entry entry : groupedEntry.get(dataSet)) {
                    // With a normal axis, positive entries keep their largest point and negative
                    // ones their smallest. An inverted axis swaps these, because the drawing
                    // direction flips.
                    if(isInverted) {
                        if(entry.getY() >= 0) {
                            float value = pointMap.get(entry);
                            if(value < negativeMin) {
                                negativeMin = value;
                            }
                        } else {
                            float value = pointMap.get(entry);
                            if(value > positiveMax) {
                                positiveMax = value;
                            }
                        }
                    } else {
                        if(entry.getY() >= 0) {
                            float value = pointMap.get(entry);
                            if(value > positiveMax) {
                                positiveMax = value;
                            }
                        } else {
                            float value = pointMap.get(entry);
                            if(value < negativeMin) {
                                negativeMin = value;
                            }
                        }
                    }

                }

                // Every new entry of one sign in a dataset starts from the same point. For
                // example, new positive bars at points 100 and 150 on a normal axis both start at
                // 150.
                for(Entry entry : groupedEntry.get(dataSet)) {
                    if(isInverted) {
                        if(entry.getY() >= 0) {
                            heightWithRespectToXMap.put(entry , negativeMin);
                        } else {
                            heightWithRespectToXMap.put(entry , positiveMax);
                        }
                    } else {
                        if(entry.getY() >= 0) {
                            heightWithRespectToXMap.put(entry , positiveMax);
                        } else {
                            heightWithRespectToXMap.put(entry , negativeMin);
                        }
                    }
                }
            }
        }

        for(final BarShape shape : newEnteredShapes){
            //Creating ValueAnimator for box plot shapes
            float height = BarHelper.getHeight(rotated,shape);
            Entry entry = (Entry) shape.getData();
            WhiskerShape minWhiskerShape = null;
            WhiskerShape maxWhiskerShape = null;
            LineShape medianShape = null;
            // Whiskers are matched by data reference. The max label goes to the upper holder and
            // any other label to the lower one, and the scan stops once both are found.
            for(WhiskerShape whiskerShape : oldWhiskerShapes){
                if(whiskerShape.getData() == entry){
                    if(whiskerShape.getLabel().equals(MAX_WHISKER_LINE)){
                        maxWhiskerShape = whiskerShape;
                    }else{
                        minWhiskerShape = whiskerShape;
                    }
                    if(maxWhiskerShape != null && minWhiskerShape != null){
                        break;
                    }
                }
            }
            if(plotObject instanceof BoxPlotObject){
                List<LineShape> lineShapes = new ArrayList<>(boxPlotObject.getMedianShapes());
                // No break here, so if several medians shared this entry the last one in the list
                // would be used.
                for(LineShape lineShape : lineShapes){
                    if(lineShape.getData() == entry){
                        medianShape = lineShape;
                    }
                }
            }
            // Matched whiskers leave the working copy so they are not matched again. Removing a
            // null holder when no whisker matched has no effect.
            oldWhiskerShapes.remove(minWhiskerShape);
            oldWhiskerShapes.remove(maxWhiskerShape);
            if(maxWhiskerShape != null) {
                newWhiskerShapes.add(maxWhiskerShape);
            }
            if(minWhiskerShape != null) {
                newWhiskerShapes.add(minWhiskerShape);
            }
            if(medianShape != null) {
                newMedianShapes.add(medianShape);//Median shape is added only when it exists
            }
            String heightPropName = chart.isRotated() ? "width" : "height";
            String yPropName = chart.isRotated() ? "x" : "y";

            String startProperty = chart.isRotated() ? "startX" : "startY";
            String endProperty = chart.isRotated() ? "endX" : "endY";
            String connectToProperty = chart.isRotated() ? "connectToX" : "connectToY";

            final PropertyValuesHolder holderHeight = PropertyValuesHolder.ofFloat(heightPropName, 0, height);

            float currPoint = BarHelper.getY(rotated,shape);
            // Unboxed from the map, so every new shape's entry must have been recorded by the
            // x-string pass above; a missing key throws a NullPointerException.
            float pointWithRespectToX = heightWithRespectToXMap.get(entry);

            // Default start for the position. It is used only if neither branch below applies,
            // because both branches replace the animator built with it.
            final PropertyValuesHolder holderPoint = PropertyValuesHolder.ofFloat(yPropName, pointWithRespectToX, currPoint);

            ObjectAnimator objectAnimator ;

            boolean isPositive = entry.getY() >= 0;
            // The neighbour search first looks for an earlier bar of the same sign in the grouped
            // shapes. The branches below fall back to an earlier bar of the other sign, then a
            // later bar, then the x string's outermost new edge.
            BarShape refBarShape = BarHelper.getPreviousBarShape(chart, shape, groupedShapes, isPositive);
            objectAnimator = ObjectAnimator.ofPropertyValuesHolder(shape, holderHeight, holderPoint);

            // Covers positive bars on rotated charts and negative bars on normal ones. An earlier
            // neighbour gives its far edge, y plus height, as the start, while a later one gives
            // its y.
            if(((entry.getY() >= 0 && rotated) || (entry.getY() < 0 && !rotated))) {
                if(refBarShape == null) {
                    refBarShape = BarHelper.getPreviousOtherBarShape(chart, shape, groupedShapes, !isPositive);
                }

                PropertyValuesHolder holderY;
                if(refBarShape != null) {
                    float heightRef = BarHelper.getHeight(rotated,refBarShape);
                    float yRef = BarHelper.getY(rotated,refBarShape);
                    // For example, a neighbour at 120 with height 30 makes the new bar start
                    // growing at 150, the edge it touches.
                    pointWithRespectToX = yRef + heightRef;
                    holderY = PropertyValuesHolder.ofFloat(yPropName, pointWithRespectToX, currPoint);
                } else {
                    refBarShape = BarHelper.getNextBarShape(chart, shape, groupedShapes, entry.getY() >= 0);
                    if(refBarShape != null) {
                        pointWithRespectToX = BarHelper.getY(rotated,refBarShape);
                        holderY = PropertyValuesHolder.ofFloat(yPropName, pointWithRespectToX, currPoint);
                    } else {
                        pointWithRespectToX = maxPointWithRespectToXMap.get(entry.getxString());
                        holderY = PropertyValuesHolder.ofFloat(yPropName, pointWithRespectToX, currPoint);
                    }
                }
                objectAnimator = ObjectAnimator.ofPropertyValuesHolder(shape, holderHeight, holderY);
            } else if(((entry.getY() >= 0 && !rotated) || (entry.getY() < 0 && rotated))) {
                PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(yPropName, pointWithRespectToX + height, currPoint);
                if(refBarShape == null) {
                    refBarShape = BarHelper.getPreviousOtherBarShape(chart, shape, groupedShapes, !isPositive);
                }

                if(refBarShape != null) {
                    pointWithRespectToX = BarHelper.getY(rotated, refBarShape);
                    holderY = PropertyValuesHolder.ofFloat(yPropName, pointWithRespectToX, currPoint);
                } else {
                    refBarShape = BarHelper.getNextBarShape(chart, shape, groupedShapes, entry.getY() >= 0);
                    if(refBarShape != null) {
                        pointWithRespectToX = BarHelper.getY(rotated, refBarShape) + BarHelper.getHeight(rotated, refBarShape);
                        holderY = PropertyValuesHolder.ofFloat(yPropName, pointWithRespectToX, currPoint);
                    } else {
                        pointWithRespectToX = maxPointWithRespectToXMap.get(entry.getxString());
                        holderY = PropertyValuesHolder.ofFloat(yPropName, pointWithRespectToX, currPoint);
                    }
                }
                objectAnimator = ObjectAnimator.ofPropertyValuesHolder(shape, holderHeight, holderY);
            }
            // Whiskers and median start collapsed at the bar's chosen start point and spread to
            // their current coordinates, so they unfold together with the bar.
            if(minWhiskerShape != null){
                animators.add(ObjectAnimator.ofPropertyValuesHolder(minWhiskerShape,
                        PropertyValuesHolder.ofFloat(startProperty, pointWithRespectToX, rotated ? minWhiskerShape.getStartX() : minWhiskerShape.getStartY()),
                        PropertyValuesHolder.ofFloat(endProperty, pointWithRespectToX, rotated ? minWhiskerShape.getEndX() : minWhiskerShape.getEndY()),
                        PropertyValuesHolder.ofFloat(connectToProperty, pointWithRespectToX, rotated ? minWhiskerShape.getConnectToX() :minWhiskerShape.getConnectToY())

                        ));
            }
            if(maxWhiskerShape != null){
                animators.add(ObjectAnimator.ofPropertyValuesHolder(maxWhiskerShape,
                        PropertyValuesHolder.ofFloat(startProperty, pointWithRespectToX, rotated ? maxWhiskerShape.getStartX() : maxWhiskerShape.getStartY()),
                        PropertyValuesHolder.ofFloat(endProperty, pointWithRespectToX, rotated ? maxWhiskerShape.getEndX() : maxWhiskerShape.getEndY()),
                        PropertyValuesHolder.ofFloat(connectToProperty, pointWithRespectToX, rotated ? maxWhiskerShape.getConnectToX() :maxWhiskerShape.getConnectToY())
                     ));
            }
            if(medianShape != null){
                animators.add(ObjectAnimator.ofPropertyValuesHolder(medianShape,
                        PropertyValuesHolder.ofFloat(startProperty, pointWithRespectToX, rotated ? medianShape.getStartX() : medianShape.getStartY()),
                        PropertyValuesHolder.ofFloat(endProperty, pointWithRespectToX, rotated ? medianShape.getEndX() : medianShape.getEndY())
                ));
            }

            // The bar's animator is added last in each pass, so the final animator in the list is
            // always a bar ObjectAnimator.
            animators.add(objectAnimator);
        }

        ((ValueAnimator)animators.get(animators.size()-1)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Only the last animator asks for a redraw each frame; all animators in the set run
            // together, so one invalidate per frame redraws every shape.
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                chart.invalidate();
            }
        });

        animatorSet.playTogether(animators);
        // Callers in this class pass 0, so the set has no length unless an enclosing AnimatorSet
        // sets one for it.
        animatorSet.setDuration(animationDuration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for(BarShape barShape : newEnteredShapes){
                    barShape.setEnabled(true);
                }
                // New whiskers and medians are enabled only when the plot object's live lists are
                // non-empty when the set starts.
                if(plotObject.getWhiskersShapes().size() != 0){
                    for(WhiskerShape whiskerShape : newWhiskerShapes){
                        whiskerShape.setEnabled(true);
                    }
                }
                if(plotObject instanceof BoxPlotObject) {
                    // The median list is read from the BOXPLOT object at start time, so it must be
                    // non-null by then when the plot object is a box plot.
                    if (boxPlotObject.getMedianShapes().size() != 0) {
                        for (LineShape lineShape : newMedianShapes) {
                            lineShape.setEnabled(true);
                        }
                    }
                }
             }
        });

        return animatorSet;
    }

    /**
     * Disable or remove the already drawn shapes
     */
    static void removeOrDisableBarShapesForDataSet(ZChart chart, List<DataSet> dataSetsToRemove, boolean entries, ZChart.ChartType chartType) {
        // Shapes of the listed datasets are removed from the series when entries is true, and only
        // disabled otherwise. A null list does nothing.
        if (dataSetsToRemove == null) return;
        PlotSeries series = getPlotSeries(chart.getPlotObjects(), chartType);
        ArrayList<IShape> shapeList = new ArrayList<>();
        List<DataSet> removeSets = dataSetsToRemove;
        // Shapes to remove are collected first and removed after the loop. Removing while
        // iterating the same list would throw ConcurrentModificationException.
        for(IShape shape: series.getShapeList()) {
            BarShape barShape = (BarShape) shape;
            for(DataSet removeDataSet: removeSets) {
                if(removeDataSet.contains((Entry)barShape.getData())) {
                    if(entries) {
                        shapeList.add(barShape);
                    } else {
                        barShape.setEnabled(false);
                    }
                    // Stops at the first dataset that contains the entry, so a shape is collected
                    // or disabled once even if several datasets hold it.
                    break;
                }
            }
        }
        series.getShapeList().removeAll(shapeList);
    }

    /**
     * Same as the dataset variant but matched by entry with List.contains. remove true takes
     * shapes out of the series, false only disables them.
     */
    static void removeOrDisableBarShapesForEntry(ZChart chart, List<Entry> entriesToRemove, ZChart.ChartType chartType, boolean remove) {
        if (entriesToRemove == null) return;
        PlotSeries series = getPlotSeries(chart.getPlotObjects(), chartType);
        ArrayList<IShape> shapeList = new ArrayList<>();
        List<Entry> removeEntries = entriesToRemove;
        for(IShape shape: series.getShapeList()) {
            BarShape barShape = (BarShape) shape;
            if(removeEntries.contains((Entry)barShape.getData())) {
                if(remove) {
                    shapeList.add(barShape);
                } else {
                    barShape.setEnabled(false);
                }
            }
        }
        series.getShapeList().removeAll(shapeList);
    }

    /**
     * Removes or disables the whiskers and medians of the listed datasets on the BOXPLOT object,
     * with the same collect-then-removeAll pattern. Nothing happens without a list or a box plot
     * object, and each shape list is skipped when null.
     */
    static void removeOrDisableWhiskersAndMedianForDataSet(ZChart chart, List<DataSet> dataSetsToRemove, boolean entries) {
        if(dataSetsToRemove == null) return;

        BoxPlotObject boxPlotObject = (BoxPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BOXPLOT);
        if(boxPlotObject == null) return;

        ArrayList<WhiskerShape> whiskerShapeList = new ArrayList<>();
        ArrayList<LineShape> medianShapeList = new ArrayList<>();
        if(boxPlotObject.getWhiskersShapes() != null) {
            for (WhiskerShape whiskerShape : boxPlotObject.getWhiskersShapes()) {

                for (DataSet removeDataSet : dataSetsToRemove) {
                    if (removeDataSet.contains((Entry) whiskerShape.getData())) {
                        if(entries) {
                            whiskerShapeList.add(whiskerShape);
                        } else {
                            whiskerShape.setEnabled(false);
                        }
                        break;
                    }
                }
            }
            boxPlotObject.getWhiskersShapes().removeAll(whiskerShapeList);
        }

        if(boxPlotObject.getMedianShapes() != null) {
            for (LineShape medianShape : boxPlotObject.getMedianShapes()) {

                for (DataSet removeDataSet : dataSetsToRemove) {
                    if (removeDataSet.contains((Entry) medianShape.getData())) {
                        if(entries) {
                            medianShapeList.add(medianShape);
                        } else {
                            medianShape.setEnabled(false);
                        }
                        break;
                    }
                }
            }
            boxPlotObject.getMedianShapes().removeAll(medianShapeList);
        }
    }

    /**
     * Entry-based counterpart for whiskers and medians. Shapes whose data is in entriesToRemove
     * are removed when remove is true and disabled otherwise.
     */
    static void removeOrDisableWhiskersAndMedianForEntry(ZChart chart, List<Entry> entriesToRemove, boolean remove) {
        if(entriesToRemove == null) return;

        BoxPlotObject boxPlotObject = (BoxPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BOXPLOT);
        if(boxPlotObject == null) return;

        ArrayList<WhiskerShape> whiskerShapeList = new ArrayList<>();
        ArrayList<LineShape> medianShapeList = new ArrayList<>();
        if(boxPlotObject.getWhiskersShapes() != null) {
            for (WhiskerShape whiskerShape : boxPlotObject.getWhiskersShapes()) {
                if (entriesToRemove.contains((Entry) whiskerShape.getData())) {
                    if(remove) {
                        whiskerShapeList.add(whiskerShape);
                    } else {
                        whiskerShape.setEnabled(false);
                    }
                }
            }
            boxPlotObject.getWhiskersShapes().removeAll(whiskerShapeList);
        }

        if(boxPlotObject.getMedianShapes() != null) {
            for (LineShape medianShape : boxPlotObject.getMedianShapes()) {

                if (entriesToRemove.contains((Entry) medianShape.getData())) {
                    if(remove) {
                        medianShapeList.add(medianShape);
                    } else {
                        medianShape.setEnabled(false);
                    }
                }
            }
            boxPlotObject.getMedianShapes().removeAll(medianShapeList);
        }
    }

    /**
     * Rebuilds the chart and animates every kind of shape from its old state to its new one. Bars
     * realign through BarHelper; whiskers and medians are matched here and moved, slid in or slid
     * out. All six sets play together under one set that toggles sub-shape drawing.
     */
    public static List<Animator> getBarSeriesAlignAnimatorListForSet(final ZChart chart ,final List<DataSet> newDataSets , List<IShape> shapeListToCopy, final ZChart.ChartType chartType, long duration, boolean removeData){
        List<Animator> animators = new ArrayList<>();


        List<LineShape> oldMedianCreateList = new ArrayList<>();
        List<LineShape> newMedianCreateList = new ArrayList<>();

        BarRangePlotObject plotObject = (BarRangePlotObject) chart.getPlotObjects().get(chartType);
        // Read before the rebuild, so these are the pre-update whisker and median lists used as
        // the starting state for matching.
        List<WhiskerShape> oldWhiskerShapeList =  plotObject.getWhiskersShapes();
        if(oldWhiskerShapeList == null){
            oldWhiskerShapeList = new ArrayList<WhiskerShape>();
        }

        if(plotObject instanceof BoxPlotObject) {
            BoxPlotObject boxPlotObject = (BoxPlotObject)chart.getPlotObjects().get(ZChart.ChartType.BOXPLOT);
            oldMedianCreateList = boxPlotObject.getMedianShapes();
            if(oldMedianCreateList == null){
                oldMedianCreateList = new ArrayList<LineShape>();
            }
        }

        // The rebuild happens here. Lists read after this line are treated as the new state, so
        // moving this call would make the old and new lists the same.
        chart.notifyDataSetChanged(false);

        if(plotObject instanceof BoxPlotObject) {
            newMedianCreateList = ((BoxPlotObject) plotObject).getMedianShapes();
            if(newMedianCreateList == null){
                newMedianCreateList = new ArrayList<LineShape>();
            }
        }

        List<IShape> currentShapeList = getPlotSeries(chart.getPlotObjects(), chartType).getShapeList();

        //This could change when updating the data
        List<WhiskerShape> newWhiskerShapes = plotObject.getWhiskersShapes();
        if(newWhiskerShapes == null){
            newWhiskerShapes = new ArrayList<WhiskerShape>();
        }

        // shapeListToCopy holds the bars as they were before the rebuild, and currentShapeList the
        // bars after it.
        AnimatorSet alignAnimation = BarHelper.getAlignPreExistingShapeAnimByX(chart, shapeListToCopy, currentShapeList);
        alignAnimation.setDuration(duration);
        // Strips the listeners from the first child of each BarHelper set, so whatever callbacks
        // BarHelper attached there do not fire. This set's own listener toggles sub-shape drawing.
        if(!alignAnimation.getChildAnimations().isEmpty()) {
            (alignAnimation.getChildAnimations().get(0)).removeAllListeners();
        }
        AnimatorSet enterExitAnimation = BarHelper.getEnterExitAnimForExistingData(chart, null, shapeListToCopy, currentShapeList);
        enterExitAnimation.setDuration(duration);
        if(!enterExitAnimation.getChildAnimations().isEmpty()) {
            (enterExitAnimation.getChildAnimations().get(0)).removeAllListeners();
        }

        // No duration is set on the whisker and median sets, so they keep their default lengths
        // unless an enclosing set sets one.
        AnimatorSet whiskerAlignAnimation = getAlignPreExistingWhiskerAnimByX(oldWhiskerShapeList, newWhiskerShapes);
        // A null exclusion list means every new whisker without an old match slides in.
        AnimatorSet whiskerEnterExitAnimation = getWhiskerEnterExitAnimForExistingData(chart, null, oldWhiskerShapeList, newWhiskerShapes);

        AnimatorSet medianAlignAnimation = getAlignPreExistingMedianAnimByX(oldMedianCreateList, newMedianCreateList);
        AnimatorSet medianEnterExitAnimation = getMedianEnterExitAnimForExistingData(chart, null, oldMedianCreateList, newMedianCreateList);

        AnimatorSet animatorSet = new AnimatorSet();
        // play().with() starts all six sets at the same moment.
        animatorSet.play(alignAnimation).with(enterExitAnimation).with(whiskerAlignAnimation).with(whiskerEnterExitAnimation).with(medianAlignAnimation).with(medianEnterExitAnimation);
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
        animators.add(animatorSet);
        return animators;
    }

    /**
     * Adds shapes for new datasets by casting each added shape to BarShape and running the
     * grow-from-neighbour animation with a zero duration. A listener hides sub-shapes while it
     * runs.
     */
    public static List<Animator> getBarSeriesAddAnimatorListDataSet(final ZChart chart, final List<DataSet> dataSets, final List<IShape> addedShapes, List<IShape> shapeList, final ZChart.ChartType chartType, long duration){

        final List<Animator> animators = new ArrayList<>();
        ArrayList<BarShape> newEnteredShapes = new ArrayList<>();
        for(IShape shape : addedShapes) {
            newEnteredShapes.add((BarShape) shape);
        }
        AnimatorSet newEnteredShapeAnimation = getNewIncludeShapeByHeightAnimation(chart, newEnteredShapes, shapeList, chartType, 0);
        newEnteredShapeAnimation.addListener(new AnimatorListenerAdapter() {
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
        animators.add(newEnteredShapeAnimation);
        return animators;
    }

    /**
     * Fades out the bars, whiskers and medians of the given entries from alpha 1 to 0. Shapes are
     * not removed here. An empty list comes back for a null or empty entry list or when there is
     * no box plot object.
     */
    public static List<Animator> getBarEntriesRemoveAnimatorList(final ZChart chart, final List<Entry> entries, final ZChart.ChartType chartType){
        List<Animator> animators = new ArrayList<>();
        BoxPlotObject boxPlotObject = (BoxPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BOXPLOT);
        if(entries == null ||entries.isEmpty() || boxPlotObject == null ){
            return animators;
        }

        List<IShape> shapeList = getPlotSeries(chart.getPlotObjects(), chartType).getShapeList();
        ArrayList<AbstractShape> entryShapes = new ArrayList<AbstractShape>();
        for(IShape shape : shapeList){
            BarShape barShapeEntry = (BarShape)shape;
            // Matching uses List.contains, so entries are compared with equals here, not by
            // reference.
            if(entries.contains((Entry) barShapeEntry.getData())){
                entryShapes.add(barShapeEntry);
            }
        }
        if(boxPlotObject.getWhiskersShapes() != null){
            for (WhiskerShape whiskerShape : boxPlotObject.getWhiskersShapes()){
                if(entries.contains((Entry)whiskerShape.getData())){
                    entryShapes.add(whiskerShape);
                }
            }

        }
        if(boxPlotObject.getMedianShapes() != null){
            for(LineShape medianShape : boxPlotObject.getMedianShapes()){
                if(entries.contains((Entry)medianShape.getData())) {
                    entryShapes.add(medianShape);
                }
            }

        }
        ValueAnimator interpolateAlphaAnimation = CommonHelper.getInterpolateAlphaAnimation(entryShapes,chart,1.0f,0.0f);
        interpolateAlphaAnimation.addListener(new AnimatorListenerAdapter() {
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
        animators.add(interpolateAlphaAnimation);
        return animators;
    }

    /**
     * Entry-level realign. Unlike the dataset variant, the removed entries are passed as
     * exclusions so their new shapes are not slid in, and the BarHelper sets keep their listeners.
     * It expects a BOXPLOT object to exist, since the lookup result is dereferenced directly.
     */
    public static List<Animator> getBarSeriesAlignAnimatorListForEntry(final ZChart chart ,final List<Entry> removeEntries , List<IShape> shapeListToCopy, final ZChart.ChartType chartType, long duration, boolean removeData){
        List<Animator> animators = new ArrayList<>();

        BoxPlotObject boxPlotObject = (BoxPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BOXPLOT);
        List<WhiskerShape> oldWhiskerShapeList = boxPlotObject.getWhiskersShapes();
        if(oldWhiskerShapeList == null){
            oldWhiskerShapeList = new ArrayList<WhiskerShape>();
        }

        List<LineShape> oldMedianShapeList = boxPlotObject.getMedianShapes();
        if(oldMedianShapeList == null) {
            oldMedianShapeList = new ArrayList<>();
        }

        // Old lists are read above and new ones below this rebuild, as in the dataset variant.
        chart.notifyDataSetChanged(false);

        List<IShape> currentShapeList = getPlotSeries(chart.getPlotObjects(), chartType).getShapeList();

        //This could change when updating the data
        List<WhiskerShape> newWhiskerShapes = boxPlotObject.getWhiskersShapes();
        if(newWhiskerShapes == null){
            newWhiskerShapes = new ArrayList<WhiskerShape>();
        }

        List<LineShape> newMedianShapes = boxPlotObject.getMedianShapes();
        if(newMedianShapes == null){
            newMedianShapes = new ArrayList<LineShape>();
        }

        AnimatorSet alignAnimation = BarHelper.getAlignPreExistingShapeAnimByX(chart, shapeListToCopy, currentShapeList);
        alignAnimation.setDuration(duration);
        AnimatorSet enterExitAnimation = BarHelper.getEnterExitAnimForExistingData(chart, removeEntries, shapeListToCopy, currentShapeList);
        enterExitAnimation.setDuration(duration);

        AnimatorSet whiskerAlignAnimation = getAlignPreExistingWhiskerAnimByX(oldWhiskerShapeList, newWhiskerShapes);
        AnimatorSet whiskerEnterExitAnimation = getWhiskerEnterExitAnimForExistingData(chart, removeEntries, oldWhiskerShapeList, newWhiskerShapes);

        AnimatorSet medianAlignAnimation = getAlignPreExistingMedianAnimByX(oldMedianShapeList, newMedianShapes);
        AnimatorSet medianEnterExitAnimation = getMedianEnterExitAnimForExistingData(chart, removeEntries, oldMedianShapeList, newMedianShapes);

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
        animatorSet.play(alignAnimation).with(enterExitAnimation).with(whiskerAlignAnimation).with(whiskerEnterExitAnimation).with(medianAlignAnimation).with(medianEnterExitAnimation);
        animators.add(animatorSet);
        return animators;
    }
    /**
     * Entry-level add. It is built like the dataset variant, running the grow animation with zero
     * duration and toggling sub-shape drawing at start and end.
     */
    public static List<Animator> getBarSeriesAddAnimatorListEntry(final ZChart chart, final List<Entry> entries, final List<IShape> addedShapes, List<IShape> shapeList, final ZChart.ChartType chartType, long duration){
        final List<Animator> animators = new ArrayList<>();
        ArrayList<BarShape> newEnteredShapes = new ArrayList<>();
        for(IShape shape : addedShapes) {
            newEnteredShapes.add((BarShape) shape);
        }
        AnimatorSet newEnteredShapeAnimation = getNewIncludeShapeByHeightAnimation( chart, newEnteredShapes, shapeList, chartType, 0);
        animators.add(newEnteredShapeAnimation);

        newEnteredShapeAnimation.addListener(new AnimatorListenerAdapter() {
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
        return animators;
    }

    /**
     * Moves each surviving whisker from its old coordinates to its new ones. A new whisker matches
     * an old one with the same data reference and an equal label, compared with the null-tolerant
     * Objects.equals. Each old whisker is used once, because it is removed from the working copy
     * when matched. New whiskers without a match get nothing here.
     */
    public static AnimatorSet getAlignPreExistingWhiskerAnimByX(List<WhiskerShape> copyShapes, List<WhiskerShape> currentShapes){

        LinkedList<Animator> alignAnimList = new LinkedList<>();
        AnimatorSet animatorSet = new AnimatorSet();
        if(copyShapes == null || currentShapes == null){
            return animatorSet;
        }
        List<WhiskerShape> toBeRemovedShapeList = new ArrayList<WhiskerShape>(copyShapes);
        for(int i=0;i<currentShapes.size();i++){
            WhiskerShape currentShape = currentShapes.get(i);
            for(int j=0;j<toBeRemovedShapeList.size();j++){
                WhiskerShape copyShape = toBeRemovedShapeList.get(j);
                if(currentShape.getData() == copyShape.getData() && Objects.equals(currentShape.getLabel(), copyShape.getLabel())) {
                    PropertyValuesHolder propStartX = PropertyValuesHolder.ofFloat("startX",copyShape.getStartX(),currentShape.getStartX());
                    PropertyValuesHolder propStartY = PropertyValuesHolder.ofFloat("startY",copyShape.getStartY(),currentShape.getStartY());
                    PropertyValuesHolder propEndX = PropertyValuesHolder.ofFloat("endX",copyShape.getEndX(),currentShape.getEndX());
                    PropertyValuesHolder propEndY = PropertyValuesHolder.ofFloat("endY",copyShape.getEndY(),currentShape.getEndY());
                    PropertyValuesHolder propConnectToX = PropertyValuesHolder.ofFloat("connectToX", copyShape.getConnectToX(), currentShape.getConnectToX());
                    PropertyValuesHolder propConnectToY = PropertyValuesHolder.ofFloat("connectToY", copyShape.getConnectToY(), currentShape.getConnectToY());
                    // All six coordinates animate, so the whisker can move along both axes, for
                    // instance when bars shift sideways and scale at the same time.
                    ObjectAnimator objAnimator = ObjectAnimator.ofPropertyValuesHolder(currentShape, propStartX, propEndX, propStartY, propEndY, propConnectToX, propConnectToY);
                    alignAnimList.add(objAnimator);
                    toBeRemovedShapeList.remove(copyShape);
                    break;
                }
            }
        }
        animatorSet.playTogether(alignAnimList);
        return animatorSet;
    }

    /**
     * Slides new whiskers in from outside the content rectangle and old ones out, along the
     * category axis: X on normal charts, Y on rotated ones. With no old whiskers it returns an
     * empty set, so nothing slides in on a first draw.
     */
    public static AnimatorSet getWhiskerEnterExitAnimForExistingData(ZChart chart, List<Entry> excludedEntries, List<WhiskerShape> copyShapes, final List<WhiskerShape> currentShapes){
        AnimatorSet entryAnim = new AnimatorSet();
        if(copyShapes == null || copyShapes.isEmpty())
            return entryAnim;

        List<Entry> tempExcluded = (excludedEntries == null) ? (new ArrayList<Entry>()) : excludedEntries;
        if(currentShapes == null){
            return entryAnim;
        }else{
            LinkedList<Animator> animatorList = new LinkedList<>();
            final LinkedList<WhiskerShape> newShapeToRemove = new LinkedList<>();
            final boolean rotated = chart.isRotated();
            final String startProp = rotated ? "startY" : "startX";
            final String endProp = rotated ? "endY" : "endX";
            final String connectToProperty = rotated ? "connectToY" : "connectToX";
            // Left and right edges of this rectangle are read through BarHelper with the rotation
            // flag, which gives the bounds along the category axis.
            final RectF mRectF = chart.getViewPortHandler().getContentRect();

            //Animation for Newly added records
            for(int i=0;i<currentShapes.size();i++) {
                WhiskerShape currentShape = currentShapes.get(i);
                //We need not consider excluded entries here
                if (tempExcluded.contains(currentShape.getData()))
                    continue;

                //To check if currentShape if available in previous state.
                WhiskerShape copyShape = null;
                for (int j = 0; j < copyShapes.size(); j++) {
                    WhiskerShape searchShape = copyShapes.get(j);
                    if (currentShape.getData() == searchShape.getData() && Objects.equals(currentShape.getLabel(), searchShape.getLabel())) {
                        copyShape = searchShape;
                        break;
                    }
                }

                //If shape not available in previous state, slide it in from outside the content rect
                if(copyShape == null){
                    float start = rotated ? currentShape.getStartY() : currentShape.getStartX();
                    float end = rotated ? currentShape.getEndY() : currentShape.getEndX();
                    float connectToProp = rotated ? currentShape.getConnectToY() : currentShape.getConnectToX();

                    // A whisker nearer the left edge enters from the left. It starts as far left
                    // of the left edge as it sits from the right edge, so its length is kept. For
                    // example, with left 0, right 1000, start 200 and end 240, it slides from -800
                    // and -760 to 200 and 240.
                    if((start - BarHelper.getLeft(rotated,mRectF)) <= BarHelper.getRight(rotated,mRectF) - end ) {
                        float startDiff = BarHelper.getRight(rotated, mRectF) - start;
                        float endDiff = BarHelper.getRight(rotated, mRectF) - end;
                        float start1 = BarHelper.getLeft(rotated, mRectF) - startDiff;
                        float end1 = BarHelper.getLeft(rotated, mRectF) - endDiff;
                        float connectToXProp = BarHelper.getLeft(rotated, mRectF) - ((BarHelper.getRight(rotated, mRectF) - connectToProp));
                        Animator animator = ObjectAnimator.ofPropertyValuesHolder(currentShape,
                                PropertyValuesHolder.ofFloat(startProp, start1, rotated ? currentShape.getStartY() : currentShape.getStartX()),
                                PropertyValuesHolder.ofFloat(endProp, end1, rotated ? currentShape.getEndY() : currentShape.getEndX()),
                                PropertyValuesHolder.ofFloat(connectToProperty, connectToXProp, rotated ? currentShape.getConnectToY() : currentShape.getConnectToX()));
                        animatorList.add(animator);
                    } else {
                        // A whisker nearer the right edge enters from the right. It starts beyond
                        // the right edge by its distance from the left edge. For example, start
                        // 800 with left 0 and right 1000 starts at 1800.
                        float startDiff = start - BarHelper.getLeft(rotated,mRectF);
                        float endDiff = end - BarHelper.getLeft(rotated,mRectF);
                        float start1 = startDiff + BarHelper.getRight(rotated,mRectF);
                        float end1 = BarHelper.getRight(rotated,mRectF) + endDiff;
                        float connectToXProp = BarHelper.getRight(rotated, mRectF) + (connectToProp - BarHelper.getLeft(rotated, mRectF));
                        Animator animator = ObjectAnimator.ofPropertyValuesHolder(currentShape,
                                PropertyValuesHolder.ofFloat(startProp, start1, rotated ? currentShape.getStartY() : currentShape.getStartX()),
                                PropertyValuesHolder.ofFloat(endProp, end1, rotated ? currentShape.getEndY() : currentShape.getEndX()),
                                PropertyValuesHolder.ofFloat(connectToProperty, connectToXProp, rotated ? currentShape.getConnectToY() : currentShape.getConnectToX()));
                        animatorList.add(animator);
                    }
                }
            }

            //Animation for Removed Records
            for(int i=0;i<copyShapes.size();i++){
                WhiskerShape copyShape = copyShapes.get(i);
                WhiskerShape currentShape = null;
                for(int j=0;j<currentShapes.size();j++){
                    WhiskerShape searchShape = currentShapes.get(j);
                    if(copyShape.getData() == searchShape.getData() && copyShape.getLabel().equals(searchShape.getLabel())){
                        currentShape = searchShape;
                        break;
                    }
                }
                // An old whisker with no match is added back to the current list so it keeps being
                // drawn while it slides out, and it is also queued for removal when the set ends.
                if(currentShape == null){
                    currentShapes.add(copyShape);
                    newShapeToRemove.add(copyShape);
                    float start = rotated ? copyShape.getStartY() : copyShape.getStartX();
                    float end = rotated ? copyShape.getEndY() : copyShape.getEndX();
                    float connectToProp = rotated ? copyShape.getConnectToY() : copyShape.getConnectToX();
                    float start1, end1, connectToXProp;
                    // Unlike the entry test, this one is strict, so a whisker exactly centred
                    // leaves to the right. Leaving left moves to left minus position: with left 0,
                    // a start of 200 goes to -200. Leaving right adds right to the position.
                    if((start - BarHelper.getLeft(rotated,mRectF)) < BarHelper.getRight(rotated,mRectF) - end ){
                        start1 = BarHelper.getLeft(rotated,mRectF) - start;
                        end1 = BarHelper.getLeft(rotated,mRectF) - end;
                        connectToXProp = BarHelper.getLeft(rotated,mRectF) - connectToProp;

                    }else{
                        start1 = BarHelper.getRight(rotated,mRectF) + start;
                        end1 = BarHelper.getRight(rotated,mRectF) + end;
                        connectToXProp = BarHelper.getRight(rotated,mRectF) + connectToProp;

                    }
                    Animator animator = ObjectAnimator.ofPropertyValuesHolder(copyShape,
                            PropertyValuesHolder.ofFloat(startProp, rotated ? copyShape.getStartY() : copyShape.getStartX(), start1),
                            PropertyValuesHolder.ofFloat(endProp, rotated ? copyShape.getEndY() : copyShape.getEndX(), end1),
                            PropertyValuesHolder.ofFloat(connectToProperty, rotated ? copyShape.getConnectToY() : copyShape.getConnectToX(), connectToXProp)
                            );
                    animatorList.add(animator);
                }

            }
            // The end listener is attached only when something animates. If there is nothing to
            // animate, no shapes were re-added, so none are left behind.
            if(!animatorList.isEmpty()) {
                entryAnim.playTogether(animatorList);
                entryAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Drops the re-added old whiskers from the list again. Callers in this
                        // class pass the plot object's own whisker list, so this changes the
                        // chart's live shapes.
                        currentShapes.removeAll(newShapeToRemove);
                    }
                });
            }
        }
        return entryAnim;
    }

    /**
     * Median counterpart of the whisker alignment. It matches only by data reference, not by
     * label, and animates four coordinates because a median line has no connect point.
     */
    public static AnimatorSet getAlignPreExistingMedianAnimByX(List<LineShape> copyShapes, List<LineShape> currentShapes){

        LinkedList<Animator> alignAnimList = new LinkedList<>();
        AnimatorSet animatorSet = new AnimatorSet();
        if(copyShapes == null || currentShapes == null){
            return animatorSet;
        }
        List<LineShape> toBeRemovedShapeList = new ArrayList<LineShape>(copyShapes);
        for(int i=0;i<currentShapes.size();i++){
            LineShape currentShape = currentShapes.get(i);
            for(int j=0;j<toBeRemovedShapeList.size();j++){
                LineShape copyShape = toBeRemovedShapeList.get(j);
                if(currentShape.getData() == copyShape.getData()){
                    PropertyValuesHolder propStartX = PropertyValuesHolder.ofFloat("startX",copyShape.getStartX(),currentShape.getStartX());
                    PropertyValuesHolder propStartY = PropertyValuesHolder.ofFloat("startY",copyShape.getStartY(),currentShape.getStartY());
                    PropertyValuesHolder propEndX = PropertyValuesHolder.ofFloat("endX",copyShape.getEndX(),currentShape.getEndX());
                    PropertyValuesHolder propEndY = PropertyValuesHolder.ofFloat("endY",copyShape.getEndY(),currentShape.getEndY());
                    ObjectAnimator objAnimator = ObjectAnimator.ofPropertyValuesHolder(currentShape,propStartX,propEndX,propStartY,propEndY);
                    alignAnimList.add(objAnimator);
                    toBeRemovedShapeList.remove(copyShape);
                    break;
                }
            }
        }
        animatorSet.playTogether(alignAnimList);
        return animatorSet;
    }

    /**
     * Median counterpart of the whisker enter and exit animation. Medians slide in or out along
     * the category axis with the same edge rules, and old unmatched medians are re-added to the
     * current list until the set ends.
     */
    public static AnimatorSet getMedianEnterExitAnimForExistingData(ZChart chart, List<Entry> excludedEntries, List<LineShape> copyShapes, final List<LineShape> currentShapes){
        AnimatorSet entryAnim = new AnimatorSet();
        if(copyShapes == null || copyShapes.isEmpty())
            return entryAnim;

        List<Entry> tempExcluded = (excludedEntries == null) ? (new ArrayList<Entry>()) : excludedEntries;
        if(currentShapes == null){
            return entryAnim;
        }else{
            LinkedList<Animator> animatorList = new LinkedList<>();
            final LinkedList<LineShape> newShapeToRemove = new LinkedList<>();
            final boolean rotated = chart.isRotated();
            final String startProp = rotated ? "startY" : "startX";
            final String endProp = rotated ? "endY" : "endX";
            final RectF mRectF = chart.getViewPortHandler().getContentRect();

            //Animation for Newly added records
            for(int i=0;i<currentShapes.size();i++) {
                LineShape currentShape = currentShapes.get(i);
                //We need not consider excluded entries here
                if (tempExcluded.contains(currentShape.getData()))
                    continue;

                //To check if currentShape if available in previous state.
                LineShape copyShape = null;
                for (int j = 0; j < copyShapes.size(); j++) {
                    LineShape searchShape = copyShapes.get(j);
                    if (currentShape.getData() == searchShape.getData() && Objects.equals(currentShape.getLabel(), searchShape.getLabel())) {
                        copyShape = searchShape;
                        break;
                    }
                }

                //If shape not available in previous state, slide it in from outside the content rect
                if(copyShape == null){
                    float start = rotated ? currentShape.getStartY() : currentShape.getStartX();
                    float end = rotated ? currentShape.getEndY() : currentShape.getEndX();
                    float start1;
                    float end1;
                    // The same nearest-edge rule as for whiskers. A median at start 300 and end
                    // 340, with left 0 and right 1000, enters from -700 and -660.
                    if((start - BarHelper.getLeft(rotated,mRectF)) <= BarHelper.getRight(rotated,mRectF) - end ) {
                        float startDiff = BarHelper.getRight(rotated, mRectF) - start;
                        float endDiff = BarHelper.getRight(rotated, mRectF) - end;
                        start1 = BarHelper.getLeft(rotated, mRectF) - startDiff;
                        end1 = BarHelper.getLeft(rotated, mRectF) - endDiff;
                    }else{
                        float startDiff = start - BarHelper.getLeft(rotated,mRectF);
                        float endDiff = end - BarHelper.getLeft(rotated,mRectF);
                        start1 = startDiff + BarHelper.getRight(rotated,mRectF);
                        end1 = BarHelper.getRight(rotated,mRectF) + endDiff;
                    }
                    Animator animator = ObjectAnimator.ofPropertyValuesHolder(currentShape,
                            PropertyValuesHolder.ofFloat(startProp, start1, rotated ? currentShape.getStartY() : currentShape.getStartX()),
                            PropertyValuesHolder.ofFloat(endProp, end1, rotated ? currentShape.getEndY() : currentShape.getEndX())
                            );
                    animatorList.add(animator);
                }
            }

            //Animation for Removed Records
            for(int i=0;i<copyShapes.size();i++){
                LineShape copyShape = copyShapes.get(i);
                LineShape currentShape = null;
                for(int j=0;j<currentShapes.size();j++){
                    LineShape searchShape = currentShapes.get(j);
                    if(copyShape.getData() == searchShape.getData() && copyShape.getLabel().equals(searchShape.getLabel())){
                        currentShape = searchShape;
                        break;
                    }
                }
                // Re-adding keeps the old median visible while it slides off. The end listener
                // takes it out of the live list again.
                if(currentShape == null){
                    currentShapes.add(copyShape);
                    newShapeToRemove.add(copyShape);
                    float start = rotated ? copyShape.getStartY() : copyShape.getStartX();
                    float end = rotated ? copyShape.getEndY() : copyShape.getEndX();
                    float start1, end1;
                    if((start - BarHelper.getLeft(rotated,mRectF)) < BarHelper.getRight(rotated,mRectF) - end ){
                        start1 = BarHelper.getLeft(rotated,mRectF) - start;
                        end1 = BarHelper.getLeft(rotated,mRectF) - end;
                    }else{
                        start1 = BarHelper.getRight(rotated,mRectF) + start;
                        end1 = BarHelper.getRight(rotated,mRectF) + end;
                    }
                    Animator animator = ObjectAnimator.ofPropertyValuesHolder(copyShape,
                            PropertyValuesHolder.ofFloat(startProp, rotated ? copyShape.getStartY() : copyShape.getStartX(), start1),
                            PropertyValuesHolder.ofFloat(endProp, rotated ? copyShape.getEndY() : copyShape.getEndX(), end1)
                    );
                    animatorList.add(animator);
                }

            }
            if(!animatorList.isEmpty()) {
                entryAnim.playTogether(animatorList);
                entryAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        currentShapes.removeAll(newShapeToRemove);
                    }
                });
            }
        }
        return entryAnim;
    }

    /**
     * Looks up the bar series for box plot or bar range charts. It returns the real series only if
     * the plot object, the series and its shape list all exist, and a fresh empty PlotSeries
     * otherwise. Callers therefore never receive null, but changes made to the fallback reach no
     * chart.
     */
    protected static PlotSeries getPlotSeries(HashMap<ZChart.ChartType, IPlotObject> plotObjects, ZChart.ChartType chartType) {
        switch(chartType) {
            case BOXPLOT:
                BoxPlotObject boxPlotObject = (BoxPlotObject) plotObjects.get(chartType);
                return boxPlotObject != null && boxPlotObject.getBoxPlotSeries() != null && boxPlotObject.getBoxPlotSeries().getShapeList() != null ? boxPlotObject.getBoxPlotSeries() : new PlotSeries();
            case BAR_RANGE:
                BarRangePlotObject barRangePlotObject = (BarRangePlotObject) plotObjects.get(chartType);
                return barRangePlotObject != null && barRangePlotObject.getBarRangePlotSeries() != null && barRangePlotObject.getBarRangePlotSeries().getShapeList() != null ? barRangePlotObject.getBarRangePlotSeries() : new PlotSeries();
            // Any other chart type gets a new PlotSeries each call, so listener toggles and
            // removals made on it have no lasting effect.
            default:
                return new PlotSeries();
        }
    }

}
