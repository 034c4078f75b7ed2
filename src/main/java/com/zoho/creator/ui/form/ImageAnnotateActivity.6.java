package com.zoho.creator.ui.form;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.theme.ui.ZCTheme;
import com.zoho.creator.ui.form.base.android.FormContainerActivity;

import java.util.ArrayList;

public class ImageAnnotateActivity extends FormContainerActivity {
	RelativeLayout rel = null;
	RelativeLayout parentlay = null;

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
		 
	}

	int interceptmotionevent = 0;
	int actionDownInterceptX = 0, actionDownInterceptY = 0;
	boolean isTextMoved = false;
	int interceptX = 0, interceptY=0;
	public static float scale=0;
	boolean isRectCircleWindowOpened=false,isLineArrowWindowOpened=false;
	int shapeSize=2;
	Bitmap bitmap = null;
	float scalevalue = 0;
	String filePath = "";
    private boolean isModified = false;
    int heightReducedFromDeviceHeight = 110;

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
					// Each child of rel carries a Boolean tag: false marks a DrawView, true a
					// TextRelativeLay. A child without a Boolean tag makes this unboxing or the
					// cast fail. Focus is cleared here so selection frames and handles are not
					// captured in the saved image.
					for (int i = 0; i < rel.getChildCount(); i++) {
						if (!(Boolean) rel.getChildAt(i).getTag()) {
							((DrawView) rel.getChildAt(i)).hasGainedFocus = false;
							((DrawView) rel.getChildAt(i)).invalidate();
						} else {
							((TextRelativeLay) rel.getChildAt(i)).hasGainedFocus = false;
							((TextRelativeLay) rel.getChildAt(i)).setBackgroundResource(0);
						}
					}

					// An empty annotation string means nothing was drawn, so no image is rendered
					// or stored and the caller gets DONE false.
					if (annotateJson.length() > 0) {
						// The drawing cache is a snapshot of parentlay with every annotation child
						// drawn over the image, and the copy below is the bitmap that gets stored.
						parentlay.setDrawingCacheEnabled(true);
						parentlay.buildDrawingCache();
						Bitmap bmp = parentlay.getDrawingCache();
						// The cached bitmap belongs to the view and can be reused or cleared with
						// the cache, so it is copied before being written to a file.
						Bitmap bitmap = Bitmap.createBitmap(bmp);
						intent.putExtra("ANNOTATE_JSON", annotateJson);
						intent.putExtra("TEMP_ANNOTATE_JSON", tempAnnotateJson);
						intent.putExtra("ANNOTATED_IMAGE_FILEPATH", ZCFormUtil.INSTANCE.storeBitmapToPath(bitmap, ImageAnnotateActivity.this));
						int imageRotateInDegrees = ZCFormUtil.INSTANCE.getRotationFromImagePath(filePath);
						// A rotation value of 0 or 1 is treated as needing no rotation; any other
						// value also stores a rotated copy of the source image under
						// ROTATED_IMAGE_FILEPATH.
						if (!(imageRotateInDegrees == 0 || imageRotateInDegrees == 1)) {
							intent.putExtra("ROTATED_IMAGE_FILEPATH", ZCFormUtil.rotateAndSaveImageFromPath(filePath, ImageAnnotateActivity.this));
						}
						intent.putExtra("DONE", true);
					} else {
						intent.putExtra("ANNOTATE_JSON", annotateJson);
						intent.putExtra("TEMP_ANNOTATE_JSON", tempAnnotateJson);
						intent.putExtra("DONE", false);
					}
					
					// IS_ANNOTATION_MODIFIED is only put when an edit happened; the caller sees no
					// key rather than false.
					if(isModified) {
	                    intent.putExtra("IS_ANNOTATION_MODIFIED", true);
					}
					// The IS_CANCEL_REQUIRED flag from the starting intent is passed back under a
					// different key, IS_IMAGE_SET_PROCESS.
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
     * Text annotation container whose first child is the EditText; onInterceptTouchEvent casts
     * getChildAt(0) to EditText, so that order must hold.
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
        String transparentCode="#20000000";
        int textSize=12,colorType=5;
        float distFromTouchPoint=-1;
        
        boolean isNonEditableView = false;
        
        /**
         * A non-editable view always reports -1, which keeps it out of any nearest-to-touch
         * comparison that uses this length.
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
        @SuppressWarnings("deprecation")
		public TextRelativeLay(Context context,int type) {
            super(context); 
            setWillNotDraw(false); 
            paint = new Paint();
            setFocusable(true);
            viewType=type;
        }

        /**
         * Codes 1 to 5 pick a solid colour and a matching translucent fill with alpha 0x20. Any
         * other code changes colorType but leaves both colour strings as they were.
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
		
		/**
		 * Non-editable views always report an area of 0.
		 */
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
		 * Only sets up the stroke paint with the current colour; no drawing happens here, so the
		 * child views paint themselves.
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
		 * Returns true for every event, so this layout always takes the gesture from its EditText
		 * child. The outer fields record where the touch started, so movement can be measured
		 * across calls.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {

			interceptmotionevent = event.getAction();
			focusEditText=false;
			interceptX = (int) event.getX();
			interceptY = (int) event.getY();
			switch (interceptmotionevent) {

			case MotionEvent.ACTION_DOWN:
                // A new touch closes any open shape popup first.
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
                // Movement past 8 scaled pixels counts as a drag. With scale 3.0 the threshold is
                // 24 px on either axis.
                if (diffX > (8*scale) || diffY > (8*scale))	{
                    isTextMoved = true;
                    if (hasGainedFocus) {
                        EditText viewEditText = (EditText) getChildAt(0);
                        viewEditText.setCursorVisible(true);
                        return true;
                    }
                }
                break;
            // isTextMoved is set here but not cleared in this method, so once it is true every
            // later ACTION_UP on a focused view shows the cursor.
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
            // Views without focus hide the caret so only the selected text field shows one.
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
     * Shape annotation view. The Boolean tag false on rel children marks a view of this class.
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
         * Each shape keeps the stroke size that was in effect when it was created, so later
         * changes to shapeSize do not resize it.
         */
        int shapeSizeforEachElement=shapeSize;
        float distFromTouchPoint=-1;
        int viewType=1;
        boolean isNonEditableView=false;
        int startPointX=0,startPointY=0,endPointX=0,endPointY=0;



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

    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scale changes compound by multiplication and are then clamped to between 0.6 and
            // 1.5. For example, 1.4 times a factor of 1.2 gives 1.68, which is clamped to 1.5. If
            // scalevalue is still 0 it stays 0 until the clamp raises it to 0.6.
            scalevalue *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            scalevalue = Math.max(0.6f, Math.min(scalevalue, 1.5f));
            return true;
        }
    }

    public void applyThemeAttributes() {
        LinearLayout linearlayout_scrollview= (LinearLayout)this.findViewById(R.id.linearlayout_scrollview);

        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.custom_shadow_drawable);
        // The drawable is mutated before it is recoloured so other users of the same resource keep
        // their original colour.
        layerDrawable.mutate();
        GradientDrawable viewBackgroundGradientDrawable = (GradientDrawable)((layerDrawable).findDrawableByLayerId(R.id.custom_shadow_drawable_view_background));
        viewBackgroundGradientDrawable.setColor(Color.parseColor("#ececec"));
        linearlayout_scrollview.setBackgroundDrawable(layerDrawable);
        RelativeLayout relativelay_ToolBar_Img_AnnotateParentLayout= (RelativeLayout)this.findViewById(R.id.parentlay);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) relativelay_ToolBar_Img_AnnotateParentLayout.getLayoutParams();
        params.topMargin = (int)(8 * scale);
        // The title bar height plus 59 is the space kept above the image area.
        heightReducedFromDeviceHeight = ZCTheme.Companion.getTitleBarHeight(this) + 59;
        colorPopUpSelectedColorBackgroundDrawable = getResources().getDrawable(R.drawable.circle_for_color);
    }

    Drawable colorPopUpSelectedColorBackgroundDrawable = null;
    public void changePopUpDrawable(Drawable drawableOfPopUpWindow, int bgColorForTheme,int bgColorForPopUp){
        LayerDrawable layerDrawable = (LayerDrawable) drawableOfPopUpWindow;

        GradientDrawable gradientDrawablePopUpBg = (GradientDrawable)(layerDrawable).findDrawableByLayerId(R.id.round_crnr_popupbg_item);
        gradientDrawablePopUpBg.setColor(bgColorForTheme);
        GradientDrawable gradientDrawablePopUpBorder = (GradientDrawable)(layerDrawable).findDrawableByLayerId(R.id.round_crnr_popupbg_border_item);
        gradientDrawablePopUpBorder.setColor(bgColorForPopUp);

        // inset color popup image border
        int popBorderImageInsetSize = (int) (scale * .5);
        // Layer 1 is inset by half of scale on the left, right and bottom but not the top. The
        // cast drops the fraction, so with scale 1.5 the inset is 0 and with scale 3 it is 1.
        layerDrawable.setLayerInset(1, popBorderImageInsetSize, 0, popBorderImageInsetSize, popBorderImageInsetSize);
    }

    public Drawable changeColorPopUpItemDrawable(Drawable drawable, int bgColornofColorPopUpItem, int bgColorForPopUp){
        LayerDrawable layerDrawable= (LayerDrawable)drawable;
        layerDrawable.mutate();
        GradientDrawable colorCircle = (GradientDrawable)(layerDrawable).findDrawableByLayerId(R.id.circle_for_color_item);
        colorCircle.setColor(bgColornofColorPopUpItem);
        // The colour circle border is one scaled pixel wide, truncated to an int, so it is 0 when
        // scale is below 1.
        colorCircle.setStroke((int)(1*scale),bgColorForPopUp);
        return layerDrawable;
    }

    public void setPropertyBarBackgroundColor(LinearLayout childLinearLayout) {


        if (ZCBaseUtilKt.INSTANCE.isDarkModeApplied(this)) {
            childLinearLayout.setBackgroundColor(getResources().getColor(R.color.dark_mode_black_color_code));
        } else {
            childLinearLayout.setBackgroundColor(ZCBaseUtil.getThemeColor(this));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current annotations are stored as temporary JSON, so they can be rebuilt after a
        // configuration change recreates the activity.
        String annotateTempJson = constructJson(true);
        outState.putString("TEMP_ANNOTATE_JSON_DURING_CONFIG", annotateTempJson);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu is shown but empty; the toolbar buttons
        // handle the done and back actions.
        return true;
    }

}
