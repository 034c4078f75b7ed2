/*
 * Builds the chart's color scale and legend entries from the legend configuration and the data
 * sets. prepareScale drives the flow: when the legend config defines stops, categories, ranges or
 * bounds, prepareColors fills axisColors and one of the prepare*Stops methods fills the shared
 * tempStops, tempColors and tempCategories arrays; otherwise domain values and colors are pulled
 * from the data sets grouped by chart type. The domain and color lists are then length-matched for
 * continuous legends, wrapped in a ZColorScale stored in scale, and turned into LegendEntry
 * objects. Only the prepare*Stops methods rewrite the temp arrays, so values from an earlier
 * prepareScale call stay in place otherwise.
 */
package com.drararex.core.preprocessors

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.components.LegendEntry
import com.drararex.core.configs.LegendConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.plotoption.AxisChartPlotOption
import com.drararex.core.data.property.Range
import com.drararex.core.jsonparser.newparser.ColorScheme
import com.drararex.core.scale.ZColorScale
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAsDoubleOrNan
import kotlin.math.max
import kotlin.math.min

class ColorDataProcessor(var zChart: ZChart) {
    /**
     * Kotlin already generates a JVM setter named setScale for the scale property; the JvmName
     * gives this function its own JVM name so the two signatures do not clash.
     */
    @JvmName("setScaleFn") fun setScale(value: ZColorScale?) { scale = value }
    var scale: ZColorScale? = null

    /**
     * Bounds of the configured legend stops, written by the prepare*Stops methods.
     */
    private var axisMin = Double.MAX_VALUE
    private var axisMax = -Double.MAX_VALUE
    private var axisColors  = arrayOf<Color>()
    private var tempStops = doubleArrayOf()
    private var tempColors = arrayOf<Color?>()
    private var tempCategories = arrayOf<String?>()
    /**
     * Maps a legend domain value (a data set label or an X value) to the visibility of its set or
     * point; prepareLegendEntries reads it to mark discrete entries available, defaulting to true
     * when a value is absent.
     */
    private val isLegendDomainEnabled = hashMapOf<Any ,Boolean>()

