/*
 * Widget record with an isShow visibility flag, usable wherever ZIotMapDataWidget is expected.
 */
package com.zoho.iot.dashboard_mvi

data class LicenseRestrictCardWidget(
    val name: String,
    val id: String,
    val recordId: String,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isShow: Boolean
) : ZIotMapDataWidget
