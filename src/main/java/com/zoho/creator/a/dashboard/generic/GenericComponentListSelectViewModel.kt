/*
 * Loads an application's section list for a component picker, wraps the resulting dashboard helper
 * in a searchable helper, and reports progress through LiveData. fetchSectionList has to complete
 * first, because processModelHelper sets originalModelHelper and modelHelper, which fetchSpace,
 * the space getters and toggleFavourite read. Subclasses plug into every fetch through
 * onSectionListFetch, filterSectionList and processSectionList, which run inside the async block
 * before success is posted. Search results from the wrapper are re-posted on
 * modelHelperUpdatedLiveData.
 */
package com.zoho.creator.a.dashboard.generic

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.sectionlist.builder.state.SectionListAppMenuModelHelperStateImpl
import com.zoho.creator.a.sectionlist.modelhelper.AppMenuDashboardModelHelperImpl
import com.zoho.creator.a.sectionlist.search.SearchableAppDashboardModelHelperImpl
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCAppContainerViewModel
import kotlinx.coroutines.launch

abstract class GenericComponentListSelectViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : ZCAppContainerViewModel(application, savedStateHandle) {
    /**
     * Searchable wrapper that processModelHelper builds around originalModelHelper; it stays null
     * until a section-list fetch succeeds.
     */
    var modelHelper: SearchableAppDashboardModelHelperImpl? = null
    /**
     * Unwrapped helper; the space methods act on it only when it is an
     * AppMenuDashboardModelHelperImpl.
     */
    private var originalModelHelper: AppDashboardModelHelper<*>? = null
    /**
     * Passed to executeAsync for section and space loads, and also receives the final success
     * resource posted after each load.
     */
    val modelHelperLiveData: MutableLiveData<Resource<ViewModelEvent<Boolean>>> = MutableLiveData()
    /**
     * Re-emits every value of the searchable helper's filteredSectionListLiveData.
     */
    val modelHelperUpdatedLiveData = MutableLiveData<ViewModelEvent<Boolean>>()
    val searchString: String?
        get() = modelHelper?.searchStr

    /**
     * Requires a current application, because the !! below throws if there is none.
     */
    fun fetchSectionList(asyncProperties: AsyncProperties) {
        val currentApplication = getZCApplication()!!
        viewModelScope.launch {
            // This local shadows the property and is filled inside the async block, so the helper
            // is processed only after executeAsync returns.
            var modelHelper: AppDashboardModelHelper<*>? = null
            val event = executeAsync(
                getApplication(),
                asyncProperties,
                modelHelperLiveData
            ) {
                onSectionListFetch()
                // Offline, the dashboard loads from cache; online, it is fetched from the server.
                // The two flags come from separate network checks, so normally only one is true.
                val shouldLoadFromCache = !ZCBaseUtil.isNetworkAvailable(
                    getApplication()
                )
                val shouldFetchFromServer =
                    ZCBaseUtil.isNetworkAvailable(getApplication())

                val applicationDashboard =
                    ZOHOCreator.getApplicationDashboard(
                        currentApplication,
                        shouldFetchFromServer,
                        shouldLoadFromCache,
                        shouldLoadFromCache
                    )
                val applicationDashboardModelHelper =
                    ApplicationDashboardViewModel.getModelHelper(
                        currentApplication,
                        applicationDashboard
                    )
                modelHelper = applicationDashboardModelHelper

                val allSections = applicationDashboardModelHelper
                    .sectionList
                // Subclass hooks run in this order on the same list object: filter, then process.
                filterSectionList(allSections)
                processSectionList(allSections)
                ViewModelEvent<Boolean>(true)
            }
            // Processing and the success post happen only if the block reached the assignment
            // above; otherwise nothing more is posted here.
            modelHelper?.let {
                processModelHelper(it)
                modelHelperLiveData.postValue(
                    Resource.success(
                        event, asyncProperties
                    )
                )
            }
        }
    }

