package com.zoho.accounts.externalportal.database

/**
 * Pairs a User with its TokenTable so both travel as one value.
 */
data class UserWithToken(
    val user: User,
    val tokenTable: TokenTable
)
