/*
 * Wraps a single display string as an immutable value.
 */
package com.zoho.iot.custommodule.layoutrule

data class Value(
    val displayValue: String
)
