package com.zoho.creator.ui.form

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import com.zoho.creator.ui.form.image.multiImage.MultiImagePreviewHelper
import com.zoho.creator.ui.form.image.multiImage.MultiImagePreviewViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageAnnotationFragment : ZCComponentBaseFragment<FormCustomProperties>() {

    companion object {
        const val KEY_ENTRY_TYPE = "ENTRY_TYPE"
        const val KEY_FILE_POSITION = "FILE_POSITION"
        const val KEY_FILE_PATH = "FILE_PATH"
    }

    var scaleAnim: ScaleAnimation? = null
    var spacingX: Float = 0.toFloat()
    var spacingY: Float = 0.toFloat()
    var imageContainerTopMargin: Float = 0.toFloat()
    var imageContainerLeftMargin: Float = 0.toFloat()
    var midPointX: Float = 0.toFloat()
    var midPointY: Float = 0.toFloat()
    var toDetectShapeBmp: Bitmap? = null
    var scalevalue: Float = 0.toFloat()
    var previousScaleValue: Float = 0.toFloat()
    var scaleX: Float = 0.toFloat()
    var scaleY: Float = 0.toFloat()
    var scaledWidth: Float = 0.toFloat()
    var scaledHeight: Float = 0.toFloat()
    var actualScaleX: Float = 0.toFloat()
    var actualScaleY: Float = 0.toFloat()
    var shapeSize: Int = 2
    var textSize: Int = 12
    var toolbar: Toolbar? = null
    var softlinLay: SoftKeyboardHandledLinearLayout? = null
    var highsizeshape: View? = null
    var highSizeTextView: TextView? = null
    var highSizeLayout: RelativeLayout? = null
    var mediumSizeTextView: TextView? = null
    var mediumSizeLayout: RelativeLayout? = null
    var lowSizeTextView: TextView? = null
    var lowSizeLayout: RelativeLayout? = null
    var veryHighSizeLayout: RelativeLayout? = null
    var veryHighSizeTextView: TextView? = null
    var veryhighsizeshape: View? = null
    var remLayout: RelativeLayout? = null
    var img1: ImageView? = null   //imageview which holds the image
    var tempMatrix: Matrix = Matrix()
    var newDist: Float = 0.toFloat()
    var tmpfloat: FloatArray = FloatArray(9)
    var actualFloat: FloatArray = FloatArray(9)
    var bitmap: Bitmap? = null
    var colorPopUpSelectedColorBackgroundDrawable: Drawable? = null
    var deviceWidthSmall: Int = 0
    var filePath: String = ""
    var tempJsonFromViewModel = ""
    var urlPair: URLPair? = null
    var isEditRecord: Boolean = false
    var entryType = 100
    var multiImageFileIndex = -1
    var mediumsizeshape: View? = null
    private var multiImagePreviewHelper: MultiImagePreviewHelper? = null
    var propertyBarSelectedPropertyColor = Color.parseColor("#E4E136")
    var propertyBarDefaultPropertyColor = Color.parseColor("#FFFFFF")

    var viewModel: MultiImagePreviewViewModel? = null
    var isModified: Boolean = false
        /**
         * Setting true notifies the multi-image preview helper before the field changes, so the
         * helper is told on every true assignment, even when the value was already true; setting
         * false notifies nobody.
         */
        private set(value) {
            if (value) {
                multiImagePreviewHelper?.onDataChangedFromFragment()
            }
            field = value
        }

    private lateinit var fragmentView: View
    /**
     * Height in pixels subtracted from the device height when sizing the image area.
     */
    var heightReducedFromDeviceHeight = 110

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tablets follow the sensor for orientation while phones are held in portrait.
        if (ZOHOCreator.isTabletUser()) {
            mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The arguments bundle is optional; without it, or without KEY_ENTRY_TYPE, entryType keeps
        // its default of 100 and the image path is read from the activity intent instead.
        if (arguments != null && requireArguments().containsKey(KEY_ENTRY_TYPE)) {
            entryType = arguments?.getInt(KEY_ENTRY_TYPE) ?: 100
        }

        // 101: the image is one entry of the multi-image preview, read from the shared view model
        if (entryType == 101) {
            multiImageFileIndex = arguments?.getInt(KEY_FILE_POSITION) ?: -1
            // The view model is scoped to the parent fragment when there is one, so it is the same
            // instance the multi-image preview holds; without a parent it falls back to the
            // activity scope.
            viewModel = if (parentFragment != null) {
                ViewModelProvider(requireParentFragment()).get(MultiImagePreviewViewModel::class.java)
            } else {
                ViewModelProvider(requireActivity()).get(MultiImagePreviewViewModel::class.java)
            }
            val list =
                viewModel?.multiImagePreviewModelLiveData?.value?.data
            // The index from the arguments may be -1 or past the end of the current list, so the
            // model is read only when it is in range; otherwise filePath stays empty and urlPair
            // stays null, which onViewCreated shows as the placeholder.
            if (list != null && multiImageFileIndex >= 0 && multiImageFileIndex < list.size) {
                val model = list[multiImageFileIndex]
                filePath = model.resultFilePath
                isEditRecord = viewModel?.isEditRecord() ?: false
                urlPair = model.urlPair
                tempJsonFromViewModel = model.annotatedJson
            }
        } else {
            if (mActivity.intent.hasExtra(KEY_FILE_PATH)) {
                filePath = mActivity.intent.extras?.getString(KEY_FILE_PATH, "") ?: ""
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentView =
            inflater.inflate(R.layout.image_annotation_fragment, container, false)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Entry type 101 loads through loadAnnotationImage, which owns the progress bar and
        // container visibility; any other type decodes the bitmap directly and only shows the
        // container once decoding succeeds.
        if (entryType == 101) {
            val progressBar = fragmentView.findViewById<View>(R.id.progress_bar)
            val parentContainer = fragmentView.findViewById<View>(R.id.parentContainer)
            val placeHolder = fragmentView.findViewById<View>(R.id.multi_image_place_holder)
            // With neither a local file nor a URL there is nothing to load, so only the
            // placeholder is shown and no loading coroutine starts.
            if (filePath.isEmpty() && urlPair == null) {
                parentContainer.visibility = View.GONE
                progressBar.visibility = View.GONE
                placeHolder.visibility = View.VISIBLE
            } else {
                parentContainer?.visibility = View.GONE
                progressBar.visibility = View.VISIBLE

                lifecycleScope.launch {
                    loadAnnotationImage(progressBar, parentContainer, this@ImageAnnotationFragment, savedInstanceState)
                }
            }
        } else {
            lifecycleScope.launch {
                // Decoding runs on the IO dispatcher so reading the file never blocks the main
                // thread; the result is assigned back on the lifecycle scope's main context.
                bitmap = withContext(Dispatchers.IO) {
                    decodeAnnotationBitmap(this@ImageAnnotationFragment)
                }

                // A null bitmap leaves the container hidden and init is never called, so no
                // annotation state is built for an image that failed to decode.
                if (bitmap != null) {
                    fragmentView.findViewById<View>(R.id.parentContainer).visibility =
                        View.VISIBLE
                    init(savedInstanceState)
                }
            }
        }
    }

}
