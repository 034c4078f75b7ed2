/*
 * Holds the state behind an application's dashboard screen: it loads the app's section list or
 * app-menu model, wraps it in a model helper and publishes the results through LiveData. The
 * typical order is initWithDetails first, then loadInitialSectionList or one of the
 * fetchSectionList variants. These run fetchSectionListSync on a background dispatcher, which
 * fetches app info, resolves the space to show, gets the model and hands it to
 * processSectionListAndSendToUI to build appDashboardModelHelper. Later calls such as fetchSpace
 * and toggleFavourite act on that helper, while loadedComponentReferencePair tracks which
 * component is open and whether it was opened from favourites.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.ErrorData
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.sectionlist.builder.state.SectionListAppMenuModelHelperStateImpl
import com.zoho.creator.a.sectionlist.modelhelper.AppMenuDashboardModelHelperImpl
import com.zoho.creator.a.sectionlist.modelhelper.SectionBasedDashboardModelHelperImpl
import com.zoho.creator.a.utils.AppDashboardModelUtil
import com.zoho.creator.a.utils.ApplicationDashboardUtil
import com.zoho.creator.a.utils.sections.AppDashboardComponentUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.appdashboard.AppMenuDashboardBasedDashboardModel
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.appdashboard.AppSectionModelUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.appenvironment.ZCAppEnvironmentSwitchHelperForComponent
import com.zoho.creator.ui.base.appenvironment.ZCAppEnvironmentSwitchHelperForComponentProvider
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class ApplicationDashboardViewModel(application: Application) : BaseViewModel(application), ZCAppEnvironmentSwitchHelperForComponentProvider {

    /**
     * Gets the outcome of loadInitialSectionList: success(true) once the model is built, or a
     * failure.
     */
    val initialLoadLiveData = MutableLiveData<Resource<Boolean>>()

    /**
     * Gets each newly built helper from processSectionListAndSendToUI, so observers rebuild the
     * whole list.
     */
    val dashboardModelLiveData = MutableLiveData<AppDashboardModelHelper<*>>()

    /**
     * Event stream for in-place changes to the existing helper, such as fetchSpace switching
     * spaces.
     */
    val modelHelperDataUpdatedLiveDataEvent = MutableLiveData<Resource<ViewModelEvent<Boolean>>>()

    val offlineDataModelLiveData = MutableLiveData<OfflineEntryDataModel>()

    /**
     * Defaults to false here; subclasses may override it.
     */
    open val disableOfflineToggle = false

    /**
     * The model as fetched. For app-menu models processModel mutates this same object, so it can
     * carry those changes too.
     */
    private var initialDashboardModel: AppDashboardModel? = null
    /**
     * Set from ApplicationDashboardUtil.isSettingsSectionAdded on each load; when true,
     * processModel is skipped for that model.
     */
    var isOtherSectionAdded: Boolean = false
    /**
     * Space and component captured by initWithDetails and used only by loadInitialSectionList.
     */
    private var screenLoadSpaceId: String? = null
    var screenLoadInitialComponent: NavigableComponent? = null
    var zcApp: ZCApplication? = null
    var pendingErrorCall: ErrorData? = null
    /**
     * True when the network was unavailable at fetch time, because the load passes
     * !isNetworkAvailable here.
     */
    var isSectionListFetchedFromOffline: Boolean = false
    var shouldNavigateToFirstComponentBeforeExit: Boolean = false
    var pendingLoadComponentCall: NavigableComponent? = null
    var isInitiallyLoaded: Boolean = false
    var loadedComponentReferencePair: Pair<NavigableComponent, LoadedComponentInfo?>? = null
    var searchString: String? = null

    var notificationCountViewModel: NotificationCountViewModel? = null

    var zohoUser: ZOHOUser? = null

    var isViewModelInitialized = false
        private set

    var appDashboardModelHelper: AppDashboardModelHelper<*>? = null
        private set

    init {
        // On failure the exception is only logged and zohoUser stays null.
        initZohoUser()
    }

    private fun initZohoUser() {
        try {
            zohoUser = ZOHOCreator.getZohoUser(false)
        } catch (exp: Exception) {
            Log.e(TAG, exp.message ?: "")
        }
    }

    fun initWithDetails(zcApp : ZCApplication?, spaceId: String?, toLoadZCComponent: NavigableComponent? = null) {
        // Re-initialising with the same app is ignored, so the first spaceId and component are
        // kept. A different app (or any call while zcApp is null) replaces all three values.
        if (this.zcApp == null || zcApp != this.zcApp) {
            this.zcApp = zcApp
            this.screenLoadSpaceId = spaceId
            this.screenLoadInitialComponent = toLoadZCComponent
            isViewModelInitialized = true
        }
    }

    open fun loadInitialSectionList(fetchFromCache : Boolean, fetchAppInfo : Boolean, asyncProperties: AsyncProperties) {
        // Network availability is sampled once here. The result goes to initialLoadLiveData.
        downloadSectionListFromNetwork(ZCBaseUtil.isNetworkAvailable(getApplication()), fetchAppInfo, fetchFromCache, screenLoadSpaceId, screenLoadInitialComponent, initialLoadLiveData, asyncProperties)
    }

    /**
     * Requires appDashboardModelHelper to be an AppMenuDashboardModelHelperImpl, so it only
     * applies after an app-menu model has been loaded.
     */
    fun fetchSpace(space: AppSpace, asyncProperties : AsyncProperties, loadComponent: NavigableComponent? = null) {
        (appDashboardModelHelper as AppMenuDashboardModelHelperImpl).apply {
            currentSpaceId = space.id
            // Sections already present mean the space was loaded before, so the switch is posted
            // at once without a fetch.
            if (space.sections != null) {
                loadedComponentReferencePair = null
                setRequestedComponentObject(loadComponent)
                modelHelperDataUpdatedLiveDataEvent.postValue(Resource.success(ViewModelEvent(true), asyncProperties))
            }
            else {
                // Otherwise the space is fetched. executeAsync yields null on failure, so the
                // helper is updated and success posted only when the fetch completed.
                viewModelScope.launch {
                    var appSpace: AppSpace? = null
                    executeAsync(getApplication(), asyncProperties, modelHelperDataUpdatedLiveDataEvent) {
                        appSpace = AppDashboardModelUtil.getAppMenuSpaceInfo(
                            zcApp!!,
                            space.id,
                            ZCBaseUtil.isNetworkAvailable(getApplication())
                        )

                        ViewModelEvent(true)
                    }?.let {
                        setRequestedComponentObject(loadComponent)
                        updateSpaceInfo(appSpace!!)
                        // Clearing the loaded reference means no component counts as open in the
                        // new space.
                        loadedComponentReferencePair = null
                        modelHelperDataUpdatedLiveDataEvent.postValue(Resource.success(it, asyncProperties))
                    }
                }
            }
        }
    }

    /**
     * Returns a fresh LiveData per call that gets one Result. That is failure for a ZCException
     * from the repository, otherwise success carrying whether the change applied.
     */
    fun toggleFavourite(component: NavigableComponent, isMarkedAsFavourite: Boolean, asyncProperties : AsyncProperties): MutableLiveData<Result<Boolean>> {
        val successLiveData = MutableLiveData<Result<Boolean>>()
        var isFailed = false
        // Captured before launching, so the toggle is applied to this helper even if a reload
        // replaces appDashboardModelHelper meanwhile.
        val modelHelper = appDashboardModelHelper!!
        viewModelScope.launch {
            val isSuccess =
                executeAsync(getApplication(), asyncProperties, null) {
                    try {
                        val appFavoriteRepository = ZOHOCreator.getAppFavoriteRepository()
                        if (isMarkedAsFavourite) {
                            appFavoriteRepository.addToFavouriteComponentsList(zcApp!!, component.id, component.baseType)
                        } else {
                            appFavoriteRepository.removeFromFavouriteComponentsList(zcApp!!, component.id, component.baseType)
                        }
                    } catch (zce: ZCException) {
                        isFailed = true
                        successLiveData.postValue(Result.failure(zce))
                        // Returning null makes isSuccess false, and isFailed stops a second,
                        // success(false) value being posted.
                        return@executeAsync null
                    }
                } ?: false
            // The local helper state changes only after the repository call reports success.
            if (isSuccess) {
                modelHelper.toggleFavouriteComponent(component as AppMenuComponent, isMarkedAsFavourite)
            }

            if (!isFailed) {
                successLiveData.postValue(Result.success(isSuccess))
            }
        }
        return successLiveData
    }

    private suspend fun processSectionListAndSendToUI(application: ZCApplication, model: AppDashboardModel, toLoadComponent: NavigableComponent?, isLoadedInOffline: Boolean): AppDashboardModel {
        initialDashboardModel = model
        isSectionListFetchedFromOffline = isLoadedInOffline
        // A component of UNKNOWN type that is a ZCComponent is looked up in the model by link name
        // and query string. A lookup that still gives UNKNOWN becomes null, so nothing is
        // requested; other components pass through unchanged.
        val componentToLoad = if (toLoadComponent != null) {
            if (toLoadComponent.type == ZCComponentType.UNKNOWN) {
                if (toLoadComponent is ZCComponent) {
                    AppDashboardComponentUtil.getComponentFromLinkName(model, toLoadComponent.componentLinkName, toLoadComponent.queryString).let {
                        if (it?.type != ZCComponentType.UNKNOWN) {
                            it
                        } else {
                            null
                        }
                    }
                } else {
                    toLoadComponent
                }
            }
            else{
                toLoadComponent
            }
        } else {
            null
        }

        // A settings section already in the model means it was processed before, so processModel
        // is skipped.
        isOtherSectionAdded = ApplicationDashboardUtil.isSettingsSectionAdded(model)

        Companion@preProcessModelForSectionList(application, model)

        var processedModel = model
        if(!isOtherSectionAdded){
            processedModel = Companion@processModel(application, model)
        }

        // Collapsed section ids are read from local storage so the new helper restores each
        // section's expanded or collapsed state.
        val localDataSource = ZOHOCreator.getRecordDBHelper()!!.getLocalDataSourceImplHelper().sectionListLocalDataSource!!
        val collapsedSectionIds = localDataSource.getSectionListCollapsedSectionIds(application)

        // The helper is built from processedModel, so it reflects processModel's changes as the
        // returned value does.
        appDashboardModelHelper = SectionListAppMenuModelHelperStateImpl(collapsedSectionIds).let {
            getModelHelper(application, processedModel).apply {
                setRequestedComponentObject(componentToLoad)
                setModelHelperStateImpl(it)
            }
        }

        dashboardModelLiveData.postValue(appDashboardModelHelper)

        return processedModel
    }

    fun fetchSectionList(fetchFromCache: Boolean, asyncProperties: AsyncProperties, liveData: MutableLiveData<Resource<Boolean>>) {
        fetchSectionList(fetchFromCache, asyncProperties, liveData, null)
    }

    fun fetchSectionList(fetchFromCache: Boolean, asyncProperties: AsyncProperties, liveData: MutableLiveData<Resource<Boolean>>, toLoadSpaceId: String?, toLoadInitialComponent: NavigableComponent? = null) {
        downloadSectionListFromNetwork(ZCBaseUtil.isNetworkAvailable(getApplication()), false, fetchFromCache, toLoadSpaceId, toLoadInitialComponent, liveData, asyncProperties)
    }

    fun fetchSectionListWithAppInfo(fetchFromCache: Boolean, asyncProperties: AsyncProperties, liveData: MutableLiveData<Resource<Boolean>>, toLoadSpaceId: String?, toLoadInitialComponent: NavigableComponent? = null) {
        downloadSectionListFromNetwork(ZCBaseUtil.isNetworkAvailable(getApplication()), true, fetchFromCache, toLoadSpaceId, toLoadInitialComponent, liveData, asyncProperties)
    }

    private fun downloadSectionListFromNetwork(isNetworkAvailable: Boolean, fetchAppInfo: Boolean, fetchFromCache : Boolean, spaceId: String?, toLoadComponent: NavigableComponent?, liveData: MutableLiveData<Resource<Boolean>>, asyncProperties: AsyncProperties) {
        // Without an app nothing can be fetched: a generic error with code 2 is posted to the
        // caller's LiveData and a non-fatal is logged.
        if(zcApp == null) {
            val zce = ZCException(getApplication<Application>().getString(R.string.commonerror_erroroccured), 2)
            ZOHOCreator.addJAnalyticsNonFatalException("ZC App is null", NullPointerException("ZC App is null"))
            liveData.postValue(Resource.failure(zce, asyncProperties))
            return
        }

        viewModelScope.launch {
            // executeAsync receives liveData, so failures are reported there. Success is posted
            // only when the block returned true.
            val isSuccess = executeAsync(getApplication(), asyncProperties, liveData) {
                fetchSectionListSync(isNetworkAvailable, fetchAppInfo, fetchFromCache, spaceId, toLoadComponent)
                // The block yields true even when interceptSectionListFetch skipped the load, so
                // success is still posted in that case.
                true
            }
            if (isSuccess == true) {
                liveData.postValue(Resource.success(isSuccess, asyncProperties))
            }
        }
    }

    internal suspend fun fetchSectionListSync(isNetworkAvailable: Boolean, fetchAppInfo: Boolean, fetchFromCache : Boolean, spaceId: String?, toLoadComponent: NavigableComponent?) =
        withContext(Dispatchers.Default) {
            if (interceptSectionListFetch()) {
                return@withContext null
            }
            val application = zcApp!!

            // App info is fetched when forced or when it has never been fetched for this app.
            if (fetchAppInfo || !application.isAppInfoFetched) {
                ApplicationDashboardUtil.fetchAndSetAppInfo(getApplication(), application, fetchFromCache)
            }

            ApplicationDashboardUtil.setAppLanguage(getApplication(), application)

            // Details for the requested component decide which space to load. A null result falls
            // back to the given spaceId.
            val componentToLoad = toLoadComponent?.let {
                ZOHOCreator.getComponentRepository().getComponentDetails(application, toLoadComponent.linkName, toLoadComponent.type) as AppMenuComponentInfoModel?
            }

            // A favourite component loads with no space id. Otherwise the component's own space
            // wins over the caller's. For example, a component in space "B" requested with spaceId
            // "A" fetches "B".
            val spaceIdToFetch = if (componentToLoad != null && componentToLoad.isFavourite) {
                null
            } else {
                componentToLoad?.spaceId ?: spaceId
            }

            val model = ApplicationDashboardUtil.getSectionListForUser(getApplication(), application, spaceIdToFetch, isNetworkAvailable, fetchFromCache)

            // A component with no space would not be in any fetched section, so it is added to the
            // model so it can still be shown and selected.
            if (componentToLoad != null && componentToLoad.spaceId == null) {                                           //If the component to be loaded has no space id, add it to the model
                AppSectionModelUtil.addFetchedHiddenComponentToSection(application, model, componentToLoad.appComponent!!)
            }

            // The original toLoadComponent is passed on, not the looked-up details, and offline
            // state is taken as the inverse of network availability.
            processSectionListAndSendToUI(application, model, toLoadComponent, !isNetworkAvailable)
        }

    /**
     * Subclasses can return true to skip the whole fetch. No model or helper is built in that
     * case.
     */
    protected open suspend fun interceptSectionListFetch(): Boolean {
        return false
    }

    fun onOpeningComponent(component: NavigableComponent, isLoadedAsFragment: Boolean) {
        onOpeningComponent(component, false, isLoadedAsFragment)
    }

    fun onOpeningComponent(component: NavigableComponent, isLoadedFromFav: Boolean, isLoadedAsFragment: Boolean) {
        // Only components shown as fragments are recorded, and only when different from the
        // current one, so an existing session id is not reset.
        if (isLoadedAsFragment && loadedComponentReference != component) {
            setLoadedComponentReference(component, isLoadedFromFav, null)
        }

        // Only ZCComponent instances are recorded as accessed.
        if (component is ZCComponent) {
            ApplicationDashboardUtil.insertAccessedComponents(getApplication(), component)
        }
    }

    fun updateOfflineEntry() {
        val asyncProperties = asyncProperties(this) {

        }

        viewModelScope.launch {
            // Runs with default async properties. If executeAsync yields null, observers receive
            // null.
            val offlineEntryDataModel = executeAsync(getApplication(), asyncProperties) {
                ApplicationDashboardUtil.getOfflineEntriesDetails(getApplication())
            }
            // Assigned with value rather than postValue because viewModelScope runs on the main
            // thread.
            offlineDataModelLiveData.value = offlineEntryDataModel
        }
    }

    fun getNotificationCount(): Int? {
        // Null when no notification view model is attached or it has no data yet.
        return notificationCountViewModel?.notificationCountLiveData?.value?.data
    }

    /**
     * Null unless the helper is app-menu based, because section-based helpers have no spaces.
     */
    val currentSpace get() = (appDashboardModelHelper as? AppMenuDashboardModelHelperImpl)?.currentSpace

    val currentSpaceId get() = currentSpace?.id

    override fun getZCAppEnvironmentSwitchHelperForComponent(): ZCAppEnvironmentSwitchHelperForComponent? {
        // Each call returns a new object that reads and writes this view model's loaded-component
        // reference directly.
        return object : ZCAppEnvironmentSwitchHelperForComponent{
            override fun getZCComponent(): NavigableComponent? {
                return loadedComponentReference
            }

            override fun clearComponentSession() {
                loadedComponentReferencePair = null
            }

            override fun setNewComponent(component: NavigableComponent) {
                // Stored with no LoadedComponentInfo, so isSameLoadedComponent falls back to
                // checking the favourite section.
                loadedComponentReferencePair = Pair(component, null)
            }
        }
    }

    /**
     * Matches by linkName, then requires that the component was opened from favourites exactly
     * when isFavouriteSection is true.
     */
    fun isSameLoadedComponent(component: NavigableComponent, isFavouriteSection: Boolean): Boolean {
        loadedComponentReferencePair?.let {
            if (it.first.linkName == component.linkName) {
                // The recorded origin wins. Without it, membership of the favourite section
                // decides, and with no helper or favourite section it counts as not-favourite.
                val loadedSectionType = it.second?.isLoadedFromFavourite  ?: appDashboardModelHelper?.favouriteSection?.containsId(component.id) ?: false

                // Equivalent to isFavouriteSection == loadedSectionType. For example, a component
                // opened from favourites and checked with isFavouriteSection false gives false.
                return (isFavouriteSection && loadedSectionType) || (!isFavouriteSection && !loadedSectionType)
            }
            else {
                return false
            }
        }

        return false
    }

    fun setLoadedComponentReference(loadedComponent: NavigableComponent, isLoadedFromFavourites: Boolean, objectSessionId: String?) {
        loadedComponentReferencePair = Pair(loadedComponent, LoadedComponentInfo(isLoadedFromFavourites, objectSessionId))
    }

    val loadedComponentReference get() = loadedComponentReferencePair?.first

    /**
     * Result of updateOfflineEntry: the count of offline records and whether any entries failed.
     */
    class OfflineEntryDataModel(var recordsCount: Int, var isFailedEntries: Boolean){
        @Deprecated("Need to change flow")
        var singleComponentReference: ZCComponent? = null
    }

    companion object {
        private const val TAG = "SectionList View Model"

        /**
         * The when has no else branch, so these two model kinds are the only AppDashboardModel
         * cases it must handle.
         */
        fun getModelHelper(zcApp: ZCApplication, model: AppDashboardModel): AppDashboardModelHelper<*> {
            return when (model) {
                is SectionBasedDashboardModel -> SectionBasedDashboardModelHelperImpl(zcApp, model)
                is AppMenuDashboardBasedDashboardModel -> AppMenuDashboardModelHelperImpl(zcApp, model)
            }
        }

        /**
         * Clears app-menu favourites when the app has the favourites feature off, so no favourites
         * section is built. Section-based models are left as they are.
         */
        private fun preProcessModelForSectionList(application: ZCApplication, processedModel: AppDashboardModel) {
            when (processedModel) {
                is SectionBasedDashboardModel -> {
                    //Nothing to process as of now
                }

                is AppMenuDashboardBasedDashboardModel -> {
                    if (!application.isFavouritesEnabledInAppMenuFeature) {
                        processedModel.favouriteComponentList = null
                    }
                }
            }
        }

        /**
         * Section-based models are rebuilt as a new object with empty sections removed, so the
         * input's list is untouched. App-menu models are mutated and returned as the same
         * instance.
         */
        private fun processModel(application: ZCApplication, model: AppDashboardModel): AppDashboardModel {
            return when (model) {
                is SectionBasedDashboardModel -> {
                    val sectionList = model.sectionList.toMutableList()
                    ApplicationDashboardUtil.removeEmptySection(sectionList)

                    val processedModel = SectionBasedDashboardModel(sectionList, model.favouriteListModel)
                    processedModel
                }

                is AppMenuDashboardBasedDashboardModel -> {
                    if (!application.isFavouritesEnabledInAppMenuFeature) {
                        model.favouriteComponentList = null
                    }

                    model
                }
            }
        }
    }

    /**
     * Records how a component was opened: whether from favourites, plus an optional object session
     * id that may be updated later.
     */
    class LoadedComponentInfo(val isLoadedFromFavourite: Boolean, var objSessionId: String?)
}
