/*
 * Dashboard settings record that adds a model id, global entity filter, model checkbox flag and
 * field state.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

/**
 * The non-overridden properties exist only on this type, so holders of a CommonActionData must
 * cast to reach them.
 */
data class ModelSpecificDashBoard(
    override val selectedType: String,
    override val dashBoardId: String,
    override val dashBoardName: String,
    override val description: String,
    override val dashBoardGroup: GroupData,
    override val permission: List<CommonData>,
    override val entityFilterMode: String,
    override val hasGlobalPeriodFilter: Boolean,
    override val profileState: ProfileUiState,
    val modelId: String,
    val globalEntityFilter: GlobalEntityFilter,
    override val isPermissionDropDown: Boolean,
    val isEnableModelCheckBox: Boolean,
    val fieldState: FieldUiState
) : CommonActionData
