/*
 * Holds the AR viewer's input data and loads AR set details for markers, exposing results through
 * LiveData as Resource states. setData and setViewModelHelper must run before any fetch or URL
 * method, since those read the lateinit inputData and viewModelHelper and would otherwise throw
 * UninitializedPropertyAccessException. fetchARMarkerSetDetails posts loading, then success or
 * failure, to markerArSets; the URL methods pass their work to the helper.
 */
package com.zoho.creator.ui.ar

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ar.interfaces.ARClientHelper
import com.zoho.creator.ui.base.ar.model.ARViewerInputData
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class ARViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {

    lateinit var inputData: ARViewerInputData
        private set

    /**
     * Set by setData so callers can check isDataAvailable before reading inputData, because
     * reading an unset lateinit property throws.
     */
    private var isDataInitialized = false

    private lateinit var viewModelHelper: ARClientHelper

    /**
     * Created on first access, so observers and the fetch call share the same instance.
     */
    val markerArSets by lazy { MutableLiveData<Resource<List<ARSet>>>() }
    internal val modelLoadEvent = MutableLiveData<ViewModelEvent<Resource<String>>>()
    internal val markerModelLoadEvent by lazy { MutableLiveData<ViewModelEvent<Resource<String>>>() }
    internal var currentModel: ARModel? = null

    fun setData(arViewerInputData: ARViewerInputData) {
        this.inputData = arViewerInputData
        isDataInitialized = true
    }

    fun requireComponent(): ZCComponent {
        return inputData.zcComponent
    }

    fun isDataAvailable(): Boolean {
        return isDataInitialized
    }

    internal fun setViewModelHelper(clientHelper: ARClientHelper) {
        viewModelHelper = clientHelper
    }

    fun fetchARMarkerSetDetails(arSetIds: List<String>, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            // Loading is posted before the background work starts, so observers show progress
            // before any success or failure arrives.
            markerArSets.postValue(Resource.loading(asyncProperties))
            executeAsync(applicationInstance, asyncProperties) {
                try {
                    val arSetList = viewModelHelper.getARSetDetails(inputData, arSetIds)
                    markerArSets.postValue(Resource.success(arSetList, asyncProperties))
                } catch (zcException: ZCException) {
                    val errorOccurredMessage = applicationInstance.resources.getString(com.zoho.creator.ui.base.R.string.commonerror_erroroccured)
                    // The failure shows a generic localized message with code 5, and the original
                    // exception message is kept as the detail, or an empty string if it is null.
                    markerArSets.postValue(Resource.failure(ZCException(errorOccurredMessage, 5, zcException.message ?: ""), asyncProperties))
                }
            }
        }
    }

    fun getMarkerDownloadUrl(arSetIds: List<String>): URLPair {
        return viewModelHelper.getMarkerDownloadUrl(inputData, arSetIds)
    }

    fun getModelDownloadUrl(arModel: ARModel): URLPair {
        // When Stratus is supported, its URL is used first; a null result falls back to the
        // regular model download URL.
        return if (ZCBaseUtilKt.isStratusAPISupportedForAR()) {
            val stratusUrlPair = viewModelHelper.getStratusDownloadUrlForModel(inputData, arModel)
            if (stratusUrlPair == null) {
                viewModelHelper.getModelDownloadUrl(inputData, arModel)
            } else {
                stratusUrlPair
            }
        } else {
            viewModelHelper.getModelDownloadUrl(inputData, arModel)
        }
    }

    fun requireInputARModel(): ARModel {
        // Throws NullPointerException if the input data carries no AR model.
        return this.inputData.inputARModel!!
    }
}
