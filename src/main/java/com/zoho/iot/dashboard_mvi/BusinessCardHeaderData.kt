/*
 * Groups an ordered list of header field records under one string id.
 */
package com.zoho.iot.dashboard_mvi

data class BusinessCardHeaderData(
    val headerData: List<BusinessCardHeader>,
    val id: String
)
