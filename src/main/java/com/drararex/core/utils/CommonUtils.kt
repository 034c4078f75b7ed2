/*
 * Shared chart helpers that turn data sets into drawing positions. They convert angles and polar
 * offsets, decide which bar data sets share a group or stack, and read each chart type's stacking
 * flags from the chart's plot options. They also compute the span each visible entry occupies on
 * the y axis. When a grouping is rebuilt, sets named in barGroup or stackGroup are looked up in
 * the caller's list and written as their position within DataSet.getValidDataSets. The y value
 * functions return maps keyed by the chart data's index of each set, whose inner maps hold one
 * EntryRenderInfo per entry index, with negative keys for placeholders; getStackSumValues reads
 * such a map back and totals it per x value.
 */
package com.drararex.core.utils

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.LinePlotOption
import com.drararex.core.data.plotoption.RadarPlotOptions
import com.drararex.core.data.plotoption.WaterfallPlotOption
import com.drararex.core.layout.Stack
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.DataInfo
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.asDoubleOrNan
import com.drararex.core.viz.axisIndex
import com.drararex.core.viz.isNullOrNan
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

object CommonUtils {

    /**
     * Degrees-to-radians factor, pi / 180 as a Float; getPosition multiplies angles in degrees by
     * it before calling cos and sin.
     */
    const val FDEG2RAD: Float = 0.017453292f

    /**
     * Convert radian to degrees
     * @param radian
     * @return degree
     */
    fun radToDegrees(radian: Float): Float {
        // 180 / Math.PI is computed in Double and narrowed once, so the multiply itself is in
        // Float; for example pi / 2 radians gives about 90.
        return radian * (180 / Math.PI).toFloat()
    }

    /**
     * Returns the position of the point at the given distance and angle
     * from the provided center.
     *
     * @param center
     * @param dist
     * @param angle              in degrees
     */
    fun getPosition(center: MPPointF, dist: Float, angle: Float): MPPointF {
        // Offsets the center by dist along the angle, with cos giving the x offset and sin the y
        // offset. Angle 0 with dist 10 lands at (center.x + 10, center.y), and angle 90 at roughly
        // (center.x, center.y + 10).
        return MPPointF.getInstance(
            center.x + dist * cos((angle * FDEG2RAD).toDouble()).toFloat(),
            center.y + dist * sin((angle * FDEG2RAD).toDouble()).toFloat()
        )
    }

    /**
     * Builds the final bar grouping from [barGroup], keeping only non-empty visible data sets
     * (as indices into the valid data sets). Visible sets outside every group are appended as one
     * group when stacked, otherwise as one group each.
     */
    fun getFinalGroupingForBar(barSets: List<DataSet>, isStack: Boolean, barGroup: List<List<Int>>): List<List<Int>> {

        // Output indices point into this valid list, while every index in barGroup is looked up in
        // the full barSets list.
        val barDataSets = DataSet.getValidDataSets(barSets)
        // Set below as the capacity of g, the number of groups that can be written.
        var finalBarGroupIndex = 0
        var numberOfStackGroup = 0
        var numberOfDataSetWithValues = 0
        // Count of valid sets; the rebuilt grouping places each of them that is non-empty and
        // visible.
        val onlyGrouping = barDataSets.size
        val numberOfSetInGroup: Int = barGroup.sumOf { it.size }

        // First pass only counts: listed sets that are non-empty and visible, and groups holding
        // at least one of them.
        for (set in barGroup) {

            var withData = false
            for (index in set) {

                if (barSets[index].isNotEmptyAndVisible()) {
                    numberOfDataSetWithValues++
                    withData = true
                }
            }

            if (withData) numberOfStackGroup++
        }

        // When every valid data set is already listed in some group and no group lists an empty
        // or hidden set, the caller's grouping is returned untouched, with original indices.
        if (onlyGrouping == numberOfSetInGroup && numberOfDataSetWithValues == numberOfSetInGroup) return barGroup

        // Capacity for g. Stacked output gets the non-empty groups plus one trailing group for
        // unlisted sets; unstacked output gets the non-empty groups plus one slot per valid set
        // not already placed. Take four sets that are all valid, visible and non-empty and keep
        // their order in the valid list, with barGroup [[0, 1]]: this is 2 when stacked and 1 + 2
        // = 3 otherwise.
        finalBarGroupIndex =
            if (isStack) numberOfStackGroup + 1 else numberOfStackGroup + abs(onlyGrouping - numberOfDataSetWithValues)
        val g = Array(finalBarGroupIndex) { IntArray(0) }
        var currentIndex = 0
        var barDataSetWithValueAndVisibility = 0

        // Starts as all sets and loses every set named in barGroup, so after the loop it holds
        // only the sets no group mentions.
        val unGroupedSets = barSets.toMutableList()

        for (set in barGroup) {

            // Sized for the whole group; arrange counts the filled slots so the copy below drops
            // the unused tail.
            val av = IntArray(set.size)
            var index = 0
            var arrange = 0
            var withData = false
            for (i in set) {

                val s = barSets[i]
                if (s.isNotEmptyAndVisible()) {

                    // Translates the set to its position among the valid sets.
                    av[index] = barDataSets.indexOf(s)

                    barDataSetWithValueAndVisibility++
                    withData = true
                    arrange++
                    index++
                }
                // Removed whether or not it is visible, so a hidden listed set is not picked up
                // again as ungrouped.
                unGroupedSets.remove(s)
            }

            // Groups whose sets are all empty or hidden are dropped, so output groups are numbered
            // without gaps; each kept group is sorted ascending.
            if (withData) {
                g[currentIndex] = av.copyOf(arrange)
                g[currentIndex].sort()
                currentIndex++
            }
        }

        // Runs only when barGroup left some valid sets unplaced; in the example [[0, 1]] places 2
        // of 4, so sets 2 and 3 remain.
        if (barDataSetWithValueAndVisibility < onlyGrouping) {

            var index = 0
            // Stacked mode gathers every remaining set into one array sized to the count of
            // unplaced valid sets. Unstacked mode ignores this array and gives each remaining set
            // its own single-element group.
            val av = IntArray(if (isStack) onlyGrouping - barDataSetWithValueAndVisibility else 1)

            for (s in unGroupedSets) {

                if (s.isNotEmptyAndVisible()) {
                    val dsi = barDataSets.indexOf(s)
                    if (isStack) {
                        av[index] = dsi
                        index++
                    } else {
                        g[currentIndex] = intArrayOf(dsi)
                        currentIndex++
                    }
                }
            }

            // Finishes the example as [[0, 1], [2, 3]] when stacked, versus [[0, 1], [2], [3]]
            // unstacked.
            if (isStack) {

                g[currentIndex] = av
                g[currentIndex].sort()
                currentIndex++
            }
        }

        // Trims g to the groups actually written and converts each IntArray to a list.
        val ug = g.copyOf(currentIndex)
        return ug.mapNotNull { it?.toMutableList() }.toMutableList()

    }

