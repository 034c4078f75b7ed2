/*
 * Sorts items by their gridView y value, and throws ClassCastException for any element that is not
 * a gridView.
 */
package com.zoho.iot.dashboard_mvi

@Suppress("UNCHECKED_CAST")
internal class GridViewByYComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues(
            (a as DashBoardViewModel.gridView).y,
            (b as DashBoardViewModel.gridView).y,
        )
}
