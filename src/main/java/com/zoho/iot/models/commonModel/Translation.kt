/*
 * Holds three non-null strings as an immutable data class compared by value.
 */
package com.zoho.iot.models.commonModel

data class Translation (

    val created_by_me: String, val public_views: String, val shared_with_me: String
)
