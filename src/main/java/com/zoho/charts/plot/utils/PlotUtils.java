/*
 * Turns chart data sets into the positions that plots draw, and rebuilds a chart from a JSON
 * description. getFinalYValuesForSets walks either the shared x values or each set's entries. It
 * gives each visible set a map from entry index to an array holding x first and the drawn y
 * second, with bars, areas and waterfalls stacked, or turned into percentage shares when asked.
 * The two bar grouping methods rewrite configured groups of data set indices so they point at
 * positions in the list from getValidDataSets, dropping hidden or empty sets. zChartRenderer reads
 * legend and axes with org.json and reads data, color axis and plot options with a Gson instance
 * that carries the two nested deserializers, writing everything into the container's chart.
 */
package com.zoho.charts.plot.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.AreaRadarDataSetOption;
import com.zoho.charts.model.datasetoption.BarDataSetOption;
import com.zoho.charts.model.datasetoption.BubbleDataSetOption;
import com.zoho.charts.model.datasetoption.IDataSetOption;
import com.zoho.charts.model.datasetoption.LineDatasetOption;
import com.zoho.charts.model.datasetoption.PackedBubbleDataSetOption;
import com.zoho.charts.model.datasetoption.ScatterDataSetOption;
import com.zoho.charts.model.datasetoption.WaterFallDataSetOption;
import com.zoho.charts.model.datasetoption.WordCloudDatasetOption;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.ColorAxis;
import com.zoho.charts.plot.components.LimitLine;
import com.zoho.charts.plot.components.XAxis;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.container.ChartContainer;
import com.zoho.charts.plot.legend.LegendView;
import com.zoho.charts.plot.plotdata.AreaPlotOption;
import com.zoho.charts.plot.plotdata.AreaRangePlotOption;
import com.zoho.charts.plot.plotdata.BarPlotOptions;
import com.zoho.charts.plot.plotdata.BoxPlotOptions;
import com.zoho.charts.plot.plotdata.BubblePiePlotOption;
import com.zoho.charts.plot.plotdata.BubblePlotOptions;
import com.zoho.charts.plot.plotdata.DialPlotOption;
import com.zoho.charts.plot.plotdata.FunnelPlotOption;
import com.zoho.charts.plot.plotdata.GeoMapPlotOptions;
import com.zoho.charts.plot.plotdata.HeatMapPlotOption;
import com.zoho.charts.plot.plotdata.IPlotOptions;
import com.zoho.charts.plot.plotdata.LinePlotOption;
import com.zoho.charts.plot.plotdata.PackedBubblePlotOption;
import com.zoho.charts.plot.plotdata.PiePlotOptions;
import com.zoho.charts.plot.plotdata.RadarPlotOptions;
import com.zoho.charts.plot.plotdata.ScatterPlotOption;
import com.zoho.charts.plot.plotdata.WaterFallPlotOptions;
import com.zoho.charts.plot.plotdata.WordCloudPlotOption;
import com.zoho.charts.shape.MarkerShape;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only; the class has no fields, so its methods need no setup or call order.
 */
public class PlotUtils {


