/*
 * Holds the data for one dashboard card that combines an image with a text metric value, and
 * implements ZIotImageCardWidget.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Only color, cardValue and isLiveStream are MutableState, so writing to them updates observing
 * Compose UI in place. Every other field is fixed, and changing one needs copy(), which shares the
 * same state holders.
 */
data class ZIotImageWithStringMetricCardWidget(
    val name: String,
    val color: MutableState<ZIotCardColor>,
    val isExpand: Boolean,
    val isShow: Boolean,
    val isLive: Boolean,
    val id: String,
    val recordId: String,
    val uiType: Int,
    val cardValue: MutableState<ZIotTextCardValueState>,
    val measureData: List<ZIotCardMeasureData>,
    val advancedOptions: TextCardAdvancedOptions,
    val imageState: ZIotImageFileState,
    val imageObject: ImageObject,
    val entityObject: EntityObject,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isLiveStream: MutableState<Boolean>,
    val setInstanceImage: Boolean,
    val instanceImageCode: String,
) : ZIotImageCardWidget
