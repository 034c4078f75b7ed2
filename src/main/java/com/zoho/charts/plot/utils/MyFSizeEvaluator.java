package com.zoho.charts.plot.utils;

import android.animation.TypeEvaluator;

/**
 * Animates a size between two sizes, writing each step into the given size object.
 */
public class MyFSizeEvaluator implements TypeEvaluator<FSize> {

    private final FSize reuse;

    public MyFSizeEvaluator(FSize reuse) {
        this.reuse = reuse;
    }

    @Override
    public FSize evaluate(float fraction, FSize startValue, FSize endValue) {
        reuse.width = startValue.width + (endValue.width - startValue.width) * fraction;
        reuse.height = startValue.height + (endValue.height - startValue.height) * fraction;
        return reuse;
    }
}
