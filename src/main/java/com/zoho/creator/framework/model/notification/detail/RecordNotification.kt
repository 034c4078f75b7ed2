/*
 * Detail of a record notification built on AbstractReportNotification with the component type
 * fixed to ZCComponentType.REPORT. Callers give only a report link name and a preferred report
 * list, and recordId is kept here.
 */
package com.zoho.creator.framework.model.notification.detail

import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.notification.detail.base.AbstractReportNotification
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail

class RecordNotification(
        scopeName: String, appLinkName: String, environment: ZCEnvironment,
        reportLinkName: String?, preferredReportList: List<PreferredReport>?, val recordId: String
) : AbstractReportNotification(
        scopeName, appLinkName, environment, reportLinkName, ZCComponentType.REPORT,
        preferredReportList
), ZCAbstractNotificationDetail
