/*
 * Immutable record of an asset's ownership, audit and status fields.
 */
package com.zoho.iot.screens.maps

data class Asset(
    val `$ownership_type`: OwnershipType,
    val Created_By: CreatedBy,
    val Created_Time: String,
    val Modified_By: ModifiedBy,
    val Modified_Time: String,
    val code: String,
    val id: String,
    val message: String,
    val name: String,
    val status: String
)
