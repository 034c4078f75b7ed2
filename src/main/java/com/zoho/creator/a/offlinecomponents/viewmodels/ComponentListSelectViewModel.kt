/*
 * Backs the offline-setup component picker and keeps its component flags in step with a shared
 * OfflineSetupViewModel, which init supplies and which must be set before the section-list hooks
 * run. onSectionListFetch loads the offline record of the current app. processSectionList copies
 * its stored-offline flags onto the matching components and reports the ones still syncing.
 * filterSectionList prunes the list down to list reports and forms. After that, an observer
 * registered in init applies each posted offline update to the loaded model and signals a refresh,
 * until onCleared unregisters it.
 */
package com.zoho.creator.a.offlinecomponents.viewmodels

import android.app.Application
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import com.zoho.creator.a.dashboard.generic.GenericComponentListSelectViewModel
import com.zoho.creator.a.viewmodel.OfflineSetupViewModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.appmenu.sections.types.SpaceMappedComponentSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.appdashboard.iterators.ZCSectionsIterator
import com.zoho.creator.ui.base.ViewModelEvent

class ComponentListSelectViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    GenericComponentListSelectViewModel(application, savedStateHandle) {

    /**
     * Offline record of the current app, set by onSectionListFetch; while it is null,
     * processSectionList does nothing.
     */
    private var offlineApplication: ZCApplication? = null

    var offlineSetupViewModel: OfflineSetupViewModel? = null

    /**
     * Kept in a field so that the same instance registered in init can be removed again in
     * onCleared.
     */
    private val offlineComponentUpdateObserver = Observer<ZCComponent> { offlineComponent ->
        updateComponentObject(offlineComponent)
    }

    /**
     * observeForever ignores lifecycle, so this observer keeps receiving updates until onCleared
     * removes it.
     */
    fun init(offlineSetupViewModel: OfflineSetupViewModel) {
        this.offlineSetupViewModel = offlineSetupViewModel
        offlineSetupViewModel.offlineComponentUpdateLiveData.observeForever(offlineComponentUpdateObserver)
    }

    /**
     * Throws NullPointerException if init was never called or the app lacks an owner or link name.
     */
    override suspend fun onSectionListFetch() {
        val zcApplication = getZCApplication()!!
        val offlineSetupViewModel = this.offlineSetupViewModel!!
        val owner = zcApplication.appOwner!!
        val appLinkName = zcApplication.appLinkName!!
        offlineApplication = offlineSetupViewModel.getOfflineApplicationObj(owner, appLinkName)
    }

    // Keeps only list reports and forms; sections left without such components are dropped.
    override suspend fun filterSectionList(sectionList: List<AppMenuSection>) {
        // Removes entries in place through the iterator, so the caller's own list is pruned; this
        // relies on the list being mutable at runtime.
        val iterator = (sectionList as MutableList<AppMenuSection>).iterator()
        while (iterator.hasNext()) {
            val section = iterator.next()
            if (section is ZCSection) {
                if (section.isAllComponentsHidden || section.isHidden) {
                    iterator.remove()
                } else {
                    // Pruned through its own iterator, so the section's list changes. For example,
                    // a section holding a form and a page keeps only the form, and a section of
                    // only pages is removed below.
                    val componentList = section.componentsWithSameInstance
                    val componentIterator = componentList.iterator()
                    while (componentIterator.hasNext()) {
                        val component = componentIterator.next()
                        if (!(component is ZCComponent && (component.isListReportComponent() || component.type == ZCComponentType.FORM))) {
                            componentIterator.remove()
                        }
                    }
                    if (componentList.isEmpty()) {
                        iterator.remove()
                    }
                }
            } else if (section is SpaceMappedComponentSection) {
                // A space-mapped section has one component, so the section stays only if that
                // component is a list report or form; other section types are left as they are.
                val mappedComponent = section.component
                if (!(mappedComponent is ZCComponent && (mappedComponent.isListReportComponent() || mappedComponent.type == ZCComponentType.FORM))) {
                    iterator.remove()
                }
            }
        }
    }

    override suspend fun processSectionList(sectionList: List<AppMenuSection>) {
        val offlineApp = offlineApplication ?: return
        val componentsInProgress = ArrayList<ZCComponent>()
        val offlineComponentList = offlineApp.offlineComponentList!!
        for (offlineComponent in offlineComponentList) {
            // Each offline entry scans the whole section list by link name; entries with no match,
            // or a match that is not a ZCComponent, are skipped.
            val foundComponent = ZCSectionsIterator.iterateSections(sectionList, false).findElement {
                it.linkName == offlineComponent.componentLinkName
            } as? ZCComponent ?: continue
            foundComponent.isStoredInOffline = offlineComponent.isStoredInOffline
            // Sync status 1 marks a component whose offline sync is still running
            if (offlineComponent.syncStatus == 1) {
                componentsInProgress.add(foundComponent)
            }
        }
        val offlineSetupViewModel = this.offlineSetupViewModel!!
        // Called even when nothing is in progress, with the whole list at once.
        offlineSetupViewModel.addToInProgressList(componentsInProgress, true)
    }

    /**
     * Ignores updates until modelHelper exists and any update whose owner and link name do not
     * both match the current app.
     */
    private fun updateComponentObject(offlineComponent: ZCComponent) {
        if (modelHelper != null) {
            val zcApp = getZCApplication()!!
            if (offlineComponent.appOwner == zcApp.appOwner && offlineComponent.appLinkName == zcApp.appLinkName) {
                val component = ZCSectionsIterator.iterate(modelHelper!!.model, false).findElement {
                    it.linkName == offlineComponent.componentLinkName
                } as? ZCComponent
                // If no component matches, nothing is changed, but the refresh event below is
                // still posted.
                component?.isStoredInOffline = offlineComponent.isStoredInOffline
                component?.lastSyncedTime = offlineComponent.lastSyncedTime
                component?.syncStatus = offlineComponent.syncStatus
                // postValue hands the event to the main thread, and several quick posts may be
                // delivered as one.
                modelHelperUpdatedLiveData.postValue(ViewModelEvent(true))
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The ?. calls cover the case where init never ran.
        offlineSetupViewModel?.offlineComponentUpdateLiveData?.removeObserver(offlineComponentUpdateObserver)
    }
}
