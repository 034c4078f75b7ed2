package com.drararex.core.jsonparser.helper

import com.drararex.core.color.Color
import com.drararex.core.color.getCol
import com.drararex.core.configs.AxisConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.plotoption.GeoMapPlotOptions
import com.drararex.core.data.plotoption.PolarPlotBase
import com.drararex.core.formatter.NumericFormats
import com.drararex.core.formatter.NumericFormatter
import com.drararex.core.jsonparser.formatter.FormatterUtils
import com.drararex.core.jsonparser.formatter.LabelTickFormatter
import com.drararex.core.jsonparser.model.BulletData
import com.drararex.core.jsonparser.model.NoteEntry
import com.drararex.core.jsonparser.model.Notes
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.getAxisIndex
import kotlin.math.PI

// Holds chart option updaters, widget and note data builders, number parsers and colour palettes.
object ReportHelperFunctions {

    /**
     * Radians-to-degrees factor: PI radians times this gives 180.
     */
    val FRAD2DEG = 180.0 / PI

    /**
     * Each field is applied only when its key is present with the expected type. For example, a
     * strokeWidth of 1.5 is not an Int and is ignored, and absent keys leave the current values.
     */
    fun updatePlotOptionsForGeoFamily(
        plotOption: GeoMapPlotOptions,
        plotOptionsData: Map<String, Any?>,
        mapData: Map<String, Any?>,
        joinBy: String,
        isContinuosLegend: Boolean
    ) {
        //Updating GeoHeatMap PlotOptions
        (plotOptionsData["geoheatmap"] as? MutableMap<String, Any?>)?.let { geoheatmap ->
            (geoheatmap["strokeColor"] as? String)?.let {
                plotOption.strokeColor =
                    ChartUtils.parseColor(it)
            }
            (geoheatmap["strokeWidth"] as? Int)?.let { plotOption.strokeWidth = it }
        }
            // mapKey is always assigned; unknown joinBy values fall back to ZCKEY.
            plotOption.mapKey = getJoinByKey(joinBy)
            (mapData["scope"] as? String)?.let {
                plotOption.scope = it
            }
            (mapData["allAreas"] as? Boolean)?.let {
                plotOption.allAreas = it
            }
            (mapData["excludeAreas"] as? List<*>)?.let {
                plotOption.excludeAreas = it
            }
            (mapData["includeAreas"] as? List<*>)?.let {
                plotOption.includeAreas = it
            }
            // Only the projection name is read from the projection map.
            val plotOptionMap = mapData["projection"] as? MutableMap<String, Any?>
            plotOptionMap?.let { projection ->
                (projection["name"] as? String)?.let {
                    plotOption.projection = it
                }
            }


        // colourIndex changes only for a continuous legend; otherwise it keeps its existing value.
        if (isContinuosLegend)
            plotOption.colourIndex=3
    }

    /**
     * Matching is exact and case-sensitive; any other string maps to ZCKEY.
     */
    fun getJoinByKey(joinBY: String): GeoMapPlotOptions.GeoMapKey {
        return when (joinBY) {
            "long-lat" -> GeoMapPlotOptions.GeoMapKey.LONGLAT
            "lat-long" -> GeoMapPlotOptions.GeoMapKey.LATLONG
            "zc-key" -> GeoMapPlotOptions.GeoMapKey.ZCKEY
            "name" -> GeoMapPlotOptions.GeoMapKey.NAME
            "zc-a2" -> GeoMapPlotOptions.GeoMapKey.ZCA2
            "zc-a3" -> GeoMapPlotOptions.GeoMapKey.ZCA3

            else -> GeoMapPlotOptions.GeoMapKey.ZCKEY
        }
    }

    fun updatePolarChartPlotOptions(
        plotOptionData: Map<String, Any?>,
        plotOption: PolarPlotBase,
        chartType: ChartType
    ) {
        (plotOptionData["innerRadius"] as? String)?.let {

            // A value like "75%" becomes 0.75. A non-numeric string throws NumberFormatException.
            plotOption.innerRadiusPercent = it.removeSuffix("%").toFloat() / 100
        }


        plotOptionData["startAngle"]?.let {
            // startAngle is in radians and is measured from 270 degrees, wrapped with %. For
            // example, PI/2 gives (270 + 90) % 360 = 0. Kotlin's % keeps the dividend's sign, so a
            // start below -270 degrees gives a negative angle.
            plotOption.rotationAngle = (270f + (FRAD2DEG * getToDouble(it)).toFloat()) % 360
        } ?: run {
            // With no startAngle, dials start at 180 and all other polar types at 270.
            plotOption.rotationAngle =
                (if (chartType == ChartType.DIAL) 180 else 270) * 1.0f
        }

        plotOptionData["endAngle"]?.let {
            // Only a numeric startAngle is subtracted here, and it is used as given; a string
            // startAngle counts as 0. For example, endAngle PI with no startAngle gives maxAngle
            // 180.
            val sa = plotOptionData["startAngle"] as? Number ?: 0.0f
            plotOption.maxAngle =
                (getToDouble(it) *
                        FRAD2DEG - sa.toFloat()).toFloat()

        } ?: let {
            // Without endAngle only dials get 180; other chart types keep their current maxAngle.
            if (chartType == ChartType.DIAL)
                plotOption.maxAngle = 180.0f
        }
    }

