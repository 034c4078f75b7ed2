/*
 * Turns touches into range-slider updates from two sources: a thumb's touch events, fed to
 * touchActionFromThumb, and gesture-detector callbacks on the tracker strip. Both paths share
 * prevX and prevY, the last raw screen position, so each move is applied as a pixel delta along
 * the slider's axis. When moveThumbView refuses a thumb move, the rest of that gesture goes
 * through touchActionFromTracker, which shifts the whole selection instead. A single tap centres
 * the selection on the tapped point.
 */
package com.zoho.charts.plot.legend;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class TouchActionListener implements GestureDetector.OnGestureListener {

    /**
     * Deltas of the latest thumb move; only the one on the slider's axis is used.
     */
    int diffX, diffY;
    int prevX, prevY;
    RangeSlider rangeSlider;
    /**
     * Set once a thumb move is rejected, and cleared on up or pointer-up, so the remaining moves
     * of that gesture drag the range rather than the thumb.
     */
    private boolean dispatchEventToTracker = false;

    public TouchActionListener(RangeSlider rangeSlider)
    {
        this.rangeSlider = rangeSlider;
    }

    public void touchActionFromThumb(View thumb, MotionEvent event){
        // Raw screen coordinates are used so the delta is not skewed by the thumb moving inside
        // its parent.
        int curX = (int)event.getRawX();
        int curY = (int)event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                prevX = curX;
                prevY = curY;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if(dispatchEventToTracker) {
                    touchActionFromTracker(event);
                    dispatchEventToTracker = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                if(dispatchEventToTracker) {
                    touchActionFromTracker(event);
                    dispatchEventToTracker = false;
                }else{
                    rangeSlider.animateThumbOnEnd(thumb);
                }
                break;

            case MotionEvent.ACTION_MOVE:

                diffX = curX - prevX;
                diffY = curY - prevY;

                // Once the gesture is rerouted, moves skip the thumb; the tracker path advances
                // prevX and prevY itself.
                if(dispatchEventToTracker){
                    touchActionFromTracker(event);
                    return;
                }

                if(rangeSlider.getRangeSliderConfig().isVertical()){
                    if(!rangeSlider.moveThumbView(thumb, diffY, true)){
                        dispatchEventToTracker = true;
                        touchActionFromTracker(event);
                        return;
                    }
                }else {
                    if(!rangeSlider.moveThumbView(thumb, diffX, true)) {
                        dispatchEventToTracker = true;
                        touchActionFromTracker(event);
                        return;
                    }
                }
                // Advanced only after an accepted move, so the next delta is measured from the
                // last applied position.
                prevX = curX;
                prevY = curY;
                break;
        }
    }

    public void touchActionFromTracker(MotionEvent event){
        int curX = (int)event.getRawX();
        int curY = (int)event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:   //down called by gesture detector
                break;

            case MotionEvent.ACTION_UP:
                rangeSlider.animateBothThumbOnEnd();
                break;

            case MotionEvent.ACTION_MOVE:
                int moveX = curX - prevX;
                int moveY = curY - prevY;

                if (rangeSlider.getRangeSliderConfig().isVertical()) {
                    rangeSlider.updateFromTrackerView(moveY);
                }else{
                    rangeSlider.updateFromTrackerView(moveX);
                }

                prevX = curX;
                prevY = curY;
                break;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        prevX = (int)e.getRawX();
        prevY = (int)e.getRawY();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        float pos11 = rangeSlider.getThumbPosition(rangeSlider.getValue1());
        float pos21 = rangeSlider.getThumbPosition(rangeSlider.getValue2());
        // pos11 plus filterWidth is the midpoint of the selection, so the offset passed on is tap
        // minus midpoint: thumbs at 40 and 120 with a tap at 200 give 200 - 40 - 40 = 120.
        float filterWidth = Math.abs(pos11 - pos21) / 2;

        if(rangeSlider.getRangeSliderConfig().isVertical()) {
            rangeSlider.updateFromTrackerView((int)(e.getY() - filterWidth - Math.min(pos11, pos21)));
        }else{
            rangeSlider.updateFromTrackerView((int)(e.getX() - filterWidth - Math.min(pos11, pos21)));
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

}
