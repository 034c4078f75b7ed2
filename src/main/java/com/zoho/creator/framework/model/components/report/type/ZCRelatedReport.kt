package com.zoho.creator.framework.model.components.report.type

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil

/**
 * A list report shown in the context of a parent record.
 */
class ZCRelatedReport(zcApp: ZCApplication, componentType:ZCComponentType, componentName:String, componentLinkName:String) :
    ZCListReport(zcApp, componentType, componentName, componentLinkName) {


    // Parent Details
    var parentRecordId: String? = null

    // Parent DataBlock
    var parentDataBlockObject: ZCDatablock? = null

    /**
     * Left null until a caller assigns it; nothing here sets it.
     */
    var baseReport: ZCReport? = null

    /**
     * Loads the next page of the related block's records and adds them to this report; the base
     * report, datablock and record say which related block of which record is being paged.
     */
    suspend fun loadMoreRelatedViewRecords(baseReport: ZCReport, datablock: ZCDatablock, recordId: String, isNetworkAvailable: Boolean) {
        ZOHOCreatorReportUtil.getReleatedViewRecords(this, baseReport, datablock.viewID, recordId, datablock.baseIdentifier, isNetworkAvailable)?.let { addRecords(it) }
    }
}
