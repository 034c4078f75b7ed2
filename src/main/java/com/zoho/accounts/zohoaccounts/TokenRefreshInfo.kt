package com.zoho.accounts.zohoaccounts

import androidx.room.Entity

/**
 * When a token was last fetched for a given forced reason (see ForceTokenReason), so the same
 * reason does not refetch more than once an hour.
 */
@Entity(tableName = "TokenRefreshInfo", primaryKeys = ["ZUID", "tokenRefreshReason"])
data class TokenRefreshInfo(
    @androidx.room.ColumnInfo(name = "ZUID") val zuid: String,
    val tokenRefreshReason: String,
    val lastTokenRefreshTime: Long
)
