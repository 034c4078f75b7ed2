package com.zoho.creator.ui.report.base.layoutbuilder

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.AndroidViewUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.DetailViewCustomProperties
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.base.detailview.uibuilder.DatablockUIBuilder
import com.zoho.creator.ui.report.base.detailview.uibuilder.DatablockUIRecordSetterForDetailView
import com.zoho.creator.ui.report.base.detailview.uibuilder.DetailViewBuilderRecordHelper
import com.zoho.creator.ui.report.base.detailview.uibuilder.DetailViewUIContextHolder
import com.zoho.creator.ui.report.base.detailview.uibuilder.DetailViewViewContainerInfo
import com.zoho.creator.ui.report.base.detailview.uibuilder.LayoutBuilderConfig
import com.zoho.creator.ui.report.base.layoutbuilder.interfaces.DetailViewBuilder

/*
 * The `DetailViewBuilderImpl` class is an implementation of the `DetailViewBuilder` interface responsible
 * for creating and managing the user interface components of a detail view in the Zoho Creator app.
 * It handles the creation of datablocks, their views, and the population of data into those views.
 */
class DetailViewBuilderImpl(
    private val context: Context,
    private val report: ZCReport,
    private val actionHandler: ReportActionHandler,
    private val layoutBuilderHelper: LayoutBuilderHelper,
    private val subFormReportProperties: SubFormReportProperties?,
    private val viewContainerInfo: DetailViewViewContainerInfo,
    private val callback: DatablockUIBuilder.Callback
) : DetailViewBuilder {
    override var detailsViewCustomProperties: DetailViewCustomProperties? = null
    private val newThemeConfig: ZCNewTheme? =
        getZCNewThemeConfig(context)

    /**
     * This one config instance is shared with datablockUIBuilder, so setting
     * isCustomRecordSummaryFlow or other flags on it before buildViews changes how datablocks are
     * built.
     */
    override val config = LayoutBuilderConfig()

    /**
     * Each datablock gets a record setter specific to the detail view. The lambda receives the
     * builder's constructor object and shares the same config and callback as this builder.
     */
    private val datablockUIBuilder: DatablockUIBuilder = DatablockUIBuilder(
        context, report, actionHandler, layoutBuilderHelper, subFormReportProperties, config, callback
    ) { constructor ->
        DatablockUIRecordSetterForDetailView(
            context, layoutBuilderHelper, constructor, config, callback
        )
    }

    private val recordSetter = DetailViewBuilderRecordHelper(
        context, report, actionHandler, layoutBuilderHelper, datablockUIBuilder, viewContainerInfo
    )

    /**
     * The view container info is passed in here rather than through the constructor. Because
     * property initializers run in declaration order, datablockUIBuilder already exists before
     * this block runs.
     */
    init {
        datablockUIBuilder.setViewContainerInfo(viewContainerInfo)
    }

    override fun getDetailViewLayoutId(): Int {
        return R.layout.myfragmentsummary_layout
    }

    override fun getDetailViewBackgroundColor(): Int {
        // This throws if the Android theme is null or the color string is not in a format
        // Color.parseColor accepts.
        return Color.parseColor(getZCAndroidTheme(context)!!.uiThemeConfig.recordSummaryThemeConfig.recordSummaryBGColor)
    }

    override fun buildViews(view: View) {
        view.setBackgroundColor(Color.parseColor(getZCAndroidTheme(context)!!.uiThemeConfig.recordSummaryThemeConfig.recordSummaryBGColor))
        configurePageView(view)
        prepareCommentsCountView(view)
        // In the custom record summary flow no datablocks are built here, so the datablocks layout
        // stays empty and the custom flow supplies the content.
        if (!config.isCustomRecordSummaryFlow) {
            constructDatablockList(view)
        }

        // We will reuse the views. Instead of finding it everytime, we will just
        // save the reference to the views.
        val uiHolder = DetailViewUIContextHolder()
        // These lookups must run after the configure and prepare steps above. The IDs are the same
        // views that were styled there, so the holder references the already-configured instances.
        uiHolder.setPageNumberView(view.findViewById(R.id.pagenumbrtxt))
        uiHolder.setCommentCountView(view.findViewById(R.id.comment_count_view))
        // The holder is stored as the view tag so later record and page updates can reach these
        // views without calling findViewById again. Overwriting the tag elsewhere would break that
        // reuse.
        view.tag = uiHolder
    }

    private fun configurePageView(v: View?) {
        val pageTextView = v!!.findViewById<ZCCustomTextView>(R.id.pagenumbrtxt)
        pageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        pageTextView.setIsFixedFontSize(false)
        pageTextView.textStyle = ZCCustomTextStyle.NORMAL
        // The page number starts hidden, so it only appears if the record helper later makes it
        // visible.
        pageTextView.visibility = View.GONE
        // With a new theme, the typography, color and a 12-step top margin override the fixed 16sp
        // styling set above.
        newThemeConfig?.let { theme ->
            val addMarginTop = ZCBaseUtil.dp2px(theme.spacingTokens.lg_12, context)
            pageTextView.setTextStyleForNewTheme(newThemeConfig.typography.bodySmall.regular)
            pageTextView.setTextColor(newThemeConfig.neutralColor.text.default)
            AndroidViewUtil.setMargin(pageTextView, 0, addMarginTop, 0, 0)
        }
    }

    private fun prepareCommentsCountView(v: View?) {
        val commentCountView: ZCCustomTextView = v!!.findViewById(R.id.comment_count_view)
        val commentShadowView: View = v.findViewById(R.id.comment_count_shadow_view)
        commentCountView.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        // When comments are disabled, both the count bar and its shadow are removed from layout
        // entirely rather than just made invisible.
        if (report.isCommentsEnabled) {
            commentCountView.visibility = View.VISIBLE
            commentShadowView.visibility = View.VISIBLE

            // Use the custom background if one is defined, otherwise the default
            // comment bar background with dark mode support.
            val shadowBackground = if (detailsViewCustomProperties?.getCommentsFooterBarBackground() != null) {
                detailsViewCustomProperties!!.getCommentsFooterBarBackground()
            } else {
                val background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(context, R.drawable.add_comment_layout_bg, R.color.nine_percent_white)
                background
            }
            commentCountView.background = shadowBackground
            commentShadowView.background = ContextCompat.getDrawable(context, R.drawable.footer_light_shadow)
        } else {
            commentCountView.visibility = View.GONE
            commentShadowView.visibility = View.GONE
        }
    }

    /**
     * Initializes and populates the datablock layout within the provided view.
     *
     * This function performs the following steps:
     * 1. Retrieves the screen density from the `context.resources.displayMetrics.density`.
     * 2. Finds the LinearLayout view with the ID `R.id.datablocks_linear_layout`.
     * 3. Sets the padding for the LinearLayout based on `ZCTheme.recordSummaryLeftAndRightPaddingWidth`
     * and a fixed vertical padding of 15dp.
     * 4. Sets `clipToPadding` and `clipChildren` to false to allow views to overflow the padding.
     * 5. Iterates through the list of datablocks obtained from `report.detailViewDatablocksList`.
     * 6. For each datablock, it calls `datablockUIBuilder.constructDatablock` to create and add
     * the datablock's UI to the LinearLayout.
     *
     * @param view The parent [View] within which the datablock layout will be constructed.
     */
    fun constructDatablockList(view: View) {
        val resources = context.resources
        val density = resources.displayMetrics.density
        val datablocks = report.detailViewDatablocksList
        val datablocksLayout = view.findViewById<LinearLayout>(R.id.datablocks_linear_layout)

        val horizontalPadding = (ZCTheme.recordSummaryLeftAndRightPaddingWidth * density).toInt()
        val verticalPadding = (15 * density).toInt()

        // The first setPadding is the fallback for the legacy theme. When a new theme config
        // exists, the setPadding below replaces all four sides, so changes here have no effect in
        // that case.
        datablocksLayout.setPadding(horizontalPadding, verticalPadding, (ZCTheme.recordSummaryLeftAndRightPaddingWidth * density).toInt(), verticalPadding)

        newThemeConfig?.let {
            val horizontalPadding = ZCBaseUtil.dp2px(it.spacingTokens.xl_16, context)
            val topPadding = ZCBaseUtil.dp2px(it.spacingTokens.md_8, context)
            // The bottom padding deliberately reuses the horizontal xl_16 value, while the top
            // uses md_8. For example, with a density of 2.0 this gives 32px on the left, right and
            // bottom and 16px on the top.
            datablocksLayout.setPadding(horizontalPadding, topPadding, horizontalPadding, horizontalPadding)
        }
        // Disabling clipping lets datablock shadows and elevation draw into the padding area
        // instead of being cut off at the padding edge.
        datablocksLayout.clipToPadding = false
        datablocksLayout.clipChildren = false

        for (datablock in datablocks) {
            datablockUIBuilder.constructDatablock(datablocksLayout, datablock)
        }
    }

    fun setRecord(view: View, record: ZCRecord) {
        recordSetter.setRecord(view, record)
    }

    override fun setRecord(view: View, record: ZCRecord, pageNumber: Int, totalPages: Int) {
        recordSetter.setRecord(view, record, pageNumber, totalPages)
    }

    fun setPageNumber(view: View, pageNumber: Int, totalPages: Int) {
        recordSetter.setPageNumber(view, pageNumber, totalPages)
    }

    override fun openCommentsScreen(record: ZCRecord, commentId: String?) {
        recordSetter.openCommentsScreen(record, commentId)
    }

    override fun updateCommentsCount(view: View) {
        recordSetter.updateCommentsCount(view)
    }
}
