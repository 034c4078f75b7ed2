/*
 * An empty UIActionInfo implementation, distinguished from others only by its type.
 */
package com.zoho.creator.ui.report.calendarreport

import com.zoho.creator.ui.report.base.model.UIActionInfo

class RecordCountLayoutClickedActionInfo : UIActionInfo {
}
