/*
 * Drives the offline-setup screen by loading the user's applications and tracking the offline
 * state of their components. That state is the downloading, stored, unsupported and removed
 * components, and all of it is exposed as LiveData. fetchApplicationList loads the production app
 * list and the offline apps stored in the record database, copies theme colours onto the stored
 * apps and publishes both lists together. Callers then mark components as in progress and later
 * call markAsCompleted or markAsCancelled, which clear the in-progress key and update the
 * stored-app or unsupported lists. Collections inside the LiveData are changed in place and then
 * reassigned to notify observers, and those reassignments through value must run on the main
 * thread.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.a.utils.OfflineSyncingUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.ConnectionParser
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class OfflineSetupViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {
    var appListSearchString: String? = null
    /**
     * Production applications wrapped in a Resource; getOriginalApplicationInstance also reads it
     * to copy colours onto newly stored apps, and finds nothing before a successful fetch.
     */
    val applicationList = MutableLiveData<Resource<List<ZCApplication>>>()
    /**
     * Apps that have stored components, each carrying its offlineComponentList; it stays null
     * until fetchApplicationList succeeds, so additions made through value?.add before then are
     * dropped.
     */
    val offlineApplicationList = MutableLiveData<MutableList<ZCApplication>>()
    /**
     * Keys from getUniqueKeyForComponent for components whose download is running; being a set,
     * adding the same component twice keeps one key.
     */
    val offlineInProgressList = MutableLiveData<MutableSet<String>>()

    /**
     * Unsupported components keyed by getUniqueKeyForComponent, each keeping the exception,
     * possibly null, seen on completion.
     */
    val unSupportedComponentList = MutableLiveData<HashMap<String, UnSupportedComponentInfo>>()

    class UnSupportedComponentInfo(val exception: Exception?)

    /**
     * Receives the stored offline record each time markAsCompleted finds one for the completed
     * component.
     */
    val offlineComponentUpdateLiveData = MutableLiveData<ZCComponent>()
    /**
     * Set for every ZCException passed to markAsCompleted, including connection errors that are
     * kept off the unsupported list.
     */
    val errorInfo = MutableLiveData<ViewModelEvent<ErrorInfo>>()

    fun fetchApplicationList(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            // Filled inside the block because executeAsync hands back only the block's return
            // value, the filtered online list.
            var fetchedOfflineApplicationList:MutableList<ZCApplication>? = null
            // The results are published below only when this returns a non-null list.
            val list = executeAsync(applicationInstance, asyncProperties, applicationList,
                    block = {
                        val loadedApplicationList:MutableList<ZCApplication>
                        if (ZCBaseUtil.isCustomerPortalApp(applicationInstance) || ZCBaseUtil.isIndividualMobileCreatorApp(applicationInstance)) {
                            // Portal and individual apps show just their one configured
                            // application, so the list has exactly one entry.
                            val appConfigApp = ZOHOCreator.requireZCApplicationFromAppConfig()
                            loadedApplicationList = mutableListOf()
                            loadedApplicationList.add(appConfigApp)
                        } else {
                            loadedApplicationList = ZOHOCreator.getApplicationList(true)
                        }

                        val filteredApplicationList = ZCBaseUtilKt.filterOnlyProductionApplicationList(loadedApplicationList)
                        fetchedOfflineApplicationList = ZOHOCreator.recordDBHelper!!.getOfflineApplicationListWithComponents(null, null) as MutableList<ZCApplication>?
                        if (fetchedOfflineApplicationList != null) {
                            // Each stored app takes the colours of the first online app with the
                            // same owner and link name; stored apps with no online match keep
                            // their own colours.
                            for (offlineApp in fetchedOfflineApplicationList!!) {
                                for (origApp in filteredApplicationList) {
                                    if (offlineApp.appOwner == origApp.appOwner && offlineApp.appLinkName == origApp.appLinkName) {
                                        offlineApp.themeColor = origApp.themeColor
                                        offlineApp.appIconBgColor = origApp.appIconBgColor
                                        offlineApp.appIconForegroundColor = origApp.appIconForegroundColor
                                        break
                                    }
                                }
                            }
                        }
                        filteredApplicationList
                    })
            if (list != null) {
                // Both lists are posted together, so the offline list is never published without
                // the app list it was matched against.
                applicationList.postValue(Resource.success(list, asyncProperties))
                offlineApplicationList.postValue(fetchedOfflineApplicationList)
            }
        }
    }

    /**
     * Linear search by owner and link name; returns null before the first successful fetch.
     */
    fun getOfflineApplicationObj(appOwnerName:String, appLinkName:String): ZCApplication? {
        val offlineApps = offlineApplicationList.value ?: return null
        for (app in offlineApps) {
            if (app.appOwner == appOwnerName && app.appLinkName == appLinkName) {
                return app
            }
        }
        return null
    }


    private fun getComponentFromSection(sectionList:List<AppMenuSection?>?, appOwnerName:String, appLinkName:String, componentLinkName:String): ZCComponent? {
        if (sectionList == null) {
            return null
        }
        for (section in sectionList.iterator()) {
            if (section is ZCSection) {
                val componentList = section.componentsWithSameInstance
                for (component in componentList) {
                    if (component is ZCComponent) {
                        if (component.appOwner == appOwnerName && component.appLinkName == appLinkName && component.componentLinkName == componentLinkName) {
                            return component
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Deletes the stored data first, then prunes the in-memory model so the UI matches the
     * deletion.
     */
    fun removeFromOffline(zcApp:ZCApplication, zcComp:ZCComponent) {
        OfflineSyncingUtil.deleteStoredComponent(zcApp, zcComp)
        val offlineAppObj = getOfflineApplicationObj(zcApp.appOwner!!, zcApp.appLinkName!!)
        offlineAppObj?.let {
            val offlineComponentList = offlineAppObj?.offlineComponentList

            offlineComponentList?.let {
                val listIterator = offlineComponentList?.iterator()
                if (listIterator != null) {
                    while (listIterator.hasNext()) {
                        val offlineComponent = listIterator.next()
                        // Only link names are compared, since this list already belongs to one
                        // application; every matching entry is removed.
                        if (offlineComponent.componentLinkName.equals(zcComp.componentLinkName)) {
                            listIterator.remove()
                        }
                    }
                    // An app left with no stored components is dropped from the offline list
                    // entirely.
                    if (offlineAppObj.offlineComponentList!!.isEmpty()) {
                        offlineApplicationList.value?.remove(offlineAppObj)
                    }
                    // Self-assignment notifies observers, because the list was changed in place
                    // and LiveData does not see that on its own.
                    offlineApplicationList.value = offlineApplicationList.value
                }
            }
        }
    }

    /**
     * Looks in the fetched online list, not the offline one, so colours come from the live app
     * data.
     */
    private fun getOriginalApplicationInstance(appOwnerName: String, appLinkName: String): ZCApplication? {
        val data = applicationList.value?.data ?: return null
        for (zcApplication in data) {
            if (zcApplication.appOwner == appOwnerName && zcApplication.appLinkName == appLinkName) {
                return zcApplication
            }
        }
        return null
    }

    /**
     * Clears a stale unsupported mark, so a component that previously failed and is retried does
     * not stay flagged.
     */
    private fun removeFromUnSupportedList(appOwnerName: String, appLinkName: String, componentLinkName: String) {
        val unsupportedComponents = unSupportedComponentList.value
        if (unsupportedComponents != null) {
            unsupportedComponents.remove(getUniqueKeyForComponent(appOwnerName, appLinkName, componentLinkName))
            unSupportedComponentList.value = unsupportedComponents
        }
    }

    /**
     * A null list is ignored; when no set exists yet, one is created and published with the new
     * keys.
     */
    fun addToInProgressList(compList: List<ZCComponent>?, fromBgThread:Boolean = false) {
        compList ?: return

        var inProgressList: MutableSet<String>? = offlineInProgressList.value
        val iterator = if (inProgressList != null) {
            inProgressList
        } else {
            inProgressList = mutableSetOf<String>()
            inProgressList
        }

        for (comp in compList) {
            iterator.add(getUniqueKeyForComponent(comp))
        }
        // postValue is used from background threads, because setting value off the main thread is
        // not allowed for LiveData.
        if (fromBgThread) {
            offlineInProgressList.postValue(iterator)
        } else {
            offlineInProgressList.value = iterator
        }
    }

    /**
     * Single-component form for the main thread only, since it always assigns value directly.
     */
    fun addToInProgressList(zcComp: ZCComponent) {
        var inProgressList = offlineInProgressList.value
        var iterator = if (inProgressList != null) {
            inProgressList
        } else {
            inProgressList = mutableSetOf<String>()
            inProgressList
        }

        iterator.add(getUniqueKeyForComponent(zcComp))
        offlineInProgressList.value = iterator
    }

    private fun removeFromInProgressList(paramApp: ZCApplication, componentLinkName: String) {
        var inProgressList = offlineInProgressList.value
        var iterator = if (inProgressList != null) {
            inProgressList
        } else {
            inProgressList = mutableSetOf<String>()
            inProgressList
        }

        val uniqueKey = getUniqueKeyForComponent(paramApp.appOwner!!, paramApp.appLinkName!!, componentLinkName)
        // Removing a key that is absent changes nothing, but observers are still notified.
        iterator.remove(uniqueKey)
        offlineInProgressList.value = iterator
    }

    fun markAsCancelled(paramApp: ZCApplication, paramComp: ZCComponent) {
        removeFromInProgressList(paramApp, paramComp.componentLinkName)
    }

    companion object {
        /**
         * Two null apps count as the same, because both sides of each comparison are then null.
         */
        fun isSameApplication(app1:ZCApplication?, app2:ZCApplication?): Boolean {
            return app1?.appLinkName == app2?.appLinkName && app1?.appOwner == app2?.appOwner
        }

        fun getUniqueKeyForComponent(component: ZCComponent): String {
            return getUniqueKeyForComponent(component.appOwner, component.appLinkName, component.componentLinkName)
        }

        /**
         * Example: owner "a", app "b", component "c" gives "a@zc-sep@b@zc-sep@c".
         */
        fun getUniqueKeyForComponent(appOwnerName:String, appLinkName:String, componentLinkName:String): String {
            return appOwnerName + "@zc-sep@" + appLinkName + "@zc-sep@" + componentLinkName
        }
    }

    /**
     * Called when a download ends, successfully or not, after the component was added with
     * addToInProgressList.
     */
    fun markAsCompleted(zcApp: ZCApplication, componentLinkName:String, componentDisplayName:String,
                        componentType:ZCComponentType, exception:Exception?) {
        val appOwnerName = zcApp.appOwner!!
        val appLinkName = zcApp.appLinkName!!

        removeFromInProgressList(zcApp, componentLinkName)
        removeFromUnSupportedList(appOwnerName, appLinkName, componentLinkName)

        // Builds a lightweight component from the given names only to look up its stored offline
        // record.
        val zcComp = ZCComponent(zcApp, componentType, componentDisplayName, componentLinkName)
        val offlineComponentForComponent = OfflineSyncingUtil.getOfflineComponentForComponent(zcComp)
        // No stored record means the component could not be stored.
        if (offlineComponentForComponent == null) {
            // It is marked unsupported unless the failure is a ZCException whose type
            // ConnectionParser reports as a connection error. So a null exception or a
            // non-ZCException marks it unsupported, while a network failure only raises errorInfo.
            if (exception !is ZCException || !ConnectionParser.checkConnectionError(exception.type)) {
                val unsupportedComponents = unSupportedComponentList.value ?: HashMap()
                unsupportedComponents[getUniqueKeyForComponent(appOwnerName, appLinkName, componentLinkName)] = UnSupportedComponentInfo(exception)
                unSupportedComponentList.value = unsupportedComponents
            }
        } else {
            offlineComponentUpdateLiveData.value = offlineComponentForComponent
            var offlineAppObj = getOfflineApplicationObj(appOwnerName, appLinkName)
            if (offlineAppObj == null) {
                // The component was stored for an app not yet in the offline list, so a new app
                // entry is created from the owner and link name.
                offlineAppObj = ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
                val originalApp = getOriginalApplicationInstance(appOwnerName, appLinkName)
                if (originalApp != null) {
                    offlineAppObj.themeColor = originalApp.themeColor
                    offlineAppObj.appIconBgColor = originalApp.appIconBgColor
                    offlineAppObj.appIconForegroundColor = originalApp.appIconForegroundColor
                }
                // When the offline list is still null, this add is skipped, and the new app entry
                // is not kept in any list.
                offlineApplicationList.value?.add(offlineAppObj)
            }
            var isAlreadyExist = false
            if (offlineAppObj.offlineComponentList != null) {
                for (offlineComponent in offlineAppObj.offlineComponentList!!) {
                    // An existing entry is refreshed in place with the stored flag, sync time and
                    // status rather than being added twice.
                    if (offlineComponent.componentLinkName == offlineComponentForComponent.componentLinkName) {
                        isAlreadyExist = true
                        offlineComponent.isStoredInOffline = offlineComponentForComponent.isStoredInOffline
                        offlineComponent.lastSyncedTime = offlineComponentForComponent.lastSyncedTime
                        offlineComponent.syncStatus = offlineComponentForComponent.syncStatus
                    }
                }
            }
            if (!isAlreadyExist) {
                offlineAppObj.addOfflineComponent(offlineComponentForComponent)
            }

            // Reassignment notifies observers of the in-place changes above.
            offlineApplicationList.value = offlineApplicationList.value
        }
        // Raised even when the component was stored, so the error is shown wherever a ZCException
        // occurred.
        if (exception != null && exception is ZCException) {
            errorInfo.value = ViewModelEvent( ErrorInfo( componentType, componentDisplayName, exception))
        }
    }


    class ErrorInfo(val componentType:ZCComponentType, val componentDisplayName:String?, val exception: ZCException?)

    fun clearUnSupportedComponents(zcApp: ZCApplication) {
        val tempUnSupportedList = unSupportedComponentList.value
        if (tempUnSupportedList != null) {
            val iterator = tempUnSupportedList.entries.iterator()
            if (iterator != null) {
                // The trailing "@" stops a prefix match across apps; with owner "o" and app "b",
                // "o@zc-sep@b@" does not match keys of app "bc".
                val appKeyPrefix = zcApp.appOwner + "@zc-sep@" + zcApp.appLinkName + "@"
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    if (entry.key.startsWith(appKeyPrefix)) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    fun clearOldApplicationDetails() {
        // Intentionally does nothing.
    }
}
