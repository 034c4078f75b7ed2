package com.zoho.creator.ui.report.base.printhelper

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter

import com.zoho.creator.zml.android.util.PrintCallback

/**
 * Wraps a web view's print adapter: the printing itself is left to the wrapped adapter, and the
 * print callback hears when the print job starts and finishes.
 */
class WebviewPrintDocumentAdapterWrapper(private val adapter: PrintDocumentAdapter, private val callback: PrintCallback?) : PrintDocumentAdapter() {

    override fun onStart() {
        adapter.onStart()
        callback?.onPrintStart()
    }

    override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes?, cancellationSignal: CancellationSignal?, callback: LayoutResultCallback?, extras: Bundle?) {
        adapter.onLayout(oldAttributes, newAttributes, cancellationSignal, callback, extras)
    }

    override fun onWrite(pages: Array<out PageRange>?, destination: ParcelFileDescriptor?, cancellationSignal: CancellationSignal?, callback: WriteResultCallback?) {
        adapter.onWrite(pages, destination, cancellationSignal, callback)
    }

    override fun onFinish() {
        adapter.onFinish()
        callback?.onPrintFinish()
    }
}
