/*
 * Sends a custom OCR calculation request for a Zia field and passes the server's reply to the form
 * parser so the resulting form events run. Fields under the model key are marked first, then
 * parameters are extended, the URL is built and the request body is posted.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.network.NetworkUtilRetroFit
import com.zoho.creator.framework.utils.parser.components.form.FormParser

internal suspend fun customOCRZiaFieldCalculateBlock(
    customOCRModelsList: HashMap<String, ArrayList<ZCField>>,
    key: String,
    zcForm: ZCForm?,
    params: ArrayList<BasicNameValuePair>,
    field: ZCField,
    requestBody: String
) {
    // If the key has no entry, nothing is marked. Each listed field must have a non-null
    // recordValueNew, or the !! throws.
    customOCRModelsList[key]?.forEach {
        it.recordValueNew!!.isDependantFieldsEmpty = false
    }
    // zcForm must be non-null, and this !! throws before any request is sent. params is changed in
    // place, so the caller's list also gets these pairs.
    if (zcForm!!.formType == 7 || zcForm.formType == 8) {
        val formTypeStr: String = zcForm.formType.toString()
        params.add(BasicNameValuePair("formAccessType", formTypeStr))
        params.addAll(ZOHOCreatorNew.addBlueprintRelatedParams(zcForm))
    }

    val ziaFieldCustomOCRURL = FormAPI.V2.ziaFieldCustomOCRURL(
        zcForm.appLinkName,
        zcForm.appOwner,
        zcForm.componentLinkName,
        field.fieldName,
        key,
        params,
        zcForm.zcApp
    )

    val postURLResponse = NetworkUtilRetroFit.postUrlUsingPOSTMethod(
        ziaFieldCustomOCRURL,
        "ZiaCalculateApi",
        requestBody
    )
    FormParser.parseAndCallFormEventsV2(
        postURLResponse.response,
        zcForm,
        calledFromApprovalForm = false,
        calledFromHeaderFooter = false,
        fromOfflineSubmission = false
    )
}
