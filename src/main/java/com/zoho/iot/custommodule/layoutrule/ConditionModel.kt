/*
 * One condition: a comparator string applied to a field against a list of values.
 */
package com.zoho.iot.custommodule.layoutrule

data class ConditionModel(
    val comparator: String,
    val field: FieldData,
    val value: List<Value>
)
