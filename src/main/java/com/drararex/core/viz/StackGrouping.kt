/*
 * Holds one stack's domain value, its positive and negative sums, and its entries.
 */
package com.drararex.core.viz

class StackGrouping {
    var stackIndex: Int = 0
    var domainValue: Any? = null
    var positiveSum: Double = 0.0
    var negativeSum: Double = 0.0
    var entriesInfo: MutableList<EntryInfo> = mutableListOf()
}
