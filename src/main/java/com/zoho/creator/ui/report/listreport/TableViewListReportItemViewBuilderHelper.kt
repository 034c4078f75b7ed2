/*
 * Builds and fills the row views of a table-style list report. getContentView inflates one row and
 * adds one child per entry of adapterColumns: a value cell for each ZCColumn, a button for each
 * ZCAction, or a footer cell when building the aggregate row. Every child is tagged so it can be
 * found later. setFieldValuesInView walks the same adapterColumns order against holder.viewsList
 * to bind a record, while setAggregateDataListInView finds the footer cells by tag and fills them.
 * Multi-file upload and image columns go to dedicated builders, which get lazily created Glide
 * RequestOptions through an internal listener. Expanded or collapsed state of truncated multi-line
 * and rich text lives in quickViewPosDetailsMap, which the toggle handler shares with
 * TruncationUtil and clearCache empties.
 */
package com.zoho.creator.ui.report.listreport

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.CustomClickableSpan
import com.zoho.creator.ui.base.ShowMoreTextView
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.ARFieldViewHolder
import com.zoho.creator.ui.report.base.QuickViewMultiLineHolder
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.uiactions.OpenSubformSummaryInfo
import com.zoho.creator.ui.report.base.utils.TruncationUtil
import com.zoho.creator.ui.report.listreport.gridview.builder.helper.ImageFieldValueBuilder
import com.zoho.creator.ui.report.listreport.gridview.builder.helper.MultiFileUploadFieldValueBuilder
import com.zoho.creator.zml.android.util.CustomWebView

import kotlinx.coroutines.runBlocking

/**
 * One helper serves one report. adapterColumns mixes ZCColumn and ZCAction entries, and its order
 * is the contract every method relies on: widthList in getContentView and holder.viewsList in
 * setFieldValuesInView are both indexed by position in this list. actionHandler is shared with the
 * delegate builders and with click handlers created during binding.
 */
