/*
 * Builds and fills a two-column table for one datablock of a record detail view: a field-name
 * column and a value column, plus optional custom-action button rows. constructTableLayout builds
 * one row per datablock cell and inserts the buttons from the datablock's action entry. It stores
 * each row's value view in a HashMap set as the table's tag, keyed by cell link name or by
 * BUTTON_KEY_PREFIX plus the action id. setRecord later reads that tag to put one record's values
 * into those views, so it must run after constructTableLayout on the same table with the same
 * cells. Column widths are fixed pixels (one third and two thirds) under the old theme with a
 * fixed parent, and layout weights otherwise. getViewForRelatedRecord builds a separate tag-driven
 * left-right table.
 */
package com.zoho.creator.ui.report.base.layoutbuilder

import android.content.Context
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCCell
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.GlideImageGetter
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.EncryptedFieldValueSpan
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.SummaryImageHolder
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.base.detailview.ReportColumnLayoutBuilderForSummary
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.uiactions.LoadUrlUIActionInfo
import com.zoho.creator.ui.report.base.utils.TruncationUtil
import com.zoho.creator.ui.report.base.utils.URLSpanNoUnderline
import info.degois.damien.android.CustomFontHtml.CaseInsensitiveAssetFontLoader
import info.degois.damien.android.CustomFontHtml.CustomHtml
import info.degois.damien.android.CustomFontHtml.ICustomFontLoader
import kotlin.math.roundToInt
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

class DetailViewTableLayoutBuilder(context: Context, report: ZCReport, subFormReportProperties: SubFormReportProperties?, actionHandler: ReportActionHandler, layoutBuilderHelper: LayoutBuilderHelper, datablock: ZCDatablock?, datablockReport: ZCReport, datablockCells: List<ZCCell>) : AbstractLayoutBuilder(context, report, actionHandler) {
    private val report: ZCReport
    private val datablock: ZCDatablock?
    private val datablockReport: ZCReport
    /**
     * Cells shown as rows, in order; their link names are the keys of the table's tag map.
     */
    val datablockCells: List<ZCCell>
    /**
     * When true, the old theme sizes the name and value columns by weight (1 to 2) instead of
     * fixed pixel widths, and setRecord takes the table width from dynamicParentWidth.
     */
    var dynamicParentLayout: Boolean = false
    /**
     * Parent width in pixels, read only by setRecord when dynamicParentLayout is true;
     * constructTableLayout ignores it.
     */
    var dynamicParentWidth: Int = 0

    /**
     * Display density, used to turn the dp literals below into pixels.
     */
    private val scale: Float
    /**
     * Null means the old theme; nearly every layout choice in this class branches on it.
     */
    private val newThemeConfig : ZCNewTheme?

    private val reportColumnLayoutBuilderForSummary: ReportColumnLayoutBuilderForSummary

    /**
     * Full display width in pixels, the base for the old theme's fixed column widths.
     */
    private val displayWidth : Int

