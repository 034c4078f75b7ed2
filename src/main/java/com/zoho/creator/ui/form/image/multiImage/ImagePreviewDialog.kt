/*
 * Shows one image full-screen in a zoomable TouchImageView. The image is the supplied bitmap, or
 * is decoded from filePath when no bitmap is given. Tapping the image calls toggle(), which flips
 * isVisible and shows or hides the back control. A system-UI visibility listener also sets
 * isVisible and the back control from the fullscreen flag. The dialog opens with the back control
 * hidden.
 */
package com.zoho.creator.ui.form.image.multiImage

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.ortiz.touch.TouchImageView
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.R

class ImagePreviewDialog(


    private val context: Context, themeResId: Int,
    private val bitmap: Bitmap?, private val filePath: String
) : Dialog(context, themeResId) {

    private var previewImageview: TouchImageView? = null
    private var backImageView: ZCCustomTextView? = null
    /**
     * Read by toggle() to decide which way to switch; both the tap path and the system-UI listener
     * write it.
     */
    private var isVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.full_screen_image_viewer_dialog_layout)

        previewImageview = findViewById(R.id.previewImageview)
        backImageView = findViewById(R.id.toolbar_back_imageview)
        backImageView!!.setTextColor(Color.WHITE)
        backImageView!!.setOnClickListener {
            dismiss()
        }
        previewImageview!!.setOnClickListener {view: View ->
            toggle()
        }

        // when ui visibility changes, below method is called
        window!!.statusBarColor = context.resources.getColor(android.R.color.transparent)
        // Lets the image lay out behind the status bar, which is made transparent just above.
        previewImageview!!.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        previewImageview!!
            .setOnSystemUiVisibilityChangeListener { visibility: Int ->
                if (visibility or View.SYSTEM_UI_FLAG_FULLSCREEN == visibility) {
                    isVisible = true
                    if (backImageView != null) {
                        backImageView!!.visibility = View.GONE
                    }
                } else {
                    isVisible = false
                    if (backImageView != null) {
                        backImageView!!.visibility = View.VISIBLE
                    }
                }
            }

        // filePath is decoded only when bitmap is null. If decodeFile cannot read the file it
        // returns null and the view is left empty.
        if (bitmap != null) {
            previewImageview!!.setImageBitmap(bitmap)
        } else {
            val bitmap: Bitmap? = BitmapFactory.decodeFile(filePath)
            previewImageview!!.setImageBitmap(bitmap)
        }
        // Starting state; the first tap then shows the back control.
        isVisible = false;
        if (backImageView != null) {
            backImageView!!.visibility = View.GONE
        }
    }


    /**
     * Changes only the back control and the flag; the system bars are not touched.
     */
    fun toggle() {
        if (isVisible) {
            hideSystemBar()
        } else {
            showSystemBar()
        }
    }


    private fun hideSystemBar() {
        isVisible = false;
        if (backImageView != null) {
            backImageView!!.visibility = View.GONE
        }
    }

    private fun showSystemBar() {
       isVisible = true;
       if (backImageView != null) {
           backImageView!!.visibility = View.VISIBLE
       }
    }
}
