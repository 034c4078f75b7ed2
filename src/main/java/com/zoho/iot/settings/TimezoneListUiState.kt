/*
 * Models five mutually exclusive timezone list states; only Error and Success carry data, while
 * the other three are singleton objects.
 */
package com.zoho.iot.settings

import com.zoho.iot.settings.data.local.TimeZoneMeta

sealed interface TimezoneListUiState {
    data object Idle : TimezoneListUiState
    data object Loading : TimezoneListUiState
    data class Error(val title: String, val error: String, val code: Int) :
        TimezoneListUiState

    data class Success(val data: List<TimeZoneMeta.TimeZoneMetaWrapper>) : TimezoneListUiState
    data object Empty : TimezoneListUiState
}
