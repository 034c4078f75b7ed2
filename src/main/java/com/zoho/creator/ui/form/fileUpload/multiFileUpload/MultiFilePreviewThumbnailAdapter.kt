/*
 * Binds a row of thumbnails for the same model list. Image items show a bitmap that is loaded
 * lazily from thumbnailUrlPair and cached back on the model, and other items show a themed
 * file-type icon. selectedIndex is the one piece of selection state: a click redraws the old and
 * new positions, then passes the new index to the caller's callback. Items that are not selected
 * are drawn at 90% scale.
 */
package com.zoho.creator.ui.form.fileUpload.multiFileUpload

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.view.multiImage.ThumbnailImageView
import kotlinx.coroutines.CoroutineScope

class MultiFilePreviewThumbnailAdapter(private val context: Context, private val items : List<MultiFilePreviewModel>, var selectedIndex: Int, private val lifecycleScope: CoroutineScope, private val onClickListener :(Int)-> Unit) : RecyclerView.Adapter<MultiFilePreviewThumbnailAdapter.ViewHolder>()
{
    /**
     * Screen density, read when a holder is created and used to turn the 2dp selected stroke into
     * pixels; it stays 0 until the first holder exists.
     */
    private var scale : Float = 0f
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        val imageView: ThumbnailImageView = view.findViewById(R.id.thumbnailImageView)
        val textView: ZCCustomTextView = view.findViewById(R.id.thumbnailIconView)
        val layout : LinearLayout = view.findViewById(R.id.thumbnailLayout)
        val fileThumbnailLayout : FrameLayout = view.findViewById(R.id.fileThumbnailLayout)
        val errorIcon : ZCCustomTextView = view.findViewById(R.id.errorIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.multi_file_preview_thumbnail_layout, parent, false)
        scale = context.resources.displayMetrics.density
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int)
    {
        val item = items[position]
        if(item.isImage)
        {
            when
            {
                // A load starts only when nothing is cached, no earlier load failed and a URL
                // exists. The callback caches the bitmap or sets isError, so a failed thumbnail is
                // not retried when it is bound again. In every other case setBitmap receives the
                // cached bitmap, which may still be null.
                item.thumbnailBitmap == null && !item.isError && item.thumbnailUrlPair != null -> holder.imageView.loadBitmap(item.thumbnailUrlPair!!, lifecycleScope) { bitmap ->
                    if(bitmap != null)
                    {
                        item.thumbnailBitmap = bitmap
                    }
                    else
                    {
                        item.isError = true
                    }
                }
                else -> holder.imageView.setBitmap(item.thumbnailBitmap)
            }
            if(position == selectedIndex)
            {
                holder.imageView.setSelectedBorder()
            }
            else
            {
                holder.imageView.setUnselectedBorder()
            }
            holder.imageView.visibility = View.VISIBLE
            holder.fileThumbnailLayout.visibility = View.GONE
        }
        else
        {
            if(position == selectedIndex)
            {
                holder.textView.background = holder.textView.context.getDrawable(R.drawable.thumbnail_selected_background)
                (holder.textView.background as? GradientDrawable)?.setStroke(Math.round(2*scale), ZCBaseUtil.getThemeColor(context))
            }
            else
            {
                holder.textView.background = holder.textView.context.getDrawable(R.drawable.file_thumbnail_background)
            }
            holder.fileThumbnailLayout.visibility = View.VISIBLE
            holder.textView.text = item.fileTypeIcon
            holder.textView.setTextColor(ZCBaseUtil.getThemeColor(context))
            holder.imageView.visibility = View.GONE
            // A flag of 2 dims the icon to half opacity and shows the error icon. Both branches
            // set alpha and visibility because recycled holders keep the values of the item they
            // last showed.
            if(item.flag == 2)
            {
                holder.textView.alpha = 0.5f
                holder.errorIcon.visibility = View.VISIBLE
            }
            else
            {
                holder.textView.alpha = 1f
                holder.errorIcon.visibility = View.GONE
            }
        }
        holder.layout.scaleX = if(position == selectedIndex) 1f else 0.9f
        holder.layout.scaleY = if(position == selectedIndex) 1f else 0.9f
        holder.itemView.setOnClickListener()
        {
            // The old selection is redrawn before selectedIndex changes, so it rebinds with the
            // unselected look. position is the value captured at bind time.
            notifyItemChanged(selectedIndex)
            selectedIndex = position
            notifyItemChanged(position)
            onClickListener.invoke(position)
        }
    }

    override fun getItemCount(): Int = items.size
}
