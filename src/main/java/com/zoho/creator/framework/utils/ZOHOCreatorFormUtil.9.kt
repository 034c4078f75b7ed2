package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.fileUploads.FileUploader
import com.zoho.creator.framework.model.components.form.fileUploads.MultiFileUploader
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.network.NetworkUtilRetroFit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ZOHOCreatorFormUtil {

    /**
     * Maps the action to an endpoint and HTTP method: "add" POSTs to the submit URL, while
     * "update" and "bulkedit" PATCH against the report named by viewLinkName. Any other action
     * returns an empty string without a network call.
     */
    suspend fun postJsonStringUsingRetroFit(appOwner: String,appLinkName:String,jsonString:String,action:String,params:List<BasicNameValuePair>,zcForm: ZCForm?,recId:String = "",viewLinkName:String):String{
        var isFeedbackForm = false
        if (zcForm != null){
            isFeedbackForm = zcForm.isFeedbackForm
        }
        return when(action){
            "add" ->{
                // zcForm is force-unwrapped in every branch, so a null form only works with an
                // unrecognised action; otherwise it throws a NullPointerException.
                val pairUrl = FormAPI.V2.submitRecordURL(appOwner = appOwner,appName = appLinkName,formName = zcForm!!.getComponentLinkName(), isFeedBckForm = isFeedbackForm, params, zcApp = zcForm.getZCApp(), false)
                NetworkUtilRetroFit.postUrlUsingPOSTMethod(pairUrl,"Submit Form",jsonString).response
            }
            "update" ->{
                // recId defaults to an empty string, so callers passing "update" must supply it
                // for the edit URL to name a record.
                val pairUrl = FormAPI.V2.editRecordURL(appOwner = appOwner,appName = appLinkName,reportName = viewLinkName,recordId = recId, list = params,zcApp = zcForm!!.getZCApp())
                NetworkUtilRetroFit.postUrlUsingPATCHMethod(pairUrl,"Update Form",jsonString).response
            }
            "bulkedit" ->{
                val pairUrl = FormAPI.V2.bulkEditRecordURL(appOwner = appOwner,appName = appLinkName,reportName = viewLinkName,  list = params, zcApp = zcForm!!.getZCApp())
                NetworkUtilRetroFit.postUrlUsingPATCHMethod(pairUrl,"Update Form",jsonString).response
            }
            else ->{""}
        }
    }
    private suspend fun retryFailedUploads(
        failedFileuploadList: MutableList<ZCRecordValueNew<*>>,
        zcForm: ZCForm
    ) {
        // The size is read once, so entries appended during the loop are not retried, and the
        // whole list is cleared afterwards anyway.
        val size = failedFileuploadList.size
        for (i in 0..<size) {
            val zcRecordValueNew = failedFileuploadList[i]
            if (ZCFieldType.isMediaFieldMultiFile(zcRecordValueNew.getField().getType())) {
                // A multi-file field value is cast to MultiFileRecordValue; every other entry is
                // cast to FileRecordValue, so any other value type throws ClassCastException.
                val records = zcRecordValueNew as MultiFileRecordValue
                val multiFileValueArrayList = (zcRecordValueNew).getValue()?.getFileValues()
                if(multiFileValueArrayList !=null){
                    multiFileValueArrayList.forEach { multiFileValue ->
                        if (multiFileValue.isUploadRequired) {
                            val multiFileUploader = MultiFileUploader(
                                multiFileValue, records.getField(), zcForm
                            )
                            multiFileUploader.uploadFile()
                        }
                    }
                }

            } else {
                val fileRecordValue = zcRecordValueNew as FileRecordValue
                if (fileRecordValue.isFileSelected) {
                    // A selected file is uploaded again when it has no file id (null or empty), or
                    // always when the field is an annotate field.
                    if ((fileRecordValue.getFileValueId() == null || (fileRecordValue.getFileValueId() != null && fileRecordValue.getFileValueId()!!.length == 0)) || fileRecordValue.getField()
                            .isAnnotate()
                    ) {
                        FileUploader.doFileUpload(fileRecordValue, zcForm)
                        // Field actions run only after a single-file upload, not after multi-file
                        // uploads.
                        fileRecordValue.getField().checkAndExecuteFieldActions()
                    }
                }
            }
        }
        // Cleared even if some uploads were skipped, so each failed entry gets one retry per call.
        zcForm.getFailedFileuploadList().clear()
    }

    suspend fun checkAndExecuteFormulaForInitialValues(zcForm: ZCForm){
        // flag is created but never read or set.
        val flag = Ref.BooleanRef()
        withContext(Dispatchers.IO){
            try {
                var count = 0
                val zcFields = zcForm.getZCFields()
                if (zcFields != null) {
                    val size = zcFields.size
                    for (i in 0..<size) {
                        val zcField = zcFields.get(i)
                        if (zcField.isEnabled) {
                            // Fields with visibility 0 are skipped, along with disabled fields.
                            if (zcField.getVisibility() != 0) {
                                if (zcField.isSubformField) {
                                    if ((zcField.getIsRequired() || zcField.hasValue())) {
                                        executeFormulaForInitialValues(zcField, zcForm)
                                    }
                                } else if (isFormulaConditionValid(
                                        zcField!!,
                                        zcForm
                                    ) && (zcField.getIsRequired() || zcField.hasValue())
                                ) {
                                    executeFormulaForInitialValues(zcField, zcForm)
                                    // Only non-subform fields count toward the limit; after five
                                    // formula runs the scan stops, while subform fields are not
                                    // counted.
                                    count++
                                    if (count == 5) {
                                        return@withContext
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                return@withContext
            }
        }
    }

    suspend fun executeFormulaForInitialValues(field: ZCField,zcForm: ZCForm){
        try {
            if (!field.isSubformField) {
                if(field.isHasOnUserInputForFormula) {
                    field.onUserInputForFormula(zcForm, false, true)
                  // Non-subform fields without an input formula do nothing.
                  return
                }
            } else {
                val baseForm = field.baseForm
                if(field.isHasOnUserInputForFormula) {
                    baseForm!!.onUserInputForSubFormFieldForFormula(field, false, true, true)
                    val subForm = baseForm.getBaseSubFormField()
                    subForm?.let {
                        // After the subform formula runs, existing rows are discarded and the
                        // default number of rows is rebuilt, so entered subform rows are lost.
                        it.removeAllSubFormEntries()
                        for (i in 0..<it.getDefaultRows()) {
                            it.addRowToSubform()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Formula failures for initial values are ignored
        }
    }
    /**
     * Exceptions are swallowed inside checkAndExecuteFormulaForInitialValues, so the declared
     * ZCException is not raised from this path.
     */
    @Throws(ZCException::class)
    suspend fun checkForInitialValuesToExecuteFormula(zcForm: ZCForm){
        checkAndExecuteFormulaForInitialValues(zcForm = zcForm)
    }
}
