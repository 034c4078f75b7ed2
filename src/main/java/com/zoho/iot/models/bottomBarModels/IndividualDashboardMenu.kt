/*
 * Describes a bottom-bar menu entry tied to a single Entity; unlike the grouped entry it has no
 * submenu, expansion flag or view type.
 */
package com.zoho.iot.models.bottomBarModels

data class IndividualDashboardMenu(
    override val route: String,
    override val icon: String,
    override val name: String,
    override val apiName: String,
    override val seq: Int,
    override val menuId: String,
    override val isSupported: Boolean,
    val entity: Entity,
    override val isSelected: Boolean,
    override val htmlName: String,
    override val isBdAasModule: Boolean,
    override val treeId: String,
    override val isPinnedApiEnable: Boolean
) : BottomMenuItem
