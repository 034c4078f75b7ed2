package com.zoho.zohopulse.viewutils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The badge image at the top of a member's badge history (users_badge_history_list).
 */
public class CircleImageViewCustom extends AppCompatImageView {

    public CircleImageViewCustom(Context context) {
        this(context, null);
    }

    public CircleImageViewCustom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
