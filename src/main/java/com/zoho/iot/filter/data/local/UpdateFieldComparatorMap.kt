/*
 * Rebuilds a list of sub-entity filter wrappers so that, for the field whose id matches, each
 * comparator entry is flagged selected or not, and the value-entry state is worked out again.
 * Wrappers whose UI state is not loaded data pass through untouched, and the output keeps the
 * input order. Changed wrappers, field lists and field metas are new copies made with copy rather
 * than edits in place. Whether value entry is enabled depends only on whether the chosen
 * comparator string is a key of RecordsViewModel.defaultValueComparatorMap.
 */
package com.zoho.iot.filter.data.local

import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.ComparatorMeta
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.screens.maps.SubEntityFilterMetaWrapper
import records.RecordsViewModel
import records.filter.FieldValueEnableState

// Selects the given comparator on the matching field and disables value entry
// when that comparator has a default value.
fun updateFieldComparatorMap(
    existingSubFilter: List<SubEntityFilterMetaWrapper>,
    fieldId: String,
    fieldComparator: String
): List<SubEntityFilterMetaWrapper> {
    // Collects exactly one wrapper per input wrapper, so the result matches the input in size and
    // order.
    val mapFieldMetaWrapper = mutableListOf<SubEntityFilterMetaWrapper>()
    existingSubFilter.forEach {
        // Only the Data state carries a field list to update; every other state is added as it is
        // in the else branch.
        if (it.filterUiState is FilterFieldState.Data) {
            // Fields whose id differs from fieldId are returned as they are, so at most the
            // matching fields change.
            val updatedFields =
                (it.filterUiState as FilterFieldState.Data).fields.fields.map { fieldMeta ->
                    if (fieldMeta.id == fieldId) {
                        // Comparators are matched on the second element of their pair, not the
                        // first.
                        val fieldTypeComparatorMeta = fieldMeta.comparator
                        // Example: entries with second values "eq" and "ne" and fieldComparator
                        // "ne" give "eq" unselected and "ne" selected; if nothing matches, every
                        // entry ends up unselected, and duplicates that match are all selected.
                        val fieldComparatorMeta = arrayListOf<ComparatorMeta>()
                        // Only key membership is checked; the mapped value is not read here.
                        val fieldValueEnableState = if (RecordsViewModel.defaultValueComparatorMap.containsKey(fieldComparator)) FieldValueEnableState.DISABLE else FieldValueEnableState.ENABLE
                        fieldTypeComparatorMeta.forEach { meta ->
                            fieldComparatorMeta.add(
                                if (meta.comparator.second == fieldComparator) meta.copy(isSelected = true)
                                else meta.copy(isSelected = false)
                            )
                        }
                        // Each branch repeats the same copy because copy is generated per concrete
                        // class, so a new field type needs its own branch here to get the update.
                        when (fieldMeta) {
                            is TextTypeFieldMeta -> fieldMeta.copy(
                                comparator = fieldComparatorMeta,
                                valueEnableState = fieldValueEnableState
                            )

                            is MultiTextTypeFieldMeta -> fieldMeta.copy(
                                comparator = fieldComparatorMeta,
                                valueEnableState = fieldValueEnableState
                            )

                            is PickListField -> fieldMeta.copy(
                                comparator = fieldComparatorMeta,
                                valueEnableState = fieldValueEnableState
                            )

                            is AllowedValuesFieldType -> fieldMeta.copy(
                                comparator = fieldComparatorMeta,
                                valueEnableState = fieldValueEnableState
                            )

                            is DynamicAllowedValueList -> fieldMeta.copy(
                                comparator = fieldComparatorMeta,
                                valueEnableState = fieldValueEnableState
                            )

                            is DynamicPickList -> fieldMeta.copy(
                                comparator = fieldComparatorMeta,
                                valueEnableState = fieldValueEnableState
                            )

                            is TimeZoneField.TimeSelectionFieldMeta -> fieldMeta.copy(
                                comparator = fieldComparatorMeta,
                                valueEnableState = fieldValueEnableState
                            )

                            is TimeZoneField.DateSelectionFieldMeta -> fieldMeta.copy(
                                comparator = fieldComparatorMeta,
                                valueEnableState = fieldValueEnableState
                            )

                            is TimeZoneField.DateAndTimeSelectionFieldMeta -> fieldMeta.copy(
                                comparator = fieldComparatorMeta,
                                valueEnableState = fieldValueEnableState
                            )
                        }
                    } else fieldMeta
                }
            // Puts the updated list back into a copy of the fields container, so its other
            // properties and the wrapper's other properties are kept.
            mapFieldMetaWrapper.add(
                it.copy(
                    filterUiState = FilterFieldState.Data(
                        (it.filterUiState as FilterFieldState.Data).fields.copy(
                            fields = updatedFields
                        )
                    )
                )
            )
        } else {
            // Wrappers in any non-Data state keep their current state unchanged.
            mapFieldMetaWrapper.add(it)
        }
    }
    return mapFieldMetaWrapper
}
