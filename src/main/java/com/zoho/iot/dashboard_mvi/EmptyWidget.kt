/*
 * Holds the six properties ZIotWidget requires as an immutable value with nothing else.
 */
package com.zoho.iot.dashboard_mvi

data class EmptyWidget(
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean
) : ZIotWidget
