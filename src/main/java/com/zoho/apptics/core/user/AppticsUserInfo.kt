package com.zoho.apptics.core.user

/**
 * A user the app has set; [appticsUserId] and [appticsOrgId] are the ids sent to the server.
 */
data class AppticsUserInfo(
    val userId: String,
    val orgId: String = "",
    var appticsUserId: String = userId,
    var appticsOrgId: String = orgId,
    var isCurrent: Boolean = false,
    var properties: String? = null,
    var rowId: Int = 0
)
