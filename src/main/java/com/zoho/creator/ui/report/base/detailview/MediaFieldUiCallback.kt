/*
 * Drives a media field holder from the file preview loader: showing the loader switches to the
 * progress bar, and hiding it returns to the details layout. In the old theme the more-options
 * view is hidden while loading and shown again afterwards; errors are ignored.
 */
package com.zoho.creator.ui.report.base.detailview

import android.view.View
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.FilePreviewUtil
import com.zoho.creator.ui.report.base.SummaryImageHolder

class MediaFieldUiCallback(private val viewHolder: SummaryImageHolder.MediaFieldViewHolder,private val isNewTheme: Boolean) : FilePreviewUtil.UICallback {
    override fun showHideLoader(isShow: Boolean) {
        if (isShow) {
            viewHolder.showProgressBar(isNewTheme)
            if (!isNewTheme) {
                viewHolder.moreOptionsView.visibility = View.GONE
            }
        } else {
            viewHolder.showDetailsLayout(isNewTheme)
            if (!isNewTheme) {
                viewHolder.moreOptionsView.visibility = View.VISIBLE
            }
        }
    }

    override fun onError(exception: ZCException) {}
}
