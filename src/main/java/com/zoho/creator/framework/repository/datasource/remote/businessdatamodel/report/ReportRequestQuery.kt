/*
 * Base type for the report query classes, carrying optional criteria name-value pairs and a flag
 * for query parameters.
 */
package com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report

import com.zoho.creator.framework.utils.BasicNameValuePair

open class ReportRequestQuery {

    var criteriaParams : List<BasicNameValuePair>? = null
    var isQueryParamsAvailable : Boolean = false

}
