/*
 * A ReportRequestQuery that targets a single record by its recordId.
 */
package com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report

class RecordSummaryQuery(val recordId: String) : ReportRequestQuery()
