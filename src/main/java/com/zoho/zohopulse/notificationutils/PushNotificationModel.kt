package com.zoho.zohopulse.notificationutils

import androidx.core.app.NotificationCompat

/**
 * This class contains all the values required to create a push notification.
 */
data class PushNotificationModel(
    //default notification title
    var title : String? = null,
    //default notification content
    var content : String? = null,
    //scope name
    var scopeName : String = "",
    //scope id
    var scopeId: String =  "",
    //notification channel id
    var channelId : String = "",
    //notification channel name
    var channelName : String = "",
    var rfid:String? = null,
    //notification count
    var badgeCount: Int = 0,
    var streamContent:String? = null,
    var commentContent:String? = null,
    var authorName:String? = null,
    var zuid:String?=null,
    var streamType:String?=null,
    var addInfo:String?=null,
    var hasCustomImg:Boolean = false,
    var groupById:String? = "",
    var notifyId:Int? = -1,
    var notificationId:Long?=0L,
    var inboxStyle: NotificationCompat.InboxStyle? = null)
