package com.zoho.iot.models.bottomBarModels

/**
 * Data class representing the bottom bar menu specific to a model module.
 * This class implements [BottomMenuItem] and includes additional information about the associated [Model].
 *
 * @property route The navigation route for the menu item.
 * @property icon The icon for the menu item.
 * @property name The display name of the menu item.
 * @property apiName The API name of the menu item.
 * @property seq The sequence number for ordering menu items.
 * @property menuId The identifier for the menu item.
 * @property isSupported Indicates if the menu item is supported.
 * @property isSelected Indicates if the menu item is currently selected.
 * @property model The model associated with this menu item.
 * @property htmlName The HTML name of the menu item.
 * @property isBdAasModule Indicates if the module is a BD AAS module.
 * @property treeId The tree identifier for the menu item.
 * @property isPinnedApiEnable Indicates if the pinned API is enabled.
 */
data class ModelSpecificBottomMenu(
    override val route: String,
    override val icon: String,
    override val name: String,
    override val apiName: String,
    override val seq: Int,
    override val menuId: String,
    override val isSupported: Boolean,
    override val isSelected: Boolean,
    val model: Model,
    override val htmlName: String,
    override val isBdAasModule: Boolean,
    override val treeId: String,
    override val isPinnedApiEnable: Boolean,
) : BottomMenuItem {

    /**
     * Data class representing a model entity.
     *
     * @property name The name of the model.
     * @property id The identifier of the model.
     */
    data class Model(
        val name: String,
        val id: String,
    )
}
