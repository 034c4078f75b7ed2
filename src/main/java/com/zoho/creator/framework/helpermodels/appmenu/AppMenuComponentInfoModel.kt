package com.zoho.creator.framework.helpermodels.appmenu

import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent

/**
 * A component of the app menu with the space it is shown in (null when the server did not say)
 * and whether the user marked it as favourite.
 */
class AppMenuComponentInfoModel(val component: AppMenuComponent, val spaceId: String?, val isFavourite: Boolean) {

    /** The component when it is one the user can open (a navigable component). */
    val appComponent: NavigableComponent?
        get() = component as? NavigableComponent
}
