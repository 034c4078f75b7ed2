/*
 * Requires only a base record id; the field name, linked-level list, related-block info and
 * destination may be null.
 */
package com.zoho.creator.framework.businessusecase

class LoadedReportInfo(
    val baseFieldLinkName: String?,
    val baseRecordId: String,
    val linkedReportInfoList: MutableList<LinkedReportLevelInfo>?,
    val relatedDatablockInfo: RelatedDatablockInfo?,
    val destination: DestinationReportInfo?
)
