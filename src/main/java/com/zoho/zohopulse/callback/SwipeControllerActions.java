/*
 * Base class for swipe button clicks; every method is an empty default, so subclasses override
 * only the buttons they handle, with or without the clicked view.
 */
package com.zoho.zohopulse.callback;

import android.view.View;

public abstract class SwipeControllerActions {
    public void leftButtonViewClicked(View view, int position) {}
    public void rightButtonViewClicked(View view, int position) {}
    public void leftButtonClicked(int position) {}
    public void rightButtonClicked(int position) {}
}
