/*
 * Holds the derived per-chart state that renderers and tooltips query: x/y value ranges, the
 * visible x and y category lists, an index from each data set's x values to entry positions, and
 * the axis/stack groupings used for percentages. Raw values are read from an entry's value array
 * through the column meta-info, where a column's dataIndex picks the slot.
 * calculateXYValueMapForAllSets must run before any getEntriesForX lookup, and the
 * prepare*CategoryList methods must run before the category lists or string-based x comparisons
 * are used. Tooltip text is built by walking the configured label data, resolving each component
 * against the data set, entry and chart axes, and then formatting or computing a percentage from
 * the stored groupings.
 */
package com.drararex.core.viz

import com.drararex.core.configs.TooltipLabelData
import com.drararex.core.configs.TooltipLabelType
import com.drararex.core.configs.TooltipValueType
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.AreaPlotOption
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.LinePlotOption
import com.drararex.core.data.plotoption.RadarPlotOptions
import com.drararex.core.data.property.Range
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType
import kotlin.math.abs
import kotlin.math.floor

open class DataInfo(var chartConfig: ZChartConfig) {

    /**
     * Denominator for pie and funnel percentages; while it is 0.0, every such percentage comes out
     * as 0.0.
     */
    internal var entryValuesSum = 0.0

    /**
     * When true, hidden data sets still add their x values to the current category list, so the x
     * scale keeps its categories.
     */
    internal var retainScale: Boolean = false
    /**
     * Value range per y-axis index; per-axis getters fall back to 0.0 for an axis with no entry.
     */
    internal val yMinMaxMap: MutableMap<Int, Range> = mutableMapOf()
    internal val xMinMax: Range = Range(0.0, 0.0)

    private val currentXCategoryList: MutableList<Any> = mutableListOf()
    private val currentYCategoryMap: MutableMap<Int, MutableList<Any>> = mutableMapOf()

    /**
     * Data set index -> x value -> positions of the entries in that set with this x, in entry
     * order; filled by calculateXYValueMapForAllSets.
     */
    private val setEntryXYMap: MutableMap<Int, MutableMap<Any, MutableList<Int>>> = mutableMapOf()
    /**
     * Axis, domain and stack groupings per chart type; percentage lookups read the actual y values
     * and stack sums from here.
     */
    var finalAxisGroup: MutableMap<ChartType, MutableList<AxisGrouping>> = mutableMapOf()

    /**
     * The property getter below already takes the JVM name getCurrentXStrings, so this function
     * needs a different JVM name to avoid a signature clash.
     */
    @JvmName("getCurrentXStringsFn") fun getCurrentXStrings() = currentXStrings
    val currentXStrings
        get() = currentXCategoryList

    val xMin get() = xMinMax.from
    val xMax get() = xMinMax.to

    val yMin get() = yMinMaxMap.values.minOf { it.from }
    /**
     * minOf and maxOf throw NoSuchElementException while yMinMaxMap is empty, unlike getYMin and
     * getYMax.
     */
    val yMax get()= yMinMaxMap.values.maxOf { it.to }

    fun preProcessData() {
    }

    /**
     * Translates the configured x column into its slot in an entry's values array.
     */
    fun xIndex() = chartConfig.metaInfo.columns[chartConfig.metaInfo.xColumnIndex].dataIndex

    /**
     * The default (0, 0) passes 0 as both the first and the last order value; -1 when no such y
     * column exists, which makes getOrNull reads return null.
     */
    fun yIndex(yColumnOrder: List<Int> = mutableListOf(0, 0)) = chartConfig.metaInfo.getYColumn(yColumnOrder.first(), yColumnOrder.last())?.dataIndex ?: -1


