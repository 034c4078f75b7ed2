/*
 * Detail of an approval notification: the scope, app and environment held by
 * AbstractApplicationNotification, plus the form link name, record id and approval id it refers
 * to.
 */
package com.zoho.creator.framework.model.notification.detail

import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.notification.detail.base.AbstractApplicationNotification
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail

class ApprovalNotification(
    scopeName: String,
    appLinkName: String,
    environment: ZCEnvironment,
    val formLinkName: String,
    val recordId: String,
    val approvalId: String
) :
    AbstractApplicationNotification(scopeName, appLinkName, environment),
    ZCAbstractNotificationDetail
