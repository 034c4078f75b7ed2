/*
 * Hands an existing file at a fixed path to the Android print framework as one document with an
 * unknown page count. Optional callbacks fire when printing starts and finishes. Layout only
 * reports the document info. Write streams the file into the destination descriptor in 16 KB
 * chunks and checks for cancellation between reads. Failures go to the write callback and the log,
 * and both streams are closed afterwards.
 */
package com.zoho.creator.ui.report.base.printhelper

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.util.Log

import com.zoho.creator.zml.android.util.PrintCallback

import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class ZCPrintDocumentAdapterNew @JvmOverloads constructor(private var mContext: Context, private var mFileName: String, private var mFilePath: String, private var mPrintCallback: PrintCallback? = null) : PrintDocumentAdapter() {


    companion object{
        private val TAG = "Print Adapter"
    }

    override fun onStart() {
        super.onStart()
        mPrintCallback?.onPrintStart()
    }

    override fun onLayout(
        oldAttributes: PrintAttributes,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal,
        callback: LayoutResultCallback,
        extras: Bundle
    ) {
        // Even a cancelled layout must answer through the callback, or the print framework keeps
        // waiting.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled()
            return;
        }
        val mPrintDocumentInfo = PrintDocumentInfo.Builder(mFileName)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
            .build()
        // True only when the attributes differ, for example after a paper size change, which
        // signals that content must be written again.
        callback.onLayoutFinished(mPrintDocumentInfo,newAttributes!=oldAttributes)
    }

    override fun onWrite(
        pages: Array<PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        callback: WriteResultCallback
    ) {

        var input: InputStream? = null
        var output: OutputStream? = null

        try {
            input = FileInputStream(mFilePath)
            output = FileOutputStream(destination.fileDescriptor)

            // Copy the file into the print destination until done or cancelled
            val buf = ByteArray(1024 * 16)
            var bytesRead:Int=0;
            while (true) {
                bytesRead=input.read(buf);
                // A negative read marks end of file. Cancellation can stop the copy partway, and
                // that partial output is then reported as cancelled below.
                if(bytesRead<0 || cancellationSignal.isCanceled){
                    break
                }
                output.write(buf, 0, bytesRead)
            }

            if (cancellationSignal.isCanceled) {
                callback.onWriteCancelled()
            } else {
                // The whole file is always copied whatever pages were requested, so ALL_PAGES is
                // reported.
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            }
        } catch (e: Throwable) {
            callback.onWriteFailed(e.message)
            Log.e(TAG,e.message.orEmpty())
        } finally {
            try {
                // If closing the input throws, the output close is skipped, and the exception is
                // only logged.
                input?.close()
                output?.close()
            } catch (e: IOException) {
                Log.e(TAG,e.message.orEmpty())
            }

        }

    }

    override fun onFinish() {
        super.onFinish()
        mPrintCallback?.onPrintFinish()
    }
}
