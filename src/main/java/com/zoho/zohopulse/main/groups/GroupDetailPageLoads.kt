package com.zoho.zohopulse.main.groups

import androidx.lifecycle.lifecycleScope
import com.zoho.zohopulse.files.FileMainActivity
import com.zoho.zohopulse.main.EventActivity

/*
 * The loads a group's screen (GroupDetailViewModel's page change) starts on the pages of other
 * screens, in the forms it calls them.
 */

/** The events page loads its events list again. */
fun EventActivity.callGetEventsListAPI() {
    eventsListViewController?.callEventsListAPI(lifecycleScope)
}

/** The files page loads its folder list again; the position is the page's, -1 for none. */
fun FileMainActivity.callFileFolderListApi(position: Int) {
    loadFolderFile()
}
