/*
 * Enumerates the app settings an AppConfiguration value can refer to.
 */
package com.zoho.iot.gobalNotification.global_ui

enum class AppConfigurationType {
    font,
    theme,
    font_size
}
