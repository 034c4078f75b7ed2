/*
 * Lets the customization view model forward a module settings event unchanged to
 * RefreshModuleListController.sendEvent, suspending until that call returns.
 */
package com.zoho.iot.settings.module_setting

import com.zoho.iot.gobalNotification.global_banner_ui.ModuleSettingsEvent
import com.zoho.iot.gobalNotification.global_banner_ui.RefreshModuleListController

internal suspend fun ModuleItemCustomizationViewModel.handleModuleSettingsEvent(moduleSettingsEvent: ModuleSettingsEvent) {
    RefreshModuleListController.sendEvent(
        moduleSettingsEvent
    )
}
