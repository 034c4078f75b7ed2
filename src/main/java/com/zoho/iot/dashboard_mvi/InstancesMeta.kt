/*
 * Groups one instance's ids, name, colour-transition config, value maps, UI properties, measures
 * and live-connection flag.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.ui.graphics.Color

/**
 * rowColor may be left out and then is Color.Transparent; recordImage must always be given.
 */
data class InstancesMeta(val module_api_name : String, val entityId : String, val id: String, val name : String, val color_transition_config: ImageLayoutColorState, val valueMap : List<ImageLayoutValueMeta>, val instance_ui_props: DynamicUiProperties, val measures : List<ImageLayoutMeasures>, val isConnectedToLive : Boolean, val rowColor : Color = Color.Transparent, val recordImage : Int) {}
