package com.zoho.zohopulse.viewutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;

/**
 * The SDK's ViewPager: a touch that reaches a page being removed (ViewPager's known
 * "pointerIndex out of range") is dropped instead of crashing the screen.
 */
public class ConnectCustomViewPager extends ViewPager {

    public ConnectCustomViewPager(Context context) {
        super(context);
    }

    public ConnectCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            PrintStackTrack.printStackTrack(e);
            return false;
        }
    }
}
