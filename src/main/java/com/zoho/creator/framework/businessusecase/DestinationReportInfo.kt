/*
 * Immutable app and view link names with a record id, all non-null.
 */
package com.zoho.creator.framework.businessusecase

class DestinationReportInfo(val appLinkName: String, val viewLinkName: String, val recordId: String)
