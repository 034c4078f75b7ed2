/*
 * Builds native views for a subform field value: each entry becomes a wrapping row of text pieces
 * and 70 dp images, and entries are stacked in a vertical LinearLayout kept on the holder with 1
 * px lines between them. Each image is loaded by its own MCSubformImageDownloaderTaskForPrint, and
 * all of them are collected in a task list. When layoutBuilder.runAsyncTaskSerially is set,
 * setRecordValuesForSubform blocks until every task that is not cancelled has finished. The
 * baseReport parameter of setRecordValuesForSubform hides the constructor's field there, while
 * getSubformViewForPrint uses the constructor's one.
 */
package com.zoho.creator.ui.report.base.detailview

import android.content.Context
import android.os.AsyncTask
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.MCSubformImageDownloaderTaskForPrint
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.SummaryImageHolder
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.layoutbuilder.AbstractLayoutBuilder
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.RejectedExecutionException
import java.util.regex.Pattern

class SubformNativeViewBuilder(private val context: Context,
                               private val layoutBuilder: AbstractLayoutBuilder,
                               private val baseReport: ZCReport) {

    /**
     * Only the map's values are used; its keys are ignored. The URL helper must return non-null,
     * since the result is forced with !!.
     */
    fun setRecordValuesForSubform(viewHolder: SummaryImageHolder.SubformViewHolder, baseReport: ZCReport, datablock: ZCDatablock?,
                                  datablockRecord: ZCRecord, recordValue: ZCRecordValue, subformValues: LinkedHashMap<String, String>) {
        val scale = context.resources.displayMetrics.density
        val subformParentView: LinearLayout
        // The first bind creates and attaches the layout; later binds clear and reuse it, so rows
        // from an earlier record do not pile up.
        if (viewHolder.linearLayout == null) {
            subformParentView = LinearLayout(context)
            subformParentView.orientation = LinearLayout.VERTICAL
            viewHolder.linearLayout = subformParentView
            viewHolder.rootView.addView(subformParentView)

        } else {
            viewHolder.linearLayout!!.removeAllViews()
            subformParentView = viewHolder.linearLayout!!
        }
        // A bgColor of 0 removes the background; any other value is painted as a solid color.
        if (recordValue.bgColor == 0) {
            subformParentView.background = null
        } else {
            subformParentView.setBackgroundColor(recordValue.bgColor)
        }
        val taskList = ArrayList<MCSubformImageDownloaderTaskForPrint>()
        val keys = subformValues.entries.iterator()
        while (keys.hasNext()) {
            val keyValue = keys.next().value
            // The field must be a ZCColumn, or the cast throws ClassCastException.
            val field = recordValue.field as ZCColumn
            val uniqueUrl = ZCViewUtil.getFileUploadUrlForSubformImageValue(keyValue, baseReport, datablock, datablockRecord, field,
                    100, true)!!
            val subFormViewer = getSubformViewForPrint(uniqueUrl, taskList)
            // Right padding is the theme width in dp converted to pixels; for instance, a width of
            // 8 at density 2.0 gives 16 px.
            subFormViewer.setPadding(0, 0, (ZCTheme.recordSummaryLeftAndRightPaddingWidth * scale).toInt(), 0)
            subformParentView.addView(subFormViewer)
            // Separators go only between entries, so three entries get two lines, each 1 px high
            // with 4 dp above and below.
            if (keys.hasNext()) {
                val horizontalLine = View(context)
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                params.setMargins(0, (4 * scale).toInt(), 0, (4 * scale).toInt())
                horizontalLine.layoutParams = params
                horizontalLine.setBackgroundColor(context.resources.getColor(R.color.rec_summary_bg_color))
                subformParentView.addView(horizontalLine)
            }
        }
        // When tasks must run serially, wait for every image download to finish
        if (layoutBuilder.runAsyncTaskSerially) {
            // get() blocks the calling thread until each task ends; cancelled tasks are skipped,
            // and failures are printed while the loop goes on to the next task.
            for (i in taskList.indices) {
                if (!taskList[i].isCancelled) {
                    try {
                        taskList[i].get()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    } catch (e: ExecutionException) {
                        e.printStackTrace()
                    } catch (e: CancellationException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    private fun getSubformViewForPrint(subformEntryValue: String, taskList: ArrayList<MCSubformImageDownloaderTaskForPrint>): ViewGroup {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 1.5, 5 dp gives 7.5
        // + 0.5 = 8 px and 70 dp gives 105.5, which truncates to 105 px.
        val col_margin = (5 * scale + 0.5f).toInt()
        val sub_form_img_width_height = (70 * scale + 0.5f).toInt()
        // Split so that every <img .../> tag becomes its own segment
        val subformValueArr = subformEntryValue.split("((?=<img src)|(?<=/>))".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val flexBox = FlexboxLayout(context)
        flexBox.flexDirection = FlexDirection.ROW
        flexBox.flexWrap = FlexWrap.WRAP
        // This padding is given in raw pixels, not dp.
        flexBox.setPadding(0, 4, 0, 4)
        for (i in subformValueArr.indices) {
            // Empty pieces are skipped.
            if (subformValueArr[i] != "") {
                var subformChild: View? = null
                if (subformValueArr[i].startsWith("<img src")) {
                    // The non-greedy group stops at the first closing quote, so it captures only
                    // the src value.
                    val pattern = Pattern.compile("<img src=\"(.*?)\"")
                    val matcher = pattern.matcher(subformValueArr[i])
                    while (matcher.find()) {
                        // The captured src is HTML-unescaped so entities such as &amp; become
                        // literal characters in the URL.
                        val url = Html.fromHtml(matcher.group(1)).toString()
                        subformChild = ImageView(context)
                        val childParams = FlexboxLayout.LayoutParams(sub_form_img_width_height, sub_form_img_width_height)
                        childParams.setMargins(col_margin, col_margin, col_margin, col_margin)
                        subformChild.setLayoutParams(childParams)
                        subformChild.setScaleType(ImageView.ScaleType.FIT_XY)
                        var subformImageTaskForSingleImage = MCSubformImageDownloaderTaskForPrint(subformChild, context, baseReport)
                        // An AsyncTask can be executed only once, so when the thread pool rejects
                        // it a new task is built for the same view and run with execute() on the
                        // default executor.
                        try {
                            subformImageTaskForSingleImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url)
                        } catch (e: RejectedExecutionException) {
                            subformImageTaskForSingleImage = MCSubformImageDownloaderTaskForPrint(subformChild, context, baseReport)
                            subformImageTaskForSingleImage.execute(url)
                            e.printStackTrace()
                        }

                        // Each started task is kept so the caller can wait on it when tasks must
                        // run serially.
                        taskList.add(subformImageTaskForSingleImage)
                    }
                } else {
                    // Any piece that does not start with an img tag is parsed as HTML and shown as
                    // 10 sp text, centred vertically.
                    subformChild = ZCCustomTextView(context, null)
                    subformChild.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                    subformChild.setGravity(Gravity.CENTER_VERTICAL)
                    subformChild.text = Html.fromHtml(subformValueArr[i])
                }
                if (subformChild != null) {
                    flexBox.addView(subformChild)
                }
            }
        }
        return flexBox
    }


}
