/*
 * Builds the list of manual sections for an organizer by adding entries in a fixed order:
 * dashboard, then group manuals, then featured manuals if allowed, then favorites, following and
 * shared articles. Each entry pairs a localized label with an API name, and every entry's type is
 * "MANUALS".
 */
package com.zoho.zohopulse.main.manual.data

import android.content.Context
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.main.manual.model.OrganizerItemModel
import com.zoho.zohopulse.volley.AppController

class ManualListTypeData(context: Context) : ArrayList<OrganizerItemModel>() {
    init {
        context.run {
            add(OrganizerItemModel(name = getString(R.string.dash_board), apiName = "getManualDashboard", appType = "MANUALS"))
            // The intranet check changes only the label; both branches use the same API name
            // "groupManuals".
            if (AppController.getInstance().checkIsIntranet()) {
                add(OrganizerItemModel(name = getString(R.string.company_manuals), apiName = "groupManuals", appType = "MANUALS"))
            } else {
                add(OrganizerItemModel(name = getString(R.string.network_manuals), apiName = "groupManuals", appType = "MANUALS"))
            }
            // Preferences are read from the application context rather than the passed context.
            // The featured entry is added only when the flag is stored as true, and a missing key
            // counts as false, so the list holds 5 or 6 entries.
            AppController.getInstance().applicationContext.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, 0)?.let { sp ->
                if (sp.getBoolean(PreferenceConstants.CAN_SHOW_FEATURED_MANUALS, false))
                    add(OrganizerItemModel(name = getString(R.string.featured_manuals), apiName = "featuredManuals", appType = "MANUALS"))
            }
            add(OrganizerItemModel(name = getString(R.string.favorite_manuals), apiName = "favoriteManuals", appType = "MANUALS"))
            add(OrganizerItemModel(name = getString(R.string.following_manuals), apiName = "getFollowingManuals", appType = "MANUALS"))
            add(OrganizerItemModel(name = getString(R.string.shared_articles), apiName = "sharedArticles", appType = "MANUALS"))
        }
    }
}