    init {
        this.report = report
        this.datablock = datablock
        this.datablockReport = datablockReport
        this.datablockCells = datablockCells
        val resources = context.resources
        scale = resources.displayMetrics.density

        // Media, subform, rich-text and AR values are rendered through this summary builder, which
        // gets this instance as its layout builder.
        reportColumnLayoutBuilderForSummary = ReportColumnLayoutBuilderForSummary(context, report, subFormReportProperties, this, actionHandler, layoutBuilderHelper)
        // Sets the summary builder's image height for media fields shown in this table.
        reportColumnLayoutBuilderForSummary.imageHeight = 200
        newThemeConfig = context.getZCNewThemeConfig()

        // Reads the default display's metrics once, so every width computed later uses the display
        // width at construction time.
        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics);
        displayWidth = displayMetrics.widthPixels;
    }

   override val imageDownloadSize = "1310"

    fun constructTableLayout(datablockSingleItemLinearLayout: LinearLayout?,
                             table: TableLayout) {
        // Cells come from the constructor, not from the table, so this method and setRecord must
        // be given the same builder.
        val colums = datablockCells

        // Draws dividerDrawable between rows only, not above the first row or below the last one.
        table.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

        if (newThemeConfig == null) {
            // Vertical padding of 10dp applies only to the old theme; the new theme's divider
            // drawable provides the spacing instead.
            table.setPadding(0, (10 * scale).toInt(), 0, (10 * scale).toInt())
        }
        var drawable: Drawable?

        val pxHorizontalPadding = 2 * (ZCTheme.recordSummaryLeftAndRightPaddingWidth * scale)

        val param: TableRow.LayoutParams
        // Example: a 1080px display with a 30px side padding gives tableWidth 1080 - 60 = 1020.
        val tableWidth = displayWidth - pxHorizontalPadding;

        // Value-column params are built once and shared by every row. With the old theme and a
        // fixed parent the width is two thirds of tableWidth (1020 gives 680px). Otherwise the
        // width is zero and a weight is used: 2 against the name column's 1, or 0.57 against 0.43
        // under the new theme.
        if (!dynamicParentLayout && newThemeConfig == null) {
            param = TableRow.LayoutParams(tableWidth.toInt() * 2 / 3, TableRow.LayoutParams.MATCH_PARENT)
        } else {
            param = TableRow.LayoutParams(0,  TableRow.LayoutParams.MATCH_PARENT)
            param.weight = if(newThemeConfig!==null) NEW_THEME_FIELD_VALUE_WEIGHT else 2.0f
        }
        // The table is rebuilt from scratch on each call, so earlier rows and their tag entries
        // are dropped.
        table.removeAllViews()
        table.visibility = View.VISIBLE
        var datablockActionsMap: Map<Int, ZCRecordAction?> = HashMap()
        val datablockSize = colums.size
        var single_button = datablockSize
        // Custom action buttons come from the action entry under key 7 of the datablock's action
        // map. The also block copies the map out so it can be indexed.
        val zcRecordAction = if (datablock != null &&
                datablock.datablockActionsMap?.also {
                    datablockActionsMap = it
                } != null) datablockActionsMap[7] else null

        if (zcRecordAction != null) {
            // The loop below walks cells and buttons as one sequence, so its length is the cell
            // count plus the action count.
            single_button = datablockSize + zcRecordAction.actions.size
        }
        var actionToExecute: ZCAction? = null
        if (zcRecordAction != null && !zcRecordAction.actions.isEmpty()) {
            // Actions are consumed strictly in list order. At any time only the next unplaced
            // action is compared with the current row index.
            actionToExecute = zcRecordAction.actions[0]
        }
        // single_button is zero only when there are no cells and no actions; in that case the
        // table is hidden.
        if (single_button > 0) {
            if (newThemeConfig != null) {
                drawable = getDividerDrawableForNewTheme()
            } else {
                // Old theme: the divider resource is mutated before its layer is recoloured, so
                // other users of the same drawable resource are not affected. Its colour is then
                // set to fully transparent.
                drawable = ContextCompat.getDrawable(context, R.drawable.dividerfortable) as LayerDrawable
                drawable.mutate()
                val shape = drawable.findDrawableByLayerId(R.id.table_divider) as GradientDrawable
                shape.setColor(Color.parseColor("#00FFFFFF"))
            }
            table.dividerDrawable = drawable
            val tagMap = HashMap<String, View?>()
            var j = 0
            // recPos is the row index in the combined sequence and j counts buttons placed so far,
            // so recPos - j is the cell index. Example: 3 cells and one action at buttonPosition 1
            // give row 0 as cell 0, row 1 as the button (j becomes 1), row 2 as cell 1 and row 3
            // as cell 2.
            for (recPos in 0 until single_button) {
                if (actionToExecute != null && actionToExecute.buttonPosition == recPos) {
                    // The button row is added only when the report's HTML tag allows custom
                    // buttons. j still advances either way, so the action's slot is skipped rather
                    // than filled by a cell.
                    if (ZCReport.canAddCustomButton(report.zcHtmlTag)) {
                        drawable = getFieldNameDrawable()

                        insertButtonIntoTable(table, tableWidth, param, actionToExecute, drawable)

                        // Child 1 of the new row is the value container that holds the button.
                        // setRecord looks it up by this key to enable or disable the button per
                        // record.
                        tagMap["${BUTTON_KEY_PREFIX}${actionToExecute.id}"] = (table.getChildAt(table.childCount-1) as ViewGroup).getChildAt(1)
                    }
                    j++
                    if (zcRecordAction != null && zcRecordAction.actions.size > j) {
                        actionToExecute = zcRecordAction.actions[j]
                    } else {
                        actionToExecute=null
                    }
                    continue
                }

                drawable = getFieldNameDrawable()

                insertRowIntoTable(table, tableWidth, param, drawable, null, recPos - j, datablockCells)
                val field = datablockCells.get(recPos - j)
                val fieldName = field.linkName!!
                // The value view, child 1 of the last row added, is keyed by the cell's link name.
                // setRecordValueToView relies on its shape matching the field type.
                tagMap.put(fieldName, (table.getChildAt(table.childCount-1) as ViewGroup).getChildAt(1))
            }
            // This tag is the only link between construction and setRecord; setRecord does nothing
            // while it is null.
            table.setTag(tagMap)
        } else {
            table.visibility = View.GONE
        }
    }

    private fun getFieldNameDrawable(): Drawable? {
        // Returns null under the old theme, so name cells there get no background.
        val newThemeConfig = newThemeConfig ?: return null

        val drawable = GradientDrawable()
        // The tinted fill is laid over a border-coloured layer.
        drawable.setColor(newThemeConfig.primaryColor.opacity.subtleVeryLite)

        val borderDrawable = GradientDrawable()
        borderDrawable.setColor(newThemeConfig.neutralColor.border.subtle)

        val layerDrawable = LayerDrawable(arrayOf(borderDrawable,drawable));
        // The border layer is 1dp wide and pinned to the end edge. The fill layer is inset 1dp
        // from the end, so a 1dp vertical line shows between the name and value columns.
        layerDrawable.setLayerSize(0, ZCBaseUtil.dp2px(1, context), -1)
        layerDrawable.setLayerGravity(0, Gravity.END)
        layerDrawable.setLayerInset(1,0,0,ZCBaseUtil.dp2px(1, context),0)

        return layerDrawable;
    }

    /**
     * Called only when newThemeConfig is non-null, which makes the !! dereferences below hold.
     */
    private fun getDividerDrawableForNewTheme(): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(newThemeConfig!!.primaryColor.opacity.subtleVeryLite)

        val borderDrawable = GradientDrawable()
        borderDrawable.setColor(newThemeConfig!!.neutralColor.border.subtle)
        // The border layer is given a 1dp intrinsic height, which sets the height of the row
        // divider.
        borderDrawable.setSize(-1, ZCBaseUtil.dp2px(1, context))

        val layerDrawable = LayerDrawable(arrayOf(drawable, borderDrawable))
        // The first 17dp of the divider is drawn in the tint colour and the border line starts
        // after that. This matches the tinted name column's start padding.
        layerDrawable.setLayerSize(0, ZCBaseUtil.dp2px(17, context), ZCBaseUtil.dp2px(1, context))
        layerDrawable.setLayerInset(1,ZCBaseUtil.dp2px(17, context),0,0,0)

        return layerDrawable;
    }

    /**
     * Adds one cell row: a field-name view as child 0 and a value view as child 1. recPos here is
     * a cell index, already stripped of button rows.
     */
    private fun insertRowIntoTable(table: TableLayout, tableWidth: Float, param: TableRow.LayoutParams, drawable: Drawable?, valueDrawable : Drawable?, recPos: Int, colums: List<ZCCell>) {
        val field = colums.get(recPos)
        var column: ZCColumn? = null
        // The scan leaves column set to the last column tried when nothing matches. column stays
        // null only when the datablock report has no columns.
        for (i in 0 until this.datablockReport.columns.size) {
            column = this.datablockReport.columns.get(i)
            if (column!!.fieldName == field.linkName) {
                break
            }
        }
        if (column == null) {
            // With no column at all the whole table is hidden and no row is added.
            table.visibility = View.GONE
            return
        }
        var holdertask: ZCBaseUtil.MCImageDownloaderTaskHolder? = null
        // A related-report datablock of block type 2 gets an image-downloader holder. It records
        // the datablock, its view ID, the parent record id and the image field name in the form
        // "<base form link name>.<field name>".
        if (datablock != null && datablock.blockType == 2 && (datablockReport is ZCRelatedReport)) {
            holdertask = ZCBaseUtil.MCImageDownloaderTaskHolder()
            holdertask.viewIDOfRelatedDataBlock = datablock.viewID
            holdertask.datablock = datablock
            holdertask.imageFieldNameInRelatedDatablock = "${this.datablockReport.getBaseFormLinkName()}.${column.fieldName}"
            holdertask.baseRecordId = (this.datablockReport as ZCRelatedReport).parentRecordId
        }

        val tr = getTableRow()

        val fieldDisplayName = field.displayName

        // The name view must be added before the value view: constructTableLayout and setRecord
        // both read the value at child index 1.
        constructFieldNameLayout(tr, tableWidth, drawable, fieldDisplayName ?: "")
        constructFieldValueLayout(tr, tableWidth, column, param, valueDrawable, holdertask)

        // The row is tagged with the field name of the matched column.
        tr.tag = column.fieldName
        table.addView(tr)
    }

    private fun getTableRow(): TableRow {
        val tr = TableRow(context)
        // Rows are at least 28dp tall even when the value is empty.
        tr.minimumHeight = (28 * scale).toInt()
        return tr
    }

    private fun constructFieldNameLayout(tr: TableRow, tableWidth: Float, drawable: Drawable?, fieldDisplayName: String) {
        val tv = ZCCustomTextView(context, null)
        tv.setTextColor(if(newThemeConfig != null)
            newThemeConfig.neutralColor.surface.default
        else ContextCompat.getColor(context,
                R.color.rec_summary_lft_col_txt_color_like_crm))
        tv.setTextStyle(ZCCustomTextStyle.NORMAL)
        tv.gravity = Gravity.CENTER_VERTICAL
        val lastParam: TableRow.LayoutParams

        // Name-column width: weight 0.43 under the new theme; weight 1 when the parent is dynamic
        // (against the value's 2); otherwise a fixed third of tableWidth (1020 gives 340px).
        if (newThemeConfig != null) {
            lastParam = TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT)
            lastParam.weight = NEW_THEME_FIELD_NAME_WEIGHT
        } else if(dynamicParentLayout) {
            lastParam = TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT)
            lastParam.weight = 1.0f
        } else {
            lastParam = TableRow.LayoutParams((tableWidth / 3).toInt(), TableRow.LayoutParams.MATCH_PARENT)
        }
        tv.layoutParams = lastParam
        tv.background = drawable
        createViewForDisplayName(tr, tv, fieldDisplayName)
    }

    /**
     * Builds an empty value view whose child layout is exactly what setRecordValueToView's
     * matching branch casts and indexes later. Changing the view shape for a field type here means
     * changing that branch as well.
     */
    private fun constructFieldValueLayout(tr: TableRow, tableWidth: Float, field: ZCColumn, param: TableRow.LayoutParams, valueDrawable : Drawable?, holdertask: ZCBaseUtil.MCImageDownloaderTaskHolder?) {

        // Media and barcode fields get a LinearLayout holding the media view at child 0 and a
        // hidden fallback text view at child 1.
        if (ZCFieldType.isMediaField(field.type) || ZCFieldType.BARCODE == field.type) {
            val columnLayout = LinearLayout(context)
            columnLayout.layoutParams = param
            constructImageField(tr, columnLayout, field, tableWidth)
        } else if (ZCFieldType.SUB_FORM == field.type || field.isLinkedLookup) {
            val columnLayout = LinearLayout(context)
            columnLayout.layoutParams = param
            columnLayout.gravity = Gravity.CENTER_VERTICAL
            columnLayout.minimumHeight = (28 * scale).toInt()
            columnLayout.setPadding((3 * scale).toInt(), 0, 0, 0)
            tr.addView(columnLayout)
        } else if ((ZCFieldType.FORMULA == field.type && "html" == field.formulaDisplayType) || ZCFieldType.RICH_TEXT == field.type) {
            // Truncated HTML/rich text uses a FrameLayout. Child 0 is the value container and
            // child 1 is a "show more" label pinned to the bottom with a 100dp top margin. The
            // label therefore sits at least 100dp down, below the cut-off content.
            if(!super.showFullDataForColumns&& field.isTruncationEnabled){

                val truncatedContainerFrameLayout = FrameLayout(context)
                truncatedContainerFrameLayout.layoutParams=param
                val valueContainerLayout = LinearLayout(context)
                valueContainerLayout.layoutParams=FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT)

                val pxHeight=ZCBaseUtil.dp2px(100,context)
                val showMoreTextView=ZCCustomTextView(context,null)

                showMoreTextView.setText(context.getString(R.string.report_rtf_multiline_showmore_label))
                showMoreTextView.layoutParams=FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT)
                showMoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f)
                showMoreTextView.setTextColor(ZCBaseUtil.getThemeColor(context))
                (showMoreTextView.layoutParams as FrameLayout.LayoutParams).run {
                    topMargin=pxHeight
                    gravity=Gravity.BOTTOM
                }

                truncatedContainerFrameLayout.addView(valueContainerLayout)
                truncatedContainerFrameLayout.addView(showMoreTextView)
                tr.addView(truncatedContainerFrameLayout)


            }else {
                val columnLayout = LinearLayout(context)
                columnLayout.layoutParams = param
                columnLayout.gravity = Gravity.CENTER_VERTICAL
                tr.addView(columnLayout)
            }
        } else if (ZCFieldType.AR_FIELD == field.type) {
            // AR fields get a FrameLayout with padding that depends on the theme;
            // createARFieldValueLayout adds its two children.
            val columnLayout = FrameLayout(context)
            if(newThemeConfig !== null)
                columnLayout.setPaddingRelative((16* scale).toInt(),(16* scale).toInt(),(16* scale).toInt(),(16 * scale).toInt())
            else
                columnLayout.setPaddingRelative((10 * scale).toInt(), (9 * scale).toInt(), (15 * scale).toInt(), (7 * scale).toInt())
            columnLayout.layoutParams = param
            createARFieldValueLayout(tr, columnLayout)
        } else if(!super.showFullDataForColumns && ZCFieldType.MULTI_LINE == field.type && field.isTruncationEnabled){
            tr.addView(TruncationUtil.getLayoutForMultiLineTruncation(
                    context,
                    param,
                    valueDrawable
            ))
        }
        else {
            constructValueViewForText(param, field, valueDrawable, tr)
        }
    }

    /**
     * A button row uses the same name column, showing the action name. The value column is a
     * LinearLayout whose only child, index 0, is the button; setRecordToCustomActionButton reads
     * that index.
     */
    private fun insertButtonIntoTable(table: TableLayout, tableWidth: Float, param: TableRow.LayoutParams, action: ZCAction, drawable: Drawable?) {
        val tr = getTableRow();
        constructFieldNameLayout(tr, tableWidth, drawable, action.actionName)
        val valueLayout = LinearLayout(context)
        valueLayout.layoutParams = param
        valueLayout.setPadding((10 * scale).toInt(), (7 * scale).toInt(), (15 * scale).toInt(), (7 * scale).toInt())
        valueLayout.gravity = Gravity.CENTER_VERTICAL

        val btn = ZCCustomTextView(context, null)
        val btnParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        btn.layoutParams = btnParam
        btn.background = ZCReportUIUtil.getCustomActionButtonBackground(context)
        btn.setTextStyle(ZCCustomTextStyle.NORMAL)

        // The text colour has a disabled state, so the button changes colour when
        // setRecordToCustomActionButton disables it.
        btn.setTextColor(ZCViewUtil.getLinkColorWithDisabledState(context))
        btn.setText(action.actionDisplayName)
        btn.isFocusable=true
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f)
        btn.setPadding((15 * scale).toInt(), (8 * scale).toInt(), (15 * scale).toInt(), (8 * scale).toInt())
        if(newThemeConfig!=null){
            btn.setTextStyleForNewTheme(newThemeConfig.typography.bodySmall.regular)
        }
        valueLayout.addView(btn)
        tr.addView(valueLayout)
        table.addView(tr)
    }

    /**
     * Plain value views are single text views that take the shared value params directly.
     * setRecordValueToView's last branch casts child 1 back to ZCCustomTextView.
     */
    private fun constructValueViewForText(param: TableRow.LayoutParams, field: ZCColumn, drawable: Drawable?, tr: TableRow) {
        val lastTextView = ZCCustomTextView(context, null)
        lastTextView.layoutParams = param
        lastTextView.setTextStyle(ZCCustomTextStyle.NORMAL)

        if(newThemeConfig!=null){

            val horizontalPadding = (this.scale * newThemeConfig.spacingTokens.xl_16).toInt()
            val verticalPadding = (this.scale * newThemeConfig.spacingTokens.lg_12).toInt()
            lastTextView.setTextColor(newThemeConfig.neutralColor.text.extraBoldLite)
            // By argument order, left and right get the lg_12 token and top and bottom get the
            // xl_16 token.
            lastTextView.setPadding(verticalPadding, horizontalPadding, verticalPadding, horizontalPadding)
            lastTextView.setTextStyleForNewTheme(newThemeConfig.typography.bodySmall.regular);

        }else{
            lastTextView.setTextColor( ContextCompat.getColor(context,R.color.detail_view_table_layout_field_value_text_color))
            lastTextView.setPadding((10 * scale).toInt(), (7 * scale).toInt(), (15 * scale).toInt(), (7 * scale).toInt())
            lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f)
        }
        lastTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
        // A background is set only when a drawable is given; otherwise the view keeps its default.
        drawable?.let {
            lastTextView.background = drawable
        }
        tr.addView(lastTextView)
    }

    /**
     * Fills the views made by constructTableLayout with one record's values and updates the custom
     * buttons. It can be called again on the same table for another record. Views whose field has
     * no value in the record keep their previous contents.
     */
    fun setRecord(table: TableLayout, record: ZCRecord) {

        val pxHorizontalPadding = 2 * (ZCTheme.recordSummaryLeftAndRightPaddingWidth * scale)
        // Unlike constructTableLayout, a dynamic parent uses dynamicParentWidth here. This width
        // feeds only the params and widths computed in this pass.
        val tableWidth = if (this.dynamicParentLayout) this.dynamicParentWidth.toFloat() else displayWidth - pxHorizontalPadding;

        val param: TableRow.LayoutParams
        // Value params: old theme with a fixed parent is two thirds of tableWidth in pixels; old
        // theme with a dynamic parent is weight 2; new theme is weight 0.57.
        if(!dynamicParentLayout && newThemeConfig == null) {
            param = TableRow.LayoutParams(tableWidth.toInt() * 2 / 3, TableRow.LayoutParams.MATCH_PARENT)
        } else if (newThemeConfig==null){
            param = TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT)
            param.weight = 2.0f
        } else {
            param = TableRow.LayoutParams(0,  TableRow.LayoutParams.MATCH_PARENT)
            param.weight = if(newThemeConfig!==null) NEW_THEME_FIELD_VALUE_WEIGHT else 2.0f
        }

        val tag = table.getTag()
        if (tag !== null) {
            // The tag is the map stored by constructTableLayout; a cell missing from it throws on
            // the !!.
            val map = tag as HashMap<String?, View>;

            for (col in datablockCells) {
                val linkName = col.linkName
                val columnLayout = map[linkName]!!
                setRecordValueToView(columnLayout, record, col, tableWidth, param, null)
            }
            var zcRecordAction: ZCRecordAction? = null
            var datablockActionsMap: Map<Int, ZCRecordAction?> = HashMap()
            // Reads the same key-7 action entry as constructTableLayout, so buttons are looked up
            // by the same ids they were stored under.
            if (datablock != null && datablock.datablockActionsMap?.also {datablockActionsMap = it} != null) {
                zcRecordAction = datablockActionsMap[7]
            }
            if (zcRecordAction != null && !zcRecordAction.actions.isEmpty()) {
                val actionListSize = zcRecordAction.actions.size
                for (recPos in 0 until actionListSize) {
                    val action = zcRecordAction.actions[recPos]
                    // The same custom-button check as at construction. Actions that were never
                    // inserted are therefore not looked up.
                    if (!ZCReport.canAddCustomButton(report.zcHtmlTag)) continue
                    val columnLayout = map[BUTTON_KEY_PREFIX + action.id]!!

                    setRecordToCustomActionButton(action, record, columnLayout)

                }
            }
        }
    }

    private fun setRecordToCustomActionButton(action: ZCAction, datablockRecord: ZCRecord, columnLayout: View) {
        // When the record meets the action's criteria, the button is enabled and clicking it runs
        // the action on this record. Otherwise it is disabled and not clickable.
        val isCriteriaSatisfied = datablockRecord.isRecordSatisfyCriteriaForCustomActionsWithCriteria(action)
        val button = (columnLayout as ViewGroup).getChildAt(0)
        if (isCriteriaSatisfied) {
            button.isEnabled = true
            button.isClickable = true
            button.setOnClickListener { actionHandler.executeAction(action, datablockRecord) }
            return
        }
        button.isEnabled = false
        button.isClickable = false
    }

    /**
     * Copies width, height and margins, then the weight, which the MarginLayoutParams constructor
     * does not carry. The shared params can then be changed per view without touching the other
     * rows.
     */
    private fun cloneTableRowParam(param:TableRow.LayoutParams):TableRow.LayoutParams{
        val clonedParam = TableRow.LayoutParams(param as ViewGroup.MarginLayoutParams)
        clonedParam.weight = param.weight
        return clonedParam
    }

    /**
     * Finds the record value whose field name equals the cell's link name and remembers its index,
     * which later indexes datablockRecValues. Then it branches on field type in the same order as
     * constructFieldValueLayout. If no value matches, nothing is changed.
     */
    private fun setRecordValueToView(columnLayout: View, rec: ZCRecord, zcCell: ZCCell, tableWidth: Float, param: TableRow.LayoutParams, drawable: Drawable?) {
        var recVal: ZCRecordValue? = null

        val datablockRecValues = rec.getValues()
        var posinDatablck = -1
        val datablockThValues = datablockRecValues.size
        for (j in 0 until datablockThValues) {
            val value = datablockRecValues.get(j)
            if (value.field.fieldName == zcCell.linkName) {
                recVal = value
                posinDatablck = j
                break
            }
        }
        if (recVal != null) {

            val field = recVal.field
            if (ZCFieldType.isMediaField(field.type) || ZCFieldType.BARCODE == field.type) {
                columnLayout as LinearLayout
                val colorLayout = columnLayout.getChildAt(0)
                val textView = columnLayout.getChildAt(1)
                // An empty display value hides the media view and shows the empty text view;
                // otherwise the summary builder loads the media.
                if (recVal.displayValue.isNullOrEmpty()) {
                    colorLayout.visibility = View.GONE
                    textView.visibility = View.VISIBLE
                } else {
                    colorLayout.visibility = View.VISIBLE
                    textView.visibility = View.GONE
                    reportColumnLayoutBuilderForSummary.setRecordValuesForMediaField(colorLayout, datablock, rec, recVal, null)
                }
            } else if (field.type == ZCFieldType.SUB_FORM || field.isLinkedLookup) {
                columnLayout as LinearLayout
                // The view holder is created on first use and cached under R.id.holder_id, so
                // later records reuse it.
                var holder: SummaryImageHolder.SubformViewHolder? = columnLayout.getTag(R.id.holder_id) as SummaryImageHolder.SubformViewHolder?
                if (holder === null) {
                    holder = SummaryImageHolder.SubformViewHolder(columnLayout)
                    columnLayout.setTag(R.id.holder_id, holder)
                }
                // The subform gets two thirds of the table width, or two thirds of the display
                // width when tableWidth is not positive. Example: 1020 gives 680; 0 on a 1080px
                // display gives 720.
                val tableWidth = (if (tableWidth > 0f) 2 * tableWidth else (displayWidth * 2).toFloat()) / 3
                reportColumnLayoutBuilderForSummary.setRecordValuesForSubForm(columnLayout, datablock, rec, recVal, tableWidth)

                if (holder.webView !== null) {
                    if (drawable != null) {
                        columnLayout.background = drawable
                    }
                    // The shared params are cloned before the height is set to WRAP_CONTENT, so
                    // other rows keep MATCH_PARENT.
                    val clonedParam = cloneTableRowParam(param)

                    clonedParam.height=TableRow.LayoutParams.WRAP_CONTENT

                    // Scroll bars are only shown when at least one subform entry has a value
                    var isEmptyKeyValueList = true;
                    for ((_, value) in recVal.subformEntriesKeyValueList.entries) {
                        if(isEmptyKeyValueList && value.isNotEmpty()){
                            isEmptyKeyValueList=false;
                            break
                        }
                    }
                    if(isEmptyKeyValueList){
                        holder.webView.layoutParams=clonedParam
                        return
                    }
                    holder.webView.layoutParams = clonedParam
                    holder.webView.scrollBarSize = 1
                } else if (holder.textView !== null) {
                    // When the summary builder produced a text view or linear layout, it takes the
                    // shared params and standard padding directly.
                    holder.textView.layoutParams = param
                    if (drawable != null) {
                        holder.textView.background = drawable
                    }
                    holder.textView.setPadding((10 * scale).toInt(), (7 * scale).toInt(), (15 * scale).toInt(), (7 * scale).toInt())
                } else if (holder.linearLayout !== null) {
                    holder.linearLayout.layoutParams = param
                    if (drawable != null) {
                        holder.linearLayout.background = drawable
                    }
                    holder.linearLayout.setPadding(0, (4 * scale).toInt(), 0, (4 * scale).toInt())
                }


            } else if ((ZCFieldType.FORMULA == field.type && "html" == field.formulaDisplayType) || ZCFieldType.RICH_TEXT == field.type) {
                columnLayout as ViewGroup
                var holder: SummaryImageHolder.SubformViewHolder? = columnLayout.getTag(R.id.holder_id) as SummaryImageHolder.SubformViewHolder?
                if (holder === null) {
                    holder = SummaryImageHolder.SubformViewHolder(columnLayout)
                    if(!super.showFullDataForColumns&& field.isTruncationEnabled){
                        // Truncated HTML layouts keep their container (child 0) and "show more"
                        // label (child 1) on the holder when it is first made.
                        holder.valueContainerLayout=columnLayout.getChildAt(0) as ViewGroup
                        holder.showMoreTextView=columnLayout.getChildAt(1) as ZCCustomTextView
                    }
                    columnLayout.setTag(R.id.holder_id, holder)
                }
                val tableWidth = (if (tableWidth > 0f) 2 * tableWidth else (displayWidth * 2).toFloat()) / 3
                reportColumnLayoutBuilderForSummary.setRecordValuesForSubForm(columnLayout, datablock, rec, recVal, tableWidth)
                // The webView and textView cases apply the same params, background and padding to
                // the holder's root view.
                if (holder.webView !== null) {
                    holder.rootView.layoutParams = param
                    if (drawable != null) {
                        holder.rootView.background = drawable
                    }
                    holder.rootView.setPadding((10 * scale).toInt(), (7 * scale).toInt(), (15 * scale).toInt(), (7 * scale).toInt())
                }
                if (holder.textView !== null) {
                    holder.rootView.layoutParams = param
                    if (drawable != null) {
                        holder.rootView.background = drawable
                    }
                    holder.rootView.setPadding((10 * scale).toInt(), (7 * scale).toInt(), (15 * scale).toInt(), (7 * scale).toInt())
                }
            } else if (ZCFieldType.AR_FIELD == field.type) {
                columnLayout as FrameLayout
                val containerLayout = columnLayout.getChildAt(0)
                val textView = columnLayout.getChildAt(1)

                // A value with no AR models shows the fallback text view; otherwise the summary
                // builder fills the container.
                if (recVal.arModels.isNullOrEmpty()) {
                    textView.visibility = View.VISIBLE
                    containerLayout.visibility = View.GONE
                } else {
                    textView.visibility = View.GONE
                    containerLayout.visibility = View.VISIBLE
                    reportColumnLayoutBuilderForSummary.setRecordValuesForARField(containerLayout, datablock, rec, recVal);
                }
            } else if (!super.showFullDataForColumns && ZCFieldType.MULTI_LINE == field.type && field.isTruncationEnabled) {
                columnLayout as FrameLayout
                val containerFrameLayout=columnLayout.getChildAt(0) as FrameLayout
                val valueTextView=containerFrameLayout.getChildAt(0) as ZCCustomTextView
                val showMoreTextView = columnLayout.getChildAt(1) as ZCCustomTextView
                // Four lines of 15sp text with a 1.2 factor; the sp size is truncated to whole
                // pixels before multiplying. Example: at a scaled density of 3, 45px times 4 is
                // 180, times 1.2 is 216.0, and pxHeight adds 2dp (6px) to make 222.
                val lineHeight = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,15f,context.resources.displayMetrics).toInt()*4)*1.2

                val pxHeight = (lineHeight + ZCBaseUtil.dp2px(2,context))

                // The text is set first, so TruncationUtil can measure it when deciding whether to
                // truncate.
                setValueViewForText(
                    valueTextView,
                    field,
                    recVal,
                    posinDatablck,
                    datablockRecValues,
                    rec,
                    tableWidth
                )
                // Truncation state is kept per datablock position on the record value, so each
                // datablock of the same record expands on its own. An absent datablock gives index
                // -1.
                var index = datablockReport.detailViewDatablocksList.indexOf(datablock)
                if(recVal.isDetailViewTruncatedMap[index]==null)
                    // Only the first fill defaults to truncated; a state already stored, such as
                    // an expanded one, is kept across rebinds.
                    recVal.isDetailViewTruncatedMap[index]=true

                val tableWidth = (if (tableWidth > 0f) 2 * tableWidth else (displayWidth * 2).toFloat()) / 3

                TruncationUtil.setParamsForTruncationEnabledMultiLine(
                    context,
                    containerFrameLayout,
                    showMoreTextView,
                    tableWidth,
                    recVal,
                    index,
                    pxHeight.toInt()
                )

                // Tapping "show more" hands the frame, text view and line height to
                // TruncationUtil, which toggles the truncated state.
                showMoreTextView.setOnClickListener {
                    TruncationUtil.textViewTruncationProcess(
                        context,
                        columnLayout,
                        valueTextView,
                        showMoreTextView,
                        recVal,
                        true,
                        lineHeight.toInt(),
                        datablock,
                        datablockReport,
                        null
                    )
                }
            } else {
                columnLayout as ZCCustomTextView
                setValueViewForText(columnLayout, field, recVal, posinDatablck, datablockRecValues, rec, tableWidth)
            }
        }
    }


    /**
     * Prepares the display text for a field type and attaches tap handlers, then delegates the
     * span work to configureTextViewForRecordValue. posinZCRecordValues must index the matching
     * value in datablockRecValues.
     */
    private fun setValueViewForText(tvFval: ZCCustomTextView, field: ZCColumn, recordValue: ZCRecordValue, posinZCRecordValues: Int,
                                    datablockRecValues: List<ZCRecordValue>, zcRecord: ZCRecord, tableWidth: Float): ZCCustomTextView {
        var viewdata = recordValue.displayValue
        if (field.type === ZCFieldType.MULTI_LINE) {
            tvFval.isSingleLine = false
        } else if (field.type === ZCFieldType.CURRENCY) {
            var symb = field.currencySymbol
            // A non-empty currency value gets its symbol and a space in front: "$" and "12.50"
            // give "$ 12.50". An encrypted value that already contains the symbol is left as it
            // is.
            if (symb != null && symb.length > 0 && viewdata!=null && viewdata.length > 0) {
                if (!field.isEncryptedField || !viewdata.contains(symb)) {
                    viewdata = "$symb $viewdata"
                }
            }
        }
        if (ZCFieldType.EXTERNAL_FIELD == field.type && viewdata!=null && viewdata.length > 0) {
            // For external fields only a confirmed single tap opens the dialog; double taps do
            // nothing.
            val gestureDetector = GestureDetectorCompat(context, GestureDetector.SimpleOnGestureListener())
            gestureDetector.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    ZCReportUIUtil.openDialogActivity(context, recordValue)
                    return false
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    return false
                }

                override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                    return false
                }
            })
            // The touch listener returns false, so the view still handles the event itself and
            // text selection and links keep working.
            tvFval.setOnTouchListener { v, event ->
                gestureDetector.onTouchEvent(event)
                false
            }
        } else if (ZCFieldType.ADDRESS == field.type && recordValue.field.isLinkToMapEnabled && ZCBaseUtil.isValidCoordinate(recordValue.latitude) && ZCBaseUtil.isValidCoordinate(recordValue.longitude)) {
            val gestureDetector = GestureDetectorCompat(context, GestureDetector.SimpleOnGestureListener())
            gestureDetector.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    ZCViewUtil.openAddressInGoogleMap(context, recordValue.latitude.toString() + "", recordValue.longitude.toString() + "", recordValue.displayValue)
                    return false
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    return false
                }

                override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                    return false
                }
            })
            tvFval.setOnTouchListener { v, event ->
                gestureDetector.onTouchEvent(event)
                false
            }
        }
        // The display value passes through emptyCheck before span handling.
        configureTextViewForRecordValue(tvFval, ZCReportUIUtil.emptyCheck(viewdata), field.type, field, posinZCRecordValues, datablockRecValues, zcRecord, tableWidth)
        return tvFval
    }


    /**
     * Styles a field-name view and adds it to the row. It must be called before the value view is
     * added, because the name takes child index 0.
     */
    private fun createViewForDisplayName(tr: TableRow, t: ZCCustomTextView, displayName: String) {

        t.setTextIsSelectable(true)
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        t.setPadding((15 * scale).toInt(), (9 * scale).toInt(), (10 * scale).toInt(), (8 * scale).toInt())
        t.setGravity(Gravity.RIGHT)
        t.isFocusable=true
        t.setLinksClickable(true)

        if(newThemeConfig !=null){


            // The new theme replaces the old padding with the xl_16 spacing token on all sides and
            // aligns the text to the top start.
            val padding = (ZCBaseUtil.dp2pxFloat(newThemeConfig.spacingTokens.xl_16,context)).roundToInt()
            t.setPadding(padding, padding, padding, padding)
            t.setGravity(Gravity.START or Gravity.TOP)
            t.setTextStyleForNewTheme(newThemeConfig.typography.bodySmall.regular)


        }

        // The trim drops leading and trailing characters up to and including space, so control
        // characters go too.
        t.setText(displayName.trim { it <= ' ' })
        stripUnderlines(t)
        tr.addView(t)
    }

    /**
     * Builds the value text and spans for one field type. Each branch decides whether the view
     * should use LinkMovementMethod through isLinkified, which is applied once at the end. recPos
     * is the index of this field's value in datablockRecValues.
     */
    fun configureTextViewForRecordValue(t: TextView, viewdata: String?, fType: ZCFieldType?, field: ZCColumn?, recPos: Int, datablockRecValues: List<ZCRecordValue>, zcRecord: ZCRecord?, tableWidth: Float) {
        var isLinkified = true
        t.setTextIsSelectable(true)
        // Fields that show the decrypted value on click wrap the whole text in one
        // EncryptedFieldValueSpan. They set their own movement method and skip the shared one.
        if (field!!.isShowDecryptedValueOnClick && viewdata != null) {
            val valueSpan: EncryptedFieldValueSpan = EncryptedFieldValueSpan(context, baseReport, field, zcRecord, t, true, actionHandler)
            val spannableString = SpannableStringBuilder(viewdata)
            spannableString.setSpan(valueSpan, 0, viewdata.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            t.setText(spannableString)
            t.gravity = Gravity.CENTER_VERTICAL
            if (t.movementMethod !is LinkMovementMethod) t.movementMethod = LinkMovementMethod.getInstance()
            isLinkified = false
        } else if (fType == null || fType !== ZCFieldType.PHONE_NUMBER) {
            if (fType != null && fType === ZCFieldType.ADDRESS) {
                // A multi-address value is HTML with one link per address. Each link's URL is
                // replaced by a click handler that opens that address on the map.
                if (datablockRecValues[recPos].isMultipleAddress) {
                    val spannedAddr = Html.fromHtml(viewdata)
                    val builder = SpannableStringBuilder(spannedAddr)
                    for (span in builder.getSpans(0, spannedAddr.length, URLSpan::class.java)) {
                        val latandlong = arrayOf("", "", "")
                        val url = span.url
                        var lat = ""
                        var long = ""
                        var displayAddr = ""
                        // Each link URL carries latitude, longitude and display address separated
                        // by @ZCSep@; missing parts are left empty.
                        latandlong[0] = url.split("@ZCSep@".toRegex()).toTypedArray()[0]
                        latandlong[1] = url.split("@ZCSep@".toRegex()).toTypedArray().getOrElse(1) { "" }
                        latandlong[2] = url.split("@ZCSep@".toRegex()).toTypedArray().getOrElse(2) { "" }
                        if (latandlong[0] != null) {
                            lat = latandlong[0]
                            long = latandlong[1]
                            displayAddr = latandlong[2]
                        }
                        val start = builder.getSpanStart(span)
                        val end = builder.getSpanEnd(span)
                        val flags = builder.getSpanFlags(span)
                        var myActivitylauncher: ClickableSpan? = null
                        // The values are copied into vals so each span's click handler captures
                        // its own address.
                        val finalLat = lat
                        val finalLong = long
                        val finalDisplayAddr = displayAddr
                        myActivitylauncher = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                ZCViewUtil.openAddressInGoogleMap(context, finalLat, finalLong, finalDisplayAddr)
                            }
                        }
                        // Mailto links keep their URLSpan. Other links get the map click span plus
                        // a URLSpanNoUnderline over the same range for styling.
                        if (!span.url.contains("mailto")) {
                            builder.setSpan(myActivitylauncher, start, end, flags)
                            builder.removeSpan(span)
                            builder.setSpan(URLSpanNoUnderline(span.url, false), start, end, 0)
                        }
                    }
                    t.isClickable = true
                    t.text = builder
                    t.setLinksClickable(true)
                    // Links take the value's own text colour when one is applied, otherwise the
                    // theme link colour.
                    if (datablockRecValues[recPos].isTextColorApplied) {
                        t.setLinkTextColor(datablockRecValues[recPos].textColor)
                    } else {
                        t.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(context)))
                    }
                    t.setTextColor(datablockRecValues[recPos].textColor)
                    ZCViewUtil.setConditionFormatingChanges(t, datablockRecValues[recPos])
                    t.isFocusable=true
                } else if (datablockRecValues[recPos].field.isLinkToMapEnabled && ZCBaseUtil.isValidCoordinate(datablockRecValues[recPos].latitude) && ZCBaseUtil.isValidCoordinate(datablockRecValues[recPos].longitude)) {
                    setChangesToTextView(t, viewdata, datablockRecValues[recPos], true, true)
                    t.isClickable = true
                } else {
                    isLinkified = false
                    setChangesToTextView(t, viewdata, datablockRecValues[recPos], false, true)
                }
            } else if (fType != null && fType === ZCFieldType.RICH_TEXT) {
                // Rich text is parsed with an asset font loader and a Glide image getter, so
                // inline images load into this view.
                val htmlToSpannedConverter=CaseInsensitiveAssetFontLoader(context.getApplicationContext())
                val getter:Html.ImageGetter=GlideImageGetter(context,t,baseReport.getZCApp())
                val spanString=  CustomHtml.fromHtml(viewdata,63,htmlToSpannedConverter as ICustomFontLoader,getter,null)
                val plainText = spanString.toString()
                val builder = SpannableStringBuilder(spanString)
                // Insert line breaks so the rich text wraps within the value column
                try {
                    // Line breaks are placed by character count. The whole text is measured once
                    // in pixels, and the target line width is half of tableWidth (tableWidth * 1.5
                    // / 3).
                    val textsize = t.paint
                    val lenght = textsize.measureText(spanString.toString())
                    val textlenght = (tableWidth * 1.5 / 3).toInt()

                    // pos estimates how many characters fit in one line. Example: 200 characters
                    // measuring 2000px with tableWidth 1020 give a 510px target, so pos = 200 *
                    // 510 / 2000 = 51.
                    val pos = ((plainText.length * textlenght) / lenght).toInt()
                    var lineCharCount = 0;
                    var charIndex = 0;
                    var startindex = -1;
                    var insertedCount = 0;
                    var currentLine = "";
                    // The scan counts characters per line, resets at each newline and remembers
                    // the last space. When the count reaches pos it breaks in front of that space
                    // and rescans from it; without a space it breaks at the current character.
                    // insertedCount shifts plain-text positions to builder positions.
                    while (charIndex < plainText.length) {
                        lineCharCount++;
                        if (plainText.get(charIndex) == '\n') {
                            currentLine = "";
                            lineCharCount = 0;
                            startindex = -1;
                        } else {
                            currentLine += plainText.get(charIndex)
                        }
                        if (plainText.get(charIndex) == ' ') {
                            startindex = charIndex;
                        }
                        if (lineCharCount >= pos) {
                            if (startindex != -1) {
                                builder.insert(startindex + insertedCount, "\n");
                                charIndex = startindex;
                            } else {
                                builder.insert(charIndex + insertedCount, "\n");
                            }
                            currentLine = "";
                            insertedCount++;
                            startindex = -1;
                            lineCharCount = 0;
                        }
                        charIndex++;
                    }
                } catch (e: Exception) {
                    // A failure is only logged. Breaks inserted before it are kept, and the text
                    // is shown as built so far.
                    Log.e("RTF", e.message ?: "");
                }
                // The value's background colour covers the original text length.
                builder.setSpan(BackgroundColorSpan(datablockRecValues[recPos].bgColor), 0, spanString.toString().length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                ZCViewUtil.setConditionFormatingChanges(t, datablockRecValues[recPos])
                t.isFocusable=true
                if (datablockRecValues[recPos].isTextColorApplied) {
                    t.setTextColor(datablockRecValues[recPos].textColor)
                } else {
                    t.setTextColor(ContextCompat.getColor(context,R.color.detail_view_table_layout_field_value_text_color))
                }

                t.text=builder
                t.setLinksClickable(true)
                // Horizontal scrolling stops the view from wrapping on its own, so the breaks
                // inserted above are the only wrapping.
                t.setHorizontallyScrolling(true)
                t.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(context)))
                stripUnderlines(t)
            } else if (fType != null && fType === ZCFieldType.EXTERNAL_FIELD) {
                // External field HTML is reduced to plain text before formatting.
                setChangesToTextView(t, Html.fromHtml(viewdata).toString(), datablockRecValues[recPos], true, true)
            } else if (fType != null && viewdata != null && !viewdata.contains("<a href") && fType === ZCFieldType.EMAIL && !field.isEncryptedField) {
                val mailText = "<a href=\"mailto:$viewdata\">$viewdata</a>"
                Linkify.addLinks(t, Linkify.EMAIL_ADDRESSES)
                setChangesToTextView(t, mailText, datablockRecValues[recPos], true, true)
            } else if (fType != null && viewdata != null && fType === ZCFieldType.URL) {
                isLinkified = false
                var href = ""
                // The href is taken from the first anchor that Jsoup finds. A value without "href"
                // keeps an empty href and is shown as plain text.
                if (viewdata.contains("href")) {
                    val element: Element? = Jsoup.parse(viewdata).select("a").first()
                    if (element != null) {
                        href = element.attr("href")
                    }
                }
                // The map holds the href for the tap handler below, which reads it when a tap is
                // confirmed.
                val hrefStrings=HashMap<ZCColumn,String?>()
                hrefStrings[field]=href
                if (href.length > 0) {
                    setChangesToTextView(t, Html.fromHtml(viewdata).toString(), datablockRecValues[recPos], true, true)
                    val gestureDetector = GestureDetectorCompat(context, GestureDetector.SimpleOnGestureListener())
                    gestureDetector.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
                        // A single tap sends the href to loadUrl. A ZCException is printed and the
                        // tap is otherwise ignored.
                        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                            try {
                                loadUrl(hrefStrings[field])
                            } catch (e: ZCException) {
                                e.printStackTrace()
                            }
                            return false
                        }

                        override fun onDoubleTap(e: MotionEvent): Boolean {
                            return false
                        }

                        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                            return false
                        }
                    })
                    t.setOnTouchListener { v, event ->
                        gestureDetector.onTouchEvent(event)
                        false
                    }
                    isLinkified = true
                } else {
                    // Clears any tap handler left on this view from an earlier bind.
                    t.setOnTouchListener(null)
                    setChangesToTextView(t, viewdata, datablockRecValues[recPos], false, true)
                }
            } else if (fType == ZCFieldType.FORMULA) {
                isLinkified = false
                var isUnderLine = false
                // Underlining follows the field's record value when it has one.
                if (field.recordValue !== null)
                    isUnderLine = (field.recordValue?.isUnderLine)!!
                // HTML formulas are decoded first. Property formatting and URL spans then go
                // through ZCViewUtil, which handles their links itself.
                val dispValue = SpannableStringBuilder(if ("html" == field.formulaDisplayType) Html.fromHtml(viewdata) else viewdata)
                val formattedValue : SpannableStringBuilder = ZCViewUtil.getPropertyAppliedSpannableStringBuilderForSummary(dispValue, dispValue.toString(), datablockRecValues[recPos], false, context, false, getLinkColor(ZCBaseUtil.getThemeColor(context)))

                ZCViewUtil.setURLSpansForField(actionHandler, t, formattedValue, isUnderLine, getLinkColor(ZCBaseUtil.getThemeColor(context)))

                t.setText(formattedValue)
            } else {

                isLinkified = false
                // Other types are shown without link colour; the text is HTML-decoded only for the
                // name type.
                setChangesToTextView(t, viewdata, datablockRecValues[recPos], false, fType == ZCFieldType.NAME)
            }
        } else if (viewdata != null) {
            // A phone number inside an anchor is linkified; a bare number stays plain text.
            if (viewdata.contains("<a href=")) {
                Linkify.addLinks(t, Linkify.PHONE_NUMBERS)
            } else {
                isLinkified = false
            }
            setChangesToTextView(t, viewdata, datablockRecValues[recPos], false, true)
        } else {
            isLinkified = false
        }

        if (isLinkified) {
            t.setMovementMethod(LinkMovementMethod.getInstance())
        }
    }

    /**
     * Applies HTML decoding, link colour and conditional formatting to a text view. viewdata must
     * be non-null, because the !! below throws otherwise.
     */
    private fun setChangesToTextView(t: TextView, viewdata: String?, zcRecordValue: ZCRecordValue, isApplyLinkcolor: Boolean, isDecodeData: Boolean) {
        var viewdata = viewdata
        // Formula fields are decoded only when their display type is html. Other fields follow
        // isDecodeData.
        val isHTMLType = if (zcRecordValue.field.type === ZCFieldType.FORMULA) "html" == zcRecordValue.field.formulaDisplayType else isDecodeData
        if (isHTMLType) {
            // Newlines and div openings become <br /> and div closings are dropped, so "a\nb"
            // renders as two lines once decoded.
            viewdata = viewdata!!.replace("\n".toRegex(), "<br />").replace("<div>".toRegex(), "<br />").replace("</div>".toRegex(), "")
        }
        var spanned: CharSequence = viewdata!!.trim { it <= ' ' }
        if (isHTMLType) {
            spanned = Html.fromHtml(viewdata)
        }
        t.setLinksClickable(true)
        if (zcRecordValue.isTextColorApplied) {
            t.setLinkTextColor(zcRecordValue.textColor)
        } else {
            t.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(context)))
        }
        t.isFocusable=true
        val formattedValue : SpannableStringBuilder? = ZCViewUtil.getPropertyAppliedSpannableStringBuilderForSummary(SpannableStringBuilder(spanned), spanned.toString(), zcRecordValue, false, context, isApplyLinkcolor, getLinkColor(ZCBaseUtil.getThemeColor(context)))
        var value: Spannable
        // Email values get a custom span that shows the email options; other values have their
        // link underlines removed.
        if (ZCFieldType.EMAIL == zcRecordValue.field.type) {
            value = ZCReportUIUtil.setCustomEmailSpan(formattedValue!!,
                    { v -> ZCViewUtil.showEmailOnClickOptions(context, t, zcRecordValue.displayValue) })
        } else {
            value = ZCReportUIUtil.stripUnderlines(formattedValue!!)
        }
        t.text = value
    }

    /**
     * Under the new theme the primary text colour is always used. Otherwise theme_color_two maps
     * to the material link colour and any other app colour is used unchanged.
     */
    fun getLinkColor(appColor: Int) : Int{
        if(newThemeConfig!=null)
            return newThemeConfig.primaryColor.text.default;
        return if (appColor == ContextCompat.getColor(context, R.color.theme_color_two)) {
            ContextCompat.getColor(context, R.color.material_text_link_color)
        } else {
            appColor
        }
    }

    private fun setCustomEmailSpan(textView: TextView, email: String) {
        val currentText = textView.text
        val sb: Spannable = SpannableString(currentText)
        ZCReportUIUtil.setCustomEmailSpan(sb) { v -> ZCViewUtil.showEmailOnClickOptions(context, textView, email) }
        textView.text = sb
    }

    private fun stripUnderlines(textView: TextView) {
        val currentText = textView.text
        val sb: Spannable = SpannableString(currentText)
        textView.text = ZCReportUIUtil.stripUnderlines(sb)
    }

    private fun setBgColor(tvFval: View, recordValue: ZCRecordValue, drawable: Drawable?) {
        val bgcolor = recordValue.bgColor
        if (bgcolor != Color.parseColor("#00000000")) {
            tvFval.setBackgroundColor(bgcolor)
        }
        drawable?.let {
            val red = (bgcolor and 0x00ff0000) / 65535
            val green = (bgcolor and 0x0000ff00) / 255
            val blue = (bgcolor and 0x000000ff)
            val array = floatArrayOf(0f, 0f, 0f, 0f, red.toFloat(), 0f, 0f, 0f, 0f, green.toFloat(), 0f, 0f, 0f, 0f, blue.toFloat(), 0f, 0f, 0f, 1f, 0f)
            val filter = ColorMatrixColorFilter(array)
            drawable.colorFilter = filter
            tvFval.background = drawable
        }
    }

    private fun constructImageField(tr: TableRow, columnLayout: LinearLayout, field: ZCColumn, tableWidth: Float) {


        val view = reportColumnLayoutBuilderForSummary.getViewForMediaField(field);
        val imageLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        if(newThemeConfig != null){
            imageLayoutParams.setMargins((16 * scale).toInt(), (16 * scale).toInt(), (16 * scale).toInt(), (16 * scale).toInt())
        }else{
            imageLayoutParams.setMargins((10 * scale).toInt(), (9 * scale).toInt(), (15 * scale).toInt(), (7 * scale).toInt())
        }

        columnLayout.addView(view,imageLayoutParams)
        val textView = ZCCustomTextView(context,null)
        textView.setPadding((10 * scale).toInt(), (9 * scale).toInt(), (15 * scale).toInt(), (7 * scale).toInt())
        textView.setVisibility(View.GONE)
        columnLayout.addView(textView)

        tr.addView(columnLayout)

    }

    @Throws(ZCException::class)
    fun loadUrl(urlString: String?) {
        // A null URL does nothing; any other URL goes to the action handler to open in a new
        // window.
        if (urlString == null) {
            return
        }
        actionHandler.executeAction(ReportUIAction.LOAD_URL, LoadUrlUIActionInfo(urlString, ZCOpenUrl.WindowType.NEW_WINDOW))
    }

    /**
     * Only datablocks with layout type -2 get a left-right view; every other layout type returns
     * null.
     */
    fun getViewForRelatedRecord(): View? {
        if(datablock != null && datablock.layoutType == -2){
            return getLeftRightLayoutForRecord()
        }
        return null
    }

    /**
     * Builds an unfilled left-right table, one row per cell. Value views carry "${linkName}" under
     * R.id.field_names_tag and a nanoTime string as their plain tag. The tags are joined with
     * "--zmlparser--" and stored on the table for later filling by tag.
     */
    private fun getLeftRightLayoutForRecord() : View {
        val tableLayout = TableLayout(context)
        tableLayout.setBackgroundColor(Color.WHITE)
        tableLayout.setPadding(0, ZCBaseUtil.dp2px(12,context), 0, ZCBaseUtil.dp2px(14,context));
        tableLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Name and value columns get a third and two thirds of the display width less both side
        // paddings.
        val widthToAdjust = displayWidth - (2 * ZCTheme.recordSummaryLeftAndRightPaddingWidth * scale);

        val recordViewsTagArrayList = MutableList<String?>(datablockCells.size) { null }
        for(i in datablockCells.indices) {
            val cell = datablockCells.get(i)

            val tableRow = TableRow(context);
            tableRow.isBaselineAligned = false;
            tableRow.layoutParams = TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

            val fieldDisplayName = ZCCustomTextView(context,null)
            // This layout always uses the old-theme name colour and a white background, whatever
            // the theme.
            fieldDisplayName.setTextColor(ContextCompat.getColor(context,R.color.rec_summary_lft_col_txt_color_like_crm));
            fieldDisplayName.setTextStyle(ZCCustomTextStyle.NORMAL);
            fieldDisplayName.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
            fieldDisplayName.setPadding((15 * scale).toInt(), (9 * scale).toInt(), (10 * scale).toInt(), (8 * scale).toInt())
            fieldDisplayName.gravity =  Gravity.RIGHT;
            val displayName = cell.displayName!!;
            fieldDisplayName.setText(displayName.trim { it <= ' ' });


            val colType = ZCFieldType.getFieldType(cell.fieldType)

            val fieldValue : View

            // Media and AR values get a vertical LinearLayout holding the summary builder's media
            // or AR view.
            if(ZCFieldType.isMediaField(colType) || ZCFieldType.AR_FIELD == colType){
                val mediaFieldLinearLayout = LinearLayout(context)
                mediaFieldLinearLayout.orientation = LinearLayout.VERTICAL;
                mediaFieldLinearLayout.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                mediaFieldLinearLayout.setPadding((10 * scale).toInt(), (10 * scale).toInt(), (15 * scale).toInt(), (9 * scale).toInt());

                if(ZCFieldType.AR_FIELD == colType){
                    mediaFieldLinearLayout.addView(reportColumnLayoutBuilderForSummary.createARFieldLayout(context, mediaFieldLinearLayout))
                }else {
                    mediaFieldLinearLayout.addView(reportColumnLayoutBuilderForSummary.getViewForMediaField(colType))
                }
                fieldValue = mediaFieldLinearLayout;
            } else if(ZCFieldType.SUB_FORM == colType || ZCFieldType.RICH_TEXT == colType || (ZCFieldType.FORMULA == colType)){
                val mediaFieldLinearLayout = FrameLayout(context)
                mediaFieldLinearLayout.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                mediaFieldLinearLayout.setPadding((10 * scale).toInt(), (7 * scale).toInt(), (15 * scale).toInt(), (7 * scale).toInt());

                val holder = SummaryImageHolder.SubformViewHolder(mediaFieldLinearLayout)
                mediaFieldLinearLayout.setTag(R.id.holder_id,holder)
                holder.textView=getSummaryValueTextViewForLeftRightLayout()
                mediaFieldLinearLayout.addView(holder.textView)

                fieldValue = mediaFieldLinearLayout
            } else{
                val lastTextView = getSummaryValueTextViewForLeftRightLayout();
                lastTextView.setPadding((10 * scale).toInt(), (7 * scale).toInt(), (15 * scale).toInt(), (7 * scale).toInt())
                fieldValue = lastTextView;
            }

            // The placeholder "${linkName}" records which field this view shows.
            fieldValue.setTag(R.id.field_names_tag, "\${${cell.linkName}}")
            // nanoTime gives each value view its own tag string within this table.
            val tagName = System.nanoTime().toString()
            fieldValue.tag = tagName
            recordViewsTagArrayList.add(tagName)
            tableRow.addView(fieldDisplayName,TableRow.LayoutParams((widthToAdjust /3).toInt(),TableRow.LayoutParams.WRAP_CONTENT))
            tableRow.addView(fieldValue,TableRow.LayoutParams(((widthToAdjust * 2) / 3).toInt(), TableRow.LayoutParams.WRAP_CONTENT))
            tableLayout.addView(tableRow);
        }
        if(recordViewsTagArrayList.size > 0)
            tableLayout.setTag(R.id.field_names_list_tag, recordViewsTagArrayList.joinToString(separator = "--zmlparser--"))
        return tableLayout
    }

    private fun getSummaryValueTextViewForLeftRightLayout() : ZCCustomTextView {

        val lastTextView = ZCCustomTextView(context,null);
        lastTextView.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        lastTextView.setTextStyle(ZCCustomTextStyle.NORMAL);
        // setTextSize without a unit is in sp.
        lastTextView.setTextSize(15f)
        lastTextView.setTextColor(Color.BLACK)
        lastTextView.setTextIsSelectable(true)
        // LinkMovementMethod is set up front, so links in any value placed here are clickable.
        lastTextView.movementMethod = LinkMovementMethod.getInstance();
        lastTextView.setLinksClickable(true);
        lastTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START;

        return lastTextView;

    }

    /**
     * AR value frame: child 0 is the model container and child 1 is the fallback text view,
     * matching the AR branch of setRecordValueToView.
     */
    private fun createARFieldValueLayout(tr: TableRow, tvFval: FrameLayout) {

        val arLayout = LinearLayout(context);
        arLayout.orientation = LinearLayout.VERTICAL;
        arLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvFval.addView(arLayout)

        val viewData = ZCCustomTextView(context, null)
        viewData.setTextSize(16f)
        tvFval.addView(viewData)

        tr.addView(tvFval)
    }

    /**
     * Does nothing: this builder formats values itself instead of through the ZML formatter hooks.
     */
    override fun applyFormattedText(view: View?, formattedText: SpannableStringBuilder, record: ZCRecord, zcRecValue: ZCRecordValue, zcCell: ZCCell?, formatterInfo: AbstractZmlLayoutBuilder.FormatterInfo, fieldSpecificInfo: AbstractZmlLayoutBuilder.FieldSpecificInfo?) {
    }

    /**
     * Returns null; the helper passed to the constructor is given only to the summary builder.
     */
    override fun getLayoutBuilderHelper(): LayoutBuilderHelper? {
        return null
    }

    /**
     * Returns the text unchanged.
     */
    override fun getModifiedTextPropertyForField(toSet: String, recordValue: ZCRecordValue, formatterInfo: AbstractZmlLayoutBuilder.FormatterInfo, key: String?): String {
        return toSet
    }

    override fun setViewPropertiesForField(view: View?, spannableStringBuilder: SpannableStringBuilder, recordValue: ZCRecordValue, formatterInfo: AbstractZmlLayoutBuilder.FormatterInfo) {
    }

    override fun setViewPropertiesForFieldView(view: View?, toSet: String, recordValue: ZCRecordValue, formatterInfo: AbstractZmlLayoutBuilder.FormatterInfo, fieldSpecificInfo: AbstractZmlLayoutBuilder.FieldSpecificInfo?) {
    }

    companion object {
        private const val LAYOUT_TYPE_ONE = 1
        private const val LAYOUT_TYPE_TWO = 2
        private const val LAYOUT_TYPE_THREE = 3
        /**
         * The new-theme name and value weights add up to 1, splitting each row 43 to 57.
         */
        private const val NEW_THEME_FIELD_NAME_WEIGHT = 0.43f
        private const val NEW_THEME_FIELD_VALUE_WEIGHT = 0.57f
        /**
         * Prefix that keeps button keys in the table's tag map apart from field link names.
         */
        private const val BUTTON_KEY_PREFIX = "zc_button_"
    }
}
