/*
 * Tracks whether the soft keyboard is showing and reports each change to a
 * SoftKeyboardVisibilityChangeListener. On devices below API 30, or when the new flow is off,
 * onMeasure infers visibility by comparing the visible window frame with the display height.
 * Otherwise detection is skipped, and the state changes only through showOrHideKeyboard. Back-key
 * presses are caught before the IME sees them, and in legacy mode they report a forced hide.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class SoftKeyboardHandledLinearLayout extends LinearLayout {

    private boolean isKeyboardShown;
    private SoftKeyboardVisibilityChangeListener listener;
    private Context context = null;
    private Rect r = new Rect();
    private int deviceHeight = 0;
    private int heightDiff = 0;
    private OnBackPressedListener backKeyListener = null;

    /**
     * Set together with the API level, this picks the mode: when true on API 30+, onMeasure
     * detection is off and showOrHideKeyboard drives the state.
     */
    private Boolean isNewFlow = false;
    /**
     * Holds whether the last key event was back or came from a virtual device. showOrHideKeyboard
     * passes it as isForced when it reports a hide.
     */
    private Boolean isBackPressed = true;

    public SoftKeyboardHandledLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public Boolean getNewFlow() {
        return this.isNewFlow;
    }

    public void setNewFlow(Boolean newFlow) {
        this.isNewFlow = newFlow;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the down action of back reaches the listener, so one press notifies once rather
        // than twice.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backKeyListener != null) {
                backKeyListener.onBackKeyPressed();
            }

            if (isOlderVersion() || !isNewFlow) {
                // A focused ZCCustomEditText forces the shown flag, so the check below reports a
                // hide even if onMeasure never recorded a show.
                if (this.context instanceof ZCBaseActivity && ((ZCBaseActivity) this.context).getCurrentFocus() instanceof ZCCustomEditText) {
                    setKeyboardShown(true);
                }

                if (isKeyboardShown) {
                    setKeyboardShown(false);
                    if (listener != null) {
                        listener.onSoftKeyboardHide(true);
                    }
                }
            }

        }

        // This runs for both down and up events. A key from a physical device clears the flag, so
        // a later hide is reported as not forced, while other virtual-device keys leave it
        // unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            isBackPressed = true;
        } else if (!event.getDevice().isVirtual()) {
            isBackPressed = false;
        }

        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isKeyBoardListenerEnabled()) {
            // Treat the keyboard as shown when the visible frame is more than 200dp shorter than the display
            super.getWindowVisibleDisplayFrame(r);
            deviceHeight = getResources().getDisplayMetrics().heightPixels;
            // For example, with a 2000px display and a visible frame from 0 to 1200, heightDiff is
            // 800. At density 2, 200dp is 400px, so the keyboard counts as shown.
            heightDiff = deviceHeight - (r.bottom - r.top);
            if (heightDiff > ZCBaseUtil.dp2px(200, context)) {
                // The listener fires only on a transition, not on every measure pass.
                if (!isKeyboardShown) {
                    setKeyboardShown(true);
                    if (listener != null) {
                        listener.onSoftKeyboardShow();
                    }
                }
            } else {
                if (isKeyboardShown) {
                    setKeyboardShown(false);
                    if (listener != null) {
                        listener.onSoftKeyboardHide(false);
                    }
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener) {
        this.listener = listener;
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.backKeyListener = listener;
    }

    public interface SoftKeyboardVisibilityChangeListener {
        void onSoftKeyboardShow();

        void onSoftKeyboardHide(boolean isForced);
    }

    public interface OnBackPressedListener {
        void onBackKeyPressed();
    }

    public void setKeyboardShown(boolean isShown) {
        isKeyboardShown = isShown;
    }

    public boolean getKeyboardState() {
        return isKeyboardShown;
    }

    public void hideKeyBoardForBackButton() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This only asks the IME to hide. isKeyboardShown changes later, when onMeasure or
        // showOrHideKeyboard sees the change.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * This is the state entry point when the keyboard listener is enabled. Repeated calls with the
     * same value notify nobody.
     */
    public void showOrHideKeyboard(Boolean isShown) {
        if (isShown) {
            if (!isKeyboardShown) {
                setKeyboardShown(true);
                if (listener != null) {
                    listener.onSoftKeyboardShow();
                }
            }
        } else {
            if (isKeyboardShown) {
                setKeyboardShown(false);
                if (listener != null) {
                    listener.onSoftKeyboardHide(isBackPressed);
                    // Once a listener has received the hide, the flag goes back to true, so the
                    // next hide counts as forced unless a physical key arrives first.
                    isBackPressed = true;
                }
            }
        }
    }

    private Boolean isOlderVersion() {
        Boolean isOlder = false;

        // VERSION_CODES.R is API level 30.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            isOlder = true;
        }

        return isOlder;
    }

    public Boolean isKeyBoardListenerEnabled() {
        Boolean enabled = false;

        if (!isOlderVersion() && isNewFlow) {
            enabled = true;
        }

        return enabled;
    }

    public Boolean isKeyboardVisible() {
        // This reads IME visibility from the root window insets and returns false when no insets
        // are available, as for a detached view.
        return ViewCompat.getRootWindowInsets(this) != null && ViewCompat.getRootWindowInsets(this).isVisible(WindowInsetsCompat.Type.ime());
    }

}
