package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.network.NetworkUtilRetroFit
import com.zoho.creator.framework.utils.parser.components.form.FormParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Coroutine helpers that run form onload and field-input events and recalculate Zia and custom OCR field values.
object ZOHOCreatorFormUtil {

    private suspend fun callFormOnAddOnLoad(zcForm: ZCForm, formAccessType: Int) {
        val requestBody = zcForm.getJsonDataForWorkflowActionV2(false).toString()
        val relatedParams = ArrayList<BasicNameValuePair>()
        relatedParams.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm, zcForm.baseLookupField))
        // Related parameters, including those for the base lookup field, are sent with the onload
        // request.
        val urlPair = FormAPI.V2.formOnload(
            zcForm.appLinkName,
            zcForm.componentLinkName,
            zcForm.appOwner,
            relatedParams,
            formAccessType,
            zcForm.zcApp
        )
        val formOnLoadResponse = NetworkUtilRetroFit.postUrlUsingPOSTMethod(urlPair, "FormOnload", requestBody).response
        // The fourth flag is true only for onload. The deluge path below passes false for it.
        FormParser.parseAndCallFormEventsV2(
            formOnLoadResponse,
            zcForm,
            false,
            false,
            false,
            true,
            false
        )
    }

    internal suspend fun callFormEditOnAddOnLoad(zcForm: ZCForm, recordLinkId: String, formAccessType: Int) {
        ZOHOCreatorFormUtil.callFormOnAddOnLoad(zcForm, formAccessType)
    }

    private suspend fun callDelugeEventsV2(
        zcForm: ZCForm,
        urlPair: URLPair,
        requestBody: String,
        doesOnUserInputRetriggered: Boolean,
        getFormulaValuesToStoreInDefaultRecord: Boolean,
        threadVariablesAlreadyInitialized: Boolean,
        isDeleteRow: Boolean
    ) {
        // The "DelugeApi" tag names this request, while the onload request uses "FormOnload".
        val responseManager = NetworkUtilRetroFit.postUrlUsingPOSTMethod(urlPair, "DelugeApi", requestBody).response
        FormParser.parseAndCallFormEventsV2(
            responseManager,
            zcForm,
            doesOnUserInputRetriggered,
            getFormulaValuesToStoreInDefaultRecord,
            threadVariablesAlreadyInitialized,
            false,
            isDeleteRow
        )
    }

    @JvmStatic
    suspend fun executeFieldOnUserInput(
        zcForm: ZCForm,
        fieldLinkName: String,
        isFormula: Boolean,
        currentShownForm: ZCForm?,
        doesOnUserInputRetriggered: Boolean,
        threadVariablesAlreadyInitialized: Boolean,
        preBuiltRequestBody: String = ""
    ) {
        // An empty preBuiltRequestBody means none was supplied, so the body is built from the
        // form's current data.
        val requestBody = if (preBuiltRequestBody.isEmpty()) {
            zcForm.getJsonDataForWorkflowActionV2(false).toString()
        } else {
            preBuiltRequestBody
        }
        val relatedParams = ArrayList<BasicNameValuePair>()
        relatedParams.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm, zcForm.baseLookupField))
        val urlPair = FormAPI.V2.fieldOnUserInput(
            zcForm.appLinkName,
            zcForm.componentLinkName,
            fieldLinkName,
            zcForm.appOwner,
            relatedParams,
            isFormula,
            zcForm.formType,
            zcForm.zcApp
        )
        // The URL is always built from zcForm, but when a form is currently shown, the response
        // events are applied to that form instead.
        if (currentShownForm != null) {
            callDelugeEventsV2(
                currentShownForm,
                urlPair,
                requestBody,
                doesOnUserInputRetriggered,
                false,
                threadVariablesAlreadyInitialized,
                false
            )
            return
        }
        callDelugeEventsV2(
            zcForm,
            urlPair,
            requestBody,
            doesOnUserInputRetriggered,
            false,
            threadVariablesAlreadyInitialized,
            false
        )
    }

    @JvmStatic
    suspend fun executeZiaFieldCalculate(ziaFields: ArrayList<ZCField>) {
        withContext(Dispatchers.IO) {
            for (field in ziaFields) {
                if (!field.isCustomOCRField()) {
                    val fieldValue = field.getZiaFieldValueJson()
                    // A new list is created for each field, so parameters from one launched
                    // calculation never reach another.
                    val singleChoiceJson = ArrayList<BasicNameValuePair>()
                    if (fieldValue != null) {
                        val recordValueNew = field.getRecordValueNew()
                        if (recordValueNew != null) {
                            // A Zia value is present, so dependant fields are marked non-empty
                            // before the asynchronous calculation fills them in.
                            recordValueNew.setDependantFieldsEmpty(false)
                        }
                        try {
                            // Each field's calculation is launched as a child of this withContext
                            // block, so the fields run concurrently. The function still returns
                            // only after every launched child has finished.
                            this.launch {
                                executeZiaFieldCalculateField(field, singleChoiceJson, fieldValue)
                            }
                        } catch (e: Exception) {
                        }
                    } else {
                        // No Zia value: clear the field and mark it for rebuild
                        val recordValueNew = field.getRecordValueNew()
                        // Only text and single-choice values are cleared here; any other record
                        // value type keeps its content but is still flagged as having empty
                        // dependants.
                        if (recordValueNew != null) {
                            if (recordValueNew is TextRecordValue) {
                                recordValueNew.setTextValue("")
                            } else if (recordValueNew is SingleChoiceRecordValue) {
                                recordValueNew.setValue(null)
                            }
                            recordValueNew.setDependantFieldsEmpty(true)
                        }
                        field.setRebuildRequired(true)
                    }
                }
            }
        }
    }

    @JvmStatic
    suspend fun executeCustomOCRZiaFieldCalculate(field: ZCField) {
        val baseZiaFields = field.getBaseZiaFields()
        withContext(Dispatchers.IO) {
        try {
            // The base Zia fields are recalculated in parallel with the per-model work below, and
            // withContext waits for both.
            this.launch {
                executeCustomOCRZiaFieldCalculateFields(baseZiaFields)
            }
            // A null base form throws here; the surrounding catch takes it, so no model is
            // processed, though the base Zia launch above has already started.
            val baseForm = field.getBaseForm()!!
            val currentCustomOCRFieldValueJson: String? = baseForm.getCustomOCRFieldValueJson(field)
            val singleChoiceJson = ArrayList<BasicNameValuePair>()
            val customOCRModelsList = field.getCustomOCRModelsList()
            val modelLabelList = customOCRModelsList.keys
            if (currentCustomOCRFieldValueJson != null) {
                if (field.isSubformField()) {
                    val baseForm1 = field.getBaseForm()
                    if (baseForm1 != null) {
                        val baseSubFormField = baseForm1.getBaseSubFormField()!!
                        val form = baseSubFormField.getBaseForm()!!
                        // The prefix joins the subform and field names with a dot, e.g. subform
                        // "Items" and field "Scan" give "Items.Scan".
                        val sharePrefixName = baseSubFormField.getFieldName() + '.' + field.getFieldName()
                        // The row number tells the request which subform entry is being
                        // recalculated.
                        singleChoiceJson.add(BasicNameValuePair("rowNumber", baseSubFormField.getSubFormEntryPosition().toString()))
                        // Only form types 7 and 8 carry formAccessType and the blueprint
                        // parameters.
                        if (form.getFormType() == 7 || form.getFormType() == 8) {
                            singleChoiceJson.add(BasicNameValuePair("formAccessType", form.getFormType().toString()))
                            singleChoiceJson.addAll(ZOHOCreatorNew.addBlueprintRelatedParams(form))
                        }
                        val iterator = modelLabelList.iterator()
                        while (iterator.hasNext()) {
                            val label = iterator.next()
                            // The same singleChoiceJson list is handed to every model's coroutine,
                            // so they all share the row and access parameters added above.
                            this.launch {
                                executeCustomOCRSubformField(customOCRModelsList, label, form, sharePrefixName, singleChoiceJson, currentCustomOCRFieldValueJson, baseForm1)
                            }
                        }
                    }
                } else {
                    for (it in modelLabelList) {
                        // One coroutine is launched per model label; they all read the same
                        // captured OCR value JSON.
                        this.launch {
                            executeCustomOCRField(customOCRModelsList, it, baseForm, singleChoiceJson, field, currentCustomOCRFieldValueJson)
                        }
                    }
                }
            } else {
                // No OCR value: clear every field mapped to each model and mark it for rebuild
                for (label in modelLabelList) {
                    // Labels come from the map's own keys, so the lookup is non-null unless a key
                    // maps to null.
                    val rebuildRequiredFields = customOCRModelsList[label]
                    if (rebuildRequiredFields != null) {
                        val iterator = rebuildRequiredFields.iterator()
                        while (iterator.hasNext()) {
                            // This local field shadows the parameter; it is a field mapped to the
                            // model, not the OCR field itself.
                            val field = iterator.next()
                            val recordValueNew = field.getRecordValueNew()
                            if (recordValueNew != null) {
                                if (recordValueNew is TextRecordValue) {
                                    recordValueNew.setTextValue("")
                                } else if (recordValueNew is SingleChoiceRecordValue) {
                                    recordValueNew.setValue(null)
                                }
                                recordValueNew.setDependantFieldsEmpty(true)
                            }
                            field.setRebuildRequired(true)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        }
    }

}
