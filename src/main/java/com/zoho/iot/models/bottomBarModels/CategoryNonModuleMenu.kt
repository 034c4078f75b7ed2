/*
 * Holds one bottom-bar entry as an immutable value: each BottomMenuItem property is a constructor
 * val, and category is extra, since it lacks override.
 */
package com.zoho.iot.models.bottomBarModels

/**
 * As a data class, equals, hashCode and copy use all thirteen values, so a copy with only
 * isSelected flipped is unequal to the original.
 */
data class CategoryNonModuleMenu(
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
