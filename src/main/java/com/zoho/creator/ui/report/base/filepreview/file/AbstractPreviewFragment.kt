/*
 * Serves as the base fragment for previewing one file or image value of a report record, with
 * optional share and download menu icons. The argument constructor works out three things when the
 * fragment is constructed: the subform context from the intent, a download request from the
 * helper, and a FileCreatorModel from the companion's getFileInfo. onCreate must run before
 * setMenuOptions, because it binds mActivity and builds the FileActionHandler. setMenuOptions
 * stores the icon flags and invalidates the menu, and onPrepareOptionsMenu then applies them to
 * whatever items onCreateOptionsMenu inflated.
 */
package com.zoho.creator.ui.report.base.filepreview.file

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ImageDownloadUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.fileutil.ReportCreatorFileUtil
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.filepreview.file.FileActionHandler.FileCreatorModel
import com.zoho.creator.ui.report.base.helper.FileFieldClientHelper
import com.zoho.creator.ui.report.base.helper.FileFieldClientHelper.FileDownloadRequest
import com.zoho.creator.ui.report.base.helper.FileFieldClientHelper.FileDownloadRequestCreatorModel

abstract class AbstractPreviewFragment : ZCFragment {

    /**
     * The icon visibility flags start false, so both icons stay hidden until setMenuOptions
     * changes them; neither constructor sets them.
     */
    private var showShareIcon = false
    private var showDownloadIcon = false
    protected val fileFieldClientHelper: FileFieldClientHelper?
    protected var fileActionHandler: FileActionHandler? = null
    /**
     * Decides whether the menu is inflated at all; it is false in the no-argument constructor, so
     * a fragment built that way never shows the share or download items.
     */
    protected val isMediaDownloadable: Boolean
    protected val recordValue: ZCRecordValue?
    val fileCreatorModel: FileCreatorModel?
    protected val fileDownloadRequest: FileDownloadRequest?
    override fun getFragmentView(): View? {
        return null
    }

    override fun reloadComponent() {}
    /**
     * Bound in onCreate; calling setMenuOptions earlier would throw, because this lateinit
     * property is still unset.
     */
    protected lateinit var mActivity: ZCBaseActivity

    /**
     * The no-argument form leaves every file-related value null or false, since Android needs such
     * a constructor to re-create a fragment; an instance built this way shows no menu.
     */
    constructor() : super() {
        fileFieldClientHelper = null
        fileActionHandler = null
        isMediaDownloadable = false
        recordValue = null
        fileCreatorModel = null
        fileDownloadRequest = null
    }