    /**
     * Create your color scale info data and color range info data
     * Need these values to plot legends
     */
    fun prepareScale(sets: List<DataSet>) {
        // Cleared first because getData refills it while collecting domain values during this
        // call.
        isLegendDomainEnabled.clear()

        val dataSetMap = getVisibleDataSetMap(sets)
        val legendData = zChart.plotConfig.legendData

        // Prepare color stops (domain) only when there are any stops defined in the data object
        if(legendData.stops.isNotEmpty()
            || legendData.categories.isNotEmpty()
            || legendData.ranges.isNotEmpty()
            || !legendData.minValue.isNaN()
            || !legendData.maxValue.isNaN()) {
            // axisColors must be filled before the stop builders below, which index into it modulo
            // its size.
            prepareColors(sets)

            when(legendData.legendType) {
                LegendConfig.Type.LINEAR -> {
                    prepareLinearStops(legendData.stops)
                }
                LegendConfig.Type.LINEAR_RANGE -> {
                    prepareRangeStops()
                }
                LegendConfig.Type.DISCRETE -> {
                    throw NotImplementedError()
                }
                LegendConfig.Type.DISCRETE_CONTINUES -> {
                    prepareDiscreteContinuesStops(legendData.categories)
                }
            }
        }

        // Prepare color data accordingly
        val colorData = mutableListOf<Any>()
        // No configured stops, so the domain comes from the data sets themselves.
        if(tempStops.isEmpty()) {
            colorData.addAll(getColorData(zChart, dataSetMap))

            when(this.scaleType) {
                LegendConfig.Type.LINEAR -> {
                    // Reduces the collected values to [min, max]; with no values the pair stays
                    // [Double.MAX_VALUE, -Double.MAX_VALUE], and kotlin.math.min/max return NaN if
                    // any value converts to NaN.
                    var min = Double.MAX_VALUE
                    var max = -Double.MAX_VALUE
                    for(v in colorData) {
                        min = min(min, getAsDoubleOrNan(v))
                        max = max(max, getAsDoubleOrNan(v))
                    }
                    colorData.clear()
                    colorData.add(min)
                    colorData.add(max)
                }
                LegendConfig.Type.LINEAR_RANGE -> {
                    val ranges = arrayListOf<Range>()
                    // Each value becomes the upper bound of a range whose lower bound is the
                    // previous value, starting at 0; e.g. 10, 20, 30 gives 0-10, 10-20, 20-30.
                    var prev: Double = 0.0
                    for(x in colorData) {
                        ranges.add(Range(prev, getAsDoubleOrNan(x)))
                        prev = getAsDoubleOrNan(x)
                    }
                    colorData.clear()
                    colorData.addAll(ranges)
                }
                else ->{
                }
            }
        } else {
            when(legendData.legendType) {
                LegendConfig.Type.LINEAR -> {
                    for (i in tempStops) {
                        colorData.add(i)
                    }
                }
                LegendConfig.Type.LINEAR_RANGE -> {
                    for (i in tempStops) {
                        colorData.add(i)
                    }
                }
                LegendConfig.Type.DISCRETE -> {
                }
                LegendConfig.Type.DISCRETE_CONTINUES -> {
                    for (v in tempCategories) {
                        // Null categories are kept as empty strings so the domain keeps one slot
                        // per category, aligned with tempColors.
                        colorData.add(v ?: "")
                    }
                }
            }
        }

        // Prepare color range accordingly
        val colorRange = mutableListOf<Color>()
        if(tempColors.isEmpty()) {
            colorRange.addAll(getColorRange(zChart, dataSetMap))
        } else {
            when(legendData.legendType) {
                LegendConfig.Type.LINEAR,
                LegendConfig.Type.LINEAR_RANGE,
                LegendConfig.Type.DISCRETE_CONTINUES -> {
                    for (c in tempColors) {
                        // Null slots become black so every domain slot keeps a color.
                        colorRange.add(c ?: Colors.getBlack())
                    }
                }
                LegendConfig.Type.DISCRETE -> {
                }
            }
        }

        // Continuous legends need one color per domain value: extra colors are dropped from the
        // end, and missing ones are filled from the monochromatic light-blue scheme, cycling by
        // position; e.g. 4 values and 2 colors adds mono[2 % size] and mono[3 % size].
        if(legendData.continuousLegend && colorData.size != colorRange.size) {
            if(colorData.size < colorRange.size){
                val newColorArray = colorRange.dropLast(colorRange.size - colorData.size)
                colorRange.clear()
                colorRange.addAll(newColorArray)
            } else {
                val mono = ColorScheme.monoChromaticLightBlue
                for(i in colorRange.size until colorData.size) {
                    colorRange.add(mono[i % mono.size])
                }
            }
        }
        initScale(colorData, colorRange, this.scaleType)

        // The returned list is discarded here; entries are rebuilt from scale and the temp arrays
        // whenever prepareLegendEntries is called.
        prepareLegendEntries()
    }

    /**
     * Prepare axis colors
     */
    fun prepareColors(dataSets: List<DataSet>) {
        val legendData = zChart.plotConfig.legendData
        // Explicit legend colors win; otherwise every data set's colors are concatenated in order,
        // and the !! throws if a set has null colors. Yellow and green are the fallback when no
        // set contributes any.
        if(legendData.colors.size == 0) {
            val listColor = ArrayList<Color>()
            for (entry in dataSets) {
                val colors = entry.colors
                listColor.addAll(colors!!)
            }
            if (listColor.size <= 0) {
                axisColors = arrayOf(Colors.getYellow(), Colors.getGreen())
            } else {
                axisColors = listColor.toTypedArray()
            }
        } else {
            axisColors = legendData.colors.toTypedArray()
        }
    }

