/*
 * Callback that receives the choice record value a bottom sheet reports back.
 */
package com.zoho.creator.ui.form.choice

import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue

interface BottomSheetCallBackListener {
    fun bottomSheetCallBack(recordValue: ChoiceRecordValue<*>)
}
