/*
 * Pairs an apiName string with a ModuleListConfigTypes value as one event.
 */
package com.zoho.iot.gobalNotification.global_ui

import com.zoho.iot.settings.module_setting.ModuleListConfigTypes

data class ModuleSettingsEvent(
    val apiName: String,
    val type: ModuleListConfigTypes
)
