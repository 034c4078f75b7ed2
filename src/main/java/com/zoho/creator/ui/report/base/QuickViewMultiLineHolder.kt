/*
 * Builds a styled multi-line text cell for a quick view by inflating a layout, finding its two
 * frame containers and two text views, and styling them once when the holder is constructed. The
 * scale initializer runs first, then the init block inflates the layout and passes it to
 * setUpLayout. The lateinit fields can only be read after that.
 */
package com.zoho.creator.ui.report.base

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.zoho.creator.ui.base.ShowMoreTextView
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView

class QuickViewMultiLineHolder {

    /**
     * The layout is inflated with attachToRoot false, so parent only supplies layout parameters
     * and adding the view to a hierarchy is left to the caller.
     */
    class MultiLineHolder(val context: Context, parent: ViewGroup) {

        // Must be initialized before the init block, which lays out the padding using it
        val scale = context.resources.displayMetrics.density

        init {
            val view = LayoutInflater.from(context)
                .inflate(
                    R.layout.summary_multiline_truncation_layout,
                    parent,
                    false
                )
            setUpLayout(view)
        }

        lateinit var container: FrameLayout
        lateinit var viewContainer: FrameLayout
        lateinit var textView: ShowMoreTextView
        lateinit var showText: ZCCustomTextView

        fun setUpLayout(view: View) {

            container = view.findViewById(
                R.id.multiline_frame_layout
            )
            // Padding values are in dp and are converted to pixels with truncation, e.g. at
            // density 1.5 the bottom 7 becomes 10.5 and then 10 px. Relative padding swaps start
            // and end in right-to-left layouts.
            val paddingLeft = (10 * scale).toInt()
            val paddingTop = (9 * scale).toInt()
            val paddingRight = (15 * scale).toInt()
            val paddingBottom = (7 * scale).toInt()
            container.setPaddingRelative(paddingLeft, paddingTop, paddingRight, paddingBottom)

            viewContainer = view.findViewById(
                R.id.multiline_view_layout
            )

            textView = view.findViewById(R.id.multiline_textview)
            showText = view.findViewById(R.id.show_text)

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            textView.setTextStyle(ZCCustomTextStyle.NORMAL)
            textView.setTextColor(ContextCompat.getColor(context, R.color.detail_view_table_layout_field_value_text_color))
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)

            val ellipsizeText = context.getString(R.string.report_rtf_multiline_ellipsis)
            textView.ellipsizeText = ellipsizeText
            textView.trimMode = 1

            textView.allowShowMoreAction = false
            textView.allowShowLessAction = false
            // The text is trimmed to four lines with the ellipsis string from resources, and both
            // the show-more and show-less actions are disabled.
            textView.trimLineCount = 4

            showText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            showText.setTextColor(ZCBaseUtil.getThemeColor(context))
        }
    }
}
