/*
 * Reacts to a workspace chosen in the dashboard's popup list. It builds loading and network-error
 * properties that retry through the fragment, hides the app grid and empty text, and loads the
 * workspace's apps. The load comes from cache when the repository reports one, otherwise from the
 * network. It then marks the workspace as current in the adapter, shows its name as the action bar
 * title and closes the popup.
 */
package com.zoho.creator.a

import android.view.View
import android.widget.PopupWindow
import com.zoho.creator.a.dashboard.adapters.WorkSpaceListAdapter
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.asyncProperties

class FilterWorkSpaceClickListener(private val fragment:CreatorDashboardFragment,private val adapter:WorkSpaceListAdapter,private val popupWindow:PopupWindow):WorkSpaceListAdapter.OnItemClickListener {
    override fun onItemClick(workSpace: ZCWorkSpace) {
        val properties: AsyncProperties = fragment.viewModel.asyncProperties {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
            actionID = 3
            retryFun = {
                fragment.retryAppListLoad(workSpace, true)
                Unit
            }
        }
        fragment.gridView.setVisibility(View.GONE)
        fragment.noAppsTextView.setVisibility(View.GONE)
        fragment.viewModel.setCurrentFilter(1)
        if (ZOHOCreator.getZCAppRepository().isAppListCacheAvailable(workSpace)) {
            // The cache path replaces the action ID set above; the retry function still reloads
            // through retryAppListLoad.
            properties.actionID = 6
            fragment.viewModel.fetchApplicationListFromCacheIfAvailable(workSpace, properties)
        } else {
            fragment.viewModel.fetchApplicationListFromNetwork(workSpace, properties)
        }
        adapter.setCurrentWorkSpace(workSpace)
        adapter.notifyDataSetChanged()
        fragment.actionBarTitleTextView!!.setText(workSpace.name)
        popupWindow.dismiss()
    }

}
