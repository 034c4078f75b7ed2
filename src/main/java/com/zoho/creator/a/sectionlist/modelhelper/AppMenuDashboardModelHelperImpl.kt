/*
 * Adapts an app-menu dashboard model, whose sections are split across spaces, to the
 * AppDashboardModelHelper contract. It keeps a current space id that falls back lazily to the
 * model's default space. The section list, the current space and the cache flag are all derived
 * from that id. updateSpaceInfo copies newly fetched sections into the matching space, and
 * toggleFavouriteComponent edits the favourites, seeding a list when the model has none.
 */
package com.zoho.creator.a.sectionlist.modelhelper

import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.sectionlist.builder.state.AppMenuModelHelperState
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appdashboard.AppMenuDashboardBasedDashboardModel
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection

class AppMenuDashboardModelHelperImpl(zcApp: ZCApplication, override val model: AppMenuDashboardBasedDashboardModel) : AppDashboardModelHelper<AppMenuDashboardBasedDashboardModel>() {

    private var currentSpaceIdValue: String? = null
    var currentSpaceId: String?
    get() {
        // A null id is replaced by the default on read; setting null later makes the next read
        // fall back to the default again.
        if (currentSpaceIdValue == null) {
            currentSpaceIdValue = model.defaultSpaceId
        }
        return currentSpaceIdValue
    }

    set(value) {
        currentSpaceIdValue = value
    }

    override val appMenuConfig: AppMenuConfig
        get() {
            return model.appMenuListing.appMenuConfig
        }

    val appSpaces: List<AppSpace>
        get() {
            return model.appMenuListing.spaceList
        }

    val currentSpace: AppSpace?
        get() {
            val currentSpaceId = currentSpaceId ?: return null
            return getAppSpace(currentSpaceId)
        }

    override val favouriteSection: FavouriteListModel?
        get() {
            return model.favouriteListModel 
        }

    override val sectionList: List<AppMenuSection>
        get() {
            val currentSpaceId = currentSpaceId
            // With an id, only the space that matches it is used. For example, with spaces A and B
            // and current id C, the result is an empty list, not A's sections. The first space is
            // used only when there is no id at all.
            val sectionList: List<AppMenuSection>? = if (currentSpaceId != null) {
                model.appMenuListing.spaceList.find {
                    it?.id == this.currentSpaceId
                }?.sections
            } else {
                model.appMenuListing.spaceList.getOrNull(0)?.sections
            }
            return sectionList ?: ArrayList()
        }

    override val modelHelperState: AppMenuModelHelperState
    get() {
        return super.getModelStateHelperImpl()
    }

    override fun isModelLoadedFromCache(): Boolean? {
        // Returns true if either the whole listing or the current space's sections came from
        // cache; this override never returns null.
        return model.appMenuListing.isFetchedFromCache || currentSpace?.isSectionFetchedFromCache == true
    }

    override fun isEmptySectionList(): Boolean {
        return sectionList.isEmpty()
    }

    fun getAppSpace(spaceId: String): AppSpace? {
        return model.appMenuListing.spaceList.find {
            it.id == spaceId
        }
    }

    fun updateSpaceInfo(newSpace: AppSpace) {
        val oldSpace = model.appMenuListing.spaceList.find {
            it?.id == newSpace.id
        }
        if (oldSpace != null) {
            // Updates the existing space in place; a space whose id is not in the listing is
            // ignored.
            oldSpace.setSections(newSpace.sections, newSpace.isSectionFetchedFromCache)
        }
    }

    override fun toggleFavouriteComponent(
        component: AppMenuComponent,
        isMarkedAsFavourite: Boolean
    ): Int {
        val favouriteListModelValue = model.favouriteListModel
        if (favouriteListModelValue != null) {
            return favouriteListModelValue.addOrRemoveFromFavourites(component, isMarkedAsFavourite)
        }
        // With no favourites model, the component list is replaced by this single component and 0
        // is returned, whatever isMarkedAsFavourite is.
        model.favouriteComponentList = mutableListOf(component)
        return 0
    }
}
