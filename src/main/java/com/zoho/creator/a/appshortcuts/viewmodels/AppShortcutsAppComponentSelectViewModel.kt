package com.zoho.creator.a.appshortcuts.viewmodels

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.zoho.creator.a.dashboard.generic.GenericComponentListSelectViewModel
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection

/**
 * Shows the app's section list exactly as fetched, for picking a shortcut target.
 */
class AppShortcutsAppComponentSelectViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : GenericComponentListSelectViewModel(application, savedStateHandle)  {

    /**
     * Left empty so the base class applies no filtering or reshaping, keeping every component
     * selectable here.
     */
    override suspend fun onSectionListFetch() {
        //Don't do any default filter and process for this screen.
    }

    override suspend fun filterSectionList(sectionList: List<AppMenuSection>) {
        //Don't do any default filter and process for this screen.
    }

    override suspend fun processSectionList(sectionList: List<AppMenuSection>) {
        //Don't do any default filter and process for this screen.
    }


}
