package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Data class representing a card in the ZIoT library.
 *
 * @property name The name of the card.
 * @property id The id of the card.
 * @property data [MutableState] containing card metadata.
 * @property recordId The record ID associated with the card.
 * @property isGlobalPeriod Indicates whether the card uses the global period.
 * @property widgetType The type of widget the card belongs to.
 * @property isShow Indicates whether the card is visible.
 * @property widgetStyle The style applied to the widget.
 * @property isLive Indicates whether the card represents live data.
 * @property globalPeriodKey The key of the global period applied to the card.
 */
data class ZIotCardData(
    val data : MutableState<ZIotCardMetaData>,
    override val name: String,
    override val id : String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean,
    val widgetStyle : String,
    val isLive : Boolean,
    val globalPeriodKey : String
) : ZIotWidget
