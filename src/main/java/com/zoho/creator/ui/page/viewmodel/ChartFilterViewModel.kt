/*
 * Loads a page chart's filter options and merges them with the filters the user has already
 * selected. setPageComponent must run first, because both fetches pass zcComponent. The full fetch
 * runs in viewModelScope and posts its merged list to zcFilters. The per-filter fetch runs on the
 * IO dispatcher and returns its result to the caller. Both match fetched filters to selected ones
 * by filterLinkName.
 */
package com.zoho.creator.ui.page.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.zml.android.model.PageChart

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChartFilterViewModel(private val applicationInstance: Application) : PageBaseViewModel(applicationInstance){

    var isInitialized : Boolean = false
    var isCriteriaChanged : Boolean = false
    var zcFilters = MutableLiveData<ViewModelEvent<Resource<List<ZCFilter>>>>()
    /**
     * The user's current selections. A fetched filter with no entry here passes through unchanged.
     */
    var selectedFilters: MutableList<ZCFilter> = mutableListOf()


    internal fun setPageComponent(zcComponent: ZCComponent){
        this.zcComponent = zcComponent
        isInitialized = true
    }

    fun fetchChartFilterOptions(pageChart: PageChart, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            val result: List<ZCFilter>?
            result = executeAsync(applicationInstance,asyncProperties){
                ZOHOCreatorPageUtil.getChartFilterOptions(pageChart.jsonString, zcComponent) 
            }
            // A null result posts nothing, so observers receive no event.
            result?.let { listOfZCFilter ->
                for (newFilter in listOfZCFilter) {
                    // find returns only the first selected filter with this link name.
                    val oldFilter = selectedFilters.find { it.filterLinkName == newFilter.filterLinkName }
                    oldFilter?.let { filter ->
                        filter.isSaturated = newFilter.isSaturated
                        // The selected filter takes the latest saturation flag and digest from the
                        // server.
                        filter.optionsDigest = newFilter.optionsDigest
                        // Drop already selected values from the fetched options and put the selected ones first
                        filter.values.forEach { selectedValue ->
                            newFilter.values.firstOrNull { it.value == selectedValue.value }?.let {
                                newFilter.removeValues(listOf(it))
                            }
                        }
                        // Example: fetched [A, B, C] with selected [B] becomes [A, C], then [B, A,
                        // C].
                        newFilter.values.addAll(0, filter.values)
                    }
                }
                zcFilters.postValue(ViewModelEvent(Resource.success(listOfZCFilter,asyncProperties)))
            }
        }
    }

    suspend fun fetchMoreChartFilterOptions(optionsDigest: String?, filterId: String?, pageChart: PageChart?): ZCFilter? {
        // pageChart!! throws if pageChart is null.
        val result: ZCFilter? = withContext(Dispatchers.IO){
            ZOHOCreatorPageUtil.getChartFilterOptionsForField(
                pageChart!!.jsonString,
                zcComponent,
                optionsDigest ?: "",
                filterId ?: ""
            )
        }
        result?.let { newZcFilter ->
            newZcFilter.let { newFilter ->
                val oldFilter = selectedFilters.find { it.filterLinkName == newFilter.filterLinkName }
                // Unlike the full fetch, this path does not copy the digest or prepend the
                // selected values; it only removes duplicates.
                oldFilter?.let { filter ->
                    filter.isSaturated = newFilter.isSaturated
                    // Remove values that are already selected from the newly fetched options
                    filter.values.forEach { selectedValue ->
                        newFilter.values?.firstOrNull { it.value == selectedValue.value }?.let {
                            newFilter.removeValues(listOf(it))
                        }
                    }
                }
            }
        }
        // The filter is returned as is, or null, and is not posted to zcFilters.
        return result
    }

}
