/*
 * Builds a tooltip and places it in a PopupWindow each time show is called. Builder holds every
 * option with defaults, and build hands that same builder to the tooltip. show lays out a rounded
 * text box and a square arrow in a LinearLayout, measures it and positions it from the anchor's
 * screen location. It keeps the window so isShowing and dismiss can act on it.
 */
package com.zoho.zohopulse.viewutils.PopupTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.Utils;

/**
 * A text tooltip shown next to an anchor view, in a popup window. Written from its callers: a
 * builder for the anchor, text, colours, width and placement, and show / dismiss. The arrow
 * direction follows the usual numbering (0 left, 1 top, 2 right, 3 bottom); the arrow is a small
 * square of the arrow colour on that side of the text.
 */
public class PopupTooltip {

    private final Builder builder;
    /**
     * Null until the first show. A show after dismiss replaces it with a new window.
     */
    private PopupWindow popupWindow;

    private PopupTooltip(Builder builder) {
        this.builder = builder;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show() {
        // Returns silently without an anchor, since the tooltip cannot be placed, and while
        // already shown, so windows do not stack.
        if (builder.anchorView == null || isShowing()) {
            return;
        }
        Context context = builder.context;
        try {
            TextView textView = new TextView(context);
            textView.setText(builder.text);
            int padding = Utils.int2dp(context, 8);
            textView.setPadding(padding, padding, padding, padding);
            // A colour of 0 counts as unset and keeps the default; the same holds for the
            // background and arrow. Other values are read as colour resource ids.
            if (builder.textColor != 0) {
                textView.setTextColor(ContextCompat.getColor(context, builder.textColor));
            }
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(Utils.int2dp(context, 4));
            if (builder.backgroundColor != 0) {
                background.setColor(ContextCompat.getColor(context, builder.backgroundColor));
            }
            textView.setBackground(background);
            if (!builder.wrapText) {
                textView.setSingleLine(false);
            }

            View arrow = new View(context);
            int arrowSize = Utils.int2dp(context, 8);
            if (builder.arrowColor != 0) {
                arrow.setBackgroundColor(ContextCompat.getColor(context, builder.arrowColor));
            }
            LinearLayout content = new LinearLayout(context);
            // Directions 1 and 3 stack the arrow and text vertically; 0 and 2 put them side by
            // side.
            boolean vertical = builder.arrowDirection == 1 || builder.arrowDirection == 3;
            content.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
            // Directions 0 and 1 put the arrow first (left of or above the text). Any other value,
            // known or not, puts it after.
            if (builder.arrowDirection == 0 || builder.arrowDirection == 1) {
                content.addView(arrow, arrowParams);
                content.addView(textView);
            } else {
                content.addView(textView);
                content.addView(arrow, arrowParams);
            }
            if (builder.dismissOnInsideTouch) {
                // When dismissOnInsideTouch is on (the default), any tap on the tooltip closes it.
                content.setOnClickListener(v -> dismiss());
            }

            // A width of 0 (the default) wraps the content; any other value is used as pixels.
            int width = builder.width != 0 ? builder.width : ViewGroup.LayoutParams.WRAP_CONTENT;
            popupWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With a transparent window background, only the rounded box and the arrow show.
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // A modal tooltip takes the focus (the back key closes it); an outside touch closes it
            // only when asked.
            popupWindow.setFocusable(builder.modal);
            popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);

            // Measures the content at its natural size before showing, because placing the tooltip
            // above the anchor needs its height.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] location = new int[2];
            builder.anchorView.getLocationOnScreen(location);
            int x = location[0];
            int y;
            // Example: an anchor whose top is at 500 px and is 40 px high, with a 60 px tooltip,
            // gives y 440 for TOP and y 540 for any other gravity. A negative y is clamped to 0.
            if (builder.gravity == Gravity.TOP) {
                y = location[1] - content.getMeasuredHeight();
            } else {
                y = location[1] + builder.anchorView.getHeight();
            }
            // Screen coordinates with no gravity: the tooltip's left edge lines up with the
            // anchor's left edge.
            popupWindow.showAtLocation(builder.anchorView, Gravity.NO_GRAVITY, x, Math.max(y, 0));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void dismiss() {
        // Does nothing before the first show or once the window is closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Setters return the builder for chaining. show reads the settings each time it runs, so a
     * built tooltip follows later changes to the same builder.
     */
    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int backgroundColor;
        private int arrowColor;
        private int textColor;
        private int width;
        /**
         * Defaults: arrow direction 3, placed below the anchor, not modal, closed by touches
         * inside and outside.
         */
        private int arrowDirection = 3;
        private int gravity = Gravity.BOTTOM;
        private boolean modal;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private boolean wrapText;
        private boolean overlayMatchParent;
        private boolean ignoreOverlay;
        private boolean transparentOverlay;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /** Colour resource of the tooltip's background. */
        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** Colour resource of the arrow. */
        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        /** Colour resource of the text. */
        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setWrapText(boolean wrapText) {
            this.wrapText = wrapText;
            return this;
        }

        public Builder arrowDirection(int arrowDirection) {
            this.arrowDirection = arrowDirection;
            return this;
        }

        /**
         * Only Gravity.TOP is treated differently; every other value places the tooltip below the
         * anchor.
         */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder overlayMatchParent(boolean overlayMatchParent) {
            this.overlayMatchParent = overlayMatchParent;
            return this;
        }

        public Builder ignoreOverlay(boolean ignoreOverlay) {
            this.ignoreOverlay = ignoreOverlay;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public PopupTooltip build() {
            return new PopupTooltip(this);
        }
    }
}