    /**
     * Rebuilds a stacked grouping: each stackGroup group keeps only its non-empty visible sets,
     * translated to valid-set positions. If valid sets are still unplaced, each currentBarGroup
     * group follows with the indices not already taken. Without stacking, currentBarGroup is
     * returned as a new list. currentBarGroup indices are compared directly with valid-set
     * positions, so they must already be in that form, as in a grouping rebuilt by
     * getFinalGroupingForBar.
     */
    fun getFinalStackGroupingForBar(
        barSets: List<DataSet>,
        isStack: Boolean,
        currentBarGroup: List<List<Int>>,
        stackGroup: List<List<Int>>
    ): List<List<Int>> {

        val barDataSets = DataSet.getValidDataSets(barSets)
        var finalBarGroupIndex = 0
        val onlyGrouping = barDataSets.size

        if (isStack) {

            // Sum of all listed indices; together with the visible count below it detects a
            // stackGroup that already covers every valid set and has no empty or hidden member.
            val numberOfSetInGroup: Int = stackGroup.sumOf { setgroupIndex ->
                var withData = false
                for (set in setgroupIndex) {
                    if (barSets[set].isNotEmptyAndVisible()) {

                        withData = true
                    }
                }

                setgroupIndex.size
            }
            val numberOfVisibleSetInGroup: Int = stackGroup.sumOf { setgroupIndex ->
                setgroupIndex.count { barSets[it].isNotEmptyAndVisible() }
            }

            // In that case stackGroup is returned unchanged, still holding the caller's positions.
            if (onlyGrouping == numberOfSetInGroup && numberOfVisibleSetInGroup == numberOfSetInGroup) return stackGroup

            // Upper bound on output groups: every stack group plus every current bar group.
            finalBarGroupIndex = stackGroup.size + currentBarGroup.size

            val g = Array(finalBarGroupIndex) { IntArray(0) }
            var currentIndex = 0

            // Despite its name, this collects the valid-set positions already placed by
            // stackGroup, so currentBarGroup entries can skip them.
            val unGroupedSets = mutableSetOf<Int>()
            var barDataSetWithValueAndVisibility = 0

            for (setgroupIndex in stackGroup) {
                var withData = false
                val av = IntArray(setgroupIndex.size)
                var arrange = 0
                for (si in setgroupIndex) {
                    val s = barSets[si]
                    if (s.isNotEmptyAndVisible()) {
                        val index = barDataSets.indexOf(s)
                        av[arrange] = index
                        arrange++
                        barDataSetWithValueAndVisibility++
                        unGroupedSets.add(index)
                        withData = true
                    }

                }

                if (withData) {
                    g[currentIndex] = av.copyOf(arrange)
                    g[currentIndex].sort()
                    currentIndex++
                }
            }

            // Example with valid sets 0 to 3, stackGroup [[0, 1]] and currentBarGroup [[0, 1],
            // [2], [3]]: the result is [[0, 1], [], [2], [3]]. Groups left empty here are still
            // emitted, while the stackGroup pass above drops them.
            if (barDataSetWithValueAndVisibility < onlyGrouping) {

                for (set in currentBarGroup) {
                    val av = IntArray(set.size)
                    var index = 0
                    for (i in set) {

                        if (!unGroupedSets.contains(i)) {
                            val dsi = i
                            av[index] = dsi
                            index++

                        }
                    }
                    g[currentIndex] = av.copyOf(index)
                    g[currentIndex].sort()
                    currentIndex++
                }
            }

            val ug = g.copyOf(currentIndex)
            return ug.mapNotNull { it?.toMutableList() }.toMutableList()

        } else {

            // take of the full size yields every element, so this is a new outer list whose inner
            // lists are the same objects.
            return currentBarGroup.take(currentBarGroup.size).toMutableList()
        }
    }

