package com.zoho.creator.ui.form;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.form.base.android.FormContainerActivity;

public class ImageAnnotateActivity extends FormContainerActivity {

    // These constants are required for annotate ---
    static final int NONE = 0;
    /**
     * Shape kinds are small integers with NONE as 0, so one int field can record which tool is
     * active.
     */
    static final int RECTANGLE = 1;
    static final int CIRCLE = 2;
    static final int LINE = 3;
    static final int ARROW = 4;
    static final int TEXT = 5;

    // Touch modes for dragging and pinch zooming the image
    static final int DRAG = 1;
    /**
     * Shares its value with CIRCLE, and DRAG shares its value with RECTANGLE, so touch modes and
     * shape kinds are separate value spaces.
     */
    static final int ZOOM = 2;

    // Annotation colors
    public static final int RED = 1;
    /**
     * Colour codes start at 1 and are not ARGB values, so they must be mapped to a real colour
     * before drawing.
     */
    public static final int GREEN = 2;
    public static final int BLUE = 3;
    public static final int YELLOW = 4;
    public static final int BLACK = 5;

    //These Variables are needed for annotate
    int tx = 0, ty = 0;
    View currentView = null, previousView = null;
    boolean isSameView = false;
    LinearLayout compLayoutParent = null;
    boolean move = false;
    RelativeLayout remLayout = null;

    int actionDownX = 0;
    int actionDownY = 0;
    float actionDownNormalX = 0.0F;
    float actionDownNormalY = 0.0F;
    RelativeLayout rel = null;
    /**
     * Per-kind counters, one for each shape type, each starting at zero.
     */
    int rectCount = 0;
    int circleCount = 0;
    int textCount = 0;
    int lineCount = 0;
    int arrowCount = 0;
    /**
     * Pixel defaults for a new circle; with radius 40 at (200, 200) it spans 160 to 240 on each
     * axis.
     */
    int circleX = 200;
    int circleY = 200;
    int circleRadius = 40;
    int rectXSize = 50;
    int circleRectSize = 55;
    int lineXSize = 65;
    int arrowXSize = 70;
    int textXSize = 300;
    int textXPosition = 40;
    float threshold = 10.0F;
    DrawView tempthresoldXView = null;
    DrawView tempThresoldYView = null;
    int touchThresold = 100;
    DrawView tempView = null;
    ImageView img = null;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * Starts at 0, the same value as NONE, so no drag or zoom is in progress until a touch sets
     * one. DRAG and ZOOM reuse the values 1 and 2, which RECTANGLE and CIRCLE also use, so mode
     * must only be compared with the touch-mode constants, never with the shape constants.
     */
    int mode = 0;
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1.0F;
    int devicewidth = 0;
    int deviceheight = 0;
    boolean enableDelete = true;
    String ballcolor = "#3D80FB";
    String ballColorOutlet = "#FEFEFE:";
    float imagewidth = 0.0F;
    float imageHeight = 0.0F;
    RelativeLayout parentlay = null;
    int maxHeight = 0;
    int maxWidth = 0;
    boolean isMove = false;
    Point[] touchpoints = null;
    int remHeight = 0;
    boolean doChanges = false;
    Drawable cornerBall = null;
    Rect editbounds = new Rect();
    int moreWidth = 0;
    int interceptmotionevent = 0;
    int eventaction = 0;
    RelativeLayout.LayoutParams textViewParams = null;
    int actionDownInterceptX = 0;
    int actionDownInterceptY = 0;
    boolean isTextMoved = false;
    int interceptX = 0;
    int interceptY = 0;
    boolean isTextLayoutMoved = false;

    // Popups and property bar
    boolean isRectCircleWindowOpened = false;
    boolean isLineArrowWindowOpened = false;
    RelativeLayout rectCirclePopUp = null;
    RelativeLayout linArrowPopUp = null;
    LinearLayout colorPopup = null;
    RelativeLayout sizePopup = null;
    RelativeLayout colorInPropertiesBar = null;
    RelativeLayout sizeInPropertiesBar = null;
    ZCCustomTextView deleteInPropertiesBar = null;
    boolean isColorWindowOpened = false;
    boolean isSizeWindowOpened = false;
    /**
     * Holds 5, the value of BLACK, so black is the selected colour before the user picks one.
     */
    int currentlySelectedColor = 5;
    ZCCustomTextView shapesizeicon = null;
    RelativeLayout textsizelayout = null;
    TextView textinprop = null;
    View veryHighSizeLayoutDivider = null;
    View lowsizeshape = null;
    View mediumsizeshape = null;
    View highsizeshape = null;
    View veryhighsizeshape = null;
    TextView lowSizeTextView = null;
    TextView mediumSizeTextView = null;
    TextView highSizeTextView = null;
    TextView veryHighSizeTextView = null;
    int shapeSize = 2;
    int textSize = 12;
    RelativeLayout lowSizeLayout = null;
    RelativeLayout mediumSizeLayout = null;
    RelativeLayout highSizeLayout = null;
    RelativeLayout veryHighSizeLayout = null;

    // Image scaling
    Matrix tempMatrix = new Matrix();
    Bitmap bitmap = null;
    ImageView img1 = null;
    /**
     * Sized 9 because Matrix.getValues and setValues work on a 3x3 matrix stored as nine floats; a
     * shorter array would throw.
     */
    float[] tmpfloat = new float[9];
    float scaleX = 0.0F;
    float scaleY = 0.0F;
    /**
     * Also nine entries, for the same 3x3 Matrix layout as tmpfloat.
     */
    float[] actualFloat = new float[9];
    float scaledWidth = 0.0F;
    float scaledHeight = 0.0F;
    String filePath = "";
    SoftKeyboardHandledLinearLayout softlinLay = null;

    float actualScaleX = 0, actualScaleY = 0, scalevalue = 0, previousScaleValue = 0.0f;
    float newDist = 0f;
    float spacingX = 0f, spacingY = 0f;
    float midPointX = 0f, midPointY = 0f;
    ScaleAnimation scaleAnim = null;
    private boolean isModified = false;
    /**
     * Static, so the value is shared by every instance of this activity rather than kept per
     * screen.
     */
    public static float scale;
    String savedItemClicked = null;

    private boolean isRectAnimRunning = false, islineAnimRunning = false, isColorAnimRunning = false, isSizeAnimRunning = false;
    private int bmpWidth = 0, bmpHeight = 0;
    float imageContainerLeftMargin = 0, imageContainerTopMargin = 0;

    Toolbar toolbar = null;

    Bitmap toDetectShapeBmp = null;
    private boolean isCrossedBalls = false;
    private boolean isNonEditableImageAnnotation = false;
    /**
     * Color.parseColor runs when each instance is constructed and throws on a malformed string, so
     * these literals must stay in valid "#RRGGBB" form.
     */
    int propertyBarSelectedPropertyColor = Color.parseColor("#E4E136"), propertyBarDefaultPropertyColor = Color.parseColor("#FFFFFF");
    Drawable colorPopUpSelectedColorBackgroundDrawable = null;
    int heightReducedFromDeviceHeight = 110;
    int deviceWidthSmall = 0;
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;

}
