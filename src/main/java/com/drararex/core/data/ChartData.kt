package com.drararex.core.data

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.utils.CommonUtils
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ChartType.PACKED_BUBBLE
import com.drararex.core.viz.ChartType.SUNBURST

class ChartData {
    @JvmName("isEmptyFn") fun isEmpty() = isEmpty
    var isEmpty = false
        private set
    var userData: Any? = null
    /**
     * Bar set grouping; the current groupings hold the result resolved in [prepareCurrentBarGroup].
     */

    @get:JvmName("datasetTypesGet") val datasetTypes: HashMap<ChartType, ArrayList<DataSet>> = HashMap()
    /**
     * Assigning a new grouping also resets the current grouping to the same list object. Any
     * earlier result of prepareCurrentBarGroup is discarded until it is called again.
     */
    var barGroup = mutableListOf<MutableList<Int>>()
        set(value) {
            field = value
            currentBarGroup = field
        }
    @JvmName("getCurrentBarGroupFn") fun getCurrentBarGroup() = currentBarGroup
    var currentBarGroup: List<List<Int>> = mutableListOf()
        private set
    /**
     * Like barGroup, assigning this replaces the current stack grouping with the same list object.
     */
    var stackGroup = mutableListOf<MutableList<Int>>()
        set(value) {
            field = value
            currentstackgroup = field
        }
    var currentstackgroup: List<List<Int>> = mutableListOf()
        private set
    @JvmName("getDataSetsFn") fun getDataSets() = dataSets
    var dataSets: MutableList<DataSet> = mutableListOf()

    /**
     * constructor that accepts multiple datasets.
     *
     * @param dataSets the DataSets this ChartData holds
     */
    constructor(vararg dataSets: DataSet) {
        this.dataSets = dataSets.toMutableList()
        isEmptyCheck()
        prepareDatasetTypeList()
        notifyDataChanged()
    }

    /**
     * The given list is kept as the backing list itself, not a copy, so later changes made by the
     * caller show up here.
     */
    constructor(sets: MutableList<DataSet>) {
        val dataSet = mutableListOf<DataSet>()
        this.dataSets = sets
        isEmptyCheck()
        prepareDatasetTypeList()
        notifyDataChanged()
    }

    /**
     * With no sets, the data is marked empty and the type map is left empty.
     */
    constructor() {
        isEmptyCheck()
        prepareDatasetTypeList()
    }

    /**
     * Every set is notified before the emptiness check. The data counts as empty unless at least
     * one set is both non-empty and visible, which includes the case of having no sets at all.
     */
    private fun isEmptyCheck() {
        var isEmpty = true
        if (!dataSets.isEmpty()) {
            for(dataSet in dataSets) dataSet.notifyDataSetChanged()
            for (dataSet in dataSets) {
                if (dataSet.isNotEmptyAndVisible()) {
                    isEmpty = false
                    break
                }
            }
        }
        this.isEmpty = isEmpty
    }

    /**
     * Call this method to let the ChartData know that the underlying entries have changed.
     * Calls [DataSet.notifyDataSetChanged] on all DataSet objects and updates the entry
     * index mapping of the non-empty visible ones.
     */
    fun notifyDataChanged() {
        // isEmptyCheck already notifies every set, so only the index mapping is refreshed here,
        // and only for non-empty visible sets.
        isEmptyCheck()
        for (dataSet in dataSets) {
            if (dataSet.isNotEmptyAndVisible()) dataSet.updateEntryIndexMapping()
        }
    }

    fun prepareCurrentBarGroup(
        chartType: ChartType,
        isStack: Boolean
    ) {
        currentBarGroup = CommonUtils.getFinalGroupingForBar(
            this.getDataSetByType(chartType),
            isStack, barGroup
        )
        currentstackgroup = CommonUtils.getFinalStackGroupingForBar(
            this.getDataSetByType(chartType),
            isStack, currentBarGroup, stackGroup
        )
        // This runs after both groupings are reassigned, so group and stack numbers come from the
        // current result and not from the previous call.
        setGroupNoForSets(this.getDataSetByType(chartType))
    }

    /**
     * Prepare datasets list for chart types
     */
    private fun prepareDatasetTypeList() {
        // The type map is rebuilt only by the constructors. Sets added to or removed from dataSets
        // later are not reflected in getDataSetByType or getDatasetTypes.
        datasetTypes.clear()
        for (dataSet in dataSets) {
            if (!datasetTypes.containsKey(dataSet.chartType)) {
                datasetTypes[dataSet.chartType] = arrayListOf()
            }
            datasetTypes[dataSet.chartType]!!.add(dataSet)
        }
    }

