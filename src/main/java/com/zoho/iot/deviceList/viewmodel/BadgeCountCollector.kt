/*
 * Refetches the badge count on every emitted string and ignores the value itself.
 */
package com.zoho.iot.deviceList.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class BadgeCountCollector(private val viewModel: MainViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        viewModel.getBadgeCountApi()
    }
}
