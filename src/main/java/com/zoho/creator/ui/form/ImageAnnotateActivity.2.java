package com.zoho.creator.ui.form;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.utils.ImageUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.theme.ui.ZCTheme;
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil;
import com.zoho.creator.ui.form.base.android.FormContainerActivity;

import java.util.ArrayList;

// Screen for annotating an image with rectangles, circles, lines, arrows and text boxes.
public class ImageAnnotateActivity extends FormContainerActivity {
	RelativeLayout rel = null;
	public static float scale;
	float actionDownNormalX = 0;
	float actionDownNormalY = 0;

	int rectCount = 0;
	int circleCount = 0;
	int textCount = 0;
	int lineCount = 0;
	int arrowCount = 0;
	int rectXSize = 50;
	int circleRectSize = 55;
	int lineXSize = 65;
	int arrowXSize = 70;
	int textXSize = 300;
	int textXPosition = 40;
	View currentView = null;
	ImageView img = null;

	Matrix matrix = new Matrix();
	PointF start = new PointF();

	int devicewidth = 0;
	int deviceheight = 0;
	float imagewidth = 0;
	float imageHeight = 0;

	RelativeLayout parentlay = null;
	int maxHeight = 0;
	int maxWidth = 0;
	boolean doChanges = false;

	boolean move = false;
	boolean isSameView = false;

	Drawable cornerBall = null;
	Rect editbounds = new Rect();
	int moreWidth = 0;

	int eventaction = 0;

	RelativeLayout.LayoutParams textViewParams = null;

	boolean isTextLayoutMoved = false;

	LinearLayout compLayoutParent = null;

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

	private boolean isRectAnimRunning = false;
	private boolean islineAnimRunning = false;
	private boolean isColorAnimRunning = false;
	private boolean isSizeAnimRunning = false;
	private int bmpWidth = 0;
	private int bmpHeight = 0;
	Matrix tempMatrix = new Matrix();
	Bitmap bitmap = null;
	ImageView img1 = null;
	float[] tmpfloat = new float[9];
	float actualScaleX = 0;
	float actualScaleY = 0;
	float scaledWidth = 0;
	float scaledHeight = 0;
	String filePath = "";

	SoftKeyboardHandledLinearLayout softlinLay = null;

	float imageContainerLeftMargin = 0f;
	float imageContainerTopMargin = 0f;

	int propertyBarSelectedPropertyColor = Color.parseColor("#E4E136");

	Toolbar toolbar = null;
	RelativeLayout remLayout = null;

	private boolean isModified = false;
	private boolean isCrossedBalls = false;
	private boolean isNonEditableImageAnnotation = false;

	int propertyBarDefaultPropertyColor = Color.parseColor("#FFFFFF");

