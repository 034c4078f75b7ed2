/*
 * Holds a settings entry's name and whether its indicator is shown, hidden by default.
 */
package com.zoho.creator.a

data class AppSettingsItem(val name: String, var showIndicator: Boolean = false)
