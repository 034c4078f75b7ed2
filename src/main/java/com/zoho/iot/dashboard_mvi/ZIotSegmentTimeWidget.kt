package com.zoho.iot.dashboard_mvi

/**
 * Data class equality covers every property, so two widgets are equal only when their id, key,
 * label and all display flags match.
 */
data class ZIotSegmentTimeWidget(
    val name: String,
    val id: String,
    override val recordId: String,
    override val showTimeZone: Boolean,
    override val enableCustomTimezone: Boolean,
    override val showDate: Boolean,
    override val key: String,
    override val label: String,
    override val isAnalog: Boolean,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean,
):ZIotTimeWidget
