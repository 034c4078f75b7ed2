/*
 * Java-serializable record of three string fields, each defaulting to empty.
 */
package com.zoho.iot.models

import java.io.Serializable

data class DeviceType(var api_name:String="",var id:String="",var name:String="") : Serializable
