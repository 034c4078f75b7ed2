/*
 * Runs an image-annotation screen: it shows the picture from the FILE_PATH extra and lets the user
 * add up to five each of rectangles, ellipses, lines, arrows and text boxes, then move, resize,
 * recolor, thicken or delete them. Each annotation is a child of rel: either a self-painting
 * DrawView or a TextRelativeLay that wraps an EditText, and its Boolean tag (true for text)
 * decides every cast. The touch listener on rel selects the smallest child under the finger and
 * drags or resizes it inside scaledWidth by scaledHeight. A runnable posted 150 ms after onCreate
 * sets those bounds and restores saved JSON, and constructJson saves every child as percentages of
 * them.
 */
package com.zoho.creator.ui.form;

import com.zoho.creator.framework.analyticsutil.ZCAnalyticsEvents;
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
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import com.zoho.creator.framework.utils.ImageUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.theme.ui.ZCTheme;
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil;
import java.util.ArrayList;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.MenuItem;
import androidx.appcompat.app.AlertDialog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.drawable.LayerDrawable;
import java.util.List;
import android.content.res.Configuration;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import com.zoho.creator.ui.base.ZCBaseUtilKt;


public class ImageAnnotateActivity extends FormContainerActivity {

    // These constants are required for annotate ---
    static final int NONE = 0;
    /**
     * viewType codes shared by DrawView and TextRelativeLay. The rest of the class compares the
     * literals 1 to 5 directly, so these values cannot be renumbered on their own.
     */
    static final int RECTANGLE = 1;
    static final int CIRCLE = 2;
    static final int LINE = 3;
    static final int ARROW = 4;
    static final int TEXT = 5;

    // Touch modes for dragging and pinch zooming the image
    static final int DRAG = 1;
    static final int ZOOM = 2;

    // Annotation colors
    public static final int RED = 1;
    /**
     * Color codes 1 to 5 accepted by setColorCode(int) on both annotation classes, by
     * setSelectedColor and by setAndResetPopupColors. Each one maps to a fixed opaque hex
     * colorCode and a translucent transparentCode with alpha 0x20.
     */
    public static final int GREEN = 2;
    public static final int BLUE = 3;
    public static final int YELLOW = 4;
    public static final int BLACK = 5;

    //These Variables are needed for annotate
    int tx = 0, ty = 0;
    /**
     * currentView is the selected annotation and is null until one exists. Nearly every handler
     * casts it by its Boolean tag, so any view placed in rel needs that tag before the next touch
     * reaches the rel listener, which reads every child's tag.
     */
    View currentView = null, previousView = null;
    boolean isSameView = false;
    LinearLayout compLayoutParent = null;
    /**
     * Becomes true once an ACTION_MOVE has drifted 8dp horizontally or 5dp vertically from the
     * ACTION_DOWN point, and is reset on each ACTION_DOWN. It separates a tap from a drag.
     */
    boolean move = false;
    RelativeLayout remLayout = null;

    int actionDownX = 0;
    int actionDownY = 0;
    /**
     * Touch position of the latest ACTION_DOWN in rel coordinates. Drags are computed as the
     * offset from this point added to the ball positions snapshotted at the same moment.
     */
    float actionDownNormalX = 0.0F;
    float actionDownNormalY = 0.0F;
    /**
     * Container for every annotation. After the delayed setup it is sized exactly to the displayed
     * image and centered, so child coordinates are pixels measured from the image's top-left
     * corner.
     */
    RelativeLayout rel = null;
    /**
     * Per-kind counts, capped at five by the add buttons. Delete and the removal of empty text
     * boxes lower them, and restoring from JSON raises them, so restored annotations count toward
     * the cap.
     */
    int rectCount = 0;
    int circleCount = 0;
    int textCount = 0;
    int lineCount = 0;
    int arrowCount = 0;
    int circleX = 200;
    int circleY = 200;
    int circleRadius = 40;
    /**
     * Starting dp offsets for the next new rectangle, ellipse, line, arrow and text ball set. Each
     * add moves the matching offset 20dp further so new shapes cascade diagonally. Deleting one
     * resets it to its first value once it has drifted far enough, for example from 210 back to 50
     * for rectangles.
     */
    int rectXSize = 50;
    int circleRectSize = 55;
    int lineXSize = 65;
    int arrowXSize = 70;
    int textXSize = 300;
    /**
     * dp left and top margin of the next new text box. It grows by 20 per text add and returns to
     * 40 on a text delete once it has reached 200.
     */
    int textXPosition = 40;
    float threshold = 10.0F;
    DrawView tempthresoldXView = null;
    DrawView tempThresoldYView = null;
    int touchThresold = 100;
    DrawView tempView = null;
    ImageView img = null;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    int mode = 0;
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1.0F;
    int devicewidth = 0;
    int deviceheight = 0;
    boolean enableDelete = true;
    String ballcolor = "#3D80FB";
    String ballColorOutlet = "#FEFEFE:";
    /**
     * Starts at the device width. addViewToParent and addEditTextViewToParent scale both
     * horizontal and vertical percentages by this one width.
     */
    float imagewidth = 0.0F;
    float imageHeight = 0.0F;
    RelativeLayout parentlay = null;
    /**
     * Screen space left for the image once the bars are taken away, set in onCreate. The delayed
     * setup centers rel within it, and text-box drags are checked against it.
     */
    int maxHeight = 0;
    int maxWidth = 0;
    boolean isMove = false;
    Point[] touchpoints = null;
    int remHeight = 0;
    /**
     * Set on the first ACTION_MOVE that counts as a drag. The whole-shape move block after the
     * switch runs only while it is true, and ACTION_DOWN clears it.
     */
    boolean doChanges = false;
    Drawable cornerBall = null;
    Rect editbounds = new Rect();
    /**
     * Pixel width of the current text, measured through editbounds by the text watchers after
     * every edit.
     */
    int moreWidth = 0;
    int interceptmotionevent = 0;
    int eventaction = 0;
    RelativeLayout.LayoutParams textViewParams = null;
    int actionDownInterceptX = 0;
    int actionDownInterceptY = 0;
    boolean isTextMoved = false;
    int interceptX = 0;
    int interceptY = 0;
    /**
     * Set when a drag starts. On the next move a text box is pinned to its current size and the
     * flag is cleared, so the pinning happens once per drag.
     */
    boolean isTextLayoutMoved = false;

    // Popups and property bar
    boolean isRectCircleWindowOpened = false;
    /**
     * Open flags for the four slide-down popups. Each toolbar button closes the other open popups
     * before it toggles its own, and a touch on the image closes all of them.
     */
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
     * Color code from 1 to 5 that new annotations start with. setAndResetPopupColors writes it; it
     * starts as black and is then set to black again during onCreate.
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
    /**
     * Stroke thickness in dp (2, 4, 6 or 8) copied into each DrawView when it is created; onDraw
     * multiplies it by density. textSize likewise holds the 12 to 18 sp size given to new text
     * boxes.
     */
    int shapeSize = 2;
    int textSize = 12;
    RelativeLayout lowSizeLayout = null;
    RelativeLayout mediumSizeLayout = null;
    RelativeLayout highSizeLayout = null;
    RelativeLayout veryHighSizeLayout = null;

    // Image scaling
    Matrix tempMatrix = new Matrix();
    /**
     * Decoded image with its rotation applied. img1 receives it first for measuring, then img
     * after the delayed setup.
     */
    Bitmap bitmap = null;
    ImageView img1 = null;
    float[] tmpfloat = new float[9];
    float scaleX = 0.0F;
    float scaleY = 0.0F;
    float[] actualFloat = new float[9];
    /**
     * Displayed image size in pixels, bitmap size times the ImageView matrix scale. Both stay 0
     * until the delayed setup runs, and every clamp, restore and saved percentage depends on them.
     */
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
     * Display density, kept static so the inner view classes can read it through the class name.
     * onCreate sets it before any dp conversion.
     */
    public static float scale;
    String savedItemClicked = null;

    /**
     * Set while each popup's 200 ms slide runs. During that time the open and hide paths for that
     * popup do nothing, so a second tap cannot start a competing animation.
     */
    private boolean isRectAnimRunning = false, islineAnimRunning = false, isColorAnimRunning = false, isSizeAnimRunning = false;
    private int bmpWidth = 0, bmpHeight = 0;
    float imageContainerLeftMargin = 0, imageContainerTopMargin = 0;

    Toolbar toolbar = null;