    /**
     * Init color scale
     */
    private fun initScale(domainList: MutableList<Any>, colorList: MutableList<Color>, scaleType: LegendConfig.Type) {
        // With an empty domain or color list, any previous scale is left unchanged.
        if (domainList.isNotEmpty() && colorList.isNotEmpty()) {
            this.scale = ZColorScale(domainList, colorList, scaleType)
        }
    }

    /**
     * Prepare list of legend entries
     */
    fun prepareLegendEntries(): MutableList<LegendEntry> {
        val legendArray = mutableListOf<LegendEntry>()
        val legendData = zChart.plotConfig.legendData

        // No scale yet means no entries.
        val domain = this.scale?.data ?: return legendArray
        val colorList = this.scale?.colors?.toMutableList() ?: return legendArray

        // when continuous
        if(legendData.legendType == LegendConfig.Type.LINEAR) {
            // A linear legend is a single entry carrying the whole color list and domain, colored
            // by its first color.
            val target = LegendEntry("linear", colorList[0 % colorList.size])
            target.type = legendData.legendType
            target.colors = colorList
            target.data = domain
            legendArray.add(target)
            return legendArray
        }

        if(legendData.legendType == LegendConfig.Type.LINEAR_RANGE) {
            for (r in 0 until legendData.ranges.size) {
                val range = legendData.ranges[r] as Range
                val legendEntry = LegendEntry()
                legendEntry.type = legendData.legendType
                // One entry per configured range, colored by cycling axisColors; the label joins
                // the Double bounds, e.g. 0.0-10.0.
                val rangeColor = axisColors[r % axisColors.size]
                legendEntry.colors = mutableListOf(rangeColor)
                legendEntry.data = range
                legendEntry.label = range.from.toString() + "-" + range.to.toString()
                legendArray.add(legendEntry)
            }

            return legendArray
        }

        // when discrete continues
        if(legendData.legendType == LegendConfig.Type.DISCRETE_CONTINUES) {
            for(i in 0 until tempCategories.size) {
                // Null categories are skipped but still consume an index, so colors stay aligned
                // with category positions.
                val label = tempCategories[i] ?: continue
                val legendEntry = LegendEntry()
                legendEntry.type = legendData.legendType
                val categoryColor = tempColors[i % axisColors.size]!!
                legendEntry.colors = mutableListOf(categoryColor)
                legendEntry.data = label
                legendEntry.label = label
                legendArray.add(legendEntry)
            }
            return legendArray
        }

        // when discrete
        for (i in domain.indices) {
            val value = domain[i]

            val legendEntry = LegendEntry(value.toString(), colorList[i % colorList.size])
            legendEntry.type = legendData.legendType
            legendEntry.available = isLegendDomainEnabled[value] ?: true
            legendEntry.data = value
            legendArray.add(legendEntry)
        }

        return legendArray
    }

    /**
     * Get scale type of this chart
     */
    val scaleType: LegendConfig.Type get() {
        return zChart.plotConfig.legendData.legendType
    }

    /**
     * Get complete colors in this chart
     */
    fun getColorRange(zChart: ZChart, visibleDataSetMap: Map<ChartType, List<DataSet>>): MutableList<Color> {
        val list = mutableListOf<Color>()

        // check all plot configurations and extract colors from the data sets
        for (map in zChart.plotConfig.plotOptions.entries) {
            // Chart types with a plot option but no data sets contribute nothing; output order
            // follows the plotOptions iteration order, the same order getColorData walks.
            val dataSets = visibleDataSetMap[map.key] ?: continue
            val colors = getColors(map.key, map.value.colourIndex, dataSets)
            list.addAll(colors)
        }

        return list
    }

    /**
     * Get colours in specific range for this plot
     */
    fun getColors(chartType: ChartType, colorIndex: Int, sets: List<DataSet>) : MutableList<Color> {
        val colors = mutableListOf<Color>()
        val legendData = zChart.plotConfig.legendData
        // Without temp colors, the colors come from each set, skipping sets whose colors are null;
        // otherwise the temp colors are returned without their null slots, independent of the
        // sets.
        if(this.tempColors.isEmpty()) {
            for (i in sets) {
                val setColors = i.colors
                if (setColors != null) {
                    colors.addAll(setColors)
                }
            }
        } else {
            when(legendData.legendType) {
                LegendConfig.Type.DISCRETE_CONTINUES,
                LegendConfig.Type.LINEAR,
                LegendConfig.Type.LINEAR_RANGE -> {
                    for(c in tempColors) {
                        if(c != null)
                            colors.add(c)
                    }
                }
                LegendConfig.Type.DISCRETE -> {
                    throw NotImplementedError()
                }
            }
        }
        return colors
    }