    internal fun calculateXYValueMapForAllSets() {
        // Rebuilt from scratch so stale positions from earlier data never remain; the !! throws if
        // chartData is null.
        setEntryXYMap.clear()
        chartConfig.chartData!!.dataSets.forEachIndexed { setIndex, set ->
            val xValueIndexesMap: MutableMap<Any, MutableList<Int>> = mutableMapOf()
            set.values.forEachIndexed { valIndex, value ->
                val x = getX(value)
                // Entries whose x is null are left out of the index, so x lookups never return
                // them.
                x?.let {
                    // A repeated x within one set gathers every matching position, for example x
                    // "A" at positions 0 and 3 gives A -> [0, 3].
                    xValueIndexesMap.getOrPut(it) { mutableListOf() }
                        .add(valIndex)
                }
            }
            setEntryXYMap[setIndex] = xValueIndexesMap
        }
    }

    fun getYMin(axisIndex: Int): Double {
        return yMinMaxMap[axisIndex]?.from ?: 0.0
    }

    fun getYMax(axisIndex: Int): Double {
        return yMinMaxMap[axisIndex]?.to ?: 0.0
    }

    fun getX(entry: Entry?): Any? {
        return entry?.values?.getOrNull(xIndex())
    }

    /**
     * Range-style values keep the upper end at index 1, so [3.0, 7.0] yields 7.0 here and 3.0 from
     * getY0; plain numbers and strings come back unchanged.
     */
    fun getY(entry: Entry?): Any? {
        val value = entry?.values?.getOrNull(yIndex())

        when (value) {
            is Double -> return value
            is String -> return value
            is Array<*> -> return value[1]
            is DoubleArray -> return value[1]
            is List<*> -> return value[1]
        }
        return value
    }

    fun getY0(entry: Entry?): Any? {
        val value = entry?.values?.getOrNull(yIndex())

        when (value) {
            is Double -> return value
            is String -> return value
            is Array<*> -> return value[0]
            is DoubleArray -> return value[0]
            is List<*> -> return value[0]
        }

        return value
    }

    fun getValue(entry: Entry, dataIndex: Int): Any? {
        return entry.values.getOrNull(dataIndex)
    }

    /**
     * Returns one value for a number, one per element for a list made only of numbers (an empty
     * list gives an empty list), and null for anything else.
     */
    fun getLevelMarkerValues(entry: Entry, dataIndex: Int): List<Double>? {
        val value = getValue(entry, dataIndex)
        return when {
            value is Number -> {
                listOf(value.getAsDoubleOrNan())
            }

            value is List<*> -> {
                if (value.all { it is Number }) {
                    value.map {
                        it.getAsDoubleOrNan()
                    }
                } else {
                    null
                }
            }

            else -> {
                null
            }
        }
    }

    fun isXNullOrNan(entry: Entry): Boolean {
        return isNullOrNan(getX(entry))
    }

    fun isYNullOrNan(entry: Entry): Boolean {
        return isNullOrNan(getY(entry))
    }

    fun isY0NullOrNan(entry: Entry): Boolean {
        return isNullOrNan(getY0(entry))
    }

    /**
     * Indexes directly, so a dataIndex outside the values array throws, unlike getValue.
     */
    fun isValueNullOrNan(entry: Entry, dataIndex: Int): Boolean {
        return isNullOrNan(entry.values[dataIndex])
    }

    /**
     * Scans the top-level entries in order and returns the first one, or any nested child, whose x
     * equals xValue.
     */
    private fun getChildEntryForX(set: DataSet, xValue: Any?): Entry? {
        for (value in set.values) {
            val x = getX(value)
            if (x == xValue) {
                return value
            }

            if (value.childEntries.isNotEmpty()) {
                val entryForX = traverseFlatTree(value, xValue)
                if (entryForX != null) {
                    return entryForX
                }
            }
        }
        return null
    }

    /**
     * Depth-first search: each child is compared before its own descendants are searched.
     */
    private fun traverseFlatTree(value: Entry, xValue: Any?): Entry? {
        val x = getX(value)
        if (x == xValue) {
            return value
        }

        for (childEntry in value.childEntries) {
            val cx = getX(childEntry)
            if (cx == xValue) {
                return childEntry
            }

            val entryForX = traverseFlatTree(childEntry, xValue)
            if (entryForX != null) {
                return entryForX
            }
        }
        return null
    }

