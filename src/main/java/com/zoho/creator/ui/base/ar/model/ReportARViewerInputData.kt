/*
 * Viewer input for a report context, adding an optional report column and record id, both of which
 * stay null until set.
 */
package com.zoho.creator.ui.base.ar.model

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCColumn

class ReportARViewerInputData (zcComponent: ZCComponent) : ARViewerInputData(zcComponent){
    var arField: ZCColumn? = null
    var recordId: String? = null
}
