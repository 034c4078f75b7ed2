package com.zoho.creator.ui.report.base.utils

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.R

/**
 * Multi-line values cut to a few lines with a "show more"/"show less" toggle, in the record
 * summary (state kept per datablock in the record value) and in the list (state kept per value in
 * the caller's map). Written for this build from its callers.
 */
object TruncationUtil {

    /**
     * Whether a list value is shown cut (true) or in full; for an opened value also where its last
     * letter ends (x, y), whether the toggle fits after it on the last line, and the full height.
     */
    class PositionDetails(var isTruncated: Boolean = true) {
        var lastLetterPos: Pair<Int, Int> = Pair(0, 0)
        var isShowTextOnSameLine: Boolean = false
        var maxHeight: Int = 0
    }

    /** The height in px of the text at the given size (sp) laid out in the given width (px). */
    fun calculateHeight(text: CharSequence?, textSizeSp: Float, widthPx: Int, context: Context): Int {
        if (text.isNullOrEmpty() || widthPx <= 0) {
            return 0
        }
        val paint = TextPaint()
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.resources.displayMetrics)
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, widthPx)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0f, 1.2f)
            .build()
        return layout.height
    }

    /** A value cell of the summary table: a frame with the value text, and the toggle under it. */
    fun getLayoutForMultiLineTruncation(context: Context, params: ViewGroup.LayoutParams, background: Drawable?): FrameLayout {
        val columnLayout = FrameLayout(context)
        columnLayout.layoutParams = params
        columnLayout.background = background
        val containerFrameLayout = FrameLayout(context)
        containerFrameLayout.addView(ZCCustomTextView(context), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        columnLayout.addView(containerFrameLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val showMoreTextView = ZCCustomTextView(context)
        showMoreTextView.text = context.getString(R.string.report_rtf_multiline_showmore_label)
        showMoreTextView.visibility = View.GONE
        columnLayout.addView(showMoreTextView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        return columnLayout
    }

    /**
     * Cuts the value's frame to truncatedHeight when its text is taller and the value is marked
     * cut for the datablock at index; the toggle shows only when there is something to cut.
     */
    fun setParamsForTruncationEnabledMultiLine(context: Context, containerFrameLayout: FrameLayout, showMoreTextView: TextView, tableWidth: Float, recordValue: ZCRecordValue, index: Int, truncatedHeight: Int) {
        val fullHeight = calculateHeight(recordValue.displayValue, 15f, tableWidth.toInt(), context)
        val params = containerFrameLayout.layoutParams
        if (fullHeight <= truncatedHeight) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            showMoreTextView.visibility = View.GONE
        } else {
            val isTruncated = recordValue.isDetailViewTruncatedMap[index] ?: true
            params.height = if (isTruncated) truncatedHeight else ViewGroup.LayoutParams.WRAP_CONTENT
            showMoreTextView.visibility = View.VISIBLE
            showMoreTextView.text = context.getString(if (isTruncated) R.string.report_rtf_multiline_showmore_label else R.string.report_rtf_multiline_showless_label)
        }
        containerFrameLayout.layoutParams = params
    }

    /**
     * The toggle's click: a cut value opens to its full height, an open one is cut back to
     * truncatedHeight, and the new state is kept (per datablock in the summary, in the map in the
     * list).
     */
    fun textViewTruncationProcess(context: Context, container: ViewGroup, textView: View, showMoreTextView: TextView, recordValue: ZCRecordValue, isDetailView: Boolean, truncatedHeight: Int, datablock: ZCDatablock?, report: ZCReport?, positionDetailsMap: HashMap<ZCRecordValue?, PositionDetails?>?) {
        val index = if (isDetailView && datablock != null && report != null) report.detailViewDatablocksList.indexOf(datablock) else -1
        val isTruncated = if (isDetailView) {
            recordValue.isDetailViewTruncatedMap[index] ?: true
        } else {
            positionDetailsMap?.get(recordValue)?.isTruncated ?: true
        }
        textView.measure(View.MeasureSpec.makeMeasureSpec(container.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val fullHeight = textView.measuredHeight + showMoreTextView.height
        if (isTruncated) {
            showMoreTextView.text = context.getString(R.string.report_rtf_multiline_showless_label)
            animateHeightNoWordsInLastLine(container, showMoreTextView, truncatedHeight, fullHeight)
        } else {
            showMoreTextView.text = context.getString(R.string.report_rtf_multiline_showmore_label)
            animateHeightNoWordsInLastLine(container, showMoreTextView, fullHeight, truncatedHeight)
        }
        if (isDetailView) {
            recordValue.isDetailViewTruncatedMap[index] = !isTruncated
        } else if (positionDetailsMap != null) {
            val details = positionDetailsMap[recordValue] ?: PositionDetails().also { positionDetailsMap[recordValue] = it }
            details.isTruncated = !isTruncated
            val layout = (textView as? TextView)?.layout
            if (layout != null && layout.lineCount > 0) {
                val lastLine = layout.lineCount - 1
                details.lastLetterPos = Pair(layout.getLineRight(lastLine).toInt(), layout.getLineTop(lastLine))
                details.isShowTextOnSameLine = layout.lineCount > 1 && details.lastLetterPos.first + showMoreTextView.width < container.width
            }
            details.maxHeight = textView.measuredHeight
        }
    }

    /** Animates the container's height from one value to another; the toggle stays usable after. */
    fun animateHeightNoWordsInLastLine(container: View, showMoreTextView: View, fromHeight: Int, toHeight: Int) {
        showMoreTextView.isEnabled = false
        val animator = ValueAnimator.ofInt(fromHeight, toHeight)
        animator.duration = 200
        animator.addUpdateListener {
            val params = container.layoutParams
            params.height = it.animatedValue as Int
            container.layoutParams = params
        }
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                showMoreTextView.isEnabled = true
            }
        })
        animator.start()
    }
}
