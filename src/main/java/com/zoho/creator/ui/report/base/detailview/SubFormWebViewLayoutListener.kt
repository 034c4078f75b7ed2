/*
 * On the first global layout where the WebView has a non-zero height, decides whether a subform
 * WebView needs a show more/less toggle. Content no taller than truncatedHeight gets the expanded
 * container params and a hidden toggle. Taller content shows the toggle, with its label and
 * container params chosen by the stored truncated state, and pins it to the bottom at a top margin
 * of either truncatedHeight or the full WebView height. After that one decision the listener
 * unregisters, so later height changes are not re-evaluated.
 */
package com.zoho.creator.ui.report.base.detailview

import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.R

class SubFormWebViewLayoutListener(
    private val webView: WebView,
    private val truncatedHeight: Int,
    private val viewContainer: LinearLayout,
    private val expandedTextViewLayoutParams: FrameLayout.LayoutParams,
    private val showText: ZCCustomTextView,
    private val recordValue: ZCRecordValue,
    private val index: Int,
    private val summary: ReportColumnLayoutBuilderForSummary,
    private val truncatedTextViewLayoutParams: FrameLayout.LayoutParams,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // A height of zero means the WebView is not measured yet, so the listener stays registered
        // for the next pass.
        if (webView.height > 0) {
            // Equal heights count as fitting: 300 against a truncatedHeight of 300 hides the
            // toggle.
            if (webView.height <= truncatedHeight) {
                // The params are assigned only when they differ, because setting layoutParams
                // requests a new layout.
                if (viewContainer.layoutParams != expandedTextViewLayoutParams) {
                    viewContainer.layoutParams = expandedTextViewLayoutParams
                }
                showText.visibility = View.GONE
            } else {
                showText.visibility = View.VISIBLE
                val isDetailViewTruncated = recordValue.isDetailViewTruncatedMap
                // The map must hold an entry for index; true selects the collapsed presentation.
                if (isDetailViewTruncated[index]!!) {
                    showText.text = summary.context.getString(R.string.report_rtf_multiline_showmore_label)
                    if (viewContainer.layoutParams != truncatedTextViewLayoutParams) {
                        viewContainer.layoutParams = truncatedTextViewLayoutParams
                    }
                    // The toggle's existing params are changed in place, which assumes its parent
                    // is a FrameLayout.
                    val params = showText.layoutParams as FrameLayout.LayoutParams
                    params.topMargin = truncatedHeight
                    params.gravity = Gravity.BOTTOM

                }
                else {
                    showText.text = summary.context.getString(R.string.report_rtf_multiline_showless_label)
                    if (viewContainer.layoutParams != expandedTextViewLayoutParams) {
                        viewContainer.layoutParams = expandedTextViewLayoutParams
                    }
                    val params = showText.layoutParams as FrameLayout.LayoutParams
                    // For an 800 px tall WebView the margin is 800, which places the toggle below
                    // the full content.
                    params.topMargin = webView.height
                    params.gravity = Gravity.BOTTOM
                }
            }

            // Removal happens only after a positive height has been handled.
            webView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
