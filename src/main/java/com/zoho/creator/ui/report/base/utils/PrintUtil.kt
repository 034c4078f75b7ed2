/*
 * Renders a list of report records into one vertical view for printing. The public getPrintView
 * sets up a ReportActionHandler and a LayoutBuilderHelper and wraps the activity in a light-mode,
 * app-themed context. It hands these to the private getPrintView, which stacks one section per
 * detail-view datablock for every record. The finished view is posted to the main looper, so
 * onViewReady runs in a later main-thread message, not during this call.
 */
package com.zoho.creator.ui.report.base.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.print.PrintViewReadyCallback
import com.zoho.creator.ui.base.theme.ZCThemeContextWrapper
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.base.detailview.uibuilder.BaseRecordContextHolder
import com.zoho.creator.ui.report.base.detailview.uibuilder.DataBlockUIHolder
import com.zoho.creator.ui.report.base.detailview.uibuilder.DatablockUIBuilder
import com.zoho.creator.ui.report.base.detailview.uibuilder.LayoutBuilderConfig
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

object PrintUtil  {
    fun getPrintView(mActivity: ZCBaseActivity, fragment: ZCFragment?, zcReport: ZCReport, records: List<ZCRecord>,
                     callback: PrintViewReadyCallback) {
        val actionHandler = ReportActionHandler(mActivity, fragment, null, zcReport, object : ReportActionClientUIHelper {
            override fun executeReportActionAsync(action: ZCAction, pickList: List<ZCRecord>) {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            override fun executeReportActionAsync(action: ZCAction) {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            override fun showOptionForBulkSelection(action: ZCAction) {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            override fun getViewToBeFrontForPrint(): View? {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

        }, null)
        // Action tasks run serially, matching runAsyncTaskSerially on the layout config built for
        // the view.
        actionHandler.runAsyncTaskSerially = true
        val layoutBuilderHelper = LayoutBuilderHelper(mActivity, fragment)

        // The view is built against this wrapped light-mode context rather than the activity
        // itself, so its resources resolve through the report app's theme.
        val lightModeContext = ZCBaseUtilKt.createLightModeAndroidContext(mActivity)
        val zcThemeContextWrapper = ZCThemeContextWrapper.wrapContext(lightModeContext, zcReport.zcApp)
        val printView = getPrintView(zcThemeContextWrapper, zcReport, records, actionHandler, layoutBuilderHelper)
        Handler(Looper.getMainLooper()).post {
            callback.onViewReady(printView)
        }
    }

    /**
     * Returns a vertical LinearLayout on the screen background colour. For each record in order,
     * it holds one child LinearLayout per detail-view datablock, so two records and three
     * datablocks give six children. An empty record list gives an empty parent.
     */
    private fun getPrintView(context: Context, report: ZCReport, records: List<ZCRecord>,
                             actionHandler: ReportActionHandler, layoutBuilderHelper: LayoutBuilderHelper?): View {
        val density = context.getResources().getDisplayMetrics().density

        // This single config is shared by every DatablockUIBuilder created in the loop below.
        val layoutBuilderConfig = LayoutBuilderConfig()
        layoutBuilderConfig.runAsyncTaskSerially = true
        layoutBuilderConfig.constructAllViewForDatablock = true
        layoutBuilderConfig.isNativeUIBuildForSubform = true
        layoutBuilderConfig.showFullDataForColumns = true
        val parentLinearLayout = LinearLayout(context)
        parentLinearLayout.setOrientation(LinearLayout.VERTICAL)
        parentLinearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.screen_bg))


        // Related datablocks are fetched through ReportBaseViewModel and cast to ZCRelatedReport.
        // A result of any other type throws ClassCastException.
        val fetchDatablockCallback = object : DatablockUIBuilder.Callback {
            override suspend fun fetchRelatedDatablockSync(zcDatablock: ZCDatablock, record: ZCRecord): ZCRelatedReport {
                return ReportBaseViewModel.fetchRelatedDatablockSync(context, report, zcDatablock, record) as ZCRelatedReport
            }
        }

        for (record in records) {

            // A new builder and record holder are created for each record, but the parent layout
            // is shared. Sections for all records are therefore appended one after another.
            val datablockUIBuilder =DatablockUIBuilder(context , report , actionHandler , layoutBuilderHelper!! , null, layoutBuilderConfig, fetchDatablockCallback)
            val detailRecordContextHolder = BaseRecordContextHolder()
            detailRecordContextHolder.mappedRecord = record

            for(zcDatablock in report.detailViewDatablocksList) {
                val datablockView = LinearLayout(context)
                datablockView.setOrientation(LinearLayout.VERTICAL)
                parentLinearLayout.addView(datablockView)

                // The title header appears only when the datablock enables it and the report has a
                // layouts tag. Its padding is scaled by density: at density 2, 7.5dp gives 15px
                // top and bottom, and 10dp gives 20px on the left.
                if(zcDatablock.isHeaderEnabled && report.isLayoutsTagFound) {
                    val customTextView = ZCViewUtil.createNewCustomTextView(context,
                        ContextCompat.getColor(context, R.color.rec_summary_lft_col_txt_color_like_crm), ZCCustomTextStyle.NORMAL, 16, zcDatablock.title,
                        14)
                    val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                    val paddingInPx = (density * 7.5).toInt()
                    val leftPaddingInPx = (10 * density).toInt()
                    customTextView.setPadding(leftPaddingInPx, paddingInPx, 0, paddingInPx)

                    customTextView.setLayoutParams(linearLayoutParams)
                    customTextView.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(context, R.color.detail_view_print_header_bg_color, R.color.twelve_percent_white)
                    datablockView.addView(customTextView)
                }

                // The same UI holder is first filled with the datablock's views and then bound to
                // this record through the context holder that maps it.
                val rootUiElement = DataBlockUIHolder(zcDatablock, datablockView)
                datablockUIBuilder.constructDatablock(rootUiElement, zcDatablock)
                datablockUIBuilder.setRecordToDatablock(detailRecordContextHolder, rootUiElement, report, record)

            }
        }
        return parentLinearLayout
    }
}
