package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.network.NetworkUtilRetroFit
import com.zoho.creator.framework.utils.parser.components.form.FormParser
import kotlin.jvm.JvmStatic

object ZOHOCreatorFormUtil {

    @JvmStatic
    suspend fun getFormForBulkEditRecords(report: ZCReport?, records: List<String>): ZCForm {
        // Throws NullPointerException when report is null, before any request is made.
        val appLinkName = report!!.appLinkName
        val appOwner = report.appOwner
        val reportLinkName = report.componentLinkName
        val formLinkName = report.baseFormLinkName
        val formMetaURL = FormAPI.V2.bulkEditFormMetaURL(
            report.zcApp, reportLinkName, formLinkName
        )
        val response = NetworkUtilRetroFit.postUrlUsingGETMethod(formMetaURL, "BulkEditFormMetaV2Api") as String?
        val zcApp = report.zcApp
        var baseForm = FormParser.parseForFormV2(zcApp, response, appLinkName, appOwner, "", true, false, report)
        if (baseForm == null) {
            val errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
            var errorDescription = ZOHOCreator.getResourceString().getString("error_unable_to_get")
            errorDescription += ZOHOCreator.getURLStringForException(formMetaURL.url, formMetaURL.nvPair)
            val zcException = ZCException(errorMsg, 2, errorDescription)
            zcException.setApiDetails("Fetch bulk edit form", formMetaURL.zcApi)
            throw zcException
        }
        // Form type 4 marks the form for bulk edit; every id in records is then added, so an empty
        // list yields a form with no edit records.
        baseForm.formType = 4
        for (recordId in records) {
            baseForm.addEditRecord(recordId)
        }
        // The report link name is kept so the form can later refer back to the report it was
        // opened from.
        baseForm.viewLinkName = reportLinkName
        return baseForm
    }

    @JvmStatic
    suspend fun getFormForBlueprintAddRecord(formComponent: ZCComponent, recordLinkId: String?, viewLinkName: String?,
        blueprintLinkName: String?, blueprintTransitionLinkName: String?, isNetworkAvailable: Boolean): ZCForm {
        val appLinkName = formComponent.appLinkName
        val appOwner = formComponent.appOwner
        val formLinkName = formComponent.componentLinkName
        val hiddenParms = ZOHOCreator.getQueryStringParams(formComponent.queryString)
        val formDatamodelURL = FormAPI.V2.blueprintAddFormMetaURL(appOwner, appLinkName, viewLinkName,
            formLinkName, recordLinkId, blueprintLinkName, blueprintTransitionLinkName, hiddenParms, formComponent.zcApp)
        var response: String? = null
        if (isNetworkAvailable) {
            try {
                // Only a network-unavailable ZCException is swallowed; response stays null and the
                // parser is called with isNetworkAvailable false, so any other failure still
                // propagates.
                response = NetworkUtilRetroFit.postUrlUsingGETMethod(formDatamodelURL, "BluePrintDuring_AddFormMetaV2Api") as String?
            } catch (ce: ZCException) {
                // A missing network falls through to parsing without a response
                if (!ce.isNetworkUnAvailableException) {
                    throw ce
                }
            }
        }

        val zcApp = formComponent.zcApp
        // A null result covers both an unparseable response and a null one, and is turned into a
        // ZCException with code 2 below.
        var baseForm = FormParser.parseForFormV2(zcApp, response, appLinkName, appOwner, null,
            true, isNetworkAvailable, formComponent)
        if (baseForm == null) {
            val errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
            var errorDescription = ZOHOCreator.getResourceString().getString("error_unable_to_get")
            // The URL is asserted non-null here because it is used to describe the failed request.
            errorDescription += ZOHOCreator.getURLStringForException(formDatamodelURL!!.url,
                formDatamodelURL.nvPair)
            val zcException = ZCException(errorMsg, 2, errorDescription)
            zcException.setApiDetails("Fetch form for blueprint add record",
                formDatamodelURL.zcApi)
            throw zcException
        }

        baseForm.formType = 7
        baseForm.blueprintRecordID = recordLinkId
        baseForm.blueprintViewLinkName = viewLinkName
        baseForm.blueprintLinkName = blueprintLinkName
        baseForm.blueprintTransitionLinkName = blueprintTransitionLinkName
        // Rules run after the blueprint fields are set and before on-load, so on-load sees the
        // rule-adjusted form.
        checkAndExecuteRules(baseForm)
        if (baseForm.hasOnLoad()) {
            // Form type 7 is passed explicitly, matching the formType set above.
            callFormOnAddOnLoad(baseForm, 7)
        }
        // Runs last, after rules and on-load have had their effect on the form.
        checkAndPrepareARFieldInScanOnLoad(baseForm)
        return baseForm
    }
}
