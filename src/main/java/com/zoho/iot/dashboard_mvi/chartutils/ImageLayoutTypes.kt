/*
 * Maps each of the two image layout kinds to its string identifier.
 */
package com.zoho.iot.dashboard_mvi.chartutils

enum class ImageLayoutTypes(val value: String) {
    SIMPLE_IMAGE_LAYOUT("simple_image_layout"),
    HEAT_MAP_IMAGE_LAYOUT("heatmap_image_layout")
}
