package com.zoho.iot.deviceList.contracts

import androidx.paging.PagingData
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.RecordsDataModel
import kotlinx.coroutines.flow.Flow

class RecordDetailContract {

    sealed interface RelationUiState {
        data object Idle : RelationUiState
        data class Error(val errorMessage: String, val code: String) : RelationUiState
        data object Empty : RelationUiState
        data object Loading : RelationUiState
        /**
         * Distinct from Loading so a refresh can be shown while existing rows stay visible.
         */
        data object Refreshing : RelationUiState

        /**
         * Holds the paging stream itself rather than a loaded list, so each Data state carries a
         * cold flow that the consumer must collect to see any rows.
         */
        data class Data(val relationData: Flow<PagingData<ICustomizedRecordMeta>>) : RelationUiState
    }

    /**
     * Per-relation tab state; it carries both a paged flow and an eagerly held loadedItems list,
     * so the two can differ while paging is in progress.
     */
    data class Relations(
        val name: String,
        val selectedTabIndex: Int,
        val totalCount: Int,
        val count: Int,
        val page: Int,
        val expand: Boolean,
        val loadedCount: Int,
        val perPageCount: Int,
        val relationsCategoriesState: RelationCategoriesState,
        val id: String,
        val apiName: String,
        val fields: RecordsDataModel,
        val isExpanded: Boolean,
        val loadedItems: List<ICustomizedRecordMeta>,
        val lastFetchIndex: Int,
        val moduleName: String,
        val data: Flow<PagingData<ICustomizedRecordMeta>>
    )

    sealed interface ResponseState {
        data class Success(val message: String) : ResponseState
        data class Error(val message: String) : ResponseState
        data object Loading : ResponseState
    }
}
