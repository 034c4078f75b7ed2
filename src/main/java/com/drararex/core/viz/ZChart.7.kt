package com.drararex.core.viz

import com.drararex.core.configs.ColumnInfo
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.datasetoption.AreaRadarDataSetOption
import com.drararex.core.data.plotoption.AreaPlotOption
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.data.plotoption.RadarPlotOptions
import com.drararex.core.scale.ScaleHelper
import com.drararex.core.scale.ZDataType
import com.drararex.core.scale.ZScale
import com.drararex.core.scale.ZScaleType
import com.drararex.core.utils.ZCMatrix
import com.drararex.core.utils.helpers.DialHelper
import com.drararex.core.utils.helpers.PieHelper
import io.dorlelio.math.Percent
import kotlin.math.min

open class ZChart : ChartBase() {
    private var barSubGroupScale: ZScale? = null
    private var xRangePadding = 0.0
    var isFirstPlotPrepared = false

    /**
     * Collects the y-axis indexes used by visible area, bar, waterfall and dial sets and marks
     * those axes zero-based; the set removes duplicates when several sets share an axis.
     */
    private fun updateZeroBaseInYAxis() {
        val chartData = data!!
        val uniqueYSet: MutableSet<Int> = HashSet()

        val areaSets: List<DataSet<*>> = chartData.getDataSetByType(ChartType.AREA)
        if (areaSets.isNotEmpty()) {
            val ao = plotConfig.plotOptions[ChartType.AREA] as AreaPlotOption?
            val areaAxisFromZero = ao?.startAreaFromZero ?: true
            for (dataSet in areaSets) {
                val rao = dataSet.dataSetOption as AreaRadarDataSetOption?
                if (dataSet.isVisible) {
                    // Only filled areas count, and only while startAreaFromZero is on; it defaults
                    // to true when no area option is configured.
                    if (rao!!.drawFilled && areaAxisFromZero) {
                        uniqueYSet.add(getAxisIndex(dataSet))
                    }
                }
            }
        }

        val barSets: List<DataSet<*>> = chartData.getDataSetByType(ChartType.BAR)
        if (barSets.isNotEmpty()) {
            for (dataSet in barSets) {
                if (dataSet.isVisible) {
                    uniqueYSet.add(getAxisIndex(dataSet))
                }
            }
        }

        val waterfallSets: List<DataSet<*>> = chartData.getDataSetByType(ChartType.WATERFALL)
        if (waterfallSets.isNotEmpty()) {
            for (dataSet in waterfallSets) {
                if (dataSet.isVisible) {
                    uniqueYSet.add(getAxisIndex(dataSet))
                }
            }
        }

        val dialSets: List<DataSet<*>> = chartData.getDataSetByType(ChartType.DIAL)
        if (dialSets.isNotEmpty()) {
            for (dataSet in dialSets) {
                if (dataSet.isVisible) {
                    uniqueYSet.add(getAxisIndex(dataSet))
                }
            }
        }

        for (axis in yAxisList) {
            if (uniqueYSet.contains(axis.indexOf()) && axis.configs.enabled) {
                if (!axis.configs.isCustomAxisMinimum) {
                    axis.isZeroBase = true
                }else if (axis.configs.isCustomAxisMinimum && axis.configs.customAxisMinimum < 0){
                    axis.isZeroBase = true
                }
                // With no custom maximum the axis is zero-based even when a custom minimum at or
                // above zero was given, so the minimum check alone does not decide it.
                if (!axis.configs.isCustomAxisMaximum) {
                    axis.isZeroBase = true
                }

            } else {
                // Axes that carry no visible filled area, bar, waterfall or dial set, or are
                // disabled, are always reset, so a flag from an earlier pass never lingers.
                axis.isZeroBase = false
            }
        }
    }


    /**
     * The value-to-pixel scales must be built before offsets, because prepareOffsetMatrix reads
     * each axis's zScale and its type.
     */
    fun prepareAxisScale() {
        prepareValuePxMatrix()
        prepareOffsetMatrix()
    }

