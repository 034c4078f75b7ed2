/*
 * Creates the individual views that make up a datablock card in the report detail view. These
 * include the error and no-records messages, the retry layout, the progress bar, a divider and a
 * view-more link, and it also chooses and sets up the layout builder that draws a datablock's
 * fields. Callers are meant to call getLayoutBuilder first and then give its result to
 * getDatablockSingleItemLayoutForLayoutBuilder, which wraps the builder's output in a record
 * layout. Apart from the theme read once at construction, it keeps no state, so one instance can
 * serve many datablocks.
 */
package com.zoho.creator.ui.report.base.detailview.uibuilder

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TableLayout

import androidx.core.content.ContextCompat

import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.AndroidViewUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.base.layoutbuilder.AbstractLayoutBuilder
import com.zoho.creator.ui.report.base.layoutbuilder.AbstractZmlLayoutBuilder
import com.zoho.creator.ui.report.base.layoutbuilder.DetailViewTableLayoutBuilder
import com.zoho.creator.ui.report.base.utils.DetailViewUtil

class DatablockUIConstructor(
    private val context: Context,
    private val report: ZCReport,
    private val actionHandler: ReportActionHandler,
    private val layoutBuilderHelper: LayoutBuilderHelper,
    private val subFormReportProperties: SubFormReportProperties?
) {
    private val newThemeConfig: ZCNewTheme? = context.getZCNewThemeConfig()

    /**
     * Text color, style and sizes match getNoRecordsTextView; the message is different and this
     * view gets no id.
     */
    fun createErrorOccurredView(): ZCCustomTextView {
            return ZCViewUtil.createNewCustomTextView(
                context,
                ContextCompat.getColor(context, R.color.rec_summary_lft_col_txt_color_like_crm),
                ZCCustomTextStyle.NORMAL,
                17,
                context.resources.getString(R.string.commonerror_erroroccured),
                14
            ).apply {
                // A 48dp minimum height converted by hand; at density 2.75 that is 132 px.
                val dpValue = 48 * context.resources.displayMetrics.density
                minHeight = dpValue.toInt()
            }
    }

    fun createRetryLayoutForParentRelativeLayout(): View {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated without a parent; the retry view's params are replaced with RelativeLayout
        // params that fill the width and wrap the content.
        val parentLayout = layoutInflater.inflate(R.layout.networkerror_retry_layout, null)
        val retryLayout = parentLayout.findViewById<View>(R.id.retryLayout)
        retryLayout.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Fully transparent, so the card background shows through the retry area.
        retryLayout.setBackgroundColor(Color.parseColor("#00000000"))
        return parentLayout
    }

    fun getProgressBarLayout(): RelativeLayout {
        val progressLayout = RelativeLayout(context)
        // Both sizes are converted from dp: 20dp and 30dp become 40 px and 60 px at density 2.
        val pbHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, context.resources.displayMetrics).toInt()
        val pbWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, context.resources.displayMetrics).toInt()
        val layoutParams = RelativeLayout.LayoutParams(pbHeight, pbWidth)
        val sectionProgressBar = ProgressBar(context, null as AttributeSet?)
        layoutParams.addRule(13, -1)
        sectionProgressBar.layoutParams = layoutParams
        // 10dp of top padding, computed from density; for example 10 × 3.0 gives 30 px.
        val px = (10 * context.resources.displayMetrics.density).toInt()
        sectionProgressBar.setPadding(0, px, 0, 0)
        progressLayout.addView(sectionProgressBar)
        // The fixed id lets other code find this progress layout within the card.
        progressLayout.id = R.id.progressbar_relativelayout_in_summary
        val relativeLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        relativeLayoutParams.addRule(12)
        progressLayout.layoutParams = relativeLayoutParams
        return progressLayout
    }

    fun getNoRecordsTextView(): ZCCustomTextView {
        return ZCViewUtil.createNewCustomTextView(
            context,
            ContextCompat.getColor(context, R.color.rec_summary_lft_col_txt_color_like_crm),
            ZCCustomTextStyle.NORMAL,
            17,
            context.resources.getString(R.string.commonerror_norecordsfound),
            14
        ).apply {
            val dpValue = 48 * context.resources.displayMetrics.density
            minHeight = dpValue.toInt()
            // The fixed id lets other code find and remove the no-records message later.
            id = R.id.textview_to_display_no_records_available
        }
    }

    fun getDividerView(): View {
        // -1 is MATCH_PARENT for the width; the height is 1 raw pixel, not 1dp.
        val viewLayoutParams = ViewGroup.LayoutParams(-1, 1)
        val dividerView = View(context)
        dividerView.layoutParams = viewLayoutParams
        dividerView.setBackgroundColor(context.resources.getColor(R.color.sub_form_divider_color))
        return dividerView
    }

    fun getViewMoreRelatedRecordsView(): ZCCustomTextView {
        val viewMoreTextView = ZCCustomTextView(context, null)
        viewMoreTextView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        viewMoreTextView.setTextSize(
            14F
        )
        viewMoreTextView.setTextStyle(ZCCustomTextStyle.SEMI_BOLD)
        // At density 2, padding is 24 px on the left, right and bottom and 22 px on top, because
        // 1dp is taken off the top.
        val padding = ZCBaseUtil.dp2px(12, context)
        viewMoreTextView.setPadding(
            padding,
            padding - ZCBaseUtil.dp2px(1, context),
            padding,
            padding
        )
        viewMoreTextView.setGravity(Gravity.CENTER)
        viewMoreTextView.setTextColor(ZCBaseUtil.getThemeColor(context))
        // The label is set through setTextAllCaps, so the text is shown in capitals.
        ZCBaseUtil.setTextAllCaps(
            viewMoreTextView,
            context.resources.getString(R.string.recordsummary_viewmorerecords),
            true
        )
        viewMoreTextView.setMinHeight(ZCBaseUtil.dp2px(50, context))
        viewMoreTextView.background = ZCViewUtil.getRecordItemRippleDrawable(null)
        return viewMoreTextView
    }

    /**
     * Picks the datablock that defines the layout. Type 1 uses the given one. Type 2 uses the
     * first detail-view datablock of datablockReport, or the given one if that list is empty. Any
     * other type returns null, and no builder is made.
     */
    fun getLayoutBuilder(datablockSingleItemParentLinearLayout: LinearLayout,
                         parentReport: ZCReport,
                         datablock: ZCDatablock,
                         datablockReport: ZCReport?,
                         config: LayoutBuilderConfig): AbstractLayoutBuilder? {
        var dataBlockUsed: ZCDatablock? = datablock
        val layoutBuilder: AbstractLayoutBuilder
        when (dataBlockUsed!!.blockType) {
            1 -> {
                //DO nothing
            }
            2 -> {
                // datablockReport must be non-null for type 2, or this throws.
                dataBlockUsed = datablockReport!!.detailViewDatablocksList.getOrNull(0) ?: dataBlockUsed
            }
            else -> {
                dataBlockUsed = null
            }
        }


        if(dataBlockUsed == null) {
            return null
        }

        // The builder always gets this constructor's report. Its target report is datablockReport
        // when present, otherwise parentReport.
        layoutBuilder = DetailViewUtil.getLayoutBuilder(
            context, report, subFormReportProperties, actionHandler, layoutBuilderHelper
            , datablock, datablockReport ?: parentReport, dataBlockUsed
        )



        // These flags are copied from the config onto each new builder, so later changes to the
        // config do not reach builders that already exist.
        layoutBuilder.runAsyncTaskSerially = config.runAsyncTaskSerially

        layoutBuilder.isNativeUIBuildForSubform = config.isNativeUIBuildForSubform

        layoutBuilder.showFullDataForColumns = config.showFullDataForColumns
        if (layoutBuilder is DetailViewTableLayoutBuilder) {
            layoutBuilder.dynamicParentLayout = config.dynamicParentLayout
            if(config.dynamicParentLayout) {
                // measuredWidth is only valid after a measure pass; before that it is 0.
                layoutBuilder.dynamicParentWidth = datablockSingleItemParentLinearLayout.measuredWidth
            }
        }
        // Stored on the view's tag so the builder can be found again from the card.
        datablockSingleItemParentLinearLayout.tag = layoutBuilder
        return layoutBuilder
    }

    /**
     * Call this with a builder from getLayoutBuilder. Table builders fill the table inside the
     * inflated layout, and ZML builders add their record item view to the zml container.
     */
    fun getDatablockSingleItemLayoutForLayoutBuilder(layoutBuilder: AbstractLayoutBuilder): LinearLayout {
        val datablockLayout = LayoutInflater.from(context).inflate(R.layout.datablock_single_record_layout, null) as LinearLayout
        val tableLayout = datablockLayout.findViewById<TableLayout>(R.id.tablelayoutInRelatedDataBlock)
        val layoutBuilderParentLinearLayout = datablockLayout.findViewById<LinearLayout>(R.id.zmlLayout)

        // Under the new theme the table's margins are cleared so it sits flush inside the rounded
        // card.
        newThemeConfig?.let {
            AndroidViewUtil.setMargin(tableLayout, 0, 0, 0, 0)
        }

        // A builder that is neither type leaves both containers empty.
        if (layoutBuilder is DetailViewTableLayoutBuilder) {
            layoutBuilder.constructTableLayout(datablockLayout, tableLayout)
        } else if (layoutBuilder is AbstractZmlLayoutBuilder) {
            layoutBuilderParentLinearLayout.addView(layoutBuilder.getRecordItemLayout())
        }
        return datablockLayout
    }
}
