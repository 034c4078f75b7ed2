/*
 * Loads the AR sets of recordValue in the background and reports the outcome through
 * arActionEvent: first loading, then success or failure, each tagged with the caller's
 * AsyncProperties. Results are cached in arSets, which getMarkerARSets filters, so marker sets can
 * be read once a success event arrives. recordValue must be set before loadARSet runs, because it
 * is dereferenced with !!.
 */
package com.zoho.creator.ui.form.model

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.form.recordValue.ARRecordValue
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class ARViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {
    val arActionEvent: MutableLiveData<Resource<Boolean>?> = MutableLiveData()

    var recordValue: ARRecordValue? = null

    var isValueSelected = false

    var arSets: ArrayList<ARSet> = ArrayList()

    fun loadARSet(asyncProperty: AsyncProperties) {
        viewModelScope.launch {
            // Loading is posted before the background work starts, so observers see it first.
            arActionEvent.postValue(Resource.loading(asyncProperty))
            executeAsync(applicationInstance, asyncProperty) {
                try {
                    val arSetList = recordValue!!.loadARSet()
                    // A null result keeps the previously cached sets and still reports success.
                    if (arSetList != null) {
                        arSets.clear()
                        arSets.addAll(arSetList)
                    }

                    arActionEvent.postValue(Resource.success(true, asyncProperty))
                } catch (e: ZCException) {
                    arActionEvent.postValue(Resource.failure(e, asyncProperty))
                }
            }
        }
    }

    /**
     * Builds a new list on each call; it is empty when nothing is cached or no set has the
     * MARKER_SET type.
     */
    fun getMarkerARSets(): List<ARSet> {
        val markerArList = ArrayList<ARSet>()
        for (arSet in arSets) {
            if (arSet.type == ARSet.Type.MARKER_SET) {
                markerArList.add(arSet)
            }
        }
        return markerArList
    }
}
