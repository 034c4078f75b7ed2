package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.DraftForPreview
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.constants.APIHeaderConstants
import com.zoho.creator.framework.utils.parser.components.form.DraftParser
import com.zoho.creator.framework.utils.parser.components.form.FormParser
import java.io.File
import org.json.JSONObject

object ZOHOCreatorFormUtil
{

        fun getARMarkersDownloadUrl(field: ZCField, arSetIds: List<String>): URLPair {
            val zcForm: ZCForm?
            val fieldLinkName: String?
            val componentLinkName: String?

            if (field.isSubformField) {
                val subformBaseForm = field.baseForm!!
                zcForm = subformBaseForm.baseSubFormField!!.baseForm
                componentLinkName = subformBaseForm.baseSubFormField!!.baseForm!!.componentLinkName
                // Subform fields are addressed as "<subformField>.<field>" against the parent
                // form, e.g. "items.marker".
                fieldLinkName = "${subformBaseForm.baseSubFormField!!.fieldName}.${field.fieldName}"
            } else {
                zcForm = field.baseForm
                componentLinkName = zcForm!!.componentLinkName
                fieldLinkName = field.fieldName
            }

            val params = ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm!!, zcForm.baseLookupField)

            return FormAPI.V2.getARMarkersDownloadUrl(zcForm.zcApp, zcForm.appOwner, zcForm.appLinkName, componentLinkName, fieldLinkName, zcForm.formType, arSetIds, params)
        }

        fun getStratusDownloadUrlForARModel(arField: ZCField, stratusUrl: String?): URLPair? {
            // Null or blank input yields null rather than a URL, so callers must handle a missing
            // model.
            if (stratusUrl.isNullOrBlank()) {
                return null
            }

            val zcForm: ZCForm
            val componentLinkName: String?
            val fieldLinkName: String?

            if (arField.isSubformField) {
                val subformBaseForm = arField.baseForm!!
                zcForm = subformBaseForm.baseSubFormField!!.baseForm!!
                componentLinkName = subformBaseForm.baseSubFormField!!.baseForm!!.componentLinkName
                // Unlike the marker URL, the Stratus payload names only the subform field, not the
                // nested field.
                fieldLinkName = subformBaseForm.baseSubFormField!!.fieldName
            } else {
                zcForm = arField.baseForm!!
                componentLinkName = arField.baseForm!!.componentLinkName
                fieldLinkName = arField.fieldName
            }

            val payloadJson = JSONObject()
            payloadJson.put("module", "forms")
            payloadJson.put("sharedBy", zcForm.appOwner)
            payloadJson.put("applinkname", zcForm.appLinkName)
            payloadJson.put("formlinkname", componentLinkName)
            payloadJson.put("fieldlinkname", fieldLinkName)
            // The environment is mapped from the app's current environment so the download targets
            // the same one the app is running in.
            payloadJson.put("environment", APIHeaderConstants.ZCEnvironmentValues.getValue(zcForm.zcApp.getCurrentEnvironment()))

            return ZCURLNew.getStratusDownloadUrlForARModel(stratusUrl, payloadJson.toString())
        }

        suspend fun getDisplayFieldsForAdvSearch(zcForm: ZCForm?, lookupField: ZCField, isNetworkAvailable: Boolean): List<DisplayFieldForSearch>? {
            val displayFieldUrl = getLookupDisplayFieldsUrl(zcForm!!.zcApp, zcForm, lookupField)
            val file = File(getDisplayFieldsOfflineFileName(zcForm.zcApp, zcForm, lookupField))
            var strResponse: String? = null
            // Falls back to the cached copy when offline or when the server can't be reached
            try {
                // A request is made when online, and also when offline if no cached file exists,
                // so a missing cache surfaces the network error instead of a file read failure.
                if (isNetworkAvailable || !file.exists()) {
                    strResponse = NetworkUtil.postURLUsingGETMethod(displayFieldUrl, "LookupDisplayFieldsFetch")
                }
            } catch (zcException: ZCException) {
                // Rethrows unless the failure is a lost connection and a cached file exists to
                // fall back on; other errors, or offline with no cache, reach the caller.
                if (!(zcException.isNetworkUnAvailableException && file.exists())) {
                    throw zcException
                }
            }
            // Null here means either the network was skipped or it failed with a usable cache;
            // both cases read the saved copy.
            if (strResponse == null) {
                strResponse = ZOHOCreator.readResponseFromFile(file)
            }
            return FormParser.parseDisplayFieldsForSearch(strResponse!!, lookupField)
        }

        @Throws(ZCException::class)
        suspend fun saveLookupDisplayFieldsOffline(zcApp: ZCApplication?, zcForm: ZCForm?, lookupField: ZCField) {
            val displayFieldUrl: URLPair = getLookupDisplayFieldsUrl(zcApp, zcForm, lookupField)
            val strResponse: String? = NetworkUtil.postURLUsingGETMethod(displayFieldUrl, "LookupDisplayFieldsFetch")
            val formLinkName: String = if (lookupField.isSubformField) {
                "${lookupField.baseForm!!.baseSubFormField!!.fieldName}_${lookupField.fieldName}"
            } else {
                lookupField.fieldName
            }
            val fileName = getDisplayFieldsOfflineFileName(zcApp, zcForm, lookupField)
            val outFile = File(fileName)
            // Only a non-empty response is cached, so an empty reply never overwrites a previously
            // saved copy.
            if (strResponse?.isNotEmpty() == true) {
                val folderName = "${ZOHOCreator.getFilesDir()}/${zcApp!!.appLinkName}_${zcApp.appOwner}_${zcForm!!.componentLinkName}"
                val folderFile = File(folderName)
                // The folder must match the directory part built by
                // getDisplayFieldsOfflineFileName, or the write lands in a missing path.
                if (folderFile.exists() || folderFile.mkdirs()) {
                    ZOHOCreator.writeResponseToFile(strResponse, outFile)
                    // Parsing after writing surfaces a malformed response as an error here, though
                    // the file is already written.
                    FormParser.parseDisplayFieldsForSearch(strResponse, lookupField)
                }
            }
        }

        private fun getLookupDisplayFieldsUrl(zcApp: ZCApplication?, zcForm: ZCForm?, lookupField: ZCField): URLPair {
            var baseForm: ZCForm? = lookupField.baseForm
            // Throws if the lookup field has no base form, so the null check on baseForm below
            // never sees null.
            var baseSubformField = lookupField.baseForm!!.baseSubFormField
            var fieldLinkName: String = lookupField.fieldName

            // Lookups inside a subform are addressed through the parent form
            if (baseForm != null && baseSubformField != null) {
                baseForm = baseSubformField.baseForm
                fieldLinkName = "${baseSubformField.fieldName}.$fieldLinkName"
            }

            val params = ArrayList<BasicNameValuePair>().apply {
                addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm!!, lookupField))
            }

            // Form type 5 on the resolved base form always wins; otherwise the caller's form type
            // is used, defaulting to 1 when no form is given.
            val formType: Int = when {
                baseForm!!.formType == 5 -> 5
                zcForm != null -> zcForm.formType
                else -> 1
            }

            return FormAPI.V2.lookupDisplayFieldsURL(baseForm.appLinkName, baseForm.componentLinkName, baseForm.appOwner, fieldLinkName, formType, params, zcApp)
        }

        private fun getDisplayFieldsOfflineFileName(zcApp: ZCApplication?, zcForm: ZCForm?, lookupField: ZCField): String {
            // Subform lookups use "<subformField>_<field>" so they don't collide with a same-named
            // field on the parent form.
            val formLinkName: String = if (lookupField.isSubformField) {
                "${lookupField.baseForm!!.baseSubFormField!!.fieldName}_${lookupField.fieldName}"
            } else {
                lookupField.fieldName
            }
            // Example: app "crm", owner "jo", form "orders", field "cust" gives
            // "<filesDir>/crm_jo_orders/cust_displayfieldsmeta.json".
            return "${ZOHOCreator.getFilesDir()}/${zcApp!!.appLinkName}_${zcApp.appOwner}_${zcForm!!.componentLinkName}/${formLinkName}_displayfieldsmeta.json"
        }

        @Throws(ZCException::class)
        suspend fun getDraftsForPreview(appOwner: String, appLinkName: String, formLinkName: String, zcForm: ZCForm?): List<DraftForPreview>? {
            val url = FormAPI.V2.getPreviewDraftsUrl(appOwner, appLinkName, formLinkName)
            val strResponse = NetworkUtil.postURLUsingGETMethod(url, "DraftsPreviewUrl")
            // Returns whatever the parser produces; the form is passed so drafts can be read
            // against its fields.
            return DraftParser.parsePreviewDrafts(strResponse, zcForm)
        }

        @Throws(ZCException::class)
        suspend fun getSingleDraft(draftID: String, zcForm: ZCForm) {
            val url = FormAPI.V2.getSingleDraftUrl(zcForm.appOwner, zcForm.appLinkName, zcForm.componentLinkName, draftID)
            val strResponse = NetworkUtil.postURLUsingGETMethod(url, "SingleDraftUrl")
            // Results are applied to zcForm by the parser; nothing is returned.
            DraftParser.parseSingleDraft(strResponse, zcForm)
        }

}
