/*
 * Action entry with label and ids; count (default zero) and show-count flag can change.
 */
package com.zoho.iot.location

data class ActionDataModel(val label: String, val id: String, val apiName: String, var isShowCount: Boolean, var count : Int=0)
