/*
 * Declares a marker interface with no members, so implementers take on no methods.
 */
package com.zoho.creator.framework.model.notification.detail.model

interface ZCAbstractNotificationDetail
