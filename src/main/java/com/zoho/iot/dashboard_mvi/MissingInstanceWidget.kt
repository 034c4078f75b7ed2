/*
 * Same fields as MissingConfigurationWidget, but a separate data class, so instances of the two
 * never compare equal.
 */
package com.zoho.iot.dashboard_mvi

data class MissingInstanceWidget(
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean
) : ZIotWidget
