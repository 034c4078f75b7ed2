/*
 * Holds one image-with-metrics card as a Compose-facing record, where period, color, card value
 * and live-stream flag sit in MutableState holders that can change in place while the other fields
 * stay fixed.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * copy() is shallow, so copies share the same MutableState holders.
 */
data class ZIotImageWithMetricCardWidget(
    val name: String,
    val measureData: List<ZIotCardMeasureData>,
    val period: MutableState<PeriodObject>,
    val color: MutableState<ZIotCardColor>,
    val isExpand: Boolean,
    val isShow: Boolean,
    val isLive: Boolean,
    val id: String,
    val recordId: String,
    val cardValue: MutableState<ZIotImageCardValueState>,
    val imageState: ZIotImageFileState,
    val imageObject: ImageObject,
    val advancedOptions: Adavanced_options,
    val entityObject: EntityObject,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isLiveStream: MutableState<Boolean>,
    val setInstanceImage: Boolean,
    val instanceImageCode: String
): ZIotImageCardWidget
