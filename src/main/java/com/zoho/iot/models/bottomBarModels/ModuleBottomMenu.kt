package com.zoho.iot.models.bottomBarModels

/**
 * Data class representing a module-specific bottom menu item.
 * This class implements [BottomMenuItem] and [RecordListMenu] and is used to define the properties of a module's bottom menu item.
 *
 * @property route The navigation route for the menu item.
 * @property icon The icon for the menu item.
 * @property name The display name of the menu item.
 * @property apiName The API name of the menu item.
 * @property seq The sequence number for ordering menu items.
 * @property menuId The identifier for the menu item.
 * @property isSupported Indicates if the menu item is supported.
 * @property isSelected Indicates if the menu item is currently selected.
 * @property htmlName The HTML name of the menu item.
 * @property isBdAasModule Indicates if the module is a BD AAS module.
 * @property viewType The type of view associated with the menu item.
 * @property treeId The tree identifier for the menu item.
 * @property isPinnedApiEnable Indicates if the pinned API is enabled.
 */
data class ModuleBottomMenu(
    override val route: String,
    override val icon: String,
    override val name: String,
    override val apiName: String,
    override val seq: Int,
    override val menuId: String,
    override val isSupported: Boolean,
    override val isSelected: Boolean,
    override val htmlName: String,
    override val isBdAasModule: Boolean,
    override val viewType: RecordViewType,
    override val treeId: String,
    override val isPinnedApiEnable: Boolean,
) : BottomMenuItem, RecordListMenu
