/*
 * Pairs an API name with a ModuleListConfigTypes value.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

import com.zoho.iot.settings.module_setting.ModuleListConfigTypes

data class ModuleSettingsEvent(val apiName : String , val type : ModuleListConfigTypes)
