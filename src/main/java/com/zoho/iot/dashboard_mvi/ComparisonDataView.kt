/*
 * Holds comparison period labels and keys; @Serializable lets kotlinx.serialization encode and
 * decode it.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

@Serializable
data class ComparisonDataView(
    val previousPeriodLabel:String,
    val label:String,
    val key:String,
    val periodGroup:String,
)
