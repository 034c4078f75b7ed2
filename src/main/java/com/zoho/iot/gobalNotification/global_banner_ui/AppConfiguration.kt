/*
 * Carries one AppConfigurationType value as a single-field data class.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

data class AppConfiguration(val settingType : AppConfigurationType)
