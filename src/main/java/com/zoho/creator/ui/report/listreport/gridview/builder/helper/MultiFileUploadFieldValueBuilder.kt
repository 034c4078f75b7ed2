/*
 * Builds and fills list-report grid cells for file-like columns, showing up to a limited number of
 * file rows plus an optional "view all" link. getZCColumnView returns an empty vertical container.
 * On the first bind, setValueForZCColumn adds one value tree to it and reuses that tree on later
 * binds. It reduces the record value to a list of file path strings and a row limit, then hands
 * them to setValueForSingleMultiFileUploadValueView. That method hides every existing row, reuses
 * or inflates rows whose holder is stored in the view tag, and loads image thumbnails through
 * Glide. Row and link clicks go to actionHandler as grid-view file preview actions.
 */
package com.zoho.creator.ui.report.listreport.gridview.builder.helper

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bumptech.glide.request.RequestOptions
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.recordvalue.model.FileValue
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.base.FilePreviewUtil
import com.zoho.creator.ui.base.ImageDownloadUtil
import com.zoho.creator.ui.base.StorageUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.fileutil.ListDataPositionInfo
import com.zoho.creator.ui.base.fileutil.ReportCreatorFileUtil
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.helper.FileFieldClientHelper
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.uiactions.OpenSummaryPreviewInfo
import com.zoho.creator.ui.report.listreport.R
import com.zoho.creator.ui.report.listreport.TableViewListReportAdapter
import com.zoho.creator.ui.report.listreport.TableViewListReportItemViewBuilderHelper
import com.zoho.creator.ui.report.listreport.TableViewListReportItemViewBuilderHelper.MultiFileUploadSingleItemViewHolder
import kotlin.math.min

/**
 * context is used to build and inflate views. actionHandler receives the preview actions, and
 * builderHelperListener supplies the Glide request options for thumbnails.
 */
internal class MultiFileUploadFieldValueBuilder(private val context: Context, private val actionHandler: ReportActionHandler, private val builderHelperListener: TableViewListReportItemViewBuilderHelper.BuilderHelperListener) {


    /**
     * Only AUDIO, VIDEO, FILE_UPLOAD and FILE_UPLOAD_MULTI_FILE columns return true; every other
     * type returns false.
     */
    fun isSupportedFieldType(zcColumn: ZCColumn): Boolean {
        return when (zcColumn.type) {
            ZCFieldType.AUDIO,
            ZCFieldType.VIDEO,
            ZCFieldType.FILE_UPLOAD,
            ZCFieldType.FILE_UPLOAD_MULTI_FILE -> true
            else -> false
        }
    }

