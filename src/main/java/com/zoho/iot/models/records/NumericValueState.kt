/*
 * Sealed number holders: both whole-number kinds store Long, while decimals store Float.
 */
package com.zoho.iot.models.records

sealed interface NumericValueState {

    data class NumberValue(val numberValue: Long) : NumericValueState
    data class LongIntValue(val longIntValue: Long) : NumericValueState
    data class DecimalValue(val decimalValue: Float) : NumericValueState

}
