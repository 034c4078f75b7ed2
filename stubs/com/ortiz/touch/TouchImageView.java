/*
 * Stand-in for the TouchImageView library (com.ortiz.touch), which is not served. Written for this
 * build from the creator reports' calls only: an image view that shows its image fitted inside
 * (pinch zoom is not provided).
 */
package com.ortiz.touch;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Pinch zoom is not provided, so the image is never zoomed. */
    public boolean isZoomed() {
        return false;
    }
}
