/*
 * Turns a legend toggle into an animated add or remove of the matching data on a ZChart.
 * onLegendEnabled and onLegendDisabled have the same shape: each walks the chart's data sets in
 * order, branches on the set's chart type, hands the first match to the helper for that type and
 * then returns. Most types match the legend's data against a data set label. Pie, funnel and
 * multi-color bar charts match it against an entry's X value instead, and Sankey matches the
 * legend label against X or Y. Both methods throw if the chart has no data or no data sets.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.components.LegendEntry
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

object LegendHelper
{
    // Restores what the legend entry stands for, with a duration of 0.5, 0.7 or 1.0 depending on
    // the type. If no data set matches, nothing is added.
    fun onLegendEnabled(chart: ZChart, legendEntry: LegendEntry)
    {
        for (dataSet in chart.data!!.dataSets!!)
        {
            when (dataSet.getChartType())
            {
                ChartType.BAR -> {
                    // A label match shows the whole bar data set. If the label does not match, the
                    // BAR plot options are cast to BarPlotOptions, which throws if they are absent
                    // or of another type, and with multi-color enabled a single bar can stand for
                    // the legend item.
                    if (dataSet.label == legendEntry.data)
                    {
                        CommonHelper.addDataSets(chart, mutableListOf(dataSet), 0.5)
                        return
                    }
                    else if ((chart.plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions).multiColorEnabled)
                    {
                        // Multi-color bars give each X value its own legend item, so the entry is
                        // found by X. The test uses === (reference identity), so an equal but
                        // distinct X object does not match.
                        for (entry in dataSet.values!!)
                            if (chart.getDataInfo().getX(entry) === legendEntry.data)
                            {
                                CommonHelper.addEntries(chart, listOf(entry), 1.0)
                                return
                            }
                    }
                }

                ChartType.PIE -> {
                    // Pie slices are single entries, so the first entry whose X equals the legend
                    // data is restored.
                    val entry = dataSet.values!!.find { chart.getDataInfo().getX(it) == legendEntry.data }
                    if (entry != null)
                    {
                        PieHelper.addEntries(chart, mutableListOf(entry), 1.0)
                        return
                    }
                }

                ChartType.WORD_CLOUD -> {
                    if (dataSet.label == legendEntry.data)
                    {
                        WordCloudHelper.addDataSets(chart, mutableListOf(dataSet), 1.0)
                        return
                    }
                }

                ChartType.SANKEY -> {
                    // Sankey uses the legend label rather than its data, and collects every link
                    // whose source (X) or target (Y) equals that label.
                    val description = legendEntry.label

                    val removedEntries: MutableList<Entry> = ArrayList()

                    for (entry in dataSet.values!!)
                    {
                        if (chart.getDataInfo().getX(entry) == description || chart.getDataInfo().getY(entry) == description)
                        {
                            removedEntries.add(entry)
                        }
                    }
                    // No return follows, so later data sets are still scanned and addEntries is
                    // called once per Sankey data set, even with an empty list.
                    CommonHelper.addEntries(chart, removedEntries, 1.0)
                }

                ChartType.FUNNEL -> {
                    for (entry in dataSet.values!!)
                    {
                        // Funnel stages match by X equality here, while onLegendDisabled uses
                        // reference identity.
                        if (chart.getDataInfo().getX(entry) == legendEntry.data)
                        {
                            FunnelHelper.addEntries(listOf(entry), chart, 1.0)
                            return
                        }
                    }
                }

                ChartType.PACKED_BUBBLE -> {
                    if (dataSet.label == legendEntry.data)
                    {
                        PackedBubbleHelper.doPackedBubbleAddDatasetsAnimation(chart, mutableListOf(dataSet), 0.7)
                        return
                    }
                }

                ChartType.BUBBLE_PIE -> {
                    if (dataSet.label == legendEntry.data)
                    {
                        BubblePieHelper.doBubblePieSeriesAddSetAnimation(chart, mutableListOf(dataSet), 0.7)
                        return
                    }
                }

                ChartType.SUNBURST -> {
                    if (dataSet.label == legendEntry.data)
                    {
                        SunBurstHelper.doSunBurstAddSetAnimation(chart, mutableListOf(dataSet), 0.7)
                        return
                    }
                }

                else -> {
                    // Any other chart type falls back to adding the whole labeled data set over
                    // 0.7.
                    if (dataSet.label == legendEntry.data)
                    {
                        CommonHelper.addDataSets(chart, mutableListOf(dataSet), 0.7)
                        return
                    }
                }
            }
        }
    }

    // Mirrors onLegendEnabled but removes the matching data instead. The branches match in the
    // same way except for the funnel test, and the fallback duration is 0.8 rather than 0.7.
    fun onLegendDisabled(chart: ZChart, legendEntry: LegendEntry)
    {
        for (dataSet in chart.data!!.dataSets!!)
        {
            when (dataSet.getChartType())
            {
                ChartType.BAR -> {
                    if (dataSet.label == legendEntry.data)
                    {
                        CommonHelper.removeDataSets(chart, mutableListOf(dataSet), 0.5)
                        return
                    }
                    else if ((chart.plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions).multiColorEnabled)
                    {
                        for (entry in dataSet.values!!)
                            // Same identity match as when enabling: the X value must be the very
                            // instance held by the legend entry.
                            if (chart.getDataInfo().getX(entry) === legendEntry.data)
                            {
                                CommonHelper.removeEntries(chart, listOf(entry), 1.0)
                                return
                            }
                    }
                }

                ChartType.PIE -> {
                    val entry = dataSet.values!!.find { chart.getDataInfo().getX(it) == legendEntry.data }
                    if (entry != null)
                    {
                        PieHelper.removeEntries(chart, mutableListOf(entry), 1.0)
                        return
                    }
                }

                ChartType.WORD_CLOUD -> {
                    if (dataSet.label == legendEntry.data)
                    {
                        WordCloudHelper.removeDataSets(chart, mutableListOf(dataSet), 1.0)
                        return
                    }
                }

                ChartType.SANKEY -> {
                    val description = legendEntry.label

                    val removedEntries: MutableList<Entry> = ArrayList()

                    for (entry in dataSet.values!!)
                    {
                        if (chart.getDataInfo().getX(entry) == description || chart.getDataInfo().getY(entry) == description)
                        {
                            removedEntries.add(entry)
                        }
                    }
                    // As when enabling, no return follows, so every Sankey data set is processed.
                    CommonHelper.removeEntries(chart, removedEntries, 1.0)
                }

                ChartType.FUNNEL -> {
                    for (entry in dataSet.values!!)
                    {
                        // Uses reference identity (===) here, unlike the equality test used when
                        // enabling.
                        if (chart.getDataInfo().getX(entry) === legendEntry.data)
                        {
                            FunnelHelper.removeEntries(listOf(entry), chart, 1.0)
                            return
                        }
                    }
                }

                ChartType.PACKED_BUBBLE -> {
                    if (dataSet.label == legendEntry.data)
                    {
                        PackedBubbleHelper.doPackedBubbleRemoveDatasetsAnimation(chart, mutableListOf(dataSet), 0.7)
                        return
                    }
                }

                ChartType.BUBBLE_PIE -> {
                    if (dataSet.label == legendEntry.data)
                    {
                        BubblePieHelper.doBubblePieSeriesRemoveSetAnimation(chart, mutableListOf(dataSet), 0.7)
                        return
                    }
                }

                ChartType.SUNBURST -> {
                    if (dataSet.label == legendEntry.data)
                    {
                        SunBurstHelper.doSunBurstDataSetRemoveAnimation(chart, mutableListOf(dataSet), 0.7)
                        return
                    }
                }

                else -> {
                    if (dataSet.label == legendEntry.data)
                    {
                        // The fallback removal runs over 0.8, a little longer than the 0.7 used to
                        // add.
                        CommonHelper.removeDataSets(chart, mutableListOf(dataSet), 0.8)
                        return
                    }
                }
            }
        }
    }
}
