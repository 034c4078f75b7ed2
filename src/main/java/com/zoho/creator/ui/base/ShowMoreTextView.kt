/*
 * Displays either a trimmed view of the text given to setText, followed by an ellipsis and a
 * clickable "more" label, or the full text with a "less" label. Tapping a label flips
 * isTextCollapsed and rebuilds the displayed text. The untrimmed text is kept in currentText, and
 * every rendering passes through getTrimmedText. Length mode cuts at a fixed character count. Line
 * mode needs the character offsets of the last allowed line, which exist only after layout, so
 * each setText registers a one-shot global layout listener that measures them and renders again.
 * Styled attributes set the mode, labels, color and limits at construction.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

import androidx.core.content.ContextCompat

import kotlin.math.max

class ShowMoreTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ZCCustomTextView(context, attrs), CustomClickableSpan.SpanClickListener {
    /**
     * Lets a client intercept label taps; returning true stops the default expand or collapse.
     */
    interface ShowMoreSpanClickListner{
        public fun onSpanClicked(view : View):Boolean
    }

    private var currentText: CharSequence? = text
    private var bufferType: BufferType? = null
    var ellipsizeText = DEFAULT_ELLIPSIZE_TEXT
    /**
     * Starts true, so new text is shown trimmed when trimming applies.
     */
    var isTextCollapsed = true
        private set
    /**
     * Created on first use and reused for both labels, so the color setter below can update it
     * later.
     */
    private var showMoreSpan: CustomClickableSpan? = null
    var showMoreActionLabel: CharSequence = ""
    var showLessActionLabel: CharSequence = ""

    /**
     * color of the span text
     */
    var showMoreLabelColor = Color.BLACK
        set(showMoreLabelColor) {
            field = showMoreLabelColor
            if (showMoreSpan != null) {
                showMoreSpan!!.spanColor = showMoreLabelColor
            }
        }
    /**
     * Length mode only trims text longer than this. With 255, a 300-character text keeps its first
     * 256 characters before the ellipsis and label.
     */
    var trimTextLength = 0

    // trim mode of the text view
    var trimMode = TRIM_MODE_NONE

    var allowShowMoreAction = true
        set(allowShowMoreAction) {
            field = allowShowMoreAction
        }

    /**
     * listener for span click action
     */
    var showMoreSpanClickListner: ShowMoreSpanClickListner? = null

    /**
     * Character offsets of the last allowed line from the latest layout. 0 means not yet measured,
     * and -1 means trimLineCount is outside the laid-out lines; either value leaves line-mode text
     * untrimmed.
     */
    private var lineEndIndex = 0
    private var lineStartIndex = 0

    /**
     * total lines that are allowed to be shown in case of TRIM_MODE_LINES
     */
    var trimLineCount = 0

    /**
     * can user click on show less to hide all the text
     */
    var allowShowLessAction = true
    public var customSpanForActionLabel: Any? = null

    /**
     * A registered listener returning true consumes the tap; otherwise the state flips and the
     * text is rebuilt from currentText.
     */
    override fun onSpanClicked(view: View) {
        if(showMoreSpanClickListner==null||!showMoreSpanClickListner!!.onSpanClicked(view)) {
            isTextCollapsed = !isTextCollapsed
            setTextInternal()
        }
    }

    fun showAllText() {
        if (isTextCollapsed) {
            isTextCollapsed = !isTextCollapsed
            setTextInternal()
        }
    }

    /**
     * Does nothing in TRIM_MODE_NONE, where getTrimmedText returns the full text in either state.
     */
    fun showLessText() {
        if (!isTextCollapsed && trimMode != TRIM_MODE_NONE) {
            isTextCollapsed = !isTextCollapsed
            setTextInternal()
        }
    }

    /**
     * Calls super.setText so the trimmed result does not overwrite currentText. LinkMovementMethod
     * routes taps to the clickable span, and a transparent highlight hides the press highlight.
     */
    private fun setTextInternal() {
        super.setText(getDisplayableText(), bufferType)
        movementMethod = LinkMovementMethod.getInstance()
        setHighlightColor(0x00000000)
    }

    private fun getDisplayableText(): CharSequence? {
        return getTrimmedText(currentText)
    }

    /**
     * The indices are reset so line mode shows the full text until the new layout has been
     * measured.
     */
    override fun setText(text: CharSequence?, type: BufferType) {
        currentText = text
        bufferType = type
        lineEndIndex = 0
        lineStartIndex = 0
        refreshLineEndIndexOnGlobalLayout()
        setTextInternal()
    }


    /**
     * Returns text unchanged in TRIM_MODE_NONE and for short text in length mode. In line mode it
     * is also unchanged before measurement or when the layout has no more than trimLineCount
     * lines.
     */
    private fun getTrimmedText(text: CharSequence?): CharSequence? {
        var newText = text
        if (trimMode == TRIM_MODE_LENGTH) {
            if (newText != null && newText.length > trimTextLength) {
                if (isTextCollapsed) {
                    newText = updateCollapsedText(newText)
                } else {
                    if (allowShowLessAction) {
                        newText = updateExpandedText(newText)
                    }
                }
            }
        } else if (trimMode == TRIM_MODE_LINES) {
            if (newText != null&& lineEndIndex > 0) {
                if (isTextCollapsed) {
                    if (layout.lineCount > trimLineCount ) {
                        newText = updateCollapsedText(newText)
                    }
                } else {
                    newText = updateExpandedText(newText)
                }
            }
        }
        return newText
    }

    private fun updateCollapsedText(newText: CharSequence): CharSequence {
        val trimEndIndex : Int = when (trimMode) {
            TRIM_MODE_LENGTH -> {
                trimTextLength + 1
            }
            TRIM_MODE_LINES -> {
                val trimLength: Int = (if (allowShowMoreAction) {
                    showMoreActionLabel.length
                } else {
                    0
                }) + ellipsizeText.length + 1
                val lineTrimIndex = max(lineEndIndex - trimLength, lineStartIndex)
                if (lineTrimIndex < 0) trimTextLength + 1 else lineTrimIndex
            }
            else -> {
                newText.length
            }
        }
        // Copies characters 0 until trimEndIndex of the source text, keeping its spans.
        val ssb = SpannableStringBuilder(newText, 0, trimEndIndex)
        ssb.append(ellipsizeText)
        // check if we want to add show more action
        if (allowShowMoreAction) {
            // The label is appended last so addClickableSpan can find it as the final characters
            // of the builder.
            ssb.append(showMoreActionLabel)
            return addClickableSpan(ssb, showMoreActionLabel)
        }
        return ssb
    }

    private fun updateExpandedText(newText: CharSequence): CharSequence {
        if (allowShowLessAction) {
            val ssb = SpannableStringBuilder(newText)
            ssb.append(showLessActionLabel)
            return addClickableSpan(ssb, showLessActionLabel)
        }
        return newText

    }
    /*
     * Add Clickable Span.
     * */
    private fun addClickableSpan(s: SpannableStringBuilder, trimText: CharSequence): CharSequence {
        if (showMoreSpan == null) {
            showMoreSpan = CustomClickableSpan(showMoreLabelColor, false, this)
        }
        // The span covers exactly the label just appended at the end; SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge out of it.
        s.setSpan(showMoreSpan, s.length - trimText.length, s.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // An optional extra span, for example for styling, covers the same label range.
        if (customSpanForActionLabel != null) {
            s.setSpan(customSpanForActionLabel, s.length - trimText.length, s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return s
    }

    private fun refreshLineEndIndexOnGlobalLayout() {
        if (trimMode == TRIM_MODE_LINES) {
            // The text is captured so that a layout pass belonging to an older setText call does
            // not measure newer text.
            val capturedText = currentText
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val obs = viewTreeObserver
                    // The listener removes itself on its first call, so the measurement and
                    // re-render happen once per registration.
                    obs?.removeOnGlobalLayoutListener(this)
                    if (capturedText != currentText) {
                        // text has changed, updating line-end index not required
                        return
                    }
                    refreshLineEndIndex()
                    // Re-set text after fetching the line-end index
                    setTextInternal()
                }
            })
        }
    }

    private fun refreshLineEndIndex() {
        // A trimLineCount of 0 measures the first line. A count within the laid-out lines measures
        // line trimLineCount - 1, which is zero-based, and larger counts set -1. Any exception,
        // for example when no layout exists yet, is printed and leaves the previous indices in
        // place.
        try {
            if (trimLineCount == 0) {
                lineStartIndex = layout.getLineStart(0)
                lineEndIndex = layout.getLineEnd(0)
            } else if (trimLineCount in 1..lineCount) {
                lineStartIndex = layout.getLineStart(trimLineCount - 1)
                lineEndIndex = layout.getLineEnd(trimLineCount - 1)
            } else {
                lineEndIndex = -1
                lineStartIndex = -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object {
        /**
         * Trim Mode for TextView. Trims the text content based on the no. of character length.
         */
        const val TRIM_MODE_LENGTH = 2

        /**
         * Trim Mode for TextView. Trims the text content based on the no. of line count.
         */
        const val TRIM_MODE_LINES = 1
        const val TRIM_MODE_NONE = 0
        private const val DEFAULT_ELLIPSIZE_TEXT = ".. "
        private const val INVALID_END_INDEX = -1
    }

    /**
     * Defaults when attributes are absent are line mode, 255 characters, 3 lines, show-less
     * allowed and the theme color for labels. The typed array is recycled after reading, then
     * measurement is scheduled and the current text is rendered.
     */
    init {
        val obtainedAttributes = context.obtainStyledAttributes(attrs, R.styleable.ShowMoreTextView)
        trimMode = obtainedAttributes.getInt(R.styleable.ShowMoreTextView_trimMode, TRIM_MODE_LINES)
        val trimExpandedTextId = obtainedAttributes.getResourceId(R.styleable.ShowMoreTextView_showMoreActionLabel, R.string.ui_label_more)
        val trimCollapsedTextId = obtainedAttributes.getResourceId(R.styleable.ShowMoreTextView_showLessActionLabel, R.string.ui_label_less)
        showMoreActionLabel = resources.getString(trimExpandedTextId)
        showLessActionLabel = resources.getString(trimCollapsedTextId)
        showMoreLabelColor = obtainedAttributes.getColor(R.styleable.ShowMoreTextView_showMoreLabelColor, ContextCompat.getColor(context, R.color.default_creator_theme_color
        ))
        trimTextLength = obtainedAttributes.getInt(R.styleable.ShowMoreTextView_trimTextLength, 255)
        trimLineCount = obtainedAttributes.getInt(R.styleable.ShowMoreTextView_trimLineCount, 3)
        allowShowLessAction = obtainedAttributes.getBoolean(R.styleable.ShowMoreTextView_allowShowLessAction, true)
        obtainedAttributes.recycle()
        refreshLineEndIndexOnGlobalLayout()
        setTextInternal()
    }
}
