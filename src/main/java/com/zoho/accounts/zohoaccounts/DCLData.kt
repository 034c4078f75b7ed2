package com.zoho.accounts.zohoaccounts

/**
 * The data centre of a user: its location code, the accounts server URL and the base domain
 * the other services of that data centre are under.
 */
data class DCLData(
    val location: String?,
    val baseDomain: String?,
    val accountsUrl: String?,
    val isPrefixed: Boolean
)
