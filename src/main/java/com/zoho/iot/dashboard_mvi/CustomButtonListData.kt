/*
 * Holds one button's color, parsed button info and raw navigation JSON.
 */
package com.zoho.iot.dashboard_mvi

import org.json.JSONObject

data class CustomButtonListData(
    val customColor: String,
    val buttonInfoData: ButtonInfoData,
    val navigationInfo: JSONObject
)
