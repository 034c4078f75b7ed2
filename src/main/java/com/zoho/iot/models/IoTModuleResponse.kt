/*
 * Groups IoTRecord lists under string keys in devices, with info defaulting to a new Info().
 */
package com.zoho.iot.models

data class IoTModuleResponse(val devices: HashMap<String, List<IoTRecord>>, var info: Info = Info())
