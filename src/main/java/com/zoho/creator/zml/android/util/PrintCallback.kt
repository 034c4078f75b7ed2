/*
 * Callback pair that signals when printing starts and when it finishes.
 */
package com.zoho.creator.zml.android.util

interface PrintCallback {
    fun onPrintStart()
    fun onPrintFinish()
}
