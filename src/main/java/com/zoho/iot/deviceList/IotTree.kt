package com.zoho.iot.deviceList

enum class IotTree {
    None,Asset,Devices,Alarm
}
