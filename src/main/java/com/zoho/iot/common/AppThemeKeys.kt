/*
 * Lists the theme choices as lower-case keys: auto, dark and light.
 */
package com.zoho.iot.common

enum class AppThemeKeys {
    auto, dark, light
}
