package com.zoho.charts.model.data;

import com.zoho.charts.plot.charts.ZChart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the data sets of a chart. It gives ordinal (string) x and y values their numeric positions,
 * groups the bars of the bar family side by side, and keeps the y range of each axis.
 */
public class ChartData {

    protected List<DataSet> mDataSets;

    /**
     * Position of each unique x string, in category order.
     */
    private final LinkedHashMap<Double, String> xUniqueStrings = new LinkedHashMap<>();

    /**
     * Position of each unique y string, in category order, per axis index.
     */
    private final HashMap<Integer, LinkedHashMap<Double, String>> yUniqueStrings = new HashMap<>();

    private List<String> defaultXStringOrder = new ArrayList<>();
    private boolean customXCategoryOrder = false;
    private final HashMap<Integer, List<String>> defaultYStringOrder = new HashMap<>();
    private final Set<Integer> customYCategoryOrderAxes = new LinkedHashSet<>();

    /**
     * The x value of each entry before the bars were moved into their group slots.
     */
    private final IdentityHashMap<Entry, Double> baseXValues = new IdentityHashMap<>();

    private int[][] barGroup = new int[0][];
    private int[][] currentBarGroup = new int[0][];
    private int[][] currentStackGrouping = new int[0][];

    private final HashMap<Integer, Double> minYValues = new HashMap<>();
    private final HashMap<Integer, Double> maxYValues = new HashMap<>();

    private boolean isEmpty = true;

    /**
     * Set by the chart when a stacked line, area or radar keeps its value scale.
     */
    public boolean retainScale = false;

    public ChartData() {
        mDataSets = new ArrayList<>();
    }

    public ChartData(DataSet... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
        notifyDataChanged();
    }

    /**
     * The given list is kept itself, not a copy.
     */
    public ChartData(List<DataSet> sets) {
        mDataSets = sets == null ? new ArrayList<DataSet>() : sets;
        notifyDataChanged();
    }

    /**
     * Lets the data know that entries changed: every set recalculates, and the data counts as
     * empty unless a set has a visible, valid entry.
     */
    public void notifyDataChanged() {
        boolean empty = true;
        for (DataSet dataSet : mDataSets) {
            dataSet.notifyDataSetChanged();
            if (dataSet.isNotEmptyAndVisible()) {
                empty = false;
                dataSet.updateEntryIndexMapping();
            }
        }
        isEmpty = empty;
    }

    private float valueTextSize = 10f;
    private int valueTextColor = android.graphics.Color.BLACK;
    private boolean drawValues = true;

    /**
     * Sets the value text size (in dp) of every data set.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
        for (DataSet set : mDataSets) {
            set.setValueTextSize(size);
        }
    }

    /**
     * The value text size (in dp) last set for all data sets.
     */
    public float getValueTextSize() {
        return valueTextSize;
    }