    /**
     * This Method calculate final Y Values For Sets.
     */
    public static HashMap<Integer, LinkedHashMap<Integer, double[]>> getFinalYValuesForSets(ZChart chart, List<DataSet> dataSets, boolean includeAllXValues, boolean alignPercent) {
        // The result is keyed by each visible set's index in the chart data, not its position in
        // dataSets, so callers look sets up the same way the chart does. There are three modes:
        // stacked absolute when includeAllXValues is true and alignPercent is false, stacked
        // percent when both are true, and per-entry unstacked when includeAllXValues is false. A
        // null or empty dataSets list yields an empty map.
        LinkedHashMap<Integer, double[]> yVals;
        LinkedHashMap<Integer, LinkedHashMap<Integer, double[]>> finalYVals = new LinkedHashMap<>();
        if (dataSets != null && !dataSets.isEmpty()) {
            double[] xValsFinal;
            // The stacked modes walk x values shared by all sets. The unstacked mode only uses
            // this array's length as a capacity hint, so its values stay zero.
            if (includeAllXValues) {
                // With a custom category order on a line-family chart, judged by the first set, x
                // values become category positions 0..n-1, one per unique x string, instead of the
                // entries' raw x values. For example, three unique category strings give x values
                // 0, 1 and 2.
                if (chart.getXAxis().isCustomCategoryOrderEnabled() && isLineFamily(dataSets.get(0).chartType)) {
                    int uniqueXValueCount = chart.getData().getXUniqueStrings().values().size();
                    xValsFinal = new double[uniqueXValueCount];
                    for (int iCount = 0; iCount < uniqueXValueCount; iCount++) {
                        xValsFinal[iCount] = iCount;
                    }
                } else {
                    xValsFinal = getSortedUniqueNonNanX(dataSets);
                }
            } else {
                xValsFinal = new double[dataSets.get(0).getEntryCount()];
            }

            // Creates an empty map for each non-empty visible set up front so the stacking loops
            // can fetch it by chart index. The unstacked branch replaces these maps with new ones.
            for (int dataSetIndex = 0; dataSetIndex < dataSets.size(); dataSetIndex++) {
                DataSet dataSet = dataSets.get(dataSetIndex);
                if (dataSet.isEmptyOrHidden()) {
                    continue;
                }

                yVals = new LinkedHashMap<>(xValsFinal.length);
                finalYVals.put(chart.getData().getIndexOfDataSet(dataSet), yVals);
            }
            int index;
            // Stacked mode: at each x value, sets stack in list order. positiveAccumulated and
            // negativeAccumulated hold the current tops of the positive and negative stacks as
            // sets are added, and accumulated holds the waterfall running total from one x value
            // to the next.
            if (includeAllXValues && !alignPercent) {
                // Running base for each waterfall set, keyed by its position in dataSets and
                // starting at zero. Custom category entries whose value is zero are drawn at this
                // base.
                HashMap<Integer, Double> waterbaseMap = new HashMap<>();
                WaterFallPlotOptions waterfallPlotOptions = null;
                for(int i = 0;i < dataSets.size(); i++){
                    if(dataSets.get(i).chartType == ZChart.ChartType.WATERFALL)
                        waterbaseMap.put(i, 0d);
                }
                // zeroFound records that a waterfall custom category entry was met at the current
                // x. That makes the next x restart its running total from the previous stack
                // instead of adding it on.
                boolean zeroFound = false, foundZero, positiveBar;
                // index counts downward from zero, so placeholder points get negative keys that
                // stay apart from the entry indices used for real points.
                index = 0;
                double negativeAccumulated = 0, positiveAccumulated = 0, accumulated = 0, yValue0;
                for (double xVal : xValsFinal) {
                    // the larger of the previous positive and negative stacks becomes the base for this x value
                    double maxAccumulated = -negativeAccumulated > positiveAccumulated ? negativeAccumulated : positiveAccumulated;
                    // After a custom category the total restarts from the previous x's larger
                    // stack; otherwise that stack is added on. Example: if the previous x ended
                    // with a positive stack of 5 and a negative stack of -8, maxAccumulated is -8,
                    // so accumulated moves down by 8.
                    if (zeroFound) {
                        accumulated = maxAccumulated;
                    } else {
                        accumulated += maxAccumulated;
                    }

                    zeroFound = false;
                    // Each x value starts new positive and negative stacks.
                    positiveAccumulated = negativeAccumulated = 0;
                    // whether values without a sign of their own go on the positive stack
                    foundZero = true;

                    for (int setIndex = 0; setIndex < dataSets.size(); setIndex++) {
                        DataSet set = dataSets.get(setIndex);
                        if (set.isEmptyOrHidden())
                            continue;

                        boolean isWaterFallChart = set.chartType == ZChart.ChartType.WATERFALL;
                        double waterFallBase = 0d, yValue;
                        if (isWaterFallChart) {
                            // The options are fetched once, on the first waterfall set met, and
                            // cast without a check, so the chart's plot options need a WATERFALL
                            // entry.
                            if (waterfallPlotOptions == null)
                                waterfallPlotOptions = (WaterFallPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.WATERFALL);
                            waterFallBase = waterbaseMap.get(setIndex);
                        }
                        // Only visible entries at exactly this x take part; a set with none gets a
                        // placeholder point further down.
                        List<Entry> entriesForXValue = set.getVisibleEntriesForXValue(xVal);
                        yVals = finalYVals.get(chart.getData().getIndexOfDataSet(set));


                        if (entriesForXValue.size() > 0) {
                            double maxAccumulatedPos = 0, maxAccumulatedNeg = 0, posAccumulated = 0, negAccumulated = 0;
                            double actualStartForWaterFallChart = 0;
                            // Double.MIN_VALUE is the smallest positive double, so for nearly any
                            // x the first AREA entry counts as new. Later AREA entries at the same
                            // x are then skipped, leaving one point per x for each area set.
                            double prevXVal = Double.MIN_VALUE;
                            boolean isCustomCategory;

                            for (Entry entry : entriesForXValue) {
                                if (entry.isVisible) {
                                    // An entry is a custom category when the waterfall options
                                    // name a cascade column and that column of the entry's
                                    // objectData parses to a non-zero integer. A value that is not
                                    // an integer throws NumberFormatException.
                                    isCustomCategory = isWaterFallChart && waterfallPlotOptions.cascadeCategoriesDataIndex != -1
                                            && Integer.parseInt(entry.objectData.get(waterfallPlotOptions.cascadeCategoriesDataIndex).toString()) != 0;
                                    yValue0 = entry.getY();
                                    // NaN is plotted as zero but leaves foundZero as it was, so it
                                    // joins the stack of the previous entry's sign. A real value
                                    // sets foundZero, so zero or more goes on the positive stack.
                                    if (Double.isNaN(yValue0)) {
                                        yValue0 = 0d;
                                    } else {
                                        foundZero = true;
                                    }
                                    // A zero custom category entry shows the waterfall's current
                                    // base, the total carried so far for this set.
                                    if (isCustomCategory && yValue0 == 0d)
                                        yValue0 = waterFallBase;

                                    positiveBar = yValue0 >= 0 && foundZero;

                                    // Bars add every entry of the set at this x into
                                    // posAccumulated, while other types take only this entry's
                                    // value. So only bars stack several entries within one set.
                                    if (positiveBar) {
                                        if (set.chartType == ZChart.ChartType.BAR) {
                                            posAccumulated += yValue0;
                                        } else if (isWaterFallChart) {
                                            // A normal waterfall step starts from the running
                                            // total. A custom category leaves
                                            // actualStartForWaterFallChart as it was, which is
                                            // zero for the first entry.
                                            if (!isCustomCategory)
                                                actualStartForWaterFallChart = accumulated;
                                            zeroFound = zeroFound || isCustomCategory;
                                            posAccumulated = yValue0;
                                        } else if (set.chartType != ZChart.ChartType.AREA || xVal != prevXVal) {
                                            posAccumulated = yValue0;
                                        }

                                        int entryIndex = set.getEntryIndex(entry);

                                        if (set.chartType == ZChart.ChartType.AREA) {
                                            if (xVal != prevXVal) {
                                                // Stored as {x, top of stack, raw y}, where the top
                                                // includes the tops of earlier sets at this x.
                                                // Example: two bar sets with 3 and 4 at x=1 store 3
                                                // for the first set and 3+4=7 for the second.
                                                yVals.put(entryIndex, new double[]{xVal, positiveAccumulated + posAccumulated + actualStartForWaterFallChart, entry.getY()});
                                                prevXVal = xVal;
                                            }
                                        } else {
                                            yVals.put(entryIndex, new double[]{xVal, positiveAccumulated + posAccumulated + actualStartForWaterFallChart, entry.getY()});
                                        }

                                        // Only the tallest top reached within this set is carried
                                        // on to the next set.
                                        if (posAccumulated > maxAccumulatedPos)
                                            maxAccumulatedPos = posAccumulated;

                                        foundZero = true;
                                    } else {
                                        if (set.chartType == ZChart.ChartType.BAR) {
                                            negAccumulated += yValue0;
                                        } else {
                                            if (isWaterFallChart) {
                                                if (!isCustomCategory)
                                                    actualStartForWaterFallChart = accumulated;
                                                zeroFound = zeroFound || isCustomCategory;
                                            }
                                            negAccumulated = yValue0;
                                        }

                                        yVals.put(set.getEntryIndex(entry), new double[]{xVal, negativeAccumulated + negAccumulated + actualStartForWaterFallChart, entry.getY()});
                                        foundZero = false;

                                        if (negAccumulated < maxAccumulatedNeg)
                                            maxAccumulatedNeg = negAccumulated;
                                    }
                                }
                            }

                            // Adds this set's extent to the running stacks that later sets at the
                            // same x build on.
                            positiveAccumulated += maxAccumulatedPos;
                            negativeAccumulated += maxAccumulatedNeg;
                            // A waterfall base grows by this x's net change, or restarts from that
                            // change when a custom category was met at this x.
                            if (isWaterFallChart) {
                                if (!zeroFound) {
                                    waterFallBase += maxAccumulatedPos;
                                    waterFallBase += maxAccumulatedNeg;
                                    waterbaseMap.put(setIndex, waterFallBase);
                                } else
                                    waterbaseMap.put(setIndex, maxAccumulatedPos + maxAccumulatedNeg);
                            }
                        } else {
                            // No entry at this x: a placeholder with raw y NaN is stored at the
                            // current stack top. It goes on the positive side unless the last
                            // value handled was negative.
                            index--;
                            if (foundZero) {
                                yValue = positiveAccumulated;
                            } else {
                                yValue = negativeAccumulated;
                            }
                            yVals.put(index, new double[]{xVal, yValue, Double.NaN});
                        }
                    }
                }
            } else if (includeAllXValues && alignPercent) {
                double yValue;
                index = 0;
                for (double xVal : xValsFinal) {
                    // Keeps each visible set's entries at this x in set order, including empty
                    // lists, so the second pass need not query them again.
                    LinkedHashMap<DataSet, List<Entry>> xValEntries = new LinkedHashMap<>();
                    double totalYVal = 0.0;
                    for (int setIndex = 0; setIndex < dataSets.size(); setIndex++) {
                        DataSet set = dataSets.get(setIndex);
                        if (set.isEmptyOrHidden())
                            continue;

                        List<Entry> entries = set.getVisibleEntriesForXValue(xVal);
                        for (Entry e : entries) {
                            yValue = e.getY();

                            // NaN and negative values count as zero, so they neither add to the
                            // total nor get a share.
                            if (Double.isNaN(yValue) || yValue < 0)
                                yValue = 0;

                            totalYVal += yValue;
                        }
                        xValEntries.put(set, entries);
                    }
                    double accumulated = 0;
                    for (DataSet stackDataSet : xValEntries.keySet()) {
                        List<Entry> entries = xValEntries.get(stackDataSet);
                        yVals = finalYVals.get(chart.getData().getIndexOfDataSet(stackDataSet));

                        if (entries.size() > 0) {
                            double maxExtact = 0d, extact = 0d;

                            for (Entry e : entries) {
                                yValue = e.getY();

                                if (Double.isNaN(yValue) || yValue < 0)
                                    yValue = 0;


                                // A zero total, when every value is zero, NaN or negative, gives
                                // each entry a share of zero instead of dividing by zero. Example:
                                // values 30 and 10 give a total of 40, so the first set stores 75
                                // and the second stores 75 + 25 = 100.
                                if (yValue != 0 && totalYVal != 0) {
                                    yValue = (yValue / totalYVal) * 100;
                                } else {
                                    yValue = 0;
                                }

                                // As in absolute mode, only bars add up several entries of one set
                                // at the same x.
                                if (stackDataSet.chartType == ZChart.ChartType.BAR) {
                                    extact += yValue;
                                } else {
                                    extact = yValue;
                                }

                                yVals.put(stackDataSet.getEntryIndex(e), new double[]{xVal, accumulated + extact, e.getY()});
                                if (extact > maxExtact)
                                    maxExtact = extact;
                            }
                            accumulated += maxExtact;

                        } else {
                            // Placeholder under a negative key at the running percent total, with
                            // raw y NaN.
                            index--;
                            yVals.put(index, new double[]{xVal, accumulated, Double.NaN});
                        }
                    }
                }
            } else {
                // Unstacked mode: each set's visible entries are handled in index order and stored
                // under their own entry index, and invisible entries get no key. Bars still stack
                // entries of one set that share an x, and waterfalls keep a running total across
                // the set.
                double xVal, yValue0, yValue;
                // Set only for waterfall sets and kept from one set to the next; other types never
                // read it.
                int cascadeCategoriesDataIndex = -1;
                for (int iIndex = 0; iIndex < dataSets.size(); iIndex++) {
                    DataSet dataSet = dataSets.get(iIndex);
                    if (dataSet.isEmptyOrHidden()) {
                        continue;
                    }

                    //===========Entry Types===================
                    boolean rangeMultiper = dataSet.chartType == ZChart.ChartType.AREA_RANGE;
                    boolean isWaterfall = dataSet.chartType == ZChart.ChartType.WATERFALL;
                    boolean isBarChart = dataSet.chartType == ZChart.ChartType.BAR;
                    boolean isBoxPlot = dataSet.chartType == ZChart.ChartType.BOXPLOT;
                    boolean isBarRange = dataSet.chartType == ZChart.ChartType.BAR_RANGE;

                    //========Plot options===================
                    if (isWaterfall) {
                        WaterFallPlotOptions options = (WaterFallPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.WATERFALL);
                        cascadeCategoriesDataIndex = options.cascadeCategoriesDataIndex;
                    }

                    yVals = new LinkedHashMap<>();

                    // prevX, yNegative and yPositive track bar stacking within this set, and
                    // waterFallPrev is the waterfall running total. All of them start fresh for
                    // each set.
                    double prevX = Double.NaN;
                    double yUpper, yLower, yNegative = 0, yPositive = 0, waterFallPrev = 0;

                    for (index = 0; index < dataSet.getEntryCount(); index++) {
                        Entry e = dataSet.getEntryForIndex(index);
                        if (e.isVisible) {
                            yLower = e.getY();
                            yUpper = e.getY0();
                            xVal = e.getX();

                            // Bars and waterfalls plot a missing value as zero so they still get a
                            // number.
                            if (isBarChart || isWaterfall) {
                                if (Double.isNaN(yLower)) {
                                    yLower = 0;
                                }
                            }

                            // Range types need both bounds, so a missing lower or upper bound
                            // becomes zero.
                            if (rangeMultiper || isBoxPlot || isBarRange) {
                                if (Double.isNaN(yLower)) {
                                    yLower = 0;
                                }
                                if (Double.isNaN(yUpper)) {
                                    yUpper = 0;
                                }
                            }

                            if (!Double.isNaN(xVal) && !Double.isNaN(yLower)) {
                                if (isBarChart) {
                                    yValue0 = yLower;
                                    // A new x value starts fresh positive and negative stacks, and
                                    // entries that repeat the previous entry's x stack on it.
                                    // Example: x=2 with values 5, 3 and -1 stores 5, 8 and -1.
                                    if (Double.isNaN(prevX) || prevX != e.getX()) {
                                        prevX = e.getX();
                                        yNegative = 0.0;
                                        yPositive = 0.0;
                                    }
                                    // regular bar
                                    if (yValue0 >= 0.0) {
                                        yValue0 += yPositive;
                                        yPositive = yValue0;
                                    } else {
                                        yValue0 += yNegative;
                                        yNegative = yValue0;
                                    }
                                    yLower = yValue0;
                                } else if (isWaterfall) {
                                    yValue0 = yLower;

                                    // A custom category entry with a non-zero value resets the
                                    // running total to that value; one with zero just shows the
                                    // current total. Example: values 10, 5, then a zero custom
                                    // category give 10, 15 and 15.
                                    boolean isCustomcategory = cascadeCategoriesDataIndex != -1 && Integer.parseInt(e.objectData.get(cascadeCategoriesDataIndex).toString()) != 0;
                                    if (isCustomcategory && yValue0 != 0) {
                                        waterFallPrev = yValue0;
                                    }
                                    if (isCustomcategory) {
                                        yValue0 = waterFallPrev;
                                    } else {
                                        yValue0 += waterFallPrev;
                                        waterFallPrev = yValue0;
                                    }

                                    yLower = yValue0;
                                }

                                // Area range, box plot and bar range points carry {x, lower,
                                // upper}; all others carry {x, y}.
                                if (rangeMultiper || isBoxPlot || isBarRange) {
                                    yVals.put(index, new double[]{e.getX(), yLower, yUpper});
                                } else {
                                    yVals.put(index, new double[]{e.getX(), yLower});
                                }
                            } else {
                                if (rangeMultiper || isBoxPlot || isBarRange) {
                                    yVals.put(index, new double[]{e.getX(), yLower, yUpper});
                                } else {
                                    yVals.put(index, new double[]{e.getX(), yLower});
                                }
                            }
                        }
                    }
                    // Replaces the empty map made earlier for this set; the key keeps its first
                    // place in the result's order.
                    finalYVals.put(chart.getData().getIndexOfDataSet(dataSet), yVals);
                }
            }
        }
        return finalYVals;
    }

