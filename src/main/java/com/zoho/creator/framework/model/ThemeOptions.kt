package com.zoho.creator.framework.model

/**
 * Which of an app's light and dark themes the user prefers; NONE follows the device.
 */
enum class ThemeOptions {
    NONE,
    LIGHT,
    DARK
}
