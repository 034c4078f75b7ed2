/*
 * Holds a comparator string pair with selection flags; isDefaultSelected is false unless given.
 */
package com.zoho.iot.models.records

import kotlin.Pair

data class ComparatorMeta(
    val isSelected: Boolean,
    val comparator: Pair<String, String>,
    val isDefaultSelected: Boolean = false
)
