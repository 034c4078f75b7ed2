/*
 * Loads the next page of drill-down rows for one widget and appends them to the rows already
 * shown. The result is stored as Success under widgetId in the state's drillDownData map. On
 * failure or any other result, the unchanged currentData is stored, so the widget keeps its rows
 * and page.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.drilldown.DrillDownData
import com.zoho.iot.networkutils.ktor.Resource

internal suspend fun WidgetDetailsViewModel.loadMoreDrillDownDataTask(
    currentData: DrillDownData,
    widgetId: String,
    seriesKey: String,
    measureId: String,
    measureDataId: String,
    isCompareWithDrillDown: Boolean,
    period: String,
    sliceKey: String,
    aggregation: String
): Unit {

    // For example, a currentPage of 2 requests page 3 with the same perPage.
    val nextPage = currentData.currentPage + 1

    val response =
        dashBoardRepo.getDrillDownDataWithMeta(
           widgetId,
           seriesKey,
           measureId,
           measureDataId,
           currentData.perPage,
           nextPage,
           false,
           isCompareWithDrillDown,
           period,
           "",
           "",
           sliceKey,
           aggregation
        )

    when (response) {
        is Resource.Success -> {
            val newData = response.result!!
            // Old rows come first. totalCount and hasMoreRecords come from the newest page, and
            // currentPage advances only here.
            val updatedData = currentData.copy(
                rows = currentData.rows + newData.rows,
                hasMoreRecords = newData.hasMoreRecords,
                totalCount = newData.totalCount,
                currentPage = nextPage
            )
            setState {
                // Adding a pair to the map replaces only this widget's entry, so other widgets'
                // drill-down states stay as they are.
                copy(
                    drillDownData = this.drillDownData +
                        (widgetId to DashBoardContract.DrillDownState.Success(updatedData))
                )
            }
        }

        is Resource.Failure -> {

            // Because the page number is unchanged, the next load asks for the same page again.
            setState {
                copy(
                    drillDownData = this.drillDownData +
                        (widgetId to DashBoardContract.DrillDownState.Success(currentData))
                )
            }
        }

        else -> {
            setState {
                copy(
                    drillDownData = this.drillDownData +
                        (widgetId to DashBoardContract.DrillDownState.Success(currentData))
                )
            }
        }
    }
}