    /**
     * Collects matches across all sets in the index's key order; the !! calls throw if a stored
     * set index or position no longer resolves to an entry.
     */
    fun getEntriesForX(xValue: Any?): MutableList<Entry> {
        val entries = mutableListOf<Entry>()
        for (setIndex in setEntryXYMap.keys) {
            val xValueMap = setEntryXYMap[setIndex]
            if (xValueMap!!.containsKey(xValue)) {
                val set = chartConfig.chartData!!.getDataSetByIndex(setIndex)!!
                val indexes = xValueMap[xValue]
                indexes!!.forEach {
                    val entry = set.getEntryForIndex(it)
                    entries.add(entry!!)
                }
            }
        }
        return entries
    }


    fun getEntriesForX(entryForX: Entry): MutableList<Entry> {
        val xValue = getX(entryForX)
        return getEntriesForX(xValue)
    }

    fun getEntriesForX(set: DataSet, xValue: Any?): MutableList<Entry> {
        val entries = mutableListOf<Entry>()
        // indexOf relies on equality; a set not in chartData gives -1, which has no map entry, so
        // the result is empty.
        val setIndex = chartConfig.chartData!!.dataSets.indexOf(set)
        val xValueMap = setEntryXYMap[setIndex]
        if (xValueMap != null) {
            val indexes = xValueMap[xValue]
            indexes?.forEach {
                val entry = set.values[it]
                entries.add(entry)
            }
        }
        return entries
    }

    fun getEntriesForX(set: DataSet, entryForX: Entry): MutableList<Entry> {
        val xValue = getX(entryForX)
        return getEntriesForX(set, xValue)
    }

    fun getVisibleEntriesForX(set: DataSet, xValue: Any?): MutableList<Entry> {
        return getEntriesForX(set, xValue).filter { it.isVisible }.toMutableList()
    }

    fun getVisibleEntriesForX(set: DataSet, entry: Entry): MutableList<Entry> {
        val xValue = getX(entry)
        return getVisibleEntriesForX(set, xValue)
    }

    /**
     * On an ordinal y axis, or when closestToY is not a number, the first visible entry wins;
     * otherwise the one whose y is nearest to closestToY.
     */
    fun getVisibleEntryForX(set: DataSet, x: Any?, closestToY: Any? = Double.NaN): Entry? {
        val entries = getVisibleEntriesForX(set, x)
        if (isYOrdinal(getAxisIndex(set))) return entries.firstOrNull()

        val closestToYAsDouble = closestToY.getAsDoubleOrNan()
        var entry: Entry? = entries.firstOrNull()

        if (closestToYAsDouble.isNaN()) return entry

        var distance: Double = Double.MAX_VALUE

        // Strict < keeps the earlier entry on ties; for ys 2, 5, 9 and target 6 the distances are
        // 4, 1, 3, so the entry with y 5 is chosen.
        for (temp in entries) {
            val temp_y = getY(temp)
            // Each candidate's y must be a Double here, otherwise the cast throws.
            val min_distance: Double = (temp_y as Double) - closestToYAsDouble
            if (abs(min_distance) < distance) {
                distance = abs(min_distance)
                entry = temp
            }
        }

        return entry
    }


    fun getVisibleEntriesForXYValue(xValue: Any, yValue: Any): MutableList<Entry> {
        // Matches y by equality, so a range-valued entry is compared by its upper value from getY.
        return getEntriesForX(xValue).filter { it.isVisible && getY(it) == yValue }.toMutableList()
    }

    fun getAllEntriesForXYValue(xValue: Any, yValue: Any): MutableList<Entry> {
        return getEntriesForX(xValue).filter { getY(it) == yValue }.toMutableList()
    }


