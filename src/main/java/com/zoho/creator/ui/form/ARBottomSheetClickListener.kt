/*
 * Passes the record value and selection flag from an AR field bottom sheet, unchanged, to the
 * fragment of the given layout.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.framework.model.components.form.recordValue.ARRecordValue

class ARBottomSheetClickListener(private val layout: ZCFieldlLayoutAndroid) : ARFieldBottomSheetCallbackListener {


    override fun arBottomSheetCallBack(recordValue: ARRecordValue?, isValueSelected: Boolean) {
        layout.fragment.arBottomSheetCallBack(recordValue, isValueSelected)
    }

}
