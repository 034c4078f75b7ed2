/*
 * Whole notification payload: texts plus app, record and user details and extra properties.
 */
package com.zoho.iot.notification

data class ApIotData(
    val addnProps: AddnProps,
    val app_info: AppInfo,
    val content: String,
    val message: String,
    val record_info: RecordInfo,
    val title: String,
    val user_info: UserInfo
)
