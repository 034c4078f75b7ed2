/*
 * Pairs a condition text with condition models keyed by string identifiers.
 */
package com.zoho.iot.custommodule.layoutrule

data class Criteria(
    val conditionText: String,
    val conditions: Map<String, ConditionModel>
)
