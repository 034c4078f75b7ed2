/*
 * Keeps drawables in an LRU cache keyed by string and sized by bitmap memory, plus a set of
 * soft-referenced bitmaps that can be reused for decoding. When a CustomBitmapDrawable leaves the
 * cache and reports its bitmap released, that bitmap moves into the reuse set.
 * getBitmapFromReusableSet later hands out one that is large enough for the given decode options.
 * Cache methods lock on the pool and the reuse set locks on itself.
 */
package com.zoho.creator.ui.report.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CustomBitmapPool {

    /**
     * Soft references let the garbage collector reclaim pooled bitmaps under memory pressure.
     * Cleared entries are removed when a lookup walks the set.
     */
    private final Set<SoftReference<Bitmap>> reusableBitmaps;

    private LruCache<String, BitmapDrawable> bitmapCache = null;

    public CustomBitmapPool() {
        this(5);
    }

    /**
     * The cache budget is counted in kilobytes. cacheSize is multiplied by 1024, so the default of
     * 5 allows 5120 KB of bitmaps as measured by sizeOf.
     */
    public CustomBitmapPool(float cacheSize) {

        reusableBitmaps = new HashSet<>();

        bitmapCache = new LruCache<String, BitmapDrawable>((int) (cacheSize*1024)) {

            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Integer division rounds down, so a bitmap under 1024 bytes counts as 0 KB
                // against the budget.
                return value.getBitmap().getByteCount()/1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {

                // Runs on eviction and on replacement by a different drawable; the drawable is
                // marked as no longer cached either way.
                if(oldValue instanceof CustomBitmapDrawable && oldValue != newValue) {
                    CustomBitmapDrawable oldCustomBitmapDrawable = (CustomBitmapDrawable) oldValue;
                    oldCustomBitmapDrawable.setIsCachedInCache(false);

                    // Only bitmaps that no view still holds, and that allow reuse, go to the reuse
                    // set. Any other bitmap stays with its drawable.
                    if(oldCustomBitmapDrawable.isBitmapReleasedFromImageView()) {
                        addBitmapToBitmapPool(oldValue.getBitmap());
                    }
                }

                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };

    }

    /**
     * A null drawable or one without a bitmap is ignored. The cached flag is set before put so
     * that a later eviction or replacement can clear it.
     */
    public synchronized void addBitmapToCache(String key, BitmapDrawable bitmap) {
        if(bitmap == null) {
            return;
        }

        Bitmap drawableBitmap = bitmap.getBitmap();
        if(drawableBitmap != null) {

            if(bitmap instanceof CustomBitmapDrawable) {
                ((CustomBitmapDrawable) bitmap).setIsCachedInCache(true);
            }

            bitmapCache.put(key, bitmap);
        }
    }

    public synchronized BitmapDrawable getBitmapFromCache(String key) {
        if(key != null) {
            return bitmapCache.get(key);
        }

        return null;
    }


    public synchronized void addBitmapToBitmapPool(Bitmap bitmap) {
        if(bitmap == null) {
            return;
        }

        synchronized (reusableBitmaps) {
            SoftReference<Bitmap> softReference = new SoftReference<>(bitmap);
            reusableBitmaps.add(softReference);
        }
    }

    /**
     * @param candidate - Bitmap to check.
     * @param targetOptions - Options that have the out* value populated (i.e. after a inJustDecodeBounds decode)
     * @return true if <code>candidate</code> can be used for inBitmap re-use with <code>targetOptions</code>
     */
    private static boolean canUseForInBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {
        // Size comes from the decoded bounds divided by inSampleSize and from the candidate's own
        // config. Example: 800x600 bounds with sample size 2 give 400*300 = 120000 pixels. An
        // ARGB_8888 candidate then needs at least 480000 allocated bytes.
        return targetOptions.outWidth / targetOptions.inSampleSize * (targetOptions.outHeight / targetOptions.inSampleSize)
                * getBytesPerPixel(candidate.getConfig()) <= candidate.getAllocationByteCount();
    }

    /**
     * Walks the set and drops entries that are cleared, immutable or recycled. It removes and
     * returns the first remaining bitmap that fits. It returns null when none fits, and bitmaps
     * that are too small stay in the set.
     */
    public Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
        Bitmap bitmap = null;

        synchronized (reusableBitmaps) {
            if(!reusableBitmaps.isEmpty()) {
                final Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();

                while(iterator.hasNext()) {

                    Bitmap item = iterator.next().get();
                    if(item == null) {
                        Log.i("CustomBitmapPool", "Bitmap is null");
                    } else if(!item.isMutable()) {
                        Log.i("CustomBitmapPool", "Bitmap is immutable");
                    } else if(item.isRecycled()) {
                        Log.i("CustomBitmapPool", "Bitmap is recycled");
                    }

                    if(item != null && item.isMutable() && !item.isRecycled()) {
                        if(canUseForInBitmap(item, options)) {
                            iterator.remove();
                            bitmap = item;
                            return bitmap;
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * @param config
     * @return The number of bytes used to represent pixel in the given bitmap configuration
     */
    private static int getBytesPerPixel(Bitmap.Config config) {
        if(config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if(config == Bitmap.Config.RGB_565) {
            return 2;
        } else if(config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if(config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        // Any config not listed here is counted as one byte per pixel.
        return 1;
    }

    public int getReusableBitmapSize() {
        return reusableBitmaps.size();
    }

    /**
     * evictAll runs entryRemoved for each entry, so released drawables pass their bitmaps into the
     * reuse set.
     */
    public void clearCacheMemory() {
        bitmapCache.evictAll();
    }
}
