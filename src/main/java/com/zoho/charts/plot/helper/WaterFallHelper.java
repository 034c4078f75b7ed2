/*
 * Recolours waterfall bars for entry or data-set selection and builds the bars' entrance
 * animation. Highlighting greys bars whose entries are not selected and gives the rest a colour
 * chosen by cascade, rising or falling category. When the chosen entry lies outside the visible x
 * range, it scrolls the view first. The entrance animation grows each bar from a base along y, or
 * along x when the chart is rotated. Stacked charts share one base per x category and y axis,
 * other charts use each bar's own base, and a chart invalidate animator plays alongside while
 * sub-shape drawing is off.
 */
package com.zoho.charts.plot.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.os.Handler;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.WaterFallDataSetOption;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.plotdata.WaterFallPlotOptions;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.WaterFallPlotObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.zoho.charts.plot.charts.ZChart.ChartType.WATERFALL;

public class WaterFallHelper {

    /**
     * Only the first entry decides whether to scroll. The bounds are strict, so an entry exactly
     * at the current axis minimum or maximum also triggers the move. A non-null empty list changes
     * nothing.
     */
    public static void highlightEntries(final ZChart chart, final List<Entry> selectedEntries) {
        if (selectedEntries != null && selectedEntries.size() > 0) {
            Entry entry = selectedEntries.get(0);

            if(entry.getX() < chart.getXAxis().getCurrentAxisMax()
                    && entry.getX() > chart.getXAxis().getCurrentAxisMin()) {
                highlightShapes(selectedEntries, chart);
            } else {
                // Touch stays off during the 300 ms move, and the bars are recoloured 350 ms
                // later, just after the move. The selection itself is stored at once, below.
                chart.setTouchEnabled(false);
                DataSet dataSet = chart.getData().getDataSetForEntry(entry);
                int axisIndex = dataSet.getAxisIndex();
                chart.moveViewToAnimated(entry.getX(), 0, ((YAxis) chart.getYAxisList().get(axisIndex)).getAxisIndex(), null, 300);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chart.setTouchEnabled(true);
                        highlightShapes(selectedEntries, chart);
                    }
                }, 350);

            }
            chart.selectEntry(selectedEntries);
            chart.invalidate();
        } else if (selectedEntries == null) {
            highlightShapes(null, chart);
            chart.selectEntry(null);
            chart.invalidate();
        }
    }

    /**
     * Treats every entry of the data set as selected, or clears the highlight when the data set is
     * null.
     */
    public static void highlightDataSet(ZChart chart, DataSet selectedDataSet) {
        highlightShapes(selectedDataSet != null ? selectedDataSet.getValues() : null, chart);
        chart.selectDataSet(selectedDataSet);
        chart.invalidate();
    }

    /**
     * Bars whose entry is outside a non-null selection turn grey. Every other bar, including all
     * of them when the list is null, gets its category colour. The cascade check comes first and
     * wins over the sign of y. A data-set option colour of -1 counts as unset and falls back to
     * the data set's colour for that entry index.
     */
    private static void highlightShapes(List<Entry> selectedEntries, ZChart chart) {
        WaterFallPlotObject plotObject = (WaterFallPlotObject) chart.getPlotObjects().get(WATERFALL);
        if (plotObject != null
                && plotObject.getWaterFallSeries() != null
                && plotObject.getWaterFallSeries().getShapeList() != null) {
            List<IShape> newShapes = plotObject.getWaterFallSeries().getShapeList();
            WaterFallPlotOptions plotOptions = (WaterFallPlotOptions) chart.getPlotOptions().get(WATERFALL);
            for (IShape shape : newShapes) {
                BarShape barShape = (BarShape) shape;
                if (selectedEntries != null && !selectedEntries.contains(barShape.getData())) {
                    barShape.setColor(Color.GRAY);
                } else {
                    Entry entry = (Entry) barShape.getData();
                    DataSet dataSet = chart.getData().getDataSetForEntry(entry);
                    WaterFallDataSetOption option = (WaterFallDataSetOption) dataSet.getDataSetOption();
                    // A bar is a cascade bar when a cascade data index is set and the objectData
                    // value at that index, read as text, parses to a non-zero integer. Text that
                    // is not an integer makes parseInt throw NumberFormatException.
                    if (plotOptions.cascadeCategoriesDataIndex >= 0
                            && Integer.parseInt(entry.objectData.get(plotOptions.cascadeCategoriesDataIndex).toString()) != 0) {
                        if (option != null && option.cascadeCategoriesColor != -1) {
                            barShape.setColor(option.cascadeCategoriesColor);
                        } else {
                            barShape.setColor(dataSet.getColor(dataSet.getEntryIndex(entry)));
                        }
                    } else if (entry.getY() >= 0) {
                        if (option != null && option.risingCategoriesColor != -1) {
                            barShape.setColor(option.risingCategoriesColor);
                        } else {
                            barShape.setColor(dataSet.getColor(dataSet.getEntryIndex(entry)));
                        }
                    } else if (entry.getY() < 0) {
                        if (option != null && option.fallingCategoriesColor != -1) {
                            barShape.setColor(option.fallingCategoriesColor);
                        } else {
                            barShape.setColor(dataSet.getColor(dataSet.getEntryIndex(entry)));
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns an empty set when there is no series, so callers can still play it.
     */
    public static AnimatorSet getInitialAnimation(final ZChart chart, final WaterFallPlotObject plotObject, long duration) {
        AnimatorSet waterFallSeriesAnim = new AnimatorSet();
        if (plotObject != null && plotObject.getWaterFallSeries() != null && plotObject.getWaterFallSeries().getShapeList() != null) {
            WaterFallPlotOptions plotOptions = (WaterFallPlotOptions) chart.getPlotOptions().get(WATERFALL);
            // Copied because the stacked path removes grouped bars from the list it is given,
            // which would otherwise empty the series' own shape list.
            List<IShape> waterFallShapes = new ArrayList<>(plotObject.getWaterFallSeries().getShapeList());
            ArrayList<Animator> animatorList = new ArrayList<>(waterFallShapes.size());
            if (plotOptions.isStack) {
                animatorList.addAll(getInitialStackAnim(chart, waterFallShapes, WATERFALL));
            } else {
                animatorList.addAll(getInitialSingleGroupAnim(chart, waterFallShapes));
            }
            animatorList.add(CommonHelper.getInvalidateAnimator(chart));
            waterFallSeriesAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    plotObject.getWaterFallSeries().setDrawSubShapes(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    plotObject.getWaterFallSeries().setDrawSubShapes(false);
                }
            });
            waterFallSeriesAnim.playTogether(animatorList);
            // The set's duration is applied to every child when it starts, overriding per-animator
            // durations.
            waterFallSeriesAnim.setDuration(duration);
        }
        return waterFallSeriesAnim;
    }

    /**
     * For each unique x string, BarHelper.findXBarShapes groups that category's bars by y-axis
     * index, and the -1 group is skipped. Each group gets a single base from BarHelper.getBase
     * chained through its bars. Every bar in the group then slides from that base to its own
     * position while its height, or width when rotated, grows from 0. Grouped bars are removed
     * from newShapes, so the caller's list shrinks.
     */
    public static ArrayList<Animator> getInitialStackAnim(ZChart chart, List<IShape> newShapes, ZChart.ChartType chartType) {
        ArrayList<Animator> animatorList = new ArrayList<>(newShapes.size());

        ChartData data = chart.getData();
        ArrayList<DataSet> dataSets = new ArrayList<>(data.getDataSetByType(chartType));

        boolean isRotated = chart.isRotated();

        Map<?, String> uniqueStringMap = chart.getData().getXUniqueStrings();
        String property = isRotated ? "x" : "y";
        String dimen = isRotated ? "width" : "height";

        HashMap<Integer, List<BarShape>> oldShapesMap;
        HashMap<Integer, ArrayList<BarShape>> barGroupMap;
        Map<Integer, Float> baseMap = new HashMap<>();
        for (String xString : uniqueStringMap.values()) {
            barGroupMap = BarHelper.findXBarShapes(data, dataSets, newShapes, xString);
            oldShapesMap = new HashMap<>();
            // Bases are per x category, so the map is emptied before each one.
            baseMap.clear();
            for (int axisIndex : barGroupMap.keySet()) {
                if(axisIndex == -1) {
                    continue;
                }
                AxisBase axisBase = chart.getYAxis(axisIndex);
                newShapes.removeAll(barGroupMap.get(axisIndex));
                if (!oldShapesMap.containsKey(axisIndex)) {
                    oldShapesMap.put(axisIndex, new ArrayList<BarShape>());
                }
                // Starting at NaN makes the first comparison true, since NaN is unequal to every
                // value, so each non-empty group stores the base of its first bar. Later bars
                // overwrite it only when their base differs from the previous one.
                float lastTo = Float.NaN;
                for (BarShape shape : barGroupMap.get(axisIndex)) {
                    oldShapesMap.get(axisIndex).add(shape);
                    float from = BarHelper.getBase(shape, lastTo, axisBase.isInverted(), isRotated);
                    if (lastTo != from) {
                        baseMap.put(axisIndex, from);
                        lastTo = from;
                    }
                }
            }
            for(int axisIndex : barGroupMap.keySet()) {

                if(axisIndex == -1) {
                    continue;
                }

                for(IShape shape : barGroupMap.get(axisIndex)) {
                    BarShape barShape = (BarShape) shape;
                    float to = BarHelper.getY(isRotated, barShape);
                    PropertyValuesHolder dimenHolder = PropertyValuesHolder.ofFloat(dimen, 0, BarHelper.getHeight(isRotated, barShape));
                    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(barShape, PropertyValuesHolder.ofFloat(property, baseMap.get(axisIndex), to), dimenHolder);
                    animatorList.add(anim);
                }
            }

        }
        return animatorList;
    }

    /**
     * Each bar slides to its laid-out position from its own base, computed by BarHelper.getBase
     * with no previous end and the inversion of its data set's y axis. At the same time its
     * height, or width when rotated, grows from 0.
     */
    private static ArrayList<Animator> getInitialSingleGroupAnim(ZChart chart, List<IShape> newShapes) {
        ArrayList<Animator> animatorList = new ArrayList<>(newShapes.size());
        ChartData data = chart.getData();
        ArrayList<DataSet> dataSets = new ArrayList<>(data.getDataSetByType(WATERFALL));
        boolean isRotated = chart.isRotated();

        String property = isRotated ? "x" : "y";
        String dimen = isRotated ? "width" : "height";

        for (IShape shape : newShapes) {
            BarShape barShape = (BarShape) shape;
            // Looks the entry up among waterfall data sets only, to find which y axis it is drawn
            // against.
            DataSet dataSet = data.getDataSetForEntry(dataSets, (Entry) barShape.getData());

            float to = BarHelper.getY(isRotated, barShape);
            PropertyValuesHolder dimenHolder = PropertyValuesHolder.ofFloat(dimen, 0, BarHelper.getHeight(isRotated, barShape));

            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(barShape,
                    PropertyValuesHolder.ofFloat(property, BarHelper.getBase(barShape, Float.NaN, chart.getYAxis(dataSet.getAxisIndex()).isInverted(), isRotated), to),
                    dimenHolder
            );
            animatorList.add(anim);
        }
        return animatorList;
    }

}
