/*
 * Lets the host supply the view to print and react when printing starts and finishes.
 */
package com.zoho.creator.ui.base.print

interface PrintAdapterCallback {
    fun onPrintStart()

    fun getPrintView(callback: PrintViewReadyCallback)

    fun onPrintFinish()
}
