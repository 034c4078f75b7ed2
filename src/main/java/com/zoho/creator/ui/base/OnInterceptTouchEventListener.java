/*
 * Single-method callback that receives a MotionEvent and returns a boolean result.
 */
package com.zoho.creator.ui.base;

import android.view.MotionEvent;

public interface OnInterceptTouchEventListener
{
	public boolean onInterceptTouchEvent(MotionEvent event);	
}
