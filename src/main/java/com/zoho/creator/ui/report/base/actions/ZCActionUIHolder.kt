/*
 * Carries an action, its target record ids and an optional result from one action step to the
 * next.
 */
package com.zoho.creator.ui.report.base.actions

import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCAction

open class ZCActionUIHolder(
    val action: ZCAction,
    val recordIds: List<String>,
    val actionResult: ZCActionResult?
) {
    var bulkEditForm:ZCForm? = null
    /**
     * Secondary constructor for bulk edit: the result is set to null and the given form is stored
     * instead.
     */
    constructor(
        action: ZCAction,
        recordIds: List<String>,
        bulkEditForm : ZCForm?
    ):this(action, recordIds, null as ZCActionResult?){
        this.bulkEditForm = bulkEditForm
    }
}
