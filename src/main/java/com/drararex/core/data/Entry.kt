package com.drararex.core.data

/**
 * A data point holding its values, optional user data and, for grouped data, its child entries.
 */
class Entry {

    /**
     * Custom user data attached to the entry.
     */
    @JvmName("setDataFn") fun setData(value: Any?) { data = value }
    @JvmName("getDataFn") fun getData() = data
    var data: Any? = null
    /**
     * The values held by this entry.
     */
    @JvmName("setValuesFn") fun setValues(value: MutableList<Any?>) { values = value }
    @JvmName("getValuesFn") fun getValues() = values
    var values: MutableList<Any?> = ArrayList()

    /**
     * The subgroup entries. Empty for leaf entries.
     */
    @JvmName("getChildEntriesFn") fun getChildEntries() = childEntries
    var childEntries: MutableList<Entry> = ArrayList()
    /**
     * The [isVisible] property defines whether the entry will be rendered on the chart.
     */
    var visible: Boolean
        @JvmName("visibleGet") get() = isVisible
        @JvmName("visibleSet") set(value) { isVisible = value }
    @JvmName("isVisibleFn") fun isVisible() = isVisible
    @JvmName("setVisibleFn") fun setVisible(value: Boolean) { isVisible = value }
    var isVisible = true
    /**
     * Label of the entry.
     */
    @JvmName("getLabelFn") fun getLabel() = label
    @JvmName("setLabelFn") fun setLabel(value: String) { label = value }
    var label: String = ""

    /**
     * Constructor
     *
     * @param valueList - The values of the entry.
     */
    constructor(valueList: List<Any?>) {
        values = valueList.toMutableList()
    }

    /**
     * Constructor
     *
     * @param values - The values of the entry.
     */
    constructor(vararg values: Any?) {
        this.values = values.toMutableList()
    }

    /**
     * True only if the entry itself is a visible leaf or some descendant is a visible leaf; a
     * visible parent whose children are all hidden is not valid.
     */
    val isValidEntry: Boolean
        get() = isAnyChildEntryVisible(this)

    fun copy(): Entry {
        val copyEntry = Entry()
        // Values and child entries are shared with the copy, not duplicated, so changing the list
        // of one changes the other.
        copyEntry.values = values
        copyEntry.data = data
        copyEntry.childEntries = childEntries
        copyEntry.isVisible = isVisible
        copyEntry.label = label
        return copyEntry
    }

    override fun toString(): String {
        return "Entry : $values"
    }

    private fun isAnyChildEntryVisible(entry: Entry): Boolean {
        // The visibility of an entry with children is never checked; only leaves decide the
        // result.
        if (entry.isVisible && entry.childEntries.size == 0) {
            return true
        }
        if (entry.childEntries.size > 0) {
            for (e in entry.childEntries) {
                if (isAnyChildEntryVisible(e)) {
                    return true
                }
            }
        }
        return false
    }
}
