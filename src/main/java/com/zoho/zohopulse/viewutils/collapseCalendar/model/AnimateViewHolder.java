package com.zoho.zohopulse.viewutils.collapseCalendar.model;

/**
 * Base of the calendar's animation holders: a holder is told each animation step as a fraction
 * and, at the end, whether the animated part went out or came in.
 */
public abstract class AnimateViewHolder {

    public void animate(float value) {
        onAnimate(value);
    }

    protected abstract void onAnimate(float value);

    public abstract void onFinish(boolean out);
}
