/*
 * Starts the lookup add-form flow for the sheet's field, building pass-parameter data with a
 * context from fragmentHelper or, failing that, the FormFragment.
 */
package com.zoho.creator.ui.form.choice

import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.util.LookupPassParamFieldsDataUtil

internal suspend fun BaseBottomSheetFragment.requestLookupAddAction() {
    val context = if (fragmentHelper != null) {
        fragmentHelper!!.requireContext()
    } else {
        (fragment as FormFragment).requireContext()
    }
    // zcField must be set, or the !! throws.
    val lookupPassParamParcelableDataObject = LookupPassParamFieldsDataUtil.getLookupPassParamParcelableDataObject(zcField!!, context)
    lookupAddFormStartActivityForResult(lookupPassParamParcelableDataObject)
}
