/*
 * Groups business card body responses with one header response for a summary.
 */
package com.zoho.iot.dashboard_mvi

data class SummaryResponseModel
    (
    val bodyData: List<BusinessCardBodyResponse>,
    val headerData: HeaderDataResponse

)
