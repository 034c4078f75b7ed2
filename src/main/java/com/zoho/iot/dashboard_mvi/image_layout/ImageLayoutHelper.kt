/*
 * Turns an image layout widget's JSON configuration and data response into an
 * ImageLayoutWidgetValueState. The public builder first rules out missing data and the server's
 * error flags, then parses the measures once. For each entity it builds an InstancesMeta from its
 * position and text style, its colour conditions and its measures' formatted values, each tinted
 * by rangeColor. The class keeps no fields, so calls do not affect each other.
 */
package com.zoho.iot.dashboard_mvi.image_layout

import androidx.compose.ui.graphics.Color
import com.zoho.iot.dashboard_mvi.DynamicUiProperties
import com.zoho.iot.dashboard_mvi.FieldPropertyState
import com.zoho.iot.dashboard_mvi.ImageLayoutColorState
import com.zoho.iot.dashboard_mvi.ImageLayoutEntityItem
import com.zoho.iot.dashboard_mvi.ImageLayoutFieldState
import com.zoho.iot.dashboard_mvi.ImageLayoutMeasures
import com.zoho.iot.dashboard_mvi.ImageLayoutValueData
import com.zoho.iot.dashboard_mvi.ImageLayoutValueMeta
import com.zoho.iot.dashboard_mvi.ImageLayoutWidgetValueState
import com.zoho.iot.dashboard_mvi.InstancesMeta
import com.zoho.iot.dashboard_mvi.chartutils.toMeasureType
import com.zoho.iot.dashboard_mvi.getValueFormatDataString
import com.zoho.iot.dashboard_mvi.image_layout.data.MeasureType
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the state of an image layout widget (a picture with value cards placed on it) from the
 * widget's view_config and its data. di/APIModule provides one instance, which the dashboard and
 * the image layout detail screen share.
 */
class ImageLayoutHelper {

    /**
     * One instance per configured entity, placed at its position on the image. Each measure of
     * the view_config belongs to the entity at its entity_idx and takes its value from data.value
     * by measure_data_id; a missing value shows "--". The server's error flags in data give an
     * Error state, and a response without data stays Idle.
     */
    fun buildImageLayoutDataAndMeasures(
        widgetStyle: String,
        metaObject: JSONObject,
        dataObject: JSONObject?
    ): ImageLayoutWidgetValueState {
        // A missing entities array counts as empty, which makes the widget Idle below.
        val entities = metaObject.optJSONArray("entities") ?: JSONArray()
        // Idle covers both a response that has not arrived and a layout with no entities.
        if (dataObject == null || entities.length() == 0) {
            return ImageLayoutWidgetValueState.Idle
        }
        // The backslash keeps the $ literal in the key; any one flag gives Error with all four
        // flags passed on.
        val isPartial = dataObject.optBoolean("\$partial_meta")
        val isRestricted = dataObject.optBoolean("\$restricted")
        val isPeriodError = dataObject.optBoolean("\$period_error")
        val isFilterError = dataObject.optBoolean("\$fields_filter_error")
        if (isPartial || isRestricted || isPeriodError || isFilterError) {
            return ImageLayoutWidgetValueState.Error(
                error = widgetStyle,
                isPartial = isPartial,
                isRestricted = isRestricted,
                isPeriodError = isPeriodError,
                isFilterError = isFilterError
            )
        }
        val values = dataObject.optJSONObject("value") ?: JSONObject()
        // Parsed once and filtered per entity below. A measure whose entity_idx matches no entity
        // is dropped, and one without entity_idx reads as index 0.
        val measures = parseMeasures(metaObject.optJSONArray("measures") ?: JSONArray())
        // The index is the position in the raw array, so entity_idx keeps pointing at the right
        // entity even when a non-object entry is skipped.
        val instances = (0 until entities.length()).mapNotNull { index ->
            entities.optJSONObject(index)?.let { entityItem ->
                buildInstance(entityItem, measures.filter { it.entity_idx == index }, values)
            }
        }
        return ImageLayoutWidgetValueState.Data(
            ImageLayoutValueData(
                image = metaObject.optString("image"),
                entity_instance_selection = metaObject.optString("entity_instance_selection", "default"),
                value = instances,
                grouping = ImageLayoutFieldState.NotAField
            )
        )
    }

    /**
     * Entries that are not objects are skipped; dataPointId repeats measure_data_id and icon is
     * always 0.
     */
    private fun parseMeasures(measures: JSONArray): List<ImageLayoutMeasures> =
        (0 until measures.length()).mapNotNull { measures.optJSONObject(it) }.map { measure ->
            val fieldProperties = measure.optJSONObject("field_properties")
            val dynamicIds = measure.optJSONArray("dynamic_instances_dp_ids") ?: JSONArray()
            ImageLayoutMeasures(
                entity_idx = measure.optInt("entity_idx"),
                measure_data_id = measure.optString("measure_data_id"),
                unit = measure.optString("unit"),
                name = measure.optString("name"),
                icon = 0,
                aggregation = measure.optString("aggregation"),
                id = measure.optString("id"),
                type = measure.optString("type"),
                data_type_group = measure.optString("data_type_group"),
                dataPointId = measure.optString("measure_data_id"),
                field_properties = if (measure.optString("type").toMeasureType() == MeasureType.FIELD && fieldProperties != null) {
                    // Field properties are kept only for measures whose type maps to
                    // MeasureType.FIELD and that carry a field_properties object; all others get
                    // NoField.
                    FieldPropertyState.FieldProperty(
                        ui_type = fieldProperties.optInt("ui_type"),
                        label = fieldProperties.optString("label"),
                        api_name = fieldProperties.optString("api_name")
                    )
                } else FieldPropertyState.NoField,
                is_live = measure.optBoolean("is_live"),
                dynamic_instances_dp_ids = (0 until dynamicIds.length()).map { dynamicIds.optString(it) }
            )
        }

