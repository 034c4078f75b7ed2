package com.zoho.zohopulse.main.sidemenu

import androidx.fragment.app.Fragment
import com.zoho.zohopulse.main.model.ScheduledEntitiesCountModel
import com.zoho.zohopulse.volley.AppController

/**
 * The home shell's side drawer, written from its callers (BaseActivity.drawerFragment, the drawer
 * toggle, the WMS message handler and the draft and schedule count callbacks): it keeps the count
 * shown beside each drawer item, by item type.
 */
class SideNavigation : Fragment() {

    /** Count beside each drawer item, by the item's type (e.g. "DRAFTS", "SCHEDULED_POST_TAB"). */
    val itemCounts = HashMap<String, Int>()
    var isDrawerOpen = false

    fun updateCountIntNavigation(type: String, count: Int) {
        itemCounts[type] = count
    }

    /** Re-reads the moderation and notification counts that WMS messages keep in AppController. */
    fun updateNotificationCount() {
        itemCounts["MODERATION"] = AppController.awaitingModerationCount
        itemCounts["NOTIFICATIONS"] = AppController.appNotificationCount
    }

    /** Re-reads the report moderation count (reported posts and users) that WMS messages keep in AppController. */
    fun loadReportModCount() {
        itemCounts["REPORT_MODERATION"] = AppController.reportPostsCount + AppController.reportUsersCount
    }

    fun setDraftCountToData(draftsCount: Int?) {
        itemCounts["DRAFTS"] = draftsCount ?: 0
    }

    fun setScheduleCountToData(scheduledEntitiesCount: ScheduledEntitiesCountModel?) {
        scheduledEntitiesCount?.schedulesCount?.let {
            itemCounts["SCHEDULED_POST_TAB"] = (it.townhallsCount ?: 0) + (it.tasksCount ?: 0) +
                (it.checklistsCount ?: 0) + (it.eventsCount ?: 0)
        }
    }

    fun actionsOnDrawerOpen() {
        isDrawerOpen = true
        updateNotificationCount()
    }

    fun actionsOnDrawerClose() {
        isDrawerOpen = false
    }
}