    /**
     * The container starts with no children; setValueForZCColumn adds the value tree on the first
     * bind.
     */
    fun getZCColumnView(zcColumn: ZCColumn, parentView: ViewGroup): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
    }

    /**
     * This is a getter, so each access builds a new tree rather than returning a cached one. Child
     * 0 holds the file rows and child 1 is the "view all" text.
     * setValueForSingleMultiFileUploadValueView reads the children by these indices, so the
     * addView order below must stay as it is.
     */
    private val singleMultiFileUploadValueView: LinearLayout
        get() {
            val multiFileView = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }

            // The text starts GONE and is only shown when the file count exceeds the limit. The
            // 16dp top margin separates it from the rows. The ripple wraps the view's existing
            // background for touch feedback.
            val viewAllFilesTextView = ZCCustomTextView(context, null).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = ZCBaseUtil.dp2px(16, context)
                }
                visibility = View.GONE
                setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
                background = ZCBaseUtil.getRippleDrawable(background)
            }
            val uploadedValueView = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(multiFileView)
                addView(viewAllFilesTextView)
            }

            return uploadedValueView
        }

    fun setValueForZCColumn(
        holder: TableViewListReportAdapter.ItemViewHolder,
        columnView: View, zcRecord: ZCRecord, zcColumn: ZCColumn,
        recordValue: ZCRecordValue
    ) {
        // The cast assumes columnView was created by getZCColumnView.
        val content = columnView as LinearLayout
        val zcFieldType = zcColumn.type
        // Hiding every child first means a recycled cell from another record stays blank if the
        // new multi-file list turns out to be null or empty.
        for (childIndex in 0 until content.childCount) {
            content.getChildAt(childIndex).visibility = View.GONE

        }
        // The value tree is created only on the first bind. Later binds reuse child 0, so rows
        // inflated earlier are recycled.
        val fileUploadValueView = if (content.childCount == 0) {
            val fileUploadValueView = singleMultiFileUploadValueView
            content.addView(fileUploadValueView)
            fileUploadValueView
        } else {
            content.getChildAt(0) as LinearLayout
        }
        if (zcFieldType == ZCFieldType.FILE_UPLOAD_MULTI_FILE) {
            val multiFileValueList = recordValue.multiFileValueList
            // For a null or empty list, the container stays GONE from the loop above and the cell
            // shows nothing.
            if (multiFileValueList != null && multiFileValueList.isNotEmpty()) {
                fileUploadValueView.visibility = View.VISIBLE
                val linearFileValueList: List<FileValue>
                // With more than one model, the list is flattened and the limit is min(flattened
                // size, 6). With one model, its own files are used and the limit is min(size, 3).
                // For example, a single model with 5 files gives limit 3, so 3 rows plus "view
                // all" are shown.
                val limit: Int = if (multiFileValueList.size > 1) {
                    linearFileValueList = ZCReportUIUtil.convertMultiFileValueModelToLinearFileValueList(multiFileValueList)
                    min(linearFileValueList.size, 6)
                } else {
                    val multiFileValueModel = multiFileValueList.first()
                    linearFileValueList = multiFileValueModel.fileValueList
                    min(linearFileValueList.size, 3)
                }
                // Only file paths are passed on; names, extensions and URLs are later derived from
                // each path and the record value.
                val fileValueList: MutableList<String> = ArrayList()

                for (fileValue in linearFileValueList) {
                    fileValueList.add(fileValue.filePath)
                }
                setValueForSingleMultiFileUploadValueView(
                    zcRecord,
                        recordValue,
                        fileValueList,
                        limit,
                        fileUploadValueView,
                        false
                )
            }
        } else {
            // For non-multi-file types, the container is always made visible, even when the parsed
            // list ends up empty.
            fileUploadValueView.visibility = View.VISIBLE
            // This throws if displayValue is null.
            val displayValue = recordValue.displayValue!!
            // The split uses comma plus space, so "a.pdf, b.png" gives two entries. Empty pieces
            // are dropped, so an empty displayValue yields an empty list.
            val rawList = displayValue.split(", ".toRegex())
            val fileList = rawList.filter { it.isNotEmpty() }
            // Because dataFromDisplayValue is true, the limit of 3 is not applied: every parsed
            // file is shown and no "view all" link appears.
            setValueForSingleMultiFileUploadValueView(
                zcRecord,
                    recordValue,
                    fileList,
                    3,
                    fileUploadValueView,
                    true
            )
        }

    }


    private fun setValueForSingleMultiFileUploadValueView(
        zcRecord: ZCRecord,
        zcRecordValue: ZCRecordValue,
        multiFileUploadValueList: List<String>,
        fileUploadCountLimit: Int,
        fileUploadValueLinearView: LinearLayout,
        dataFromDisplayValue: Boolean
    ) {
        // These indices match the tree built by singleMultiFileUploadValueView: child 0 is the row
        // list and child 1 is the link.
        val fileUploadValueView = fileUploadValueLinearView.getChildAt(0) as LinearLayout
        val viewAllFilesTextView = fileUploadValueLinearView.getChildAt(1) as ZCCustomTextView
        // Rows left over from a previous bind are hidden but kept, so rows at indices at or beyond
        // count stay GONE while remaining available for reuse.
        for (i in 0 until fileUploadValueView.childCount) {
            fileUploadValueView.getChildAt(i).visibility = View.GONE
        }
        viewAllFilesTextView.visibility = View.GONE
        if (multiFileUploadValueList.isNotEmpty()) {
            val size = multiFileUploadValueList.size
            // For example, with size 8 and limit 6, count is 6 when the data came from the
            // multi-file models. When the data came from displayValue, all 8 are shown.
            val count = if (size > fileUploadCountLimit && !dataFromDisplayValue) {
                //for size 4 and limit 3. Then we need to display 3 files and a "View_All" text view.
                //for size 4 and limit 5. Then we need to display all the 4 images.
                fileUploadCountLimit
            } else {
                size
            }
            if (!dataFromDisplayValue) {
                if (size > fileUploadCountLimit) {
                    // The message shows the total file count, not the number of hidden files.
                    viewAllFilesTextView.text= context.resources.getString(R.string.recordsummary_file_upload_view_all_message,size.toString())
                    viewAllFilesTextView.setVisibility(View.VISIBLE)
                    viewAllFilesTextView.setOnClickListener(View.OnClickListener {
                        // The "view all" preview is built from the first file path with no
                        // position info, unlike the per-row clicks, which pass an index.
                        val report = ImageDownloadUtil.constructFileMappingHolder(
                            zcRecord.recordId,zcRecordValue,null,null, multiFileUploadValueList.first(), null
                        )
                        actionHandler.executeAction(
                            ReportUIAction.OPEN_GRID_VIEW_FILE_PREVIEW,
                            OpenSummaryPreviewInfo(report, true)
                        )
                    })
                }
            }
            for (i in 0 until count) {
                val fileUploadSingleItemViewHolder: MultiFileUploadSingleItemViewHolder
                val multiFileUploadValue = multiFileUploadValueList[i]
                val fileNameModel =
                    FileFieldClientHelper.getFileNameFromFileValue(zcRecordValue, multiFileUploadValue)
                // A row already exists at this index, so its holder is taken from the tag set when
                // the row was inflated.
                if (i < fileUploadValueView.childCount) {
                    //Recycling the view
                    val singleItemview = fileUploadValueView.getChildAt(i)
                    fileUploadSingleItemViewHolder =
                        singleItemview.getTag() as MultiFileUploadSingleItemViewHolder
                } else {
                    // The row is inflated with attachToRoot false and added below with its own
                    // layout params.
                    val singleItemView = LayoutInflater
                        .from(context).inflate(
                            R.layout.multi_file_upload_field_single_item_layout,
                            fileUploadValueView, false
                        )
                    fileUploadSingleItemViewHolder = MultiFileUploadSingleItemViewHolder(
                        singleItemView
                    )
                    fileUploadSingleItemViewHolder.setInitialConfiguration()
                    singleItemView.setTag(fileUploadSingleItemViewHolder)
                    val layoutParamsForMultiFileItemView = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Rows after the first get a 9.5dp top gap. Params are only set on creation,
                    // which stays consistent because a reused row keeps its index.
                    if (i > 0) {
                        layoutParamsForMultiFileItemView.setMargins(
                            0,
                            ZCBaseUtil.dp2px(9.5F, context), 0, 0
                        )
                    }
                    fileUploadValueView.addView(
                        singleItemView,
                        layoutParamsForMultiFileItemView
                    )
                }
                // This is required because every row was hidden at the start of this method.
                fileUploadSingleItemViewHolder.singleFileItemContainer.setVisibility(View.VISIBLE)
                fileUploadSingleItemViewHolder.fileIconTextView.text =
                    ZCViewUtil.getFileTypeIconSummaryForMultiFileUpload(fileNameModel.fileExtension, context)
                fileUploadSingleItemViewHolder.fileNameTextView.text =
                    fileNameModel.fileDisplayName

                // This check decides between a Glide thumbnail and the text icon set above.
                val isImageFile = FilePreviewUtil.isImagePreviewSupported(
                    zcRecordValue.field.type,
                    multiFileUploadValue,
                    false
                )
                if (isImageFile) {
                    fileUploadSingleItemViewHolder.showOrHideImageViewForFileIcon(true)
                    val imageFieldRequestOptions: RequestOptions =
                        builderHelperListener.getImageFieldRequestOptions()
                    val relatedRecordId =
                        ReportCreatorFileUtil.getRelatedRecordIDFromFilePath(
                            zcRecordValue,
                            multiFileUploadValue
                        )
                    // The !! throws if no download URL can be built for this path.
                    val urlPair: URLPair = (ImageDownloadUtil.getFileDownloadURLForDownloadingFile(
                        zcRecord.recordId,
                        zcRecordValue,null,null,null, multiFileUploadValue,
                       null,null,true, relatedRecordId
                    ))!!
                    // The cache key combines the field name and the file path, so Glide caches
                    // thumbnails per file.
                    val cacheKey =
                        StorageUtil.getCacheKey(zcRecordValue.field.fieldName, multiFileUploadValue)
                    ZCBaseUtilKt.getGlideRequestManager(context)
                        .load(ZCBaseUtilKt.getGlideUrl(urlPair, cacheKey))
                        .apply(imageFieldRequestOptions)
                        .into(fileUploadSingleItemViewHolder.fileImageView)

                } else {
                    fileUploadSingleItemViewHolder.showOrHideImageViewForFileIcon(false)
                }
                // The listener captures i, so each row opens the preview at its own position in
                // the list.
                fileUploadSingleItemViewHolder.singleFileItemContainer.setOnClickListener(
                    View.OnClickListener {
                        val report = ImageDownloadUtil.constructFileMappingHolder(
                            zcRecord.recordId,zcRecordValue,null,null, null, ListDataPositionInfo(i)
                        )
                        actionHandler.executeAction(
                            ReportUIAction.OPEN_GRID_VIEW_FILE_PREVIEW,
                            OpenSummaryPreviewInfo(report, true)
                        )
                    }
                )
            }
        }
    }

}
