/*
 * Records an entry's index, its data set index (starting at 1), its actual value and its from/to
 * values.
 */
package com.drararex.core.viz

class EntryInfo {
    var entryIndex: Int = 0
    @JvmName("getDataSetIndexFn") fun getDataSetIndex() = dataSetIndex
    var dataSetIndex: Int = 1
    var actualYValue: Any? = null
    var from: Any? = null
    var to: Any? = null
}
