/*
 * Bundles custom actions with icon settings as extra properties of a payload.
 */
package com.zoho.iot.notification

data class AddnProps(
    val custom_actions: CustomActions,
    val icon: Icon
)