    /**
     * LINE, AREA, RADAR and AREA_RANGE form the line family. Membership decides whether a custom
     * category order turns x values into category positions.
     */
    public static boolean isLineFamily(ZChart.ChartType chartType) {
        switch (chartType) {
            case LINE:
            case AREA:
            case RADAR:
            case AREA_RANGE:
                return true;
            default:
                return false;
        }
    }


    /**
     * Gathers the x values of visible entries. Only empty sets are skipped; entries are filtered
     * by their own visibility. Duplicates merge in the hash set, NaN is left out, and the array is
     * sorted ascending. The first set's entry count is only a capacity hint, but an empty list
     * throws IndexOutOfBoundsException.
     */
    private static double[] getSortedUniqueNonNanX(List<DataSet> dataSets) {
        Set<Double> uniqueXVals = new HashSet<>(dataSets.get(0).getEntryCount());

        for (DataSet set : dataSets) {
            if (set.isEmpty())
                continue;

            for (Entry e : set.getValues()) {
                if (!e.isVisible)
                    continue;

                if (!Double.isNaN(e.getX())) {
                    uniqueXVals.add(e.getX());
                }
            }
        }

        double[] uniqueXValsArr = new double[uniqueXVals.size()];
        int index = 0;
        for (double xVal : uniqueXVals) {
            uniqueXValsArr[index] = xVal;
            index++;
        }

        Arrays.sort(uniqueXValsArr);
        return uniqueXValsArr;
    }

