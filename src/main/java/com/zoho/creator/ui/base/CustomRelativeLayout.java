/*
 * A RelativeLayout with rounded-corner clipping and helper-based background tinting, plus two
 * extra roles. As a toolbar title parent, onLayout measures its child customToolbarTitleLayout
 * without constraints, then left-pads itself so that title sits centred across the display width.
 * It finds its own offset by walking up nested CustomRelativeLayouts to a CustomSupportToolbar. As
 * a bottom-bar parent, it can take over one gesture whose down time matches a time recorded from a
 * popup window; a supplied touch listener decides, and the rest of that gesture is then swallowed.
 * onMeasure remembers the parent's specs so the layout can measure again after changing its
 * padding.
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
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.view.TintableBackgroundView;

public class CustomRelativeLayout extends RelativeLayout implements TintableBackgroundView{

    private CustomViewHelper customViewHelper;
    private int cornerRadius;
    private Paint paint;
    private Path cornersMask;
    /**
     * Unconstrained width of this layout, set by calculateAndSetMesuredWidthForTitleLayout and
     * read by the parent's onLayout.
     */
    private int measuredWidthForToolbar = 0;
    private boolean isThisLayoutIsToolbarTitleParentLayout = false;
    private boolean isManualOnMeasureSpecValues = false;
    /**
     * Last specs received from the parent; the 0, 0 probe in
     * calculateAndSetMesuredWidthForTitleLayout is kept out by isManualOnMeasureSpecValues.
     */
    private int originalWidthMeasureSpec = 0, originalHeightMeasureSpec = 0;
    private boolean isBottomBarParentLayout = false;
    private boolean isStealTouchInBottomBarWithPopupScreen = false;
    private View.OnTouchListener customOnInterceptTouchListener = null;
    /**
     * -1 means no takeover is pending; any other value is the down time that the next intercepted
     * gesture must match.
     */
    private long downTimeOfMotionEventFromPopupWindow = -1;
    private boolean isViewAddedBySDKClient = false;

    public CustomRelativeLayout(Context context) {
        super(context);
        customViewHelper = new CustomViewHelper(this);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        customViewHelper = new CustomViewHelper(this);
        customViewHelper.loadFromAttributes(attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customViewHelper = new CustomViewHelper(this);
        customViewHelper.loadFromAttributes(attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        customViewHelper = new CustomViewHelper(this);
        customViewHelper.loadFromAttributes(attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private static PorterDuffXfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    @Override
    public void draw(Canvas canvas) {
        if(cornerRadius > 0 && getWidth() > 0 && getHeight() > 0) {
        }

        super.draw(canvas);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;

        initCorners();
    }

    private void initCorners() {
        if(cornerRadius > 0) {
            setClipToOutline(true);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Unlike the linear variant, any positive radius gives a rounded rectangle of
                    // exactly cornerRadius, square views included, and no border is drawn.
                    if(cornerRadius > 0) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                    } else if(cornerRadius == getWidth() / 2 && getWidth() == getHeight()) {
                        outline.setOval(0, 0, view.getWidth(), view.getHeight());
                    } else {
                        outline.setRect(0, 0, view.getWidth(), view.getHeight());
                    }
                }
            });
        } else {
            // For 0 or less the outline returns to the view bounds, while clipToOutline stays as
            // it was, so an earlier clip becomes a plain rectangle.
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        if(customViewHelper != null) {
            super.setBackground(customViewHelper.applyTintAndGetDrawable(background));
        } else {
            super.setBackground(background);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if(!isManualOnMeasureSpecValues) {
            originalWidthMeasureSpec = widthMeasureSpec;
            originalHeightMeasureSpec = heightMeasureSpec;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(isThisLayoutIsToolbarTitleParentLayout) {
            /*
             * Pads the title layout so that it is centred in the app window, using the
             * start position of this layout within the toolbar.
             * */
            CustomRelativeLayout titleLayout = findViewById(R.id.customToolbarTitleLayout);
            if(titleLayout != null) {
                titleLayout.calculateAndSetMesuredWidthForTitleLayout();

                int startPosition = getPositionLeftForToolbar();
                if(startPosition != -1) {
                    int parentWidth = getWidth();
                    int currentTitleWidth = titleLayout.getMeasuredWidthForToolbar();
                    // Padding that puts the title's centre at the display centre, measured from
                    // this layout's start. Example: display 1080, title 400, start 100 gives 540 -
                    // 200 - 100 = 240. If the parent is 600 wide (end 700), 400 + 240 + 100 = 740
                    // overflows, so the padding drops to 700 - 400 - 100 = 200. A title as wide as
                    // the parent, or a negative result, gives 0.
                    int startPaddingDifference = ((getResources().getDisplayMetrics().widthPixels / 2) - (currentTitleWidth / 2)) - startPosition;
                    int parentEndPosition = startPosition + parentWidth;

                    if(currentTitleWidth >= parentWidth || startPaddingDifference < 0) {
                        startPaddingDifference = 0;
                    }

                    if(currentTitleWidth + startPaddingDifference + startPosition > parentEndPosition && currentTitleWidth < parentWidth) {
                        startPaddingDifference = parentEndPosition - currentTitleWidth - startPosition;
                    }

                    if(startPaddingDifference < 0) {
                        startPaddingDifference = 0;
                    }

                    // Padding is set only when it changes, because setPadding requests another
                    // layout pass.
                    if(startPaddingDifference != getPaddingLeft()) {
                        setPadding(startPaddingDifference, 0, 0, 0);
                    }

                    // Measures again with the parent's stored specs so the children reflect the
                    // new padding before super.onLayout places them.
                    measureLayoutUsingParentMeasureSpecValues();
                }
            }
        }

        super.onLayout(changed, l, t, r, b);
    }

    /**
     * A spec of 0 is UNSPECIFIED with size 0, which yields the width the content wants. The flag
     * keeps this probe out of the stored parent specs, and forceLayout makes measure run even when
     * cached specs match.
     */
    public void calculateAndSetMesuredWidthForTitleLayout() {
        isManualOnMeasureSpecValues = true;
        forceLayout();
        measure(0, 0);

        int measuredWidthForToolbar = getMeasuredWidth();
        setMesuredWidthForToolbar(measuredWidthForToolbar);
        isManualOnMeasureSpecValues = false;
    }

    public void measureLayoutUsingParentMeasureSpecValues() {
        forceLayout();
        measure(originalWidthMeasureSpec, originalHeightMeasureSpec);
    }

    public void setIsThisLayoutIsToolbarTitleParentLayout(boolean isThisLayoutIsToolbarTitleParentLayout) {
        this.isThisLayoutIsToolbarTitleParentLayout = isThisLayoutIsToolbarTitleParentLayout;
    }

    public void setMesuredWidthForToolbar(int width) {
        measuredWidthForToolbar = width;
    }

    public int getMeasuredWidthForToolbar() {
        return measuredWidthForToolbar;
    }

    /**
     * Adds up left offsets through nested CustomRelativeLayouts down to the toolbar. For toolbar,
     * then A at left 16, then B at left 40, B gets 56. Any other kind of parent gives -1, which
     * passes up unchanged.
     */
    public int getPositionLeftForToolbar() {
        if (getParent() instanceof CustomRelativeLayout) {
            int startPosition = ((CustomRelativeLayout) getParent()).getPositionLeftForToolbar();
            if (startPosition != -1) {
                return startPosition + getLeft();
            } else {
                return -1;
            }

        } else if (getParent() instanceof CustomSupportToolbar) {
            /*
             * Reached the toolbar. Return this layout's position within it
             * */
            return getLeft();

        } else {
            return -1;
        }
    }

    public void setBottomBarParentLayout(boolean isBottomBarParentLayout) {
        this.isBottomBarParentLayout = isBottomBarParentLayout;
    }

    /**
     * The listener is dropped after it takes one gesture, so it must be set again for the next
     * takeover.
     */
    public void setCustomOnInterceptTouchListener(View.OnTouchListener onInterceptTouchListener) {
        customOnInterceptTouchListener = onInterceptTouchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A matching down time offers the event to the listener. If the listener consumes it, the
        // layout intercepts, disarms the takeover and flags the rest of the gesture to be
        // swallowed. A different down time disarms without intercepting, and in both non-taking
        // cases the flag is cleared.
        if(isBottomBarParentLayout) {
            if(downTimeOfMotionEventFromPopupWindow != -1) {
                if(downTimeOfMotionEventFromPopupWindow == ev.getDownTime()) {
                    if(customOnInterceptTouchListener != null && customOnInterceptTouchListener.onTouch(this, ev)) {
                        isStealTouchInBottomBarWithPopupScreen = true;
                        downTimeOfMotionEventFromPopupWindow = -1;
                        customOnInterceptTouchListener = null;
                        return true;
                    }
                } else {
                    downTimeOfMotionEventFromPopupWindow = -1;
                }
                isStealTouchInBottomBarWithPopupScreen = false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the flag is set, events of the stolen gesture are consumed here and do not reach
        // children or listeners; the flag is cleared when that gesture ends or a new one starts.
        if(isStealTouchInBottomBarWithPopupScreen) {
            int action = ev.getActionMasked();
            // A new down always clears a leftover flag and is dispatched normally.
            if(action == MotionEvent.ACTION_DOWN) {
                isStealTouchInBottomBarWithPopupScreen = false;
            } else {
                if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    isStealTouchInBottomBarWithPopupScreen = false;
                }
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes one event reaching here while the flag is set and clears the flag.
        if(isStealTouchInBottomBarWithPopupScreen) {
            isStealTouchInBottomBarWithPopupScreen = false;
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Arms the one-shot takeover checked in onInterceptTouchEvent; -1 disarms it.
     */
    public void setDownTimeOfMotionEventFromPopupWindow(long downTime) {
        downTimeOfMotionEventFromPopupWindow = downTime;
    }

    public long getDownTimeOfMotionEventFromPopupWindow() {
        return downTimeOfMotionEventFromPopupWindow;
    }

    /**
     * Stored and returned only; nothing in this class reads it.
     */
    public boolean isViewAddedBySDKClient() {
        return isViewAddedBySDKClient;
    }

    public void setViewAddedBySDKClient(boolean viewAddedBySDKClient) {
        isViewAddedBySDKClient = viewAddedBySDKClient;
    }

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

}
