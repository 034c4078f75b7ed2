/*
 * Holds one bottom-menu entry as a plain data class that fulfils the BottomMenuItem contract.
 */
package com.zoho.iot.models.bottomBarModels

data class SigmaMenu(
    override val icon: String,
    override val name: String,
    override val route: String,
    override val apiName: String,
    override val seq: Int,
    override val menuId: String,
    override val isSupported: Boolean,
    override val isSelected: Boolean,
    override val htmlName: String,
    override val isBdAasModule: Boolean,
    val extensionId: String,
    val mobileCompatible: Boolean,
    override val treeId: String,
    override val isPinnedApiEnable: Boolean,
) : BottomMenuItem