    /**
     * Sets the value text colour of every data set.
     */
    public void setValueTextColor(int color) {
        valueTextColor = color;
        for (DataSet set : mDataSets) {
            set.setValueTextColor(color);
        }
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /**
     * Turns the value labels of every data set on or off.
     */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
        for (DataSet set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }

    public boolean getDrawValues() {
        return drawValues;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public DataSet getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public int getIndexOfDataSet(DataSet dataSet) {
        return mDataSets.indexOf(dataSet);
    }

    public void addDataSet(DataSet dataSet) {
        mDataSets.add(dataSet);
        notifyDataChanged();
    }

    public void clearValues() {
        mDataSets.clear();
        notifyDataChanged();
    }

    /**
     * A new list of the sets of the given type, in data order.
     */
    public ArrayList<DataSet> getDataSetByType(ZChart.ChartType type) {
        return getDataSetByType(mDataSets, type);
    }

    public static ArrayList<DataSet> getDataSetByType(List<DataSet> sets, ZChart.ChartType type) {
        ArrayList<DataSet> result = new ArrayList<>();
        for (DataSet dataSet : sets) {
            if (dataSet.chartType == type) {
                result.add(dataSet);
            }
        }
        return result;
    }

    public static ArrayList<DataSet> getVisibleDataSetByType(List<DataSet> sets, ZChart.ChartType type) {
        ArrayList<DataSet> result = new ArrayList<>();
        for (DataSet dataSet : sets) {
            if (dataSet.chartType == type && dataSet.isVisible()) {
                result.add(dataSet);
            }
        }
        return result;
    }

    /**
     * The chart types of the sets, each once, in data order.
     */
    public Set<ZChart.ChartType> getDatasetTypes() {
        Set<ZChart.ChartType> types = new LinkedHashSet<>();
        for (DataSet dataSet : mDataSets) {
            types.add(dataSet.chartType);
        }
        return types;
    }

    public int getVisibleDataSetCount() {
        return getVisibleDataSetCount(mDataSets);
    }

    public int getVisibleDataSetCount(List<DataSet> dataSets) {
        int count = 0;
        if (dataSets != null) {
            for (DataSet dataSet : dataSets) {
                if (dataSet.isVisible()) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getEntryCount() {
        int count = 0;
        for (DataSet dataSet : mDataSets) {
            count += dataSet.getEntryCount();
        }
        return count;
    }

    public int getVisibleEntryCount() {
        int count = 0;
        for (DataSet dataSet : mDataSets) {
            if (dataSet.isVisible()) {
                count += dataSet.getVisibleEntryCount();
            }
        }
        return count;
    }

    public DataSet getDataSetForEntry(Entry entry) {
        return getDataSetForEntry(mDataSets, entry);
    }

    /**
     * The set that holds the entry itself (not one of its children), or null.
     */
    public DataSet getDataSetForEntry(List<DataSet> sets, Entry entry) {
        if (entry == null) {
            return null;
        }
        for (DataSet dataSet : sets) {
            if (dataSet.getValues().contains(entry)) {
                return dataSet;
            }
        }
        return null;
    }

    /**
     * The set that holds the entry anywhere among its entries' children, or null.
     */
    public DataSet getDataSetForChildEntry(Entry entry) {
        for (DataSet dataSet : mDataSets) {
            if (dataSet.containsChildEntry(entry)) {
                return dataSet;
            }
        }
        return null;
    }

    public Map<ZChart.ChartType, List<DataSet>> getChartTypeDataSetMap(List<DataSet> sets) {
        Map<ZChart.ChartType, List<DataSet>> map = new LinkedHashMap<>();
        for (DataSet dataSet : sets) {
            if (!map.containsKey(dataSet.chartType)) {
                map.put(dataSet.chartType, new ArrayList<DataSet>());
            }
            map.get(dataSet.chartType).add(dataSet);
        }
        return map;
    }

    /**
     * The entries grouped by the chart type of their set; entries of no set are left out.
     */
    public Map<ZChart.ChartType, List<Entry>> getChartTypeEntryMap(List<Entry> entries) {
        Map<ZChart.ChartType, List<Entry>> map = new LinkedHashMap<>();
        for (Entry entry : entries) {
            DataSet dataSet = getDataSetForEntry(entry);
            if (dataSet == null) {
                dataSet = getDataSetForChildEntry(entry);
            }
            if (dataSet == null) {
                continue;
            }
            if (!map.containsKey(dataSet.chartType)) {
                map.put(dataSet.chartType, new ArrayList<Entry>());
            }
            map.get(dataSet.chartType).add(entry);
        }
        return map;
    }

    // ---- ordinal values ----

    public LinkedHashMap<Double, String> getXUniqueStrings() {
        return xUniqueStrings;
    }

    public LinkedHashMap<Double, String> getYUniqueStrings(int axisIndex) {
        LinkedHashMap<Double, String> strings = yUniqueStrings.get(axisIndex);
        if (strings == null) {
            strings = new LinkedHashMap<>();
            yUniqueStrings.put(axisIndex, strings);
        }
        return strings;
    }

    /**
     * The order in which the x strings of the data first appear, and the y strings per axis.
     */
    public void calculateDefaultCategoryOrderFromData() {
        if (!customXCategoryOrder) {
            defaultXStringOrder = new ArrayList<>(collectXStrings(mDataSets));
        }
        defaultYStringOrder.keySet().retainAll(customYCategoryOrderAxes);
        for (DataSet dataSet : mDataSets) {
            if (customYCategoryOrderAxes.contains(dataSet.getAxisIndex())) {
                continue;
            }
            List<String> order = defaultYStringOrder.get(dataSet.getAxisIndex());
            if (order == null) {
                order = new ArrayList<>();
                defaultYStringOrder.put(dataSet.getAxisIndex(), order);
            }
            for (Entry entry : dataSet.getValues()) {
                if (entry != null && entry.getyString() != null && !order.contains(entry.getyString())) {
                    order.add(entry.getyString());
                }
            }
        }
    }

    public void setDefaultUniqueXStringOrder(List<String> order) {
        defaultXStringOrder = new ArrayList<>(order);
        customXCategoryOrder = true;
    }

    public void setDefaultUniqueYStringOrder(int axisIndex, List<String> order) {
        defaultYStringOrder.put(axisIndex, new ArrayList<>(order));
        customYCategoryOrderAxes.add(axisIndex);
    }

    public boolean isCustomXCategoryOrder() {
        return customXCategoryOrder;
    }

    public void prepareXYValues() {
        prepareXYValues(mDataSets);
    }

    /**
     * Gives each entry with an x string the position of its string among the unique x strings
     * (in category order, strings not in the order follow in data order), and each entry with a
     * y string the position of its string on its axis. Hidden entries keep their place.
     */
    public void prepareXYValues(List<DataSet> sets) {
        xUniqueStrings.clear();
        LinkedHashSet<String> xStrings = new LinkedHashSet<>(defaultXStringOrder);
        xStrings.addAll(collectXStrings(sets));
        HashMap<String, Double> xPositions = new HashMap<>();
        double position = 0;
        for (String xString : xStrings) {
            xPositions.put(xString, position);
            xUniqueStrings.put(position, xString);
            position++;
        }

        yUniqueStrings.clear();
        HashMap<Integer, HashMap<String, Double>> yPositions = new HashMap<>();
        for (DataSet dataSet : sets) {
            int axisIndex = dataSet.getAxisIndex();
            HashMap<String, Double> positions = yPositions.get(axisIndex);
            LinkedHashMap<Double, String> strings = getYUniqueStrings(axisIndex);
            if (positions == null) {
                positions = new HashMap<>();
                yPositions.put(axisIndex, positions);
                List<String> order = defaultYStringOrder.get(axisIndex);
                if (order != null) {
                    for (String yString : order) {
                        positions.put(yString, (double) strings.size());
                        strings.put((double) strings.size(), yString);
                    }
                }
            }
            for (Entry entry : dataSet.getValues()) {
                if (entry == null) {
                    continue;
                }
                if (entry.getxString() != null) {
                    entry.setX(xPositions.get(entry.getxString()));
                }
                if (entry.getyString() != null) {
                    Double yPosition = positions.get(entry.getyString());
                    if (yPosition == null) {
                        yPosition = (double) strings.size();
                        positions.put(entry.getyString(), yPosition);
                        strings.put(yPosition, entry.getyString());
                    }
                    entry.setY(yPosition);
                }
                baseXValues.put(entry, entry.getX());
            }
            dataSet.notifyDataSetChanged();
        }
    }

    private static LinkedHashSet<String> collectXStrings(List<DataSet> sets) {
        LinkedHashSet<String> xStrings = new LinkedHashSet<>();
        for (DataSet dataSet : sets) {
            for (Entry entry : dataSet.getValues()) {
                if (entry != null && entry.getxString() != null) {
                    xStrings.add(entry.getxString());
                }
            }
        }
        return xStrings;
    }

    // ---- bar groups ----

    /**
     * Groups of bar set indices (among the sets of one bar type) drawn in one slot of a category.
     */
    public int[][] getBarGroup() {
        return barGroup;
    }

    public void setBarGroup(int[][] barGroup) {
        this.barGroup = barGroup == null ? new int[0][] : barGroup;
    }

    public int[][] getCurrentBarGroup() {
        return currentBarGroup;
    }

    public int[][] getCurrentStackGrouping() {
        return currentStackGrouping;
    }

    /**
     * Resolves the slots of the visible sets of a bar type: a stacked chart puts all its sets in
     * one slot unless groups are given; otherwise each given group takes one slot and every other
     * set its own. Sets in one slot stack only when the chart is stacked.
     */
    public void prepareCurrentBarGrouping(ZChart.ChartType chartType, boolean isStack) {
        List<DataSet> sets = getDataSetByType(chartType);
        List<int[]> groups = new ArrayList<>();
        List<Integer> grouped = new ArrayList<>();
        for (int[] group : barGroup) {
            List<Integer> visible = new ArrayList<>();
            for (int index : group) {
                if (index >= 0 && index < sets.size() && sets.get(index).isNotEmptyAndVisible()) {
                    visible.add(index);
                }
                grouped.add(index);
            }
            if (!visible.isEmpty()) {
                groups.add(toArray(visible));
            }
        }
        List<Integer> rest = new ArrayList<>();
        for (int i = 0; i < sets.size(); i++) {
            if (!grouped.contains(i) && sets.get(i).isNotEmptyAndVisible()) {
                rest.add(i);
            }
        }
        if (isStack && barGroup.length == 0) {
            if (!rest.isEmpty()) {
                groups.add(toArray(rest));
            }
        } else {
            for (int index : rest) {
                groups.add(new int[]{index});
            }
        }
        currentBarGroup = groups.toArray(new int[0][]);

        if (isStack) {
            currentStackGrouping = currentBarGroup;
        } else {
            List<int[]> stacks = new ArrayList<>();
            for (int[] group : currentBarGroup) {
                for (int index : group) {
                    stacks.add(new int[]{index});
                }
            }
            currentStackGrouping = stacks.toArray(new int[0][]);
        }

        for (int i = 0; i < sets.size(); i++) {
            DataSet dataSet = sets.get(i);
            dataSet.groupNo = indexOfGroup(currentBarGroup, i);
            dataSet.stackNo = indexOfGroup(currentStackGrouping, i);
        }
    }

    /**
     * Moves each bar from its category's x to the centre of its slot: a category of width one
     * holds one slot of fBarWidth + fBarSpace + fGroupSpace per current bar group. The move is
     * made from the x set by prepareXYValues, so calling this again does not add up.
     */
    public void prepareGroupXYValues(ZChart.ChartType chartType, float fBarWidth, float fBarSpace, float fGroupSpace) {
        int groupCount = currentBarGroup.length;
        if (groupCount <= 1) {
            for (DataSet dataSet : getDataSetByType(chartType)) {
                restoreBaseX(dataSet);
            }
            return;
        }
        double slotWidth = fBarWidth + fBarSpace + fGroupSpace;
        double start = -slotWidth * groupCount / 2;
        for (DataSet dataSet : getDataSetByType(chartType)) {
            restoreBaseX(dataSet);
            if (dataSet.groupNo < 0) {
                continue;
            }
            double offset = start + slotWidth * (dataSet.groupNo + 0.5);
            for (Entry entry : dataSet.getValues()) {
                if (entry != null) {
                    entry.setX(entry.getX() + offset);
                }
            }
            dataSet.notifyDataSetChanged();
        }
    }

    private void restoreBaseX(DataSet dataSet) {
        for (Entry entry : dataSet.getValues()) {
            Double baseX = entry == null ? null : baseXValues.get(entry);
            if (baseX != null) {
                entry.setX(baseX);
            } else if (entry != null) {
                baseXValues.put(entry, entry.getX());
            }
        }
    }

    private static int indexOfGroup(int[][] groups, int setIndex) {
        for (int i = 0; i < groups.length; i++) {
            for (int index : groups[i]) {
                if (index == setIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static int[] toArray(List<Integer> values) {
        int[] array = new int[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = values.get(i);
        }
        return array;
    }

    // ---- ranges ----

    /**
     * The y minimum of each axis index, as the chart last worked it out.
     */
    public HashMap<Integer, Double> getMinYValues() {
        return minYValues;
    }

    public HashMap<Integer, Double> getMaxYValues() {
        return maxYValues;
    }

    public double getYMin(int axisIndex) {
        Double value = minYValues.get(axisIndex);
        return value == null ? Double.NaN : value;
    }

    public double getYMax(int axisIndex) {
        Double value = maxYValues.get(axisIndex);
        return value == null ? Double.NaN : value;
    }

    /**
     * The lowest y of the visible sets.
     */
    public double getYMin() {
        double min = Double.MAX_VALUE;
        for (DataSet dataSet : mDataSets) {
            if (dataSet.isNotEmptyAndVisible() && dataSet.getYMin() < min) {
                min = dataSet.getYMin();
            }
        }
        return min;
    }

    public double getYMax() {
        double max = -Double.MAX_VALUE;
        for (DataSet dataSet : mDataSets) {
            if (dataSet.isNotEmptyAndVisible() && dataSet.getYMax() > max) {
                max = dataSet.getYMax();
            }
        }
        return max;
    }

    public double getXMin() {
        double min = Double.MAX_VALUE;
        for (DataSet dataSet : mDataSets) {
            if (dataSet.isNotEmptyAndVisible() && dataSet.getXMin() < min) {
                min = dataSet.getXMin();
            }
        }
        return min;
    }

    public double getXMax() {
        double max = -Double.MAX_VALUE;
        for (DataSet dataSet : mDataSets) {
            if (dataSet.isNotEmptyAndVisible() && dataSet.getXMax() > max) {
                max = dataSet.getXMax();
            }
        }
        return max;
    }

    /**
     * Widens the y range of the sets, and of their axes, with the object data values at the given
     * indices (marker, target and whisker columns).
     */
    public void updateYMinMax(List<Integer> dataIndices, List<DataSet> sets) {
        for (DataSet dataSet : sets) {
            if (!dataSet.isNotEmptyAndVisible()) {
                continue;
            }
            dataSet.updateYMinMax(dataIndices);
            int axisIndex = dataSet.getAxisIndex();
            Double min = minYValues.get(axisIndex);
            Double max = maxYValues.get(axisIndex);
            if (min == null || dataSet.getYMin() < min) {
                minYValues.put(axisIndex, dataSet.getYMin());
            }
            if (max == null || dataSet.getYMax() > max) {
                maxYValues.put(axisIndex, dataSet.getYMax());
            }
        }
    }

    /**
     * The entry of the highlight: the entry at the highlight's data index among the visible
     * entries at its x value in its set, or null.
     */
    public Entry getEntryForHighlight(com.zoho.charts.model.highlights.Highlight highlight) {
        DataSet dataSet = getDataSetByIndex(highlight.getDataSetIndex());
        if (dataSet == null) {
            return null;
        }
        List<Entry> entries = dataSet.getVisibleEntriesForXValue(highlight.getX());
        return highlight.getDataIndex() >= 0 && highlight.getDataIndex() < entries.size() ? entries.get(highlight.getDataIndex()) : null;
    }
}
