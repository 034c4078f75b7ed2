/*
 * Binds preview models to thumbnail rows in a RecyclerView. The row at selectedIndex gets the
 * selected border at full scale, and the others are drawn at 90 percent. Tapping a row moves the
 * selection, redraws the old and new rows, then reports the tapped position.
 */
package com.zoho.creator.ui.form.image.multiImage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.view.multiImage.ThumbnailImageView
import kotlinx.coroutines.CoroutineScope

class PreviewThumbnailAdapter(
    private val items: List<MultiImagePreviewModel>,
    var selectedIndex: Int,
    private val lifecycleScope: CoroutineScope,
    private val onClickListener: ((Int) -> Unit)
) : RecyclerView.Adapter<PreviewThumbnailAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView : ShapeableImageView = view.findViewById(R.id.imageView)
        val thumbnailImageView : ThumbnailImageView = view.findViewById(R.id.thumbnailImageView)
        val parentLayout : FrameLayout = view.findViewById(R.id.parentLayout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.multi_image_preview_thumbnail_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]

        // A cached bitmap is shown directly. A load starts only when none is cached and no earlier
        // load has failed.
        if (model.thumbnailBitmap != null) {
            holder.thumbnailImageView.setBitmap(model.thumbnailBitmap)
        } else if (!model.isError && model.thumbnailUrlPair != null) {
            // The result is written back into the model, so later binds of this row reuse the
            // bitmap or skip a failed URL.
            holder.thumbnailImageView.loadBitmap(model.thumbnailUrlPair!!, lifecycleScope) { bitmap ->
                if (bitmap != null) model.thumbnailBitmap = bitmap
                else model.isError = true
            }
        } else {
            // Reached when nothing is cached and either loading failed or no URL pair exists, so
            // null is passed.
            holder.thumbnailImageView.setBitmap(model.thumbnailBitmap)
        }

        if (position == selectedIndex) {
            holder.thumbnailImageView.setSelectedBorder()
        } else {
            holder.thumbnailImageView.setUnselectedBorder()
        }

        val selected = position == selectedIndex
        holder.parentLayout.scaleX = if (selected) 1.0f else 0.9f
        holder.parentLayout.scaleY = if (selected) 1.0f else 0.9f
        holder.itemView.setOnClickListener {
            // Redrawing the old row first removes its border and scale before the new one is
            // marked.
            notifyItemChanged(selectedIndex)
            selectedIndex = position
            notifyItemChanged(position)
            onClickListener(position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
