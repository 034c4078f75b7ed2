/*
 * Shows every page of an open PdfRenderer as a RecyclerView list with one ImageView per page. The
 * page size is fixed once in init from the screen width. Each bind opens its page, renders it into
 * a new bitmap of that size and closes it, and the renderer itself is closed when the adapter is
 * detached from its RecyclerView.
 */
package com.zoho.creator.ui.report.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.pdf.PdfRenderer
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

class PdfViewAdapter(private val context: Context, private val pdfRenderer: PdfRenderer) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val newPageWidth: Int
    val newPageHeight: Int

    init {
        val screenDensity = context.resources.displayMetrics
        val width = screenDensity.widthPixels
        newPageWidth = (width * 0.98f).toInt()
        // Example: a 1080 px wide screen gives pages 1058 px wide and 1496 px high.
        newPageHeight = (newPageWidth * 1.414).toInt()
    }

    class Holder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ImageView(context)
        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        /**
         * A white background sits behind each rendered bitmap.
         */
        val shadowImage = GradientDrawable()
        shadowImage.setColor(Color.WHITE)
        view.background = shadowImage
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return pdfRenderer.pageCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holderView = holder as Holder
        // PdfRenderer allows one open page at a time, so the page is closed at the end of this
        // bind before the next one opens.
        val page = pdfRenderer.openPage(position)
        // A new bitmap is created on every bind, not reused from the holder.
        val bitmap = Bitmap.createBitmap(newPageWidth, newPageHeight, Bitmap.Config.ARGB_8888)

        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        holderView.imageView.setImageBitmap(bitmap)
        // CENTER draws the bitmap at its pixel size, centred, without scaling.
        holderView.imageView.scaleType = ImageView.ScaleType.CENTER
        page.close()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The adapter owns the renderer, so once it is detached no further pages can be opened.
        pdfRenderer.close()
    }
}
