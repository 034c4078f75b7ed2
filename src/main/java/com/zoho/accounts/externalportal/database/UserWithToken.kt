package com.zoho.accounts.externalportal.database

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Pairs a User with its TokenTable so both travel as one value.
 */
data class UserWithToken(
    @Embedded val user: User,
    @Relation(parentColumn = "ZUID", entityColumn = "ZUID") val tokenTable: TokenTable
)
