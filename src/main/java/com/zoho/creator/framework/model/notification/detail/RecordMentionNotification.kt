/*
 * Detail of a record mention notification. It passes scope, app, environment, component link name
 * and type, preferred reports and record id to AbstractRecordNotification, and keeps the commentId
 * of the mention itself.
 */
package com.zoho.creator.framework.model.notification.detail

import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.notification.detail.base.AbstractRecordNotification
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail

class RecordMentionNotification(
    scopeName: String,
    appLinkName: String,
    environment: ZCEnvironment,
    componentLinkName: String?,
    componentType: ZCComponentType,
    preferredReportDetails: List<PreferredReport>?,
    recordId: String,
    val commentId: String
) :
    AbstractRecordNotification(
        scopeName, appLinkName,
        environment, componentLinkName, componentType, preferredReportDetails, recordId
    ), ZCAbstractNotificationDetail