    private fun getXScaleType(): ZScaleType {
        val xColumnInfo = metaInfo.columns[metaInfo.xColumnIndex] as ColumnInfo
        val chartTypes: Set<ChartType> = data?.datasetTypes ?: mutableSetOf()
        // Dial is checked before radar, so a chart holding both types takes dial scales.
        return when {
            chartTypes.contains(ChartType.DIAL) -> {
                ZScaleType.BAND
            }
            chartTypes.contains(ChartType.RADAR) -> {
                when (xColumnInfo.dataType) {
                    // Ordinal and datetime x columns become evenly spaced angular points; any
                    // other type gets a continuous angle.
                    ZDataType.ORDINAL, ZDataType.DATETIME -> ZScaleType.POLAR_POINT
                    else -> ZScaleType.POLAR_LINEAR
                }
            }
            else -> {
                ScaleHelper.getScaleTypeForAxis(xColumnInfo.dataType,
                    ChartData.getChartTypes(data!!.dataSets), true)
            }
        }
    }

    private fun getYScaleType(dataType: ZDataType): ZScaleType {
        val chartTypes: Set<ChartType> = data?.datasetTypes ?: mutableSetOf()
        return when {
            chartTypes.contains(ChartType.DIAL) -> {
                ZScaleType.POLAR_LINEAR
            }
            chartTypes.contains(ChartType.RADAR) -> {
                when (dataType) {
                    ZDataType.ORDINAL -> ZScaleType.POINT
                    else -> ZScaleType.LINEAR
                }
            }
            chartTypes.contains(ChartType.HEAT_MAP) -> {
                ZScaleType.BAND
            }
            else -> {
                when (dataType) {
                    ZDataType.ORDINAL -> ZScaleType.POINT
                    ZDataType.LINEAR -> ZScaleType.LINEAR
                    ZDataType.DATETIME -> ZScaleType.DATETIME
                }
            }
        }
    }


