/*
 * Image layout color is either a configured ColorTransitionConfig or NotConfigured.
 */
package com.zoho.iot.dashboard_mvi

sealed class ImageLayoutColorState {

    data class ImageSummaryViewColor(
        val colorConfMeta: ImageLayoutEntityItem.ColorTransitionConfig
    ): ImageLayoutColorState()

    data object NotConfigured: ImageLayoutColorState()

}
