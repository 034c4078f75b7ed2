/*
 * A Dialog that calls one optional listener on every start, after the base onStart has run.
 */
package com.zoho.creator.zml.android.util

import android.app.Dialog
import android.content.Context

internal class CustomDialog(context: Context) : Dialog(context) {
    private var onDialogStartListener: OnDialogStartListener? = null
    override fun onStart() {
        super.onStart()
        onDialogStartListener?.onDialogStart(this)
    }

    /**
     * Replaces any earlier listener; set it before show() to catch the first start.
     */
    fun setOnDialogStartListener(onDialogStartListener: OnDialogStartListener) {
        this.onDialogStartListener = onDialogStartListener
    }

    interface OnDialogStartListener {
        fun onDialogStart(dialog: Dialog)
    }
}