    /**
     * Builds each axis scale from its domain to a pixel or angle range; on a rotated chart width
     * and height are swapped, so the y range always spans the axis's own length.
     */
    protected fun prepareValuePxMatrix() {
        // pixel/value ratio
        var contentWidth = if (!plotConfig.isRotated) mViewPortHandler.contentWidth().toDouble() else mViewPortHandler.contentHeight().toDouble()
        var contentHeight = if (!plotConfig.isRotated) mViewPortHandler.contentHeight().toDouble() else mViewPortHandler.contentWidth().toDouble()

        //X- axis scale
        if (plotObjects.containsKey(ChartType.DIAL)) {
            val plotOption = plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
            yAxisList.forEach { axis ->
                axis.updateScale(
                    mutableListOf(
                        axis.minDomain,
                        axis.maxDomain
                    ),
                    mutableListOf(0.0,
                        plotOption.maxAngle.toDouble()),
                    viewPortHandler.yTouchMatrix)

                // The dial's y scale covers 0 to maxAngle in degrees of sweep, and rotationAngle
                // shifts where that sweep starts.
                axis.zScale!!.polarLinearScale!!.startAngle = plotOption.rotationAngle
            }
            val plotRadius = PieHelper.getRadius(this)
            val dialRadius = DialHelper.getDialBandWidth(plotOption, plotRadius)


            val categories: MutableList<Any> = mXAxis.getCurrentCategories().toMutableList()
            // Dial categories are laid out as radial bands from the centre out to the dial band
            // width, with padding as a share of each band.
            mXAxis.updateScale(categories,
                mutableListOf(0.0, dialRadius),
                viewPortHandler.xTouchMatrix)
            mXAxis.zScale?.padding = Percent(plotOption.padding)
        } else if (plotObjects.containsKey(ChartType.RADAR)) {
            val plotOption = plotConfig.plotOptions[ChartType.RADAR] as RadarPlotOptions
            val inputRange = arrayListOf<Any>()
            val outputRange = plotOption.maxAngle.toDouble()


            //RadarChart
            if (mXAxis.isCategoryScale) {
                inputRange.addAll(mXAxis.getCurrentCategories())
                mXAxis.updateScale(inputRange, mutableListOf(0.0, outputRange), viewPortHandler.xTouchMatrix)
                mXAxis.zScale!!.polarPointScale!!.startAngle = plotOption.rotationAngle
            } else {
                inputRange.add(mXAxis.minDomain)
                inputRange.add(mXAxis.maxDomain)
                mXAxis.updateScale(inputRange.toMutableList(),
                    mutableListOf(0.0, outputRange),
                    viewPortHandler.xTouchMatrix)
                mXAxis.zScale!!.polarLinearScale!!.startAngle = plotOption.rotationAngle
            }

            // PolarChart
            val screenWidth = viewPortHandler.contentRect.width
            val screenHeight = viewPortHandler.contentRect.height
            // Despite its name this is half the smaller side, i.e. a radius. For a 400 by 300
            // content rect it is 150.
            val diameter = min(screenWidth / 2.0, screenHeight / 2.0).toFloat()

            // The value radius excludes the inner hole: with 150 and innerRadiusPercent 0.2 values
            // span 0 to 120, and prepareOffsetMatrix adds the hole back as an offset.
            val radarRadius = diameter - (diameter * plotOption.innerRadiusPercent)

            yAxisList.forEach { zAxis ->
                val domainList = arrayListOf<Any>()
                if (zAxis.isCategoryScale) {
                    domainList.addAll(zAxis.getCurrentCategories())
                    zAxis.updateScale(domainList, mutableListOf(0.0, radarRadius), viewPortHandler.yTouchMatrix)
                } else {
                    val domain = mutableListOf<Any>(zAxis.minDomain,
                        zAxis.maxDomain)
                    zAxis.updateScale(domain, mutableListOf(0.0, radarRadius.toDouble()), viewPortHandler.yTouchMatrix)
                }
            }
        } else if (plotObjects.containsKey(ChartType.PACKED_BUBBLE) || plotObjects.containsKey(ChartType.WORD_CLOUD) || plotObjects.containsKey(ChartType.SANKEY) ||plotObjects.containsKey(ChartType.GEO_HEATMAP)){
            // These layouts use no axes; the plot scales map pixels to themselves, 0..contentWidth
            // and 0..contentHeight, and only carry the touch matrices.
            val minMaxRange: MutableList<Any> = mutableListOf(0.0, contentWidth)
            val inputRange: MutableList<Any> = mutableListOf(0.0, contentHeight)

            plotScaleX = updatePlotScale(plotScaleX, minMaxRange, minMaxRange, ZScaleType.LINEAR, viewPortHandler.xTouchMatrix)
            plotScaleY = updatePlotScale(plotScaleY, inputRange, inputRange, ZScaleType.LINEAR, viewPortHandler.yTouchMatrix)
        } else {
            val minMaxRange: MutableList<Any> = mutableListOf(0.0, contentHeight)

            yAxisList.forEach {
                // A y-axis domain is reversed when exactly one of rotation and the axis's reverse
                // flag is set, so an unrotated, unreversed axis maps its largest value to pixel 0
                // and its smallest to contentHeight.
                val reversedAxis = (plotConfig.isRotated && it.configs.reverse) || (!plotConfig.isRotated && !it.configs.reverse)

                val domainList = arrayListOf<Any>()
                if (it.isCategoryScale) {
                    domainList.addAll(it.getCurrentCategories())
                } else {
                    domainList.add(it.minDomain)
                    domainList.add(it.maxDomain)
                }
                if (reversedAxis) {
                    domainList.reverse()
                }
                it.updateScale(domainList, minMaxRange, viewPortHandler.yTouchMatrix)
            }

            val domainAxisList = arrayListOf<Any>()
            // xRangePadding insets both ends of the x range by the same amount, keeping edge
            // points off the plot border.
            val calWidth = arrayListOf<Any>(0.0 + xRangePadding, contentWidth - xRangePadding)
            if (mXAxis.isCategoryScale) {
                domainAxisList.addAll(mXAxis.getCurrentCategories())
            } else {
                domainAxisList.add(mXAxis.minDomain)
                domainAxisList.add(mXAxis.maxDomain)
            }
            if (mXAxis.configs.reverse) domainAxisList.reverse()

            mXAxis.updateScale(domainAxisList, calWidth, viewPortHandler.xTouchMatrix)

            // Sub-group scales are rebuilt after the x scale because their range is the x band's
            // width; a later call among these overwrites barSubGroupScale.
            if (plotConfig.plotOptions.containsKey(ChartType.BAR))
                updateBarSubGroupScale(this, ChartType.BAR)
            if (plotConfig.plotOptions.containsKey(ChartType.BOXPLOT))
                updateBarSubGroupScale(this, ChartType.BOXPLOT)
            if (plotConfig.plotOptions.containsKey(ChartType.WATERFALL))
                updateBarSubGroupScale(this, ChartType.WATERFALL)
            if (plotConfig.plotOptions.containsKey(ChartType.BAR_RANGE))
                updateBarSubGroupScale(this, ChartType.BAR_RANGE)
        }

    }

