/*
 * Detail of a blueprint transition notification. It adds no fields of its own: every constructor
 * argument, including the nullable component link name and preferred report list, is passed
 * unchanged to AbstractRecordNotification.
 */
package com.zoho.creator.framework.model.notification.detail

import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.notification.detail.base.AbstractRecordNotification
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail

class BluePrintTransitionNotification(
    scopeName: String,
    appLinkName: String,
    environment: ZCEnvironment,
    compLinkName: String?,
    compType: ZCComponentType,
    preferredReportDetails: List<PreferredReport>?,
    recordId: String
) :
    AbstractRecordNotification(
        scopeName, appLinkName,
        environment, compLinkName, compType, preferredReportDetails, recordId
    ), ZCAbstractNotificationDetail