    /**
     * With a category order, keeps each ordered key that is visible in some set or never seen
     * hidden; without one, lists the distinct visible x values in first-seen order.
     */
    internal fun prepareCurrentXCategoryList(categoryOrder: List<Any>) {
        // Returning here leaves the previous category list untouched.
        if (chartConfig.chartData?.dataSets == null) return
        currentXCategoryList.clear()

        val hiddenEntries = mutableSetOf<Any>()
        val visibleEntries = mutableSetOf<Any>()

        for (set in chartConfig.chartData!!.dataSets) {
            // A given category order or retainScale makes hidden sets count like visible ones, so
            // only their hidden entries mark x values as hidden.
            if (set.isVisible || categoryOrder.isNotEmpty() || retainScale) {
                for (entry in set.values) {
                    val x = getX(entry)
                    // Entries with a null x are skipped in both cases.
                    if (entry.isVisible || x == null) {
                        if (entry.isVisible && x != null) {
                            visibleEntries.add(x)
                        }
                    } else {
                        hiddenEntries.add(x)
                    }
                }
            } else {
                for (entry in set.values) {
                    val x = getX(entry)
                    if (x != null) {
                        hiddenEntries.add(x)
                    }
                }
            }
        }

        if (categoryOrder.isNotEmpty()) {
            for (xKey in categoryOrder) {
                // Example: order [A, B, C], where A is visible, B appears only on hidden entries
                // and C appears nowhere, gives [A, C].
                if (visibleEntries.contains(xKey) || !hiddenEntries.contains(xKey)) {
                    currentXCategoryList.add(xKey)
                }
            }
        } else {
            currentXCategoryList.addAll(visibleEntries)
        }
    }


    internal fun prepareCurrentYCategoryList(axisIndex: Int, categoryList: List<Any>) {
        val currentYList: MutableList<Any> = mutableListOf()

        if (chartConfig.chartData?.dataSets == null) return
        // Clears the old list in place, for anyone still holding it, before a new list replaces it
        // below.
        currentYCategoryMap[axisIndex]?.clear()

        for (set in chartConfig.chartData!!.dataSets) {
            // Only visible sets bound to this axis contribute y categories.
            if (getAxisIndex(set) != axisIndex || !set.isVisible) continue
            for (entry in set.values) {
                val y = getY(entry)
                if (entry.isVisible && y != null && !currentYList.contains(y)) {
                    currentYList.add(y)
                }
            }
        }

        if (currentYList.size > 1) {
            // Sorts by position in categoryList; values missing from it get index -1 and move to
            // the front, and the stable sort keeps their first-seen order.
            currentYList.sortBy { categoryList.indexOf(it) }
        }

        currentYCategoryMap[axisIndex] = currentYList
    }

    fun getCurrentYStrings(axisIndex: Int): MutableList<Any> {
        return currentYCategoryMap[axisIndex] ?: mutableListOf()
    }

    /**
     * Strings are compared by their position in the current x category list, numbers by value; for
     * list [A, B, C], "A" against "C" compares 0 with 2, and a category not in the list counts as
     * -1.
     */
    fun isXLowerThan(value: Any?, than: Any, inclusive: Boolean): Boolean {
        if (value == null) return false
        val lessThan = if (inclusive) lessThanOrEqualTo else lessThan
        return if (value is String) {
            lessThan(
                currentXCategoryList.indexOf(value).toDouble(),
                currentXCategoryList.indexOf(than).toDouble()
            )
        } else {
            lessThan(value.getAsDoubleOrNan(), than.getAsDoubleOrNan())
        }
    }

    fun isXGreaterThan(value: Any?, than: Any, inclusive: Boolean): Boolean {
        if (value == null) return false
        val greaterThan = if (inclusive) greaterThanOrEqualTo else greaterThan
        return if (value is String) {
            greaterThan(
                currentXCategoryList.indexOf(value).toDouble(),
                currentXCategoryList.indexOf(than).toDouble()
            )
        } else {
            greaterThan(value.getAsDoubleOrNan(), than.getAsDoubleOrNan())
        }
    }

