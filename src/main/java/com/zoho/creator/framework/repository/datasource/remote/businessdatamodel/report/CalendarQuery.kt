package com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report

/**
 * Calendar Query class is record retrieval for calendar report
 */
class CalendarQuery(val month: Int, val year: Int): ReportRequestQuery()
