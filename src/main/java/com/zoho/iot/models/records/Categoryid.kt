/*
 * Immutable pairing of a category_name with its id, compared by value.
 */
package com.zoho.iot.models.records

data class Categoryid(
    val category_name: String,
    val id: String
)