    /**
     * Maps a label rotation angle to an anchor ratio between 0 and 1 that moves across each
     * 45-degree span: it falls from 1 toward 0 in odd spans and rises in even ones. A zero angle
     * gives 1. Examples: 30 gives 1 - 30/45 ≈ 0.33, 60 gives 15/45 ≈ 0.33, 45 gives 0 and 90 gives
     * 1.
     */
    public static float anchorRatioForRotationAngle(float angle) {
        float ratio = 1;
        if (angle != 0) {
            float remAngle = angle % 45;
            float quotient = remAngle / 45;

            float quadrant = (float) Math.ceil(angle / 45);
            if (quadrant % 2 != 0) {
                // A remainder that is not positive counts as a full span, quotient 1. This covers
                // exact multiples of 45 and negative angles, whose float remainder keeps the minus
                // sign.
                ratio = (1 - (quotient > 0 ? quotient : 1));
            } else {
                ratio = (quotient > 0 ? quotient : 1);
            }
        }
        return ratio;
    }

    /**
     * Rewrites defaultGrouping, whose groups hold indices into dataSets, so each group holds
     * sorted indices into the valid (non-empty, visible) list. Invalid sets are dropped, and
     * groups left empty are dropped with them. Valid sets that no group names are appended: all in
     * one group when isPacked, one group each otherwise.
     */
    public static int[][] getFinalGroupingForBar(List<DataSet> dataSets, boolean isPacked, int[][] defaultGrouping) {
        int finalGroupingIndex = 0, totalGroup = 0, validDataSetGroupCount = 0, validGroup = 0;
        List<DataSet> validDataSets = PlotUtils.getValidDataSets(dataSets);
        int validDataSetCount = validDataSets.size();
        // The first pass counts the grouped valid sets, every grouped index, and the groups that
        // keep at least one valid set.
        for (int[] stack : defaultGrouping) {
            boolean datasetFound = false;
            for (int index : stack) {
                if (dataSets.get(index).isNotEmptyAndVisible()) {
                    validDataSetGroupCount++;
                    datasetFound = true;
                }
            }
            totalGroup += stack.length;
            if (datasetFound)
                validGroup++;
        }

        // When the valid count equals the number of grouped indices, the input array itself is
        // returned, not a copy.
        if (validDataSetCount == totalGroup)
            return defaultGrouping;

        // Sized for the kept groups plus room for leftover sets; the result is trimmed to the rows
        // actually filled.
        int[][] finalGrouping = new int[validGroup + (isPacked ? 1 : Math.abs(validDataSetCount - validDataSetGroupCount))][];

        // Once every grouped set has been removed, this holds the sets that no group names.
        ArrayList<DataSet> invalidDatasets = new ArrayList<>(dataSets);
        int validDataSetUsedCount = 0;

        for (int[] stack : defaultGrouping) {
            int[] finalStack = new int[stack.length];
            boolean validFound = false;
            int validCount = 0;
            for (int index : stack) {
                DataSet set = dataSets.get(index);
                if (set.isNotEmptyAndVisible()) {
                    // Turns the dataSets index into a position in validDataSets. Example: with
                    // sets 0..3 where set 1 is hidden, set 2 becomes 1 and set 3 becomes 2.
                    finalStack[validCount++] = validDataSets.indexOf(set);
                    validDataSetUsedCount++;
                    validFound = true;
                }
                invalidDatasets.remove(set);
            }
            if (validFound) {
                finalGrouping[finalGroupingIndex] = Arrays.copyOf(finalStack, validCount);
                finalGroupingIndex++;
                Arrays.sort(finalGrouping[finalGroupingIndex - 1]);
            }
        }
        // Example: four visible sets with groups {0,1} and {2} leave set 3 ungrouped, giving
        // {0,1}, {2}, {3} whether or not the grouping is packed.
        if (validDataSetUsedCount < validDataSetCount) {
            int[] stack = new int[isPacked ? validDataSetCount - validDataSetUsedCount : 1];
            int groupSize = 0;
            for (DataSet set : invalidDatasets) {
                if (set.isNotEmptyAndVisible()) {
                    int index = validDataSets.indexOf(set);
                    if (isPacked) {
                        stack[groupSize++] = index;
                    } else {
                        finalGrouping[finalGroupingIndex++] = new int[]{index};
                    }
                }
            }
            if (isPacked) {
                finalGrouping[finalGroupingIndex++] = stack;
                Arrays.sort(stack);
            }
        }

        return Arrays.copyOf(finalGrouping, finalGroupingIndex);

    }

