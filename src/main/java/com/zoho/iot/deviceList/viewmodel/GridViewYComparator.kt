/*
 * Orders gridView items by ascending y using compareValues; items with equal y compare as 0.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.dashboard_mvi.DashBoardViewModel

import kotlin.comparisons.compareValues

internal class GridViewYComparator : Comparator<DashBoardViewModel.gridView> {

    override fun compare(result1: DashBoardViewModel.gridView, result2: DashBoardViewModel.gridView): Int {
        return compareValues(result1.y, result2.y)
    }
}
