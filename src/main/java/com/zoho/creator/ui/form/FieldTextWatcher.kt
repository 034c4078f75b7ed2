/*
 * Keeps a form field's record value in step with its edit text while the user types, and starts
 * rule actions. afterTextChanged strips a trailing newline from single-line types.
 * beforeTextChanged lets the fragment remove background colour spans from a focused email field.
 * onTextChanged flags the form, links URLs in old-theme rich text, copies the text into
 * previousValue and the record value, then runs the field's rules. The fragment flags
 * isRulesRunning and isRebuildingUI decide which of these writes happen and stop rule runs from
 * nesting.
 */
package com.zoho.creator.ui.form

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.URLSpan
import android.util.Patterns
import android.widget.LinearLayout

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.utils.NumberFormattingUtil
import com.zoho.creator.ui.base.ZCCustomEditText

import info.degois.damien.android.CustomFontHtml.CustomHtml

import kotlin.jvm.internal.Ref

class FieldTextWatcher(private val fieldType: ZCFieldType,private val layout: ZCFieldlLayoutAndroid,private val fieldValueEditText : Ref.ObjectRef<ZCCustomEditText>,private val recValue : TextRecordValue) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        // Only multi-line and rich text keep newlines. Other types drop a newline at the end, so
        // "abc\n" becomes "abc". That replace fires the watcher again, but the second pass finds
        // no trailing newline.
        if (fieldType != ZCFieldType.MULTI_LINE && fieldType != ZCFieldType.RICH_TEXT) {
            if (s.isNotEmpty() && s[s.length - 1] == '\n') {
                s.replace(s.length - 1, s.length, "")
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Acts only for an email field whose edit text has focus and whose text has the same hash
        // code as s.
        if (fieldType == ZCFieldType.EMAIL && layout.mActivity!!.currentFocus != null && layout.mActivity!!.currentFocus == fieldValueEditText.element && fieldValueEditText.element!!.text.hashCode() == s.hashCode()) {
            layout.fragment.removeBackgroundColorSpan(fieldValueEditText.element!!, s, fieldType, (recValue as ZCRecordValueNew), layout as LinearLayout)
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        run {
            // Set on every change, including the setText below.
            layout.fragment.exitFormWithAlert = true
        }
        // Links are added to this copy. On the old theme it is also the source of the stored rich
        // text HTML.
        val spannableString : SpannableStringBuilder = SpannableStringBuilder(s)
        if (fieldType == ZCFieldType.RICH_TEXT && !layout.fragment.isNewTheme) {
            val m = Patterns.WEB_URL.matcher(s)
            if (m.find()) {
                // The first find only tests whether any URL exists; reset rewinds the matcher so
                // the loop visits every match from the start.
                m.reset()
                while (m.find()) {
                    val sta = m.start()
                    val end = m.end()
                    val url = s.subSequence(sta, end).toString()
                    // A link left on this URL by an earlier keystroke is replaced, not stacked.
                    for (oldSpan in spannableString.getSpans(sta, end, URLSpan::class.java)) {
                        spannableString.removeSpan(oldSpan)
                    }
                    val span = URLSpan(url)
                    spannableString.setSpan(span, sta, end, 0x21)
                }
                // The selection is saved before setText and restored afterwards, clamped to the
                // new length. For example, a cursor at 12 in text now 10 long moves to 10.
                var selectionStart = fieldValueEditText.element!!.selectionStart
                var selectionEnd = fieldValueEditText.element!!.selectionEnd
                // The watcher is detached around setText so that replacing the text does not
                // re-enter onTextChanged and loop.
                fieldValueEditText.element!!.removeTextChangedListener(this)
                fieldValueEditText.element!!.setText(spannableString)
                val fieldLength = fieldValueEditText.element!!.text.length
                if (selectionStart > fieldLength) {
                    selectionStart = fieldLength
                }
                if (selectionEnd > fieldLength) {
                    selectionEnd = fieldLength
                }
                fieldValueEditText.element!!.setSelection(selectionStart, selectionEnd)
                fieldValueEditText.element!!.addTextChangedListener(this)
            }
        }
        // previousValue is skipped while rules run. Rich text is stored as plain text on the new
        // theme and as HTML otherwise.
        if (!layout.fragment.isRulesRunning && recValue.previousValue != null) {
            recValue.previousValue!!.value = if (fieldType == ZCFieldType.RICH_TEXT) {
                if (layout.fragment.isNewTheme) fieldValueEditText.element!!.text.toString() else CustomHtml.toHtml(
                    fieldValueEditText.element!!.text,
                    1,
                    true
                )
            } else {
                fieldValueEditText.element!!.text.toString()
            }
        }
        // While the UI is rebuilding, the record value is not overwritten from the field.
        if (!layout.fragment.isRebuildingUI) {
            if (ZCFieldType.isNumberFormattingSupported(fieldType)) {
                // Formatted display text is converted back to raw data with the field's number
                // format before it is stored.
                recValue.setTextValue(NumberFormattingUtil.givenFormatToRawData(s.toString(), layout.zcField!!.getNumberFormat())!!)
            } else if (fieldType == ZCFieldType.RICH_TEXT && !layout.fragment.isNewTheme) {
                recValue.setTextValue(
                    CustomHtml.toHtml(
                        spannableString,
                        1, true
                    )
                )
            } else {
                recValue.setTextValue(s.toString())
            }
        }
        // The flag is set before the rules run, so text changes made by executeRuleActions or
        // reBuildUI cannot start a nested run. It is cleared afterwards.
        if (layout.zcField!!.isFieldActionsExists && layout.zcField!!.isConditionField && !layout.fragment.isRebuildingUI && !layout.fragment.isRulesRunning) {
            layout.fragment.isRulesRunning = true
            layout.zcField!!.executeRuleActions()
            (layout.fragment as ZCFormMethodsInterface).reBuildUI()
            layout.fragment.isRulesRunning = false
        }
    }
}
