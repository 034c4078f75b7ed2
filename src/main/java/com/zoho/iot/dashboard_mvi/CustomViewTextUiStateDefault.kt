package com.zoho.iot.dashboard_mvi

import com.zoho.iot.R
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.customviews.DefaultUiState
import com.zoho.iot.models.CustomViewWrapperResponse
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import records.RecordsContract

/**
 * The custom view picker's starting state, as the dashboard's initial state builds it: nothing
 * selected or loading, the picker collapsed with the chevron-down icon, every sub-state Idle.
 */
fun CustomViewTextUiState(): CustomViewTextUiState = CustomViewTextUiState(
    "",
    "",
    R.drawable.cheveron_down,
    "",
    false,
    false,
    "",
    false,
    "",
    false,
    CustomViewsState.Idle,
    CustomViewSearchResult.Idle,
    0,
    false,
    false,
    "",
    "",
    false,
    DefaultUiState.Idle,
    RecordsContract.CustomViewErrorState.Idle,
    "",
    "",
    emptyList(),
    CustomViewWrapperResponse.Idle,
    defaultCustomViewUiState = DefaultCustomViewUiState.Idle
)
