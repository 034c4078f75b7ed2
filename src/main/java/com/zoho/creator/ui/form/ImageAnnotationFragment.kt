/*
 * Lets the user draw rectangle, oval, line, arrow and text annotations over an image, and converts
 * them to and from a JSON string whose coordinates are percentages of the image's on-screen size.
 * The image comes either from a file path in the activity intent or from one entry of a shared
 * MultiImagePreviewViewModel. init fits the image, sizes the overlay layout rel to the fitted
 * image, and rebuilds any saved annotations as children of rel. Each child is a DrawView for a
 * shape (tag false) or a TextRelativeLay wrapping an EditText (tag true), and currentView tracks
 * the one that colour and property-bar changes apply to. constructJson walks rel's children to
 * produce the JSON used by onSaveInstanceState, getAnnotateJson and onDoneClicked; onDoneClicked
 * also renders the annotated image to a file and hands back a result Intent.
 */
package com.zoho.creator.ui.form

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.image.multiImage.MultiImagePreviewHelper
import com.zoho.creator.ui.form.image.multiImage.MultiImagePreviewViewModel
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zoho.creator.framework.utils.ZOHOCreator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.form.base.FormUtilBase
import android.content.res.Configuration
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import kotlin.math.pow
import kotlin.math.sqrt
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import org.json.JSONException
import org.json.JSONObject
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import org.json.JSONArray
import android.view.MotionEvent
import java.util.ArrayList

class ImageAnnotationFragment : ZCComponentBaseFragment<FormCustomProperties>() {
    private var toolbar: Toolbar? = null
    private var img1: ImageView? = null
    var devicewidth: Int = 0
    var deviceheight: Int = 0
    var urlPair:URLPair ?= null
    var compLayoutParent: LinearLayout? = null
    /**
     * Inflated in onCreateView and returned by getFragmentView. onViewCreated, init and
     * applyThemeAttributes look up views through it, so none of them may run before onCreateView.
     */
    private lateinit var fragmentView: View
    /**
     * Set in onAttach, which precedes onCreate, so onCreate and the DrawView and TextRelativeLay
     * constructors can reach the intent and window manager through it. As a lateinit it throws if
     * read before attach.
     */
    lateinit var mActivity: Activity

    /**
     * Path of the source image. In multi-image mode, an empty path together with a null urlPair
     * makes onViewCreated show the placeholder instead of the editor.
     */
    var filePath : String = ""
    /**
     * Either ENTRY_TYPE_SINGLE_IMAGE or ENTRY_TYPE_MULTI_IMAGE. It decides where filePath and the
     * starting JSON come from, and whether onDestroy resets the shared scale.
     */
    private var entryType = ENTRY_TYPE_SINGLE_IMAGE
    /**
     * Stays -1 unless the arguments carry a position. onCreate reads the view model list only for
     * an index from 0 up to, but not including, the list size.
     */
    private var multiImageFileIndex = -1
    private var multiImagePreviewHelper : MultiImagePreviewHelper ?= null
    private var viewModel : MultiImagePreviewViewModel ?= null

    companion object {
        /**
         * Colour types 1 to 5. DrawView and TextRelativeLay each store one as colorType and turn
         * it into a colour code in setColorCode. setAndResetPopupColors also uses the value minus
         * one as the index of the matching swatch in colorPopup.
         */
        val RED : Int = 1
        val GREEN = 2
        val BLUE = 3
        val YELLOW = 4
        val BLACK = 5
        /**
         * Screen density, shared by every instance through the companion. init sets it, and most
         * sizes in this class are dp values multiplied by it. While it is 0 (after onDestroy or
         * onConfigurationChanged) those sizes all come out as 0.
         */
        var scale = 0f
        // Permissible values for mode
        const val NONE = 0
        const val DRAG = 1
        const val ZOOM = 2
        /**
         * Shape codes used as DrawView.viewType, as compType when parsing and serialising, and as
         * the type code in appendJson: 1 rectangle, 2 oval, 3 line, 4 arrow, 5 text. These values
         * overlap with the mode values, so a mode and a shape type must never share a variable.
         */
        const val CIRCLE = 2
        const val RECTANGLE = 1
        const val LINE = 3
        const val ARROW = 4
        const val TEXT = 5

        const val ENTRY_TYPE = "ENTRY_TYPE"
        const val FILE_POSITION = "FILE_POSITION"

        /**
         * onCreate, onViewCreated and init compare entryType against the literal 101, so the
         * multi-image value has to stay 101.
         */
        const val ENTRY_TYPE_SINGLE_IMAGE = 100
        const val ENTRY_TYPE_MULTI_IMAGE = 101

        /**
         * These hold the same strings as ENTRY_TYPE and FILE_POSITION above, so either constant
         * reads the same argument.
         */
        const val KEY_ENTRY_TYPE = "ENTRY_TYPE"
        const val KEY_FILE_POSITION = "FILE_POSITION"
        const val KEY_FILE_PATH = "FILE_PATH"
    }
    var move: Boolean = false

    var tx = 0

    var actionDownX = 0
    var actionDownY = 0

    var ty = 0
    var actionDownNormalX = 0f
    var actionDownNormalY = 0f
    private var spacingX: Float = 0.toFloat()
    private var spacingY: Float = 0.toFloat()
    var cornerBall: Drawable? = null
    var rel: RelativeLayout? = null
    /**
     * Per-kind counts, raised by constructShapeView, constructLineView and constructTextView as
     * saved annotations are rebuilt. textCount is lowered when setpreviousViewToNormalState
     * removes an empty text box.
     */
    var rectCount: Int = 0
    var circleCount: Int = 0
    var textCount: Int = 0
    var lineCount: Int = 0
    var arrowCount: Int = 0
    var circleX: Int = 200
    var circleY: Int = 200
    var circleRadius: Int = 40
    var rectXSize: Int = 50
    var circleRectSize: Int = 55

    var lineXSize: Int = 65
    var arrowXSize: Int = 70
    var textXSize: Int = 300
    var textXPosition: Int = 40

    /**
     * previousView and currentView hold annotation children of rel. The view's tag tells the two
     * classes apart (true for TextRelativeLay, false for DrawView), and every colour and property
     * method chooses its cast from that tag.
     */
    var previousView: View? = null
    var currentView: View? = null
    var threshold: Float = 10f
    var isSameView: Boolean = false

    var tempthresoldXView: DrawView? = null

    var tempThresoldYView: DrawView? = null
    private var isCrossedBalls: Boolean = false
    var touchThresold = 100
    var tempView: DrawView? = null
    var img: ImageView? = null
    /**
     * Replaced in init's post block by img1's laid-out image matrix. That matrix is then applied
     * to img, so the bitmap shown there matches the fit that sized rel.
     */
    var matrix = Matrix()
    var savedMatrix = Matrix()
    // We can be in one of these 3 states
    var mode = NONE
    // Remember some things for zooming
    var start = PointF()
    var mid = PointF()
    var oldDist = 1f
    var savedItemClicked: String? = null
    /**
     * When true, interceptBackPressed asks for confirmation before discarding, and onDoneClicked
     * adds IS_ANNOTATION_MODIFIED to the result.
     */
    var isModified: Boolean = false
    /**
     * When true, parsed entries without their own isnoneditable key become non-editable, and the
     * temporary JSON from constructJson records the flag for every entry.
     */
    private var isNonEditableImageAnnotation: Boolean = false
    var enableDelete = true
    var ballcolor = "#3D80FB"
    var ballColorOutlet = "#FEFEFE:"
    var imagewidth = 0f
    var imageHeight = 0f
    var parentlay: RelativeLayout? = null
    /**
     * Set in init from the display size, less the status bar and toolbar area for the height. rel
     * is centred inside this area.
     */
    var maxHeight = 0
    var maxWidth = 0
    var touchpoints: Array<Point>? = null
    private var remLayout: RelativeLayout? = null
    var remHeight = 0
    var isEditRecord: Boolean = false
    var doChanges: Boolean = false
    private var bmpWidth: Int = 0
    private var bmpHeight: Int = 0
    /**
     * Fit scale factors read from img1's matrix in init; they are the same factors that produce
     * scaledWidth and scaledHeight.
     */
    private var actualScaleX: Float = 0.toFloat()
    private var actualScaleY: Float = 0.toFloat()
    private var scalevalue: Float = 0.toFloat()
    private var softlinLay: SoftKeyboardHandledLinearLayout? = null
    private var isNewTheme: Boolean = false
    var isSizeAnimRunning = false
    internal var isColorAnimRunning = false
    internal var isRectAnimRunning = false
    internal var islineAnimRunning = false
    /**
     * Filled by the text watcher's afterTextChanged with the bounds of the current text; its width
     * is copied to moreWidth.
     */
    var editbounds: Rect = Rect()


    var moreWidth = 0
    /**
     * TextRelativeLay.onInterceptTouchEvent writes the latest action and its coordinates here, so
     * the last intercepted event can be read from the fragment.
     */
    var interceptmotionevent = 0
    var eventaction = 0
    var textViewParams: RelativeLayout.LayoutParams? = null
    var actionDownInterceptX = 0
    var actionDownInterceptY = 0
    /**
     * Set once a move inside a text box goes more than eight scaled pixels from the down point.
     * After that, a focused box gets its cursor back on release.
     */
    var isTextMoved: Boolean = false
    var interceptX = 0
    var interceptY = 0
    var mediumSizeLayout: RelativeLayout? = null
    var highSizeLayout: RelativeLayout? = null
    var veryHighSizeLayout: RelativeLayout? = null
    var mediumSizeTextView: TextView? = null
    var highSizeTextView: TextView? = null
    var veryHighSizeTextView: TextView? = null

    /**
     * Default stroke thickness given to each new DrawView as shapeSizeforEachElement. Parsed
     * entries overwrite it with their own thickness.
     */
    private var shapeSize = 2
    /**
     * Text size given to a new text box before its parsed thickness replaces it.
     */
    private var textSize = 12
    /**
     * dp value subtracted from the display height in init. applyThemeAttributes replaces it with
     * the title bar height plus 59 before init uses it.
     */
    private var heightReducedFromDeviceHeight = 110

    private var lowSizeLayout: RelativeLayout? = null
    private var lowSizeTextView: TextView? = null
    var isTextLayoutMoved: Boolean = false
    private var deviceWidthSmall: Int = 0
    var shapesizeicon: ZCCustomTextView? = null
    var textsizelayout: RelativeLayout? = null
    var textinprop: TextView? = null
    /**
     * This field is used to store selectedcolor in color popup and it will be initially selected color, once color popup is loaded.
     */
    var currentlySelectedColor = BLACK

    var colorPopup: LinearLayout? = null
    /**
     * Translation of the fitted bitmap inside img1, read from the image matrix in init.
     */
    private var imageContainerLeftMargin = 0f
    private var imageContainerTopMargin = 0f
    var isRectCircleWindowOpened: Boolean = false
    var rectCirclePopUp: RelativeLayout? = null

    /**
     * Annotation JSON of the multi-image entry, copied from the view model in onCreate and rebuilt
     * in init.
     */
    private var tempJsonFromViewModel  = ""

    /**
     * This Bitmap is used to detect shapes.
     */
    private var toDetectShapeBmp: Bitmap? = null
    var linArrowPopUp: RelativeLayout? = null
    var isLineArrowWindowOpened: Boolean = false
    var lowsizeshape: View? = null
    var mediumsizeshape: View? = null

    var veryHighSizeLayoutDivider: View? = null
    private var highsizeshape: View? = null
    private var veryhighsizeshape: View? = null

    /**
     * On-screen pixel size of the fitted bitmap. JSON frames are stored as percentages of these
     * values, so both must be set in init before constructView or constructJson run; while they
     * are 0, the percentages become infinite or NaN.
     */
    private var scaledHeight: Float = 0.toFloat()
    private var scaledWidth: Float = 0.toFloat()
    private var newDist: Float = 0.toFloat()
    private var midPointX: Float = 0.toFloat()
    private var midPointY: Float = 0.toFloat()
    var bitmap: Bitmap? = null

    var deleteInPropertiesBar: ZCCustomTextView? = null
    private var previousScaleValue: Float = 0.toFloat()
    private var scaleAnim: ScaleAnimation? = null

    private var scaleX: Float = 0.toFloat()
    private var scaleY: Float = 0.toFloat()
    var colorInPropertiesBar: RelativeLayout? = null
    var sizeInPropertiesBar: RelativeLayout? = null
    var sizePopup: RelativeLayout? = null
    var isColorWindowOpened: Boolean = false
    var isSizeWindowOpened: Boolean = false
    private var tmpfloat = FloatArray(9)
    private var actualFloat = FloatArray(9)
    /**
     * Holds a copy of the initial fit matrix values, taken in init.
     */
    private var tempMatrix = Matrix()

    /**
     * This variable is used to set selected property color in properties bar.
     */
    private var propertyBarSelectedPropertyColor = Color.parseColor("#E4E136")

    /**
     * This variable is used to set default property color in properties bar. Here it is white color.
     */
    private var propertyBarDefaultPropertyColor = Color.parseColor("#FFFFFF")

