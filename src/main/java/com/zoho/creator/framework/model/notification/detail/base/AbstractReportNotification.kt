/*
 * Adds an optional list of preferred reports to a component notification; the list is stored as
 * passed and may be null, while the other arguments go up the constructor chain.
 */
package com.zoho.creator.framework.model.notification.detail.base

import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport

open class AbstractReportNotification(
    scopeName: String,
    appLinkName: String,
    environment: ZCEnvironment,
    compLinkName: String?,
    compType: ZCComponentType,
    val preferredReportList: List<PreferredReport>?
) : AbstractComponentNotification(scopeName, appLinkName, environment, compLinkName, compType)