    /**
     * Builds the stacking groups and, when setGroupNoMap is given, records for each placed set the
     * number of the output group it lands in. Stacked mode keeps the stackGroup groups with their
     * non-empty visible sets, then adds one trailing group holding every other such set. Unstacked
     * mode makes one group per valid set.
     */
    fun getFinalStackGroupingForBar(
        barSets: List<DataSet>,
        isStack: Boolean,
        stackGroup: List<List<Int>>,
        setGroupNoMap: HashMap<DataSet, Int>? = null
    ): List<List<Int>> {


        val barDataSets = DataSet.getValidDataSets(barSets)
        val onlyGrouping = barDataSets.size

        if (isStack) {

            val numberOfSetInGroup: Int = stackGroup.sumOf { it.size }

            // Counts groups with at least one non-empty visible set, which are the only stackGroup
            // entries kept in a rebuild.
            val totalStackGroups = stackGroup.count { setgroupIndex ->
                setgroupIndex.any { i -> barSets[i].isNotEmptyAndVisible() }
            }
            val numberOfVisibleSetInGroup: Int = stackGroup.sumOf { setgroupIndex ->
                setgroupIndex.count { barSets[it].isNotEmptyAndVisible() }
            }

            // For an already complete grouping, each listed set is mapped to its group's position
            // and stackGroup is returned as given.
            if (onlyGrouping == numberOfSetInGroup && numberOfVisibleSetInGroup == numberOfSetInGroup) {
                stackGroup.forEachIndexed { index, setgroupIndex ->
                    for (i in setgroupIndex) {
                        val set = barSets[i]
                        setGroupNoMap?.put(set, index)
                    }
                }
                return stackGroup
            }

            // Kept groups plus one trailing group for sets that no group names.
            val finalBarGroupIndex = totalStackGroups + 1

            val g = Array(finalBarGroupIndex) { IntArray(0) }
            var currentGroupIndex = 0
            var barDataSetWithValueAndVisibility = 0

            val unGroupedSets = barSets.toMutableList()

            for (setgroupIndex in stackGroup) {
                var withData = false
                val av = IntArray(setgroupIndex.size)
                var j = 0
                for (i in setgroupIndex) {
                    val set = barSets[i]
                    if (set.isNotEmptyAndVisible()) {
                        val setIndex = barDataSets.indexOf(set)
                        av[j] = setIndex
                        barDataSetWithValueAndVisibility++
                        setGroupNoMap?.put(set, currentGroupIndex)
                        withData = true
                        j++
                    }
                    // Removed even when hidden, so only sets outside all groups remain for the
                    // trailing group.
                    unGroupedSets.remove(set)
                }

                if (withData) {
                    g[currentGroupIndex] = av.copyOf(j)
                    g[currentGroupIndex].sort()
                    currentGroupIndex++
                }
            }

            // Example with four sets that are all valid, visible and non-empty and keep their
            // order in the valid list: stackGroup [[1, 3]] gives [[1, 3], [0, 2]]. Sets 1 and 3
            // map to group 0, and sets 0 and 2 to group 1.
            if (barDataSetWithValueAndVisibility < onlyGrouping) {

                var index = 0
                // Sized to the number of valid sets not yet placed.
                val av = IntArray(onlyGrouping - barDataSetWithValueAndVisibility)

                for (s in unGroupedSets) {

                    if (s.isNotEmptyAndVisible()) {
                        val dsi = barDataSets.indexOf(s)

                        av[index] = dsi
                        index++
                        setGroupNoMap?.put(s, currentGroupIndex)

                    }
                }
                g[currentGroupIndex] = av
                g[currentGroupIndex].sort()
                currentGroupIndex++
            }

            val ug = g.copyOf(currentGroupIndex)
            return ug.mapNotNull { it?.toMutableList() }.toMutableList()

        } else {

            // Without stacking, each valid set becomes its own group, so set i maps to group i;
            // this local shadows the stackGroup parameter.
            val stackGroup = Array(onlyGrouping) { IntArray(1) }
            for (set in 0 until onlyGrouping) {
                stackGroup[set][0] = set
                setGroupNoMap?.put(barDataSets[set], set)
            }

            return stackGroup.map { it.toMutableList() }.toMutableList()
        }

    }

    fun isPercentStack(
        zChart: ZChart,
        type: ChartType
    ): Boolean {
        // A type with no configured options is never a percent stack.
        if (!zChart.plotConfig.plotOptions.containsKey(type)) return false
        return when (type) {
            // Only bar options carry the percent flag; the cast throws ClassCastException if the
            // stored BAR option is not a BarPlotOptions.
            ChartType.BAR -> (zChart.plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions).isPercentStack
            else -> false
        }
    }

    fun isChartStack(zChart: ZChart): Boolean {
        // Returns true at the first configured chart type that stacks; forEach is inline, so this
        // return leaves isChartStack itself.
        zChart.plotConfig.plotOptions.forEach { (t, _) ->
            if (isStack(zChart, t)) return true

        }

        return false

    }

    fun isStack(
        zChart: ZChart,
        type: ChartType
    ): Boolean {

        val options = zChart.plotConfig.plotOptions

        // Types without options, and types not named below, never stack.
        if (!options.containsKey(type)) return false
        return when (type) {
            ChartType.AREA, ChartType.LINE -> (options[type] as LinePlotOption).isStack
            ChartType.RADAR -> (options[ChartType.RADAR] as RadarPlotOptions).isStack
            // Waterfall options are read as BarPlotOptions here, so the cast fails unless the
            // stored option is of that class.
            ChartType.WATERFALL -> (options[ChartType.WATERFALL] as BarPlotOptions).isStack
            ChartType.BAR -> (options[ChartType.BAR] as BarPlotOptions).isStack
            else -> false
        }
    }


