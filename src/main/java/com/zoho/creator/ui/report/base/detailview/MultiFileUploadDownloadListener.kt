/*
 * Updates one item of a multi-file field as its download progresses, toggling the holder's loader
 * and marking it complete or failed. Completion and download errors are posted to
 * summary.mainHandler and compare ids inside the posted block, so the holder's downloadFileId is
 * checked when the block runs. onError applies the same failed state directly on the calling
 * thread.
 */
package com.zoho.creator.ui.report.base.detailview

import android.view.View
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.ui.report.base.SummaryImageHolder
import com.zoho.creator.ui.report.base.helper.FileFieldClientHelper

class MultiFileUploadDownloadListener(private val holder: SummaryImageHolder.MultiFileUploadSingleItemHolder,private val summary: ReportColumnLayoutBuilderForSummary,private val isNewTheme: Boolean,private val fileInfo: FileFieldClientHelper.FileInfo) : FileFieldClientHelper.FileDownloadListener {
    override fun onDownloadStarted() {
        holder.showOrHideLoader(true)
    }

    override fun onDownloadComplete(downloadFileId: String) {
        summary.mainHandler.post {
            if (downloadFileId == holder.downloadFileId) {
                holder.showOrHideLoader(false)
                holder.setDownloadCompleteNotification()
                // Only the new theme shows the action view, with an icon chosen from the file's
                // extension under the multi-file type.
                if (isNewTheme) {
                    holder.fileActionView.visibility = View.VISIBLE
                    holder.fileActionView.setImageResource(
                        summary
                            .getNewThemeFileIcon(ZCFieldType.FILE_UPLOAD_MULTI_FILE,fileInfo.fileExtension)
                    )
                }
            }
        }
    }

    override fun onDownloadError(downloadFileId: String) {
        summary.mainHandler.post {
            if (downloadFileId == holder.downloadFileId) {
                holder.showOrHideLoader(false)
                holder.setDownloadError()
            }
        }
    }

    override fun onError(downloadFileId: String) {
        if (downloadFileId == holder.downloadFileId) {
            holder.showOrHideLoader(false)
            holder.setDownloadError()
        }
    }

    /**
     * A missing network leaves this item unchanged.
     */
    override fun onNetworkUnAvailable() {

    }
}
