package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.parser.components.form.C4CrmParser
import com.zoho.creator.framework.utils.parser.components.form.FormParser

object ZOHOCreatorFormUtil {

    /**  internal method used to fetch more choices based on the current search string and choice count **/
    @Throws(ZCException::class)
    internal suspend fun getMoreChoices(
        zcForm: ZCForm?,
        zcRecordValue: ChoiceRecordValue<*>,
        isNetworkAvailable: Boolean,
        isBulkLookUpFetch: Boolean
    ): List<ZCChoice>? {
        // The field must be set on the record value; its baseForm must also be non-null, or the
        // call throws before any fetch.
        var field: ZCField? = zcRecordValue.field!!
        val zcFormBase: ZCForm = field.baseForm!!
        val subformBaseField: ZCField? = zcFormBase.baseSubFormField
        var baseForm: ZCForm? = field.baseForm
        var fieldNameForChoices = field.fieldName
        val displayStart = zcRecordValue.choiceCount
        var queryString: String? = zcRecordValue.searchString

        var isAdvSearchFetchFor7NumberOrV2: Boolean
        var integrationFieldNameForSearch: String?
        if (field.type == ZCFieldType.INTEGRATION) {
            // Integration fields search by a value built from their display fields, so the
            // free-text query is dropped and never sent.
            integrationFieldNameForSearch = getSearchValueForIntegrationField(field.displayFieldsForSearch)
            isAdvSearchFetchFor7NumberOrV2 = false
            queryString = null
        } else if (field.isLookup && field.type != ZCFieldType.INTEGRATION) {
            // A lookup with an advanced-search value switches to the advanced-search parser and
            // discards the typed query; without one, the typed query is used as is.
            integrationFieldNameForSearch = getAdvanceSearchValue(field.displayFieldsForSearch)
            if (integrationFieldNameForSearch != null) {
                isAdvSearchFetchFor7NumberOrV2 = true
                queryString = null
            } else {
                isAdvSearchFetchFor7NumberOrV2 = false
            }
        } else {
            integrationFieldNameForSearch = null
            isAdvSearchFetchFor7NumberOrV2 = false
        }
        // A field inside a subform is addressed through the subform's parent form as "subform.field"
        var subFormFieldName: String? = null
        if (baseForm != null && subformBaseField != null) {
            baseForm = subformBaseField.baseForm
            subFormFieldName = field.fieldName
            fieldNameForChoices = subformBaseField.fieldName + "." + fieldNameForChoices
        }
        if (field.type != ZCFieldType.EXTERNAL_FIELD) {
            // A base form of type 5 keeps type 5; otherwise the caller's form type is used,
            // falling back to 1 when zcForm is null.
            val formType = if (field.baseForm != null) {
                if (field.baseForm!!.formType == 5) {
                    5
                } else {
                    zcForm?.formType ?: 1
                }
            } else {
                zcForm?.formType ?: 1
            }
            // When the form was opened from a lookup, the request is made for that lookup field,
            // so dependent parameters and parsing follow the parent field.
            if (baseForm?.baseLookupField != null) {
                field = baseForm.baseLookupField
            }

            if (isNetworkAvailable) {
                // The non-null assertion here throws when searchString is null, even though
                // queryString above tolerates null; a null search string only survives on the
                // offline branch.
                val isOfflineFetch = zcRecordValue.searchString!!.length > 0
                val silentBgFetchForBulk =
                    if (baseForm!!.isAllowBulkSubmit && isNetworkAvailable) {
                        true
                    } else {
                        false
                    }

                // The bulk path parses the response for its side effects and returns choices read
                // back from the local database, so cached entries and deletions are both
                // reflected.
                if (isBulkLookUpFetch) {
                    val searchValue = if (integrationFieldNameForSearch != null) {
                        integrationFieldNameForSearch
                    } else {
                        queryString
                    }
                    val formParamsForV2 = ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm, field)

                    val formURLV2 = FormAPI.V2.lookupChoices(
                        baseForm.appLinkName,
                        baseForm.componentLinkName,
                        baseForm.appOwner,
                        fieldNameForChoices,
                        displayStart,
                        searchValue,
                        formType,
                        formParamsForV2,
                        zcForm!!.zcApp,
                        (if (isAdvSearchFetchFor7NumberOrV2) true else false),
                        field!!.type == ZCFieldType.STATIC_PICKLIST
                    )
                    val response = NetworkUtil.postURLUsingGETMethod(formURLV2, "LookupChoiceFetch")

                    if (isAdvSearchFetchFor7NumberOrV2) {
                        FormParser.parseAdvanceSearchResultV2(response, zcRecordValue.field!!)
                    } else {
                        JSONParserKt.parseLookUpChoicesFromResponse(response, field!!, zcForm.zcApp)
                    }
                    // Deleted choice IDs are parsed after the choices on both online paths, so
                    // removals are applied after any new or updated rows.
                    JSONParserKt.parseDeletedLookUpChoicesID(response)
                    return ZCOfflineUtil.readAndSetLookUpChoicesFromDB(field!!.baseForm, field)
                } else {
                    // The non-bulk request also carries values of fields the lookup depends on, so
                    // the server can filter choices by the current form state.
                    val formParams = ArrayList<BasicNameValuePair>()
                    formParams.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm, field))
                    formParams.addAll(
                        ZOHOCreatorNew.getDependentFieldsOfLookupField(baseForm, zcRecordValue.field!!)
                    )
                    val searchValue = if (integrationFieldNameForSearch != null) {
                        integrationFieldNameForSearch
                    } else {
                        queryString
                    }
                    val formURL = FormAPI.V2.lookupChoices(
                        baseForm.appLinkName,
                        baseForm.componentLinkName,
                        baseForm.appOwner,
                        fieldNameForChoices,
                        displayStart,
                        searchValue,
                        formType,
                        formParams,
                        zcForm!!.zcApp,
                        (if (isAdvSearchFetchFor7NumberOrV2) true else false),
                        field!!.type == ZCFieldType.STATIC_PICKLIST
                    )
                    val response = NetworkUtil.postURLUsingGETMethod(formURL, "LookupChoiceFetch")

                    // This path returns the parsed response directly rather than re-reading the
                    // database.
                    val listNew: List<ZCChoice> = if (isAdvSearchFetchFor7NumberOrV2) {
                        FormParser.parseAdvanceSearchResultV2(response, zcRecordValue.field)
                    } else {
                        JSONParserKt.parseLookUpChoicesFromResponse(response, field!!, zcForm.zcApp)
                    }
                    JSONParserKt.parseDeletedLookUpChoicesID(response)
                    return listNew
                }
            } else {
                // Offline, choices come only from the local database, filtered by the record
                // value's search state.
                return ZCOfflineUtil.readAndSetLookUpChoicesFromDBNew(
                    zcForm!!,
                    field!!,
                    zcRecordValue,
                    zcForm.appLinkName
                )
            }
        } else {
            // External fields fetch choices from the CRM module through a POST request; the
            // advanced-search flags are not used here.
            val crmModuleType = field.moduleType
            val formURLV2 = FormAPI.V2.crmLookChoicesURLForCreatorNewAPI(
                crmModuleType,
                baseForm!!.appOwner,
                baseForm.appLinkName,
                baseForm.componentLinkName,
                field.formComponentId,
                null,
                displayStart,
                queryString
            )
            val result = NetworkUtil.postURL(formURLV2.url, formURLV2.nvPair)

            return C4CrmParser.parseCRMLookupChoicesForNewAPI(result, field.recordValueNew!!, true)
        }
    }

}
