/*
 * Shows a PDF file as a vertical list of pages through a PdfRenderer that the helper holds. A
 * caller takes `view`, then passes that same view with a file to startPreview. Each call opens the
 * file read-only, builds a new renderer, points the list's adapter at it, and only then closes the
 * renderer from the previous call.
 */
package com.zoho.creator.customviews.filepreview.impl

import android.content.Context
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.filepreview.PdfPreviewAdapter
import com.zoho.creator.customviews.filepreview.PdfPreviewHelper
import java.io.File
import java.io.IOException

class PdfPreviewHelperImpl(private val context:Context):PdfPreviewHelper {

    private var pdfRenderer:PdfRenderer? = null

    /**
     * Each read builds a new RecyclerView, so callers should keep the returned instance and pass
     * it to startPreview.
     */
    override val view: View get() {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        return recyclerView
    }

    @Throws(IOException::class)
    override fun startPreview(pdfView:View,file:File) {
        if (pdfView is RecyclerView) {
            val parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            // If the renderer cannot be built, the descriptor is closed before the exception is
            // rethrown, so the file stays open only when a renderer owns it.
            val renderer = try { PdfRenderer(parcelFileDescriptor) } catch (e: Exception) { parcelFileDescriptor.close(); throw e }
            val previousRenderer = pdfRenderer
            pdfRenderer = renderer
            pdfView.adapter = PdfPreviewAdapter(context,pdfRenderer!!)
            // The old renderer is closed only after the view's adapter has been switched to the
            // new one.
            previousRenderer?.close()
        } else {
            throw IllegalArgumentException("You must pass PDF View in order to show preview")
        }
    }

}
