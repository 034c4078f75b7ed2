package com.zoho.creator.a.sectionlist.builder

import com.zoho.creator.a.sectionlist.builder.state.AppMenuModelHelperState
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection

/**
 * Gives the dashboard screens one view of an application's dashboard model, whatever its kind.
 */
abstract class AppDashboardModelHelper<T : AppDashboardModel> {

    private var modelHelperStateImpl: AppMenuModelHelperState? = null

    // The component the screen is asked to open once the dashboard is shown; null for none.
    private var requestedComponent: NavigableComponent? = null

    abstract val model: T

    abstract val appMenuConfig: AppMenuConfig

    abstract val favouriteSection: FavouriteListModel?

    abstract val sectionList: List<AppMenuSection>

    abstract val modelHelperState: AppMenuModelHelperState

    abstract fun isModelLoadedFromCache(): Boolean?

    abstract fun isEmptySectionList(): Boolean

    abstract fun toggleFavouriteComponent(component: AppMenuComponent, isMarkedAsFavourite: Boolean): Int

    fun setRequestedComponentObject(component: NavigableComponent?) {
        requestedComponent = component
    }

    fun setModelHelperStateImpl(state: AppMenuModelHelperState) {
        modelHelperStateImpl = state
    }

    // The state must have been set through setModelHelperStateImpl first.
    fun getModelStateHelperImpl(): AppMenuModelHelperState {
        return modelHelperStateImpl!!
    }
}
