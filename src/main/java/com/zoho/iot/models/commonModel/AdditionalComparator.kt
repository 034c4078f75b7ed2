/*
 * A key and label pair; both default to empty strings.
 */
package com.zoho.iot.models.commonModel

data class AdditionalComparator(
    val key: String = "",
    val label: String = ""
)
