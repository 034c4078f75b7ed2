/*
 * Picks the field key used as an item header for a module API name. The alarms constant's string
 * maps to "entity_name", and every other name, including unknown ones, maps to "name".
 */
package com.zoho.iot.settings.module_setting

import com.zoho.iot.enums.SupportedModuleApiNameEnum

fun getHeaderApiName(apiName: String): String {
    return when (apiName) {
        SupportedModuleApiNameEnum.devices.toString() -> "name"
        SupportedModuleApiNameEnum.assets.toString() -> "name"
        SupportedModuleApiNameEnum.alarms.toString() -> "entity_name"
        else -> {
            "name"
        }
    }
}
