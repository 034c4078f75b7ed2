/*
 * Describes a bottom-bar menu entry that holds other menu items under one parent and also carries
 * record-list properties.
 */
package com.zoho.iot.models.bottomBarModels

/**
 * As a data class it is immutable, so changing isExpanded or isSelected means making a copy;
 * viewType falls back to list.
 */
data class GroupedBottomMenu(
    override val icon: String,
    override val name: String,
    override val route: String,
    val subMenu: List<BottomMenuItem?>,
    override val apiName: String,
    override val seq: Int,
    override val menuId: String,
    override val isSupported: Boolean,
    override val isSelected: Boolean,
    val isExpanded: Boolean,
    override val htmlName: String,
    override val isBdAasModule: Boolean,
    override val viewType: RecordViewType = RecordViewType.list,
    override val treeId: String,
    override val isPinnedApiEnable: Boolean
) : BottomMenuItem, RecordListMenu
