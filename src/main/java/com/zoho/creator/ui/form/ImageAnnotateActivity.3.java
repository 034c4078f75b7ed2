package com.zoho.creator.ui.form;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.form.base.android.FormContainerActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageAnnotateActivity extends FormContainerActivity
{
	/**
	 * Density multiplier used to turn dp values into pixels across these views. 0 until it is set.
	 */
	public static float scale=0;
	
	RelativeLayout rel =null;
	int textCount = 0;
	
	View previousView = null;
	View currentView = null;
    PointF start = new PointF();
    /**
     * Width in pixels that all stored percentage coordinates are scaled against.
     */
    float imagewidth = 0;
    LinearLayout compLayoutParent = null;
    boolean isRectCircleWindowOpened = false;
    boolean isLineArrowWindowOpened = false;
    RelativeLayout rectCirclePopUp = null;
    RelativeLayout linArrowPopUp = null;
    LinearLayout colorPopup = null;
    boolean isColorWindowOpened = false;
    private boolean isRectAnimRunning = false,islineAnimRunning=false,isColorAnimRunning=false;
    private int bmpWidth=0,bmpHeight=0;
    ImageView img1 = null;
    SoftKeyboardHandledLinearLayout softlinLay = null;
    float spacingX = 0;
    float spacingY = 0;
    float midPointX = 0;
    float midPointY = 0;
    Toolbar toolbar = null;
    private boolean isModified = false; 
    /**
     * Smaller screen dimension in pixels, used to size popup slide distances.
     */
    int deviceWidthSmall = 0;
    
    void setKeyboardVisibilityListener()
	{
		softlinLay.setNewFlow(true);
		// The listener is added at most once. onDestroy removes it.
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
		// Unsaved annotations need confirmation before the activity closes as cancelled.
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
	
	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;
	
	@Override
	protected void onDestroy() {
		if (globalLayoutListener != null) 
		{
			softlinLay.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
			globalLayoutListener = null;
		}
		super.onDestroy();
	}

	private void cancelEdit() {
		// The caller sees RESULT_CANCELED, so no annotation is returned.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	private void dumpEvent(MotionEvent event) 
	{
	   String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
	              "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
	   StringBuilder sb = new StringBuilder();
	   int action = event.getAction();
	   // The masked action code indexes names, which covers codes 0 to 9.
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

    /**
     * Needs at least two pointers. It also stores the deltas in spacingX and spacingY.
     */
    private float spacing(MotionEvent event) 
    {
		spacingX = event.getX(0) - event.getX(1);
		spacingY = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(spacingX * spacingX + spacingY * spacingY);
	}

	/**
	 * Needs at least two pointers. It also stores the coordinate sums in midPointX and midPointY.
	 */
	private void midPoint( PointF point, MotionEvent event ) 
	{
		midPointX = event.getX(0) + event.getX(1);
		midPointY = event.getY(0) + event.getY(1);
		point.set(midPointX / 2, midPointY / 2);
	}
	
	public Bitmap decodeBitmapFromFile(String imagePath, int reqWidth, int reqHeight) 
	{
		// The first pass reads only the image size, and bmpWidth and bmpHeight keep the raw size
		// until the sample size is chosen.
		BitmapFactory.Options bitop = new BitmapFactory.Options();
		bitop.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, bitop);
		int inSampleSize = 1;
		bmpHeight = bitop.outHeight;
		bmpWidth = bitop.outWidth;
		bitop.inPreferredConfig = Bitmap.Config.RGB_565;

		// The sample size is fitted to the height first, then to the width if the width still
		// doesn't fit. For example, 4000x3000 with 1000x1000 requested gives round(3000/1000)=3,
		// then 4000/3=1333>1000 gives round(4000/1000)=4, so bmpWidth/bmpHeight become 1000x750.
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
		// These are the sizes expected after sampling. The decoder may round inSampleSize to a
		// power of two, so the decoded bitmap can differ from them.
		bmpHeight = bmpHeight / inSampleSize;
		bmpWidth = bmpWidth / inSampleSize;
		return BitmapFactory.decodeFile(imagePath, bitop);
	}
	
    public void setBitmap(Bitmap bmp)
	{
		// A null bitmap leaves the current image unchanged.
		if(bmp != null)
		{
			img1.setImageBitmap(bmp);
		}
		return;
	}
    
    void rebuild(String str)
	{
		try {
			// Each key maps to a type code: rectangle 1, circle 2, line 3, arrow 4, text 5. Keys
			// are handled in this order, so later kinds are added above earlier ones and text
			// boxes end on top. A parse error stops the rest of the rebuild.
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
     * Frame values are percentages of imagewidth on both axes, with y also scaled by the width.
     * For example, imagewidth 800 and x=25 give 200 px. A missing frame leaves every coordinate at
     * 0.
     */
    void constructViewProperties(JSONArray arrayObj,int drawViewType) throws JSONException
	{
    	for(int j = 0;j < arrayObj.length();j++)
		{
			JSONObject jsonObj = (JSONObject)arrayObj.get(j);
			String colorCode = "";
			String text = "";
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
				// Rectangles, circles and text use a box (x, y, width, height). Lines and arrows
				// use start and end points.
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
				// A text font colour replaces any colour read from "color".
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
				addViewToParent(width,height,x,y,drawViewType,colorCode);
			}
			else if(drawViewType == 3 || drawViewType == 4)
			{
				// Lines and arrows pass start and end points through the width/height/x/y
				// parameters, in that order.
				addViewToParent(startPointX,startPointY,endPointX,endPointY,drawViewType,colorCode);
			}
			else
			{	
				addEditTextViewToParent(width,height,x,y,drawViewType,colorCode,text);
			}
		}
	}
    
    void addViewToParent(double width,double height,double x,double y,int drawViewType,String colorCode)
	{
		final DrawView circleView = new DrawView(ImageAnnotateActivity.this,drawViewType);
		circleView.setHasGainedFocus(false);
		circleView.setColorCode(colorCode);
		
		
		if(drawViewType == 1 || drawViewType == 2)
		{
			ArrayList<ColorBall> colorballs = new ArrayList<ColorBall>();
		 
	    	// Corners run top-left, bottom-left, bottom-right, top-right. Each ColorBall gets its
	    	// corner index as its id. Each term is truncated on its own, so a corner can be up to
	    	// a pixel off the exact sum.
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
			// The parameters here carry startX, startY, endX and endY, as passed by
			// constructViewProperties.
			circleView.setStartPointX((int)(width * 0.01 * imagewidth));
			circleView.setStartPointY((int)(height * 0.01 * imagewidth));
			circleView.setEndPointX((int)(x * 0.01 * imagewidth));
			circleView.setEndPointY((int)(y * 0.01 * imagewidth));
		}
    	
		int txtResult = RelativeLayout.LayoutParams.WRAP_CONTENT;
    	RelativeLayout.LayoutParams txtViewLay = new RelativeLayout.LayoutParams(txtResult,txtResult);
		
		
		// Wrap-content sizing lets the DrawView size itself from its points.
		rel.addView(circleView,txtViewLay);
		currentView = circleView;
		circleView.bringToFront();
	}
	 
	 /**
	  * Text boxes use the same corner layout as rectangles. Every rebuilt box starts with focus
	  * set.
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
		 // The edit field is 20 px smaller than its container in each axis. For example,
		 // imagewidth 800 with width 30 gives an outer width of 240 and an inner width of 220.
		 RelativeLayout.LayoutParams edtLay = new RelativeLayout.LayoutParams((int)(imagewidth * width * 0.01) - (int)(10*2),(int)(imagewidth * height * 0.01) - (int)(10*2));
		 txtLinLay.addView(edtText,edtLay);
    	 
		 RelativeLayout.LayoutParams txtViewLay = new RelativeLayout.LayoutParams((int)(imagewidth * width * 0.01),(int)(imagewidth * height * 0.01));
		 // Position comes from margins in rel, not from the corner points.
		 txtViewLay.leftMargin = (int)(x * 0.01 * imagewidth);
		 txtViewLay.topMargin = (int)(y * 0.01 * imagewidth);
		 rel.addView(txtLinLay,txtViewLay);
		   
		 edtText.bringToFront();
	}
	 
	public int getStatusBarHeight() { 
	      int result = 0;
	      // Returns 0 when the platform has no status_bar_height resource.
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}
	
	/**
	 * A point is on the line when it lies within 10 px of it. The distance is measured vertically,
	 * not perpendicularly.
	 */
	public boolean isPointOnLine(float startPointX,float startPointY,float endPointX,float endPointY,float pointOnLineX,float pointOnLineY)
	{
		// A nearly vertical line is tested by x distance alone, which avoids a huge or infinite
		// slope.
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
		// For example, 10 dp at density 2 gives 20 px, truncated to int.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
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
	 * The tag must be a Boolean: true for a TextRelativeLay and false for a DrawView. A missing
	 * tag fails when it is unboxed.
	 */
	void setpreviousViewToNormalState()
	{
		previousView = currentView;
		if(previousView != null)
		{
			// Drawn shapes only lose focus and redraw. Text boxes also drop the cursor and
			// keyboard.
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
					// textCount is kept in step with the text boxes still in rel.
					textCount--;
					rel.removeView(currentView);
				}
			 }
		}
	}
	
	void hideRectPopupWindow()
    {
    	// A hide request that arrives during the running animation is ignored, so the popup is not
    	// animated twice.
    	if(isRectAnimRunning)
    	{
    		return;
    	}
    	compLayoutParent.bringToFront();
    	// The popup slides up by about twice a seventh of the smaller screen dimension, less the
    	// margins. For example, deviceWidthSmall 1080 at scale 2 gives -(154-20)*2+1 = -267.
    	ObjectAnimator alphaValue = ObjectAnimator.ofFloat(rectCirclePopUp, "translationY",0,-(int)(deviceWidthSmall/7 - 10 * scale)* 2 + (int)(0.5 * scale));
        alphaValue.setDuration(200);
        isRectAnimRunning = true;
        alphaValue.start();
        // The window counts as closed at once. The view only becomes GONE when the animation ends.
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
        // The toolbar is raised again after compLayoutParent so the sliding popup passes behind
        // it.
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
	
	void hideColorPopupWindow()
    {
		if(isColorAnimRunning)
    	{
    		return;
    	}
    	compLayoutParent.bringToFront();	
    	// The colour popup slides a fixed 166 dp up, multiplied by scale.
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
				// Clearing the flag only here allows the next hide only after this one finishes.
				colorPopup.setVisibility(View.GONE);
				isColorAnimRunning = false;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
    }
}
