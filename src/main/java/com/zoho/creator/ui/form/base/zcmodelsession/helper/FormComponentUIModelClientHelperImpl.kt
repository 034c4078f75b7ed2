/*
 * Builds a form UI model holder from a component session's stored object by picking its form
 * through ZOHOCreatorFormUtil.
 */
package com.zoho.creator.ui.form.base.zcmodelsession.helper

import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ClientHelper
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.InputData
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ZCComponentUIModelHolder
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormInputData
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder

class FormComponentUIModelClientHelperImpl: ClientHelper {
    override suspend fun getComponentUIModel(componentSessionInfo: ZCComponentSessionInfo, inputData: InputData?): ZCComponentUIModelHolder {
        // The cast only checks the type, so a non-form InputData throws ClassCastException; the
        // value is otherwise unused.
        inputData as FormInputData?
        val formObj = componentSessionInfo.storedObj
        // Non-null cast: a null or non-ZCForm result throws instead of producing a holder.
        val selectedForm = ZOHOCreatorFormUtil.getSelectedForm(formObj, true) as ZCForm
        return FormUIModelHolder(selectedForm)
    }
}
