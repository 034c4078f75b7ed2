/*
 * Builds and fills the cell view for report columns whose type isSupportedFieldType accepts, in a
 * table-style list report row. A column view starts as an empty vertical layout. On each bind,
 * setValueForZCColumn hides its children, then reuses or appends row containers and hands each row
 * a slice of file paths. Each row holds a horizontal image strip and a hidden "view all" text, and
 * setValueForSingleFieldValueView rebuilds the strip, loading each image through Glide with
 * request options from the builder listener and a size-tagged cache key. Taps on an image or on
 * the "view all" text are sent to the report action handler as a grid-view file preview action.
 */
package com.zoho.creator.ui.report.listreport.gridview.builder.helper

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.recordvalue.model.FileValue
import com.zoho.creator.framework.model.components.report.recordvalue.model.MultiFileValueModel
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ImageDownloadUtil
import com.zoho.creator.ui.base.StorageUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.fileutil.DataPositionInfo
import com.zoho.creator.ui.base.fileutil.ListDataPositionInfo
import com.zoho.creator.ui.base.fileutil.ReportCreatorFileUtil
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.uiactions.OpenSummaryPreviewInfo
import com.zoho.creator.ui.report.listreport.R
import com.zoho.creator.ui.report.listreport.TableViewListReportAdapter
import com.zoho.creator.ui.report.listreport.TableViewListReportItemViewBuilderHelper
import kotlin.math.min

/**
 * Holds the context used to create every view, the handler that receives preview actions, and the
 * listener that supplies Glide request options for each field type.
 */
