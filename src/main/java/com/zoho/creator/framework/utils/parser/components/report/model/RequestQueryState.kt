/*
 * Data state wrapping a nullable ReportRequestQuery.
 */
package com.zoho.creator.framework.utils.parser.components.report.model

import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery

class RequestQueryState(@get:JvmName("getRequestQueryValue") val requestQuery: ReportRequestQuery?):DataState {
    /**
     * Casts the query to the type the caller names. The getter's JvmName keeps it from clashing
     * with this method.
     */
    fun <T : ReportRequestQuery?> getRequestQuery():T{
        return requestQuery as T
    }
}
