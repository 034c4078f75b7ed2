package com.zoho.iot.main.nav_requestors

import com.zoho.iot.navigation.ZohoIotDestinations
import kotlinx.serialization.Serializable

/**
 * Navigation request for a report's detail screen: the report's id and name, and the destination
 * the request came from.
 */
@Serializable
data class ReportDetailRequestMeta(
    val reportId: String,
    val reportName: String,
    val callerDeeplinkType: ZohoIotDestinations,
)
