package com.zoho.iot.deviceList.contracts

import androidx.paging.PagingData
import com.zoho.iot.deviceList.resposne.TimeLineResponse
import com.zoho.iot.models.DropDownSelectorMenu
import kotlinx.coroutines.flow.Flow

class RecordDetailContract {

    /**
     * Immutable snapshot of the timeline screen; a change is made by building a new copy, so a
     * HashMap or Flow field still shared between copies must not be mutated in place.
     */
    data class TimeLineState(
        val name: String,
        val isLoading: Boolean,
        val isError: Boolean,
        val errorMessage: String,
        val meRelationData:  Flow<PagingData<Map<String, List<TimeLineResponse.Timeline>>>>,
        val isRefreshing: Boolean,
        val selectedTabIndex: Int,
        val totalItem: Int,
        val childScroll: Boolean,
        val timePeriods: List<DropDownSelectorMenu>,
        val selectedTimePeriodTitle: String,
        val selectedPeriodApiName: String,
        val showTimePeriodDropDown: Boolean,
        val menuDisplayName: String,
        val selectedDropDownMenu: DropDownSelectorMenu,
        val chosenRangeJson: String,
        val timeLineActionMap: HashMap<String, Pair<String, String>>
    )

}
