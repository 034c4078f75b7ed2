/*
 * Bundles one parsed report result: meta info, records, its data state and an optional total
 * count.
 */
package com.zoho.creator.framework.utils.parser.components.report.model

class CreatorReportDataParsedModel(val subMetaInfo: SubMetaInfo?,val recordsModel: CreatorReportRecordsParsedModel?,val dataState: DataState,val totalNoOfRecords: Int? =  null): ReportDataParsedModel {
}