    /**
     * This Drawable is used for set selected color as circle background in color popup window.
     */
    private var colorPopUpSelectedColorBackgroundDrawable: Drawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tablets follow the sensor; phones are locked to portrait.
        if (ZOHOCreator.isTabletUser()) {
            mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Without this argument, entryType keeps its single-image default; the Elvis fallback of
        // 100 is that same value.
        if (arguments != null && requireArguments().containsKey(KEY_ENTRY_TYPE)) {
            entryType = arguments?.getInt(KEY_ENTRY_TYPE) ?: 100
        }

        // 101: the image is one entry of the multi-image preview, read from the shared view model
        if (entryType == 101) {
            multiImageFileIndex = arguments?.getInt(KEY_FILE_POSITION) ?: -1
            // Scoping the view model to the parent fragment, or to the activity when there is no
            // parent, gives this fragment the MultiImagePreviewViewModel instance its host has
            // already filled.
            viewModel = if (parentFragment != null) {
                ViewModelProvider(requireParentFragment()).get(MultiImagePreviewViewModel::class.java)
            } else {
                ViewModelProvider(requireActivity()).get(MultiImagePreviewViewModel::class.java)
            }
            val list =
                viewModel?.multiImagePreviewModelLiveData?.value?.data
            // A missing list or an out-of-range index leaves filePath empty and urlPair null,
            // which onViewCreated turns into the placeholder.
            if (list != null && multiImageFileIndex >= 0 && multiImageFileIndex < list.size) {
                val model = list[multiImageFileIndex]
                filePath = model.resultFilePath
                isEditRecord = viewModel?.isEditRecord ?: false
                urlPair = model.urlPair
                tempJsonFromViewModel = model.annotatedJson
            }
        } else {
            // Single-image mode takes the path from the activity intent, not from the fragment
            // arguments.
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

        if (entryType == 101) {
            val progressBar = fragmentView.findViewById<View>(R.id.progress_bar)
            val parentContainer = fragmentView.findViewById<View>(R.id.parentContainer)
            val placeHolder = fragmentView.findViewById<View>(R.id.multi_image_place_holder)
            // With nothing to load, only the placeholder is shown.
            if (filePath.isEmpty() && urlPair == null) {
                parentContainer.visibility = View.GONE
                progressBar.visibility = View.GONE
                placeHolder.visibility = View.VISIBLE
            } else {
                parentContainer?.visibility = View.GONE
                progressBar.visibility = View.VISIBLE

                // The container stays hidden while the progress bar shows. The load runs in
                // lifecycleScope, so it is cancelled together with the fragment's lifecycle.
                lifecycleScope.launch {
                    showLoadedImage(progressBar, parentContainer, savedInstanceState)
                }
            }
        } else {
            lifecycleScope.launch {
                // init dereferences bitmap with !!, so it is called only when decoding produced a
                // bitmap; otherwise the container keeps its inflated visibility.
                decodeBitmapOnIo()

                if (bitmap != null) {
                    fragmentView.findViewById<View>(R.id.parentContainer).visibility =
                        View.VISIBLE
                    init(savedInstanceState)
                }
            }
        }
    }

    /**
     * Sets the decoded bitmap on the screen: img1 lays it out fit-scaled, then rel takes the image's
     * on-screen size and the saved (or passed) annotation JSON is rebuilt on it.
     */
    fun init(savedInstanceState: Bundle?) {
        // Density is stored before anything else because applyThemeAttributes, maxHeight and all
        // later drawing multiply by scale.
        scale = resources.displayMetrics.density
        cornerBall = resources.getDrawable(R.drawable.cornerball)
        parentlay = fragmentView.findViewById(R.id.parentlay)
        rel = fragmentView.findViewById(R.id.parentlayout)
        img = fragmentView.findViewById(R.id.img)
        img1 = fragmentView.findViewById(R.id.img1)
        // Must come before the maxHeight line, because it sets heightReducedFromDeviceHeight.
        applyThemeAttributes()
        val display = mActivity.windowManager.defaultDisplay
        maxWidth = display.width
        // Example: display height 2200, status bar 80, heightReducedFromDeviceHeight 115 and scale
        // 3 give maxHeight 2200 - 80 - 345 = 1775.
        maxHeight = display.height - getStatusBarHeight() - (heightReducedFromDeviceHeight * scale).toInt()
        bmpWidth = bitmap!!.width
        bmpHeight = bitmap!!.height
        setBitmapToImg(bitmap)
        // post runs this block after img1 has been laid out, so its imageMatrix already holds the
        // scale and translation computed for the bitmap.
        img1!!.post {
            matrix = img1!!.imageMatrix
            val vals = FloatArray(9)
            matrix.getValues(vals)
            imageContainerLeftMargin = vals[Matrix.MTRANS_X]
            imageContainerTopMargin = vals[Matrix.MTRANS_Y]
            // Example: a 2000 by 1500 bitmap with a matrix scale of 0.4 gives scaledWidth 800 and
            // scaledHeight 600.
            scaledWidth = vals[Matrix.MSCALE_X] * bmpWidth
            scaledHeight = vals[Matrix.MSCALE_Y] * bmpHeight
            val rllp = RelativeLayout.LayoutParams(scaledWidth.toInt(), scaledHeight.toInt())
            // Equal margins centre rel in the maxWidth by maxHeight area. For example, maxWidth
            // 1080 with scaledWidth 800 leaves 140 pixels on each side.
            rllp.setMargins(((maxWidth - scaledWidth) / 2).toInt(), ((maxHeight - scaledHeight) / 2).toInt(), ((maxWidth - scaledWidth) / 2).toInt(), ((maxHeight - scaledHeight) / 2).toInt())
            rel!!.layoutParams = rllp
            // img takes over the bitmap with the same matrix. img1, used only to compute the fit,
            // is then emptied and hidden.
            img!!.imageMatrix = matrix
            tempMatrix.setValues(vals.copyOf())
            img!!.setImageBitmap(bitmap)
            img1!!.setImageBitmap(null)
            img1!!.visibility = View.GONE
            actualScaleX = vals[Matrix.MSCALE_X]
            actualScaleY = vals[Matrix.MSCALE_Y]
            // Multi-image entries start from the view model's JSON. Single images start from the
            // TEMP_ANNOTATE_JSON intent extra, or from an empty string when it is absent.
            var tempAnnotateJSON = if (entryType == 101) tempJsonFromViewModel else mActivity.intent.getStringExtra("TEMP_ANNOTATE_JSON") ?: ""
            // Saved state from a configuration change takes priority over the passed JSON.
            val tempAnnotateJSONDuringConfig = savedInstanceState?.getString("TEMP_ANNOTATE_JSON_DURING_CONFIG")
            if (tempAnnotateJSONDuringConfig != null) {
                tempAnnotateJSON = tempAnnotateJSONDuringConfig
            }
            // This runs last because parseCompJson converts percentages into pixels using
            // scaledWidth and scaledHeight, which are set above.
            if (tempAnnotateJSON.isNotEmpty()) {
                constructView(tempAnnotateJSON)
            }
        }
    }

    /**
     * Both theme lookups use !!, so a missing theme config throws here.
     */
    private fun setPropertyBarColors() {
        val newTheme = requireContext().getZCNewThemeConfig()
        propertyBarDefaultPropertyColor = newTheme!!.neutralColor.border.extraBoldHover

        val selectedColorTheme = requireContext().getZCNewThemeConfig()
        propertyBarSelectedPropertyColor = selectedColorTheme!!.neutralColor.border.extraBoldHover
    }

    @Suppress("DEPRECATION")
    private fun getCardDrawable(): GradientDrawable {
        // Builds the card background through FormUtilBase from the theme's light card colour and
        // the sm_6 corner radius converted from dp to pixels. A missing theme config throws.
        val newTheme = requireContext().getZCNewThemeConfig()
        return FormUtilBase.getGradientDrawable(newTheme!!.neutralColor.card.light, 0, FormUtilBase.dpToPxInt(requireContext().getZCNewThemeConfig()!!.cornerRadiusTokens.sm_6))
    }

    private fun showLimitReachedMsg() {
        ZCToast.showText(requireContext(), R.string.form_mediafield_message_annotionlimit)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mActivity is assigned in this earliest callback, before onCreate reads it.
        mActivity = requireActivity()
        // A host activity that implements MultiImagePreviewHelper is kept until onDetach releases
        // it.
        if (context is MultiImagePreviewHelper) {
            multiImagePreviewHelper = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        multiImagePreviewHelper = null
    }

    override fun getFragmentView(): View {
        return fragmentView
    }

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }

    /**
     * Returns the persistent form of the annotations, without isnoneditable flags. It is empty
     * when the fragment is not added, when rel is null, or when rel has no children.
     */
    fun getAnnotateJson(): String = constructJson(false)

    fun captureBitmap(): Bitmap? {
        try {
            // A selected shape has its area and focus cleared and is redrawn, so its tint and
            // corner handles are not captured. A selected text box is left unchanged here.
            if (currentView != null) {
                if (!(currentView!!.tag as Boolean)) {

                    val view = currentView as DrawView
                    view.area = 0f
                    if (view.area == 0f) {
                        view.hasGainedFocus = false
                        view.invalidate()
                    }
                }
            }

            // The property controls and any open popups are hidden before drawing.
            hidePropertiesBar()
            hidePropertyBarPopups()

            // The bitmap has rel's size. Shifting the canvas by rel's left and top moves the part
            // of parentlay at rel's offset to the bitmap origin, so only that region is kept.
            val bitmap = Bitmap.createBitmap(rel!!.width, rel!!.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.translate(-rel!!.left.toFloat(), -rel!!.top.toFloat())
            parentlay!!.draw(canvas)
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun onDoneClicked(callback: (Intent) -> Unit) {
        val intent = Intent()
        // The persistent JSON goes to the form. The temporary one, which can carry isnoneditable,
        // lets the editor be reopened in the same state.
        val relJsonString = constructJson(false)

        val relJsonTemp = constructJson(true)

        // A child's tag is true for text annotations and false for drawn shapes.
        for (i in 0..(rel!!.childCount - 1)) {
            // Every child is unfocused so that the rendered image carries no handles, tint or text
            // box outline.
            if (rel!!.getChildAt(i).tag as Boolean) {
                (rel!!.getChildAt(i) as TextRelativeLay).setHasGainedFocus(false)
                (rel!!.getChildAt(i) as TextRelativeLay).setBackgroundResource(0)
            } else {
                (rel!!.getChildAt(i) as DrawView).hasGainedFocus = false
                (rel!!.getChildAt(i) as DrawView).invalidate()
            }
        }

        // An empty JSON means there is nothing to render, so the Intent carries only the JSON
        // extras and DONE false.
        if (relJsonString.isNotEmpty()) {


            // The drawing cache covers all of parentlay, not only the rel region that
            // captureBitmap crops to.
            parentlay!!.isDrawingCacheEnabled = true
            parentlay!!.buildDrawingCache()
            val bitmap = Bitmap.createBitmap(parentlay!!.drawingCache)
            intent.putExtra("ANNOTATE_JSON", relJsonString)
            intent.putExtra("TEMP_ANNOTATE_JSON", relJsonTemp)
            // The rendered image is written through ZCFormUtil, and only its path travels in the
            // Intent.
            intent.putExtra("ANNOTATED_IMAGE_FILEPATH", ZCFormUtil.storeBitmapToPath(bitmap, mActivity as Context))
            val rotation = ZCFormUtil.getRotationFromImagePath(filePath)
            // For any rotation value other than 0 or 1, a rotated copy of the source file is saved
            // and its path is added.
            if (rotation != 0 && rotation != 1) {
                val rotatedImagePath = ZCFormUtil.rotateAndSaveImageFromPath(filePath, mActivity as Context)
                intent.putExtra("ROTATED_IMAGE_FILEPATH", rotatedImagePath)

            }
            intent.putExtra("DONE", true)
        } else {
            intent.putExtra("ANNOTATE_JSON", relJsonString)
            intent.putExtra("TEMP_ANNOTATE_JSON", relJsonTemp)
            intent.putExtra("DONE", false)
        }
        if (isModified) {
            intent.putExtra("IS_ANNOTATION_MODIFIED", true)
        }
        // The activity's IS_CANCEL_REQUIRED flag is passed back under IS_IMAGE_SET_PROCESS,
        // defaulting to false.
        intent.putExtra("IS_IMAGE_SET_PROCESS", mActivity.intent.getBooleanExtra("IS_CANCEL_REQUIRED", false))
        callback(intent)
    }

    override fun interceptBackPressed(callback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        // Unsaved changes trigger a confirmation dialog. OK cancels the edit; the other button
        // only dismisses the dialog.
        if (isModified) {
            val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(requireContext(), "", resources.getString(R.string.form_photoannotation_warning_allannotationsdiscard), resources.getString(R.string.ui_label_ok))
            alertDialog.setCancelable(false)
            ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                cancelEdit()
                alertDialog.dismiss()
            }
            ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                alertDialog.dismiss()
            }

        } else {
            cancelEdit()
        }
        // The back press is always consumed here; the screen is left only through cancelEdit.
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // On recreation, init reads this key and prefers it to the JSON passed in, so unsaved
        // annotations survive a configuration change.
        outState.putString("TEMP_ANNOTATE_JSON_DURING_CONFIG", constructJson(true))
        super.onSaveInstanceState(outState)
    }

    private fun cancelEdit() {
        // The result is RESULT_CANCELED with no data, and then the host activity finishes.
        mActivity.setResult(Activity.RESULT_CANCELED)
        mActivity.finish()
    }

    @Suppress("DEPRECATION")
    fun setPropertyBarBackgroundColor(propertyBarLinearLayout: LinearLayout) {
        // Dark mode uses a fixed dark colour; otherwise the app theme colour is used.
        if (ZCBaseUtilKt.isDarkModeApplied(requireContext())) {
            propertyBarLinearLayout.setBackgroundColor(resources.getColor(R.color.dark_mode_black_color_code))
        } else {
            propertyBarLinearLayout.setBackgroundColor(ZCBaseUtil.getThemeColor(requireContext()))
        }
    }

    private fun applyThemeAttributes() {
        val linearlayout_scrollview = fragmentView.findViewById<LinearLayout>(R.id.linearlayout_scrollview)
        // The old theme recolours the background layer of a shadow layer-list; the new theme uses
        // a flat surface colour.
        if (!isNewTheme) {
            var linearlayout_scrollviewDrawable = resources.getDrawable(R.drawable.custom_shadow_drawable)

            linearlayout_scrollviewDrawable = linearlayout_scrollviewDrawable as LayerDrawable
            // mutate gives this view its own drawable state, so recolouring the layer does not
            // change other users of the same resource.
            linearlayout_scrollviewDrawable.mutate()

            var layerdrawableGradientDrawable = linearlayout_scrollviewDrawable.findDrawableByLayerId(R.id.custom_shadow_drawable_view_background) as GradientDrawable
            layerdrawableGradientDrawable.setColor(Color.parseColor("#ececec"))
            linearlayout_scrollview.setBackgroundDrawable(linearlayout_scrollviewDrawable)
        } else {
            val newTheme = requireContext().getZCNewThemeConfig()
            linearlayout_scrollview.setBackgroundColor(newTheme!!.neutralColor.surface.light)
        }

        // This local lookup shadows the field; its top margin is set to 8dp.
        val parentlay = fragmentView.findViewById<RelativeLayout>(R.id.parentlay)
        val params = parentlay.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = (8 * scale).toInt()
        // Replaces the dp default that init uses for maxHeight.
        heightReducedFromDeviceHeight = ZCTheme.getTitleBarHeight(requireContext()) + 59
        colorPopUpSelectedColorBackgroundDrawable = resources.getDrawable(R.drawable.circle_for_color)
    }

    fun setBitmapToImg(bitmap: Bitmap?) {
        // A null bitmap is ignored, and img1 keeps its current content.
        if (bitmap != null) {
            img1!!.setImageBitmap(bitmap)
        }
    }

    private fun getStatusBarHeight(): Int {
        var result = 0
        // Looks up the platform status bar dimen by name. An id of 0 means it was not found, and
        // the height is then taken as 0.
        val resourceId =
                resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }


    fun hideLinePopupWindow() {

        // The running flag stops a second animation from starting mid-slide.
        // isLineArrowWindowOpened is cleared at once, while the popup is set GONE and the flag
        // released only when the animation ends.
        if (!islineAnimRunning) {

            // compLayoutParent is raised so that it is drawn above the popup while the popup
            // slides.
            compLayoutParent!!.bringToFront()

            // The slide distance is twice the item size (deviceWidthSmall / 7 minus 10dp,
            // truncated) plus half a dp. With deviceWidthSmall 1080 and scale 3: 154 - 30 = 124,
            // so the popup ends at -(248 + 1) = -249 pixels.
            val anim = ObjectAnimator.ofFloat(linArrowPopUp, "translationY", 0f,
                    -((((deviceWidthSmall / 7).toFloat() - 10 * scale).toInt() * 2 + (0.5 * scale).toInt()).toFloat())
            )
            anim.duration = 200
            islineAnimRunning = true
            anim.start()
            isLineArrowWindowOpened = false
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    linArrowPopUp!!.visibility = View.GONE
                    islineAnimRunning = false
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
        }
    }

    fun hideRectPopupWindow() {
        if (!isRectAnimRunning) {

            compLayoutParent!!.bringToFront()

            // Same pattern as hideLinePopupWindow. With deviceWidthSmall 1080 and scale 3, the
            // target is 0 - 248 + 1, which is -247 pixels.
            val anim = ObjectAnimator.ofFloat(rectCirclePopUp, "translationY", 0f,
                    (0 - (((deviceWidthSmall / 7).toFloat() - 10 * scale).toInt() * 2) + (0.5 * scale).toInt()).toFloat()
            )
            anim.duration = 200
            isRectAnimRunning = true
            anim.start()
            isRectCircleWindowOpened = false
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    rectCirclePopUp!!.visibility = View.GONE
                    isRectAnimRunning = false
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
        }
    }

    fun hideColorPopupWindow() {
        if (!isColorAnimRunning) {
            compLayoutParent!!.bringToFront()
            // Moves the colour popup up by a fixed 166dp (498 pixels at scale 3) and hides it when
            // the animation ends.
            val anim = ObjectAnimator.ofFloat(colorPopup, "translationY", 0f, (0 - (166 * scale).toInt()).toFloat())
            anim.duration = 200
            isColorAnimRunning = true
            anim.start()


            isColorWindowOpened = false


            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    colorPopup!!.visibility = View.GONE
                    isColorAnimRunning = false


                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
        }

    }
    /**
     * `scale` lives in the companion and is shared by every instance, so outside the multi-image
     * preview it is reset here as well as the per-instance references.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (entryType != ENTRY_TYPE_MULTI_IMAGE) {
            scale = 0f
        }
        currentlySelectedColor = 0;
        previousView = null
        isColorWindowOpened = false
        currentView = null
        colorPopup = null
        sizePopup = null
        textinprop = null
        textsizelayout = null
        compLayoutParent = null
        isSizeWindowOpened = false
        colorInPropertiesBar = null
        colorPopUpSelectedColorBackgroundDrawable = null
        shapesizeicon = null
        // With rel null, constructJson returns the empty string from here on.
        rel = null
        colorPopUpSelectedColorBackgroundDrawable = null
    }

    fun hideSizePopupWindow() {
        if (!isSizeAnimRunning) {
            compLayoutParent!!.bringToFront()
            // Moves the popup up four item sizes plus half a dp. With deviceWidthSmall 1080 and
            // scale 3 that is -124 * 4 + 1 = -495 pixels.
            val animator = ObjectAnimator.ofFloat(sizePopup, "translationY", 0f,
                (-((deviceWidthSmall / 7).toFloat() - 10 * scale).toInt() * 4 + (scale * .5).toInt()).toFloat())
            animator.duration = 200
            isSizeAnimRunning = true
            animator.start()
            isSizeWindowOpened = false
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    sizePopup!!.visibility = View.GONE
                    isSizeAnimRunning = false
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    fun hidePropertiesBar() {

        // INVISIBLE rather than GONE keeps the bar's layout in place; showPropertiesBar makes the
        // controls visible again.
        colorInPropertiesBar!!.visibility = View.INVISIBLE
        sizeInPropertiesBar!!.visibility = View.INVISIBLE
        deleteInPropertiesBar!!.visibility = View.INVISIBLE
    }

    private fun hideKeyboard() {
        // When no view in the activity has focus there is no window token, so nothing is hidden.
        val view = mActivity.currentFocus
        if (view != null) {
            val imm =
                mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun setSelectedColor(colorType: Int) {
        // Nothing happens without a selected annotation. The popup swatches are updated first,
        // then the view itself.
        if (currentView != null) {
            setAndResetPopupColors(colorType)
            if (!((currentView!!.tag as Boolean))) {
                (currentView as DrawView).setColorCode(colorType)
                currentView!!.invalidate()
            } else {
                (currentView as TextRelativeLay).setColorCode(colorType)
                // Text boxes also restyle their background (a translucent fill with a 1dp stroke)
                // and their EditText colour, but only when the background is a GradientDrawable;
                // setpreviousViewToNormalState clears the background to none.
                if (currentView!!.background is GradientDrawable) {
                    val backGround = (currentView!!.background as GradientDrawable)
                    backGround.setColor(Color.parseColor((currentView as TextRelativeLay).getTransparentCode()))
                    val strokeWidth = (1 * scale).toInt()
                    backGround.setStroke(strokeWidth,
                        Color.parseColor((currentView as TextRelativeLay).getColorCode()))
                    (((currentView as TextRelativeLay).getChildAt(0)) as EditText).setTextColor(Color.parseColor((currentView as TextRelativeLay).getColorCode()))
                }
            }
        }

    }

    private fun hidePropertyBarPopups() {
        // Each hide method runs only for a popup flagged as open, and each one does nothing while
        // its own animation is running.
        if (isLineArrowWindowOpened) {
            hideLinePopupWindow()
        }
        if (isRectCircleWindowOpened) {
            hideRectPopupWindow()
        }
        if (isColorWindowOpened) {
            hideColorPopupWindow()
        }
        if (isSizeWindowOpened) {
            hideSizePopupWindow()
        }
    }
    private fun setSelectedColor() {

        if (currentView != null) {
            // Same as setSelectedColor(colorType), but reapplies currentlySelectedColor.
            setAndResetPopupColors(currentlySelectedColor)
            if (!((currentView!!.tag as Boolean))) {
                val drawViewObj = currentView as DrawView
                drawViewObj.setColorCode(currentlySelectedColor)
                drawViewObj.invalidate()
            } else {
                val textRelLayObj = (currentView as TextRelativeLay)
                textRelLayObj.setColorCode(currentlySelectedColor)

                if (currentView!!.background is GradientDrawable) {
                    val back: GradientDrawable = currentView!!.background as GradientDrawable
                    back.setColor(Color.parseColor(textRelLayObj.getTransparentCode()))
                    back.setStroke((1 * scale).toInt(),
                        Color.parseColor(textRelLayObj.getColorCode()))
                   (textRelLayObj.getChildAt(0) as EditText).setTextColor(Color.parseColor(textRelLayObj.getColorCode()))
                }
            }
        }
    }
    fun setAndResetPopupColors(colorType: Int) {
        // New theme: only the selection is recorded. Old theme: colorPopup's five children are
        // walked, with child i - 1 matching colour type i. Only the chosen child gets the selected
        // circle background, and all of them keep 5dp padding.
        if(isNewTheme) {
            currentlySelectedColor = colorType
        }else{
            for (i in 1..5) {
                if (i == colorType) {
                    currentlySelectedColor = colorType
                    (colorPopup!!.getChildAt(i - 1) as RelativeLayout).setBackgroundDrawable(colorPopUpSelectedColorBackgroundDrawable)
                    (colorPopup!!.getChildAt(i - 1) as RelativeLayout).setPadding((5f * scale).toInt(),
                        (5f * scale).toInt(),
                        (5f * scale).toInt(),
                        (5f * scale).toInt())
                    // The fifth swatch (BLACK) also swaps its inner circle between the plain
                    // drawable when selected and the stroked drawable when not.
                    if (i == 5) {
                        val layout = colorPopup!!.getChildAt(i - 1) as RelativeLayout
                        val view = layout.getChildAt(0) as View
                        view.setBackgroundResource(R.drawable.circle_for_black_color)

                    }
                } else {
                    (colorPopup!!.getChildAt(i - 1) as RelativeLayout).setBackgroundResource(0)
                    colorPopup!!.getChildAt(i - 1).setPadding((5f * scale).toInt(),
                        (5f * scale).toInt(),
                        (5f * scale).toInt(),
                        (5f * scale).toInt())
                    if (i == 5) {
                        val layout = colorPopup!!.getChildAt(i - 1) as RelativeLayout
                        val view = layout.getChildAt(0) as View
                        view.setBackgroundResource(R.drawable.circle_for_black_color_with_stroke)
                    }
                }
            }
        }
        // The properties bar swatch is updated in both themes.
        setColorPopUpWindowBg(colorType)
    }

    fun setColorPopUpWindowBg(colorType: Int) {
        // Any type outside RED to YELLOW shows the black swatch.
        if (isNewTheme) {
            val colorView = colorInPropertiesBar!!.findViewById<View>(R.id.colorview)
            when (colorType) {
                RED -> {
                    colorView.setBackgroundResource(R.drawable.circle_for_red_color)
                }
                GREEN -> {
                    colorView.setBackgroundResource(R.drawable.circle_for_green_color)
                }
                BLUE -> {
                    colorView.setBackgroundResource(R.drawable.circle_for_blue_color)
                }
                YELLOW -> {
                    colorView.setBackgroundResource(R.drawable.circle_for_yellow_color)
                }
                else -> {
                    colorView.setBackgroundResource(R.drawable.circle_for_black_color)
                }
            }
        } else {
            val colorValue = when (colorType) {
                RED -> {
                    "#FB1B2E"
                }
                GREEN -> {
                    "#29FC2E"
                }
                BLUE -> {
                    "#364EFA"
                }
                YELLOW -> {
                    "#F7FD37"
                }
                else -> {
                    "#D9000000"
                }
            }


            // Old theme: the colour is set on a named layer of the LayerDrawable background of
            // colorInPropertiesBar's first child.
            val colorDrawable =
                (((colorInPropertiesBar!!.getChildAt(0)).background as LayerDrawable)
                    .findDrawableByLayerId(R.id.circle_for_color_in_property_bar_item))
            (colorDrawable as GradientDrawable).setColor(Color.parseColor(colorValue))
        }
    }

    fun setpreviousViewToNormalState() {

        // The current view becomes previousView, so both names refer to the same view while it is
        // unfocused.
        previousView = currentView
        if (previousView != null) {
            // Shapes only lose focus and redraw. Text boxes also lose their background, focus,
            // cursor and keyboard.
            if (!(previousView!!.tag as Boolean)) {
                (previousView as DrawView).hasGainedFocus = false

                previousView!!.invalidate()

            } else {
                val relLay = previousView as TextRelativeLay
                relLay.setHasGainedFocus(false)

                relLay.setBackgroundResource(0)
                relLay.getChildAt(0).clearFocus()
                relLay.setKeyBoardShown(false)
                (relLay.getChildAt(0) as EditText).setCursorVisible(false)

                hideKeyboard()
                val curRelLayObj = currentView as TextRelativeLay
                val preEditText = relLay.getChildAt(0) as EditText
                // The check reads currentView, which the first line made equal to previousView. A
                // text box whose EditText is empty is removed from rel, and textCount drops by
                // one.
                if ((curRelLayObj.getChildAt(0) as EditText).text != null) {
                    if ((curRelLayObj.getChildAt(0) as EditText).length() == 0) {
                        textCount--
                        rel!!.removeView(currentView)
                    }
                }
            }
        }
    }

    fun showPropertiesBar() {
        colorInPropertiesBar!!.visibility = View.VISIBLE
        sizeInPropertiesBar!!.visibility = View.VISIBLE
        deleteInPropertiesBar!!.visibility = View.VISIBLE
        // The three controls are shown first. The selected view then chooses between the shape
        // size icon and the text size layout, and syncs the colour swatches to its colour type.
        if (currentView != null) {
            if (!(currentView!!.tag as Boolean)) {
                shapesizeicon!!.visibility = View.VISIBLE
                setAndResetPopupColors((currentView as DrawView).colorType)
                textsizelayout!!.visibility = View.GONE
            } else {
                shapesizeicon!!.visibility = View.GONE
                textsizelayout!!.visibility = View.VISIBLE
                setAndResetPopupColors((currentView as TextRelativeLay).getColorType())
                // Text boxes show their stored text size as the size label.
                val sizeForTextInPropertiesBar = (currentView as TextRelativeLay).getTextSize().toString();
                textinprop!!.text = sizeForTextInPropertiesBar

            }
        }
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // scale is reset to 0 and an open size popup is hidden; init sets scale again.
        scale=0f
        if (isSizeWindowOpened) {
            hideSizePopupWindow()
        }
    }

    /**
     * Returns how far a touch point is from an annotation's outline, or -1 for types it does not
     * handle. Type 1 gives the nearest of the four edge lines, type 2 the nearer of two points on
     * an ellipse, and type 5 gives 0 inside the box and -1 outside.
     */
    fun findDistanceFromBorder(vL: Int, vR: Int, vT: Int, vB: Int, px:Int, py: Int, viewType: Int):Float {
        var shortestDistance=-1f
        when (viewType) {
            // Each sqrt of a square is just the absolute difference, so the result is the smallest
            // of the four gaps to the edge lines. Example: box 10..110 by 20..120 and touch (15,
            // 70) give 5, 95, 50 and 50, so the result is 5.
            1->{
                var leftDif = Math.abs(vL - px)
                var left = Math.sqrt((leftDif*leftDif).toDouble()).toFloat()
                var rightDif = Math.abs(vR - px)
                var right = Math.sqrt((rightDif*rightDif).toDouble()).toFloat()
                if((right!=-1f)&&((left>right)||(left==-1f))){
                    left=right
                }
                var topDif = Math.abs(vT - py)
                var top = Math.sqrt((topDif*topDif).toDouble()).toFloat()
                if((top!=-1f)&&((left>top)||(left==-1f))){
                    left=top
                }
                var bottomDif = Math.abs(vB - py)
                var bottom = Math.sqrt((bottomDif*bottomDif).toDouble()).toFloat()
                if((bottom!=-1f)&&((left>bottom)||(left==-1f))){
                    left=bottom
                }
                shortestDistance = left
            }
            2->{
                val ownerDrawViewCenterHorizontal = ((vL + vR) / 2).toFloat()
                val ownerDrawViewCenterVertical = ((vT + vB) / 2).toFloat()
                // The semi-axes are the box width and height, each reduced by 3dp and then halved.
                val semiMajorAxisLength =
                    Math.abs(((vR - vL).toFloat()-3*scale)/2f)
                val semiMinorAxisLength = Math.abs(((vB - vT).toFloat()-3 * scale)/2f)
                val dx = px - ownerDrawViewCenterHorizontal
                val dy = py - ownerDrawViewCenterVertical
                val xd: Float
                val yd: Float
                val xd1: Float
                val yd1: Float

                // A touch point straight above or below the centre makes dx 0, so the slope is
                // infinite or NaN and is handled separately.
                val slope = dy / dx
                // In this vertical case, the two points used are (cx + a, cy + b) and (cx - a, cy
                // - b), where a and b are the semi-axes.
                if(slope.isInfinite()||slope.isNaN()){
                    xd = ownerDrawViewCenterHorizontal + semiMajorAxisLength
                    xd1 = ownerDrawViewCenterHorizontal - semiMajorAxisLength
                    yd1 = ownerDrawViewCenterVertical - semiMinorAxisLength
                    yd = ownerDrawViewCenterVertical + semiMinorAxisLength
                }else{
                    // Intersections of the line through the center and the point with the ellipse
                    val linearEquationConstant =
                        -slope * ownerDrawViewCenterHorizontal + ownerDrawViewCenterVertical
                    // bigger simplifies to the centre y and smaller to -slope * cx. That makes B
                    // equal to sqrt(A), and the two x results are cx plus or minus a * b /
                    // sqrt(A).
                    val bigger = linearEquationConstant + slope * ownerDrawViewCenterHorizontal
                    val smaller = linearEquationConstant - ownerDrawViewCenterVertical
                    val A = (semiMajorAxisLength * slope).toDouble().pow(2.0).toFloat() +
                            semiMinorAxisLength.toDouble().pow(2.0).toFloat()
                    val B = sqrt((A
                            - bigger.toDouble().pow(2.0).toFloat()
                            - ownerDrawViewCenterVertical.toDouble().pow(2.0).toFloat()
                            + 2f * bigger * ownerDrawViewCenterVertical).toDouble()).toFloat()
                    val root = semiMajorAxisLength * semiMinorAxisLength * B
                    val c = (ownerDrawViewCenterHorizontal * semiMinorAxisLength.toDouble().pow(2.0).toFloat()
                            - semiMajorAxisLength.toDouble().pow(2.0).toFloat() * slope * smaller
                            + root) / A
                    val d = (semiMinorAxisLength.toDouble().pow(2.0).toFloat() * ownerDrawViewCenterHorizontal
                            - slope * semiMajorAxisLength.toDouble().pow(2.0).toFloat() * smaller
                            - root) / A
                    // Example: centre (100, 100), semi-axes 50 and 50, touch (200, 100). The slope
                    // is 0 and A is 2500, so x is 150 or 50 with y 100, giving distances 50 and
                    // 150.
                    xd = c
                    xd1 = d
                    yd = slope * c + linearEquationConstant
                    yd1 = slope * d + linearEquationConstant
                }
                val leftDif1 = py - yd
                val leftDif2 = px - xd
                val left = sqrt((leftDif1 * leftDif1 + leftDif2 * leftDif2).toDouble()).toFloat()
                val rightDif1 = py - yd1
                val rightDif2 = px - xd1
                val right = sqrt((rightDif1 * rightDif1 + rightDif2 * rightDif2).toDouble()).toFloat()
                // Returns the nearer of the two intersection points.
                shortestDistance =if (left < right) left else right
            }
            // Text boxes report 0 inside their bounds and -1 outside.
            5->{
                shortestDistance = if(px <= vR && px >= vL && py >= vT && py <= vB) 0f else -1f
            }
        }
        return shortestDistance
    }
    private fun boundaryValue(): Float {
        // A 10dp tolerance in pixels, used by isPointLieOnLine to widen a segment's x and y
        // ranges.
        return scale * 10
    }

    /**
     * Returns whether the touch point lies within the stroke of the line or arrow, and updates the
     * length of the child view at [viewChild] with the distance beyond its stroke width.
     */
    fun isPointLieOnLineArrow(startPointX: Int, startPointY: Int, endPointX: Int, endPointY: Int, touchPointX: Int, touchPointY: Int, compType: Int, viewChild: Int): Boolean {
        var x: Float
        var y: Float
        var distance : Float
        // Arrow: the shaft and both head strokes are tested, and the smallest distance other than
        // -1 is kept. The head strokes are 20dp long at 30 degrees (PI / 6) on either side of the
        // shaft, matching the head DrawView.onDraw draws when unfocused.
        if (compType == 4) {
            val angle = Math.atan2((endPointY.toFloat() - startPointY.toFloat()).toDouble(), (endPointX.toFloat() - startPointX.toFloat()).toDouble())
            val aroBtmP2Dis: Float
            val aroSidP1Dis: Float
            // Line segment 1
            x = startPointX.toFloat()
            y = startPointY.toFloat()
            distance = isPointLieOnLine(x, y, endPointX.toFloat(), endPointY.toFloat(), touchPointX.toFloat(), touchPointY.toFloat())

            // Calculate the coordinates of the other two points of the arrow head
            val arrowHeadSize = 20
            // Line segment 2
            var x2 = (endPointX - arrowHeadSize * scale * Math.cos(angle - Math.PI / 6)).toFloat()
            var y2 = (endPointY - arrowHeadSize * scale * Math.sin(angle - Math.PI / 6)).toFloat()
            aroSidP1Dis = isPointLieOnLine(x2, y2, endPointX.toFloat(), endPointY.toFloat(), touchPointX.toFloat(), touchPointY.toFloat())
            // A -1 from a segment never replaces a real distance, and a real distance always
            // replaces a -1.
            if (aroSidP1Dis != -1F && (distance > aroSidP1Dis || distance == -1F)) distance = aroSidP1Dis

            // Line segment 3
            x2 = (endPointX - arrowHeadSize * scale * Math.cos(angle + Math.PI / 6)).toFloat()
            y2 = (endPointY - arrowHeadSize * scale * Math.sin(angle + Math.PI / 6)).toFloat()
            aroBtmP2Dis = isPointLieOnLine(x2, y2, endPointX.toFloat(), endPointY.toFloat(), touchPointX.toFloat(), touchPointY.toFloat())
            if (aroBtmP2Dis != -1F && (distance > aroBtmP2Dis || distance == -1F)) distance = aroBtmP2Dis
        } else {
            x = startPointX.toFloat()
            y = startPointY.toFloat()
            distance = isPointLieOnLine(x, y, endPointX.toFloat(), endPointY.toFloat(), touchPointX.toFloat(), touchPointY.toFloat())
        }

        // Only when a child index is given is the child's length updated and a hit reported; with
        // -1 the result is false.
        if (viewChild != -1) {
            val shapeSizeforEachElement = (rel!!.getChildAt(viewChild) as DrawView).shapeSizeforEachElement

            // A hit is any distance within 10dp plus the stroke thickness. Example at scale 2 and
            // thickness 2: the limit is 24 pixels. Distance 3 sets length 0 (inside the 4-pixel
            // stroke), distance 10 sets 6, and distance 30 sets -1 and returns false. A
            // non-editable child's length setter stores -1 regardless.
            if (distance != -1F && distance <= 10*scale + shapeSizeforEachElement*scale) {
                if (distance <= shapeSizeforEachElement*scale) (rel!!.getChildAt(viewChild) as DrawView).length = 0F else (rel!!.getChildAt(viewChild) as DrawView).length = distance - shapeSizeforEachElement * scale
                return true
            } else {
                (rel!!.getChildAt(viewChild) as DrawView).length = -1F
            }
            return false
        }
        return false
    }

    /**
     * Returns the perpendicular distance from (px, py) to the segment's line when the foot of the
     * perpendicular falls within the segment, and -1 otherwise. Example: segment (0,0)-(100,100)
     * and point (100,0): slopes 1 and -1 meet at (50,50), a distance of about 70.7.
     */
    private fun isPointLieOnLine(x1: Float, y1: Float, x2: Float, y2: Float, px: Float, py: Float): Float {
        var slope = (y2 - y1) / (x2 - x1)
        var yIntercept = y1 - slope * x1
        val perpendicularSlope: Float
        if (slope.isNaN() || slope.isInfinite()) {
            //this is a vertical line
            perpendicularSlope = 0f
            // For a vertical line, yIntercept holds x1 and perpendicularSlope is 0, so the
            // perpendicular is the horizontal line y = py.
            yIntercept = x1
        } else {
            // Calculate the slope of the perpendicular line and its y-intercept
            perpendicularSlope = -1 / slope
        }
        // A horizontal segment makes -1 / slope infinite. Its perpendicular is then vertical, and
        // px is stored as that line's x position.
        val perpendicularYIntercept =
            if (!perpendicularSlope.isNaN() && !perpendicularSlope.isInfinite()) py - perpendicularSlope * px else (px)

        var intersectionX: Float
        var intersectionY: Float
        // Calculate the intersection point of the two lines
        if (!slope.isNaN() && !perpendicularSlope.isNaN()  && !slope.isInfinite() && !perpendicularSlope.isInfinite()){
            intersectionX =(perpendicularYIntercept - yIntercept) / (slope - perpendicularSlope)
            intersectionY = slope * intersectionX + yIntercept
        } else if (!perpendicularSlope.isNaN() && !perpendicularSlope.isInfinite()){
            intersectionX = x1
            intersectionY = perpendicularYIntercept
        } else {
            // Horizontal segment: the foot is (px, y1). For example, segment (0,0)-(100,0) and
            // point (50,10) give the foot (50,0) and a distance of 10.
            intersectionX = perpendicularYIntercept
            intersectionY = y1
        }

        val distance =  Math.sqrt(((intersectionX - px) * (intersectionX - px) + (intersectionY - py) * (intersectionY - py)).toDouble()).toFloat()
        val boundary = boundaryValue()

        // Check if the intersection point lies on both line segments
        val isOnLine = ((intersectionX >= x1 - boundary && intersectionX <= x2 + boundary) || (intersectionX <= x1 + boundary && intersectionX >= x2 - boundary)) &&
                ((intersectionY >= y1 - boundary && intersectionY <= y2 + boundary) || (intersectionY <= y1 + boundary && intersectionY >= y2 - boundary))
        // The foot must lie within the segment's x range and its y range, each widened by
        // boundaryValue on both sides and checked in either direction of the segment.
        return if (isOnLine) distance else -1F
    }

    private fun constructView(imgjsonObj: String) {
        try {
            // Arrays are read in the order circles, rectangles, arrows, lines, texts. Each new
            // view is brought to front, so later kinds stack above earlier ones.
            val jsonObj = JSONObject(imgjsonObj)
            if (jsonObj.has("circleViews")) {
                val circleViewArray = jsonObj.getJSONArray("circleViews")
                parseCompJson(circleViewArray, 2)
            }

            if (jsonObj.has("rectangleViews")) {
                val rectViewArray = jsonObj.getJSONArray("rectangleViews")
                parseCompJson(rectViewArray, 1)
            }

            if (jsonObj.has("arrowViews")) {
                val arrowViewArray = jsonObj.getJSONArray("arrowViews")
                parseCompJson(arrowViewArray, 4)
            }

            if (jsonObj.has("lineViews")) {
                val imageViewArray = jsonObj.getJSONArray("lineViews")
                parseCompJson(imageViewArray, 3)
            }

            if (jsonObj.has("textViews")) {
                val txtViewArray = jsonObj.getJSONArray("textViews")
                parseCompJson(txtViewArray, 5)
            }

        } catch (e: JSONException) {
            // A parse error stops processing at that point; views already added stay on screen.
            e.printStackTrace()
        }
    }

    private fun constructShapeView(
        width: Float,
        height: Float,
        x: Float,
        y: Float,
        colorCode: String,
        prevCompType: Int,
        thickness: Int,
        isNonEditable: Boolean
    ) {
        // Skipped when detached, because building the views needs requireContext. Types other than
        // 1 and 2 return after the count step without adding anything.
        if (!this.isAdded)
            return

        when (prevCompType) {
            1 -> rectCount++
            2 -> circleCount++
            else -> return
        }

        val colorBalls : ArrayList<ColorBall> = ArrayList()
        val points: Array<Point?> = arrayOfNulls(4)
        // In the array we have the smallest value first (Top-Left) followed by Bottom-Left, Bottom-Right and Top-Right
        points[0] = Point().apply { this.x = x.toInt() ; this.y = y.toInt() }
        points[1] = Point().apply { this.x = x.toInt() ; this.y = (y+height).toInt() }
        points[2] = Point().apply { this.x = (x+width).toInt() ; this.y = (y+height).toInt() }
        points[3] = Point().apply { this.x = (x+width).toInt() ; this.y = y.toInt() }
        var i = 0
        while (i < points.size) {
            // One ColorBall per corner, numbered 0 to 3 in the points order above.
            colorBalls.add(ColorBall(requireContext(), R.drawable.cornerball, points[i]!!, i))
            i++
        }

        val drawView = DrawView(requireContext(), prevCompType)
        drawView.hasGainedFocus = false
        // viewleft to viewbottom are the box that constructJson serialises; onDraw recomputes the
        // drawn box from points.
        drawView.viewleft = x.toInt()
        drawView.viewtop = y.toInt()
        drawView.viewright = (x + width).toInt()
        drawView.viewbottom = (y + height).toInt()
        // The colour is first set from currentlySelectedColor and then replaced by the parsed code
        // in convertHashCodeToColor.
        drawView.setColorCode(currentlySelectedColor)
        drawView.colorBalls = colorBalls
        drawView.points = points

        val drawViewParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        drawView.isNonEditableView = isNonEditable
        // The view is added with wrap_content and no margins; the shape's coordinates are used
        // directly when it is drawn.
        rel!!.addView(drawView, drawViewParams)
        currentView = drawView
        drawView.bringToFront()
        // false marks a drawn shape for every tag-based cast.
        currentView!!.tag = false
        drawView.shapeSizeforEachElement = thickness
        convertHashCodeToColor(colorCode, currentView!!, 1)
    }

    private fun constructLineView(
        startPointX: Float,
        startPointY: Float,
        endPointX: Float,
        endPointY: Float,
        colorCode : String,
        compType: Int,
        thickness: Int,
        isNonEditable: Boolean) {

        // Only lines (3) and arrows (4) are built.
        if (compType != 3 && compType != 4) return

        when (compType) {
            3 -> lineCount++
            4 -> arrowCount++
        }

        val drawView = DrawView(requireContext(), compType)
        drawView.hasGainedFocus = false

        val colorBalls : ArrayList<ColorBall> = ArrayList()
        val points: Array<Point?> = arrayOfNulls(2)
        //In the array we have the first point followed by second point
        points[0] = Point().apply { x = startPointX.toInt() ; y = startPointY.toInt() }
        points[1] = Point().apply { x = endPointX.toInt() ; y = endPointY.toInt() }
        var i = 0
        while (i < points.size) {
            colorBalls.add(ColorBall(requireContext(), R.drawable.cornerball, points[i]!!, i))
            i++
        }

        drawView.startPointX = startPointX.toInt()
        drawView.startPointY = startPointY.toInt()
        drawView.endPointX = endPointX.toInt()
        drawView.endPointY = endPointY.toInt()
        drawView.colorBalls = colorBalls
        drawView.points = points
        drawView.setColorCode(currentlySelectedColor)
        drawView.isNonEditableView = isNonEditable

        val drawViewParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        rel!!.addView(drawView, drawViewParams)
        drawView.bringToFront()

        // position takes lineCount for arrows as well as lines.
        drawView.position = lineCount
        currentView = drawView
        // false marks a drawn shape for every tag-based cast.
        drawView.setTag(false)
        drawView.shapeSizeforEachElement = thickness
        convertHashCodeToColor(colorCode, currentView!!, 2)
    }

    private fun constructTextView(
        width: Float,
        height: Float,
        x: Float,
        y: Float,
        colorCode : String,
        text: String,
        thickness: Int,
        isNonEditable: Boolean
    ) {
        textCount++

        val rl = TextRelativeLay(requireContext(), 5)
        rl.setBackgroundResource(0)
        rl.setColorCode(currentlySelectedColor)

        // The EditText becomes child 0 of the box; every other method reaches it with
        // getChildAt(0).
        val annotationEditText = EditText(requireContext())

        annotationEditText.minWidth = (40 * scale).toInt()
        annotationEditText.minHeight = (25 * scale).toInt()
        annotationEditText.setBackgroundResource(0)
        annotationEditText.gravity = Gravity.TOP
        annotationEditText.setText(text)

        annotationEditText.setTextColor(Color.parseColor(rl.getColorCode()))

        rl.setNonEditableView(isNonEditable)

        // The watcher acts on currentView, not on this box, and does something only while the
        // current view is a text box.
        annotationEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (currentView!!.tag as Boolean) {
                    if ((currentView as TextRelativeLay).getRevertWidthHeight()) {
                        // In case the height changes but the width doesn't, set the size back to
                        // wrap_content and request a layout so the view picks up the new height.
                        val params =
                            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                        params.setMargins(
                            (currentView!!.layoutParams as RelativeLayout.LayoutParams).leftMargin,
                            (currentView!!.layoutParams as RelativeLayout.LayoutParams).topMargin,
                            0,
                            0
                        )
                        currentView!!.layoutParams = params
                        currentView!!.requestLayout()
                        (currentView as TextRelativeLay).setRevertWidthHeight(false)
                    }
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Measures the new text with the EditText's paint into editbounds and copies its
                // width to moreWidth.
                if (currentView!!.tag as Boolean) {
                    val textPaint = annotationEditText.paint
                    textPaint.getTextBounds(s.toString(), 0, s.toString().length, editbounds)
                    moreWidth = editbounds.width()
                }
            }
        })

        rl.setHasGainedFocus(false)

        val colorBalls : ArrayList<ColorBall> = ArrayList()
        val points: Array<Point?> = arrayOfNulls(4)
        //In the array we have the smallest value first (Top-Left) followed by Bottom-Left, Bottom-Right and Top-Right
        points[0] = Point().apply { this.x = x.toInt() ; this.y = y.toInt() }
        points[1] = Point().apply { this.x = x.toInt() ; this.y = (y+height).toInt() }
        points[2] = Point().apply { this.x = (x+width).toInt() ; this.y = (y+height).toInt() }
        points[3] = Point().apply { this.x = (x+width).toInt() ; this.y = y.toInt() }
        var i = 0
        var j = 0
        while (i < points.size) {
            colorBalls.add(ColorBall(requireContext(), R.drawable.cornerball, points[i]!!, j))
            j++
            i++
        }
        rl.setColorBalls(colorBalls as ArrayList<ColorBall?>)
        rl.setPoints(points)
        // The box starts at the default textSize; the parsed thickness replaces both the stored
        // size and the EditText size below.
        rl.setTextSize(textSize)

        annotationEditText.setPadding(
            (6 * scale).toInt(),
            (3 * scale).toInt(),
            (6 * scale).toInt(),
            (3 * scale).toInt()
        )
        annotationEditText.textSize = textSize.toFloat()

        rl.setPadding(
            (2 * scale).toInt(),
            (2 * scale).toInt(),
            (2 * scale).toInt(),
            (2 * scale).toInt()
        )

        val editTextParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        rl.addView(annotationEditText, editTextParams)

        val textBoxParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // A text box is positioned by its margins inside rel; constructJson reads these margins
        // back as x and y.
        textBoxParams.setMargins(x.toInt(), y.toInt(), 0, 0)

        rl.setViewleft(x.toInt())
        rl.setViewtop(y.toInt())
        rl.setViewright((x + width).toInt())
        rl.setViewbottom((y + height).toInt())

        rl.setColorBalls(colorBalls as ArrayList<ColorBall?>)
        rl.setPoints(points)

        rel!!.addView(rl, textBoxParams)

        currentView = rl
        currentView!!.bringToFront()
        // true marks a text box for every tag-based cast.
        currentView!!.tag = true

        (currentView as TextRelativeLay).setTextSize(thickness)
        val childTV = (currentView as TextRelativeLay).getChildAt(0) as EditText
        // A float textSize on an EditText is in scaled pixels, so the parsed thickness acts as the
        // font size.
        childTV.textSize = thickness.toFloat()

        convertHashCodeToColor(colorCode, currentView!!, 5)
    }

