package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.FilterMetaWrapper
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DashBoardViewModel : BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {

    var dashBoardRepo: ApiRepository

    var selectedInstanceId: String? = ""

    var modelApiName: String? = ""

    private fun wmsConnect(pskey: String?, operator: String?) {
        // Runs on the IO dispatcher, off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            wmsConnectAction(pskey, operator, this@DashBoardViewModel)
        }
    }

    private fun wmsConnectSubScribe(pskey: String?, operator: String?) {
        viewModelScope.launch {
            wmsConnectSubScribeAction(pskey, this@DashBoardViewModel)
        }
    }

    // Copies cvMap into resMap, toggling the expanded flag of the cvId item in the cvKey group.
    private fun expandGroup(
        cvMap: Map<String, ExpandableCustomViewCategories>,
        resMap: MutableMap<String, ExpandableCustomViewCategories>,
        cvKey: String,
        cvId: String
    ) {
        cvMap.forEach foreach@{ (key, value) ->
            val customViewList = arrayListOf<CustomViewCategories>()
            if (key == cvKey) {
                value.customViewList.forEach inner@{
                    if (it.id == cvId) {
                        Log.e("customViewKey", "---" + cvId + " ****  " + it.id)
                        // Throws ClassCastException if the item matching cvId is not a
                        // CustomViewGroupItemData.
                        val data: CustomViewGroupItemData = it as CustomViewGroupItemData
                        // Builds a new item with expanded flipped instead of changing the existing
                        // one; every item with this id is toggled.
                        customViewList.add(data.copy(expanded = !data.expanded))
                    } else
                        customViewList.add(it)
                }
                // The group gets a freshly built list, so the list inside cvMap stays untouched.
                resMap.put(key, value.copy(customViewList = customViewList))
            } else {
                // All other groups are put into resMap unchanged, so resMap ends up with every key
                // of cvMap.
                resMap.put(key, value)
            }
        }
    }

    private fun fetchFieldCriteria() {
        viewModelScope.launch {

            val fetchFieldCriteria = dashBoardRepo.fetchFieldFilterCriteria(
                IOTDelegate.appRoute?.SETTINGS + IOTDelegate.appRoute?.FIELDS,
                selectedInstanceId,
                modelApiName
            )

            when (fetchFieldCriteria) {
                is Resource.Failure -> {
                    setState {
                        copy(
                            fieldFilterState = FilterFieldState.Error(
                                0,
                                exception = fetchFieldCriteria.exception
                            )
                        )
                    }
                }

                // These results leave the filter state unchanged.
                Resource.Loading, is Resource.Network, Resource.NoData -> {
                }

                is Resource.Success<*> -> {
                    // The second request only runs after the criteria call succeeds, and takes its
                    // result as a string.
                    val fetchFieldMeta =
                        dashBoardRepo.fetchFieldMeta("${(fetchFieldCriteria as Resource.Success).result}")
                    val wrapper = FilterMetaWrapper(
                        fetchFieldMeta.first,
                        fetchFieldMeta.second
                    )
                    val fieldMetaState =
                        FilterFieldState.Data(FieldWrapperMeta(false, wrapper.filterFields))
                    filterStateManager.filterFields = fieldMetaState
                    // Clearing before putAll replaces the allowed-value keys so keys from an
                    // earlier fetch don't linger.
                    filterStateManager.allowedValuesFilterKey.clear()
                    filterStateManager.allowedValuesFilterKey.putAll(wrapper.allowedValueKeyMap)
                    setState {
                        copy(
                            fieldFilterState = fieldMetaState,
                            allowedValuesByFilterKey = wrapper.allowedValueKeyMap
                        )
                    }
                }
            }
        }
    }

}
