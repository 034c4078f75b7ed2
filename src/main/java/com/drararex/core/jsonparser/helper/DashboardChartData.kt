/*
 * Turns a dashboard view map, whose "chartJSON" entry holds chart, metadata, seriesdata, legend
 * and notes sections, into chart-ready state. That state covers an x axis and a geo axis
 * descriptor, one AxisData per y axis with its series and thresholds, a flat Series list, bar and
 * stack groups, legend settings and a resolved chart type. setViewData first rewrites the JSON
 * maps in place through initialzeData: it fills missing axis labels from column names, stamps plot
 * type names onto series entries and pushes shared data-label settings into each plot option.
 * prepareChartData then reads those normalized maps, using the metadata column list kept in
 * tooltipformaters, indexed by the column numbers under metadata axes, to build formatters for
 * axes, series, the color column and tooltips. prepareTooltipForEntry rereads viewData later to
 * build the label and value lists for one data row.
 */
package com.drararex.core.jsonparser.helper

import com.drararex.core.axis.DateTimeTickType
import com.drararex.core.data.ChartData
import com.drararex.core.formatter.Formats
import com.drararex.core.formatter.NumericFormats
import com.drararex.core.formatter.TimeFormats
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.jsonparser.formatter.FormatterHelperFunction
import com.drararex.core.jsonparser.formatter.FormatterUtils
import com.drararex.core.jsonparser.formatter.LabelTickFormatter
import com.drararex.core.jsonparser.model.BulletData
import com.drararex.core.jsonparser.model.ZCLegendView
import com.drararex.core.scale.ZDataType
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import kotlinx.serialization.json.JsonNull

/**
 * Results live in mutable fields filled in place. prepareChartData appends to axisDataList and
 * yAxisData rather than replacing them, so a second call on the same instance keeps the entries
 * from the first call alongside the new ones.
 */
class DashboardChartData {

    /**
     * Each property gets a JVM getter and setter name ending in Get or Set because the class also
     * declares explicit getX and setX functions. Without the renaming, the property accessors and
     * those functions would have the same JVM signatures and the class would not compile.
     */
    @get:JvmName("zChartDataGet") @set:JvmName("zChartDataSet") var zChartData: ChartData? = null
    @get:JvmName("bulletDataGet") @set:JvmName("bulletDataSet") var bulletData: ArrayList<BulletData>? = null
    @get:JvmName("xAxisGet") @set:JvmName("xAxisSet") var xAxis: XAxisData? = null
    @get:JvmName("geoAxisGet") @set:JvmName("geoAxisSet") var geoAxis: GeoAxisData? = null
    /**
     * Holds the map last passed to setViewData. initialzeData writes the normalized "chartJSON"
     * back by casting this map to MutableMap, so any map stored here that carries chart JSON with
     * metadata columns must be mutable at runtime.
     */
    @get:JvmName("viewDataGet") @set:JvmName("viewDataSet") var viewData: Map<String, Any?> = mutableMapOf()

    /**
     * Starts as None. initialzeData may set Dial or Bullet. prepareChartData then replaces it with
     * Combo, Grouped, Bar, NoData or the single type shared by all prepared series.
     */
    @get:JvmName("chartTypeGet") @set:JvmName("chartTypeSet") var chartType: DashboardsChartType = DashboardsChartType.None
    /**
     * Keeps the series-derived type from before prepareChartData collapses unstacked bar-family
     * charts into Bar or Grouped, so the type the series declared stays readable.
     */
    private var metaChartType = DashboardsChartType.None
    /**
     * comboTypes is the list handed to setComboTypes, and currentComboTypes starts as a separate
     * copy of it, so edits to the current list leave the original untouched.
     */
    private var comboTypes: ArrayList<DashboardsChartType> = ArrayList()
    private var currentComboTypes: ArrayList<DashboardsChartType> = ArrayList()
    /**
     * Holds one AxisData per entry of the chart's "yaxis" list, in the same order. A series whose
     * axisIndex is below the list size is attached to the entry at that index.
     */
    @get:JvmName("axisDataListGet") @set:JvmName("axisDataListSet") var axisDataList: ArrayList<AxisData> = ArrayList()
    /**
     * Label text of the first y axis, read from the chart axes. copy carries it over to the new
     * instance.
     */
    private var yAxisLabel: String = ""
    /**
     * Holds every Series built from seriesdata chartdata, in chartdata order. Each series'
     * dataSetIndex is its position in that chartdata list.
     */
    @get:JvmName("yAxisDataGet") @set:JvmName("yAxisDataSet") var yAxisData = ArrayList<Series>()
    private var isMultiY: Boolean = false
    /**
     * Metadata column index of the color axis, taken from the first entry of metadata axes "clr".
     * It selects colorValueFormatter, and in prepareSeries it picks the column settings used to
     * rename series.
     */
    private var colorValue: Int? = null
    @get:JvmName("colorValueFormatterGet") @set:JvmName("colorValueFormatterSet") var colorValueFormatter: LabelTickFormatter? = null
    /**
     * The metadata "columns" list copied entry by entry, so position n holds the column map for
     * column number n. Every column lookup in this class goes through this list.
     */
    @get:JvmName("tooltipformatersGet") @set:JvmName("tooltipformatersSet") var tooltipformaters: ArrayList<Map<String, Any?>>? = null
    @get:JvmName("colorAxisGet") @set:JvmName("colorAxisSet") var colorAxis: LegendProps = LegendProps()
    /**
     * barGroup is filled from seriesdata "stackGroup" and stackGroup from seriesdata
     * "oStackGroup". Each inner list holds the integers copied from that source.
     */
    @get:JvmName("barGroupGet") @set:JvmName("barGroupSet") var barGroup: List<List<Int>>? = null
    @get:JvmName("stackGroupGet") @set:JvmName("stackGroupSet") var stackGroup: List<List<Int>>? = null
    private var isNotesEnabled = false
    /**
     * Set from the x-axis column's formatter settings in prepareChartData, and false until then.
     */
    private var isNullValueAllowed = false
    /**
     * These explicit accessors provide the plain getX, setX and isX names that the renamed
     * property accessors above no longer use.
     */
    fun getViewData(): Map<String, Any?> {
        return viewData
    }

    /**
     * Normalization runs only through this method. Assigning the viewData property directly goes
     * through the renamed setter, skips initialzeData and leaves the chart JSON as given.
     */
    fun setViewData(value: Map<String, Any?>) {
        viewData = value
        initialzeData()
    }

    fun getBulletData(): ArrayList<BulletData>? {
        return bulletData
    }

    fun setBulletData(bulletData: ArrayList<BulletData>?) {
        this.bulletData = bulletData
    }

    fun getZChartData(): ChartData? {
        return zChartData
    }

    fun setZChartData(zChartData: ChartData?) {
        this.zChartData = zChartData
    }

    fun getChartType(): DashboardsChartType {
        return chartType
    }

    fun setChartType(chartType: DashboardsChartType) {
        this.chartType = chartType
    }

    fun getMetaChartType(): DashboardsChartType {
        return metaChartType
    }

    fun setMetaChartType(metaChartType: DashboardsChartType) {
        this.metaChartType = metaChartType
    }

    fun getComboTypes(): ArrayList<DashboardsChartType> {
        return comboTypes
    }

    /**
     * The incoming list becomes comboTypes as is, while currentComboTypes gets a fresh ArrayList
     * holding the same elements, so the two lists can later diverge.
     */
    fun setComboTypes(value: ArrayList<DashboardsChartType>) {
        comboTypes = value
        currentComboTypes = ArrayList()
        currentComboTypes.addAll(value)
    }

    fun getCurrentComboTypes(): ArrayList<DashboardsChartType> {
        return currentComboTypes
    }

    fun setCurrentComboTypes(currentComboTypes: ArrayList<DashboardsChartType>) {
        this.currentComboTypes = currentComboTypes
    }

    fun getXAxis(): XAxisData? {
        return xAxis
    }

    fun setXAxis(xAxis: XAxisData?) {
        this.xAxis = xAxis
    }

    fun getGeoAxis(): GeoAxisData? {
        return geoAxis
    }

    fun setGeoAxis(geoAxis: GeoAxisData?) {
        this.geoAxis = geoAxis
    }

    fun getAxisDataList(): ArrayList<AxisData> {
        return axisDataList
    }

    fun setAxisDataList(axisDataList: ArrayList<AxisData>) {
        this.axisDataList = axisDataList
    }

    fun getYAxisData(): ArrayList<Series> {
        return yAxisData
    }

    fun setYAxisData(yAxisData: ArrayList<Series>) {
        this.yAxisData = yAxisData
    }

    fun isMultiY(): Boolean {
        return isMultiY
    }

    fun setMultiY(isMultiY: Boolean) {
        this.isMultiY = isMultiY
    }

    fun getColorValueFormatter(): LabelTickFormatter? {
        return colorValueFormatter
    }

    fun setColorValueFormatter(colorValueFormatter: LabelTickFormatter?) {
        this.colorValueFormatter = colorValueFormatter
    }

    fun getTooltipformaters(): ArrayList<Map<String, Any?>>? {
        return tooltipformaters
    }

    fun setTooltipformaters(tooltipformaters: ArrayList<Map<String, Any?>>?) {
        this.tooltipformaters = tooltipformaters
    }

    fun getColorAxis(): LegendProps {
        return colorAxis
    }

    fun setColorAxis(colorAxis: LegendProps) {
        this.colorAxis = colorAxis
    }

    fun getBarGroup(): List<List<Int>>? {
        return barGroup
    }

    fun setBarGroup(barGroup: List<List<Int>>?) {
        this.barGroup = barGroup
    }

    fun getStackGroup(): List<List<Int>>? {
        return stackGroup
    }

    fun setStackGroup(stackGroup: List<List<Int>>?) {
        this.stackGroup = stackGroup
    }

    fun isNotesEnabled(): Boolean {
        return isNotesEnabled
    }

    fun setNotesEnabled(isNotesEnabled: Boolean) {
        this.isNotesEnabled = isNotesEnabled
    }

    fun isNullValueAllowed(): Boolean {
        return isNullValueAllowed
    }

