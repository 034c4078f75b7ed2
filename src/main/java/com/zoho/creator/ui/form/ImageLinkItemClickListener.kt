/*
 * Handles a choice from an image field's option dialog. Upload photo starts a gallery request and
 * take photo starts a camera request. Link hides the picker layout, shows the link entry layout,
 * focuses the link box and opens the keyboard. The dialog is dismissed after every click.
 */
package com.zoho.creator.ui.form

import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.AdapterView
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog

import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.form.image.ImageFieldHelper

class ImageLinkItemClickListener(private val layout: ZCFieldlLayoutAndroid,private val imageLinkLayout : RelativeLayout,private val fieldValueBeforeSelectLayout : RelativeLayout,private val alpha : AlphaAnimation, private val linkValueEditText : ZCCustomEditText,private val alertDialog : AlertDialog) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        if (parent.adapter != null && parent.adapter is AlertDialogListviewAdapter) {
            // Options are told apart by comparing the item's value with localized string
            // resources, so matching depends on the displayed label text.
            val selectedValue =
                ((parent.adapter as AlertDialogListviewAdapter).getItem(position) as ValueAndIconPair?)!!.value
            if (selectedValue == layout.context.getString(R.string.form_label_uploadphoto)) {
                ImageFieldHelper.createImageGalleryRequest(layout)
            } else if (selectedValue == layout.context.getString(R.string.form_label_takephoto)) {
                ImageFieldHelper.createCameraRequest(layout)
            } else if (selectedValue == layout.context.getString(R.string.form_urlfield_label_link)) {
                imageLinkLayout!!.visibility = View.VISIBLE
                fieldValueBeforeSelectLayout!!.setAnimation(alpha)
                linkValueEditText.requestFocus()
                // The keyboard is requested through a runnable posted 100 ms later rather than
                // right after requestFocus.
                layout.postDelayed(ShowKeyboardRunnable(layout,linkValueEditText), 100)
                fieldValueBeforeSelectLayout!!.visibility = View.GONE
            }
        }
        // Runs even when the adapter is of another type or no label matches, so any click closes
        // the dialog.
        alertDialog.dismiss()
    }
}
