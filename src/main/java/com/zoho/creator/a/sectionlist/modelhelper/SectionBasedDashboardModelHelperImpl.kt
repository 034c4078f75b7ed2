/*
 * Adapts a flat, section-based dashboard model with no spaces to the AppDashboardModelHelper
 * contract. Sections and favourites are read from the current model on every access, while the
 * menu config is a fixed AppMenuConfig built once per helper.
 */
package com.zoho.creator.a.sectionlist.modelhelper

import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.sectionlist.builder.state.AppMenuModelHelperState
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection

/**
 * model is a var, so it can be swapped, and every getter then reads from the new model.
 */
class SectionBasedDashboardModelHelperImpl(zcApp: ZCApplication, override var model: SectionBasedDashboardModel) : AppDashboardModelHelper<SectionBasedDashboardModel>() {

    override val appMenuConfig: AppMenuConfig = AppMenuConfig(false, false, true, null)

    override val favouriteSection: FavouriteListModel?
        get() {
            return model.favouriteListModel
        }

    override fun isModelLoadedFromCache(): Boolean? {
        // Null signals that this model reports no cache origin, rather than true or false.
        return null
    }

    override val sectionList: List<AppMenuSection>
    get() {
        return model.sectionList
    }

    override fun isEmptySectionList(): Boolean {
        return sectionList.isEmpty()
    }


    override val modelHelperState: AppMenuModelHelperState
    get() {
        return super.getModelStateHelperImpl()
    }

    override fun toggleFavouriteComponent(
        component: AppMenuComponent,
        isMarkedAsFavourite: Boolean
    ): Int {
        val favouriteListModelValue = model.favouriteListModel
        if (favouriteListModelValue != null) {
            return favouriteListModelValue.addOrRemoveFromFavourites(component, isMarkedAsFavourite)
        }
        // With no favourites model, the component list becomes this single component and 0 is
        // returned, regardless of isMarkedAsFavourite.
        model.favouriteComponentList = mutableListOf(component)
        return 0
    }
}
