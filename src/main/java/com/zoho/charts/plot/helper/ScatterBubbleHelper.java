/*
 * Static helpers that animate scatter, bubble and packed-bubble plots when entries or data sets
 * are hidden, shown or first drawn, and that build highlight, legend and width values for them.
 * Each add or remove flow records the old x and y ranges, lets the chart recompute through
 * notifyDataSetChanged, and then rebuilds shapes against the old y range with plotAffected. Shapes
 * can then glide from their old to their new positions before the y axis itself is animated to its
 * final range. Touch is turned off for the length of these flows and turned back on in their final
 * listener, and removeDataSets and addDataSets refuse to start while touch is off. Shape lists
 * held by the chart's PlotSeries are read and edited in place, so each flow captures the list
 * before and after the rebuild.
 */
package com.zoho.charts.plot.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.view.ViewTreeObserver;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.data.LegendEntry;
import com.zoho.charts.model.datasetoption.AxisChartDataSetOption;
import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.plot.charts.SingleChart;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.charts.ZChart.ChartType;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.plotdata.AxisChartPlotOption;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MyFSizeEvaluator;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.BubblePlotObject;
import com.zoho.charts.shape.IPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PackedBubblePlotObject;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.ScatterPlotObject;
import com.zoho.charts.shape.SimplePathShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ScatterBubbleHelper {

    /**
     * Extra width, 2 dp converted to pixels by Utils, that getHighLightedShapes adds to each data
     * shape's bound width when it builds a highlight marker; it is computed once when the class
     * loads.
     */
    public static float sizeOfHighlight = Utils.convertDpToPixel(2f);

    /**
     * Re-lays out the plot after entries or data sets have already been hidden, then animates the
     * remaining shapes. The chart is recomputed with notifyDataSetChanged, but the old y bounds
     * are written back and the y axis is recalculated from them, so the shapes rebuilt by
     * plotAffected sit on the old y scale. The y axis moves to its new range only afterwards,
     * through animateAxis. Of the duration, 70% goes to shape motion and 30% to the axis; for
     * example, 1000 ms gives 700 ms and 300 ms.
     */
    public static void alignPlot(ZChart zChart, List<Entry> entry, List<DataSet> dataSets, long duration, int axisIndex, ZChart.ChartType chartType)
    {
        PlotSeries plotSeries = getPlotSeriesForType(zChart.getPlotObjects(), chartType);
        if(plotSeries == null || plotSeries.getShapeList() == null)
            return;

        // Touch stays off until one of the paths below re-enables it, so no second edit can start
        // while this one is animating.
        zChart.setTouchEnabled(false);
        // Taken before the rebuild so the old shape positions can be matched against the shapes
        // fetched after plotAffected.
        List<IShape> oldList = plotSeries.getShapeList();
        double oldYMin = zChart.getData().getYMin(axisIndex);
        double oldYMax = zChart.getData().getYMax(axisIndex);

        double oldXMin = zChart.getXAxis().getCurrentAxisMin();
        double oldXMax = zChart.getXAxis().getCurrentAxisMax();

        // Recomputes the data ranges and axes; the y minimum and maximum read right after this are
        // the end values for the later axis animation.
        zChart.notifyDataSetChanged(false);

        double newXMin = zChart.getXAxis().getCurrentAxisMin();
        double newXMax = zChart.getXAxis().getCurrentAxisMax();

        double endYMin = zChart.getData().getYMin(axisIndex);
        double endYMax = zChart.getData().getYMax(axisIndex);
        // Writing the old y bounds back into the data and onto the axis keeps existing shapes at
        // their old heights during the x motion. Without this, they would jump to the new y scale
        // before the axis animates.
        zChart.getData().getMinYValues().put(axisIndex, oldYMin);
        zChart.getData().getMaxYValues().put(axisIndex, oldYMax);
        zChart.getYAxis(axisIndex).calculate(oldYMin, oldYMax);
        zChart.calculateOffsets();

        zChart.plotAffected();
        List<IShape> newList = getPlotSeriesForType(zChart.getPlotObjects(), chartType).getShapeList();

        // When the x range is unchanged on a non-ordinal axis, no shape needs to slide, so the
        // listener is told at once and only the y axis may move. Ordinal axes always take the
        // animated path, whatever their range.
        if((oldXMin == newXMin) && (oldXMax == newXMax) && zChart.getXAxis().getScaleType() != AxisBase.ScaleType.ORDINAL)
        {
            zChart.setTouchEnabled(true);
            if(zChart.getChartActionListener() != null)
            {
                // The last flag is true only when data sets, rather than single entries, were
                // removed.
                zChart.getChartActionListener().onEntryDeleted(zChart, entry, dataSets, (dataSets != null && dataSets.size() > 0));
            }
            // With an unchanged y range there is nothing to animate, so a second
            // notifyDataSetChanged settles the chart on its final state and the chart is redrawn.
            if ((oldYMin == endYMin) && (oldYMax == endYMax))
            {
                zChart.notifyDataSetChanged(false);
                zChart.invalidate();
                return;
            }
            zChart.animateAxis(zChart.getYAxis(axisIndex), oldYMin, oldYMax, endYMin, endYMax, (long)(duration * 0.3));
            return;
        }

        // Existing shapes slide from their old to their new positions while shapes crossing the
        // visible x range slide out or in. Both sets play together.
        AnimatorSet preAnimatorSet = getAlignPreExistingShapeAnim(zChart, oldList, newList, chartType);

        AnimatorSet enterExitAnim = getEnterExitAnimForExistingData(zChart, null, oldList, newList, oldXMin, oldXMax);

        AnimatorSet set = new AnimatorSet();
        set.play(preAnimatorSet).with(enterExitAnim);

        // The end listener repeats the immediate branch above: touch is turned back on, the
        // listener is notified, and then the chart either redraws plainly or animates the y axis
        // over the remaining 30%.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                zChart.setTouchEnabled(true);
                if(zChart.getChartActionListener() != null)
                {
                    zChart.getChartActionListener().onEntryDeleted(zChart, entry, dataSets, (dataSets != null && dataSets.size() > 0));
                }
                if ((oldYMin == endYMin) && (oldYMax == endYMax))
                {
                    zChart.notifyDataSetChanged(false);
                    zChart.invalidate();
                    return;
                }
                zChart.animateAxis(zChart.getYAxis(axisIndex), oldYMin, oldYMax, endYMin, endYMax, (long)(duration * 0.3));
            }
        });
        // AnimatorSet.setDuration applies to every child, so this 70% overrides any duration set
        // inside the two builders.
        set.setDuration((long)(duration * 0.7f));
        set.start();
    }

    /**
     * Animates one newly shown entry into the plot by looking up its shape in the rebuilt list.
     * When the x range changed or the axis is ordinal, existing shapes first move for 40% of the
     * duration, and then the new shape rises from the bottom of the content area for 30%.
     * Otherwise only the rise plays. The last 30% goes to the y axis when its range changed.
     */
    public static void alignPlotForEntryInclusion(ZChart zChart, Entry entry, long duration, ZChart.ChartType chartType)
    {
        zChart.stopScroll();
        PlotSeries plotSeries = getPlotSeriesForType(zChart.getPlotObjects(), chartType);
        if(plotSeries == null || plotSeries.getShapeList() == null)
            return;
        zChart.setTouchEnabled(false);
        // The axis index comes from the data set that holds the entry, so the entry must belong to
        // the chart's data.
        int axisIndex = zChart.getData().getDataSetForEntry(entry).getAxisIndex();
        List<IShape> oldList = getPlotSeriesForType(zChart.getPlotObjects(), chartType).getShapeList();
        double oldYMin = zChart.getData().getYMin(axisIndex);
        double oldYMax = zChart.getData().getYMax(axisIndex);
        double oldXMin = zChart.getXAxis().getCurrentAxisMin();
        double oldXMax = zChart.getXAxis().getCurrentAxisMax();
        zChart.notifyDataSetChanged(false);
        double newXMin = zChart.getXAxis().getCurrentAxisMin();
        double newXMax = zChart.getXAxis().getCurrentAxisMax();
        double endYMin = zChart.getData().getYMin(axisIndex);
        double endYMax = zChart.getData().getYMax(axisIndex);
        zChart.getData().getMinYValues().put(axisIndex, oldYMin);
        zChart.getData().getMaxYValues().put(axisIndex, oldYMax);
        zChart.getYAxis(axisIndex).calculate(oldYMin, oldYMax);
        zChart.calculateOffsets();
        zChart.plotAffected();
        List<IShape> newList = getPlotSeriesForType(zChart.getPlotObjects(), chartType).getShapeList();
        // Starts empty so the sequence below can still reference it when no existing shape has to
        // move.
        AnimatorSet preAnimatorSet = new AnimatorSet();

        if((oldXMin != newXMin) || (oldXMax != newXMax) || zChart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL)
        {
            preAnimatorSet = getAlignPreExistingShapeAnim(zChart, oldList, newList, chartType);
            preAnimatorSet.setDuration((long)(duration * 0.4f));
        }

        ArrayList<MarkerShape> addedShapes = new ArrayList<>();

        // Only the first shape whose entry matches through equalTo is collected; the loop stops
        // there.
        for(int index = 0 ; index < newList.size(); index++)
        {
            MarkerShape markerShape = (MarkerShape) newList.get(index);
            if(((Entry) markerShape.getData()).equalTo(entry))
            {
                addedShapes.add(markerShape);
                break;
            }
        }

        // The rise takes 30% of the duration and the y axis animation takes the last 30%.
        AnimatorSet scatterAnimatorSet = getIncludeShapeByHeightAnimation(zChart, addedShapes, (long)(duration * 0.3f));

        ArrayList<Entry> entries = new ArrayList<Entry>(1);
        entries.add(entry);

        AnimatorSet enterExitAnimatorSet = new AnimatorSet();

        if((oldXMin != newXMin) || (oldXMax != newXMax) || zChart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL)
        {
            // The new entry is excluded so the enter animation does not also slide it in from the
            // side; it rises instead.
            enterExitAnimatorSet = getEnterExitAnimForExistingData(zChart, entries, oldList, newList, oldXMin, oldXMax);
            enterExitAnimatorSet.setDuration((long)(duration * 0.4f));
        }

        AnimatorSet mainAnimatorSet = new AnimatorSet();

        if((oldXMin != newXMin) || (oldXMax != newXMax) || zChart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL)
        {
            // The pre-existing and enter/exit animations run together, and the rise starts after
            // both; with no x change, the rise plays alone for its 30% share.
            mainAnimatorSet.play(preAnimatorSet).with(enterExitAnimatorSet).before(scatterAnimatorSet);
        } else {
            mainAnimatorSet.play(scatterAnimatorSet);
        }

        mainAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                zChart.setTouchEnabled(true);

                if(zChart.getChartActionListener() != null)
                {
                    ArrayList<Entry> entryArrayList = new ArrayList<>(1);
                    entryArrayList.add(entry);
                    zChart.getChartActionListener().onEntryAdded(zChart, entryArrayList, null, false);
                }

                if ((oldYMin == endYMin) && (oldYMax == endYMax))
                {
                    zChart.notifyDataSetChanged(false);
                    zChart.invalidate();
                    return;
                }
                zChart.animateAxis(zChart.getYAxis(axisIndex), oldYMin, oldYMax, endYMin, endYMax, (long)(duration * 0.3f));
            }
        });

        mainAnimatorSet.start();

    }

    /**
     * Same flow as alignPlotForEntryInclusion, for several entries at once. entryList must be
     * non-empty, because its first entry picks the y axis index; entries on other axes therefore
     * do not drive the axis animation. The duration splits into 40% for moving existing shapes,
     * 30% for the rise of the new ones and 30% for the y axis.
     */
    public static void alignPlotForEntriesInclusion(ZChart zChart, List<Entry> entryList, long duration, ZChart.ChartType chartType)
    {
        zChart.stopScroll();
        PlotSeries plotSeries = getPlotSeriesForType(zChart.getPlotObjects(), chartType);
        if(plotSeries == null || plotSeries.getShapeList() == null)
            return;
        zChart.setTouchEnabled(false);
        int axisIndex = zChart.getData().getDataSetForEntry(entryList.get(0)).getAxisIndex();
        List<IShape> oldList = getPlotSeriesForType(zChart.getPlotObjects(), chartType).getShapeList();
        double oldYMin = zChart.getData().getYMin(axisIndex);
        double oldYMax = zChart.getData().getYMax(axisIndex);
        double oldXMin = zChart.getXAxis().getCurrentAxisMin();
        double oldXMax = zChart.getXAxis().getCurrentAxisMax();
        zChart.notifyDataSetChanged(false);
        double newXMin = zChart.getXAxis().getCurrentAxisMin();
        double newXMax = zChart.getXAxis().getCurrentAxisMax();
        double endYMin = zChart.getData().getYMin(axisIndex);
        double endYMax = zChart.getData().getYMax(axisIndex);
        zChart.getData().getMinYValues().put(axisIndex, oldYMin);
        zChart.getData().getMaxYValues().put(axisIndex, oldYMax);
        zChart.getYAxis(axisIndex).calculate(oldYMin, oldYMax);
        zChart.calculateOffsets();
        zChart.plotAffected();
        List<IShape> newList = getPlotSeriesForType(zChart.getPlotObjects(), chartType).getShapeList();
        AnimatorSet preAnimatorSet = new AnimatorSet();

        if((newXMin != oldXMin) || (newXMax != oldXMax) || zChart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL)
        {
            preAnimatorSet = getAlignPreExistingShapeAnim(zChart, oldList, newList, chartType);
            preAnimatorSet.setDuration((long)(duration * 0.4f));
        }

        ArrayList<MarkerShape> addedShapes = new ArrayList<>();

        // Collects the shapes whose entries are in the list, using List.contains, and stops as
        // soon as there are as many shapes as entries.
        for(int i = 0; i < newList.size(); i++)
        {
            MarkerShape markerShape = (MarkerShape) newList.get(i);
            if(entryList.contains((Entry) markerShape.getData()))
            {
                addedShapes.add(markerShape);
                if(entryList.size() == addedShapes.size())
                    break;

            }
        }

        AnimatorSet scatterAnimatorSet = getIncludeShapeByHeightAnimation(zChart, addedShapes, (long)(duration * 0.3f));


        AnimatorSet enterExitAnimatorSet = new AnimatorSet();

        if((newXMin != oldXMin) || (newXMax != oldXMax) || zChart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL)
        {
            // All new entries are excluded from the side slide because they rise from the bottom
            // instead.
            enterExitAnimatorSet = getEnterExitAnimForExistingData(zChart, entryList, oldList, newList, oldXMin, oldXMax);
            enterExitAnimatorSet.setDuration((long)(duration * 0.4f));
        }

        AnimatorSet mainAnimatorSet = new AnimatorSet();

        if((newXMin != oldXMin) || (newXMax != oldXMax) || zChart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL)
        {
            mainAnimatorSet.play(preAnimatorSet).with(enterExitAnimatorSet).before(scatterAnimatorSet);
        } else {
            mainAnimatorSet.play(scatterAnimatorSet);
        }

        mainAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                zChart.setTouchEnabled(true);
                if(zChart.getChartActionListener() != null)
                {
                    zChart.getChartActionListener().onEntryAdded(zChart, entryList, null, false);
                }
                if ((oldYMin == endYMin) && (oldYMax == endYMax))
                {
                    zChart.notifyDataSetChanged(false);
                    zChart.invalidate();
                    return;
                }
                zChart.animateAxis(zChart.getYAxis(axisIndex), oldYMin, oldYMax, endYMin, endYMax, (long)(duration * 0.3f));
            }
        });

        mainAnimatorSet.start();

    }

    /**
     * Animates a newly shown data set into the plot; its shapes fade in through
     * getScatterBubbleAddAnimatorListForDataSet rather than rising. With an x change or an ordinal
     * axis, existing shapes move for half the duration and the new shapes then fade for the other
     * half. Otherwise the fade alone takes the full duration. The y axis animation that follows
     * uses another 30%.
     */
    public static void alignPlotForDataSetInclusion(ZChart zChart, DataSet dataSet, long duration, ZChart.ChartType chartType)
    {
        zChart.stopScroll();
        PlotSeries plotSeries = getPlotSeriesForType(zChart.getPlotObjects(), chartType);
        if(plotSeries == null || plotSeries.getShapeList() == null)
            return;
        zChart.setTouchEnabled(false);
        int axisIndex = dataSet.getAxisIndex();
        List<IShape> oldList = getPlotSeriesForType(zChart.getPlotObjects(), chartType).getShapeList();
        double oldYMin = zChart.getData().getYMin(axisIndex);
        double oldYMax = zChart.getData().getYMax(axisIndex);
        double oldXMin = zChart.getXAxis().getCurrentAxisMin();
        double oldXMax = zChart.getXAxis().getCurrentAxisMax();
        zChart.notifyDataSetChanged(false);
        double newXMin = zChart.getXAxis().getCurrentAxisMin();
        double newXMax = zChart.getXAxis().getCurrentAxisMax();
        double endYMin = zChart.getData().getYMin(axisIndex);
        double endYMax = zChart.getData().getYMax(axisIndex);
        // The y axis is recalculated from the old range so the rebuilt shapes keep the old y scale
        // until animateAxis runs.
        zChart.getYAxis(axisIndex).calculate(oldYMin, oldYMax);
        zChart.calculateOffsets();
        zChart.plotAffected();
        List<IShape> newList = getPlotSeriesForType(zChart.getPlotObjects(), chartType).getShapeList();
        AnimatorSet preAnimatorSet = new AnimatorSet();

        if((newXMin != oldXMin) || (newXMax != oldXMax) || zChart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL)
        {
            preAnimatorSet = getAlignPreExistingShapeAnim(zChart, oldList, newList, chartType);
            preAnimatorSet.setDuration((long)(duration * 0.5f));
        }

        ArrayList<IShape> addedShapes = new ArrayList<>();

        // Every shape whose entry the data set contains is collected; unlike the entry paths, this
        // loop has no early stop.
        for(int i = 0; i < newList.size(); i++)
        {
            MarkerShape markerShape = (MarkerShape) newList.get(i);
            if(dataSet.contains((Entry) markerShape.getData()))
            {
                addedShapes.add(markerShape);
            }
        }

        ArrayList<DataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        AnimatorSet scatterAnimatorSet = getScatterBubbleAddAnimatorListForDataSet(zChart, dataSets, addedShapes, chartType);
        scatterAnimatorSet.setDuration((long)(duration * 0.5f));

        AnimatorSet enterExitAnimatorSet = new AnimatorSet();

        if((newXMin != oldXMin) || (newXMax != oldXMax) || zChart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL)
        {
            // Entries of the new set are excluded from sliding in because they fade in place.
            enterExitAnimatorSet = getEnterExitAnimForExistingData(zChart, dataSet.getValues(), oldList, newList, oldXMin, oldXMax);
            enterExitAnimatorSet.setDuration((long)(duration * 0.5f));
        }

        AnimatorSet mainAnimatorSet = new AnimatorSet();

        if((newXMin != oldXMin) || (newXMax != oldXMax) || zChart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL)
        {
            mainAnimatorSet.play(preAnimatorSet).with(enterExitAnimatorSet).before(scatterAnimatorSet);
        } else {
            // When no repositioning is needed, the fade alone fills the whole duration.
            scatterAnimatorSet.setDuration(duration);
            mainAnimatorSet.play(scatterAnimatorSet);
        }

        mainAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                zChart.setTouchEnabled(true);
                ArrayList<DataSet> sets = new ArrayList<>();
                sets.add(dataSet);
                if(zChart.getChartActionListener() != null)
                {
                    zChart.getChartActionListener().onEntryAdded(zChart, null, sets, true);
                }
                if ((oldYMin == endYMin) && (oldYMax == endYMax))
                {
                    zChart.notifyDataSetChanged(false);
                    zChart.invalidate();
                    return;
                }
                zChart.animateAxis(zChart.getYAxis(axisIndex), oldYMin, oldYMax, endYMin, endYMax, (long)(duration * 0.3f));
            }
        });

        mainAnimatorSet.start();
    }

    /**
     * Builds one animator for each new shape that has an equivalent in the old list, as reported
     * by the chart's getEquivalentOldShape, and moves its x and y from the old shape's values to
     * its own. Packed bubbles also animate boundSize from the old size to the new one. New shapes
     * with no counterpart get no animator here; getEnterExitAnimForExistingData handles them. An
     * empty set is returned when either list is null or nothing matched.
     */
    public static AnimatorSet getAlignPreExistingShapeAnim(ZChart zChart, List<IShape> oldList, List<IShape> newList, ZChart.ChartType chartType)
    {

        zChart.stopScroll();
        LinkedList<Animator> animators = new LinkedList<>();

        AnimatorSet set =  new AnimatorSet();

        if(oldList == null ||  newList == null)
            return set;

        for(int index = 0 ; index < newList.size(); index++)
        {

            if(index < newList.size())
            {
                MarkerShape newShape = (MarkerShape) newList.get(index);
                MarkerShape oldShape = (MarkerShape) zChart.getEquivalentOldShape(oldList, newShape);
                if(oldShape != null)
                {
                    // The animators target the new shape itself, so it starts drawn at the old
                    // position and ends at the position the rebuild computed.
                    PropertyValuesHolder valuesHolderX = PropertyValuesHolder.ofFloat("x", oldShape.getX(), newShape.getX()); //No I18N
                    PropertyValuesHolder valuesHolderY = PropertyValuesHolder.ofFloat("y", oldShape.getY(), newShape.getY()); //No I18N
                    if(chartType == ZChart.ChartType.PACKED_BUBBLE)
                    {
                        // The end value is a separate FSize holding the new width and height,
                        // while the evaluator receives the new shape's own size object.
                        PropertyValuesHolder packedBubbleSize = PropertyValuesHolder.ofObject("boundSize", new MyFSizeEvaluator(newShape.getBoundSize()), oldShape.getBoundSize(),
                                new FSize(newShape.getBoundSize().width, newShape.getBoundSize().height)); //No I18N
                        animators.add(ObjectAnimator.ofPropertyValuesHolder(newShape, packedBubbleSize, valuesHolderX, valuesHolderY));
                    } else {
                        animators.add(ObjectAnimator.ofPropertyValuesHolder(newShape, valuesHolderX, valuesHolderY));
                    }
                }
            }
        }

        // All animators play together, so invalidating the chart from the last one's updates is
        // enough; this gives one redraw per frame rather than one per shape.
        if(!animators.isEmpty())
        {
            ((ObjectAnimator)animators.get(animators.size() - 1)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator)
                {
                    zChart.invalidate();
                }
            });
            set.playTogether(animators);
        }
        return set;

    }

    /**
     * Builds the slides for shapes that cross the visible x range after it has changed. Old shapes
     * with no counterpart in newList are appended to newList so they are still drawn, and they
     * slide to their entry's x under the new transformer; they are removed from newList when the
     * set ends. New shapes with no old counterpart, whose entry is not in entriesToExclude, slide
     * in horizontally from one side. givenMinXAxis is the x axis minimum before the change.
     */
    public static AnimatorSet getEnterExitAnimForExistingData(ZChart zChart, List<Entry> entriesToExclude, List<IShape> oldList, List<IShape> newList, double givenMinXAxis, double givenMaxXAxis)
    {
        final AnimatorSet resultSet = new AnimatorSet();
        if(entriesToExclude == null){
            entriesToExclude = new ArrayList<>();
        }

        // Kept for the end listener, which must edit the same list the departing shapes were
        // appended to.
        final List<IShape> finalNewSeries = newList;

        zChart.stopScroll();

        final LinkedList<Animator> animators = new LinkedList<>();

        // old shapes missing from the new list are kept until the animation ends so they can slide to their new x
        final LinkedList<MarkerShape> toBeDeletedShapes = new LinkedList<>();

        if(oldList != null)
        for(int index = 0; index < oldList.size(); index++)
        {
            MarkerShape markerShape = (MarkerShape) oldList.get(index);

            MarkerShape newShape = (MarkerShape) zChart.getEquivalentOldShape(newList, markerShape);

            if(newShape == null)
            {
                // Appending keeps the departing shape in the plotted series for the animation, and
                // tracking it in toBeDeletedShapes lets the end listener take it out again.
                newList.add(markerShape);
                toBeDeletedShapes.add(markerShape);

                Entry entry = (Entry) markerShape.getData();

                // A shape without an entry cannot be positioned, so it is taken straight back out
                // and is not animated.
                if(entry == null){
                    newList.remove(markerShape);
                    toBeDeletedShapes.remove(markerShape);
                    continue;
                }

                // The target is the entry's pixel x under the updated transformer, so the shape
                // moves as if it had followed the axis change.
                float toValue = (float)zChart.getXTransformer().getPixelForValue(entry.getX());
                float fromValue = ((MarkerShape)markerShape).getX();

                animators.add(ObjectAnimator.ofFloat(markerShape, "x", fromValue, toValue)); //No I18N

            }

        }


        // At this point newList also holds the departing shapes appended above.
        for(int index = 0; index < newList.size(); index ++)
        {
            if(index < newList.size())
            {
                MarkerShape markerShape = (MarkerShape) newList.get(index);
                Entry entry = (Entry) markerShape.getData();

                if(entry == null){
                    continue;
                }

                MarkerShape oldShape = null;
                if(oldList != null){
                    oldShape = (MarkerShape) zChart.getEquivalentOldShape(oldList, markerShape);
                }

                // A shape with no old counterpart is entering the view. Shapes for entries in
                // entriesToExclude are left where they are, because the callers animate those
                // another way.
                if(oldShape == null)
                {
                    if(!(entriesToExclude.contains(markerShape.getData())))
                    {
                        float toValue = ((MarkerShape)markerShape).getX();
                        float fromValue = 0f;

                        // Entries at or left of the old minimum on a non-inverted axis enter from
                        // the left, and all others enter from the right, offset by one content
                        // width. For example, with contentLeft 40, contentRight 440 and a target x
                        // of 100, the start is 40 + (100 - 440) = -300 from the left, or 440 +
                        // (100 - 40) = 500 from the right; both are 400 pixels from the target.
                        if(entry.getX() <= givenMinXAxis && !zChart.getXAxis().isInverted())
                        {
                            fromValue = zChart.getViewPortHandler().contentLeft() + (toValue - zChart.getViewPortHandler().contentRight());
                        } else {
                            fromValue = zChart.getViewPortHandler().contentRight() + (toValue - zChart.getViewPortHandler().contentLeft());
                        }

                        animators.add(ObjectAnimator.ofFloat(markerShape, "x",fromValue, toValue)); //No I18N
                    }
                }
            }
        }

        // The first animator drives invalidation for all of them, and the set's end listener
        // removes the departing shapes. Every shape left appended got an animator, so when the
        // list is empty nothing needs cleaning up.
        if(!animators.isEmpty())
        {
            ((ObjectAnimator)animators.get(0)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator)
                {
                    zChart.invalidate();
                }
            });
            resultSet.playTogether(animators);

            resultSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finalNewSeries.removeAll(toBeDeletedShapes);
                }
            });
        }
        return resultSet;

    }

    /**
     * Makes each shape rise by animating its y from the content bottom to the y the rebuild gave
     * it, redrawing on every frame. Shapes are disabled at once and enabled only when the set
     * starts, so they stay disabled while the set waits behind other animations in a sequence. A
     * null list yields an empty set, and an empty list yields an empty set without a listener.
     */
    public static AnimatorSet getIncludeShapeByHeightAnimation(ZChart zChart, ArrayList<MarkerShape> markerShapes, long duration)
    {
        zChart.stopScroll();
        final AnimatorSet resultSet = new AnimatorSet();

        if(markerShapes == null)
            return resultSet;

        final ArrayList<MarkerShape> finalAddedShapes = markerShapes;

        for (MarkerShape markerShape : markerShapes)
        {
            markerShape.setEnabled(false);
        }

        // One ValueAnimator per shape, filled in list order and played together under the given
        // duration.
        ValueAnimator valueAnimators[] = new ValueAnimator[markerShapes.size()];

        if(!markerShapes.isEmpty())
        {
            int index = 0;

            for(final MarkerShape markerShape : markerShapes)
            {
                float fromValue = ((float)zChart.getViewPortHandler().contentBottom());
                float toValue = ((MarkerShape)markerShape).getY();

                ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromValue, toValue);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator)
                    {
                        // The y value is written directly from the animated value, and each
                        // shape's animator triggers its own invalidate.
                        markerShape.setY((Float) valueAnimator.getAnimatedValue());
                        zChart.invalidate();
                    }
                });
                valueAnimators[index] = valueAnimator;
                index++;
            }

            resultSet.playTogether(valueAnimators);
            resultSet.setDuration(duration);

            resultSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    for(MarkerShape markerShape : finalAddedShapes)
                    {
                        markerShape.setEnabled(true);
                    }
                }

            });
        }

        return resultSet;
    }

    /**
     * Selects and highlights the given entries, and a null or empty list clears the selection. If
     * the first entry's x lies strictly inside the current x axis range, the highlight shape is
     * added at once. Otherwise the view scrolls to it over 300 ms and the highlight is built 350
     * ms later. In both cases the selection is also set and the chart redrawn immediately at the
     * end.
     */
    public static void highlightEntries(final ZChart zChart, final List<Entry> selectedValues, ZChart.ChartType chartType)
    {
        if(selectedValues == null || selectedValues.size() <= 0)
        {
            zChart.selectEntry(null);
            zChart.invalidate();
            return;
        }
        Entry entry = selectedValues.get(0);

        // Entries exactly on the axis minimum or maximum count as outside the range and trigger a
        // scroll.
        if(entry.getX() < zChart.getXAxis().getCurrentAxisMax() && entry.getX() > zChart.getXAxis().getCurrentAxisMin())
        {
            SimplePathShape simplePathShape = getHighLightedShapes(selectedValues, zChart, chartType);
            zChart.highlightShapes.add(simplePathShape);
            zChart.selectEntry(selectedValues);
            zChart.invalidate();
        } else {

            zChart.setTouchEnabled(false);
            int index = zChart.getData().getDataSetForEntry(entry).getAxisIndex();
            zChart.moveViewToAnimated(entry.getX(), 0d, index, null, 300L);

            // A Handler created without a looper argument binds to the calling thread's looper, so
            // this must run on a thread that has one.
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Touch was switched off for the scroll and is restored before highlighting.
                    zChart.setTouchEnabled(true);
                    SimplePathShape simplePathShape = getHighLightedShapes(selectedValues, zChart, chartType);
                    zChart.highlightShapes.add(simplePathShape);
                    zChart.selectEntry(selectedValues);
                    zChart.invalidate();
                }
            }, 350);
        }

        zChart.selectEntry(selectedValues);
        zChart.invalidate();
    }

    /**
     * Builds a highlight for the given entries: a black 3 px line through the first entry's shape,
     * vertical across the content height or, on a rotated chart, horizontal across the content
     * width. Each matching data shape gets a marker sub-shape at the same position, enlarged by
     * sizeOfHighlight and styled from its data set's marker properties. entries must be non-empty,
     * and the first entry must have a shape on the chart.
     */
    public static SimplePathShape getHighLightedShapes(List<Entry> entries, ZChart chart, ChartType chartType)
    {
        MarkerShape markerShape = (MarkerShape) chart.getShapeForObject(entries.get(0));
        Path line = new Path();
        if(chart.isRotated())
        {
            line.moveTo(chart.getViewPortHandler().contentLeft(), markerShape.getY());
            line.lineTo(chart.getViewPortHandler().contentRight(), markerShape.getY());
        } else {
            line.moveTo(markerShape.getX(), chart.getViewPortHandler().contentTop());
            line.lineTo(markerShape.getX(), chart.getViewPortHandler().contentBottom());
        }

        SimplePathShape pathShape = new SimplePathShape();
        pathShape.setPath(line);
        pathShape.setLabel("highlight"); //No I18N

        pathShape.setStrokeColor(Color.BLACK);
        pathShape.setStyle(Paint.Style.STROKE);
        pathShape.setStrokeWidth(3f);

        ArrayList<IShape> subShapes = new ArrayList<>(entries.size());

        List<Object> objects = new ArrayList<>(entries.size());

        for(Object entry : entries)
        {
            objects.add(entry);
        }

        List<AbstractShape> shapes = chart.getShapesForObject(objects, chartType);
        for(int index = 0; index < shapes.size(); index++)
        {
            MarkerShape dataShape = (MarkerShape) shapes.get(index);
            Entry dataEntry = (Entry) dataShape.getData();
            DataSet dataSet = chart.getData().getDataSetForEntry(dataEntry);
            AxisChartDataSetOption option = (AxisChartDataSetOption) dataSet.getDataSetOption();
            MarkerProperties markerProperties = option.getShapeProperties();
            MarkerShape highlightShape = new MarkerShape();
            highlightShape.setX(dataShape.getX());
            highlightShape.setY(dataShape.getY());
            // Both sides use the width, so the marker is square even for a non-square shape; for
            // example, a 10 px wide shape with a highlight size of 4 px gives 14 by 14.
            float boundSizeWidth = dataShape.getBoundSize().width + sizeOfHighlight;
            highlightShape.setBoundSize(FSize.getInstance(boundSizeWidth,boundSizeWidth));

            highlightShape.setType(markerProperties.getType());
            highlightShape.setStyle(Paint.Style.FILL_AND_STROKE);
            highlightShape.setColor(markerProperties.getFillColor());
            highlightShape.setStrokeColor(markerProperties.getStrokeColor());

            highlightShape.setAlpha(markerProperties.getFillAlpha());
            highlightShape.setStrokeAlpha(markerProperties.getStrokeAlpha());
            // The marker's stroke is 2 px wider than the data shape's.
            highlightShape.setStrokeWidth(dataShape.getStrokeWidth() + 2);
            subShapes.add(highlightShape);
        }

        pathShape.setSubShapes(subShapes);
        return pathShape;
    }

    /**
     * Paints every shape in the series grey, with fill alpha 100 and stroke alpha 200;
     * colorAllShapes reverses this. A series without a shape list is left unchanged.
     */
    public static void greyAllShapes(ZChart zChart, PlotSeries plotSeries)
    {
        if(plotSeries.getShapeList() == null)
            return;
        List<IShape> shapeList = plotSeries.getShapeList();
        for(int index = 0; index < shapeList.size(); index++)
        {
            MarkerShape markerShape = (MarkerShape) shapeList.get(index);
            markerShape.setColor(0xFF888888);
            markerShape.setStrokeColor(0xFF888888);
            markerShape.setAlpha(100);
            markerShape.setStrokeAlpha(200);
        }
    }

    /**
     * Restores each shape's fill and stroke colours and alphas from the marker properties of the
     * data set that holds its entry. Every shape must therefore carry an entry that belongs to the
     * chart's data and whose set has an AxisChartDataSetOption.
     */
    public static void colorAllShapes(ZChart zChart, PlotSeries plotSeries)
    {
        if(plotSeries.getShapeList() == null)
            return;
        List<IShape> shapeList = plotSeries.getShapeList();
        for(int index = 0; index < shapeList.size(); index++)
        {
            MarkerShape markerShape = (MarkerShape) shapeList.get(index);
            Entry entry = (Entry) markerShape.getData();
            DataSet dataSet = zChart.getData().getDataSetForEntry(entry);
            AxisChartDataSetOption dataSetOption = (AxisChartDataSetOption) dataSet.getDataSetOption();
            MarkerProperties shapeProperties = dataSetOption.getShapeProperties();
            markerShape.setColor(shapeProperties.getFillColor());
            markerShape.setAlpha(shapeProperties.getFillAlpha());
            markerShape.setStrokeColor(shapeProperties.getStrokeColor());
            markerShape.setStrokeAlpha(shapeProperties.getStrokeAlpha());
        }
    }

    /**
     * Works out a pixel width limit from the horizontal gaps between consecutive visible entries
     * of the visible data sets of this type. A gap counts as major when it is wider than the plot
     * option's maxWidthZoomRestrictionPixel and as minor otherwise. The result is the pixel gap of
     * the pair with the largest x difference, or the restriction itself when no such pair exists;
     * if minor gaps outnumber major ones, the smallest minor gap is used instead. For example, a
     * restriction of 20 with gaps of 50, 10 and 8 pixels gives one major and two minor gaps, so
     * the result is 8.
     */
    public static float getMaxWidthBetweenEntriesAcrossAllVisibleData(ZChart zChart, ChartType chartType)
    {
        List<DataSet> dataSets = zChart.getData().getDataSetByType(chartType);
        Transformer transformer = zChart.getXTransformer();
        TreeSet<Float> pixelValues = new TreeSet<>();
        float widthRestrictionXPixel = (((AxisChartPlotOption)zChart.getPlotOptions().get(chartType)).maxWidthZoomRestrictionPixel);
        // The largest x difference seen so far. If it stays at -Double.MAX_VALUE or ends at 0, the
        // restriction is returned instead of a measured gap.
        double maxDiffXValueBetweenEntry = -Double.MAX_VALUE;
        int majorWidth = 0;
        int minorWidth = 0;
        float distanceNeedToGetChosenBetweenEntries = 0f;
        float minorDistanceBetweenEntries = Float.MAX_VALUE;

        for(int setIndex = 0; setIndex < dataSets.size(); setIndex++)
        {
            DataSet dataSet = dataSets.get(setIndex);
            if(!dataSet.isVisible())
                continue;

            Entry entryBefore = null;
            int totalEntriesCount = dataSet.getEntryCount();

            int entryIndex = 0;
            // Finds the first visible entry; if no entry is visible, the index ends at the entry
            // count and no pair is measured.
            for(; entryIndex <= (totalEntriesCount - 1); entryIndex++)
            {
                entryBefore = dataSet.getEntryForIndex(entryIndex);
                if(entryBefore.isVisible)
                {
                    break;
                }
            }

            // A set whose first visible entry is its last entry has only one visible point, so it
            // adds that pixel to pixelValues instead of measuring pairs. Such single points from
            // different sets are compared with each other below.
            if(entryIndex != (totalEntriesCount - 1) || entryBefore == null || Double.isNaN(entryBefore.getX()))
            {
                // The bound is count - 1, so the final entry of each set is reached as
                // entryAfter.
                for( ;entryIndex < (totalEntriesCount - 1); entryIndex++)
                {

                    Entry entryAfter = null;
                    if(entryBefore.isVisible && entryBefore != null && !Double.isNaN(entryBefore.getX()))
                    {
                        entryAfter = dataSet.getEntryForIndex(entryIndex + 1);
                    } else {
                        entryBefore = dataSet.getEntryForIndex(entryIndex + 1);
                        continue;
                    }

                    // Invisible entries, NaN x values and repeats of the same x are skipped
                    // without moving entryBefore, so the gap is measured to the next usable entry.
                    if(entryAfter.isVisible && !Double.isNaN(entryAfter.getX()) && entryAfter.getX() != entryBefore.getX())
                    {
                        double difference = entryAfter.getX() - entryBefore.getX();
                        float pixelValueBefore = transformer.getPixelForValue(entryBefore.getX());
                        float pixelValueAfter = transformer.getPixelForValue(entryAfter.getX());
                        float distancePixel = Math.abs(pixelValueAfter - pixelValueBefore);

                        if(distancePixel > widthRestrictionXPixel)
                        {
                            majorWidth++;
                        } else {
                            minorWidth++;
                            if(distancePixel < minorDistanceBetweenEntries)
                            {
                                minorDistanceBetweenEntries = distancePixel;
                            }
                        }

                        // The pixel gap kept is that of the pair with the largest x difference,
                        // which is not necessarily the widest pixel gap.
                        if(difference > maxDiffXValueBetweenEntry)
                        {
                            distanceNeedToGetChosenBetweenEntries = distancePixel;
                            maxDiffXValueBetweenEntry = difference;
                        }

                        entryBefore = entryAfter;
                    }

                }
            } else {
                pixelValues.add(transformer.getPixelForValue(entryBefore.getX()));
            }
        }


        // The TreeSet holds those single pixels sorted and without duplicates, so neighbours in
        // iteration order are adjacent on screen. Their gaps are classed the same way as the pairs
        // above.
        if(pixelValues.size() > 1)
        {
            Iterator<Float> pixelValueIterator = pixelValues.iterator();
            float pixelBefore = pixelValueIterator.next();

            while(pixelValueIterator.hasNext())
            {
                float pixelAfter = pixelValueIterator.next();
                float distancePixel = Math.abs(pixelBefore - pixelAfter);

                if(distancePixel > widthRestrictionXPixel)
                {
                    majorWidth++;
                    if(distancePixel > distanceNeedToGetChosenBetweenEntries)
                    {
                        // A major gap wider than the current choice takes over, and
                        // maxDiffXValueBetweenEntry is set to a nonzero value so the check below
                        // uses this pixel gap.
                        maxDiffXValueBetweenEntry = 1000;
                        distanceNeedToGetChosenBetweenEntries = distancePixel;
                    }
                } else {
                    minorWidth++;
                    if(distancePixel < minorDistanceBetweenEntries)
                    {
                        minorDistanceBetweenEntries = distancePixel;
                    }
                }

                pixelBefore = pixelAfter;

            }
        }

        float maxXRestrictionPixel = 0;
        if(maxDiffXValueBetweenEntry != -Double.MAX_VALUE && maxDiffXValueBetweenEntry != 0)
        {
            maxXRestrictionPixel = distanceNeedToGetChosenBetweenEntries;
        } else {
            maxXRestrictionPixel = widthRestrictionXPixel;
        }

        // When narrow gaps outnumber wide ones, the smallest narrow gap becomes the limit.
        if(majorWidth < minorWidth)
        {
            if(minorDistanceBetweenEntries == Float.MAX_VALUE)
            {
                maxXRestrictionPixel = 0;
            } else {
                maxXRestrictionPixel = minorDistanceBetweenEntries;
            }
        }
        return maxXRestrictionPixel;
    }

    /**
     * Makes one legend entry for each data set of this type that has a label, coloured by getColor
     * with the set's position in the type-filtered list. Sets without a label get no entry, and
     * hidden labelled sets get an entry marked unavailable.
     */
    public static ArrayList<LegendEntry> getLegendEntries(SingleChart zChart, ChartType chartType)
    {
        ArrayList<LegendEntry> legendEntryArrayList = new ArrayList<>();
        List<DataSet> dataSets = zChart.getData().getDataSetByType(chartType);

        for(int index = 0; index < dataSets.size(); index++)
        {
            DataSet setForLegend = dataSets.get(index);
            LegendEntry legendEntry = null;
            if(setForLegend.getLabel() != null)
            {
                legendEntry = new LegendEntry(setForLegend.getLabel(), setForLegend.getColor(index));
                legendEntry.data = setForLegend;
                legendEntryArrayList.add(legendEntry);
            }

            if(!setForLegend.isVisible() && (legendEntry != null))
            {
                legendEntry.isAvailable = false;
            }
        }

        return legendEntryArrayList;
    }

    /**
     * Returns the PlotSeries for the type, or null when the map has no plot object for it. Only
     * SCATTER and BUBBLE are checked by name; any other key present is cast to
     * PackedBubblePlotObject.
     */
    public static PlotSeries getPlotSeriesForType(HashMap<ChartType, IPlotObject> chartTypeIPlotObjectHashMap, ChartType chartType)
    {
        if(!chartTypeIPlotObjectHashMap.containsKey(chartType))
            return null;

        if(chartType == ChartType.SCATTER)
        {
            return ((ScatterPlotObject) chartTypeIPlotObjectHashMap.get(ChartType.SCATTER)).getScatterSeries();
        } else if (chartType == ChartType.BUBBLE)
        {
            return ((BubblePlotObject) chartTypeIPlotObjectHashMap.get(ChartType.BUBBLE)).getBubbleSeries();
        } else {
            return ((PackedBubblePlotObject) chartTypeIPlotObjectHashMap.get(ChartType.PACKED_BUBBLE)).getPackedBubbleSeries();
        }
    }

    /**
     * Runs the first-draw animation once the view has a size. The listener waits for a pre-draw
     * pass with non-zero width and height, then removes itself so it fires only once. Shapes are
     * grouped by entry x and grown from zero to their full bound size, group by group from the
     * smallest x, and every group finishes at duration. A dummy animator spans the whole duration,
     * keeps touch and sub-shape drawing off while it runs, and carries the caller's listener.
     */
    public static void performInitialAnimation(final ZChart zChart, final Animator.AnimatorListener animatorListener, final long duration, ZChart.ChartType chartType) {

        zChart.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning true lets this zero-size pass draw while the listener stays registered
                // for the next pass.
                if(zChart.getHeight() == 0 || zChart.getWidth() == 0){
                    return true;
                }

                zChart.getViewTreeObserver().removeOnPreDrawListener(this);

                final PlotSeries plotSeries = ScatterBubbleHelper.getPlotSeriesForType(zChart.getPlotObjects(), chartType);

                if(plotSeries == null || plotSeries.getShapeList() == null)
                {
                    zChart.invalidate();
                    // The listener is already removed at this point; with no shapes, the chart is
                    // redrawn and this draw pass is cancelled by returning false.
                    return false;
                }

                // Groups shapes by entry x and records each shape's original width and height,
                // because the update listener overwrites the width and height of the live size
                // objects.
                Map<Double, List<MarkerShape>> xToMarkerShapesMap = new HashMap<>();
                Map<IShape, FSize> markerShapeFSizeMap = new HashMap<>();

                for (IShape shape : plotSeries.getShapeList()){
                    MarkerShape markerShape = (MarkerShape) shape;
                    double entryX = ((Entry)markerShape.getData()).getX();

                    List<MarkerShape> existingListForX = xToMarkerShapesMap.get(entryX);

                    if(existingListForX == null){
                        existingListForX = new ArrayList<>();
                        xToMarkerShapesMap.put(entryX, existingListForX);
                    }

                    existingListForX.add(markerShape);
                    markerShapeFSizeMap.put(markerShape, FSize.getInstance(markerShape.getBoundSize().width, markerShape.getBoundSize().height));
                }

                List<Double> xList = new ArrayList<>(xToMarkerShapesMap.keySet());
                Collections.sort(xList);

                // Each x group starts commonDuration after the previous one and runs until
                // duration. For example, a duration of 1000 ms with 4 x values gives 250 ms steps,
                // so the third group waits 500 ms and then grows for 500 ms. Math.max keeps an
                // empty series from dividing by zero.
                long commonDuration = duration/Math.max(1,xList.size());

                for(int i = 0 ; i < xList.size(); i++){

                    final List<MarkerShape> shapesAtX = xToMarkerShapesMap.get(xList.get(i));
                    if(shapesAtX == null || shapesAtX.isEmpty()){
                        continue;
                    }

                    long delay = i * commonDuration;

                    long animDuration =  duration - delay;

                    for(MarkerShape markerShape : shapesAtX){
                        markerShape.setEnabled(false);
                    }

                    // The animated fraction scales each stored original size, so shapes grow from
                    // zero to full size.
                    ValueAnimator shapeAnimator = ValueAnimator.ofFloat(0, 1);
                    shapeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = animation.getAnimatedFraction();

                            for(MarkerShape markerShape : shapesAtX){

                                FSize originalBoundSize = markerShapeFSizeMap.get(markerShape);

                                markerShape.getBoundSize().width = originalBoundSize.width * fraction;
                                markerShape.getBoundSize().height = originalBoundSize.height * fraction;

                            }

                        }
                    });
                    // Shapes were disabled above and are enabled only when their delayed animator
                    // starts, so later groups stay disabled until their turn.
                    shapeAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            for(MarkerShape markerShape : shapesAtX){
                                markerShape.setEnabled(true);
                            }
                        }
                    });

                    shapeAnimator.setDuration(animDuration);

                    shapeAnimator.setStartDelay(delay);
                    shapeAnimator.start();
                }

                // Brackets the staggered animators: touch and sub-shape drawing stay off while it
                // runs, and the caller's listener sees its start and end.
                Animator dummyAnimator = FunnelHelper.getDummyAnimator(zChart);

                dummyAnimator.setDuration(duration);

                dummyAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        zChart.setTouchEnabled(true);
                        plotSeries.setDrawSubShapes(true);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        zChart.setTouchEnabled(false);
                        plotSeries.setDrawSubShapes(false);
                    }
                });

                if(animatorListener != null){
                    dummyAnimator.addListener(animatorListener);
                }
                dummyAnimator.start();
                return true;
            }
        });
    }

    /**
     * Builds, without starting, the same staggered grow-in as performInitialAnimation and returns
     * it as one set. Only SCATTER is checked; any other type casts plotObject to BubblePlotObject.
     * An empty set is returned for a null plot object or a series without shapes. Sub-shape
     * drawing is off while the set runs.
     */
    public static AnimatorSet getInitialAnimation(ZChart zChart, IPlotObject plotObject, long duration, ChartType chartType) {

        AnimatorSet animatorSet = new AnimatorSet();

        if(plotObject == null){
            return animatorSet;
        }

        PlotSeries plotSeries;

        if(chartType == ZChart.ChartType.SCATTER){
            plotSeries = ((ScatterPlotObject)plotObject).getScatterSeries();
        } else {
            plotSeries = ((BubblePlotObject)plotObject).getBubbleSeries();
        }

        if(plotSeries == null || plotSeries.getShapeList() == null)
        {
            return animatorSet;
        }

        Map<Double, List<MarkerShape>> xToMarkerShapesMap = new HashMap<>();
        List<Animator> animators = new ArrayList<>();
        Map<IShape, FSize> markerShapeFSizeMap = new HashMap<>();

        for (IShape shape : plotSeries.getShapeList()){
            MarkerShape markerShape = (MarkerShape) shape;
            double entryX = ((Entry)markerShape.getData()).getX();

            List<MarkerShape> existingListForX = xToMarkerShapesMap.get(entryX);

            if(existingListForX == null){
                existingListForX = new ArrayList<>();
                xToMarkerShapesMap.put(entryX, existingListForX);
            }

            existingListForX.add(markerShape);
            markerShapeFSizeMap.put(markerShape, FSize.getInstance(markerShape.getBoundSize().width, markerShape.getBoundSize().height));
        }

        List<Double> xList = new ArrayList<>(xToMarkerShapesMap.keySet());
        Collections.sort(xList);

        long longestDuration = 0;
        long commonDuration = duration/Math.max(1,xList.size());

        for(int i = 0 ; i < xList.size(); i++){

            final List<MarkerShape> shapesAtX = xToMarkerShapesMap.get(xList.get(i));
            if(shapesAtX == null || shapesAtX.isEmpty()){
                continue;
            }

            // Holds the start delay of the latest group. The invalidate animator runs for duration
            // plus this delay, so 1000 ms with 4 groups gives 1000 + 750 = 1750 ms.
            longestDuration = i * commonDuration;

            long animDuration =  duration - (i * commonDuration);

            for(MarkerShape markerShape : shapesAtX){
                markerShape.setEnabled(false);
            }

            ValueAnimator shapeAnimator = ValueAnimator.ofFloat(0, 1);
            shapeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();

                    for(MarkerShape markerShape : shapesAtX){

                        FSize originalBoundSize = markerShapeFSizeMap.get(markerShape);

                        markerShape.getBoundSize().width = originalBoundSize.width * fraction;
                        markerShape.getBoundSize().height = originalBoundSize.height * fraction;

                    }

                }
            });
            shapeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    for(MarkerShape markerShape : shapesAtX){
                        markerShape.setEnabled(true);
                    }
                }
            });

            shapeAnimator.setDuration(animDuration);

            shapeAnimator.setStartDelay((i * commonDuration));
            animators.add(shapeAnimator);
        }

        // Added to the set so that the set lasts as long as this animator as well as the shape
        // animators.
        Animator dummyAnimator = CommonHelper.getInvalidateAnimator(zChart);
        dummyAnimator.setDuration(duration + longestDuration);
        animators.add(dummyAnimator);

        animatorSet.playTogether(animators);

        final PlotSeries finalPlotSeries = plotSeries;

        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finalPlotSeries.setDrawSubShapes(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                finalPlotSeries.setDrawSubShapes(false);
            }
        });

        return animatorSet;
    }

    /**
     * Hides the given data sets with a fade and then re-lays out the plot. It does nothing if this
     * would leave no visible data set, or while touch is off, which the animated flows in this
     * class use to block a second call. The fade takes 70% of the duration, and
     * disableDataSetsAndAlign gets the other 30%.
     */
    public static void removeDataSets(final ZChart zChart, final List<DataSet> setList, final long duration)
    {
        if(zChart.getData().getVisibleDataSetCount() - setList.size() <= 0)
            return;

        if(!zChart.isTouchEnabled())
            return;

        zChart.stopScroll();
        zChart.setTouchEnabled(false);
        zChart.updateLastSelectedDataSet(null);
        // The chart type of the first set decides which series is used, so all sets are expected
        // to share it. Touch is turned back on when this early return happens.
        PlotSeries plotSeries = getPlotSeriesForType(zChart.getPlotObjects(), setList.get(0).chartType);
        if(plotSeries == null || plotSeries.getShapeList() == null)
        {
            zChart.setTouchEnabled(true);
            return;
        }

        List<Animator> animators = getScatterBubbleRemovalAnimatorList(zChart, setList, setList.get(0).chartType);

        if(animators.isEmpty())
        {
            zChart.setTouchEnabled(true);
            return;
        }

        // Only the first animator from the removal list is used and started here, and the data
        // sets are hidden only once it ends.
        final ValueAnimator valueAnimator = (ValueAnimator) animators.get(0);
        valueAnimator.setDuration((long)(duration * 0.7));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                disableDataSetsAndAlign(zChart, setList, (long)(duration * 0.3));
            }
        });
        valueAnimator.start();

    }

    /**
     * Hides the data sets, drops their shapes from the series and calls alignPlot so the remaining
     * shapes are repositioned. The first set's chart type and axis index are used for all of them,
     * and the sets are pushed as one group onto the chart's deletedList.
     */
    public static void disableDataSetsAndAlign(ZChart zChart, List<DataSet> dataSets, long duration)
    {
        ArrayList<AbstractShape> shapesAffected = new ArrayList<>();
        PlotSeries plotSeries = getPlotSeriesForType(zChart.getPlotObjects(), dataSets.get(0).chartType);
        if(plotSeries == null || plotSeries.getShapeList() == null)
            return;

        List<IShape> shapeList = getPlotSeriesForType(zChart.getPlotObjects(), dataSets.get(0).chartType).getShapeList();

        // Collects the shapes before visibility changes; a shape matched by several sets is listed
        // more than once, which removeAll tolerates.
        for(IShape ishape : shapeList)
        {
            AbstractShape markerShape = (AbstractShape) ishape;
            for(DataSet dataSet : dataSets)
            {
                if(dataSet.contains((Entry) markerShape.getData()))
                {
                    shapesAffected.add(markerShape);
                }
            }
        }

        for(DataSet set : dataSets)
        {
            set.setVisible(false);
        }

        ArrayList<Object> testObject = new ArrayList<>();
        testObject.addAll(dataSets);

        // Inserted at index 0, so the most recent removal comes first in deletedList.
        zChart.deletedList.add(0, testObject);

        // The shapes are removed before alignPlot, so the old list it captures no longer holds
        // them and they are neither repositioned nor slid out.
        getPlotSeriesForType(zChart.getPlotObjects(), dataSets.get(0).chartType).getShapeList().removeAll(shapesAffected);

        alignPlot(zChart, null, dataSets, duration, dataSets.get(0).getAxisIndex(), dataSets.get(0).chartType);
    }

    /**
     * Animates several newly shown data sets into the plot, with the first set giving the y axis
     * index. With an x change or an ordinal axis, existing shapes reposition and crossing shapes
     * slide for half the duration, and then all new shapes fade in for the other half. Otherwise
     * the fade fills the whole duration. The y axis animation afterwards uses a further 30%.
     */
    public static void alignPlotForDataSetsInclusion(ZChart zChart, List<DataSet> dataSets, long duration, ZChart.ChartType chartType)
    {
        zChart.stopScroll();
        // Touch is switched off before the early return below, and that return turns it back on.
        zChart.setTouchEnabled(false);

        int axisIndex = dataSets.get(0).getAxisIndex();
        PlotSeries plotSeries = getPlotSeriesForType(zChart.getPlotObjects(), chartType);
        if(plotSeries == null || plotSeries.getShapeList() == null)
        {
            zChart.setTouchEnabled(true);
            return;
        }

        List<IShape> oldList = getPlotSeriesForType(zChart.getPlotObjects(), chartType).getShapeList();
        double oldYMin = zChart.getData().getYMin(axisIndex);
        double oldYMax = zChart.getData().getYMax(axisIndex);
        double oldXMin = zChart.getXAxis().getCurrentAxisMin();
        double oldXMax = zChart.getXAxis().getCurrentAxisMax();
        zChart.notifyDataSetChanged(false);
        double newXMin = zChart.getXAxis().getCurrentAxisMin();
        double newXMax = zChart.getXAxis().getCurrentAxisMax();
        double endYMin = zChart.getData().getYMin(axisIndex);
        double endYMax = zChart.getData().getYMax(axisIndex);
        zChart.getYAxis(axisIndex).calculate(oldYMin, oldYMax);
        zChart.calculateOffsets();
        zChart.plotAffected();
        List<IShape> newList = getPlotSeriesForType(zChart.getPlotObjects(), chartType).getShapeList();

        AnimatorSet set = new AnimatorSet();

        if((oldXMin != newXMin) || (oldXMax != newXMax) || (zChart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL))
        {
            set = getAlignPreExistingShapeAnim(zChart, oldList, newList, chartType);
            set.setDuration((long)(duration * 0.5f));
        }

        ArrayList<IShape> shapesAdded = new ArrayList<>();

        for(int index = 0 ; index < newList.size(); index++)
        {
            MarkerShape shape = (MarkerShape) newList.get(index);

            if(isEntryAvailableInDataSets((Entry) shape.getData(), dataSets))
            {
                shapesAdded.add(shape);
            }

        }

        AnimatorSet animatorSet = getScatterBubbleAddAnimatorListForDataSet(zChart, dataSets, shapesAdded, chartType);
        animatorSet.setDuration((long) (duration / 2f));

        AnimatorSet enterExitAnim = new AnimatorSet();

        List<Animator> animators = new ArrayList<>();

        if((oldXMin != newXMin) || (oldXMax != newXMax) || zChart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL)
        {
            // One enter/exit set per data set, each excluding only that set's entries from sliding
            // in; all of them play together.
            for(DataSet set1 : dataSets)
            {
                animators.add(getEnterExitAnimForExistingData(zChart, set1.getValues(), oldList, newList, oldXMin, oldXMax));
            }
        }

        enterExitAnim.playTogether(animators);
        enterExitAnim.setDuration((long)(duration / 2f));

        AnimatorSet mainAnimSet = new AnimatorSet();

        if((oldXMin != newXMin) || (oldXMax != newXMax) || (zChart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL))
        {
            mainAnimSet.play(set).with(enterExitAnim).before(animatorSet);
        } else {
            animatorSet.setDuration(duration);
            mainAnimSet.play(animatorSet);
        }

        final int finalAxisIndex = axisIndex;

        mainAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                zChart.setTouchEnabled(true);
                if(zChart.getChartActionListener() != null)
                {
                    zChart.getChartActionListener().onEntryAdded(zChart, null, dataSets, true);
                }
                if ((oldYMin == endYMin) && (oldYMax == endYMax))
                {
                    zChart.notifyDataSetChanged(false);
                    zChart.invalidate();
                    return;
                }
                zChart.animateAxis(zChart.getYAxis(finalAxisIndex), oldYMin, oldYMax, endYMin, endYMax, (long)(duration * 0.3f));

            }
        });

        mainAnimSet.start();
    }

    /**
     * Returns true as soon as one set contains the entry; an empty list gives false.
     */
    public static boolean isEntryAvailableInDataSets(Entry entry, List<DataSet> dataSetList)
    {
        for(DataSet dataSet : dataSetList)
        {
            if(dataSet.contains(entry))
                return true;
        }

        return false;
    }

    /**
     * Shows the given data sets and animates them in. The call is ignored while touch is off, and
     * the first set's chart type selects the series. Visibility is set before
     * alignPlotForDataSetsInclusion, which recomputes the chart.
     */
    public static void addDataSets(ZChart zChart, List<DataSet> setList, long duration)
    {
        if(!zChart.isTouchEnabled())
            return;

        zChart.stopScroll();
        zChart.setTouchEnabled(false);
        zChart.updateLastSelectedDataSet(null);

        for(DataSet dataSet : setList)
        {
            dataSet.setVisible(true);
        }

        alignPlotForDataSetsInclusion(zChart, setList, duration, setList.get(0).chartType);
    }

    /**
     * Fades out the shapes of the given entries, then removes them and re-lays out the plot.
     * entryList must be non-empty; its first entry picks the data set, axis and chart type, and
     * the chart must have a plot object for that type. The fade takes 70% of duration, and the
     * alignPlot that follows always gets 1000 ms, so the whole run lasts 0.7 × duration + 1000 ms.
     */
    public static void removeEntries(ZChart zChart, List<Entry> entryList, long duration)
    {

        DataSet firstDataSet = zChart.getData().getDataSetForEntry(entryList.get(0));
        final int axisIndex = firstDataSet.getAxisIndex();

        final List<IShape> oldList = getPlotSeriesForType(zChart.getPlotObjects(), firstDataSet.chartType).getShapeList();

        final ArrayList<AbstractShape> shapesAffected = new ArrayList<>();

        for(IShape ishape : oldList)
        {
            MarkerShape markerShape = (MarkerShape) ishape;
            if(entryList.contains((Entry) markerShape.getData()))
            {
                shapesAffected.add(markerShape);
            }
        }

        // Entries are marked invisible at once, while their shapes stay in the series until the
        // fade ends.
        for(Entry entry: entryList)
        {
            entry.isVisible = false;
        }

        ValueAnimator animatorSet = CommonHelper.getInterpolateAlphaAnimation(shapesAffected, zChart, 1f, 0f);
        animatorSet.setDuration((long) (duration * 0.7));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Shapes are removed only after the fade, so they stay drawn while their alpha
                // drops.
                oldList.removeAll(shapesAffected);
                alignPlot(zChart, entryList, null, 1000L, axisIndex, firstDataSet.chartType);
            }
        });

        animatorSet.start();

    }

    /**
     * Builds, without starting, a single fade-out animator for the shapes of the given entries.
     * Null or empty entries, or a type with no plot series, give an empty list.
     */
    public static List<Animator> getScatterBubbleEntriesRemoveAnimatorList(ZChart chart, List<Entry> entries, ChartType chartType)
    {
        List<Animator> animatorList = new ArrayList<>();
        if(entries == null || entries.isEmpty())
            return animatorList;

        PlotSeries plotSeries = getPlotSeriesForType(chart.getPlotObjects(), chartType);

        if(plotSeries != null){
            List<IShape> allShapes = plotSeries.getShapeList();
            ArrayList<MarkerShape> shapesAffected = new ArrayList<>();

            for(IShape ishape : allShapes)
            {
                MarkerShape markerShape = (MarkerShape) ishape;
                if(entries.contains((Entry) markerShape.getData()))
                {
                    shapesAffected.add(markerShape);
                }
            }

            animatorList.add(CommonHelper.getInterpolateAlphaAnimation(shapesAffected, chart, 1f, 0f));
        }

        return animatorList;
    }

    /**
     * Shows the given entries, scrolling first when needed. The first entry's x, or for ordinal
     * axes the x from CommonHelper.getEntryXAfterEnabling, is mapped to a pixel. The pixel counts
     * as outside only when the view can still zoom out in x and the pixel is out of bounds; the
     * view is then centred on it and the entries appear 300 ms later. Otherwise the entries are
     * made visible and animated in at once.
     */
    public static void addEntries(ZChart zChart, List<Entry> entryList, long duration)
    {
        DataSet dataSet = zChart.getData().getDataSetForEntry(entryList.get(0));
        double saveXValue;
        if(zChart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL){
            saveXValue = CommonHelper.getEntryXAfterEnabling(zChart, entryList.get(0));
        } else {
            saveXValue = entryList.get(0).getX();
        }
        // Both values are the same pixel, so the test below checks a single point.
        float viewMinPixelvalue = zChart.getXTransformer().getPixelForValue(saveXValue);
        float viewMaxPixelvalue = zChart.getXTransformer().getPixelForValue(saveXValue);

        boolean insideViewPort = (!(zChart.getViewPortHandler().canZoomOutMoreX() && !zChart.isInBound(viewMinPixelvalue) && !zChart.isInBound(viewMaxPixelvalue)));

        if(insideViewPort)
        {
            DataSet dataSet1 = dataSet;

            for(Entry entry : entryList)
            {
                entry.isVisible = true;
            }

            alignPlotForEntriesInclusion(zChart, entryList, duration, dataSet1.chartType);
        } else {
            // Centring takes 200 ms, and the posted work runs at 300 ms, after the centring has
            // finished.
            CommonHelper.centerViewToAnimated(zChart,
                    saveXValue, 0, dataSet.getAxisIndex(),
                    null,
                    200l);

            final Handler handler = new Handler();

            final DataSet dataSet2 = dataSet;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (Entry entry : entryList) {
                        entry.isVisible = true;
                    }

                    alignPlotForEntriesInclusion(zChart, entryList, duration, dataSet2.chartType);
                }
            }, 300);
            }
    }

    /**
     * Builds, without starting, a fade-out for the shapes that belong to the given data sets of
     * this type. Packed bubble shapes are matched through containsChildEntry and other types
     * through contains. Sub-shape drawing is off during the fade. An empty list is returned when
     * no set has this type or the series has no shapes.
     */
    public static List<Animator> getScatterBubbleRemovalAnimatorList(ZChart chart, List<DataSet> removedList, ChartType chartType)
    {
        List<Animator> resultList = new ArrayList<>();

        List<DataSet> sets = ChartData.getDataSetByType(removedList, chartType);
        PlotSeries plotSeries = getPlotSeriesForType(chart.getPlotObjects(), chartType);

        if(sets == null || sets.isEmpty() || plotSeries == null || plotSeries.getShapeList() == null || plotSeries.getShapeList().isEmpty())
            return resultList;

        List<IShape> shapeList = plotSeries.getShapeList();

        ArrayList<MarkerShape> shapesAffected = new ArrayList<>();

        for(IShape ishape : shapeList)
        {
            MarkerShape markerShape = (MarkerShape) ishape;
            for(DataSet dataSet : sets)
            {
                // A shape that matches several sets is added once per set.
                if( (chartType != ChartType.PACKED_BUBBLE && dataSet.contains((Entry) markerShape.getData())) ||
                        (chartType == ChartType.PACKED_BUBBLE && dataSet.containsChildEntry((Entry) markerShape.getData())))
                {
                    shapesAffected.add(markerShape);
                }
            }
        }

        ValueAnimator interpolateAnimator = CommonHelper.getInterpolateAlphaAnimation(shapesAffected, chart, 1f, 0f);
        resultList.add(interpolateAnimator);
        interpolateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                plotSeries.setDrawSubShapes(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                plotSeries.setDrawSubShapes(false);
            }
        });
        return resultList;
    }

    /**
     * Builds, without starting, one set that repositions existing shapes and slides shapes across
     * the visible x range, using the shapes and x range from before the change. Listeners are
     * removed from the first child of each subset. The enter/exit set's own end listener, which
     * drops the departing shapes, is attached to the set rather than a child and stays in place.
     * Sub-shape drawing is off while the set runs.
     */
    public static List<Animator> getScatterBubbleSeriesAlignAnimatorList(ZChart chart, List<IShape> oldShapes, long duration, ChartType chartType, double oldXMin, double oldXMax)
    {
        List<Animator> animatorList = new ArrayList<>();
        PlotSeries plotSeries = getPlotSeriesForType(chart.getPlotObjects(), chartType);

        if(plotSeries == null || plotSeries.getShapeList() == null || plotSeries.getShapeList().isEmpty())
        {
            return animatorList;
        }

        List<IShape> shapesToAnimate = plotSeries.getShapeList();

        AnimatorSet preAdjustAnim = getAlignPreExistingShapeAnim(chart, oldShapes, shapesToAnimate, chartType);
        if(! preAdjustAnim.getChildAnimations().isEmpty())
            ((Animator)preAdjustAnim.getChildAnimations().get(0)).removeAllListeners();

        AnimatorSet enterExitAnim = getEnterExitAnimForExistingData(chart, null, oldShapes, shapesToAnimate, oldXMin, oldXMax);
        if(! enterExitAnim.getChildAnimations().isEmpty())
            ((Animator)enterExitAnim.getChildAnimations().get(0)).removeAllListeners();

        AnimatorSet mainAnim = new AnimatorSet();

        mainAnim.play(preAdjustAnim).with(enterExitAnim);

        mainAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                plotSeries.setDrawSubShapes(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                plotSeries.setDrawSubShapes(false);
            }
        });
        animatorList.add(mainAnim);

        return animatorList;
    }

    /**
     * Either removes the shapes that belong to the given data sets or keeps them and disables them
     * in place, depending on removeShapes. Packed bubble shapes are matched through
     * containsChildEntry. When disabling, the removal list stays empty, so the final removeAll
     * changes nothing.
     */
    static void removeOrDisablePointShapesForDataSet(ZChart zChart, List<DataSet> dataSets, ChartType chartType, boolean removeShapes)
    {
        PlotSeries plotSeries = getPlotSeriesForType(zChart.getPlotObjects(), chartType);
        if(dataSets == null || dataSets.isEmpty() || plotSeries == null || plotSeries.getShapeList() == null || plotSeries.getShapeList().isEmpty())
        {
            return;
        }

        ArrayList<IShape> affectedShapes = new ArrayList<>();

        for(IShape shape : plotSeries.getShapeList())
        {
            AbstractShape abstractShape  = (AbstractShape) shape;

            for(DataSet set : dataSets)
            {
                if((chartType != ChartType.PACKED_BUBBLE && set.contains((Entry) abstractShape.getData())) ||
                        (chartType == ChartType.PACKED_BUBBLE && set.containsChildEntry((Entry) abstractShape.getData())))
                {
                    if(removeShapes)
                    {
                        affectedShapes.add(abstractShape);
                    } else {
                        abstractShape.setEnabled(false);
                    }
                }
            }
        }

        plotSeries.getShapeList().removeAll(affectedShapes);
    }

    /**
     * Same as the data set variant but for individual entries, matched with List.contains on each
     * shape's entry. A null entry list or an empty series is ignored.
     */
    static void removeOrDisablePointShapesForEntry(ZChart zChart, List<Entry> entries, ChartType chartType, boolean removeShapes)
    {
        PlotSeries plotSeries = getPlotSeriesForType(zChart.getPlotObjects(), chartType);

        if(entries == null || plotSeries == null || plotSeries.getShapeList() == null || plotSeries.getShapeList().isEmpty())
        {
            return;
        }

        ArrayList<IShape> affectedShapes = new ArrayList<>();

        for(IShape shape : plotSeries.getShapeList())
        {
            AbstractShape abstractShape = (AbstractShape) shape;

            if(entries.contains((Entry) abstractShape.getData()))
            {
                if(removeShapes)
                {
                    affectedShapes.add(abstractShape);
                } else {
                    abstractShape.setEnabled(false);
                }
            }
        }

        plotSeries.getShapeList().removeAll(affectedShapes);
    }

    /**
     * Builds a fade from alpha 0 to 1 for the added shapes. The data set list only decides whether
     * anything of this type was added; the shapes to animate come from addedShapes. Shapes are
     * disabled at once and enabled when the set starts, so they stay disabled while it waits
     * behind other animations in a sequence.
     */
    public static AnimatorSet getScatterBubbleAddAnimatorListForDataSet(ZChart chart, List<DataSet> dataSetList,
                                                                     List<IShape> addedShapes, ChartType chartType)
    {
        AnimatorSet animatorSet = new AnimatorSet();
        List<DataSet> addedSets = ChartData.getDataSetByType(dataSetList, chartType);

        if(addedSets == null || addedSets.isEmpty() || addedShapes == null || addedShapes.isEmpty())
            return animatorSet;

        ArrayList<AbstractShape> addedShapeCopy = new ArrayList<>();

        for(IShape shape : addedShapes)
        {
            AbstractShape abstractShape = (AbstractShape) shape;
            abstractShape.setEnabled(false);
            addedShapeCopy.add(abstractShape);
        }

        Animator animator = CommonHelper.getInterpolateAlphaAnimation(addedShapeCopy, chart, 0f, 1f);
        animatorSet.play(animator);

        final ArrayList<? extends IShape> finalAddedShapes = addedShapeCopy;

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                for(IShape shape : finalAddedShapes){
                    AbstractShape abstractShape = (AbstractShape) shape;
                    abstractShape.setEnabled(true);
                }
            }
        });
        return animatorSet;
    }

    /**
     * Builds, without starting, the appear animation for added entry shapes: scatter and bubble
     * shapes rise from the content bottom, and packed bubble shapes fade in. Null or empty input
     * gives an empty list.
     */
    public static List<Animator> getScatterBubbleAddAnimatorListForEntry(ZChart chart, List<IShape> addedShapes, ChartType chartType)
    {
        List<Animator> animatorList = new ArrayList<>();

        if(addedShapes == null || addedShapes.isEmpty())
            return animatorList;

        if(chartType != ChartType.PACKED_BUBBLE)
        {
            ArrayList<MarkerShape> addedShapeCopy = new ArrayList<>();

            for(IShape shape : addedShapes)
            {
                addedShapeCopy.add((MarkerShape) shape);
            }

            // A zero duration is set here, and a duration set later on this set or an enclosing
            // set replaces it.
            AnimatorSet animatorSet = getIncludeShapeByHeightAnimation(chart, addedShapeCopy, 0L);
            animatorList.add(animatorSet);
        } else {
            ArrayList<AbstractShape> addedShapeCopy = new ArrayList<>();

            for(IShape shape : addedShapes)
            {
                AbstractShape abstractShape = (AbstractShape) shape;
                abstractShape.setEnabled(false);
                addedShapeCopy.add(abstractShape);
            }

            ValueAnimator animator = CommonHelper.getInterpolateAlphaAnimation(addedShapeCopy, chart, 0f, 1f);
            final ArrayList<? extends IShape> finalAddedShapes = addedShapeCopy;

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    for(IShape shape : finalAddedShapes){
                        AbstractShape abstractShape = (AbstractShape) shape;
                        abstractShape.setEnabled(true);
                    }
                }
            });
            animatorList.add(animator);
        }

        return animatorList;
    }
}
