/*
 * Loads what an all-favourites screen needs on a coroutine: the application list plus one flat
 * list of every client favourites group, then posts success on requiredInfoUpdatedLiveData.
 * favoriteComponentsList is set inside the async block, but the fetched app list is kept in a
 * local and copied to zcAppList only when executeAsync returns true.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import kotlinx.coroutines.launch

class AllFavouritesViewModel(application: Application) : DashboardOptionBaseViewModel(application) {

    var zcAppList: List<ZCApplication>? = null
    var favoriteComponentsList: List<AppMenuComponent>? = null
    val requiredInfoUpdatedLiveData: MutableLiveData<Resource<Boolean>> = MutableLiveData()

    fun fetchRequiredInfo(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            var fetchedAppList: List<ZCApplication>? = null
            val isSuccess = executeAsync(getApplication(), asyncProperties, requiredInfoUpdatedLiveData) {
                fetchedAppList = fetchAppList(true)
                val allFavouritesList = ArrayList<AppMenuComponent>()
                val clientFavouritesMap = ZOHOCreator.getAppFavoriteRepository().getClientFavouritesList(false)
                // A null map leaves the list empty. Groups are appended in map iteration order, so
                // groups of one and two components give three entries.
                clientFavouritesMap?.entries?.forEach {
                    allFavouritesList.addAll(it.value)
                }
                favoriteComponentsList = allFavouritesList
                true
            }
            // isSuccess is nullable, so comparing with true treats a null result as failure and
            // leaves zcAppList as it was.
            if(isSuccess == true) {
                zcAppList = fetchedAppList
                requiredInfoUpdatedLiveData.postValue(Resource.success(true, asyncProperties))
            }
        }
    }
}
