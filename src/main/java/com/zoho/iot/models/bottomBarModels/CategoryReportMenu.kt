/*
 * Holds the same thirteen values as CategoryNonModuleMenu, with category again the only property
 * outside BottomMenuItem.
 */
package com.zoho.iot.models.bottomBarModels

/**
 * The field lists match but the types differ, so data-class equals treats matching instances of
 * the two classes as unequal, and a type check tells them apart.
 */
data class CategoryReportMenu(
    override val route: String,
    override val icon: String,
    override val name: String,
    override val apiName: String,
    override val seq: Int,
    override val menuId: String,
    override val isSupported: Boolean,
    val category: DashboardCategory,
    override val isSelected: Boolean,
    override val htmlName: String,
    override val isBdAasModule: Boolean,
    override val treeId: String,
    override val isPinnedApiEnable: Boolean,
) : BottomMenuItem
