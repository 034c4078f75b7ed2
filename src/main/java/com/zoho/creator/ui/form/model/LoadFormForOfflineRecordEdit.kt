/*
 * Prepares the view model's form for editing a stored offline record. The record is either a
 * failed entry handed over through a shared user object or an offline record looked up by id.
 * After the form is filled, its rules run and focus moves to the first field. The result is false
 * only when no form is loaded.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper

internal suspend fun FormViewModel.loadFormForOfflineRecordEdit(): Boolean {
    val isFailedEntryEdit = intent_isFailedEntry
    // The form is reloaded only for offline or failed-entry edits; otherwise any form already
    // loaded is used as is.
    if (isOfflineEntryEdit or isFailedEntryEdit) {
        loadedForm = ZOHOCreatorFormUtil.getSelectedForm(zcComponent!!, false)
    }
    if (loadedForm == null) {
        return false
    }

    loadedForm!!.isOfflineEntryEdit = true
    if (isFailedEntryEdit) {
        // The cast throws if the stored object is missing or is not a ZCRecordForm.
        val failedEntryRecord = ZCBaseUtil.getUserObject("FAILEDENTRYRECORD") as ZCRecordForm
        constructFormForOfflineEdit(true, failedEntryRecord)
    } else {
        // Without a report module helper, no record is fetched and the form stays unfilled, yet
        // true is still returned.
        if (ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java) != null) {

            val recordID: String = offlineRecordID_fromIntent
            val recordIDList: ArrayList<String> = arrayListOf(recordID)

            val zcRecordValueList: List<ZCRecordForm> = ZCOfflineUtil.getAllOfflinedRecords(
                recordIDList,
                ZOHOCreator.getOfflineTableName(loadedForm!!), loadedForm!!.getFields(), loadedForm!!
            )
            var recordIndex = 0
            loadedForm!!.offlineEntryToEditRecordId = recordID
            val rvSize = zcRecordValueList.size
            // Fills the form from the first record whose id matches; if none matches, the form is
            // left unfilled.
            while (recordIndex < rvSize) {
                val zcRecordForm = zcRecordValueList[recordIndex]
                if (zcRecordForm.recordId == recordID) {
                    constructFormForOfflineEdit(false, zcRecordForm)
                    break
                }
                recordIndex++
            }
        }
    }
    ZOHOCreatorFormUtil.checkAndExecuteRules(loadedForm!!)
    if (loadedForm != null) ZOHOCreatorFormUtil.focusToFirstField(loadedForm!!)
    return true
}
