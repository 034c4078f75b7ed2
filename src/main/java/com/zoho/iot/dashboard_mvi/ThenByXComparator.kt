/*
 * Extends a previous comparator: its nonzero result wins, and only ties fall through to comparing
 * each element's gridView x value.
 */
package com.zoho.iot.dashboard_mvi

@Suppress("UNCHECKED_CAST")
internal class ThenByXComparator<T>(
    private val previous: Comparator<T>,
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val primaryResult = previous.compare(a, b)
        return if (primaryResult != 0) {
            primaryResult
        } else {
            compareValues(
                (a as DashBoardViewModel.gridView).x,
                (b as DashBoardViewModel.gridView).x,
            )
        }
    }
}
