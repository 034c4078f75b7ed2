package com.zoho.zohopulse.viewutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;

/**
 * A view pager whose swipe paging can be switched off: while isPagingEnabled is false, both touch
 * handling and touch interception return false, leaving events unhandled by the pager. Both
 * methods also catch an IllegalArgumentException from the superclass, log it and report the event
 * as not handled.
 */
public class ViewPagerFixed extends ConnectCustomViewPager {

    /**
     * The default is true, so swiping works until setPagingEnabled(false) is called.
     */
    boolean isPagingEnabled = true;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public void setPagingEnabled(boolean pagingEnabled) {
        this.isPagingEnabled = pagingEnabled; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return isPagingEnabled ? super.onTouchEvent(event) : false;
        } catch (IllegalArgumentException e) {
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return isPagingEnabled ? super.onInterceptTouchEvent(event) : false;
        } catch (IllegalArgumentException e) {
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }
}
