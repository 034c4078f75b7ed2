package com.zoho.iot.authentication

import org.json.JSONObject

// ── Result type for parallel DC validation ────────────────────────────────────

internal data class DcResult(
    val baseUrl: String,
    val data: JSONObject?,   // non-null if portal data found
    val errorMessage: String?,
)