    /**
     * returns the number of DataSet objects this ChartData object represents.
     */
    @JvmName("getDataSetCountFn") fun getDataSetCount() = dataSetCount
    val dataSetCount: Int
        get() = dataSets.size

    /**
     * compute and return the total DataSet objects visible.
     */
    val visibleDataSetCount: Int
        get() {
            var count = 0
            for (length in dataSets.indices) {
                if (dataSets[length].isVisible) count++
            }
            return count
        }

    /**
     * compute and return the total DataSet objects visible.
     */
    fun getVisibleDataSetCount(dataSets: List<DataSet>?): Int {
        var count = 0
        if (dataSets == null) {
            return count
        }
        for (length in dataSets.indices) {
            if (dataSets[length].isVisible) count++
        }
        return count
    }

    /**
     * returns the index of the DataSet with the given label, or -1 if none matches.
     *
     * @param dataSets
     * @param label
     * @param ignorecase
     */

    protected fun getDataSetIndexByLabel(
        dataSets: List<DataSet>?,
        label: String,
        ignorecase: Boolean
    ): Int {
        // dataSets must not be null here. The first set whose label matches is returned.
        return if (ignorecase) {
            for (index in 0 until dataSets!!.size) if (label.equals(
                    dataSets[index].label,
                    ignoreCase = true
                )
            ) {
                return index
            }
            -1
        } else {
            for (index in 0 until dataSets!!.size) if (label == dataSets[index].label) {
                return index
            }
            -1
        }
    }

    /**
     * returns all labels of DataSet objects this ChartData object represents.
     */
    val dataSetLabels: Array<String?>
        get() {
            val types = arrayOfNulls<String>(dataSets.size)
            for (i in dataSets.indices) {
                types[i] = dataSets[i].label
            }
            return types
        }

    /**
     * returns the DataSet with the given label, or null if none is found.
     *
     * @param label
     * @param ignorecase
     */
    fun getDataSetByLabel(label: String, ignorecase: Boolean): DataSet? {
        val index = getDataSetIndexByLabel(dataSets, label, ignorecase)
        return if (index < 0 || index >= dataSets.size) null else dataSets[index]
    }

    /**
     * returns the DataSets of the given chart type, or an empty list if there are none.
     *
     * @param type
     */
    fun getDataSetByType(type: ChartType): List<DataSet> {
        // When the type is present, the live internal list is returned. When it is absent, a new
        // empty list is returned.
        return if (datasetTypes.containsKey(type)) {
            datasetTypes[type]!!
        } else {
            mutableListOf()
        }
    }

    /**
     * returns the chart types of the DataSets
     */
    fun getDatasetTypes(): Set<ChartType> {
        // This is a live view of the internal map's keys, so it changes whenever the map is
        // rebuilt.
        return datasetTypes.keys
    }

    /**
     * returns the DataSet object at the specified index, or null if the index is out of range.
     *
     * @param index
     */
    fun getDataSetByIndex(index: Int): DataSet? {
        return if (index < 0 || index >= dataSets.size) null else dataSets[index]
    }

    fun getChartTypeDataSetMap(sets: List<DataSet>): Map<ChartType, List<DataSet>> {
        val typeDataSetMap = mutableMapOf<ChartType, MutableList<DataSet>>()
        for (dataSet in sets) {
            if (!typeDataSetMap.containsKey(dataSet.chartType)) {
                typeDataSetMap[dataSet.chartType] =  mutableListOf()
            }
            typeDataSetMap[dataSet.chartType]!!.add(dataSet)
        }
        return typeDataSetMap
    }

    fun getChartTypeEntryMap(entries: List<Entry>): Map<ChartType, List<Entry>> {
        val typeEntryMap = mutableMapOf<ChartType, MutableList<Entry>>()
        for (entry in entries) {
            // An entry is first matched as a top-level entry and then as a child entry. An entry
            // that belongs to no set is left out of the result rather than failing.
            var dataSet = getDataSetForEntry(entry)
            if (dataSet == null) {
                dataSet = getDataSetForChildEntry(entry)
                if (dataSet == null) continue
            }
            if (!typeEntryMap.containsKey(dataSet.chartType)) {
                typeEntryMap[dataSet.chartType] = mutableListOf()
            }
            typeEntryMap[dataSet.chartType]!!.add(entry)
        }
        return typeEntryMap
    }

    fun getDataSetForEntry(e: Entry): DataSet? {
        for (i in dataSets.indices) {
            val dataSet =
                dataSets[i]
            // Packed bubble and sunburst sets are matched by child entry and never by their
            // top-level entries. All other types are matched by their top-level entries.
            if (if (dataSet.chartType == PACKED_BUBBLE || dataSet.chartType == SUNBURST) dataSet.containsChildEntry(
                    e
                ) else dataSet.contains(e)
            ) {
                return dataSet
            }
        }
        return null
    }

