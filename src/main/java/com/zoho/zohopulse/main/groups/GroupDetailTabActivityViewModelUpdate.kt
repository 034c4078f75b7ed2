/*
 * Builds the group screen's tabs from a fetched list, hands them to the view model and shows the
 * first tab's name; loading is cleared even for a null list.
 */
package com.zoho.zohopulse.main.groups

import com.zoho.zohopulse.R
import com.zoho.zohopulse.main.model.TabGroupModel

import java.util.ArrayList

internal class GroupDetailTabActivityViewModelUpdate(
    private val model: GroupDetailViewModel,
    private val activity: GroupDetailTabActivity
) : (java.util.ArrayList<TabGroupModel>?) -> Unit {
    override fun invoke(list: java.util.ArrayList<TabGroupModel>?) {
        list?.let {
            // Tab order: landing page (if any), then feed; dashboard only when there is no landing page
            val tabList = ArrayList<TabGroupModel>()
            // Only the first landing-page entry is used, and it always goes first.
            val feedModel =  list.firstOrNull { it.isLandingPage == true }
            feedModel?.let {
                tabList.add(it)
            }
            val feedTabModel = TabGroupModel()
            feedTabModel.appname = "FEED"
            feedTabModel.status = "ACTIVE"
            feedTabModel.name = activity.getString(R.string.feeds_small)
            tabList.add(feedTabModel)
            // Example: list [L (landing), D (DASHBOARD)] gives [L, FEED]; without L it gives
            // [FEED, D], so FEED comes first.
            if (feedModel == null) {
                val dashBoard = it.firstOrNull { it.appname == "DASHBOARD" }
                dashBoard?.let {
                    tabList.add(it)
                }
            }
            model.updateViewPager(tabList)
            // The feed tab is always added, so this is never null here.
            val firstModule = tabList.firstOrNull()
            activity.groupDetailTabBinding.tabs.setText(firstModule?.name)
        }
        model.isLoading.value = false
    }
}
