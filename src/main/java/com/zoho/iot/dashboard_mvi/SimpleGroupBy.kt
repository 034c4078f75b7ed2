/*
 * Internal type and key pair implementing three interfaces through two overriding properties.
 */
package com.zoho.iot.dashboard_mvi

internal data class SimpleGroupBy(
    override val type: String,
    override val key: String
) : GroupByTpe, IGroupByKey, IGroupBy
