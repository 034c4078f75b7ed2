/*
 * Looks up the child views of one field row by id once, when the holder is created, so callers can
 * set the thumbnail, name, annotated icon, progress container and error icon without repeating
 * findViewById.
 */
package com.zoho.creator.ui.report.base

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class ARFieldViewHolder(val containerView: View) {

    val thumbnailImageView: ImageView = containerView.findViewById<ImageView>(R.id.ar_model_thumbnail_imageview)
    val nameTextView: TextView = containerView.findViewById<TextView>(R.id.ar_model_name_textview)
    val annotatedIconView: View = containerView.findViewById<View>(R.id.ar_model_annotated_icon)
    val progressBarContainer = containerView.findViewById<LinearLayout>(R.id.progress_bar_container)
    val errorIconView = containerView.findViewById<ImageView>(R.id.error_icon_view)

}
