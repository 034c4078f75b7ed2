/*
 * A BitmapDrawable that counts the image views holding it and tracks whether it is in the cache
 * and whether its bitmap may be reused. It reports its bitmap as released only when that count has
 * dropped to zero and reuse is enabled. CustomBitmapPool reads these flags when the drawable
 * leaves its cache.
 */
package com.zoho.creator.ui.report.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.HashMap;

public class CustomBitmapDrawable extends BitmapDrawable {

    private boolean isCachedInCache = true;
    private boolean canReuseBitmap = false;
    private boolean isBitmapReleasedFromImageView = false;
    private int referenceCount = 0;

    public CustomBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * true means one holder let go and false means a holder took it. Example: two takes then one
     * release leave the count at 1 and the flag false, and a second release drops it to 0 and sets
     * the flag. A release below zero logs an analytics event and clamps the count to 0.
     */
    public void setBitmapReleasedFromImageView(boolean bitmapReleasedFromImageView) {
        if(bitmapReleasedFromImageView) {

            referenceCount--;
            if(referenceCount <=0) {
                if(referenceCount < 0) {
                    HashMap<String, String> properties = new HashMap<>(2);
                    properties.put("Error Occurred Place", "Custom Bitmap Drawable");
                    properties.put("Error Message", "Reference count < 0");
                    properties.put("Module", "Report");
                    ZOHOCreator.INSTANCE.addJAnalyticsEvent(12006, properties);
                }
                referenceCount = 0;
                isBitmapReleasedFromImageView = true;
            }
        } else {
            referenceCount++;
            isBitmapReleasedFromImageView = false;
        }

    }

    public void setCanReuseBitmap(boolean canReuseBitmap) {
        this.canReuseBitmap = canReuseBitmap;
    }

    public void setIsCachedInCache(boolean isCachedInCache) {
        this.isCachedInCache = isCachedInCache;
    }
    /**
     * True only when reuse was enabled and every holder has released the drawable. Either
     * condition alone gives false.
     */
    public boolean isBitmapReleasedFromImageView() {
        return canReuseBitmap && isBitmapReleasedFromImageView;
    }
    public boolean isCanReuseBitmap() {
        return canReuseBitmap;
    }
    public boolean isCachedInCache() {
        return isCachedInCache;
    }
}
