/*
 * Saves a file field's value through the state-restoration helper once its upload finishes. The
 * helper is assigned after construction, and uploads before that are not saved.
 */
package com.zoho.creator.ui.form.util

import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.util.FileValueEventListener
import com.zoho.creator.ui.form.staterestoration.FormStateRestorationDBHelper

internal class FileValueEventListenerImpl : FileValueEventListener {

    var formStateRestorationDBHelper: FormStateRestorationDBHelper? = null

    override fun onFileUploaded(recordValue: FileRecordValue) {
        // The `as` cast throws a ClassCastException if the uploaded value is not a
        // ZCRecordValueNew.
        formStateRestorationDBHelper?.saveFieldValue(recordValue as ZCRecordValueNew<*>)
    }
}