    /**
     * Does the same for stacked bars. When packed, stacked groups are remapped to valid-list
     * indices. If some valid sets are left over, each default group follows with the indices not
     * already used in a stack. When not packed, every index in defaultGrouping becomes its own
     * single-element group.
     */
    public static int[][] getFinalStackGroupingForBar(List<DataSet> dataSets, boolean isPacked, int[][] defaultGrouping, int[][] defaultStackedGroup) {
        int finalGroupingIndex = 0;
        List<DataSet> validDataSets = PlotUtils.getValidDataSets(dataSets);
        int validDataSetCount = validDataSets.size();

        if (isPacked) {
            int visibleDataSet = 0, totalDataSet = 0;
            for (int[] stack : defaultStackedGroup) {
                for (int index : stack) {
                    if (dataSets.get(index).isNotEmptyAndVisible()) {
                        visibleDataSet++;
                    }
                }
                totalDataSet += stack.length;
            }
            // Every valid set already sits in a stack, so the stacked groups are returned as they
            // are.
            if (validDataSetCount == totalDataSet)
                return defaultStackedGroup;

            int[][] finalGrouping = new int[defaultStackedGroup.length + defaultGrouping.length][];
            // Records the valid-list positions already placed in stacks so the default groups
            // below can leave them out.
            HashSet<Integer> usedBarsIndex = new HashSet<>(visibleDataSet);
            int usedCount = 0;
            for (int[] stack : defaultStackedGroup) {
                int[] finalStack = new int[stack.length];
                boolean validFound = false;
                int validCount = 0;
                for (int index : stack) {
                    DataSet set = dataSets.get(index);
                    if (set.isNotEmptyAndVisible()) {
                        int realIndex = validDataSets.indexOf(set);
                        finalStack[validCount++] = realIndex;
                        usedCount++;
                        usedBarsIndex.add(realIndex);
                        validFound = true;
                    }
                }
                if (validFound) {
                    finalGrouping[finalGroupingIndex] = Arrays.copyOf(finalStack, validCount);
                    finalGroupingIndex++;
                    Arrays.sort(finalGrouping[finalGroupingIndex - 1]);
                }
            }
            if (usedCount < validDataSetCount) {
                for (int[] stack : defaultGrouping) {
                    int[] finalStack = new int[stack.length];
                    int validCount = 0;
                    for (int index : stack) {
                        // A default group is appended even when all of its indices were already
                        // used, as an empty row.
                        if (!usedBarsIndex.contains(index))
                            finalStack[validCount++] = index;
                    }
                    finalGrouping[finalGroupingIndex] = Arrays.copyOf(finalStack, validCount);
                    finalGroupingIndex++;
                    Arrays.sort(finalGrouping[finalGroupingIndex - 1]);
                }
            }

            return Arrays.copyOf(finalGrouping, finalGroupingIndex);
        } else {
            // One row per valid set. defaultGrouping must hold exactly that many indices: more
            // overflow the array, and fewer leave null rows at the end.
            int[][] finalGrouping = new int[validDataSetCount][];
            for (int[] stack : defaultGrouping) {
                for (int index : stack) {
                    finalGrouping[finalGroupingIndex++] = new int[]{index};
                }
            }

            return finalGrouping;
        }

    }

