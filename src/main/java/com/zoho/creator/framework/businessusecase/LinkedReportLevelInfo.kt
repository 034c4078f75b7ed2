/*
 * A data class, so equality and copy cover all four non-null string fields.
 */
package com.zoho.creator.framework.businessusecase

data class LinkedReportLevelInfo(
    val appLinkName: String,
    val viewLinkName: String,
    val linkingFieldLinkName: String,
    val linkingRecordId: String
)
