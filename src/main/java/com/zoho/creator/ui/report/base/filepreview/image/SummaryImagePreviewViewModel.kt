/*
 * Holds the base report, the report, the record and an optional related-block view id for an image
 * preview. init must run before the lateinit properties are read, because reading them earlier
 * throws UninitializedPropertyAccessException.
 */
package com.zoho.creator.ui.report.base.filepreview.image

import android.app.Application

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.viewmodel.BaseViewModel

class SummaryImagePreviewViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Stays null when no related data block is involved.
     */
    var viewIdOfRelatedDataBlock: String? = null
    lateinit var baseReport: ZCReport
    lateinit var report: ZCReport
    lateinit var zcRecord: ZCRecord

    fun init(baseReport: ZCReport, report: ZCReport, zcRecord: ZCRecord, viewIdOfRelatedDataBlock: String?) {
        this.baseReport = baseReport
        this.report = report
        this.zcRecord = zcRecord
        this.viewIdOfRelatedDataBlock = viewIdOfRelatedDataBlock
    }

}
