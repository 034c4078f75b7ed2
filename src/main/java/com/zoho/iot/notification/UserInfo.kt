/*
 * Carries a user's name, several identifiers and additional properties.
 */
package com.zoho.iot.notification

data class UserInfo(
    val addn_props: AddnPropsX,
    val name: String,
    val userid: String,
    val zgid: String,
    val zuid: String
)
