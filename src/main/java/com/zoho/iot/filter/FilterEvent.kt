/*
 * Declares the closed set of filter events, each carrying the field id and values its action
 * needs. Because the interface is sealed, a when over FilterEvent can be exhaustive, so a new case
 * must be handled by every such when that has no else branch. Events without a payload are data
 * objects, so each is a single instance with a readable toString.
 */
package com.zoho.iot.filter

import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.SelectableAllowedValue
import records.enums.TimePickerSelectionState

sealed interface FilterEvent {

    data class PickListSearch(val fieldId:String, val searchable: String) : FilterEvent

    /**
     * Checking and unchecking share one event type, told apart only by isChecked.
     */
    data class UpdatePickListSelectedValues(val isChecked: Boolean, val fieldId: String, val selectedVal: SelectablePicker) : FilterEvent

    data class FieldValueSearchOff(val fieldId: String) : FilterEvent

    data class AllowedValueSearch(val fieldId: String, val searchable: String) : FilterEvent

    data class DynamicAllowedValueSearch(val fieldId: String, val searchable: String) : FilterEvent

    data class UpdateSelectedAllowedValues(val isChecked: Boolean, val fieldId: String, val selectedVal: SelectableAllowedValue) : FilterEvent

    data class UpdateSelectedDynamicAllowedValues(val isChecked: Boolean, val fieldId: String, val selectedVal: SelectableAllowedValue) : FilterEvent

    /**
     * Carries both the raw entered text and a formatted string, so the two travel together in one
     * event.
     */
    data class UpdateTextValue(val fieldId: String, val enteredValue : String, val isForStartDate : Boolean, val formatted : String) : FilterEvent

    data class GetFieldComparator(val fieldId: String, val comparator: String) : FilterEvent

    data class ClearFieldValue(val fieldId: String) : FilterEvent

    /**
     * fieldIds defaults to null, so ClearFilters() carries no list at all, which is distinct from
     * passing an empty list.
     */
    data class ClearFilters(val fieldIds : List<String>? = null) : FilterEvent

    data class GetHourMinTimePicker(val fieldId: String, val hour : Int, val min : Int) : FilterEvent

    data object ApplyFilters: FilterEvent

    data class FilterSearch(val searchText : String, val isSearchOn : Boolean): FilterEvent

    data class FetchFilterValue(val id : String, val url : String, val uiType : Int, val moduleApiName : String): FilterEvent

    data class FilterOn(val isFilter : Boolean): FilterEvent

    data class OnSelectionField(val fieldId : String, val isSelected : Boolean): FilterEvent

    data class ExpandFieldValue(val fieldId : String): FilterEvent

    data class FilterAppliedCallback(val filterApplied : Boolean): FilterEvent

    data object HideCalendarSheet : FilterEvent

    /**
     * Here fieldId holds a whole FieldMeta rather than a String id, unlike most other events.
     */
    data class ShowCalendarCallback(val fieldId : FieldMeta, val timePickerSelectionState: TimePickerSelectionState) : FilterEvent

    data class UpdateCheckedPickListValues(val fieldId : FieldMeta) : FilterEvent

    /**
     * pickerId is a Long, while fieldId stays a String.
     */
    data class OnPickerSelection(val fieldId : String, val pickerId : Long): FilterEvent

    data object UpdatePreviouslyFilterIds: FilterEvent
}
