/*
 * Describes the sending app by name, domain, logo, zgid and empty extra properties.
 */
package com.zoho.iot.notification

data class AppInfo(
    val APP_NAME: String,
    val addn_props: AddnPropsX,
    val domain: String,
    val logo: String,
    val zgid: String
)
