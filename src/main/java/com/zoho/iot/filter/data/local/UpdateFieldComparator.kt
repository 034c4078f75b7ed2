/*
 * Marks one comparator as chosen on the filter field whose id matches, sets whether that field's
 * value input is enabled, and returns a rebuilt field list. The chosen comparator is found by
 * comparing fieldComparator with the second element of each comparator's pair.
 * FilterStateManager.defaultValueComparatorMap decides the enable state. Fields with other ids
 * pass through as the same instances in the same order.
 */
package com.zoho.iot.filter.data.local

import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.filter.FilterStateManager
import records.filter.FieldValueEnableState

/**
 * Returns a new list with the same length and order as existingField. Example: for fields A and B
 * with fieldId B and fieldComparator "is", A is added unchanged, while B gets its "is" comparator
 * selected and every other comparator deselected. Every field sharing the id is updated. A
 * fieldComparator that matches no pair leaves all of that field's comparators deselected.
 */
fun updateFieldComparator(
    existingField: List<FieldMeta>,
    fieldId: String,
    fieldComparator: String,
): MutableList<FieldMeta> {
    val tempFields = mutableListOf<FieldMeta>()
    // map is used only as a loop; the list it returns is discarded, and the results are collected
    // in tempFields.
    existingField.map { field ->
        var updatedField = field
        if (field.id == fieldId) {
            // The comparator list is rebuilt with copies rather than edited, so the old field's
            // comparator objects keep their previous selection.
            val updatedComparators = field.comparator.map { comparator ->
                if (comparator.comparator.second == fieldComparator) {
                    comparator.copy(isSelected = true)
                } else {
                    comparator.copy(isSelected = false)
                }

            }
            // Comparators with a default value need no user input, so the value field is disabled
            val isValueFieldDisabled = if (FilterStateManager.defaultValueComparatorMap.containsKey(
                    fieldComparator,
                )
            ) {
                FieldValueEnableState.DISABLE
            } else {
                FieldValueEnableState.ENABLE
            }

            // copy is called per concrete type, and the date and time types take a mutable list,
            // hence toMutableList. A matching field whose type is not listed here keeps its old
            // comparators and enable state, so a new field type needs its own case.
            when (field) {
                is AllowedValuesFieldType -> updatedField =
                    field.copy(
                        comparator = updatedComparators,
                        valueEnableState = isValueFieldDisabled,
                    )

                is TimeZoneField.DateSelectionFieldMeta -> updatedField =
                    field.copy(
                        comparator = updatedComparators.toMutableList(),
                        valueEnableState = isValueFieldDisabled,
                    )

                is DynamicAllowedValueList -> updatedField =
                    field.copy(
                        comparator = updatedComparators,
                        valueEnableState = isValueFieldDisabled,
                    )

                is DynamicPickList -> updatedField =
                    field.copy(
                        comparator = updatedComparators,
                        valueEnableState = isValueFieldDisabled,
                    )

                is PickListField -> updatedField = field.copy(
                    comparator = updatedComparators,
                    valueEnableState = isValueFieldDisabled,
                )

                is TextTypeFieldMeta -> updatedField =
                    field.copy(
                        comparator = updatedComparators,
                        valueEnableState = isValueFieldDisabled,
                    )

                is TimeZoneField.TimeSelectionFieldMeta -> updatedField =
                    field.copy(
                        comparator = updatedComparators.toMutableList(),
                        valueEnableState = isValueFieldDisabled,
                    )

                is TimeZoneField.DateAndTimeSelectionFieldMeta -> updatedField =
                    field.copy(
                        comparator = updatedComparators.toMutableList(),
                        valueEnableState = isValueFieldDisabled,
                    )

                is MultiTextTypeFieldMeta -> updatedField =
                    field.copy(
                        comparator = updatedComparators,
                        valueEnableState = isValueFieldDisabled,
                    )
            }
        }
        tempFields.add(updatedField)
    }
    return tempFields
}