    /**
     * Keeps the non-empty visible sets in their original order in a new list. Their positions here
     * are the indices the grouping methods emit.
     */
    public static List<DataSet> getValidDataSets(List<DataSet> dataSets) {
        List<DataSet> validDataSetList = new ArrayList<>();
        for (DataSet set : dataSets) {
            if (set.isNotEmptyAndVisible()) {
                validDataSetList.add(set);
            }
        }
        return validDataSetList;
    }


    /**
     * Builds the container's chart from a JSON string with the keys legend, xAxis, yAxis (an
     * array), isRotated, borderEnabled, colorAxis, data and plotOption. A missing key throws
     * JSONException, and an unknown enum name throws IllegalArgumentException.
     */
    public static ZChart zChartRenderer(ChartContainer chartContainer, String data) throws JSONException {
        // Every occurrence of NaN in the text becomes null, including any inside string values, so
        // the JSON parsers accept it.
        data = data.replaceAll("NaN", "null");
        ZChart chart = chartContainer.getChart();
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The custom adapters choose the concrete plot option and data set option classes from
        // type names in the JSON, since Gson cannot create interface types on its own.
        gsonBuilder.registerTypeAdapter(new TypeToken<HashMap<ZChart.ChartType, IPlotOptions>>() {
        }.getType(), new PlotOptionDeserializer());
        gsonBuilder.registerTypeAdapter(new TypeToken<IDataSetOption>() {
        }.getType(), new DataSetOptionDeserializer());
        Gson gson = gsonBuilder.create();

        JSONObject jsonData = new JSONObject(data);

        parseLegend(jsonData, chartContainer.getLegend());

        // Each part is turned back into text and parsed again, so the helpers get their own
        // JSONObject or JSONArray.
        JSONObject xAxisObject = new JSONObject(jsonData.get("xAxis").toString());
        parseXAxis(chart, xAxisObject, gson);

        String yAxesString = jsonData.get("yAxis").toString();
        JSONArray yAxesJsonArray = new JSONArray(yAxesString);
        // Each array element creates a new y axis on the chart, so running this twice on one chart
        // adds the axes again.
        for (int i = 0; i < yAxesJsonArray.length(); i++) {
            JSONObject yAxisJsonObject = yAxesJsonArray.getJSONObject(i);
            parseYAxis(chart, yAxisJsonObject, gson);
        }
        chart.setRotated(jsonData.getBoolean("isRotated"));
        chart.borderEnabled = jsonData.getBoolean("borderEnabled");

        ColorAxis colorAxis = gson.fromJson(jsonData.get("colorAxis").toString(), ColorAxis.class);
        chart.setColorAxis(colorAxis);

        // Only the parsed data sets are kept; they are wrapped in a new ChartData before being set
        // on the chart.
        ChartData parsedData = gson.fromJson(jsonData.get("data").toString(), ChartData.class);
        chart.setData(new ChartData(parsedData.getDataSets()),true);
        HashMap<ZChart.ChartType, IPlotOptions> plotOptions = chart.getPlotOptions();

        HashMap<ZChart.ChartType, IPlotOptions> parsedPlotOptions = gson.fromJson(jsonData.get("plotOption").toString(), new TypeToken<HashMap<ZChart.ChartType, IPlotOptions>>() {
        }.getType());

        // Merges rather than replaces: parsed options overwrite the chart's options of the same
        // type, and all other types stay.
        for (ZChart.ChartType chartType : parsedPlotOptions.keySet()) {
            plotOptions.put(chartType, parsedPlotOptions.get(chartType));
        }

        return chart;
    }

    /**
     * Every legend key read here must be present, and enum names must match the enum constants
     * exactly.
     */
    private static void parseLegend(JSONObject jsonData, LegendView legendView) throws JSONException {
        legendView.setEnable(jsonData.getJSONObject("legend").getBoolean("enable"));
        legendView.setContinuousLegend(jsonData.getJSONObject("legend").getBoolean("continuousLegend"));
        legendView.setOrientation(LegendView.Orientation.valueOf(jsonData.getJSONObject("legend").getString("orientation")));
        legendView.setPosition(LegendView.Position.valueOf(jsonData.getJSONObject("legend").getString("position")));
        legendView.formProperties.setType(MarkerShape.MarkerType.valueOf(jsonData.getJSONObject("legend").getJSONObject("formProperties").getString("type")));
    }

