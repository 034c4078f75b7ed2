/*
 * Shows a placeholder for a file that cannot be previewed inline: a file icon, the file name, and
 * an action label that reflects the download state. The label and menu depend on the shared set of
 * running downloads in ZCViewUtil and on whether the local file exists. An in-progress download
 * shows "preparing", an existing file shows "open" with menu options set to (true, true), and
 * otherwise the label shows "preview". Tapping the label downloads the file or opens it. Share and
 * download menu items delegate to the inherited FileActionHandler.
 */
package com.zoho.creator.ui.report.base.filepreview.file

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.helper.FileFieldClientHelper

class PreviewNotSupportedFragment : AbstractPreviewFragment {

    private lateinit var previewActionTextView: ZCCustomTextView

    /**
     * The no-argument constructor lets the framework re-create the fragment.
     */
    constructor() : super()

    constructor(
        fileFieldClientHelper: FileFieldClientHelper,
        baseReport: ZCReport?,
        zcReport: ZCReport,
        record: ZCRecord,
        zcRecordValue: ZCRecordValue,
        viewIdOfRelatedDataBlock: String?,
        value: String,
        intent: Intent
    ) : super(
        fileFieldClientHelper,
        baseReport,
        zcReport,
        record,
        zcRecordValue,
        viewIdOfRelatedDataBlock,
        value,
        intent
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView =
            inflater.inflate(R.layout.layout_for_no_preview_supported_fragment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fileIndicationIconTextView: ZCCustomTextView =
            view.findViewById(R.id.no_preview_supported_fragment_file_icon_textview)
        val fileNameTextView: ZCCustomTextView =
            view.findViewById(R.id.no_preview_supported_fragment_file_name_textview)
        previewActionTextView =
            view.findViewById(R.id.no_preview_supported_fragment_file_preview_action_textview)
        // Both values must already be set by the base class; the !! throws NullPointerException
        // otherwise.
        val fileCreatorModel = fileCreatorModel!!
        val fileDownloadRequest = fileDownloadRequest!!
        val fieldType = fileDownloadRequest.creatorModel.recordValue.field.type
        val creatorModel = fileDownloadRequest.creatorModel
        // This id is looked up in the shared running-downloads set. It is null when no helper is
        // set.
        val downloadFileId = fileFieldClientHelper?.getDownloadFileId(
            creatorModel.record,
            creatorModel.recordValue,
            creatorModel.singleMediaValue
        )
        fileIndicationIconTextView.setText(getString(R.string.icon_file))
        fileNameTextView.setText(fileCreatorModel.fileInfo.fileDisplayName)
        previewActionTextView.setTextColor(ZCBaseUtilKt.getThemeTextColor(mActivity))
        // Default menu state, raised to (true, true) below only when the file already exists.
        setMenuOptions(false, true)
        // The running-download check comes first, so while a download is listed the label stays
        // "preparing" even if the local file already exists.
        if (ZCViewUtil.downloaderRunningThreads.contains(downloadFileId)) {
            previewActionTextView.setText(getString(R.string.report_record_listing_tablet_file_preview_action_label_for_preparing_for_preview))
        } else if (fileDownloadRequest.getLocalFile(mActivity).exists()) {
            previewActionTextView.setText(getString(R.string.report_record_listing_tablet_file_preview_action_label_for_open_preview))
            setMenuOptions(true, true)
        } else {
            previewActionTextView.setText(getString(R.string.report_record_listing_tablet_file_preview_action_label_for_preview))
        }
        // Existence is re-checked on every tap, because the file may finish downloading or be
        // removed after the view was built.
        previewActionTextView.setOnClickListener { view ->
            // Taps are ignored while the file is still being downloaded
            if (!ZCViewUtil.downloaderRunningThreads.contains(downloadFileId)) {
                val localFile = fileDownloadRequest.getLocalFile(mActivity)
                if (!localFile.exists()) {
                    downloadFileForPreview()
                } else {
                    fileFieldClientHelper?.openFile(fieldType, localFile)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Passes no MIME type, so the field type decides it. A request code of -1 means no
        // activity result is delivered back. If the local file is missing, shareFile shows its
        // error alert.
        if (item.itemId == R.id.action_share) {
            // show share option
            val fileDownloadRequest = fileDownloadRequest!!
            val localFile = fileDownloadRequest.getLocalFile(
                mActivity
            )
            fileActionHandler?.shareFile(
                fileCreatorModel!!,
                localFile,
                -1
            )
            return true
        } else if (item.itemId == R.id.action_download) {
            val fileCreatorModel = fileCreatorModel!!

            val fileDisplayName = fileCreatorModel.fileInfo.fileDisplayName
            val localFile = this.fileDownloadRequest!!.getLocalFile(mActivity)
            // If the file is already on the device it is copied to Downloads; otherwise a separate
            // download from the URL is started.
            if (localFile.exists()) {
                fileActionHandler?.saveFileToDownloadsDirectory(fileDisplayName, localFile)
            } else {
                fileActionHandler?.downloadFile(fileCreatorModel)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Does nothing when no helper is set. The listener moves the label through preparing, then
     * open or back to preview.
     */
    private fun downloadFileForPreview() {
        val fileFieldClientHelper = fileFieldClientHelper
        if (fileFieldClientHelper != null) {
            fileFieldClientHelper.downloadFile(
                ZCViewUtil.downloaderRunningThreads,
                fileDownloadRequest!!,
                object : FileFieldClientHelper.FileDownloadListener {
                    // This callback has no isAdded guard, unlike the completion and error
                    // callbacks below.
                    override fun onDownloadStarted() {
                        previewActionTextView.setText(getString(R.string.report_record_listing_tablet_file_preview_action_label_for_preparing_for_preview))
                    }

                    override fun onDownloadComplete(downloadFileId: String) {
                        // The download can finish after the fragment is detached, and getString
                        // needs an attached context, so late callbacks are dropped.
                        if (!isAdded) return
                        previewActionTextView.setText(getString(R.string.report_record_listing_tablet_file_preview_action_label_for_open_preview))
                        setMenuOptions(true, true)
                    }

                    override fun onDownloadError(downloadFileId: String) {
                        if (!isAdded) return
                        previewActionTextView.setText(getString(R.string.report_record_listing_tablet_file_preview_action_label_for_preview))
                    }

                    // Resets the label to "preview" so the user can tap to try again.
                    override fun onError(downloadFileId: String) {
                        previewActionTextView.setText(getString(R.string.report_record_listing_tablet_file_preview_action_label_for_preview))
                    }

                    // An unavailable network leaves the label unchanged.
                    override fun onNetworkUnAvailable() {

                    }

                });
        }
    }
}
