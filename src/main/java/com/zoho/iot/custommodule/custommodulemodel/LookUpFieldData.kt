/*
 * Immutable pair of a field value and its id; data-class equality compares both.
 */
package com.zoho.iot.custommodule.custommodulemodel

data class LookUpFieldData(
    val fieldValue: String,
    val id: String
)
