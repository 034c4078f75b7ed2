/*
 * Pairs one Entity with its list of InlineField values, compared by value.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

data class GlobalEntityFilter(
    val entity: Entity,
    val inlineFields: List<InlineField>
)
