package com.zoho.creator.a.sectionlist.appmenu.sections.impl

import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent

/**
 * A section list client whose rows can be swiped to mark or unmark a component as favourite.
 */
abstract class AbstractFavouriteBasedSectionListAdapterClientHelper : AbstractSectionListAdapterClientHelper() {

    abstract fun isComponentMarkedAsFavourite(component: AppMenuComponent): Boolean

    abstract fun toggleFavourite(
        clientReference: ClientReference,
        component: AppMenuComponent,
        isMarkedAsFavourite: Boolean,
        onComplete: (() -> Unit)? = null
    )

    /**
     * Called with true when a row's swipe menu opens and false when it closes.
     */
    open fun onSwipeStateChanged(isSwipingStarted: Boolean) {
    }
}
