package com.drararex.core.data

import com.drararex.core.data.datasetoption.IDataSetOption
import com.drararex.core.viz.ChartType

/**
 * Holds the entries of one series and keeps the mapping between visible entries and their enabled indices.
 * containsChildEntry can be used to check whether an entry is present in this data set, either directly
 *     or as a descendant of one of its entries.
 */
class DataSet(values : MutableList<Entry>, label : String, chartType : ChartType) : BaseDataSet() {

    /**
     * Setting the values re-evaluates whether the data set is empty.
     */
    @JvmName("setValuesFn") fun setValues(value: MutableList<Entry>) { values = value }
    @JvmName("getValuesFn") fun getValues() = values
    var values: MutableList<Entry> = ArrayList()
        set(value) {
            // Any assignment, including the one in init, recomputes the empty flag but does not
            // rebuild the visible-entry index maps; call updateEntryIndexMapping separately.
            field = value
            notifyDataSetChanged()
        }
    @JvmName("getLabelFn") fun getLabel() = label
    var label: String = label
    @JvmName("setChartTypeFn") fun setChartType(value: ChartType) { chartType = value }
    @JvmName("getChartTypeFn") fun getChartType() = chartType
    var chartType: ChartType = chartType
    @JvmName("getDataSetOptionFn") fun getDataSetOption() = dataSetOption
    var dataSetOption : IDataSetOption? = null
    var yAxisColumnIndex: List<Int> = mutableListOf(0, 0)
    var groupNo: Int = -1
        internal set
    var stackNo: Int = -1
        internal set
    private var entryIndexMapping = HashMap<Entry, Int>()
    private var indexEntryMapping = HashMap<Int, Entry>()
    @get:JvmName("isEmptyGet") var isEmpty = false
    @JvmName("getVisibleEntryCountFn") fun getVisibleEntryCount() = visibleEntryCount
    var visibleEntryCount = 0
        private set

    /**
     * The values setter already runs the empty check, so the second call only repeats it; the
     * index maps are built last, from the assigned list.
     */
    init {
        this.values = values
        notifyDataSetChanged()
        updateEntryIndexMapping()
    }

    private fun isEmptyCheck() {
        // An empty list sets isEmpty, so a data set with no entries counts as empty for
        // isEmptyOrHidden and getValidDataSets.
        if (this.values.isEmpty())
            this.isEmpty = true
        else {
            for (entry in this.values) {
                // A data set is non-empty as soon as one entry has a visible leaf somewhere below
                // it; hidden entries alone make it empty.
                if (entry.isValidEntry) {
                    isEmpty = false
                    return
                }
            }
            this.isEmpty = true
        }
    }

    fun notifyDataSetChanged() {
        isEmptyCheck()
    }

