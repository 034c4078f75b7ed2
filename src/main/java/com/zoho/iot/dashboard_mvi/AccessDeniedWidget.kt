/*
 * Data class holding only six overridden ZIotWidget properties; equality compares all six.
 */
package com.zoho.iot.dashboard_mvi

data class AccessDeniedWidget(
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean,
) : ZIotWidget
