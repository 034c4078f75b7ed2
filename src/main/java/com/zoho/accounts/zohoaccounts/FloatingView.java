package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A small tag inflated from a layout and laid over an activity's window at a fixed corner; hide()
 * and peek() take it off and put it back while a custom tab covers the activity.
 */
class FloatingView {

    private final int layoutId;
    private final int width;
    private final int height;
    private View view;

    FloatingView(int layoutId, int width, int height) {
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
    }

    FloatingView attachOn(Activity activity, int marginX, int marginY, int gravity) {
        view = LayoutInflater.from(activity).inflate(layoutId, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
        params.setMargins(marginX, marginY, marginX, marginY);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, params);
        return this;
    }

    FloatingView setOnClickListener(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    void peek() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
