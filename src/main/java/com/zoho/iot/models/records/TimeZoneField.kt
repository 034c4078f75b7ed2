/*
 * Models filter-field metadata for time, date and date-and-time selections as three immutable data
 * classes under one sealed interface. Each class also implements FieldMeta, so shared code can
 * read label, id, sorting and comparator state the same way for all three. Because the interface
 * is sealed, a when over TimeZoneField is exhaustive with exactly these three branches. Changes go
 * through the generated copy, which is shallow, so old and new instances share the same comparator
 * list.
 */
package com.zoho.iot.models.records

import com.zoho.iot.filter.FilterFieldActionState

import records.filter.FieldValueEnableState
import records.filter.SortingType

sealed interface TimeZoneField {

    /**
     * Pairs a start fieldValue with an endTime and keeps hour and min as separate Ints;
     * searchingValue and resetValue have defaults, so callers may leave them out.
     */
    data class TimeSelectionFieldMeta(
        override val isSortable: Boolean,
        override val label: String,
        override val id: String,
        override val apiName: String,
        override val uiType: Int,
        override val isSelected: Boolean,
        override val module: String,
        override val comparator: MutableList<ComparatorMeta>,
        override val errorText: String,
        override val moduleApiName: String,
        override val isValueExpanded: Boolean,
        override val sortingType: SortingType,
        override val valueEnableState: FieldValueEnableState,
        override val isSortingValueExpand: Boolean,
        val fieldValue: TextValueState.SimpleTextValue,
        val endTime: TextValueState.SimpleTextValue,
        val hour: Int,
        val min: Int,
        override val icon: String,
        override val fieldActionState: FilterFieldActionState,
        val searchingValue: String = "",
        val resetValue: TextValueState.SimpleTextValue = TextValueState.SimpleTextValue("")
    ) : FieldMeta

    /**
     * Holds the start and end dates both as text values and as Long milliseconds, and keeps
     * formatedDisplayValue as its own string, so the display text is not derived from the stored
     * values in this class.
     */
    data class DateSelectionFieldMeta(
        override val isSortable: Boolean,
        override val label: String,
        override val id: String,
        override val apiName: String,
        override val uiType: Int,
        override val isSelected: Boolean,
        override val module: String,
        override val comparator: MutableList<ComparatorMeta>,
        override val isSortingValueExpand: Boolean,
        override val errorText: String,
        val fieldValue: TextValueState.SimpleTextValue,
        override val moduleApiName: String,
        override val isValueExpanded: Boolean,
        override val valueEnableState: FieldValueEnableState,
        override val sortingType: SortingType,
        val endDate: TextValueState.SimpleTextValue,
        val timeMilli : Long,
        val endTimeMilli : Long,
        override val icon: String,
        override val fieldActionState: FilterFieldActionState,
        val formatedDisplayValue : String,
        val searchingValue: String = "",
        val resetValue: TextValueState.SimpleTextValue = TextValueState.SimpleTextValue("")
    ) : FieldMeta

    /**
     * Combines the date and time shapes, with text start and end values plus hour and min, but
     * stores its millisecond values as Strings rather than the Long used by
     * DateSelectionFieldMeta.
     */
    data class DateAndTimeSelectionFieldMeta(
        override val isSortable: Boolean,
        override val label: String,
        override val id: String,
        override val apiName: String,
        override val uiType: Int,
        override val isSelected: Boolean,
        override val module: String,
        override val comparator: MutableList<ComparatorMeta>,
        override val errorText: String,
        override val moduleApiName: String,
        override val isValueExpanded: Boolean,
        override val valueEnableState: FieldValueEnableState,
        val fieldValue: TextValueState.SimpleTextValue,
        val endDateAndTime: TextValueState.SimpleTextValue,
        override val sortingType: SortingType,
        override val isSortingValueExpand: Boolean,
        val timeInMilli : String,
        val endTimeInMilli : String,
        val hour: Int,
        val min: Int,
        override val icon: String,
        override val fieldActionState: FilterFieldActionState,
        val formatedDisplayValue : String,
        val searchingValue: String = "",
        val resetValue: TextValueState.SimpleTextValue = TextValueState.SimpleTextValue("")
    ) : FieldMeta

}