    private fun isYOrdinal(axisIndex: Int): Boolean {
        return chartConfig.metaInfo.getYColumn(axisIndex, 0)?.dataType == ZDataType.ORDINAL
    }

    /**
     * Returns the resolved labels in configured order, leaving out any that resolve to null.
     */
    fun getToolTipLabels(dataSet: DataSet, entry: Entry, chart: ZChart): List<TooltipLabelType> {
        val labels = mutableListOf<TooltipLabelType>()
        val toolTipLabels = chartConfig.metaInfo.tooltipData.labels
        toolTipLabels.forEach { labelData ->
            val label = getToolTipLabel(labelData, dataSet, entry, chart)
            label?.let {
                labels.add(it)
            }
        }
        return labels
    }

    fun getToolTipLabel(
        labelData: TooltipLabelData,
        dataSet: DataSet,
        entry: Entry,
        chart: ZChart
    ): TooltipLabelType? {
        return when (labelData) {
            is TooltipLabelData.TextLabel -> {
                val textBuilder = StringBuilder()
                // Components are concatenated until the first null, which ends the text; an empty
                // result gives no label.
                for (labelTypeComponent in labelData.components) {
                    val label =
                        getValueForTooltipLabelComponent(labelTypeComponent, dataSet, entry, chart)
                    if (label == null) {
                        break
                    }
                    textBuilder.append(label)
                }
                if (textBuilder.isEmpty()) {
                    return null
                }
                TooltipLabelType.Text(textBuilder.toString())
            }

            is TooltipLabelData.KeyValueLabel -> {
                val keyString =
                    getValueForTooltipLabelComponent(labelData.key, dataSet, entry, chart) ?: ""
                val valueString =
                    getValueForTooltipLabelComponent(labelData.value, dataSet, entry, chart) ?: ""

                // A key-value label is dropped when either side resolves empty or null.
                if (keyString.isEmpty() || valueString.isEmpty()) {
                    return null
                }
                TooltipLabelType.KeyValue(keyString, labelData.delimiter, valueString)
            }
            else -> null
        }
    }

    fun getValueForTooltipLabelComponent(
        labelType: TooltipValueType,
        dataSet: DataSet,
        entry: Entry,
        chart: ZChart
    ): String? {
        return when (labelType) {
            is TooltipValueType.Text -> labelType.text
            is TooltipValueType.Column -> {
                val yColumnForDataSet =
                    chartConfig.metaInfo.getYColumnIndex(getAxisIndex(dataSet), getColumnIndex(dataSet))
                val column = chartConfig.metaInfo.columns.getOrNull(labelType.columnIndex)
                val columnName = column?.columnName ?: ""

                //if multiaxis chart, only show X-label and in-use y column label
                if (chart.yAxisList.size > 1 &&
                    yColumnForDataSet != labelType.columnIndex &&
                    chartConfig.metaInfo.xColumnIndex != labelType.columnIndex
                ) {
                    return ""
                }

                columnName
            }

            is TooltipValueType.Percent -> {
                // Pie and funnel use the share of entryValuesSum; other types use the stored stack
                // groupings.
                val percent = when (dataSet.chartType) {
                    ChartType.PIE, ChartType.FUNNEL -> getPercentForPieEntry(entry, dataSet)

                    else -> getPercentForEntry(entry, dataSet)
                }

                percent?.let {
                    //show only 2 decimal percent label
                    val power: Double = 100.0
                    "${floor(it * power) / power}%"
                }
            }

            is TooltipValueType.Value -> {
                // A column index without a column yields an empty string instead of a value.
                val dataIndex = chartConfig.metaInfo.columns.getOrNull(labelType.columnIndex)?.dataIndex
                    ?: return ""

                val column = chartConfig.metaInfo.columns.getOrNull(labelType.columnIndex) ?: return ""
                val yColumnForDataSet =
                    chartConfig.metaInfo.getYColumnIndex(getAxisIndex(dataSet), getColumnIndex(dataSet))
                //single-axis chart: columns other than X and the in-use y column show the data set label
                if (chartConfig.metaInfo.xColumnIndex != labelType.columnIndex &&
                    yColumnForDataSet != labelType.columnIndex &&
                    chart.yAxisList.size == 1
                ) {
                    return dataSet.label
                }

                // Reached only on multi-axis charts; null here ends a text label at this
                // component.
                if (chartConfig.metaInfo.xColumnIndex != labelType.columnIndex &&
                    yColumnForDataSet != labelType.columnIndex
                ) {
                    return null
                }

                val value = getValue(entry, dataIndex)
                // The raw value is formatted with the column's tooltip formatter and data type; a
                // null value gives null.
                value?.let {
                    column.currentFormatter.tooltipFormat.formatValue(
                        entry,
                        it,
                        ValueFormat.TOOLTIP_TYPE,
                        column.dataType
                    )
                }?.toString()
            }

            is TooltipValueType.SplitPercent -> {
                // Yields the column index as text, not a computed percentage.
                labelType.columnIndex.toString()
            }
            else -> null
        }
    }