    /**
     * Produces the same shape of per-set map as getFinalYValuesForSetsNumericAxis by delegating to
     * Stack. The stack type follows the two flags, and entries are keyed by x and valued by y,
     * which is NaN when not numeric. Set identity comes from the chart data's index.
     */
    fun getFinalYValuesForSetsNumericAxisPOC(
        chart: ZChart,
        sets: List<DataSet>?,
        isStack: Boolean,
        isPercentStack: Boolean
    ): Map<Int, LinkedHashMap<Int, EntryRenderInfo>> {

        val stack = Stack()
        if (isStack && isPercentStack) stack.setStackType(Stack.StackType.PERCENT)
        else if (isStack) stack.setStackType(Stack.StackType.SUM)
        else stack.setStackType(Stack.StackType.NONE)
        stack.stackKey = { chart.dataInfo.getX(it) }
        stack.value = { chart.dataInfo.getY(it).asDoubleOrNan }
        // Falls back to index 0 when the chart has no data.
        stack.setIndex = { chart.data?.getIndexOfDataSet(it) ?: 0 }

        // The !! throws NullPointerException when sets is null.
        val stackResult = stack.stack(sets!!, 0.0)

        val result = LinkedHashMap<Int, LinkedHashMap<Int, EntryRenderInfo>>()
        sets.forEach { dataSet ->
            val setIndex = chart.data!!.getIndexOfDataSet(dataSet)
            val mapForThisSet = LinkedHashMap<Int, EntryRenderInfo>()
            // Gathers every result whose setIndex matches this set, keyed by entry index, so a
            // later result with the same entry index replaces an earlier one.
            for (renderInfoList in stackResult.values) {
                mapForThisSet.putAll(renderInfoList.filter { it.setIndex == setIndex }.associateBy { it.entryIndex })
            }
            result[setIndex] = mapForThisSet
        }
        return result
    }

