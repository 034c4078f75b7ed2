package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.enums.RecordsSubModule
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.mvi.base.BaseViewModel
import kotlinx.coroutines.launch

class DeviceDetailsViewModel :
    BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    private val deviceRepository = DevicesRepository()

    private var apiName: String? = null
    private var recordId: String? = null

    /**
     * dashBoardSelectedType defaults to empty. For records that are neither alarms nor work
     * orders, empty means no dashboard was picked, so the banner request decides which one to
     * load.
     */
    private fun getDashBoardData(dashboardId: String, dashBoardSelectedType: String = "") {
        viewModelScope.launch {
            // Alarms are checked before work orders, and neither branch reads
            // dashBoardSelectedType; the alarm overview also ignores dashboardId. Every branch
            // ends by passing the repository result to setDashBoardResponseState.
            if (getApiName() == SupportedModuleApiNameEnum.alarms.toString()) {
                deviceRepository.getAlarmDashboardOverview(
                    uiState.value.module.api_name,
                    uiState.value.recordId
                )
                    .let {
                        setDashBoardResponseState(it)
                    }
            } else {
                if (getApiName() == RecordsSubModule.work_orders.toString()) {
                    deviceRepository.getWorkOrderOverDashBoardDetails(
                        uiState.value.module.api_name,
                        uiState.value.recordId,
                        dashboardId,
                    ).let {
                        setDashBoardResponseState(it)
                    }
                } else {
                    if (dashBoardSelectedType.isEmpty()) {
                        // No dashboard picked yet: the banner info decides which one to load
                        getBannerInfoData(
                            uiState.value.module.api_name,
                            uiState.value.recordId,
                        ) { shouldLoadLatestDashBoard ->
                            viewModelScope.launch {
                                deviceRepository.loadBannerDashboard(
                                    shouldLoadLatestDashBoard,
                                    dashboardId
                                ).let {
                                    setDashBoardResponseState(it)
                                }
                            }
                        }
                    } else {
                        viewModelScope.launch {
                            // A non-empty type loads that dashboard directly and skips the banner
                            // request.
                            deviceRepository.loadSelectedDashboard(
                                dashBoardSelectedType,
                                dashboardId
                            ).let {
                                setDashBoardResponseState(it)
                            }
                        }
                    }
                }
            }
        }
    }

}
