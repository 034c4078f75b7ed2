package com.zoho.creator.framework.model.appmenu

import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent

/**
 * The components the user marked as favourite, in their order.
 */
class FavouriteListModel(val favouriteCompList: List<AppMenuComponent>) {

    val size: Int
        get() = favouriteCompList.size

    fun isNotEmpty(): Boolean = favouriteCompList.isNotEmpty()

    fun containsId(componentId: String): Boolean = favouriteCompList.any { it.id == componentId }

    /**
     * The position of the component with this id, -1 when it is not a favourite.
     */
    fun getComponentPosition(componentId: String): Int = favouriteCompList.indexOfFirst { it.id == componentId }
}
