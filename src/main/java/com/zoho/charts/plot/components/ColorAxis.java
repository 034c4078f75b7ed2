/*
 * Maps data values to colours for a chart's colour legend and builds the matching legend entries.
 * prepareLegendEntries is the entry point: it first fills the working palette (dColors) via
 * prepareColors, then builds the parallel tempStops, tempColors and tempCategories arrays either
 * from configured stops, ranges or categories or, when none are configured, from values scanned
 * out of the chart's data sets. It also sets axisMin and axisMax. getColor, indexOfColourValue and
 * indexOfCategory read this prepared state, so they give meaningful results only after
 * prepareLegendEntries has run for the current data.
 */
package com.zoho.charts.plot.components;

import com.google.gson.annotations.JsonAdapter;
import com.zoho.charts.ColorArrayDeserializer;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.data.LegendEntry;
import com.zoho.charts.model.property.Range;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.IPlotOptions;
import com.zoho.charts.plot.utils.InterpolatorInstanciator;

import java.util.ArrayList;
import java.util.List;

public class ColorAxis {

    /**
     * DISCRETE colours by a caller-supplied index, DISCRETE_CONTINUES by matching a category
     * string, LINEAR by interpolating between stops, and LINEAR_RANGE by the first range
     * containing the value.
     */
    public enum Type { DISCRETE, DISCRETE_CONTINUES, LINEAR, LINEAR_RANGE }

    @JsonAdapter(ColorArrayDeserializer.class)
    private int[] colors = new int[0];

    /**
     * Working palette rebuilt by every prepareColors call; all stop preparation indexes into it
     * modulo its length, so it must be filled first.
     */
    @JsonAdapter(ColorArrayDeserializer.class)
    private int[] dColors = new int[0];

    /**
     * Colour per prepared stop, kept parallel to tempStops except in LINEAR_RANGE, where there is
     * one colour per range.
     */
    @JsonAdapter(ColorArrayDeserializer.class)
    private int[] tempColors = new int[0];

    private Type legendType = Type.DISCRETE;

    // Set while a LINEAR_RANGE type without ranges is shown as LINEAR, so the next prepare restores it.
    private transient boolean rangeFallback = false;

    private double[] stops = new double[0];
    /**
     * Prepared stop values: linear stop values, a from/to pair per range, or category indices
     * 0..n-1.
     */
    private double[] tempStops = new double[0];

    private Range[] ranges = new Range[0];
    private String[] categories = new String[0];
    private String[] tempCategories = new String[0];

    /**
     * The sentinel start values mean no data was found; prepareLegendEntries checks for them
     * before building linear stops.
     */
    private double axisMin = Double.MAX_VALUE;
    private double axisMax = -Double.MAX_VALUE;

    /**
     * NaN means unset; a set value overrides the data-derived or configured axis bound.
     */
    private double minValue = Double.NaN;
    private double maxValue = Double.NaN;

