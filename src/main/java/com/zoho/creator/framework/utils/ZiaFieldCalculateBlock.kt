/*
 * Requests a Zia field calculation from the server and hands the reply to the form parser so the
 * resulting form events run. A top-level field is addressed by its own name on its base form. A
 * subform field is addressed on the form holding the subform, with its row position added. Both
 * branches add form-access and blueprint parameters only for form types 7 and 8.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.network.NetworkUtilRetroFit
import com.zoho.creator.framework.utils.parser.components.form.FormParser

internal suspend fun ziaFieldCalculateBlock(
    ziaField: ZCField,
    params: ArrayList<BasicNameValuePair>,
    requestBody: String
) {
    if (!ziaField.isSubformField) {
        // A top-level field must have a base form, or the !! throws.
        val baseForm = ziaField.baseForm!!
        if (baseForm.formType == 7 || baseForm.formType == 8) {
            val formTypeStr = baseForm.formType.toString()
            params.add(BasicNameValuePair("formAccessType", formTypeStr))
            params.addAll(ZOHOCreatorNew.addBlueprintRelatedParams(baseForm))
        }

        val ziaFieldCalculateURL = FormAPI.V2.ziaFieldCalculate(
            baseForm.appLinkName,
            baseForm.appOwner,
            baseForm.componentLinkName,
            ziaField.fieldName,
            params,
            baseForm.zcApp
        )
        val urlResponse = NetworkUtilRetroFit.postUrlUsingPOSTMethod(
            ziaFieldCalculateURL,
            "ZiaCalculateApi",
            requestBody
        )

        FormParser.parseAndCallFormEventsV2(
            urlResponse.response,
            baseForm,
            calledFromApprovalForm = false,
            calledFromHeaderFooter = false,
            fromOfflineSubmission = false
        )
    } else {
        // A subform field with no base form returns quietly without sending a request, unlike the
        // top-level branch.
        val baseForm = ziaField.baseForm ?: return
        val subFormField = baseForm.baseSubFormField!!
        val baseSubForm = subFormField.baseForm
        // Example: field "Qty" inside subform field "Items" is sent as "Items.Qty".
        val subfieldFieldLookUpName = "${subFormField.fieldName}.${ziaField.fieldName}"

        // The row number identifies which subform entry is calculated. It is added before any
        // access-type pairs.
        params.add(BasicNameValuePair("rowNumber", subFormField.subFormEntryPosition.toString()))

        if (baseSubForm!!.formType == 7 || baseSubForm.formType == 8) {
            val formTypeStr = baseSubForm.formType.toString()
            params.add(BasicNameValuePair("formAccessType", formTypeStr))
            params.addAll(ZOHOCreatorNew.addBlueprintRelatedParams(baseSubForm))
        }

        val ziaFieldCalculateURL = FormAPI.V2.ziaFieldCalculate(
            baseSubForm.appLinkName,
            baseSubForm.appOwner,
            baseSubForm.componentLinkName,
            subfieldFieldLookUpName,
            params,
            baseSubForm.zcApp
        )

        val urlResponse = NetworkUtilRetroFit.postUrlUsingPOSTMethod(
            ziaFieldCalculateURL,
            "ZiaCalculateApi",
            requestBody
        )

        // The reply is parsed against the field's own base form, not the baseSubForm used to build
        // the URL.
        FormParser.parseAndCallFormEventsV2(
            urlResponse.response,
            baseForm,
            calledFromApprovalForm = false,
            calledFromHeaderFooter = false,
            fromOfflineSubmission = false
        )
    }
}
