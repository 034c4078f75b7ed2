/*
 * Forwards a bottom sheet's choice result to the fragment's multi-select callback. Because of the
 * cast, only a MultiChoiceRecordValue is accepted; other types throw ClassCastException.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.ui.form.choice.BottomSheetCallBackListener

class MultiChoiceBottomSheetListener2(private val layout: ZCFieldlLayoutAndroid) : BottomSheetCallBackListener {
    override fun bottomSheetCallBack(recordValue: ChoiceRecordValue<*>) {
        layout.fragment.multiSelectChoiceValuesCallBack(recordValue as MultiChoiceRecordValue)
    }

}
