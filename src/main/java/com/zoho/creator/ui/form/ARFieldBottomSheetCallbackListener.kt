/*
 * Receives the AR record value, which may be null, and whether a value was chosen.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.framework.model.components.form.recordValue.ARRecordValue

interface ARFieldBottomSheetCallbackListener {

    fun arBottomSheetCallBack(recordValue : ARRecordValue?, isValueSelected : Boolean)
}
