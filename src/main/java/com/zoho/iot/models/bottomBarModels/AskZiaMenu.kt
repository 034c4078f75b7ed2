/*
 * Holds one bottom-bar menu entry as an immutable value that fills every shared menu property.
 */
package com.zoho.iot.models.bottomBarModels

/**
 * Overrides apiName and htmlName as non-null, narrowing the interface's nullable types.
 */
data class AskZiaMenu(
    override val icon : String,
    override val name : String,
    override val route : String,
    override val apiName: String,
    override val seq: Int,
    override val menuId: String,
    override val isSupported: Boolean,
    override val isSelected: Boolean,
    override val htmlName: String,
    override val isBdAasModule: Boolean,
    override val treeId: String,
    override val isPinnedApiEnable: Boolean
) : BottomMenuItem
