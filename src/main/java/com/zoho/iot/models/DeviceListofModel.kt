/*
 * Serializable device list plus Info; getDevicelist returns an empty string instead of null
 * devices.
 */
package com.zoho.iot.models

import java.io.Serializable

data class DeviceListofModel(
    var devices: ArrayList<Device>?=null,
    var info:Info = Info()
) : Serializable {
    fun getDevicelist():Serializable
    {
        return devices ?:""
    }
    fun getInfostatus():Info
    {
        return info
    }
}