    public String[] getCategories() {
        return categories;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * Empty until prepareColors has run.
     */
    public int[] getAxisColors() {
        return dColors;
    }

    public Type getLegendType() {
        return legendType;
    }

    /**
     * Clearing the flag keeps a type set here from being replaced by the LINEAR_RANGE restore in
     * prepareLegendEntries.
     */
    public void setLegendType(Type legendType) {
        this.legendType = legendType;
        this.rangeFallback = false;
    }

    public double[] getStops() {
        return stops;
    }

    public void setStops(double[] stops) {
        this.stops = stops;
    }

    public Range[] getRanges() {
        return ranges;
    }

    public void setRanges(Range[] ranges) {
        this.ranges = ranges;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public ArrayList<LegendEntry> prepareLegendEntries(ZChart chart){

        // A previous call showed LINEAR_RANGE as LINEAR; restore it so this call re-evaluates the
        // configured type.
        if(rangeFallback) {
            legendType = Type.LINEAR_RANGE;
            rangeFallback = false;
        }

        prepareColors(chart.getData().getDataSets());

        // With no explicit stops, categories or ranges, the legend is derived from the chart data
        // instead.
        if(stops.length == 0 && categories.length == 0 && ranges.length == 0){
            computeMinMax(chart);
            if((legendType == Type.DISCRETE || legendType == Type.DISCRETE_CONTINUES) && tempCategories.length != 0){
                prepareDiscreteContinuesStops(tempCategories);
            } else if((legendType == Type.LINEAR || legendType == Type.LINEAR_RANGE) && axisMin != Double.MAX_VALUE && axisMax != -Double.MAX_VALUE){
                rangeFallback = legendType == Type.LINEAR_RANGE;
                legendType = Type.LINEAR;
                prepareLinearStops(new double[]{axisMin, axisMax});
            }
        }
        else {
            // When anything is configured, the legend type picks which configured array is used.
            switch (legendType) {
                case LINEAR:
                    prepareLinearStops(stops);
                    break;
                case LINEAR_RANGE:
                    prepareRangeStops();
                    break;
                case DISCRETE_CONTINUES:
                case DISCRETE:
                default:
                    prepareDiscreteContinuesStops(categories);
                    break;
            }
        }

        setCurrentColorData(chart);

        return getLegendEntries(chart);
    }

    /**
     * Passes the chart the values a selection can target: the two axis bounds for LINEAR, each
     * Range for LINEAR_RANGE, or each prepared category otherwise.
     */
    private void setCurrentColorData(ZChart chart) {

        List<Object> data = new ArrayList<>();

        switch (legendType){
            case LINEAR:
                data.add(axisMin);
                data.add(axisMax);
                break;
            case LINEAR_RANGE:
                Range[] ranges = getRanges();
                for (Range range : ranges) {
                    data.add(range);
                }
                break;
            default:
                for (String stop : tempCategories) {
                    data.add(stop);
                }
                break;
        }

        chart.setSelectedColorObject(data);
    }

    /**
     * Palette source order: the configured colors (copied into a new array), else every data set's
     * colours concatenated in data set order, else two built-in colours.
     */
    public void prepareColors(List<DataSet> dataSets) {

        if (colors.length != 0) {
            dColors = new int[colors.length];
            for(int i = 0; i < colors.length; i++){
                dColors[i] = colors[i];
            }
        }
        else {
            ArrayList<Integer> dataSetColors = new ArrayList<>();

            for (DataSet dataSet: dataSets) {
                dataSetColors.addAll(dataSet.getColors());
            }

            if(dataSetColors.size() <= 0) {
                dColors = new int[]{0xffffff00, 0xff00ff00};
            }
            else {
                dColors = new int[dataSetColors.size()];
                for(int i = 0; i < dataSetColors.size(); i++){
                    dColors[i] = dataSetColors.get(i);
                }
            }
        }
    }

    /**
     * Resets all prepared state, then scans the data sets. Those with a colour index (for
     * non-DISCRETE types) and pie/funnel sets are read entry by entry; other data sets contribute
     * their label once. Collected categories replace any numeric range with the index range
     * 0..n-1, e.g. labels A, B, C give min 0 and max 2. minValue and maxValue then override the
     * bounds.
     */
    private void computeMinMax(ZChart chart) {

        List<String> catList = new ArrayList<String>();
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;

        tempCategories = new String[0];
        tempStops = new double[0];
        tempColors = new int[0];
        axisMin = Double.MAX_VALUE;
        axisMax = -Double.MAX_VALUE;

        List<DataSet> dataSets = chart.getData().getDataSets();

        for (DataSet dataSet : dataSets) {
            ZChart.ChartType chartType = dataSet.chartType;
            // Plot options are looked up per chart type; their colourIndex selects which
            // objectData slot holds the colour value.
            IPlotOptions plotOptions = (IPlotOptions) chart.getPlotOptions().get(chartType);

            if((plotOptions.colourIndex != -1 && legendType != Type.DISCRETE) || chartType == ZChart.ChartType.PIE || chartType == ZChart.ChartType.FUNNEL){
                for (Entry entry : dataSet.getValues()) {
                    if(plotOptions.colourIndex != -1 && legendType != Type.DISCRETE){
                        if(legendType == Type.DISCRETE_CONTINUES){
                            // The slot is cast to String, so for DISCRETE_CONTINUES it must hold a
                            // category string; only first occurrences are kept.
                            String category = (String) entry.objectData.get(plotOptions.colourIndex);
                            if(!catList.contains(category))
                                catList.add(category);
                        }
                        else {
                            // Linear types take the smallest and largest value at colourIndex
                            // across entries, descending into child entries.
                            double entryMin = computeMinOnEntryForLinear(entry, plotOptions.colourIndex);
                            if(entryMin < min) {
                                min = entryMin;
                            }

                            double entryMax = computeMaxOnEntryForLinear(entry, plotOptions.colourIndex);
                            if(entryMax > max) {
                                max = entryMax;
                            }
                        }
                    }
                    else {
                        // each pie/funnel entry becomes its own category
                        catList.add(entry.getxString());
                    }
                }
            }
            else if(dataSet.getLabel() != null && !catList.contains(dataSet.getLabel())) {
                catList.add(dataSet.getLabel());
            }
        }

        // Categories win over numeric bounds whenever any were collected.
        if(!catList.isEmpty()) {
            max = catList.size() - 1;
            min = 0;
            tempCategories = new String[catList.size()];
            int k = 0;
            for (String category : catList) {
                tempCategories[k] = category;
                k++;
            }
        }

        // Bounds are copied only when something was found; otherwise axisMin and axisMax keep
        // their sentinels.
        if(min != Double.MAX_VALUE && max != -Double.MAX_VALUE){
            axisMin = min;
            axisMax = max;
            if(!Double.isNaN(minValue)) {
                axisMin = minValue;
            }
            if(!Double.isNaN(maxValue)) {
                axisMax = maxValue;
            }
        }
    }

    /**
     * Copies the stops in order, adding minValue in front and maxValue at the end when each is set
     * and differs from the first or last stop. Colours are assigned by position, cycling the
     * palette. Example: stops {10, 20} with minValue 0 give tempStops {0, 10, 20}, colours
     * dColors[0], dColors[1], dColors[2 % length], and axis bounds 0..20.
     */
    private void prepareLinearStops(double[] stops){

        axisMin = stops[0];
        axisMax = stops[stops.length - 1];

        int len = stops.length;
        if(!Double.isNaN(minValue) && minValue != axisMin) {
            len++;
        }

        // axisMax still holds the last configured stop here, so the comparison is against that
        // stop.
        if(!Double.isNaN(maxValue) &&  maxValue != axisMax) {
            len++;
        }

        tempStops = new double[len];
        tempColors = new int[len];

        int index = 0;
        if(!Double.isNaN(minValue) && minValue != axisMin) {
            axisMin = minValue;
            tempStops[index] = minValue;
            tempColors[index] = dColors[index % dColors.length];
            index++;
        }

        for(double value: stops){
            tempStops[index] = value;
            tempColors[index] = dColors[index % dColors.length];
            index++;
        }

        if(!Double.isNaN(maxValue) &&  maxValue != axisMax) {
            axisMax = maxValue;
            tempStops[index] = maxValue;
            tempColors[index] = dColors[index % dColors.length];
        }
    }

    /**
     * Each range adds its from and to as two stops; ranges after the first use from + 1. Ranges
     * {0,10} and {10,20} give tempStops {0, 10, 11, 20}, bounds 0..20, and one colour per range.
     */
    public void prepareRangeStops() {

        tempStops = new double[ranges.length*2];
        tempColors = new int[ranges.length];

        int index = 0;
        for(int i = 0; i < ranges.length; i++){
            Range range = ranges[i];
            tempColors[i] = dColors[i % dColors.length];
            if(i == 0) tempStops[index++] = range.from;
            else tempStops[index++] = range.from + 1;
            tempStops[index++] = range.to;
        }

        axisMin = tempStops[0];
        axisMax = tempStops[tempStops.length - 1];
    }

    /**
     * Stops become the category indices, so three categories give {0, 1, 2} and bounds 0..2.
     * tempCategories then refers to the passed array itself.
     */
    private void prepareDiscreteContinuesStops(String[] stops) {

        tempStops = new double[stops.length];
        tempColors = new int[stops.length];

        for(int i = 0; i < stops.length; i++){
            tempStops[i] = i;
            tempColors[i] = dColors[i % dColors.length];
        }

        axisMin = tempStops[0];
        axisMax = tempStops[stops.length - 1];
        tempCategories = stops;
    }

    /**
     * Returns an empty list if nothing was prepared. LINEAR yields one entry carrying all stops
     * and colours; LINEAR_RANGE one entry per range labelled "from-to"; DISCRETE_CONTINUES one per
     * non-null category; DISCRETE one per pie/funnel entry or per labelled data set.
     */
    private ArrayList<LegendEntry> getLegendEntries(ZChart chart) {

        ArrayList<LegendEntry> entries = new ArrayList<>();

        if(tempStops.length == 0 && tempCategories.length == 0)
            return entries;

        if(legendType == Type.LINEAR) {
            LegendEntry legendEntry = new LegendEntry();
            legendEntry.type = legendType;
            legendEntry.colors = tempColors;
            legendEntry.data = tempStops;
            legendEntry.label = "linear";
            entries.add(legendEntry);
        }
        else if(legendType == Type.LINEAR_RANGE) {
            for (int i = 0; i < ranges.length; i++) {
                Range range = ranges[i];
                LegendEntry legendEntry = new LegendEntry();
                legendEntry.type = legendType;
                legendEntry.colors = new int[]{dColors[i % dColors.length]};
                legendEntry.data = range;
                legendEntry.label = range.from + "-" + range.to;
                entries.add(legendEntry);
            }
        }
        else if(legendType == Type.DISCRETE_CONTINUES){
            for(int i = 0; i < tempCategories.length; i++) {
                String category = tempCategories[i];
                if(category == null)
                    continue;
                LegendEntry legendEntry = new LegendEntry();
                legendEntry.type = legendType;
                legendEntry.colors = new int[] {tempColors[i % dColors.length]};
                legendEntry.data = category;
                legendEntry.label = category;
                entries.add(legendEntry);
            }
        }
        else {
            int legendIndex = 0;
            for(int iDataSet = 0; iDataSet < chart.getData().getDataSets().size(); iDataSet++) {

                DataSet dataSet = chart.getData().getDataSetByIndex(iDataSet);

                // A labelled data set without a legend still uses up a label slot, keeping later
                // labels aligned with the order of the prepared categories.
                if(!dataSet.isNeedLegend() && dataSet.getLabel() != null) {
                    legendIndex++;
                    continue;
                }
                if(dataSet.chartType == ZChart.ChartType.PIE || dataSet.chartType == ZChart.ChartType.FUNNEL) {
                    int i = 0;
                    for (Entry entry : dataSet.getValues()) {
                        // Entries with a NaN x or y get no legend entry, but i still advances so
                        // colours and labels stay tied to entry position.
                        if (Double.isNaN(entry.getX()) || Double.isNaN(entry.getY())) {
                            i++;
                            continue;
                        }
                        LegendEntry legendEntry = new LegendEntry();

                        legendEntry.type = legendType;

                        legendEntry.colors = new int[]{tempColors[i % tempColors.length]};

                        legendEntry.data = entry;
                        legendEntry.label = tempCategories[i % tempCategories.length];
                        legendEntry.isAvailable = entry.isVisible;
                        entries.add(legendEntry);

                        i++;
                    }
                }
                else {
                    if(dataSet.getLabel() == null){
                        continue;
                    }
                    LegendEntry legendEntry = new LegendEntry();

                    legendEntry.type = legendType;

                    // Colour follows the data set's position, while the label follows legendIndex,
                    // which counts only labelled data sets.
                    legendEntry.colors = new int[]{tempColors[iDataSet % tempColors.length]};

                    legendEntry.data = dataSet;
                    legendEntry.label = tempCategories[legendIndex++ % tempCategories.length];
                    legendEntry.isAvailable = dataSet.isVisible();
                    entries.add(legendEntry);
                }
            }
        }

        return entries;
    }

    /**
     * For the discrete types value must be a String category, with null giving the fallback colour
     * 0xffcccccc. For the other types it must be a boxed Double, and NaN gives the same fallback.
     */
    public int getColor(Object value, int index) {

        double dataValue;

        if(legendType == Type.DISCRETE_CONTINUES || legendType == Type.DISCRETE) {

           if(value == null)
               return 0xffcccccc;

            dataValue = indexOfCategory((String) value);
        }
        else {
            dataValue = (double) value;
            if(Double.isNaN(dataValue))
               return 0xffcccccc;

        }

        // LINEAR interpolates between the colours of the two stops around the value. With
        // tempStops {0, 10, 20} and value 15, segment 1 gives min 10, max 20 and fraction 0.5, so
        // the result is halfway between tempColors[1] and tempColors[2].
        if(legendType == Type.LINEAR) {

            int indexOfStop = indexOfColourValue(dataValue);

            if(indexOfStop == -1) {
                return 0xffcccccc;
            }

            int nextIndex = indexOfStop + 1;
            double min = tempStops[indexOfStop];
            double max = tempStops[nextIndex];

            double fraction = (dataValue - min) / (max - min);

            // Clamping keeps the interpolator input within 0..1.
            if(fraction > 1){
                fraction = 1;
            } else if(fraction < 0) {
                fraction = 0;
            }

            // Equal neighbouring stops make the divisor zero, so the midpoint colour is used.
            if(min == max){
                fraction = 0.5;
            }

            return  (Integer) InterpolatorInstanciator.getColorInterpolator(tempColors[indexOfStop % tempColors.length], tempColors[nextIndex % tempColors.length]).interpolate(fraction);
        }
        else {
            return getColorsForDiscrete(value, index);
        }
    }

    /**
     * LINEAR_RANGE returns the colour of the first range containing the value, DISCRETE_CONTINUES
     * the colour at the matching category's position, and DISCRETE the palette entry at the
     * caller's index. A negative index or no match gives the fallback colour.
     */
    private int getColorsForDiscrete(Object value, int index) {
        if(legendType == Type.LINEAR_RANGE){
            for(int i = 0; i < ranges.length; i++){
                Range range = ranges[i];
                if(range.contains((double)value)) {
                    return  dColors[i % dColors.length];
                }
            }
        }
        else if(legendType == Type.DISCRETE_CONTINUES){
            for(int i = 0; i < tempCategories.length; i++){
                if(value.equals(tempCategories[i])){
                    return dColors[i % dColors.length];
                }
            }
        }
        else {
            if(index >= 0)
                return dColors[index % dColors.length];
        }
        return 0xffcccccc;
    }

    /**
     * Linear search that skips null categories; returns -1 when the category is absent.
     */
    public int indexOfCategory(String category) {
        for(int i = 0; i < tempCategories.length; i++){
            String category1 = tempCategories[i];
            if(category1 != null && category1.equals(category)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the segment whose upper stop is the first one not below the value. With stops {0,
     * 10, 20}, value 10 gives 0 and 15 gives 1. Values outside the axis bounds, or fewer than two
     * stops, give -1.
     */
    public int indexOfColourValue(double value) {
        if(value >= axisMin && value <= axisMax) {
            for(int i = 1; i < tempStops.length; i++){
                if(value <= tempStops[i]){
                    return i - 1;
                }
            }
        }
        return -1;
    }

    /**
     * A leaf entry holding data at colourIndex yields its value, with NaN mapped to MAX_VALUE so
     * it never wins. Entries with children return the minimum over them, and a leaf without such
     * data returns MAX_VALUE. The slot must hold a boxed Double for the cast.
     */
    private double computeMinOnEntryForLinear(Entry entry, int colourIndex) {
        double min = Double.MAX_VALUE;
        if(entry.childEntries.size() == 0 && entry.objectData != null && entry.objectData.size() > colourIndex) {
            double entryValue = (double) entry.objectData.get(colourIndex);
            if(Double.isNaN(entryValue))
                return Double.MAX_VALUE;
            else
                return entryValue;
        }
        for (Entry child : entry.childEntries) {
            min = Math.min(min, computeMinOnEntryForLinear(child, colourIndex));
        }
        return min;
    }

    /**
     * Mirrors the minimum search, using -MAX_VALUE as the neutral value so NaN and missing leaves
     * never become the maximum.
     */
    private double computeMaxOnEntryForLinear(Entry entry, int colourIndex) {
        double max = -Double.MAX_VALUE;
        if(entry.childEntries.size() == 0 && entry.objectData != null && entry.objectData.size() > colourIndex) {
            double entryValue = (double) entry.objectData.get(colourIndex);
            if(Double.isNaN(entryValue))
                return -Double.MAX_VALUE;
            else
                return entryValue;
        }
        for (Entry child : entry.childEntries) {
            max = Math.max(max, computeMaxOnEntryForLinear(child, colourIndex));
        }
        return max;
    }
}
