/*
 * Value holder for an instance's id, name and status, compared by content.
 */
package com.zoho.iot.dashboard_mvi

data class InstanceData(val id : String, val name : String, val status : StatusDataClass) {}
