/*
 * A ScrollView whose touch scrolling can be switched off with setEnableScrolling. When it is off,
 * both onInterceptTouchEvent and onTouchEvent return false, so the view neither takes gestures
 * away from its children nor consumes them itself; when it is on, both calls go to ScrollView.
 * Scrolling is enabled by default.
 */
package com.zoho.zohopulse.commonUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewDisable extends ScrollView {

    private boolean enableScrolling = true;

    public ScrollViewDisable(Context context) {
        super(context);
    }

    public ScrollViewDisable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewDisable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isEnableScrolling())
            return super.onInterceptTouchEvent(ev);
        else
            return false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isEnableScrolling()) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }


}
