package com.zoho.creator.ui.form;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import com.zoho.creator.ui.form.base.android.FormContainerActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that rebuilds image annotations (shapes, lines, arrows, text boxes) from JSON onto the
 * RelativeLayout rel and hit-tests touches against them; every pixel offset is multiplied by the
 * static scale.
 */
public class ImageAnnotateActivity extends FormContainerActivity{
	RelativeLayout rel = null;
	int textCount = 0;
	View currentView = null;
	Rect editbounds = new Rect();
	int moreWidth = 0;//for dymamically adding the width while typing
	public static float scale;
	
	int currentlySelectedColor = 5;
	int textSize = 12;
	
	float scaledWidth = 0;
	float scaledHeight = 0;
	
	private boolean isNonEditableImageAnnotation = false;
	
	/**
	 * Adds a text box at (frameEndPointX, frameEndPointY) sized compwidth x compheight, already in
	 * pixels. It becomes currentView, is tagged true, and takes its font size from thickness and
	 * its color from colorCode.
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
				// Reads currentView rather than this box, so typing acts on whichever component is
				// current; the tag must be a Boolean or the cast throws.
				if(((Boolean)currentView.getTag()).booleanValue()){
					// The first edit after revertWidthHeight is set swaps the layout back to
					// WRAP_CONTENT at the same left/top margins, letting the box grow with its
					// text.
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
		
		// Corner order is top-left, bottom-left, bottom-right, top-right; ColorBall ids 0 to 3
		// follow this order.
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
		// i and countBalls always move together, so each ball's id equals its corner index.
		int i=0;
		int countBalls = 0;
		while(i<4){
			colorBall.add(new ColorBall(this,R.drawable.cornerball,sourcePoints[i],countBalls));
			i++;
			countBalls++;
		}
		textLayout.setColorBalls(colorBall);
		textLayout.setPoints(sourcePoints);
		// Placeholder size only; it is overwritten by thickness further down.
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
		reltextParams.setMargins((int)frameEndPointX, (int)frameEndPointY, 0, 0);
		
		textLayout.viewleft = (int)frameEndPointX;
		textLayout.viewtop = (int)frameEndPointY;
		textLayout.viewright = (int) (frameEndPointX+compwidth);
		textLayout.viewbottom = (int)(frameEndPointY+compheight);
		textLayout.setColorBalls(colorBall);
		textLayout.setPoints(sourcePoints);
		// The margins must equal viewleft and viewtop so the hit bounds match where the box is
		// drawn.
		rel.addView(textLayout, reltextParams);
		
		currentView = textLayout;
		currentView.bringToFront();
		// The true tag is what the TextWatcher checks before it resizes this view.
		currentView.setTag(true);
		((TextRelativeLay)currentView).textSize = (int)thickness;
		EditText edit = (EditText)((TextRelativeLay)currentView).getChildAt(0);
		edit.setTextSize(thickness);
		// Type 5 selects the text branch, which sets both the box color index and the EditText
		// text color.
		this.convertHashCodeToColor(colorCode,currentView,5);
		return;
	}
	
	/**
	 * Builds one component per element of JsonArray1. Frame values are percentages of the image,
	 * e.g. x = 25 with scaledWidth = 800 gives 200 px.
	 */
	void parseCompJson(JSONArray JsonArray1,int compType) throws JSONException{
		boolean isNonEditableComp = false;
		for(int j=0;j<JsonArray1.length();j++){
		float height=0,width=0,frameX=0,frameY=0,frameEndPointX=0,frameEndPointY=0,frameStartPointX=0,frameStartPointY=0;
		int thickness = 2;
		JSONObject JsonObject = JsonArray1.getJSONObject(j);
		// An element's own "isnoneditable" flag takes precedence, then the activity-wide flag;
		// otherwise the element is editable.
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
		// Black is used when no color is given; a textProperties fontColor read later overrides
		// the color block.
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
			// Shapes (1, 2) and text (5) read an x/y/width/height frame with optional keys; any
			// other type needs all four start and end point keys, and a missing key throws
			// JSONException.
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
			// fontColor is required whenever textProperties is present; without it getJSONObject
			// throws.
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
			if(JsonObject1.has("thickness")){
				thickness =(int) JsonObject1.getDouble("thickness");
			}
		}
		
		// Types 1 and 2 are shapes, 3 and 4 are lines, and every other value is drawn as text.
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
	 * Maps the five palette hex strings to indices 1 to 5 by exact, case-sensitive match; any
	 * other string falls back to 5, the same as black.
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
		// Type 5 views are TextRelativeLay; every other type is cast to DrawView and redrawn.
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
	 * Returns the distance from the point to the foot of its perpendicular on the segment's line,
	 * or -1 when that foot falls more than boundaryValue() outside the segment's box. Example:
	 * from (0,0) to (10,0), the point (5,3) gives 3.
	 */
	float isPointLieOnLine(float startPointX,float startPointY,float endPointX,float endPointY,float pointX,float pointY){
		float slopeLine =(endPointY-startPointY)/(endPointX-startPointX);
		float constantLine;
		float slopeLine2;
		// A vertical segment makes the slope infinite, and equal endpoints make it NaN; both cases
		// use the vertical-line branch below.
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

		// Each axis is tested in both directions, so segments drawn right-to-left or bottom-to-top
		// still match.
		if(((px>=(startPointX-boundaryValue())&&px<=(boundaryValue()+endPointX))||
		(px<=(startPointX+boundaryValue())&&px>=(endPointX-boundaryValue())))&&
		((py>=(startPointY-boundaryValue())&&py<=(boundaryValue()+endPointY))||
		(py<=(startPointY+boundaryValue())&&py>=(endPointY-boundaryValue())))){
			return dist;
		}
		return -1;
	}
	
	/**
	 * Arrows (type 4) also test the two 20*scale head strokes at ±30° from the shaft, keeping the
	 * smallest distance that is not -1. When counter1 is not -1, the DrawView at that index has
	 * its length set, 0 when inside the stroke, otherwise the overshoot beyond it, or -1 on a
	 * miss.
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
		if(counter1!=-1){
			int ShapeSize = ((DrawView)rel.getChildAt(counter1)).shapeSizeforEachElement;
			// A touch is accepted up to 10*scale beyond the shape's stroke size.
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
	 * Touch tolerance of 10 density-scaled pixels, used to widen segment bounds.
	 */
	float boundaryValue(){
		return 10*ImageAnnotateActivity.scale;
	}
	
	/**
	 * Returns the distance from the touch point to the nearest rectangle edge, to the ellipse
	 * outline, or 0 inside a text box; returns -1 for a text touch outside the box or an unknown
	 * type.
	 */
	float findDistanceFromBorder(int left,int right,int top,int bottom,int touchPointX,int touchPointY,int compType){
		float disFromLeft = -1;
		float disFromRight = -1;
		float disFromTop = -1;
		float disFromBottom = -1;
		if(compType==1){
			//rectangle
			disFromLeft = left-touchPointX;
			// The sqrt of a square gives the absolute value, so the result is never -1, and the -1
			// checks below always pass.
			disFromLeft = (float)Math.sqrt(disFromLeft*disFromLeft);
			disFromRight = right-touchPointX;
			disFromRight = (float)Math.sqrt(disFromRight*disFromRight);
			disFromTop = top-touchPointY;
			disFromTop = (float)Math.sqrt(disFromTop*disFromTop);
			disFromBottom = bottom-touchPointY;
			disFromBottom = (float)Math.sqrt(disFromBottom*disFromBottom);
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
			// Semi-axes are reduced by 3*scale in total so the outline tested matches the inset
			// drawn edge.
			float a = Math.abs((right-left-3*scale)/2);
			float b = Math.abs((bottom-top-3*scale)/2);
			float x1 = 0;
			float x2 = 0;
			float y1 = 0;
			float y2 = 0;
			float slope = (float)(touchPointY-centerY)/(float)(touchPointX-centerX);
			// A touch directly above, below or at the center gives an infinite or NaN slope, so
			// that case falls back to extreme points of the ellipse.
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
			// Of the two intersections the nearer one wins, since the other lies on the far side
			// of the center.
			if(dist1<dist2){
				return dist1;
			}
			return dist2;
		}
		else if(compType==5){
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
}
