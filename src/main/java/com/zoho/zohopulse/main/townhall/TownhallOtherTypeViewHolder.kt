/*
 * Holds the views of one "other type" townhall stream row, so an adapter can bind author, time,
 * title, stream type, bookmark and option icon without looking them up on every bind.
 */
package com.zoho.zohopulse.main.townhall

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zoho.zohopulse.R
import com.zoho.zohopulse.viewutils.CustomTextView

class TownhallOtherTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var authorName: CustomTextView
    lateinit var postTime: CustomTextView
    lateinit var streamTypeText: CustomTextView
    lateinit var titleText: CustomTextView
    lateinit var bookmarkImg: ImageView
    lateinit var outerLayout: ConstraintLayout
    lateinit var streamTypeImg: ImageView
    lateinit var streamOptionIcon: ImageView

    /**
     * All eight lookups run once when the holder is created, so the ids must exist in the row
     * layout the adapter inflates.
     */
    init {
        authorName = itemView.findViewById<CustomTextView>(R.id.ques_author)
        postTime = itemView.findViewById<CustomTextView>(R.id.post_time)
        streamOptionIcon = itemView.findViewById<ImageView>(R.id.stream_option_view)
        bookmarkImg = itemView.findViewById<ImageView>(R.id.bookmark_icon)
        streamTypeImg = itemView.findViewById<ImageView>(R.id.stream_type_img)
        streamTypeText = itemView.findViewById<CustomTextView>(R.id.stream_type_text)
        titleText = itemView.findViewById<CustomTextView>(R.id.stream_title_text)
        outerLayout = itemView.findViewById<ConstraintLayout>(R.id.townhall_other_stream_layout)
    }
}
