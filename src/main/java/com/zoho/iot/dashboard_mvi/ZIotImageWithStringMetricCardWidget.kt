package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Card that pairs an image with a text metric. color, cardValue and isLiveStream are MutableState
 * so Compose recomposes when they change, while the other fields are fixed and are replaced only
 * by copying the whole card.
 */
data class ZIotImageWithStringMetricCardWidget(
    override val name: String,
    override val color: MutableState<ZIotCardColor>,
    override val isExpand: Boolean,
    override val isShow: Boolean,
    override val isLive: Boolean,
    override val id: String,
    override val recordId: String,
    override val uiType: Int,
    val cardValue: MutableState<ZIotTextCardValueState>,
    val measureData: List<ZIotCardMeasureData>,
    val advancedOptions: TextCardAdvancedOptions,
    override val imageState: ZIotImageFileState,
    override val imageObject: ImageObject,
    override val entityObject: EntityObject,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isLiveStream: MutableState<Boolean>,
    override val setInstanceImage: Boolean,
    override val instanceImageCode: String,
) : ZIotImageCardWidget
