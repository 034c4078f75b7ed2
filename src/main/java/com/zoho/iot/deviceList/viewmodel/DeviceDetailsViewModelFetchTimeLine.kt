/*
 * Builds a paged timeline stream for the current record, registers it in the model under the
 * selected time period, and then points the UI state at it. invoke creates a Pager whose factory
 * makes a TimeLinePagingSource from the model's repository, api name and record id. The resulting
 * flow is deduplicated, cached and stored in timeLineMap, and setState then reads it back from
 * there.
 */
package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.remote.TimeLinePagingSource
import com.zoho.iot.models.DropDownSelectorMenu
import com.zoho.iot.models.PeriodRangeDropDown
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import org.json.JSONObject

internal class DeviceDetailsViewModelFetchTimeLine(
    private val selectedTimePeriod: String,
    private val model: DeviceDetailsViewModel,
    private val selectedDropDownMenu: DropDownSelectorMenu
) {

    suspend operator fun invoke(scope:CoroutineScope) {

        // The fallback period wraps the period string under "key"; for example, a period X becomes
        // {"key":"X"}.
        val defaultData = JSONObject()
        defaultData.put("key", selectedTimePeriod)

        // Pages hold up to 500 items, and loading starts again when the user comes within 2 items
        // of the loaded end.
        val params = PagingConfig(
            pageSize = 500,
            prefetchDistance = 2
        )
        // cachedIn uses viewModelScope rather than the passed scope, so the cached stream lives as
        // long as the view model.
        val newResults = Pager(
            config = params,
            pagingSourceFactory = {
               val source =  TimeLinePagingSource(model.deviceRepository, IOTDelegate.appRoute?.TIMELINE!!,model.apiName, model.recordId,
                   period = if(selectedDropDownMenu !is PeriodRangeDropDown) {
                       defaultData.toString()
                   }else{
                       (model.uiState.value as RecordDetailContract.RecordDetailUiState).timeLineDataUiState.chosenRangeJson
                   }
               )
                source
            },
            initialKey = null
        ).flow.distinctUntilChanged().cachedIn(scope = model.viewModelScope)
        // This replaces any earlier stream for the same period. It must come before setState,
        // whose !! reads this entry.
        model.timeLineMap[selectedTimePeriod] = newResults
        // The error message is reset, and meRelationData now points at the new stream.
        model.setState {
            copy(
                // the first field is kept; the three boolean flags are cleared along with the search text
                timeLineDataUiState = timeLineDataUiState.copy(
                    timeLineDataUiState.component1(),
                    false,
                    false,
                    errorMessage = "",
                    meRelationData = model.timeLineMap[selectedTimePeriod]!!,
                    false
                ))

        }
    }
}
