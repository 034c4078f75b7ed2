package com.zoho.iot.customviews

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zoho.iot.deviceList.requestors.CustomViewNavigatorRequest
import com.zoho.iot.networkutils.ConnectionState
import kotlinx.coroutines.flow.Flow

// Lays out the custom view list page: snackbar effects, the top bar and the pull-to-refresh body.
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
private fun ScaffoldContent(
    uiState: CustomViewContract.CustomViewUiState, uiEffect: Flow<CustomViewContract.Effect>,
    onAction: (CustomViewContract.Event) -> Unit,
    navigateToNext: (CustomViewNavigatorRequest) -> Unit,
    origin: String,
    onBack: () -> Unit,
    openDrawer: () -> Unit
) {
    // Remembered so that queued and showing snackbars survive recomposition.
    val snackBarHostState = remember { SnackbarHostState() }
    // The constant key starts collection once, when the page enters composition, and recomposition
    // never restarts it. Effects are read only while the page is shown.
    LaunchedEffect("side-effects_key") {
        uiEffect.collect { effect ->
            when (effect) {
                is CustomViewContract.Effect.ShowSnackBar -> {
                    // showSnackbar suspends until the snackbar is dismissed, so later effects wait
                    // in the flow and are shown one at a time.
                    snackBarHostState.showSnackbar(effect.message)
                }
            }
        }
    }

    val customViewsWrapperState = uiState.customViewsWrapperState
    val isSetDefault = uiState.setDefaultUiState
    val actionOnFab = uiState.defaultReport
    val selectedReport = uiState.selectedReport
    // rememberSaveable keeps the search text and search mode across configuration changes, so
    // rotating the screen doesn't leave search.
    val searchKeyword = rememberSaveable { mutableStateOf("") }
    val isSearching = rememberSaveable { mutableStateOf(false) }
    val topAppBarState = rememberTopAppBarState()
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(topAppBarState)
    // Switches between the online page and the no-internet screen with an animation when
    // connectivity changes.
    AnimatedContent(targetState = uiState.networkState, modifier = Modifier.fillMaxSize(), label = "") { state ->
        when (uiState.networkState) {
            ConnectionState.Available -> {
                Scaffold(topBar = {
                    ScaffoldTopBar(uiState, onAction, isSearching, onBack, origin, openDrawer)
                }, snackbarHost = { SnackbarHost(snackBarHostState) }) { innerPadding ->
                    val defaultUiState = customViewsWrapperState.customViewState
                    val filterSearch = customViewsWrapperState.customViewSearch
                    val isRefreshing = uiState.isRefreshing
                    // The indicator follows uiState.isRefreshing. A pull only sends
                    // OnRefreshCallback, and the spinner stays until the state reports that
                    // refreshing is over.
                    val refreshState = rememberPullRefreshState(refreshing = isRefreshing, onRefresh = {
                        onAction(CustomViewContract.Event.OnRefreshCallback)
                    })
                    Box(modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                        .background(Color.White)
                        .pullRefresh(refreshState)) {

                        AnimatedContent(targetState = isSearching.value, modifier = Modifier.fillMaxSize(), label = "") { state ->
                            when (state) {
                                false -> {
                                    ScaffoldBody(filterSearch = filterSearch, onAction = onAction, enableFab = actionOnFab, result = uiState, selectedReport, navigateToNext = navigateToNext, defaultUiState = defaultUiState, isSearching = state)
                                }

                                true -> {
                                    // Search mode always hides the FAB, whatever the default
                                    // report says.
                                    ScaffoldBody(filterSearch = filterSearch, onAction = onAction, enableFab = false, result = uiState, selectedReport, navigateToNext = navigateToNext, defaultUiState = defaultUiState, isSearching = state)
                                }
                            }
                        }
                        // Declared after the list so it draws above it, pinned to the top edge.
                        PullRefreshIndicator(modifier = Modifier.align(Alignment.TopCenter), refreshing = uiState.isRefreshing, state = refreshState, backgroundColor = MaterialTheme.colorScheme.primaryContainer, contentColor = MaterialTheme.colorScheme.primary)

                    }

                }
            }

            ConnectionState.Unavailable -> {
                ShowNoInternet(onRetry = {})
            }
        }
    }
}
