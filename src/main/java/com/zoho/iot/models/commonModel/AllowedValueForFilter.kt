/*
 * Pairs an id with label and secondary text as one immutable value.
 */
package com.zoho.iot.models.commonModel

data class AllowedValueForFilter(
    val label: String,
    val secondary: String,
    val id: String
)
