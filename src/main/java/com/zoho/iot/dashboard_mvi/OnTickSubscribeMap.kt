/*
 * Passes the view model's current initOperator and the live device list to subscribeMapTimer; both
 * branches make the same call.
 */
package com.zoho.iot.dashboard_mvi

suspend fun onTickSubscribeMap(
    viewModel: DashBoardViewModel,
    liveDeviceId: MutableList<EntityDetails>
) {
    if (viewModel.initOperator == "subscribe") {
        viewModel.subscribeMapTimer(viewModel.initOperator, liveDeviceId)
    } else {
        viewModel.subscribeMapTimer(viewModel.initOperator, liveDeviceId)
    }
}
