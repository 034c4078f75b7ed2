/*
 * Turns a text field into an @-mention editor. A word that starts with '@' at the start or after
 * whitespace feeds a delayed query to a MentionHelper, and insertMentionAtCursor replaces that
 * word with a marked name that carries a MentionSpan. From then on the field treats each span as
 * one unit. The class is its own TextWatcher and Runnable: onTextChanged posts itself to delay
 * lookups, beforeTextChanged tags a mention for removal when a deletion reaches its end, and
 * afterTextChanged erases the tagged text.
 */
package com.zoho.creator.ui.report.base.comments

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import com.zoho.creator.ui.base.ZCCustomEditText

class MentionsEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ZCCustomEditText(context, attrs), TextWatcher, Runnable {
    /**
     * Reused buffer for onTextChanged: index 0 holds the '@' position and index 1 the end of the
     * word, both -1 when there is no mention.
     */
    private val mentionIndices = IntArray(2)
    
    private var mentionHelper: MentionHelper? = null
    private var backKeyListener: BackKeyListener? = null
    
    private val suggestionFetchInterval: Long = 1000
    /**
     * Last text seen by onTextChanged; a callback with identical text is ignored and does not
     * restart the suggestion flow.
     */
    private var oldValue: String = ""
    /**
     * True while this Runnable is queued, so fast typing posts only one delayed lookup; run reads
     * whatever suggestionQueryString holds by then.
     */
    private var isRunnablePosted = false
    private var suggestionQueryString: CharSequence? = null

    companion object {
        const val DEFAULT_SUGGESTION_FETCH_INTERVAL: Long = 1000
    }

    init {
        addTextChangedListener(this)
    }

    fun getMentionHelper(): MentionHelper? = mentionHelper

    fun setMentionHelper(mentionHelper: MentionHelper?) {
        this.mentionHelper = mentionHelper
    }

    fun getBackKeyListener(): BackKeyListener? = backKeyListener

    fun setBackKeyListener(backKeyListener: BackKeyListener?) {
        this.backKeyListener = backKeyListener
    }

    interface MentionHelper {
        fun showSuggestions(query: String)
        fun hideSuggestions()
    }

    interface BackKeyListener {
        fun onBackKeyPressed()
    }

    private class DeleteSpan(val mentionSpan: MentionSpan)
    
    fun insertMentionAtCursor(mentionText: String?, span: MentionSpan?) {
        val editable = text!!
        val mentionIndices = IntArray(2)
        val value = text!!
        getAtMentionStartAndEndIndex(value, selectionStart - 1, mentionIndices)

        if (mentionText != null && mentionIndices[0] != -1 && mentionIndices[1] != -1) {
            mentionHelper?.hideSuggestions()
            val mentionNickname = "\u0000$mentionText\u0000"
            editable!!.replace(mentionIndices[0], mentionIndices[1], "$mentionNickname ")
            val mentionEndIndex = mentionIndices[0] + mentionNickname.length
            editable!!.setSpan(span, mentionIndices[0], mentionEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSelection(mentionEndIndex + 1)
        }
    }

    /**
     * If the caret sits at the end of a mention and one character is lost (count == after + 1) or
     * text is only removed (after == 0), the mention's range gets a DeleteSpan and loses its
     * MentionSpan. afterTextChanged then erases what is left, so one backspace removes the whole
     * mention.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        val startIndex = selectionStart
        val editable = text!!
        val span = getMentionSpanAtEndIndex(startIndex)
        if (span != null && (count == after + 1 || after == 0)) {
            editable!!.setSpan(
                DeleteSpan(span),
                editable!!.getSpanStart(span),
                editable!!.getSpanEnd(span),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            editable!!.removeSpan(span)
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (mentionHelper != null && (oldValue.length != s.length || oldValue != s.toString())) {
            oldValue = s.toString()
            // Searches around the position where the edit began; for "hi @An" the query is "An".
            getAtMentionStartAndEndIndex(s, start, mentionIndices)
            if (mentionIndices[0] != -1 && mentionIndices[1] != -1) {
                suggestionQueryString = s.subSequence(mentionIndices[0] + 1, mentionIndices[1])
                // A positive interval delays lookups; otherwise suggestions are requested on every
                // change.
                if (suggestionFetchInterval > 0) {
                    if (!isRunnablePosted) {
                        isRunnablePosted = true
                        postDelayed(this, suggestionFetchInterval)
                    }
                } else {
                    mentionHelper?.showSuggestions(suggestionQueryString.toString())
                }
            } else {
                // The caret is outside a mention word, or the word is a bare '@': hide suggestions
                // and cancel any pending lookup.
                mentionHelper?.hideSuggestions()
                suggestionQueryString = null
                removeCallbacks(this)
                isRunnablePosted = false
            }
        }
    }

    override fun afterTextChanged(s: Editable) {
        val editable = text!!
        deleteMentionsIfMarked(editable)
    }

    private fun deleteMentionsIfMarked(s: Editable) {
        val spans = s.getSpans(0, s.length, DeleteSpan::class.java)
        for (span in spans) {
            s.replace(s.getSpanStart(span), s.getSpanEnd(span), "")
            s.removeSpan(span.mentionSpan)
            s.removeSpan(span)
        }
    }

    // Stores the start ('@') and end of the mention word around [start] in [indices], or -1 when there is none.
    private fun getAtMentionStartAndEndIndex(value: CharSequence, start: Int, indices: IntArray) {
        var atIndex = -1
        indices[0] = -1
        indices[1] = -1
        val charCount = value.length
        var endIndex = start
        var i = if (start >= charCount) charCount - 1 else start

        // Walks left over the current word until whitespace; the first '@' that opens a word is
        // the start.
        while (i >= 0 && !Character.isWhitespace(value[i])) {
            if (atCondition(value, i)) {
                atIndex = i
                break
            }
            i--
        }

        if (atIndex >= 0) {
            // Extends right from start to the next whitespace or the end of the text. Example: "hi
            // @An" with start 5 gives atIndex 3 and endIndex 6.
            for (i in endIndex until charCount) {
                if (i < 0 || Character.isWhitespace(value[i])) {
                    endIndex = i
                    break
                }
                endIndex = i + 1
            }
        }
        // Needs at least one character after '@', so a lone "@" (atIndex 0, endIndex 1) reports no
        // mention.
        if (atIndex >= 0 && atIndex + 1 < endIndex && endIndex <= charCount) {
            indices[0] = atIndex
            indices[1] = endIndex
        }
    }

    /**
     * An '@' counts only at the start of the text or right after whitespace, so "a@b" holds no
     * mention.
     */
    private fun atCondition(value: CharSequence, i: Int) = value[i] == '@' && (i == 0 || Character.isWhitespace(value[i - 1]))

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        if (selStart == selEnd) {
            updateCursorPosition(selStart)
        } else {
            updateTextSelection(selStart, selEnd)
        }
        super.onSelectionChanged(selStart, selEnd)
    }

