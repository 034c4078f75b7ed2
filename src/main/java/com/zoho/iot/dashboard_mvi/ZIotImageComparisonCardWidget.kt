/*
 * Describes one image comparison card on the dashboard as a data class that implements
 * ZIotImageCardWidget. Its value, period, colour and live-stream flag are held in Compose
 * MutableState, so they can change in place and be observed. All other fields, including
 * imageState, are plain vals that change only by making a copy.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Equality and copy() cover every constructor field, and copy() shares the same MutableState
 * holders with the original, so updating one card's state also updates its copies.
 */
data class ZIotImageComparisonCardWidget(val name: String,
                                         val cardValue: MutableState<ZIotComparisonCardValueState>,
                                         val measureData: List<ZIotCardMeasureData>,
                                         val period: MutableState<PeriodObject>,
                                         val entityObject: EntityObject,
                                         val comparison: Comparison,
                                         val id: String,
                                         val recordId: String,
                                         val isExpand: Boolean,
                                         val color: MutableState<ZIotCardColor>,
                                         val isShow: Boolean,
                                         val isLive: Boolean,
                                         val advancedOptions: Adavanced_options,
                                         val imageState: ZIotImageFileState,
                                         val imageObject: ImageObject,
                                         val isGlobalPeriod: Boolean,
                                         val widgetType: String,
                                         val isLiveStream: MutableState<Boolean>,
                                         val globalPeriodKey: String,
                                         val setInstanceImage: Boolean,
                                         val instanceImageCode: String) :
    ZIotImageCardWidget
