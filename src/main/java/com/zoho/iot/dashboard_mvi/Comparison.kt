/*
 * Describes a comparison as a nested key and label pair plus a perspective string, with every
 * field defaulting to empty.
 */
package com.zoho.iot.dashboard_mvi

data class Comparison(
    val compare_with: CompareWith = CompareWith(),
    val perspective: String = ""
) {
    data class CompareWith(
        val key: String = "",
        val label: String = ""
    )
}
