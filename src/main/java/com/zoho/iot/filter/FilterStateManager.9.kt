package com.zoho.iot.filter

import android.util.Log
import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.FieldValueState
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TextValueState
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.OperattorKey

class FilterStateManager {

    /**
     * Deselecting keeps any error text and collapses the field; selecting clears the error and
     * keeps the expanded state as it was. Text-type fields are the exception and are always left
     * expanded either way.
     */
    private fun copyFieldWithSelection(aField: FieldMeta, selected: Boolean): FieldMeta {
        val stateOfSelection =
            if (selected) {
                FilterFieldActionState.SELECTED
            } else FilterFieldActionState.UN_SELECTED
        return when (aField) {
            is AllowedValuesFieldType -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = if (selected) aField.isValueExpanded else false,
                    fieldAction = stateOfSelection,
                )
            }

            is DynamicAllowedValueList -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = if (selected) aField.isValueExpanded else false,
                    fieldAction = stateOfSelection,
                )
            }

            is DynamicPickList -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = if (selected) aField.isValueExpanded else false,
                    fieldAction = stateOfSelection,
                )
            }

            is PickListField -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = if (selected) aField.isValueExpanded else false,
                    fieldAction = stateOfSelection,
                )
            }

            is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = if (selected) aField.isValueExpanded else false,
                    fieldAction = stateOfSelection,
                )
            }

            is MultiTextTypeFieldMeta -> {
                // Multi-text fields are always expanded regardless of selection, so their input
                // stays visible.
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = true,
                    fieldAction = stateOfSelection,
                )
            }

            is TimeZoneField.DateSelectionFieldMeta -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = if (selected) aField.isValueExpanded else false,
                    fieldAction = stateOfSelection,
                )
            }

            is TimeZoneField.TimeSelectionFieldMeta -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = if (selected) aField.isValueExpanded else false,
                    fieldAction = stateOfSelection,
                )
            }

            is TextTypeFieldMeta -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = true,
                    fieldAction = stateOfSelection,
                )
            }
        }
    }

    /**
     * Only the allowed-value and simple pick-list variants carry a search flag to reset. Resetting
     * the flag does not restore values that an earlier search removed.
     */
    private fun processAllowedValueSearchOff(aField: FieldMeta): FieldMeta {
        return when (aField) {
            is AllowedValuesFieldType -> {
                aField.copy(
                    isSearchOn = false,
                )
            }

            is DynamicAllowedValueList -> {
                aField.copy(isSearchOn = false,)
            }

            is DynamicPickList -> {
                aField
            }

            is PickListField -> {
                aField.copy(isSearchOn = false,)
            }

            is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                TODO()
            }

            is TextTypeFieldMeta -> {
                aField
            }

            is TimeZoneField.TimeSelectionFieldMeta -> {
                aField
            }

            is TimeZoneField.DateSelectionFieldMeta -> {
                aField
            }

            is MultiTextTypeFieldMeta -> {
                TODO()
            }
        }
    }

    private fun processAllowedValueSearch(
        aField: FieldMeta,
        searchText: String
    ): FieldMeta {
        return when (aField) {
            is AllowedValuesFieldType -> {
                val currentAllowedValueList = aField.fieldValue.allowedValues
                val displayList = mutableListOf<SelectableAllowedValue>()
                   // The search is a case-insensitive substring match on the label, and it runs
                   // over the list currently stored in the field. That list was already narrowed
                   // by any previous search, so each search can only shrink the results. For
                   // example, searching "ab" and then "a" keeps just the "ab" matches. Clearing
                   // with an empty string keeps every value already in the list, because every
                   // label contains "".
                   val filteredList = currentAllowedValueList.filter {
                        it.allowedValue.label.contains(searchText, true)
                    }
                    displayList.addAll(filteredList)
                // The filtered values replace the stored list, and only isSearchOn = true marks it
                // as a search result.
                aField.copy(
                    fieldValue = ListFieldValueState.AllowedValueList(displayList),
                    isSearchOn = true,
                )
            }

            is DynamicAllowedValueList -> {
                // The cast assumes the dynamic list has already loaded; any other
                // FieldValueResponseState throws ClassCastException here.
                val currentAllowedValueList =
                    (aField.fieldValue as FieldValueResponseState.Data).value.allowedValues
                val displayList = mutableListOf<SelectableAllowedValue>()
                val filteredList = currentAllowedValueList.filter {
                    it.allowedValue.label.contains(searchText, true)
                }
                displayList.addAll(filteredList)
                aField.copy(
                    fieldValue = FieldValueResponseState.Data(
                        ListFieldValueState.AllowedValueList(
                            displayList
                        )
                    ),
                    isSearchOn = true,
                )
            }

            is PickListField -> {
                // Pick lists match on display_value, and like the allowed-value case they filter
                // whatever list is stored now.
                val currentAllowedValueList = aField.fieldValue.picks
                val displayList = mutableListOf<SelectablePicker>()
                val filteredList = currentAllowedValueList.filter {
                    it.display_value.contains(searchText, true)
                }
                displayList.addAll(filteredList)
                aField.copy(
                    fieldValue = ListFieldValueState.SimplePickList(displayList),
                    isSearchOn = true,
                )
            }

            is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                TODO()
            }

            is MultiTextTypeFieldMeta -> {
                TODO()
            }

            is DynamicPickList -> {
                aField
            }

            is TextTypeFieldMeta -> {
                aField
            }

            is TimeZoneField.TimeSelectionFieldMeta -> {
                aField
            }

            is TimeZoneField.DateSelectionFieldMeta -> {
                aField
            }
        }
    }

    private fun processUpdateTextValue(
        aField: FieldMeta,
        enteredValue: String,
        isForStartDate: Boolean,
        formattedValue: String
    ): FieldMeta {
        Log.e("updateTextValue", "text value $aField $enteredValue $formattedValue")
        // Only text, multi-text and date/time variants accept typed values; the list-based
        // variants throw NotImplementedError.
        return when (aField) {
            is AllowedValuesFieldType -> {
                throw NotImplementedError()
            }

            is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                // The non-null assertion requires exactly one comparator to be marked selected
                // before text is entered; with none selected this throws NullPointerException. If
                // several are selected, the first in list order wins.
                val selectedCompare = aField.comparator.firstOrNull { it.isSelected }!!

                when {
                    selectedCompare.comparator.second == OperattorKey.betweenText -> {
                        // A range arrives as "start end"
                        val splitText = enteredValue.split(" ")
                        val startValue = splitText[0]
                        val endValue = splitText[1]

                        // The date-and-time range stores the raw entered text as fromDateString,
                        // while the date-only range stores it as a Long.
                        aField.copy(
                            startDateState = TextValueState.SimpleTextValue(startValue),
                            endDateState = TextValueState.SimpleTextValue(endValue),
                            fromDateString = enteredValue,
                            errorText = ""
                        )
                    }

                    else -> {
                        // A single date fills only the start state; the end state keeps whatever
                        // value it had before.
                        aField.copy(
                            startDateState = TextValueState.SimpleTextValue(enteredValue),
                            fromDateString = enteredValue,
                            errorText = "",
                            formattedDate = formattedValue
                        )
                    }
                }
            }

            is DynamicAllowedValueList -> {
                throw NotImplementedError()
            }

            is DynamicPickList -> {
                throw NotImplementedError()
            }

            is PickListField -> {
                throw NotImplementedError()
            }

            is MultiTextTypeFieldMeta -> {
                aField.copy(
                    fieldValue = FieldValueState.TextFieldValue(enteredValue),
                    errorText = ""
                )
            }

            is TextTypeFieldMeta -> {
                aField.copy(
                    fieldValue = FieldValueState.TextFieldValue(enteredValue),
                    errorText = ""
                )
            }

            is TimeZoneField.TimeSelectionFieldMeta -> {
                // enteredValue must parse as a Long of epoch milliseconds; any other text throws
                // NumberFormatException. The result is a 12-hour clock string such as "09:05 PM",
                // so the date part of the millis is dropped.
                val calendarDate = IOTUtils.convertMillisToDate(enteredValue.toLong(), "hh:mm a")

                // isForStartDate chooses which time slot the formatted time goes into; the other
                // slot is left unchanged.
                if (isForStartDate) {
                    aField.copy(
                        startTimeState = TextValueState.SimpleTextValue(calendarDate),
                        errorText = ""
                    )
                } else {
                    aField.copy(
                        endTimeState = TextValueState.SimpleTextValue(calendarDate),
                        errorText = ""
                    )
                }
            }

            is TimeZoneField.DateSelectionFieldMeta -> {
                // Same precondition as the date-and-time case: some comparator must already be
                // selected, or the assertion throws.
                val selectedCompare = aField.comparator.firstOrNull { it.isSelected }!!

                when {
                    selectedCompare.comparator.second == OperattorKey.betweenText -> {
                        // A range arrives as "start-end"
                        val splitText = enteredValue.split("-")
                        val startValue = splitText[0]
                        val endValue = splitText[1]

                        aField.copy(
                            startDateState = TextValueState.SimpleTextValue(startValue),
                            endDateState = TextValueState.SimpleTextValue(endValue),
                            fromDateString = enteredValue.toLong(),
                            errorText = ""
                        )
                    }

                    else -> {
                        aField.copy(
                            startDateState = TextValueState.SimpleTextValue(enteredValue),
                            errorText = "",
                            formattedDate = formattedValue
                        )
                    }
                }
            }
        }
    }

    /**
     * Every variant toggles the same flag, so calling this twice returns a field with its original
     * expanded state.
     */
    private fun toggleFieldExpanded(aField: FieldMeta): FieldMeta {
        return when (aField) {
            is AllowedValuesFieldType -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is TimeZoneField.DateSelectionFieldMeta -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is DynamicAllowedValueList -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is DynamicPickList -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is PickListField -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is TextTypeFieldMeta -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is TimeZoneField.TimeSelectionFieldMeta -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is MultiTextTypeFieldMeta -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }
        }
    }

}
