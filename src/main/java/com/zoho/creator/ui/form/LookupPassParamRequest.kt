/*
 * Builds the lookup pass-param request from this fragment's field and context, then launches the
 * add-form activity for a result.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.ui.form.util.LookupPassParamFieldsDataUtil

internal suspend fun SingleSelectBottomSheetFragment.requestLookupPassParam() {
    val lookUpPassParamDataRequest = LookupPassParamFieldsDataUtil.getLookupPassParamParcelableDataObject(zcField!!, fragment!!.requireContext()) as LookUpPassParamDataRequest
    lookupAddFormStartActivityForResult(lookUpPassParamDataRequest)
}
