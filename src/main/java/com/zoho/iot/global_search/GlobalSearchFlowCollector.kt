/*
 * Turns each emitted search string into a GlobalSearch event and passes it to onAction.
 */
package com.zoho.iot.global_search

import kotlinx.coroutines.flow.FlowCollector

class GlobalSearchFlowCollector(
    private val onAction: (GlobalSearchContract.Event) -> Unit
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        onAction(GlobalSearchContract.Event.GlobalSearch(value))
    }
}
