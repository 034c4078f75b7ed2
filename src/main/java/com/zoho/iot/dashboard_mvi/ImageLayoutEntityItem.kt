/*
 * Immutable data holders describe one image-layout entity: its UI properties, its identifying
 * metadata and its list of heat-map color entries. The nested types carry color thresholds,
 * dynamic instances, font settings, percentage positions and summary-view styles, and none of them
 * holds behaviour.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.ui.graphics.Color

data class ImageLayoutEntityItem(
    val ui_properties: EntityUiProperties,
    val entity_data_id: String,
    val entity: ImageLayoutEntityMeta,
    val heatMapColorMeta: List<ImageLayoutHeatMapColorMeta>
) {
    data class EntityUiProperties(val color_transition_config: ImageLayoutColorState)

    data class ImageLayoutEntityMeta(
        val name: String,
        val icon: Int,
        val id: String,
        val api_name: String
    )

    data class ImageLayoutHeatMapColorMeta(
        val circleRadius: Float,
        val color: Color
    )

    /**
     * min_value, max_value and ColorCondition.value are typed Any, so equality uses the runtime
     * type's equals, where Int 5 differs from Double 5.0.
     */
    data class ColorTransitionConfig(
        val measure_idx: Int,
        val min_value: Any,
        val max_value: Any,
        val conditions: List<ColorCondition>
    )

    data class ColorCondition(
        val color: Color,
        val value: Any,
        val comparator: String,
        val applyColor: Boolean
    )

    data class DynamicInstance(
        val ui_properties: DynamicUiProperties,
        val name: String,
        val record_image: String,
        val id: String,
        val value: ImageLayoutValueState
    )

    data class FontConfig(
        val size_type: String,
        val predefined_size: String
    )

    /**
     * Nothing here bounds the percentages.
     */
    data class Position(
        val xpercent: Double,
        val ypercent: Double
    )

    data class SummaryViewStyle(
        val font_config: FontConfig,
        val text_direction: String,
        val type: String
    )
}
