/*
 * Posts a custom OCR calculation for one model key and applies the reply to a subform. It first
 * sets isDependantFieldsEmpty to false on each field listed under the key. It then builds the URL
 * from the base form's app and component, posts requestBody, and parses the response into form
 * events on subForm.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.network.NetworkUtilRetroFit
import com.zoho.creator.framework.utils.parser.components.form.FormParser

suspend fun postCustomOCRZiaCalculate(
    customOCRModelsList: HashMap<String, ArrayList<ZCField>>,
    key: String,
    baseForm: ZCForm?,
    fieldLinkNameForApi: String,
    params: ArrayList<BasicNameValuePair>,
    requestBody: String,
    subForm: ZCForm
) {
    // A key that is absent from the map skips this step.
    customOCRModelsList.get(key)?.forEach {
        it.recordValueNew!!.isDependantFieldsEmpty = false
    }
    val ziaCalculateUrl = FormAPI.V2.ziaFieldCustomOCRURL(
        baseForm!!.appLinkName,
        baseForm.appOwner,
        baseForm.componentLinkName, fieldLinkNameForApi, key, params, baseForm.zcApp
    )

    val response =
        NetworkUtilRetroFit.postUrlUsingPOSTMethod(
            ziaCalculateUrl,
            "ZiaCalculateApi",
            requestBody
        )

    val ziaFieldsResponseBody = response.response
    FormParser.parseAndCallFormEventsV2(ziaFieldsResponseBody, subForm, false, false, false)
}
