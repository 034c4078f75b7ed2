/*
 * Lists the theme choices auto, dark and light in capitalised form.
 */
package com.zoho.iot.common

enum class AppThemes {
    Auto, Dark, Light
}