    private fun getPercentForEntry(entry: Entry, dataSet: DataSet): Double? {
        val chartType = dataSet.chartType
        val setIndex = chartConfig.chartData?.dataSets?.indexOf(dataSet) ?: return null
        if (setIndex == -1) return null
        val entryIndex = dataSet.values.indexOf(entry)
        if (entryIndex == -1) return null
        val axisIndex = getAxisIndex(dataSet)
        val xValue = getX(entry) ?: return null
        val axisGroups = finalAxisGroup[chartType] ?: return null

        val axisGroup = axisGroups.firstOrNull { it.axisIndex == axisIndex } ?: return null

        // Stacked mode is read from the plot options of this set's chart type; types without those
        // options count as unstacked.
        val isStacked = when (val plotOptions = chartConfig.plotConfig.plotOptions[chartType]) {
            is BarPlotOptions -> plotOptions.isStack
            is LinePlotOption -> plotOptions.isStack
            is AreaPlotOption -> plotOptions.isStack
            is RadarPlotOptions -> plotOptions.isStack
            else -> false
        }

        // The first stack group with this x that holds the entry decides the result; groups
        // without the entry are skipped through return@forEach.
        axisGroup.domainGroups.forEach { domainGrouping ->

            domainGrouping.stackGroups.forEach { stackGrouping ->
                if (stackGrouping.domainValue == xValue) {
                    val actualEntryInfo =
                        stackGrouping.entriesInfo.firstOrNull { it.entryIndex == entryIndex && it.dataSetIndex == setIndex }
                            ?: return@forEach

                    val actualYValue = actualEntryInfo.actualYValue.getAsDoubleOrNan()
                    if (actualYValue.isNaN()) {
                        return null
                    }

                    return if (isStacked) {
                        val stackedSum =
                            stackGrouping.positiveSum + abs(stackGrouping.negativeSum)
                        // Stacked share of the whole stack: positive sum 30, negative sum -10 and
                        // y -10 give 10 / 40 * 100 = 25.
                        if (stackedSum == 0.0) 0.0 else abs(actualYValue) / (stackedSum) * 100
                    } else {
                        val sum = getYMax(axisIndex)

                        // Unstacked share relative to the axis maximum: max 50 and y 20 give 40.
                        if (sum == 0.0) 0.0 else abs(actualYValue) / sum * 100
                    }
                }
            }
        }

        return null
    }

