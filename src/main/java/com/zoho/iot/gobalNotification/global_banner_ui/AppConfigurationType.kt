/*
 * Names three app setting kinds: font, theme and font size.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

enum class AppConfigurationType {
    font, theme, font_size
}
