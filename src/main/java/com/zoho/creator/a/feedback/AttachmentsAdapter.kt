/*
 * Shows attachment URIs as rounded, centre-cropped thumbnails in a RecyclerView. Taps on each
 * item's remove button go to the listener, together with the item's adapter position. The adapter
 * keeps its own copy of the list and replaces it wholesale in setAttachments. The removal itself
 * is left to the listener, and the grid changes only after setAttachments is called again.
 */
package com.zoho.creator.a.feedback

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.zoho.creator.a.R
import com.zoho.creator.ui.base.ZCBaseUtil

class AttachmentsAdapter(private val context: Context) : RecyclerView.Adapter<AttachmentsAdapter.AttachmentViewHolder>() {

    /**
     * Callers change this copy only through setAttachments.
     */
    private val attachments = ArrayList<Uri>()

    var listener: AttachmentClickListener? = null

    class AttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.image_view)
        val removeButton: View = itemView.findViewById<View>(R.id.remove_button)
    }

    fun setAttachments(attachments: List<Uri>, notify: Boolean = true) {
        this.attachments.clear()
        this.attachments.addAll(attachments)
        // With notify set to false, the caller has to refresh the view itself, or stale rows may
        // stay on screen.
        if (notify) notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        return AttachmentViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.feedback_attachment_item_layout, parent, false)

        ).also {
            // The listener is set once per holder, and the position is read at click time, so it
            // follows the holder's current place. It is RecyclerView.NO_POSITION if the holder is
            // no longer bound to an item.
            it.removeButton.setOnClickListener { _ ->
                listener?.onRemoveButtonClicked(it.absoluteAdapterPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return attachments.size
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        Glide.with(context)
            .load(attachments[position])
            .transform(CenterCrop(), RoundedCorners(ZCBaseUtil.dp2px(8, context)))
            .into(holder.imageView)
    }

    interface AttachmentClickListener {
        fun onRemoveButtonClicked(position: Int)
    }
}
