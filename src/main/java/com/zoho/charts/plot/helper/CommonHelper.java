/*
 * Drives animated changes to a chart's content: adding or removing whole data sets or single
 * entries, alpha fades, animated viewport moves and the first reveal animation. A removal runs in
 * two stages. First, per-chart-type helpers collapse the removed shapes at half the duration. Then
 * the end callback hides those shapes and items, snapshots the old plot, tick, grid and axis-line
 * shapes, rebuilds the chart, and animates every shape from its snapshot to its new place. An
 * addition runs the same stages in reverse: existing shapes are aligned to the rebuilt layout
 * first, then the added shapes animate in. The chart's touch-enabled flag works as a busy lock:
 * each public add/remove entry point returns at once while it is off, and only the final stage's
 * end callback turns it back on, re-shows box plot labels and notifies the chart's action
 * listener.
 */
package com.zoho.charts.plot.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.property.Range;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.jobs.AnimatedMoveViewJob;
import com.zoho.charts.plot.plotdata.BarPlotOptions;
import com.zoho.charts.plot.plotdata.IPlotOptions;
import com.zoho.charts.plot.utils.Interpolator;
import com.zoho.charts.plot.utils.InterpolatorInstanciator;
import com.zoho.charts.plot.utils.MPPointD;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.AreaRangePlotObject;
import com.zoho.charts.shape.AxisObject;
import com.zoho.charts.shape.BarPlotObject;
import com.zoho.charts.shape.BarRangePlotObject;
import com.zoho.charts.shape.BoxPlotObject;
import com.zoho.charts.shape.BubblePiePlotObject;
import com.zoho.charts.shape.BubblePlotObject;
import com.zoho.charts.shape.IPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.LineAreaPlotObject;
import com.zoho.charts.shape.LineShape;
import com.zoho.charts.shape.MariMekkoPlotObject;
import com.zoho.charts.shape.PackedBubblePlotObject;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.RadarPlotObject;
import com.zoho.charts.shape.ScatterPlotObject;
import com.zoho.charts.shape.TextShape;
import com.zoho.charts.shape.WaterFallPlotObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields; all state that the stages share lives on the ZChart:
 * the touch flag, deletedList, the plot objects and their shape lists, and the axis object group.
 */
public class CommonHelper {

    /**
     * Returns an unstarted 0→1 animator whose update listener passes the fraction through the
     * Interpolator chosen by interpolationType and easingType, then writes the result as the alpha
     * of every shape in the list before redrawing. Any scroll in progress is stopped first, so the
     * viewport does not move while the fade plays; the caller must start the returned animator.
     */
    public static ValueAnimator getInterpolateAlphaAnimation(final List<? extends AbstractShape> shapes, final ZChart chart, int interpolationType, int easingType){
        chart.stopScroll();
        final Interpolator fillAlphaInterpolator = InterpolatorInstanciator.getInterpolator(interpolationType, easingType);

        ValueAnimator fillAlphaAnim = ValueAnimator.ofFloat(0, 1);
        fillAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float) animation.getAnimatedValue();

