/*
 * Holds the settings and display state of one image card widget as a value of ZIotImageCardWidget.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Every property is a val, so other changes need copy(); isLiveStream is a Compose MutableState
 * that can be set in place, and each copy shares the same state object.
 */
data class ZIotSimpleImageCardWidget(
    val name: String,
    val color: ZIotCardColor,
    val measureData: List<ZIotCardMeasureData>,
    val period: PeriodObject,
    val isTitleHide: Boolean,
    val isExpand: Boolean,
    val isShow: Boolean,
    val isLive: Boolean,
    val id: String,
    val recordId: String,
    val imageState: ZIotImageFileState,
    val description: String,
    val imageObject: ImageObject,
    val advancedOptions: Adavanced_options,
    val entityObject: EntityObject,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isLiveStream: MutableState<Boolean>,
    val setInstanceImage : Boolean,
    val instanceImageCode: String
) : ZIotImageCardWidget
