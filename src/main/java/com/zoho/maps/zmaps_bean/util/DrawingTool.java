/*
 * A transparent overlay view that lets the user sketch a selection on screen, either a rectangle
 * dragged from the touch-down point or a free-hand lasso, and hands the resulting screen
 * coordinates to a listener when the finger lifts. onTouchEvent routes each gesture through
 * onTouchStart, onTouchDrag and onTouchEnd, which share the start point (mX, mY), the latest point
 * (tX, tY), the path and the coordinate list. Strokes are painted into an off-screen bitmap
 * created in onSizeChanged and copied to the screen by onDraw, so touches can only be handled
 * after the view has been sized.
 */
package com.zoho.maps.zmaps_bean.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DrawingTool extends View {

    /** Drawing modes */
    public enum DrawingMode {
        RECTANGLE, LASSO
    }

    /** Listener Interface */
    public interface DrawingToolBarTouchListener {
        public void onDrawingToolBarTouchEnded(ArrayList<PointF> mScreenCoordinatesArrayList);
    }

    /** Other Variables **/
    Path newPath = new Path();
    Canvas newCanvas;
    Bitmap mBitmap;
    Paint newPaint;
    /**
     * Touch-down point, fixed for the whole gesture; it is the rectangle's anchor corner and the
     * lasso's closing point.
     */
    float mX, mY;
    /**
     * Most recent touch point, updated on every drag; a tap with no drag leaves it equal to the
     * start point.
     */
    float tX, tY;
    /**
     * A fresh list is made at each touch-down, and in rectangle mode again at touch end, so
     * earlier gestures' lists are not added to.
     */
    ArrayList<PointF> screenCoordinatesArrayList;
    DrawingMode drawingMode;
    DrawingToolBarTouchListener drawingToolBarTouchListener;
    Paint mBitmapPaint;


    public DrawingTool(Activity context, DrawingMode drawingMode, DrawingToolBarTouchListener drawingToolBarTouchListener) {
        super(context.getApplicationContext());
        this.drawingToolBarTouchListener = drawingToolBarTouchListener;
        this.drawingMode = drawingMode;
        // Blue 6 px outline only, so rectangles and lassos are drawn unfilled.
        newPaint = new Paint();
        newPaint.setColor(Color.BLUE);
        newPaint.setStyle(Paint.Style.STROKE);
        newPaint.setStrokeWidth(6);
        mBitmapPaint=new Paint(Paint.DITHER_FLAG);
    }

    /**
     * This constructor leaves drawingMode null until setDrawingMode is called.
     */
    public DrawingTool(Activity context, DrawingToolBarTouchListener drawingToolBarTouchListener) {
        super(context.getApplicationContext());
        this.drawingToolBarTouchListener = drawingToolBarTouchListener;
        newPaint = new Paint();
        newPaint.setColor(Color.BLUE);
        newPaint.setStyle(Paint.Style.STROKE);
        newPaint.setStrokeWidth(6);
        mBitmapPaint=new Paint(Paint.DITHER_FLAG);
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Recreated on every size change, so anything drawn before a resize is lost; ARGB_8888
        // keeps an alpha channel so undrawn pixels stay transparent over whatever lies beneath the
        // view.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        newCanvas = new Canvas(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawColor(0x00000000);
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
    }

    void onTouchStart(float x, float y) {
        screenCoordinatesArrayList = new ArrayList<PointF>();
        mBitmap.eraseColor(Color.TRANSPARENT); // erase previous path
        newPath.reset();
        newPath.moveTo(x, y);
        mX = x;
        mY = y;
        tX = x;
        tY = y;
        // In lasso mode the start point is the first vertex; rectangle mode builds its list only
        // at touch end.
        if(drawingMode == DrawingMode.LASSO)
            screenCoordinatesArrayList.add(new PointF(mX,mY));
    }

    void onTouchDrag(float x, float y) {
        newPath.lineTo(x, y);

        // The rectangle is redrawn from scratch on each move, clearing the bitmap first so only
        // one rectangle from the anchor to the finger shows; the path still grows but is not drawn
        // in this mode.
        if(drawingMode == DrawingMode.RECTANGLE) {
            tX = x;
            tY = y;
            mBitmap.eraseColor(Color.TRANSPARENT); // erase previous rectangle
            newCanvas.drawRect(mX, mY, tX, tY, newPaint);
        }

        else  {
            // The lasso redraws the whole accumulated path on each move and records every move
            // point, so the list grows with the number of move events.
            tX = x;
            tY = y;
            screenCoordinatesArrayList.add(new PointF(tX,tY));
            newCanvas.drawPath(newPath, newPaint);
        }

    }

    void onTouchEnd() {

        if(drawingMode == DrawingMode.LASSO) {
            // Draws a segment from the last point back to the start so the outline looks closed;
            // the coordinate list itself does not get the start point appended.
            newPath.lineTo(mX, mY);
            newCanvas.drawLine(mX, mY, tX, tY, newPaint);
        }
        else if(drawingMode == DrawingMode.RECTANGLE) {
            // A tap with no drag gives five identical points here.
            screenCoordinatesArrayList = getRectangleCoordinates(mX, mY, tX, tY);
        }

        // Called without a null check, so a listener must be supplied; the path is cleared
        // afterwards for the next gesture.
        drawingToolBarTouchListener.onDrawingToolBarTouchEnded(screenCoordinatesArrayList);
        newPath.reset();

    }

    //Get all corners of the rectangle selection
    private ArrayList<PointF> getRectangleCoordinates(float mX, float mY, float tX, float tY) {
        // Example: start (10, 20) and end (110, 70) give (10,20), (10,70), (110,70), (110,20),
        // (10,20), a closed ring of five points going round the corners in order.
        ArrayList<PointF> pointsList = new ArrayList<PointF>();

        pointsList.add(new PointF(mX, mY)); //Start-reference coordinate
        pointsList.add(new PointF(mX, tY)); //Y coordinate of two points are the same.
        pointsList.add(new PointF(tX, tY)); //End-reference coordinate
        pointsList.add(new PointF(tX, mY)); //X coordinate of two points are the same.
        pointsList.add(new PointF(mX, mY)); //Add Start coordinate as end point to complete the drawing

        return pointsList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchDrag(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchEnd();
                invalidate();
                // invalidate only schedules a redraw, so this erase takes effect before the next
                // onDraw and the overlay is blank once the finger lifts.
                mBitmap.eraseColor(Color.TRANSPARENT); // erase previous path
                break;

        }
        // Returning true for every event keeps the MOVE and UP events of a gesture coming to this
        // view; other actions fall through unhandled.
        return true;
    }


    public void setDrawingMode(DrawingMode drawingMode) {
        this.drawingMode = drawingMode;
    }

    public DrawingMode getDrawingMode() {
        return this.drawingMode;
    }
}
