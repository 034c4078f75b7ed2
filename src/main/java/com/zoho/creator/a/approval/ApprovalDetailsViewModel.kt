/*
 * Holds the identifiers for one record's approval screen and runs two remote calls on a
 * main-thread coroutine scope: one loads the approval details and one submits an approval action.
 * init must be called first, because both calls read zcApplication, which is lateinit, and
 * formLinkName, which is dereferenced with !!. Each call sets asyncStatus to running, does its
 * work inside executeAsync and then sets asyncStatus to completed. The result goes into a public
 * field rather than into the LiveData.
 */
package com.zoho.creator.a.approval

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalHistory
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ApprovalDetailsViewModel(applicationInstance: Application): AndroidViewModel(applicationInstance) {
    var response: ZCActionResult? = null
    var recordApprovalHistoryList: List<ZCRecordApprovalHistory>? = null
    var approvalRecordFields: List<ZCField>? = null
    var approvalRecordValues: List<String>? = null
    var recordApprovalElement: ZCRecordApprovalElement? = null
    private var formLinkName: String? = null
    /**
     * Stays at "-1" until init replaces it.
     */
    private var approvalRecordId: String = "-1"
    private var approvalId: String? = null
    private lateinit var zcApplication: ZCApplication
    /**
     * Starts at STATE_LOAD_DETAILS, and nothing in this class changes it; it is public so other
     * code can switch it to STATE_APPROVAL_ACTION.
     */
    var state = STATE_LOAD_DETAILS
    /**
     * Not tied to viewModelScope; it is cancelled in onCleared so launched jobs stop when the
     * view model is cleared.
     */
    private val mainThreadCoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Moves from STATUS_DEFAULT (0) to STATUS_RUNNING (1) when a call starts and to
     * STATUS_COMPLETED (2) when it ends; both calls share this one LiveData.
     */
    var asyncStatus = MutableLiveData(STATUS_DEFAULT)
    fun init(zcApplication: ZCApplication, formLinkName: String, approvalRecordId: String, approvalId: String?) {
        this.zcApplication = zcApplication
        this.formLinkName = formLinkName
        this.approvalRecordId = approvalRecordId
        this.approvalId = approvalId
    }
    fun getApprovalDetails(context: Context, asyncProperties: AsyncProperties){
        asyncStatus.value = STATUS_RUNNING

        mainThreadCoroutineScope.launch {
            executeAsync(
                context,
                asyncProperties
            ) {
                // Stored in a field rather than returned, so readers take it from
                // recordApprovalElement.
                recordApprovalElement =
                    ZOHOCreator.getApprovalDetails(
                        zcApplication,
                        formLinkName!!,
                        approvalRecordId,
                        approvalId
                            )
            }
            asyncStatus.value = STATUS_COMPLETED

        }
    }
    fun executeApprovalAction(context: Context, asyncProperties: AsyncProperties, actionState: String, comment: String){
        asyncStatus.value = STATUS_RUNNING

        mainThreadCoroutineScope.launch {
            executeAsync(
                context,
                asyncProperties
            ) {
                // Unlike the details call, approvalId is not passed here; the action targets the
                // record by form link name and record id only.
                response =
                    ZOHOCreator.approvalActionOnRecord(
                        zcApplication,
                        formLinkName!!,
                        approvalRecordId,
                        actionState,
                        comment)
            }
            asyncStatus.value = STATUS_COMPLETED

        }
    }
    override fun onCleared() {
        super.onCleared()
        mainThreadCoroutineScope.cancel()
    }
    companion object{
        const val STATUS_DEFAULT = 0
        const val STATUS_RUNNING = 1
        const val STATUS_COMPLETED = 2
        const val STATE_LOAD_DETAILS = 1001
        const val STATE_APPROVAL_ACTION = 1002
    }
}
