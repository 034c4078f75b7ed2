/*
 * Works out each component's offline status and handles taps in the component selection list. The
 * status comes from the view model's live in-progress set and unsupported map, plus the
 * component's own sync fields. Tapping a component that is neither stored nor in progress starts
 * the syncing foreground service and adds the component to the in-progress set. On the next bind,
 * getOfflineStatus then reports 2 for it. stopDownload passes the request to the fragment's
 * activity listener.
 */
package com.zoho.creator.a.offlinecomponents.componentbuilder

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.a.R
import com.zoho.creator.a.offlinecomponents.OfflineComponentSyncingService
import com.zoho.creator.a.offlinecomponents.OfflineSetupComponentListFragmentNew
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.AbstractSectionListAdapterClientHelper
import com.zoho.creator.a.viewmodel.OfflineSetupViewModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.ZCBaseUtil

class OfflineComponentsSelectAdapterClientHelper(private val mActivity: AppCompatActivity,
                                                 private val viewModel: OfflineSetupViewModel,
                                                 private val fragment: OfflineSetupComponentListFragmentNew
    ): AbstractSectionListAdapterClientHelper() {

    /**
     * Read fresh on each access. A null LiveData value counts as empty, so no component is treated
     * as in progress.
     */
    private val mOfflineInProgressList: Set<String>
        get() = viewModel.offlineInProgressList.value ?: setOf()

    /**
     * A null value likewise counts as empty, so no component is treated as unsupported.
     */
    private val mOfflineUnSupportedList: Map<String, OfflineSetupViewModel.UnSupportedComponentInfo>
        get() {
            return viewModel.unSupportedComponentList.value ?: mapOf()
        }

    override fun onItemClick(clientRef: ClientReference, component: NavigableComponent) {
        // Taps on anything that is not a ZCComponent are ignored. The in-progress check stops a
        // second service start for a component that is already downloading.
        if(component is ZCComponent) {
            if(!component.isStoredInOffline &&
                    !mOfflineInProgressList.contains(OfflineSetupViewModel.getUniqueKeyForComponent(component))) {
                downloadComponent(component)
            }
        }
    }

    fun getOfflineStatus(component: AppMenuComponent): Int {
        return getOfflineStatusInternal(component)
    }

    fun stopDownload(component: AppMenuComponent) {
        if(component !is ZCComponent) {
            return
        }
        // Does nothing if the fragment has no activity listener.
        fragment.mActivityListener?.stopDownload(component.zcApp, component)
    }

    private fun downloadComponent(component: ZCComponent){
        // With no network, only an alert is shown. The component is not marked in progress, so it
        // stays at status 1 and can be tapped again.
        if (!ZCBaseUtil.isNetworkAvailable(mActivity)) {
            ZCBaseUtil.showAlertDialog(mActivity, mActivity.getString(R.string.commonerror_nonetwork), "")
            return
        }
        val intent = Intent(mActivity, OfflineComponentSyncingService::class.java)
        intent.putExtra("ZC_APPLICATION", component.zcApp)
        intent.putExtra("ZC_COMPONENT", component)
        mActivity.startForegroundService(intent)
        // Marked in progress after the service starts. From then on, taps are ignored and the row
        // shows the spinner.
        viewModel.addToInProgressList(component)
    }

    // 1: not downloaded, 2: download in progress, 3: syncing, 4: stored offline, 5: unsupported
    private fun getOfflineStatusInternal(component: AppMenuComponent): Int {
        // The checks run in a fixed order: in-progress beats unsupported, unsupported beats sync
        // status, and sync status beats the stored flag. For example, a stored component that is
        // in progress gives 2, and a stored component with syncStatus 1 gives 3.
        if(component !is ZCComponent) {
            return 5
        }
        val uniqueId = OfflineSetupViewModel.getUniqueKeyForComponent(component)
        if(mOfflineInProgressList.contains(uniqueId)) {
            return 2
        }
        if(mOfflineUnSupportedList.containsKey(uniqueId)) {
            return 5
        }
        return if(component.syncStatus == 1 ||
                component.syncStatus == 3) {
            3
        } else if(component.isStoredInOffline) {
            4
        } else {
            1
        }
    }

    override fun handleSectionClick(section: Any): Boolean {
        return false
    }
}
