/*
 * Data class pairing name and id with parsed view config, typed as ZIotCustomButtonWidget.
 */
package com.zoho.iot.dashboard_mvi

data class CustomButtonDataClass(
    val name: String,
    val id: String,
    val viewConfigDataClass: ViewConfigDataClass
) : ZIotCustomButtonWidget
