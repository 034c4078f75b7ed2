/*
 * The top-level rule record: an id, a PrimaryField and a list of Query entries.
 */
package com.zoho.iot.custommodule.layoutrule

data class LayoutRule(
    val id: String,
    val primaryField: PrimaryField,
    val queries: List<Query>
)
