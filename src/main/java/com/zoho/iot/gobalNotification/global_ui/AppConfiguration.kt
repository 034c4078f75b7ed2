/*
 * Wraps one AppConfigurationType naming which configuration setting it refers to.
 */
package com.zoho.iot.gobalNotification.global_ui

data class AppConfiguration (
    val settingType: AppConfigurationType
    )
