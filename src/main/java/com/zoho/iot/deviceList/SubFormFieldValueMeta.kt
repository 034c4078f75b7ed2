/*
 * Groups a subform's name, column labels and rows into one field value; nothing ties column count
 * to row contents.
 */
package com.zoho.iot.deviceList

data class SubFormFieldValueMeta(
    val subFormName: String,
    val columns: List<String>,
    val rows: List<SubFormRow>
) : FieldValueMeta