    /**
     * Get complete data in this chart
     */
    fun getColorData(zChart: ZChart, visibleDataSetMap: Map<ChartType, List<DataSet>>) : MutableList<Any> {
        val list = mutableListOf<Any>()

        // check all plot configurations and extract data from the data sets
        for (map in zChart.plotConfig.plotOptions.entries) {
            val dataSets = visibleDataSetMap[map.key] ?: continue
            val data = getData(map.key, map.value.colourIndex, dataSets)
            list.addAll(data)
        }

        return list
    }

    /**
     * Get data in specific range for this plot
     */
    fun getData(chartType: ChartType, colorIndex: Int, sets: List<DataSet>) : MutableList<Any> {
        val colors = mutableListOf<Any>()
        for (i in sets) {
            colors.addAll(getData(chartType, colorIndex, i))
        }
        return colors
    }

    /**
     * Get data in specific range for this plot
     */
    fun getData(chartType: ChartType, colorIndex: Int, set: DataSet) : MutableList<Any> {
        val colors = mutableListOf<Any>()
        val legendData = zChart.plotConfig.legendData
        if(this.tempStops.isEmpty()) {
            // Per-set domain: used when no color index is configured and the chart type is not
            // funnel, not pie, and not a bar chart with multiColorEnabled. The BAR cast is only
            // evaluated when chartType is BAR.
            if(colorIndex == -1
                && chartType != ChartType.FUNNEL
                && chartType != ChartType.PIE
                && !(chartType == ChartType.BAR
                        && (zChart.plotConfig.plotOptions[ChartType.BAR] as AxisChartPlotOption).multiColorEnabled))
            {
                // Sankey domain is the distinct node names: all X labels in first-seen order, then
                // Y labels not already present, since these sets keep insertion order and labels
                // drops duplicates.
                if(chartType == ChartType.SANKEY) {
                    val xSets = mutableSetOf<String>()
                    val ySets = mutableSetOf<String>()
                    val labels = mutableSetOf<String>()
                    for (value in set.values) {
                        xSets.add(zChart.dataInfo.getX(value).toString())
                        ySets.add(zChart.dataInfo.getY(value).toString())
                    }
                    labels.addAll(xSets as Collection<String>)
                    labels.addAll(ySets as Collection<String>)
                    colors.addAll(labels)
                } else {
                    // Other charts use one domain value per set, its label, and record the set's
                    // visibility.
                    colors.add(set.label)
                    isLegendDomainEnabled[colors.last()] = set.isVisible
                }
            } else {
                for (value in set.values) {
                    // Use the color index property if there are no colors set to data set
                    if (colorIndex != -1 && value.values.size > colorIndex) {
                        colors.add(value.values[colorIndex]!!)
                    } else {
                        colors.add(zChart.dataInfo.getX(value) ?: "")
                        isLegendDomainEnabled[colors.last()] = value.isVisible
                    }
                }
            }
        } else {
            // With configured stops, every set yields the same configured domain, so getColorData
            // repeats it once per set.
            when(legendData.legendType) {
                LegendConfig.Type.DISCRETE_CONTINUES -> {
                    for(c in tempCategories) {
                        colors.add(c ?: "")
                    }
                }
                LegendConfig.Type.LINEAR,
                LegendConfig.Type.LINEAR_RANGE -> {
                    for(c in tempStops.indices) {
                        colors.add(tempStops[c])
                    }
                }
                LegendConfig.Type.DISCRETE -> {
                    throw NotImplementedError()
                }
            }
        }
        return colors
    }