    private fun updateBarSubGroupScale(chart: ZChart, barChartType: ChartType) {
        val option = plotConfig.plotOptions[barChartType] as BarPlotOptions
        val currentBarGroup = chart.data!!.currentBarGroup
        val rangeLimit = mXAxis.zScale!!.bandwidth

        val domainLimit = arrayListOf<Any>()
        (0 until currentBarGroup.size).forEach {
            domainLimit.add(it)
        }

        barSubGroupScale = ZScale(domainLimit, mutableListOf(0.0, rangeLimit), ZScaleType.BAND)
        // fBarSpace is the gap between bars inside one category band, as a share of each sub-band.
        barSubGroupScale!!.padding = Percent(option.fBarSpace)
    }

    /**
     * Reuses an existing scale when given, so touch state survives, and creates one only on first
     * use; a null touch matrix keeps the scale's current one.
     */
    private fun updatePlotScale(zScale: ZScale?, domain: List<Any>, range: List<Any>, zScaleType: ZScaleType, touchMatrix: ZCMatrix? = null): ZScale {
        val plotScale = zScale ?: ZScale(domain,
            range,
            zScaleType)
        if (touchMatrix != null) {
            plotScale.touchMatrix = touchMatrix
        }
        plotScale.updateScale(domain, range)
        return plotScale
    }

    private fun prepareOffsetMatrix() {
        // offsets of the plot area, swapped when the chart is rotated
        val offsetLeft = if (!plotConfig.isRotated) mViewPortHandler.offsetLeft().toDouble() else mViewPortHandler.contentTop().toDouble()
        val offsetTop = if (!plotConfig.isRotated) mViewPortHandler.contentTop().toDouble() else mViewPortHandler.offsetLeft().toDouble()

        if (plotObjects.containsKey(ChartType.DIAL) || plotObjects.containsKey(ChartType.RADAR)) {
            val plotRadius = PieHelper.getRadius(this).toDouble()
            var offset = 0.0
            if (plotObjects.containsKey(ChartType.DIAL)) {
                val plotOption = plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
                // For dial the offset is the radius left inside the dial band, moving the band to
                // the outer rim.
                offset = plotRadius - DialHelper.getDialBandWidth(plotOption, plotRadius.toFloat())
            } else {
                val plotOption = plotConfig.plotOptions[ChartType.RADAR] as RadarPlotOptions
                offset = plotRadius * plotOption.innerRadiusPercent
            }
            yAxisList.forEach {
                // Polar scales get no linear offset, since their angle is placed through
                // startAngle rather than a pixel shift.
                if (it.zScale!!.zScaleType != ZScaleType.POLAR_POINT && it.zScale!!.zScaleType != ZScaleType.POLAR_LINEAR) it.zScale!!.prepareMatrixOffset(offset)
            }
            if (mXAxis.zScale!!.zScaleType != ZScaleType.POLAR_POINT && mXAxis.zScale!!.zScaleType != ZScaleType.POLAR_LINEAR) mXAxis.zScale!!.prepareMatrixOffset(offset)
        } else if (plotObjects.containsKey(ChartType.PACKED_BUBBLE) || plotObjects.containsKey(ChartType.WORD_CLOUD) || plotObjects.containsKey(ChartType.SANKEY)) {
            plotScaleX?.prepareMatrixOffset(offsetLeft)
            plotScaleY?.prepareMatrixOffset(offsetTop)
        } else {
            yAxisList.forEach {
                it.zScale?.prepareMatrixOffset(offsetTop)
            }
            mXAxis.zScale?.prepareMatrixOffset(offsetLeft)
        }


    }
}
