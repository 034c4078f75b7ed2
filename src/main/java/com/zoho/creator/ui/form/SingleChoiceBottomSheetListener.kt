/*
 * Passes a bottom sheet's choice result to the fragment's single-select handler. The cast requires
 * a SingleChoiceRecordValue, and any other record type throws ClassCastException.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.ui.form.choice.BottomSheetCallBackListener

class SingleChoiceBottomSheetListener(private val layout : ZCFieldlLayoutAndroid) : BottomSheetCallBackListener {

    override fun bottomSheetCallBack(recordValue: ChoiceRecordValue<*>) {
        layout.fragment.singleSelectChoiceValuesCallBack(recordValue as SingleChoiceRecordValue)
    }
}
