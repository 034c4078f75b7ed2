/*
 * Orders FieldList values by ascending columnCount, treating a null count as Int.MAX_VALUE so
 * those entries sort last.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.actionmodule.FieldList
import kotlin.comparisons.compareValues

class FieldListColumnCountComparator: Comparator<FieldList>{
    override fun compare(first: FieldList, second: FieldList): Int {
        return compareValues(first.columnCount?: Int.MAX_VALUE, second.columnCount?: Int.MAX_VALUE)
    }

}
