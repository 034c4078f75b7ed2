/*
 * Groups the timezone screen's state, incoming events and one-off effects, each implementing the
 * matching marker interface from the mvi package.
 */
package com.zoho.iot.settings

import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState

class TimezoneContract {

    data class TimezoneUiState(
        val timezoneListUiState: TimezoneListUiState,
        val searchText: String,
        val isSearchOn: Boolean
        ) : UiState

    sealed class Events : UiEvents {
        /**
         * Identifies the chosen timezone by a plain string rather than by a list entry object.
         */
        data class OnTimezoneSelection(val timezone: String) : Events()
        data class SearchTimezone(val query: String) : Events()
        data class SearchOn(val isSearch: Boolean) : Events()
    }

    sealed class Effects : UiEffect {
    }

}
