/*
 * CoordinatorLayout behavior that shifts a LinearLayout up by the visible height of a Snackbar
 * while it shows, following it as it slides in and out.
 */
package com.zoho.zohopulse.commonUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * Moves the layout up while a snack bar is shown.
 */
public class FloatingActionButtonBehavior extends CoordinatorLayout.Behavior<LinearLayout> {
    /**
     * The (Context, AttributeSet) constructor lets CoordinatorLayout create this behavior from a
     * layout XML attribute.
     */
    @SuppressWarnings("unused")
    public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent,
                                   LinearLayout child, View dependency) {
        boolean layoutDepends=false;
        try{
            layoutDepends= dependency instanceof Snackbar.SnackbarLayout;
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return layoutDepends;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent,
                                          LinearLayout child, View dependency) {
        try{
            // A 120 px snackbar at translation 0 gives -120, lifting the child 120 px; midway at
            // 40 it gives -80; the min with 0 keeps the child from moving down.
            float translationY = Math.min(0,dependency.getTranslationY() - dependency.getHeight());
            child.setTranslationY(translationY);
        } catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return true;
    }
}