    /**
     * Missing entity or ui_properties objects become empty ones, so the instance gets empty
     * strings and the parsers' defaults instead of failing.
     */
    private fun buildInstance(entityItem: JSONObject, measures: List<ImageLayoutMeasures>, values: JSONObject): InstancesMeta {
        val entity = entityItem.optJSONObject("entity") ?: JSONObject()
        val uiProperties = entityItem.optJSONObject("ui_properties") ?: JSONObject()
        val colorState = parseColorState(uiProperties.optJSONObject("color_transition_config"))
        // One value per measure, in the measures' order, each coloured against this entity's
        // conditions.
        val valueMap = measures.map { measure ->
            val raw = values.opt(measure.measure_data_id)
            // A missing or JSON null value shows "--", which rangeColor then leaves transparent
            // because it is not a number.
            val text = if (raw == null || raw == JSONObject.NULL) "--" else getValueFormatDataString(raw, measure.data_type_group)
            ImageLayoutValueMeta.DatapointValueMeta(text, rangeColor(text, colorState))
        }
        return InstancesMeta(
            module_api_name = entity.optString("api_name"),
            entityId = entityItem.optString("entity_data_id"),
            id = entity.optString("id"),
            name = entity.optString("name"),
            color_transition_config = colorState,
            valueMap = valueMap,
            instance_ui_props = parseUiProperties(uiProperties),
            measures = measures,
            isConnectedToLive = measures.any { it.is_live },
            recordImage = 0
        )
    }

    /**
     * Missing objects give empty strings, and a missing position puts the card at 0 percent on
     * both axes.
     */
    private fun parseUiProperties(uiProperties: JSONObject): DynamicUiProperties {
        val style = uiProperties.optJSONObject("summary_view_style") ?: JSONObject()
        val font = style.optJSONObject("font_config") ?: JSONObject()
        val position = uiProperties.optJSONObject("position") ?: JSONObject()
        return DynamicUiProperties(
            summary_view_style = ImageLayoutEntityItem.SummaryViewStyle(
                font_config = ImageLayoutEntityItem.FontConfig(font.optString("size_type"), font.optString("predefined_size")),
                text_direction = style.optString("text_direction"),
                type = style.optString("type")
            ),
            position = ImageLayoutEntityItem.Position(position.optDouble("xpercent", 0.0), position.optDouble("ypercent", 0.0))
        )
    }

    private fun parseColorState(config: JSONObject?): ImageLayoutColorState {
        // Without a config or its conditions array the entity gets NotConfigured; past this line
        // config is known to be non-null.
        val conditions = config?.optJSONArray("conditions") ?: return ImageLayoutColorState.NotConfigured
        return ImageLayoutColorState.ImageSummaryViewColor(
            ImageLayoutEntityItem.ColorTransitionConfig(
                measure_idx = config.optInt("measure_idx"),
                min_value = config.opt("min_value") ?: "",
                max_value = config.opt("max_value") ?: "",
                conditions = (0 until conditions.length()).mapNotNull { conditions.optJSONObject(it) }.map { condition ->
                    val range = condition.optJSONArray("value")
                    // value is a list when the condition gives an array, else the raw value;
                    // rangeColor uses only the list form.
                    ImageLayoutEntityItem.ColorCondition(
                        color = parseColor(condition.optString("color")),
                        value = range?.let { (0 until it.length()).map { i -> it.opt(i) } } ?: condition.opt("value") ?: "",
                        comparator = condition.optString("comparator"),
                        applyColor = condition.optBoolean("apply_color")
                    )
                }
            )
        )
    }

    /** The last condition whose [min, max] range holds the value gives the colour, as in live updates. */
    private fun rangeColor(value: String, colorState: ImageLayoutColorState): Color {
        // Text that does not parse as a Double, such as "--", gives Transparent.
        val number = value.toDoubleOrNull() ?: return Color.Transparent
        val conditions = (colorState as? ImageLayoutColorState.ImageSummaryViewColor)?.colorConfMeta?.conditions ?: return Color.Transparent
        // lastOrNull makes later conditions win where ranges overlap, and both bounds are
        // inclusive: with [0, 50] red then [40, 100] green, both 45 and 50 turn green, 30 turns
        // red and 120 stays transparent.
        return conditions.lastOrNull { condition ->
            val range = condition.value as? List<*> ?: return@lastOrNull false
            // Bounds go through toString, so 10 and "10" both count; a range with fewer than two
            // parsable bounds matches nothing.
            val min = range.getOrNull(0)?.toString()?.toDoubleOrNull()
            val max = range.getOrNull(1)?.toString()?.toDoubleOrNull()
            min != null && max != null && number >= min && number <= max
        }?.color ?: Color.Transparent
    }

    /**
     * parseColor throws on strings it rejects; those become Transparent instead of failing the
     * whole parse.
     */
    private fun parseColor(hex: String): Color =
        runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrDefault(Color.Transparent)
}
