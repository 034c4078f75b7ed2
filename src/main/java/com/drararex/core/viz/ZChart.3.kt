package com.drararex.core.viz

import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.EntryRenderInfo
import com.drararex.core.utils.Logger

open class ZChart() : ChartBase() {
    private var finalYDataValues: MutableMap<Int, MutableMap<Int, LinkedHashMap<Int, EntryRenderInfo>>> =
        mutableMapOf()
    private var tempSetsForType: MutableMap<ChartType, MutableList<DataSet>> = mutableMapOf()

    private val barStackSumValues = mutableListOf<Double>()

    /**
     * Computes the final Y values of the non-empty data sets for each enabled Y axis.
     */
    fun prepareFinalYValuesForChartData() {
        // Data must be organised first, since the per-axis pass reads data.dataSets and their axis
        // indices.
        chartDataOrganiser()

        // Both caches are cleared before rebuilding so repeated calls do not accumulate stale axes
        // or sums.
        finalYDataValues.clear()
        barStackSumValues.clear()

        getYAxisList().forEachIndexed { axisIndex, zAxis ->
            tempSetsForType.clear()

            if (zAxis.configs.enabled) {
                data!!.dataSets.forEach { dataSet ->
                    if (getAxisIndex(dataSet) == axisIndex) {
                        if (!dataSet.isEmpty()) {
                            // Line-family sets are kept even when hidden; other types are dropped
                            // once not visible.
                            if (CommonUtils.isLineFamily(dataSet.chartType) || dataSet.isVisible) {
                                if (!tempSetsForType.containsKey(dataSet.chartType)) {
                                    tempSetsForType[dataSet.chartType] = mutableListOf()
                                }

                                tempSetsForType[dataSet.chartType]!!.add(dataSet)
                            }
                        }
                    }
                }

                // An enabled axis always gets an entry, empty if none of its sets qualified;
                // disabled axes get none.
                finalYDataValues[axisIndex] = HashMap()

                val tempFinalYValues =
                    HashMap<Int, LinkedHashMap<Int, EntryRenderInfo>>()

                for (chartType in tempSetsForType.keys) {
                    val isStackedFamilyTypes = CommonUtils.isStack(this, chartType)
                    if (chartType == ChartType.BAR) {
                        // Bars are computed one stack group at a time, so two stackNo groups on
                        // one axis are summed separately.
                        getStackableSets(tempSetsForType[chartType]!!).forEach { subListOfDataSet ->
                            if (zAxis.isCategoryScale) {
                                // Results go into one map with putAll, so a key produced by a
                                // later group or chart type replaces an earlier one.
                                tempFinalYValues.putAll(
                                    CommonUtils.getFinalYValuesForSetsOrdinalAxis(this, subListOfDataSet)
                                )
                            } else {
                                val tempCommonValues = CommonUtils.getFinalYValuesForSetsNumericAxis(
                                    this,
                                    subListOfDataSet,
                                    isStackedFamilyTypes,
                                    isStackedFamilyTypes && CommonUtils.isPercentStack(this, chartType)
                                )
                                if (isStackedFamilyTypes) {
                                    // Stack totals are collected only for numeric bar axes,
                                    // appended across every axis and group in that order.
                                    val sumValues = CommonUtils.getStackSumValues(tempCommonValues)
                                    barStackSumValues.addAll(sumValues)
                                }
                                tempFinalYValues.putAll(tempCommonValues)
                            }
                        }
                    } else {
                        if (zAxis.isCategoryScale) {
                            tempFinalYValues.putAll(
                                CommonUtils.getFinalYValuesForSetsOrdinalAxis(this, tempSetsForType[chartType]!!)
                            )
                        } else {
                            tempFinalYValues.putAll(
                                CommonUtils.getFinalYValuesForSetsNumericAxis(
                                    this,
                                    tempSetsForType[chartType]!!,
                                    isStackedFamilyTypes,
                                    isStackedFamilyTypes && CommonUtils.isPercentStack(this, chartType)
                                )
                            )
                        }
                    }
                }

                finalYDataValues[axisIndex]!!.putAll(tempFinalYValues)
            }
        }
        // Runs after every axis is filled, as the linear min/max is derived from finalYDataValues.
        prepareMinMaxOfLinearData()
    }

    private fun getStackableSets(validSets: MutableList<DataSet>): MutableList<MutableList<DataSet>> {
        // Groups the sets by stackNo; each group is stacked on its own, so sets sharing a stackNo
        // pile onto one column. Keys keep first-seen order, so groups come back in the order their
        // first set appeared.
        val listOfStackableSets = mutableMapOf<Int, MutableList<DataSet>>()
        // On any exception the error is logged and the groups built so far are returned; an empty
        // input gives an empty list.
        try {
            for (dataSet in validSets) {
                if (listOfStackableSets.containsKey(dataSet.stackNo)) {
                    listOfStackableSets[dataSet.stackNo]!!.add(dataSet)
                } else {
                    listOfStackableSets[dataSet.stackNo] = mutableListOf(dataSet)
                }
            }
        } catch (e: Exception) {
            Logger.error("zchart", "getStackableSets err: $e")
        }
        return listOfStackableSets.values.toMutableList()
    }

    private fun updateDataYMinMaxForDial() {
        // The cast throws if the DIAL plot options are missing or of another type.
        val dialPlotOptions =
            plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
        val levelMarkerDataIndex = dialPlotOptions.levelMarkerDataIndex
        val targetMarkerDataIndex = dialPlotOptions.targetMarkerDataIndex
        // -1 marks an absent marker; the update runs when at least one of level or target is set,
        // passing both indices.
        if (levelMarkerDataIndex != -1 || targetMarkerDataIndex != -1) {
            val componentIndices = intArrayOf(levelMarkerDataIndex, targetMarkerDataIndex)
            updateMinMaxOfLinearDataForComponents(data!!.getDataSetByType(ChartType.DIAL), componentIndices)
        }
    }

    private fun updateDataYMinMaxForBullet(barPlotOptions: BarPlotOptions, data: ChartData) {
        val levelMarkerDataIndex = barPlotOptions.levelMarkerDataIndex
        val targetMarkerDataIndex = barPlotOptions.targetMarkerDataIndex
        // Same rule as for the dial: skipped only when both marker indices are -1.
        if (levelMarkerDataIndex != -1 || targetMarkerDataIndex != -1) {
            val componentIndices = intArrayOf(levelMarkerDataIndex, targetMarkerDataIndex)
            updateMinMaxOfLinearDataForComponents(data.getDataSetByType(ChartType.BAR), componentIndices)
        }
    }

}
