package com.zoho.creator.ui.form;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.form.base.android.FormContainerActivity;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for drawing annotations over an image. Every child of rel carries a Boolean tag: false
 * marks a DrawView shape, true marks a TextRelativeLay text box. The serializing and coloring code
 * casts on that tag, so a child added without it fails with a NullPointerException when unboxed.
 */
public class ImageAnnotateActivity extends FormContainerActivity 
{
	RelativeLayout rel =null;
	int rectCount = 0;              //keeps the track of no of rectangles in the image annotations
	int circleCount = 0;            //keeps the track of no of circles in the image annotations
	int lineCount = 0;              //keeps the track of no of lines in the image annotations
	int arrowCount = 0;             //keeps the track of no of arrows in the image annotations
	View  currentView = null;
	PointF start = new PointF();
	LinearLayout compLayoutParent = null;
	
	boolean isRectCircleWindowOpened = false;
	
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
	TextView	textinprop = null;    
	
	int textSize = 12;
	
	private boolean isSizeAnimRunning = false;
	
	
	float scaledWidth = 0;
	float scaledHeight= 0;
	private boolean isNonEditableImageAnnotation = false;
	
	

	Drawable colorPopUpSelectedColorBackgroundDrawable = null;
	
	int deviceWidthSmall = 0;
	
	public static float scale;
	
	
	/**
	 * Slides the size popup up by its own height before hiding it. The offset is four rows, each
	 * one seventh of deviceWidthSmall minus 10dp, then nudged by half a dp. While the animation
	 * runs, further calls are ignored, so a second tap cannot start a competing animation.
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
	    	// The popup is marked closed as soon as the animation starts. Visibility only turns
	    	// GONE when it ends.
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
	 * Shows the color, size and delete controls, then fits the size control to the selected view.
	 * Shapes get the stroke icon and text boxes get the font size field. The color highlight is
	 * synced to the view's colorType.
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
	
	
	
	void hidePropertiesBar()
	{
		colorInPropertiesBar.setVisibility(LinearLayout.INVISIBLE);
		sizeInPropertiesBar.setVisibility(LinearLayout.INVISIBLE);
		deleteInPropertiesBar.setVisibility(ZCCustomTextView.INVISIBLE);
	}





	
	/**
	 * Colors 1 to 5 map to the first five children of colorPopup, with child i-1 for color i. Only
	 * the matching child gets the selected background. Color 5 also swaps its inner circle between
	 * the plain and stroked black drawables. A value outside 1 to 5 clears every highlight and
	 * leaves currentlySelectedColor unchanged.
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
	 * Applies the color to the selected view and to the popup highlight. Text boxes also get a
	 * recolored fill, a 1dp border and new text color. This only happens when their background is
	 * a GradientDrawable.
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
	 * Tints the color swatch in the properties bar. Codes 1 to 4 are red, green, blue and yellow.
	 * Code 5 and any unknown code use translucent black.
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
		
		// This requires the first child of colorInPropertiesBar to have a LayerDrawable
		// background. That background must contain a GradientDrawable layer with this id, or the
		// casts fail.
		LayerDrawable layerdrawable = (LayerDrawable)colorInPropertiesBar.getChildAt(0).getBackground();
		GradientDrawable circularGradientDrawable = (GradientDrawable) layerdrawable.findDrawableByLayerId(R.id.circle_for_color_in_property_bar_item);
		circularGradientDrawable.setColor(color);
	
	}
	
	

	/**
	 * Closes whichever property popups are open. The open flags keep the hide animations from
	 * running on popups that are already hidden.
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
	
	boolean isLineArrowWindowOpened = false;
	
	
	/**
	 * Builds the annotation JSON by hand. Positions and sizes are stored as percentages of
	 * scaledWidth and scaledHeight, so a left of 150 on a 600-wide image is written as 25. Both
	 * values must be non-zero first, or every coordinate becomes Infinity or NaN. An empty layout
	 * gives "" and not "{}".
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
			
			for(int i=0; i<rel.getChildCount();i++)
			{
				View annotateViews = rel.getChildAt(i);
				boolean isTextView = (Boolean)annotateViews.getTag();
				if(!isTextView)
				{
					if((((DrawView)annotateViews).viewType == 1 || ((DrawView)annotateViews).viewType == 2))
					{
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
							
							  // The isnoneditable flag is written only for offline temporary saves
							  // of a non-editable annotation. Other saves omit the key.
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
					// Text boxes are placed by their layout margins, not by left/top fields. Width
					// and height come from the measured view, so they are 0 until the box has been
					// laid out.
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
			// The order here must match the type numbers in appendJson: rectangles 1, circles 2,
			// lines 3, arrows 4, text 5. Reordering the list changes which key each group is
			// written under.
			List<List<String>>compList= new ArrayList<List<String>>();
			compList.add(rectangleJson);
			compList.add(circleJson);
			compList.add(lineJson);
			compList.add(arrowJson);
			compList.add(textViewJson);
			
			// Each group that has entries is appended followed by a comma. The last comma is then
			// cut and replaced with the closing brace.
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
			// When every group is empty, the result stays as the bare "{" with no closing brace.
			// That happens when all children are DrawViews with a viewType outside 1 to 4.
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
	 * Appends one "key":[...] entry to the string. Entries are joined with commas but none follows
	 * the last. An unknown type falls back to "rectangleViews", and an empty list leaves the
	 * string unchanged.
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
	 * Rebuilds views from JSON written by constructJson. Groups are parsed in a fixed order:
	 * circles, rectangles, arrows, lines, then text. Later groups are added above earlier ones. A
	 * parse error at any group stops the remaining groups, and views already added stay in place.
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
	 * Adds a rectangle (compType 1) or circle (compType 2) with four corner handles. Any other
	 * compType does nothing, and the counters are not touched. Coordinates are truncated to int
	 * pixels.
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
			// The corner order is top-left, bottom-left, bottom-right, top-right. The handle index
			// i passed to each ColorBall follows this order.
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
			
			
			// The shape first takes the toolbar's current color. convertHashCodeToColor below then
			// applies the stored color. The shape ends up as currentView, so later color or size
			// edits apply to it.
			shape.setColorCode(currentlySelectedColor);
			shape.setColorBalls(colorballs);
			shape.setPoints(points);
			
			params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			shape.setIsNonEditableView(isNonEditable);
			
			rel.addView(shape,params);

			currentView = shape;
			
			((DrawView)currentView).bringToFront();
			currentView.setTag(false);

			((DrawView)currentView).shapeSizeforEachElement = thickness;
			convertHashCodeToColor(color, currentView, 1);
				
		}
			
	}
	
	
	/**
	 * Adds a line (compType 3) or arrow (compType 4) with a resize handle at each end. Handle 0 is
	 * the start point and handle 1 is the end point. Any other compType adds nothing.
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
}