    /**
     * Derives all file state eagerly: first the subform properties from intent extras, then the
     * download request. getFileInfo needs that request, so the order of the two assignments
     * matters.
     */
    constructor(
        fileFieldClientHelper: FileFieldClientHelper,
        baseReport: ZCReport?,
        zcReport: ZCReport,
        record: ZCRecord,
        zcRecordValue: ZCRecordValue,
        viewIdOfRelatedDataBlock: String?,
        value: String,
        intent: Intent
    ) : super() {
        this.fileFieldClientHelper = fileFieldClientHelper
        recordValue = zcRecordValue
        isMediaDownloadable = ZCBaseUtil.isMediaDownloadableForField(zcRecordValue)
        // A missing SUBFORM_REC_ID extra becomes the string -1.
        val subFormRecordID = if (intent.getStringExtra("SUBFORM_REC_ID") == null) "-1" else intent.getStringExtra("SUBFORM_REC_ID")
        var subFormReportProperties: SubFormReportProperties? = null
        // When IS_SUBFORM is set, the app and view link name extras must be present or the !!
        // assertions throw; a missing component ID falls back to -1L and a missing inline flag to
        // false.
        if (intent.getBooleanExtra("IS_SUBFORM", false)) {
            val appLinkName = intent.getStringExtra("SUBFORM_APP_LINK_NAME")!!
            val subFormViewLinkName = intent.getStringExtra("SUBFORM_VIEW_LINK_NAME")!!
            val compID = intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1L)
            val recordIDOfSubForm = subFormRecordID!!
            val isInlineSubForm = intent.getBooleanExtra("IS_INLINE_SUBFORM", false)
            subFormReportProperties = SubFormReportProperties(appLinkName, subFormViewLinkName, compID, recordIDOfSubForm, isInlineSubForm)
        }
        // Subform properties stay null for non-subform intents, and the request is built from them
        // together with the record and the raw value string.
        fileDownloadRequest = fileFieldClientHelper.getFileDownloadRequest(
            FileDownloadRequestCreatorModel(
                record,
                zcRecordValue,
                null,
                subFormReportProperties,
                value
            )
        )
        fileCreatorModel = getFileInfo(
            fileDownloadRequest,
            record.recordId,
            zcRecordValue,
            subFormReportProperties,
            viewIdOfRelatedDataBlock,
            value
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hosting activity must be a ZCBaseActivity, or this cast throws ClassCastException.
        mActivity = requireActivity() as ZCBaseActivity
        fileActionHandler = FileActionHandler(mActivity, this)
        // Without this call, the options menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Without downloadable media no menu is inflated, and onPrepareOptionsMenu skips the
        // missing items.
        if (!isMediaDownloadable) {
            super.onCreateOptionsMenu(menu, inflater)
            return
        }
        inflater.inflate(R.menu.download_share, menu)
        val shareIconItem = menu.findItem(R.id.action_share)
        shareIconItem.title = mActivity.resources.getString(R.string.sectionsettings_label_share)
        shareIconItem.icon = FontIconDrawable(activity, getString(R.string.icon_share), 22, Color.WHITE)
        // Visibility comes from the current flags, which are still false on first inflation unless
        // setMenuOptions ran earlier, so both icons usually begin hidden.
        shareIconItem.isVisible = showShareIcon
        val downloadIconItem = menu.findItem(R.id.action_download)
        downloadIconItem.title = mActivity.resources.getString(com.zoho.creator.ui.report.base.R.string.ui_label_download)
        downloadIconItem.icon = FontIconDrawable(activity, getString(R.string.icon_default_download), 22, Color.WHITE)
        downloadIconItem.isVisible = showDownloadIcon
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // findItem returns null if the menu was not inflated above, and the visibility calls are
        // then skipped.
        val shareIconItem = menu.findItem(R.id.action_share)
        val downloadIconItem = menu.findItem(R.id.action_download)
        shareIconItem?.isVisible = showShareIcon
        downloadIconItem?.isVisible = showDownloadIcon
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both actions return true, so they count as consumed here and never reach the superclass
        // handler.
        if (item.itemId == R.id.action_share) {
            return true
        } else if (item.itemId == R.id.action_download) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Requires onCreate to have run; invalidating the menu makes the framework call
     * onPrepareOptionsMenu again, and that is where the new flags reach the items.
     */
    fun setMenuOptions(showShareIcon: Boolean, showDownloadIcon: Boolean) {
        this.showShareIcon = showShareIcon
        this.showDownloadIcon = showDownloadIcon
        mActivity.supportInvalidateOptionsMenu()
    }

    companion object {
        /**
         * Routes to the image or file branch. Image field types always take the image branch, and
         * the two file upload types take it only when the extension read from the value is in
         * supportedImageFormats. For example, a FILE_UPLOAD value with an extension listed there
         * is treated as an image, and the same field with an unlisted extension is treated as a
         * plain file.
         */
        fun getFileInfo(
            fileDownloadRequest: FileDownloadRequest,
            recordId: String,
            zcRecordValue: ZCRecordValue,
            subFormReportProperties: SubFormReportProperties?,
            viewIdOfRelatedDataBlock: String?,
            imageValue: String
        ): FileCreatorModel {
            val fileNameWithFileExtension =
                FileFieldClientHelper.getFileNameFromFileValue(zcRecordValue, imageValue)
            val isMultiFileImageField = (ZCFieldType.FILE_UPLOAD == zcRecordValue.field.type
                    || ZCFieldType.FILE_UPLOAD_MULTI_FILE == zcRecordValue.field.type)

            return if (ZCFieldType.isImageField(zcRecordValue.field.type)
                || (isMultiFileImageField && ZCBaseUtil.supportedImageFormats.contains(fileNameWithFileExtension.fileExtension))
            ) {
                getFileInfoForImage(
                    fileDownloadRequest,
                    recordId,
                    zcRecordValue,
                    subFormReportProperties,
                    viewIdOfRelatedDataBlock,
                    imageValue
                )
            } else {
                getFileInfoForFile(
                    fileDownloadRequest,
                    recordId,
                    zcRecordValue,
                    subFormReportProperties,
                    viewIdOfRelatedDataBlock,
                    imageValue
                )
            }
        }

        /**
         * Builds the model for images. It differs from getFileInfoForFile only in two ways: it
         * asks for a sized download when the field type supports it, and it passes true rather
         * than false as the ninth argument to getFileDownloadURLForDownloadingFile.
         */
        private fun getFileInfoForImage(
            fileDownloadRequest: FileDownloadRequest,
            recordID: String,
            zcRecordValue: ZCRecordValue,
            subFormReportProperties: SubFormReportProperties?,
            viewIDOfRelatedDataBlock: String?,
            filePath: String
        ): FileCreatorModel {
            var imageDownloaderObject: ZCBaseUtil.MCImageDownloaderTaskHolder? = null
            var sizeInPixelForDifferentImageDownload: String? = null

            // A task holder is created only to carry a related datablock view ID; without one,
            // null is passed.
            if (viewIDOfRelatedDataBlock != null) {
                imageDownloaderObject = ZCBaseUtil.MCImageDownloaderTaskHolder()
                imageDownloaderObject.viewIDOfRelatedDataBlock = viewIDOfRelatedDataBlock
            }
            val fileNameWithFileExtension =
                FileFieldClientHelper.getFileNameFromFileValue(zcRecordValue, filePath)
            // Field types without support for different size downloads send a null size, the same
            // as the file branch.
            if (ZCBaseUtilKt.isDifferentSizeDownloadSupportedForFieldType(zcRecordValue.field.type)) {
                sizeInPixelForDifferentImageDownload = "1310"
            }
            val fileDownloadUrlPair = ImageDownloadUtil.getFileDownloadURLForDownloadingFile(
                recordID,
                zcRecordValue,
                null,
                imageDownloaderObject,
                subFormReportProperties,
                filePath,
                sizeInPixelForDifferentImageDownload,
                null,
                true,
                ReportCreatorFileUtil.getRelatedRecordIDFromFilePath(
                    zcRecordValue,
                    filePath
                )
            )
            val mediaDownloadableForField = ZCBaseUtil.isMediaDownloadableForField(zcRecordValue)
            // The !! throws NullPointerException if no URL pair could be resolved, so the caller
            // gets an exception rather than a partial model.
            return FileCreatorModel(
                fileDownloadRequest,
                fileNameWithFileExtension,
                mediaDownloadableForField,
                fileDownloadUrlPair!!
            )
        }

        /**
         * Follows the same steps as the image branch but never requests a sized download.
         */
        private fun getFileInfoForFile(
            fileDownloadRequest: FileDownloadRequest,
            recordID: String,
            zcRecordValue: ZCRecordValue,
            subFormReportProperties: SubFormReportProperties?,
            viewIDOfRelatedDataBlock: String?,
            filePath: String
        ): FileCreatorModel {
            var imageDownloaderObject: ZCBaseUtil.MCImageDownloaderTaskHolder? = null

            if (viewIDOfRelatedDataBlock != null) {
                imageDownloaderObject = ZCBaseUtil.MCImageDownloaderTaskHolder()
                imageDownloaderObject.viewIDOfRelatedDataBlock = viewIDOfRelatedDataBlock
            }

            val fileNameWithFileExtension =
                FileFieldClientHelper.getFileNameFromFileValue(zcRecordValue, filePath)
            val fileDownloadUrlPair = ImageDownloadUtil.getFileDownloadURLForDownloadingFile(
                recordID,
                zcRecordValue,
                null,
                imageDownloaderObject,
                subFormReportProperties,
                filePath,
                null,
                null,
                false,
                ReportCreatorFileUtil.getRelatedRecordIDFromFilePath(
                    zcRecordValue,
                    filePath
                )
            )
            val mediaDownloadableForField = ZCBaseUtil.isMediaDownloadableForField(zcRecordValue)
            // As in the image branch, a null URL pair makes the !! throw.
            return FileCreatorModel(
                fileDownloadRequest,
                fileNameWithFileExtension,
                mediaDownloadableForField,
                fileDownloadUrlPair!!
            )
        }
    }
}
