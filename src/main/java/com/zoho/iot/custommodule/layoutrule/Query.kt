/*
 * Bundles a named condition's criteria with its actions under a numeric id.
 */
package com.zoho.iot.custommodule.layoutrule

data class Query(
    val actions: List<Action>,
    val conditionName: String,
    val criteria: Criteria,
    val queryId: Long
)
