/*
 * Index-based page query in which fromIndex is 1-based, so 20 loaded records give fromIndex 21.
 */
package com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report

class IndexedListReportQuery(val fromIndex: Int, val limit: Int) : ListReportQuery()