	/**
	 * Maps a saved colour code back to a colour type. The recognised codes are the ones DrawView
	 * and TextRelativeLay setColorCode produce; any other string becomes BLACK.
	 */
	private fun convertHashCodeToColor(hasCode: String, currentView: View?, compType: Int) {
		var color = BLACK
		when (hasCode) {
			"#013EFB" -> color = BLUE
			"#FF0000" -> color = RED
			"#0CFF00" -> color = GREEN
			"#FFFF09" -> color = YELLOW
			"#000000" -> color = BLACK
		}
		// Text boxes recolour their EditText; shapes are only redrawn.
		if (compType == 5) {
			val vieww = currentView as TextRelativeLay
			vieww.setColorCode(color)
			val child = vieww.getChildAt(0)
			val txtI = child as EditText
			txtI.setTextColor(Color.parseColor(vieww.getColorCode()))
		} else {
			val vieww = currentView as DrawView
			vieww.setColorCode(color)
			vieww.invalidate()
		}
	}

	/**
	 * Rebuilds one JSON array of a single kind. Missing fields fall back to defaults: editable
	 * unless the screen is non-editable, thickness 2, BLACK's colour code, a zero frame and empty
	 * text.
	 */
	private fun parseCompJson(compArray: JSONArray, compType: Int) {
		for (i in 0 until compArray.length()) {

			val compObj = compArray.getJSONObject(i)
			var isnoneditable = false
			// An entry's own flag wins; otherwise the screen-wide setting applies.
			if (compObj.has("isnoneditable")) {
				isnoneditable = compObj.getBoolean("isnoneditable")
			} else if (isNonEditableImageAnnotation) {
				isnoneditable = isNonEditableImageAnnotation
			}

			var thickness = 2
			if (compObj.has("thickness")) {
				thickness = compObj.getInt("thickness")
			}
			var colorCode = "#000000"

			if (compObj.has("color")) {
				val colorProp = compObj.getJSONObject("color")
				if (colorProp.has("alpha")) {
					colorProp.getInt("alpha")

				}
				if (colorProp.has("colorcode")) {
					colorCode = colorProp.getString("colorcode")
				}
			}
			var endY = 0f
			var endX = 0f
			var startX = 0f
			var startY = 0f
			var width = 0f
			var height = 0f
			var x = 0f
			var y = 0f
			if (compObj.has("frame")) {
				val frame = compObj.getJSONObject("frame")
				// Boxes carry x, y, width and height, each optional. Lines and arrows need all
				// four end point keys, and a missing one throws.
				if (compType == 1 || compType == 2 || compType == 5) {
					if (frame.has("height")) {
						height = frame.getDouble("height").toFloat()
					}
					if (frame.has("width")) {
						width = frame.getDouble("width").toFloat()
					}
					if (frame.has("x")) {
						x = frame.getDouble("x").toFloat()
					}
					if (frame.has("y")) {
						y = frame.getDouble("y").toFloat()
					}

				} else {
					endX = frame.getDouble("endPointX").toFloat()
					endY = frame.getDouble("endPointY").toFloat()
					startX = frame.getDouble("startPointX").toFloat()
					startY = frame.getDouble("startPointY").toFloat()
				}
			}
			var text = ""
			// Text entries take their colour, text and thickness from textProperties, which must
			// contain a fontColor object.
			if (compObj.has("textProperties")) {
				val textProperties = compObj.getJSONObject("textProperties")
				val colorProp = textProperties.getJSONObject("fontColor")
				if (colorProp.has("alpha")) {
					colorProp.getDouble("alpha")
				}
				if (colorProp.has("colorcode")) {
					colorCode = colorProp.getString("colorcode")
				}
				if (textProperties.has("text")) {
					text = textProperties.getString("text")
				}
				if (textProperties.has("thickness")) {
					thickness = textProperties.getDouble("thickness").toInt()
				}
			}

			// Frame values are stored as percentages of the scaled image size.
			if (compType == 1 || compType == 2) {
				// Percentages are converted into pixels of the fitted image. With scaledWidth 800,
				// x 25 becomes 200 and width 50 becomes 400.
				constructShapeView(
						width / 100 * scaledWidth, height / 100 * scaledHeight,
						x / 100 * scaledWidth, y / 100 * scaledHeight, colorCode, compType, thickness, isnoneditable)
			} else if (compType == 3 || compType == 4) {
				constructLineView(
						startX / 100 * scaledWidth, startY / 100 * scaledHeight,
						endX / 100 * scaledWidth, endY / 100 * scaledHeight, colorCode, compType, thickness, isnoneditable)
			} else {
				constructTextView(
						width / 100 * scaledWidth, height / 100 * scaledHeight,
						x / 100 * scaledWidth, y / 100 * scaledHeight, colorCode, text, thickness, isnoneditable)
			}

		}
	}




