/*
 * Loads the offline-stored records of one form, either pending or failed submissions, publishes
 * them through live data, and deletes chosen records before reloading the list. initialize must
 * run first, because the loading code dereferences zcComponent with !!. fetchOfflineEntries and
 * deleteRecordsFromOffline each launch a coroutine and run getOfflineDataInfo through
 * executeAsync, which is handed the target live data. Each posts a success Resource only when a
 * result comes back. isFailedEntries decides which tables are cleared and whether rows are deleted
 * regardless of sync status.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.common.EventLiveData
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

import kotlinx.coroutines.launch

class OfflineRecordsViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    ZCComponentContainerViewModel(application, savedStateHandle) {

    /**
     * Set only through initialize. It picks failed or pending entries for loading and for
     * deletion.
     */
    var isFailedEntries : Boolean = false
        private set

    /**
     * Limits the server form fetch for failed entries to the first successful load. Later loads
     * pass false to getSelectedForm.
     */
    private var isFormRefreshedOnce = false

    var zcApplication: ZCApplication? = null
        private set

    var zcComponent: ZCComponent? = null
        private set

    /**
     * Offline data info live data
     */
    var dataInfoLiveData = MutableLiveData<Resource<DataInfo>>()
    /**
     * Carries the outcome of a delete as a one-off event, separate from the list data.
     */
    var deleteActionLiveDataEvent = EventLiveData<Resource<DeleteResultDataModel>>()

    /**
     * Must be called before any fetch or delete. getOfflineDataInfo throws on a null zcComponent.
     */
    fun initialize(zcApplication : ZCApplication, zcComponent: ZCComponent, isFailedEntries : Boolean){
        this.zcApplication = zcApplication
        this.zcComponent = zcComponent
        this.isFailedEntries = isFailedEntries
    }

    /**
     * Initiating fetch of offline records and live data update
     */
    fun fetchOfflineEntries(asyncProperties: AsyncProperties){
        viewModelScope.launch {
            val currentContext = getApplication<Application>()
            // A null result from executeAsync skips both the holder update and the success post
            // below.
            val dataInfo = currentContext.executeAsync(asyncProperties, this@OfflineRecordsViewModel.dataInfoLiveData){
                getOfflineDataInfo()
            }

            dataInfo?.run {
                // The holder is set before posting, so observers of the success value can rely on
                // it being present.
                componentSessionInfo?.componentUIModelHolder = ReportUIModelHolder(this.zcReport, this.zcForm)
                dataInfoLiveData.postValue(Resource.success(this, asyncProperties))
            }
        }
    }

    /**
     * Function to fetch necessary data
     */
    suspend fun getOfflineDataInfo() : DataInfo{
        // For failed entries the first call gives true and later calls give false. For pending
        // entries it is always false.
        val fetchFormFromServer = isFailedEntries && !isFormRefreshedOnce
        val zcForm = fetchForm(zcComponent!!, fetchFormFromServer)
        // Reached only if fetchForm did not throw. After a failure the flag stays false, so the
        // next load asks the server again.
        isFormRefreshedOnce = true
        val zcRecordWrapper = ZOHOCreator.getFormOfflinedRecords(zcForm, isFailedEntries)
        return DataInfo(zcForm, zcRecordWrapper, zcRecordWrapper.records)
    }

    /**
     * Fetching the form of the component from db or server
     */
    private suspend fun fetchForm(zcComponent: ZCComponent, isFetchFromNetwork : Boolean) : ZCForm{
        // FetchForm
        return try {
            ZOHOCreatorFormUtil.getSelectedForm(zcComponent, isFetchFromNetwork);
        } catch (e: ZCException) {
            // For exception type 7, the stored component and its offline entries are removed
            // first. Every ZCException is then rethrown to the caller.
            if(e.type == 7) {
                ZCOfflineUtil.deleteComponentAndEntries(
                    zcComponent.appLinkName, zcComponent.appOwner,
                    zcComponent.componentLinkName
                )
            }
            throw e
        }
    }

    /**
     * Throws if no value has been posted yet or if its data is null. Call it only after a
     * successful fetch.
     */
    fun requireZCFormFromLiveData() : ZCForm{
        return dataInfoLiveData.value!!.data!!.zcForm
    }

    /**
     *  Deleting records from offline and posts the refreshed data with the deleted records count
     */
    fun deleteRecordsFromOffline(zcForm: ZCForm, records: List<ZCRecord>, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            val currentContext = getApplication<Application>()
            // Deletion and reload share one async block, so the refreshed list is read after the
            // rows are gone. The count is the number of records passed in, not a confirmed number
            // of deleted rows.
            val deleteResultInfo = currentContext.executeAsync(asyncProperties, this@OfflineRecordsViewModel.deleteActionLiveDataEvent){
                //Deleting records from offline
                deleteRecordsFromOfflineSync(zcForm, records)
                val dataInfo = getOfflineDataInfo()
                DeleteResultDataModel(dataInfo, records.size)

            }

            deleteResultInfo?.run {
                deleteActionLiveDataEvent.postValue(Resource.success(this, asyncProperties))
            }
        }

    }

    /**
     *  Deleting records from the offline submission tables
     */
    fun deleteRecordsFromOfflineSync(zcForm: ZCForm, records: List<ZCRecord>) {

        //Deleting records from offline
        val recordDBHelper = ZOHOCreator.recordDBHelper ?: return

        // When recordDBHelper is null the function has already returned, so nothing is deleted.
        records.forEach {
            // Failed entries are removed without a status check. Rows go from the form table named
            // zc_<app>_<owner>_<form> and from offline_action, both keyed by recordId.
            if (isFailedEntries) {
                //Deleting failed entries
                recordDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
                    "zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName,
                    "" + it.recordId)
                recordDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
                    "offline_action",
                    "" + it.recordId)

                // For each subform field, the form field's own value is cast to TextRecordValue
                // and split on commas. Each id is deleted from zc_<app>_<owner>_<form>_<subform>.
                // For example, "12,15" leads to two deletes.
                zcForm.fields.forEach { field ->
                    if (field.type == ZCFieldType.SUB_FORM) {
                        val fieldValue = (field.recordValueNew as TextRecordValue).fieldValue
                        if (fieldValue.isNotEmpty()) {
                            val tempArray =
                                fieldValue.split(",".toRegex()).toTypedArray()
                            if (tempArray.isNotEmpty()) {
                                for (element in tempArray) {
                                    recordDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
                                        "zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_" +
                                                zcForm.componentLinkName + "_" +
                                                field.subForm!!.componentLinkName,
                                        element
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                //Deleting Pending entries
                recordDBHelper.deleteValueFromOfflineSubmissionsTable(
                    "zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_" +
                        zcForm.componentLinkName, "" + it.recordId,  ZCOfflineUtil.getDBSyncStatus()
                )
                // Pending entries are deleted only where the row's status matches
                // ZCOfflineUtil.getDBSyncStatus().
                recordDBHelper.deleteValueFromOfflineSubmissionsTable(
                    "offline_action",
                    "" + it.recordId,  ZCOfflineUtil.getDBSyncStatus()
                )
            }
        }
    }

    /**
     * zcReport holds the wrapper returned by getFormOfflinedRecords, and records is that wrapper's
     * record list.
     */
    data class DataInfo(val zcForm: ZCForm, val zcReport: ZCReport, val records : List<ZCRecord>)
    /**
     * refreshedData is the list reloaded after deletion, and deletedRecordsCount is the size of
     * the list the caller asked to delete.
     */
    data class DeleteResultDataModel(val refreshedData: DataInfo, val deletedRecordsCount : Int)
}
