package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.model.components.form.ChoiceListResponse
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.parser.components.form.C4CrmParser
import kotlinx.coroutines.runBlocking

object ZOHOCreatorFormUtil {

    @JvmStatic
    suspend fun executeSubformFieldOnUserInput(
        subFormFieldLinkName: String,
        currentShownForm: ZCForm,
        isFormula: Boolean, entryPosition: Int, id: String, doesOnUserInputForFormulaeRetriggered: Boolean,
        getFormulaValuesToStoreInDefaultRecord: Boolean, threadVariablesAlreadyInitialized: Boolean
    ) {
        // This path runs only for a form shown as a subform: both the base subform field and its
        // parent form must be set, or this throws.
        val baseForm1 = currentShownForm.baseSubFormField!!.baseForm!!
        // The workflow payload is built from the parent form, so sibling fields outside the
        // subform are sent as well.
        val formValueDataJSONBody = baseForm1.getJsonDataForWorkflowActionV2(
            false,
            getFormulaValuesToStoreInDefaultRecord
        )
        val paramsList: ArrayList<BasicNameValuePair> = ArrayList()
        val basewnValueToRelatedList = ZOHOCreatorNew.getRelatedParamsForFormV2(
            baseForm1, baseForm1.baseLookupField
        )
        paramsList.addAll(basewnValueToRelatedList)

        // The field name of the base subform field identifies the subform to the server, next to
        // the changed field's link name.
        val nvPair = FormAPI.V2.subFormOnUser(
            baseForm1.appLinkName, baseForm1.componentLinkName,
            subFormFieldLinkName, currentShownForm.baseSubFormField!!.fieldName,
            baseForm1.appOwner, paramsList, isFormula, entryPosition, id, baseForm1.formType, baseForm1.zcApp
        )

        // The last argument is false because this is not a row delete; only
        // executeSubFormOnDeleteRow passes true.
        callDelugeEventsV2(
            currentShownForm, nvPair, formValueDataJSONBody,
            doesOnUserInputForFormulaeRetriggered, getFormulaValuesToStoreInDefaultRecord,
            threadVariablesAlreadyInitialized, false
        )
    }

    @JvmStatic
    suspend fun executeSubFormOnAddRow(
        zcForm: ZCForm, subFormFieldLinkName: String, currentShownForm: ZCForm, rowPosition: Int
    ) {
        // The payload is serialized before the request is built, so it reflects the form before
        // the added row's workflow runs.
        val formValueDataJSONBodyStr = zcForm.getJsonDataForWorkflowActionV2(false).toString()
        val paramsList: ArrayList<BasicNameValuePair> = ArrayList()
        val basewnValueToRelatedList = ZOHOCreatorNew.getRelatedParamsForFormV2(
            zcForm, zcForm.baseLookupField
        )
        paramsList.addAll(basewnValueToRelatedList)
        val pairNameValue = FormAPI.V2.subFormAddRow(
            zcForm.appLinkName, zcForm.componentLinkName,
            subFormFieldLinkName, zcForm.appOwner, paramsList, rowPosition, zcForm.formType, zcForm.zcApp
        )
        callDelugeEventsV2(currentShownForm, pairNameValue, formValueDataJSONBodyStr, false, false, false, false)
    }

    @JvmStatic
    suspend fun executeSubFormOnDeleteRow(
        zcForm: ZCForm,
        subFormFieldLinkName: String, id: String,
        position: Int, currentShownForm: ZCForm
    ) {
        val formValueDataJSONBodyStr = zcForm.getJsonDataForWorkflowActionV2(false).toString()
        val paramsList: ArrayList<BasicNameValuePair> = ArrayList()
        val basewnValueToRelatedList = ZOHOCreatorNew.getRelatedParamsForFormV2(
            zcForm, zcForm.baseLookupField
        )
        paramsList.addAll(basewnValueToRelatedList)
        val pairNameValue = FormAPI.V2.subFormDeleteRow(
            zcForm.appLinkName, zcForm.componentLinkName,
            subFormFieldLinkName, zcForm.appOwner, paramsList, id, position, zcForm.formType, zcForm.zcApp
        )
        // Mark the row being deleted while the delete-row workflow runs
        val subFormField = zcForm.fieldHashMap.get(subFormFieldLinkName)
        if(subFormField != null){
            // The position is copied before the call because the workflow may change
            // subFormEntryPosition while it runs.
            subFormField.subFormEntryPositionToDelete = subFormField.subFormEntryPosition
        }
        callDelugeEventsV2(currentShownForm, pairNameValue, formValueDataJSONBodyStr, false, false, false, true)
        // Reset to -1 only after the workflow finishes, so the marked position stays visible for
        // the whole call. If callDelugeEventsV2 throws, this line is skipped and the marker keeps
        // the old position.
        if(subFormField != null){
            subFormField.subFormEntryPositionToDelete = -1
        }
    }

    @JvmStatic
    fun getCRMRecordByIDSync(field: ZCField, recordId: String): MutableList<ZCChoice>? {
        // Blocks the calling thread until the lookup returns, so it must not be called on a thread
        // that has to stay responsive.
        return runBlocking {
            getCRMRecordByID(field, recordId)
        }
    }

    // Returns the CRM lookup choices for the given record ID
    @JvmStatic
    suspend fun getCRMRecordByID(field: ZCField, recordId: String): MutableList<ZCChoice>? {
        val responseStr: String
        val fieldBaseForm = field.baseForm
        // A field with no base form, or with formComponentId -1, has no form context, so it is
        // looked up by module type and record ID alone.
        if(fieldBaseForm == null || field.formComponentId == -1L) {
            val nvPair = FormAPI.V2.crmLookupChoicesByRecordIdURLForNewAPI(field.moduleType, recordId)
            responseStr = NetworkUtil.postURLUsingGETMethod(nvPair, "CRM V2 Lookup")
        } else{
            // Subform fields resolve the request against their parent form
            val baseSubFormField = fieldBaseForm.baseSubFormField
            val baseForm = if (baseSubFormField != null){
                baseSubFormField.baseForm!!
            } else{
                fieldBaseForm
            }
            val moduleName = field.moduleType
            val nvPair = FormAPI.V2.crmLookChoicesURLForCreatorNewAPI(moduleName, baseForm.appOwner, baseForm.appLinkName, baseForm.componentLinkName, field.formComponentId, recordId, -1, null)
            responseStr = NetworkUtil.postURL(nvPair.url, nvPair.nvPair)
        }
        // recordValueNew must be non-null here, or the call throws.
        return C4CrmParser.parseCRMLookupChoicesForNewAPI(responseStr, field.recordValueNew!!, false)
    }

    internal suspend fun fetchChoices(zcForm: ZCForm, field: ZCField): ChoiceListResponse {
        val response = fetchChoicesUrlResponse(zcForm, field)

        // zcApp must be set on the form, or this throws.
        return JSONParserKt.parseLookUpChoicesWithOptionsDigest(response, field, zcForm.zcApp!!)
    }

    /**
     * optionsDigest and searchStringForLoadMore are passed through to the request; a null search
     * string fetches the next page without a filter.
     */
    internal suspend fun fetchMoreChoices(
        zcForm: ZCForm, field: ZCField,
        optionsDigest: String?, searchStringForLoadMore: String? = null
    ): ChoiceListResponse {

        val response = fetchChoicesUrlResponse(
            zcForm, field, optionsDigest, searchStringForLoadMore
        )

        return JSONParserKt.parseLookUpChoicesWithOptionsDigest(response, field, zcForm.zcApp!!)
    }

}
