/*
 * Holds one immutable snapshot of the custom view screen's state: label texts, the selected and
 * default view ids, search input and results, loading and error flags, favourite call status,
 * model identity and sortable fields, and the raw view response, with nested default-view states.
 */
package com.zoho.iot.customviews

import com.zoho.iot.models.CustomViewWrapperResponse
import com.zoho.iot.models.records.SortableFieldMeta
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import records.RecordsContract

/**
 * All 26 properties are compared by the generated equals and carried over by copy, so a change
 * means copying with new values. Only isLiveMap has a default (false). Each error is kept as a
 * Boolean flag beside its own message string, and nothing here keeps the pair in step.
 */
data class CustomViewTextUiState(
    val defaultCVText: String,
    val selectedCVText: String,
    val expandCollapseIcon : Int,
    val searchText: String,
    val isCustomViewRecordsLoading : Boolean,
    val expandBottomSheet: Boolean,
    val selectedCVId: String,
    val isFetchingDefaultDetailsLoading : Boolean,
    val customViewListErrorMessage: String,
    val isCustomViewListError : Boolean,
    val customViewData: CustomViewsState,
    val customViewSearch: CustomViewSearchResult,
    val selectedMapEntityCount: Int,
    val isFavouriteApiLoading: Boolean,
    val isFavouriteApiError: Boolean,
    val favouriteError: String,
    val defaultCvId: String,
    val isSearchOn : Boolean,
    val setDefaultUiState: DefaultUiState,
    val errorState: RecordsContract.CustomViewErrorState,
    val modelId: String,
    val modelName: String,
    val fields:List<SortableFieldMeta>,
    val customViewResponse: CustomViewWrapperResponse,
    val isLiveMap: Boolean = false,
    val defaultCustomViewUiState: DefaultCustomViewUiState
)