	int heightReducedFromDeviceHeight = 110;
	int deviceWidthSmall = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the app was killed, this stops before the rest of setup and restarts from the
		// splash screen.
		if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)){
			return;
		}
		ZCBaseUtil.setTheme(getZCApplication().getThemeColor(), this);
		if(ZOHOCreator.INSTANCE.isTabletUser()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(EdgeToEdgeUtil.INSTANCE.wrapContentViewInZCScreenContainer(this, R.layout.image_annotate, true, true,false));


		// scale is the display density and is shared statically. Every dp value in this class is
		// multiplied by it.
		scale = getResources().getDisplayMetrics().density;



		remLayout = findViewById(R.ViewIds.remlayout);

		compLayoutParent = findViewById(R.ViewIds.complayoutparent);

		setPropertyBarBackgroundColor(compLayoutParent);

		toolbar = findViewById(R.ViewIds.toolbar);
		toolbar.bringToFront();

		toolbar.setTitle("");
		ZCBaseUtil.setTitleBarFromTheme(this,toolbar,2,"");
		setListenerForToolbarButtons(toolbar);
		ZCBaseUtil.changeToolbarDrawable(this,toolbar, true,false);

		applyThemeAttributes();
		((ZCCustomTextView)findViewById(R.ViewIds.actionBarTitle)).setText(getResources().getString(R.string.form_mediafield_message_annotatephoto));
		setSupportActionBar(toolbar);

		cornerBall = getResources().getDrawable(R.drawable.cornerball);

		TypedValue tv = new TypedValue();

		softlinLay = findViewById(R.ViewIds.linearlayout_scrollview);
		parentlay = findViewById(R.ViewIds.parentlay);
		rel = findViewById(R.ViewIds.parentlayout);
		img = findViewById(R.ViewIds.img);
		img1 = findViewById(R.ViewIds.img1);

		int titleBarHeight = ZCTheme.Companion.getTitleBarHeight(this);

		// maxHeight is the display height minus the title bar, the reserved height, the status bar
		// and the navigation bar. It and maxWidth bound text box placement. They stay 0 if
		// actionBarSize does not resolve.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			int actionBarHeight = (int) (titleBarHeight * scale);

			int temp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

			int tempRemovedHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (heightReducedFromDeviceHeight - titleBarHeight), getResources().getDisplayMetrics());
			Display display = getWindowManager().getDefaultDisplay();
			maxHeight = (display.getHeight()) - actionBarHeight  - tempRemovedHeight - getStatusBarHeight() - ZCBaseUtil.getNavigationBarHeight(this);
			maxWidth = display.getWidth();

		}

		ZOHOCreator.INSTANCE.addJAnalyticsEvent(4021);

		softlinLay.setClipChildren(false);

		ZCCustomTextView rectCircleShape = findViewById(R.ViewIds.rectcircleshape);
		ZCCustomTextView linArrowShape = findViewById(R.ViewIds.linearrowshape);
		ZCCustomTextView textShape = findViewById(R.ViewIds.textshape);

		colorInPropertiesBar = findViewById(R.ViewIds.colorinpropertiesbar);
		sizeInPropertiesBar = findViewById(R.ViewIds.size);
		deleteInPropertiesBar = findViewById(R.ViewIds.delete);

		rectCirclePopUp = findViewById(R.ViewIds.rectcirclepopup);

		linArrowPopUp = findViewById(R.ViewIds.linearrowpopup);

		colorPopup = findViewById(R.ViewIds.colorpopup);

		sizePopup = findViewById(R.ViewIds.sizepopup);

		RelativeLayout red = findViewById(R.ViewIds.red);
		RelativeLayout green = findViewById(R.ViewIds.green);
		RelativeLayout blue = findViewById(R.ViewIds.blue);
		RelativeLayout yellow = findViewById(R.ViewIds.yellow);
		RelativeLayout black = findViewById(R.ViewIds.black);

		lowSizeLayout = findViewById(R.ViewIds.lowsizelay);
		mediumSizeLayout = findViewById(R.ViewIds.mediumsizelay);
		highSizeLayout = findViewById(R.ViewIds.highsizelay);
		veryHighSizeLayout = findViewById(R.ViewIds.veryhighsizelay);
		veryHighSizeLayoutDivider = findViewById(R.ViewIds.view3);

		shapesizeicon = findViewById(R.ViewIds.shapeimageicon);

		textsizelayout = findViewById(R.ViewIds.textsizelayout);
		textinprop = findViewById(R.ViewIds.textsizenum);

		lowsizeshape = findViewById(R.ViewIds.low);
		mediumsizeshape = findViewById(R.ViewIds.medium);
		highsizeshape = findViewById(R.ViewIds.high);
		veryhighsizeshape = findViewById(R.ViewIds.veryhigh);

		lowSizeTextView = findViewById(R.ViewIds.lowtext);
		mediumSizeTextView = findViewById(R.ViewIds.mediumtext);
		highSizeTextView = findViewById(R.ViewIds.hightext);
		veryHighSizeTextView = findViewById(R.ViewIds.veryhightext);


		lowSizeTextView.setText("12");
		mediumSizeTextView.setText("14");
		highSizeTextView.setText("16");
		veryHighSizeTextView.setText("18");

		if(getIntent().hasExtra("FILE_PATH")){
			filePath = getIntent().getExtras().getString("FILE_PATH","");
		}

		// A touch outside the image area closes every popup and deselects the current element. An
		// empty text box is removed at that point.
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

				if (currentView != null) {
					// The tag holds a Boolean that tells a text box (true) from a drawn shape
					// (false). Every child of rel and currentView must have it set, or this cast
					// fails.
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

							if (((EditText) ((TextRelativeLay) currentView).getChildAt(0)) == null ||
									((EditText) ((TextRelativeLay) currentView).getChildAt(0)).getText() != null && ((EditText) ((TextRelativeLay) currentView).getChildAt(0)).length() == 0) {
								if (rel != null)
									rel.removeView(currentView);
							}
							hidePropertiesBar();
						}
					}
				}
				return true;
			}
		});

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

				// The open flags and anim-running flags block a second open while the 200 ms slide
				// is still running. The popup is raised only once the slide ends.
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

		sizeInPropertiesBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size popup shows stroke swatches for shapes or text sizes for text boxes.
				// The highlight follows the selected element's value, and anything not matched by
				// the earlier cases falls to the largest option.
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

		// Delete lowers the per-type count so another element can be added (5 per type). When the
		// next spawn offset has run past its limit, it resets so new elements start back at the
		// first position.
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

		lowSizeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swatch visibility tells whether this pick is a stroke width (2, 4, 6, 8) or a
				// text size (12, 14, 16, 18).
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

		findViewById(R.ViewIds.rectshape).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideRectPopupWindow();
				// At most 5 rectangles. Each new one is offset by 20dp diagonally. Example: the
				// first spans 50 to 150dp, the second 70 to 170dp.
				if (rectCount + 1 <= 5) {
					rectCount++;
					isModified = true;
					setpreviousViewToNormalState();
					ArrayList<ColorBall> colorPoints = new ArrayList<ColorBall>();
					// Corner order is top-left, bottom-left, bottom-right, top-right. The touch
					// handling depends on index 0 top-left and index 2 bottom-right.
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
					currentView.setTag(false);

					showPropertiesBar();

				}

			}
		});

		findViewById(R.ViewIds.circleshape).setOnClickListener(new View.OnClickListener() {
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

					// Here the offset is bumped before the view bounds are set. The circle's
					// bounds therefore sit 20dp beyond its balls, unlike the rectangle's.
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

		findViewById(R.ViewIds.lineshape).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideLinePopupWindow();
				if (lineCount + 1 <= 5) {
					lineCount++;

					isModified = true;
					setpreviousViewToNormalState();
					DrawView line = new DrawView(ImageAnnotateActivity.this, 3);
					ArrayList<ColorBall> colorPoints = new ArrayList<ColorBall>();
					// A line has two balls, start then end. It is created horizontal and 100dp
					// long.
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

					// position records this line's 1-based count at creation.
					line.position = lineCount;
					currentView = line;
					currentView.setTag(false);

					showPropertiesBar();

				}

			}
		});

		findViewById(R.ViewIds.arrowshape).setOnClickListener(new View.OnClickListener() {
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


		// Screen size in px. imageHeight reserves heightReducedFromDeviceHeight dp plus 75 px.
		// deviceWidthSmall is the shorter side, so popup cell heights stay the same when rotated.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		devicewidth = size.x;
		deviceheight = size.y;
		imagewidth = devicewidth;
		imageHeight = (deviceheight - ((heightReducedFromDeviceHeight * scale) + 75));
		deviceWidthSmall = devicewidth;
		if (deviceheight < devicewidth)
			deviceWidthSmall = deviceheight;

		// ANNOTATION_TYPE 2 marks the annotation as non-editable.
		if (getIntent().getIntExtra("ANNOTATION_TYPE", -1) == 2) {
			isNonEditableImageAnnotation = true;
		}

		// The intent must supply a readable FILE_PATH. The bitmap's size is read right away.
		bitmap = ImageUtil.INSTANCE.getImageFromPathWithRotation(filePath);


		bmpHeight = bitmap.getHeight();
		bmpWidth = bitmap.getWidth();
		setBitmap(bitmap);

		textShape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At most 5 text boxes. Each one is placed 20dp further down and right through its
				// margins, starting at 40dp.
				if (textCount + 1 <= 5) {
					textCount++;

					isModified = true;
					hidePropertyBarPopups();

					setpreviousViewToNormalState();
					TextRelativeLay textlayout = new TextRelativeLay(ImageAnnotateActivity.this, 5);
					textlayout.setBackgroundResource(R.drawable.textborder);

					textlayout.setColorCode(currentlySelectedColor);

					final EditText edittext = new EditText(ImageAnnotateActivity.this);
					edittext.setMinWidth((int) (40 * scale));
					edittext.setMinHeight((int) (25 * scale));

					edittext.setBackground(null);
					edittext.setGravity(Gravity.TOP);
					edittext.setTextColor(Color.parseColor(textlayout.colorCode));
					// The watcher acts on currentView, not on this box. It assumes the box being
					// edited is the selected one.
					edittext.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							if ((Boolean) currentView.getTag()) {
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

							// The measured text width is kept in moreWidth after each edit.
							if ((Boolean) currentView.getTag()) {
								edittext.getPaint().getTextBounds(s.toString(), 0, s.toString().length(), editbounds);

								moreWidth = editbounds.width();
							}
						}
					});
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

					textlayout.textSize = textSize;

					edittext.setPadding((int) (6 * scale), (int) (3 * scale), (int) (6 * scale), (int) (3 * scale));
					edittext.setTextSize(textSize);
					textlayout.setPadding((int) (2 * scale), (int) (2 * scale), (int) (2 * scale), (int) (2 * scale));
					RelativeLayout.LayoutParams editTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					textlayout.addView(edittext, editTextLayout);

					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

					layoutParams.setMargins((int) (textXPosition * scale), (int) (textXPosition * scale), 0, 0);

					// The text box's view bounds are taken from rectXSize, not textXSize.
					// Hit-testing text uses getLeft and getTop instead.
					textlayout.viewleft = (int) (rectXSize * scale);
					textlayout.viewtop = (int) (rectXSize * scale);
					textlayout.viewright = (int) ((rectXSize + 100) * scale);
					textlayout.viewbottom = (int) ((rectXSize + 100) * scale);

					textlayout.setColorBalls(colorPoints);
					textlayout.setPoints(points);

					rel.addView(textlayout, layoutParams);
					currentView = textlayout;
					currentView.bringToFront();
					textXSize = textXSize + 20;
					textXPosition = textXPosition + 20;
					currentView.setTag(true);


					showPropertiesBar();

					// The textborder background is recolored from the box color codes. Only shape
					// or gradient drawables are handled.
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
			@Override
			public boolean onTouch(View v, MotionEvent event) {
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

						doChanges = false;
						move = false;
						isSameView = false;
						isCrossedBalls = false;
						actionDownNormalX = event.getX();
						actionDownNormalY = event.getY();

						long actionDownTime = System.currentTimeMillis();
						View clickedView = null;
						// Hit test on ACTION_DOWN. Every child gets an area score (0 means not
						// hit) and a length score (distance to its border, -1 if not near). The
						// smallest non-zero area then wins below, so the smaller of overlapping
						// shapes is picked.
						for (int i = 0; i < rel.getChildCount(); i++) {
							if (!(Boolean) rel.getChildAt(i).getTag()) {
								((DrawView) rel.getChildAt(i)).setArea(0);
								((DrawView) rel.getChildAt(i)).setLength(-1);

								if (((DrawView) rel.getChildAt(i)).viewType == 1 ||
										((DrawView) rel.getChildAt(i)).viewType == 2) {
									// Rectangles and circles accept touches up to 10dp outside
									// their bounds. Their score is the bounding-box area in px
									// squared.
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

										// breadth is the stroke width in px. A touch on the stroke
										// gets length 0. A touch within 10dp beyond the stroke
										// gets the leftover distance. Anything further gets -1.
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
									// For a line or arrow, the area score is the larger of its x
									// and y spans. A vertical line from y 100 to 400 scores 300. A
									// touch that misses leaves both differences at 0, which means
									// not hit.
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
								// Text boxes are hit-tested against their laid-out position and
								// size, with no slack. Their area is width times height.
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
						clickedView = null;
						// The child with the smallest non-zero area wins. On equal areas the
						// earlier child in z-order is kept, because the comparison is strict.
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

						// A hit always counts as a modification, even a plain tap with no change.
						if (clickedView != null) {
							isModified = true;
							// isSameView marks a second tap on an already focused element.
							// ACTION_UP uses it to cycle to an overlapping element underneath.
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
							// Leaving a text box also removes it if its text is empty, so blank
							// boxes never persist once focus moves away.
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
										rel.removeView(currentView);
									}

								}
								currentView.invalidate();
							}
							// The new selection is brought to front, and its text box border is
							// recolored from its own color codes.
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


							currentView.bringToFront();

							showPropertiesBar();
						} else {
							// A tap on empty space only deselects when the current element's area
							// is 0, meaning it was not hit on this DOWN.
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
											rel.removeView(currentView);
										}
										hidePropertiesBar();
									}
								}
							}
						}
						// Snapshot of ball positions into tempX and tempY at touch-down. Both the
						// drag and the resize compute their offsets from these values.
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
										// Balls are scanned from index 3 down. Each ball index
										// maps to a corner of the view bounds: 0 is top-left, 1
										// bottom-left, 2 bottom-right, 3 top-right.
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
											// A touch exactly on a ball's x or y coordinate only
											// switches on isDraggable and stops the scan. In that
											// case no balID is chosen on this DOWN.
											if ((x == ball.getX() || y == ball.getY())) {
												if (!((DrawView) currentView).isDraggable) {
													((DrawView) currentView).isDraggable = true;
													currentView.invalidate();
													break;
												}
											}
											int deltaX = viewX - x;
											int deltaY = viewY - y;
											double radius = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));

											// A touch within one ball width of a corner selects
											// that ball. Balls 1 and 3 form groupId 2, and balls 0
											// and 2 form groupId 1.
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
										// Grabbing a ball cancels the second-tap cycling, so a
										// resize tap does not switch selection.
										if (((DrawView) currentView).groupId != -1)
											isSameView = false;

									} else if (((DrawView) currentView).viewType == 4 || ((DrawView) currentView).viewType == 3) {
										((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).setTempX(((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getX());
										((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).setTempY(((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getY());

										((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).setTempX(((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getX());
										((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).setTempY(((ColorBall) ((DrawView) currentView).getColorBalls().get(1)).getY());

										((DrawView) currentView).balID = -1;
										// Ball 0 maps to the line's start and ball 1 to its end. A
										// touch within a ball width selects that end for dragging.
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
					case MotionEvent.ACTION_UP:
						isCrossedBalls = false;
						img.getImageMatrix().getValues(tmpfloat);
						matrix.getValues(tmpfloat);
						if (currentView != null) {
							// A tap of at most 5dp on an already focused element looks for another
							// hit element whose area or length is not larger, so repeated taps
							// step through stacked elements.
							if (isSameView && !move) {
								if (Math.abs(x - actionDownNormalX) <= 5 * scale
										&& Math.abs(y - actionDownNormalY) <= 5 * scale) {
									if (!(Boolean) currentView.getTag()) {
										float previousSmallestArea = 0;
										float previousSmallestLength = -1;
										int clickedViewIndex = -1;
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
										currentView.invalidate();


										// When no other candidate is found, the current element
										// loses focus and the properties bar is hidden.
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

										// A re-tap on a text box with nothing else under it
										// reopens editing and the keyboard. Returning false here
										// leaves the event unconsumed.
										if (clickedViewIndex == -1 || rel.getChildAt(clickedViewIndex) == currentView) {
											((EditText) (((TextRelativeLay) currentView).getChildAt(0))).setCursorVisible(true);
											((EditText) (((TextRelativeLay) currentView).getChildAt(0))).requestFocus();
											((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput((EditText) (((TextRelativeLay) currentView).getChildAt(0)), 0);
											((TextRelativeLay) currentView).isKeyBoardShown = true;
											return false;
										}

										currentView.invalidate();
										((TextRelativeLay) currentView).setHasGainedFocus(false);
										((TextRelativeLay) currentView).getChildAt(0).clearFocus();
										((TextRelativeLay) currentView).setBackground(null);
										((EditText) ((TextRelativeLay) currentView).getChildAt(0)).setCursorVisible(false);
										hideKeyboard();
										if (((EditText) ((TextRelativeLay) currentView).getChildAt(0)) == null ||
												((EditText) ((TextRelativeLay) currentView).getChildAt(0)).getText() != null && ((EditText) ((TextRelativeLay) currentView).getChildAt(0)).length() == 0) {
											rel.removeView(currentView);
										}
										hidePropertiesBar();

										// The index was computed before any removal. If the empty
										// current box was removed just above and sat before
										// clickedViewIndex, the index now points one child further
										// on.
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
					case MotionEvent.ACTION_MOVE:
						if (currentView != null) {
							if (!isCrossedBalls) {
								// The move threshold is 8dp horizontally but only 5dp vertically.
								// Once move is set, it stays true until the next ACTION_DOWN.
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
											// Rectangle or circle resize by a corner ball: balID
											// picks the grabbed corner, 0 to 3, set at
											// ACTION_DOWN. The move is allowed only while at least
											// one axis keeps the 40dp minimum against the opposite
											// corner.
											if (((DrawView) currentView).viewType == 1 || ((DrawView) currentView).viewType == 2) {
												// Resize by a corner ball, keeping the shape at least 40dp wide and high
												if (((DrawView) currentView).balID > -1 && ((DrawView) currentView).balID < 4 &&
														((((DrawView) currentView).balID == 0 && ((((DrawView) currentView).colorballs.get(3).getX() - x) > 40 * scale || (((DrawView) currentView).colorballs.get(1).getY() - y) > 40 * scale)) ||
																(((DrawView) currentView).balID == 1 && ((((DrawView) currentView).colorballs.get(3).getX() - x) > 40 * scale || (y - ((DrawView) currentView).colorballs.get(0).getY()) > 40 * scale)) ||
																(((DrawView) currentView).balID == 2 && ((x - ((DrawView) currentView).colorballs.get(0).getX()) > 40 * scale || (y - ((DrawView) currentView).colorballs.get(0).getY()) > 40 * scale)) ||
																(((DrawView) currentView).balID == 3 && ((x - ((DrawView) currentView).colorballs.get(0).getX()) > 40 * scale || (((DrawView) currentView).colorballs.get(1).getY() - y) > 40 * scale)))) {

													// isX and isY separate the axes, so a corner can
													// still move along one axis while the other is held
													// at the 40dp minimum.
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

													// The ball moves only while the finger is strictly
													// inside the image area. scaledWidth and
													// scaledHeight are zero until the delayed layout
													// pass runs, so before that no ball can move.
													if (x > 0 && x < scaledWidth && isX) {
														((DrawView) currentView).colorballs.get(((DrawView) currentView).balID).setX(x);
													}

													if (y > 0 && y < scaledHeight && isY) {
														((DrawView) currentView).colorballs.get(((DrawView) currentView).balID).setY(y);
													}

													// Opposite corners are rebuilt from the grabbed
													// diagonal only when both sides exceed 40dp. groupId
													// 1 (balls 0 and 2) derives balls 1 and 3; groupId 2
													// (balls 1 and 3) derives 0 and 2.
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
													// Line or arrow endpoint drag: the dragged end must
													// stay more than 20dp from the other end on at least
													// one axis. Otherwise isCrossedBalls is set, and
													// further MOVE events are ignored until the next
													// DOWN or UP.
													if ((((DrawView) currentView).balID == 0 && (Math.abs(((DrawView) currentView).colorballs.get(1).getX() - x) > 20 * scale || Math.abs(((DrawView) currentView).colorballs.get(1).getY() - y) > 20 * scale))
															|| (((DrawView) currentView).balID == 1 && (Math.abs(((DrawView) currentView).colorballs.get(0).getX() - x) > 20 * scale || Math.abs(y - ((DrawView) currentView).colorballs.get(0).getY()) > 20 * scale))) {
														if (x > 0 && x < scaledWidth) {
															((DrawView) currentView).colorballs.get(((DrawView) currentView).balID).setX(x);
														}
														if (y > 0 && y < scaledHeight) {
															((DrawView) currentView).colorballs.get(((DrawView) currentView).balID).setY(y);
														}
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
					if (!(Boolean) currentView.getTag()) {
						if (((DrawView) currentView).getArea() > 0 && ((DrawView) currentView).balID < 0) {
							if (((DrawView) currentView).viewType == 1 || ((DrawView) currentView).viewType == 2) {
								// Rectangle or circle drag: the offset is (x - actionDownNormalX)
								// added to each corner's tempX saved at ACTION_DOWN, so the shape
								// moves relative to where it was at touch-down, not by increments.
								// Ball 0 bounds the left edge and ball 2 the right. Example: tempX
								// 100, down at 300, finger at 250 gives a new left of 50.
								if ((int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempX())) < 0)
									x = (int) ((actionDownNormalX - (((ColorBall) ((DrawView) currentView).getColorBalls().get(0)).getTempX()) + 2));
								else if ((int) ((x - actionDownNormalX + ((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).getTempX())) > scaledWidth)
									x = (int) (scaledWidth + actionDownNormalX - ((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).getTempX() - 1);

								// Ball 3 has the top y and ball 2 the bottom y, matching the
								// corner order set when the shape was created.
								if ((int) ((y - actionDownNormalY + ((ColorBall) ((DrawView) currentView).getColorBalls().get(3)).getTempY())) < 0)
									y = (int) ((actionDownNormalY - (((ColorBall) ((DrawView) currentView).getColorBalls().get(3)).getTempY()) + 2));
								else if ((int) ((y - actionDownNormalY + ((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).getTempY())) > scaledHeight)
									y = (int) (scaledHeight + actionDownNormalY - ((ColorBall) ((DrawView) currentView).getColorBalls().get(2)).getTempY() - 1);

								// Bounds are written only when both edges are strictly inside the
								// image. On a frame where clamping leaves an edge exactly on a
								// border, the shape keeps its previous bounds.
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

								// Corner balls are resynced from the view bounds only along an
								// axis whose edges are both inside the image, so the balls cannot
								// drift away from the drawn shape at a border.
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
								// For a line or arrow, which stored endpoint is leftmost decides
								// which ball limits the left and right clamps. When startPointX
								// equals endPointX, the else branch uses ball 1 as the left limit.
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

								// The same choice is made vertically: when the start is below the
								// end, ball 1 is the upper limit and ball 0 the lower.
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
						// Text box drag works on layout margins, not view bounds. tempLeft and
						// tempTop are captured at ACTION_DOWN. The 1dp term allows for the box's
						// 2dp padding and stroke. The bottom uses tempHeight, which is saved when
						// the box gains focus.
						if ((int) ((x - actionDownNormalX + ((TextRelativeLay) currentView).tempLeft + (1 * scale))) < 0)
							x = (int) ((actionDownNormalX - ((TextRelativeLay) currentView).tempLeft - (1 * scale)) + 2);
						else if ((int) ((x - actionDownNormalX + ((TextRelativeLay) currentView).tempLeft + currentView.getWidth() + (1 * scale))) > scaledWidth)
							x = (int) (scaledWidth + actionDownNormalX - ((TextRelativeLay) currentView).tempLeft - currentView.getWidth() - (1 * scale) - 1);

						if ((int) ((y - actionDownNormalY + ((TextRelativeLay) currentView).tempTop + (1 * scale))) < 0)
							y = (int) ((actionDownNormalY - ((TextRelativeLay) currentView).tempTop - (1 * scale)) + 2);
						else if ((int) (y - actionDownNormalY + ((TextRelativeLay) currentView).tempTop + ((TextRelativeLay) currentView).tempHeight + (1 * scale)) > scaledHeight)
							y = (int) (scaledHeight + actionDownNormalY - ((TextRelativeLay) currentView).tempTop - ((TextRelativeLay) currentView).tempHeight - (1 * scale) - 1);

						// The layout params object is changed in place. The margins may already be
						// updated before the final check below decides whether to reapply them.
						textViewParams = (RelativeLayout.LayoutParams) currentView.getLayoutParams();
						if ((int) ((x - actionDownNormalX + ((TextRelativeLay) currentView).tempLeft + (1 * scale))) > 0
								&& (int) ((x - actionDownNormalX + ((TextRelativeLay) currentView).tempLeft + currentView.getWidth() + (1 * scale))) < scaledWidth)
							textViewParams.leftMargin = (int) (x - actionDownNormalX + ((TextRelativeLay) currentView).tempLeft);

						if ((int) ((y - actionDownNormalY + ((TextRelativeLay) currentView).tempTop + (1 * scale))) > 0
								&& (int) ((y - actionDownNormalY + ((TextRelativeLay) currentView).tempTop + ((TextRelativeLay) currentView).tempHeight + (1 * scale))) < scaledHeight)
							textViewParams.topMargin = (int) (y - actionDownNormalY + ((TextRelativeLay) currentView).tempTop);

						// Reapplying is gated on maxWidth and maxHeight, which are screen-derived
						// limits, not on scaledWidth. Either axis being in range is enough.
						if ((textViewParams.leftMargin > 0 && (textViewParams.leftMargin + ((TextRelativeLay) currentView).getWidth() < maxWidth))
								|| (textViewParams.topMargin + ((TextRelativeLay) currentView).tempHeight < maxHeight) && (textViewParams.topMargin > 0)) {

							currentView.setLayoutParams(textViewParams);
						}
					}
				}
				return true;
			}
		});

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

		// Popup cells are one seventh of the screen width minus 10dp. Popups are two cells tall
		// (four for size). Example: 1080 px wide at density 3 gives 154 - 30 = 124 px per cell.
		RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams) rectCirclePopUp.getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale) * 2 + (int) (1 * scale) / 2;
		tempParams.setMargins((int) (5 * scale), (int) (50 * scale), 0, 0);
		rectCirclePopUp.requestLayout();

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.ViewIds.rectshape).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.ViewIds.rectshape).requestLayout();

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.ViewIds.circleshape).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.ViewIds.circleshape).requestLayout();

		// Each popup runs a 10 ms slide while INVISIBLE and is then hidden, so it starts measured
		// and placed above the bar, ready for the first real open.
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

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.ViewIds.lineshape).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.ViewIds.lineshape).requestLayout();

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.ViewIds.arrowshape).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.ViewIds.arrowshape).requestLayout();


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

		tempParams = (RelativeLayout.LayoutParams) colorPopup.getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) (166 * scale);
		// The color popup sits under the fifth bar slot, and the size popup under the sixth.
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

		tempParams = (RelativeLayout.LayoutParams) sizePopup.getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale) * 4 + (int) (1 * scale) / 2;
		tempParams.setMargins((int) (((devicewidth / 7) * 5) + 5 * scale), (int) (50 * scale), 0, 0);
		sizePopup.requestLayout();

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.ViewIds.lowsizelay).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.ViewIds.lowsizelay).requestLayout();

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.ViewIds.mediumsizelay).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.ViewIds.mediumsizelay).requestLayout();

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.ViewIds.highsizelay).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.ViewIds.highsizelay).requestLayout();

		tempParams = (RelativeLayout.LayoutParams) findViewById(R.ViewIds.veryhighsizelay).getLayoutParams();
		tempParams.width = (int) ((devicewidth / 7) - 10 * scale);
		tempParams.height = (int) ((deviceWidthSmall / 7) - 10 * scale);
		findViewById(R.ViewIds.veryhighsizelay).requestLayout();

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

		setAndResetPopupColors(5);

		// The delay lets img1 lay out, so its fit-scale matrix is available. The image's on-screen
		// size then sets rel's size and centered margins. After that the bitmap moves to img and
		// img1 is hidden.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				matrix = img1.getImageMatrix();
				float[] vals = new float[9];
				matrix.getValues(vals);
				imageContainerLeftMargin = vals[Matrix.MTRANS_X];
				imageContainerTopMargin = vals[Matrix.MTRANS_Y];
				// scaledWidth and scaledHeight are the image size in px on screen, and they bound
				// every drag and resize. Example: a bitmap 2000 wide at scale 0.54 gives 1080.
				scaledWidth = vals[Matrix.MSCALE_X] * bmpWidth;
				scaledHeight = vals[Matrix.MSCALE_Y] * bmpHeight;
				matrix.getValues(vals);
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams((int) scaledWidth, (int) scaledHeight);
				rllp.setMargins((int) ((maxWidth - scaledWidth) / 2), (int) ((maxHeight - scaledHeight) / 2), (int) ((maxWidth - scaledWidth) / 2), (int) ((maxHeight - scaledHeight) / 2));
				rel.setLayoutParams(rllp);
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

				String tempAnnotateJSON = "";
				if(getIntent().hasExtra("TEMP_ANNOTATE_JSON")){
					tempAnnotateJSON = getIntent().getStringExtra("TEMP_ANNOTATE_JSON");
				}

				// Saved state from a configuration change takes priority over the intent's
				// TEMP_ANNOTATE_JSON. Elements are rebuilt only after the scale is known.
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

}
