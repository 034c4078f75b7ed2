/*
 * Holds one business card's data (header, body, entity and observable summary state) as a
 * ZIotCardWidget.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * copy() keeps the same summaryCardSate holder, so writing its value through one copy changes it
 * for all copies.
 */
data class ZIotBusinessCard(
    val name: String, val id: String, val recordId: String, val isGlobalPeriod: Boolean,
    val widgetType: String, val isShow: Boolean, val summaryCardSate: MutableState<ZIotSummaryCardValueState>,
    val businessCardBody: BusinessCardBodyData, val businessCardHeader: BusinessCardHeaderData,
    val entityObject: EntityObject,
): ZIotCardWidget
