/*
 * Models an application's dashboard in one of two shapes: a list of sections, or an app menu with
 * an optional default space id. Both keep their favourites in the base class's favourite list
 * model. The favourite component list is a view over that model: reading it returns the model's
 * list, and writing it replaces the model with a new one built from the given list.
 */
package com.zoho.creator.framework.model.appdashboard

import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.AppMenuInfo
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection

/**
 * What an application's dashboard shows: its sections (section list) or its app menu spaces.
 */
sealed class AppDashboardModel(var favouriteListModel: FavouriteListModel?) {

    /** The favourite components, kept as the favourite list model. */
    @get:JvmName("getFavouriteComponentListValue")
    @set:JvmName("setFavouriteComponentListValue")
    var favouriteComponentList: List<AppMenuComponent>?
        get() = favouriteListModel?.favouriteCompList
        set(value) {
            // A null list sets the model to null rather than to an empty model, so the getter then
            // returns null too.
            favouriteListModel = value?.let { FavouriteListModel(it) }
        }

    /**
     * Kept beside the property, whose JVM accessor names are renamed so that they don't clash with
     * this method's signature.
     */
    fun setFavouriteComponentList(favouriteComponentList: List<AppMenuComponent>?) {
        this.favouriteComponentList = favouriteComponentList
    }
}

class SectionBasedDashboardModel(val sectionList: List<AppMenuSection>, favouriteListModel: FavouriteListModel? = null) : AppDashboardModel(favouriteListModel)

class AppMenuDashboardBasedDashboardModel(val appMenuListing: AppMenuInfo, val defaultSpaceId: String?, favouriteListModel: FavouriteListModel? = null) : AppDashboardModel(favouriteListModel)
