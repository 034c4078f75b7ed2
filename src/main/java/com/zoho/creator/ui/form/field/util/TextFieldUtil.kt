/*
 * Builds the leading icons for date, date-time and time fields, and installs the input filters
 * that limit what a text field accepts, chosen by the field's base type.
 */
package com.zoho.creator.ui.form.field.util

import android.content.Context
import android.text.InputFilter

import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.form.DecimalDigitsInputFilter
import com.zoho.creator.ui.form.NumberFormattingInputFilter
import com.zoho.creator.ui.form.R

object TextFieldUtil {

    /**
     * The date icon is drawn at size 14 and the date-time and time icons at 16, all in the same
     * form icon color.
     */
    fun getDateFieldLeftDrawable(context: Context) : FontIconDrawable{
        return FontIconDrawable(context,"" + context.getString(R.string.icon_date),14,context.resources.getColor(R.color.form_date_field_icon_color))
    }
    fun getDateTimeFieldLeftDrawable(context: Context) : FontIconDrawable{
        return FontIconDrawable(context,"" + context.getString(R.string.icon_datetime),16,context.resources.getColor(R.color.form_date_field_icon_color))
    }
    fun getTimeFieldLeftDrawable(context: Context) : FontIconDrawable{
        return FontIconDrawable(context,"" + context.getString(R.string.icon_time),16,context.resources.getColor(R.color.form_date_field_icon_color))
    }

    /**
     * Clears any tint on the edit text's current background and sets the same drawable back as its
     * background.
     */
    fun clearColorFilter(editText: ZCCustomEditText) {
        val originalDrawable = editText.background
        originalDrawable.clearColorFilter()
        editText.setBackgroundDrawable(originalDrawable)
    }

    /**
     * Replaces the edit text's whole filter array with exactly one filter for number fields: a
     * formatting filter when the type supports number formatting, otherwise a decimal-digits
     * filter, both limited by maxChar and maxDecimalCharLength. All other types go through
     * setMaxChar.
     */
    fun setMaxCharInputFilter(editText: ZCCustomEditText, zcField: ZCField) {
        val fieldType = zcField.baseFieldType
        if (ZCFieldType.isNumberField(fieldType)) {
            if (ZCFieldType.isNumberFormattingSupported(fieldType)) {
                editText.filters = arrayOf<InputFilter>(
                    NumberFormattingInputFilter(
                        zcField.maxChar,
                        zcField.maxDecimalCharLength, zcField.getNumberFormat()
                    )
                )
            } else {
                editText.filters = arrayOf<InputFilter>(
                    DecimalDigitsInputFilter(
                        zcField.maxChar,
                        zcField.maxDecimalCharLength
                    )
                )
            }
        } else {
            editText.filters = setMaxChar(zcField, zcField.maxChar)
        }
    }

    /**
     * Multi-line and rich-text fields get an empty array, so no length limit applies and any
     * earlier filters are dropped; every other type is cut at maxchar characters.
     */
    private fun setMaxChar(zcField: ZCField, maxchar: Int): Array<InputFilter> {
        val baseFieldType = zcField.baseFieldType
        val fArray: Array<InputFilter>
        if (baseFieldType == ZCFieldType.MULTI_LINE || baseFieldType == ZCFieldType.RICH_TEXT) {
            fArray = arrayOf()
        } else {
            fArray = arrayOf<InputFilter>(InputFilter.LengthFilter(maxchar))
        }
        return fArray
    }
}
