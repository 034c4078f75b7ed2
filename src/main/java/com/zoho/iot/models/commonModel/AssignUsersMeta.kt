/*
 * Groups a list of AssignUser entries with one accompanying Info value.
 */
package com.zoho.iot.models.commonModel

data class AssignUsersMeta(
    val info: Info,
    val users: List<AssignUser>
)
