package com.zoho.iot.customviews

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.deviceList.requestors.CustomViewNavigatorRequest
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult

@Composable
private fun ScaffoldTopBarContent(
    uiState: CustomViewContract.CustomViewUiState,
    currentOnEvent: (CustomViewContract.Event) -> Unit,
    searchVisible: MutableState<Boolean>,
    onNavigateBack: () -> Unit,
    searchHint: String,
    onTopAction: () -> Unit
) {
    // The top bar writes visibility back into searchVisible, so toggling search recomposes this
    // screen.
    CustomTopBar(
        searchVisible.value,
        currentOnEvent,
        { visible: Boolean -> searchVisible.value = visible },
        uiState.title,
        onNavigateBack,
        searchHint,
        onTopAction
    )
}

// Shows the search results while searching, otherwise the loaded list state.
@Composable
private fun AnimatedContentScope.ScaffoldAnimatedContent(
    searchResult: CustomViewSearchResult,
    currentOnEvent: (CustomViewContract.Event) -> Unit,
    searchHint: String,
    uiState: CustomViewContract.CustomViewUiState,
    listTitle: String,
    onNavigate: (CustomViewNavigatorRequest) -> Unit,
    interimState: CustomViewsState,
    isSearching: Boolean
) {
    // While searching, interimState is ignored even if it holds data; only the search result
    // decides what shows.
    if (isSearching) {
        when (searchResult) {
            // While a search is idle or loading, nothing is drawn here, not even a loader, so the
            // area stays blank until a result arrives.
            CustomViewSearchResult.Idle, CustomViewSearchResult.Loading -> {}
            is CustomViewSearchResult.NotFound -> ShowNoResultFound(R.string.no_result_found)
            is CustomViewSearchResult.Found -> ShowCustomViews(
                searchResult.categories,
                currentOnEvent,
                searchHint,
                uiState.isRefreshing,
                listTitle
            ) { selectedCvId: String, selectedCvText: String ->
                onNavigate(CustomViewNavigatorRequest(selectedCvId, selectedCvText, uiState.apiNameState))
            }
        }
    } else {
        when (interimState) {
            is CustomViewsState.Data -> ShowCustomViews(
                interimState.categories,
                currentOnEvent,
                searchHint,
                uiState.isRefreshing,
                listTitle
            ) { selectedCvId: String, selectedCvText: String ->
                onNavigate(CustomViewNavigatorRequest(selectedCvId, selectedCvText, uiState.apiNameState))
            }

            is CustomViewsState.Error -> ErrorTextComposable(error = interimState.error) {
                // Retry reuses the refresh event rather than a separate retry event.
                currentOnEvent(CustomViewContract.Event.OnRefreshCallback)
            }

            CustomViewsState.Loading -> LoaderComposable()
            // An empty list and a search with no match show the same message.
            CustomViewsState.Empty -> ShowNoResultFound(R.string.no_result_found)
            CustomViewsState.Idle -> {}
        }
    }
}
