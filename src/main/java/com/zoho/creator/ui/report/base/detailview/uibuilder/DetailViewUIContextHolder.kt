/*
 * Holds the per-view state that DetailViewBuilderRecordHelper keeps in a detail view's tag: the
 * current record context, the page-number label and the comment-count label. The helper replaces
 * the record context on each bind and reads the labels back when filling in text.
 */
package com.zoho.creator.ui.report.base.detailview.uibuilder

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.ui.base.ZCCustomTextView

class DetailViewUIContextHolder {

    private var baseRecordContextHolder: BaseRecordContextHolder? = null
    private var pageNumberView : ZCCustomTextView? = null
    private var commentCountView : ZCCustomTextView? = null

    fun getBaseRecordContextHolder(): BaseRecordContextHolder? {
        return baseRecordContextHolder
    }


    fun setBaseRecordContextHolder(baseRecordContextHolder: BaseRecordContextHolder?) {
        this.baseRecordContextHolder = baseRecordContextHolder
    }

    fun getPageNumberView(): ZCCustomTextView? {
        return pageNumberView
    }

    fun setPageNumberView(pageNumberView: ZCCustomTextView?) {
        this.pageNumberView = pageNumberView
    }

    fun getCommentCountView(): ZCCustomTextView? {
        return commentCountView
    }

    fun setCommentCountView(commentCountView: ZCCustomTextView?) {
        this.commentCountView = commentCountView
    }

    /**
     * Returns null when no record context is set, or when its mapped record is null.
     */
    fun getMappedRecord(): ZCRecord? {
        return baseRecordContextHolder?.mappedRecord
    }
}
