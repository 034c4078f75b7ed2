package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.FormActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.workflow.AlertTask
import com.zoho.creator.framework.network.NetworkUtilRetroFit
import com.zoho.creator.framework.utils.parser.components.form.FormParser
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.JvmStatic

object ZOHOCreatorFormUtil {
    var isBulkSubmissionRunning = false
    private var lockForFileUploadThread = ReentrantLock()
    private var fileuploadCondition: Condition = lockForFileUploadThread.newCondition()
     var isSubmitWaiting = false

    /**
     * Submits the form of the given button. The data is posted online, or stored for offline sync when
     * it can't be posted. Returns null for a reset button.
     */
    @JvmStatic
    @Throws(ZCException::class, FileNotFoundException::class)
    suspend fun submitForm(button: ZCButton, isNetworkAvailable: Boolean): FormActionResult? {
        val buttonType = button.getButtonType()
        val zcForm = button.form
        // The submitting flag is set before the try, and the finally clears it on every exit path,
        // including a reset button, a thrown exception or the normal return.
        zcForm?.submitting = true;
        try {

            // The sync status is recorded before the reset check, so it is updated even when a
            // reset button returns null.
            ZCOfflineUtil.setDBSyncStatus(zcForm!!)
            if (buttonType == ZCButtonType.RESET) {
                return null
            }
            var operation = "add"
            val offlineEntryId = zcForm.viewForEditRecordID
            val viewLinkName = zcForm.viewLinkName
            // Form types 3 and 4 start as "update". The stateful branch refines this later: type 4
            // becomes "bulkedit", and types 3 and 8 become "update".
            if (zcForm.formType == 3 || zcForm.formType == 4) {
                operation = "update"
            }
            var dataJson : String;

            val formFields = zcForm.fields
            // Submission blocks here while the form's file-upload pool is non-empty. It waits on
            // fileuploadCondition, so another thread must signal that condition or this call never
            // returns. isSubmitWaiting is set just before the await so that thread can tell a
            // submitter is waiting.
            if (zcForm.getFileUploaderThreadPool().size > 0) {
                // Wait until the running file uploads signal completion
                lockForFileUploadThread.lock()
                try {
                    isSubmitWaiting = true;
                    // An interrupt is swallowed, so submission goes on with whatever upload state
                    // exists at that point.
                    fileuploadCondition.await()
                } catch (e: InterruptedException) {

                } finally {
                    lockForFileUploadThread.unlock()
                }
            }
            // Failed uploads are retried only when the network is available. Offline, the JSON is
            // built with the failed entries as they are.
            val isFailedFileUploadListAvaialble = zcForm.getFailedFileuploadList().size > 0
            if (isFailedFileUploadListAvaialble && isNetworkAvailable) {
                //Retry the failed file uploads before submitting
                retryFailedUploads(zcForm.getFailedFileuploadList(), zcForm)
            }
            // The JSON is built after the upload wait and the retries, so it reflects the final
            // file values.
            dataJson = zcForm.getJsonDataForSubmitV2(false)

            var result: FormActionResult?
            if (!zcForm.isStateLess) {
                val relatedParams: MutableList<BasicNameValuePair> = java.util.ArrayList()
                var formType = zcForm.formType
                relatedParams.add(BasicNameValuePair("formAccessType", formType.toString())) //NO I18N

                if (formType == 4) {
                    operation = "bulkedit"
                } else if (formType == 3 || formType == 8) {
                    operation = "update"
                }
                formType = zcForm.formType
                var isOnlineSubmission = isNetworkAvailable
                // Bulk submission applies only to form types 1 and 2 with isAllowBulkSubmit, and
                // only when no bulk run is active. In that case a form is stored through the
                // offline path even while online, and the later bulk run posts it.
                if (isNetworkAvailable && !isBulkSubmissionRunning && zcForm.isAllowBulkSubmit && (formType == 1 || formType == 2)) {
                    //bulk submission
                    isOnlineSubmission = false
                }
                if (isOnlineSubmission) {
                    val availableRelatedFieldMap = zcForm.getBaseLookupField()
                    val relatedAppParams = ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm, availableRelatedFieldMap, true)
                    relatedParams.addAll(relatedAppParams)
                    zcForm.setSubmittingOnline(true)
                    val responseJson = postJsonStringUsingRetroFit(
                        zcForm.appOwner,
                        zcForm.appLinkName,
                        dataJson,
                        operation,
                        relatedParams,
                        zcForm,
                        offlineEntryId,
                        viewLinkName,
                    )
                    result = JSONParserNew.parseForZCActionResultV2(responseJson, zcForm.zcApp)
                    // After an edited offline entry posts successfully, its rows are removed from
                    // the form table and from "offline_action". Local media files and subform rows
                    // are removed too. Anything other than a status starting with "Success" keeps
                    // the local copy.
                    if(zcForm.isOfflineEntryEdit) {
                        // The edited offline entry was submitted, so remove its local copy and files
                        if(result!=null)
                        if (result.getStatus().startsWith("Success")) {
                            var status = ZCOfflineUtil.getDBSyncStatus();
                            // During a bulk run the rows being replayed carry the failed sync
                            // status, so deletion must match that status instead of the current
                            // one.
                            if (isBulkSubmissionRunning) {
                                status = ZCOfflineUtil.getFailedDBSyncStatus();
                            }
                            var recordDBHelper = ZOHOCreator.getRecordDBHelper()
                            recordDBHelper!!.deleteValueFromOfflineSubmissionsTable(
                                "zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName,
                                "" + zcForm.offlineEntryToEditRecordId, status
                            )
                            recordDBHelper = ZOHOCreator.getRecordDBHelper()
                            recordDBHelper!!.deleteValueFromOfflineSubmissionsTable(
                                "offline_action",
                                "" + zcForm.offlineEntryToEditRecordId, status
                            )
                            for (f in zcForm.fields) {
                                if (ZCFieldType.isPhotoFieldSingleFile(f.type) || ZCFieldType.SIGNATURE == f.type ||
                                    ZCFieldType.AUDIO == f.type || ZCFieldType.VIDEO == f.type
                                ) {
                                    val fieldValue = f.recordValueNew as FileRecordValue?
                                    val isPhotoField = ZCFieldType.isPhotoFieldSingleFile(f.type)
                                    val localFilePath = if (isPhotoField || ZCFieldType.SIGNATURE == f.type) {
                                        // A photo or signature file is deleted only if its value
                                        // string contains "/data/", i.e. it is a local path. Other
                                        // values, such as already-uploaded references, are left
                                        // alone.
                                        if (fieldValue!!.fileValueString.length > 0 && fieldValue.fileValueString.contains("/data/")) fieldValue.fileValueString else null
                                    } else if (ZCFieldType.AUDIO == f.type || ZCFieldType.VIDEO == f.type) {
                                        if (fieldValue!!.filePath!!.length > 0) fieldValue.filePath else null
                                    } else {
                                        null
                                    }
                                    if (localFilePath != null && localFilePath.length > 0) {
                                        val file = File(localFilePath)
                                        if (file.exists()) {
                                            file.delete()
                                        }
                                    }
                                }
                                if (f.type == ZCFieldType.SUB_FORM) {
                                    val updatedEntries = f.updatedSubFormEntries
                                    // Entries added to the subform are merged into the updated
                                    // list, so files from both are deleted. This mutates the list
                                    // held by the field.
                                    updatedEntries.addAll(f.addedSubFormEntries)
                                    for (cf in f.subForm!!.fields) {
                                        if (ZCFieldType.isPhotoFieldSingleFile(cf.type) || ZCFieldType.SIGNATURE == cf.type ||
                                            ZCFieldType.AUDIO == cf.type || ZCFieldType.VIDEO == cf.type
                                        ) {
                                            for (entry in updatedEntries) {
                                                for (v in entry.values) {
                                                    val fieldValue = v
                                                    if (ZCFieldType.isMediaFieldSingleFile(fieldValue.field.type)) {
                                                        val fv = v as FileRecordValue
                                                        val isPhotoField = ZCFieldType.isPhotoFieldSingleFile(fv.field.type)
                                                        val localFilePath = if (isPhotoField || ZCFieldType.SIGNATURE == fv.field.type) {
                                                            if (fv.fileValueString.length > 0 && fv.fileValueString.contains(
                                                                    "/data/"
                                                                )) fv.fileValueString else null
                                                        } else if (ZCFieldType.AUDIO == fv.field.type || ZCFieldType.VIDEO == fv.field.type) {
                                                            if (fv.filePath!!.length > 0) fv.filePath else null
                                                        } else {
                                                            null
                                                        }
                                                        if (localFilePath != null && localFilePath.length > 0) {
                                                            val file = File(localFilePath)
                                                            if (file.exists()) {
                                                                file.delete()
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // The inner loop already scans every media value of
                                            // every entry. It is therefore run once, on the first
                                            // media field of the subform, and the break stops it
                                            // repeating.
                                            break
                                        }
                                    }
                                }
                                if (f.type == ZCFieldType.SUB_FORM) {
                                    // For a subform the field value is a comma-separated list of
                                    // offline subform row ids. Each id's row is deleted from that
                                    // subform's table. For example, "12,15," splits to ids 12 and
                                    // 15, and trailing empty parts are dropped.
                                    val s = (f.recordValueNew as TextRecordValue).fieldValue
                                    if (s.length > 0) {
                                        val ids =
                                            s.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                                .toTypedArray()
                                        if (ids.size > 0) {
                                            for (id in ids) {
                                                recordDBHelper =
                                                    ZOHOCreator.getRecordDBHelper()
                                                recordDBHelper!!.deleteValueFromOfflineSubmissionsTable(
                                                    "zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_"
                                                            + zcForm.componentLinkName + "_" + f.subForm!!.componentLinkName,
                                                    id,
                                                    status
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {

                    // Offline storage requires the form's table to be registered in "table_names"
                    // under the key appLinkName_split_appOwner_split_componentLinkName. Without
                    // it, an error result is returned instead.
                    val rowName = zcForm.appLinkName + "_split_" + zcForm.appOwner + "_split_" + zcForm.componentLinkName
                    val recordDBHelper = ZOHOCreator.getRecordDBHelper()
                    if(recordDBHelper!=null) {
                        val isRowAvailable =
                            recordDBHelper!!.isRowAvailable("table_names", rowName)
                        if (isRowAvailable) {
                            val recordDBHelper = ZOHOCreator.getRecordDBHelper()
                            var formAddedViewLinkName = zcForm.viewLinkName
                            // The offline entry id defaults to the current time in milliseconds.
                            // For an edit form (type 3) it becomes the first edited record id.
                            // When editing an existing offline entry, that entry's id is reused so
                            // the stored row is replaced rather than duplicated.
                            var offlineEntryToEditRecordId =
                                System.currentTimeMillis().toString();
                            if (zcForm.formType == 3
                                && !zcForm.editRecords.isEmpty()
                            ) {
                                offlineEntryToEditRecordId = zcForm.editRecords.get(0)
                            }
                            if (zcForm.isOfflineEntryEdit) {
                                offlineEntryToEditRecordId = zcForm.offlineEntryToEditRecordId
                            }
                            // The row is written twice: once into the generic offline table, and
                            // once into the form-specific "zc_" table, both with the current sync
                            // status.
                            zcForm.setSubmittingOnline(false)
                            recordDBHelper!!.insertValueIntoOfflineTable(
                                zcForm.componentLinkName,
                                offlineEntryToEditRecordId,
                                operation,
                                dataJson,
                                zcForm.componentName,
                                zcForm.formType,
                                formAddedViewLinkName,
                                zcForm.appOwner,
                                zcForm.appLinkName,
                                zcForm.componentID,
                                zcForm.appLinkName,
                                ZCOfflineUtil.getDBSyncStatus()
                            )

                            ZOHOCreatorNew.insertIntoOfflineTable(
                                zcForm,
                                operation,
                                offlineEntryToEditRecordId,
                                "zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName,
                                ZCOfflineUtil.getDBSyncStatus()
                            )

                            // An empty, non-error result means the data was queued locally.
                            result = FormActionResult()
                        } else {
                            result = FormActionResult()
                            result.setError(true)
                            val taskList = result.getTaskActions()
                            val task =
                                AlertTask(ZOHOCreator.getResourceString().getString("no_network_connection_msg"))
                            taskList.add(task)
                            // The form can't be stored offline, so report that there is no network
                            button.setButtonClickDisabled(false)
                        }
                    }else {
                        result = FormActionResult()
                        result.setError(true)
                        val taskList = result.getTaskActions()
                        val task =
                            AlertTask(ZOHOCreator.getResourceString().getString("no_network_connection_msg"))
                        taskList.add(task)
                        // The form can't be stored offline, so report that there is no network
                        button.setButtonClickDisabled(false)
                    }
                }
            } else {
                // Stateless forms skip offline storage and always post the button click directly.
                // The workflow-action JSON is used instead of the submit JSON.
                val fieldData = zcForm.getJsonDataForWorkflowActionV2(false).toString()
                val relatedIDParams = java.util.ArrayList<BasicNameValuePair>()
                // Blueprint transition forms (type 7) also send the blueprint, transition, record
                // ID and view link name. The record ID must be non-null.
                if (zcForm.formType == 7) {
                    val blueprintLinkName = zcForm.blueprintLinkName
                    relatedIDParams.add(
                        BasicNameValuePair(
                            "blueprint_link_name",
                            blueprintLinkName
                        )
                    )
                    val blueprintTransitionLinkName = zcForm.blueprintTransitionLinkName
                    relatedIDParams.add(
                        BasicNameValuePair(
                            "transition_link_name",
                            blueprintTransitionLinkName
                        )
                    )
                    val blueprintRecordID = zcForm.blueprintRecordID
                    relatedIDParams.add(BasicNameValuePair("ID", "" + blueprintRecordID!!))
                    val blueprintViewLinkName = zcForm.blueprintViewLinkName
                    relatedIDParams.add(BasicNameValuePair("viewLinkName", blueprintViewLinkName))
                }
                val pair = FormAPI.V2.buttonOnClickURL(
                    zcForm.appLinkName,
                    zcForm.componentLinkName,
                    button.linkName!!,
                    zcForm.appOwner,
                    zcForm.formType,
                    relatedIDParams,
                    zcForm.zcApp
                )
                val responseJson =  NetworkUtilRetroFit.postUrlUsingPOSTMethod(
                    pair,
                    "StatelessFormButtonClickV2Api",
                    fieldData
                ).response

                result = FormParser.parseStatelessButtonClickResponse(responseJson, zcForm,false,false,false)
            }
            // Errors and successes are returned the same way. This fails if the parsed result is
            // null.
            if (result!!.isError()) {
                return result
            }
            return result
        }finally {
            zcForm?.submitting = false;
        }
    }

}
