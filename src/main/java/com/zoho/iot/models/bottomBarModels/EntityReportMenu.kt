/*
 * Holds one bottom-bar menu entry bound to a ReportEntity, and implements only BottomMenuItem.
 */
package com.zoho.iot.models.bottomBarModels

/**
 * Unlike CustomViewSpecificBottomMenu, it has no viewType and does not implement RecordListMenu.
 */
data class EntityReportMenu(
    override val route: String,
    override val icon: String,
    override val name: String,
    override val apiName: String,
    override val seq: Int,
    override val menuId: String,
    override val isSupported: Boolean,
    override val isSelected: Boolean,
    val entity: ReportEntity,
    override val htmlName: String,
    override val isBdAasModule: Boolean,
    override val treeId: String,
    override val isPinnedApiEnable: Boolean
) : BottomMenuItem
