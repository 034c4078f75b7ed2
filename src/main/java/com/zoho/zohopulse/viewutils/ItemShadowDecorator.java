package com.zoho.zohopulse.viewutils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a nine-patch shadow behind every visible row of a list, spread around the row by the
 * drawable's own padding, so rows look like raised cards. Rows keep their size and place.
 */
public class ItemShadowDecorator extends RecyclerView.ItemDecoration {

    private final NinePatchDrawable shadowDrawable;
    private final Rect shadowPadding = new Rect();

    public ItemShadowDecorator(@NonNull NinePatchDrawable shadow) {
        this.shadowDrawable = shadow;
        this.shadowDrawable.getPadding(shadowPadding);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE || child.getAlpha() == 0f) continue;
            int left = (int) (child.getLeft() + child.getTranslationX()) - shadowPadding.left;
            int top = (int) (child.getTop() + child.getTranslationY()) - shadowPadding.top;
            int right = (int) (child.getRight() + child.getTranslationX()) + shadowPadding.right;
            int bottom = (int) (child.getBottom() + child.getTranslationY()) + shadowPadding.bottom;
            shadowDrawable.setBounds(left, top, right, bottom);
            shadowDrawable.draw(c);
        }
    }
}
