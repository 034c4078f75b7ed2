/*
 * Reacts to the download of a media field's file in a summary view by switching the holder between
 * its progress bar and its details layout and, on success, updating the icon or text shown.
 * Completion and download-error callbacks act only when the reported id still equals the holder's
 * downloadFileId, and they do their UI work inside a block posted to summary.mainHandler. When an
 * audio or video download completes, the optional helper is asked whether to open it for this
 * record id, and the file is opened by clicking the container.
 */
package com.zoho.creator.ui.report.base.detailview

import android.os.Handler
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.SummaryImageHolder
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.helper.FileFieldClientHelper
import java.io.File

class MediaFieldDownloadListener(private val viewHolder: SummaryImageHolder.MediaFieldViewHolder,private val isNewTheme: Boolean,
                                 private val summary: ReportColumnLayoutBuilderForSummary,private val type: ZCFieldType,
                                 private val fileExtension:String,private val onPostFileDownloadActionsHelper:ZCViewUtil.OnPostSummaryFileDownloadActionsHelper?,
                                 private val record:ZCRecord,private val playOrOpenText:String,private val localFile:File,private val fileDownloadRequest: FileFieldClientHelper.FileDownloadRequest):FileFieldClientHelper.FileDownloadListener {
    /**
     * The progress bar shows briefly, and 300 ms later the details layout returns with a short
     * no-network snackbar. The no-argument Handler binds to the calling thread's looper, so this
     * must be called on a thread that has one.
     */
    override fun onNetworkUnAvailable() {
        viewHolder.showProgressBar(isNewTheme)
        val handler = Handler()
        handler.postDelayed({
            viewHolder.showDetailsLayout(isNewTheme)
            Snackbar.make(
                viewHolder.container,
                summary.context.resources.getString(R.string.commonerror_nonetwork),
                Snackbar.LENGTH_SHORT
            ).show()
        }, 300)
    }

    override fun onDownloadStarted() {
        viewHolder.showProgressBar(isNewTheme)
    }

    override fun onDownloadComplete(downloadFileId: String) {
        // A callback whose id differs from the holder's current downloadFileId is dropped, so a
        // holder now tracking another file is left untouched.
        if (downloadFileId == viewHolder.downloadFileId) {
            summary.mainHandler.post {
                if (isNewTheme) {
                    viewHolder.fileIconImage.setImageResource(
                        summary.getNewThemeFileIcon(
                            type,
                            fileExtension
                        )
                    )
                    viewHolder.showDetailsLayout(isNewTheme)
                    // Auto-open needs all three: an audio or video type, a non-null helper, and
                    // the helper's approval for this record id. callOnClick runs the container's
                    // click listener as if the user had tapped it.
                    if ((type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO) && onPostFileDownloadActionsHelper != null) {
                        if (onPostFileDownloadActionsHelper.canExecuteOpenActionForMediaFileOnDownloadCompletion(
                                record.recordId
                            )
                        ) {
                            viewHolder.container.callOnClick()
                        }
                    }
                } else {
                    // In the old theme the first line becomes the play or open text, and the
                    // second line shows the media duration or the file's display name.
                    viewHolder.mediaFieldLine1.text = playOrOpenText
                    viewHolder.mediaFieldLine2.visibility = View.VISIBLE
                    viewHolder.showDetailsLayout(isNewTheme)
                    if (type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO) {
                        val filePath = localFile.path
                        val duration =
                            summary.getFileDuration(filePath, type)
                        // A null or empty duration hides the second line rather than leaving it
                        // blank.
                        if (duration.isNullOrEmpty()) {
                            viewHolder.mediaFieldLine2.visibility = View.GONE
                        } else {
                            viewHolder.mediaFieldLine2.text = duration
                        }
                        // Posting the visibility change runs it after work already queued on that
                        // view.
                        viewHolder.moreOptionsView.post {
                            viewHolder.moreOptionsView.visibility = View.VISIBLE
                        }
                        if (onPostFileDownloadActionsHelper != null) {
                            if (onPostFileDownloadActionsHelper.canExecuteOpenActionForMediaFileOnDownloadCompletion(
                                    record.recordId
                                )
                            ) {
                                viewHolder.container.callOnClick()
                            }
                        }
                    } else {
                        viewHolder.mediaFieldLine2.text =
                            fileDownloadRequest.fileInfo.fileDisplayName
                    }
                }
            }
        }
    }

    /**
     * A failed download only restores the details layout; no message is shown.
     */
    override fun onDownloadError(downloadFileId: String) {
        if (downloadFileId == viewHolder.downloadFileId) {
            summary.mainHandler.post {
                viewHolder.showDetailsLayout(isNewTheme)
            }
        }
    }

    /**
     * This listener does nothing for this callback.
     */
    override fun onError(downloadFileId: String) {

    }

}