    override val entryCount: Int
        get() = values.size

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(toSimpleString())
        for (i in 0 until values.size) {
            sb.append(values[i].toString() + " ")
        }
        return sb.toString()
    }

    fun toSimpleString(): String {
        return """
             DataSet, label: $label, entries: ${values.size}
             
             """.trimIndent()
    }

    /**
     * Removes all entries of the data set and re-evaluates its empty state.
     */
    fun clear() {
        values.clear()
        // The flag set here is recomputed at once by notifyDataSetChanged, which keeps it true
        // for the now empty list.
        isEmpty = true
        notifyDataSetChanged()
    }

    /**
     * Dont use this method as this method will return index of actual entry(not index of visible points). For normal use cases, it doesn't have any effect.
     *      But use cases where data is categorized(entry object's childObject has data/entry e.g. grouped chart),
     *      parent entry returns actual index(Not index of Enabled points).
     *
     */
    fun getEntryIndex(e: Entry): Int {
        return values.indexOf(e)
    }

    override fun getEntryForIndex(index: Int): Entry? {
        // Out-of-range or negative indices return null instead of throwing.
        return if (index in 0 until values.size && values.size > 0) {
            values[index]
        } else null
    }

    /**
     * Returns the visible entry at the given enabled index, or null if there is none.
     */
    fun getEnabledEntryForIndex(enabledEntryIndex: Int): Entry? {
        return if (indexEntryMapping.containsKey(enabledEntryIndex))
            indexEntryMapping[enabledEntryIndex] else null
    }

    /**
     * Returns the index of the given entry among the visible entries, or -1 if it is not a visible entry.
     */
    fun getEnabledEntryIndex(entry: Entry): Int {
        // Lookup uses the entry's equals and hashCode; Entry does not override them, so only the
        // same instance is found.
        return if (entryIndexMapping.containsKey(entry)) entryIndexMapping[entry]!! else -1
    }

    /**
     * Returns true if the given entry is one of the entries or a descendant of one of them.
     */
    fun containsChildEntry(entry : Entry) : Boolean{
        for (e in values) {
            if (isChildEntryPresent(e, entry)) {
                return true
            }
        }
        return false
    }

    private fun isChildEntryPresent(currentLevelEntry: Entry?, requiredEntry: Entry): Boolean {
        if (currentLevelEntry == requiredEntry) {
            return true
        }
        // The parameter is typed nullable but is dereferenced with !!, so a null entry here
        // throws; callers pass entries from the non-null values list.
        for (childEntry in currentLevelEntry!!.childEntries) {
            if (isChildEntryPresent(childEntry, requiredEntry)) {
                return true
            }
        }
        return false
    }

    /**
     * Visible entries get consecutive indices in list order, skipping hidden ones; for visibility
     * flags [true, false, true] the entries map to 0 and 1 and visibleEntryCount becomes 2.
     */
    fun updateEntryIndexMapping() {
        entryIndexMapping.clear()
        indexEntryMapping.clear()
        var enablePointId = 0
        visibleEntryCount = 0
        for (i in values.indices) {
            val entry = values[i]
            if (entry.isVisible) {
                entryIndexMapping[entry] = enablePointId
                indexEntryMapping[enablePointId] = entry
                enablePointId++
            }
        }
        visibleEntryCount = entryIndexMapping.size
    }

    @JvmName("isEmptyOrHiddenFn") fun isEmptyOrHidden() = isEmptyOrHidden
    val isEmptyOrHidden: Boolean
        get() = isEmpty || !isVisible
    @JvmName("isNotEmptyAndVisibleFn") fun isNotEmptyAndVisible() = isNotEmptyAndVisible
    val isNotEmptyAndVisible: Boolean
        get() = !isEmpty && isVisible

    fun isEmpty(): Boolean {
        return isEmpty
    }

    fun copy(): DataSet {
        // The new data set receives the same values list, not a copy, so edits to the entries of
        // one show in the other.
        val copied = DataSet(values, label, chartType)
        copy(copied)
        copied.yAxisColumnIndex = yAxisColumnIndex
        copied.groupNo = groupNo
        copied.stackNo = stackNo
        copied.isEmpty = isEmpty
        // Both index maps are shared by reference with the copy; updateEntryIndexMapping on either
        // clears and refills the maps seen by both.
        copied.entryIndexMapping = entryIndexMapping
        copied.indexEntryMapping = indexEntryMapping
        copied.visibleEntryCount = visibleEntryCount
        copied.dataSetOption = dataSetOption
        return copied
    }

    companion object {
        private val DUMMY_LIST: List<Double> = ArrayList()
        /**
         * Keeps the input order and returns a new list; the input list is left unchanged.
         */
        fun getValidDataSets(sets: List<DataSet>): List<DataSet> {
            val filteredDataSets: MutableList<DataSet> = ArrayList()
            for (dataSet in sets) {
                if (dataSet.isNotEmptyAndVisible) {
                    filteredDataSets.add(dataSet)
                }
            }
            return filteredDataSets
        }
    }
}
