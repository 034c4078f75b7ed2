package com.zoho.iot.models

import com.zoho.iot.models.commonModel.ModifiedTime
import java.io.Serializable

/**
 * Every field has a default so an instance can be built with no arguments. located_at defaults to
 * null, which carries no data.
 */
data class Device(
    var type: String = "",
    var connection_status: ConnectionStatus=ConnectionStatus(),
    var device_type: DeviceType=DeviceType(),
    var id: String = "",
    var located_at: Any?=null,
    var modified_time: ModifiedTime=ModifiedTime(),
    var name: String = "",
    var record_image: String = "",
    var status: Status=Status()
) : Serializable
