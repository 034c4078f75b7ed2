package records

import androidx.paging.PagingData
import com.zoho.iot.models.commonModel.AssignUserSelectionCard
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.models.records.SortableFieldMeta
import kotlinx.coroutines.flow.Flow
import records.filter.SortingType

class RecordsContract {
    /**
     * Both paging flows live in one state object, so a copy that changes other fields keeps the
     * same flows.
     */
    data class RecordsUiState(
        val records: Flow<PagingData<RecordsDataModel>>,
        val customizedRecords: Flow<PagingData<ICustomizedRecordMeta>>,
        val count: Int,
        val error: String,
        val loading: Boolean,
        val idle: Boolean,
        val customViewField: List<RecordsDataModel>,
        val isError: Boolean,
        val isSwipeRefreshing: Boolean,
        val isRefreshing: Boolean,
        val recordsCountState: RecordsCountState,
        val fromCvSelection: Boolean,
    )

    /**
     * sortBy holds SortingMeta values, so the type nests itself; an empty list is the only way
     * such a chain ends.
     */
    data class SortingMeta(
        val sortableFields: List<SortableFieldMeta>,
        val sortType: SortingType, val sortBy: List<SortingMeta>,
        val searchedSortable: List<SortableFieldMeta>
    )

    /**
     * Idle is the state before any search result; NotFound carries its message as a String rather
     * than an empty Found list.
     */
    sealed class UserSearchResultState {
        data object Idle : UserSearchResultState()
        data class Found(val data: List<AssignUserSelectionCard>) : UserSearchResultState()
        data class NotFound(val error: String) : UserSearchResultState()
    }

}