    /**
     * Creates a y axis for the named dependency and applies the y-only settings before the shared
     * ones. optDouble gives NaN for a missing spacing key, which is passed on as a float NaN.
     */
    private static void parseYAxis(ZChart chart, JSONObject jsonObject, Gson gson) throws JSONException {
        YAxis yAxis = chart.createYAxis(YAxis.AxisDependency.valueOf(jsonObject.getString("mAxisDependency")));

        yAxis.setDrawBottomYLabelEntry(jsonObject.getBoolean("mDrawBottomYLabelEntry"));
        yAxis.setDrawTopYLabelEntry(jsonObject.getBoolean("mDrawTopYLabelEntry"));
        yAxis.setPosition(YAxis.YAxisLabelPosition.valueOf(jsonObject.getString("mPosition")));
        yAxis.setSpaceTop((float) jsonObject.optDouble("mSpacePercentTop"));
        yAxis.setSpaceBottom((float) jsonObject.optDouble("mSpacePercentBottom"));

        parseAxisBase(yAxis, jsonObject, gson);
    }

    /**
     * Updates the chart's existing x axis instead of creating a new one.
     */
    private static void parseXAxis(ZChart chart, JSONObject jsonObject, Gson gson) throws JSONException {
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.valueOf(jsonObject.getString("mPosition")));

        xAxis.setAvoidFirstLastClipping(jsonObject.getBoolean("mAvoidFirstLastClipping"));

