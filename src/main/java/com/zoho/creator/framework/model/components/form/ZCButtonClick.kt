package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil

/**
 * Clicks a button of a form: a draft button saves the form as a draft, every other button
 * submits it (a reset button gives null); isNetworkAvailable chooses between sending to the
 * server and storing for offline.
 */
@Throws(ZCException::class)
suspend fun ZCButton.click(isNetworkAvailable: Boolean): FormActionResult? {
    if (buttonType == ZCButtonType.DRAFT) {
        return JSONParserNew.convertZCActionResultToFormActionResult(ZOHOCreatorFormUtil.saveOrUpdateDraft(this, isNetworkAvailable))
    }
    return ZOHOCreatorFormUtil.submitForm(this, isNetworkAvailable)
}
