/*
 * Sealed state for a date and time picker, so a when over it can be exhaustive; the hidden case
 * carries nothing, while the shown case carries the field being edited and its time picker
 * selection state.
 */
package com.zoho.iot.filter.data.local

import com.zoho.iot.models.records.FieldMeta
import records.enums.TimePickerSelectionState

sealed class DateAndTimePickerUiState {
    data object Hidden : DateAndTimePickerUiState()
    data class Show(
        val field: FieldMeta,
        val timePickerSelectionState: TimePickerSelectionState,
    ) : DateAndTimePickerUiState()
}