        parseAxisBase(xAxis, jsonObject, gson);
    }

    /**
     * Copies the settings common to both axes, using the m-prefixed key names found in the JSON.
     * Every key is read with a getter that throws when it is absent, except maxTickWidth and
     * maxTickHeight, which fall back to NaN.
     */
    private static void parseAxisBase(AxisBase axis, JSONObject jsonObject, Gson gson) throws JSONException {

        axis.getLabelOffset().set(
                (float) jsonObject.getJSONObject("labelOffset").getDouble("left"),
                (float) jsonObject.getJSONObject("labelOffset").getDouble("top"),
                (float) jsonObject.getJSONObject("labelOffset").getDouble("right"),
                (float) jsonObject.getJSONObject("labelOffset").getDouble("bottom")
        );

        axis.setTextSize((float) jsonObject.getDouble("mTextSize"));
        axis.setTextColor(jsonObject.getInt("mTextColor"));

        axis.setTickType(AxisBase.TickType.valueOf(jsonObject.get("tickType").toString()));
        // One pxPadVal sets both the maximum and the minimum pixel padding.
        axis.setMaxPxPadVal(((float) jsonObject.getDouble("pxPadVal")));
        axis.setMinPxPadVal(((float) jsonObject.getDouble("pxPadVal")));
        axis.setMinimumAxisSize(((float) jsonObject.getDouble("minAxisSize")));
        axis.setSpaceMin(jsonObject.getDouble("mSpaceMin"));
        axis.setSpaceMax(jsonObject.getDouble("mSpaceMax"));
        axis.mDecimals = jsonObject.getInt("mDecimals");
        axis.labelCountType = AxisBase.LabelCountType.valueOf(jsonObject.get("labelCountType").toString());
        axis.setLabelCount(jsonObject.getInt("mLabelCount"));
        axis.setAxisTitle(jsonObject.getString("axisTitle"));
        axis.setDrawAxisTitle(jsonObject.getBoolean("drawAxisTitle"));
        axis.getAxisTitleOffset().set(
                (float) jsonObject.getJSONObject("axisTitleOffset").getDouble("left"),
                (float) jsonObject.getJSONObject("axisTitleOffset").getDouble("top"),
                (float) jsonObject.getJSONObject("axisTitleOffset").getDouble("right"),
                (float) jsonObject.getJSONObject("axisTitleOffset").getDouble("bottom")
        );
        axis.setDrawTickMark(jsonObject.getBoolean("isDrawTickMark"));
        axis.setTickMarkSizeInPx((float) jsonObject.getDouble("tickMarkSize"));
        axis.setMaxTickWidth((float) jsonObject.optDouble("maxTickWidth"));
        axis.setMaxTickHeight((float) jsonObject.optDouble("maxTickHeight"));
        axis.setForceMaxTickWidth(jsonObject.getBoolean("forceMaxTickWidth"));
        axis.setTruncateTick(jsonObject.getBoolean("isTruncateTick"));

        axis.setInverted(jsonObject.getBoolean("mInverted"));
        axis.setGridColor(jsonObject.getInt("mGridColor"));
        axis.setAxisLineColor(jsonObject.getInt("mAxisLineColor"));

        axis.setEnabled(jsonObject.getBoolean("mEnabled"));

        axis.setAxisIndex(jsonObject.getInt("axisIndex"));
        axis.setVisible(jsonObject.getBoolean("visible"));
        axis.setScaleType(AxisBase.ScaleType.valueOf(jsonObject.get("scaleType").toString()));

        axis.setDrawGridLines(jsonObject.getBoolean("mDrawGridLines"));
        axis.setDrawAxisLine(jsonObject.getBoolean("mDrawAxisLine"));
        axis.setDrawLabels(jsonObject.getBoolean("mDrawLabels"));
        axis.setDrawLimitLinesBehindData(jsonObject.getBoolean("mDrawLimitLineBehindData"));
        axis.setDrawGridLinesBehindData(jsonObject.getBoolean("mDrawGridLinesBehindData"));
        axis.setLabelRotationAngle(((float) jsonObject.getDouble("mLabelRotationAngle")));
        axis.setAxisLineWidth((float) jsonObject.getDouble("mAxisLineWidth"));
        axis.setGridLineWidth((float) jsonObject.getDouble("mGridLineWidth"));
        axis.setMaximumDecimalInterval(((float) jsonObject.getDouble("maximumDecimalInterval")));


        // Each limit line is deserialized with Gson, enabled, then added alongside any lines the
        // axis already has.
        if (jsonObject.getJSONArray("mLimitLines").length() > 0) {
            for (int i = 0; i < jsonObject.getJSONArray("mLimitLines").length(); i++) {
                LimitLine limitLine = gson.fromJson(jsonObject.getJSONArray("mLimitLines").get(i).toString(), LimitLine.class);
                limitLine.setEnabled(true);
                axis.addLimitLine(limitLine);
            }
        }
    }

    /**
     * Picks the concrete data set option class from the object's type field and deserializes its
     * setOption member with it. Types not listed, such as PIE, give null, and a type name that is
     * not a ChartType throws IllegalArgumentException.
     */
    private static class DataSetOptionDeserializer implements JsonDeserializer<IDataSetOption> {
        /**
         * Holds the type of the last object read; the one instance registered in zChartRenderer
         * overwrites it on every call.
         */
        public ZChart.ChartType chartType;

        @Override
        public IDataSetOption deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {


            JsonObject jsonObject = json.getAsJsonObject();

            chartType = ZChart.ChartType.valueOf(jsonObject.get("type").getAsString());
            switch (chartType) {
                case LINE:
                    return context.deserialize(jsonObject.get("setOption"), LineDatasetOption.class);
                case AREA:
                    return (AreaRadarDataSetOption) context.deserialize(jsonObject.get("setOption"), AreaRadarDataSetOption.class);
                case RADAR:
                    return (AreaRadarDataSetOption) context.deserialize(jsonObject.get("setOption"), AreaRadarDataSetOption.class);
                case AREA_RANGE:
                    return (AreaRadarDataSetOption) context.deserialize(jsonObject.get("setOption"), AreaRadarDataSetOption.class);
                case BAR:
                    return context.deserialize(jsonObject.get("setOption"), BarDataSetOption.class);
                case WATERFALL:
                    return (WaterFallDataSetOption) context.deserialize(jsonObject.get("setOption"), WaterFallDataSetOption.class);
                case PACKED_BUBBLE:
                    return (PackedBubbleDataSetOption) context.deserialize(jsonObject.get("setOption"), PackedBubbleDataSetOption.class);
                case SCATTER:
                    return context.deserialize(jsonObject.get("setOption"), ScatterDataSetOption.class);
                case BUBBLE:
                    return context.deserialize(jsonObject.get("setOption"), BubbleDataSetOption.class);
                case WORD_CLOUD:
                    return context.deserialize(jsonObject.get("setOption"), WordCloudDatasetOption.class);
            }
            return null;
        }
    }

    /**
     * Builds the plot option map by matching each JSON key to its chart type and concrete options
     * class. Keys not listed are skipped, and the result is a plain HashMap, so the JSON's key
     * order is not kept.
     */
    private static class PlotOptionDeserializer implements JsonDeserializer<HashMap<ZChart.ChartType, IPlotOptions>> {

        @Override
        public HashMap<ZChart.ChartType, IPlotOptions> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {

            HashMap<ZChart.ChartType, IPlotOptions> chartTypeIPlotOptionsHashMap = new HashMap<>();

            JsonObject jsonObject = jsonElement.getAsJsonObject();

            java.util.Set<Map.Entry<String, JsonElement>> chartKeys = jsonObject.entrySet();

            for (Map.Entry<String, JsonElement> entry : chartKeys) {
                String key = entry.getKey();
                // Keys must be exact ChartType constant names; the strings are compared as they
                // are, with no case folding.
                switch (key) {

                    case "BAR":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.BAR, context.deserialize(entry.getValue(), BarPlotOptions.class));
                        break;

                    case "LINE":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.LINE, context.deserialize(entry.getValue(), LinePlotOption.class));
                        break;

                    case "PIE":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.PIE, context.deserialize(entry.getValue(), PiePlotOptions.class));
                        break;

                    case "BUBBLE":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.BUBBLE, context.deserialize(entry.getValue(), BubblePlotOptions.class));
                        break;

                    case "AREA_RANGE":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.AREA_RANGE, context.deserialize(entry.getValue(), AreaRangePlotOption.class));
                        break;

                    case "SCATTER":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.SCATTER, context.deserialize(entry.getValue(), ScatterPlotOption.class));
                        break;

                    case "RADAR":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.RADAR, context.deserialize(entry.getValue(), RadarPlotOptions.class));
                        break;

                    case "FUNNEL":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.FUNNEL, context.deserialize(entry.getValue(), FunnelPlotOption.class));
                        break;

                    case "DIAL":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.DIAL, context.deserialize(entry.getValue(), DialPlotOption.class));
                        break;


                    case "WORD_CLOUD":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.WORD_CLOUD, context.deserialize(entry.getValue(), WordCloudPlotOption.class));
                        break;

                    case "BUBBLE_PIE":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.BUBBLE_PIE, context.deserialize(entry.getValue(), BubblePiePlotOption.class));
                        break;

                    case "HEAT_MAP":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.HEAT_MAP, context.deserialize(entry.getValue(), HeatMapPlotOption.class));
                        break;

                    case "BOXPLOT":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.BOXPLOT, context.deserialize(entry.getValue(), BoxPlotOptions.class));
                        break;

                    case "PACKED_BUBBLE":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.PACKED_BUBBLE, context.deserialize(entry.getValue(), PackedBubblePlotOption.class));
                        break;

                    case "AREA":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.AREA, context.deserialize(entry.getValue(), AreaPlotOption.class));
                        break;

                    case "GEO_HEATMAP":
                        chartTypeIPlotOptionsHashMap.put(ZChart.ChartType.GEO_HEATMAP, context.deserialize(entry.getValue(), GeoMapPlotOptions.class));
                        break;
                }
            }

            return chartTypeIPlotOptionsHashMap;

        }
    }
}
