/*
 * Provides an AnimateViewHolder whose animation step and finish callbacks do nothing.
 */
package com.zoho.zohopulse.viewutils.collapseCalendar.model;

public class StubViewHolder extends AnimateViewHolder {
    @Override
    protected void onAnimate(float value) {

    }

    @Override
    public void onFinish(boolean out) {

    }
}
