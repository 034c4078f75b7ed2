/*
 * Holds one bottom-bar menu entry bound to a custom view, and implements both BottomMenuItem and
 * RecordListMenu.
 */
package com.zoho.iot.models.bottomBarModels

/**
 * viewType defaults to RecordViewType.list when a caller leaves it out.
 */
data class CustomViewSpecificBottomMenu(
    override val route: String,
    override val icon: String,
    override val name: String,
    override val apiName: String,
    override val seq: Int,
    override val menuId: String,
    override val isSupported: Boolean,
    override val isSelected: Boolean,
    val customView: CustomView,
    override val htmlName: String,
    override val isBdAasModule: Boolean,
    override val viewType: RecordViewType = RecordViewType.list,
    override val treeId: String,
    override val isPinnedApiEnable: Boolean
) : BottomMenuItem, RecordListMenu