    /**
     * The index wraps around the 15-colour palette, so index 17 gives colour 2. The index must be
     * non-negative, because a negative remainder would be out of range.
     */
    private fun getColor(index: Int): Color {
        val greenColorPallete = GreenColorPallete()
        return greenColorPallete[index % greenColorPallete.size]

    }


    fun updateAxisFormatter(
        xConfigs: AxisConfig,
        yConfigs: List<AxisConfig>?,
        reportData: ReportDataModal,
    ) {
        val xData = reportData.dashboardChartData.xAxis
        xData?.formatter
        yConfigs?.let {
            for (i in it.indices) {
                // Y config i is paired with axis data at the same index; configs without matching
                // axis data are skipped.
                reportData.dashboardChartData.axisDataList.getOrNull(i)?.let { ad ->
                    if (ad.series.firstOrNull()?.dataFormatter == null) {
                        if (reportData.chartType.isBullet()) {

                            val valueFormatter = LabelTickFormatter()

                            valueFormatter.dataType = DataType.Numeric
                            NumericFormatter().also { nf ->
                                valueFormatter.numericFormatter = nf
                                (nf.axisFormat as NumericFormats).unitsFormat = NumericFormats.SIUnitFormat.KMB
                            }

                        }

                    }
                }
            }
        }
    }

