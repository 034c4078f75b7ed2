/*
 * Holds the instance-view flag, the view and dashboard-type strings, and a model id.
 */
package com.zoho.iot.dashboard_mvi

data class InstancePreviewClass(val isEnabledInstanceView : Boolean, val selectedInstanceView : String, val dashBoardTypeString : String, val modelId : String) {}