    private fun updateCursorPosition(index: Int) {
        val editable = text!!
        val span = getMentionSpanAtIndex(index)
        if (span != null) {
            var spanStart = editable!!.getSpanStart(span)
            var spanEnd = editable!!.getSpanEnd(span)
            if (spanStart >= 0 && spanStart < spanEnd && spanEnd <= editable!!.length) {
                editable!!.removeSpan(span)
                editable!!.setSpan(span, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spanStart = editable!!.getSpanStart(span)
            spanEnd = editable!!.getSpanEnd(span)
            // Moves the caret to the nearer edge of the mention, with ties going to the end: for a
            // span 3..8, index 5 goes to 3 and index 6 goes to 8. The setSelection call re-enters
            // onSelectionChanged, which stops because the caret now sits on an edge.
            if (index - spanStart < spanEnd - index) {
                if (index != spanStart) {
                    setSelection(spanStart)
                }
            } else if (index != spanEnd) {
                setSelection(spanEnd)
            }
        }
    }

    /**
     * Widens a range selection so that any end falling strictly inside a mention moves to that
     * mention's outer edge; the selection is reset only if an end moved.
     */
    private fun updateTextSelection(selStart: Int, selEnd: Int) {
        var selStart = selStart
        var selEnd = selEnd
        val editable = text!!
        val span = getMentionSpanAtIndex(selStart)
        val endSpan = getMentionSpanAtIndex(selEnd)
        if (span != null || endSpan != null) {
            var selectionChanged = false
            if (editable!!.getSpanStart(span) < selStart && selStart < editable!!.getSpanEnd(span)) {
                selStart = editable!!.getSpanStart(span)
                selectionChanged = true
            }
            if (editable!!.getSpanStart(endSpan) < selEnd && selEnd < editable!!.getSpanEnd(endSpan)) {
                selEnd = editable!!.getSpanEnd(endSpan)
                selectionChanged = true
            }
            if (selectionChanged) {
                setSelection(selStart, selEnd)
            }
        }
    }

    override fun run() {
        // Clears the flag first so the next change can post again; empty queries show nothing.
        isRunnablePosted = false
        if (!TextUtils.isEmpty(suggestionQueryString)) {
            mentionHelper?.showSuggestions(suggestionQueryString.toString())
        }
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Reports the back key on release, before the input method consumes it, and keeps the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            backKeyListener?.onBackKeyPressed()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    private fun getMentionSpanAtIndex(index: Int): MentionSpan? {
        return getMentionSpanInRange(index, index)
    }

    private fun getMentionSpanInRange(start: Int, end: Int): MentionSpan? {
        val spans = text!!.getSpans(start, end, MentionSpan::class.java)
        return if (spans?.isNotEmpty() == true) {
            spans[0]
        } else null
    }

    /**
     * Scans every mention span and returns the first whose end equals index, or null.
     */
    private fun getMentionSpanAtEndIndex(index: Int): MentionSpan? {
        val editable = text!!
        val spans = editable!!.getSpans(0, editable!!.length, MentionSpan::class.java)
        if (spans != null && spans.isNotEmpty()) {
            for (span in spans) {
                if (editable!!.getSpanEnd(span) == index) {
                    return span
                }
            }
        }
        return null
    }
}
