/*
 * Binds a record to a detail-view page whose root tag is a DetailViewUIContextHolder, and fills in
 * the page label and comment count. In the custom summary flow it shows a cached PDF from the view
 * model. Otherwise it shows the blueprint section when the report allows one and binds every
 * related datablock. setRecord stores the record context on the holder first, and the blueprint,
 * datablocks and later calls to updateCommentsCount(view) read it back from there. Comments open
 * in a bottom sheet under the new theme, or in RecordCommentsActivity otherwise.
 */
package com.zoho.creator.ui.report.base.detailview.uibuilder

import android.content.Context
import android.content.Intent
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.creator.framework.businessusecase.ZCReportBusinessUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.CustomRecyclerView
import com.zoho.creator.ui.report.base.CustomTypefaceSpan
import com.zoho.creator.ui.report.base.PdfViewAdapter
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.blueprint.BluePrintUIBuilder
import com.zoho.creator.ui.report.base.comments.CommentsBottomSheetFragment
import com.zoho.creator.ui.report.base.comments.CommentsConfig
import com.zoho.creator.ui.report.base.comments.RecordCommentsActivity
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import java.io.File
import java.util.Locale

class DetailViewBuilderRecordHelper(
    private val context: Context,
    private val report: ZCReport,
    private val actionHandler: ReportActionHandler,
    private val layoutBuilderHelper: LayoutBuilderHelper,
    private val datablockUIBuilder: DatablockUIBuilder,
    private val viewContainerInfo: DetailViewViewContainerInfo
) {
    /**
     * A non-null value means the new theme is active. That makes the current page number semi-bold
     * and opens comments in a bottom sheet instead of an activity.
     */
    private val newThemeConfig: ZCNewTheme? = context.getZCNewThemeConfig()

    /**
     * The view's tag must already be a DetailViewUIContextHolder, or the cast throws. Each call
     * replaces the holder's record context, so this record is what later reads of the holder see.
     */
    fun setRecord(view: View, record: ZCRecord) {
        val uiContextHolder = view.tag as DetailViewUIContextHolder
        uiContextHolder.setBaseRecordContextHolder(BaseRecordContextHolder(record))
        // The custom summary flow skips the blueprint and datablocks, but the comment count below
        // is still updated.
        if (datablockUIBuilder.getIsCustomRecordSummaryFlow()) {
            showCustomRecordSummaryView(view)
        } else {
            if (ZCReport.canAddBluePrintLayout(report.zcHtmlTag)) {
                showBluePrintForRecord(view, uiContextHolder.getBaseRecordContextHolder()!!)
            }
            // Child i of this layout must be a LinearLayout tagged with the DataBlockUIHolder for
            // entry i of detailViewDatablocksList. If there are fewer children, getChildAt returns
            // null and the cast throws.
            val dataBlockLinearLayout = view.findViewById<LinearLayout>(R.id.datablocks_linear_layout)
            var index = 0
            report.detailViewDatablocksList.forEach { zcDatablock ->
                val dataBlockChild = dataBlockLinearLayout.getChildAt(index) as LinearLayout
                val holder = dataBlockChild.tag as DataBlockUIHolder
                showDatablockAddRecordView(holder, report, zcDatablock, record)
                datablockUIBuilder.setRecordToDatablock(uiContextHolder.getBaseRecordContextHolder()!!, holder, report, record)
                index++
            }
        }
        // The holder must already have a comment-count view, or the non-null assertion throws.
        updateCommentsCount(uiContextHolder.getCommentCountView()!!, record)
    }

    fun setRecord(view: View, record: ZCRecord, pageNumber: Int, totalPages: Int) {
        setPageNumber(view, pageNumber, totalPages)
        setRecord(view, record)
    }

    fun setPageNumber(view: View, pageNumber: Int, totalPages: Int) {
        val uiContextHolder = view.tag as DetailViewUIContextHolder
        setPageNumber(uiContextHolder.getPageNumberView()!!, pageNumber, totalPages)
    }

    /**
     * Examples: pageNumber 0 hides the label; totalPages 1 gives an empty string and hides it;
     * page 3 of 10 gives "3 <of-label> 10"; totalPages -1 means the total is unknown and gives "3
     * <many-label>".
     */
    fun setPageNumber(page: ZCCustomTextView, pageNumber: Int, totalPages: Int) {
        if (pageNumber <= 0) {
            page.visibility = View.GONE
            return
        }
        var pageNumberStr: String
        if (totalPages != -1) {
            if (totalPages == 1) {
                pageNumberStr = ""
            } else {
                pageNumberStr = String.format(Locale.getDefault(), "%d", pageNumber)
                pageNumberStr += " " + context.resources.getString(R.string.recordsummary_label_of)
                pageNumberStr += " " + String.format(Locale.getDefault(), "%d", totalPages)
            }
        } else {
            pageNumberStr = String.format(Locale.getDefault(), "%d", pageNumber)
            pageNumberStr += " " + context.resources.getString(R.string.recordsummary_label_many)
        }
        if (pageNumberStr.isEmpty()) {
            page.visibility = View.GONE
            return
        }
        // The first space ends the formatted current page number, so the bold span covers only
        // those digits.
        val numberIndex = pageNumberStr.indexOf(" ")
        if (newThemeConfig != null && numberIndex != -1) {
            // Current page number is shown in semi-bold
            val spannableStr = SpannableString(pageNumberStr)
            // The semi-bold span runs from 0 up to, but not including, the first space.
            spannableStr.setSpan(CustomTypefaceSpan(ZCCustomTextStyle.SEMI_BOLD.getName(), TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.SEMI_BOLD)), 0, numberIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            page.setText(spannableStr)
        } else {
            page.setText(pageNumberStr)
        }
        page.visibility = View.VISIBLE
    }

    /**
     * Reads the current value of customSummaryLiveData without observing it, and viewModel must be
     * non-null. If there is no resource, no data, or the file is missing, the recycler view is
     * left unchanged. Otherwise each page of the cached PDF is drawn through PdfViewAdapter in a
     * vertical list.
     */
    private fun showCustomRecordSummaryView(view: View) {
        val recyclerView = view.findViewById<CustomRecyclerView>(R.id.custom_record_summary_recyclerview)
        val customReportSummaryFileResource: Resource<*>? = viewContainerInfo.viewModel!!.customSummaryLiveData.getValue() as Resource<*>?
        (customReportSummaryFileResource?.data as File?)?.let { cachedFile ->
            if (cachedFile.exists()) {
                val parcelFileDescriptor = ParcelFileDescriptor.open(cachedFile, ParcelFileDescriptor.MODE_READ_ONLY)
                val pdfRenderer = PdfRenderer(parcelFileDescriptor)
                recyclerView.adapter = PdfViewAdapter(context, pdfRenderer)
                recyclerView.layoutManager = LinearLayoutManager(context)
                recyclerView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * mappedRecord must be non-null. Side padding converts the theme width from dp to pixels; for
     * example, 16 at density 2.0 gives 32 px.
     */
    private fun showBluePrintForRecord(view: View, baseRecordContextHolder: BaseRecordContextHolder) {
        val bluePrintFragmentContainer = view.findViewById<FrameLayout>(R.id.blueprint_fragment_container)
        if (baseRecordContextHolder.mappedRecord!!.isBlueprint) {
            val scale: Float = context.resources.displayMetrics.density
            bluePrintFragmentContainer.setPadding((ZCTheme.recordSummaryLeftAndRightPaddingWidth * scale).toInt(), 0, (ZCTheme.recordSummaryLeftAndRightPaddingWidth * scale).toInt(), 0)
            bluePrintFragmentContainer.visibility = View.VISIBLE
            // The builder is cached in the container's tag, so it is inflated and configured once
            // per container and reused for each later record.
            var bluePrintUIBuilder = bluePrintFragmentContainer.tag as BluePrintUIBuilder?
            if (bluePrintUIBuilder == null) {
                bluePrintUIBuilder = BluePrintUIBuilder(context, report, actionHandler, viewContainerInfo)
                bluePrintFragmentContainer.tag = bluePrintUIBuilder
                bluePrintUIBuilder.configureView(bluePrintUIBuilder.inflateView(LayoutInflater.from(context), bluePrintFragmentContainer, true))
            }
            bluePrintUIBuilder.loadBluePrintInfo(baseRecordContextHolder)
        } else {
            bluePrintFragmentContainer.visibility = View.GONE
        }
    }

    /**
     * The click listener is attached only when the "add record" text view exists and is visible.
     * The new form gets a criteria of "relatedFieldName=recordId", which ties the added record to
     * this one.
     */
    private fun showDatablockAddRecordView(datablockHolder: DataBlockUIHolder, report: ZCReport, zcDatablock: ZCDatablock, record: ZCRecord) {
        if (datablockHolder.datablockAddRecordTextView != null && datablockHolder.datablockAddRecordTextView!!.visibility == View.VISIBLE) {
            datablockHolder.datablockAddRecordTextView?.setOnClickListener {
                val criteria = "${zcDatablock.relatedFieldName}=${record.recordId}"
                try {
                    val component =
                        ZCComponent(report.getSubformZCApplicationObject(zcDatablock.appLinkName), ZCComponentType.FORM, zcDatablock.formLinkName, zcDatablock.formLinkName, criteria)
                    relatedViewAddRecordAction(report.getZCApp(), component)
                } catch (ex: ZCException) {
                    Log.e(LOG_TAG, ex.message ?: "")
                    Toast.makeText(context, ex.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * IMPORTANT: This method won't refresh the commentCount for record, it will ony update the count in UI
     */
    fun updateCommentsCount(view: View) {
        // This reads the record that setRecord stored on the holder, so it must run after
        // setRecord on the same view.
        val uiContextHolder = view.tag as DetailViewUIContextHolder
        updateCommentsCount(uiContextHolder.getCommentCountView()!!, uiContextHolder.getMappedRecord()!!)
    }

    /**
     * A hidden label is left untouched and gets no click listener. With count 0 or less, the label
     * reads "comments" for read-only comments and "add comment" otherwise. With count 1 it uses
     * the singular label, and with 5 it reads "5 <comments-label>".
     */
    private fun updateCommentsCount(commentCountView: ZCCustomTextView, record: ZCRecord) {
        if (commentCountView.visibility == View.GONE) {
            return
        }
        if (record.commentsCount < 1) {
            if (report.isReadOnlyComments()) {
                commentCountView.text = context.resources.getString(R.string.recordsummary_comment_commentslabel)
            } else {
                commentCountView.text = context.resources.getString(R.string.recordsummary_comment_addcomment)
            }
        } else if (record.commentsCount == 1) {
            commentCountView.text = ("1 " + context.resources.getString(R.string.recordsummary_comment_commentlabel))
        } else {
            commentCountView.text = (record.commentsCount.toString() + " " + context.resources.getString(R.string.recordsummary_comment_commentslabel))
        }
        // The listener is replaced on every bind so a recycled view opens comments for its current
        // record.
        commentCountView.setOnClickListener { openCommentsScreen(record) }
    }


    /**
     * The layout's app session is reused only when the component belongs to the same app as the
     * report. Otherwise a null session ID is passed, and the form launches with request code 54.
     */
    private fun relatedViewAddRecordAction(app: ZCApplication, component: ZCComponent) {
        val appSessionId: String?
        if (app == component.getZCApp()) {
            appSessionId = layoutBuilderHelper.getAppSessionId()
        } else {
            appSessionId = null
        }
        val intent = Intent(context, ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java).getIntentClass(ZCComponentType.FORM))
        intent.putExtra("RELATED_VIEW_ADD_RECORD", true)
        intent.putExtra("ZC_COMPONENT_SESSION_ID", layoutBuilderHelper.getAppSessionManagement(false).createZCComponentSession(appSessionId, component).objSessionId)
        layoutBuilderHelper.startActivityForResult(intent, 54)
    }

    /**
     * commentId must parse as a Long, or toLong throws NumberFormatException. The linked-view JSON
     * is added only when the report gives one for this record.
     */
    private fun putExtrasToBundleForComments(bundle: Bundle, record: ZCRecord, commentId: String? = null) {
        bundle.putString("RECORD_ID", record.recordId)

        if (commentId != null) {
            bundle.putParcelable("COMMENTS_CONFIG", CommentsConfig(commentId.toLong()))
        }
        val jSONStringForLinkingField = ZCReportBusinessUtil.getJsonForLinkingField(report, record.recordId)
        if (jSONStringForLinkingField != null) {
            bundle.putString("LINKED_VIEW_JSON", jSONStringForLinkingField)
        }
    }


    /**
     * Both branches pass the record ID, an optional comment to focus and an optional linked-view
     * JSON, using the same keys. The bottom sheet is attached to the fragment's child fragment
     * manager when a fragment is given, else to the activity's manager. The activity path uses
     * request code 30.
     */
    fun openCommentsScreen(record: ZCRecord, commentId: String? = null) {
        if (newThemeConfig != null) {
            layoutBuilderHelper.runWithActivityOrFragment() { activity, fragment ->
                val bundle = ZCComponentUtil.createSessionInfoBundle(activity!!, fragment)
                putExtrasToBundleForComments(bundle, record, commentId)
                val fragmentManager = fragment?.childFragmentManager ?: activity.supportFragmentManager
                val sharedComponent = CommentsBottomSheetFragment.getInstance(30, bundle)
                sharedComponent.show(
                    fragmentManager!!,
                    "CommentsBottomSheetFragment"
                )
            }
        } else {
            val intent = Intent(context, RecordCommentsActivity::class.java)
            if (commentId != null) {
                intent.putExtra("COMMENTS_CONFIG", CommentsConfig(commentId.toLong()))
            }
            val jSONStringForLinkingField = ZCReportBusinessUtil.getJsonForLinkingField(report, record.recordId)
            if (jSONStringForLinkingField != null) {
                intent.putExtra("LINKED_VIEW_JSON", jSONStringForLinkingField)
            }
            intent.putExtra("RECORD_ID", record.recordId)
            layoutBuilderHelper.startActivityForResultForSameComponent(intent, 30)
        }
    }

    companion object {
        private const val LOG_TAG = "Detail Builder Record"
    }

}
