/*
 * Wraps another AppDashboardModelHelper and shows the same model, config and state. When a
 * non-empty search string is set, it serves filtered copies of the section list and favourites
 * instead of the wrapped helper's own. performSearch stores the string, cancels any running search
 * and launches the filtering on the supplied scope, with the matching done on the IO dispatcher.
 * Once both results are stored, it posts an event on filteredSectionListLiveData so observers
 * re-read sectionList and favouriteSection. A component matches when its display name contains the
 * string, ignoring case, and only user and system components can match.
 */
package com.zoho.creator.a.sectionlist.search

import androidx.lifecycle.MutableLiveData
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.sectionlist.builder.state.AppMenuModelHelperState
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.SystemComponent
import com.zoho.creator.framework.model.appmenu.components.types.UserComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.appmenu.sections.types.SpaceMappedComponentSection
import com.zoho.creator.ui.base.ViewModelEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchableAppDashboardModelHelperImpl : AppDashboardModelHelper<AppDashboardModel> {
    private val coroutineScope: CoroutineScope
    override val model: AppDashboardModel

    /**
     * Null or empty means no filter. Every getter re-checks this field on each read, so it decides
     * whether the wrapped or the filtered data is returned.
     */
    var searchStr: String? = null
    private val modelHelper: AppDashboardModelHelper<*>
    /**
     * Holds the last search result. A search job replaces the whole list, while an empty search
     * clears it in place.
     */
    private var searchedSectionList: MutableList<AppMenuSection> = ArrayList<AppMenuSection>()

    /**
     * Carries true after every search outcome, including the immediate one for an empty string, so
     * observers know to read the lists again.
     */
    val filteredSectionListLiveData = MutableLiveData<ViewModelEvent<Boolean>>()

    /**
     * Null when the last search matched no favourites. An empty search does not reset it, but
     * favouriteSection ignores it while the filter is empty.
     */
    private var searchedFavouriteModel: FavouriteListModel? = null

    private var searchJob: Job? = null

    constructor(
        coroutineScope: CoroutineScope,
        modelHelper: AppDashboardModelHelper<*>
    ) : super() {
        this.coroutineScope = coroutineScope
        this.modelHelper = modelHelper
        // The model is read once here and is never swapped for a filtered one; only the section
        // and favourite getters change with the search.
        model = modelHelper.model
    }

    constructor(
        coroutineScope: CoroutineScope,
        modelHelper: AppDashboardModelHelper<*>,
        searchStr: String
    ) : this(coroutineScope, modelHelper) {
        // Only stores the string and starts no search, so sectionList returns the empty initial
        // result until performSearch runs.
        this.searchStr = searchStr
    }

    private fun getInternalSectionList(): List<AppMenuSection> {
        var localFilterString = searchStr
        // For example, a searchStr of null or "" returns the wrapped helper's live list, while
        // "rep" returns the last filtered list.
        var sectionList = if (localFilterString == null || localFilterString.length == 0) {
            modelHelper.sectionList
        } else {
            searchedSectionList
        }
        return sectionList
    }

    override val appMenuConfig: AppMenuConfig get() {
        return modelHelper.appMenuConfig
    }

    /**
     * Follows the same rule as the section list. With an active filter it may be null even when
     * the wrapped helper has favourites.
     */
    override val favouriteSection: FavouriteListModel? get() {
        var localFilterString = searchStr
        var favListModel =
            if (localFilterString == null || localFilterString.length == 0) {
                modelHelper.favouriteSection
            } else {
                searchedFavouriteModel
            }
        return favListModel
    }

    override val sectionList: List<AppMenuSection> get() {
        return getInternalSectionList()
    }

    override fun isEmptySectionList(): Boolean {
        return getInternalSectionList().isEmpty()
    }

    override val modelHelperState: AppMenuModelHelperState get() {
        return modelHelper.modelHelperState
    }

    fun performSearch(searchStr: String) {
        this.searchStr = searchStr
        // Cancelling the old job also covers the empty-string path below, so a stale search cannot
        // post after the filter is cleared.
        searchJob?.cancel()
        // An empty query needs no background work. Because searchStr is now empty, the getters
        // fall back to the wrapped helper.
        if (searchStr.length == 0) {
            searchedSectionList.clear()
            filteredSectionListLiveData.postValue(ViewModelEvent(true))
            return
        }
        // The search runs on the given scope and results are swapped in only after both lists are
        // built, so readers keep seeing the previous results until the event is posted. A new
        // search cancels the previous one, so older results never replace newer ones.
        searchJob = coroutineScope.launch {
            val searchedSectionList = searchAndGetSectionList()
            // Favourites are read from the wrapped helper when the job runs, not when
            // performSearch was called.
            val favouriteListModel = modelHelper.favouriteSection
            val searchedFavouriteModel = searchAndGetFavouriteListModel(favouriteListModel)
            this@SearchableAppDashboardModelHelperImpl.searchedSectionList = searchedSectionList
            this@SearchableAppDashboardModelHelperImpl.searchedFavouriteModel =
                searchedFavouriteModel
            filteredSectionListLiveData.postValue(ViewModelEvent(true))
        }
    }

    /**
     * Reads searchStr again when it runs and builds a fresh list. It returns an empty list when
     * the filter is null or empty.
     */
    private suspend fun searchAndGetSectionList(): MutableList<AppMenuSection> {
        return withContext(Dispatchers.IO) {
            var newSectionList = ArrayList<AppMenuSection>()
            var filterStr = searchStr
            if (filterStr != null && filterStr.length != 0) {
                var originalSectionlist = modelHelper.sectionList
                for (section in originalSectionlist) {
                    var newSection: AppMenuSection? = null
                    when (section) {
                        is ZCSection -> {
                            var componentList = section.getComponents()
                            var searchedCompList = componentList.filter {
                                when (it) {
                                    is UserComponent -> {
                                        it.displayName.contains(filterStr, true)
                                    }

                                    is SystemComponent -> {
                                        it.displayName.contains(filterStr, true)
                                    }

                                    else -> {
                                        false
                                    }
                                }
                            }
                            if (searchedCompList.isNotEmpty()) {
                                newSection = ZCSection.createSectionInstance(
                                    section.getZcApp(), section.getId(),
                                    section.getSectionLinkName()!!,
                                    section.getSectionName(),
                                    section.getType(), section.isHidden(), section.getSpaceId()
                                )
                                newSection.setIconUnicodeValue(
                                    section.getUnicodeValueForIcon(),
                                    section.getIconType()
                                )
                                newSection.setIconClassName(section.getIconClassName())
                                newSection.addComponents(searchedCompList)
                            }
                        }

                        is SpaceMappedComponentSection -> {
                            var addSection = false
                            when (val component = section.component) {
                                is UserComponent -> {
                                    addSection = component.displayName
                                        .contains(filterStr, true)
                                }

                                is SystemComponent -> {
                                    addSection = component.displayName
                                        .contains(filterStr, true)
                                }
                            }
                            if (addSection) {
                                newSection = section
                            }
                        }

                        else -> {
                            // Any other section type throws here, so the job fails and neither
                            // result is assigned.
                            throw java.lang.UnsupportedOperationException("")
                        }
                    }
                    if (newSection != null) {
                        newSectionList.add(newSection)
                    }
                }
            }
            newSectionList
        }
    }

    /**
     * Returns the input unchanged when there is no filter or no favourites. Otherwise it returns a
     * new model holding only the matching components.
     */
    private suspend fun searchAndGetFavouriteListModel(
        favouriteListModel: FavouriteListModel?
    ): FavouriteListModel? {
        return withContext(Dispatchers.IO) {
            var filterStr = searchStr
            if (filterStr == null || filterStr.length == 0 || favouriteListModel == null) {
                return@withContext favouriteListModel
            }
            var newFavouriteListModel =
                favouriteListModel.favouriteCompList.filter {
                    when (it) {
                        is UserComponent -> {
                            it.displayName.contains(filterStr, true)
                        }

                        is SystemComponent -> {
                            it.displayName.contains(filterStr, true)
                        }

                        else -> {
                            false
                        }
                    }
                }

            // Returning null rather than an empty model lets callers treat no matching favourites
            // the same way as having none.
            if (newFavouriteListModel.isEmpty()) {
                null
            } else {
                FavouriteListModel(newFavouriteListModel)
            }
        }
    }

    /**
     * Forwarded to the wrapped helper. The filtered lists are not rebuilt, so they show the change
     * only after the next performSearch.
     */
    override fun toggleFavouriteComponent(
        component: AppMenuComponent,
        isMarkedAsFavourite: Boolean
    ): Int {
        return modelHelper.toggleFavouriteComponent(component, isMarkedAsFavourite)
    }

    /**
     * Reports the wrapped helper's cache status, since this class loads nothing itself.
     */
    override fun isModelLoadedFromCache(): Boolean? {
        return modelHelper.isModelLoadedFromCache()
    }

}
