/*
 * Groups a list of BusinessCardBody entries under one id.
 */
package com.zoho.iot.dashboard_mvi

data class BusinessCardBodyData(
    val bodyData: List<BusinessCardBody>,
    val id: String
)
