/*
 * Orders items by the given comparator first and breaks ties by comparing the x values of gridView
 * casts.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.dashboard_mvi.DashBoardViewModel
import kotlin.comparisons.compareValues

class GridViewXComparator<T>(private val thenBy: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val thenByComparisonResult = thenBy.compare(o1, o2)
        return if (thenByComparisonResult != 0) {
            thenByComparisonResult
        } else {
            // Each item must be a gridView here, or the cast throws.
            compareValues(
                (o1 as DashBoardViewModel.gridView).x,
                (o2 as DashBoardViewModel.gridView).x
            )
        }
    }
}
