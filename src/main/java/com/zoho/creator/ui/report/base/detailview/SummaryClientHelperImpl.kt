/*
 * Supplies the report UI model for the summary screen, choosing between the inherited loading path
 * and the records stored offline for a form. A flag in the SavedStateHandle picks the branch. When
 * the flag is off, the parent class builds the model. When it is on, the selected form is resolved
 * from the session's stored object and its offline records are wrapped in a ReportUIModelHolder.
 */
package com.zoho.creator.ui.report.base.detailview

import androidx.lifecycle.SavedStateHandle
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.InputData
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ZCComponentUIModelHolder
import com.zoho.creator.ui.report.base.zcmodelsession.helper.ReportComponentUIModelClientHelperImpl
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

class SummaryClientHelperImpl(private val savedStateHandle: SavedStateHandle) : ReportComponentUIModelClientHelperImpl() {
  @Throws(ZCException::class)
  public override suspend fun getComponentUIModel(componentSessionInfo: ZCComponentSessionInfo, inputData: InputData?): ZCComponentUIModelHolder {
    // Only a stored value equal to true takes the offline branch; a missing key, null or any other
    // value falls through to the parent's path.
    if (savedStateHandle.get<Any>("OFFLINE_ENTRIES") != true) {
        return super.getComponentUIModel(componentSessionInfo, inputData)
      }
    // Offline entries: show the records stored offline for the selected form
    val storedObj = componentSessionInfo.storedObj
    val selectedForm = ZOHOCreatorFormUtil.getSelectedForm(storedObj, false)
    val formOfflinedRecords = ZOHOCreator.getFormOfflinedRecords(selectedForm, false) as ZCReport
    return ReportUIModelHolder(formOfflinedRecords)
    }
}
