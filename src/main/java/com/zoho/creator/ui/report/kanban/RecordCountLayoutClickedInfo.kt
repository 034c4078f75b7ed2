/*
 * A marker UIActionInfo type with no members, named for a click on the record count layout.
 */
package com.zoho.creator.ui.report.kanban

import com.zoho.creator.ui.report.base.model.UIActionInfo

class RecordCountLayoutClickedInfo : UIActionInfo