	/**
	 * Serialises every child of rel into one JSON object keyed by kind, with positions and sizes
	 * as percentages of scaledWidth and scaledHeight. The temporary form also records
	 * isnoneditable when the screen is non-editable.
	 */
	private fun constructJson(isTemporaryAnnotateJson: Boolean): String {

		// Needs an attached fragment; otherwise, as with a missing or empty rel, the result is the
		// empty string.
		if (!isAdded) {

			return ""
		}

		if (rel != null) {

			if (rel!!.childCount > 0) {

				val rectanglesList = ArrayList<String>()
				val circlesList = ArrayList<String>()
				val arrowsList = ArrayList<String>()
				val linesList = ArrayList<String>()
				val textsList = ArrayList<String>()
				var startX: Float
				var startY: Float
				var endX: Float
				var endY: Float

				for (i in 0 until rel!!.childCount) {
					val currentView = rel!!.getChildAt(i)
					// The tag separates text boxes from drawn shapes; a child without a Boolean
					// tag would fail this cast.
					val isTextView = currentView.tag as Boolean
					if (!isTextView) {
						val view = currentView as DrawView
						if (view.viewType == 1 || view.viewType == 2) {
							var width: Float
							var height: Float
							// Example: viewleft 200 and viewright 400 with scaledWidth 800 give x
							// 25 and width 25.
							width = ((view.viewright - view.viewleft).toFloat() / scaledWidth)
							height = ((view.viewbottom - view.viewtop).toFloat() / scaledHeight)
							width *= 100
							height *= 100
							val x = (view.viewleft.toFloat()) / scaledWidth * 100
							val y = (view.viewtop.toFloat()) / scaledHeight * 100
							val compJson = JSONObject()
							try {
								val colorObj = JSONObject()
								colorObj.put("colorcode", currentView.colorCode)

								val frameObj = JSONObject()
								frameObj.put("y", y.toDouble())
								frameObj.put("x", x.toDouble())
								frameObj.put("width", width.toDouble())
								frameObj.put("height", height.toDouble())
								if (isTemporaryAnnotateJson) {
									if (isNonEditableImageAnnotation) {
										compJson.put("isnoneditable", currentView.isNonEditableView)
									}
								}

								compJson.put("color", colorObj)
								compJson.put("frame", frameObj)
								compJson.put("thickness", currentView.shapeSizeforEachElement)

							} catch (e: JSONException) {
								e.printStackTrace()
							}
							if (view.viewType == 1) {
								rectanglesList.add(compJson.toString())
							} else {
								circlesList.add(compJson.toString())
							}
						} else if (view.viewType == 3 || view.viewType == 4) {

							// End points are stored as percentages too, each axis measured against
							// its own scaled size.
							startY = (view.startPointY.toFloat()) / scaledHeight * 100
							startX = (view.startPointX.toFloat()) / scaledWidth * 100
							endY = (view.endPointY.toFloat()) / scaledHeight * 100
							endX = (view.endPointX.toFloat()) / scaledWidth * 100
							val compJson = JSONObject()
							try {
								val colorObj = JSONObject()
								colorObj.put("colorcode", currentView.colorCode)

								val frameObj = JSONObject()
								frameObj.put("startPointY", startY.toDouble())
								frameObj.put("startPointX", startX.toDouble())
								frameObj.put("endPointY", endY.toDouble())
								frameObj.put("endPointX", endX.toDouble())
								if (isTemporaryAnnotateJson) {
									if (isNonEditableImageAnnotation) {
										compJson.put("isnoneditable", currentView.isNonEditableView)
									}
								}

								compJson.put("color", colorObj)
								compJson.put("frame", frameObj)
								compJson.put("thickness", currentView.shapeSizeforEachElement)

							} catch (e: JSONException) {
								e.printStackTrace()
							}
							if (view.viewType == 3) {
								linesList.add(compJson.toString())
							} else {
								arrowsList.add(compJson.toString())
							}

						}

					} else {
						val vieww = currentView as TextRelativeLay
						// Text boxes are measured from their margins and their current laid-out
						// width and height, not from their stored viewleft to viewbottom bounds.
						val rlps = vieww.layoutParams as RelativeLayout.LayoutParams
						val y = (rlps.topMargin.toFloat()) / scaledHeight * 100
						val x = (rlps.leftMargin.toFloat()) / scaledWidth * 100
						val width = (vieww.width.toFloat()) / scaledWidth * 100
						val height = (vieww.height.toFloat()) / scaledHeight * 100
						val edt = vieww.getChildAt(0) as EditText
						val text = edt.text.toString()
						// The thickness saved for text is the text size stored in the box.
						val textThickness = vieww.getTextSize().toFloat()
						val compJson = JSONObject()
						try {
							val colorObj = JSONObject()
							colorObj.put("colorcode", vieww.getColorCode())

							val textobj = JSONObject()
							textobj.put("fontColor", colorObj)
							textobj.put("text", text)
							textobj.put("thickness", textThickness.toDouble())

							val frametxtObj = JSONObject()
							frametxtObj.put("y", y.toDouble())
							frametxtObj.put("x", x.toDouble())
							frametxtObj.put("width", width.toDouble())
							frametxtObj.put("height", height.toDouble())
							if (isTemporaryAnnotateJson) {
								if (isNonEditableImageAnnotation) {
									compJson.put("isnoneditable", vieww.isNonEditableView())
								}
							}
							compJson.put("textProperties", textobj)
							compJson.put("frame", frametxtObj)

						} catch (e: JSONException) {
							e.printStackTrace()
						}

						textsList.add(compJson.toString())
					}
				}
				// The list order matches appendJson's type codes: index j is written as type j +
				// 1, giving rectangles, circles, lines, arrows, texts.
				val mList = ArrayList<List<String>>()
				mList.add(rectanglesList)
				mList.add(circlesList)
				mList.add(linesList)
				mList.add(arrowsList)
				mList.add(textsList)

				// Each non-empty kind is added followed by a comma; the last comma is then cut and
				// the brace closed, for example {"rectangleViews":[...],"textViews":[...]}.
				var completeJson = "{"
				var compsAvailable = false
				for (j in 0 until mList.size) {
					if (mList[j].size > 0) {
						compsAvailable = true
						completeJson = appendJson(completeJson, j + 1, mList[j])
						completeJson += ","
					}
				}
				if (compsAvailable) {
					completeJson = completeJson.substring(0, completeJson.length - 1)
					completeJson += "}"
				}
				return completeJson
			}
		}
		return ""
	}

