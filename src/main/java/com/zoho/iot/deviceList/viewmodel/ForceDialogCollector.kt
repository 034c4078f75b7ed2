/*
 * Each emitted string turns on the force dialog in the UI state and carries that string as its
 * content.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.models.bottomBarModels.MainScreenContract
import kotlinx.coroutines.flow.FlowCollector

internal class ForceDialogCollector(private val viewModel: MainViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        viewModel.setState { copy(forceDialog = MainScreenContract.ForceDialogEnable(true, value)) }
    }
}
