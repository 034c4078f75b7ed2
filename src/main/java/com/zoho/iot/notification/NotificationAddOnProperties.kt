/*
 * Holds a notification's additional-info payload, grouping nested props, app, record and user info
 * with its title, message and content.
 */
package com.zoho.iot.notification

data class NotificationAddOnProperties(
    val addn_props: AddnProps,
    val app_info: AppInfo,
    val content: String,
    val message: String,
    val record_info: RecordInfo,
    val title: String,
    val user_info: UserInfo
)
