package com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report

/**
 * This is used for cursor based pagination (Mostly for Integration forms)
 */
class CursorBasedListReportQuery(val cursor: String) : ListReportQuery()
