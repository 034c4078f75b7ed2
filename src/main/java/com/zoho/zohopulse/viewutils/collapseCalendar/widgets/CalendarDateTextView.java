/*
 * A text view that adds a custom "current" drawable state, so state-list drawables and colors can
 * style it differently once setCurrent(true) is called.
 */
package com.zoho.zohopulse.viewutils.collapseCalendar.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public class CalendarDateTextView extends CustomTextView {

    private static final int[] STATE_CURRENT = { R.attr.state_current };
    private boolean mCurrent;

    public CalendarDateTextView(Context context) {
        super(context);
    }

    public CalendarDateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns early when the value is unchanged, so refreshDrawableState, which rebuilds the state
     * array, runs only on a real change.
     */
    public void setCurrent(boolean current) {
        if (mCurrent == current) {
            return;
        }
        mCurrent = current;

        refreshDrawableState();
    }

    public boolean isCurrent() {
        return mCurrent;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so STATE_CURRENT can be merged into the array without
        // overflowing it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (mCurrent) {
            mergeDrawableStates(drawableState, STATE_CURRENT);
        }
        return drawableState;
    }
}