    fun setNullValueAllowed(isNullValueAllowed: Boolean) {
        this.isNullValueAllowed = isNullValueAllowed
    }

    /**
     * Builds a new instance from a subset of fields. zChartData, each AxisData, each Series and
     * colorAxis go through their own copy(). xAxis, colorValueFormatter and tooltipformaters are
     * the same references as in this instance. Fields not assigned here keep the defaults of a
     * fresh instance: viewData, geoAxis, bulletData, barGroup, stackGroup, metaChartType, the
     * combo lists and the notes and null flags.
     */
    fun copy(): DashboardChartData {
        val data = DashboardChartData()
        data.zChartData = this.zChartData?.copy()
        data.chartType = this.chartType
        data.yAxisLabel = this.yAxisLabel
        data.xAxis = this.xAxis
        val axisDataLists = ArrayList<AxisData>()
        // On an empty list the range 0..-1 has no elements, so the loop body never runs and the
        // copy gets an empty list.
        for(i in 0..axisDataList.size - 1) {
            axisDataLists.add(this.axisDataList[i].copy())
        }
        data.axisDataList = axisDataLists
        data.isMultiY = this.isMultiY
        data.colorValueFormatter = this.colorValueFormatter
        data.tooltipformaters = this.tooltipformaters
        for(i in 0..yAxisData.size - 1) {
            data.yAxisData.add(this.yAxisData[i].copy())
        }
        data.colorValue = this.colorValue;
        data.colorAxis = this.colorAxis.copy();
        return data;
    }

    /**
     * Normalizes the chart JSON in place. It returns before any change when viewData has no
     * chartJSON map, no metadata map or no metadata columns list. A missing chart or axes map is
     * replaced by a fresh HashMap that is filled and attached at the end. Existing maps are edited
     * directly, so the caller's nested maps change too.
     */
    private fun initialzeData() {
        val chartJSON = viewData["chartJSON"] as? MutableMap<String, Any?> ?: return
        val chartPart = chartJSON["chart"] as? MutableMap<String, Any?> ?: HashMap()
        val axesPart = chartPart["axes"] as? MutableMap<String, Any?> ?: HashMap()
        val metadataPart = chartJSON["metadata"] as? MutableMap<String, Any?> ?: return
        val metaCols = metadataPart["columns"] as? ArrayList<Any?> ?: return
        // When the chart has no "xaxis", one is created whose label text is the name of the column
        // given by the first index in metadata axes "x". For x = [2], the label becomes
        // columns[2]["columnname"]; without an x list or index it is "". The index must be an Int,
        // because the cast below does not accept other number types.
        if (!axesPart.containsKey("xaxis")) {
            val newXAxis = HashMap<String, Any?>()
            val labelMap = HashMap<String, Any?>()
            val metaAxes = metadataPart["axes"] as? Map<String, Any?>
            val xArr = metaAxes?.get("x") as? ArrayList<Any?>
            val xColIdx = xArr?.firstOrNull() as Int?
            val xName = if (xArr != null && xColIdx != null) {
                (metaCols[xColIdx] as Map<*, *>)["columnname"] ?: ""
            } else ""
            labelMap["text"] = xName
            newXAxis["label"] = labelMap
            axesPart["xaxis"] = newXAxis
        }
        // A missing "yaxis" becomes a one-element list whose label comes from the first column of
        // the first y group. Metadata y is a list of groups, so for y = [[3, 4], [5]] the label is
        // columns[3]["columnname"].
        if (!axesPart.containsKey("yaxis")) {
            val newYAxisEntry = HashMap<String, Any?>()
            val labelMap = HashMap<String, Any?>()
            val metaAxes = metadataPart["axes"] as? Map<String, Any?>
            val yArr = metaAxes?.get("y") as? ArrayList<Any?>
            val firstYGroup = yArr?.firstOrNull() as ArrayList<Any?>?
            val yColIdx = firstYGroup?.firstOrNull() as Int?
            val yName = if (firstYGroup != null && yColIdx != null) {
                (metaCols[yColIdx] as Map<*, *>)["columnname"] ?: ""
            } else ""
            labelMap["text"] = yName
            newYAxisEntry["label"] = labelMap
            axesPart["yaxis"] = arrayListOf(newYAxisEntry)
        }
        // Pads the yaxis list so it has one entry per metadata y group, labeling each added entry
        // with the first column of its group. With three groups and one existing yaxis entry,
        // entries for groups 1 and 2 are appended. The existing yaxis value must be an ArrayList,
        // because the cast below does not allow other types.
        val metaAxes = metadataPart["axes"] as? Map<String, Any?>
        val yGroups = metaAxes?.get("y") as? ArrayList<Any?>
        if (yGroups != null) {
            val numYGroups = yGroups.size
            val existingYAxis = axesPart["yaxis"] as ArrayList<Any?>
            var existingCount = existingYAxis.size
            if (existingCount < numYGroups) {
                val yAxisList = axesPart["yaxis"] as ArrayList<Any?>
                while (existingCount < numYGroups) {
                    val newYAxisEntry = HashMap<String, Any?>()
                    val labelMap = HashMap<String, Any?>()
                    val metaAxes2 = metadataPart["axes"] as? Map<String, Any?>
                    val yArr2 = metaAxes2?.get("y") as? ArrayList<Any?>
                    // Indexing by existingCount stays in range because the loop runs only while
                    // existingCount is below the number of y groups.
                    val yGroup2 = if (yArr2 != null) yArr2[existingCount] as ArrayList<Any?> else null
                    val colIdx2 = yGroup2?.firstOrNull() as Int?
                    val colName2 = if (colIdx2 != null) (metaCols[colIdx2] as Map<*, *>)["columnname"] ?: "" else ""

                    labelMap["text"] = colName2
                    newYAxisEntry["label"] = labelMap
                    yAxisList.add(newYAxisEntry)
                    existingCount += 1
                }
                axesPart["yaxis"] = yAxisList
            }
        }
        // These attachments matter only for maps created above. Chart and axes maps that already
        // existed were modified in place and are already present.
        if (!chartPart.containsKey("axes")) {
            chartPart["axes"] = axesPart
        }
        if (!chartJSON.containsKey("chart")) {
            chartJSON["chart"] = chartPart
        }


        // A series-level "type" takes priority. Its name from getPlotType sets chartType to Dial,
        // Bullet or None, and that name is written into the "type" of every chartdata entry,
        // replacing each entry's own value. isPlotTypeUsed becomes true only when a chartdata list
        // exists, even an empty one; otherwise the per-entry scan below still runs.
        var isPlotTypeUsed = false;
        val seriesData = chartJSON["seriesdata"] as? Map<*, *>
        seriesData?.get("type")?.let {
            var plotType = getPlotType(it);
            chartType = when (plotType) {
                "dial" -> DashboardsChartType.Dial
                "bullet" -> DashboardsChartType.Bullet
                else -> DashboardsChartType.None
            }
            val chartDataArray = (chartJSON["seriesdata"] as? Map<*, *>)?.get("chartdata") as? ArrayList<MutableMap<String, Any?>>
            chartDataArray?.let { data ->
                isPlotTypeUsed = true;
                if (data.isNotEmpty()) {
                    for (i in 0..data.size - 1) {
                        data[i]["type"] = plotType;
                    }
                }
            }
        }
        // Without a series-level type, entries are scanned in order. The first entry whose type
        // resolves to "dial" or "bullet" sets chartType, and other types leave chartType untouched
        // here. An entry with no type is treated as "".
        if (!isPlotTypeUsed) {
            val chartDataArray = (chartJSON["seriesdata"] as? Map<*, *>)?.get("chartdata") as? ArrayList<HashMap<String, Any?>>
            chartDataArray?.let { data ->
                if (data.isNotEmpty()) {
                    for (i in 0..data.size - 1) {
                        var typeDetails: Any = data[i]["type"] ?: ""
                        var plotType = getPlotType(typeDetails);
                        if (plotType == "dial") {
                            chartType = DashboardsChartType.Dial;
                            break;
                        }
                        if (plotType == "bullet") {
                            chartType = DashboardsChartType.Bullet;
                            break;
                        }
                    }
                }

            }
        }
        // Copies the top-level plot "datalabels" settings into each plot option. Keys an option
        // already has are kept, and an option without datalabels gets a full copy. For plot
        // datalabels {show: true, color: c} and plotoptions.bar.datalabels {show: false}, bar ends
        // with {show: false, color: c}. Every plot option value must be a map, because each one is
        // cast directly.
        val plotDataLabels = (chartPart["plot"] as? MutableMap<String, Any?>)?.get("datalabels") as? MutableMap<String, Any?>

        plotDataLabels?.let { plotLabels ->
            ((chartPart["plot"] as? MutableMap<String, Any?>)?.get("plotoptions") as? MutableMap<String, Any?>)?.let { plotOptions ->
                for (key in plotOptions.keys.toList()) {
                    val plotOption = plotOptions[key] as MutableMap<String, Any?>
                    val optionDataLabels = plotOption["datalabels"] as? MutableMap<String, Any?>

                    if (optionDataLabels != null) {
                        for (subKey in plotLabels.keys.toList()) {
                            if (!optionDataLabels.containsKey(subKey)) {
                                optionDataLabels[subKey] = plotLabels[subKey] as Any
                            }
                        }
                    } else {
                        val newDataLabels = mutableMapOf<String, Any?>()
                        for (subKey in plotLabels.keys.toList()) {
                            newDataLabels[subKey] = plotLabels[subKey] as Any
                        }
                        plotOption["datalabels"] = newDataLabels
                    }
                }

            }
        }
        // Writing the maps back keeps viewData pointing at the normalized chartJSON even when
        // nested maps were created above. The final cast requires viewData itself to be mutable at
        // runtime.
        metadataPart["columns"] = metaCols
        chartJSON["metadata"] = metadataPart
        (viewData as MutableMap<String, Any?>)["chartJSON"] = chartJSON
    }

