/*
 * A sealed set of dashboard fields shared by GeneralDashBoard and ModelSpecificDashBoard, so
 * getDashBoardDataParse can return either one under a single type.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

sealed interface CommonActionData {
    val dashBoardId: String
    val dashBoardName: String
    val description: String
    val selectedType: String
    val entityFilterMode: String
    val hasGlobalPeriodFilter: Boolean
    val dashBoardGroup: GroupData
    val permission: List<CommonData>
    val isPermissionDropDown: Boolean
    val profileState: ProfileUiState
}
