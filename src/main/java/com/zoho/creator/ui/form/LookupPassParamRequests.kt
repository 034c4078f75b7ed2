/*
 * Builds the lookup pass-param request from the fragment's field and context, then launches the
 * lookup add-form with it.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.ui.form.util.LookupPassParamFieldsDataUtil

internal suspend fun MultiSelectBottomSheetFragment.requestLookupPassParam() {
  val lookupPassParamDataRequest = LookupPassParamFieldsDataUtil.getLookupPassParamParcelableDataObject(
    zcField!!, fragment!!.requireContext()
  )

  lookupAddFormStartActivityForResult(lookupPassParamDataRequest)
}
