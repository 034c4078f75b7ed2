/*
 * Dialog whose default theme is the full-screen dialog theme; the secondary constructor keeps that
 * theme and sets cancelability and a cancel listener, which may be null.
 */
package com.zoho.creator.ui.base.views

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

import com.zoho.creator.ui.base.R

class ZCPopupWindow @JvmOverloads constructor(context: Context, themeResId: Int = R.style.FullScreenDialogTheme) : Dialog(context, themeResId) {
    constructor(context: Context, isCancelable:Boolean, cancelListener: DialogInterface.OnCancelListener?): this(context){
        setCancelable(isCancelable)
        setOnCancelListener(cancelListener)
    }
}
