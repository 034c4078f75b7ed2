package com.zoho.creator.framework.model.appmenu

import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent

/**
 * The components the user marked as favourite, in their order.
 */
class FavouriteListModel(favouriteCompList: List<AppMenuComponent>) {

    val favouriteCompList: MutableList<AppMenuComponent> = favouriteCompList.toMutableList()

    val size: Int
        get() = favouriteCompList.size

    fun isNotEmpty(): Boolean = favouriteCompList.isNotEmpty()

    fun containsId(componentId: String): Boolean = favouriteCompList.any { it.id == componentId }

    /**
     * The position of the component with this id, -1 when it is not a favourite.
     */
    fun getComponentPosition(componentId: String): Int = favouriteCompList.indexOfFirst { it.id == componentId }

    /**
     * Adds the component at the end when it is marked (once), or removes it; returns the position
     * it was added at or removed from, -1 when nothing changed.
     */
    fun addOrRemoveFromFavourites(component: AppMenuComponent, isMarkedAsFavourite: Boolean): Int {
        val position = getComponentPosition(component.id)
        if (isMarkedAsFavourite) {
            if (position != -1) {
                return -1
            }
            favouriteCompList.add(component)
            return favouriteCompList.size - 1
        }
        if (position != -1) {
            favouriteCompList.removeAt(position)
        }
        return position
    }
}
