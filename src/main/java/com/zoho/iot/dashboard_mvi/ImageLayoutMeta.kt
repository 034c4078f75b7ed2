/*
 * Bundles an image string with its entity items, instance selection and grouping.
 */
package com.zoho.iot.dashboard_mvi

data class ImageLayoutMeta(
    val image:String,
    val entities:List<ImageLayoutEntityItem>,
    val entity_instance_selection:String,
    val grouping:ImageLayoutFieldState
)
