/*
 * Asks the input method manager of the layout's activity to show the soft keyboard for the link
 * edit text. ImageLinkItemClickListener posts this 100 ms after focusing that field.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.inputmethod.InputMethodManager

import com.zoho.creator.ui.base.ZCCustomEditText

class ShowKeyboardRunnable(private val layout: ZCFieldlLayoutAndroid,private val linkValueEditText : ZCCustomEditText) : Runnable {
    override fun run() {
        val mgr: InputMethodManager =
            layout.mActivity!!
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mgr.showSoftInput(linkValueEditText, InputMethodManager.SHOW_IMPLICIT)
    }

}
