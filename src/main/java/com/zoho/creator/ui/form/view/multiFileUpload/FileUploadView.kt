/*
 * Shows one uploaded file as either a file-type icon or an image thumbnail beside its name, with
 * child views inflated once at construction. setFileTypeIcon and setBitmap switch between the two
 * displays by toggling visibility. loadBitmap shows a spinner, downloads the image on an IO
 * coroutine, then passes the result to setBitmap on the main thread and to the caller's callback.
 */
package com.zoho.creator.ui.form.view.multiFileUpload

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.material.imageview.ShapeableImageView
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.base.CustomProgressBar
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileUploadView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconView: ZCCustomTextView
    private val fileNameTextView: ZCCustomTextView
    private val imageParentLayout: FrameLayout
    private val thumbnailImageView : ShapeableImageView
    internal val progressBar: CustomProgressBar
    private val placeHolder: ZCCustomTextView

    init {
        LayoutInflater.from(context).inflate(R.layout.multi_file_upload_value_layout, this, true)
        iconView = findViewById(R.id.file_type_icon_view)
        fileNameTextView = findViewById(R.id.file_name_textview)
        imageParentLayout = findViewById(R.id.imageParentLayout)
        thumbnailImageView = findViewById(R.id.thumbnailImageView)
        progressBar = findViewById(R.id.progress_bar)
        placeHolder = findViewById(R.id.multi_image_place_holder)
    }

    fun setFileName(fileName: String) {
        fileNameTextView.text = fileName
    }

    fun setTextSize(size: Float) {
        fileNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setTextColour(color: Int) {
        fileNameTextView.setTextColor(color)
    }

    /**
     * Icon mode hides both the thumbnail and its parent frame, so the image area takes no space.
     */
    fun setFileTypeIcon(icon: String) {
        iconView.text = icon
        iconView.visibility = VISIBLE
        iconView.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        thumbnailImageView.visibility = GONE
        imageParentLayout.visibility = GONE
    }

    /**
     * A null bitmap only reveals the placeholder; the thumbnail keeps whatever visibility it had,
     * which loadBitmap sets to GONE beforehand.
     */
    fun setBitmap(bitmap: Bitmap?) {
        imageParentLayout.visibility = VISIBLE
        iconView.visibility = GONE
        if(bitmap != null){
            thumbnailImageView.setImageBitmap(bitmap)
            thumbnailImageView.visibility = VISIBLE
            placeHolder.visibility = GONE
        }else{
            placeHolder.visibility = VISIBLE
        }
    }

    fun loadBitmap(urlPair: URLPair, lifecycleScope: CoroutineScope, resultBitmap: (Bitmap?) -> Unit){
        imageParentLayout.visibility = VISIBLE
        progressBar.visibility = VISIBLE
        thumbnailImageView.visibility = GONE
        placeHolder.visibility = GONE

        // The download runs inside the caller's scope, so cancelling that scope skips the UI
        // update below if it has not run yet.
        lifecycleScope.launch(Dispatchers.IO) {
            val bitmap = ZCBaseUtil.downloadBitmapFromUrl(urlPair, false, false, true, false)
            // Views may only be changed on the main thread, so the spinner is hidden and the
            // result applied after switching to Dispatchers.Main; the callback gets the same
            // bitmap, null when none was obtained.
            withContext(Dispatchers.Main) {
                progressBar.visibility = GONE
                setBitmap(bitmap)
                resultBitmap.invoke(bitmap)
            }
        }
    }
}
