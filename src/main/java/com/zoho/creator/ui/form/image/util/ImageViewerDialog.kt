/*
 * Shows one image full screen in a dialog with a zoomable image view and a back control that
 * dismisses it. When the dialog is created, it picks the image source in order. First it tries the
 * bitmap cached for the record's field by the FormFragment in R.id.fragment_place. Next it tries a
 * local file at the record's file path. Otherwise it shows the bitmap that was passed in while an
 * OriginalBitmapDownloadTask fetches the full image. Taps on the image and system UI changes show
 * or hide the back control, and a back press cancels a pending download.
 */
package com.zoho.creator.ui.form.image.util

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ortiz.touch.TouchImageView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.R

class ImageViewerDialog : Dialog {

    private var previewImageview: TouchImageView? = null
    internal var context: Context?
    private var bitmap: Bitmap? = null
    private var recordValue: FileRecordValue? = null
    /**
     * Read by toggle: when true, the next tap hides the back control, and when false, the next tap
     * shows it.
     */
    private var isVisible: Boolean = false

    private var backImageView: ZCCustomTextView? = null
    private val mHideHandler = Handler()
    /**
     * Stays null when a cached or local bitmap was found; otherwise cancelAsyncTask uses it to
     * stop the download.
     */
    private var originalImageLoadTask: OriginalBitmapDownloadTask? = null
    private var appOwner: String = ""
    private var appLinkName: String = ""
    private var viewLinkName: String = ""
    private var zcApp: ZCApplication? = null

    constructor(context: Context, bitmap: Bitmap?, recordValue: FileRecordValue?) : super(context) {
        this.context = context
        this.bitmap = bitmap
        this.recordValue = recordValue
    }

    /**
     * Only this constructor supplies the app identifiers used for the download URL and cache key.
     * The other constructor leaves them empty, so the task never caches its result because
     * viewLinkName is empty.
     */
    constructor(
        context: Context,
        themeResId: Int,
        bitmap: Bitmap?,
        recordValue: FileRecordValue?,
        appOwner: String,
        appLinkName: String,
        viewLinkName: String,
        zcApp: ZCApplication
    ) : super(context, themeResId) {
        this.context = context
        this.bitmap = bitmap
        this.recordValue = recordValue
        this.appOwner = appOwner
        this.appLinkName = appLinkName
        this.viewLinkName = viewLinkName
        this.zcApp = zcApp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.full_screen_image_viewer_dialog_layout)
        isVisible = true
        previewImageview = findViewById<View>(R.id.previewImageview) as TouchImageView
        backImageView = findViewById<View>(R.id.toolbar_back_imageview) as ZCCustomTextView
        backImageView!!.setTextColor(Color.WHITE)
        backImageView!!.setOnClickListener {
            dismiss()
        }
        previewImageview!!.setOnClickListener {
            toggle()
        }
        // Makes the status bar transparent, and the layout flag below lets the image draw behind
        // it.
        window!!.statusBarColor = context!!.resources.getColor(android.R.color.transparent)

        previewImageview!!.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        var formFragmentInstance: FormFragment? = null

        var mergedBitmap: Bitmap? = null
        if (this.context != null && this.recordValue != null) {

            // The context must be an AppCompatActivity, otherwise this cast throws.
            val fragment =
                (context as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fragment_place)

            if (fragment is FormFragment) {
                formFragmentInstance = fragment
                // A null key means nothing can be cached for this field, so the cache is not
                // queried.
                if (formFragmentInstance.getCacheKeyForBitmap(this.recordValue!!.field) != null) {
                    mergedBitmap = formFragmentInstance.getBitmapFromCache(
                        formFragmentInstance.getCacheKeyForBitmap(
                            this.recordValue!!.field
                        )
                    )
                }


            }
        }

        // The OR test checks whether the FULLSCREEN bit is already set. For example,
        // FULLSCREEN|HIDE_NAVIGATION ORed with FULLSCREEN is unchanged, so the back control is
        // hidden; a value of 0 changes, so it is shown.
        previewImageview!!.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility or View.SYSTEM_UI_FLAG_FULLSCREEN) == visibility) {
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

        if (mergedBitmap == null) {
            // recordValue and its filePath must be non-null at this point; an empty path skips
            // local loading.
            if (this.recordValue!!.filePath!!.length != 0) {
                mergedBitmap =
                    ImageUtil.getImageFromPathWithRotation(this.recordValue!!.filePath)
            }
        }

        if(mergedBitmap == null) {
            originalImageLoadTask =
                OriginalBitmapDownloadTask(
                    this.recordValue!!.field,
                    previewImageview,
                    formFragmentInstance,
                    appOwner,
                    appLinkName,
                    viewLinkName,
                    zcApp
                )
            originalImageLoadTask!!.execute()
            // The passed-in bitmap is shown until the task's onPostExecute replaces it with the
            // downloaded one.
            previewImageview!!.setImageBitmap(this.bitmap)
        }else{
            previewImageview!!.setImageBitmap(mergedBitmap)
        }

        // The dialog always opens with the back control hidden and isVisible false, so the first
        // tap shows the control.
        isVisible = false
        backImageView?.visibility = View.GONE

    }

    private val mHidePart2Runnable = Runnable {
        // Removal of status and navigation bar
        previewImageview!!.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
        previewImageview!!.isClickable = true
    }

    private val mShowPart2Runnable = Runnable {
        isVisible = true
        previewImageview!!.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
        previewImageview!!.isClickable = true
    }


    fun toggle() {

        if (isVisible) {
            hideSystemBar()
        } else {
            showSystemBar()
        }

    }

    private fun hideSystemBar() {
        isVisible = false
        backImageView?.visibility = View.GONE
    }

    private fun showSystemBar() {
        isVisible = true
        backImageView?.visibility = View.VISIBLE
    }

    /**
     * Only an unfinished task is cancelled; cancel(true) interrupts the background thread, and
     * AsyncTask then skips onPostExecute.
     */
    fun cancelAsyncTask(){
        if (originalImageLoadTask != null) {
            if (originalImageLoadTask!!.getStatus() !== AsyncTask.Status.FINISHED) {
                originalImageLoadTask!!.cancel(true)
            }
        }
    }

    /**
     * Cancelling first keeps a late download from touching the view after the dialog closes.
     */
    override fun onBackPressed() {
        cancelAsyncTask()
        super.onBackPressed()
    }

    companion object {

        private const val UI_ANIMATION_DELAY = 300
    }
}