    fun getDataSetForEntry(dataSets: List<DataSet>, e: Entry): DataSet? {
        return Companion.getDataSetForEntry(dataSets, e)
    }

    fun getDataSetForChildEntry(entry: Entry): DataSet? {
        for (i in dataSets.indices) {
            val dataSet = dataSets[i]
            if (dataSet.chartType == PACKED_BUBBLE || dataSet.chartType == SUNBURST) {
                if (dataSet.containsChildEntry(entry)) {
                    return dataSet
                }
            }
        }
        return null
    }

    fun getDataSetForChildEntry(
        sets: List<DataSet>,
        entry: Entry
    ): DataSet? {
        for (i in sets.indices) {
            val dataSet = sets[i]
            // Only packed bubble sets are searched here. The member overload without a list
            // argument also accepts sunburst sets.
            if (dataSet.chartType == PACKED_BUBBLE) {
                if (dataSet.containsChildEntry(entry)) {
                    return dataSet
                }
            }
        }
        return null
    }

    /**
     * Returns all colours used across all DataSet objects this object represents.
     */
    fun getColors(): List<Color> {
        var colorCount = 0
        for (i in dataSets.indices) {
            colorCount += dataSets[i].colors.size
        }
        val colors = mutableListOf<Color>()
        for (i in dataSets.indices) {
            val clrs = dataSets[i].colors
            for (clr in clrs) {
                colors.add(clr)
            }
        }
        return colors
    }

    /**
     * Returns the index of the DataSet in the DataSets list.
     *
     * @param dataSet the DataSet to look for
     * @return The index of the DataSet in the DataSets list
     */
    fun getIndexOfDataSet(dataSet: DataSet): Int {
        return dataSets.indexOf(dataSet)
    }

    /**
     * Sets the color of the value-text (color in which the value-labels are
     * drawn) for all DataSets this data object contains.
     *
     * @param color
     */
    fun setValueTextColor(color: Color) {
        for (set in dataSets) set.valueTextColor = color
    }

    /**
     * Sets the color of the value-text (color in which the value-labels are
     * drawn) for all DataSets this data object contains.
     *
     * @param colors
     */
    fun setValueTextColors(colors: MutableList<Color>) {
        // Every set receives the same list instance, so a change to that list later affects all of
        // them.
        for (set in dataSets) set.valueTextColors = colors
    }

    /**
     * Sets the text size of the value-text for all DataSets this data object
     * contains.
     *
     * @param size the text-size
     */
    fun setValueTextSize(size: Float) {
        for (set in dataSets) set.valueTextSize = size
    }

    /**
     * Enables / disables drawing values (value-text) for all DataSets this data
     * object contains.
     *
     * @param enabled
     */
    fun setDrawValues(enabled: Boolean) {
        for (set in dataSets) set.isDrawValuesEnabled = enabled
    }

    /**
     * Property forms of the value-text setters above; reading gives the first DataSet's value
     * (drawing counts as on only when every set draws its values).
     */
    var drawValues: Boolean
        @JvmName("drawValuesGet") get() = dataSets.isNotEmpty() && dataSets.all { it.isDrawValuesEnabled }
        @JvmName("drawValuesSet") set(value) = setDrawValues(value)
    var isDrawValues: Boolean
        @JvmName("isDrawValuesGet") get() = drawValues
        @JvmName("isDrawValuesSet") set(value) = setDrawValues(value)
    var valueTextSize: Float
        @JvmName("valueTextSizeGet") get() = dataSets.firstOrNull()?.valueTextSize ?: 0f
        @JvmName("valueTextSizeSet") set(value) = setValueTextSize(value)
    var valueTextColor: Color
        @JvmName("valueTextColorGet") get() = dataSets.firstOrNull()?.valueTextColor ?: Colors.black
        @JvmName("valueTextColorSet") set(value) = setValueTextColor(value)

    /**
     * Enables / disables highlighting values for all DataSets this data object
     * contains. If set to true, this means that values can be highlighted
     * programmatically or by touch gesture.
     */
    @JvmName("isHighlightEnabledFn") fun isHighlightEnabled() = isHighlightEnabled
    var isHighlightEnabled: Boolean
        get() {
            // This is true only when every set allows highlighting. With no sets it is also true.
            for (set in dataSets) if (!set.isHighlightEnabled) return false
            return true
        }
        set(enabled) {
            for (set in dataSets) set.isHighlightEnabled = enabled
        }

