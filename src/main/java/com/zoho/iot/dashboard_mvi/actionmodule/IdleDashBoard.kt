/*
 * Immutable value holding a dashboard's settings, reachable through the CommonActionData type it
 * implements.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

/**
 * Equality and copy cover only these ten overridden properties.
 */
data class IdleDashBoard(
    override val selectedType: String,
    override val dashBoardId: String,
    override val dashBoardName: String,
    override val description: String,
    override val dashBoardGroup: GroupData,
    override val permission: List<CommonData>,
    override val entityFilterMode: String,
    override val hasGlobalPeriodFilter: Boolean,
    override val profileState: ProfileUiState,
    override val isPermissionDropDown: Boolean
) : CommonActionData
