package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.dashboard_mvi.chartutils.getActionDataParser
import com.zoho.iot.dashboard_mvi.chartutils.getShareActionDataParser
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch

class DashBoardViewModel :
    BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {

    lateinit var dashBoardRepo: ApiRepository
    /**
     * Both lateinit properties must be assigned before getActionData runs, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dashboardType: DashboardType


    private fun getActionData(dashBoardId: String, recordId: String) {
        viewModelScope.launch {
            val actionResource = when (dashboardType) {
                DashboardType.group, DashboardType.individual -> {
                    dashBoardRepo.getDashBoardActionMode(
                        dashBoardId, "global_dashboards"
                    )
                }

                // Overview dashboards fetch actions for a specific record
                DashboardType.overview -> {
                    dashBoardRepo.getDashBoardActionMode(
                        dashBoardId,
                        "overview_dashboards",
                        recordId,
                        true,
                    )
                }

                // Category dashboards use the same global_dashboards call as group and individual,
                // without a record id.
                DashboardType.category -> {
                    dashBoardRepo.getDashBoardActionMode(
                        dashBoardId, "global_dashboards"
                    )
                }
            }
            // Only Success changes state; Failure just logs, and Loading, Network and NoData leave
            // the current action data as it is.
            when (actionResource) {
                is Resource.Failure -> {
                    Log.e("action", "----actionError----" + actionResource.exception)
                }

                Resource.Loading -> {}
                is Resource.Network -> {}
                is Resource.Success<*> -> {

                    // The result is stringified once and the same text feeds both parsers, so
                    // action and share data always come from one response.
                    val removeBrackets = actionResource.result.toString()
                    val actionData = getActionDataParser(removeBrackets)
                    val shareActionData = getShareActionDataParser(removeBrackets)
                    Log.e("action", "----actionError----$shareActionData")
                    setState {
                        copy(
                            actionData = actionData,
                            actionShareInfo = shareActionData
                        )
                    }
                }

                Resource.NoData -> {}
            }
        }
    }

    private fun triggerGlobalNotification(apiName: String, message: Any) {
        // The "refreshed" preference is set to true before the message state is published.
        Prefs.putBoolean("refreshed", true)
        setState {
            copy(
                displayGlobalMessage = true,
                displayGlobalMessageText = message.toString(),
                globalNotificationAction = apiName,

                )
        }

    }

}