    private fun getPercentForPieEntry(entry: Entry, dataSet: DataSet): Double? {
        val index = dataSet.values.indexOf(entry)
        if (index == -1) return null
        if (entryValuesSum == 0.0) return 0.0

        val yColumnIndexForAxis = chartConfig.metaInfo.yColumnIndex
        // The first y column index is used as a column position, with 1 when none is configured.
        val axisIndex = yColumnIndexForAxis.firstOrNull()?.firstOrNull() ?: 1
        val yColumn = chartConfig.metaInfo.columns.getOrNull(axisIndex) ?: return null
        // A non-numeric y counts as 0.0; for example y 25 with a sum of 200 gives 12.5.
        val value = getValue(entry, yColumn.dataIndex) as? Number ?: 0.0

        return value.toDouble().div(entryValuesSum) * 100
    }

    /**
     * Finds the grouping record for an entry by locating its axis group, then its domain group,
     * then the stack group that matches both its x value and its stack index.
     */
    private fun getEntryInfoForEntry(entry: Entry, dataSet: DataSet): EntryInfo? {
        val chartType = dataSet.chartType

        val setIndex = chartConfig.chartData?.dataSets?.indexOf(dataSet) ?: return null
        if (setIndex == -1) return null

        val entryIndex = dataSet.values.indexOf(entry)
        if (entryIndex == -1) return null

        val axisIndex = getAxisIndex(dataSet)
        val xValue = entry.values[chartConfig.metaInfo.xColumnIndex] ?: return null
        val axisGroups = finalAxisGroup[chartType] ?: return null
        val axisGrouping = axisGroups.firstOrNull { it.axisIndex == axisIndex } ?: return null

        if (chartType == ChartType.BAR) {
            // indexOfFirst gives -1 when no bar group lists the set; the fallback 0 applies only
            // when barGroup itself is null.
            val barGroupIndex =
                chartConfig.chartData!!.barGroup?.indexOfFirst { it.contains(setIndex) }
                    ?: 0

            val stackGroupIndex = chartConfig.chartData!!.stackGroup?.indexOfFirst {
                it.contains(setIndex)
            } ?: run {
                //not part of stack group
                val plotOption = chartConfig.plotConfig.plotOptions[ChartType.BAR] as? BarPlotOptions
                // With no stack groups configured, a stacked bar chart shares stack 0 and an
                // unstacked one gives each set its own stack index.
                if (plotOption?.isStack == true) 0 else setIndex
            }
            val domainGrouping = axisGrouping.domainGroups.firstOrNull { grouping ->
                grouping.groupIndex == barGroupIndex
            } ?: return null

            val stackGrouping =
                domainGrouping.stackGroups.firstOrNull { it.domainValue == xValue && it.stackIndex == stackGroupIndex }
                    ?: return null

            return stackGrouping.entriesInfo.firstOrNull { it.entryIndex == entryIndex && it.dataSetIndex == setIndex }
        } else {
            // Non-bar charts have a single domain group, and their stack index follows the same
            // rule: 0 when stacked, the set index otherwise.
            val domainGrouping = axisGrouping.domainGroups.firstOrNull() ?: return null

            val plotOption = chartConfig.plotConfig.plotOptions[chartType]
            val stackIndex = when (plotOption) {
                is LinePlotOption -> if (plotOption.isStack == true) 0 else setIndex
                is AreaPlotOption -> if (plotOption.isStack == true) 0 else setIndex
                is RadarPlotOptions -> if (plotOption.isStack == true) 0 else setIndex
                else -> setIndex
            }

            val stackGrouping =
                domainGrouping.stackGroups.firstOrNull { it.domainValue == xValue && it.stackIndex == stackIndex }
                    ?: return null

            return stackGrouping.entriesInfo.firstOrNull { it.entryIndex == entryIndex && it.dataSetIndex == setIndex }
        }

    }

    /**
     * Comparators picked by the inclusive flag of isXLowerThan and isXGreaterThan.
     */
    companion object {
        private val lessThan = { a: Double, b: Double -> a < b }
        private val lessThanOrEqualTo = { a: Double, b: Double -> a <= b }
        private val greaterThan = { a: Double, b: Double -> a > b }
        private val greaterThanOrEqualTo = { a: Double, b: Double -> a >= b }
    }
}
