/*
 * Bottom-bar menu entry that implements BottomMenuItem and adds an optional ParentEntity. Because
 * it is a data class, equality and copy() cover every constructor field.
 */
package com.zoho.iot.models.bottomBarModels

import com.zoho.iot.models.commonModel.ParentEntity

data class OverViewModelSpecificDashboardMenu(
    override val route: String,
    override val icon: String,
    override val name: String,
    override val apiName: String,
    override val seq: Int,
    override val menuId: String,
    override val isSupported: Boolean,
    val parentEntity: ParentEntity?,
    override val isSelected: Boolean,
    override val htmlName: String,
    override val isBdAasModule: Boolean,
    override val treeId: String,
    override val isPinnedApiEnable: Boolean,
) : BottomMenuItem
