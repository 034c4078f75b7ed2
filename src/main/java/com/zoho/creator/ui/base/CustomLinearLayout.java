/*
 * A LinearLayout that can clip itself to rounded corners or a circle, stroke a border over its
 * content, cap its measured height and let an outside listener take touch gestures from its
 * children. Background tinting goes through CustomViewHelper. setCornerRadius installs an outline
 * provider so the platform clips the view to the shape, and draw then paints a border of the same
 * shape after normal drawing. Every constructor creates the helper before anything else, and the
 * ones that take attributes also load those attributes into it.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.TintableBackgroundView;

public class CustomLinearLayout extends LinearLayout implements TintableBackgroundView {

    /**
     * Stores the background tint list and mode; the tint getters and setters below dereference it
     * without a null check.
     */
    private CustomViewHelper customViewHelper;
    private int cornerRadius;
    private Paint paint;
    private Paint borderPaint;
    private Path cornersMask;
    private OnInterceptTouchEventListener onInterceptTouchEventListener;

    private int borderColor, borderWidth;
    /**
     * Height cap in pixels applied in onMeasure; 0 or any negative value means no cap.
     */
    private int maxHeight = 0;

    public CustomLinearLayout(Context context) {
        super(context);
        customViewHelper = new CustomViewHelper(this);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        customViewHelper = new CustomViewHelper(this);
        customViewHelper.loadFromAttributes(attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customViewHelper = new CustomViewHelper(this);
        customViewHelper.loadFromAttributes(attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        customViewHelper = new CustomViewHelper(this);
        customViewHelper.loadFromAttributes(attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private static PorterDuffXfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    @Override
    public void draw(Canvas canvas) {
        if(cornerRadius > 0 && getWidth() > 0 && getHeight() > 0) {
        }

        super.draw(canvas);

        // The border is painted after super.draw so it lies over the background and children. The
        // stroke is inset by half its width so it stays inside the bounds: width 100 and
        // borderWidth 4 give a rectangle from 2 to 98 and a radius of cornerRadius - 2. The
        // halving uses integer division, so a borderWidth of 3 gives an inset of 1.
        if(cornerRadius > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);

            int width = getWidth();
            int height = getHeight();

            // A square view whose radius is half its side gets a circle, matching the oval outline
            // from initCorners; 80 by 80 with radius 40 qualifies, 80 by 60 does not.
            if(cornerRadius == width / 2 && width == height) {
                canvas.drawOval(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2, borderPaint);
            } else {
                canvas.drawRoundRect(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2, cornerRadius - borderWidth / 2, cornerRadius - borderWidth / 2, borderPaint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent ev ) {
        // The listener is asked first, and returning true takes the gesture away from the
        // children; otherwise the normal LinearLayout rule decides.
        if(onInterceptTouchEventListener != null && onInterceptTouchEventListener.onInterceptTouchEvent(ev)) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * initCorners changes the outline only for a positive radius; for 0 or less the existing
     * provider and clip setting stay, and draw stops painting the border.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;

        initCorners();
    }

    private void initCorners() {
        if(cornerRadius > 0) {
            setClipToOutline(true);
            // The provider reads cornerRadius and the current size each time the outline is
            // rebuilt, so it picks up later size changes; the plain-rectangle branch is reached
            // when the radius is later set to 0 or less.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if(cornerRadius == getWidth() / 2 && getWidth() == getHeight()) {
                        outline.setOval(0, 0, view.getWidth(), view.getHeight());
                    } else if(cornerRadius > 0) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius + 4);
                    } else {
                        outline.setRect(0, 0, view.getWidth(), view.getHeight());
                    }
                }
            });
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // The null check covers calls made before the helper exists, since the superclass
        // constructor can set a background; such a drawable is applied untinted.
        if(customViewHelper != null) {
            super.setBackground(customViewHelper.applyTintAndGetDrawable(background));
        } else {
            super.setBackground(background);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int newHeightMeasureSpec = heightMeasureSpec;
        int maxHeight = this.maxHeight;

        // Only a positive cap smaller than the offered size narrows the spec, and the parent's
        // mode is kept: EXACTLY 500 with maxHeight 300 becomes EXACTLY 300, while AT_MOST 200 with
        // maxHeight 300 is left alone.
        if( maxHeight > 0 && maxHeight < height) {
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * These TintableBackgroundView methods forward to the same helper that setBackground passes
     * each new background through.
     */
    @Override
    public void setSupportBackgroundTintList(@Nullable ColorStateList tint) {
        customViewHelper.setTintColor(tint);
    }

    @Nullable
    @Override
    public ColorStateList getSupportBackgroundTintList() {
        return customViewHelper.getTintColor();
    }

    @Override
    public void setSupportBackgroundTintMode(@Nullable PorterDuff.Mode tintMode) {
        customViewHelper.setTintMode(tintMode);
    }

    @Nullable
    @Override
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return customViewHelper.getTintMode();
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener) {
        this.onInterceptTouchEventListener = listener;
    }

}
