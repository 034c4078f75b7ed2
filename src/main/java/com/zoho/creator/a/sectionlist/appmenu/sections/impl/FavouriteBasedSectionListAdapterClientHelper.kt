package com.zoho.creator.a.sectionlist.appmenu.sections.impl

import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent

/**
 * Favourite marks are read from favouriteListModel; with no model nothing is marked.
 */
abstract class FavouriteBasedSectionListAdapterClientHelper(var favouriteListModel: FavouriteListModel?) :
    AbstractFavouriteBasedSectionListAdapterClientHelper() {

    override fun isComponentMarkedAsFavourite(component: AppMenuComponent): Boolean {
        return favouriteListModel?.containsId(component.id) ?: false
    }

    override fun toggleFavourite(
        clientReference: ClientReference,
        component: AppMenuComponent,
        isMarkedAsFavourite: Boolean,
        onComplete: (() -> Unit)?
    ) {
        onComplete?.invoke()
    }
}
