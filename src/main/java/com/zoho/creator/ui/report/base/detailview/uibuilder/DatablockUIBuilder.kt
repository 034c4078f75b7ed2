/*
 * Builds the card that shows one datablock inside a record's detail view and hands record binding
 * to a separate record setter. constructDatablock(LinearLayout, ZCDatablock) first inflates and
 * themes the card, adding a progress bar, an optional title and an optional add-record button, and
 * appends it to the container. It then fills the content through the holder overload. Views come
 * from a DatablockUIConstructor that the builder shares with the record setter. Callers should
 * pass the container info through setViewContainerInfo before binding records, since that call
 * only stores it on the record setter.
 */
package com.zoho.creator.ui.report.base.detailview.uibuilder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.AndroidViewUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper

class DatablockUIBuilder(
    private val context: Context,
    private val report: ZCReport,
    private val actionHandler: ReportActionHandler,
    private val layoutBuilderHelper: LayoutBuilderHelper,
    private val subFormReportProperties: SubFormReportProperties?,
    private val config: LayoutBuilderConfig,
    private val callback: Callback,
    lambda: ((DatablockUIConstructor) -> DatablockUIRecordSetter)?,
) {
    /**
     * Null when no new theme is set up; the card styling below branches on this value.
     */
    private val newThemeConfig: ZCNewTheme? = context.getZCNewThemeConfig()
    /**
     * The add-record button is offered only for reports that have no base lookup field; the action
     * checks at the button come on top of this.
     */
    private val isShowAddRecordOptionForDatablock = report.baseLookupField == null

    /**
     * Created once and shared, so the builder and the record setter draw their progress bars,
     * dividers and layout builders from the same object.
     */
    private val datablockUIConstructor = DatablockUIConstructor(
        context = context,
        report = report,
        actionHandler = actionHandler,
        layoutBuilderHelper = layoutBuilderHelper,
        subFormReportProperties = subFormReportProperties
    )

    /**
     * The optional lambda lets a caller supply its own record setter built around this same
     * constructor; when it is null, a default setter is made with this builder's config and
     * callback.
     */
    private val datablockUIRecordSetter = lambda?.invoke(datablockUIConstructor) ?: DatablockUIRecordSetter(
        context = context,
        layoutBuilderHelper = layoutBuilderHelper,
        datablockUIConstructor = datablockUIConstructor,
        config = config,
        callback = callback
    )

    /**
     * Convenience constructor that always uses the default record setter.
     */
    constructor(
        context: Context,
        baseReport: ZCReport,
        actionHandler: ReportActionHandler,
        layoutBuilderHelper: LayoutBuilderHelper,
        subFormReportProperties: SubFormReportProperties?,
        config: LayoutBuilderConfig,
        callback: Callback,
    ) : this(
        context = context,
        report = baseReport,
        actionHandler = actionHandler,
        layoutBuilderHelper = layoutBuilderHelper,
        subFormReportProperties = subFormReportProperties,
        config = config,
        callback = callback,
        lambda = null
    )

    fun setViewContainerInfo(viewContainerInfo: DetailViewViewContainerInfo) {
        datablockUIRecordSetter.viewContainerInfo = viewContainerInfo
    }

    /**
     * Returns the holder after the card has been added to the container, so the caller can later
     * bind a record to it with setRecordToDatablock.
     */
    fun constructDatablock(dataBlocksLinearLayout: LinearLayout, datablock: ZCDatablock): DataBlockUIHolder {
        val dataBlockUIHolder = constructAndAddBasicViewForDatablock(dataBlocksLinearLayout, report, datablock)
        constructDatablock(dataBlockUIHolder, datablock)
        return dataBlockUIHolder
    }


    /**
     * Only blockType 1 is built here: its progress bar is hidden and its content is laid out at
     * once. For any other type nothing changes and the progress bar stays visible until a record
     * is set.
     */
    fun constructDatablock(dataBlockUIHolder: DataBlockUIHolder, datablock: ZCDatablock) {
        if(datablock.blockType == 1) {
            val progressBarLayout = dataBlockUIHolder.progressBarLayout
            progressBarLayout?.let {
                it.visibility = View.GONE
            }

            // datablockReport is null here; that is allowed because getLayoutBuilder dereferences
            // it only for blockType 2. The builder is kept on the holder for later record binding.
            dataBlockUIHolder.layoutBuilder = datablockUIConstructor.getLayoutBuilder(
                datablockSingleItemParentLinearLayout = dataBlockUIHolder.datablockSingleItemParentLinearLayout,
                parentReport = report,
                datablock = datablock,
                datablockReport = null,
                config = config
            )

            val datablockLayout = datablockUIConstructor.getDatablockSingleItemLayoutForLayoutBuilder(
                dataBlockUIHolder.layoutBuilder!!
            )

            addWithAnimation(dataBlockUIHolder.datablockSingleItemParentLinearLayout, datablockLayout)
        }
    }

    private fun addWithAnimation(parentLayout: LinearLayout, childLayout: LinearLayout) {
        parentLayout.addView(childLayout)
    }

    private fun constructAndAddBasicViewForDatablock(dataBlocksLinearLayout: LinearLayout, report: ZCReport, datablock: ZCDatablock): DataBlockUIHolder {
        // The layout is inflated without a parent; it joins dataBlocksLinearLayout only near the
        // end of this method.
        val datablockLayout = LayoutInflater.from(context).inflate(R.layout.datablock_single_item_layout, null)
        val datablockSingleItemParentLinearLayout = datablockLayout.findViewById<LinearLayout>(R.id.datablock_single_item_parent_layout)
        // Being clickable, the card consumes touches itself rather than passing them to the views
        // behind it.
        datablockSingleItemParentLinearLayout.isClickable = true
        // With a new theme the card gets a rounded, bordered background built in code plus 10dp of
        // bottom spacing; otherwise it falls back to the drawable resource with dark-mode support.
        newThemeConfig?.let { themeConfig ->
            val paddingBottom = ZCBaseUtil.dp2px(10, context)
            datablockLayout.setPadding(0, 0, 0, paddingBottom)
            AndroidViewUtil.setMargin(datablockSingleItemParentLinearLayout, 0, 0, 0, 0)
            datablockSingleItemParentLinearLayout.background = GradientDrawable().apply {
                setColor(themeConfig.neutralColor.card.light) // Background color
                cornerRadius =
                    ZCBaseUtil.dp2pxFloat(themeConfig.cornerRadiusTokens.xl_16, context).toFloat() // Corner radius
                setStroke(
                    ZCBaseUtil.dp2px(1, context),
                    themeConfig.neutralColor.border.subtle
                ) // Border color and width
            }
            // Flat card with no shadow; clipToOutline clips the child views to the rounded
            // corners.
            datablockSingleItemParentLinearLayout.elevation = 0f
            datablockSingleItemParentLinearLayout.clipToOutline =
                true
        } ?: run {
            datablockSingleItemParentLinearLayout.background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(
                context,
                R.drawable.datablock_single_item_parent_layout_bg,
                R.color.nine_percent_white
            )
        }

        val datablockProgressBarLayout =
            datablockUIConstructor.getProgressBarLayout()


        // Added first, so the progress bar sits at the top of the card until constructDatablock or
        // the record setter replaces or hides it.
        datablockSingleItemParentLinearLayout.addView(datablockProgressBarLayout)

        val txtViewToDisplaySectionNameLabel = datablockLayout.findViewById<ZCCustomTextView>(R.id.datablock_title)
        // The title appears only when the datablock has its header enabled and the report has a
        // layouts tag; in every other case the view is gone.
        if (datablock.isHeaderEnabled && report.isLayoutsTagFound) {

            txtViewToDisplaySectionNameLabel.text = datablock.title
            txtViewToDisplaySectionNameLabel.visibility = View.VISIBLE
        } else {
            txtViewToDisplaySectionNameLabel.visibility = View.GONE
        }

        // Key 8 holds the datablock's add-record action
        val addRecordAction = datablock.datablockActionsMap[8] as ZCRecordAction?
        val datablockAddRecordTextView = datablockLayout.findViewById<View>(R.id.add_record_icon) as View
        // Each check must pass for the button to show: the report allows adding, the action
        // exists, it has at least one action, and the first action is of type ADD.
        if (isShowAddRecordOptionForDatablock && addRecordAction != null && addRecordAction.actions.size > 0 && addRecordAction.actions.get(0).type === ZCActionType.ADD) {
            val background = datablockAddRecordTextView.background as LayerDrawable
            // mutate() gives this view its own drawable state, so tinting the border layer does
            // not recolor other views inflated from the same resource.
            background.mutate()
            val gradientDrawable = background.findDrawableByLayerId(R.id.item_for_button_border) as GradientDrawable
            gradientDrawable.setColor(ZCBaseUtil.getThemeColor(context))
            datablockAddRecordTextView.visibility = View.VISIBLE
        } else {
            datablockAddRecordTextView.visibility = View.GONE
        }

        dataBlocksLinearLayout.addView(datablockLayout)
        val datablockUIHolder = DataBlockUIHolder(datablock, datablockSingleItemParentLinearLayout)
        datablockUIHolder.progressBarLayout = datablockProgressBarLayout
        datablockUIHolder.datablockAddRecordTextView = datablockAddRecordTextView
        // The outer layout's tag holds the holder, while getLayoutBuilder puts the layout builder
        // on the inner parent layout's tag.
        datablockLayout.tag = datablockUIHolder

        return datablockUIHolder
    }

    fun getIsCustomRecordSummaryFlow(): Boolean {
        return config.isCustomRecordSummaryFlow
    }

    /**
     * Passes straight to the record setter, which owns all record-dependent filling of the card.
     */
    fun setRecordToDatablock(baseRecordContextHolder: BaseRecordContextHolder,
                             dataBlockUIHolder: DataBlockUIHolder,
                             report: ZCReport,
                             record: ZCRecord,
                             ) {
        datablockUIRecordSetter.setRecordToDatablock(baseRecordContextHolder, dataBlockUIHolder, report, record)
    }

    /**
     * Lets the record setter load the related report of a datablock for a record. As a suspend
     * function it must be called from a coroutine.
     */
    interface Callback {
        suspend fun fetchRelatedDatablockSync(datablock: ZCDatablock, record: ZCRecord): ZCRelatedReport
    }
}
