package com.zoho.zohopulse.commonUtils

import android.content.Context
import android.widget.Toast

/**
 * A plain toast shown on the given context (written from its caller, the event screen).
 */
class CustomToast(private val context: Context) {

    fun show(message: String?, duration: Int) {
        Toast.makeText(context, message, duration).show()
    }

    companion object {
        const val LENGTH_SHORT = Toast.LENGTH_SHORT
        const val LENGTH_LONG = Toast.LENGTH_LONG
    }
}
