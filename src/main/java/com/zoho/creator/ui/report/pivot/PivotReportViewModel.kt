/*
 * Holds the pivot report's component and loads that report's URL off the caller's flow, publishing
 * loading, success and failure states through one LiveData. Callers must call setData before
 * fetchPivotReportUrl, because the fetch asserts that the stored component is non-null.
 */
package com.zoho.creator.ui.report.pivot

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel

import kotlinx.coroutines.launch

class PivotReportViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : ZCComponentContainerViewModel(application, savedStateHandle) {

    var zcComponent: ZCComponent? = null
    /**
     * Becomes true after any setData call, even one that passes null.
     */
    var isDataInitialized: Boolean = false
    var isReportInitialLoadingCompleted = false
    /**
     * Every state posted here carries the asyncProperties given to the fetch that produced it.
     */
    val pivotReportUrlLiveData = MutableLiveData<Resource<String>>()

    fun setData(zcComponent: ZCComponent?) {
        this.zcComponent = zcComponent
        isDataInitialized = true
    }

    fun fetchPivotReportUrl(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            // Loading is posted before the async work starts, so observers see it before any
            // success or failure from the same fetch.
            pivotReportUrlLiveData.postValue(Resource.loading(asyncProperties))
            executeAsync(getApplication<Application>(), asyncProperties, null) {
                try {
                    val pivotReportURL =
                        ZOHOCreatorReportUtil
                            .getPivotReportURL(zcComponent!!)
                    pivotReportUrlLiveData.postValue(
                        Resource.success(
                            pivotReportURL,
                            asyncProperties
                        )
                    )
                } catch (zce: ZCException) {
                    // Only ZCException is turned into a failure state here.
                    pivotReportUrlLiveData.postValue(Resource.failure(zce, asyncProperties))
                }
            }
        }
    }
}
