/*
 * Loads the applications offered on the favourites app-selection screen and reports progress
 * through requiredInfoLiveData. fetchRequiredInfo runs in viewModelScope, fetches the app list
 * inside executeAsync, keeps only apps whose app menu lacks the favourites feature, and stores
 * them in zcAppList before posting success.
 */
package com.zoho.creator.a.dashboard.favourites.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zoho.creator.a.viewmodel.DashboardOptionBaseViewModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync

import kotlinx.coroutines.launch

class FavouritesAppSelectViewModel(application: Application): DashboardOptionBaseViewModel(application) {
    /**
     * Stays null until the first fetch completes; afterwards it holds the filtered list, which may
     * be empty.
     */
    var zcAppList: List<ZCApplication>? = null

    val requiredInfoLiveData = MutableLiveData<Resource<Boolean>>()

    fun fetchRequiredInfo(asyncProperties: AsyncProperties){
        viewModelScope.launch {
            val data = executeAsync<Boolean>(getApplication(),asyncProperties,requiredInfoLiveData) {
                // Keep only apps that don't have favourites enabled in their app menu
                val filteredAppList = mutableListOf<ZCApplication>().also {
                    // A null app list is handled as an empty one, which leaves zcAppList empty.
                    for (zcApp in fetchAppList(true) ?: mutableListOf()) {
                        if(!zcApp.isFavouritesEnabledInAppMenuFeature)
                            it.add(zcApp)
                    }
                }
                zcAppList = filteredAppList
                true
            }
            // Success is posted here only when the block returns true; if it returns null, this
            // line posts nothing.
            if(data == true)
                requiredInfoLiveData.postValue(Resource.success(data,asyncProperties))
        }
    }
}