    /**
     * Computes the render positions of every visible entry per data set index, stacked by x value
     * (summed or as percent of the x total) or unstacked.
     */
    fun getFinalYValuesForSetsNumericAxis(
        chart: ZChart,
        sets: List<DataSet>?,
        isStack: Boolean,
        isPercentStack: Boolean
    ): Map<Int, LinkedHashMap<Int, EntryRenderInfo>> {

        val sortedSetPositions = LinkedHashMap<Int, LinkedHashMap<Int, EntryRenderInfo>>()

        // No sets, or no y axis for the first set's axisIndex, yields an empty map; the first
        // set's axis supplies the base for every set.
        if (sets.isNullOrEmpty()) return sortedSetPositions
        val axis = chart.getYAxis(sets[0].axisIndex) ?: return sortedSetPositions
        // Axis base, 0.0 when unset; stacks start from it, and an entry's own amount is its y
        // minus it.
        val yBaseValueOrDefault = axis.getBaseValueOrDefault(0.0) as Double

        // Stacking walks x values in order: the category strings when present, otherwise the
        // sorted distinct numeric x of all visible entries. Unstacked mode uses only the count of
        // these values.
        val xValues: Array<Any?> = if (isStack) {
            if (chart.dataInfo.currentXStrings.isNotEmpty()) {
                chart.dataInfo.currentXStrings.toTypedArray<Any?>()
            } else getSortedUniqueNonNanXLinear(chart.dataInfo, sets)
        } else {
            Array<Any?>(sets[0].entryCount) { Unit }
        }

        // Pre-creates a map for each visible set so the stacked branches can look it up with !!;
        // the unstacked branch replaces it with its own.
        for (index in sets.indices) {

            val barSet = sets[index]
            if (barSet.isEmptyOrHidden()) continue
            sortedSetPositions[chart.data!!.getIndexOfDataSet(barSet)] = LinkedHashMap(xValues.size)

        }

        if (isStack && !isPercentStack) {


            // Running cascade total of each waterfall set, keyed by the set's position in sets
            // rather than by chart data index.
            val lastPositiveSet = mutableMapOf<Int, Double>()

            for (i in sets.indices) {
                if (sets[i].chartType == ChartType.WATERFALL) {
                    lastPositiveSet[i] = 0.0
                }
            }
            // Per key, the bottom of the negative stack and the top of the positive stack, both
            // starting at the base.
            var sumNegatives = yBaseValueOrDefault
            var sumPositives = sumNegatives

            // start of the next waterfall step
            var sumAllValuesOrDefault = 0.0
            // Set to false by a waterfall total entry, so the next key restarts from that total
            // instead of adding to it.
            var shouldAdd = true
            // negative keys for placeholders of sets without entries at a key
            var emptyEntryIndex = 0

            for (key in xValues) {

                // carry over the side of the previous stack with the larger magnitude
                val previousStack = if (-sumNegatives > sumPositives) sumNegatives else sumPositives
                // Example with base 0 and waterfall steps 5 then -2. At the second key the
                // previous positive side 5 is larger, so this becomes 5 and the -2 step starts
                // there. At the third key the previous negative side -2 outweighs the positive
                // side 0, making this 3.
                sumAllValuesOrDefault = if (shouldAdd) sumAllValuesOrDefault + previousStack else previousStack

                sumNegatives = yBaseValueOrDefault
                sumPositives = sumNegatives
                shouldAdd = true
                // Tracks the sign of the last entry read at this key; a set with no entry here
                // gets its placeholder on that side.
                var keyIsPositive = true

                for (index in sets.indices) {
                    val barSet = sets[index]

                    if (barSet.isEmptyOrHidden()) continue

                    val isCascadeChart = barSet.chartType == ChartType.WATERFALL

                    // For waterfall sets this is the set's running total, which a zero-valued
                    // total entry takes as its height.
                    var cascadeSumOfAllValues = yBaseValueOrDefault
                    var waterfallPlotOptionOrNull: WaterfallPlotOption? = null
                    if (isCascadeChart) {
                        cascadeSumOfAllValues = lastPositiveSet[index]!!.toDouble()
                        waterfallPlotOptionOrNull =
                            chart.plotConfig.plotOptions[ChartType.WATERFALL] as WaterfallPlotOption
                    }


                    val entries =
                        chart.dataInfo.getVisibleEntriesForX(barSet, key)
                    val entryRenderInfoMap = sortedSetPositions[chart.data!!.getIndexOfDataSet(barSet)]!!

                    // A set with nothing at this key still gets one record under a fresh negative
                    // key. The record has zero height at the current top, or at the bottom after a
                    // negative entry, with NaN value and entry index -1.
                    if (entries.isEmpty()) {
                        emptyEntryIndex--
                        if (keyIsPositive) {
                            entryRenderInfoMap[emptyEntryIndex] =
                                EntryRenderInfo(key, sumPositives, sumPositives, Double.NaN, -1, index)
                        } else {
                            entryRenderInfoMap[emptyEntryIndex] =
                                EntryRenderInfo(key, sumNegatives, sumNegatives, Double.NaN, -1, index)
                        }
                        continue
                    }

                    // maxPositive and minNegative are what this set adds to the stacks at this
                    // key. positiveValue and negativeValue are running amounts within the set,
                    // which bars accumulate over several entries at the same x.
                    var maxPositive = yBaseValueOrDefault
                    var minNegative = yBaseValueOrDefault
                    var negativeValue = yBaseValueOrDefault
                    var positiveValue = yBaseValueOrDefault
                    // Last key placed for a line, area or radar set; only that set's first entry
                    // at a key is placed.
                    var y: Any? = Double.NaN
                    var cascadeBase = yBaseValueOrDefault

                    for (entry in entries) {

                        if (entry == null || !entry.isVisible) continue

                        var isTotalIndicatorEnable = false
                        if (isCascadeChart) {
                            val setWaterfallPlotOptions = waterfallPlotOptionOrNull as WaterfallPlotOption


                            // Marks a waterfall total when the options name a data column and the
                            // entry's value there parses as a non-zero Int; toInt throws
                            // NumberFormatException for a non-integer string.
                            isTotalIndicatorEnable = setWaterfallPlotOptions.cascadeCategoriesDataIndex != -1 &&
                                    entry.values.size > setWaterfallPlotOptions.cascadeCategoriesDataIndex &&
                                    entry.values[setWaterfallPlotOptions.cascadeCategoriesDataIndex].toString().toInt() != 0



                        }

                        var entryValue = chart.dataInfo.getY(entry).asDoubleOrNan
                        var entryActualValue = entryValue - yBaseValueOrDefault

                        // A missing y counts as zero height at the base and keeps the previous
                        // sign, while any real value resets the sign to positive.
                        if (entryValue.isNaN()) {
                            entryValue = yBaseValueOrDefault
                            entryActualValue = 0.0
                        } else {
                            keyIsPositive = true
                        }

                        if (isTotalIndicatorEnable && entryActualValue == 0.0) {
                            entryActualValue = cascadeSumOfAllValues
                        }

                        // keyIsPositive is false here only for a NaN entry read after a negative
                        // one, which then goes to the negative side.
                        if (entryActualValue >= 0 && keyIsPositive) {

                            when (barSet.chartType) {

                                ChartType.BAR -> {
                                    positiveValue += entryActualValue

                                }

                                ChartType.WATERFALL -> {

                                    if (isTotalIndicatorEnable) {

                                        positiveValue = entryActualValue
                                        shouldAdd = false

                                    } else {
                                        // A plain waterfall step sits on the running total carried
                                        // from earlier keys.
                                        cascadeBase = sumAllValuesOrDefault
                                        positiveValue = entryActualValue


                                    }

                                }

                                else -> {
                                    // The && group binds before ||, so non-line types always take
                                    // the amount, and line-family types take it only until their
                                    // first entry at this key is placed.
                                    if (barSet.chartType != ChartType.AREA && barSet.chartType != ChartType.LINE &&
                                        barSet.chartType != ChartType.RADAR || y != key
                                    ) {
                                        positiveValue = entryActualValue
                                    }
                                }
                            }

                            val entryIndex = barSet.getEntryIndex(entry)
                            // Each record runs from sumYValue minus the entry's own amount up to
                            // sumYValue. With base 0, bar sets A = 3 and B = 2 at one key put A at
                            // 0 to 3; sumPositives then becomes 3, so B spans 3 to 5.
                            val sumYValue = sumPositives + positiveValue + cascadeBase

                            when (barSet.chartType) {

                                ChartType.AREA, ChartType.LINE, ChartType.RADAR -> {
                                    if (y != key) {
                                        entryRenderInfoMap[entryIndex] = EntryRenderInfo(
                                            key,
                                            (sumYValue - entryActualValue),
                                            sumYValue,
                                            entryValue,
                                            entryIndex,
                                            index
                                        )
                                        y = key
                                    }
                                }

                                else -> {

                                    entryRenderInfoMap[entryIndex] = EntryRenderInfo(key,
                                        (sumYValue - entryActualValue),
                                        sumYValue,
                                        entryValue,
                                        entryIndex,
                                        index
                                    )
                                }
                            }


                            if (positiveValue > maxPositive) {
                                maxPositive = positiveValue
                            }
                            keyIsPositive = true
                            continue

                        }


                        when (barSet.chartType) {
                            ChartType.BAR -> {
                                negativeValue += entryActualValue

                            }

                            ChartType.WATERFALL -> {

                                if (isTotalIndicatorEnable) {


                                    negativeValue = entryActualValue
                                    shouldAdd = false

                                } else {
                                    cascadeBase = sumAllValuesOrDefault
                                    negativeValue = entryActualValue

                                }

                            }
                            else -> negativeValue = entryActualValue

                        }

                        val entryIndex = barSet.getEntryIndex(entry)
                        // With base 0 and an empty negative side, a bar of -1 spans 0 down to -1.
                        // A waterfall step of -2 after a step of 5 gets cascadeBase 5, so it spans
                        // 5 down to 3.
                        val sumYValue = sumNegatives + negativeValue + cascadeBase

                        entryRenderInfoMap[entryIndex] =
                            EntryRenderInfo(key, (sumYValue - entryActualValue), sumYValue, entryValue, entryIndex, index)


                        if (negativeValue < minNegative) {
                            minNegative = negativeValue
                        }
                        keyIsPositive = false



                    }

                    // The stacks grow only by the set's largest positive and smallest negative
                    // amounts; for bars these are the accumulated sums of the set's entries at
                    // this key.
                    sumPositives += maxPositive
                    sumNegatives += minNegative

                    // The waterfall total becomes the old total plus this key's net change, or
                    // just the net change after a total entry; steps 5 then -2 give 5, then 3.
                    if (isCascadeChart) {
                        if (shouldAdd) {
                            lastPositiveSet[index] = cascadeSumOfAllValues + maxPositive + minNegative
                        } else {
                            lastPositiveSet[index] = maxPositive + minNegative
                        }
                    }

                }

            }
        }
        else if (isStack && isPercentStack) {

            // negative keys for placeholders of sets without entries at a key
            var emptyEntryIndex = 0

            for (key in xValues) {

                // Sum of all values at this key; NaN or below-base values count as the base, so
                // negatives add nothing.
                var sumAllYValuesAtKey = yBaseValueOrDefault
                // mutableMapOf keeps insertion order, so sets are laid out in the order of sets.
                val keyMapVisibleSet: MutableMap<DataSet, List<Entry>> = mutableMapOf()

                for (index in sets.indices) {
                    val barSet = sets[index]
                    if (barSet.isEmptyOrHidden()) continue

                    val entries = chart.dataInfo.getVisibleEntriesForX(barSet, key)
                    for (entry in entries) {
                        val entryValue = chart.dataInfo.getY(entry).asDoubleOrNan
                        sumAllYValuesAtKey += if (entryValue.isNaN() || entryValue < yBaseValueOrDefault) yBaseValueOrDefault else entryValue
                    }

                    keyMapVisibleSet[barSet] = entries

                }


                // Running top of the percent stack at this key, rising from 0 toward 100.
                var proposedSumPositives = 0.0

                for (barSet in keyMapVisibleSet.keys) {

                    val entries = keyMapVisibleSet[barSet]!!

                    val setIndex = chart.data!!.getIndexOfDataSet(barSet)
                    val entryRenderInfoMap = sortedSetPositions[setIndex]!!
                    if (entries.isEmpty()) {
                        emptyEntryIndex--
                        entryRenderInfoMap[emptyEntryIndex] =
                            EntryRenderInfo(key, proposedSumPositives, proposedSumPositives, Double.NaN, -1, setIndex)
                        continue
                    }

                    var yValue: Double
                    var previousYValue = yBaseValueOrDefault
                    var areaMaxYValue = yBaseValueOrDefault

                    for (entry in entries) {

                        var entryValue = chart.dataInfo.getY(entry).asDoubleOrNan
                        if (entryValue.isNaN() || entryValue < yBaseValueOrDefault) {
                            entryValue = yBaseValueOrDefault
                        }
                        // Share of the key total in percent, or 0 when the value or the key total
                        // equals the base. With base 0, A = 30 and B = 10 give 75 and 25, so A
                        // spans 0 to 75 and B spans 75 to 100.
                        yValue = if (entryValue == yBaseValueOrDefault || sumAllYValuesAtKey == yBaseValueOrDefault) {
                            0.0
                        } else ((entryValue / sumAllYValuesAtKey) * 100)
                        // Several bar entries of one set at a key stack on each other within the
                        // set.
                        if (barSet.chartType == ChartType.BAR) {
                            yValue += previousYValue
                        }

                        val entryIndex = barSet.getEntryIndex(entry)
                        entryRenderInfoMap[entryIndex] =
                            EntryRenderInfo(key, proposedSumPositives, (proposedSumPositives + yValue), entryValue, entryIndex, setIndex)
                        if (yValue > areaMaxYValue) {
                            areaMaxYValue = yValue
                        }
                        previousYValue = yValue

                    }
                    // The set's largest share raises the stack for the next set.
                    proposedSumPositives += areaMaxYValue


                }

            }
        }
        else {

            // Data column for waterfall totals; once read, it carries over to later sets.
            var cascadeCategoriesDataIndex = -1

            for (index in sets.indices) {
                // x of the previous bar entry; a new x restarts the bar sums.
                var areaCurrentCategory: Any? = Double.NaN
                val barSet = sets[index]
                if (barSet.isEmptyOrHidden()) continue

                val onIsAreaRange = barSet.chartType == ChartType.AREA_RANGE
                val onIsCascade = barSet.chartType == ChartType.WATERFALL

                val isBar = barSet.chartType == ChartType.BAR
                val isBoxPlot = barSet.chartType == ChartType.BOXPLOT
                val isBarRange = barSet.chartType == ChartType.BAR_RANGE
                if (onIsCascade) {
                    val setWaterfallObject = chart.plotConfig.plotOptions[ChartType.WATERFALL] as WaterfallPlotOption
                    cascadeCategoriesDataIndex = setWaterfallObject.cascadeCategoriesDataIndex

                }

                val entryRenderInfoMap = LinkedHashMap<Int, EntryRenderInfo>()

                var negativeSum = yBaseValueOrDefault
                var positiveSum = negativeSum
                var startValue = positiveSum

                for (setKey in 0 until barSet.entryCount) {
                    val entry = barSet.getEntryForIndex(setKey)!!
                    if (!entry.isVisible) continue

                    var y = chart.dataInfo.getY(entry).asDoubleOrNan
                    var y0 = chart.dataInfo.getY0(entry).asDoubleOrNan

                    // Bars and waterfalls with a missing y are drawn at the base, and area range,
                    // box plot and bar range also default a missing y to the base. Other types
                    // keep a NaN y and fall to the records at the end of the loop.
                    if (!onIsCascade && !isBar || !y.isNaN()) {
                        if (onIsAreaRange || isBoxPlot || isBarRange) {
                            if (y.isNaN()) {
                                y = yBaseValueOrDefault
                            }
                            if (y0.isNaN()) {
                                y0 = yBaseValueOrDefault
                            }
                        }
                    } else {
                        y = yBaseValueOrDefault
                    }
                    // y0 defaults to the base for every type.
                    if (y0.isNaN()) {
                        y0 = yBaseValueOrDefault
                    }


                    val x = chart.dataInfo.getX(entry)
                    if (!x.isNullOrNan && !y.isNaN()) {

                        var endValue = y - yBaseValueOrDefault
                        // Radar amounts below the axis's custom minimum are raised to it.
                        if (barSet.chartType == ChartType.RADAR && endValue < axis.configs.customAxisMinimum) {
                            endValue = axis.configs.customAxisMinimum
                        }

                        val nextStartValue: Double
                        if (isBar) {
                            // a new category restarts both bar sums
                            if (areaCurrentCategory.isNullOrNan || areaCurrentCategory != x) {
                                areaCurrentCategory = x
                                negativeSum = yBaseValueOrDefault
                                positiveSum = negativeSum
                            }

                            // Positive and negative bar entries at the same x stack separately.
                            // With base 0, values 2 then 3 give 0 to 2 and 2 to 5, and a following
                            // -1 gives 0 to -1. startValue is restored after recording, so it does
                            // not carry over.
                            if (endValue >= 0) {
                                endValue = positiveSum + endValue
                                nextStartValue = startValue
                                startValue = positiveSum
                                positiveSum = endValue
                            } else {
                                endValue = negativeSum - abs(endValue)
                                nextStartValue = startValue
                                startValue = negativeSum
                                negativeSum = endValue
                            }


                        } else if (onIsCascade) {

                            // A waterfall total spans from the base to the running total, or to
                            // its own y when that differs from the base. With steps 5 and -2 and a
                            // total whose y is 0, it spans 0 to 3, and 3 stays the start for later
                            // steps.
                            if (cascadeCategoriesDataIndex != -1 && entry.values.size > cascadeCategoriesDataIndex && entry.values[cascadeCategoriesDataIndex].toString().toInt() != 0) {
                                if (y != yBaseValueOrDefault) {
                                    startValue = y
                                }
                                endValue = startValue
                                nextStartValue = endValue
                                startValue = yBaseValueOrDefault
                            } else {

                                // A plain step runs from the running total to the total plus its
                                // amount, so 5 then -2 give 0 to 5 and 5 to 3.
                                endValue = startValue + endValue
                                nextStartValue = endValue


                            }
                        } else {

                            // Other types span from y0 to the amount above the base.
                            nextStartValue = startValue
                            startValue = y0
                        }

                        if (!onIsAreaRange && !isBoxPlot && !isBarRange) {
                            entryRenderInfoMap[setKey] =
                                EntryRenderInfo(x, startValue, endValue, y, setKey, index)
                        } else {

                            entryRenderInfoMap[setKey] = EntryRenderInfo(x, startValue, endValue, y, setKey, index)
                        }

                        // Restores or advances the running start for the next entry.
                        startValue = nextStartValue

                    } else if (!onIsAreaRange && !isBoxPlot && !isBarRange) {
                        // Entries with a missing x or y keep their raw y as the end; non-range
                        // types start at 0.0 and range types at y0.
                        entryRenderInfoMap[setKey] = EntryRenderInfo(x, 0.0, y, y, setKey, index)
                    } else {
                        entryRenderInfoMap[setKey] = EntryRenderInfo(x, y0, y, y, setKey, index)
                    }

                }


                // Replaces the map pre-created before the branches.
                sortedSetPositions[chart.data!!.getIndexOfDataSet(barSet)] = entryRenderInfoMap


            }


        }


        return sortedSetPositions
    }

