/*
 * Carries one entry's nested info objects, strings and flags, and every field is read-only except
 * isExpanded.
 */
package com.zoho.iot.notification

data class NotificationsMeta(val addOnProps: AddnProps,
                             val title: String,
                             val message: String,
                             val userInfo: UserInfo,
                             val recordInfo: RecordInfo,
                             val appInfo: AppInfo,
                             val isRead: Boolean,
                             val type: String,
                             val time: String,
                             val sKey: String,
                             val fdk: String, var isExpanded: Boolean,
                             val id:String
)
