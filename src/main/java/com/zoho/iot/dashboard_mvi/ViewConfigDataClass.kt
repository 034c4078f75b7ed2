/*
 * Pairs a view's custom button list with its advanced options in one immutable value.
 */
package com.zoho.iot.dashboard_mvi

data class ViewConfigDataClass(
    val customButtonList: List<CustomButtonListData>,
    val advancedOptionDataClass: AdvancedOptionDataClass,
)