    /**
     * Computes unstacked render spans for an ordinal y axis. Each visible entry spans from the
     * axis base value to its y, and area range, box plot and bar range span from y0 to y. Values
     * are kept as read, not converted to Double.
     */
    fun getFinalYValuesForSetsOrdinalAxis(
        chart: ZChart,
        sets: List<DataSet>?
    ): Map<Int, LinkedHashMap<Int, EntryRenderInfo>> {

        val settoposition = LinkedHashMap<Int, LinkedHashMap<Int, EntryRenderInfo>>()
        if (sets.isNullOrEmpty()) return settoposition
        val axis = chart.getYAxis(sets[0].axisIndex) ?: return settoposition
        // May be null, in which case non-range spans start at NaN.
        val baseValue = axis.baseValue

        val entryCount = sets[0].entryCount
        val xValues: Array<Any?> = arrayOfNulls(entryCount)
        for (xValueIndex in xValues.indices) {
            xValues[xValueIndex] = Unit
        }


        for (index in sets.indices) {
            val barSet = sets[index]
            if (barSet.isEmptyOrHidden()) continue
            settoposition[chart.data!!.getIndexOfDataSet(barSet)] = LinkedHashMap(entryCount)

        }

        for (index in sets.indices) {
            val barSet = sets[index]
            if (barSet.isEmptyOrHidden()) continue
            val onIsAreaRange = barSet.chartType == ChartType.AREA_RANGE
            val isBar = barSet.chartType == ChartType.BAR
            val isBoxPlot = barSet.chartType == ChartType.BOXPLOT
            val isBarRange = barSet.chartType == ChartType.BAR_RANGE

            val entryRenderInfoMap = LinkedHashMap<Int, EntryRenderInfo>()
            for (setKey in 0 until barSet.entryCount) {

                val entry = barSet.getEntryForIndex(setKey)!!
                if (!entry.isVisible) continue


                var y: Any? = chart.dataInfo.getY(entry)
                var y0: Any? = chart.dataInfo.getY0(entry)

                // A missing bar value falls to the base, and range types default both ends to the
                // base.
                if (isBar && y.isNullOrNan) {
                    y = baseValue
                } else if (onIsAreaRange || isBoxPlot || isBarRange) {

                    if (y.isNullOrNan) {
                        y = baseValue
                    }

                    if (y0.isNullOrNan) {
                        y0 = baseValue
                    }
                }

                val x = chart.dataInfo.getX(entry)

                if (!onIsAreaRange && !isBoxPlot && !isBarRange) {
                    entryRenderInfoMap[setKey] =
                        EntryRenderInfo(x, baseValue ?: Double.NaN, y ?: Double.NaN, y ?: Double.NaN, setKey, index)
                } else {

                    // When the axis has no base and a range entry lacks y or y0, the !! throws
                    // NullPointerException.
                    entryRenderInfoMap[setKey] =
                        EntryRenderInfo(x, y0!!, y!!, y, setKey, index)
                }

            }

            // Keyed by chart data index, while each record holds the set's position in sets.
            settoposition[chart.data!!.getIndexOfDataSet(barSet)] = entryRenderInfoMap

        }
        return settoposition

    }