    fun fetchSpace(space: AppSpace, asyncProperties: AsyncProperties) {
        // Cast assumes fetchSectionList already produced an AppMenuDashboardModelHelperImpl.
        val appMenuDashboardModelHelper = originalModelHelper as AppMenuDashboardModelHelperImpl
        // The current space id changes before any loading, so it switches even while the sections
        // are still being fetched.
        appMenuDashboardModelHelper.currentSpaceId = space.id
        // Sections already present: success is posted at once with no repository call.
        if (space.sections != null) {
            modelHelperLiveData.postValue(Resource.success(ViewModelEvent(true), asyncProperties))
        } else {
            val currentApplication = getZCApplication()!!
            viewModelScope.launch {
                var newSpace: AppSpace? = null
                val viewModelEvent = executeAsync(getApplication(),asyncProperties, modelHelperLiveData) {
                    newSpace = ZOHOCreator.getAppMenuRepository()
                        .getAppMenuSpaceInfo(
                            currentApplication,
                            space.id,
                            ZCBaseUtil.isNetworkAvailable(getApplication())
                        )
                    // Hooks run only when the returned space has sections.
                    newSpace?.sections?.let {
                        filterSectionList(it)
                        processSectionList(it)
                    }
                    ViewModelEvent(true)
                }
                // A null event means the block produced no result. On success, newSpace!! assumes
                // the repository returned a space, which is merged into the helper before the
                // post.
                if (viewModelEvent != null) {
                    appMenuDashboardModelHelper.updateSpaceInfo(newSpace!!)
                    modelHelperLiveData.postValue(
                        Resource.success(
                            viewModelEvent,
                            asyncProperties
                        )
                    )
                }
            }
        }

    }
    /**
     * Returns null unless the unwrapped helper is an app-menu helper.
     */
    fun getSpaceList(): List<AppSpace>? {
        val modelHelper = originalModelHelper
        if (modelHelper is AppMenuDashboardModelHelperImpl) {
            return modelHelper.appSpaces
        }
        return null
    }

    fun getCurrentSpace(): AppSpace? {
        val modelHelper = originalModelHelper
        if (modelHelper is AppMenuDashboardModelHelperImpl) {
            return modelHelper.currentSpace
        }
        return null
    }


    /**
     * Subclass hook called during a fetch, after onSectionListFetch, to narrow the sections.
     */
    abstract suspend fun filterSectionList(sectionList: List<AppMenuSection>)
    /**
     * Subclass hook called after filterSectionList on the same list.
     */
    abstract suspend fun processSectionList(sectionList: List<AppMenuSection>)
    /**
     * Called first inside the async block, before any network check or repository call.
     */
    abstract suspend fun onSectionListFetch()

    /**
     * Each call returns a fresh LiveData carrying true only if the repository add or remove
     * succeeded.
     */
    fun toggleFavourite(
        component: AppMenuComponent,
        isMarkedAsFavourite: Boolean,
        asyncProperties: AsyncProperties
    ): MutableLiveData<Boolean> {
        val resultLiveData = MutableLiveData<Boolean>()
        val currentApplication = getZCApplication()!!
        viewModelScope.launch {
            val operationResult =
                executeAsync(
                    getApplication(),
                    asyncProperties,
                    null
                ) {
                    if (isMarkedAsFavourite) {
                        ZOHOCreator.getAppFavoriteRepository()
                            .addToFavouriteComponentsList(
                                currentApplication,
                                component.id,
                                component.baseType
                            )
                    } else {
                        ZOHOCreator.getAppFavoriteRepository()
                            .removeFromFavouriteComponentsList(
                                currentApplication,
                                component.id,
                                component.baseType
                            )
                    }
                } ?: false
            // The local favourite state of the searchable helper changes only after the repository
            // call succeeds.
            if (operationResult) {
                modelHelper?.toggleFavouriteComponent(component, isMarkedAsFavourite)
            }
            resultLiveData.postValue(operationResult)
        }
        return resultLiveData
    }

    /**
     * Sets up the helper with an empty collapsed-section state, wraps it for search, forwards its
     * filtered list, and then stores both references.
     */
    private fun processModelHelper(modelHelper: AppDashboardModelHelper<*>) {
        // the picker keeps no collapsed sections: every section starts expanded
        modelHelper.setModelHelperStateImpl(SectionListAppMenuModelHelperStateImpl(emptySet()))
        val searchableAppDashboardModelHelperImpl =
            SearchableAppDashboardModelHelperImpl(viewModelScope, modelHelper)
        searchableAppDashboardModelHelperImpl
            .filteredSectionListLiveData
            .observeForever(Observer {
                modelHelperUpdatedLiveData.postValue(
                    it
                )
            })
        // Both references are assigned only after the forwarding observer is attached.
        originalModelHelper = modelHelper
        this@GenericComponentListSelectViewModel.modelHelper =
            searchableAppDashboardModelHelperImpl
    }
}
