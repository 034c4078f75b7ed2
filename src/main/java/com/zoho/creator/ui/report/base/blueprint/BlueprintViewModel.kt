/*
 * Loads blueprint info for one record of a report off the main thread and publishes its loading,
 * success or failure state through LiveData. It also records which transition the user picked.
 * init must be called with the report and record before loadBlueprintInfo, because both are
 * lateinit and reading them earlier throws. Observers watch blueprintInfo for the fetch state and
 * executeTransitionID for the chosen transition, and this class does not run the transition
 * itself.
 */
package com.zoho.creator.ui.report.base.blueprint

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCBlueprintInfo
import com.zoho.creator.framework.model.components.report.ZCBlueprintTransition
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreatorNew
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BlueprintViewModel(
    private val applicationInstance: Application
) : BaseViewModel(applicationInstance) {

    /**
     * Each load emits loading first, then a success or failure Resource, each tagged with that
     * call's AsyncProperties.
     */
    var blueprintInfo = MutableLiveData<Resource<ZCBlueprintInfo>>()

    private lateinit var zcReport:ZCReport
    private lateinit var zcRecord:ZCRecord

    /**
     * Holds the ID from the most recent executeTransition call, so observers react each time it is
     * set.
     */
    var executeTransitionID = MutableLiveData("")

    /**
     * Must run before loadBlueprintInfo, and calling it again replaces the report and record used
     * by later loads.
     */
    fun init(zcReport: ZCReport, zcRecord: ZCRecord) {
        this.zcReport = zcReport
        this.zcRecord = zcRecord
    }

    fun loadBlueprintInfo(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            // setValue is valid here because viewModelScope launches on the main dispatcher, and
            // only the fetch moves to IO.
            blueprintInfo.setValue(Resource.loading(asyncProperties))
            try {
                // The fetch blocks, so it runs on the IO dispatcher and resumes on main to publish
                // the result.
                val info = withContext(Dispatchers.IO) {
                    ZOHOCreatorNew.getBlueprintInfo(zcReport, zcRecord.recordId)
                }
                // A null result is reported as a failure with a fixed error code, so a success
                // state always carries data.
                if (info != null) {
                    blueprintInfo.setValue(Resource.success(info, asyncProperties))
                } else {
                    blueprintInfo.setValue(Resource.failure(ZCException("", 2), asyncProperties))
                }
            } catch (e: ZCException) {
                blueprintInfo.setValue(Resource.failure(e, asyncProperties))
            }
        }
    }

    fun executeTransition(zcBlueprintTransition: ZCBlueprintTransition) {
        executeTransitionID.setValue(zcBlueprintTransition.transitionID)
    }
}