    /**
     * Line, area, radar and area range form the line family; every other type returns false.
     */
    fun isLineFamily(chartType: ChartType): Boolean {

        return when (chartType) {
            ChartType.LINE,
            ChartType.AREA,
            ChartType.RADAR,
            ChartType.AREA_RANGE -> true

            else -> false
        }
    }

    /**
     * Collects each distinct x of visible entries across all non-empty sets as a Double, skipping
     * NaN, and returns them ascending; x values {3, 1} and {1, 2} give [1, 2, 3].
     */
    private fun getSortedUniqueNonNanXLinear(
        dataInfo: DataInfo,
        sets: List<DataSet>
    ): Array<Any?> {

        // sets[0] must exist; its entry count only sizes the set.
        val uniqueX: MutableSet<Double> = HashSet(sets[0].entryCount)

        for (set in sets) {
            if (set.isEmpty()) continue

            for (entry in set.values!!) {
                val x = dataInfo.getX(entry).asDoubleOrNan
                if (entry.isVisible && !x.isNaN()) {
                    uniqueX.add(x)
                }
            }
        }

        val xArray = Array(uniqueX.size) { 0.0 }
        var index = 0
        for (x in uniqueX) {
            xArray[index] = x
            index++
        }

        // The Double array is returned as Array<Any?> so it can take the place of the category
        // strings.
        @Suppress("UNCHECKED_CAST")
        return xArray.sortedArray() as? Array<Any?> ?: arrayOf()
    }

