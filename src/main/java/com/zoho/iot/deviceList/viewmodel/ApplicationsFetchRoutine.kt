/*
 * Starts the view model's context metadata, tree and badge count fetches, in that order.
 */
package com.zoho.iot.deviceList.viewmodel

internal class ApplicationsFetchRoutine(val viewModel: MainViewModel) {
    fun run() {
        viewModel.fetchContextMetaDataAPI()
        viewModel.fetchTreeDetails()
        viewModel.getBadgeCountApi()
    }
}
