/*
 * Sealed set of text value shapes: simple text, large text, or a numeric value held as
 * NumericValueState.
 */
package com.zoho.iot.models.records

sealed interface TextValueState {

    data class SimpleTextValue(val fieldValue: String) : TextValueState

    data class LargeTextValue(val fieldValue: String) : TextValueState

    data class NumericValue(val fieldValue: NumericValueState) : TextValueState
}
