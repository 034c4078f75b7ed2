/*
 * Shows a captured photo or a scanned value for review, then returns the result to the screen that
 * launched it. onCreate reads the launch extras through extractIntentData, then shows either the
 * image container or the text container depending on isPhotoField. A positive preview duration
 * starts a countdown that refreshes the secondary title and delivers the result by itself. Without
 * a countdown, a photo can be turned in quarter steps, tracked by RotationInfo. The done action
 * and the countdown both end in setResultAndFinishActivity, which applies any pending rotation,
 * saves the image and returns its path, while the cancel action returns IS_RETAKE instead.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.media.ExifInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.ZCThemeSupportActivity
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.base.android.FormContainerActivity

class PreviewActivity : FormContainerActivity() {
    /**
     * Chooses which countdown string onTick formats: the photo wording when true, the
     * scanned-value wording otherwise.
     */
    private var isCaptureTitle: Boolean = false
    /**
     * Set by the rotate button and cleared once the bitmap has been rotated, so an image that was
     * never turned is not rewritten on delivery.
     */
    private var isRotated: Boolean = false
    /**
     * Created only in enabledImageRotation, so it stays null for scanned values and for timed
     * photo previews.
     */
    private var rotationInfo: RotationInfo? = null
    /**
     * Loaded from resultFilePath in onCreate, then replaced by the rotated copy in
     * rotateOriginalBitmap.
     */
    private var originalBitMap: Bitmap? = null
    private var preViewImageViewContainer: LinearLayout? = null
    private var preViewTextViewContainer: RelativeLayout? = null
    private var secondaryTitle: ZCCustomTextView? = null
    private var secondaryTitleString: String = ""
    private var preViewImageView: ImageView? = null
    private var isOnloadPreview: Boolean = false
    private var isPreviewTimerEnabled: Boolean = false
    /**
     * Seconds taken from PREVIEW_DURATION; the countdown starts only when this is above zero.
     */
    private var preViewDuration: Int = 0
    private var fieldId: String? = null
    private var fieldValue: ZCCustomTextView? = null
    private var secondaryTitleLayout: LinearLayout? = null
    private var scanResult: String? = null
    /**
     * Starts as the path passed in and is overwritten with the saved path after a rotation; it
     * becomes empty if saving returns null.
     */
    private var resultFilePath: String = ""
    private var isPhotoField: Boolean = false
    private var fieldDisplayName: String = ""
    private var titleTextView: ZCCustomTextView? = null
    private var activityFontScale = 0.0f
    /**
     * Non-null only while a countdown was started; both toolbar actions cancel it before
     * finishing.
     */
    private var previewTimer: CountDownTimer? = null

    /**
     * RESULT_IMAGE_FILE_PATH and FIELD_DISPLAY_NAME hold the same strings that extractIntentData
     * and setResultAndFinishActivity write out literally.
     */
    companion object {
        const val IS_PHOTO_FIELD = "IS_PHOTO_FIELD"
        const val RESULT_IMAGE_FILE_PATH = "FINAL_IMAGE_FILE_PATH"
        const val FIELD_DISPLAY_NAME = "FIELD_DISPLAY_NAME"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f)
        // When this returns true, onCreate stops before any layout is set, so every view field
        // stays null.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        val zcApplication: ZCApplication? = getZCApplication()
        // Falls back to theme value 1 when there is no application or its themeColor is null.
        ZCBaseUtil.setTheme((if (zcApplication != null) zcApplication.themeColor else null) ?: 1, (this as ZCThemeSupportActivity))
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_preview))
        val toolbar = findViewById<Toolbar>(R.id.toolBar)!!
        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        // The default title and home icon are hidden below; the visible title is the custom
        // actionBarTitle view, filled from fieldDisplayName.
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 2, "")
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(false)
        getSupportActionBar()!!.setDisplayShowHomeEnabled(false)
        getSupportActionBar()!!.setDisplayShowCustomEnabled(true)
        getSupportActionBar()!!.setDisplayShowTitleEnabled(false)
        getSupportActionBar()!!.setDisplayUseLogoEnabled(false)
        getSupportActionBar()!!.setDisplayShowHomeEnabled(false)
        titleTextView = findViewById<ZCCustomTextView>(R.id.actionBarTitle)!!
        val intent: Intent = getIntent()
        // Must run before the branches below, which read isPhotoField, isPreviewTimerEnabled,
        // scanResult and resultFilePath.
        extractIntentData(intent)
        fieldValue = findViewById<ZCCustomTextView>(R.id.fieldVaue)!!
        preViewImageViewContainer = findViewById<LinearLayout>(R.id.preViewImageViewContainer)!!
        preViewTextViewContainer = findViewById<RelativeLayout>(R.id.preViewTextViewContainer)!!
        preViewImageView = findViewById<ImageView>(R.id.preViewImageView)!!
        secondaryTitle = findViewById<ZCCustomTextView>(R.id.secondaryTitle)!!
        secondaryTitle!!.setIsFixedFontSize(true)
        secondaryTitleLayout = findViewById<LinearLayout>(R.id.secondaryTitleLayout)!!
        // Placeholder text only: with a countdown the first tick replaces it, and without one the
        // whole layout is hidden below.
        secondaryTitle!!.setText(getString(R.string.form_qrandbarcodescanner_label_scannedvaluewillbeset, 10))
        titleTextView!!.setText(fieldDisplayName)
        if (isPhotoField) {
            preViewImageViewContainer!!.setVisibility(View.VISIBLE)
            preViewTextViewContainer!!.setVisibility(View.GONE)
            originalBitMap = ImageUtil.getImageFromPathWithRotation(resultFilePath)
            isCaptureTitle = true
            preViewImageView!!.setImageBitmap(originalBitMap)
            // The rotate button is set up only when no countdown runs, so in the timed case
            // rotationInfo stays null and delivery never rotates the image.
            if (!isPreviewTimerEnabled) {
                enabledImageRotation()
            }
        } else {
            preViewImageViewContainer!!.setVisibility(View.GONE)
            preViewTextViewContainer!!.setVisibility(View.VISIBLE)
            isCaptureTitle = false
            fieldValue!!.setText(scanResult)
        }
        if (!isPreviewTimerEnabled) {
            secondaryTitleLayout!!.setVisibility(View.GONE)
        } else {
            secondaryTitleLayout!!.setVisibility(View.VISIBLE)
            // The timer runs two seconds longer than the duration and ticks each second, and each
            // tick shows whole seconds left minus one. For example, a duration of 3 gives 5000 ms:
            // a tick with about 4000 ms left shows 3, about 2000 ms shows 1, and the tick where
            // whole seconds left reach 1 shows 0 and delivers the result.
            previewTimer = object : CountDownTimer(((preViewDuration + 2) * 1000).toLong(), 1000) {
                override fun onFinish() {
                }

                override fun onTick(millisUntilFinished: Long) {
                    val countdownTitle: String
                    if (isCaptureTitle) {
                        countdownTitle = resources.getString(R.string.form_qrandbarcodescanner_label_scannedphotowillbeset, (millisUntilFinished / 1000 - 1).toString())
                    } else {
                        countdownTitle = resources.getString(R.string.form_qrandbarcodescanner_label_scannedvaluewillbeset, (millisUntilFinished / 1000 - 1).toString())
                    }
                    secondaryTitleString = countdownTitle
                    secondaryTitle!!.setText(secondaryTitleString)
                    // The result is set on the tick where one whole second remains, not in
                    // onFinish, which is left empty. A tap on the done action before then also
                    // calls setResultAndFinishActivity, which cancels the timer.
                    if (millisUntilFinished / 1000 == 1L) {
                        setResultAndFinishActivity()
                    }
                }
            }.start()
        }
        setListenerForToolbarButtons(toolbar)
    }

    /**
     * Shows and styles the rotate button and attaches its click listener. It reads the drawable's
     * intrinsic size, so it needs the bitmap already set on preViewImageView, as onCreate does
     * just before calling it.
     */
    private fun enabledImageRotation() {
        val previewContainer: LinearLayout? = findViewById<LinearLayout>(R.id.preViewImageViewContainer)
        val rotateImageButton = findViewById<FloatingActionButton>(R.id.rotateImageButton)!!
        rotateImageButton.setVisibility(View.VISIBLE)
        if (ZCTheme.isDarkThemeApplied) {
            rotateImageButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#2E2E2E")))
        } else {
            val themeColor = ZCBaseUtil.getThemeColor(this)
            rotateImageButton.setBackgroundTintList(ColorStateList.valueOf(themeColor))
        }
        rotateImageButton.setImageDrawable(FontIconDrawable(this, getString(R.string.icon_rotate_image), 16, -0x1))
        rotateImageButton.setRippleColor(Color.parseColor("#11000000"))
        val imageWidth: Int = preViewImageView!!.getDrawable().getIntrinsicWidth()
        val imageHeight: Int = preViewImageView!!.getDrawable().getIntrinsicHeight()
        // True when the image is taller than it is wide; this decides whether a tap resizes only
        // the height or both sides.
        val isLandscape = imageHeight > imageWidth
        rotationInfo = RotationInfo()
        // Captured by the listener and never wrapped, so after four taps it reads 360 while
        // rotationInfo is back at 0; both describe the same orientation.
        var targetRotation = 0f
        rotateImageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var layoutParams: ViewGroup.LayoutParams
                isRotated = true
                // Disabled while the tap is handled, and each branch of the when below enables it
                // again.
                rotateImageButton.setEnabled(false)
                val info: RotationInfo? = rotationInfo
                info!!.rotate90degree()
                // Only the view is rotated here; the bitmap itself is rotated once, in
                // rotateOriginalBitmap, when the result is delivered. Each tap adds 90 to the
                // view's target rotation, so the view and rotationInfo stay in step only while
                // every tap goes through this listener.
                targetRotation += 90f
                preViewImageView!!.animate().rotation(targetRotation).setDuration(150)

                // At 0 or 180 degrees the view gets the container's own height (and width, for
                // wider images). At 90 or 270 the container's width and height are swapped, so the
                // turned view still fits. Container sizes are read at tap time.
                when (info.getRotation()) {
                    0, 180 -> {
                        if (isLandscape) {
                            layoutParams = preViewImageView!!.getLayoutParams()
                            layoutParams.height = previewContainer!!.getHeight()
                            preViewImageView!!.requestLayout()
                        } else {
                            layoutParams = preViewImageView!!.getLayoutParams()
                            layoutParams.height = previewContainer!!.getHeight()
                            layoutParams = preViewImageView!!.getLayoutParams()
                            layoutParams.width = previewContainer.getWidth()
                            preViewImageView!!.requestLayout()
                        }
                        rotateImageButton.setEnabled(true)
                    }

                    90, 270 -> {
                        if (isLandscape) {
                            layoutParams = preViewImageView!!.getLayoutParams()
                            layoutParams.height = previewContainer!!.getWidth()
                            preViewImageView!!.requestLayout()
                        } else {
                            layoutParams = preViewImageView!!.getLayoutParams()
                            layoutParams.height = previewContainer!!.getWidth()
                            layoutParams = preViewImageView!!.getLayoutParams()
                            layoutParams.width = previewContainer.getHeight()
                            preViewImageView!!.requestLayout()
                        }
                        rotateImageButton.setEnabled(true)
                    }

                    else -> rotateImageButton.setEnabled(true)
                }
            }
        })
    }

    /**
     * Rotates by the ExifInterface orientation held in rotationInfo and writes the result to disk.
     * Internal-storage paths are saved with quality 100 and the existing path; any other path is
     * saved through the two-argument overload. A null return leaves resultFilePath empty, and that
     * empty path is what gets returned.
     */
    private fun rotateOriginalBitmap(rotationInfo: RotationInfo) {
        originalBitMap = ImageUtil.rotateBitmap(originalBitMap!!, rotationInfo.getRotateTo())
        if (FormUtilBase.isInternalStorage(resultFilePath)) {
            resultFilePath = ZCFormUtil.storeBitmapToPath(originalBitMap, this, 100, resultFilePath) ?: ""
        } else {
            resultFilePath = ZCFormUtil.storeBitmapToPath(originalBitMap, this) ?: ""
        }
    }

    /**
     * Each field changes only when its extra is present, so missing extras keep the defaults
     * declared above.
     */
    private fun extractIntentData(intent: Intent) {
        if (intent.hasExtra("SCAN_RESULT")) {
            val extras = intent.getExtras()
            scanResult = extras!!.getString("SCAN_RESULT")
        }
        if (intent.hasExtra("FIELD_ID")) {
            val extras = intent.getExtras()
            fieldId = extras!!.getString("FIELD_ID")
        }
        if (intent.hasExtra("PREVIEW_DURATION")) {
            preViewDuration = intent.getIntExtra("PREVIEW_DURATION", 0)
            // A zero or negative duration leaves the countdown off, the same as having no extra at
            // all.
            if (preViewDuration > 0) {
                isPreviewTimerEnabled = true
            }
        }
        // Read under this exact key and written back under the same key in both results, so
        // callers see it unchanged.
        isOnloadPreview = intent.getBooleanExtra("IS_ONLOAD_PERVIEW", false)
        if (intent.hasExtra("FINAL_IMAGE_FILE_PATH")) {
            resultFilePath = intent.getStringExtra("FINAL_IMAGE_FILE_PATH")!!
        }
        if (intent.hasExtra("FIELD_DISPLAY_NAME")) {
            fieldDisplayName = intent.getStringExtra("FIELD_DISPLAY_NAME")!!
        }
        isPhotoField = intent.getBooleanExtra(IS_PHOTO_FIELD, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }

    /**
     * Returns true without inflating anything, so the toolbar's actions come only from the layout
     * views wired in setListenerForToolbarButtons.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Does not call super, so the back key leaves the screen open; it closes only through done,
     * cancel or the countdown.
     */
    override fun onBackPressed() {
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Labels the done and cancel views by field type and countdown: a timed photo or any scanned
     * value gets the set-now label, an untimed photo gets done, and cancel reads retry for photos
     * and scan again for values.
     */
    private fun setListenerForToolbarButtons(mToolbar: Toolbar?) {
        if (mToolbar != null) {
            val doneAction = mToolbar.findViewById<RelativeLayout>(R.id.doneActionLayout)!!
            val cancelAction = mToolbar.findViewById<RelativeLayout>(R.id.backCancelActionLayout)!!
            val doneText = doneAction.findViewById<ZCCustomTextView>(R.id.doneActionTextView)!!
            val cancelText = cancelAction.findViewById<ZCCustomTextView>(R.id.backCancelActionTextView)!!
            if (isPhotoField) {
                if (isPreviewTimerEnabled) {
                    doneText.setText(resources.getString(R.string.photo_preview_label_setnow))
                    cancelText.setText(resources.getString(R.string.Retry))
                } else {
                    doneText.setText(resources.getString(R.string.ui_label_done))
                    cancelText.setText(resources.getString(R.string.Retry))
                }
            } else {
                doneText.setText(resources.getString(R.string.photo_preview_label_setnow))
                cancelText.setText(resources.getString(R.string.form_qrandbarcodescanner_message_scanagain))
            }
            // Runs after the labels are chosen because it reads each view's current text before
            // applying caps.
            ZCBaseUtil.setTextAllCaps(cancelText, cancelText.getText().toString(), ZCBaseUtil.isToolbarButtonTextCaps())
            ZCBaseUtil.setTextAllCaps(doneText, doneText.getText().toString(), ZCBaseUtil.isToolbarButtonTextCaps())

            doneAction.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    setResultAndFinishActivity()
                }
            })

            // Cancels the countdown first, otherwise a later tick could call
            // setResultAndFinishActivity and replace this retake result. It reports RESULT_OK, so
            // callers tell a retake apart by IS_RETAKE.
            cancelAction.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    previewTimer?.cancel()
                    val intent = Intent()
                    intent.putExtra("FIELD_ID", fieldId)
                    intent.putExtra("IS_RETAKE", true)
                    intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            })
        }
    }

    /**
     * Reached from the done action and from the countdown's tick. Cancelling the timer first stops
     * a tap followed by a tick from delivering twice.
     */
    private fun setResultAndFinishActivity() {
        previewTimer?.cancel()
        val intent: Intent
        if (isPhotoField) {
            // Rotation is applied only after at least one tap, and isRotated is cleared so a
            // repeated call does not rotate and save the image again.
            if (rotationInfo != null && isRotated) {
                rotateOriginalBitmap(rotationInfo!!)
                isRotated = false
            }
            intent = Intent()
            intent.putExtra("FIELD_ID", fieldId)
            intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview)
            intent.putExtra("FINAL_IMAGE_FILE_PATH", resultFilePath)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            intent = Intent()
            // Scanned values return SCAN_RESULT and no file path.
            intent.putExtra("SCAN_RESULT", scanResult)
            intent.putExtra("FIELD_ID", fieldId)
            intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Tracks a quarter-turn angle from 0 to 270 and the matching ExifInterface orientation that
     * rotateOriginalBitmap passes to ImageUtil.rotateBitmap. Its isRotated is separate from the
     * activity's flag of the same name.
     */
    class RotationInfo(rotation: Int = 0, isRotated: Boolean = false) {
        private var rotation = rotation
        private var rotateTo: Int
        private var isRotated = isRotated

        init {
            rotateTo = ExifInterface.ORIENTATION_NORMAL
        }

        /**
         * Adds 90 and wraps at exactly 360, so four calls return to 0 and ORIENTATION_NORMAL; for
         * example, 270 becomes 0. An angle that is not a multiple of 90 matches no case and leaves
         * rotateTo unchanged.
         */
        fun rotate90degree() {
            rotation += 90
            if (rotation == 360) {
                rotation = 0
            }
            when (rotation) {
                0 -> rotateTo = ExifInterface.ORIENTATION_NORMAL
                90 -> rotateTo = ExifInterface.ORIENTATION_ROTATE_90
                180 -> rotateTo = ExifInterface.ORIENTATION_ROTATE_180
                270 -> rotateTo = ExifInterface.ORIENTATION_ROTATE_270
            }
        }

        fun getRotateTo(): Int {
            return rotateTo
        }

        fun setRotateTo(rotateTo: Int) {
            this.rotateTo = rotateTo
        }

        fun getRotation(): Int {
            return rotation
        }

        /**
         * Does not update rotateTo, so the two values can disagree until the next rotate90degree.
         */
        fun setRotation(rotation: Int) {
            this.rotation = rotation
        }

        fun isRotated(): Boolean {
            return isRotated
        }

        fun setRotated(rotated: Boolean) {
            isRotated = rotated
        }
    }
}
