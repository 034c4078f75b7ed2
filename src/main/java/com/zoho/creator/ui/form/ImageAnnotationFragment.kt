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

class ImageAnnotationFragment : ZCComponentBaseFragment<FormCustomProperties>() {

    private var toolbar: Toolbar? = null
    private var img1: ImageView? = null
    var devicewidth: Int = 0
    var deviceheight: Int = 0
    private var urlPair:URLPair ?= null
    var compLayoutParent: LinearLayout? = null
    private var fragmentView: View? = null

    private var filePath : String = ""
    /**
     * Defaults to single image; ENTRY_TYPE_MULTI_IMAGE (101) is the only other value defined here.
     */
    private var entryType = ENTRY_TYPE_SINGLE_IMAGE
    /**
     * Stays -1 until a position in the multi image list is assigned, so -1 means no file is
     * selected.
     */
    private var multiImageFileIndex = -1
    private var multiImagePreviewHelper : MultiImagePreviewHelper ?= null
    private var viewModel : MultiImagePreviewViewModel ?= null

    companion object {
        /**
         * Color codes start at 1 and run to 5, so 0 is never one of these colors.
         */
        val RED : Int = 1
        val GREEN = 2
        val BLUE = 3
        val YELLOW = 4
        val BLACK = 5
        /**
         * Lives in the companion object, so it is one value shared by every instance of this
         * fragment, not per screen.
         */
        var scale = 0f
        // Permissible values for mode
        const val NONE = 0
        const val DRAG = 1
        const val ZOOM = 2
        /**
         * CIRCLE and RECTANGLE reuse the numbers of ZOOM and DRAG, so a shape value and a gesture
         * mode can only be told apart by the variable that holds them, never by the number itself.
         */
        const val CIRCLE = 2
        const val RECTANGLE = 1
        const val LINE = 3
        const val ARROW = 4
        const val TEXT = 5

        const val ENTRY_TYPE = "ENTRY_TYPE"
        const val FILE_POSITION = "FILE_POSITION"

        const val ENTRY_TYPE_SINGLE_IMAGE = 100
        const val ENTRY_TYPE_MULTI_IMAGE = 101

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
    var matrix = Matrix()
    /**
     * Holds a copy of matrix taken when a gesture begins, so each move can be applied to that
     * starting state instead of piling up on the live matrix.
     */
    var savedMatrix = Matrix()
    // We can be in one of these 3 states
    var mode = NONE
    // Remember some things for zooming
    var start = PointF()
    var mid = PointF()
    var oldDist = 1f
    var savedItemClicked: String? = null
    private var isModified: Boolean = false
    private var isNonEditableImageAnnotation: Boolean = false
    var enableDelete = true
    var ballcolor = "#3D80FB"
    var ballColorOutlet = "#FEFEFE:"
    var imagewidth = 0f
    var imageHeight = 0f
    var parentlay: RelativeLayout? = null
    var maxHeight = 0
    var maxWidth = 0
    /**
     * Stays null until touch points are stored, so readers must handle the null case.
     */
    var touchpoints: Array<Point>? = null
    private var remLayout: RelativeLayout? = null
    var remHeight = 0
    private var isEditRecord: Boolean = false
    var doChanges: Boolean = false
    private var bmpWidth: Int = 0
    private var bmpHeight: Int = 0
    private var actualScaleX: Float = 0.toFloat()
    private var actualScaleY: Float = 0.toFloat()
    private var scalevalue: Float = 0.toFloat()
    private var softlinLay: SoftKeyboardHandledLinearLayout? = null
    private var isNewTheme: Boolean = false
    var isSizeAnimRunning = false
    internal var isColorAnimRunning = false
    internal var isRectAnimRunning = false
    internal var islineAnimRunning = false
    var editbounds: Rect = Rect()


    var moreWidth = 0
    var interceptmotionevent = 0
    var eventaction = 0
    var textViewParams: RelativeLayout.LayoutParams? = null
    var actionDownInterceptX = 0
    var actionDownInterceptY = 0
    var isTextMoved: Boolean = false
    var interceptX = 0
    var interceptY = 0
    var mediumSizeLayout: RelativeLayout? = null
    var highSizeLayout: RelativeLayout? = null
    var veryHighSizeLayout: RelativeLayout? = null
    var mediumSizeTextView: TextView? = null
    var highSizeTextView: TextView? = null
    var veryHighSizeTextView: TextView? = null

    private var shapeSize = 2
    private var textSize = 12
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
    private var imageContainerLeftMargin = 0f
    private var imageContainerTopMargin = 0f
    var isRectCircleWindowOpened: Boolean = false
    var rectCirclePopUp: RelativeLayout? = null

    /**
     * Empty string means no JSON has been taken from the view model yet.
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

    private var scaledHeight: Float = 0.toFloat()
    private var scaledWidth: Float = 0.toFloat()
    private var newDist: Float = 0.toFloat()
    private var midPointX: Float = 0.toFloat()
    private var midPointY: Float = 0.toFloat()
    private var bitmap: Bitmap? = null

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
    /**
     * Sized to 9 because an android.graphics.Matrix is 3x3 and getValues/setValues read or write
     * exactly nine floats.
     */
    private var tmpfloat = FloatArray(9)
    /**
     * Also nine entries, for the same 3x3 matrix layout; kept apart from tmpfloat so one set of
     * values can be compared with the other.
     */
    private var actualFloat = FloatArray(9)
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

}
