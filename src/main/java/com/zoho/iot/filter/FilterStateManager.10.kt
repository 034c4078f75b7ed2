package com.zoho.iot.filter

import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TimeZoneField

class FilterStateManager {

    private fun copyFieldWithActionState(
        aField: FieldMeta,
        state: FilterFieldActionState
    ): FieldMeta {
        // The when is used as an expression with no else branch, so it compiles only while every
        // FieldMeta subtype is listed; adding a subtype fails the build here until a branch is
        // added.
        return when (aField) {
            is AllowedValuesFieldType -> aField.copy(fieldActionState = state)
            is DynamicAllowedValueList -> aField.copy(fieldActionState = state)
            is DynamicPickList -> aField.copy(fieldActionState = state)
            is MultiTextTypeFieldMeta -> aField.copy(fieldActionState = state)
            is PickListField -> aField.copy(fieldActionState = state)
            is TextTypeFieldMeta -> aField.copy(fieldActionState = state)
            is TimeZoneField.DateAndTimeSelectionFieldMeta -> aField.copy(
                fieldActionState = state
            )

            is TimeZoneField.DateSelectionFieldMeta -> aField.copy(fieldActionState = state)
            is TimeZoneField.TimeSelectionFieldMeta -> aField.copy(fieldActionState = state)
        }
    }

    /**
     * A null error is passed through as is, so the same call also clears an earlier error.
     */
    private fun copyFieldWithError(
        aField: FieldMeta,
        error: String?
    ): FieldMeta {
        // Each branch calls its own data-class copy, since the base FieldMeta type offers no
        // shared copy; the result is a new instance and aField itself is left unchanged.
        return when (aField) {
            is TextTypeFieldMeta -> aField.copy(error = error)
            is PickListField -> aField.copy(error = error)
            is MultiTextTypeFieldMeta -> aField.copy(error = error)
            is TimeZoneField.DateSelectionFieldMeta -> aField.copy(error = error)
            is TimeZoneField.TimeSelectionFieldMeta -> aField.copy(error = error)
            is TimeZoneField.DateAndTimeSelectionFieldMeta -> aField.copy(error = error)
            is AllowedValuesFieldType -> aField.copy(error = error)
            is DynamicAllowedValueList -> aField.copy(error = error)
            is DynamicPickList -> aField.copy(error = error)
        }
    }
}
