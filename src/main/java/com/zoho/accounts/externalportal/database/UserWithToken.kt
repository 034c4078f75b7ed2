package com.zoho.accounts.externalportal.database

import androidx.room.Embedded

/**
 * Pairs a User with its TokenTable of the same portal so both travel as one value; the token's
 * columns come from the query with the prefix t_.
 */
data class UserWithToken(
    @Embedded val user: User,
    @Embedded(prefix = "t_") val tokenTable: TokenTable
)