    /**
     * Fills all chart state from a view map, in an order the steps depend on. setViewData
     * normalizes the JSON first, and tooltipformaters is filled before any formatter lookup.
     * colorValue is read before series are prepared, because prepareSeries uses it to rename
     * series. colorValueFormatter is set before the legend block, which checks its data type.
     * chartType is resolved before the notes flag, which is turned off for waterfall charts. The
     * method returns early, after normalization, when chartJSON, the chart map or the metadata map
     * is missing.
     */
    fun prepareChartData(viewData: Map<String, Any?>) {
        setViewData(viewData)
        // Reads the argument, which is the same map setViewData stored, so the chartJSON found
        // here already carries the in-place normalization.
        val chartJSON = viewData["chartJSON"] as? Map<*, *> ?: return
        // Ends up as the "plotoptions" map keyed by plot kind, such as the "bar", "bubblepie" or
        // "waterfall" entries prepareSeries reads. It is an empty map when the chart has none.
        var axesPlot: Map<String, Any>? = mutableMapOf();
        val chartReport = chartJSON["chart"] as? Map<*, *> ?: return
        val metadataReport = chartJSON["metadata"] as? Map<*, *> ?: return
        val plotReport = (chartJSON["chart"] as? Map<*, *>)?.get("plot") as? Map<*, *>
        val plotOptionReport = plotReport?.get("plotoptions") as? Map<String, Any>

        plotOptionReport?.let {
            axesPlot = plotOptionReport
        }
        val axesData = chartReport["axes"] as? Map<*, *>;

        axesData?.let {
            val xAxisData = it["xaxis"] as? Map<*, *>
            xAxisData?.let {
                // Builds xAxis from the chart's xaxis label text and categories. With reversed
                // true the categories are reversed; if the reversed result is not an ArrayList,
                // the cast gives null and the original order stays. Missing categories become an
                // empty list.
                val label = (xAxisData["label"] as? Map<*, *>)?.get("text") as? String ?: ""
                var categories = xAxisData["categories"] as? ArrayList<Any?>
                categories?.let { cats ->
                    val reversed = xAxisData["reversed"] as? Boolean
                    reversed?.let {
                        val newList = if (it) {
                            cats.reversed() as? ArrayList<Any?>
                        } else {
                            cats
                        }
                        newList?.let { list ->
                            categories = list
                        }
                    }
                }
                if (categories == null) categories = ArrayList()
                xAxis = XAxisData(label, null, categories!!)
            }
        }
        val metaDatas = metadataReport["axes"] as? Map<*, *>;
        metaDatas?.let {
            val xAxisData = it["x"] as? ArrayList<*>
            xAxisData?.let {
                // The first metadata x index becomes the x axis column order. An empty XAxisData
                // is created first when the chart had no xaxis map. The index must be an Int,
                // because the cast does not take other number types.
                val orderIndex = xAxisData.firstOrNull() as Int?
                orderIndex?.let {
                    if (xAxis == null) {
                        xAxis = XAxisData("", null, ArrayList())
                    }
                    xAxis?.setColumnOrder(orderIndex)
                }
            }

            // The geo axis exists only when metadata axes "geo" has a first Int entry, which
            // becomes its column order. No label or categories are read for it.
            val geoAxisData = it["geo"] as? ArrayList<*>
            geoAxisData?.let {
                val orderIndex = geoAxisData.firstOrNull() as Int?
                orderIndex?.let {
                    geoAxis = GeoAxisData(columnOrder = orderIndex)
                }
            }
        }

        (metadataReport["columns"] as? ArrayList<Map<String, Any?>>)?.let { columnsData ->
            tooltipformaters = ArrayList()
            // tooltipformaters is replaced by a new list holding every metadata column map in
            // order, so index n matches column number n in all lookups below. When columns is not
            // an ArrayList, the previous value stays.
            columnsData.forEach { tooltipformaters?.add(it) }
        }

        // The x axis column's map gives the axis formatter and the null-formatting flag. A numeric
        // axis, by data type or sub type, appends " - " and the currency. Any other axis appends "
        // - " and the format suffix when that is not empty, so "Region" with suffix "km" becomes
        // "Region - km". For non-numeric axes the data-labels format must be a Formats, because it
        // is cast directly.
        xAxis?.let {
            val columnOrderIndex = (xAxis?.getColumnOrder() as? Int)
            columnOrderIndex?.let {
                tooltipformaters?.getOrNull(it)?.let {
                    val formatter = FormatterUtils.getValueFormatter(it);
                    isNullValueAllowed = FormatterUtils.isNullFormattingEnabled(it);
                    val axisFormate = formatter?.formatter?.getDataLabelsFormat()
                    if (formatter?.dataType == DataType.Numeric || formatter?.subType == DataType.Numeric) {
                        val numericFormate = axisFormate as? NumericFormats
                        if (numericFormate?.currency != "") {
                            xAxis?.getAxisLabel()?.let { label ->
                                xAxis?.setAxisLabel(label + " - " + numericFormate?.currency)
                            }
                        }
                    } else {
                        val otherFormate = axisFormate as Formats
                        if (otherFormate.suffix != "") {
                            xAxis?.getAxisLabel()?.let { label ->
                                xAxis?.setAxisLabel(label + " - " + otherFormate.suffix)
                            }
                        }
                    }
                    xAxis?.setFormatter(formatter)
                }
            }
        }
        // geo axis formatter
        geoAxis?.let {
            // The geo axis gets only a formatter from its column map. No label suffix or null flag
            // is derived from it.
            val columnOrderIndex = (geoAxis?.getColumnOrder() as? Int)
            columnOrderIndex?.let {
                tooltipformaters?.getOrNull(it)?.let {
                    val formatter = FormatterUtils.getValueFormatter(it);
                    geoAxis?.setFormatter(formatter);
                }
            }
        }
        // Only the first yaxis entry's label text is kept in yAxisLabel. Without a string label,
        // the previous value stays, which is "" on a fresh instance.
        val yAxisLabelData = axesData?.get("yaxis") as? ArrayList<Map<String, Any?>>
        yAxisLabelData?.let {
            val firstYAxis = yAxisLabelData?.firstOrNull()
            val label = (firstYAxis?.get("label") as? Map<*, *>)?.get("text") as? String
            label?.let { yAxisLabel = label }
        }

        // The color column index is parsed from the text of the first "clr" entry. Both 4 and "4"
        // give 4, while "4.0" or a non-numeric entry leaves colorValue unset.
        val colorAxisIds = (metadataReport["axes"] as? Map<*, *>)?.get("clr") as? ArrayList<Any?>
        colorAxisIds?.let {
            val colorId = colorAxisIds.firstOrNull()
            colorId?.let {
                val colorAxisIndex = colorId.toString().toIntOrNull()
                colorAxisIndex?.let {
                    colorValue = colorAxisIndex
                }
            }
        }
        // Called before any ThresholdData is created further down in this method.
        ThresholdData.Indexer.setIndex(-1)

        axesData?.get("yaxis")?.let { yAxisReport ->
            (yAxisReport as? ArrayList<Map<String, Any?>>)?.let { yAxisReports ->
                val metaAxes = (chartJSON["metadata"] as? Map<*, *>)?.get("axes") as? Map<*, *>
                // Axis, group, series and threshold preparation all sit inside this check. A
                // metadata y that is missing or not a list skips them and leaves the fallback
                // below to build the series.
                if (metaAxes?.get("y") is ArrayList<*>) {

                    // Creates one AxisData per yaxis report, with its label text ("" when absent)
                    // and its optional categories and reversed flag. Series and thresholds are
                    // added to these entries later.
                    for (i in 0..yAxisReports.size - 1) { // set the main data yaxis
                        var yLabel = ""
                        ((yAxisReports[i]["label"] as? Map<*, *>)?.get("text") as? String)?.let {
                            yLabel = it
                        }
                        axisDataList.add( // initialize the category
                            AxisData(
                                yLabel, categoriesData = yAxisReports[i]["categories"] as? ArrayList<Any?>,
                                reversed = yAxisReports[i]["reversed"] as? Boolean
                            )
                        )
                    }

                    val seriesDataObj = chartJSON["seriesdata"] as? Map<*, *>;
                    // Each group is copied into a new list of integers. barGroup is assigned the
                    // outer list before it is filled; that works because the same list object is
                    // filled afterwards.
                    val barGroupsMapData = seriesDataObj?.get("stackGroup") as? ArrayList<ArrayList<Int>>
                    barGroupsMapData?.let {
                        val groups = ArrayList<List<Int>>()
                        barGroup = groups
                        for (i in 0..barGroupsMapData.size - 1) {
                            val group = ArrayList<Int>()
                            for (j in 0..barGroupsMapData[i].size - 1) {
                                group.add(barGroupsMapData[i][j]);
                            }
                            groups.add(group)
                        }
                    }

                    val stackGroupsData = seriesDataObj?.get("oStackGroup") as? ArrayList<ArrayList<Int>>
                    stackGroupsData?.let {
                        val groups = ArrayList<List<Int>>()
                        stackGroup = groups
                        for (i in 0..stackGroupsData.size - 1) {
                            val group = ArrayList<Int>()
                            for (j in 0..stackGroupsData[i].size - 1) {
                                group.add(stackGroupsData[i][j]);
                            }
                            groups.add(group)
                        }
                    }

                    // Entries with a "tholdLabel" key are skipped, but dataSetIndex stays the
                    // position in the full chartdata list. For entries [A, T, B] where T carries
                    // tholdLabel, A gets 0 and B gets 2. Each kept series also joins axisDataList
                    // at its axisIndex when that index is in range, and the axis takes the data
                    // type of the last series attached.
                    val seriesArray = seriesDataObj?.get("chartdata") as? ArrayList<Map<String, Any?>>
                    seriesArray?.let {
                        if (seriesArray.size > 0) {
                            for (i in 0..seriesArray.size - 1) {
                                if (!seriesArray[i].keys.contains("tholdLabel")) {
                                    var series = prepareSeries(seriesArray[i], metaData = metadataReport, axesPlot = axesPlot)
                                    series.dataSetIndex = i;
                                    yAxisData.add(series)
                                    series.axisIndex?.let { axisIndex ->
                                        if (axisIndex < axisDataList.size) {
                                            axisDataList[axisIndex].series.add(series)
                                            axisDataList[axisIndex].dataType = series.dataType
                                        }
                                    }
                                }

                            }
                        }
                    }

                    // prepare threshold data yaxis
                    for (i in 0..yAxisReports.size - 1) {
                        ((yAxisReports[i]["threshold"] as? Map<*, *>)?.get("line") as? Map<*, *>)?.let {
                            // Thresholds come from each yaxis report's threshold line and are
                            // built with the first series on the AxisData at the same index, so an
                            // axis with no series gets none. showThreshold follows the line's
                            // "show" flag and is false when that flag is missing.
                            val threshold = it
                            axisDataList.getOrNull(i)?.let {
                                val axisData = it
                                axisData.series?.firstOrNull()?.let {
                                    val series = it
                                    var thresholdData = generateThresholds(line = threshold, series = series);
                                    axisDataList[i].thresholds.addAll(thresholdData)
                                    axisDataList[i].showThreshold = threshold["show"] as? Boolean ?: false
                                }
                            }
                        }

                        // Decorates each axis label with the unit from its first series' data
                        // formatter. For a numeric or ordinal axis with one series, a non-empty
                        // currency is appended as " (USD)"; otherwise a non-empty suffix is
                        // appended as " (%)". So "Sales" becomes "Sales (USD)". When the currency
                        // is empty, the format must be a NumericFormats, because it is cast
                        // directly. Ordinal axes with several series whose type and sub type are
                        // not numeric keep their label.
                        val series = axisDataList[i].series
                        axisDataList[i].series?.firstOrNull()?.let {
                            it.getDataFormatter()?.let {
                                var type = it.getDataType()
                                type?.let { axisType ->
                                    var subType = axisDataList[i].series?.firstOrNull()?.getDataFormatter()?.getSubType() ?: DataType.None
                                    if (axisType == DataType.Numeric || axisType == DataType.Ordinal) {
                                        if (axisDataList[i].series.size == 1) {
                                            axisDataList[i].series?.firstOrNull()?.let {
                                                var numericalFrmt = it.getDataFormatter()?.getFormatter()?.getDataLabelsFormat() as? NumericFormats;
                                                if (numericalFrmt?.currency != "") {
                                                    var label = axisDataList[i].getAxisLabel()
                                                    axisDataList[i].setAxisLabel(label + " (" + numericalFrmt?.currency + ")");
                                                } else {
                                                    var numericalFrmt = it.getDataFormatter()?.getFormatter()?.getDataLabelsFormat() as NumericFormats
                                                    if (numericalFrmt.suffix != "") {
                                                        var label = axisDataList[i].getAxisLabel()
                                                        axisDataList[i].setAxisLabel(label + " (" + numericalFrmt.suffix + ")");
                                                    }
                                                }
                                            }
                                        } else if (type == DataType.Numeric || subType == DataType.Numeric) {
                                            // When the label splits on commas into exactly one
                                            // part per series, the label is rebuilt part by part.
                                            // Each trimmed part gets its own series' currency or
                                            // suffix in parentheses with no leading space, and
                                            // parts are joined by ", ". "Sales, Profit" with units
                                            // USD and % becomes "Sales(USD), Profit(%)". A series
                                            // without a data formatter contributes no part text,
                                            // but the separator is still added. With a different
                                            // part count, the first series' unit is appended to
                                            // the whole label, as in the single-series case.
                                            val label: String = axisDataList[i].getAxisLabel()
                                            val labelArr = label.split(",");
                                            if (labelArr.size == axisDataList[i].series.size) {
                                                axisDataList[i].setAxisLabel("");
                                                for (j in 0..labelArr.size - 1) {
                                                    axisDataList[i].series?.getOrNull(j)?.getDataFormatter()?.let {
                                                        var numericalFrmt = it.getFormatter()?.getDataLabelsFormat() as? NumericFormats;
                                                        if (numericalFrmt?.currency != "") {
                                                            var label = axisDataList[i].getAxisLabel()
                                                            axisDataList[i].setAxisLabel(label + labelArr[j].trim() + "(" + numericalFrmt?.currency + ")");
                                                        } else {
                                                            var numericalFrmt = it.getFormatter()?.getDataLabelsFormat() as NumericFormats
                                                            if (numericalFrmt.suffix != "") {
                                                                var label = axisDataList[i].getAxisLabel()
                                                                axisDataList[i].setAxisLabel(label + labelArr[j].trim() + "(" + numericalFrmt.suffix + ")");
                                                            } else {
                                                                var label = axisDataList[i].getAxisLabel()
                                                                axisDataList[i].setAxisLabel(label + labelArr[j].trim());
                                                            }
                                                        }
                                                    }
                                                    if (j != labelArr.size - 1) {
                                                        var label = axisDataList[i].getAxisLabel()
                                                        axisDataList[i].setAxisLabel(label + ", ");
                                                    }
                                                }
                                            } else {
                                                axisDataList[i].series?.firstOrNull()?.let {
                                                    var numericalFrmt = it.getDataFormatter()?.getFormatter()?.getDataLabelsFormat() as? NumericFormats;
                                                    if (numericalFrmt?.currency != "") {
                                                        var label = axisDataList[i].getAxisLabel()
                                                        axisDataList[i].setAxisLabel(label + " (" + numericalFrmt?.currency + ")");
                                                    } else {
                                                        var numericalFrmt = it.getDataFormatter()?.getFormatter()?.getDataLabelsFormat() as NumericFormats
                                                        if (numericalFrmt.suffix != "") {
                                                            val label = axisDataList[i].getAxisLabel()
                                                            axisDataList[i].setAxisLabel(label + " (" + numericalFrmt.suffix + ")");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // For time axes, series are scanned in order. The first whose
                                    // date-time axis format is a TimeFormats with a tick type
                                    // supplies the time operation; when none does, the operation
                                    // is "-".
                                    if (type == DataType.Time) {
                                        var dateTimeOperation: DateTimeTickType? = null;
                                        loop@ for (j in 0..series.size - 1) {
                                            var innerTimeFormat = series[j].getDataFormatter()?.getDateTimeFormatter()?.getAxisFormat()
                                            if (innerTimeFormat is TimeFormats) {
                                                val timeFormat = innerTimeFormat as? TimeFormats;
                                                dateTimeOperation = timeFormat?.tickType
                                            }
                                            if (dateTimeOperation != null) {
                                                break@loop;
                                            }
                                        }
                                        axisDataList[i].setTimeOperation(if (dateTimeOperation == null) "-" else dateTimeOperation.value);
                                    }
                                }
                            }
                        }
                    }

                    // The color column's formatter is built here only when the y-axis path ran.
                    // The fallback below builds it when no series were collected.
                    colorValue?.let { c ->
                        tooltipformaters?.getOrNull(c)?.let {
                            colorValueFormatter = FormatterUtils.getValueFormatter(it)
                        }
                    }
                }
            }
        }
        // Runs when no series were collected, either because the y-axis block did not run or
        // because it kept no entries. Every chartdata entry is then prepared, including those with
        // "tholdLabel", and none is attached to an axis.
        if (yAxisData.isEmpty()) {
            val seriesDataObj = chartJSON["seriesdata"] as? Map<*, *>;
            val seriesArray = seriesDataObj?.get("chartdata") as? ArrayList<Map<String, Any?>>;
            seriesArray?.let {
                if (seriesArray.size > 0) {
                    for (i in 0..seriesArray.size - 1) {
                        val series = prepareSeries(seriesArray[i], metaData = metadataReport, axesPlot = axesPlot)
                        series.dataSetIndex = i;
                        yAxisData.add(series);
                    }
                }
            }

            colorValue?.let { c ->
                tooltipformaters?.getOrNull(c)?.let { it ->
                    colorValueFormatter = FormatterUtils.getValueFormatter(it)
                }
            }
        }
        // The chart type comes from the distinct series types. More than one type gives Combo for
        // both fields. Otherwise the single type is used, or NoData when there are no series. An
        // unstacked bar-family type then becomes Grouped with several series or Bar with one,
        // while metaChartType keeps the series type. Three Bar series give chartType Grouped and
        // metaChartType Bar. Any Dial or Bullet set by initialzeData is replaced here.
        val yAxisSeriesCharts = yAxisData.map { it.chartType };
        val dashboardChartTypes: List<DashboardsChartType> = yAxisSeriesCharts.distinct()
        if (dashboardChartTypes.size > 1) {
            chartType = DashboardsChartType.Combo
            metaChartType = DashboardsChartType.Combo
        } else {
            chartType = dashboardChartTypes.firstOrNull() ?: DashboardsChartType.NoData
            metaChartType = chartType
            if (chartType.isBarFamily() && !chartType.isStacked()) {
                chartType = if (yAxisData.size > 1) {
                    DashboardsChartType.Grouped
                } else {
                    DashboardsChartType.Bar
                }
            }
        }

        // Legend settings change colorAxis only for keys that are present, and "enabled" must be a
        // Boolean when present. A "vertical" layout sets vertical orientation, and a "bottom" or
        // "center" vAlign sets the bottom position. Other values leave the LegendProps defaults.
        val legendprops = (chartJSON["legend"] as? Map<*, *>)
        if (legendprops != null) {
            (legendprops["enabled"])?.let {
                colorAxis.setEnabled(legendprops["enabled"] as Boolean)
            }

            (legendprops["customFormat"] as? Boolean)?.let {
                colorAxis.customFormat = it
            }
            (legendprops["layout"] as? String)?.let {
                if (it == "vertical") {
                    colorAxis.orientation = ZCLegendView.Orientation.VERTICAL
                }
            }

            (legendprops["colorBox"] as? Map<*, *>)?.let {
                (it["shape"] as? String)?.let {
                    colorAxis.setShape(it)
                }
            }

            (legendprops["vAlign"] as? String)?.let {
                if (it == "bottom" || it == "center") {
                    colorAxis.position = ZCLegendView.Position.BOTTOM
                }
            }

            // Collects legend colors, skipping JsonNull entries; each remaining entry must be a
            // String. When this list ends up empty, each setProps call below uses
            // ChartUtils.getColorAxisColors() instead.
            var range = ArrayList<String>()
            (legendprops["colors"] as? ArrayList<Any?>)?.let {
                it.forEach { color ->
                    if (color !is JsonNull) {
                        range.add(color as String)
                    }
                }
            }

            // minRange and maxRange become NaN when absent. That NaN decides below whether the
            // min-max pair can serve as linear stops.
            val colorBand = legendprops["colorBand"] as? Map<*, *>
            if (colorBand != null) {
                val preContinuousRange: Double = colorBand["minRange"]?.let { data ->
                    ReportHelperFunctions.getToDouble(data)
                } ?: Double.NaN
                val preContinuousRangeEnd: Double = colorBand["maxRange"]?.let { data ->
                    ReportHelperFunctions.getToDouble(data)
                } ?: Double.NaN

                // Continuous bands, or bands with stops, that have no ranges get a LINEAR legend.
                // Stops are parsed to numbers, with 0.0 for anything unparseable, and sorted, so
                // ["30", 10, "x"] becomes [0.0, 10.0, 30.0]. The run block covers a band with no
                // stops entry and sets LINEAR without stops.
                if ((colorBand["type"] as? String == "continuous" || colorBand.containsKey("stops")) && !colorBand.containsKey("ranges")) {
                    colorBand["stops"]?.let {
                        val stops = colorBand["stops"] as? ArrayList<Any?>

                        val stopsValues = stops?.map { it?.toString()?.toDoubleOrNull() ?: 0.0 }?.toMutableList()
                        stopsValues?.sort()
                        colorAxis.setProps(
                            LegendType.LINEAR,
                            stopsValues as ArrayList<Double>?, null, null,
                            if (range.isNotEmpty()) range else ChartUtils.getColorAxisColors(),
                            preContinuousRange, preContinuousRangeEnd
                        );

                    } ?: kotlin.run {
                        colorAxis.setProps(
                            LegendType.LINEAR,
                            null, null, null,
                            if (range.isNotEmpty()) range else ChartUtils.getColorAxisColors(),
                            preContinuousRange, preContinuousRangeEnd
                        );
                    }
                } else if (colorBand["type"] as? String != "discrete" &&
                    colorBand["type"] as? String != "continuousDiscrete" &&
                    !colorBand.containsKey("ranges")
                ) {
                    // Bands that are neither discrete nor continuousDiscrete and have no ranges
                    // are handled here. With both minRange and maxRange parsed, [min, max] become
                    // the LINEAR stops. Otherwise an ordinal color column, whose formatter was set
                    // above, gives a DISCRETE legend with the band's labels. Anything else gets
                    // LINEAR without stops.
                    if (!preContinuousRange.isNaN() && !preContinuousRangeEnd.isNaN()) {
                        colorAxis.setProps(
                            LegendType.LINEAR,
                            arrayListOf(preContinuousRange, preContinuousRangeEnd), null, null,
                            if (range.isNotEmpty()) range else ChartUtils.getColorAxisColors(),
                            preContinuousRange, preContinuousRangeEnd
                        );
                    } else if (colorValueFormatter?.dataType == DataType.Ordinal) {
                        val rangeLabels = colorBand["labels"] as? ArrayList<String>
                        colorAxis.setProps(
                            LegendType.DISCRETE,
                            null, null, rangeLabels,
                            if (range.isNotEmpty()) range else ChartUtils.getColorAxisColors(),
                            preContinuousRange, preContinuousRangeEnd
                        );
                    } else {
                        colorAxis.setProps(
                            LegendType.LINEAR,
                            null, null, null,
                            if (range.isNotEmpty()) range else ChartUtils.getColorAxisColors(),
                            preContinuousRange, preContinuousRangeEnd
                        );
                    }
                } else {
                    // Reached when the band has ranges or is discrete or continuousDiscrete; the
                    // shape of the first range decides the legend. A list starting with a string
                    // gives DISCRETE_CONTINUES labels, and any other list gives LINEAR_RANGE pairs
                    // through prepareRange. A bare string gives labels after each item is wrapped,
                    // and a bare number gives LINEAR_RANGE through prepareRangeForSingleList. An
                    // empty ranges list changes nothing, and a band without ranges only sets the
                    // colors.
                    val rangeArray = colorBand["ranges"] as? ArrayList<Any?>
                    if (rangeArray != null) {
                        if (rangeArray.size > 0) {
                            if (rangeArray.first() is ArrayList<*>) {
                                if ((rangeArray.first() as ArrayList<Any?>).first() is String) {
                                    colorAxis.setProps(
                                        LegendType.DISCRETE_CONTINUES,
                                        null,
                                        null,
                                        prepareRangeForDiscreate(rangeArray),
                                        if (range.isNotEmpty()) range else ChartUtils.getColorAxisColors(), preContinuousRange, preContinuousRangeEnd
                                    );
                                } else {
                                    colorAxis.setProps(
                                        LegendType.LINEAR_RANGE,
                                        null,
                                        prepareRange(rangeArray),
                                        null,
                                        if (range.isNotEmpty()) range else ChartUtils.getColorAxisColors(), preContinuousRange, preContinuousRangeEnd
                                    );
                                }

                            } else {
                                // Bare string ranges are wrapped as one-element lists so
                                // prepareRangeForDiscreate can read them. ["Low", "High"] becomes
                                // [["Low"], ["High"]] and then the labels ["Low", "High"].
                                if (rangeArray.first() is String) {
                                    var discreetRange = ArrayList<Any?>()
                                    for (i in 0..rangeArray.size - 1) {
                                        val arrListRange = arrayListOf<Any?>(rangeArray[i])
                                        discreetRange.add(arrListRange);
                                    }
                                    colorAxis.setProps(
                                        LegendType.DISCRETE_CONTINUES,
                                        null,
                                        null,
                                        prepareRangeForDiscreate(discreetRange),
                                        if (range.isNotEmpty()) range else ChartUtils.getColorAxisColors(), preContinuousRange, preContinuousRangeEnd
                                    );
                                } else {
                                    colorAxis.setProps(
                                        LegendType.LINEAR_RANGE,
                                        null,
                                        prepareRangeForSingleList(rangeArray),
                                        null,
                                        if (range.isNotEmpty()) range else ChartUtils.getColorAxisColors(), preContinuousRange, preContinuousRangeEnd
                                    );
                                }
                            }
                        }
                    } else {
                        colorAxis.setColors(range);
                    }
                }
            } else {
                // Without a colorBand, only the collected colors are applied, even when that list
                // is empty.
                colorAxis.setColors(range);
            }

            (legendprops["colorAxis"] as? Map<*, *>)?.let {
                ((it["minmaxlabels"] as? Map<*, *>)?.get("show") as? Boolean)?.let {
                    colorAxis.setShowMinMaxLabel(it)
                }
            }
        }

        (chartJSON["notes"] as? Map<*, *>)?.let { notes ->
            isNotesEnabled = notes["enabled"] as? Boolean ?: false
            // Notes are switched off for waterfall charts. This relies on chartType having been
            // resolved above.
            if (chartType == DashboardsChartType.WATER_FALL) isNotesEnabled = false
        }
    }

    /**
     * Turns each two-element list into a HeatMapRange and skips other elements. A number paired
     * with "negative", on either side, spans from -Double.MAX_VALUE to that number; paired with
     * "positive", it spans from that number to Double.MAX_VALUE. [0, "negative"] gives (-MAX,
     * 0.0), ["positive", 100] gives (100.0, MAX), and [10, 20] gives (10.0, 20.0). Only Int and
     * Double count as numbers. The general case parses both items as text, so other content there
     * throws NumberFormatException.
     */
    private fun prepareRange(rangeArray: ArrayList<*>): ArrayList<HeatMapRange> {
        var breakPoints = ArrayList<HeatMapRange>()
        rangeArray.forEach {
            var rangeTuple = (it as? ArrayList<*>) ?: return@forEach
            if (rangeTuple.size == 2) {
                var isFirstValIsNumber = rangeTuple.first() is Int || rangeTuple.first() is Double
                var isLastValIsNumber = rangeTuple.last() is Int || rangeTuple.last() is Double
                //Positive and Negative value prepare the range of value
                if (isFirstValIsNumber && rangeTuple.last() == "negative") {
                    breakPoints.add(HeatMapRange(-Double.MAX_VALUE, rangeTuple.first().toString().toDouble()))
                } else if (isFirstValIsNumber && rangeTuple.last() == "positive") {
                    breakPoints.add(HeatMapRange(rangeTuple.first().toString().toDouble(), Double.MAX_VALUE))
                } else if (isLastValIsNumber && rangeTuple.first() == "negative") {
                    breakPoints.add(HeatMapRange(-Double.MAX_VALUE, rangeTuple.last().toString().toDouble()))
                } else if (isLastValIsNumber && rangeTuple.first() == "positive") {
                    breakPoints.add(HeatMapRange(rangeTuple.last().toString().toDouble(), Double.MAX_VALUE))
                } else {
                    breakPoints.add(HeatMapRange(rangeTuple.first().toString().toDouble(), rangeTuple.last().toString().toDouble()))
                }
            }
        }
        return breakPoints
    }

    /**
     * Turns a flat list of break values into pairs for prepareRange. A first value of zero or
     * above pairs with 0, and a later positive value pairs with the value before it. A negative
     * value before the last pairs with the next value, and a negative last value pairs with 0.
     * [10, 20, 30] gives [0, 10], [10, 20], [20, 30], while [-30, -10] gives [-30, -10] and [-10,
     * 0]. A zero after the first position adds no pair, and an empty list gives no ranges.
     */
    private fun prepareRangeForSingleList(rangeArray: ArrayList<*>): ArrayList<HeatMapRange> {
        var pre = ArrayList<Any?>()
        val preIndex = rangeArray.size - 1
        for (i in 0..rangeArray.size - 1) {
            val current = rangeArray[i].toString().toDouble();
            if (i == 0 && current >= 0) {
                pre.add(arrayListOf<Any?>(0, current))
            } else if (i <= preIndex && current > 0) {
                pre.add(arrayListOf<Any?>(rangeArray[i - 1].toString().toDouble(), current))
            } else if (i < preIndex && current < 0) {
                pre.add(arrayListOf<Any?>(current, rangeArray[i + 1].toString().toDouble()))
            } else if (i == preIndex && current < 0) {
                pre.add(arrayListOf<Any?>(current, 0))
            }
        }
        return prepareRange(pre);
    }

    // Prepare the discrete range labels
    private fun prepareRangeForDiscreate(rangeArray: ArrayList<*>): ArrayList<String> {
        // Keeps the single item of each one-element list and drops other elements, so [["Low"],
        // ["Mid", "x"], ["High"]] gives ["Low", "High"]. The final cast is unchecked, so
        // non-string items stay in the list until a caller reads them as strings.
        var range = ArrayList<Any?>()
        rangeArray.forEach {
            var rangeTuple = (it as? ArrayList<*>) ?: return@forEach
            if (rangeTuple.size == 1) {
                range.add(rangeTuple.first());
            }
        }
        return range as ArrayList<String>
    }

    /**
     * Builds one Series from a chartdata entry. Name, filter value and enabled state come first,
     * then the color column may rename the series, then color, chart type, the y column and its
     * formatter, the data rows, the z column, and the bubble pie or waterfall indices. Later steps
     * read what earlier ones set: the y lookup, data shaping and z handling depend on the chart
     * type and yaxiscolumnorder already being filled.
     */
    private fun prepareSeries(_seriesData: Map<String, Any?>, metaData: Map<*, *>?, axesPlot: Map<*, *>?): Series {
        var series = Series()
        (_seriesData?.get("yaxiscolumnorder") as? ArrayList<Number>)?.let {
            it.forEach {
                series.yaxiscolumnorder.add(it.toInt())
            }
        }
        // Column order values above were converted with toInt, so 1.0 becomes 1. When the entry
        // gives no order, the default [0] makes the y lookup below use the first position.
        if (series.yaxiscolumnorder.size == 0) {
            series.yaxiscolumnorder.add(0)
        }

        (_seriesData?.get("filterValue") as? String)?.let {
            // filterValue gives both the filter value and the first name. A "seriesname", when
            // present, then overrides the name but not the filter value, and disabled true marks
            // the series as not enabled.
            series.filterValue = it
            series.name = it
        }

        (_seriesData?.get("disabled") as? Boolean)?.let {
            series.isEnabled = !it
        }

        (_seriesData?.get("seriesname"))?.let {
            series.name = it.toString()
        }

        // When a color column is known and the entry has a seriesname, the name is rebuilt by
        // formatting that seriesname with the color column's settings. An ordinal column with
        // operation MEACATEGORY uses its axis format's customFormat as the data type, so a
        // customFormat of "time" takes the time path.
        colorValue?.let { it ->
            _seriesData?.get("seriesname")?.let { o ->
                tooltipformaters?.getOrNull(it)?.let { toolTipFormater ->
                    var dataType: Any = toolTipFormater["datatype"].toString()
                    if (toolTipFormater["datatype"].toString() == "ordinal") {
                        (toolTipFormater["operation"] as? String)?.let {
                            when (it) {
                                "MEACATEGORY" -> {
                                    (toolTipFormater["ordinal"] as? Map<*, *>)?.let {
                                        (it["axisformat"] as? Map<*, *>)?.let {
                                            (it["customFormat"] as? String)?.let {
                                                dataType = it
                                            }
                                        }
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    // On the time path, the seriesname is parsed as a number, truncated to Long
                    // and turned into text through a time format built from the column's "time"
                    // map and its operation. The filter value gets the tooltip format that matches
                    // the operation, and other operations keep the filter value. If the time map,
                    // a numeric seriesname or the operation is missing, the entry's string
                    // filterValue becomes both name and filter value.
                    if (dataType == "time") {
                        (toolTipFormater["time"] as? Map<*, *>)?.let { tFormatter ->
                            (o.toString().toDoubleOrNull())?.let { timevalues ->
                                (toolTipFormater["operation"] as? String)?.let { operation ->
                                    val timeFormat = FormatterHelperFunction.constructTimeFormatObject(tFormatter)
                                    series.name = timeFormat.getTimeString(timevalues.toLong(), operation)
                                    when (operation) {
                                        "ABSQUARTER" -> series.filterValue = timeFormat.toolQuarterformat()
                                        "ABSWEEK" -> series.filterValue = timeFormat.toolWeekformat()
                                        "ABSMONTH" -> series.filterValue = timeFormat.toolMonthsformat()
                                        "YEAR" -> series.filterValue = timeFormat.toolYearformat()
                                        "TIMESTAMP" -> series.filterValue = timeFormat.toolfullDateformat()
                                        "DATE" -> series.filterValue = timeFormat.toolfullDateformat()
                                        else -> {
                                        }
                                    }
                                } ?: (_seriesData?.get("filterValue") as? String)?.let {
                                    series.filterValue = it
                                    series.name = it
                                }
                            } ?: (_seriesData?.get("filterValue") as? String)?.let {
                                series.filterValue = it
                                series.name = it
                            }
                        } ?: (_seriesData?.get("filterValue") as? String)?.let {
                            series.filterValue = it
                            series.name = it
                        }
                    } else {
                        // On the non-time path, the seriesname is formatted as an ordinal value
                        // with the column's data-labels format; the inner formatter is asserted
                        // non-null here.
                        val dataFormatter = FormatterUtils.getValueFormatter(toolTipFormater)
                        val dataLabelsFormat = dataFormatter.formatter!!.getDataLabelsFormat()
                        series.name = dataLabelsFormat.formatValue(null, o, ValueFormat.NONE_TYPE, ZDataType.ORDINAL)
                    }
                }
            }
        }

        (_seriesData?.get("color"))?.let {
            // The color value's text goes through ChartUtils.parseColor.
            series.color = ChartUtils.parseColor(it.toString())
        }

        ((_seriesData?.get("type") ?: "")?.let {
            getPlotType(it)
        } as? String)?.let {
            // The entry type ("" when absent) has gone through getPlotType, so numeric codes and
            // mixed-case names arrive here as lowercase names. Any name not listed, including ""
            // and "dial", gives None.
            when (it) {
                "wordcloud" -> {
                    series.setChartType(DashboardsChartType.WordCloud)
                }
                "waterfall" -> {
                    series.setChartType(DashboardsChartType.WATER_FALL)
                }
                "funnel" -> {
                    series.setChartType(DashboardsChartType.Funnel)
                }
                "geoheatmap" -> {
                    series.setChartType(DashboardsChartType.GeoHeatMap)
                }
                "bubblepie" -> {
                    series.setChartType(DashboardsChartType.BubblePie)
                }
                "BUBBLEPIE" -> {
                    series.setChartType(DashboardsChartType.BubblePie)
                }
                "boxplot" -> {
                    series.setChartType(DashboardsChartType.BoxPlot)
                }
                "stkdarea" -> {
                    series.setChartType(DashboardsChartType.StackedArea)
                }
                "area" -> {
                    series.setChartType(DashboardsChartType.Area)
                }
                "arearange" -> {
                    series.setChartType(DashboardsChartType.AreaRange)
                }
                "bar" -> {
                    series.setChartType(DashboardsChartType.Bar)
                }
                "stkdbar" -> {
                    series.setChartType(DashboardsChartType.Stacked)
                }
                "line" -> {
                    series.setChartType(DashboardsChartType.Line)
                }
                "pie" -> {
                    series.setChartType(DashboardsChartType.Pie)
                }
                "barrange" -> {
                    series.setChartType(DashboardsChartType.BarRange)
                }
                "packedbubble" -> {
                    series.setChartType(DashboardsChartType.PackedBubble)
                }
                "bubble" -> {
                    series.setChartType(DashboardsChartType.Bubble)
                }
                "sunburst" -> {
                    series.setChartType(DashboardsChartType.SunBurst)
                }
                "heatmap" -> {
                    series.setChartType(DashboardsChartType.HeatMap)
                }
                "web" -> {
                    series.setChartType(DashboardsChartType.Web)
                }
                "sankey" -> {
                    series.setChartType(DashboardsChartType.Sankey)
                }
                "marimekko" -> {
                    series.setChartType(DashboardsChartType.MARIMEKKO)
                }
                "LINE" -> {
                    series.setChartType(DashboardsChartType.Line)
                }
                "scatter" -> {
                    series.setChartType(DashboardsChartType.Scatter)
                }
                "SCATTER" -> {
                    series.setChartType(DashboardsChartType.Scatter)
                }
                "AREA" -> {
                    series.setChartType(DashboardsChartType.Area)
                }
                else -> {
                    series.setChartType(DashboardsChartType.None)
                }
            }
        }
        // A Bar series becomes Stacked when plotoptions bar.stacked.enabled is true. This step has
        // to follow the type mapping because it only looks at Bar.
        if (series.chartType == DashboardsChartType.Bar) {
            val plotOp = axesPlot;
            val bar = plotOp?.get("bar") as? Map<*, *>;
            val bStack = bar?.get("stacked") as? Map<*, *>;
            val stacked = bStack?.get("enabled") as? Boolean;
            stacked?.let {
                if (it) {
                    series.setChartType(DashboardsChartType.Stacked)
                }
            }
        }

        (metaData?.get("axes") as? Map<*, *>)?.let {
            (it["y"] as? ArrayList<ArrayList<Int>>)?.let {
                // With one column order value y, yindex is the y-th column of the first metadata y
                // group. With two values, the first picks the group and the last picks the column
                // within it. For y = [[3, 4], [5, 6]], order [1] gives 4 and order [1, 0] gives 5.
                // The column found also supplies the series data formatter, and orders of other
                // lengths leave both unset.
                if (series.yaxiscolumnorder.size == 1) {
                    val y = series.yaxiscolumnorder.first()
                    it.firstOrNull()?.getOrNull(y)?.let {
                        series.yindex = it
                        tooltipformaters?.getOrNull(it)?.let {
                            series.dataFormatter = FormatterUtils.getValueFormatter(it)
                        }
                    }
                }
                if (series.yaxiscolumnorder.size == 2) {
                    val y = series.yaxiscolumnorder.first()
                    val y2 = series.yaxiscolumnorder.last()
                    it.getOrNull(y)?.getOrNull(y2)?.let {
                        series.yindex = it
                        tooltipformaters?.getOrNull(it)?.let {
                            series.dataFormatter = FormatterUtils.getValueFormatter(it)
                        }
                    }
                }
            }
        }

        (_seriesData?.get("data") as? ArrayList<Any?>)?.let {
            // Hierarchy-family data is rebuilt by constructSeries; other data is shaped by nesting
            // depth. When data[0][0][0] is a list, the data is kept as is. When data[0][0] is a
            // list of plain values, each row's items are appended, so [[[1, 2], [3, 4]], [[5, 6]]]
            // becomes [[1, 2], [3, 4], [5, 6]]. When data[0] is a list of plain values or empty,
            // the data is kept. When data[0] is not a list, only list elements are appended, and
            // empty data adds nothing.
            if (series.chartType.isHierarchyFamily()) {
                constructSeries(it, 0).let {
                    var prData = it
                    series.data = prData as ArrayList<ArrayList<Any?>>;
                }
            } else {
                var rowData = it;
                val firstRow = rowData.firstOrNull() as? ArrayList<Any?>
                if (firstRow != null) {
                    val firstCell = firstRow.firstOrNull() as? ArrayList<Any?>
                    if (firstCell != null) {
                        if (firstCell.firstOrNull() is ArrayList<*>) {
                            series.data = rowData as ArrayList<ArrayList<Any?>>;
                        } else {
                            rowData.forEach {
                                series.data.addAll(it as? ArrayList<ArrayList<Any?>> ?: ArrayList())
                            }
                        }
                    } else {
                        series.data = rowData as ArrayList<ArrayList<Any?>>;
                    }
                } else {
                    rowData.forEach {
                        series.data.addAll(it as? ArrayList<ArrayList<Any?>> ?: ArrayList())
                    }
                }
            }
        }

        (metaData?.get("axes") as? Map<*, *>)?.let {
            val axesdata = it as? Map<*, *>;

            (axesdata?.get("z") as? ArrayList<Int>)?.let {
                // Only bubble-family, heat-map-family, MARIMEKKO and Sankey series use the first
                // metadata z column, whose "dataindex" becomes zindex. A heat-map-family series
                // becomes HeatMapSize once a z index is found.
                var distinctvalue = it.firstOrNull();
                if (distinctvalue != null) {
                    val zValue = distinctvalue;
                    if (series.chartType.isBubbleFamily() || series.chartType.isHeatMapFamily() || series.chartType == DashboardsChartType.MARIMEKKO || series.chartType == DashboardsChartType.Sankey) {
                        var zIndex = tooltipformaters?.getOrNull(zValue)?.get("dataindex")?.toString()?.toIntOrNull()
                        if (zIndex != null) {
                            series.zindex = zIndex
                            if (series.chartType.isHeatMapFamily()) {
                                series.chartType = DashboardsChartType.HeatMapSize
                            }
                        }
                    }
                }

            }
        }

        // A bubble pie series stores plotoptions bubblepie.dataindex under "bubblePieVal" and
        // returns at once, skipping the waterfall step.
        if (series.chartType == DashboardsChartType.BubblePie) {
            ((axesPlot?.get("bubblepie") as? Map<*, *>)?.get("dataindex") as? Int)?.let {
                series.dataIndices?.put("bubblePieVal", it)
            }
            return series
        }
        // A waterfall series stores the index from plotoptions waterfall
        // cascadeCategories.dataindex under "isCascadeIndex", with the cascadedCategories key read
        // in the run block.
        if (series.chartType == DashboardsChartType.WATER_FALL) {
            (axesPlot?.get("waterfall") as? Map<*, *>)?.let {
                val cascadeMap = it["cascadeCategories"] as? Map<*, *>
                var isCascadeIndex: Int? = cascadeMap?.get("dataindex") as? Int
                isCascadeIndex?.let { index ->
                    series.dataIndices?.put("isCascadeIndex", index)
                } ?: kotlin.run {
                    isCascadeIndex = (it["cascadedCategories"] as? Map<*, *>)?.get("dataindex") as? Int
                    isCascadeIndex?.let { index ->
                        series.dataIndices?.put("isCascadeIndex", index)
                    }
                }
            }
        }

        return series
    }

    // Construct the series; returns the input as-is when it holds plain values
    private fun constructSeries(seriesData: ArrayList<Any?>, depth: Int): ArrayList<Any?> {
        // Rebuilds hierarchy data recursively. A list element is rebuilt one level deeper, and a
        // HashMap element contributes its "data" children, rebuilt from depth 0, as one new entry.
        // Any other element, including maps of other types, makes the call return its input and
        // drop what was built so far. For [[["a", 1], ["b", 2]]], the inner call returns [["a",
        // 1], ["b", 2]]. Since ["a", 1] does not start with a list, that group replaces the result
        // instead of being nested once more.
        var newArray: ArrayList<Any?> = ArrayList();
        seriesData.forEach { it ->
            if (it is ArrayList<*>) {
                var childArray: ArrayList<Any?> = constructSeries(it as ArrayList<Any?>, depth + 1)
                var topLevelLength = childArray.firstOrNull() as? ArrayList<Any?>;
                // A single top-level group whose first entry is not a list is unwrapped
                if (depth == 0 && seriesData.size == 1 && topLevelLength != null && topLevelLength.firstOrNull() !is ArrayList<*>) {
                    newArray = childArray
                } else {
                    newArray.add(childArray)
                }
            } else if (it is HashMap<*, *>) {
                val children = it["data"] as? ArrayList<Any?>;
                children?.let {
                    newArray.add(constructSeries(children, 0))
                }
            } else {
                return seriesData
            }
        }

        return newArray
    }

    // generate the threshold data
    private fun generateThresholds(line: Map<*, *>?, series: Series): ArrayList<ThresholdData> {
        // Builds thresholds only when line.show is the Boolean true. Each value is parsed to a
        // double, with 0.0 for anything unparseable. A label comes from label.text at the same
        // index; failing that, from the formatted value for numeric series; failing that, from the
        // parsed value's text. Values [50, "x"] with labels ["Target"] on a non-numeric series
        // give ("Target", 50.0) and ("0.0", 0.0).
        var thresholdDatas = ArrayList<ThresholdData>()
        // Formatted threshold labels are built only for numeric series, and labelThresholdys
        // supplies the label for such series when no explicit text is given.
        val thresholdFormatter = if (series.getDataFormatter()?.getDataType() == DataType.Numeric) series.getDataFormatter() else null
        line?.let {
            val enable = if ((line?.get("show") as? Boolean == true)) true else false
            if (enable) {
                val labels = (line?.get("label") as? Map<*, *>)?.get("text") as? ArrayList<Any?>
                var labelArr = labels?.map { it.toString() } ?: ArrayList()
                var valueArr = ArrayList<Double>()
                var labelThresholdys = ArrayList<String>()
                var values = line?.get("values") as? ArrayList<Any?>
                values?.forEach {
                    val value = it.toString().toDoubleOrNull() ?: 0.0
                    valueArr.add(value)
                    labelThresholdys.add(
                        thresholdFormatter?.getFormatter()?.getThresholdformat()
                            ?.formatValue(null, it ?: 0.0, ValueFormat.LIMITLINE_TYPE, ZDataType.LINEAR)
                            ?: it.toString()
                    )
                }

                for (i in 0..valueArr.size - 1) {
                    val label = if (labelArr.size > i) labelArr[i] else if (thresholdFormatter != null) labelThresholdys[i] else valueArr[i].toString()
                    thresholdDatas.add(ThresholdData(label = label, value = valueArr[i]))
                }
            }

        }

        return thresholdDatas

    }

    /**
     * Merge multiple AxisData objects into a single AxisData.
     *
     * @param datas List of AxisData to merge
     * @param dataType type of the data (from parent caller)
     * @return unified AxisData
     */
    fun mergeAxisData(datas: ArrayList<AxisData>, dataType: DataType): AxisData {
        // Merge axis labels
        var axisLabel = datas.map { it.getAxisLabel() }
            .reduce { acc, label -> acc + ", " + label }
        // Merge series data
        var mergedSeries = ArrayList(datas.flatMap { it.getSeries() ?: emptyList() })
        // Merge threshold data
        val mergedThresholds = ArrayList(datas.flatMap { it.getThresholds() ?: emptyList() })
        // Determine if threshold should be shown based on all datas
        val showThreshold = datas.map { it.getShowThreshold() }.reduce { acc, b -> acc && b }
        // Merge categories data
        val mergedCategories = datas.mapNotNull { it.getCategoriesData() }.takeIf { it.isNotEmpty() }?.let { ArrayList(it.flatten()) }
        // Determine reversed flag based on datas (if all have true, keep true)
        val allReversed = datas.mapNotNull { it.getReversed() }.takeIf { it.isNotEmpty() }?.reduce { acc, b -> acc && b }
        // reduce throws on an empty list, so at least one AxisData is required. Labels are joined
        // in order, so "Sales" and "Profit" give "Sales, Profit". showThreshold is true only if
        // every input shows thresholds. Categories are concatenated in order, or null when no
        // input has any. reversed is the AND of the non-null flags, so [true, null, false] gives
        // false and all-null gives null.
        return AxisData(
            axisLabel = axisLabel,
            series = mergedSeries,
            thresholds = mergedThresholds,
            showThreshold = showThreshold,
            dataType = dataType,
            categoriesData = mergedCategories,
            reversed = allReversed
        )
    }

    // Prepare tooltip entry.
    @Throws(IOException::class)
    fun prepareTooltipForEntry(data: ArrayList<Any?>, series: Series): Map<String, ArrayList<String>> {
        // Builds parallel "tooltipLabels" and "tooltipValues" lists for one data row of the
        // series, from metadata axes "tooltip" and the metadata columns. When either metadata part
        // is missing, the map comes back empty. A tooltip list whose first entry is a string uses
        // the "label:value" form handled first. Any other first entry, or an empty tooltip list,
        // takes the custom-format path.
        var preTooltip: MutableMap<String, ArrayList<String>> = mutableMapOf<String, ArrayList<String>>()
        var tooltipLabel = ArrayList<String>();
        var toolTipValue = ArrayList<String>();
        var report = viewData["chartJSON"] as? Map<*, *>
        var metaData = report?.get("metadata") as? Map<*, *>
        var metaDataAxes = metaData?.get("axes") as? Map<*, *>;
        var toolTipFormatter = metaData?.get("columns") as? ArrayList<Map<String, Any?>>;
        if (metaDataAxes != null && toolTipFormatter != null) {
            var toltipFormate = metaDataAxes?.get("tooltip") as? ArrayList<Any?>
            if (metaDataAxes?.containsKey("tooltip") == true && toltipFormate != null) {
                if ((toltipFormate.firstOrNull() ?: -1) is String) {
                    toltipFormate?.forEach {
                        // Each string entry must contain exactly one ":", and other entries add
                        // nothing. The digits on each side select a column, so "c1:c4" uses
                        // columns 1 and 4. The label side shows the row's raw value at the label
                        // column's dataindex, or the column's null text ("Unknown" when there is
                        // none) if the row is too short. When the digits, the column or the
                        // dataindex are missing, the raw label text is used.
                        val toolTip = it.toString().split(":")
                        if (toolTip.size == 2) {
                            val toolTipLabelId = toolTip[0].replace("[^0-9]".toRegex(), "").toIntOrNull()
                            toolTipLabelId?.let {
                                toolTipFormatter.getOrNull(it)?.let {
                                    val toolTipNext = it;
                                    val formater = FormatterUtils.getValueFormatter(toolTipNext)
                                    var nullValue = formater?.formatter?.getNullformatting() ?: ""
                                    if (nullValue == "") {
                                        nullValue = "Unknown"
                                    }
                                    val dataIndex = formater.dataIndex;
                                    dataIndex?.let {
                                        val dIndex = it;
                                        data.getOrNull(dIndex)?.let {
                                            tooltipLabel.add(it.toString());
                                        } ?: kotlin.run {
                                            tooltipLabel.add(nullValue)
                                        }
                                    } ?: kotlin.run {
                                        tooltipLabel.add(toolTip[0])
                                    }
                                } ?: kotlin.run {
                                    tooltipLabel.add(toolTip[0])
                                }
                            } ?: kotlin.run {
                                tooltipLabel.add(toolTip[0])
                            }
                            // As on the label side, a value part with no digits falls back to the
                            // raw text.
                            val toolTipValueId = toolTip.getOrNull(1)?.replace("[^0-9]".toRegex(), "")?.toIntOrNull()
                            // Unlike the label side, the row value found through the value
                            // column's dataindex is formatted with that column's axis format as a
                            // tooltip value, and the column's null text stands in when the row is
                            // too short.
                            toolTipValueId?.let {
                                toolTipFormatter.getOrNull(it)?.let {
                                    val toolTipNext = it;
                                    val formater = FormatterUtils.getValueFormatter(toolTipNext)
                                    var nullValue = formater.formatter?.getNullformatting() ?: ""
                                    if (nullValue == "") {
                                        nullValue = "Unknown"
                                    }
                                    val dataIndex = formater.dataIndex;
                                    dataIndex?.let {
                                        data.getOrNull(it)?.let { it ->
                                            formater.formatter!!.getAxisFormat().formatValue(null, it, ValueFormat.TOOLTIP_TYPE, ZDataType.LINEAR)?.let { toolTipValue.add(it) }
                                        } ?: run {
                                            toolTipValue.add(nullValue)
                                        }
                                    } ?: run {
                                        toolTipValue.add(toolTip[1])
                                    }
                                } ?: run {
                                    toolTipValue.add(toolTip[1])
                                }
                            } ?: run {
                                toolTipValue.add(toolTip[1])
                            }
                        }
                    }

                } else {
                    //for Custom format
                    if (metaDataAxes.containsKey("y")) {
                        // The custom path needs a metadata y list and the series' yindex. Without
                        // them nothing is added, and both lists come back empty.
                        metaDataAxes["y"]?.let {
                            val yAxes = it as? ArrayList<Any?>;
                            yAxes?.let {
                                val y = series.yindex
                                y?.let {
                                    val yindex = it;

                                    var filterTooltip: ArrayList<Int> = ArrayList();

                                    var yColIndex: ArrayList<Int> = ArrayList();
                                    // Collects column numbers from the tooltip list. A list
                                    // starting with an Int contributes all its parseable items,
                                    // and a list starting with a string contributes the digits of
                                    // that first string. A scalar contributes itself when it
                                    // parses as an Int. [3, [4, 5], ["c7"]] gives [3, 4, 5, 7].
                                    toltipFormate.forEach { yColorIndex ->
                                        if (yColorIndex is ArrayList<*>) {
                                            if ((yColorIndex.first()) is Int) {
                                                (yColorIndex as ArrayList<Any?>).forEach { index ->
                                                    index?.let {
                                                        it.toString().toIntOrNull()?.let { yColIndex.add(it) }
                                                    }
                                                }
                                            } else if ((yColorIndex.first()) is String) {
                                                (yColorIndex.first()).toString().filter { it.isDigit() }.takeIf { it.isNotEmpty() }?.toIntOrNull()?.let { yColIndex.add(it) }
                                            }
                                        } else {
                                            yColorIndex.toString().toIntOrNull()?.let { yColIndex.add(it) }

                                        }

                                    }

                                    // Every y column except the series' own yindex is removed from
                                    // the tooltip columns, so the other y columns are left out of
                                    // this series' tooltip. With y = [[3, 4]], yindex 3 and
                                    // tooltip columns [3, 4, 7], column 4 is dropped, leaving [3,
                                    // 7]. Each y entry must be a Number.
                                    var yAxesIndex: ArrayList<*> = yAxes;
                                    var yAxesIndexDta = (yAxesIndex as ArrayList<ArrayList<Any?>>).flatten();
                                    var difference: ArrayList<Any?> = ArrayList()
                                    yAxesIndexDta.forEach {
                                        if ((it as Number).toInt() != yindex) {
                                            difference.add(it)
                                        }
                                    }
                                    filterTooltip = yColIndex.filter { !difference.contains(it) } as ArrayList<Int>

                                    // This local colorAxis is the metadata "clr" list, not the
                                    // legend property of the same name.
                                    val colorAxis = metaDataAxes["clr"] as? ArrayList<*>

                                    // prepare tooltip formatter
                                    val tooltipValueFormatter = filterTooltip.map {
                                        // A tooltip column number beyond the column list maps to
                                        // an empty map, which has no dataindex or column name and
                                        // so adds nothing below.
                                        toolTipFormatter.getOrNull(it) ?: emptyMap()
                                    } as ArrayList<Map<String, Any?>>
                                    // tooltipOrder is rebuilt on every call, while
                                    // toolTipFormatters is set only when the series has none, so
                                    // the formatters from the first call stay.
                                    series.tooltipOrder = ArrayList()
                                    series.tooltipOrder.addAll(filterTooltip)
                                    if (series.toolTipFormatters.size == 0) series.toolTipFormatters = tooltipValueFormatter

                                    if (filterTooltip.size == tooltipValueFormatter.size) {
                                        var operationArr = ArrayList<String>()
                                        tooltipLabel = ArrayList()
                                        toolTipValue = ArrayList()
                                        // For a column with a parseable dataindex that is not a
                                        // non-numeric color column, the label is the column name
                                        // ("Unknown" when absent) and the value is the formatted
                                        // row value or the null text; its operation, or "", is
                                        // recorded. A color column that reaches the second check
                                        // and has a name and an operation shows the series name as
                                        // its value. Columns matching neither case add nothing.
                                        tooltipValueFormatter.forEachIndexed { index, value ->
                                            if (value.containsKey("dataindex")) {
                                                if (!((colorAxis?.contains(filterTooltip[index]) == true) && (value["datatype"] as? String) != "numeric")) {
                                                    value["dataindex"].toString().toIntOrNull()?.let {
                                                        val dataIndex = it;
                                                        val formater = FormatterUtils.getValueFormatter(value);
                                                        var nullValue = formater?.formatter?.getNullformatting() ?: ""
                                                        if (nullValue == "") {
                                                            nullValue = "Unknown"
                                                        }
                                                        tooltipLabel.add(value["columnname"] as? String ?: "Unknown");
                                                        var operation: String? = value["operation"] as? String
                                                        operation?.let { operationArr.add(it) } ?: run { operationArr.add("") }
                                                        data.getOrNull(dataIndex)?.let {
                                                            formater?.formatter?.getAxisFormat()?.formatValue(null, it, ValueFormat.TOOLTIP_TYPE, ZDataType.LINEAR)?.let { toolTipValue.add(it) }
                                                        } ?: kotlin.run {
                                                            toolTipValue.add(nullValue)
                                                        }
                                                    }

                                                    return@forEachIndexed
                                                }
                                            }

                                            if (colorAxis?.contains(filterTooltip[index]) == true) {
                                                val labelName = value["columnname"] as? String;
                                                labelName?.let {
                                                    var operation: String? = value["operation"] as? String;
                                                    operation?.let {
                                                        toolTipValue.add(series.name!!);
                                                        tooltipLabel.add(labelName);
                                                        operationArr.add(operation)
                                                    }
                                                }
                                            }
                                        }
                                        if (series.tooltipOperation.size > 0) {
                                            series.tooltipOperation = operationArr
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
            // Both keys are set whenever metadata axes and columns exist, even when no tooltip
            // entry produced anything.
            preTooltip["tooltipLabels"] = tooltipLabel
            preTooltip["tooltipValues"] = toolTipValue
        }
        return preTooltip;
    }


    /**
     * Maps a plot type code or name to a lowercase name. A value whose text parses as an Int goes
     * through the table below, so 9 and "9" both give "bar", while an unlisted number such as 4
     * gives "". Anything else becomes its lowercased text, so "LINE" gives "line" and a Double 9.0
     * gives "9.0".
     */
    private fun getPlotType(type: Any): String {
        type.toString().toIntOrNull()?.let {
            return when (it) {
                18 -> "dial"
                6 -> "bullet"
                19 -> "packedbubble"
                9 -> "bar"
                10 -> "stkdbar"
                15 -> "stkdarea"
                11 -> "line"
                14 -> "area"
                16 -> "web"
                20 -> "bubble"
                12 -> "scatter"
                3 -> "heatmap"
                8 -> "pie"
                7 -> "funnel"
                else -> ""
            }
        }
        return type.toString().lowercase();
    }

}
