/*
 * Immutable description of a text card widget; it implements ZIotTextCardWidget, so it can be
 * carried by ZIotTextCardMetaData.Success.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * isLiveStream is a Compose MutableState, so its value can change without copying the card.
 */
data class ZIotTextCard(
    val name: String,
    val color: ZIotCardColor,
    val customText: TextCardCustomData,
    val isExpand: Boolean,
    val isShow: Boolean,
    val isLive: Boolean,
    val id: String,
    val recordId: String,
    val advancedOptions: TextCardAdvancedOptions,
    val entityObject: EntityObject,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isLiveStream: MutableState<Boolean>
) : ZIotTextCardWidget