    /**
     * Compute stops and colors (mapping to each stop) for linear axis
     */
    private fun prepareLinearStops(stops: List<Double>) {
        val legendData = zChart.plotConfig.legendData

        // Bounds start from the first and last stop, or NaN when there are no stops, in which case
        // any configured minValue or maxValue counts as different and is added.
        axisMin = stops.firstOrNull() ?: Double.NaN
        axisMax = stops.lastOrNull() ?: Double.NaN

        // The array grows by one for each configured bound that differs from the stop ends; e.g.
        // stops [10, 50] with minValue 0 and maxValue 100 gives tempStops [0, 10, 50, 100] with
        // colors axisColors[0..3], cycled modulo its size.
        var initialSize = stops.size
        if(!legendData.minValue.isNaN() && legendData.minValue != axisMin) {
            initialSize++
        }
        if(!legendData.maxValue.isNaN() && legendData.maxValue != axisMax) {
            initialSize++
        }

        tempStops = DoubleArray(initialSize)
        tempColors = arrayOfNulls(initialSize)

        var i = 0
        // The same conditions are checked again so the writes fill exactly the size computed
        // above.
        if(!legendData.minValue.isNaN() && legendData.minValue != axisMin) {
            axisMin = legendData.minValue
            tempStops[i] = axisMin
            tempColors[i] = axisColors[i % axisColors.size]
            ++i
        }

        for(stop in stops) {
            tempStops[i] = stop
            tempColors[i] = axisColors[i % axisColors.size]
            ++i
        }

        if(!legendData.maxValue.isNaN() && legendData.maxValue != axisMax) {
            axisMax = legendData.maxValue
            tempStops[i] = legendData.maxValue
            tempColors[i] = axisColors[i % axisColors.size]
        }
    }

    /**
     * Compute stops and colors (mapping to each stop) for linear range axis
     */
    fun prepareRangeStops() {
        val legendData = zChart.plotConfig.legendData

        // Two stops and one color per range; every range after the first starts at from + 1, so
        // ranges (0,10) and (10,20) give stops [0, 10, 11, 20].
        tempStops = DoubleArray(legendData.ranges.size * 2)
        tempColors = arrayOfNulls(legendData.ranges.size)

        var i = 0
        for(k in 0 until legendData.ranges.size) {
            val range = legendData.ranges[k] as Range
            tempColors[k] = axisColors[k % axisColors.size]
            if(k == 0) {
                tempStops[i++] = range.from
            } else {
                tempStops[i++] = range.from + 1
            }
            tempStops[i++] = range.to
        }

        // Requires at least one configured range, since the bounds read the first and last stop.
        axisMin = tempStops[0]
        axisMax = tempStops[tempStops.size - 1]
    }

    /**
     * Compute stops and colors (mapping to each category) for discrete continues axis
     */
    private fun prepareDiscreteContinuesStops(categories: List<String>) {
        tempStops = DoubleArray(categories.size)
        tempColors = arrayOfNulls(categories.size)

        var i = 0
        for(k in 0 until categories.size) {
            // Stops are the category positions 0..n-1, e.g. three categories give [0, 1, 2], with
            // colors cycling axisColors; at least one category is needed for the bounds below.
            tempStops[i] = (i++).toDouble()
            tempColors[k] = axisColors[k % axisColors.size]
        }

        axisMin = tempStops[0]
        axisMax = tempStops[categories.size - 1]
        tempCategories = categories.toTypedArray()
    }

    // ----- Utility ------
    fun getVisibleDataSetMap(sets: List<DataSet>) : MutableMap<ChartType, MutableList<DataSet>> {
        // Groups the sets by chart type, keeping the first-seen order of types and of sets within
        // each type; every set is included whatever its visibility.
        val map = mutableMapOf<ChartType, MutableList<DataSet>>()

        for(d in sets) {
            var list = map[d.chartType]
            if(list == null) {
                list = mutableListOf()
                map[d.chartType] = list
            }
            list.add(d)
        }
        return map
    }
}
