package com.zoho.iot.deviceList.datasource.local

import com.zoho.iot.models.records.RecordsDetailResponse

/**
 * Keeps the last response alongside the refresh flag, so content stays visible while refreshing.
 */
data class DetailListUiState(
    val  isRefreshing: Boolean,
    val detailResponse: RecordsDetailResponse,
    // Cleared once the record's header and config are built.
    val isShimmerVisible: Boolean = true
)
