/*
 * Contract for a record detail view: it supplies a layout id and background colour, builds its
 * views into a given root, and binds a record together with its page position among all pages.
 */
package com.zoho.creator.ui.report.base.layoutbuilder.interfaces

import android.view.View
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.ui.report.base.detailview.DetailViewCustomProperties
import com.zoho.creator.ui.report.base.detailview.uibuilder.LayoutBuilderConfig

interface DetailViewBuilder {
    fun getDetailViewLayoutId(): Int
    fun buildViews(view: View)
    fun getDetailViewBackgroundColor(): Int

    fun setRecord(view: View, record: ZCRecord, pageNumber: Int, totalPages: Int)

    /**
     * commentId is optional and may point the comments screen at a single comment.
     */
    fun openCommentsScreen(record: ZCRecord, commentId: String? = null)

    fun updateCommentsCount(view: View)
    val config: LayoutBuilderConfig
    var detailsViewCustomProperties: DetailViewCustomProperties?
}
