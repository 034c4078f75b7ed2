/*
 * Keeps a datablock together with the LinearLayout for its single item, and holds optional views
 * and a layout builder for that block. Those optional members start as null, and every member,
 * including the two constructor values, can be reassigned at any time.
 */
package com.zoho.creator.ui.report.base.detailview.uibuilder

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.layoutbuilder.AbstractLayoutBuilder

class DataBlockUIHolder(
        var datablock: ZCDatablock,
        var datablockSingleItemParentLinearLayout: LinearLayout
) {
    var layoutBuilder: AbstractLayoutBuilder? = null
    var errorTextView: ZCCustomTextView? = null
    var retryLayout: View? = null
    var datablockAddRecordTextView: View? = null
    var networkerrorfooterlayout: View? = null
    var viewMoreTextView: ZCCustomTextView? = null
    var progressBarLayout: RelativeLayout? = null
    var noRecordsTextView: ZCCustomTextView? = null
}
