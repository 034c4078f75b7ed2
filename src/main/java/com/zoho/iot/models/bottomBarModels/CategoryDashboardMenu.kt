/*
 * Holds a bottom-bar menu entry that carries a dashboard category beside the shared menu
 * properties.
 */
package com.zoho.iot.models.bottomBarModels

/**
 * The generated equals, hashCode and copy include category, so entries differing only in category
 * are unequal.
 */
data class CategoryDashboardMenu(
    override val route: String,
    override val icon: String,
    override val name: String,
    override val apiName: String,
    override val seq: Int,
    override val menuId: String,
    override val isSupported: Boolean,
    override val isSelected: Boolean,
    val category:DashboardCategory,
    override val htmlName: String,
    override val isBdAasModule: Boolean,
    override val treeId: String,
    override val isPinnedApiEnable: Boolean
) : BottomMenuItem
