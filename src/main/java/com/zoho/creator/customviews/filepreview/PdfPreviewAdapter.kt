/*
 * Renders each page of an open PdfRenderer into a bitmap shown in one list row, so the item count
 * equals the page count. Each bind opens its page, draws it into a fixed-size bitmap taken from
 * the recycled row's image view when one exists, and closes the page again. Row padding separates
 * the pages and adds a top gap above the first one.
 */
package com.zoho.creator.customviews.filepreview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.pdf.PdfRenderer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.library.R

internal class PdfPreviewAdapter(private val context: Context, private val pdfRenderer: PdfRenderer) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val deviceScale = context.resources.displayMetrics.density
    /**
     * 95.5 is a Double, so the percentage stays fractional. A width of 1080 px gives 1080 × 0.955
     * = 1031.4, which becomes 1031.
     */
    private val newPageWidth: Int =
        (context.resources.displayMetrics.widthPixels * (IMAGE_WIDTH_PERCENTAGE / 100)).toInt()
    /**
     * Dividing by 100F avoids integer division, which would turn 84 / 100 into 0. A height of 2400
     * px gives 2016.
     */
    private val newPageHeight: Int =
        (context.resources.displayMetrics.heightPixels * (IMAGE_HEIGHT_PERCENTAGE / 100F)).toInt()

    companion object {
        private const val IMAGE_HEIGHT_PERCENTAGE = 84
        private const val IMAGE_WIDTH_PERCENTAGE = 95.5
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.zc_library_pdf_preview_list_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return pdfRenderer.pageCount
    }

    @SuppressLint("ResourceType")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        // PdfRenderer allows only one open page at a time, so the page must be closed at the end
        // of this method before the next bind opens another.
        val page = pdfRenderer.openPage(position)
        val bitmap = createBitmapIfRequired(holder.imageView, page)
        // A null clip and transform make the page fill the whole bitmap, so every page is drawn at
        // the fixed size.
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        holder.imageView.setImageBitmap(bitmap)

        // Only the first page gets 8 dp above it. Every page gets 8 dp below, so neighbouring
        // pages are 8 dp apart. At density 2 that is 16 px.
        if (position == 0) {
            holder.itemView.setPadding(
                0,
                (8 * deviceScale).toInt(),
                0,
                (8 * deviceScale).toInt()
            )
        } else {
            holder.itemView.setPadding(0, 0, 0, (8 * deviceScale).toInt())
        }
        page.close()
    }

    private fun createBitmapIfRequired(
        imageView: ImageView,
        page: PdfRenderer.Page
    ): Bitmap {
        val drawable = imageView.drawable
        // A recycled row still holds the previous page's bitmap. Reusing it avoids a new
        // allocation, and every such bitmap shares the same fixed size.
        var bitmap = if (drawable is BitmapDrawable) drawable.bitmap else null
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(
                newPageWidth, newPageHeight, Bitmap.Config.ARGB_8888
            )
        }
        // Clears leftover content from a reused bitmap and gives the page a white background
        // before rendering.
        bitmap?.eraseColor(Color.WHITE)
        return bitmap!!
    }

    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! throws if the inflated layout lacks list_item_imageview.
         */
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.list_item_imageview)!!
    }

}
