package com.zoho.creator.a.sectionlist.layouts.newthemelayout.helpers

import android.content.Context

import androidx.activity.ComponentDialog

internal class MyProfilePopupDialog(context: Context, themeResId: Int = 0) : ComponentDialog(context, themeResId) {

    // When set, dismiss() is routed here instead, so the caller can animate before closing.
    var dismissInterceptor: ((MyProfilePopupDialog) -> Unit)? = null

    override fun dismiss() {
        val dismissInterceptor = this.dismissInterceptor
        if (dismissInterceptor != null) {
            dismissInterceptor!!.invoke(this)
            return
        }
        super.dismiss()
    }

    /**
     * Closes the window directly, skipping dismissInterceptor; the interceptor uses this to finish
     * after its own animation so it does not re-enter itself.
     */
    fun callSuperDismiss() {
        super.dismiss()
    }
}