    /**
     * Totals stacked records per x value, in order of first appearance. For each x it adds the sum
     * of positive actualY values if above 0 and the sum of negative ones if below 0, so one x
     * contributes zero, one or two numbers. Values 3, 2 and -1 at one x add 5 and -1.
     */
    internal fun getStackSumValues(finalStackedValues: Map<Int, LinkedHashMap<Int, EntryRenderInfo>>): MutableList<Double> {
        val defaultGraphStackValues = mutableListOf<Double>()

        val allRenders = finalStackedValues.values.flatMap {
            it.values
        }

        // Group by X value
        val entriesByX = allRenders.groupBy { it.x }

        // Iterate over categories (X values)
        for ((_, entries) in entriesByX) {
            var positiveSum = 0.0
            var negativeSum = 0.0

            entries.forEach {
                // An actualY that is not a Number counts as 0.
                val value = (it.actualY as? Number)?.toDouble() ?: 0.0
                if (value >= 0) {
                    positiveSum += value
                } else {
                    negativeSum += value
                }
            }

            if (positiveSum > 0) {
                defaultGraphStackValues.add(positiveSum)
            }
            if (negativeSum < 0) {
                defaultGraphStackValues.add(negativeSum)
            }
        }

        return defaultGraphStackValues
    }


    /**
     * True only when both arguments are Numbers and the first is larger as a Double; nulls and
     * non-numbers give false.
     */
    fun isGreaterThan(firstValue: Any?, secondValue: Any?): Boolean {
        if (firstValue is Number && secondValue is Number &&
            firstValue.toDouble() > secondValue.toDouble()) {
            return true
        }
        return false
    }



}
