package com.zoho.creator.framework.model.notification.detail

import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail

/**
 * Announcement detail; it leads to a page outside the apps, so only its target URL is kept.
 */
class AnnouncementNotification(val targetUrl: String) : ZCAbstractNotificationDetail