    /**
     * Builds one BulletData per non-empty row of chartJSON.seriesdata.chartdata, with ranges,
     * target and value formatters.
     */
    fun generateWidgetData(
        viewData: Map<String, Any?>,
        chartType: DashboardsChartType
    ): ArrayList<BulletData>? {
        val groupData: ArrayList<BulletData> = arrayListOf()

        viewData["chartJSON"]?.let { json ->
            (json as? Map<String, Any?>)?.let {
                ((it["seriesdata"] as? Map<String, Any?>)?.get("chartdata") as? ArrayList<*>)?.let { it1 ->
                    var chartData: ArrayList<*>? = null

                    // chartData is overwritten for each entry, so the last entry whose first data
                    // element is a list decides the rows. If that element is not a list, the entry
                    // is ignored.
                    it1.forEach { cd ->

                        (cd as Map<String, Any?>)["data"]?.let { data ->
                            val o = data as? ArrayList<*>

                            // Rows are either the data list itself or nested once more in its first element
                            (o?.getOrNull(0) as? ArrayList<*>)?.let { obj1 ->
                                if (obj1.getOrNull(0) as? ArrayList<*> != null) {

                                    chartData = obj1
                                } else {
                                    chartData = o

                                }
                            }
                        }


                    }
                    chartData?.forEach {

                        (it as ArrayList<Any>).let {
                            if (it.size > 0) {
                                val bulletData = BulletData()
                                bulletData.bulletName = (it[0].toString() ?: "")

                                // A missing or non-numeric value becomes 0.0 instead of failing.
                                bulletData.bulletValue =
                                    it[1].toString().toDoubleOrNull()
                                        ?: 0.0
                                if (it.size > 2)
                                    (it[2] as? ArrayList<*>)?.let { range ->
                                        bulletData.bulletRanges = ArrayList()
                                        // Unparseable range entries become 0.0, so the range list
                                        // keeps the same length and order as the input.
                                        range.forEach {
                                            (it.toString().toDoubleOrNull()
                                                ?.let { dv -> bulletData.bulletRanges?.add(dv) })
                                                ?: bulletData.bulletRanges?.add(0.0)
                                        }
                                    }
                                // For dials whose row carries no ranges, ranges come from
                                // levelMarker.values, or else from the first element of each
                                // levelMarker.ranges entry.
                                if (chartType.isDial()) {
                                    if (bulletData.bulletRanges == null) {

                                        viewData["chartJSON"]?.let { json ->
                                            (json as? Map<String, Any?>)?.let { chart ->
                                                (((chart["chart"] as? Map<String, Any?>)?.let { plot ->
                                                    plot["plot"] as? Map<String, Any?>
                                                }?.let { po ->
                                                    po["plotoptions"] as? Map<String, Any?>
                                                }?.let { pod ->
                                                    pod["dial"] as? Map<String, Any?>
                                                }?.let { jm ->
                                                    jm["levelMarker"]
                                                        ?.let { b ->
                                                            (b as? Map<String, Any?>)?.let { levelMarkerMap ->

                                                                levelMarkerMap["values"]

                                                            }
                                                        }
                                                }) as? ArrayList<*>)?.let {
                                                    bulletData.bulletRanges = ArrayList<Double>()
                                                    it.forEach { value ->
                                                        bulletData.bulletRanges
                                                            ?.add(getToDouble(value!!))
                                                    }
                                                } ?: let {
                                                    // Without level values, the first value of each level range is used
                                                    (chart["chart"] as? Map<String, Any?>)?.let { plot ->
                                                        plot["plot"] as? Map<String, Any?>
                                                    }?.let { po ->
                                                        po["plotoptions"] as? Map<String, Any?>
                                                    }?.let { pod ->
                                                        pod["dial"] as? Map<String, Any?>
                                                    }?.let { jm ->
                                                        jm["levelMarker"]
                                                            ?.let { b ->
                                                                (b as? Map<String, Any?>)?.let { levelMarkerMap ->

                                                                    levelMarkerMap["ranges"] as? ArrayList<*>

                                                                }
                                                            }
                                                    }?.let {
                                                        bulletData.bulletRanges = ArrayList()
                                                        it.forEach { value ->
                                                            (value as ArrayList<*>).let { cd ->
                                                                cd.firstOrNull()?.let {
                                                                    bulletData.bulletRanges
                                                                        ?.add(getToDouble(it))
                                                                }
                                                            }


                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }

                                bulletData.bulletType = 1


                                // A fourth column is the target. Otherwise the dial targetMarker
                                // dataindex picks the target column from the same row.
                                if (it.size > 3) {


                                    bulletData.bulletTarget =
                                        it[3].toString()
                                            .toDoubleOrNull() ?: 0.0
                                    bulletData.bulletWithTarget = true
                                } else {
                                    viewData["chartJSON"]?.let { json ->
                                        (json as? Map<String, Any?>)?.let { chart ->
                                            (chart["chart"] as? Map<String, Any?>)?.let { plot ->
                                                plot["plot"] as? Map<String, Any?>
                                            }?.let { po ->
                                                po["plotoptions"] as? Map<String, Any?>
                                            }?.let { pod ->
                                                pod["dial"] as? Map<String, Any?>
                                            }?.let { tm ->
                                                tm["targetMarker"] as? Map<String, Any?>
                                            }?.let { tIndex ->
                                                (tIndex["dataindex"] as? Int)
                                            }?.let { targetIndex ->
                                                val t = it[targetIndex].toString().toDoubleOrNull()
                                                    ?: 0.0
                                                bulletData.bulletTarget = t
                                                bulletData.bulletWithTarget = true
                                            }


                                        }
                                    }
                                }
                                // Every bullet gets one formatter per metadata column, in column
                                // order, built again for each row.
                                viewData["metadata"]?.let { md ->

                                    (md as? Map<String, Any?>)
                                        ?.get("columns")?.let { columns ->
                                            val list = columns as? ArrayList<*>
                                            list?.forEach { col ->
                                                bulletData.valueFormaters.add(
                                                    FormatterUtils.getValueFormatter(
                                                        col as Map<String, Any?>
                                                    )
                                                )
                                            }
                                        }
                                }


                                groupData.add(bulletData)

                            }
                        }
                    }


                }
            }

        }
        // An empty result is reported as null, not as an empty list.
        if (groupData.isNotEmpty())
            return groupData
        else
            return null
    }

    fun generateNoteData(datasets: List<DataSet>): Notes {

        val noteList = arrayListOf<NoteEntry>()
        datasets.forEach { ds ->
            ds.getValues().forEach() { entry ->
                val note = NoteEntry()
                // Every note from one dataset shares that dataset's axis index.
                note.axisIndex = getAxisIndex(ds)
                note.noteData = entry
                // The note text is the first value of the entry.
                note.notes = entry.values[0].toString()

                noteList.add(note)
            }
        }
        return Notes(noteList.toTypedArray())
    }

    /**
     * Both a null-like value and the string "null" give 0.0. A trailing % is only stripped, not
     * scaled, so "45%" gives 45.0. Any other non-numeric text throws.
     */
    fun getToDouble(value: Any): Double {
        if (value.toString() == "null") return 0.0

        return (value.toString().removeSuffix("%").toDouble())
    }

    fun getToFloat(value: Any): Float {
        if (value.toString() == "null") return 0.0f

        return (value.toString().removeSuffix("%").toFloat())
    }

    /**
     * Unlike the double and float versions, there is no "null" guard. "12.5" or "null" throws
     * NumberFormatException.
     */
    fun getToInt(value: Any): Int {
        return (value.toString().removeSuffix("%").toInt())
    }

    /**
     * A new 15-colour list is built on every call.
     */
    fun GreenColorPallete(): List<Color> = listOf(
        "#11A8AB",
        "#80BE8A",
        "#AAC469",
        "#EBCB65",
        "#FFAC5D",
        "#E97F5D",
        "#CD5A54",
        "#DF7A9C",
        "#F5A0C8",
        "#C97DC1",
        "#9B6CD4",
        "#6656CF",
        "#3C89D3",
        "#1EB7F0",
        "#65DFE2"
    ).map { getCol(it) }

    /**
     * Six teal shades, ordered from dark to light.
     */
    fun bulletColor(): List<Color> =
        listOf("#0A6464", "#148282", "#28A0A0", "#3CBEBE", "#78DCDC", "#DCFAFA").map { getCol(it) }
}