    Bitmap toDetectShapeBmp = null;
    private boolean isCrossedBalls = false;
    /**
     * True when the ANNOTATION_TYPE extra is 2. Loaded annotations that carry no isnoneditable key
     * then become non-editable, and constructJson(true) writes the flag out.
     */
    private boolean isNonEditableImageAnnotation = false;
    /**
     * Highlight and normal colors for the entries of the size popup: background for the stroke
     * bars, text color for the number labels.
     */
    int propertyBarSelectedPropertyColor = Color.parseColor("#E4E136"), propertyBarDefaultPropertyColor = Color.parseColor("#FFFFFF");
    Drawable colorPopUpSelectedColorBackgroundDrawable = null;
    /**
     * Height in dp reserved for bars when the image area is sized. applyThemeAttributes replaces
     * this default with the title bar height plus 59 before onCreate reads it.
     */
    int heightReducedFromDeviceHeight = 110;
    /**
     * Shorter side of the screen. Popup rows are one seventh of it less 10dp tall, so their height
     * does not grow in landscape.
     */
    int deviceWidthSmall = 0;
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this helper returns true nothing below runs, and none of the views or fields are
		// set up.
		if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)){
			return;
		}
		ZCBaseUtil.setTheme(getZCApplication().getThemeColor(), this);
		// Tablets follow the sensor orientation and phones are locked to portrait, so on phones
		// maxHeight and the popup sizes are always computed in portrait.
		if(ZOHOCreator.INSTANCE.isTabletUser()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(EdgeToEdgeUtil.INSTANCE.wrapContentViewInZCScreenContainer(this, R.layout.image_annotate, true, true,false));


		// Density must be known before the many dp conversions below and in the inner views.
		scale = getResources().getDisplayMetrics().density;



		remLayout = findViewById(R.id.remlayout);

		compLayoutParent = findViewById(R.id.complayoutparent);

		setPropertyBarBackgroundColor(compLayoutParent);

		toolbar = findViewById(R.id.toolbar);
		toolbar.bringToFront();

		toolbar.setTitle("");
		ZCBaseUtil.setTitleBarFromTheme(this,toolbar,2,"");
		setListenerForToolbarButtons(toolbar);
		ZCBaseUtil.changeToolbarDrawable(this,toolbar, true,false);

		// Must stay before the size calculation below, because it sets
		// heightReducedFromDeviceHeight, which that calculation uses.
		applyThemeAttributes();
		((ZCCustomTextView)findViewById(R.id.actionBarTitle)).setText(getResources().getString(R.string.form_mediafield_message_annotatephoto));
		setSupportActionBar(toolbar);

		// Handle image that selected rectangles draw at each corner.
		cornerBall = getResources().getDrawable(R.drawable.cornerball);

		TypedValue tv = new TypedValue();

		softlinLay = findViewById(R.id.linearlayout_scrollview);
		parentlay = findViewById(R.id.parentlay);
		rel = findViewById(R.id.parentlayout);
		img = findViewById(R.id.img);
		img1 = findViewById(R.id.img1);

		int titleBarHeight = ZCTheme.Companion.getTitleBarHeight(this);

		// maxHeight is the display height minus the action bar, minus the reserved bar area
		// (heightReducedFromDeviceHeight less the title bar, in dp), minus the status and
		// navigation bars; it stays 0 if actionBarSize does not resolve. Example at density 3 with
		// a 56dp title bar, 115dp reserved, a 2000-pixel display and 72/144-pixel status and
		// navigation bars: 2000 − 168 − 177 − 72 − 144 = 1439.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			int actionBarHeight = (int) (titleBarHeight * scale);

			int temp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

			int tempRemovedHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (heightReducedFromDeviceHeight - titleBarHeight), getResources().getDisplayMetrics());
			Display display = getWindowManager().getDefaultDisplay();
			maxHeight = (display.getHeight()) - actionBarHeight  - tempRemovedHeight - getStatusBarHeight() - ZCBaseUtil.getNavigationBarHeight(this);
			maxWidth = display.getWidth();

		}

		ZOHOCreator.INSTANCE.addJAnalyticsEvent(ZCAnalyticsEvents.Form.ImageAnnotationActivityCalled);

		softlinLay.setClipChildren(false);

		ZCCustomTextView rectCircleShape = findViewById(R.id.rectcircleshape);
		ZCCustomTextView linArrowShape = findViewById(R.id.linearrowshape);
		ZCCustomTextView textShape = findViewById(R.id.textshape);

		colorInPropertiesBar = findViewById(R.id.colorinpropertiesbar);
		sizeInPropertiesBar = findViewById(R.id.size);
		deleteInPropertiesBar = findViewById(R.id.delete);

		rectCirclePopUp = findViewById(R.id.rectcirclepopup);

		linArrowPopUp = findViewById(R.id.linearrowpopup);

		colorPopup = findViewById(R.id.colorpopup);

		sizePopup = findViewById(R.id.sizepopup);

		RelativeLayout red = findViewById(R.id.red);
		RelativeLayout green = findViewById(R.id.green);
		RelativeLayout blue = findViewById(R.id.blue);
		RelativeLayout yellow = findViewById(R.id.yellow);
		RelativeLayout black = findViewById(R.id.black);

		lowSizeLayout = findViewById(R.id.lowsizelay);
		mediumSizeLayout = findViewById(R.id.mediumsizelay);
		highSizeLayout = findViewById(R.id.highsizelay);
		veryHighSizeLayout = findViewById(R.id.veryhighsizelay);
		veryHighSizeLayoutDivider = findViewById(R.id.view3);

		shapesizeicon = findViewById(R.id.shapeimageicon);

		textsizelayout = findViewById(R.id.textsizelayout);
		textinprop = findViewById(R.id.textsizenum);

		lowsizeshape = findViewById(R.id.low);
		mediumsizeshape = findViewById(R.id.medium);
		highsizeshape = findViewById(R.id.high);
		veryhighsizeshape = findViewById(R.id.veryhigh);

		lowSizeTextView = findViewById(R.id.lowtext);
		mediumSizeTextView = findViewById(R.id.mediumtext);
		highSizeTextView = findViewById(R.id.hightext);
		veryHighSizeTextView = findViewById(R.id.veryhightext);


		// Labels for the four text sizes. The size-row handlers below apply the same 12, 14, 16
		// and 18.
		lowSizeTextView.setText("12");
		mediumSizeTextView.setText("14");
		highSizeTextView.setText("16");
		veryHighSizeTextView.setText("18");

		if(getIntent().hasExtra("FILE_PATH")){
			filePath = getIntent().getExtras().getString("FILE_PATH","");
		}

		// Touches that reach the outer layout close every popup and deselect currentView. A
		// deselected text box with no text is removed and its count lowered.
		parentlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isLineArrowWindowOpened)
					hideLinePopupWindow();
				if (isRectCircleWindowOpened)
					hideRectPopupWindow();
				if (isColorWindowOpened)
					hideColorPopupWindow();

				if (isSizeWindowOpened)
					hideSizePopupWindow();

				// setArea(0) leaves the area at 0 in both of its branches, so the check that
				// follows always passes and the selection is always cleared here.
				if (currentView != null) {
					if (!(Boolean) currentView.getTag()) {
						((DrawView) currentView).setArea(0);
						if (((DrawView) currentView).getArea() == 0) {
							((DrawView) currentView).setHasGainedFocus(false);
							currentView.invalidate();
						}
						hidePropertiesBar();
					} else {
						((TextRelativeLay) currentView).setArea(0);
						if (((TextRelativeLay) currentView).getArea() == 0) {
							((TextRelativeLay) currentView).setHasGainedFocus(false);
							((TextRelativeLay) currentView).getChildAt(0).clearFocus();
							((TextRelativeLay) currentView).setBackground(null);
							((EditText) ((TextRelativeLay) currentView).getChildAt(0)).setCursorVisible(false);
							hideKeyboard();

							// The box is removed only when its EditText is empty. textCount drops
							// only while the box is still inside rel, so a box removed earlier is
							// not counted twice.
							if (((EditText) ((TextRelativeLay) currentView).getChildAt(0)) == null ||
									((EditText) ((TextRelativeLay) currentView).getChildAt(0)).getText() != null && ((EditText) ((TextRelativeLay) currentView).getChildAt(0)).length() == 0) {
								if (rel != null) {
									if (currentView.getParent() == rel)
										textCount--;
									rel.removeView(currentView);
								}
							}
							hidePropertiesBar();
						}
					}
				}
				// Consuming the event keeps the rest of the touch sequence coming to this
				// listener.
				return true;
			}
		});

		// Toggles the rectangle/ellipse picker. It slides down over 200 ms from one popup height
		// above its resting place, after any other open popup has been closed, so only one popup
		// is open at a time.
		rectCircleShape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				compLayoutParent.bringToFront();

				if (isLineArrowWindowOpened)
					hideLinePopupWindow();
				if (isColorWindowOpened)
					hideColorPopupWindow();
				if (isSizeWindowOpened)
					hideSizePopupWindow();

				// It opens only when it is closed and idle. A tap during a running slide falls to
				// hideRectPopupWindow, which returns at once while the flag is set, so that tap is
				// ignored.
				if (!isRectCircleWindowOpened && !isRectAnimRunning) {
					ObjectAnimator ani = ObjectAnimator.ofFloat(rectCirclePopUp, "translationY", -rectCirclePopUp.getHeight(), 0);
					ani.setDuration(200);
					isRectAnimRunning = true;
					ani.start();
					isRectCircleWindowOpened = true;
					rectCirclePopUp.setVisibility(View.VISIBLE);
					ani.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							rectCirclePopUp.bringToFront();
							isRectAnimRunning = false;
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}
					});
				} else {
					hideRectPopupWindow();
				}
			}
		});

		// Same toggle for the line/arrow picker, with its own open and animation flags.
		linArrowShape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				compLayoutParent.bringToFront();

				if (isRectCircleWindowOpened)
					hideRectPopupWindow();
				if (isColorWindowOpened)
					hideColorPopupWindow();
				if (isSizeWindowOpened)
					hideSizePopupWindow();
				if (!isLineArrowWindowOpened && !islineAnimRunning) {
					ObjectAnimator ani = ObjectAnimator.ofFloat(linArrowPopUp, "translationY", -linArrowPopUp.getHeight(), 0);
					ani.setDuration(200);
					islineAnimRunning = true;
					ani.start();
					isLineArrowWindowOpened = true;
					linArrowPopUp.setVisibility(View.VISIBLE);
					ani.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							linArrowPopUp.bringToFront();
							islineAnimRunning = false;
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});

				} else {
					hideLinePopupWindow();
				}
			}
		});

		// Same toggle for the color popup, whose slide distance is its fixed 166dp height.
		colorInPropertiesBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				compLayoutParent.bringToFront();
				if (isRectCircleWindowOpened)
					hideRectPopupWindow();
				if (isLineArrowWindowOpened)
					hideLinePopupWindow();
				if (isSizeWindowOpened)
					hideSizePopupWindow();

				// The open flag is raised before the animation starts, unlike the shape pickers.
				// Either order leaves the same state once the handler returns.
				if (!isColorWindowOpened && !isColorAnimRunning) {
					isColorWindowOpened = true;
					ObjectAnimator ani = ObjectAnimator.ofFloat(colorPopup, "translationY", -colorPopup.getHeight(), 0);
					ani.setDuration(200);
					isColorAnimRunning = true;
					ani.start();
					colorPopup.setVisibility(View.VISIBLE);
					ani.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							colorPopup.bringToFront();
							isColorAnimRunning = false;
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}
					});

				} else {
					hideColorPopupWindow();
				}
			}
		});

		// Before the size popup slides open, it shows either the four stroke bars (for a shape) or
		// the four number labels (for a text box). It highlights the entry matching the
		// selection's thickness (2, 4 or 6, anything else marks the largest) or its text size (12,
		// 14 or 16, anything else marks 18).
		sizeInPropertiesBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentView != null) {
					if (!(Boolean) currentView.getTag()) {
						lowsizeshape.setVisibility(View.VISIBLE);
						mediumsizeshape.setVisibility(View.VISIBLE);
						highsizeshape.setVisibility(View.VISIBLE);
						veryhighsizeshape.setVisibility(View.VISIBLE);

						lowSizeTextView.setVisibility(View.GONE);
						mediumSizeTextView.setVisibility(View.GONE);
						highSizeTextView.setVisibility(View.GONE);
						veryHighSizeTextView.setVisibility(View.GONE);

						lowsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);
						mediumsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);
						highsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);
						veryhighsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);

						if (((DrawView) currentView).shapeSizeforEachElement == 2)
							lowsizeshape.setBackgroundColor(propertyBarSelectedPropertyColor);
						else if (((DrawView) currentView).shapeSizeforEachElement == 4)
							mediumsizeshape.setBackgroundColor(propertyBarSelectedPropertyColor);
						else if (((DrawView) currentView).shapeSizeforEachElement == 6)
							highsizeshape.setBackgroundColor(propertyBarSelectedPropertyColor);
						else
							veryhighsizeshape.setBackgroundColor(propertyBarSelectedPropertyColor);

					} else {

						lowSizeTextView.setVisibility(View.VISIBLE);
						mediumSizeTextView.setVisibility(View.VISIBLE);
						highSizeTextView.setVisibility(View.VISIBLE);
						veryHighSizeTextView.setVisibility(View.VISIBLE);

						lowsizeshape.setVisibility(View.GONE);
						mediumsizeshape.setVisibility(View.GONE);
						highsizeshape.setVisibility(View.GONE);
						veryhighsizeshape.setVisibility(View.GONE);

						lowSizeTextView.setTextColor(propertyBarDefaultPropertyColor);
						mediumSizeTextView.setTextColor(propertyBarDefaultPropertyColor);
						highSizeTextView.setTextColor(propertyBarDefaultPropertyColor);
						veryHighSizeTextView.setTextColor(propertyBarDefaultPropertyColor);

						if (((TextRelativeLay) currentView).textSize == 12)
							lowSizeTextView.setTextColor(propertyBarSelectedPropertyColor);
						else if (((TextRelativeLay) currentView).textSize == 14)
							mediumSizeTextView.setTextColor(propertyBarSelectedPropertyColor);
						else if (((TextRelativeLay) currentView).textSize == 16)
							highSizeTextView.setTextColor(propertyBarSelectedPropertyColor);
						else
							veryHighSizeTextView.setTextColor(propertyBarSelectedPropertyColor);


					}
				}
				compLayoutParent.bringToFront();
				if (isRectCircleWindowOpened)
					hideRectPopupWindow();
				if (isColorWindowOpened)
					hideColorPopupWindow();
				if (isLineArrowWindowOpened)
					hideLinePopupWindow();

				if (!isSizeWindowOpened && !isSizeAnimRunning) {
					isSizeWindowOpened = true;
					ObjectAnimator ani = ObjectAnimator.ofFloat(sizePopup, "translationY", -sizePopup.getHeight(), 0);
					ani.setDuration(200);
					isSizeAnimRunning = true;
					ani.start();
					sizePopup.setVisibility(View.VISIBLE);
					ani.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							sizePopup.bringToFront();
							isSizeAnimRunning = false;
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});
				} else {
					hideSizePopupWindow();
				}
			}
		});

		// Removes currentView from rel and lowers the matching count, so another of that kind can
		// be added. The cascade offset for that kind is reset only once it has reached its limit,
		// and a removed text box also closes the keyboard.
		deleteInPropertiesBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePropertiesBar();
				hidePropertyBarPopups();
				if (currentView != null) {
					if ((Boolean) currentView.getTag()) {
						textCount--;
						if (textXPosition >= 200)
							textXPosition = 40;
						hideKeyboard();
					} else {
						if (((DrawView) currentView).viewType == 1) {
							rectCount--;
							if (rectXSize >= 210)
								rectXSize = 50;
						} else if (((DrawView) currentView).viewType == 2) {
							circleCount--;
							if (circleRectSize >= 215)
								circleRectSize = 55;
						} else if (((DrawView) currentView).viewType == 3) {
							lineCount--;
							if (lineXSize >= 225)
								lineXSize = 65;
						} else if (((DrawView) currentView).viewType == 4) {
							arrowCount--;
							if (arrowXSize >= 230)
								arrowXSize = 70;
						}
					}
					rel.removeView(currentView);
				}
			}
		});

		// Each swatch passes its color code from 1 to 5. setSelectedColor does nothing, not even
		// the popup highlight, when no annotation is selected.
		red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedColor(1);
			}
		});

		green.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedColor(2);
			}
		});

		blue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedColor(3);
			}
		});

		yellow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedColor(4);
			}
		});

		black.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedColor(5);
			}
		});

		// One row serves both modes. If the stroke bars are showing, a shape is being edited and
		// thickness 2 is applied to it; otherwise text size 12 goes to the selected text box, its
		// EditText and the property-bar number.
		lowSizeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lowsizeshape.getVisibility() == View.VISIBLE) {
					shapeSize = 2;

					lowsizeshape.setBackgroundColor(propertyBarSelectedPropertyColor);
					mediumsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);
					highsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);
					veryhighsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);

					if (currentView != null) {
						if (!(Boolean) currentView.getTag())
							((DrawView) currentView).shapeSizeforEachElement = 2;
						currentView.invalidate();
					}
				} else {
					textSize = 12;
					textinprop.setText(textSize + "");
					if (currentView != null) {
						if ((Boolean) currentView.getTag()) {
							((EditText) ((TextRelativeLay) currentView).getChildAt(0)).setTextSize(textSize);
							((TextRelativeLay) currentView).textSize = 12;

							lowSizeTextView.setTextColor(propertyBarSelectedPropertyColor);
							mediumSizeTextView.setTextColor(propertyBarDefaultPropertyColor);
							highSizeTextView.setTextColor(propertyBarDefaultPropertyColor);
							veryHighSizeTextView.setTextColor(propertyBarDefaultPropertyColor);
						}
					}
				}
			}
		});

		// Thickness 4 or text size 14, using the same branching as the smallest row.
		mediumSizeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediumsizeshape.getVisibility() == View.VISIBLE) {
					shapeSize = 4;

					lowsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);
					mediumsizeshape.setBackgroundColor(propertyBarSelectedPropertyColor);
					highsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);
					veryhighsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);

					if (currentView != null) {
						if (!(Boolean) currentView.getTag())
							((DrawView) currentView).shapeSizeforEachElement = 4;
						currentView.invalidate();
					}
				} else {
					textSize = 14;
					textinprop.setText(textSize + "");
					if (currentView != null) {
						if ((Boolean) currentView.getTag()) {
							((EditText) ((TextRelativeLay) currentView).getChildAt(0)).setTextSize(textSize);
							((TextRelativeLay) currentView).textSize = 14;

							lowSizeTextView.setTextColor(propertyBarDefaultPropertyColor);
							mediumSizeTextView.setTextColor(propertyBarSelectedPropertyColor);
							highSizeTextView.setTextColor(propertyBarDefaultPropertyColor);
							veryHighSizeTextView.setTextColor(propertyBarDefaultPropertyColor);
						}
					}
				}
			}
		});

		// Thickness 6 or text size 16, using the same branching as the smallest row.
		highSizeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (highsizeshape.getVisibility() == View.VISIBLE) {
					shapeSize = 6;

					lowsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);
					mediumsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);
					highsizeshape.setBackgroundColor(propertyBarSelectedPropertyColor);
					veryhighsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);

					if (currentView != null) {
						if (!(Boolean) currentView.getTag())
							((DrawView) currentView).shapeSizeforEachElement = 6;
						currentView.invalidate();
					}
				} else {
					textSize = 16;
					textinprop.setText(textSize + "");
					if (currentView != null) {
						if ((Boolean) currentView.getTag()) {
							((EditText) ((TextRelativeLay) currentView).getChildAt(0)).setTextSize(textSize);
							((TextRelativeLay) currentView).textSize = 16;

							lowSizeTextView.setTextColor(propertyBarDefaultPropertyColor);
							mediumSizeTextView.setTextColor(propertyBarDefaultPropertyColor);
							highSizeTextView.setTextColor(propertyBarSelectedPropertyColor);
							veryHighSizeTextView.setTextColor(propertyBarDefaultPropertyColor);
						}
					}
				}
			}
		});

		// Thickness 8 or text size 18, using the same branching as the smallest row.
		veryHighSizeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (veryhighsizeshape.getVisibility() == View.VISIBLE) {
					shapeSize = 8;

					lowsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);
					mediumsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);
					highsizeshape.setBackgroundColor(propertyBarDefaultPropertyColor);
					veryhighsizeshape.setBackgroundColor(propertyBarSelectedPropertyColor);

					if (currentView != null) {
						if (!(Boolean) currentView.getTag())
							((DrawView) currentView).shapeSizeforEachElement = 8;
						currentView.invalidate();
					}
				} else {
					textSize = 18;
					textinprop.setText(textSize + "");
					if (currentView != null) {
						if ((Boolean) currentView.getTag()) {
							((EditText) ((TextRelativeLay) currentView).getChildAt(0)).setTextSize(textSize);
							((TextRelativeLay) currentView).textSize = 18;

							lowSizeTextView.setTextColor(propertyBarDefaultPropertyColor);
							mediumSizeTextView.setTextColor(propertyBarDefaultPropertyColor);
							highSizeTextView.setTextColor(propertyBarDefaultPropertyColor);
							veryHighSizeTextView.setTextColor(propertyBarSelectedPropertyColor);
						}
					}
				}
			}
		});

		// Adds a 100dp square rectangle at rectXSize dp from the top-left, unless five already
		// exist. Corners are stored top-left, bottom-left, bottom-right, top-right as indexes 0 to
		// 3, and the resize code relies on that order. Example at density 2 with rectXSize 50:
		// (100,100), (100,300), (300,300), (300,100).
		findViewById(R.id.rectshape).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideRectPopupWindow();
				if (rectCount + 1 <= 5) {
					rectCount++;
					isModified = true;
					// The previous selection is unfocused first; if it was a text box with no
					// text, it is removed.
					setpreviousViewToNormalState();
					ArrayList<ColorBall> colorPoints = new ArrayList<ColorBall>();
					Point[] points = new Point[4];
					points[0] = new Point();
					points[0].x = (int) (rectXSize * scale);
					points[0].y = (int) (rectXSize * scale);

					points[1] = new Point();
					points[1].x = (int) (rectXSize * scale);
					points[1].y = (int) ((rectXSize + 100) * scale);

					points[2] = new Point();
					points[2].x = (int) ((rectXSize + 100) * scale);
					points[2].y = (int) ((rectXSize + 100) * scale);

					points[3] = new Point();
					points[3].x = (int) ((rectXSize + 100) * scale);
					points[3].y = (int) (rectXSize * scale);

					int ID = 0;
					for (Point p : points) {
						// Ball IDs 0 to 3 equal the corner indexes. The touch code pairs IDs 0 and
						// 2 as resize group 1 and IDs 1 and 3 as group 2.
						colorPoints.add(new ColorBall(ImageAnnotateActivity.this, R.drawable.cornerball, p, ID));
						ID++;
					}

					DrawView rect = new DrawView(ImageAnnotateActivity.this, 1);

					rect.viewleft = (int) (rectXSize * scale);
					rect.viewtop = (int) (rectXSize * scale);
					rect.viewright = (int) ((rectXSize + 100) * scale);
					rect.viewbottom = (int) ((rectXSize + 100) * scale);

					rect.setColorCode(currentlySelectedColor);

					rect.setColorBalls(colorPoints);
					rect.setPoints(points);

					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					rel.addView(rect, layoutParams);

					currentView = rect;
					rect.bringToFront();
					rectXSize = rectXSize + 20;
					// The tag is set right after addView, before this click handler returns, so
					// the next touch on rel can already cast the new child.
					currentView.setTag(false);

					showPropertiesBar();

				}

			}
		});

		// Adds an ellipse whose bounds are a 100dp square at circleRectSize dp, limited to five.
		// It uses the same corner order and ball IDs as the rectangle.
		findViewById(R.id.circleshape).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideRectPopupWindow();
				if (circleCount + 1 <= 5) {
					circleCount++;
					isModified = true;
					setpreviousViewToNormalState();
					ArrayList<ColorBall> colorPoints = new ArrayList<ColorBall>();
					Point[] points = new Point[4];
					points[0] = new Point();
					points[0].x = (int) (circleRectSize * scale);
					points[0].y = (int) (circleRectSize * scale);

					points[1] = new Point();
					points[1].x = (int) (circleRectSize * scale);
					points[1].y = (int) ((circleRectSize + 100) * scale);

					points[2] = new Point();
					points[2].x = (int) ((circleRectSize + 100) * scale);
					points[2].y = (int) ((circleRectSize + 100) * scale);

					points[3] = new Point();
					points[3].x = (int) ((circleRectSize + 100) * scale);
					points[3].y = (int) (circleRectSize * scale);

					circleRectSize = circleRectSize + 20;

					int ID = 0;
					for (Point p : points) {
						colorPoints.add(new ColorBall(ImageAnnotateActivity.this, R.drawable.cornerball, p, ID));
						ID++;
					}

					DrawView circle = new DrawView(ImageAnnotateActivity.this, 2);

					circle.viewleft = (int) (circleRectSize * scale);
					circle.viewtop = (int) (circleRectSize * scale);
					circle.viewright = (int) ((circleRectSize + 100) * scale);
					circle.viewbottom = (int) ((circleRectSize + 100) * scale);

					circle.setColorBalls(colorPoints);
					circle.setPoints(points);
					circle.setColorCode(currentlySelectedColor);

					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					rel.addView(circle, layoutParams);

					circle.bringToFront();

					currentView = circle;
					currentView.setTag(false);

					showPropertiesBar();
				}

			}
		});

		// Adds a horizontal 100dp line starting at lineXSize dp on both axes, limited to five.
		// Ball 0 is the start point and ball 1 the end point.
		findViewById(R.id.lineshape).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideLinePopupWindow();
				if (lineCount + 1 <= 5) {
					lineCount++;

					isModified = true;
					setpreviousViewToNormalState();
					DrawView line = new DrawView(ImageAnnotateActivity.this, 3);
					ArrayList<ColorBall> colorPoints = new ArrayList<ColorBall>();
					Point[] points = new Point[2];
					points[0] = new Point();
					points[0].x = (int) (lineXSize * scale);
					points[0].y = (int) (lineXSize * scale);

					points[1] = new Point();
					points[1].x = (int) ((lineXSize + 100) * scale);
					points[1].y = (int) (lineXSize * scale);

					int ID = 0;
					for (Point p : points) {
						colorPoints.add(new ColorBall(ImageAnnotateActivity.this, R.drawable.cornerball, p, ID));
						ID++;
					}

					line.startPointX = (int) (lineXSize * scale);
					line.startPointY = (int) (lineXSize * scale);
					line.endPointX = (int) ((lineXSize + 100) * scale);
					line.endPointY = (int) (lineXSize * scale);

					line.setColorBalls(colorPoints);
					line.setPoints(points);

					lineXSize = lineXSize + 20;

					line.setColorCode(currentlySelectedColor);

					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

					rel.addView(line, layoutParams);
					line.bringToFront();

					line.position = lineCount;
					currentView = line;
					currentView.setTag(false);

					showPropertiesBar();

				}

			}
		});

		// Same as a line, but viewType 4 makes onDraw add an arrowhead at the end point.
		findViewById(R.id.arrowshape).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideLinePopupWindow();
				if (arrowCount + 1 <= 5) {
					arrowCount++;

					isModified = true;
					setpreviousViewToNormalState();
					DrawView arrow = new DrawView(ImageAnnotateActivity.this, 4);
					ArrayList<ColorBall> colorPoints = new ArrayList<ColorBall>();
					Point[] points = new Point[2];
					points[0] = new Point();
					points[0].x = (int) (arrowXSize * scale);
					points[0].y = (int) (arrowXSize * scale);

					points[1] = new Point();
					points[1].x = (int) ((arrowXSize + 100) * scale);
					points[1].y = (int) (arrowXSize * scale);

					int ID = 0;
					for (Point p : points) {
						colorPoints.add(new ColorBall(ImageAnnotateActivity.this, R.drawable.cornerball, p, ID));
						ID++;
					}

					arrow.startPointX = (int) (arrowXSize * scale);
					arrow.startPointY = (int) (arrowXSize * scale);
					arrow.endPointX = (int) ((arrowXSize + 100) * scale);
					arrow.endPointY = (int) (arrowXSize * scale);


					arrow.setColorBalls(colorPoints);
					arrow.setPoints(points);
					arrowXSize = arrowXSize + 20;

					arrow.setColorCode(currentlySelectedColor);

					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					rel.addView(arrow, layoutParams);
					arrow.bringToFront();

					currentView = arrow;
					currentView.setTag(false);

					showPropertiesBar();
				}

			}
		});


		// Full screen size in pixels. devicewidth sizes the popups, and imagewidth and imageHeight
		// are first set from it.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		devicewidth = size.x;
		deviceheight = size.y;
		imagewidth = devicewidth;
		// Device height minus the reserved bar area in dp and a further 75 pixels. Example at
		// density 3 with 115dp reserved on a 2000-pixel screen: 2000 − (345 + 75) = 1580.
		imageHeight = (deviceheight - ((heightReducedFromDeviceHeight * scale) + 75));
		deviceWidthSmall = devicewidth;
		// deviceWidthSmall becomes the shorter side, so in landscape the popup row heights follow
		// the screen height.
		if (deviceheight < devicewidth)
			deviceWidthSmall = deviceheight;

		// Annotation type 2 makes loaded annotations non-editable unless their JSON says
		// otherwise.
		if (getIntent().getIntExtra("ANNOTATION_TYPE", -1) == 2) {
			isNonEditableImageAnnotation = true;
		}

		// The image is decoded with its rotation applied. Its pixel size is kept for the
		// matrix-based sizing in the delayed setup.
		bitmap = ImageUtil.INSTANCE.getImageFromPathWithRotation(filePath);


		bmpHeight = bitmap.getHeight();
		bmpWidth = bitmap.getWidth();
		// The bitmap goes first to img1, which is used only for measuring. After layout its matrix
		// is copied to img and img1 is hidden.
		setBitmap(bitmap);

		// Adds an empty text box, up to five, at textXPosition dp margins, then focuses it and
		// opens the keyboard. If it is still empty when it loses selection, it is removed again.
		textShape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textCount + 1 <= 5) {
					textCount++;

					isModified = true;
					hidePropertyBarPopups();

					setpreviousViewToNormalState();
					TextRelativeLay textlayout = new TextRelativeLay(ImageAnnotateActivity.this, 5);
					textlayout.setBackgroundResource(R.drawable.textborder);

					textlayout.setColorCode(currentlySelectedColor);

					// A minimum of 40 by 25dp gives an empty box a laid-out area that the hit test
					// can find.
					final EditText edittext = new EditText(ImageAnnotateActivity.this);
					edittext.setMinWidth((int) (40 * scale));
					edittext.setMinHeight((int) (25 * scale));

					edittext.setBackground(null);
					edittext.setGravity(Gravity.TOP);
					edittext.setTextColor(Color.parseColor(textlayout.colorCode));
					// Both callbacks act on currentView rather than on this particular box, and
					// they check its tag first.
					edittext.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							if ((Boolean) currentView.getTag()) {
								// A box whose size was pinned during a drag returns to
								// wrap_content at its current margins before the edit is applied,
								// so it can grow with the text.
								if (((TextRelativeLay) currentView).revertWidthHeight) {
									RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT);
									layoutParams.setMargins(((RelativeLayout.LayoutParams) currentView.getLayoutParams()).leftMargin, ((RelativeLayout.LayoutParams) currentView.getLayoutParams()).topMargin, 0, 0);
									currentView.setLayoutParams(layoutParams);
									currentView.requestLayout();
									((TextRelativeLay) currentView).revertWidthHeight = false;
								}
							}
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void afterTextChanged(Editable s) {

							if ((Boolean) currentView.getTag()) {
								// Measures the text with the EditText's own paint; the width ends
								// up in moreWidth.
								edittext.getPaint().getTextBounds(s.toString(), 0, s.toString().length(), editbounds);

								moreWidth = editbounds.width();
							}
						}
					});
					// The new box starts focused, so a tap on it is treated as a repeat tap, and
					// ACTION_UP then opens editing.
					textlayout.setHasGainedFocus(true);

					ArrayList<ColorBall> colorPoints = new ArrayList<ColorBall>();
					Point[] points = new Point[4];
					points[0] = new Point();
					points[0].x = (int) (textXSize * scale);
					points[0].y = (int) (textXSize * scale);

					points[1] = new Point();
					points[1].x = (int) (textXSize * scale);
					points[1].y = (int) ((textXSize + 100) * scale);

					points[2] = new Point();
					points[2].x = (int) ((textXSize + 100) * scale);
					points[2].y = (int) ((textXSize + 100) * scale);

					points[3] = new Point();
					points[3].x = (int) ((textXSize + 100) * scale);
					points[3].y = (int) (textXSize * scale);

					int ID = 0;
					for (Point p : points) {
						colorPoints.add(new ColorBall(ImageAnnotateActivity.this, R.drawable.cornerball, p, ID));
						ID++;
					}

					textlayout.setColorBalls(colorPoints);
					textlayout.setPoints(points);

					// The box takes the current text size. The size rows later change this field
					// and the EditText together.
					textlayout.textSize = textSize;

					edittext.setPadding((int) (6 * scale), (int) (3 * scale), (int) (6 * scale), (int) (3 * scale));
					edittext.setTextSize(textSize);
					textlayout.setPadding((int) (2 * scale), (int) (2 * scale), (int) (2 * scale), (int) (2 * scale));
					RelativeLayout.LayoutParams editTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					textlayout.addView(edittext, editTextLayout);

					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

					// The box is placed by layout margins. Text boxes are hit-tested by their
					// laid-out bounds, not by the view bounds fields.
					layoutParams.setMargins((int) (textXPosition * scale), (int) (textXPosition * scale), 0, 0);

					textlayout.viewleft = (int) (rectXSize * scale);
					textlayout.viewtop = (int) (rectXSize * scale);
					textlayout.viewright = (int) ((rectXSize + 100) * scale);
					textlayout.viewbottom = (int) ((rectXSize + 100) * scale);

					textlayout.setColorBalls(colorPoints);
					textlayout.setPoints(points);

					rel.addView(textlayout, layoutParams);
					currentView = textlayout;
					currentView.bringToFront();
					// Both cascade offsets advance, so the next text box lands 20dp further down
					// and to the right.
					textXSize = textXSize + 20;
					textXPosition = textXPosition + 20;
					currentView.setTag(true);


					showPropertiesBar();

					// The textborder background may be a shape or a gradient. A gradient gets the
					// translucent fill and a 1dp stroke in the box color.
					if (textlayout.getBackground() instanceof ShapeDrawable) {
						ShapeDrawable sdr = (ShapeDrawable) textlayout.getBackground();
						sdr.getPaint().setColor(Color.parseColor(textlayout.colorCode));
					}
					if (textlayout.getBackground() instanceof GradientDrawable) {
						GradientDrawable gd = (GradientDrawable) textlayout.getBackground();
						gd.setColor(Color.parseColor(textlayout.transparentCode));
						gd.setStroke((int) (1 * scale), Color.parseColor(textlayout.colorCode));
					}
					((EditText) (((TextRelativeLay) currentView).getChildAt(0))).setCursorVisible(true);
					((EditText) (((TextRelativeLay) currentView).getChildAt(0))).requestFocus();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput((EditText) (((TextRelativeLay) currentView).getChildAt(0)), 0);
					((TextRelativeLay) currentView).isKeyBoardShown = true;
				}
			}
		});

		rel.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});

		// A child's tag is true for a text box and false for a drawn shape.
		rel.setOnTouchListener(new View.OnTouchListener() {
			// Hit-tests, selects, resizes and drags annotations. ACTION_DOWN chooses the target,
			// ACTION_MOVE resizes by a ball, and the block after the switch moves the whole
			// annotation.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The raw action is kept so the move block after the switch can skip ACTION_UP.
				eventaction = event.getAction();
				int x = (int) event.getX();
				int y = (int) event.getY();
				switch (eventaction & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						if (isLineArrowWindowOpened)
							hideLinePopupWindow();
						if (isRectCircleWindowOpened)
							hideRectPopupWindow();
						if (isColorWindowOpened)
							hideColorPopupWindow();
						if (isSizeWindowOpened)
							hideSizePopupWindow();

						// The per-gesture flags are cleared at the start of each touch.
						doChanges = false;
						move = false;
						isSameView = false;
						isCrossedBalls = false;
						actionDownNormalX = event.getX();
						actionDownNormalY = event.getY();

						long actionDownTime = System.currentTimeMillis();
						View clickedView = null;
						// First pass: every child gets an area (0 when the finger misses it) and a
						// length, which is the finger's distance outside the drawn border (0 on
						// it, −1 when not near); together these choose between overlapping
						// annotations. Rectangles and ellipses are hit within a 10dp margin around
						// their bounds and score their box area.
						for (int i = 0; i < rel.getChildCount(); i++) {
							if (!(Boolean) rel.getChildAt(i).getTag()) {
								((DrawView) rel.getChildAt(i)).setArea(0);
								((DrawView) rel.getChildAt(i)).setLength(-1);

								if (((DrawView) rel.getChildAt(i)).viewType == 1 ||
										((DrawView) rel.getChildAt(i)).viewType == 2) {
									if ((((DrawView) rel.getChildAt(i)).viewleft - 10 * scale) < actionDownNormalX
											&& (((DrawView) rel.getChildAt(i)).viewtop - 10 * scale) < actionDownNormalY
											&& (((DrawView) rel.getChildAt(i)).viewright + 10 * scale) > actionDownNormalX
											&& (((DrawView) rel.getChildAt(i)).viewbottom + 10 * scale) > actionDownNormalY) {
										((DrawView) rel.getChildAt(i)).setArea(Math.abs(((DrawView) rel.getChildAt(i)).viewtop - ((DrawView) rel.getChildAt(i)).viewbottom) * Math.abs(((DrawView) rel.getChildAt(i)).viewleft - ((DrawView) rel.getChildAt(i)).viewright));
										float distanceFromBorder = findDistanceFromBorder(((DrawView) rel.getChildAt(i)).viewleft,
												((DrawView) rel.getChildAt(i)).viewright,
												((DrawView) rel.getChildAt(i)).viewtop,
												((DrawView) rel.getChildAt(i)).viewbottom,
												x,
												y,
												((DrawView) rel.getChildAt(i)).viewType);

										// breadth is the stroke width in pixels. Within it the
										// finger is on the outline (length 0), up to 10dp beyond
										// it the excess is stored, and farther gives −1. Example
										// at density 2 with thickness 4: breadth 8, so distance 13
										// gives length 5 and distance 30 gives −1.
										float breadth = ((DrawView) rel.getChildAt(i)).shapeSizeforEachElement * scale;

										if (distanceFromBorder <= breadth) {
											((DrawView) rel.getChildAt(i)).setLength(0);
										}else if ((distanceFromBorder - breadth) < 10 * scale) {
											((DrawView) rel.getChildAt(i)).setLength(distanceFromBorder - breadth);
										}else
											((DrawView) rel.getChildAt(i)).setLength(-1);

									}
								} else if (((DrawView) rel.getChildAt(i)).viewType == 3 ||
										((DrawView) rel.getChildAt(i)).viewType == 4) {
									// Lines and arrows are hit within stroke width plus 10dp of
									// the shaft or either head side; isPointLieOnLineArrow also
									// stores the length. Their area is the larger of the x and y
									// extents, and it stays 0 on a miss.
									boolean clicked = false;
									if (isPointLieOnLineArrow(((DrawView) rel.getChildAt(i)).startPointX,
											((DrawView) rel.getChildAt(i)).startPointY,
											((DrawView) rel.getChildAt(i)).endPointX,
											((DrawView) rel.getChildAt(i)).endPointY,
											x, y, ((DrawView) rel.getChildAt(i)).viewType, i))
										clicked = true;
									float xDifference = 0;
									float yDifference = 0;
									if (clicked) {
										xDifference = Math.abs(((DrawView) rel.getChildAt(i)).endPointX -
												((DrawView) rel.getChildAt(i)).startPointX);

										yDifference = Math.abs(((DrawView) rel.getChildAt(i)).endPointY -
												((DrawView) rel.getChildAt(i)).startPointY);


									}
									if (yDifference > xDifference) {
										(((DrawView) rel.getChildAt(i))).setArea(yDifference);
									} else {
										(((DrawView) rel.getChildAt(i))).setArea(xDifference);
									}
								}
							} else {
								((TextRelativeLay) rel.getChildAt(i)).setArea(0);
								((TextRelativeLay) rel.getChildAt(i)).setLength(-1);
								// Text boxes use their laid-out rectangle with no margin, score
								// width times height, and get a length of 0 for any point inside.
								if (actionDownNormalX >= ((TextRelativeLay) rel.getChildAt(i)).getLeft() &&
										actionDownNormalX <= (((TextRelativeLay) rel.getChildAt(i)).getLeft() + ((TextRelativeLay) rel.getChildAt(i)).getWidth()) &&
										actionDownNormalY >= ((TextRelativeLay) rel.getChildAt(i)).getTop() &&
										actionDownNormalY <= (((TextRelativeLay) rel.getChildAt(i)).getTop() + ((TextRelativeLay) rel.getChildAt(i)).getHeight())
										) {
									((TextRelativeLay) rel.getChildAt(i)).setArea(((TextRelativeLay) rel.getChildAt(i)).getWidth() * ((TextRelativeLay) rel.getChildAt(i)).getHeight());
									float distanceFromBorder = findDistanceFromBorder(((TextRelativeLay) rel.getChildAt(i)).getLeft(),
											((TextRelativeLay) rel.getChildAt(i)).getLeft() + ((TextRelativeLay) rel.getChildAt(i)).getWidth(),
											((TextRelativeLay) rel.getChildAt(i)).getTop(),

											((TextRelativeLay) rel.getChildAt(i)).getTop() + ((TextRelativeLay) rel.getChildAt(i)).getHeight(), x,
											y,
											((TextRelativeLay) rel.getChildAt(i)).viewType);
									((TextRelativeLay) rel.getChildAt(i)).setLength(distanceFromBorder);
								}
							}
						}
						// Second pass: among the children with nonzero area the smallest area
						// wins. The comparison is strict, so on a tie the earlier child, the one
						// further back in drawing order, is kept.
						clickedView = null;
						for (int i = 0; i < rel.getChildCount(); i++) {

							if (!(Boolean) rel.getChildAt(i).getTag()) {
								if (((DrawView) rel.getChildAt(i)).getArea() != 0)
									if (clickedView == null)
										clickedView = (DrawView) rel.getChildAt(i);
									else if (clickedView != (DrawView) rel.getChildAt(i)) {
										if (!(Boolean) clickedView.getTag()) {
											if (((DrawView) clickedView).getArea() > ((DrawView) rel.getChildAt(i)).getArea())
												clickedView = (DrawView) rel.getChildAt(i);
										} else if (((TextRelativeLay) clickedView).getArea() > ((DrawView) rel.getChildAt(i)).getArea())
											clickedView = (DrawView) rel.getChildAt(i);
									}
							} else {
								if (((TextRelativeLay) rel.getChildAt(i)).getArea() != 0)
									if (clickedView == null)
										clickedView = (TextRelativeLay) rel.getChildAt(i);
									else if (clickedView != (TextRelativeLay) rel.getChildAt(i)) {
										if (!(Boolean) clickedView.getTag()) {
											if (((DrawView) clickedView).getArea() > ((TextRelativeLay) rel.getChildAt(i)).getArea())
												clickedView = (TextRelativeLay) rel.getChildAt(i);
										} else if (((TextRelativeLay) clickedView).getArea() > ((TextRelativeLay) rel.getChildAt(i)).getArea())
											clickedView = (TextRelativeLay) rel.getChildAt(i);
									}
							}

						}

						// Any hit marks the screen as modified. A tap on the annotation that
						// already had focus sets isSameView, and ACTION_UP then hands selection to
						// another annotation under the finger.
						if (clickedView != null) {
							isModified = true;
							if (clickedView == currentView) {
								if (!(Boolean) currentView.getTag()) {
									if (((DrawView) currentView).hasGainedFocus) {
										isSameView = true;
									}
								} else {
									if (((TextRelativeLay) currentView).hasGainedFocus) {
										isSameView = true;
									}
								}
							}
							// Switching selection unfocuses the old annotation; an old text box
							// left empty is removed.
							if (clickedView != currentView) {
								if (!(Boolean) currentView.getTag()) {
									((DrawView) currentView).setHasGainedFocus(false);
								} else {
									((TextRelativeLay) currentView).setHasGainedFocus(false);
									((TextRelativeLay) currentView).setBackground(null);
									((TextRelativeLay) currentView).getChildAt(0).clearFocus();
									((EditText) ((TextRelativeLay) currentView).getChildAt(0)).setCursorVisible(false);
									hideKeyboard();
									if (((EditText) ((TextRelativeLay) currentView).getChildAt(0)) == null ||
											((EditText) ((TextRelativeLay) currentView).getChildAt(0)).getText() != null && ((EditText) ((TextRelativeLay) currentView).getChildAt(0)).length() == 0) {
										if (currentView.getParent() == rel)
											textCount--;
										rel.removeView(currentView);
									}

								}
								currentView.invalidate();
							}
							currentView = clickedView;
							if (!(Boolean) currentView.getTag()) {
								((DrawView) currentView).setHasGainedFocus(true);
								currentView.invalidate();
							} else {
								((TextRelativeLay) currentView).setHasGainedFocus(true);
								((TextRelativeLay) currentView).setBackgroundResource(R.drawable.textborder);
								if (((TextRelativeLay) currentView).getBackground() instanceof GradientDrawable) {
									GradientDrawable gd = (GradientDrawable) ((TextRelativeLay) currentView).getBackground();
									gd.setColor(Color.parseColor(((TextRelativeLay) currentView).transparentCode));
									gd.setStroke((int) (1 * scale), Color.parseColor(((TextRelativeLay) currentView).colorCode));
								}
								((TextRelativeLay) currentView).tempHeight = currentView.getHeight();

							}


							// Raising the selection also moves it to the end of rel's child order,
							// which the second pass relies on for ties.
							currentView.bringToFront();

							showPropertiesBar();
						} else {
							// The touch landed on empty space. The first pass has already zeroed
							// every area, so the selection is cleared and an empty text box is
							// removed.
							if (currentView != null) {
								if (!(Boolean) currentView.getTag()) {
									if (((DrawView) currentView).getArea() == 0) {
										((DrawView) currentView).setHasGainedFocus(false);
										currentView.invalidate();
									}
									hidePropertiesBar();
								} else {
									if (((TextRelativeLay) currentView).getArea() == 0) {
										((TextRelativeLay) currentView).setHasGainedFocus(false);
										((TextRelativeLay) currentView).getChildAt(0).clearFocus();
										((TextRelativeLay) currentView).setBackground(null);
										((EditText) ((TextRelativeLay) currentView).getChildAt(0)).setCursorVisible(false);
										hideKeyboard();
										if (((EditText) ((TextRelativeLay) currentView).getChildAt(0)) == null ||
												((EditText) ((TextRelativeLay) currentView).getChildAt(0)).getText() != null && ((EditText) ((TextRelativeLay) currentView).getChildAt(0)).length() == 0) {
											if (currentView.getParent() == rel)
												textCount--;
											rel.removeView(currentView);
										}
										hidePropertiesBar();
									}
								}
							}
						}
						// For a selected shape under the finger, the ball positions are copied
						// into tempX/tempY so a drag measures from fixed start points. A ball
						// inside its touch radius becomes balID. A selected text box instead keeps
						// its current left and top.
						if (currentView != null) {
							if (!(Boolean) currentView.getTag()) {
								if (((DrawView) currentView).getArea() > 0) {
									if (((DrawView) currentView).viewType == 1 || ((DrawView) currentView).viewType == 2) {
										((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).setTempX(((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getX());
										((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).setTempY(((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getY());

										((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).setTempX(((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getX());
										((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).setTempY(((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getY());

										((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).setTempX(((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).getX());
										((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).setTempY(((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).getY());

										((ColorBall) ((DrawView) currentView).getColorBalls().get(3)).setTempX(((ColorBall) ((DrawView) currentView).getColorBalls().get(3)).getX());
										((ColorBall) ((DrawView) currentView).getColorBalls().get(3)).setTempY(((ColorBall) ((DrawView) currentView).getColorBalls().get(3)).getY());

										((DrawView) currentView).balID = -1;
										((DrawView) currentView).groupId = -1;
										// Balls are tested from last to first against the corner
										// of the view bounds that matches each index. The first
										// one within reach is grabbed; IDs 1 and 3 (bottom-left,
										// top-right) resize as group 2, and IDs 0 and 2 as group
										// 1.
										for (int i = ((DrawView) currentView).colorballs.size() - 1; i >= 0; i--) {
											ColorBall ball = ((DrawView) currentView).colorballs.get(i);

											int viewX = ((DrawView) currentView).viewleft;
											int viewY = ((DrawView) currentView).viewtop;

											if (i == 3) {
												viewX = ((DrawView) currentView).viewright;
												viewY = ((DrawView) currentView).viewtop;
											} else if (i == 2) {
												viewX = ((DrawView) currentView).viewright;
												viewY = ((DrawView) currentView).viewbottom;
											} else if (i == 1) {
												viewX = ((DrawView) currentView).viewleft;
												viewY = ((DrawView) currentView).viewbottom;
											}

											((DrawView) currentView).paint.setColor(Color.CYAN);
											if ((x == ball.getX() || y == ball.getY())) {
												if (!((DrawView) currentView).isDraggable) {
													((DrawView) currentView).isDraggable = true;
													currentView.invalidate();
													break;
												}
											}
											// Distance from the touch to that corner; below the
											// ball's width the ball is grabbed. Example: corner
											// (100,100) and touch (106,108) give radius 10.
											int deltaX = viewX - x;
											int deltaY = viewY - y;
											double radius = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));

											if (radius < ball.getWidthOfBall()) {
												((DrawView) currentView).balID = ball.getID();

												if (((DrawView) currentView).balID == 1 || ((DrawView) currentView).balID == 3)
												{
													((DrawView) currentView).groupId = 2;
												} else
												{
													((DrawView) currentView).groupId = 1;
												}
												break;
											}
										}
										// Grabbing a ball turns the gesture into a resize, so it
										// must not also count as a repeat tap.
										if (((DrawView) currentView).groupId != -1)
											isSameView = false;

									} else if (((DrawView) currentView).viewType == 4 || ((DrawView) currentView).viewType == 3) {
										((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).setTempX(((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getX());
										((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).setTempY(((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getY());

										((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).setTempX(((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getX());
										((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).setTempY(((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getY());

										((DrawView) currentView).balID = -1;
										// Ball 0 is tested against the start point and ball 1
										// against the end point; the first within reach becomes
										// balID.
										for (int i = ((DrawView) currentView).colorballs.size() - 1; i >= 0; i--) {
											ColorBall ball = ((DrawView) currentView).colorballs.get(i);
											int currentX = ((DrawView) currentView).startPointX;
											int currentY = ((DrawView) currentView).startPointY;
											if (i == 1) {
												currentX = ((DrawView) currentView).endPointX;
												currentY = ((DrawView) currentView).endPointY;
											}

											int deltaX = currentX - x;
											int deltaY = currentY - y;
											double radius = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));

											if (radius < ball.getWidthOfBall()) {
												((DrawView) currentView).balID = ball.getID();

												break;
											}
										}
									}
								}

							} else {
								((TextRelativeLay) currentView).tempLeft = currentView.getLeft();
								((TextRelativeLay) currentView).tempTop = currentView.getTop();
							}
						}

						break;
					// A tap on the already focused annotation (no drag, lifted within 5dp of the
					// down point) passes selection to another annotation under the finger, so
					// stacked shapes can be reached one after another.
					case MotionEvent.ACTION_UP:
						isCrossedBalls = false;
						img.getImageMatrix().getValues(tmpfloat);
						matrix.getValues(tmpfloat);
						if (currentView != null) {
							if (isSameView && !move) {
								if (Math.abs(x - actionDownNormalX) <= 5 * scale
										&& Math.abs(y - actionDownNormalY) <= 5 * scale) {
									if (!(Boolean) currentView.getTag()) {
										float previousSmallestArea = 0;
										float previousSmallestLength = -1;
										int clickedViewIndex = -1;
										// Scans for another annotation whose area, or whose border
										// distance, is no larger than the current one's; the last
										// qualifying index wins. The current annotation's own
										// index counts only when both values seen so far exceed
										// its own.
										for (int i = 0; i < rel.getChildCount(); i++) {
											if (rel.getChildAt(i) == currentView &&
													previousSmallestArea > ((DrawView) currentView).getArea() && previousSmallestLength > ((DrawView) currentView).getLength()) {
												clickedViewIndex = i;
											} else if (rel.getChildAt(i) != currentView) {
												if (!(Boolean) rel.getChildAt(i).getTag() && ((DrawView) rel.getChildAt(i)).getArea() != 0 && (((DrawView) rel.getChildAt(i)).getArea() <= ((DrawView) currentView).getArea())) {
													previousSmallestArea = ((DrawView) rel.getChildAt(i)).getArea();
													clickedViewIndex = i;
												} else if ((Boolean) rel.getChildAt(i).getTag() && ((TextRelativeLay) rel.getChildAt(i)).getArea() != 0 && (((TextRelativeLay) rel.getChildAt(i)).getArea() <= ((DrawView) currentView).getArea())) {
													previousSmallestArea = ((TextRelativeLay) rel.getChildAt(i)).getArea();
													clickedViewIndex = i;
												}

												if (!(Boolean) rel.getChildAt(i).getTag() && ((DrawView) rel.getChildAt(i)).getLength() != -1 && (((DrawView) rel.getChildAt(i)).getLength() <= ((DrawView) currentView).getLength())) {
													previousSmallestLength = ((DrawView) rel.getChildAt(i)).getLength();
													clickedViewIndex = i;
												} else if ((Boolean) rel.getChildAt(i).getTag() && ((TextRelativeLay) rel.getChildAt(i)).getLength() != -1 && (((TextRelativeLay) rel.getChildAt(i)).getLength() <= ((DrawView) currentView).getLength())) {
													previousSmallestLength = ((TextRelativeLay) rel.getChildAt(i)).getLength();
													clickedViewIndex = i;
												}
											}
										}

										((DrawView) currentView).setHasGainedFocus(false);
										// The current shape loses focus whether or not another
										// annotation takes over.
										currentView.invalidate();


										// If another annotation qualified it becomes currentView
										// and is focused. Otherwise the properties bar is hidden
										// and nothing looks selected.
										if (clickedViewIndex != -1 && rel.getChildAt(clickedViewIndex) != currentView) {
											if (!(Boolean) rel.getChildAt(clickedViewIndex).getTag()) {
												currentView = (DrawView) rel.getChildAt(clickedViewIndex);
												((DrawView) currentView).setHasGainedFocus(true);
												currentView.invalidate();
											} else {
												currentView = (TextRelativeLay) rel.getChildAt(clickedViewIndex);
												((TextRelativeLay) currentView).setHasGainedFocus(true);
												((TextRelativeLay) currentView).setBackgroundResource(R.drawable.textborder);
												if (((TextRelativeLay) currentView).getBackground() instanceof GradientDrawable) {
													GradientDrawable gd = (GradientDrawable) ((TextRelativeLay) currentView).getBackground();
													gd.setColor(Color.parseColor(((TextRelativeLay) currentView).transparentCode));
													gd.setStroke((int) (1 * scale), Color.parseColor(((TextRelativeLay) currentView).colorCode));
												}

											}

											showPropertiesBar();
										} else {
											//clicking on nothing
											hidePropertiesBar();
										}
									} else {
										// A focused text box runs the same scan. If nothing else
										// qualifies, the tap opens the keyboard to edit the box
										// and returns false instead of switching.
										float previousSmallestArea = 0;
										float previousSmallestLength = -1;
										int clickedViewIndex = -1;
										for (int i = 0; i < rel.getChildCount(); i++) {
											if (rel.getChildAt(i) == currentView &&
													previousSmallestArea > ((TextRelativeLay) currentView).getArea() && previousSmallestLength > ((TextRelativeLay) currentView).getLength()) {
												clickedViewIndex = i;
											} else if (rel.getChildAt(i) != currentView) {
												if (!(Boolean) rel.getChildAt(i).getTag() && ((DrawView) rel.getChildAt(i)).getArea() != 0 && (((DrawView) rel.getChildAt(i)).getArea() <= ((TextRelativeLay) currentView).getArea())) {
													previousSmallestArea = ((DrawView) rel.getChildAt(i)).getArea();
													clickedViewIndex = i;
												} else if ((Boolean) rel.getChildAt(i).getTag() && ((TextRelativeLay) rel.getChildAt(i)).getArea() != 0 && (((TextRelativeLay) rel.getChildAt(i)).getArea() <= ((TextRelativeLay) currentView).getArea())) {
													previousSmallestArea = ((TextRelativeLay) rel.getChildAt(i)).getArea();
													clickedViewIndex = i;
												}

												if (!(Boolean) rel.getChildAt(i).getTag() && ((DrawView) rel.getChildAt(i)).getLength() != -1 && (((DrawView) rel.getChildAt(i)).getLength() <= ((TextRelativeLay) currentView).getLength())) {
													previousSmallestLength = ((DrawView) rel.getChildAt(i)).getLength();
													clickedViewIndex = i;
												} else if ((Boolean) rel.getChildAt(i).getTag() && ((TextRelativeLay) rel.getChildAt(i)).getLength() != -1 && (((TextRelativeLay) rel.getChildAt(i)).getLength() <= ((TextRelativeLay) currentView).getLength())) {
													previousSmallestLength = ((TextRelativeLay) rel.getChildAt(i)).getLength();
													clickedViewIndex = i;
												}
											}
										}

										if (clickedViewIndex == -1 || rel.getChildAt(clickedViewIndex) == currentView) {
											((EditText) (((TextRelativeLay) currentView).getChildAt(0))).setCursorVisible(true);
											((EditText) (((TextRelativeLay) currentView).getChildAt(0))).requestFocus();
											((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput((EditText) (((TextRelativeLay) currentView).getChildAt(0)), 0);
											((TextRelativeLay) currentView).isKeyBoardShown = true;
											return false;
										}

										// Another annotation qualified, so the text box is closed
										// like any deselected one, and removed if it is empty,
										// before focus moves.
										currentView.invalidate();
										((TextRelativeLay) currentView).setHasGainedFocus(false);
										((TextRelativeLay) currentView).getChildAt(0).clearFocus();
										((TextRelativeLay) currentView).setBackground(null);
										((EditText) ((TextRelativeLay) currentView).getChildAt(0)).setCursorVisible(false);
										hideKeyboard();
										if (((EditText) ((TextRelativeLay) currentView).getChildAt(0)) == null ||
												((EditText) ((TextRelativeLay) currentView).getChildAt(0)).getText() != null && ((EditText) ((TextRelativeLay) currentView).getChildAt(0)).length() == 0) {
											if (currentView.getParent() == rel)
												textCount--;
											rel.removeView(currentView);
										}
										hidePropertiesBar();

										if (!(Boolean) rel.getChildAt(clickedViewIndex).getTag()) {
											currentView = (DrawView) rel.getChildAt(clickedViewIndex);
											((DrawView) currentView).setHasGainedFocus(true);
											currentView.invalidate();
										} else {
											currentView = (TextRelativeLay) rel.getChildAt(clickedViewIndex);
											((TextRelativeLay) currentView).setHasGainedFocus(true);
											((TextRelativeLay) currentView).setBackgroundResource(R.drawable.textborder);
										}
									}
								}
							}
						}
						break;
					// Once a line end was pushed too close to the other end, isCrossedBalls makes
					// the rest of the gesture ignore moves until the next touch down.
					case MotionEvent.ACTION_MOVE:
						if (currentView != null) {
							if (!isCrossedBalls) {
								// A drag begins past 8dp horizontally or 5dp vertically, and from
								// then on every move with any offset applies changes.
								if ((Math.abs(x - actionDownNormalX) >= 8 * scale || Math.abs(y - actionDownNormalY) >= 5 * scale)) {
									if (!move) {
										move = true;
										isTextLayoutMoved = true;
									}
								}
								if (move && (x - actionDownNormalX != 0 || y - actionDownNormalY != 0)) {
									doChanges = true;

									if (!(Boolean) currentView.getTag()) {
										if (((DrawView) currentView).getArea() > 0) {
											if (((DrawView) currentView).viewType == 1 || ((DrawView) currentView).viewType == 2) {
												// Resize by a corner ball, keeping the shape at least 40dp wide and high
												if (((DrawView) currentView).balID > -1 && ((DrawView) currentView).balID < 4 &&
														((((DrawView) currentView).balID == 0 && ((((DrawView) currentView).colorballs.get(3).getX() - x) > 40 * scale || (((DrawView) currentView).colorballs.get(1).getY() - y) > 40 * scale)) ||
																(((DrawView) currentView).balID == 1 && ((((DrawView) currentView).colorballs.get(3).getX() - x) > 40 * scale || (y - ((DrawView) currentView).colorballs.get(0).getY()) > 40 * scale)) ||
																(((DrawView) currentView).balID == 2 && ((x - ((DrawView) currentView).colorballs.get(0).getX()) > 40 * scale || (y - ((DrawView) currentView).colorballs.get(0).getY()) > 40 * scale)) ||
																(((DrawView) currentView).balID == 3 && ((x - ((DrawView) currentView).colorballs.get(0).getX()) > 40 * scale || (((DrawView) currentView).colorballs.get(1).getY() - y) > 40 * scale)))) {

													// isX and isY decide for each axis whether the
													// grabbed corner follows the finger: x must stay
													// more than 40dp from the opposite side, and y
													// likewise. This lets one axis stop at its limit
													// while the other keeps moving. Example at density 2
													// with ball 3 at x=300: ball 0 accepts x up to 219.
													boolean isX = false;
													boolean isY = false;
													if (((DrawView) currentView).balID == 0 || ((DrawView) currentView).balID == 1)
													{
														if (((((DrawView) currentView).colorballs.get(3).getX() - x) > 40 * scale))
														{
															isX = true;
														}
													}
													if (((DrawView) currentView).balID == 2 || ((DrawView) currentView).balID == 3)
													{
														if (((x - ((DrawView) currentView).colorballs.get(0).getX())) > 40 * scale)
														{
															isX = true;
														}
													}
													if (((DrawView) currentView).balID == 0 || ((DrawView) currentView).balID == 3)
													{
														if (((((DrawView) currentView).colorballs.get(1).getY() - y) > 40 * scale))
														{
															isY = true;
														}
													}
													if (((DrawView) currentView).balID == 1 || ((DrawView) currentView).balID == 2)
													{
														if (((((y - ((DrawView) currentView).colorballs.get(0).getY())) > 40 * scale))) {
															isY = true;
														}
													}

													// The grabbed ball also stays strictly inside the
													// image, between 0 and scaledWidth or scaledHeight.
													if (x > 0 && x < scaledWidth && isX) {
														((DrawView) currentView).colorballs.get(((DrawView) currentView).balID).setX(x);
													}

													if (y > 0 && y < scaledHeight && isY) {
														((DrawView) currentView).colorballs.get(((DrawView) currentView).balID).setY(y);
													}

													// While the box is at least 40dp each way, the two
													// corners not grabbed are rebuilt from the grabbed
													// diagonal pair (group 1 uses balls 0 and 2, group 2
													// uses balls 1 and 3). The view bounds are then read
													// back from balls 0 and 2.
													if (((DrawView) currentView).colorballs.get(3).getX() - ((DrawView) currentView).colorballs.get(0).getX() > 40 * scale && ((DrawView) currentView).colorballs.get(1).getY() - ((DrawView) currentView).colorballs.get(0).getY() > 40 * scale) {
														if (((DrawView) currentView).groupId == 1)
														{
															((DrawView) currentView).colorballs.get(1).setX(((DrawView) currentView).colorballs.get(0).getX());
															((DrawView) currentView).colorballs.get(1).setY(((DrawView) currentView).colorballs.get(2).getY());

															((DrawView) currentView).colorballs.get(3).setX(((DrawView) currentView).colorballs.get(2).getX());
															((DrawView) currentView).colorballs.get(3).setY(((DrawView) currentView).colorballs.get(0).getY());
														}else
														{
															((DrawView) currentView).colorballs.get(0).setX(((DrawView) currentView).colorballs.get(1).getX());
															((DrawView) currentView).colorballs.get(0).setY(((DrawView) currentView).colorballs.get(3).getY());

															((DrawView) currentView).colorballs.get(2).setX(((DrawView) currentView).colorballs.get(3).getX());
															((DrawView) currentView).colorballs.get(2).setY(((DrawView) currentView).colorballs.get(1).getY());
														}

														((DrawView) currentView).viewleft = (int) ((DrawView) currentView).colorballs.get(0).getX();
														((DrawView) currentView).viewright = (int) ((DrawView) currentView).colorballs.get(2).getX();
														((DrawView) currentView).viewtop = (int) ((DrawView) currentView).colorballs.get(0).getY();
														((DrawView) currentView).viewbottom = (int) ((DrawView) currentView).colorballs.get(2).getY();

														currentView.invalidate();
													}
												}
											} else if (((DrawView) currentView).viewType == 4 || ((DrawView) currentView).viewType == 3) {
												// Drag one end of a line or arrow, keeping the ends at least 20dp apart
												if (((DrawView) currentView).balID > -1 && ((DrawView) currentView).balID < 2) {
													// If the grabbed end would come within 20dp of the
													// other end on both axes, the end is not moved and
													// isCrossedBalls freezes the rest of the gesture.
													if ((((DrawView) currentView).balID == 0 && (Math.abs(((DrawView) currentView).colorballs.get(1).getX() - x) > 20 * scale || Math.abs(((DrawView) currentView).colorballs.get(1).getY() - y) > 20 * scale))
															|| (((DrawView) currentView).balID == 1 && (Math.abs(((DrawView) currentView).colorballs.get(0).getX() - x) > 20 * scale || Math.abs(y - ((DrawView) currentView).colorballs.get(0).getY()) > 20 * scale))) {
														if (x > 0 && x < scaledWidth) {
															((DrawView) currentView).colorballs.get(((DrawView) currentView).balID).setX(x);
														}
														if (y > 0 && y < scaledHeight) {
															((DrawView) currentView).colorballs.get(((DrawView) currentView).balID).setY(y);
														}
														// The start or end point follows ball 0 or 1, within
														// the same inside-the-image limits.
														if (((DrawView) currentView).balID == 0) {
															if (x > 0 && x < scaledWidth) {
																((DrawView) currentView).startPointX = x;
															}
															if (y > 0 && y < scaledHeight) {
																((DrawView) currentView).startPointY = y;
															}
														} else {
															if (x > 0 && x < scaledWidth) {
																((DrawView) currentView).endPointX = x;
															}
															if (y > 0 && y < scaledHeight) {
																((DrawView) currentView).endPointY = y;
															}
														}
														currentView.invalidate();
													} else {
														isCrossedBalls = true;
													}
												}
											}
										}
									} else if (isTextLayoutMoved) {
										((RelativeLayout.LayoutParams) currentView.getLayoutParams()).width = currentView.getWidth();
										((RelativeLayout.LayoutParams) currentView.getLayoutParams()).height = currentView.getHeight();
										// Pinning the current size as a fixed layout width and
										// height stops the box from reflowing while its margins
										// change. revertWidthHeight switches it back to
										// wrap_content on the next edit.
										currentView.requestLayout();
										isTextLayoutMoved = false;
										((TextRelativeLay) currentView).revertWidthHeight = true;
									}
								}
							}
						}

						break;
				}

				// Drag the whole selected shape or text box, keeping it inside the image
				if (currentView != null && eventaction != MotionEvent.ACTION_UP && doChanges) {
					// Applies only when no ball was grabbed. Each new position is the offset from
					// the down point added to the snapshotted ball positions. If that would cross
					// an edge, x or y is first pulled back so the shape stops just inside.
					if (!(Boolean) currentView.getTag()) {
						if (((DrawView) currentView).getArea() > 0 && ((DrawView) currentView).balID < 0) {
							if (((DrawView) currentView).viewType == 1 || ((DrawView) currentView).viewType == 2) {
								// Example: ball 0 snapshot x=10, touch down at 100, finger now at
								// 80. Then 80 − 100 + 10 = −10 is below 0, so x becomes 100 − 10 +
								// 2 = 92 and the left edge lands at 2.
								if ((int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempX())) < 0)
									x = (int) ((actionDownNormalX - (((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempX()) + 2));
								else if ((int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).getTempX())) > scaledWidth)
									x = (int) (scaledWidth + actionDownNormalX - ((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).getTempX() - 1);

								if ((int) ((y - actionDownNormalY + ((ColorBall) ((DrawView) currentView).getColorBalls().get(3)).getTempY())) < 0)
									y = (int) ((actionDownNormalY - (((ColorBall) ((DrawView) currentView).getColorBalls().get(3)).getTempY()) + 2));
								else if ((int) ((y - actionDownNormalY + ((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).getTempY())) > scaledHeight)
									y = (int) (scaledHeight + actionDownNormalY - ((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).getTempY() - 1);

								if ((int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempX())) > 0
										&& (int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).getTempX())) < scaledWidth) {
									((DrawView) currentView).viewleft = (int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempX()));
									((DrawView) currentView).viewright = (int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).getTempX()));
								}

								if ((int) ((y - actionDownNormalY + ((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).getTempY())) < scaledHeight
										&& (int) ((y - actionDownNormalY + ((ColorBall) ((DrawView) currentView).getColorBalls().get(3)).getTempY())) > 0) {
									((DrawView) currentView).viewtop = (int) ((y - actionDownNormalY + ((ColorBall) ((DrawView) currentView).getColorBalls().get(3)).getTempY()));
									((DrawView) currentView).viewbottom = (int) ((y - actionDownNormalY + ((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).getTempY()));
								}

								// Balls are moved only on an axis where both sides stayed inside
								// the image, so a clamped axis keeps its old ball positions.
								if (((DrawView) currentView).viewleft > 0 || ((DrawView) currentView).viewright < scaledWidth
										|| ((DrawView) currentView).viewbottom < scaledHeight || ((DrawView) currentView).viewtop > 0) {
									if (((DrawView) currentView).viewleft > 0 && ((DrawView) currentView).viewright < scaledWidth) {
										((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).setX(((DrawView) currentView).viewleft);
										((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).setX(((DrawView) currentView).viewleft);
										((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).setX(((DrawView) currentView).viewright);
										((ColorBall) ((DrawView) currentView).getColorBalls().get(3)).setX(((DrawView) currentView).viewright);
									}
									if (((DrawView) currentView).viewtop > 0 && ((DrawView) currentView).viewbottom < scaledHeight) {
										((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).setY(((DrawView) currentView).viewtop);
										((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).setY(((DrawView) currentView).viewbottom);
										((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).setY(((DrawView) currentView).viewbottom);
										((ColorBall) ((DrawView) currentView).getColorBalls().get(3)).setY(((DrawView) currentView).viewtop);
									}
									currentView.invalidate();
								}
							} else if (((DrawView) currentView).viewType == 4 || ((DrawView) currentView).viewType == 3) {
								// A line has no fixed left or right corner, so whichever end is
								// further left (and further up, below) is checked against the near
								// edge. Both ends then shift by the same offset.
								if (((DrawView) currentView).startPointX < ((DrawView) currentView).endPointX) {
									if ((int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempX())) < 0)
										x = (int) ((actionDownNormalX - (((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempX()) + 2));
									else if ((int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempX())) > scaledWidth)
										x = (int) (scaledWidth + actionDownNormalX - ((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempX() - 1);

									if ((int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempX())) > 0
											&& (int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempX())) < scaledWidth) {
										((DrawView) currentView).startPointX = (int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempX()));

										((DrawView) currentView).endPointX = (int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempX()));
									}
								} else {
									if ((int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempX())) < 0)
										x = (int) ((actionDownNormalX - (((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempX()) + 2));
									else if ((int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempX())) > scaledWidth)
										x = (int) (scaledWidth + actionDownNormalX - ((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempX() - 1);

									if ((int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempX())) > 0
											&& (int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempX())) < scaledWidth) {
										((DrawView) currentView).startPointX = (int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempX()));

										((DrawView) currentView).endPointX = (int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempX()));
									}
								}

								if (((DrawView) currentView).startPointY > ((DrawView) currentView).endPointY) {
									if ((int) ((y - actionDownNormalY + ((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempY())) < 0)
										y = (int) ((actionDownNormalY - (((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempY()) + 2));
									else if ((int) ((y - actionDownNormalY + ((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempY())) > scaledHeight)
										y = (int) (scaledHeight + actionDownNormalY -
												(((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempY()) - 1);

									if ((int) ((y - actionDownNormalY + (((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempY()))) < scaledHeight &&
											(int) ((y - actionDownNormalY + (((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempY()))) > 0) {
										((DrawView) currentView).startPointY = (int) ((y - actionDownNormalY + (((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempY())));
										((DrawView) currentView).endPointY = (int) ((y - actionDownNormalY + (((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempY())));
									}
								} else {
									if ((int) ((y - actionDownNormalY + ((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempY())) < 0)
										y = (int) ((actionDownNormalY - (((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempY()) + 2));
									else if ((int) ((y - actionDownNormalY + ((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempY())) > scaledHeight)
										y = (int) (scaledHeight + actionDownNormalY -
												(((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempY()) - 1);

									if ((int) ((y - actionDownNormalY + (((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempY()))) < scaledHeight &&
											(int) ((y - actionDownNormalY + (((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempY()))) > 0) {
										((DrawView) currentView).startPointY = (int) ((y - actionDownNormalY + (((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempY())));
										((DrawView) currentView).endPointY = (int) ((y - actionDownNormalY + (((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getTempY())));
									}
								}

								((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).setX(((DrawView) currentView).startPointX);
								((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).setX(((DrawView) currentView).endPointX);
								((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).setY(((DrawView) currentView).startPointY);
								((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).setY(((DrawView) currentView).endPointY);

								currentView.invalidate();
							}
						}
					} else if (((TextRelativeLay) currentView).getArea() > 0) {
						// Text boxes move by layout margins measured from tempLeft and tempTop,
						// allowing 1dp for the border. tempHeight, captured when the box was
						// selected, stands in for its height.
						if ((int) ((x - actionDownNormalX + ((TextRelativeLay) currentView).tempLeft + (1 * scale))) < 0)
							x = (int) ((actionDownNormalX - ((TextRelativeLay) currentView).tempLeft - (1 * scale)) + 2);
						else if ((int) ((x - actionDownNormalX + ((TextRelativeLay) currentView).tempLeft + currentView.getWidth() + (1 * scale))) > scaledWidth)
							x = (int) (scaledWidth + actionDownNormalX - ((TextRelativeLay) currentView).tempLeft - currentView.getWidth() - (1 * scale) - 1);

						if ((int) ((y - actionDownNormalY + ((TextRelativeLay) currentView).tempTop + (1 * scale))) < 0)
							y = (int) ((actionDownNormalY - ((TextRelativeLay) currentView).tempTop - (1 * scale)) + 2);
						else if ((int) (y - actionDownNormalY + ((TextRelativeLay) currentView).tempTop + ((TextRelativeLay) currentView).tempHeight + (1 * scale)) > scaledHeight)
							y = (int) (scaledHeight + actionDownNormalY - ((TextRelativeLay) currentView).tempTop - ((TextRelativeLay) currentView).tempHeight - (1 * scale) - 1);

						textViewParams = (RelativeLayout.LayoutParams) currentView.getLayoutParams();
						if ((int) ((x - actionDownNormalX + ((TextRelativeLay) currentView).tempLeft + (1 * scale))) > 0
								&& (int) ((x - actionDownNormalX + ((TextRelativeLay) currentView).tempLeft + currentView.getWidth() + (1 * scale))) < scaledWidth)
							textViewParams.leftMargin = (int) (x - actionDownNormalX + ((TextRelativeLay) currentView).tempLeft);

						if ((int) ((y - actionDownNormalY + ((TextRelativeLay) currentView).tempTop + (1 * scale))) > 0
								&& (int) ((y - actionDownNormalY + ((TextRelativeLay) currentView).tempTop + ((TextRelativeLay) currentView).tempHeight + (1 * scale))) < scaledHeight)
							textViewParams.topMargin = (int) (y - actionDownNormalY + ((TextRelativeLay) currentView).tempTop);

						// The new margins are applied when either axis still fits inside maxWidth
						// or maxHeight.
						if ((textViewParams.leftMargin > 0 && (textViewParams.leftMargin + ((TextRelativeLay) currentView).getWidth() < maxWidth))
								|| (textViewParams.topMargin + ((TextRelativeLay) currentView).tempHeight < maxHeight) && (textViewParams.topMargin > 0)) {

							currentView.setLayoutParams(textViewParams);
						}
					}
				}
				// Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this listener.
				return true;
			}
		});

		// When the keyboard closes, the popups are closed and every text box hides its cursor.
		softlinLay.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
			@Override
			public void onSoftKeyboardShow() {

			}

			@Override
			public void onSoftKeyboardHide(boolean isBackPressed) {
				if(currentView!=null ) {
					hidePropertyBarPopups();
					for (int i = 0; i < rel.getChildCount(); i++) {
						if ((Boolean) rel.getChildAt(i).getTag())
							((EditText) ((TextRelativeLay) rel.getChildAt(i)).getChildAt(0)).setCursorVisible(false);
					}
				}
			}
		});

		compLayoutParent.bringToFront();

		// Popups are sized from the screen: width is one seventh of the device width less 10dp,
		// and each row is one seventh of the shorter side less 10dp. Example at 1080 pixels wide
		// and density 3: 154 − 30 = 124 pixels, so the two-row shape popup is 124 × 2 + 1 = 249
		// tall.
		RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams) rectCirclePopUp.getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale) * 2 + (int) (1 * scale) / 2;
		tempParams.setMargins((int) (5 * scale), (int) (50 * scale), 0, 0);
		rectCirclePopUp.requestLayout();

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.id.rectshape).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.id.rectshape).requestLayout();

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.id.circleshape).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.id.circleshape).requestLayout();

		// Each popup is opened with a 10 ms slide while invisible and then hidden at once. This
		// leaves it GONE, translated above its place, and with its open flag false, ready for its
		// first real toggle.
		if (!isRectCircleWindowOpened) {
			ObjectAnimator ani = ObjectAnimator.ofFloat(rectCirclePopUp, "translationY", -(((int) ((deviceWidthSmall / 7) - 10 * scale) * 2 + (int) (1 * scale) / 2)), 0);
			ani.setDuration(10);
			ani.start();
			isRectCircleWindowOpened = true;
			rectCirclePopUp.setVisibility(View.INVISIBLE);
			ani.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					rectCirclePopUp.bringToFront();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
		}

		hideRectPopupWindow();

		tempParams = (RelativeLayout.LayoutParams) linArrowPopUp.getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale) * 2 + (int) (1 * scale) / 2;
		tempParams.setMargins((int) ((devicewidth / 7) + 5 * scale), (int) (50 * scale), 0, 0);
		linArrowPopUp.requestLayout();

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.id.lineshape).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.id.lineshape).requestLayout();

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.id.arrowshape).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.id.arrowshape).requestLayout();


		if (!isLineArrowWindowOpened) {
			ObjectAnimator ani = ObjectAnimator.ofFloat(linArrowPopUp, "translationY", -(((int) ((deviceWidthSmall / 7) - 10 * scale) * 2 + (int) (1 * scale) / 2)), 0);
			ani.setDuration(10);
			ani.start();
			isLineArrowWindowOpened = true;
			linArrowPopUp.setVisibility(View.INVISIBLE);
			ani.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					linArrowPopUp.bringToFront();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
		}

		hideLinePopupWindow();

		// The color popup has a fixed 166dp height and sits under the fifth toolbar slot.
		tempParams = (RelativeLayout.LayoutParams) colorPopup.getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) (166 * scale);
		tempParams.setMargins((int) (((devicewidth / 7) * 4) + 5 * scale), (int) (50 * scale), 0, 0);
		colorPopup.requestLayout();

		if (!isColorWindowOpened) {
			isColorWindowOpened = true;
			ObjectAnimator ani = ObjectAnimator.ofFloat(colorPopup, "translationY", -(int) (166 * scale), 0);
			ani.setDuration(10);
			ani.start();
			colorPopup.setVisibility(View.INVISIBLE);
			ani.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					colorPopup.bringToFront();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
		}
		hideColorPopupWindow();

		// The size popup holds four rows and sits under the sixth toolbar slot.
		tempParams = (RelativeLayout.LayoutParams) sizePopup.getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale) * 4 + (int) (1 * scale) / 2;
		tempParams.setMargins((int) (((devicewidth / 7) * 5) + 5 * scale), (int) (50 * scale), 0, 0);
		sizePopup.requestLayout();

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.id.lowsizelay).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.id.lowsizelay).requestLayout();

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.id.mediumsizelay).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.id.mediumsizelay).requestLayout();

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.id.highsizelay).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.id.highsizelay).requestLayout();

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.id.veryhighsizelay).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.id.veryhighsizelay).requestLayout();

		if (!isSizeWindowOpened) {
			isSizeWindowOpened = true;
			ObjectAnimator ani = ObjectAnimator.ofFloat(sizePopup, "translationY", -(int) ((deviceWidthSmall / 7) - 10 * scale) * 4 + (int) (1 * scale) / 2, 0);
			ani.setDuration(10);
			ani.start();
			sizePopup.setVisibility(View.INVISIBLE);
			ani.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					sizePopup.bringToFront();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
		}

		hideSizePopupWindow();

		// Black is highlighted in the color popup and becomes the color of new annotations.
		setAndResetPopupColors(5);

		// Runs 150 ms later, so that img1 has been laid out and has fitted the bitmap; its matrix
		// supplies the display scale and offset.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				matrix = img1.getImageMatrix();
				float[] vals = new float[9];
				matrix.getValues(vals);
				imageContainerLeftMargin = vals[Matrix.MTRANS_X];
				imageContainerTopMargin = vals[Matrix.MTRANS_Y];
				// Displayed image size is the bitmap size times the matrix scale. Example: a
				// 4000×3000 bitmap at scale 0.27 gives 1080×810.
				scaledWidth = vals[Matrix.MSCALE_X] * bmpWidth;
				scaledHeight = vals[Matrix.MSCALE_Y] * bmpHeight;
				matrix.getValues(vals);
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams((int) scaledWidth, (int) scaledHeight);
				// rel is given exactly that size and centered in maxWidth by maxHeight. Example:
				// 1080×810 inside 1080×1439 gives a left margin of 0 and a top margin of 314.
				rllp.setMargins((int) ((maxWidth - scaledWidth) / 2), (int) ((maxHeight - scaledHeight) / 2), (int) ((maxWidth - scaledWidth) / 2), (int) ((maxHeight - scaledHeight) / 2));
				rel.setLayoutParams(rllp);
				// img takes the matrix and a separate copy goes into tempMatrix; once img shows
				// the bitmap, img1 is cleared and hidden.
				img.setImageMatrix(matrix);
				float[] valCopy = new float[9];
				for (int i = 0; i < 9; i++) {
					valCopy[i] = vals[i];
				}
				tempMatrix.setValues(valCopy);
				img.setImageBitmap(bitmap);
				img1.setImageBitmap(null);
				img1.setVisibility(View.GONE);
				actualScaleX = vals[Matrix.MSCALE_X];
				actualScaleY = vals[Matrix.MSCALE_Y];

				// Annotation JSON passed in by the caller, empty if none was given.
				String tempAnnotateJSON = "";
				if(getIntent().hasExtra("TEMP_ANNOTATE_JSON")){
					tempAnnotateJSON = getIntent().getStringExtra("TEMP_ANNOTATE_JSON");
				}

				// JSON saved during a configuration change takes priority over the caller's, so
				// annotations made before a rotation survive. Restoring waits until now because
				// the saved percentages are scaled by scaledWidth and scaledHeight.
				if(savedInstanceState!=null) {
					String tempAnnotateJSONDuringConfig = savedInstanceState.getString("TEMP_ANNOTATE_JSON_DURING_CONFIG");
					if(tempAnnotateJSONDuringConfig!=null) {
						constructView(tempAnnotateJSONDuringConfig);
					}
					else if(tempAnnotateJSON!=null && tempAnnotateJSON.length()>0) {
							constructView(tempAnnotateJSON);
					}
				}

				else if(tempAnnotateJSON!=null && tempAnnotateJSON.length()>0) {
					constructView(tempAnnotateJSON);
				}

			}
		}, 150);

		setKeyboardVisibilityListener();
	}
	
    
    /**
     * Registers at most one global-layout listener, and only when softlinLay enables it; the
     * listener reports keyboard visibility to softlinLay. onDestroy removes it.
     */
    void setKeyboardVisibilityListener()
	{
		softlinLay.setNewFlow(true);
		if(softlinLay.isKeyBoardListenerEnabled() && globalLayoutListener==null)
		{
			globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					softlinLay.showOrHideKeyboard(softlinLay.isKeyboardVisible());
				}
			};
			softlinLay.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed()
	{
		// With changes present, a dialog asks first and only its positive button discards. Without
		// changes the screen closes as canceled at once.
		if(ImageAnnotateActivity.this.isModified)
		{
			final AlertDialog alert = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(this, "", this.getResources().getString(R.string.form_photoannotation_warning_allannotationsdiscard),this.getResources().getString(R.string.ui_label_ok));
			ZCBaseUtil.getAlertDialogButton(alert, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelEdit();
					alert.dismiss();
				}
			});
			ZCBaseUtil.getAlertDialogButton(alert, AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});
		}
		else
		{
			cancelEdit();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (globalLayoutListener != null) 
		{
			softlinLay.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
			globalLayoutListener = null;
		}
		super.onDestroy();
	}

	/**
	 * The caller gets RESULT_CANCELED with no annotation data.
	 */
	private void cancelEdit() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	private void dumpEvent(MotionEvent event) 
	{
	   String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
	              "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
	   StringBuilder sb = new StringBuilder();
	   int action = event.getAction();
	   int actionCode = action & MotionEvent.ACTION_MASK;
	   sb.append("event ACTION_" ).append(names[actionCode]);
	   if (actionCode == MotionEvent.ACTION_POINTER_DOWN 
	            || actionCode == MotionEvent.ACTION_POINTER_UP) {
	      sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
	      sb.append(")" );
	   }
	   sb.append("[" );
	   for (int i = 0; i < event.getPointerCount(); i++) {
	      sb.append("#" ).append(i);
	      sb.append("(pid " ).append(event.getPointerId(i));
	      sb.append(")=" ).append((int) event.getX(i));
	      sb.append("," ).append((int) event.getY(i));
	      if (i + 1 < event.getPointerCount())
	         sb.append(";" );
	   }
	   sb.append("]" );
	}

    private float spacing(MotionEvent event) 
    {
		spacingX = event.getX(0) - event.getX(1);
		spacingY = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(spacingX * spacingX + spacingY * spacingY);
	}

	private void midPoint( PointF point, MotionEvent event ) 
	{
		midPointX = event.getX(0) + event.getX(1);
		midPointY = event.getY(0) + event.getY(1);
		point.set(midPointX / 2, midPointY / 2);
	}
	
	/**
	 * Decodes in RGB_565 with a sample size chosen so the height, and then the width, come near
	 * the requested size, and stores the reduced size in bmpWidth and bmpHeight. Example:
	 * 4000×3000 for 1080×1920 gives round(1.56) = 2 from the height; 2000 is still above 1080, so
	 * round(3.70) = 4 and the result is 1000×750.
	 */
	public Bitmap decodeBitmapFromFile(String imagePath, int reqWidth, int reqHeight) 
	{
		BitmapFactory.Options bitop = new BitmapFactory.Options();
		bitop.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, bitop);
		int inSampleSize = 1;
		bmpHeight = bitop.outHeight;
		bmpWidth = bitop.outWidth;
		bitop.inPreferredConfig = Bitmap.Config.RGB_565;

		if(bmpHeight > reqHeight)
		{
			inSampleSize =  Math.round((float)bmpHeight/(float)reqHeight);
		}
		if((bmpWidth/inSampleSize) > reqWidth)
		{
			inSampleSize = Math.round((float)bmpWidth/reqWidth);
		}
		bitop.inSampleSize = inSampleSize;
		bitop.inJustDecodeBounds = false;
		bmpHeight = bmpHeight / inSampleSize;
		bmpWidth = bmpWidth / inSampleSize;
		return BitmapFactory.decodeFile(imagePath, bitop);
	}
	
    public void setBitmap(Bitmap bmp)
	{
		if(bmp != null)
		{
			img1.setImageBitmap(bmp);
		}
		return;
	}
    
    /**
     * Parses saved annotations and adds each group in the order arrows, ellipses, lines,
     * rectangles, text, with later groups stacked above. A parse error is printed, and views added
     * before it stay.
     */
    void rebuild(String str)
	{
		try {
			JSONObject jsObj = new JSONObject(str);
			if(jsObj.has("arrowViews"))
			{
				constructViewProperties(jsObj.getJSONArray("arrowViews"),4); 
			}
			if(jsObj.has("circleViews"))
			{
				constructViewProperties(jsObj.getJSONArray("circleViews"),2); 
			}
			if(jsObj.has("lineViews"))
			{
				constructViewProperties(jsObj.getJSONArray("lineViews"),3); 
			}
			if(jsObj.has("rectangleViews"))
			{
				constructViewProperties(jsObj.getJSONArray("rectangleViews"),1);
			}
			if(jsObj.has("textViews"))
			{
				constructViewProperties(jsObj.getJSONArray("textViews"),5);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Reads color, frame and text properties from each entry; a text entry's font color replaces
     * its color. Shape and text frames carry x, y, width and height, while line and arrow frames
     * carry start and end points. A missing key inside these objects throws and ends the loop.
     */
    void constructViewProperties(JSONArray arrayObj,int drawViewType) throws JSONException
	{
    	for(int j = 0;j < arrayObj.length();j++)
		{
			JSONObject jsonObj = (JSONObject)arrayObj.get(j);
			String colorCode = "";
			String text = "";
			// alpha must be present, because getDouble throws otherwise, but only the colorcode
			// string is kept.
			if(jsonObj.has("color"))
			{
				JSONObject colorObj = jsonObj.getJSONObject("color");
				@SuppressWarnings("unused")
				double alpha = colorObj.getDouble("alpha");
				colorCode = colorObj.getString("colorcode");
			}
			double endPointX = 0,endPointY = 0,startPointX = 0,startPointY = 0;
			double width =0,height = 0,x = 0,y = 0;
			if(jsonObj.has("frame"))
			{
				JSONObject frameObject = jsonObj.getJSONObject("frame");
				if(drawViewType == 2 || drawViewType == 1 || drawViewType == 5)
				{
					height =frameObject.getDouble("height");
					width = frameObject.getDouble("width");
					x = frameObject.getDouble("x");
					y = frameObject.getDouble("y");
				}
				else
				{
					endPointX = frameObject.getDouble("endPointX");
					endPointY = frameObject.getDouble("endPointY");
					startPointX = frameObject.getDouble("startPointX");
					startPointY = frameObject.getDouble("startPointY");
				}
			}
			if(jsonObj.has("textProperties"))
			{
				JSONObject textObj = jsonObj.getJSONObject("textProperties");
				JSONObject fontObject = textObj.getJSONObject("fontColor");
				if(fontObject.has("alpha"))
				{
					@SuppressWarnings("unused")
					double alpha = fontObject.getDouble("alpha");
				}
				if(fontObject.has("colorcode"))
				{
					colorCode = fontObject.getString("colorcode");
				}
				if(textObj.has("text"))
				{
					text = textObj.getString("text");
				}
			}
			if(drawViewType == 1 || drawViewType == 2)
			{
				// For lines and arrows the four values travel in the width, height, x and y
				// parameters as start x, start y, end x and end y.
				addViewToParent(width,height,x,y,drawViewType,colorCode);
			}
			else if(drawViewType == 3 || drawViewType == 4)
			{
				addViewToParent(startPointX,startPointY,endPointX,endPointY,drawViewType,colorCode);
			}
			else
			{	
				addEditTextViewToParent(width,height,x,y,drawViewType,colorCode,text);
			}
		}
	}
    
    /**
     * Inputs are percentages, each scaled by imagewidth, so x and y share one base. Example:
     * imagewidth 1080, x 10 and width 20 give a left of 108 and a right of 108 + 216 = 324. The
     * new view becomes currentView.
     */
    void addViewToParent(double width,double height,double x,double y,int drawViewType,String colorCode)
	{
		final DrawView circleView = new DrawView(ImageAnnotateActivity.this,drawViewType);
		circleView.setHasGainedFocus(false);
		circleView.setColorCode(colorCode);
		
		
		if(drawViewType == 1 || drawViewType == 2)
		{
			ArrayList<ColorBall> colorballs = new ArrayList<ColorBall>();
		 
	    	Point[] points = new Point[4];
	    	points[0] = new Point();
	    	points[0].x = (int)(imagewidth *x *0.01);
	    	points[0].y = (int)(imagewidth *y *0.01);
	    	
	    	points[1] = new Point();
	    	points[1].x = (int)(imagewidth *x *0.01);
	    	points[1].y = (int)(imagewidth *y *0.01) + (int)(imagewidth *height *0.01);
	    	
	    	points[2] = new Point();
	    	points[2].x = (int)(imagewidth *x *0.01) + (int)(imagewidth *width *0.01);
	    	points[2].y = (int)(imagewidth *y *0.01) + (int)(imagewidth *height *0.01);
	    	
	    	points[3] = new Point();
	    	points[3].x = (int)(imagewidth *x *0.01) + (int)(imagewidth *width *0.01);
	    	points[3].y = (int)(imagewidth *y *0.01);
		    
		    int i = 0;
		    int j = 0;
	    	while(i < points.length)
	    	{
	    		Point point = points[i];
	    		colorballs.add(new ColorBall(ImageAnnotateActivity.this,R.drawable.cornerball,point,j));
	    		j++;
	    		i++;
	    	}
	    	circleView.setColorBalls(colorballs);
			circleView.setPoints(points);
		}
		else
		{
			// The four percentages become the start and end points, again all scaled by
			// imagewidth.
			circleView.setStartPointX((int)(width * 0.01 * imagewidth));
			circleView.setStartPointY((int)(height * 0.01 * imagewidth));
			circleView.setEndPointX((int)(x * 0.01 * imagewidth));
			circleView.setEndPointY((int)(y * 0.01 * imagewidth));
		}
    	
		int txtResult = RelativeLayout.LayoutParams.WRAP_CONTENT;
    	RelativeLayout.LayoutParams txtViewLay = new RelativeLayout.LayoutParams(txtResult,txtResult);
		
		
		rel.addView(circleView,txtViewLay);
		currentView = circleView;
		circleView.bringToFront();
	}
	 
	 /**
	  * Builds a focused text box of fixed pixel size from percentages of imagewidth, placed by its
	  * left and top margins. Its EditText is 20 raw pixels smaller in each direction.
	  */
	 void addEditTextViewToParent(double width,double height,double x,double y,int drawViewType,String colorCode,String text)
	 {
		 final TextRelativeLay txtLinLay = new TextRelativeLay(ImageAnnotateActivity.this,drawViewType);
		 EditText edtText = new EditText(ImageAnnotateActivity.this);
		 edtText.setGravity(Gravity.TOP);
		 txtLinLay.setHasGainedFocus(true);
		 txtLinLay.setColorCode(colorCode);
		 if(drawViewType == 5)
		 {
			 ArrayList<ColorBall> colorballs = new ArrayList<ColorBall>();
			 
		    	Point[] points = new Point[4];
		    	points[0] = new Point();
		    	points[0].x = (int)(imagewidth *x *0.01);
		    	points[0].y = (int)(imagewidth *y *0.01);
		    	points[1] = new Point();
		    	points[1].x = (int)(imagewidth *x *0.01);
		    	points[1].y = (int)(imagewidth *y *0.01) + (int)(imagewidth *height *0.01);
		    	points[2] = new Point();
		    	points[2].x = (int)(imagewidth *x *0.01) + (int)(imagewidth *width *0.01);
		    	points[2].y = (int)(imagewidth *y *0.01) + (int)(imagewidth *height *0.01);
		    	points[3] = new Point();
		    	points[3].x = (int)(imagewidth *x *0.01) + (int)(imagewidth *width *0.01);
		    	points[3].y = (int)(imagewidth *y *0.01);
				int i = 0;
			    int j = 0;
		    	while(i < points.length)
		    	{
		    		Point point = points[i];
		    		colorballs.add(new ColorBall(ImageAnnotateActivity.this,R.drawable.cornerball,point,j));
		    		j++;
		    		i++;
		    	}
		    	txtLinLay.setColorBalls(colorballs);
				txtLinLay.setPoints(points);
		 }
		 edtText.setText(text);
		 edtText.setBackground(null);
		 txtLinLay.setPadding((int)(ImageAnnotateActivity.scale*2),(int)(ImageAnnotateActivity.scale*2),(int)(ImageAnnotateActivity.scale*2), (int)(ImageAnnotateActivity.scale*2));
		 RelativeLayout.LayoutParams edtLay = new RelativeLayout.LayoutParams((int)(imagewidth * width * 0.01) - (int)(10*2),(int)(imagewidth * height * 0.01) - (int)(10*2));
		 txtLinLay.addView(edtText,edtLay);
    	 
		 RelativeLayout.LayoutParams txtViewLay = new RelativeLayout.LayoutParams((int)(imagewidth * width * 0.01),(int)(imagewidth * height * 0.01));
		 txtViewLay.leftMargin = (int)(x * 0.01 * imagewidth);
		 txtViewLay.topMargin = (int)(y * 0.01 * imagewidth);
		 rel.addView(txtLinLay,txtViewLay);
		   
		 edtText.bringToFront();
	}
	 
	/**
	 * Reads the platform's status_bar_height dimension, or returns 0 when that resource is not
	 * found.
	 */
	public int getStatusBarHeight() { 
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}
	
	/**
	 * Nearly vertical segments, whose x ends differ by less than 10 pixels, compare x only. Others
	 * compare the point's y with the line's y at the same x. The tolerance is 10 pixels, and the
	 * segment's ends are not checked.
	 */
	public boolean isPointOnLine(float startPointX,float startPointY,float endPointX,float endPointY,float pointOnLineX,float pointOnLineY)
	{
		if(Math.abs(startPointX - endPointX) < 10)
		{
			float diff = (float)Math.abs(pointOnLineX - startPointX);

			if(diff < 10)
			{
				return true;
			}
			return false;
		}
		float m =  ((endPointY - startPointY)/(endPointX - startPointX));
		float c = startPointY - m*startPointX;
		float diff = (float)Math.abs(pointOnLineY - (m*pointOnLineX + c));
		if(diff < 10)
		{
			return true;
		}
		return false;
	}
	
	private int dp2px(int dp) 
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * Does nothing when no view has focus, because the window token comes from the focused view.
	 */
	private void hideKeyboard()
	{
		 View view = this.getCurrentFocus();
		   if (view != null) 
		   {
		       InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		       imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		   }
	}
	
	/**
	 * Called before a new annotation is added. It unfocuses the current one, and for a text box
	 * also clears its border, cursor and keyboard flag and hides the keyboard.
	 */
	void setpreviousViewToNormalState()
	{
		previousView = currentView;
		if(previousView != null)
		{
			if(!(Boolean)previousView.getTag())
			 {
				
				((DrawView)previousView).setHasGainedFocus(false);
				previousView.invalidate();
			 }
			 else
			 {
				((TextRelativeLay)previousView).setHasGainedFocus(false);
				((TextRelativeLay)previousView).setBackgroundResource(0);
				((EditText)((TextRelativeLay)previousView).getChildAt(0)).clearFocus();
				((TextRelativeLay)previousView).isKeyBoardShown = false;
				((EditText)((TextRelativeLay)previousView).getChildAt(0)).setCursorVisible(false);
				hideKeyboard();
				
				// A text box left empty is dropped
				if((EditText)((TextRelativeLay)previousView).getChildAt(0) == null || ((EditText)((TextRelativeLay)currentView).getChildAt(0)).getText() != null && ((EditText)((TextRelativeLay)currentView).getChildAt(0)).length() == 0)
				{
					if(currentView.getParent() == rel)
						textCount--;
					rel.removeView(currentView);
				}
			 }
		}
	}
	
	/**
	 * Slides the popup up by two row heights over 200 ms and makes it GONE at the end. The open
	 * flag drops at once, while the animation flag blocks reopening until the slide finishes.
	 */
	void hideRectPopupWindow()
    {
    	if(isRectAnimRunning)
    	{
    		return;
    	}
    	compLayoutParent.bringToFront();
    	ObjectAnimator alphaValue = ObjectAnimator.ofFloat(rectCirclePopUp, "translationY",0,-(int)(deviceWidthSmall/7 - 10 * scale)* 2 + (int)(0.5 * scale));
        alphaValue.setDuration(200);
        isRectAnimRunning = true;
        alphaValue.start();
        isRectCircleWindowOpened = false;
        alphaValue.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				rectCirclePopUp.setVisibility(View.GONE);
				isRectAnimRunning = false;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
    }
	
	/**
	 * Same as the rectangle picker, and also raises the toolbar so the popup slides behind it.
	 */
	void hideLinePopupWindow()
    {
		if(islineAnimRunning)
    	{
    		return;
    	}
    	compLayoutParent.bringToFront();
    	ObjectAnimator alphaValue = ObjectAnimator.ofFloat(linArrowPopUp, "translationY",0,-((int)(deviceWidthSmall/7 - 10 * scale) * 2 + (int)(0.5 * scale)));
        alphaValue.setDuration(200);
        islineAnimRunning = true;
        alphaValue.start();
        isLineArrowWindowOpened = false;
        toolbar.bringToFront();
        alphaValue.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				linArrowPopUp.setVisibility(View.GONE);
				islineAnimRunning = false;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
    }
	
	/**
	 * Slides the color popup up by its fixed 166dp height.
	 */
	void hideColorPopupWindow()
    {
		if(isColorAnimRunning)
    	{
    		return;
    	}
    	compLayoutParent.bringToFront();	
    	ObjectAnimator alphaValue = ObjectAnimator.ofFloat(colorPopup, "translationY",0,-((int)(166 * scale)));
        alphaValue.setDuration(200);
        isColorAnimRunning = true;
        alphaValue.start();
        isColorWindowOpened = false;
        alphaValue.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				colorPopup.setVisibility(View.GONE);
				isColorAnimRunning = false;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
    }
	
	
	/**
	 * Slides the size popup up by four row heights; it does nothing while its slide is still
	 * running.
	 */
	void hideSizePopupWindow()
	{
		if(!isSizeAnimRunning)
		{
			compLayoutParent.bringToFront();

	    	ObjectAnimator animator = ObjectAnimator.ofFloat(sizePopup, "translationY", 0, - (int)(((deviceWidthSmall)/7) - (10 * scale))*4 +(int)(0.5 * scale));
	    	animator.setDuration(200);
	    	isSizeAnimRunning = true;
	    	animator.start();
	    	isSizeWindowOpened = false;
	    	animator.addListener(new Animator.AnimatorListener() {

	            @Override
	            public void onAnimationEnd(Animator animation) {
	            	sizePopup.setVisibility(RelativeLayout.GONE);
	            	isSizeAnimRunning = false;
	            }

	            @Override
	            public void onAnimationCancel(Animator animation) {
	            }

	            @Override
	            public void onAnimationRepeat(Animator animation) {
	            }

	            @Override
	            public void onAnimationStart(Animator animation) {
	            }
	        });
		}
	}


	
	
	/**
	 * Shows color, size and delete, then adapts the size control to the selection: a thickness
	 * icon for shapes, the current number for text boxes. The color popup is also synced to the
	 * selection's color, which makes that color the default for new annotations.
	 */
	void showPropertiesBar()
	{
		colorInPropertiesBar.setVisibility(LinearLayout.VISIBLE);
		sizeInPropertiesBar.setVisibility(LinearLayout.VISIBLE);
		deleteInPropertiesBar.setVisibility(ZCCustomTextView.VISIBLE);


		if(currentView != null)
		{
			boolean isTextView = (Boolean) currentView.getTag();
			if(!isTextView)
			{
				shapesizeicon.setVisibility(ZCCustomTextView.VISIBLE);
				setAndResetPopupColors(((DrawView)currentView).colorType);
				textsizelayout.setVisibility(RelativeLayout.GONE);
			}
			else
			{
				shapesizeicon.setVisibility(ZCCustomTextView.GONE);
				textsizelayout.setVisibility(RelativeLayout.VISIBLE);
				setAndResetPopupColors(((TextRelativeLay)currentView).colorType);
				textinprop.setText(((TextRelativeLay)currentView).textSize+"");
			}
		}
	}
	
	
	
	/**
	 * INVISIBLE rather than GONE keeps the bar's layout spacing unchanged.
	 */
	void hidePropertiesBar()
	{
		colorInPropertiesBar.setVisibility(LinearLayout.INVISIBLE);
		sizeInPropertiesBar.setVisibility(LinearLayout.INVISIBLE);
		deleteInPropertiesBar.setVisibility(ZCCustomTextView.INVISIBLE);
	}





	
	/**
	 * Marks colorType in the color popup, where children 0 to 4 hold codes 1 to 5, with the
	 * selected background and clears the rest. It stores the code as currentlySelectedColor and
	 * tints the swatch in the property bar.
	 */
	void setAndResetPopupColors(int colorType)
	{
			for (int i = 1; i <= 5; i++)
			{
				if (i == colorType) 
				{
					currentlySelectedColor = colorType;
					
					((RelativeLayout)colorPopup.getChildAt(i-1)).setBackgroundDrawable(colorPopUpSelectedColorBackgroundDrawable);
					((RelativeLayout)colorPopup.getChildAt(i-1)).setPadding((int)(5* scale), (int)(5* scale), (int)(5* scale), (int)(5* scale));

					
					// Black alone swaps the inner circle drawable between a plain version when
					// selected and a stroked version when not.
					if(i == 5)
					{
						((RelativeLayout)colorPopup.getChildAt(i-1)).getChildAt(0).setBackgroundResource(R.drawable.circle_for_black_color);
					}
				} 
				else 
				{
					((RelativeLayout)colorPopup.getChildAt(i-1)).setBackgroundResource((0));
					((RelativeLayout)colorPopup.getChildAt(i-1)).setPadding((int)(5* scale), (int)(5* scale), (int)(5* scale), (int)(5* scale));
					
					if(i == 5)
					{
						((RelativeLayout)colorPopup.getChildAt(i-1)).getChildAt(0).setBackgroundResource(R.drawable.circle_for_black_color_with_stroke);
					}
				}
			}
			setColorPopUpWindowBg(colorType);
		
	}

	/**
	 * Applies only to the selection; with nothing selected, even the popup highlight and the
	 * default color stay unchanged. A text box changes its border and text color only when its
	 * background is a GradientDrawable.
	 */
	void setSelectedColor(int selectedColor) 
	{ 
		if(currentView !=null)
		{
			setAndResetPopupColors(selectedColor);
			boolean isTextView = (Boolean) currentView.getTag();
		if(!isTextView)
		{
			((DrawView)currentView).setColorCode(selectedColor);
			currentView.invalidate();
		}
		else
		{
			((TextRelativeLay)currentView).setColorCode(selectedColor);
			if(currentView.getBackground() instanceof GradientDrawable)
			{
				GradientDrawable bg = (GradientDrawable) currentView.getBackground();
				bg.setColor(Color.parseColor(((TextRelativeLay)currentView).transparentCode));
				bg.setStroke((int)(1*scale),       Color.parseColor(((TextRelativeLay)currentView).colorCode));   
				
				((EditText)((TextRelativeLay)currentView).getChildAt(0)).setTextColor(Color.parseColor(((TextRelativeLay)currentView).colorCode));
			}
		}		
	} 
	}
	
	
	
	/**
	 * Tints the swatch circle in the property bar. Any code outside 1 to 5 falls back to the same
	 * translucent black as code 5.
	 */
	void setColorPopUpWindowBg(int colorType)
	{
		int color = Color.parseColor("#D9000000");
		
		if(colorType == 1)
		{
			color = Color.parseColor("#FB1B2E");
		}
		else if(colorType == 2)
		{
			color = Color.parseColor("#29FC2E");
		}
		else if(colorType == 3)
		{
			color = Color.parseColor("#364EFA");
		}
		else if(colorType == 4)
		{
			color = Color.parseColor("#F7FD37");
		}
		else if(colorType == 5)
		{
			color = Color.parseColor("#D9000000");
		}
		
		LayerDrawable layerdrawable = (LayerDrawable)colorInPropertiesBar.getChildAt(0).getBackground();
		GradientDrawable circularGradientDrawable = (GradientDrawable) layerdrawable.findDrawableByLayerId(R.id.circle_for_color_in_property_bar_item);
		circularGradientDrawable.setColor(color);
	
	}
	
	

	/**
	 * Closes each popup that is open. Each hide call does nothing while its own slide is running.
	 */
	private void hidePropertyBarPopups()
	{
		if(isLineArrowWindowOpened)
		{
			hideLinePopupWindow();
		}
		
		if(isRectCircleWindowOpened)
		{
			hideRectPopupWindow();
		}
		
		if(isColorWindowOpened)
		{
			hideColorPopupWindow();
		}
		
		if(isSizeWindowOpened)
		{
			hideSizePopupWindow();
		}
		
	}
	
	
	/**
	 * Serializes every child of rel as percentages of the displayed image, grouped by kind into
	 * rectangleViews, circleViews, lineViews, arrowViews and textViews; it returns an empty string
	 * when rel has no children. Example: a rectangle spanning 108 to 324 across a 1080-wide image
	 * gives x 10 and width 20.
	 */
	String constructJson(boolean isForOfflineTemporaryAnnotation)
	{
		if(rel.getChildCount() > 0)
		{
			List <String>rectangleJson = new ArrayList<String>();
			List <String>circleJson = new ArrayList<String>();
			List <String>arrowJson = new ArrayList<String>();
			List <String>lineJson = new ArrayList<String>();
			List <String>textViewJson = new ArrayList<String>();
			String imageAnnotateJson = "";
			
			// Children are visited in drawing order, so within each kind the entries run from
			// bottom to top.
			for(int i=0; i<rel.getChildCount();i++)
			{
				View annotateViews = rel.getChildAt(i);
				boolean isTextView = (Boolean)annotateViews.getTag();
				if(!isTextView)
				{
					if((((DrawView)annotateViews).viewType == 1 || ((DrawView)annotateViews).viewType == 2))
					{
						// Rectangles and ellipses use the left, top, right and bottom that onDraw
						// last computed from their corner points, not the view bounds fields.
						float top		= ((DrawView)annotateViews).top        / scaledHeight *100f;
						float left 		= ((DrawView)annotateViews).left       / scaledWidth  *100f;
						float width 	= (((DrawView)annotateViews).right -  ((DrawView)annotateViews).left) / scaledWidth *100f;
						float height 	= (((DrawView)annotateViews).bottom - ((DrawView)annotateViews).top) / scaledHeight*100f;
	
						
						JSONObject mainObject = new JSONObject();
						try
						{
							
							JSONObject colorObject = new JSONObject();
							colorObject.put("colorcode", ((DrawView)annotateViews).colorCode);
							
							JSONObject frameObject = new JSONObject();
							frameObject.put("y", top);
							frameObject.put("x", left);
							frameObject.put("width", width);
							frameObject.put("height", height);
							
							  // isnoneditable is written only into the temporary copy, and only
							  // when the screen was opened in non-editable mode.
							  if(isForOfflineTemporaryAnnotation && isNonEditableImageAnnotation) 
						      { 
								  mainObject.put("isnoneditable", ((DrawView)annotateViews).isNonEditableView());
							  }
							
							mainObject.put("color", colorObject);
							mainObject.put("frame", frameObject);
							mainObject.put("thickness", ((DrawView)annotateViews).shapeSizeforEachElement);
						
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						
						if(((DrawView)annotateViews).viewType == 1)
						{
							rectangleJson.add(mainObject.toString());    
						}
						else
						{
							circleJson.add(mainObject.toString());
						}
						
						
					}
					else if((((DrawView)annotateViews).viewType == 3 || ((DrawView)annotateViews).viewType == 4))
					{
						
						float startY = (((DrawView)annotateViews).startPointY / scaledHeight) *100f;
						float startX = (((DrawView)annotateViews).startPointX / scaledWidth) *100f;
						float endY = (((DrawView)annotateViews).endPointY / scaledHeight) *100f;
						float endX = (((DrawView)annotateViews).endPointX / scaledWidth) *100f;
						
						JSONObject mainObject = new JSONObject();
						
						try
						{
							
							JSONObject colorObject = new JSONObject();
							colorObject.put("colorcode", ((DrawView)annotateViews).colorCode);
							
							JSONObject frameObject = new JSONObject();
							frameObject.put("startPointY", startY);
							frameObject.put("startPointX", startX);
							frameObject.put("endPointY", endY);
							frameObject.put("endPointX", endX);
							
							if(isForOfflineTemporaryAnnotation && isNonEditableImageAnnotation)
							{
								 mainObject.put("isnoneditable", ((DrawView)annotateViews).isNonEditableView());
							}
							
							mainObject.put("color", colorObject);
							mainObject.put("frame", frameObject);
							mainObject.put("thickness", ((DrawView)annotateViews).shapeSizeforEachElement);
							
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						
						if(((DrawView)annotateViews).viewType == 3)
						{
							lineJson.add(mainObject.toString());    
						}
						else
						{
							arrowJson.add(mainObject.toString());
						}
						
						
					}
				}
				else
				{
					// Text boxes use their layout margins and current laid-out size. Their text
					// size is saved as thickness inside textProperties.
					float top		= ((RelativeLayout.LayoutParams)annotateViews.getLayoutParams()).topMargin  / scaledHeight *100f;
					float left		= ((RelativeLayout.LayoutParams)annotateViews.getLayoutParams()).leftMargin / scaledWidth  *100f;
					float width		= ((TextRelativeLay)annotateViews).getWidth()   / scaledWidth  *100f;
					float height	= ((TextRelativeLay)annotateViews).getHeight()  / scaledHeight *100f;
					float fontSize  = ((TextRelativeLay)annotateViews).textSize;
					String text		= ((EditText)((TextRelativeLay)annotateViews).getChildAt(0)).getText().toString();
					
					JSONObject mainObject = new JSONObject();
					
					try
					{
						JSONObject colorObject = new JSONObject();
						colorObject.put("colorcode", ((TextRelativeLay)annotateViews).colorCode);
						
						JSONObject textProperties = new JSONObject();
						textProperties.put("fontColor",colorObject);
						textProperties.put("text",text);
						textProperties.put("thickness",fontSize);
						
						JSONObject frameObject = new JSONObject();
						frameObject.put("y",top);
						frameObject.put("x",left);
						frameObject.put("width",width);
						frameObject.put("height",height);
						if(isForOfflineTemporaryAnnotation && isNonEditableImageAnnotation)
						{
							
							mainObject.put("isnoneditable", ((TextRelativeLay)annotateViews).isNonEditableView());
						
						}
						mainObject.put("textProperties", textProperties);
				        mainObject.put("frame", frameObject);
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
					textViewJson.add(mainObject.toString());
				}
			}
			// This fixed order matters: position plus one is the kind code that appendJson turns
			// into a key.
			List<List<String>>compList= new ArrayList<List<String>>();
			compList.add(rectangleJson);
			compList.add(circleJson);
			compList.add(lineJson);
			compList.add(arrowJson);
			compList.add(textViewJson);
			
			imageAnnotateJson = "{";
			boolean isAnyComp = false;
			for(int i=0;i<compList.size();i++)
			{
				if(compList.get(i).size() > 0)
				{
					imageAnnotateJson = appendJson(imageAnnotateJson,(i+1),compList.get(i));
					imageAnnotateJson = imageAnnotateJson +",";
					isAnyComp = true;
				}
			}
			// Drops the comma left after the last group and closes the object. Example: a single
			// rectangle gives {"rectangleViews":[{...}]}.
			if(isAnyComp)
				imageAnnotateJson = imageAnnotateJson.substring(0, imageAnnotateJson.length()-1)+"}";
			
			return imageAnnotateJson;
		}
		else
		{
			return "";
		}
	}

	
	
	/**
	 * Appends "key":[e1,e2] for the given kind. An unknown type keeps the rectangleViews key, and
	 * an empty list adds nothing.
	 */
	String appendJson(String imageAnnotateJson, int type,List <String>compJson)
	{
		String compType = "rectangleViews";
		
		switch(type)
		{
		case 1:
			compType = "rectangleViews";
			break;
			
		case 2:
			compType = "circleViews";
			break;
			
		case 3:
			compType = "lineViews";
			break;
		
		case 4:
			compType = "arrowViews";
			break;
		
		case 5:
			compType = "textViews";
			break;
		}
		
		if(compJson.size()>0)
		{
			imageAnnotateJson = imageAnnotateJson + "\""+compType+"\""+":[";
			for(int i=0;i<compJson.size();i++)
			{
				if(i != (compJson.size()-1))
				{
					imageAnnotateJson = imageAnnotateJson + compJson.get(i)+",";
				}
				else
				{
					imageAnnotateJson = imageAnnotateJson +compJson.get(i);
				}
			}
			imageAnnotateJson = imageAnnotateJson+ "]";
		}
		return imageAnnotateJson;
	}
	
	
	/**
	 * Restores annotations from saved JSON by kind: ellipses, rectangles, arrows, lines, then
	 * text, each group stacked above the earlier ones. A malformed entry stops the remaining
	 * groups but keeps the views already added.
	 */
	void constructView(String imageAnnotateJson)
	{
        try 
        {
        	JSONObject mainJsonObject=new JSONObject(imageAnnotateJson);

        
	        try 
	        {
	        	if(mainJsonObject.has("circleViews"))
	        	{
	        			JSONArray circleViewJsonArray = mainJsonObject.getJSONArray("circleViews");
	        			parseCompJson(circleViewJsonArray, 2);
	        	}
	        	
	        	if(mainJsonObject.has("rectangleViews"))
	        	{
	        			JSONArray rectViewJsonArray = mainJsonObject.getJSONArray("rectangleViews");
	        			parseCompJson(rectViewJsonArray, 1);
	        	}
	        	
	        	if(mainJsonObject.has("arrowViews"))
	        	{
	        			JSONArray arrowViewJsonArray = mainJsonObject.getJSONArray("arrowViews");
	    		        parseCompJson(arrowViewJsonArray, 4);
	        	}
	        	
	        	if(mainJsonObject.has("lineViews"))
	        	{
	        			JSONArray lineViewJsonArray = mainJsonObject.getJSONArray("lineViews");
	        			parseCompJson(lineViewJsonArray, 3);
	        	}
	        	
	        	if(mainJsonObject.has("textViews"))
	        	{
	        			JSONArray textViewJsonArray = mainJsonObject.getJSONArray("textViews");
	        			parseCompJson(textViewJsonArray, 5);
	        	}
	        	
			}
	        catch (JSONException e) 
	        {
				e.printStackTrace();
			}
        
        }
		catch (JSONException e1) 
		{
			e1.printStackTrace();
    	}
		
	}
	
	
	
	/**
	 * Adds a rectangle or ellipse from pixel bounds and raises its count, so restored shapes count
	 * toward the five-per-kind cap. Other compType values add nothing.
	 */
	void constructShapeView(float width,float height,float left,float top,String color, int compType, int thickness, boolean isNonEditable)
	{
		
		
		if((compType == 1) || (compType == 2))
		{
			
			if(compType == 1)
			{
				rectCount++;
			}
			else
			{
				circleCount++;
			}
			
			DrawView shape = null;
			
			ArrayList<ColorBall> colorballs=null;
			RelativeLayout.LayoutParams params=null;
			
			shape=new DrawView(this, compType);
			shape.hasGainedFocus = false;
			Point currentCenter=null;
			Point points[] = null;

			int left1 = (int) left;
			int top1 = (int) top;
			int bottom1 = (int) (top+height);
			int right1 = (int) (left+width);

			shape.viewleft = left1;
			shape.viewtop = top1;
			shape.viewright = right1;
			shape.viewbottom = bottom1;
			colorballs=new ArrayList<ColorBall>();
			points = new Point[4];

			points[0] = new Point();
			points[0].x = left1;
			points[0].y = top1;

			points[1] = new Point();
			points[1].x = left1;
			points[1].y = bottom1;

			points[2] = new Point();
			points[2].x = right1;
			points[2].y = bottom1;

			points[3] = new Point();
			points[3].x = right1;
			points[3].y = top1;


			for (int i = 0; i < 4; i++) 
			{
				currentCenter = points[i];
				colorballs.add(new ColorBall(this,R.drawable.cornerball, currentCenter, i));
			}
			
			
			shape.setColorCode(currentlySelectedColor);
			shape.setColorBalls(colorballs);
			shape.setPoints(points);
			
			params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			shape.setIsNonEditableView(isNonEditable);
			
			rel.addView(shape,params);

			// Each restored view becomes currentView, unfocused, so after a restore the last one
			// added is current. The default color set above is then replaced from the saved hex
			// string.
			currentView = shape;
			
			((DrawView)currentView).bringToFront();
			currentView.setTag(false);

			((DrawView)currentView).shapeSizeforEachElement = thickness;
			convertHashCodeToColor(color, currentView, 1);
				
		}
			
	}
	
	
	/**
	 * Adds a line or arrow from pixel end points, with ball 0 at the start and ball 1 at the end.
	 * Its count rises as in constructShapeView.
	 */
	void constructLineView(float startX,float startY,float endX,float endY,String color, int compType, int thickness, boolean isNonEditable)
	{
		
		if((compType == 3) || (compType == 4))
		{
			DrawView view = null;
			if(compType == 3)
			{
				lineCount++;
			}
			else
			{
				arrowCount++;
			}

			view=new DrawView(this, compType);
			view.hasGainedFocus = false;
			ArrayList<ColorBall>colorballs = null;

			// balls at the end points for resizing
			RelativeLayout.LayoutParams params=null;
			colorballs = new ArrayList<ColorBall>();

			Point currentCenter=null;


			Point points[] = null; 


			points = new Point[2];

			int startPointX = (int) startX;
			int startPointY = (int) startY;

			int endPointX = (int) endX;
			int endPointY = (int) endY;

			

			points[0] = new Point();
			points[0].x = startPointX;
			points[0].y = startPointY;

			points[1] = new Point();
			points[1].x = endPointX;
			points[1].y = endPointY;


			for (int i = 0; i < 2; i++) 
			{
				currentCenter = points[i];
				colorballs.add(new ColorBall(this,R.drawable.cornerball, currentCenter, i));
			}

			view.startPointX = startPointX;
			view.startPointY = startPointY;

			view.endPointX = endPointX;
			view.endPointY = endPointY;

			view.setColorBalls(colorballs);
			view.setPoints(points);
			
			view.setColorCode(currentlySelectedColor);
			view.setIsNonEditableView(isNonEditable);
			
			
			params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			rel.addView(view, params);

			((DrawView)view).bringToFront();

			((DrawView)view).position = lineCount;
			currentView = view;
			
			currentView.setTag(false);
			
			((DrawView)currentView).shapeSizeforEachElement = thickness;
			convertHashCodeToColor(color, currentView, 2);
		}		
	} 
	
	/**
	 * Rebuilds a saved, unfocused text box at pixel margins given by frameEndPointX and
	 * frameEndPointY, sized by wrap_content. The width and height only place the corner balls, and
	 * thickness becomes the text size.
	 */
	void constructTextView(float compwidth,float compheight,float frameEndPointX,float frameEndPointY,String colorCode,String textData,int thickness,boolean isNonEditableComp) {
		textCount++;
		final TextRelativeLay textLayout = new TextRelativeLay(this, 5);
		textLayout.setBackgroundResource(0);
		textLayout.setColorCode(currentlySelectedColor);
		final EditText editText = new EditText(this);
		editText.setMinWidth((int)(40*ImageAnnotateActivity.scale));
		editText.setMinHeight((int)(25*ImageAnnotateActivity.scale));
		editText.setBackgroundResource(0);
		
		editText.setGravity(Gravity.TOP);
		editText.setText(textData);
		editText.setTextColor(Color.parseColor(textLayout.colorCode));
		textLayout.setIsNonEditableView(isNonEditableComp);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if(((Boolean)currentView.getTag()).booleanValue()){
					if(((TextRelativeLay)currentView).revertWidthHeight){
						RelativeLayout.LayoutParams reltextParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						reltextParams.setMargins(((RelativeLayout.LayoutParams)(currentView.getLayoutParams())).leftMargin,((RelativeLayout.LayoutParams)(currentView.getLayoutParams())).topMargin,0,0);
						currentView.setLayoutParams(reltextParams);
						currentView.requestLayout();
						((TextRelativeLay)currentView).revertWidthHeight = false;
					}
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(((Boolean)currentView.getTag()).booleanValue()){
						//for dymamically adding the width while typing
						editText.getPaint().getTextBounds(s.toString(), 0, s.toString().length(), editbounds);
						moreWidth = editbounds.width();
				}
			}
		});
		
		textLayout.setHasGainedFocus(false);
		
		ArrayList<ColorBall> colorBall =new ArrayList<ColorBall>();
		
		Point sourcePoints[] = new Point[4];
		
		sourcePoints[0] = new Point();
		sourcePoints[0].x =(int) frameEndPointX;
		sourcePoints[0].y =(int) frameEndPointY;
		
		sourcePoints[1] = new Point();
		sourcePoints[1].x = (int) frameEndPointX;
		sourcePoints[1].y = (int) (frameEndPointY+compheight);
		
		sourcePoints[2] = new Point();
		sourcePoints[2].x = (int) (frameEndPointX+compwidth);
		sourcePoints[2].y = (int) (frameEndPointY+compheight);
		
		sourcePoints[3] = new Point();
		sourcePoints[3].x = (int) (frameEndPointX+compwidth);
		sourcePoints[3].y = (int) (frameEndPointY);
		int i=0;
		int countBalls = 0;
		while(i<4){
			colorBall.add(new ColorBall(this,R.drawable.cornerball,sourcePoints[i],countBalls));
			i++;
			countBalls++;
		}
		textLayout.setColorBalls(colorBall);
		textLayout.setPoints(sourcePoints);
		textLayout.textSize = textSize;
		
		editText.setPadding((int)(6*scale),(int)(3*scale),(int)(6*scale),(int)(3*scale));
		editText.setTextSize(textSize);
		textLayout.setPadding((int)(2*scale),(int)(2*scale),(int)(2*scale),(int)(2*scale));
		textLayout.addView(editText, new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.WRAP_CONTENT,
		        RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		RelativeLayout.LayoutParams reltextParams = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.WRAP_CONTENT,
		        RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Only the left and top margins come from the saved frame; the box takes its size from its
		// text.
		reltextParams.setMargins((int)frameEndPointX, (int)frameEndPointY, 0, 0);
		
		textLayout.viewleft = (int)frameEndPointX;
		textLayout.viewtop = (int)frameEndPointY;
		textLayout.viewright = (int) (frameEndPointX+compwidth);
		textLayout.viewbottom = (int)(frameEndPointY+compheight);
		textLayout.setColorBalls(colorBall);
		textLayout.setPoints(sourcePoints);
		rel.addView(textLayout, reltextParams);
		
		currentView = textLayout;
		currentView.bringToFront();
		currentView.setTag(true);
		((TextRelativeLay)currentView).textSize = (int)thickness;
		EditText edit = (EditText)((TextRelativeLay)currentView).getChildAt(0);
		edit.setTextSize(thickness);
		this.convertHashCodeToColor(colorCode,currentView,5);
		return;
	}
	
	/**
	 * Turns each saved entry into a view. Thickness defaults to 2 and color to black. Percentages
	 * are scaled by scaledWidth for x and width and by scaledHeight for y and height. Example: x
	 * 10 and width 20 on a 1080×810 image give a left of 108 and a width of 216.
	 */
	void parseCompJson(JSONArray JsonArray1,int compType) throws JSONException{
		boolean isNonEditableComp = false;
		for(int j=0;j<JsonArray1.length();j++){
		float height=0,width=0,frameX=0,frameY=0,frameEndPointX=0,frameEndPointY=0,frameStartPointX=0,frameStartPointY=0;
		int thickness = 2;
		JSONObject JsonObject = JsonArray1.getJSONObject(j);
		// An explicit isnoneditable value wins; otherwise the screen's non-editable mode decides
		// for each entry.
		if(JsonObject.has("isnoneditable")){
			isNonEditableComp =JsonObject.getBoolean("isnoneditable");
		}
		else if(isNonEditableImageAnnotation){
			isNonEditableComp = true;
		}
		else{
			isNonEditableComp = false;
		}
		if(JsonObject.has("thickness")){
			thickness =JsonObject.getInt("thickness"); 
		}
		String colorCode = "#000000";
		if(JsonObject.has("color")){
			JSONObject JsonObject1 = JsonObject.getJSONObject("color");
			if(JsonObject1.has("alpha")){
				JsonObject1.getInt("alpha");
			}
			
			if(JsonObject1.has("colorcode")){
				colorCode = JsonObject1.getString("colorcode");
			}
		}
		if(JsonObject.has("frame")){
			JSONObject JsonObject1 = JsonObject.getJSONObject("frame");
			// The non-short-circuit | on booleans evaluates all three comparisons and gives the
			// same result as ||.
			if(compType==2|compType==1|compType==5){
					if(JsonObject1.has("height")){
					height = (float) JsonObject1.getDouble("height");
					}
					if(JsonObject1.has("width")){
					width= (float) JsonObject1.getDouble("width");
					}
					if(JsonObject1.has("x")){
					frameX = (float) JsonObject1.getDouble("x");
					}
					if(JsonObject1.has("y")){
					frameY = (float) JsonObject1.getDouble("y");
					}
			}
			else{
			frameEndPointX = (float) JsonObject1.getDouble("endPointX");
			frameEndPointY = (float) JsonObject1.getDouble("endPointY");
			frameStartPointX = (float) JsonObject1.getDouble("startPointX");
			frameStartPointY = (float) JsonObject1.getDouble("startPointY");
			}
		}
		String textData ="";
		if(JsonObject.has("textProperties")){
			JSONObject JsonObject1 = JsonObject.getJSONObject("textProperties");
			JSONObject JsonObject2 = JsonObject1.getJSONObject("fontColor");
			if(JsonObject2.has("alpha")){
				JsonObject2.getDouble("alpha");
			}
			if(JsonObject2.has("colorcode")){
			colorCode = JsonObject2.getString("colorcode");
			}
			if(JsonObject1.has("text")){
				textData =JsonObject1.getString("text");
			}
			// Text size is stored under textProperties.thickness and replaces any outer thickness.
			if(JsonObject1.has("thickness")){
				thickness =(int) JsonObject1.getDouble("thickness");
			}
		}
		
		if(compType==1||compType==2){
		constructShapeView(width/100*scaledWidth, height/100*scaledHeight, frameX/100*scaledWidth, frameY/100*scaledHeight, colorCode, compType, thickness, isNonEditableComp);
		}
		else if(compType==3||compType==4){
			constructLineView(frameStartPointX/100*scaledWidth,frameStartPointY/100*scaledHeight,frameEndPointX/100*scaledWidth, frameEndPointY/100*scaledHeight, colorCode, compType, thickness, isNonEditableComp);
		}
		else{
			constructTextView(width/100*scaledWidth, height/100*scaledHeight, frameX/100*scaledWidth,frameY/100*scaledHeight,colorCode,textData,thickness, isNonEditableComp);
		}
		}
	}
	
	/**
	 * Maps the five saved hex colors back to codes 1 to 5; any other string becomes black. A text
	 * box recolors its EditText, and a shape is redrawn.
	 */
	void convertHashCodeToColor(String colorCode,View currentView,int compType) {
		int color = 5;
		if(colorCode.equals("#FF0000")){
			color = 1;
		}
		else if(colorCode.equals("#0CFF00")){
			color = 2;
		}
		else if(colorCode.equals("#013EFB")){
			color = 3;
		}
		else if(colorCode.equals("#FFFF09")){
			color = 4;
		}
		else if(colorCode.equals("#000000")){
			color = 5;
		}
		if(compType==5){
			TextRelativeLay textRelativeLay = ((TextRelativeLay)currentView);
			textRelativeLay.setColorCode(color);
			((EditText)(textRelativeLay.getChildAt(0))).setTextColor(Color.parseColor(textRelativeLay.colorCode));
			return;
		}
		((DrawView)currentView).setColorCode(color);
		currentView.invalidate();
		return;
	}
	
	/**
	 * Returns the distance from the point to the foot of its perpendicular on the line, or −1 when
	 * that foot lies more than 10dp past the segment. Vertical and horizontal lines use their own
	 * branches because one of the two slopes is infinite there. Example: segment (0,0)–(100,0) and
	 * point (50,6) give foot (50,0) and distance 6.
	 */
	float isPointLieOnLine(float startPointX,float startPointY,float endPointX,float endPointY,float pointX,float pointY){
		float slopeLine =(endPointY-startPointY)/(endPointX-startPointX);
		float constantLine;
		float slopeLine2;
		if(!Float.isNaN(slopeLine)&&!Float.isInfinite(slopeLine)){
			constantLine = startPointY-(slopeLine*startPointX);
			slopeLine2 = -1/slopeLine;
		}
		else{
			slopeLine2 = 0;
			constantLine = startPointX;
		}
		float constantLine2;
		if(!Float.isNaN(slopeLine2)&&!Float.isInfinite(slopeLine2)){
			constantLine2 = pointY-(slopeLine2*pointX);
		}
		else{
			constantLine2 = pointX;
		}
		float px;
		float py;
		if(!Float.isNaN(slopeLine)&&!Float.isNaN(slopeLine2)&&!Float.isInfinite(slopeLine)&&!Float.isInfinite(slopeLine2)){
			px = (constantLine2-constantLine)/(slopeLine-slopeLine2);
			py = slopeLine*px+constantLine;
		}
		else if(!Float.isNaN(slopeLine2)&&!Float.isInfinite(slopeLine2)){
			// vertical line: the foot of the perpendicular lies at the line's x
			py = constantLine2;
			px = startPointX;
		}
		else{
			// horizontal line: the foot of the perpendicular lies at the line's y
			px = constantLine2;
			py = startPointY;
		}
		float dist = (float)Math.sqrt((px-pointX)*(px-pointX)+(py-pointY)*(py-pointY));

		// The foot must fall within 10dp of the segment on both axes; either order of the end
		// points is accepted.
		if(((px>=(startPointX-boundaryValue())&&px<=(boundaryValue()+endPointX))||
		(px<=(startPointX+boundaryValue())&&px>=(endPointX-boundaryValue())))&&
		((py>=(startPointY-boundaryValue())&&py<=(boundaryValue()+endPointY))||
		(py<=(startPointY+boundaryValue())&&py>=(endPointY-boundaryValue())))){
			return dist;
		}
		return -1;
	}
	
	/**
	 * Arrows take the shortest distance to the shaft or to either 20dp head side set 30° off the
	 * shaft; lines use the shaft only. When counter1 names a child, its length is set: 0 within
	 * the stroke width, the excess up to 10dp beyond it, else −1. Only that case can return true.
	 */
	boolean isPointLieOnLineArrow(int startPointX,int startPointY,int endPointX,int endPointY,int pointX,int pointY,int compType,int counter1){
		float distance = 0;
		float distance1 = 0;
		float distance2 = 0;
		if(compType==4){
			float endPointY1 = endPointY;
			float startPointY1 = startPointY;
			float endPointX1 = endPointX;
			float startPointX1 = startPointX;
			double angle = Math.atan2(endPointY1-startPointY1, endPointX1-startPointX1);
			float pointX3 = pointX;
			float pointY3 = pointY;
			distance = isPointLieOnLine(startPointX1, startPointY1, endPointX1, endPointY1, pointX3, pointY3);
		
			// First head side runs from a point 20dp back at 30° from the shaft to the tip,
			// matching the head that onDraw paints.
			startPointX1 = (float)(endPointX-20*scale*Math.cos(angle-Math.PI/6));
			startPointY1 = (float)(endPointY-20*scale*Math.sin(angle-Math.PI/6));
		
			endPointX1 = endPointX;
			endPointY1 = endPointY;
		
			pointX3 = pointX;
			pointY3 = pointY;
			distance1 = isPointLieOnLine(startPointX1, startPointY1, endPointX1, endPointY1, pointX3, pointY3);
			if((distance1!=-1)&&(distance>distance1||distance==-1)){
				distance = distance1;
			}
		
			endPointX1 = (float)(endPointX-20*scale*Math.cos(angle+Math.PI/6));
			endPointY1 = (float)(endPointY-20*scale*Math.sin(angle+Math.PI/6));
		
			pointX3 = pointX;
			pointY3 = pointY;
			distance2 = isPointLieOnLine(endPointX1, endPointY1, endPointX, endPointY, pointX3, pointY3);
			if((distance2!=-1)&&(distance>distance2||distance==-1)){
				distance = distance2;
			}
		}
		else{
			distance = isPointLieOnLine(startPointX, startPointY, endPointX, endPointY, pointX, pointY);
		}
		// With counter1 equal to −1 no child is changed and the method always returns false.
		if(counter1!=-1){
			int ShapeSize = ((DrawView)rel.getChildAt(counter1)).shapeSizeforEachElement;
			if(distance!=-1&&(distance<=(ShapeSize*scale+10*scale))){
				if(distance<=ShapeSize*scale){
					((DrawView)rel.getChildAt(counter1)).setLength(0);
				}
				else{
					((DrawView)rel.getChildAt(counter1)).setLength((distance)-(ShapeSize)*scale);
				}
				return true;
			}
			else{
				((DrawView)rel.getChildAt(counter1)).setLength(-1);
			}
		}
		return false;
	}
	
	/**
	 * Allowance of 10dp past a segment's ends for hit tests.
	 */
	float boundaryValue(){
		return 10*ImageAnnotateActivity.scale;
	}
	
	/**
	 * For rectangles, returns the smallest distance to the four edge lines, each treated as an
	 * infinite line. For ellipses, returns the distance to the nearer of the two points where the
	 * line through the center and the touch meets an ellipse inset 1.5dp per side. Text gives 0
	 * inside and −1 outside, and other types −1.
	 */
	float findDistanceFromBorder(int left,int right,int top,int bottom,int touchPointX,int touchPointY,int compType){
		float disFromLeft = -1;
		float disFromRight = -1;
		float disFromTop = -1;
		float disFromBottom = -1;
		if(compType==1){
			//rectangle
			disFromLeft = left-touchPointX;
			disFromLeft = (float)Math.sqrt(disFromLeft*disFromLeft);
			disFromRight = right-touchPointX;
			disFromRight = (float)Math.sqrt(disFromRight*disFromRight);
			disFromTop = top-touchPointY;
			disFromTop = (float)Math.sqrt(disFromTop*disFromTop);
			disFromBottom = bottom-touchPointY;
			disFromBottom = (float)Math.sqrt(disFromBottom*disFromBottom);
			// Each distance is a square root and never −1, so this chain is a plain minimum.
			// Example: bounds 100–300 on both axes and touch (110,200) give 10.
			if(disFromRight!=-1&&(disFromLeft>disFromRight||disFromLeft==-1)){
				disFromLeft = disFromRight;
			}
			if(disFromTop!=-1&&(disFromLeft>disFromTop||disFromLeft==-1)){
				disFromLeft = disFromTop;
			}
			if(disFromBottom!=-1&&(disFromLeft>disFromBottom||disFromLeft==-1)){
				disFromLeft = disFromBottom;
			}
			return disFromLeft;
		}
		else if(compType==2){
			//ellipse
			float centerX = (left+right)/2;
			float centerY = (top+bottom)/2;
			float a = Math.abs((right-left-3*scale)/2);
			float b = Math.abs((bottom-top-3*scale)/2);
			float x1 = 0;
			float x2 = 0;
			float y1 = 0;
			float y2 = 0;
			float slope = (float)(touchPointY-centerY)/(float)(touchPointX-centerX);
			if((Float.isInfinite(slope))||(Float.isNaN(slope))){
				y1 = centerY+b;
				y2 = centerY-b;
				x1 = centerX+a;
				x2 = centerX-a;
			}
			else{
				// intersections of the line through the center and the touch point with the ellipse
				float slopeCenterX = slope*centerX;
				float yIntercept = centerY-slopeCenterX;
				float lineYAtCenter = slopeCenterX+yIntercept;
				float denominator = (float)Math.pow(a*slope,2)+(float)Math.pow(b,2);
				float root = (float)Math.sqrt(denominator-Math.pow(lineYAtCenter,2)-Math.pow(centerY,2)+lineYAtCenter*2*centerY);
				double offsetY = yIntercept-centerY;
				double rootTerm = a*b*root;
				x1 = (float)(Math.pow(b,2)*centerX-Math.pow(a,2)*slope*offsetY+rootTerm)/denominator;
				x2 = (float)(Math.pow(b,2)*centerX-Math.pow(a,2)*slope*offsetY-rootTerm)/denominator;
				
				y1 = slope*x1+yIntercept;
				y2 = slope*x2+yIntercept;
			}
			float dist1 = (float)Math.sqrt((touchPointY-y1)*(touchPointY-y1)+
			(touchPointX-x1)*(touchPointX-x1));
			float dist2 = (float)Math.sqrt((touchPointY-y2)*(touchPointY-y2)+
			(touchPointX-x2)*(touchPointX-x2));
			if(dist1<dist2){
				return dist1;
			}
			return dist2;
		}
		else if(compType==5){
			// Any point inside the box counts as on its border.
			if(touchPointX<=right&&touchPointX>=left&&touchPointY>=top&&touchPointY<=bottom){
				return 0;
			}
		}
		return -1;
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
		 
	}

	/**
	 * Done builds both JSON forms and unfocuses every annotation so the capture shows no handles
	 * or fills. When anything is annotated it snapshots parentlay to a file, and it also saves a
	 * rotated copy of the original when that image's rotation value is neither 0 nor 1.
	 */
	private void setListenerForToolbarButtons(Toolbar mToolbar)
	{
		if (mToolbar != null) {

			RelativeLayout doneActionLayout = (RelativeLayout) mToolbar.findViewById(R.id.doneActionLayout);
			RelativeLayout backCancelActionLayout = (RelativeLayout) mToolbar.findViewById(R.id.backCancelActionLayout);
			ZCCustomTextView backCancelActionTextView = (ZCCustomTextView) backCancelActionLayout.findViewById(R.id.backCancelActionTextView);
			
			doneActionLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					String annotateJson = constructJson(false);
					String tempAnnotateJson = constructJson(true);
					// Must run before buildDrawingCache below, so the capture draws every
					// annotation in its unfocused state.
					for (int i = 0; i < rel.getChildCount(); i++) {
						if (!(Boolean) rel.getChildAt(i).getTag()) {
							((DrawView) rel.getChildAt(i)).hasGainedFocus = false;
							((DrawView) rel.getChildAt(i)).invalidate();
						} else {
							((TextRelativeLay) rel.getChildAt(i)).hasGainedFocus = false;
							((TextRelativeLay) rel.getChildAt(i)).setBackgroundResource(0);
						}
					}

					// The snapshot and rotated file are created only when there is at least one
					// annotation; otherwise DONE is false.
					if (annotateJson.length() > 0) {
						parentlay.setDrawingCacheEnabled(true);
						parentlay.buildDrawingCache();
						Bitmap bmp = parentlay.getDrawingCache();
						Bitmap bitmap = Bitmap.createBitmap(bmp);
						intent.putExtra("ANNOTATE_JSON", annotateJson);
						intent.putExtra("TEMP_ANNOTATE_JSON", tempAnnotateJson);
						intent.putExtra("ANNOTATED_IMAGE_FILEPATH", ZCFormUtil.INSTANCE.storeBitmapToPath(bitmap, ImageAnnotateActivity.this));
						// The rotation is read from the original file, not from the annotated
						// capture.
						int imageRotateInDegrees = ZCFormUtil.INSTANCE.getRotationFromImagePath(filePath);
						if (!(imageRotateInDegrees == 0 || imageRotateInDegrees == 1)) {
							intent.putExtra("ROTATED_IMAGE_FILEPATH", ZCFormUtil.INSTANCE.rotateAndSaveImageFromPath(filePath, ImageAnnotateActivity.this));
						}
						intent.putExtra("DONE", true);
					} else {
						intent.putExtra("ANNOTATE_JSON", annotateJson);
						intent.putExtra("TEMP_ANNOTATE_JSON", tempAnnotateJson);
						intent.putExtra("DONE", false);
					}
					
					// IS_ANNOTATION_MODIFIED is added only when true. The launching intent's
					// IS_CANCEL_REQUIRED value is returned as IS_IMAGE_SET_PROCESS.
					if(isModified) {
	                    intent.putExtra("IS_ANNOTATION_MODIFIED", true);
					}
					boolean isCancelRequired =  getIntent().getBooleanExtra("IS_CANCEL_REQUIRED", false);
					intent.putExtra("IS_IMAGE_SET_PROCESS", isCancelRequired);
					ImageAnnotateActivity.this.setResult(RESULT_OK, intent);
					ImageAnnotateActivity.this.finish();
				}
			});
			
			backCancelActionLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}




    class SView extends SurfaceView {
		SurfaceHolder holder;
		Context c;

		SView(Context context) {
			super(context);
			c = context;
			holder = null;
			init();
		}

		void init() {
			holder = getHolder();
			new Canvas();
			holder.addCallback(new SurfaceHolder.Callback() {

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
				}

				@Override
				public void surfaceCreated(SurfaceHolder holder) {
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
										   int width, int height) {
				}
			});
		}
	}


    /**
     * Holds one text box. Child 0 is always its EditText, which the activity reaches through
     * getChildAt(0), and the laid-out bounds of this box are what the hit test uses.
     */
    public class TextRelativeLay extends RelativeLayout
    {
        
        Canvas canvas;
        Point[] points = new Point[4];
        int groupId = -1;
        private ArrayList<ColorBall> colorballs = new ArrayList<ColorBall>();
        private int balID = 0;
        boolean hasGainedFocus = true;
        int windowwidth = getWindowManager().getDefaultDisplay().getWidth();
        int windowheight = getWindowManager().getDefaultDisplay().getHeight();
        boolean isDraggable = false;
        int viewType=1;
        Paint paint;
        int cx = 200, cy = 200,cr=40;  
        RectF r=new RectF(0,0,0,0);
        int left=0,right=0,top=0,bottom=0,thresoldX=0,thresoldY=0;
        Path path=new Path();
        Path arrowHeadPath=new Path();
        int arrowWidth=0,arrowHeight=0;
        float area=0;
        String colorCode="#000000";
        Path p=null;
        int viewleft=0,viewright=0,viewtop=0,viewbottom=0;
        int tempLeft=0,tempTop=0;
        boolean focusEditText=false;
        boolean revertWidthHeight=false;
        int tempHeight=0;
        boolean isKeyBoardShown=false;
        /**
         * Translucent fill, alpha 0x20, painted behind the box while it is selected.
         */
        String transparentCode="#20000000";
        int textSize=12,colorType=5;
        float distFromTouchPoint=-1;
        
        boolean isNonEditableView = false;
        
        /**
         * A non-editable box always keeps length −1 and, through setArea, area 0, so the hit test
         * never selects it.
         */
        public void setLength(float length) {
        	if(!isNonEditableView) {
        		this.distFromTouchPoint = length;
        	}else {
        		this.distFromTouchPoint = -1;
        	}
		}
        
        public float getLength() {
        	return this.distFromTouchPoint; 
        }
        public Paint getTextViewPaint() {
        	return this.paint;
        }
        /**
         * setWillNotDraw(false) lets this layout's onDraw run.
         */
        @SuppressWarnings("deprecation")
		public TextRelativeLay(Context context,int type) {
            super(context); 
            setWillNotDraw(false); 
            paint = new Paint();
            setFocusable(true);
            viewType=type;
        }

        /**
         * Maps color codes 1 to 5 to an opaque color and a translucent one; any other value
         * changes only colorType.
         */
        void setColorCode(int color)
        {
            colorType = color;
            if (color == 1) { // red
               colorCode = "#FF0000";
               transparentCode = "#20FB1B2E";
            } else if (color == 2) { // green
               colorCode = "#0CFF00";
               transparentCode = "#2029FC2E";
            } else if (color == 3) { // blue
               colorCode = "#013EFB";
               transparentCode = "#20364EFA";
            } else if (color == 4) { // yellow
               colorCode = "#FFFF09";
               transparentCode = "#20F7FD37";
            } else if (color == 5) { // black
               colorCode = "#000000";
               transparentCode = "#20000000";

            }
        }
        
        public void setColorBalls(ArrayList<ColorBall> cb) {
			this.colorballs = cb;
		}
		
		public ArrayList<ColorBall> getColorBalls() {
			return colorballs;
		}
 
		public void setPoints(Point[] Points) {
			this.points = Points;
		}
		public Point[] getPoints() {
			return points;
		}
		
		public void setHasGainedFocus(boolean flag) {
			this.hasGainedFocus = flag;
		} 
		
		void setArea(float area){
			if(!isNonEditableView) {
				this.area=area;
			}else {
				this.area = 0;
			}
			
		}
		float getArea(){
			return this.area; 
		}
		void setColorCode(String color){  
			this.colorCode=color;
		} 
		/**
		 * Only prepares the paint; the box's appearance comes from its background and its
		 * EditText.
		 */
		@Override 
		protected void onDraw(Canvas canvas){ 
			paint.setAntiAlias(true);
			paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor(colorCode));
		}   
         


		/**
		 * Every path returns true, so touches never reach the EditText directly and editing starts
		 * only when the activity shows the keyboard. A focused box shows its cursor once dragged
		 * past 8dp, and an unfocused box hides it on every event.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {

			interceptmotionevent = event.getAction();
			focusEditText=false;
			interceptX = (int) event.getX();
			interceptY = (int) event.getY();
			switch (interceptmotionevent) {

			case MotionEvent.ACTION_DOWN:
                if (isLineArrowWindowOpened) {
                    hideLinePopupWindow();
                }
                if (isRectCircleWindowOpened) {
                    hideRectPopupWindow();
                }
                actionDownInterceptX = (int) event.getX();
                actionDownInterceptY = (int) event.getY();

                break;

            case MotionEvent.ACTION_MOVE:
                int diffX = Math.abs(interceptX - actionDownInterceptX);
                int diffY = Math.abs(interceptY - actionDownInterceptY);
                if (diffX > (8*scale) || diffY > (8*scale))	{
                    isTextMoved = true;
                    if (hasGainedFocus) {
                        EditText viewEditText = (EditText) getChildAt(0);
                        viewEditText.setCursorVisible(true);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (hasGainedFocus) {
                    if(isTextMoved){
                        EditText viewEditText = (EditText) getChildAt(0);
                        viewEditText.setCursorVisible(true);
                        return true;
                    }
                }
                break;

            default:
                break;
            }
            // Runs for events not already returned above, keeping an unselected box's cursor
            // hidden.
            if(!hasGainedFocus){
                EditText viewEditText = (EditText) getChildAt(0);
                viewEditText.setCursorVisible(false);
            }

            return true;
        }
		public void setIsNonEditableView(boolean isNonEditableView) {
			this.isNonEditableView = isNonEditableView;
		}
		
		public boolean isNonEditableView() {
			return this.isNonEditableView;
		}
	}

    /**
     * Paints one rectangle (viewType 1), ellipse (2), line (3) or arrow (4). A plain View with
     * wrap_content takes the full parent size, so each DrawView covers all of rel and draws in rel
     * coordinates.
     */
    public class DrawView extends View {
        float[] pnts;
        Point[] points = new Point[4];
        int groupId = -1;
        private ArrayList<ColorBall> colorballs = new ArrayList<ColorBall>();
        private int balID = 0;
        boolean hasGainedFocus = true;
        int windowwidth = getWindowManager().getDefaultDisplay().getWidth();
        int windowheight = getWindowManager().getDefaultDisplay().getHeight();
        boolean isDraggable = false;
        int cx = 200, cy = 200, cr = 40;
        RectF r = new RectF(0, 0, 0, 0);
        int left = 0, right = 0, top = 0, bottom = 0, thresoldX = 0,
                thresoldY = 0;
        Path path = new Path(), arrowHeadPath = new Path();
        int arrowWidth = 0, arrowHeight = 0;
        float area = 0;
        String colorCode = "#000000";
        Canvas canvas;
        private Paint paint = new Paint();
        int width, height, viewleft = 0, viewright = 0, viewtop = 0,
                viewbottom = 0;
        RectF rectF = new RectF();
        Region region = new Region(), tempRegion = new Region();
        Paint paintt = new Paint();
        PathMeasure pm = new PathMeasure();
        int position;
        long time1 = 0;
        int colorType = 5;
        String transparentCode = "#20000000";
        /**
         * Thickness in dp (2, 4, 6 or 8), copied from the activity's shapeSize when the view is
         * created.
         */
        int shapeSizeforEachElement=shapeSize;
        float distFromTouchPoint=-1;
        int viewType=1;
        boolean isNonEditableView=false;
        /**
         * End points of a line or arrow in rel pixels; the touch code keeps balls 0 and 1 at the
         * same positions.
         */
        int startPointX=0,startPointY=0,endPointX=0,endPointY=0;



        /**
         * viewType chooses the drawing branch in onDraw and the hit-test rules in the activity.
         */
        public DrawView(Context con, int type) {
            super(con);
            setFocusable(true);
            canvas = new Canvas();
            this.viewType=type;
        }

        public DrawView(Context context, int x1, int y1, int x2, int y2) {
            super(context);
            setFocusable(true);
            canvas = new Canvas();

        }

        public DrawView(Context con, AttributeSet attribs) {
            super(con, attribs);
            setFocusable(true);
            canvas = new Canvas();
        }



		public void setLength(float length) {
			if (!isNonEditableView) {
				this.distFromTouchPoint = length;
			} else {
				this.distFromTouchPoint = -1;
			}
		};

		public float getLength() {
			return distFromTouchPoint;
		};

		RectF getRectF() {
			return rectF;
		};
		public Paint getPaint() {
			return paint;
		}

		public void setColorBalls(ArrayList<ColorBall> balls) {
			colorballs = balls;

		}

		public ArrayList<ColorBall> getColorBalls() {
			return colorballs;
		}

		public void setCircleX(int x) {
			cx = x;

		}

		public void setCircleY(int y) {
			cy = y;
		}

		public void setCircleRadius(int r) {
			cr = r;
		}

		public void setArrowWidth(int width) {
			arrowWidth = width;
		}
		public int getArrowWidth() {
			return arrowWidth;
		}
		public void setArrowHeight(int height) {
			arrowHeight = height;
		}
		public int getArrowHeight() {
			return arrowHeight;
		}

		public void setPoints(Point[] aross) {
			points = aross;
		}

		public Point[] getPoints() {
			return points;
		}
		public void setHasGainedFocus(boolean hasGainedFocus) {
			this.hasGainedFocus = hasGainedFocus;
		}
		void setArea(float area) {
			if (!isNonEditableView) {
				this.area = area;
			} else {
				this.area = 0;
			}
		}
		float getArea() {
			return this.area;
		};

		void setColorCode(String code) {
			colorCode = code;
		}
		void setColorCode(int colorType) {
			this.colorType = colorType;
			if (colorType == RED) {
				colorCode = "#FF0000";
				transparentCode = "#20FB1B2E";
			} else if (colorType == GREEN) {
				colorCode = "#0CFF00";
				transparentCode = "#2029FC2E";
			} else if (colorType == BLUE) {
				colorCode = "#013EFB";
				transparentCode = "#20364EFA";
			} else if (colorType == YELLOW) {
				colorCode = "#FFFF09";
				transparentCode = "#20F7FD37";
			} else if (colorType == BLACK) {
				colorCode = "#000000";
				transparentCode = "#20000000";
			}
		}
		void setStartPointX(int x) {
			startPointX = x;
		}
		void setStartPointY(int y) {
			startPointY = y;
		}
		void setEndPointX(int x) {
			endPointX = x;
		}
		void setEndPointY(int y) {
			endPointY = y;
		}

		Region getRegion() {
			return region;
		}
		Region getTempRegion() {
			return tempRegion;
		}
		public DrawView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		/**
		 * Rectangles and ellipses take their bounds from the four Point objects passed to
		 * setPoints and are skipped while the fourth point is null. Lines and arrows draw from
		 * their start and end points.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor(colorCode));

			if (viewType == 1) {
				if (points[3] != null) {

					left = points[0].x;
					top = points[0].y;
					right = points[0].x;
					bottom = points[0].y;

					// Bounds are the minimum and maximum of the four points, and constructJson
					// later reads these fields.
					for (int i = 1; i < points.length; i++) {
						left = left > points[i].x ? points[i].x : left;
						right = right < points[i].x ? points[i].x : right;
						top = top > points[i].y ? points[i].y : top;
						bottom = bottom < points[i].y ? points[i].y : bottom;
					}
					paint.setAntiAlias(true);
					paint.setDither(true);
					paint.setStrokeJoin(Paint.Join.ROUND);
					paint.setStyle(Paint.Style.STROKE);

					// While selected, a translucent fill is painted first, under the outline, and
					// the corner handles are painted last.
					if (hasGainedFocus) {
						paint.setStyle(Paint.Style.FILL);
						paint.setStrokeWidth(2 * scale);
						paint.setColor(Color.parseColor(transparentCode));
						canvas.drawRect(left, top, right, bottom, paint);

					}

					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(shapeSizeforEachElement * scale);
					paint.setColor(Color.parseColor(colorCode));
					// Thicker strokes are inset 1dp per step, so the outer edge of every thickness
					// sits 1dp outside the bounds. Example at density 2 with thickness 6: a
					// 12-pixel stroke inset by 4 pixels reaches 2 pixels outside.
					if (shapeSizeforEachElement == 2) {
						canvas.drawRect(left, top, right, bottom, paint);
					} else if (shapeSizeforEachElement == 4) {
						canvas.drawRect(left + 1 * scale, top + 1 * scale, right - 1 * scale, bottom - 1 * scale, paint);
					} else if (shapeSizeforEachElement == 6) {
						canvas.drawRect(left + 2 * scale, top + 2 * scale, right - 2 * scale, bottom - 2 * scale, paint);
					} else {
						canvas.drawRect(left + 3 * scale, top + 3 * scale, right - 3 * scale, bottom - 3 * scale, paint);
					}

					if (hasGainedFocus) {
						for (int i = 0; i < colorballs.size(); i++) {
							ColorBall ball = colorballs.get(i);

							cornerBall.setBounds(ball.getX() - (int) (10 * scale), ball.getY() - (int) (10 * scale), ball.getX() + (int) (10 * scale), ball.getY() + (int) (10 * scale));
							cornerBall.draw(canvas);

						}
					}

				}

			} else if (viewType == 2) {

				// While selected, the ellipse also shows a thin rectangle around its bounds, a
				// translucent oval fill and the handles. The colored oval is painted over them.
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.parseColor(colorCode));
				paint.setStrokeWidth(2 * scale);

				if (points[3] != null) {

					left = points[0].x;
					top = points[0].y;
					right = points[0].x;
					bottom = points[0].y;

					for (int i = 1; i < points.length; i++) {
						left = left > points[i].x ? points[i].x : left;
						right = right < points[i].x ? points[i].x : right;
						top = top > points[i].y ? points[i].y : top;
						bottom = bottom < points[i].y ? points[i].y : bottom;
					}
					paint.setAntiAlias(true);
					paint.setDither(true);
					paint.setStrokeJoin(Paint.Join.ROUND);
					paint.setStyle(Paint.Style.STROKE);

					paint.setStrokeWidth(2 * scale);
					paint.setColor(Color.parseColor(colorCode));
					if (hasGainedFocus) {
						canvas.drawRect(left, top, right, bottom, paint);

						paint.setStyle(Paint.Style.FILL);
						paint.setStrokeWidth(2 * scale);
						paint.setColor(Color.parseColor(transparentCode));

						r.left = left + 3 * scale;
						r.top = top + 3 * scale;
						r.right = right - 3 * scale;
						r.bottom = bottom - 3 * scale;

						canvas.drawOval(r, paint);
						for (int i = 0; i < colorballs.size(); i++) {
							ColorBall ball = colorballs.get(i);

							Drawable drawable = getResources().getDrawable(R.drawable.cornerball);

							drawable.setBounds(ball.getX() - (int) (10 * scale), ball.getY() - (int) (10 * scale), ball.getX() + (int) (10 * scale),
									ball.getY() + (int) (10 * scale));
							drawable.draw(canvas);

						}
					}

					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(shapeSizeforEachElement * scale);
					paint.setColor(Color.parseColor(colorCode));

					// Insets of 3, 4, 5 and 6dp keep the outer edge of each thickness 2dp inside
					// the bounds.
					if (shapeSizeforEachElement == 2) {
						r.left = left + 3 * scale;
						r.top = top + 3 * scale;
						r.right = right - 3 * scale;
						r.bottom = bottom - 3 * scale;
					} else if (shapeSizeforEachElement == 4) {
						r.left = left + 4 * scale;
						r.top = top + 4 * scale;
						r.right = right - 4 * scale;
						r.bottom = bottom - 4 * scale;
					} else if (shapeSizeforEachElement == 6) {
						r.left = left + 5 * scale;
						r.top = top + 5 * scale;
						r.right = right - 5 * scale;
						r.bottom = bottom - 5 * scale;
					} else if (shapeSizeforEachElement == 8) {
						r.left = left + 6 * scale;
						r.top = top + 6 * scale;
						r.right = right - 6 * scale;
						r.bottom = bottom - 6 * scale;
					}
					canvas.drawOval(r, paint);

				}

			} else if (viewType == 3) {
				// While selected, a white stroke 3dp wider is drawn first, so the colored line has
				// a white edge on each side.
				if (hasGainedFocus) {
					paint.setStrokeWidth((shapeSizeforEachElement + 3) * scale);
					paint.setColor(Color.parseColor("#FFFFFF"));
					path.reset();
					path.setFillType(Path.FillType.EVEN_ODD);
					path.moveTo(startPointX, startPointY);
					path.lineTo(endPointX, endPointY);

					canvas.drawPath(path, paint);

					paint.setAntiAlias(true);
					paint.setDither(true);
					paint.setStrokeJoin(Paint.Join.ROUND);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.parseColor(colorCode));

				}
				paint.setStrokeWidth(shapeSizeforEachElement * scale);

				path.reset();
				path.setFillType(Path.FillType.EVEN_ODD);
				path.moveTo(startPointX, startPointY);
				path.lineTo(endPointX, endPointY);

				canvas.drawPath(path, paint);

				if (hasGainedFocus) {
					for (int i = 0; i < colorballs.size(); i++) {
						ColorBall ball = colorballs.get(i);

						Drawable drawable = getResources().getDrawable(R.drawable.cornerball);

						drawable.setBounds(ball.getX() - (int) (10 * scale), ball.getY() - (int) (10 * scale), ball.getX() + (int) (10 * scale), ball.getY()
								+ (int) (10 * scale));
						drawable.draw(canvas);

					}
				}

			} else if (viewType == 4) {
				if (hasGainedFocus) {
					paint.setStrokeWidth((shapeSizeforEachElement + 3) * scale);
					paint.setColor(Color.parseColor("#FFFFFF"));
					path.reset();
					arrowHeadPath.reset();
					path.setFillType(Path.FillType.EVEN_ODD);
					path.moveTo(startPointX, startPointY);
					path.lineTo(endPointX, endPointY);
					double angle = Math.atan2((float) endPointY - startPointY, (float) endPointX - startPointX);

					canvas.drawPath(path, paint);

					paint.setStrokeWidth(shapeSizeforEachElement * scale);
					// The selected arrow's white head starts 3dp past the end and has 25dp sides,
					// so it extends beyond the 20dp colored head drawn after it.
					float arrowPointX = (float) (endPointX + 3 * scale * Math.cos(angle));
					float arrowPointY = (float) (endPointY + 3 * scale * Math.sin(angle));

					arrowHeadPath.setFillType(Path.FillType.EVEN_ODD);
					arrowHeadPath.moveTo(arrowPointX, arrowPointY);
					arrowHeadPath.lineTo((float) (arrowPointX - 25 * scale * Math.cos(angle - (Math.PI / 6))), (float) (arrowPointY - 25 * scale * Math.sin(angle - (Math.PI / 6))));
					arrowHeadPath.lineTo((float) (arrowPointX - 25 * scale * Math.cos(angle + (Math.PI / 6))), (float) (arrowPointY - 25 * scale * Math.sin(angle + (Math.PI / 6))));
					arrowHeadPath.lineTo(arrowPointX, arrowPointY);

					canvas.drawPath(arrowHeadPath, paint);

					paint.setAntiAlias(true);
					paint.setDither(true);
					paint.setStrokeJoin(Paint.Join.ROUND);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.parseColor(colorCode));

				}
				paint.setStrokeWidth(shapeSizeforEachElement * scale);

				path.reset();
				arrowHeadPath.reset();

				path.setFillType(Path.FillType.EVEN_ODD);
				path.moveTo(startPointX, startPointY);
				path.lineTo(endPointX, endPointY);
				double angle = Math.atan2((float) endPointY - startPointY, (float) endPointX - startPointX);

				canvas.drawPath(path, paint);
				// The head is a closed triangle, filled and stroked, with 20dp sides at 30° either
				// side of the shaft meeting at the end point. Example for a shaft pointing right
				// at density 2: the other corners are at the end minus (34.6, ±20).
				paint.setStyle(Paint.Style.FILL_AND_STROKE);

				arrowHeadPath.setFillType(Path.FillType.EVEN_ODD);
				arrowHeadPath.moveTo(endPointX, endPointY);
				arrowHeadPath.lineTo((float) (endPointX - 20 * scale * Math.cos(angle - (Math.PI / 6))), (float) (endPointY - 20 * scale * Math.sin(angle - (Math.PI / 6))));
				arrowHeadPath.lineTo((float) (endPointX - 20 * scale * Math.cos(angle + (Math.PI / 6))), (float) (endPointY - 20 * scale * Math.sin(angle + (Math.PI / 6))));
				arrowHeadPath.close();

				canvas.drawPath(arrowHeadPath, paint);
				// The shaft's bounds, grown by 30 pixels, clip the region built from the shaft
				// path.
				path.computeBounds(rectF, true);
				rectF.set(rectF.left - 30, rectF.top - 30, rectF.right + 30, rectF.bottom + 30);
				tempRegion.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);

				region.setPath(path, tempRegion);
				path.close();

				if (hasGainedFocus) {
					for (int i = 0; i < colorballs.size(); i++) {
						ColorBall ball = colorballs.get(i);

						Drawable drawable = getResources().getDrawable(R.drawable.cornerball);

						drawable.setBounds(ball.getX() - (int) (10 * scale), ball.getY() - (int) (10 * scale), ball.getX() + (int) (10 * scale), ball.getY()
								+ (int) (10 * scale));

						drawable.draw(canvas);
					}
				}

			}

		}
		public void setIsNonEditableView(boolean isNonEditableView) {
			this.isNonEditableView = isNonEditableView;
		}
		public boolean isNonEditableView() {
			return this.isNonEditableView;
		}
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scalevalue *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            scalevalue = Math.max(0.6f, Math.min(scalevalue, 1.5f));
            return true;
        }
    }

    /**
     * Gives the scroll container a light gray shadowed background and sets an 8dp top margin on
     * parentlay. It also sets heightReducedFromDeviceHeight and the selected-ring drawable, which
     * onCreate reads later. mutate() keeps the tint off other users of the shared drawable.
     */
    public void applyThemeAttributes() {
        LinearLayout linearlayout_scrollview= (LinearLayout)this.findViewById(R.id.linearlayout_scrollview);

        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.custom_shadow_drawable);
        layerDrawable.mutate();
        GradientDrawable viewBackgroundGradientDrawable = (GradientDrawable)((layerDrawable).findDrawableByLayerId(R.id.custom_shadow_drawable_view_background));
        viewBackgroundGradientDrawable.setColor(Color.parseColor("#ececec"));
        linearlayout_scrollview.setBackgroundDrawable(layerDrawable);
        RelativeLayout relativelay_ToolBar_Img_AnnotateParentLayout= (RelativeLayout)this.findViewById(R.id.parentlay);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) relativelay_ToolBar_Img_AnnotateParentLayout.getLayoutParams();
        params.topMargin = (int)(8 * scale);
        heightReducedFromDeviceHeight = ZCTheme.Companion.getTitleBarHeight(this) + 59;
        colorPopUpSelectedColorBackgroundDrawable = getResources().getDrawable(R.drawable.circle_for_color);
    }
    /**
     * Colors the popup's background and border layers and insets layer 1 by half a dp on the left,
     * right and bottom. Example: at density 3 the inset is 1 pixel; at density 1 it rounds down to
     * 0.
     */
    public void changePopUpDrawable(Drawable drawableOfPopUpWindow, int bgColorForTheme,int bgColorForPopUp){
        LayerDrawable layerDrawable = (LayerDrawable) drawableOfPopUpWindow;

        GradientDrawable gradientDrawablePopUpBg = (GradientDrawable)(layerDrawable).findDrawableByLayerId(R.id.round_crnr_popupbg_item);
        gradientDrawablePopUpBg.setColor(bgColorForTheme);
        GradientDrawable gradientDrawablePopUpBorder = (GradientDrawable)(layerDrawable).findDrawableByLayerId(R.id.round_crnr_popupbg_border_item);
        gradientDrawablePopUpBorder.setColor(bgColorForPopUp);

        // inset color popup image border
        int popBorderImageInsetSize = (int) (scale * .5);
        layerDrawable.setLayerInset(1, popBorderImageInsetSize, 0, popBorderImageInsetSize, popBorderImageInsetSize);
    }

    /**
     * Mutates the drawable, fills its color circle and gives it a 1dp stroke, then returns the
     * same drawable.
     */
    public Drawable changeColorPopUpItemDrawable(Drawable drawable, int bgColornofColorPopUpItem, int bgColorForPopUp){
        LayerDrawable layerDrawable= (LayerDrawable)drawable;
        layerDrawable.mutate();
        GradientDrawable colorCircle = (GradientDrawable)(layerDrawable).findDrawableByLayerId(R.id.circle_for_color_item);
        colorCircle.setColor(bgColornofColorPopUpItem);
        colorCircle.setStroke((int)(1*scale),bgColorForPopUp);
        return layerDrawable;
    }

    /**
     * The property bar is black in dark mode and the theme color otherwise.
     */
    public void setPropertyBarBackgroundColor(LinearLayout childLinearLayout) {


        if (ZCBaseUtilKt.INSTANCE.isDarkModeApplied(this)) {
            childLinearLayout.setBackgroundColor(getResources().getColor(R.color.dark_mode_black_color_code));
        } else {
            childLinearLayout.setBackgroundColor(ZCBaseUtil.getThemeColor(this));
        }
    }

    /**
     * Saves the annotations as temporary JSON so the delayed setup can rebuild them after a
     * configuration change. Because they are saved as percentages, restored positions follow the
     * new image size.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        String annotateTempJson = constructJson(true);
        outState.putString("TEMP_ANNOTATE_JSON_DURING_CONFIG", annotateTempJson);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