class ImageFieldValueBuilder(
    private val context: Context,
    private val zcReport: ZCReport,
    private val actionHandler: ReportActionHandler,
    private val builderHelperListener: TableViewListReportItemViewBuilderHelper.BuilderHelperListener
) {

    /**
     * True for any type that ZCFieldType.isImageField accepts, and for BARCODE.
     */
    fun isSupportedFieldType(zcColumn: ZCColumn): Boolean {
        return ZCFieldType.isImageField(zcColumn.type) || ZCFieldType.BARCODE == zcColumn.type
    }

    /**
     * Returns an empty vertical container; its row children are created on first bind by
     * getSingleMultiValueModelContainerAtIndex, and setValueForZCColumn casts the view it receives
     * back to LinearLayout, so it must be given this same view.
     */
    fun getZCColumnView(zcColumn: ZCColumn, parentView: ViewGroup): View {
        val mainContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        return mainContainer
    }

    /**
     * Builds one row whose child order is relied on: child 0 is the horizontal strip that receives
     * image views, child 1 is the initially hidden "view all" text with a 16dp top margin.
     * setValueForSingleFieldValueView reads the children by these positions and casts them, so
     * adding or reordering children would break it.
     */
    private fun getSingleImageFieldValue(zcColumn: ZCColumn): LinearLayout {
        val mainLayoutContainer = LinearLayout(context).apply {
            isBaselineAligned = false
            orientation = LinearLayout.HORIZONTAL
            // Non-barcode rows keep at least 64dp of height, the same as the image size, so the
            // strip holds that height before any image loads; barcode rows size to their content.
            if (zcColumn.type != ZCFieldType.BARCODE && ViewCompat.getMinimumHeight(this) < ZCBaseUtil.dp2px(64, context)) {
                minimumHeight = ZCBaseUtil.dp2px(64, context)
            }
        }
        val textView = ZCCustomTextView(context, null).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.topMargin = ZCBaseUtil.dp2px(16, context)
            }
            visibility = View.GONE
            setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
            background = ZCBaseUtil.getRippleDrawable(background)
        }
        val view = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(mainLayoutContainer)
            addView(textView)
        }
        return view
    }

    /**
     * Makes a fixed-size image view, 80dp wide for signatures and 64dp otherwise, always 64dp
     * tall, scaled to fit inside its bounds without cropping.
     */
    private fun getImageView(zcColumn: ZCColumn): ImageView {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageView.adjustViewBounds = true
        val widthAndHeight = ZCBaseUtil.dp2px(64, context)
        imageView.layoutParams =
            LinearLayout.LayoutParams((if(zcColumn.type == ZCFieldType.SIGNATURE) ZCBaseUtil.dp2px(80, context) else widthAndHeight), widthAndHeight)
        return imageView
    }

    /**
     * Returns the row at index, reusing an existing child or appending a new one. Callers ask for
     * indices in order from 0, so a new row always lands at exactly that index; rows after the
     * first get a 15dp top gap. Children are cast to LinearLayout, so the container must hold only
     * rows made here.
     */
    private fun getSingleMultiValueModelContainerAtIndex(zcColumn: ZCColumn, containerViewGroup: ViewGroup,
                                                         index: Int): LinearLayout {
        if (index >= containerViewGroup.childCount) {
            val singleImageFieldValue = getSingleImageFieldValue(zcColumn)
            if (index > 0) {
                singleImageFieldValue.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).
                apply {
                    topMargin = ZCBaseUtil.dp2px(15, context)
                }
            }
            containerViewGroup.addView(singleImageFieldValue)
            return singleImageFieldValue
        }
        return containerViewGroup.getChildAt(index) as LinearLayout
    }

    fun setValueForZCColumn(holder: TableViewListReportAdapter.ItemViewHolder,
                            columnView: View, zcRecord: ZCRecord,
                            zcColumn: ZCColumn, recordValue: ZCRecordValue) {
        // Every row is hidden first because the column view is reused across records; only the
        // rows this bind fills are made visible again, so a record with fewer images shows no rows
        // left over from an earlier record.
        val mainViewGroup = columnView as LinearLayout
        val type = zcColumn.type
        for (i in 0 until mainViewGroup.childCount) {
            mainViewGroup.getChildAt(i).visibility = View.GONE
        }

        if (type == ZCFieldType.IMAGE_MULTI_FILE) {
            // A null or empty model list returns with every row still hidden, so the cell shows
            // nothing.
            val multiFileValueList: List<MultiFileValueModel> = recordValue.multiFileValueList ?: return
            if (multiFileValueList.isEmpty()) {
                return
            }
            var listOfValues: List<FileValue>
            listOfValues = if(multiFileValueList.size > 1) {
                // For subform - multi image, the data model will be like List<List<FileValue>> and each internal List<FileValue> corresponds to a particular subform row
                // We need to flatten these data to pass it along the flow
                ZCReportUIUtil.convertMultiFileValueModelToLinearFileValueList(multiFileValueList)
            } else {
                multiFileValueList.first().fileValueList
            }
            val listOfFilePaths: List<String> = listOfValues.map { fileValue -> fileValue.filePath }
            // Shows at most three rows of two images. offSet marks the end of the current pair, so
            // row i takes paths [2i, min(2i+2, size)). For five paths, row 0 gets 0-1, row 1 gets
            // 2-3 and row 2 gets 4; the loop stops once offSet reaches the size, so three paths
            // use only two rows.
            var offSet = 0
            for (i in 0..2) {
                val singleMultiValueModelContainerAtIndex =
                    getSingleMultiValueModelContainerAtIndex(zcColumn, mainViewGroup, i)
                singleMultiValueModelContainerAtIndex.visibility = View.VISIBLE
                offSet += 2
                val valuesToDisplayListWithLimit =
                    listOfFilePaths.subList(offSet - 2, min(offSet, listOfFilePaths.size))
                // Passing offSet - 2 makes preview positions count across the whole list. Only the
                // last row reports the full path count as its total, so whenever a third row is
                // reached (more than four paths) its "view all" text appears with that count;
                // earlier rows never exceed two and so never show it.
                setValueForSingleFieldValueView(zcColumn, zcRecord, recordValue, null, valuesToDisplayListWithLimit,
                    offSet - 2, singleMultiValueModelContainerAtIndex, 2,
                    false) { if (i == (3 - 1)) listOfFilePaths.size else valuesToDisplayListWithLimit.size }
                if (offSet >= listOfFilePaths.size) {
                    break
                }
            }
        } else {
            // For single image/signature and their corresponding multi value fields
            val singleMultiValueModelContainerAtIndex =
                getSingleMultiValueModelContainerAtIndex(zcColumn, mainViewGroup, 0)
            // Other types use a single row at index 0. The display value must be non-null; it is
            // split on ", " with empty parts dropped. Positions start at 0, and constructAllImages
            // is true, so every path renders in one strip with no "view all" text.
            singleMultiValueModelContainerAtIndex.visibility = View.VISIBLE
            // Leaving the display value as is in case of image/signature and doesn't use true positions as the positions in
            // the display value doesn't match with the actual positions in the data model
            val listOfFilePaths: List<String> = recordValue.displayValue!!.split(", ").filter {
                it.isNotEmpty()
            }
            setValueForSingleFieldValueView(zcColumn, zcRecord, recordValue, null, listOfFilePaths,
                0, singleMultiValueModelContainerAtIndex, 2, true)
        }
    }

    /**
     * Rebuilds one row: clears the strip, decides whether the "view all" text shows, then adds one
     * image view per path whose URL resolves. values holds only this row's paths, positionOffSet
     * maps a local index to its position in the whole value, and totalNoOfImages defaults to this
     * row's size.
     */
    private fun setValueForSingleFieldValueView(
        zcColumn: ZCColumn,
        zcRecord: ZCRecord,
        recordValue: ZCRecordValue,
        valueListBasePositionInfo: DataPositionInfo?,
        values: List<String>,
        positionOffSet: Int,
        valueViewLayout: LinearLayout,
        maxImagesToRender: Int,
        constructAllImages: Boolean,
        totalNoOfImages: () -> Int = { values.size }) {
        val mainViewGroup = valueViewLayout.getChildAt(0) as LinearLayout
        val moreTextView = valueViewLayout.getChildAt(1) as ZCCustomTextView
        mainViewGroup.removeAllViews()
        // With constructAllImages false the strip is capped at maxImagesToRender, e.g. 3 values
        // with a cap of 2 render 2; with it true every value renders.
        val noOfImagesToRender = if(!constructAllImages && values.size > maxImagesToRender) maxImagesToRender else values.size
        // Shown only when the total count, not this row's slice, exceeds the cap; its tap opens
        // the preview from position 0 rather than at a specific image.
        if (!constructAllImages && totalNoOfImages() > maxImagesToRender) {
            moreTextView.text = context.resources
                .getString(
                R.string.recordlisting_multi_image_view_all_message,
                totalNoOfImages())
            moreTextView.visibility = View.VISIBLE
            moreTextView.setOnClickListener {
                val generatedFileHashMap = ImageDownloadUtil.constructFileMappingHolder(zcRecord.recordId, recordValue, null, null,
                    null, ListDataPositionInfo(0))
                actionHandler.executeAction(ReportUIAction.OPEN_GRID_VIEW_FILE_PREVIEW, OpenSummaryPreviewInfo(generatedFileHashMap, true))
            }
        } else {
            // Hidden here because the row view is reused between binds and may still be showing
            // from an earlier record.
            moreTextView.visibility = View.GONE
        }
        for (index in 0 until noOfImagesToRender) {
            // truePosition is the image's index in the full value, e.g. the second image of the
            // second row is 1 + 2 = 3; it drives both the related-record lookup and where the
            // preview opens.
            val truePosition = index + positionOffSet
            val listDataPositionInfo = ListDataPositionInfo(truePosition)
            val imagePathValue = values[index]
            // Only IMAGE and IMAGE_MULTI_FILE ask for a 220 preview size; the same value later
            // tags the cache key.
            val previewSize: String? = if (zcColumn.type == ZCFieldType.IMAGE || zcColumn.type == ZCFieldType.IMAGE_MULTI_FILE) "220" else null
            val photoAndSignatureFieldURL =
                ZCViewUtil.getPhotoAndSignatureFieldURL(imagePathValue, zcRecord, recordValue, previewSize,
                    ReportCreatorFileUtil.getRelatedRecordIDUsingPosition(recordValue, listDataPositionInfo))
            // A path whose URL comes back null gets no view, so the strip can hold fewer images
            // than noOfImagesToRender.
            if (photoAndSignatureFieldURL != null) {
                val imageView = ImageView(context)
                imageView.adjustViewBounds = true
                val widthAndHeight = ZCBaseUtil.dp2px(64, context)
                // Signatures are 80x64dp, barcodes wrap their content, all others are 64x64dp;
                // images after the first in the list get a 16dp left margin.
                val layoutParams =
                    LinearLayout.LayoutParams(
                        if(zcColumn.type == ZCFieldType.SIGNATURE) ZCBaseUtil.dp2px(80, context) else if (zcColumn.type == ZCFieldType.BARCODE) ViewGroup.LayoutParams.WRAP_CONTENT else widthAndHeight,
                        if(zcColumn.type == ZCFieldType.BARCODE) ViewGroup.LayoutParams.WRAP_CONTENT else widthAndHeight)
                if (index > 0) {
                    layoutParams.setMargins(ZCBaseUtil.dp2px(16, context), 0, 0, 0)
                }
                imageView.layoutParams = layoutParams
                // Clipping to the outline lets the rounded 8dp background set below also round the
                // image's corners.
                imageView.clipToOutline = true
                mainViewGroup.addView(imageView)
                val bgDrawable = GradientDrawable()
                bgDrawable.setColor(
                    ContextCompat.getColor(
                        context,
                        R.color.table_report_signature_bgcolor
                    )
                )
                bgDrawable.setStroke(
                    ZCBaseUtil.dp2px(1, context),
                    ContextCompat.getColor(
                        context,
                        R.color.table_report_image_view_border_color
                    )
                )
                bgDrawable.cornerRadius = ZCBaseUtil.dp2pxFloat(8, context)
                imageView.background = bgDrawable
                // Request options follow the record value's field type, not the column type:
                // signature and barcode get their own options, and every other type gets the image
                // options.
                var requestOptions = builderHelperListener.getImageFieldRequestOptions()
                if (recordValue.field.type == ZCFieldType.SIGNATURE) {
                    requestOptions = builderHelperListener.getSignatureFieldRequestOptions()
                } else if (recordValue.field.type == ZCFieldType.BARCODE) {
                    requestOptions = builderHelperListener.getBarcodeFieldRequestOptions()
                }

                // When a preview size applies, it is inserted before the last dot of the cache
                // key, or appended if there is no dot. For example, a key ending in pic.png
                // becomes pic_220.png, which keeps sized previews apart from the unsized entry for
                // the same file.
                var cacheKey = StorageUtil.getCacheKey(recordValue.field.fieldName, imagePathValue)
                previewSize?.let {
                    val indexOfDotFromLast = cacheKey.lastIndexOf(".")
                    val indexToSplit = if (indexOfDotFromLast == -1) {
                        cacheKey.length
                    } else {
                        indexOfDotFromLast
                    }
                    cacheKey = cacheKey.substring(0, indexToSplit) + "_" + it + cacheKey.substring(indexToSplit)
                }
                // DiskCacheStrategy.DATA keeps the fetched source data on disk under that key, not
                // the transformed result.
                ZCBaseUtilKt.getGlideRequestManager(context)
                    .load(ZCBaseUtilKt.getGlideUrl(photoAndSignatureFieldURL, cacheKey ))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .apply(requestOptions).into(imageView)

                // A tap opens the file preview at this image's true position, using the same
                // position info that picked its related record for the URL.
                imageView.setOnClickListener {
                    val generatedFileHashMap = ImageDownloadUtil.constructFileMappingHolder(zcRecord.recordId, recordValue, null, null,
                        null, listDataPositionInfo)
                    actionHandler.executeAction(ReportUIAction.OPEN_GRID_VIEW_FILE_PREVIEW, OpenSummaryPreviewInfo(generatedFileHashMap, true))
                }
            }
        }
    }
}
