/*
 * Component-select view model for favourites whose three section-list hooks are empty, so it adds
 * nothing to fetching, filtering or processing beyond what the generic base class does.
 */
package com.zoho.creator.a.dashboard.favourites.viewmodel

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.zoho.creator.a.dashboard.generic.GenericComponentListSelectViewModel
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection

class FavouriteComponentSelectViewModel(application: Application, savedStateHandle: SavedStateHandle) : GenericComponentListSelectViewModel(application, savedStateHandle) {
    override suspend fun onSectionListFetch() {
    }

    override suspend fun filterSectionList(sectionList: List<AppMenuSection>) {
    }

    override suspend fun processSectionList(sectionList: List<AppMenuSection>) {
    }
}
