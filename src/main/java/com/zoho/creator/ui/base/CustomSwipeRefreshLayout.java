/*
 * Pull-to-refresh container that, while horizontal avoidance is on (the default, with no setter
 * here), stops claiming a gesture once the finger has moved sideways past the touch slop, which
 * leaves the gesture to horizontally scrolling children. The flag set by that move lasts until the
 * next ACTION_DOWN.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends
    SwipeRefreshLayout {

  /**
   * System touch slop in pixels, filled by initialize from both constructors.
   */
  private float mTouchSlop;
  private boolean isHorizontalSwipeDetected = false;
  private boolean isNeedToAvoidHorizontalScroll = true;
  private float downX = 0;
  private float downY = 0;

  private void initialize(Context context) {
    mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public CustomSwipeRefreshLayout(Context context) {
    super(context);
    initialize(context);
  }
  
  public CustomSwipeRefreshLayout(Context context,
      AttributeSet attrs) {
    super(context, attrs);
    initialize(context);
  }

    @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
      if(isNeedToAvoidHorizontalScroll){
    // Keep track of the initial down coords
    int action = ev.getActionMasked();
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        downX = ev.getX();
        downY = ev.getY();
        isHorizontalSwipeDetected = false;
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        float currentX = ev.getX();
        float xDiff = currentX - downX;
        // A horizontal swipe beyond the touch slop is left to the child views
        if (Math.abs(xDiff) > mTouchSlop) {
          isHorizontalSwipeDetected = true;
        }
        break;
      }
    }
    if (!isHorizontalSwipeDetected){
      return super.onInterceptTouchEvent(ev);
    }
      }else{
          return super.onInterceptTouchEvent(ev);
      }
    // Reached only after a sideways swipe: with an 8 px slop, a move from x=100 to x=110 gives 10
    // > 8, so this event and every later event of the gesture are not intercepted.
    return false;
  }
}