                for(AbstractShape shape : shapes){
                    // interpolate returns an Object that is cast to Float and truncated by
                    // intValue, so an interpolated 127.9 becomes alpha 127; the same value goes to
                    // every shape on each frame.
                    shape.setAlpha(((Float)fillAlphaInterpolator.interpolate(value)).intValue());
                }
                chart.invalidate();
            }
        });

        return fillAlphaAnim;
    }

    /**
     * Fades each shape's fill alpha and stroke alpha between 0 and the values it had when this
     * method was called, scaled by an animated value that runs from start to end. Calling with
     * start 1 and end 0 fades the shapes out from their current look; calling with 0 and 1 fades
     * them in. The alphas are read here, not when the animator starts, so any alpha change made in
     * between is overwritten.
     */
    public static ValueAnimator getInterpolateAlphaAnimation(final List<? extends AbstractShape> shapes, final ZChart chart, float start, float end){
        chart.stopScroll();
        // Each map holds a {from, to} pair per shape, with from fixed at 0, so the current alphas
        // serve as the upper end of the ramp.
        final HashMap<AbstractShape, Integer[]> fillAlphaRange = new HashMap<>();
        final HashMap<AbstractShape, Integer[]> strokeAlphaRange = new HashMap<>();

        for(AbstractShape shape : shapes){
            fillAlphaRange.put(shape, new Integer[]{0, shape.getAlpha()});
            strokeAlphaRange.put(shape, new Integer[]{0, shape.getStrokeAlpha()});
        }

        ValueAnimator fillAlphaAnim = ValueAnimator.ofFloat(start, end);
        fillAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float) animation.getAnimatedValue();

                for(AbstractShape shape : shapes){
                    Integer[] fillalphas = fillAlphaRange.get(shape);
                    // Worked example: stored pair {0, 200} at animated value 0.5 gives 0 +
                    // (int)(200 × 0.5) = 100; at value 0.33 it gives (int)66.0 = 66, since the
                    // cast truncates.
                    int fillalpha = fillalphas[0] + (int)(((float)(fillalphas[1] - fillalphas[0])) * value);
                    shape.setAlpha(fillalpha);

                    Integer[] strokeAlphas = strokeAlphaRange.get(shape);
                    int strokeAlpha = strokeAlphas[0] + (int)(((float)(strokeAlphas[1] - strokeAlphas[0])) * value);
                    shape.setStrokeAlpha(strokeAlpha);
                }
                chart.invalidate();
            }
        });

        return fillAlphaAnim;
    }


    /**
     * Animates one shape through whole-number alphas from start to end and writes each value to
     * both the fill alpha and the stroke alpha. Any difference between the two alphas is therefore
     * lost on the first frame.
     */
    public static ValueAnimator getInterpolateAlphaAnimation(final AbstractShape shape, final ZChart chart, int start, int end){
        chart.stopScroll();
        ValueAnimator fillAlphaAnim = ValueAnimator.ofInt(start, end);
        fillAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                shape.setAlpha(value);
                shape.setStrokeAlpha(value);
                chart.invalidate();
            }
        });

        return fillAlphaAnim;
    }


    /**
     * The content area's center, taken straight from the viewport handler, which defines the
     * chart's origin for offsets.
     */
    public static MPPointF getCenterOffsets(ZChart chart){
        return chart.getViewPortHandler().getContentCenter();
    }


    /**
     * Turns a view point into coordinates relative to the content area by subtracting the left
     * offset from x and the content top from y. On a rotated chart the coordinates and the offsets
     * swap together. Example, not rotated, offsetLeft 40, contentTop 10: (100, 50) becomes (60,
     * 40). The same point on a rotated chart becomes (50 − 10, 100 − 40) = (40, 60). The result
     * comes from MPPointF.getInstance.
     */
    public static MPPointF getTrans(ZChart chart, float x, float y){
        ViewPortHandler vph = chart.getViewPortHandler();

        float xTrans = x;
        float yTrans = y;

        float xOffset = vph.offsetLeft();
        float yOffset = vph.contentTop();

        // On a rotated chart the x and y roles are swapped
        if(chart.isRotated()){
            xTrans = y;
            yTrans = x;
            xOffset = vph.contentTop();
            yOffset = vph.offsetLeft();
        }

        xTrans -= xOffset;
        yTrans -= yOffset;

        return MPPointF.getInstance(xTrans, yTrans);
    }

    /**
     * Queues an AnimatedMoveViewJob on the chart. Its start point is the data values found at the
     * content area's top-left corner for the given y axis, and its target is xValue and yValue
     * plus half the visible y range. The x target is not shifted; centerViewToAnimated below also
     * shifts x.
     */
    public static void moveViewToAnimated(ZChart chart, double xValue, double yValue, int axis, Animator.AnimatorListener listener, long duration) {

        MPPointD bounds = chart.getValuesByTouchPoint(chart.getViewPortHandler().contentLeft(),chart.getViewPortHandler().contentTop(), axis);

        // Debug trace of the starting x value read from the top-left corner.
        Log.d("bound x",""+bounds.x);

        // Visible y span equals the full axis range divided by the vertical zoom; for example, a
        // range of 100 at scaleY 2 gives 50, so the y target becomes yValue + 25.
        float yAxisRange = (float) (chart.getAxisRange(axis) / chart.getViewPortHandler().getScaleY());

        AnimatedMoveViewJob job = AnimatedMoveViewJob.getInstance(chart.getViewPortHandler(), (float)xValue, (float)yValue + (yAxisRange / 2), chart.getXTransformer(), chart.getYTransformer(axis), chart, (float) bounds.x, (float) bounds.y, listener, duration);

        chart.addViewportJob(job);

        // bounds is a pooled point; its x and y were already copied into the job as floats, so it
        // goes back to the pool and must not be read after this line.
        MPPointD.recycleInstance(bounds);

    }

    /**
     * Like moveViewToAnimated, but it offsets both targets by half the visible range on their
     * axis. Example: an x-axis mAxisRange of 20 at scaleX 4 leaves 5 units visible, so the x
     * target is xValue − 2.5. A y range of 100 at scaleY 2 makes the y target yValue + 25. The
     * arithmetic stays in double until the job receives it.
     */
    public static void centerViewToAnimated(ZChart chart, double xValue, double yValue, int axis, Animator.AnimatorListener listener, long duration) {

        MPPointD bounds = chart.getValuesByTouchPoint(chart.getViewPortHandler().contentLeft(),chart.getViewPortHandler().contentTop(), axis);

        double yAxisRange = chart.getAxisRange(axis) / chart.getViewPortHandler().getScaleY();
        // The x span comes from the x axis's mAxisRange field, because the axis argument selects
        // only which y axis getAxisRange and the y transformer use.
        double xAxisRange = chart.getXAxis().mAxisRange / chart.getViewPortHandler().getScaleX();
        AnimatedMoveViewJob job = AnimatedMoveViewJob.getInstance(chart.getViewPortHandler(), xValue - (xAxisRange / 2), yValue + (yAxisRange / 2), chart.getXTransformer(), chart.getYTransformer(axis), chart, (float) bounds.x, (float) bounds.y, listener, duration);

        chart.addViewportJob(job);

        MPPointD.recycleInstance(bounds);

    }


    /**
     * Reports the x position a hidden entry would take if shown. The entry is made visible and X/Y
     * values are prepared so its x can be read. It is then hidden again, and values, final y
     * values and axis min/max are recomputed so the chart data matches its hidden state. The entry
     * ends invisible whatever its earlier flag was, and the order matters: x is read only between
     * the two prepareXYValues calls.
     */
    public static double getEntryXAfterEnabling(ZChart chart, Entry entry){
        entry.isVisible = true;
        chart.getData().prepareXYValues();
        double x = entry.getX();
        entry.isVisible = false;
        chart.getData().prepareXYValues();
        chart.prepareFinalYValuesForChartData();
        chart.calcMinMaxOfAxisInData();

        return x;
    }




    /**
     * Tells whether an entry falls inside the colour-axis values currently selected. The compared
     * value is picked this way: with colourIndex −1, pie and funnel sets use the entry's x string
     * and other types use the data set label; otherwise the entry's objectData at colourIndex is
     * used. An empty selection list, or a legend type not handled in the switch, gives false.
     */
    public static boolean isColorValueSelected(ZChart chart,List<Object> colorValuesList,Entry entry){
        boolean colorSelected = false;
        if(colorValuesList.size() > 0) {
            DataSet dataSet = chart.getData().getDataSetForEntry(entry);
            IPlotOptions plotOptions = (IPlotOptions) chart.getPlotOptions().get(dataSet.chartType);
            Object value;

            if(plotOptions.colourIndex == -1){
                if(dataSet.chartType == ZChart.ChartType.PIE || dataSet.chartType == ZChart.ChartType.FUNNEL){
                    value = entry.getxString();
                }else {
                    value = dataSet.getLabel();
                }
            } else {
                value = entry.objectData.get(plotOptions.colourIndex);
            }

            switch (chart.getColorAxis().getLegendType()){
                case LINEAR:
                    // LINEAR treats the list as an inclusive {min, max} pair, and both the value
                    // and the bounds must be Doubles for these casts. Example: a list of {10.0,
                    // 20.0} selects 20.0 but not 20.5.
                    double numericValue = (double) value;
                    if(numericValue >= (double)colorValuesList.get(0) && numericValue <= (double)colorValuesList.get(1)){
                        colorSelected = true;
                    }
                    break;
                case LINEAR_RANGE:
                    // The list is cast through List<?> to read it as Ranges; the loop stops at the
                    // first Range that contains the value. The value must be a Double here.
                    for(Range range : (List<Range>)(List<?>) colorValuesList){
                        if(range.contains((Double) value)){
                            colorSelected = true;
                            break;
                        }
                    }
                    break;
                case DISCRETE_CONTINUES:
                    // Discrete legends select by list membership, which uses equals, so a String
                    // label matches an equal String in the list.
                    colorSelected = colorValuesList.contains(value);
                    break;
            }
        }

        return colorSelected;
    }

    /**
     * The same test without an entry: the kind of the list's first element picks the mode. A Range
     * means any-range containment, a String means membership, and anything else means an inclusive
     * numeric check against the first two elements. The rest of a mixed list is judged by that
     * first element alone.
     */
    public static boolean isColorValueSelected(List<Object> colorValuesList,Object object){
        boolean colorSelected = false;
        if(colorValuesList.size() > 0) {

            if(colorValuesList.get(0) instanceof Range) {
                for (Range range : (List<Range>) (List<?>) colorValuesList) {
                    if (range.contains((Double) object)) {
                        colorSelected = true;
                        break;
                    }
                }
            }else if(colorValuesList.get(0) instanceof String){
                return colorValuesList.contains(object);
            }else{
                if((double) object >= (double)colorValuesList.get(0) && (double) object <= (double)colorValuesList.get(1)){
                    colorSelected = true;
                }
            }
        }

        return colorSelected;
    }

    /**
     * Public entry point for animated removal of data sets. It does nothing while touch is
     * disabled, which is how an animation already in progress blocks a second call. If any set is
     * a word cloud, bubble pie or packed bubble, the whole list goes to the chart's own
     * removeDataSets and none of the staged animation here runs.
     */
    public static void removeDataSets(ZChart chart, List<DataSet> dataSets,  long duration) {
        if (!chart.isTouchEnabled()) {
            return;
        }
        for(DataSet dataSet : dataSets){
            if(dataSet.chartType == ZChart.ChartType.WORD_CLOUD || dataSet.chartType == ZChart.ChartType.BUBBLE_PIE || dataSet.chartType == ZChart.ChartType.PACKED_BUBBLE) {
                chart.removeDataSets(dataSets, duration);
                return;
            }
        }
        // Locks input and halts scrolling before anything moves, and doAnimStartSteps hides box
        // plot component labels until doAnimEndSteps restores them in the last stage.
        chart.setTouchEnabled(false);
        chart.stopScroll();
        doAnimStartSteps(chart);

        // Removed sets are grouped by chart type so each type's helper receives only its own sets.
        Map<ZChart.ChartType, List<DataSet>> dataSetMap = chart.getData().getChartTypeDataSetMap(dataSets);
        List<Object> objectsList = new ArrayList<>();
        objectsList.addAll(dataSets);
        // The removed sets are recorded as one group at the front of chart.deletedList, newest
        // first; addDataSets later removes a group that is equal to the list it is given.
        chart.deletedList.add(0, objectsList);

        // Stage one, the collapse of the removed shapes, gets half the duration; the alignment
        // stage in the end callback gets the other half.
        AnimatorSet animatorSet = getAnimatorSetForRemovedSets(chart, dataSetMap, duration / 2);

        // Types with no case in getAnimatorSetForRemovedSets, such as RADAR, add no animator. An
        // invalidate-only animator is then played so the set still has a child to run and reaches
        // onAnimationEnd, which starts the next stage.
        if (animatorSet.getChildAnimations().isEmpty()) {
            Animator dummyAnimator = getInvalidateAnimator(chart);
            animatorSet.play(dummyAnimator);
        }

        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Touch is turned back on only briefly: disableDataSetsAndAnimateExisting locks it
                // again at once and keeps it locked until the alignment ends.
                chart.setTouchEnabled(true);
                disableDataSetsAndAnimateExisting(chart, dataSets, duration / 2);
            }
        });
    }

    /**
     * Entry-level counterpart of removeDataSets. Each entry's data set is looked up, entries with
     * no data set are skipped by the check, and the call is delegated to the chart when any entry
     * belongs to a funnel, bubble pie, word cloud or packed bubble set. Funnel is delegated on
     * this path but not on the data set path.
     */
    public static void removeEntries(ZChart chart, List<Entry> entries, long duration) {
        if (!chart.isTouchEnabled()) {
            return;
        }
        for(Entry entry : entries){
            DataSet dataSet = chart.getData().getDataSetForEntry(entry);
            if(dataSet != null && ( dataSet.chartType == ZChart.ChartType.FUNNEL || dataSet.chartType == ZChart.ChartType.BUBBLE_PIE ||
                    dataSet.chartType == ZChart.ChartType.WORD_CLOUD || dataSet.chartType == ZChart.ChartType.PACKED_BUBBLE)){
                chart.removeEntries(entries, duration);
                return;
            }
        }

        chart.setTouchEnabled(false);
        chart.stopScroll();
        doAnimStartSteps(chart);

        Map<ZChart.ChartType, List<Entry>> chartTypeEntryMap = chart.getData().getChartTypeEntryMap(entries);
        List<Object> objectsList = new ArrayList<>();
        objectsList.addAll(entries);
        // As with data sets, the removed entries are stored as one group at index 0 of deletedList
        // so that addEntries can take them off later.
        chart.deletedList.add(0, objectsList);

        AnimatorSet animatorSet = getAnimatorSetForRemovedEntries(chart, chartTypeEntryMap, duration / 2);


        if (animatorSet.getChildAnimations().isEmpty()) {
            Animator dummyAnimator = getInvalidateAnimator(chart);
            animatorSet.play(dummyAnimator);
        }
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                chart.setTouchEnabled(true);
                disableEntriesAndAnimateExisting(chart, entries, duration / 2);
            }
        });
    }

    /**
     * Gathers removal animators from the helper for each type present. BAR, WATERFALL and
     * MARIMEKKO share the bar helper, the line-like types share the line helper, and BAR_RANGE and
     * BOXPLOT share the box plot helper; other types add nothing. When anything was added, a
     * FunnelHelper dummy animator joins the group. setDuration on the set gives every child the
     * same length.
     */
    private static AnimatorSet getAnimatorSetForRemovedSets(ZChart chart, Map<ZChart.ChartType, List<DataSet>> dataSetMap, long duration) {
        List<Animator> animators = new ArrayList<>();

        for (ZChart.ChartType type : dataSetMap.keySet()) {
            List<DataSet> dataSetList = dataSetMap.get(type);
            switch (type) {
                case BAR:
                case WATERFALL:
                case MARIMEKKO:
                    animators.addAll(BarHelper.getBarSeriesRemovalAnimatorList(chart, dataSetList, type));
                    break;
                case LINE:
                case AREA:
                case AREA_RANGE:
                    animators.addAll(LineAreaHelper.getLineSeriesRemovalAnimatorList(chart, dataSetList, type));
                    break;
                case SCATTER:
                case BUBBLE:
                    animators.addAll(ScatterBubbleHelper.getScatterBubbleRemovalAnimatorList(chart, dataSetList, type));
                    break;
                case BAR_RANGE:
                case BOXPLOT:
                    animators.addAll(BoxPlotHelper.getBarSeriesRemovalAnimatorList(chart, dataSetList, type));
                    break;
            }
        }

        if(animators.size() > 0){
            animators.add(FunnelHelper.getDummyAnimator(chart));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        return animatorSet;
    }


    /**
     * The entry version also covers RADAR. The dummy animator is appended whether or not any
     * helper contributed, so the returned set always has at least one child.
     */
    private static AnimatorSet getAnimatorSetForRemovedEntries(ZChart chart, Map<ZChart.ChartType, List<Entry>> dataSetMap, long duration) {
        List<Animator> animators = new ArrayList<>();

        for (ZChart.ChartType type : dataSetMap.keySet()) {
            List<Entry> entryList = dataSetMap.get(type);
            switch (type) {
                case BAR:
                case WATERFALL:
                case MARIMEKKO:
                    animators.addAll(BarHelper.getBarEntriesRemoveAnimatorList(chart, entryList, type));
                    break;
                case LINE:
                case AREA:
                case AREA_RANGE:
                    animators.addAll(LineAreaHelper.getLineEntriesRemovalAnimatorList(chart, entryList, type));
                    break;
                case RADAR:
                    animators.addAll(RadarHelper.getLineEntriesRemovalAnimatorList(chart, entryList));
                    break;
                case SCATTER:
                case BUBBLE:
                    animators.addAll(ScatterBubbleHelper.getScatterBubbleEntriesRemoveAnimatorList(chart, entryList, type));
                    break;
                case BOXPLOT:
                    animators.addAll(BoxPlotHelper.getBarEntriesRemoveAnimatorList(chart, entryList, type));
                    break;
            }
        }
        animators.add(FunnelHelper.getDummyAnimator(chart));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        return animatorSet;
    }


    /**
     * Second stage of data set removal. The removed sets' shapes are handed to their helpers and
     * the sets are marked invisible. Then the still-visible sets, every plot shape list, the tick
     * labels, the grid lines, the axis lines and the current x bounds are captured before
     * notifyDataSetChanged rebuilds them, so each alignment animator has both an old and a new
     * position to move between. The order is required: capturing after the rebuild would leave
     * nothing to animate from.
     */
    private static void disableDataSetsAndAnimateExisting(ZChart chart, List<DataSet> removedDataSets, long duration) {
        Map<ZChart.ChartType, List<DataSet>> dataSetMap = chart.getData().getChartTypeDataSetMap(removedDataSets);
        removeOrDisableShapesDataSet(chart, dataSetMap, true);
        chart.setTouchEnabled(false);
        boolean boxPlotPresent = false;
        List<DataSet> boxPlotDataSets = new ArrayList<>();

        for (DataSet dataSet : removedDataSets) {
            if (dataSet.chartType == ZChart.ChartType.BOXPLOT) {
                boxPlotPresent = true;
                boxPlotDataSets.add(dataSet);
            }
            // Sets must be invisible before the still-visible sets are collected below and before
            // the rebuild; otherwise they would be laid out again.
            dataSet.setVisible(false);
        }

        List<DataSet> currentDataSet = new ArrayList<>();
        for (DataSet dataSet : chart.getData().getDataSets()) {
            if (dataSet.isVisible()) {
                currentDataSet.add(dataSet);
            }
        }

        Map<ZChart.ChartType, List<DataSet>> currentTypeDataSetMap = chart.getData().getChartTypeDataSetMap(currentDataSet);
        Map<ZChart.ChartType, List<IShape>> chartTypeShapeMap = prepareChartTypeToShapeMap(chart);
        Map<AxisObject, Map<String, TextShape>> tickShapeMap = prepareTickShapeMap(chart);
        Map<AxisObject, Map<String, LineShape>> gridShapeMap = prepareGridLineShape(chart);
        List<IShape> axisShapeMap = prepareAxisLineShapes(chart);
        // The x-axis bounds are read before the rebuild; the scatter and bubble alignment receives
        // these pre-change values.
        double xAxisMin = chart.getXAxis().getCurrentAxisMin();
        double xAxisMax = chart.getXAxis().getCurrentAxisMax();

        // The rebuild is skipped only when a box plot set was removed and other sets remain
        // visible. It runs for every other removal and when the chart is left with no visible set.
        if (!boxPlotPresent || currentDataSet.isEmpty()) {
            chart.notifyDataSetChanged(false);
        }
        // The map holds the sets that remain, so the helpers move the surviving series into the
        // gaps left by the removed ones.
        AnimatorSet alignSetAnimatorSet = getAnimatorSetForAlignSets(chart, currentTypeDataSetMap, chartTypeShapeMap, duration, true, xAxisMin, xAxisMax);
        AnimatorSet alignTickAnimatorSet = getAnimatorSetForAlignTickEntries(chart, tickShapeMap, duration);
        AnimatorSet alignGridAnimatorSet = getAnimatorSetForAlignGridEntries(chart, gridShapeMap, duration);
        AnimatorSet alignAxisAnimatorSet = getAnimatorSetForAlignAxisLine(chart, axisShapeMap, duration);
        // Filler, as in the first stage: an empty alignment set gets an invalidate animator so its
        // end callback still fires.
        if (alignSetAnimatorSet.getChildAnimations().isEmpty()) {
            Animator dummyAnimator = getInvalidateAnimator(chart);
            alignSetAnimatorSet.play(dummyAnimator);
        }
        // The tick, grid and axis-line sets are added as children of the plot alignment set, so
        // everything moves together and a single end callback finishes the whole operation.
        alignSetAnimatorSet.playTogether(alignTickAnimatorSet);
        alignSetAnimatorSet.playTogether(alignGridAnimatorSet);
        alignSetAnimatorSet.playTogether(alignAxisAnimatorSet);
        alignSetAnimatorSet.start();
        alignSetAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                chart.setTouchEnabled(true);
                doAnimEndSteps(chart);
                // Notifies the listener with null entries, the removed sets and true, marking a
                // data set level deletion.
                if(chart.getChartActionListener() != null) chart.getChartActionListener().onEntryDeleted(chart, null, removedDataSets, true);
            }
        });

    }


    /**
     * Entry version of the second removal stage. The same capture-then-rebuild order applies, but
     * the rebuild is skipped whenever any removed entry belongs to a box plot, whether or not
     * other entries remain.
     */
    private static void disableEntriesAndAnimateExisting(ZChart chart, List<Entry> removedEntries, long duration) {
        Map<ZChart.ChartType, List<Entry>> dataSetMap = chart.getData().getChartTypeEntryMap(removedEntries);
        removeOrDisableShapesEntry(chart, dataSetMap, true);
        chart.setTouchEnabled(false);
        for (Entry entry : removedEntries) {
            entry.isVisible = false;
        }
        Map<ZChart.ChartType, List<IShape>> chartTypeShapeMap = prepareChartTypeToShapeMap(chart);
        Map<AxisObject, Map<String, TextShape>> tickShapeMap = prepareTickShapeMap(chart);
        Map<AxisObject, Map<String, LineShape>> gridShapeMap = prepareGridLineShape(chart);
        List<IShape> axisShapeMap = prepareAxisLineShapes(chart);
        double xAxisMin = chart.getXAxis().getCurrentAxisMin();
        double xAxisMax = chart.getXAxis().getCurrentAxisMax();

        if (!dataSetMap.containsKey(ZChart.ChartType.BOXPLOT)) {
            chart.notifyDataSetChanged(false);
        }
        // The alignment receives the removed entries grouped by type rather than the survivors,
        // with forDisable true and the pre-rebuild x bounds.
        AnimatorSet alignSetAnimatorSet = getAnimatorSetForAlignEntries(chart, dataSetMap, chartTypeShapeMap, duration, true, xAxisMin, xAxisMax);
        AnimatorSet alignTickAnimatorSet = getAnimatorSetForAlignTickEntries(chart, tickShapeMap, duration);
        AnimatorSet alignGridAnimatorSet = getAnimatorSetForAlignGridEntries(chart, gridShapeMap, duration);
        AnimatorSet alignAxisAnimatorSet = getAnimatorSetForAlignAxisLine(chart, axisShapeMap, duration);
        if (alignSetAnimatorSet.getChildAnimations().isEmpty()) {
            Animator dummyAnimator = getInvalidateAnimator(chart);
            alignSetAnimatorSet.play(dummyAnimator);
        }
        alignSetAnimatorSet.playTogether(alignTickAnimatorSet);
        alignSetAnimatorSet.playTogether(alignGridAnimatorSet);
        alignSetAnimatorSet.playTogether(alignAxisAnimatorSet);
        alignSetAnimatorSet.start();
        alignSetAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                chart.setTouchEnabled(true);
                doAnimEndSteps(chart);
                // Reports the removed entries with null data sets and false, marking an
                // entry-level deletion.
                if(chart.getChartActionListener() != null) chart.getChartActionListener().onEntryDeleted(chart, removedEntries, null, false);
            }
        });

    }


    /**
     * Sends each type's data sets to the matching helper to remove or disable their shapes;
     * removal passes true, and the add path passes false. Box plot and bar range sets also have
     * their whiskers and median handled. Types without a case are left untouched.
     */
    private static void removeOrDisableShapesDataSet(ZChart chart, Map<ZChart.ChartType, List<DataSet>> dataSetMap, boolean disable) {
        for (ZChart.ChartType type : dataSetMap.keySet()) {
            List<DataSet> dataSetList = dataSetMap.get(type);
            switch (type) {
                case BAR:
                case WATERFALL:
                case MARIMEKKO:
                    BarHelper.removeOrDisableBarShapesForDataSet(chart, dataSetList, disable, type);
                    break;
                case LINE:
                case AREA:
                case AREA_RANGE:
                    LineAreaHelper.removeOrDisableLineShapes(chart, dataSetList, type, disable);
                    break;
                case SCATTER:
                case BUBBLE:
                    ScatterBubbleHelper.removeOrDisablePointShapesForDataSet(chart, dataSetList, type, disable);
                    break;
                case BOXPLOT:
                case BAR_RANGE:
                    BoxPlotHelper.removeOrDisableBarShapesForDataSet(chart, dataSetList, disable, type);
                    BoxPlotHelper.removeOrDisableWhiskersAndMedianForDataSet(chart, dataSetList, disable);
                    break;
            }
        }
    }


    /**
     * Entry counterpart, covering bar-like types, box plot, scatter and bubble only. Line, area
     * and radar entries have no shape step here; their shapes change through the alignment and
     * addition animators.
     */
    private static void removeOrDisableShapesEntry(ZChart chart, Map<ZChart.ChartType, List<Entry>> dataSetMap, boolean disable) {
        for (ZChart.ChartType type : dataSetMap.keySet()) {
            List<Entry> entryList = dataSetMap.get(type);
            switch (type) {
                case BAR:
                case WATERFALL:
                case MARIMEKKO:
                    BarHelper.removeOrDisableBarShapesForEntry(chart, entryList, type, disable);
                    break;
                case BOXPLOT:
                    BoxPlotHelper.removeOrDisableBarShapesForEntry(chart, entryList, type, disable);
                    BoxPlotHelper.removeOrDisableWhiskersAndMedianForEntry(chart, entryList, disable);
                    break;
                case SCATTER:
                case BUBBLE:
                    ScatterBubbleHelper.removeOrDisablePointShapesForEntry(chart, entryList, type, disable);
                    break;
            }
        }
    }

    /**
     * Collects each plot object's series shape list, keyed by chart type. LINE and AREA both use
     * LineAreaPlotObject, and types without a case, such as PIE, get no key, so a lookup for them
     * returns null. Callers take this snapshot before notifyDataSetChanged, so it holds the shapes
     * drawn before the change.
     */
    private static Map<ZChart.ChartType, List<IShape>> prepareChartTypeToShapeMap(ZChart chart) {
        Map<ZChart.ChartType, List<IShape>> chartTypeShapeMap = new HashMap<>();
        for (ZChart.ChartType type : chart.getPlotObjects().keySet()) {
            IPlotObject plotObject = chart.getPlotObjects().get(type);
            switch (type) {
                case BAR:
                    chartTypeShapeMap.put(type, ((BarPlotObject) plotObject).getBarSeries().getShapeList());
                    break;
                case LINE:
                case AREA:
                    chartTypeShapeMap.put(type, ((LineAreaPlotObject) plotObject).getLineSeries().getShapeList());
                    break;
                case AREA_RANGE:
                    chartTypeShapeMap.put(type, ((AreaRangePlotObject) plotObject).getAreaRangeSeries().getShapeList());
                    break;
                case RADAR:
                    chartTypeShapeMap.put(type, ((RadarPlotObject) plotObject).getRadarSeries().getShapeList());
                    break;
                case BUBBLE:
                    chartTypeShapeMap.put(type, ((BubblePlotObject) plotObject).getBubbleSeries().getShapeList());
                    break;
                case SCATTER:
                    chartTypeShapeMap.put(type, ((ScatterPlotObject) plotObject).getScatterSeries().getShapeList());
                    break;
                case PACKED_BUBBLE:
                    chartTypeShapeMap.put(type, ((PackedBubblePlotObject) plotObject).getPackedBubbleSeries().getShapeList());
                    break;
                case BUBBLE_PIE:
                    chartTypeShapeMap.put(type, ((BubblePiePlotObject) plotObject).getBubblePieSeries().getShapeList());
                    break;
                case WATERFALL:
                    chartTypeShapeMap.put(type, ((WaterFallPlotObject) plotObject).getWaterFallSeries().getShapeList());
                    break;
                case BOXPLOT:
                    chartTypeShapeMap.put(type, ((BoxPlotObject) plotObject).getBoxPlotSeries().getShapeList());
                    break;
                case BAR_RANGE:
                    chartTypeShapeMap.put(type, ((BarRangePlotObject) plotObject).getBarRangePlotSeries().getShapeList());
                    break;
                case MARIMEKKO:
                    chartTypeShapeMap.put(type, ((MariMekkoPlotObject) plotObject).getMariMekkoSeries().getShapeList());
                    break;
            }
        }
        return chartTypeShapeMap;
    }


    /**
     * Builds the animators that move surviving or existing series from their snapshot shapes to
     * the rebuilt layout. Scatter and bubble helpers get the x bounds captured before the rebuild
     * instead of data sets, and only the bar and box plot helpers get forDisable. oldShapeList is
     * null for a type missing from the snapshot. When anything was added, the dummy animator is
     * appended before the duration is applied to the whole set.
     */
    private static AnimatorSet getAnimatorSetForAlignSets(ZChart chart, Map<ZChart.ChartType, List<DataSet>> dataSetMap, Map<ZChart.ChartType, List<IShape>> shapeMap, long duration, boolean forDisable,
                                                          double xAxisMin, double xAxisMax) {
        List<Animator> animators = new ArrayList<>();

        for (ZChart.ChartType type : dataSetMap.keySet()) {
            List<DataSet> dataSetList = dataSetMap.get(type);
            List<IShape> oldShapeList = shapeMap.get(type);
            switch (type) {
                case BAR:
                case WATERFALL:
                case MARIMEKKO:
                    animators.addAll(BarHelper.getBarSeriesAlignAnimatorListForSet(chart, dataSetList, oldShapeList, type, duration, forDisable));
                    break;
                case LINE:
                case AREA:
                case AREA_RANGE:
                    animators.addAll(LineAreaHelper.getLineSeriesAlignAnimatorListForSet(chart, dataSetList, type, oldShapeList, duration));
                    break;
                case SCATTER:
                case BUBBLE:
                    animators.addAll(ScatterBubbleHelper.getScatterBubbleSeriesAlignAnimatorList(chart, oldShapeList, duration, type, xAxisMin, xAxisMax));
                    break;
                case BAR_RANGE:
                case BOXPLOT:
                    animators.addAll(BoxPlotHelper.getBarSeriesAlignAnimatorListForSet(chart, dataSetList, oldShapeList, type, duration, forDisable));
                    break;
            }
        }

        if(animators.size() > 0){
            animators.add(FunnelHelper.getDummyAnimator(chart));
        }




        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        return animatorSet;
    }


    /**
     * Entry counterpart. For line, area, area range and radar, forDisable chooses between
     * re-aligning after a removal and the addition animators that take the old shapes. Box plot
     * uses its own entry alignment, and scatter and bubble are handled as in the set version.
     */
    private static AnimatorSet getAnimatorSetForAlignEntries(ZChart chart, Map<ZChart.ChartType, List<Entry>> dataSetMap, Map<ZChart.ChartType, List<IShape>> shapeMap, long duration, boolean forDisable,
                                                             double xAxisMin, double xAxisMax) {
        List<Animator> animators = new ArrayList<>();

        for (ZChart.ChartType type : dataSetMap.keySet()) {
            List<Entry> entryList = dataSetMap.get(type);
            List<IShape> oldShapeList = shapeMap.get(type);
            switch (type) {
                case BAR:
                case WATERFALL:
                case MARIMEKKO:
                    animators.addAll(BarHelper.getBarSeriesAlignAnimatorListForEntry(chart, entryList, oldShapeList, type, duration, forDisable));
                    break;
                case LINE:
                case AREA:
                case AREA_RANGE:
                    if (forDisable) {
                        animators.addAll(LineAreaHelper.getLineSeriesAlignAnimatorListForEntry(chart, entryList, type, oldShapeList, duration));
                    } else {
                        animators.addAll(LineAreaHelper.getLineEntriesAdditionAnimatorList(chart, entryList, type, oldShapeList, duration));
                    }
                    break;
                case RADAR:
                    if (forDisable) {
                        animators.addAll(RadarHelper.getLineSeriesAlignAnimatorListForEntry(chart, entryList, oldShapeList, duration));
                    } else {
                        animators.addAll(RadarHelper.getLineEntriesAdditionAnimatorList(chart, entryList, oldShapeList, duration));
                    }
                    break;
                case SCATTER:
                case BUBBLE:
                    animators.addAll(ScatterBubbleHelper.getScatterBubbleSeriesAlignAnimatorList(chart, oldShapeList, duration, type, xAxisMin, xAxisMax));
                    break;
                case BOXPLOT:
                    animators.addAll(BoxPlotHelper.getBarSeriesAlignAnimatorListForEntry(chart, entryList, oldShapeList, type, duration, forDisable));
                    break;
            }
        }
        if(animators.size() > 0){
            animators.add(FunnelHelper.getDummyAnimator(chart));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        return animatorSet;
    }


    /**
     * Public entry point for showing data sets again with animation. It shares the touch lock and
     * the delegation for word cloud, bubble pie and packed bubble with removeDataSets. The
     * matching group is dropped from deletedList by List.remove(Object), which uses ArrayList
     * equality: only the first group with the same elements in the same order is removed, and
     * nothing changes if there is no such group.
     */
    public static void addDataSets(ZChart chart, List<DataSet> dataSets, final long duration) {
        if (!chart.isTouchEnabled()) {
            return;
        }
        for(DataSet dataSet : dataSets){
            if(dataSet.chartType == ZChart.ChartType.WORD_CLOUD || dataSet.chartType == ZChart.ChartType.BUBBLE_PIE  || dataSet.chartType == ZChart.ChartType.PACKED_BUBBLE) {
                chart.addDataSets(dataSets,duration);
                return;
            }
        }

        chart.setTouchEnabled(false);
        chart.stopScroll();
        doAnimStartSteps(chart);
        List<Object> objectsList = new ArrayList<>();
        objectsList.addAll(dataSets);
        chart.deletedList.remove(objectsList);

        // Stage one of adding: existing series slide aside first, and the new ones are drawn in by
        // includeDataSetsAnimation when that stage ends.
        enableDataSetsAndAnimateExisting(chart, dataSets, duration);

    }


    /**
     * Entry-level add. A data set lookup that returns null skips the delegation check, and a copy
     * of the entries serves as the key for removal from deletedList, so only a group equal element
     * by element is dropped.
     */
    public static void addEntries(ZChart chart, List<Entry> entries, final long duration) {
        if (!chart.isTouchEnabled()) {
            return;
        }
        for(Entry entry : entries){
            DataSet dataSet = chart.getData().getDataSetForEntry(entry);
            if(dataSet != null && ( dataSet.chartType == ZChart.ChartType.FUNNEL || dataSet.chartType == ZChart.ChartType.BUBBLE_PIE ||
                    dataSet.chartType == ZChart.ChartType.WORD_CLOUD || dataSet.chartType == ZChart.ChartType.PACKED_BUBBLE)){
                chart.addEntries(entries, duration);
                return;
            }
        }

        chart.stopScroll();
        chart.setTouchEnabled(false);
        doAnimStartSteps(chart);
        List<Object> objectsList = new ArrayList<>(entries);
        chart.deletedList.remove(objectsList);

        enableEntriesAndAnimateExisting(chart, entries, duration);
    }

    /**
     * First stage of adding data sets. The visible sets are collected and all shapes, ticks, grid
     * lines and axis lines are captured before the added sets become visible and the chart is
     * rebuilt, so the alignment covers only series that were already on screen. Added box plot and
     * bar range sets are noted because they decide whether the rebuild runs.
     */
    private static void enableDataSetsAndAnimateExisting(ZChart chart, List<DataSet> addedDataSets, final long duration) {
        List<DataSet> currentDataSet = new ArrayList<>();
        List<DataSet> boxPlotDataSets = new ArrayList<>();
        for (DataSet dataSet : chart.getData().getDataSets()) {
            if (dataSet.isVisible()) {
                currentDataSet.add(dataSet);
            }
        }
        chart.setTouchEnabled(false);
        Map<ZChart.ChartType, List<DataSet>> currentTypeDataSetMap = chart.getData().getChartTypeDataSetMap(currentDataSet);
        final Map<ZChart.ChartType, List<IShape>> chartTypeShapeMap = prepareChartTypeToShapeMap(chart);
        Map<AxisObject, Map<String, TextShape>> tickShapeMap = prepareTickShapeMap(chart);
        Map<AxisObject, Map<String, LineShape>> gridShapeMap = prepareGridLineShape(chart);
        List<IShape> axisShapeMap = prepareAxisLineShapes(chart);

        for (DataSet dataSet : addedDataSets) {
            // Visibility is set on every added set; the continue only skips recording sets that
            // are neither box plot nor bar range.
            dataSet.setVisible(true);
            if (dataSet.chartType != ZChart.ChartType.BOXPLOT && dataSet.chartType != ZChart.ChartType.BAR_RANGE) {
                continue;
            }
            boxPlotDataSets.add(dataSet);
        }

        double xAxisMin = chart.getXAxis().getCurrentAxisMin();
        double xAxisMax = chart.getXAxis().getCurrentAxisMax();

        // The rebuild runs unless a box plot or bar range set was added while other sets were
        // already visible, which mirrors the rule in the removal path.
        if (boxPlotDataSets.size() == 0 || currentDataSet.isEmpty()) {
            chart.notifyDataSetChanged(false);
        }
        // Existing series align over half the duration and the axis sets are built with the full
        // duration; includeDataSetsAnimation then uses the other half.
        AnimatorSet alignSetAnimatorSet = getAnimatorSetForAlignSets(chart, currentTypeDataSetMap, chartTypeShapeMap, duration / 2, false, xAxisMin, xAxisMax);
        AnimatorSet alignTickAnimatorSet = getAnimatorSetForAlignTickEntries(chart, tickShapeMap, duration);
        AnimatorSet alignGridAnimatorSet = getAnimatorSetForAlignGridEntries(chart, gridShapeMap, duration);
        AnimatorSet alignAxisAnimatorSet = getAnimatorSetForAlignAxisLine(chart, axisShapeMap, duration);

        if (alignSetAnimatorSet.getChildAnimations().isEmpty()) {
            Animator dummyAnimator = getInvalidateAnimator(chart);
            alignSetAnimatorSet.play(dummyAnimator);
        }


        Map<ZChart.ChartType, List<DataSet>> dataSetMap = chart.getData().getChartTypeDataSetMap(addedDataSets);
        // The added sets' shapes go through the same helpers as on removal, with disable false;
        // this happens after the alignment animators are built from the snapshot and before the
        // set starts.
        removeOrDisableShapesDataSet(chart, dataSetMap, false);

        alignSetAnimatorSet.playTogether(alignTickAnimatorSet);
        alignSetAnimatorSet.playTogether(alignGridAnimatorSet);
        alignSetAnimatorSet.playTogether(alignAxisAnimatorSet);

        alignSetAnimatorSet.start();
        alignSetAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                chart.setTouchEnabled(true);
                // Passes on the pre-add shape snapshot so the include helpers can compare the new
                // shapes with what was drawn before.
                includeDataSetsAnimation(chart, addedDataSets, chartTypeShapeMap, duration / 2);

            }
        });

    }

    /**
     * Entry counterpart of the first add stage: the snapshot is taken, the entries are made
     * visible, and the chart is rebuilt unless an added entry belongs to a box plot. Then the
     * existing shapes and the axes are aligned before includeEntriesAnimation runs.
     */
    private static void enableEntriesAndAnimateExisting(ZChart chart, List<Entry> addedEntries, final long duration) {
        chart.setTouchEnabled(false);
        Map<ZChart.ChartType, List<Entry>> chartTypeEntryMap = chart.getData().getChartTypeEntryMap(addedEntries);
        final Map<ZChart.ChartType, List<IShape>> chartTypeShapeMap = prepareChartTypeToShapeMap(chart);
        Map<AxisObject, Map<String, TextShape>> tickShapeMap = prepareTickShapeMap(chart);
        Map<AxisObject, Map<String, LineShape>> gridShapeMap = prepareGridLineShape(chart);
        List<IShape> axisShapeMap = prepareAxisLineShapes(chart);

        for (Entry entry : addedEntries) {
            entry.isVisible = true;
        }
        double xAxisMin = chart.getXAxis().getCurrentAxisMin();
        double xAxisMax = chart.getXAxis().getCurrentAxisMax();

        if (!chartTypeEntryMap.containsKey(ZChart.ChartType.BOXPLOT)) {
            chart.notifyDataSetChanged(false);
        }
        AnimatorSet alignSetAnimatorSet = getAnimatorSetForAlignEntries(chart, chartTypeEntryMap, chartTypeShapeMap, duration / 2, false, xAxisMin, xAxisMax);
        AnimatorSet alignTickAnimatorSet = getAnimatorSetForAlignTickEntries(chart, tickShapeMap, duration);
        AnimatorSet alignGridAnimatorSet = getAnimatorSetForAlignGridEntries(chart, gridShapeMap, duration);
        AnimatorSet alignAxisAnimatorSet = getAnimatorSetForAlignAxisLine(chart, axisShapeMap, duration);

        if (alignSetAnimatorSet.getChildAnimations().isEmpty()) {
            Animator dummyAnimator = getInvalidateAnimator(chart);
            alignSetAnimatorSet.play(dummyAnimator);
        }

        // The added entries' shapes go to the helpers with disable false only after the alignment
        // animators have been created.
        removeOrDisableShapesEntry(chart, chartTypeEntryMap, false);

        alignSetAnimatorSet.playTogether(alignTickAnimatorSet);
        alignSetAnimatorSet.playTogether(alignGridAnimatorSet);
        alignSetAnimatorSet.playTogether(alignAxisAnimatorSet);
        alignSetAnimatorSet.start();
        alignSetAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                chart.setTouchEnabled(true);
                includeEntriesAnimation(chart, addedEntries, chartTypeShapeMap, duration / 2);

            }
        });
    }

    /**
     * Last stage of adding data sets: the new series animate in. For stacked bar, waterfall or
     * marimekko charts the chart is rebuilt once more first. Only the first of those types found
     * in the else-if chain is checked, in the order bar, waterfall, marimekko.
     */
    private static void includeDataSetsAnimation(ZChart chart, List<DataSet> dataSets, Map<ZChart.ChartType, List<IShape>> chartTypeShapeMap, long duration) {
        chart.setTouchEnabled(false);
        Map<ZChart.ChartType, List<DataSet>> dataSetMap = chart.getData().getChartTypeDataSetMap(dataSets);

        if(dataSetMap.containsKey(ZChart.ChartType.BAR)){
            BarPlotOptions bplotOp = (BarPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.BAR);
            if(bplotOp.isStack){
                chart.notifyDataSetChanged(false);
            }
        }else if(dataSetMap.containsKey(ZChart.ChartType.WATERFALL)){
            BarPlotOptions bplotOp = (BarPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.WATERFALL);
            if(bplotOp.isStack){
                chart.notifyDataSetChanged(false);
            }
        }else if(dataSetMap.containsKey(ZChart.ChartType.MARIMEKKO)){
            BarPlotOptions bplotOp = (BarPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.MARIMEKKO);
            if(bplotOp.isStack){
                chart.notifyDataSetChanged(false);
            }
        }

        // The include set is built against the current shapes, while the snapshot passed in gives
        // bar-like and box plot helpers the layout from before the add.
        AnimatorSet animatorSet = getAnimatorSetForIncludeSets(chart, dataSetMap, chartTypeShapeMap, duration);


        if (animatorSet.getChildAnimations().isEmpty()) {
            Animator dummyAnimator = getInvalidateAnimator(chart);
            animatorSet.play(dummyAnimator);
        }

        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                chart.setTouchEnabled(true);
                doAnimEndSteps(chart);
                // Notifies the listener with null entries, the added sets and true, marking a data
                // set level addition.
                if(chart.getChartActionListener() != null) chart.getChartActionListener().onEntryAdded(chart, null, dataSets, true);
            }
        });
    }

    /**
     * Last stage of adding entries. The include animators are built from the shapes that belong to
     * the added entries, and the end callback unlocks touch, restores box plot labels and reports
     * the added entries.
     */
    private static void includeEntriesAnimation(ZChart chart, List<Entry> entries, Map<ZChart.ChartType, List<IShape>> chartTypeShapeMap, long duration) {
        chart.setTouchEnabled(false);
        Map<ZChart.ChartType, List<Entry>> entryMap = chart.getData().getChartTypeEntryMap(entries);

        if(entryMap.containsKey(ZChart.ChartType.BAR)){
            BarPlotOptions bplotOp = (BarPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.BAR);
            boolean isStack = bplotOp.isStack;
        }
        AnimatorSet animatorSet = getAnimatorSetForIncludeEntries(chart, entryMap, chartTypeShapeMap, duration);
        if (animatorSet.getChildAnimations().isEmpty()) {
            Animator dummyAnimator = getInvalidateAnimator(chart);
            animatorSet.play(dummyAnimator);
        }

        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                chart.setTouchEnabled(true);
                doAnimEndSteps(chart);
                if(chart.getChartActionListener() != null) chart.getChartActionListener().onEntryAdded(chart, entries, null, false);
            }
        });
    }

    /**
     * Filters the current shapes down to those that belong to the added sets, then asks each
     * type's helper for entry animators. Bar-like and box plot helpers also get that type's full
     * pre-add shape list. Scatter and bubble return a single animator, added with add rather than
     * addAll. A dummy animator is appended when anything was produced.
     */
    private static AnimatorSet getAnimatorSetForIncludeSets(ZChart chart, Map<ZChart.ChartType, List<DataSet>> dataSetMap, Map<ZChart.ChartType, List<IShape>> chartTypeAllShapeMap, long duration) {
        Map<ZChart.ChartType, List<IShape>> chartTypeShapeMap = getChartTypeShapeMapInDS(chart, dataSetMap);
        List<Animator> animators = new ArrayList<>();
        for (ZChart.ChartType type : dataSetMap.keySet()) {
            List<DataSet> dataSets = dataSetMap.get(type);
            List<IShape> shapes = chartTypeShapeMap.get(type);
            switch (type) {
                case BAR:
                case WATERFALL:
                case MARIMEKKO:
                    animators.addAll(BarHelper.getBarSeriesAddAnimatorListDataSet(chart, dataSets, shapes, chartTypeAllShapeMap.get(type), type, duration));
                    break;
                case LINE:
                case AREA:
                case AREA_RANGE:
                    animators.addAll(LineAreaHelper.getLineAddAnimatorList(chart, dataSets, type, shapes));
                    break;
                case SCATTER:
                case BUBBLE:
                    animators.add(ScatterBubbleHelper.getScatterBubbleAddAnimatorListForDataSet(chart, dataSets, shapes, type));
                    break;
                case BOXPLOT:
                case BAR_RANGE:
                    animators.addAll(BoxPlotHelper.getBarSeriesAddAnimatorListDataSet(chart, dataSets, shapes, chartTypeAllShapeMap.get(type), type, duration));
                    break;
            }
        }
        if(animators.size() > 0){
            animators.add(FunnelHelper.getDummyAnimator(chart));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        return animatorSet;
    }


    /**
     * Entry counterpart. The line, area and radar helpers take only the entries, because
     * getChartTypeShapeMapInEntry always gives those types an empty list. An invalidate animator
     * is always appended, so the set is never empty.
     */
    private static AnimatorSet getAnimatorSetForIncludeEntries(ZChart chart, Map<ZChart.ChartType, List<Entry>> entryMap, Map<ZChart.ChartType, List<IShape>> chartTypeAllShapeMap, long duration) {

        Map<ZChart.ChartType, List<IShape>> chartTypeShapeMap = getChartTypeShapeMapInEntry(chart, entryMap);
        List<Animator> animators = new ArrayList<>();
        for (ZChart.ChartType type : entryMap.keySet()) {
            List<Entry> entries = entryMap.get(type);
            List<IShape> shapes = chartTypeShapeMap.get(type);
            switch (type) {
                case BAR:
                case WATERFALL:
                case MARIMEKKO:
                    animators.addAll(BarHelper.getBarSeriesAddAnimatorListEntry(chart, entries, shapes, chartTypeAllShapeMap.get(type), type, duration));
                    break;
                case LINE:
                case AREA:
                case AREA_RANGE:
                    animators.addAll(LineAreaHelper.getLineEntriesAdditionAnimatorList(chart, entries, type));
                    break;
                case RADAR:
                    animators.addAll(RadarHelper.getLineEntriesAdditionAnimatorList(chart, entries));
                    break;
                case SCATTER:
                case BUBBLE:
                    animators.addAll(ScatterBubbleHelper.getScatterBubbleAddAnimatorListForEntry(chart,shapes, type));
                    break;
                case BOXPLOT:
                    animators.addAll(BoxPlotHelper.getBarSeriesAddAnimatorListEntry(chart, entries, shapes, chartTypeAllShapeMap.get(type), type, duration));
                    break;
            }
        }
        if(animators.size() > 0){
            animators.add(FunnelHelper.getDummyAnimator(chart));
        }
        animators.add(getInvalidateAnimator(chart));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);

        return animatorSet;
    }

    /**
     * For each type in the map, keeps the current shapes whose data belongs to one of the given
     * sets, and every requested type gets a list, possibly empty. Line, area and area range shapes
     * carry their DataSet as data and are matched by list membership. Packed bubble shapes carry
     * an Entry and are matched with containsChildEntry, and all other shapes carry an Entry
     * matched with contains. Shapes are cast to AbstractShape to read their data.
     */
    private static Map<ZChart.ChartType, List<IShape>> getChartTypeShapeMapInDS(ZChart chart, Map<ZChart.ChartType, List<DataSet>> dataSetMap) {
        Map<ZChart.ChartType, List<IShape>> allTypeChartShapes = prepareChartTypeToShapeMap(chart);
        Map<ZChart.ChartType, List<IShape>> dataSetMapShapes = new HashMap<>();
        for (ZChart.ChartType type : dataSetMap.keySet()) {
            List<DataSet> dataSets = dataSetMap.get(type);
            List<IShape> shapes = allTypeChartShapes.get(type);
            List<IShape> filteredShapes = new ArrayList<>();
            dataSetMapShapes.put(type, filteredShapes);
            // A type missing from the plot objects, or with no shapes, keeps the empty list
            // already stored for it, so callers get an empty list instead of null.
            if (dataSets == null || shapes == null || shapes.isEmpty()) {
                continue;
            }
            for (IShape shape : shapes) {
                boolean isIncluded = false;
                AbstractShape shape1 = (AbstractShape) shape;
                if (type == ZChart.ChartType.LINE || type == ZChart.ChartType.AREA || type == ZChart.ChartType.AREA_RANGE) {
                    isIncluded = dataSets.contains((DataSet) shape1.getData());
                }else if(type == ZChart.ChartType.PACKED_BUBBLE){
                    Entry entry = (Entry) shape1.getData();
                    for(DataSet dataSet : dataSets){
                        if(dataSet.containsChildEntry(entry)){
                            isIncluded = true;
                        }
                    }
                } else{
                    Entry entry = (Entry) shape1.getData();
                    for(DataSet dataSet : dataSets){
                        if(dataSet.contains(entry)){
                            isIncluded = true;
                        }
                    }
                }
                if (isIncluded) {
                    filteredShapes.add(shape);

                }
            }
        }

        return dataSetMapShapes;
    }


    /**
     * Entry counterpart: keeps shapes whose Entry data is one of the given entries. Line, area,
     * area range and radar always get an empty list, because their shapes are not per entry in
     * this filter.
     */
    private static Map<ZChart.ChartType, List<IShape>> getChartTypeShapeMapInEntry(ZChart chart, Map<ZChart.ChartType, List<Entry>> entryMap) {
        Map<ZChart.ChartType, List<IShape>> allTypeChartShapes = prepareChartTypeToShapeMap(chart);
        Map<ZChart.ChartType, List<IShape>> entryMapShapes = new HashMap<>();
        for (ZChart.ChartType type : entryMap.keySet()) {
            List<Entry> entries = entryMap.get(type);
            List<IShape> shapes = allTypeChartShapes.get(type);
            List<IShape> filteredShapes = new ArrayList<>();
            entryMapShapes.put(type, filteredShapes);
            if (shapes == null || shapes.isEmpty()) {
                continue;
            }
            for (IShape shape : shapes) {
                boolean isIncluded = false;
                AbstractShape shape1 = (AbstractShape) shape;
                // Example: for a BAR shape whose data is in entries the result is true; for any
                // LINE shape it is false before the entry test is reached.
                isIncluded = type != ZChart.ChartType.LINE && type != ZChart.ChartType.AREA && type != ZChart.ChartType.AREA_RANGE && type != ZChart.ChartType.RADAR &&
                        entries.contains((Entry) shape1.getData());
                if (isIncluded) {
                    filteredShapes.add(shape);

                }
            }
        }

        return entryMapShapes;
    }

    /**
     * Schedules the first reveal animation for the chart's plot objects. It waits for a pre-draw
     * pass in which the view has non-zero width and height. The listener removes itself at that
     * point, so the animation starts once; while either size is 0 it stays registered and tries
     * again on the next pass. Returning true lets each draw go ahead.
     */
    public static void performInitialAnimationForAxisCharts(final ZChart chart, final Animator.AnimatorListener listener, final long duration){
        chart.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(chart.getHeight() != 0 && chart.getWidth() != 0) {
                    chart.getViewTreeObserver().removeOnPreDrawListener(this);
                    AnimatorSet animatorSet = new AnimatorSet();
                    List<Animator> animatorList = new ArrayList<>();
                    // Each type's helper supplies one initial animator. BOXPLOT and BAR_RANGE are
                    // both read as BarRangePlotObject, and types without a case contribute
                    // nothing.
                    for (ZChart.ChartType type : chart.getPlotObjects().keySet()) {
                        switch (type) {
                            case BAR:
                                animatorList.add(BarHelper.getInitialAnimation(chart, (BarPlotObject) chart.getPlotObjects().get(type), duration));
                                break;
                            case WATERFALL:
                                animatorList.add(WaterFallHelper.getInitialAnimation(chart, (WaterFallPlotObject) chart.getPlotObjects().get(type), duration));
                                break;
                            case BOXPLOT:
                            case BAR_RANGE:
                                BarRangePlotObject barRangePlotObject = (BarRangePlotObject) chart.getPlotObjects().get(type);
                                animatorList.add(BoxPlotHelper.getInitialAnimation(chart, barRangePlotObject, duration, type));
                                break;
                            case LINE:
                            case AREA:
                                animatorList.add(LineAreaHelper.getInitialAnimation(chart, (LineAreaPlotObject) chart.getPlotObjects().get(type), duration));
                                break;
                            case RADAR:
                                animatorList.add(RadarHelper.getInitialAnimation(chart, (RadarPlotObject) chart.getPlotObjects().get(type), duration));
                                break;
                            case BUBBLE:
                            case SCATTER:
                                animatorList.add(ScatterBubbleHelper.getInitialAnimation(chart, (IPlotObject) chart.getPlotObjects().get(type), duration, type));
                                break;
                            case BUBBLE_PIE:
                                animatorList.add(BubblePieHelper.getInitialAnimation(chart, (BubblePiePlotObject) chart.getPlotObjects().get(type), duration));
                                break;
                            case WORD_CLOUD:
                                // Word clouds run their own reveal through WordCloudHelper with
                                // the caller's listener. Returning here discards animators already
                                // collected for other types and skips the lock and unlock listener
                                // below.
                                WordCloudHelper.pushInitialAnimation(chart, listener, duration);
                                return true;
                        }
                    }
                    animatorSet.playTogether(animatorList);
                    // Touch is disabled on start and enabled again on end or cancel, with a
                    // redraw, so a cancelled reveal does not leave the chart locked.
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            chart.setTouchEnabled(true);
                            chart.invalidate();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            chart.setTouchEnabled(true);
                            chart.invalidate();
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            chart.setTouchEnabled(false);
                        }
                    });
                    // The caller's listener is attached after the internal one, so its callbacks
                    // come after touch has been updated.
                    if (listener != null) {
                        animatorSet.addListener(listener);
                    }
                    animatorSet.start();
                }

                return true;
            }
        });
    }


    /**
     * An animator from 0 to 1 whose only effect is redrawing the chart on each frame. It serves as
     * the filler child that keeps sets from being empty and drives redraws for sets whose other
     * children have no update listener. It uses the default duration unless a parent set overrides
     * it.
     */
    public static Animator getInvalidateAnimator(final ZChart chart){
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                chart.invalidate();
            }
        });
        return animator;
    }


    /**
     * Adds an end listener that re-enables touch and, when an action listener is set, reports the
     * data sets as deleted or added depending on deleteOperation, always with null entries and
     * true.
     */
    public static void addAnimationNotificationListener(final ZChart chart, Animator animator, final List<DataSet> dataSets, final boolean deleteOperation){
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                chart.setTouchEnabled(true);
                if(chart.getChartActionListener() != null) {
                    if (deleteOperation)
                        chart.getChartActionListener().onEntryDeleted(chart, null, dataSets, true);
                    else
                        chart.getChartActionListener().onEntryAdded(chart, null, dataSets, true);
                }
            }
        });
    }

    /**
     * Turns off component label drawing for box plot and bar range plot objects while shapes move.
     * Each staged path that calls this reaches doAnimEndSteps in the end callback of its last
     * stage.
     */
    private static void doAnimStartSteps(ZChart chart){
        for (ZChart.ChartType type : chart.getPlotObjects().keySet()) {
            switch (type) {
                case BOXPLOT:
                    ((BoxPlotObject)chart.getPlotObjects().get(type)).drawComponentLabelShapes(false);
                    break;
                case BAR_RANGE:
                    ((BarRangePlotObject)chart.getPlotObjects().get(type)).drawComponentLabelShapes(false);
                    break;
            }
        }
    }

    /**
     * Turns component label drawing back on for box plot and bar range plot objects once the last
     * animation stage has ended.
     */
    private static void doAnimEndSteps(ZChart chart){
        for (ZChart.ChartType type : chart.getPlotObjects().keySet()) {
            switch (type) {
                case BOXPLOT:
                    ((BoxPlotObject)chart.getPlotObjects().get(type)).drawComponentLabelShapes(true);
                    break;
                case BAR_RANGE:
                    ((BarRangePlotObject)chart.getPlotObjects().get(type)).drawComponentLabelShapes(true);
                    break;
            }
        }
    }

    /**
     * Returns the series of a bar-like plot object (bar, waterfall, box plot, bar range or
     * marimekko) when the plot object, its series and the series shape list all exist. Otherwise
     * it returns a new empty PlotSeries, and it does the same for every other type, so the result
     * is never null.
     */
    public static PlotSeries getPlotSeries(HashMap<ZChart.ChartType, IPlotObject> plotObjects, ZChart.ChartType type){
        switch (type){
            case BAR:
                BarPlotObject bop = (BarPlotObject) plotObjects.get(type);
                if(bop != null && bop.getBarSeries() != null && bop.getBarSeries().getShapeList() != null){
                    return bop.getBarSeries();
                }
                return new PlotSeries();
            case WATERFALL:
                WaterFallPlotObject wfpo = (WaterFallPlotObject) plotObjects.get(type);
                if(wfpo != null && wfpo.getWaterFallSeries() != null && wfpo.getWaterFallSeries().getShapeList() != null){
                    return wfpo.getWaterFallSeries();
                }
                return new PlotSeries();
            case BOXPLOT:
                BoxPlotObject bpo = (BoxPlotObject) plotObjects.get(type);
                if(bpo != null && bpo.getBoxPlotSeries() != null && bpo.getBoxPlotSeries().getShapeList() != null){
                    return bpo.getBoxPlotSeries();
                }
                return new PlotSeries();
            case BAR_RANGE:
                BarRangePlotObject brpo = (BarRangePlotObject) plotObjects.get(type);
                if(brpo != null && brpo.getBarRangePlotSeries() != null && brpo.getBarRangePlotSeries().getShapeList() != null){
                    return brpo.getBarRangePlotSeries();
                }
                return new PlotSeries();
            case MARIMEKKO:
                MariMekkoPlotObject mmpo = (MariMekkoPlotObject) plotObjects.get(type);
                if(mmpo != null && mmpo.getMariMekkoSeries() != null && mmpo.getMariMekkoSeries().getShapeList() != null){
                    return mmpo.getMariMekkoSeries();
                }
                return new PlotSeries();

        }

        return new PlotSeries();
    }




    /**
     * Maps each axis object to its tick labels keyed by their text. When two labels share a text,
     * the later one replaces the earlier. Axes with no tick list are skipped. If any tick shape is
     * not a TextShape, the method returns at once with the axes finished so far, without the
     * current axis's partial map.
     */
    private static Map<AxisObject, Map<String, TextShape>> prepareTickShapeMap(ZChart chart) {
        Map<AxisObject, Map<String, TextShape>> tickShapeMap = new HashMap<>();
        if (chart.axisObjectGroup.getAxesList() != null) {
            for (AxisObject axisObject : chart.axisObjectGroup.getAxesList()) {
                if (axisObject.getTickLabelShapes() == null) {
                    continue;
                }
                Map<String, TextShape> map = new HashMap<>();
                for (IShape shape : axisObject.getTickLabelShapes()) {
                    if(!(shape instanceof TextShape)){
                        return tickShapeMap;
                    }
                    TextShape textShape = (TextShape) shape;
                    map.put(textShape.getText(), textShape);
                }
                tickShapeMap.put(axisObject, map);
            }
        }
        return tickShapeMap;
    }


    /**
     * Maps each axis object to its grid lines keyed by label, with later duplicates replacing
     * earlier ones. Polar charts produce an empty map, and every grid shape is cast to LineShape.
     */
    private static Map<AxisObject, Map<String, LineShape>> prepareGridLineShape(ZChart chart) {
        Map<AxisObject, Map<String, LineShape>> gridMap = new HashMap<>();
        if (chart.axisObjectGroup.getAxesList() != null) {
            for (AxisObject axisObject : chart.axisObjectGroup.getAxesList()) {
                if(axisObject.getGridLineShapes() != null && !chart.isPolarChart()) {
                    Map<String, LineShape> map = new HashMap<>();
                    for (IShape shape : axisObject.getGridLineShapes()) {
                        LineShape lineShape = (LineShape) shape;
                        map.put(lineShape.getLabel(), lineShape);
                    }
                    gridMap.put(axisObject, map);
                }
            }
        }
        return gridMap;
    }



    /**
     * Lists each axis's line shape, skipping axes without one; polar charts produce an empty list.
     */
    private static List<IShape> prepareAxisLineShapes(ZChart chart) {
        List<IShape> axisLineList = new ArrayList<>();
        if(chart.axisObjectGroup.getAxesList() != null) {
            for (AxisObject axisObject : chart.axisObjectGroup.getAxesList()) {
                if(axisObject.getAxisLine() != null && !chart.isPolarChart()) {
                    axisLineList.add(axisObject.getAxisLine());
                }
            }
        }
        return axisLineList;
    }



    /**
     * Animates tick labels from the snapshot to the rebuilt axes. Old and new labels are paired by
     * their text within the axis object whose data is the same AxisBase. A label that appears only
     * now fades in. A label on both sides moves from its old x, y and rotation to the new ones. A
     * label that exists only in the snapshot is put back into the live list so it keeps being
     * drawn while it fades out, and on numeric axes it also slides to its old value's new pixel.
     * The end listener removes those labels again.
     */
    private static AnimatorSet getAnimatorSetForAlignTickEntries(ZChart chart, final Map<AxisObject, Map<String, TextShape>> oldShapes, long duration) {
        List<Animator> animatorList = new ArrayList<>();
        boolean isRotated = chart.isRotated();
        final Map<AxisObject, Map<String, TextShape>> currentShapes = prepareTickShapeMap(chart);

        final Map<AxisObject, List<TextShape>> tobeDeletedShapeListMap = new HashMap<>();
        for (final AxisObject currentAxisObject : currentShapes.keySet()) {
            AxisBase currentAxis = (AxisBase) currentAxisObject.getData();
            // Axis objects are matched through their AxisBase by identity. If none matches, oldMap
            // becomes oldShapes.get(null), which is null for this HashMap, and every tick on that
            // axis counts as new.
            AxisObject oldAxisObject = getAxisObjectForAxis(oldShapes, currentAxis);
            Map<String, TextShape> currentMap = currentShapes.get(currentAxisObject);
            Map<String, TextShape> oldMap = oldShapes.get(oldAxisObject);
            boolean isXAxis = currentAxis.isXAxis();
            // The property a vanishing label slides along: "x" for an x axis on an unrotated chart
            // or a y axis on a rotated one, otherwise "y".
            String key = (isXAxis && !isRotated) || (!isXAxis && isRotated) ? "x" : "y";
            for (String tickKey : currentMap.keySet()) {
                TextShape currentShape = currentMap.get(tickKey);
                TextShape oldShape = oldMap != null ? oldMap.get(tickKey) : null;
                if (oldShape == null) {
                    RectF rect = new RectF(currentShape.getBound());
                    RectF initialRect = new RectF(currentShape.getBound());

                    if (BarHelper.getLeft(isRotated, rect) - BarHelper.getLeft(isRotated, chart.getViewPortHandler().getContentRect())
                            < BarHelper.getRight(isRotated, chart.getViewPortHandler().getContentRect()) - BarHelper.getRight(isRotated, rect)) {
                        float leftDiff = BarHelper.getRight(isRotated, chart.getViewPortHandler().getContentRect()) - BarHelper.getLeft(isRotated, rect);
                        float rightDiff = BarHelper.getRight(isRotated, chart.getViewPortHandler().getContentRect()) - BarHelper.getRight(isRotated, rect);
                        BarHelper.setLeft(isRotated, rect, BarHelper.getLeft(isRotated, chart.getViewPortHandler().getContentRect()) - leftDiff);
                        BarHelper.setRight(isRotated, rect, BarHelper.getLeft(isRotated, chart.getViewPortHandler().getContentRect()) - rightDiff);
                    } else {
                        float leftDiff = BarHelper.getLeft(isRotated, rect) - BarHelper.getLeft(isRotated, chart.getViewPortHandler().getContentRect());
                        float rightDiff = BarHelper.getRight(isRotated, rect) - BarHelper.getLeft(isRotated, chart.getViewPortHandler().getContentRect());
                        BarHelper.setLeft(isRotated, rect, BarHelper.getRight(isRotated, chart.getViewPortHandler().getContentRect()) + leftDiff);
                        BarHelper.setRight(isRotated, rect, BarHelper.getRight(isRotated, chart.getViewPortHandler().getContentRect()) + rightDiff);
                    }
                    // A new label fades from fully transparent to 255, the top of Android's alpha
                    // range. These alpha animators have no duration of their own, so the set's
                    // duration applies.
                    Animator alphaAnimator = ObjectAnimator.ofInt(currentShape, "alpha", 0, 255);
                    animatorList.add(alphaAnimator);
                } else {
                    // ObjectAnimator resolves "x", "y" and "rotationAngle" to the matching setters
                    // on TextShape by reflection, so those setters must exist under these names.
                    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", oldShape.getX(), currentShape.getX());
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", oldShape.getY(), currentShape.getY());
                    PropertyValuesHolder pvhAngle = PropertyValuesHolder.ofFloat("rotationAngle", oldShape.getRotationAngle(), currentShape.getRotationAngle());
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(currentShape, pvhX, pvhY, pvhAngle);
                    animator.setDuration(duration);
                    animatorList.add(animator);
                }
            }
            List<IShape> shapes = currentAxisObject.getTickLabelShapes();
            List<TextShape> tobeDeletedShapeList = new LinkedList<>();
            if (oldMap != null) {
                for (String tickKey : oldMap.keySet()) {
                    TextShape oldShape = oldMap.get(tickKey);
                    TextShape currentShape = currentMap.get(tickKey);
                    if (currentShape == null) {
                        // The old shape is put back into the current axis's live list so the chart
                        // keeps drawing it while it fades; it is also recorded so the end listener
                        // can take it out.
                        shapes.add(oldShape);
                        tobeDeletedShapeList.add(oldShape);
                        RectF newRect = new RectF(oldShape.getBound());
                        RectF targetRect = new RectF(oldShape.getBound());

                        if (BarHelper.getLeft(isRotated, newRect) - BarHelper.getLeft(isRotated, chart.getViewPortHandler().getContentRect())
                                < BarHelper.getRight(isRotated, chart.getViewPortHandler().getContentRect()) - BarHelper.getRight(isRotated, newRect)) {
                            BarHelper.setLeft(isRotated, targetRect, BarHelper.getLeft(isRotated, chart.getViewPortHandler().getContentRect()) - BarHelper.getLeft(isRotated, newRect) - newRect.width());
                            BarHelper.setRight(isRotated, targetRect, BarHelper.getLeft(isRotated, chart.getViewPortHandler().getContentRect()) - BarHelper.getRight(isRotated, newRect));
                        } else {
                            BarHelper.setLeft(isRotated, targetRect, BarHelper.getRight(isRotated, chart.getViewPortHandler().getContentRect()) + BarHelper.getLeft(isRotated, newRect));
                            BarHelper.setRight(isRotated, targetRect, BarHelper.getRight(isRotated, chart.getViewPortHandler().getContentRect()) + BarHelper.getRight(isRotated, newRect));
                        }
                        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofInt("alpha", oldShape.getAlpha(), 0);
                        float translateValue;
                        // The old tick's value is mapped with the current axis's transformer, so a
                        // label slides to where its value now falls. For example, tick 50 moves to
                        // the pixel that 50 has under the new range. Ordinal ticks carry String
                        // data and numeric ones carry Double.
                        if (currentAxis.isOrdinal()) {
                            translateValue = currentAxis.getTransformer().getPixelForValue((String) oldShape.getData());
                        } else {
                            translateValue = currentAxis.getTransformer().getPixelForValue(((Double) oldShape.getData()).doubleValue());
                        }
                        // The start value comes from the same coordinate as key, so the slide
                        // begins from where the label was drawn.
                        PropertyValuesHolder pvhXY = PropertyValuesHolder.ofFloat(key, (isXAxis && !isRotated) || (!isXAxis && isRotated) ? oldShape.getX() : oldShape.getY(), translateValue);
                        ObjectAnimator animator;
                        // Ordinal ticks only fade, because their category may have no place on the
                        // new axis to slide to.
                        if (currentAxis.isOrdinal()) {
                            animator = ObjectAnimator.ofPropertyValuesHolder(oldShape, pvhAlpha);
                        } else {
                            animator = ObjectAnimator.ofPropertyValuesHolder(oldShape, pvhXY, pvhAlpha);
                        }
                        animator.setDuration(duration);
                        animatorList.add(animator);
                    }
                }
            }
            tobeDeletedShapeListMap.put(currentAxisObject, tobeDeletedShapeList);
        }
        if (!animatorList.isEmpty()) {
            ((ObjectAnimator) animatorList.get(0)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    chart.invalidate();
                }
            });
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.playTogether(animatorList);
        // After the set ends, the labels put back only for the fade-out are taken out of each
        // axis's live list, so they do not remain on the chart.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (AxisObject axisObject : tobeDeletedShapeListMap.keySet()) {
                    List<TextShape> deletedShapeList = tobeDeletedShapeListMap.get(axisObject);
                    if (deletedShapeList != null) {
                        axisObject.getTickLabelShapes().removeAll(deletedShapeList);
                    }
                }
            }
        });
        return animatorSet;
    }


    /**
     * Grid lines follow the same matching as tick labels, keyed by line label. A new line fades
     * in, a line on both sides animates all four end coordinates, and a vanished line is put back
     * so it keeps being drawn while it fades out. On numeric axes a vanished line also slides its
     * key coordinate to its old value's new pixel, and the end listener removes it.
     */
    private static AnimatorSet getAnimatorSetForAlignGridEntries(ZChart chart, final Map<AxisObject, Map<String, LineShape>> oldShapes, long duration) {
        List<Animator> animatorList = new ArrayList<>();

        boolean isRotated = chart.isRotated();
        Map<AxisObject, Map<String, LineShape>> currentShapes = prepareGridLineShape(chart);

        final Map<AxisObject, List<LineShape>> tobeDeletedShapeListMap = new HashMap<>();
        for (final AxisObject currentAxisObject : currentShapes.keySet()) {
            AxisBase currentAxis = (AxisBase) currentAxisObject.getData();
            AxisObject oldAxisObject = getGridAxisObjectForAxis(oldShapes, currentAxis);
            Map<String, LineShape> currentMap = currentShapes.get(currentAxisObject);
            Map<String, LineShape> oldMap = oldShapes.get(oldAxisObject);
            boolean isXAxis = currentAxis.isXAxis();
            // "y" is the coordinate that moves for a y-axis grid line on an unrotated chart or an
            // x-axis one on a rotated chart, and "x" is used otherwise.
            String key = (isXAxis && isRotated) || (!isXAxis && !isRotated) ? "y" : "x";
            for (String tickKey : currentMap.keySet()) {
                LineShape currentShape = currentMap.get(tickKey);
                LineShape oldShape = oldMap != null ? oldMap.get(tickKey) : null;
                if (oldShape == null) {
                    Animator alphaAnimator = ObjectAnimator.ofInt(currentShape, "alpha", 0, 255);
                    animatorList.add(alphaAnimator);
                } else {
                    PropertyValuesHolder pvhStartX = PropertyValuesHolder.ofFloat("startX", oldShape.getStartX(), currentShape.getStartX());
                    PropertyValuesHolder pvhEndX = PropertyValuesHolder.ofFloat("endX", oldShape.getEndX(), currentShape.getEndX());
                    PropertyValuesHolder pvhStartY = PropertyValuesHolder.ofFloat("startY", oldShape.getStartY(), currentShape.getStartY());
                    PropertyValuesHolder pvhEndY = PropertyValuesHolder.ofFloat("endY", oldShape.getEndY(), currentShape.getEndY());
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(currentShape, pvhStartX, pvhEndX, pvhStartY, pvhEndY);
                    animator.setDuration(duration);
                    animatorList.add(animator);
                }
            }
            List<IShape> shapes = currentAxisObject.getGridLineShapes();
            List<LineShape> tobeDeletedShapeList = new LinkedList<>();
            if (oldMap != null) {
                for (String tickKey : oldMap.keySet()) {
                    LineShape currentShape = currentMap.get(tickKey);
                    LineShape oldShape = oldMap.get(tickKey);
                    if (currentShape == null) {
                        // The old line goes back into the live grid list so it stays drawn while
                        // it fades; the end listener removes it using tobeDeletedShapeList.
                        shapes.add(oldShape);
                        tobeDeletedShapeList.add(oldShape);
                        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofInt("alpha", oldShape.getAlpha(), 0);
                        float translateValue;
                        if (currentAxis.isOrdinal()) {
                            translateValue = currentAxis.getTransformer().getPixelForValue((String) oldShape.getData());
                        } else {
                            translateValue = currentAxis.getTransformer().getPixelForValue(((Double) oldShape.getData()).doubleValue());
                        }
                        // The start value is read from the same coordinate as the property key.
                        PropertyValuesHolder pvhXY = PropertyValuesHolder.ofFloat(key, "y".equals(key) ? oldShape.getStartY() : oldShape.getStartX(), translateValue);
                        ObjectAnimator animator;
                        if (currentAxis.isOrdinal()) {
                            animator = ObjectAnimator.ofPropertyValuesHolder(oldShape, pvhAlpha);
                        } else {
                            animator = ObjectAnimator.ofPropertyValuesHolder(oldShape, pvhXY, pvhAlpha);
                        }
                        animator.setDuration(duration);
                        animatorList.add(animator);
                    }
                }
            }
            tobeDeletedShapeListMap.put(currentAxisObject, tobeDeletedShapeList);
        }
        if (!animatorList.isEmpty()) {
            ((ObjectAnimator) animatorList.get(0)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    chart.invalidate();
                }
            });
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (AxisObject axisObject : tobeDeletedShapeListMap.keySet()) {
                    List<LineShape> deletedShapeList = tobeDeletedShapeListMap.get(axisObject);
                    if (deletedShapeList != null) {
                        axisObject.getGridLineShapes().removeAll(deletedShapeList);
                    }
                }
            }
        });
        return animatorSet;
    }


    /**
     * Pairs the rebuilt axis lines with the snapshot by equality of their data. A paired line
     * animates its endpoints from old to new, and an unpaired new line fades in. Snapshot lines
     * left unpaired fade from 255 to 0. This set has no redraw listener of its own and relies on
     * its sibling animators to redraw the chart.
     */
    private static AnimatorSet getAnimatorSetForAlignAxisLine(ZChart chart, List<IShape> oldShapes, long duration) {
        List<Animator> animatorList = new ArrayList<>();
        List<IShape> currentShapes = prepareAxisLineShapes(chart);

        // A working copy: each paired line is removed from it, so the lines left afterwards are
        // exactly the ones that vanished, and the caller's snapshot list is not modified.
        List<IShape> tobeDeletionList = new ArrayList<>(oldShapes);
        for (int i = 0; i < currentShapes.size(); i++) {
            LineShape currentShape = (LineShape) currentShapes.get(i);
            LineShape oldShape = (LineShape) getAxisLineShapeForAxis(tobeDeletionList, currentShape.getData());
            if (oldShape == null) {
                Animator alphaAnimator = ObjectAnimator.ofInt(currentShape, "alpha", 0, 255);
                animatorList.add(alphaAnimator);
            } else {
                tobeDeletionList.remove(oldShape);
                PropertyValuesHolder pvhStartX = PropertyValuesHolder.ofFloat("startX", oldShape.getStartX(), currentShape.getStartX());
                PropertyValuesHolder pvhEndX = PropertyValuesHolder.ofFloat("endX", oldShape.getEndX(), currentShape.getEndX());
                PropertyValuesHolder pvhStartY = PropertyValuesHolder.ofFloat("startY", oldShape.getStartY(), currentShape.getStartY());
                PropertyValuesHolder pvhEndY = PropertyValuesHolder.ofFloat("endY", oldShape.getEndY(), currentShape.getEndY());
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(currentShape, pvhStartX, pvhEndX, pvhStartY, pvhEndY);
                animator.setDuration(duration);
                animatorList.add(animator);
            }
        }

        for (int i = 0; i < tobeDeletionList.size(); i++) {
            IShape shape = tobeDeletionList.get(i);
            ObjectAnimator animator = ObjectAnimator.ofInt(shape, "alpha", 255, 0);
            animator.setDuration(duration);
            animatorList.add(animator);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }


    /**
     * Returns the first shape whose data equals the given axis object, or null when none does.
     */
    private static IShape getAxisLineShapeForAxis(List<IShape> shapes, Object axis) {
        for (IShape shape : shapes) {
            AbstractShape abstractShape = (AbstractShape) shape;
            if (abstractShape.getData().equals(axis)) {
                return shape;
            }
        }

        return null;
    }


    /**
     * Finds the tick-map key whose data is the same AxisBase instance. It compares with == rather
     * than equals and returns null for a null map or when nothing matches.
     */
    private static AxisObject getAxisObjectForAxis(Map<AxisObject, Map<String, TextShape>> axisMap, AxisBase axis) {
        if (axisMap == null) {
            return null;
        }
        for (AxisObject axisObject : axisMap.keySet()) {
            if (axisObject.getData() == axis) {
                return axisObject;
            }
        }
        return null;
    }

    /**
     * Same lookup over the grid-line map, again by identity of the AxisBase.
     */
    private static AxisObject getGridAxisObjectForAxis(Map<AxisObject, Map<String, LineShape>> axisMap, AxisBase axis) {
        if (axisMap == null) {
            return null;
        }
        for (AxisObject axisObject : axisMap.keySet()) {
            if (axisObject.getData() == axis) {
                return axisObject;
            }
        }
        return null;
    }


    /**
     * Sets data-label visibility on every plot object currently on the chart.
     */
    public static void setVisibilityForPlotLabels(ZChart chart, boolean isVisible) {
        for (IPlotObject plotObject : chart.getPlotObjects().values()) {
            plotObject.setVisibilityForDataLabels(isVisible);
        }
    }
}