class TableViewListReportItemViewBuilderHelper(
    internal val context: Context,
    private val fragment: ZCFragment?,
    internal val zcReport: ZCReport,
    private val adapterColumns: List<Any>,
    internal val actionHandler: ReportActionHandler
) {

    /**
     * Lets the image and multi-file builders ask this helper for its cached RequestOptions instead
     * of building their own, so every cell in the report uses the same option instances.
     */
    interface BuilderHelperListener {
        fun getImageFieldRequestOptions(): RequestOptions
        fun getSignatureFieldRequestOptions(): RequestOptions
        fun getBarcodeFieldRequestOptions(): RequestOptions
    }

    /**
     * Each of these three options objects stays null until its getter first runs, then is reused
     * for the helper's lifetime.
     */
    private var signatureFieldReqeuestOptions: RequestOptions? = null
    private var imageFieldReqeuestOptions: RequestOptions? = null
    private var barcodeFieldRequestOptions: RequestOptions? = null
    /**
     * Assigned through TextView.textSize, so the value is read as scaled pixels (sp), not raw
     * pixels.
     */
    private val reportTextSize = 16f
    /**
     * Horizontal padding in pixels, converted once from 10dp and applied to both sides of every
     * cell and button wrapper.
     */
    private val padding = ZCBaseUtil.dp2px(10, context)
    private var isClickableText = false
    /**
     * Background for rows that are neither selected nor open in the record summary. It stays 0 in
     * the shown code, and colour int 0 is fully transparent.
     */
    private var defaultBackgroundColor = 0
    /**
     * Keyed by the record value. It is read when an expanded truncated value is bound to place the
     * "show less" toggle, handed to TruncationUtil on every toggle tap, and emptied by clearCache.
     */
    private val quickViewPosDetailsMap: HashMap<ZCRecordValue?, TruncationUtil.PositionDetails?> = HashMap()
    /**
     * Used for rows whose record is selected; updateItemBackgroundForRecord gives it precedence
     * over the summary colour.
     */
    private val bulkSelectionColor =
        ContextCompat.getColor(context, R.color.table_report_selected_record_defaultcolor)
    /**
     * Used for the row whose record is currently open in the record summary, but only when that
     * record is not also selected.
     */
    private val summaryRecordSelectionColor =
        ContextCompat.getColor(context, R.color.table_report_selected_record_defaultcolor)
    /**
     * Prefers the hosting activity's window manager and falls back to the system WINDOW_SERVICE
     * when there is no fragment or activity. Its width is what narrow rows are stretched to.
     */
    private val display: Display = fragment?.activity?.windowManager?.defaultDisplay
        ?: (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    /**
     * Adapts this class's private getters to BuilderHelperListener, so the delegate builders share
     * the cached options.
     */
    private val builderListener = object : BuilderHelperListener {
        override fun getImageFieldRequestOptions(): RequestOptions {
            return getImageFieldReqeuestOptions()
        }

        override fun getSignatureFieldRequestOptions(): RequestOptions {
            return getSignatureFieldReqeuestOptions()
        }

        override fun getBarcodeFieldRequestOptions(): RequestOptions {
            return this@TableViewListReportItemViewBuilderHelper.getBarcodeFieldRequestOptions()
        }
    }
    /**
     * Handles columns for which isSupportedFieldType is true, both when views are created and when
     * they are bound. It is checked after the multi-file builder.
     */
    private val imageFieldValueBuilder =
        ImageFieldValueBuilder(context, zcReport, actionHandler, builderListener)
    /**
     * Checked before the image builder in both getZCColumnView and setValueForZCColumn. A column
     * that both builders support is therefore always treated as multi-file upload.
     */
    private val multiFileUploadFieldValueBuilder =
        MultiFileUploadFieldValueBuilder(context, actionHandler, builderListener)
    /**
     * Resolved once, on first access, by blocking the calling thread until the suspend lookup of
     * the normal font URL returns. It is only read while building the HTML in
     * getHtmlRenderValueForSubformData. A null result becomes an empty font src there.
     */
    private val fontDownloadUrlForWebview: String? by lazy {
        runBlocking {
            TypefaceManager.INSTANCE.getFontStyleDownloadUrl(context, ZCCustomTextStyle.NORMAL)
        }
    }

    /**
     * Creates one row view, either a record row or, when isAggregateDataFooterView is true, the
     * aggregate footer. widthList must hold at least one entry per adapterColumns item. For
     * example, columns [a ZCColumn, a ZCAction] with widthList [200, 120] give a 200-px value cell
     * followed by a 120-px button cell. totalWidth is only compared with the display width.
     */
    fun getContentView(
        parent: ViewGroup,
        isAggregateDataFooterView: Boolean,
        widthList: List<Int>,
        totalWidth: Int
    ): View {
        val nameContainerView =
            LayoutInflater.from(context)
                .inflate(R.layout.record_item_table_report, parent, false)
        // Every column cell is added to this inner LinearLayout, in adapterColumns order.
        val containerLayout = nameContainerView.findViewById<View>(R.id.parentlinLayout) as LinearLayout
        // index counts every adapterColumns entry, including ones that produce no view, so
        // widthList stays aligned with column positions.
        val iterator: Iterator<Any> = adapterColumns.iterator()
        var index = 0
        while (iterator.hasNext()) {
            var viewItem: View? = null
            when (val item = iterator.next()) {
                is ZCColumn -> {
                    // In the footer, data columns get the four-line aggregate cell; otherwise they
                    // get a type-specific value view.
                    viewItem = if (isAggregateDataFooterView) {
                        getAggregateSummaryView(item)
                    } else {
                        getZCColumnView(item, containerLayout)
                    }
                }

                is ZCAction -> {
                    // Action columns in the footer become an empty Space of the same width, so the
                    // data columns after them stay aligned with the header.
                    viewItem = if (isAggregateDataFooterView) {
                        Space(context)
                    } else {
                        getButtonActionView(item)
                    }
                }
            }
            // Entries that are neither ZCColumn nor ZCAction leave viewItem null. They add no
            // child, yet index still moves on, so their width slot is skipped.
            if (viewItem != null) {
                // Setting both the layout width and the minimum width keeps the cell from
                // shrinking below its column width.
                viewItem.layoutParams = LinearLayout.LayoutParams(widthList[index], LinearLayout.LayoutParams.WRAP_CONTENT)
                viewItem.minimumWidth = widthList[index]
                containerLayout.addView(viewItem)
            }
            index++
        }
        // Rows narrower than the screen are stretched to the full display width. For example, a
        // totalWidth of 900 on a 1080-px display sets minimumWidth to 1080; a totalWidth of 1500
        // leaves it unset.
        if (totalWidth < display.width) {
            nameContainerView.minimumWidth = display.width
        }

        // The root tag records the row kind: 2 for a record row, 4 for the aggregate footer row.
        if (!isAggregateDataFooterView) {
            nameContainerView.tag = 2
        } else {
            nameContainerView.tag = 4
        }
        return nameContainerView
    }


    /**
     * Builds the plain value cell: report text size, the default value colour and the theme link
     * colour. The tag lets callers find the view, but getZCColumnView later overwrites it with the
     * field name.
     */
    private fun getValueTextView(isNumberField: Boolean, tag: String): TextView {
        val view = ZCCustomTextView(context, null).apply {
            setTextColor(
                ContextCompat.getColor(
                    context, R.color.table_report_record_value_default_textcolor
                )
            )
            textSize = reportTextSize
            setLinkTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        }
        view.tag = tag
        return view
    }

    /**
     * Same as a value text view, but with the aggregate label colour. setAggregateDataText later
     * colours only the value part separately.
     */
    private fun getAggregateValueTextView(isNumberField: Boolean, tag: String): TextView {
        val textView = getValueTextView(isNumberField, tag).apply {
            setTextColor(
                ContextCompat.getColor(
                    context, R.color.table_report_aggregate_item_label_color
                )
            )
        }
        return textView
    }

    /**
     * The inner text view carries the action's customActionId as its tag, which is how
     * setFieldValuesInView finds the button to enable or wire. The outer LinearLayout carries the
     * ZCAction itself and the horizontal cell padding.
     */
    private fun getButtonActionView(buttonAction: ZCAction): View {
        val nameContainerView = ZCCustomTextView(context, null).apply {
            textSize = reportTextSize
            text = buttonAction.actionDisplayName
            this.setTextColor(ZCViewUtil.getLinkColorWithDisabledState(context))
            setPadding(
                ZCBaseUtil.dp2px(15, context),
                ZCBaseUtil.dp2px(8, context),
                ZCBaseUtil.dp2px(15, context),
                ZCBaseUtil.dp2px(9, context)
            )
            background = ZCReportUIUtil.getCustomActionButtonBackground(context)
            tag = buttonAction.customActionId
        }
        return LinearLayout(context).apply {
            addView(nameContainerView)
            setPadding(padding, 0, padding, 0)
            tag = buttonAction
        }
    }

    /**
     * Stacks four labels tagged "min", "max", "average" and "sum"; setAggregateDataListInView
     * looks them up by exactly these strings. The container tag is the prefix plus the field name,
     * so a column named Amount gets the tag zcAggregateData_Amount.
     */
    private fun getAggregateSummaryView(zcColumn: ZCColumn): View {
        val nameContainerView: View = LinearLayout(context).apply {
            isBaselineAligned = false
            orientation = LinearLayout.VERTICAL
            addView(getAggregateValueTextView(true, "min"))
            addView(getAggregateValueTextView(true, "max"))
            addView(getAggregateValueTextView(true, "average"))
            addView(getAggregateValueTextView(true, "sum"))
            setPadding(padding, 0, padding, 0)
        }
        nameContainerView.tag = AGGRDATA_VIEW_PREFIX_TAG + zcColumn.fieldName
        return nameContainerView
    }

    /**
     * Picks the cell layout for a column. The view shape chosen here must match the casts in
     * setValueForZCColumn: a LinearLayout holding the AR layout for AR fields, a vertical
     * LinearLayout for subforms, a FrameLayout from MultiLineHolder for truncated multi-line or
     * rich text, and a TextView otherwise. The check order is multi-file, then image, then the
     * rest.
     */
    private fun getZCColumnView(zcColumn: ZCColumn, parentView: ViewGroup): View {
        var nameContainerView: View
        if (multiFileUploadFieldValueBuilder.isSupportedFieldType(zcColumn)) {
            nameContainerView = multiFileUploadFieldValueBuilder.getZCColumnView(zcColumn, parentView)
        } else if (imageFieldValueBuilder.isSupportedFieldType(zcColumn)) {
            nameContainerView = imageFieldValueBuilder.getZCColumnView(zcColumn, parentView)
        } else {
            // Related AR columns skip this branch and fall through to the later checks, usually
            // ending as a plain text view.
            if (!zcColumn.isRelatedField && ZCFieldType.AR_FIELD == zcColumn.type) {
                val arFieldValueLayout: View =
                    LayoutInflater.from(context).inflate(R.layout.detailview_ar_field_value_layout, parentView, false)
                // When no new-theme config is available, the annotated icon keeps its inflated
                // background colour.
                context.getZCNewThemeConfig()
                    ?.let {
                        val background: Drawable =
                            arFieldValueLayout.findViewById<View>(com.zoho.creator.ui.report.base.R.id.ar_model_annotated_icon).background
                        // Only a GradientDrawable can be recoloured in place this way; any other
                        // background type is left unchanged.
                        if (background is GradientDrawable) {
                            background.setColor(it.primaryColor.surface.default)
                        }
                    }

                // Applies 3dp top and bottom margins and clears the start and end margins, then
                // writes the params back so the layout picks them up.
                if (arFieldValueLayout.layoutParams is ViewGroup.MarginLayoutParams) {
                    (arFieldValueLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        ZCBaseUtil.dp2px(3f, context).let { marginVertical ->
                            setMargins(0, marginVertical, 0, marginVertical)
                        }
                        marginStart = 0
                        marginEnd = 0
                        arFieldValueLayout.layoutParams = this
                    }
                }
                // The holder is stored as the layout's own tag. setValueForZCColumn reads it back
                // from child 0 of the wrapper, so it survives the wrapper's tag being replaced
                // with the field name.
                ARFieldViewHolder(arFieldValueLayout).apply {
                    thumbnailImageView.clipToOutline = true
                    // Hidden until a bind finds at least one AR model for the record.
                    arFieldValueLayout.visibility = View.GONE
                    arFieldValueLayout.tag = this
                }
                // The wrapper lets the column tag live on a separate view from the AR layout,
                // whose tag is taken by the holder.
                nameContainerView = LinearLayout(context).apply {
                    isBaselineAligned = false
                    addView(arFieldValueLayout)
                }
            } else if (ZCFieldType.SUB_FORM == zcColumn.type
            ) {
                // Starts empty. The first bind that has content adds a TextView or a WebView as
                // child 0, and later binds reuse that child.
                nameContainerView = LinearLayout(context).apply {
                    isBaselineAligned = false
                    orientation = LinearLayout.VERTICAL
                }
            } else if (zcColumn.isTruncationEnabled
                && (ZCFieldType.MULTI_LINE == zcColumn.type
                        || ZCFieldType.RICH_TEXT == zcColumn.type)
            ) {
                // Only truncation-enabled multi-line and rich-text columns get the expandable
                // layout; non-truncated ones use a plain text view.
                nameContainerView = getLayoutForMultiLineAndRichText(parentView)
            } else {
                nameContainerView = getValueTextView(ZCFieldType.isNumberField(zcColumn.type), "")
            }
        }
        // Single-file photo, signature and barcode cells get 5dp of vertical padding; every other
        // cell gets none.
        if (ZCFieldType.isPhotoFieldSingleFile(zcColumn.type) || zcColumn.type == ZCFieldType.SIGNATURE || zcColumn.type == ZCFieldType.BARCODE) {
            nameContainerView.setPadding(padding, ZCBaseUtil.dp2px(5, context), padding, ZCBaseUtil.dp2px(5, context))
        } else {
            nameContainerView.setPadding(padding, 0, padding, 0)
        }
        // The field name tag replaces any tag set by the builders or getValueTextView. The cell's
        // position in viewsList is what binding relies on.
        nameContainerView.tag = zcColumn.fieldName
        return nameContainerView
    }

    /**
     * setValueForZCColumn expects the returned container to hold a FrameLayout with a
     * ShowMoreTextView as child 0, and a ZCCustomTextView toggle as child 1.
     */
    fun getLayoutForMultiLineAndRichText(parentView: ViewGroup): FrameLayout {
        return QuickViewMultiLineHolder.MultiLineHolder(context, parentView).container
    }

    /**
     * For each ZCColumn, scans zcColumnAggregateDataList for the first entry whose
     * fieldDisplayName equals the column's fieldName, then fills that column's footer labels.
     * Columns with no matching entry, or with no footer cell in the view, are left as they are.
     * Work grows with columns × aggregate entries.
     */
    fun setAggregateDataListInView(
        viewHolder: TableViewListReportAdapter.AggregateDataViewHolder,
        adapterColumns: List<Any>,
        zcColumnAggregateDataList: List<ZCColumnAggregateData>
    ) {
        val columnIterator: Iterator<Any> = adapterColumns.iterator()
        while (columnIterator.hasNext()) {
            val item = columnIterator.next()
            if (item is ZCColumn) {
                // A fresh iterator for each column, so every column searches the whole aggregate
                // list from the start.
                var aggregateDataIterator: Iterator<ZCColumnAggregateData> = zcColumnAggregateDataList.iterator()
                while (true) {
                    if (!aggregateDataIterator.hasNext()) {
                        break
                    }
                    val columnAggregateData = aggregateDataIterator.next()
                    // The footer cell is found by the tag built in getAggregateSummaryView. The
                    // lookup runs again for every aggregate entry tried.
                    val nameContainerView =
                        viewHolder.itemView.findViewWithTag<View>(AGGRDATA_VIEW_PREFIX_TAG + item.fieldName)
                    val containerLayout = nameContainerView as? LinearLayout
                    // Requires a name match, a LinearLayout cell and at least one child before any
                    // label is read.
                    if (columnAggregateData.fieldDisplayName == item.fieldName && containerLayout != null && containerLayout.childCount > 0) {
                        // A null statistic leaves its label untouched, so text from an earlier
                        // bind of the same footer view stays on screen.
                        if (columnAggregateData.minValue != null) {
                            val keyString = context.resources.getString(R.string.recordlisting_aggrsummary_label_min)
                            val valueString: String? = columnAggregateData.minValue
                            setAggregateDataText(keyString, valueString, containerLayout.findViewWithTag<View>("min") as TextView)
                        }
                        if (columnAggregateData.maxValue != null) {
                            val keyString = context.resources.getString(R.string.recordlisting_aggrsummary_label_max)
                            val valueString: String? = columnAggregateData.maxValue
                            setAggregateDataText(keyString, valueString, containerLayout.findViewWithTag<View>("max") as TextView)
                        }
                        if (columnAggregateData.sum != null) {
                            val keyString = context.resources.getString(R.string.recordlisting_aggrsummary_label_total)
                            val valueString: String? = columnAggregateData.sum
                            setAggregateDataText(keyString, valueString, containerLayout.findViewWithTag<View>("sum") as TextView)
                        }
                        if (columnAggregateData.average != null) {
                            val keyString = context.resources.getString(R.string.recordlisting_aggrsummary_label_average)
                            val valueString: String? = columnAggregateData.average
                            setAggregateDataText(keyString, valueString, containerLayout.findViewWithTag<View>("average") as TextView)
                        }
                        // Stops at the first matching entry; any later entries with the same name
                        // are ignored.
                        break
                    }
                }
            }
        }
    }

    /**
     * Renders "label : value" with only the value coloured. For example, key "Min" and value "12"
     * give "Min : 12" with "12" spanned. A null value clears the label.
     */
    private fun setAggregateDataText(keyString: String, valueString: String?, textview: TextView) {
        if (valueString == null) {
            textview.text = ""
        } else {
            val builder = SpannableStringBuilder()
            builder.append("$keyString : ")
            val value = SpannableString(valueString)
            // In dark mode the value uses the aggregate value colour resource; otherwise it uses
            // the theme text colour.
            val themeTextColor: Int = if (ZCBaseUtilKt.isDarkModeApplied(context))
                ContextCompat.getColor(
                    context, R.color.table_report_aggregate_item_value_color
                )
            else ZCBaseUtilKt.getThemeTextColor(context)
            value.setSpan(ForegroundColorSpan(themeTextColor), 0, valueString.length, 0)
            builder.append(value)
            textview.text = builder
        }
    }


    /**
     * Binds one record to a recycled row. It first syncs the checkbox, the checkbox container and
     * the row background, then fills each cell in adapterColumns order. Action buttons are reset
     * to enabled and clickable first, because an earlier record bound to the same holder may have
     * disabled them.
     */
    fun setFieldValuesInView(
        holder: TableViewListReportAdapter.ItemViewHolder,
        zcRecord: ZCRecord,
        isBulkActionMode: Boolean
    ) {
        // The checkbox always mirrors the record's selection flag, whichever child of the
        // container is shown.
        holder.tableCheckBox.isChecked = zcRecord.isSelected
        // The container shows child 0 when the report has quick-view record menu actions and bulk
        // mode is off, and child 1 otherwise. displayedChild is written only when it differs from
        // the current value.
        if (zcReport.isRecordMenuActionsForQuickViewPresent() && !isBulkActionMode) {
            if (holder.checkBoxContainer.displayedChild != 0) {
                holder.checkBoxContainer.displayedChild = 0
            }
        } else if (holder.checkBoxContainer.displayedChild != 1) {
            holder.checkBoxContainer.displayedChild = 1
        }
        updateItemBackgroundForRecord(zcRecord, holder)
        // index is incremented before use, so viewsList[index - 1] pairs with the column just
        // read. viewsList must have one entry per adapterColumns item, in the same order.
        var index = 0
        val iterator = adapterColumns.iterator()
        while (iterator.hasNext()) {
            index++
            val view = holder.viewsList[index - 1] as View
            when (val item = iterator.next()) {
                is ZCColumn -> setValueForZCColumn(holder, view, zcRecord, item)
                is ZCAction -> {
                    // Found through the customActionId tag set in getButtonActionView.
                    val buttonView = view.findViewWithTag<View>(item.customActionId)
                    buttonView.isEnabled = true
                    buttonView.isClickable = true
                    // Allowed actions stay enabled. In bulk mode they are made non-clickable;
                    // otherwise the click runs the action for this record.
                    if (actionHandler.canExecuteActionForRecord(item, zcRecord)) {
                        view.alpha = 1.0f
                        if (isBulkActionMode) {
                            buttonView.isClickable = false
                        } else {
                            buttonView.setOnClickListener {
                                actionHandler.executeAction(item, zcRecord)
                            }
                        }
                    } else {
                        // Actions not allowed for this record are disabled. Outside bulk mode the
                        // click listener is removed as well. Both branches keep full opacity.
                        view.alpha = 1.0f
                        if (isBulkActionMode) {
                            buttonView.isEnabled = false
                            buttonView.isClickable = false
                        } else {
                            buttonView.isEnabled = false
                            buttonView.setOnClickListener(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Background precedence: selected first, then open in record summary, then the default. A
     * record that is both selected and open gets the selection colour.
     */
    internal fun updateItemBackgroundForRecord(zcRecord: ZCRecord, holder: TableViewListReportAdapter.ItemViewHolder) {
        if (zcRecord.isSelected) {
            holder.itemView.setBackgroundColor(bulkSelectionColor)
        } else if (zcRecord.isOpenedInRecordSummary) {
            holder.itemView.setBackgroundColor(summaryRecordSelectionColor)
        } else {
            holder.itemView.setBackgroundColor(defaultBackgroundColor)
        }
    }

    /**
     * Finds the record value for the column and binds it into the cell that getZCColumnView
     * created for that column. The lookup tries recordValueMap by field name first, then falls
     * back to a linear search of getValues(). Type dispatch follows the same order as
     * getZCColumnView, but the AR and subform checks here read the value's field type. That type
     * must agree with the column's type for the casts below to hold.
     */
    private fun setValueForZCColumn(
        holder: TableViewListReportAdapter.ItemViewHolder,
        columnView: View,
        zcRecord: ZCRecord,
        zcColumn: ZCColumn
    ) {
        val zcRecordValueList = zcRecord.getValues()
        var zcRecordValue: ZCRecordValue? = zcRecord.recordValueMap!![zcColumn.fieldName]
        if (zcRecordValue == null) {
            for (recordValue in zcRecordValueList) {
                if (recordValue.field.fieldName == zcColumn.fieldName) {
                    zcRecordValue = recordValue
                    break
                }
            }
        }
        // With no value, the method returns and the cell keeps whatever an earlier bind of the
        // holder left in it.
        if (zcRecordValue == null) {
            return
        }
        if (multiFileUploadFieldValueBuilder.isSupportedFieldType(zcColumn)) {
            multiFileUploadFieldValueBuilder.setValueForZCColumn(holder, columnView, zcRecord, zcColumn, zcRecordValue)
        } else if (imageFieldValueBuilder.isSupportedFieldType(zcColumn)) {
            imageFieldValueBuilder.setValueForZCColumn(holder, columnView, zcRecord, zcColumn, zcRecordValue)
        } else if (!zcColumn.isRelatedField && ZCFieldType.AR_FIELD == zcRecordValue.field.type) {
            // Child 0 of the wrapper is the AR layout, and its tag is the ARFieldViewHolder
            // attached when the cell was created.
            val arFieldValueLayout: View = (columnView as ViewGroup).getChildAt(0)
            val viewHolder: ARFieldViewHolder = arFieldValueLayout.tag as ARFieldViewHolder
            // Only the first AR model is shown; any further models are not displayed.
            var model: ARModel?
            if (zcRecordValue.arModels != null && zcRecordValue.arModels!!
                    .isNotEmpty()
            ) {
                model = zcRecordValue.arModels!![0]
            } else {
                model = null
            }
            if (model != null) {
                viewHolder.nameTextView.text = model.name
                if (model.hasAnnotations) {
                    viewHolder.annotatedIconView.visibility = View.VISIBLE
                } else {
                    viewHolder.annotatedIconView.visibility = View.GONE
                }
                // The progress and error views are passed along with the image view, so the loader
                // can show them as the thumbnail loads or fails.
                ZCReportUIUtil.loadARModelThumbnailImage(
                    context,
                    zcReport,
                    zcRecord.recordId,
                    zcRecordValue.field,
                    model,
                    viewHolder.thumbnailImageView,
                    viewHolder.progressBarContainer,
                    viewHolder.errorIconView,
                    false
                )
                arFieldValueLayout.visibility = View.VISIBLE
            } else {
                // Without a model the layout is hidden and the thumbnail cleared, so a recycled
                // row does not keep the previous record's image.
                arFieldValueLayout.visibility = View.GONE
                viewHolder.thumbnailImageView.setImageDrawable(null)
            }
        } else if (ZCFieldType.SUB_FORM == zcRecordValue.field.type) {
            // Subform values are only bound into LinearLayout cells; any other view type is left
            // untouched.
            if (columnView is LinearLayout) {
                val builder = StringBuilder()
                var count = 0
                val subformRecordsMap: LinkedHashMap<String, String> = zcRecordValue.subformEntriesKeyValueList
                // A single entry containing "<img" switches the whole cell to WebView rendering.
                var hasImgEntry = false
                for ((_, value) in subformRecordsMap) {
                    if (value.contains("<img")) {
                        hasImgEntry = true
                        break
                    }
                }
                // Joins the entries with "<br></br>" between them. Three entries give two
                // separators, because count is compared before the last append. 64 is passed as
                // the image size.
                for ((_, value) in subformRecordsMap) {
                    builder.append(
                        ZCViewUtil.getFileUploadUrlForSubformImageValue(
                            value,
                            zcReport,
                            null,
                            zcRecord,
                            zcRecordValue.field,
                            64,
                            hasImgEntry
                        )
                    )
                    if (++count < zcRecordValue.subformEntriesKeyValueList.size) {
                        builder.append("<br></br>")
                    }
                }
                var subFormValue: String = builder.toString()
                // With images, the joined string is replaced by the full HTML from
                // constructHtmlForSubFormWebView. The thread blocks until it returns, and the
                // result must be non-null. Without images, the string is only used for the
                // non-empty check before a first view is created.
                if (hasImgEntry) {
                    subFormValue = runBlocking {
                        ZCReportUIUtil.constructHtmlForSubFormWebView(
                            context,
                            zcReport, null, zcRecord, zcRecordValue, false, 64
                        )!!
                    }
                }
                // Linked subforms and linked lookups are clickable only while the report is
                // online.
                isClickableText = false
                if ((zcRecordValue.field.isLinkedSubform
                            || zcRecordValue.field.isLinkedLookup)
                    && !zcReport.isShowingOfflineView
                ) {
                    isClickableText = true
                }
                val containerTable = columnView
                // The first child is created lazily below on the first bind; later binds reuse it,
                // unless images need a WebView where a TextView was built.
                var fieldView: View? = containerTable.getChildAt(0)
                // An existing child is reused, except when images need a WebView and the child is
                // something else; then it is removed and rebuilt below.
                if (hasImgEntry && fieldView != null && fieldView !is WebView) {
                    containerTable.removeAllViews()
                    fieldView = null
                }
                if (fieldView != null) {
                    // A reused WebView is reloaded even when the current value has no images. A
                    // reused TextView is refilled only when there are no images, since the branch
                    // above already dropped it otherwise.
                    if (hasImgEntry || (fieldView is android.widget.TextView) == false) {
                        if (fieldView is WebView) {
                            fieldView.loadDataWithBaseURL(
                                "",
                                subFormValue,
                                "text/html",
                                "UTF-8",
                                ""
                            )
                            // A non-clickable cell has touch disabled on a CustomWebView. A
                            // clickable one gets JavaScript enabled, which lets links in the page
                            // reach the "Component" interface.
                            if (isClickableText == false) {
                                (fieldView as? CustomWebView)?.isTouchEnabled = false
                            } else {
                                (fieldView as? CustomWebView)?.settings?.javaScriptEnabled = true
                            }
                        }
                    } else {
                        (fieldView as android.widget.TextView).text = ZCReportUIUtil.setPropertyForSubFormAndLookUp(
                            context,
                            zcReport, fieldView, zcRecordValue, zcRecord, actionHandler
                        )
                        // Turns on link handling for clickable cells. A reused view that was made
                        // clickable before keeps those settings when the flag is false.
                        if (isClickableText) {
                            (fieldView as android.widget.TextView).setTextIsSelectable(true)
                            (fieldView as android.widget.TextView).movementMethod = LinkMovementMethod.getInstance()
                            (fieldView as android.widget.TextView).linksClickable = true
                        }
                    }
                } else if (subFormValue.length > 0) {
                    var webView: WebView? = null
                    val textView: android.widget.TextView?
                    if (!hasImgEntry) {
                        textView = ZCCustomTextView(context, null)
                        textView.textSize = reportTextSize
                        textView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.table_report_record_value_default_textcolor
                            )
                        )
                        containerTable.addView(textView)
                        textView.text =
                            ZCReportUIUtil.setPropertyForSubFormAndLookUp(context, zcReport, textView, zcRecordValue, zcRecord, actionHandler)
                        if (isClickableText) {
                            textView.setTextIsSelectable(true)
                            textView.setMovementMethod(LinkMovementMethod.getInstance())
                            textView.setLinksClickable(true)
                        }
                    } else if (hasImgEntry) {
                        // The interface is registered under the name "Component", so page script
                        // can call openSubformSummary. It captures this record's value, record and
                        // entries for the lifetime of the WebView.
                        webView = CustomWebView(context)
                        webView.addJavascriptInterface(
                            JavaScriptInterface(
                                zcRecordValue,
                                zcRecord,
                                subformRecordsMap,
                                context
                            ), "Component"
                        )
                        webView.isFocusable = false
                        if (isClickableText == false) {
                            webView.isTouchEnabled = false
                        } else {
                            webView.settings.javaScriptEnabled = true
                        }
                        // A bgColor of 0 means no background; any other value paints the WebView
                        // with the record value's colour.
                        if (zcRecordValue.bgColor == 0) {
                            webView.background = null
                        } else {
                            webView.setBackgroundColor(zcRecordValue.bgColor)
                        }
                        // The client comes from ZCBaseUtilKt for this report's application, and
                        // its requests are routed through that helper.
                        webView.webViewClient =
                            ZCBaseUtilKt.getCustomWebViewClientToInterceptRequest(zcReport.zcApp, true)
                        webView.isVerticalScrollBarEnabled = false
                        webView.isHorizontalScrollBarEnabled = false
                        webView.loadDataWithBaseURL(
                            "",
                            subFormValue,
                            "text/html",
                            "UTF-8",
                            ""
                        )
                        containerTable.addView(webView)
                    }
                }
            }
        } else {
            // Covers every other field type: truncation-enabled multi-line or rich text in the
            // expandable layout, and plain TextView cells for everything else. Cells that match
            // neither are left unchanged.
            val minHeight: Int
            if (zcRecordValue.field.isTruncationEnabled
                && (ZCFieldType.MULTI_LINE == zcRecordValue.field.type
                        || ZCFieldType.RICH_TEXT == zcRecordValue.field.type)
            ) {
                // The 100dp value is the collapsed height used for rich text.
                minHeight = ZCBaseUtil.dp2px(100, context)
                val tableLayout = columnView as FrameLayout
                val layout = tableLayout.getChildAt(0) as FrameLayout
                val textView = layout.getChildAt(0) as ShowMoreTextView
                val toggleView = tableLayout.getChildAt(1) as ZCCustomTextView
                // Passes 0 to trimMode for rich text and 1 for multi-line.
                if (ZCFieldType.RICH_TEXT == zcRecordValue.field.type) {
                    textView.trimMode = 0
                } else {
                    textView.trimMode = 1
                }
                // The full text is restored before the new value is set; it is collapsed again
                // below only when the value is marked as truncated.
                textView.showAllText()
                val truncationStr: SpannableStringBuilder = ZCViewUtil.setTextProperty(
                    zcReport,
                    zcRecord,
                    zcRecordValue,
                    null,
                    context,
                    textView,
                    false,
                    false,
                    actionHandler,
                    null
                )
                textView.text = truncationStr
                // The collapsed height for multi-line is 15sp converted to pixels and truncated to
                // an int, times 4, times 1.2, plus 2dp. At a density and font scale of 3, 15sp is
                // 45 px, giving 45 × 4 × 1.2 + 6 = 222 px. Rich text uses the 100dp minHeight.
                val newHeight: Number =
                    if (ZCFieldType.MULTI_LINE == zcRecordValue.field.type) {
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            15f,
                            context.resources.displayMetrics
                        ).toInt() * 4 * 1.2 + (if (zcRecordValue.field.type == ZCFieldType.MULTI_LINE) ZCBaseUtil.dp2px(
                            2, context
                        ) else 0)
                    } else {
                        minHeight
                    }
                val tvLayoutParams =
                    FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, newHeight.toInt())
                val wrapContentTvLayoutParams = FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                val isRichText = zcRecordValue.field.type == ZCFieldType.RICH_TEXT
                // The text is measured at 15sp, using the cell's minimum width as the available
                // width; the result decides whether a toggle is needed.
                val textHeight = TruncationUtil.calculateHeight(
                    truncationStr,
                    15f,
                    tableLayout.minimumWidth,
                    context
                )
                // Forward clicks on the text to the row item
                textView.setOnClickListener(View.OnClickListener {
                    if (holder.itemView.isClickable) {
                        holder.itemView.callOnClick()
                    }
                })
                // A long press on the text is passed to the row and returns the row's result. It
                // returns false when the row is not long-clickable, so the event is not consumed.
                textView.setOnLongClickListener(View.OnLongClickListener {
                    if (holder.itemView.isLongClickable) {
                        return@OnLongClickListener holder.itemView.performLongClick()
                    }
                    false
                })
                // The toggle only appears when the measured height reaches the collapsed height;
                // shorter text wraps its content and the toggle is hidden.
                if (textHeight >= newHeight.toInt()) {
                    // A collapsed value gets its container clipped to the collapsed height, and
                    // the "show more" toggle is placed directly below at that height.
                    if (zcRecordValue.isQuickViewTruncated) {
                        layout.layoutParams = tvLayoutParams
                        toggleView.text = context.getString(R.string.report_rtf_multiline_showmore_label)
                        val toggleLayoutParams = toggleView.layoutParams as FrameLayout.LayoutParams
                        toggleLayoutParams.topMargin = newHeight.toInt()
                        toggleLayoutParams.leftMargin = 0
                        textView.showLessText()
                    } else {
                        // An expanded value reads the toggle position stored for it. An entry must
                        // exist for this value in quickViewPosDetailsMap at this point.
                        val positionDetails: TruncationUtil.PositionDetails? = quickViewPosDetailsMap[zcRecordValue]
                        layout.layoutParams = wrapContentTvLayoutParams
                        toggleView.text = context.getString(R.string.report_rtf_multiline_showless_label)
                        // The first component of lastLetterPos is used as the horizontal offset of
                        // the toggle.
                        val (first) = positionDetails!!.lastLetterPos
                        // For multi-line text that ends with room on its last line, "show less"
                        // sits inline, 6dp after the last letter. Otherwise, and always for rich
                        // text, it goes below the text at maxHeight.
                        if (!isRichText && positionDetails.isShowTextOnSameLine && first > 0) {
                            val toggleLayoutParam = toggleView.layoutParams as FrameLayout.LayoutParams
                            toggleLayoutParam.leftMargin = first + ZCBaseUtil.dp2px(6, context)
                            toggleLayoutParam.gravity = Gravity.BOTTOM
                        } else {
                            val toggleLayoutParam = toggleView.layoutParams as FrameLayout.LayoutParams
                            toggleLayoutParam.topMargin = positionDetails.maxHeight
                            toggleLayoutParam.leftMargin = 0
                            toggleLayoutParam.gravity = Gravity.BOTTOM
                        }
                    }
                    toggleView.visibility = View.VISIBLE
                    // The listener is re-attached on every bind, so it captures the current record
                    // value and collapsed height.
                    setOnClickForShowButton(
                        toggleView,
                        layout,
                        textView as ZCCustomTextView,
                        zcRecordValue,
                        newHeight.toInt()
                    )
                } else {
                    layout.layoutParams = wrapContentTvLayoutParams
                    toggleView.visibility = View.GONE
                }
            } else if (columnView is TextView) {
                // Linked lookups get selectable text with clickable links; every other plain value
                // is formatted by ZCViewUtil.setTextProperty.
                if (zcRecordValue.field.isLinkedLookup) {
                    columnView.text = ZCReportUIUtil.setPropertyForSubFormAndLookUp(context, zcReport, columnView, zcRecordValue, zcRecord, actionHandler)
                    (columnView).setTextIsSelectable(true)
                    (columnView).movementMethod = LinkMovementMethod.getInstance()
                    (columnView).linksClickable = true
                } else {
                    columnView.text = ZCViewUtil.setTextProperty(zcReport, zcRecord, zcRecordValue, null, context, columnView, false, false, actionHandler, null)
                }
            }
        }
    }

    /**
     * Builds the styled text for a subform or lookup value. Each entry is formatted, then joined
     * by the field's choice delimiter: "\n" becomes two HTML breaks, and any other delimiter is
     * inserted as it is. The result is parsed as HTML and covered with the value's background
     * colour. Each URLSpan except mailto links is swapped for a CustomClickableSpan, which opens
     * the subform summary for that entry.
     */
    private fun setPropertyForSubFormAndLookUp(
        view: View, zcRecordValue: ZCRecordValue,
        zcRecord: ZCRecord
    ): SpannableStringBuilder? {
        val builderText = StringBuilder()
        val subformRecordsMap: LinkedHashMap<String, String> =
            zcRecordValue.subformEntriesKeyValueList
        var count = 0
        var actualText = ""
        var hasContentWithSpan = false
        for ((key, value) in subformRecordsMap) {
            if (zcRecordValue.field.isLinkedSubform
                || zcRecordValue.field.isLinkedLookup
            ) {
                // This if condition is to restrict hyperlinks in offline mode
                if (!zcReport.isShowingOfflineView) {
                    actualText = ZCViewUtil.setTextProperty(
                        zcReport, zcRecord, zcRecordValue, null, context,
                        view, false, false, actionHandler, key
                    ).toString()
                    // Entries containing "<" are HTML-encoded, so they show as literal text inside
                    // the anchor instead of being parsed as markup.
                    if (actualText.contains("<")) actualText = TextUtils.htmlEncode(actualText)
                    // The href carries the entry index on both sides of "@ZCSep"; the click
                    // handler reads it back. The third entry, for example, gets href "2@ZCSep@2".
                    builderText.append("<a href=\"$count@ZCSep@$count\">$actualText</a>")
                    hasContentWithSpan = true
                } else builderText.append(
                    ZCViewUtil.setTextProperty(
                        zcReport, zcRecord, zcRecordValue, null, context,
                        view, false, false, actionHandler, key
                    )
                        .toString()
                )
            } else {
                builderText.append(
                    ZCViewUtil.setTextProperty(
                        zcReport, zcRecord, zcRecordValue, null, context,
                        view, false, false, actionHandler, key
                    )
                        .toString()
                )
            }
            // For subform with more than one row
            if (count != subformRecordsMap.size - 1) {
                // Separators go only between entries; count equal to size - 1 marks the last
                // entry.
                val delimiter = zcRecordValue.field.choiceDelimiter
                if ("\n" == delimiter) {
                    builderText.append("<br /><br />")
                } else if (", " == delimiter) {
                    builderText.append(", ")
                } else {
                    builderText.append(delimiter)
                }
            }
            ++count
        }
        actualText = builderText.toString()
        // Newlines are turned into <br /> before parsing, because HTML parsing would otherwise
        // collapse them into spaces.
        val text = SpannableStringBuilder(
            Html.fromHtml(
                Regex("\n")
                    .replace(actualText, "<br />")
            )
        )
        // The background span covers the whole text and uses the record value's bgColor.
        text.setSpan(
            BackgroundColorSpan(zcRecordValue.bgColor),
            0,
            text.toString().length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val spans = text.getSpans(0, text.length, URLSpan::class.java)
        for (j in spans.indices) {
            val span = spans[j]
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            val flags = text.getSpanFlags(span)
            // Finding any URL span marks the shared flag as clickable.
            isClickableText = true
            // The clickable span is underlined only if the target TextView's paint already
            // underlines its text.
            val underline = (view as? TextView)?.paint?.isUnderlineText ?: false
            val clickableSpan = CustomClickableSpan(
                ZCBaseUtil.getThemeColor(context), underline,
                object : CustomClickableSpan.SpanClickListener {
                    override fun onSpanClicked(view: View) {
                        try {
                            if (zcRecordValue.field.isLinkedSubform
                                || zcRecordValue.field.isLinkedLookup
                            ) {
                                // This if condition is to restrict hyperlinks in offline mode
                                if (!zcReport.isShowingOfflineView) {
                                    val url = span.url
                                    val split =
                                        Regex("@ZCSep").split(url, 0)
                                    // The href "1@ZCSep@1" splits into "1" and "@1", which opens
                                    // entry 1 + 1 = 2. A non-numeric prefix falls back to the
                                    // span's position j.
                                    val subformSummaryInfo = OpenSubformSummaryInfo(
                                        (split[0].toIntOrNull() ?: j) + 1,
                                        zcRecordValue.field,
                                        zcReport,
                                        zcRecord,
                                        subformRecordsMap
                                    )
                                    actionHandler.executeAction(
                                        ReportUIAction.OPEN_SUBFORM_SUMMARY, subformSummaryInfo
                                    )
                                }
                            }
                        } catch (e: ZCException) {
                        }
                    }
                }
            )
            val url = span.url
            // mailto links keep their original URLSpan; all other links are replaced by the custom
            // clickable span.
            if (!url.contains("mailto")) {
                text.setSpan(clickableSpan, start, end, flags)
                text.removeSpan(span)
            }
        }

        val addedHyperLinkText = text.toString()
        // Final styling is delegated to ZCViewUtil with the link colour. hasContentWithSpan is
        // true only when online linked entries were wrapped in anchors.
        return ZCViewUtil.getPropertyAppliedSpannableStringBuilderForSummary(
            text,
            addedHyperLinkText,
            zcRecordValue, false, context, hasContentWithSpan, ZCViewUtil.getLinkColor(context),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Wires the "show more"/"show less" toggle. Each tap hands the container, the text view, the
     * toggle, the value, the collapsed height and the shared position map to TruncationUtil.
     * Expanded binds later read their toggle position from that map.
     */
    fun setOnClickForShowButton(
        showText: ZCCustomTextView,
        viewContainer: FrameLayout,
        textView: ZCCustomTextView,
        zcRecordValue: ZCRecordValue,
        truncatedHeight: Int
    ) {
        showText.setOnClickListener(View.OnClickListener {
            TruncationUtil.textViewTruncationProcess(
                context,
                viewContainer,
                textView,
                showText,
                zcRecordValue,
                false,
                truncatedHeight,
                null,
                zcReport,
                quickViewPosDetailsMap
            )
        })
    }

    /**
     * Signature images are loaded at an 80×64dp override and centered inside that box without
     * cropping.
     */
    private fun getSignatureFieldReqeuestOptions(): RequestOptions {
        if (this.signatureFieldReqeuestOptions == null) {
            this.signatureFieldReqeuestOptions = RequestOptions()
                .override(
                    ZCBaseUtil.dp2px(80, context),
                    ZCBaseUtil.dp2px(64, context)
                )
                .centerInside()
        }
        return signatureFieldReqeuestOptions!!
    }

    /**
     * Image thumbnails are loaded at a 64×64dp override and center-cropped to fill it.
     */
    private fun getImageFieldReqeuestOptions(): RequestOptions {
        if (this.imageFieldReqeuestOptions == null) {
            this.imageFieldReqeuestOptions = RequestOptions()
                .override(
                    ZCBaseUtil.dp2px(64, context),
                    ZCBaseUtil.dp2px(64, context)
                )
                .centerCrop()
        }
        return imageFieldReqeuestOptions!!
    }

    /**
     * Barcode images keep their original size; no fixed override is applied.
     */
    private fun getBarcodeFieldRequestOptions(): RequestOptions {
        if (this.barcodeFieldRequestOptions == null) {
            this.barcodeFieldRequestOptions = RequestOptions()
                .override(Target.SIZE_ORIGINAL)
        }
        return barcodeFieldRequestOptions!!
    }

    private fun getHtmlRenderValueForSubformData(value: String): String {
        val bgColor: String = ZCBaseUtilKt.getCSSColorString(
            ContextCompat.getColor(context, R.color.table_report_content_background_color)
        )
        val textColor = ZCBaseUtilKt.getCSSColorString(
            ContextCompat.getColor(
                context, R.color.table_report_record_value_default_textcolor
            )
        )
        val html = """<!DOCTYPE html>
<html><head>
      <style>
         @font-face {
           font-family: 'normal';
           src:url("${fontDownloadUrlForWebview ?: ""}");
         }
         body {
         font-family: 'normal';
         color:$textColor;
         background-color:$bgColor;
         margin:0px;
         padding:0px;
         }
      </style>
   </head>
   <body>${value}</body>
</html>"""
        return html
    }

    /**
     * Bound to subform WebViews under the name "Component". Because it is an inner class, it
     * reaches the outer zcReport and actionHandler.
     */
    inner class JavaScriptInterface (
        private val zcRecordValue: ZCRecordValue,
        private val zcRecord: ZCRecord,
        private val subformRecordsMap: LinkedHashMap<String,String>,
        var mContext: Context
    ) {

        @JavascriptInterface
        @Throws(ZCException::class)
        fun openSubformSummary(index: Int) {
            val openSubformSummaryInfo =
                OpenSubformSummaryInfo(index, zcRecordValue.field, zcReport, zcRecord, subformRecordsMap)
            actionHandler.executeAction(ReportUIAction.OPEN_SUBFORM_SUMMARY, openSubformSummaryInfo)
        }
    }

    /**
     * Holds the views of one multi-file upload item, found once when the holder is built.
     */
    class MultiFileUploadSingleItemViewHolder (val singleFileItemContainer: View) {

        val context = singleFileItemContainer.context
        val iconContainer: LinearLayout = singleFileItemContainer.findViewById(
            R.id.multi_file_upload_field_single_item_layout_file_icon_layout
        )
        val fileIconTextView: ZCCustomTextView = singleFileItemContainer.findViewById(
            R.id.multi_file_upload_field_single_item_layout_file_icon
        )
        val fileImageView: ImageView = singleFileItemContainer.findViewById(
            R.id.multi_file_upload_field_single_item_layout_file_image_view
        )
        val fileNameTextView: ZCCustomTextView = singleFileItemContainer.findViewById(
            R.id.multi_file_upload_field_single_item_layout_file_name
        )

        /**
         * One-time styling for a freshly inflated item: a 4dp rounded outline on the image, a
         * ripple background, and a tinted, bordered box behind the file icon.
         */
        fun setInitialConfiguration() {
            fileImageView.clipToOutline = true
            fileImageView.outlineProvider = ZCReportUIUtil.getRoundedCornerOutlineProvider(
                context, 4
            )
            // The ripple is built from the container's current background, so this call belongs
            // right after inflation.
            singleFileItemContainer.background = ZCBaseUtil.getRippleDrawable(singleFileItemContainer.background)
            fileIconTextView.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))

            iconContainer.background = GradientDrawable().apply {
                setColor(
                    ContextCompat.getColor(
                        context,
                        R.color.table_report_multi_file_upload_single_file_box_bg_color
                    )
                )
                cornerRadius = ZCBaseUtil.dp2pxFloat(4, context)
                setStroke(
                    ZCBaseUtil.dp2px(1, context),
                    ContextCompat.getColor(
                        context,
                        R.color.table_report_multi_file_upload_single_file_box_border_color
                    )
                )
            }
            fileNameTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.table_report_record_value_default_textcolor
                )
            )
        }

        /**
         * Exactly one of the image preview and the text icon is visible after every call.
         */
        fun showOrHideImageViewForFileIcon(showImageView: Boolean) {
            if (showImageView) {
                fileImageView.visibility = View.VISIBLE
                fileIconTextView.visibility = View.GONE
            } else {
                fileImageView.visibility = View.GONE
                fileIconTextView.visibility = View.VISIBLE
            }
        }
    }
    
    /**
     * Drops every stored toggle position. Values that are still expanded lose the position their
     * "show less" toggle needs.
     */
    fun clearCache() {
        quickViewPosDetailsMap.clear()
    }

    companion object {
        /**
         * The prefix is combined with the column's field name to tag and later find each aggregate
         * footer cell.
         */
        const val AGGRDATA_VIEW_PREFIX_TAG = "zcAggregateData_"
        const val MAX_IMAGES_RENDERING_FOR_MULTI_RECORD_FIELD = 6
        const val MAX_IMAGES_RENDERING_PER_ROW_FOR_MULTI_RECORD_FIELD = 2
        const val MAX_IMAGES_RENDERING = 2
        const val MAX_FILES_RENDERING_FOR_MULTI_RECORD_FIELD = 6
        const val MAX_FILES_RENDERING = 3
    }
}
