package com.zoho.creator.ui.form.field.util

import android.content.Context

import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.form.R

object TextFieldUtil {

    fun getDateFieldLeftDrawable(context: Context) : FontIconDrawable{
        // Date, datetime and time icons share one color; the date icon uses size 14 and the others
        // 16.
        return FontIconDrawable(context,"" + context.getString(R.string.icon_date),14,context.resources.getColor(R.color.form_date_field_icon_color))
    }
    fun getDateTimeFieldLeftDrawable(context: Context) : FontIconDrawable{
        return FontIconDrawable(context,"" + context.getString(R.string.icon_datetime),16,context.resources.getColor(R.color.form_date_field_icon_color))
    }
    fun getTimeFieldLeftDrawable(context: Context) : FontIconDrawable{
        return FontIconDrawable(context,"" + context.getString(R.string.icon_time),16,context.resources.getColor(R.color.form_date_field_icon_color))
    }

    /**
     * Clears any tint on the existing background and sets the same drawable back, so the field
     * shows untinted.
     */
    fun clearColorFilter(editText: ZCCustomEditText) {
        val originalDrawable = editText.background
        originalDrawable.clearColorFilter()
        editText.setBackgroundDrawable(originalDrawable)
    }
}
