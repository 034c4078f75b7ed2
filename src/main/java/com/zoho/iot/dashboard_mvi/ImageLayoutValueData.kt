/*
 * Pairs an image and instance selection with per-instance values and grouping state.
 */
package com.zoho.iot.dashboard_mvi

data class ImageLayoutValueData(
    val image:String,
    val entity_instance_selection:String,
    val value: List<InstancesMeta>,
    val grouping: ImageLayoutFieldState
)
