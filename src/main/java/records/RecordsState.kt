/*
 * Closed set of records screen states: only Error carries a message and only Data carries a paging
 * Flow, so a when over them needs no else branch.
 */
package records

import androidx.paging.PagingData
import com.zoho.iot.models.records.RecordsDataModel
import kotlinx.coroutines.flow.Flow

sealed class RecordsState {
    data object Idle : RecordsState()
    data object Loading : RecordsState()
    data object Empty : RecordsState()
    data class Error(
        val error: String
    ) : RecordsState()
    data class Data(
        val records: Flow<PagingData<RecordsDataModel>>
    ) : RecordsState()
}
