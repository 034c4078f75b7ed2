/*
 * Applies a theme FontStyle's size, line height, letter spacing and weight to Android text views.
 * Both public methods run the same steps in order: text size, then line height on API 28 and up,
 * then letter spacing, then a weight mapped to a TextStyle by getTextStyle. Custom views set that
 * style themselves, and other views get it through TypefaceManager.
 */
package com.zoho.creator.ui.base.util.newtheme

import android.os.Build
import android.widget.EditText
import android.widget.TextView
import com.zoho.creator.framework.model.theme.typography.FontStyle
import com.zoho.creator.ui.base.TextStyle
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView

internal object NewThemeTypographyAndroidViewUtil {

    /**
     * Only exact weights from 300 to 900 in steps of 100 match. Any other value, such as 350 or
     * 100, falls back to NORMAL.
     */
    private fun getTextStyle(fontStyle: FontStyle): TextStyle {
        return when (fontStyle.fontWeight) {
            300 -> ZCCustomTextStyle.LIGHT     // 300
            400 -> ZCCustomTextStyle.NORMAL     // 400
            500 -> ZCCustomTextStyle.MEDIUM     // 500
            600 -> ZCCustomTextStyle.SEMI_BOLD  // 600
            700 -> ZCCustomTextStyle.BOLD       // 700
            800 -> ZCCustomTextStyle.EXTRA_BOLD // 800
            900 -> ZCCustomTextStyle.BLACK      // 900
            else -> ZCCustomTextStyle.NORMAL     // 400 (default)
        }
    }

    fun applyToTextView(textView: TextView, fontStyle: FontStyle) {
        textView.textSize = fontStyle.fontSize
        // setLineHeight exists only from API 28, so older devices keep the view's default line
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.lineHeight = ZCBaseUtil.dp2px(fontStyle.lineHeight, textView.context)
        }
        // Android letter spacing is in ems, so a theme value of 5 becomes 0.05.
        textView.letterSpacing = fontStyle.letterSpacing / 100f
        if (textView is ZCCustomTextView) {
            textView.setTextStyle(getTextStyle(fontStyle))
        } else {
            TypefaceManager.INSTANCE.applyTypeface(textView, getTextStyle(fontStyle))
        }
    }

    /**
     * Same steps as applyToTextView, but checks for ZCCustomEditText instead.
     */
    fun applyToEditText(editText: EditText, fontStyle: FontStyle) {
        editText.textSize = fontStyle.fontSize
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            editText.lineHeight = ZCBaseUtil.dp2px(fontStyle.lineHeight, editText.context)
        }
        editText.letterSpacing = fontStyle.letterSpacing / 100f
        if (editText is ZCCustomEditText) {
            editText.setTextStyle(getTextStyle(fontStyle))
        } else {
            TypefaceManager.INSTANCE.applyTypeface(editText, getTextStyle(fontStyle))
        }
    }
}