	/**
	 * Appends one key and its entries as a JSON array. An unknown type falls back to
	 * rectangleViews, and an empty list adds nothing.
	 */
	private fun appendJson(completeJson: String, compType: Int, compJson: List<String>): String {
		var appendedJson = completeJson
		var keyStr = "rectangleViews"
		when (compType) {
			1 -> keyStr = "rectangleViews"
			2 -> keyStr = "circleViews"
			3 -> keyStr = "lineViews"
			4 -> keyStr = "arrowViews"
			5 -> keyStr = "textViews"
		}
		if (compJson.size > 0) {
			appendedJson += ("\"$keyStr\"" + ":[")
			for (i in compJson.indices) {
				if (i != compJson.size - 1) {
					appendedJson += compJson[i] + ","
				} else {
					appendedJson += compJson[i]
				}
			}
			appendedJson += "]"
		}

		return appendedJson
	}

	/**
	 * Draws one rectangle, oval, line or arrow annotation in its own coordinates; when focused it
	 * adds a translucent fill or white underlay and corner handles. Its fields also carry the
	 * bounds, end points, colour and thickness that constructJson serialises and that the hit
	 * tests update.
	 */
	inner class DrawView : View {
		private var windowwidth: Int = 0
		private var windowheight: Int = 0
		var viewType = 1
		private var cx = 200
		private var cy = 200
		private var cr = 40
		private var r = RectF(0f, 0f, 0f, 0f)
		private var path = Path()
		private var arrowHeadPath = Path()
		var colorCode = "#000000"
		private var rectF = RectF()
		private var region = Region()
		private var tempRegion = Region()
		var colorType = BLACK
		var groupId = -1
		private var transparentCode = "#20000000"
		private var thresoldX: Int = 0
		private var thresoldY: Int = 0
		private var isDraggable: Boolean = false
		private var left: Int = 0
		private var top: Int = 0
		private var right: Int = 0
		private var bottom: Int = 0
		var viewleft: Int = 0
		var viewtop: Int = 0
		var viewright: Int = 0
		var viewbottom: Int = 0
		var startPointX: Int = 0
		var startPointY: Int = 0
		var endPointX: Int = 0
		var endPointY: Int = 0
		private var arrowWidth: Int = 0
		private var arrowHeight: Int = 0
		/**
		 * Thickness in dp, starting from the fragment's shapeSize; onDraw has specific drawing
		 * insets for 2, 4, 6 and 8.
		 */
		var shapeSizeforEachElement = shapeSize
		/**
		 * Last measured distance from a touch point, exposed as length; -1 means not hit.
		 */
		private var distFromTouchPoint = -1.0f
		var isNonEditableView: Boolean = false
		var area: Float = 0.toFloat()
		var balID: Int = 0
		var colorBalls = ArrayList<ColorBall>()
		var position: Int = 0
		var hasGainedFocus = true
		var paint: Paint? = null
		var points = arrayOfNulls<Point>(4)
		var canvas: Canvas? = null
			private set

		/**
		 * This is the constructor used here; the other constructors leave viewType at its default
		 * of 1.
		 */
		constructor(context: Context, viewType: Int) : super(context) {

			windowwidth = mActivity.windowManager.defaultDisplay.width
			windowheight = mActivity.windowManager.defaultDisplay.height

			paint = Paint()
			isFocusable = true
			canvas = Canvas()
			this.viewType = viewType

		}

		constructor(context: Context, startX: Int, startY: Int, stopX: Int, stopY: Int) : super(context) {

			windowwidth = mActivity.windowManager.defaultDisplay.width
			windowheight = mActivity.windowManager.defaultDisplay.height

			paint = Paint()
			isFocusable = true
			canvas = Canvas()

		}

		constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

			windowwidth = mActivity.windowManager.defaultDisplay.width
			windowheight = mActivity.windowManager.defaultDisplay.height
			paint = Paint()
			isFocusable = true
			canvas = Canvas()

		}

		constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {

			windowwidth = mActivity.windowManager.defaultDisplay.width
			windowheight = mActivity.windowManager.defaultDisplay.height

		}

        fun setCanvas(canvas: Canvas?) {
            this.canvas = canvas
        }

        var length : Float
            get() = distFromTouchPoint
            /**
             * A non-editable view always stores -1, so it reads as not hit.
             */
            set (length) {
                if (!isNonEditableView) {
                    distFromTouchPoint = length
                } else {
                    distFromTouchPoint = -1f
                }
            }

        // Maps a colour type to its solid colour and its translucent fill colour
        fun setColorCode(colorType: Int) {
            // An unknown type still stores colorType but keeps the previous colour codes.
            this.colorType = colorType
            when(colorType) {
                RED -> {
                    colorCode = "#FF0000"
                    transparentCode = "#20FB1B2E"
                }
                GREEN -> {
                    colorCode = "#0CFF00"
                    transparentCode = "#2029FC2E"
                }
                BLUE -> {
                    colorCode = "#013EFB"
                    transparentCode = "#20364EFA"
                }
                YELLOW -> {
                    colorCode = "#FFFF09"
                    transparentCode = "#20F7FD37"
                }
                BLACK -> {
                    colorCode = "#000000"
                    transparentCode = "#20000000"
                }
            }
        }
		/**
		 * Paint settings are reapplied on every draw because the same Paint is reused across all
		 * branches.
		 */
		override fun onDraw(canvas: Canvas) {
			paint!!.isAntiAlias = true
			paint!!.isDither = true
			paint!!.strokeJoin = Paint.Join.ROUND
			paint!!.style = Paint.Style.STROKE
			paint!!.color = Color.parseColor(this.colorCode)

			// 1: rectangle, 2: oval, 3: line, 4: arrow
			if (viewType == 1) {
				// Rectangles and ovals need all four corner points; without points[3] nothing is
				// drawn. The box is the minimum and maximum of the corners' x and y.
				if (points[3] != null) {
					this.left = points[0]!!.x
					this.top = points[0]!!.y
					this.right = points[0]!!.x
					this.bottom = points[0]!!.y
					for (i in 1..points.size-1) {
						this.left = if (this.left > points[i]!!.x) points[i]!!.x else this.left
						this.right = if (this.right < points[i]!!.x) points[i]!!.x else this.right
						this.top = if (this.top > points[i]!!.y) points[i]!!.y else this.top
						this.bottom = if (this.bottom < points[i]!!.y) points[i]!!.y else this.bottom

					}

					paint!!.isAntiAlias = true
					paint!!.isDither = true
					paint!!.strokeJoin = Paint.Join.ROUND
					paint!!.style = Paint.Style.STROKE
					// Focus adds a translucent fill under the outline.
					if (hasGainedFocus) {
						paint!!.style = Paint.Style.FILL
						paint!!.strokeWidth = 2 * scale
						paint!!.color = Color.parseColor(transparentCode)
						canvas.drawRect(this.left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint!!)
					}
					paint!!.style = Paint.Style.STROKE
					paint!!.strokeWidth = shapeSizeforEachElement * scale
					paint!!.color = Color.parseColor(colorCode)
					// The outline is inset further as the stroke thickens: 0, 1, 2 and 3dp for
					// thickness 2, 4, 6 and any other value.
					if (shapeSizeforEachElement == 2) {
						canvas.drawRect((this.left).toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint!!)
					} else if (shapeSizeforEachElement == 4) {
						canvas.drawRect((this.left + 1 * scale).toFloat(), top + 1 * scale, right - 1 * scale, bottom - 1 * scale, paint!!)
					} else if (shapeSizeforEachElement == 6) {
						canvas.drawRect((this.left + 2 * scale).toFloat(), top + 2 * scale, right - 2 * scale, bottom - 2 * scale, paint!!)
					} else {
						canvas.drawRect((this.left + 3 * scale).toFloat(), top + 3 * scale, right - 3 * scale, bottom - 3 * scale, paint!!)

					}
					if (hasGainedFocus) {
						for (i in 0..colorBalls.size - 1) {

							val ball = colorBalls[i]
							// Handles are 20dp squares centred on each ball's x and y.
							cornerBall!!.setBounds(ball.x - (10 * scale).toInt(), ball.y - (10 * scale).toInt(), ball.x + (10 * scale).toInt(), ball.y + (10 * scale).toInt());
							cornerBall!!.draw(canvas);

						}
					}
				}
			} else if (viewType == 2) {
				// Oval: when focused, a 2dp bounding rectangle, a translucent oval fill inset by
				// 3dp, and the handles are drawn first.
				paint!!.style = Paint.Style.STROKE
				paint!!.color = Color.parseColor(colorCode)
				paint!!.strokeWidth = 2* scale
				if (points[3] != null) {

					this.left = points[0]!!.x
					this.top = points[0]!!.y
					this.right = points[0]!!.x
					this.bottom = points[0]!!.y

					for (i in 1..points.size-1) {
						this.left = if (this.left > points[i]!!.x) points[i]!!.x else this.left
						this.right = if (this.right < points[i]!!.x) points[i]!!.x else this.right
						this.top = if (this.top > points[i]!!.y) points[i]!!.y else this.top
						this.bottom = if (this.bottom < points[i]!!.y) points[i]!!.y else this.bottom


					}

					paint!!.isAntiAlias = true
					paint!!.isDither = true
					paint!!.strokeJoin = Paint.Join.ROUND
					paint!!.style = Paint.Style.STROKE
					paint!!.strokeWidth = 2 * scale
					paint!!.color = Color.parseColor(colorCode)

					if (hasGainedFocus) {
						canvas.drawRect((this.left).toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint!!)
						paint!!.style = Paint.Style.FILL
						paint!!.strokeWidth = 2 * scale
						paint!!.color = Color.parseColor(transparentCode)

						r.left = (left + 3 * scale).toFloat()
						r.top = (top + 3 * scale).toFloat()
						r.right = (right - 3 * scale).toFloat()
						r.bottom = (bottom - 3 * scale).toFloat()

						canvas.drawOval(r, paint!!)
						for (i in 0..colorBalls.size - 1) {

							val ball = colorBalls[i]
							val cornerBall = resources.getDrawable(R.drawable.cornerball)
							cornerBall.setBounds(ball.x - (10 * scale).toInt(), ball.y - (10 * scale).toInt(), ball.x + (10 * scale).toInt(), ball.y + (10 * scale).toInt());
							cornerBall.draw(canvas);

						}
					}
					paint!!.style = Paint.Style.STROKE
					paint!!.strokeWidth = shapeSizeforEachElement * scale
					paint!!.color = Color.parseColor(colorCode)
					// The oval outline's inset grows with thickness: 3, 4, 5 and 6dp for thickness
					// 2, 4, 6 and 8.
					if (shapeSizeforEachElement == 2) {
						r.left = (left + 3 * scale).toFloat()
						r.top = (top + 3 * scale).toFloat()
						r.right = (right - 3 * scale).toFloat()
						r.bottom = (bottom - 3 * scale).toFloat()

					} else if (shapeSizeforEachElement == 4) {
						r.left = (left + 4 * scale).toFloat()
						r.top = (top + 4 * scale).toFloat()
						r.right = (right - 4 * scale).toFloat()
						r.bottom = (bottom - 4 * scale).toFloat()

					} else if (shapeSizeforEachElement == 6) {
						r.left = (left + 5 * scale).toFloat()
						r.top = (top + 5 * scale).toFloat()
						r.right = (right - 5 * scale).toFloat()
						r.bottom = (bottom - 5 * scale).toFloat()

					} else if (shapeSizeforEachElement == 8) {
						r.left = (left + 6 * scale).toFloat()
						r.top = (top + 6 * scale).toFloat()
						r.right = (right - 6 * scale).toFloat()
						r.bottom = (bottom - 6 * scale).toFloat()

					}

					canvas.drawOval(r, paint!!)
				}
			} else if (viewType == 3) {
				// A focused line gets a white stroke 3dp wider underneath it, so the coloured line
				// shows a thin white border.
				if (hasGainedFocus) {
					paint!!.strokeWidth = (shapeSizeforEachElement + 3) * scale
					paint!!.color = Color.parseColor("#FFFFFF")
					path.reset()
					path.fillType = android.graphics.Path.FillType.EVEN_ODD
					path.moveTo(startPointX.toFloat(), startPointY.toFloat())
					path.lineTo(endPointX.toFloat(), endPointY.toFloat())
					canvas.drawPath(path, paint!!)
					paint!!.isAntiAlias = true
					paint!!.isDither = true
					paint!!.strokeJoin = Paint.Join.ROUND
					paint!!.style = Paint.Style.STROKE
					paint!!.color = Color.parseColor(colorCode)

				}

				paint!!.strokeWidth = shapeSizeforEachElement * scale
				path.reset()
				path.fillType = android.graphics.Path.FillType.EVEN_ODD
				path.moveTo(startPointX.toFloat(), startPointY.toFloat())
				path.lineTo(endPointX.toFloat(), endPointY.toFloat())
				canvas.drawPath(path, paint!!)
				// The two handles sit on the line's end points.
				if (hasGainedFocus) {
					for (i in 0..colorBalls.size - 1) {

						val ball = colorBalls[i]
						val cornerBall = resources.getDrawable(R.drawable.cornerball)
						cornerBall.setBounds(ball.x - (10 * scale).toInt(), ball.y - (10 * scale).toInt(), ball.x + (10 * scale).toInt(), ball.y + (10 * scale).toInt());
						cornerBall.draw(canvas);

					}
				}
			} else if (viewType == 4) {

				// A focused arrow gets the same white underlay. Its head starts 3dp past the tip
				// with 25dp sides, so it frames the 20dp head drawn next.
				if (hasGainedFocus) {
					paint!!.strokeWidth = (shapeSizeforEachElement + 3) * scale
					paint!!.color = Color.parseColor("#FFFFFF")
					path.reset()
					arrowHeadPath.reset()
					path.fillType = android.graphics.Path.FillType.EVEN_ODD
					path.moveTo(startPointX.toFloat(), startPointY.toFloat())
					path.lineTo(endPointX.toFloat(), endPointY.toFloat())
					val lineEndAngle = Math.atan2((endPointY.toFloat() - this.startPointY).toDouble(), (endPointX.toFloat() - this.startPointX).toDouble())
					canvas.drawPath(path, paint!!)
					paint!!.strokeWidth = shapeSizeforEachElement * scale
					val ax = (endPointX + 3 * scale * Math.cos(lineEndAngle)).toFloat()
					val ay = (endPointY+ 3 * scale * Math.sin(lineEndAngle)).toFloat()
					arrowHeadPath.fillType = android.graphics.Path.FillType.EVEN_ODD
					arrowHeadPath.moveTo(ax, ay)
					arrowHeadPath.lineTo((ax - 25 * scale * Math.cos(lineEndAngle - (Math.PI / 6))).toFloat(), (ay - 25 * scale * Math.sin(lineEndAngle - (Math.PI / 6))).toFloat())
					arrowHeadPath.lineTo((ax - 25 * scale * Math.cos(lineEndAngle + (Math.PI / 6))).toFloat(), (ay - 25 * scale * Math.sin(lineEndAngle + (Math.PI / 6))).toFloat())
					arrowHeadPath.lineTo(ax, ay)
					canvas.drawPath(arrowHeadPath, paint!!)

					paint!!.isAntiAlias = true
					paint!!.isDither = true
					paint!!.strokeJoin = Paint.Join.ROUND
					paint!!.style = Paint.Style.STROKE
					paint!!.color = Color.parseColor(colorCode)
				}
				// The shaft is drawn in stroke style, then the head as a closed, filled triangle
				// with 20dp sides at 30 degrees (PI / 6) on either side of the reversed shaft
				// direction.
				paint!!.strokeWidth = shapeSizeforEachElement * scale
				path.reset()
				arrowHeadPath.reset()
				path.fillType = android.graphics.Path.FillType.EVEN_ODD
				path.moveTo(startPointX.toFloat(), startPointY.toFloat())
				path.lineTo(endPointX.toFloat(), endPointY.toFloat())
				val angle = Math.atan2((endPointY.toFloat() - this.startPointY).toDouble(), (endPointX.toFloat() - this.startPointX).toDouble())
				canvas.drawPath(path, paint!!)
				paint!!.style = Paint.Style.FILL_AND_STROKE
				arrowHeadPath.fillType = android.graphics.Path.FillType.EVEN_ODD
				arrowHeadPath.moveTo(endPointX.toFloat(), endPointY.toFloat())
				arrowHeadPath.lineTo((endPointX - 20 * scale * Math.cos(angle - (Math.PI / 6))).toFloat(), (endPointY - 20 * scale * Math.sin(angle - (Math.PI / 6))).toFloat())
				arrowHeadPath.lineTo((endPointX - 20 * scale * Math.cos(angle + (Math.PI / 6))).toFloat(), (endPointY - 20 * scale * Math.sin(angle + (Math.PI / 6))).toFloat())
				arrowHeadPath.close()
				canvas.drawPath(arrowHeadPath, paint!!)
				// The shaft's bounds, padded by 30 pixels, clip the region built from the path.
				path.computeBounds(rectF, true)
				rectF.set(rectF.left - 30, rectF.top - 30, rectF.right + 30, rectF.bottom + 30)
				tempRegion.set(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt())
				region.setPath(path, tempRegion)
				path.close()
				if (hasGainedFocus) {
					for (i in 0..colorBalls.size - 1) {

						val ball = colorBalls[i]
						val cornerBall = resources.getDrawable(R.drawable.cornerball)
						cornerBall.setBounds(ball.x - (10 * scale).toInt(), ball.y - (10 * scale).toInt(), ball.x + (10 * scale).toInt(), ball.y + (10 * scale).toInt());
						cornerBall.draw(canvas);
					}
				}
			}
		}
	}

    /**
     * Container for one text annotation. Child 0 is its EditText, and the layout stores the
     * colour, text size, bounds, handles and focus state that the fragment reads through these
     * accessors.
     */
    inner class TextRelativeLay(context: Context?, viewType: Int) : RelativeLayout(context) {
        private var tempTop: Int = 0
        private var tempLeft: Int = 0
        private var viewleft: Int = 0
        private var viewright: Int = 0
        private var viewtop: Int = 0
        private var viewbottom: Int = 0
        private var revertWidthHeight: Boolean = false
        private var tempHeight: Int = 0
        private var focusEditText: Boolean = false
        private var points: Array<Point?> = arrayOfNulls<Point>(4)
        private var groupId: Int = -1
        private var colorBalls: ArrayList<ColorBall?> = ArrayList<ColorBall?>()
        private var hasGainedFocus: Boolean = true
        private var canvas: Canvas? = null
        /**
         * The window size is read from the fragment's activity when the box is created.
         */
        private var windowwidth: Int = this@ImageAnnotationFragment.mActivity.windowManager.defaultDisplay.width
        private var windowheight: Int = this@ImageAnnotationFragment.mActivity.windowManager.defaultDisplay.height
        private var isDraggable: Boolean = false
        private var viewType: Int = 1
        private var colorCode: String = "#000000"
        private var balID: Int = 0
        private var area: Float = 0.0f
        private var isKeyBoardShown: Boolean = false
        private var transparentCode: String = "#20000000"
        private var textSize: Int = 12
        private var colorType: Int = 5
        private var distFromTouchPoint: Float = -1.0f
        private var isNonEditableView: Boolean = false
        private var textViewPaint: Paint
        public fun isKeyBoardShown(): Boolean {
            return this.isKeyBoardShown
        }
        public fun setKeyBoardShown(value: Boolean) {
            this.isKeyBoardShown = value
        }

        public fun getTransparentCode(): String {
            return this.transparentCode
        }
        public fun setTransparentCode(value: String) {
            this.transparentCode = value
        }

        public fun getTextSize(): Int {
            return this.textSize
        }
        public fun setTextSize(value: Int) {
            this.textSize = value
        }

        public fun getColorType(): Int {
            return this.colorType
        }

        public fun setColorType(value: Int) {
            this.colorType = value
        }

        public fun getDistFromTouchPoint(): Float {
            return this.distFromTouchPoint
        }
        public fun setDistFromTouchPoint(value: Float) {
            this.distFromTouchPoint = value
        }

        public fun isNonEditableView(): Boolean {
            return this.isNonEditableView
        }

        public fun setNonEditableView(value: Boolean) {
            this.isNonEditableView = value
        }

        init {
            // setWillNotDraw(false) makes this ViewGroup call onDraw.
            this.setWillNotDraw(false)
            this.textViewPaint = Paint()
            this.setFocusable(true)
            this.viewType = viewType
        }

        public fun getPoints(): Array<Point?> {
            return this.points
        }

        public fun setPoints(value: Array<Point?>) {
            this.points = value
        }

        public fun getGroupId(): Int {
            return this.groupId
        }

        public fun setGroupId(value: Int) {
            this.groupId = value
        }

        public fun getColorBalls(): ArrayList<ColorBall?> {
            return this.colorBalls
        }

        public fun setColorBalls(value: ArrayList<ColorBall?>) {
            this.colorBalls = value
        }

        public fun getTextViewPaint(): Paint {
            return this.textViewPaint
        }

        public fun setTextViewPaint(value: Paint) {
            this.textViewPaint = value
        }

        public fun getCanvas(): Canvas? {
            return this.canvas
        }

        public fun setCanvas(value: Canvas?) {
            this.canvas = value
        }

        public fun getHasGainedFocus(): Boolean {
            return this.hasGainedFocus
        }

        public fun setHasGainedFocus(value: Boolean) {
            this.hasGainedFocus = value
        }

        public fun getWindowwidth(): Int {
            return this.windowwidth
        }

        public fun setWindowwidth(value: Int) {
            this.windowwidth = value
        }

        public fun getWindowheight(): Int {
            return this.windowheight
        }

        public fun setWindowheight(value: Int) {
            this.windowheight = value
        }

        public fun isDraggable(): Boolean {
            return this.isDraggable
        }

        public fun setDraggable(value: Boolean) {
            this.isDraggable = value
        }

        public fun getViewType(): Int {
            return this.viewType
        }

        public fun setViewType(value: Int) {
            this.viewType = value
        }

        public fun getArea(): Float {
            return this.area
        }

        public fun setArea(value: Float) {
            // A non-editable box always keeps area 0.
            this.area = if (this.isNonEditableView) 0.0f else value
        }

        public fun getColorCode(): String {
            return this.colorCode
        }

        public fun setColorCode(value: String) {
            this.colorCode = value
        }

        public fun getViewleft(): Int {
            return this.viewleft
        }

        public fun setViewleft(value: Int) {
            this.viewleft = value
        }

        public fun getViewright(): Int {
            return this.viewright
        }

        public fun setViewright(value: Int) {
            this.viewright = value
        }

        public fun getViewtop(): Int {
            return this.viewtop
        }

        public fun setViewtop(value: Int) {
            this.viewtop = value
        }

        public fun getViewbottom(): Int {
            return this.viewbottom
        }

        public fun setViewbottom(value: Int) {
            this.viewbottom = value
        }

        public fun getTempLeft(): Int {
            return this.tempLeft
        }

        public fun setTempLeft(value: Int) {
            this.tempLeft = value
        }

        public fun getTempTop(): Int {
            return this.tempTop
        }

        public fun setTempTop(value: Int) {
            this.tempTop = value
        }

        public fun getFocusEditText(): Boolean {
            return this.focusEditText
        }

        public fun setFocusEditText(value: Boolean) {
            this.focusEditText = value
        }

        public fun getRevertWidthHeight(): Boolean {
            return this.revertWidthHeight
        }

        public fun setRevertWidthHeight(value: Boolean) {
            this.revertWidthHeight = value
        }

        public fun getTempHeight(): Int {
            return this.tempHeight
        }

        public fun setTempHeight(value: Int) {
            this.tempHeight = value
        }

        /**
         * Same colour mapping as DrawView.setColorCode; an unknown type only updates colorType.
         */
        public fun setColorCode(colorType: Int) {
            this.colorType = colorType
            if (colorType == ImageAnnotationFragment.Companion.RED) {
                this.colorCode = "#FF0000"
                this.transparentCode = "#20FB1B2E"
            } else if (colorType == ImageAnnotationFragment.Companion.GREEN) {
                this.colorCode = "#0CFF00"
                this.transparentCode = "#2029FC2E"
            } else if (colorType == ImageAnnotationFragment.Companion.BLUE) {
                this.colorCode = "#013EFB"
                this.transparentCode = "#20364EFA"
            } else if (colorType == ImageAnnotationFragment.Companion.YELLOW) {
                this.colorCode = "#FFFF09"
                this.transparentCode = "#20F7FD37"
            } else if (colorType == ImageAnnotationFragment.Companion.BLACK) {
                this.colorCode = "#000000"
                this.transparentCode = "#20000000"
            }
        }

        public fun getLength(): Float {
            return this.getDistFromTouchPoint()
        }

        /**
         * A non-editable box stores -1, the not-hit value.
         */
        public fun setLength(value: Float) {
            if (!this.isNonEditableView()) {
                this.setDistFromTouchPoint(value)
            } else {
                this.setDistFromTouchPoint(-1.0f)
            }
        }

        /**
         * Only configures textViewPaint and draws nothing on the canvas; the EditText and the
         * background provide the visuals.
         */
        protected override fun onDraw(canvas: Canvas) {
            this.getTextViewPaint().setAntiAlias(true)
            this.getTextViewPaint().setDither(true)
            this.getTextViewPaint().setStrokeJoin(Paint.Join.ROUND)
            this.getTextViewPaint().setStyle(Paint.Style.STROKE)
            this.getTextViewPaint().setColor(Color.parseColor(this.colorCode))
        }

        /**
         * Copies each event's action and coordinates into fragment fields, then closes popups or
         * toggles the cursor depending on the action.
         */
        public override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            this@ImageAnnotationFragment.interceptmotionevent = ev.getAction()
            this.focusEditText = false
            this@ImageAnnotationFragment.interceptX = ev.getX().toInt()
            this@ImageAnnotationFragment.interceptY = ev.getY().toInt()
            when (this@ImageAnnotationFragment.interceptmotionevent) {
                // A down event closes the line and rectangle popups and records the start point
                // for the drag threshold.
                MotionEvent.ACTION_DOWN -> {
                    if (this@ImageAnnotationFragment.isLineArrowWindowOpened) {
                        this@ImageAnnotationFragment.hideLinePopupWindow()
                    }
                    if (this@ImageAnnotationFragment.isRectCircleWindowOpened) {
                        this@ImageAnnotationFragment.hideRectPopupWindow()
                    }
                    this@ImageAnnotationFragment.actionDownInterceptX = ev.getX().toInt()
                    this@ImageAnnotationFragment.actionDownInterceptY = ev.getY().toInt()
                }

                // On release, a focused box that was dragged gets its cursor back.
                MotionEvent.ACTION_UP -> {
                    if (this.hasGainedFocus && this@ImageAnnotationFragment.isTextMoved) {
                        val editBox: EditText = this.getChildAt(0) as EditText
                        editBox.setCursorVisible(true)
                    }
                }

                // Moving more than eight scaled pixels from the down point counts as dragging the text
                MotionEvent.ACTION_MOVE -> if (Math.abs(this@ImageAnnotationFragment.interceptX.minus(this@ImageAnnotationFragment.actionDownInterceptX)) > ImageAnnotationFragment.Companion.scale.times(
                        8
                    ) || Math.abs(this@ImageAnnotationFragment.interceptY.minus(this@ImageAnnotationFragment.actionDownInterceptY)) > ImageAnnotationFragment.Companion.scale.times(
                        8
                    )) {
                    // Example: at scale 3 the threshold is 24 pixels on either axis.
                    this@ImageAnnotationFragment.isTextMoved = true
                    if (this.hasGainedFocus) {
                        val editBox: EditText = this.getChildAt(0) as EditText
                        editBox.setCursorVisible(true)
                        return true
                    }
                }
            }

            // An unfocused box hides its cursor on every event.
            if (!this.hasGainedFocus) {
                val editBox: EditText = this.getChildAt(0) as EditText
                editBox.setCursorVisible(false)
            }
            // Returning true intercepts the gesture: the EditText receives a cancel, and later
            // events of the gesture go to this layout instead.
            return true
        }
    }
}