    /**
     * Clears this data object from all DataSets. don't
     * forget to invalidate after this
     */
    fun clearValues() {
        // The list is cleared in place, so a list passed to the constructor is emptied as well.
        dataSets.clear()
        isEmpty = true
        notifyDataChanged()
    }

    /**
     * Checks if this data object contains the specified DataSet. Returns true
     * if so, false if not.
     *
     * @param dataSet the dataset to search for
     * @return true if the DataSet is available in the ChartData, false if not
     */
    operator fun contains(dataSet: DataSet): Boolean {
        for (set in dataSets) if (set == dataSet) return true
        return false
    }

    /**
     * returns the total entry count across all DataSet objects this data object
     * contains
     *
     */
    val entryCount: Int
        get() {
            var count = 0
            for (set in dataSets) count += set!!.entryCount
            return count
        }

    /**
     * The index counts only non-empty visible sets, so hidden or empty sets take no slot in the
     * groupings. With sets [A visible, B hidden, C visible], A looks up 0 and C looks up 1. B
     * keeps whatever group and stack numbers it had before.
     */
    private fun setGroupNoForSets(dataSets: List<DataSet>) {
        var index = 0
        for (dataSet in dataSets) {
            if (dataSet.isNotEmptyAndVisible()) {
                dataSet.groupNo = getGroupNoOfBarSet(index)
                dataSet.stackNo = getGroupNoOfBarSetInStack(index)
                index++
            }
        }
    }

    /**
     * This returns the position of the first group that lists the order number, or -1 when no
     * group lists it.
     */
    private fun getGroupNoOfBarSet(validBarSetOrderNo: Int): Int {
        for (length in currentBarGroup.indices) {
            val groups: List<Int> =
                currentBarGroup[length]
            for (value in groups) {
                if (value == validBarSetOrderNo) return length
            }
        }
        return -1
    }

    private fun getGroupNoOfBarSetInStack(validBarSetOrderNo: Int): Int {
        for (length in currentstackgroup.indices) {
            val groups: List<Int> =
                currentstackgroup[length]
            for (value in groups) {
                if (value == validBarSetOrderNo) return length
            }
        }
        return -1
    }

    /**
     * returns the number of visible Entries across all visible DataSet objects
     */
    @JvmName("getVisibleEntryCountFn") fun getVisibleEntryCount() = visibleEntryCount
    val visibleEntryCount: Int
        get() {
            var count = 0
            for (dataSet in dataSets) if (dataSet.isVisible) count += dataSet.visibleEntryCount
            return count
        }

    /**
     * Each set is copied and notified before being wrapped. The grouping lists are not carried
     * over, so the copy starts with empty bar and stack groupings.
     */
    fun copy(): ChartData {
        val dataSets: MutableList<DataSet> =
            ArrayList()
        for (dataset in this.dataSets) {
            val set = dataset.copy()
            set.notifyDataSetChanged()
            dataSets.add(set)
        }
        val copy = ChartData(dataSets)
        // userData is shared by reference rather than copied.
        copy.userData = userData
        return copy
    }

    companion object {
        /**
         * returns the DataSet that contains the provided Entry, or null, if no
         * DataSet contains this Entry.
         *
         * @param dataSets
         * @param e
         */
        fun getDataSetForEntry(
            dataSets: List<DataSet>,
            e: Entry
        ): DataSet? {
            for (i in dataSets.indices) {
                val dataSet =
                    dataSets[i]
                if (dataSet.contains(e)) {
                    return dataSet
                }
            }
            return null
        }

        /**
         * returns the DataSets of the given chart type
         *
         * @param sets
         * @param type
         */
        fun getDataSetByType(
            sets: List<DataSet>,
            type: ChartType
        ): ArrayList<DataSet> {
            val datasets: ArrayList<DataSet> =
                ArrayList()
            // Chart types are compared by identity.
            for (dataSet in sets) if (dataSet.chartType === type) datasets.add(dataSet)
            return datasets
        }

        /**
         * returns the visible DataSets of the given chart type
         *
         * @param sets
         * @param type
         */
        fun getVisibleDataSetByType(
            sets: List<DataSet>,
            type: ChartType
        ): ArrayList<DataSet> {
            val datasets: ArrayList<DataSet> =
                ArrayList()
            for (dataSet in sets) if (dataSet.isVisible && dataSet.chartType === type) datasets.add(
                dataSet
            )
            return datasets
        }

        /**
         * Each type appears once, and the order comes from the HashSet, not from the order of the
         * sets.
         */
        fun getChartTypes(sets: MutableList<DataSet>): List<ChartType> {
            val chartTypes: MutableSet<ChartType> =
                HashSet()
            for (dataSet in sets) {
                chartTypes.add(dataSet.chartType)
            }
            return chartTypes.toMutableList()
        }
    }
}
