/*
 * Holds detail-view display options on top of the report properties: whether record comments are
 * shown, on unless turned off, and an optional background for the comments footer bar.
 */
package com.zoho.creator.ui.report.base.detailview

import android.graphics.drawable.Drawable

import com.zoho.creator.ui.report.base.ReportCustomProperties

class DetailViewCustomProperties : ReportCustomProperties() {
    var isRecordCommentsEnabled: Boolean = true
    private var commentsFooterBarBackground: Drawable? = null

    fun getCommentsFooterBarBackground(): Drawable? {
        return commentsFooterBarBackground
    }

    fun setCommentsFooterBarBackground(drawable: Drawable?) {
        this.commentsFooterBarBackground = drawable
    }
}
