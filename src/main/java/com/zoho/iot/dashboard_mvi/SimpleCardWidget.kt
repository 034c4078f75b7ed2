/*
 * Mutable card fields: strings default to empty, the icon to a numeric drawable resource.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.R

data class SimpleCardWidget(
    var unitValue: String = "",
    var periodValue: String = "",
    var ImageIcon: Int = R.drawable.dp_default_numeric,
    var widgetDataPointName: String = "",
    var measureId: String = "",
)
