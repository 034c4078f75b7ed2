/*
 * Adds the id of the record a notification refers to; every other constructor argument is
 * forwarded unchanged through AbstractReportNotification up to the application level.
 */
package com.zoho.creator.framework.model.notification.detail.base

import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport

open class AbstractRecordNotification(
    scopeName: String,
    appLinkName: String,
    environment: ZCEnvironment,
    compLinkName: String?,
    compType: ZCComponentType,
    preferredReportList : List<PreferredReport>?,
    val recordId: String
) : AbstractReportNotification(scopeName, appLinkName, environment, compLinkName, compType, preferredReportList)
