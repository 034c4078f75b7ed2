/*
 * On each app configuration event, whatever its type, re-reads the stored app_theme key and maps
 * it to a display name: auto gives Auto, light gives Light, and any other value, empty included,
 * gives Dark.
 */
package com.zoho.iot.settings

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.gobalNotification.global_banner_ui.AppConfigurationType
import kotlinx.coroutines.flow.FlowCollector

private class ThemeConfigCollector(
    private val model: ZSettingsViewModel
) : FlowCollector<AppConfigurationType> {
    override suspend fun emit(value: AppConfigurationType) {
        val storedTheme = Prefs.getString("app_theme", "");
        model.setState {
            copy(
                selectedTheme = if (storedTheme == "auto") "Auto" else if (storedTheme == "light") "Light" else "Dark"
            )
        }
    }

}
