/*
 * Loads and holds record counts for report components, with one LiveData per component uuid. init
 * must run first for a uuid, because it stores the application, the component and an empty
 * LiveData together. Until then getRecordCount returns null and fetchRecordCount does nothing.
 * fetchRecordCount posts a loading state, works out the count on the IO dispatcher, and then sets
 * success or failure on the same LiveData.
 */
package com.zoho.creator.ui.report.base

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource

import java.util.LinkedHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordsCountViewModel : ViewModel(){

    val asyncProperties = AsyncProperties(null)
    val recordCountMap: MutableMap<String, MutableLiveData<Resource<Int>>> = LinkedHashMap<String, MutableLiveData<Resource<Int>>>()
    val zcAppMap: MutableMap<String, ZCApplication> = LinkedHashMap<String, ZCApplication>()
    val zcComponentMap: MutableMap<String, ZCComponent> = LinkedHashMap<String, ZCComponent>()

    fun getRecordCount(zcComponent: ZCComponent) : MutableLiveData<Resource<Int>>? {
        return recordCountMap[zcComponent.uuid]
    }

    fun fetchRecordCount(zcComponent : ZCComponent, zcReport : ZCReport?, includeCriteria: Boolean) {
        val uuid = zcComponent.uuid
        // Returns silently for a uuid never passed to init; the two !! lookups below rely on init
        // filling all three maps at once.
        if(recordCountMap[uuid] != null) {
            var returnVal : Resource<Int>? = null
            val zcApplication = zcAppMap[uuid]!!
            val zCComponent = zcComponentMap[uuid]!!
            recordCountMap[uuid]?.postValue(Resource.loading(asyncProperties))
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    // A stored total is reused without fetching only when a report is given, its
                    // total is not -1, and it is an offline view or a cached report. Otherwise the
                    // count is fetched, and query parameters are considered only when no report
                    // was passed.
                    if(zcReport != null && zcReport.totalNoOfRecords != -1
                        && (zcReport.isShowingOfflineView || zcReport.isCachedReport)) {
                        returnVal = Resource.success(zcReport.totalNoOfRecords, asyncProperties)
                    } else {
                        try {
                            val recordCount =
                                ZOHOCreatorReportUtil.getRecordCountForReport(zcApplication, zCComponent, zcReport,considerQueryParams = zcReport == null, includeCriteria = includeCriteria)
                            returnVal = Resource.success(recordCount,asyncProperties)
                        } catch (e : ZCException){
                            Log.e("Record Count Loading", e.message ?: "")
                            returnVal = Resource.failure(e, asyncProperties)
                        }
                    }
                }
                // Set with value rather than postValue because viewModelScope resumes on the main
                // thread after withContext returns.
                recordCountMap[uuid]?.value = returnVal
            }
        }
    }

    fun init( zcApplication: ZCApplication, zcComponent: ZCComponent) {
        val uuid = zcComponent.uuid
        // A later call with an already known uuid changes nothing, so the first application and
        // component registered for it are kept.
        if (!zcAppMap.containsKey(uuid)) {
           zcAppMap[uuid] = zcApplication
            zcComponentMap[uuid] = zcComponent
            recordCountMap[uuid] =  MutableLiveData()
       }
    }



}
