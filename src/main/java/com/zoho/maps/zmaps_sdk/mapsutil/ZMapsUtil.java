/*
 * Static helpers for the map SDK: a letter lookup table built once at class load, a tinted marker
 * icon rendered from a drawable, error-code lookup by description, dp to pixel conversion, and a
 * padded bounding box around a list of points. The methods share no state except the table filled
 * in the static block.
 */
package com.zoho.maps.zmaps_sdk.mapsutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zoho.maps.zmaps_bean.ZMapsErrorCode;
import com.zoho.maps.zmaps_sdk.util.ZMapsConstants;
import com.zoho.maps.zmaps_sdk.util.ZMapsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.maplibre.android.annotations.Icon;
import org.maplibre.android.annotations.IconFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

public class ZMapsUtil {

    private static final String TAG = "TAG-ZMapsUtil";
    private static int index = 0;

    /**
     * Maps 0..25 to "A".."Z" in the order of ZM_ABCD; for example, key 2 gives "C".
     */
    public static Map<Integer, String> alphabetText;
    static {
        int size =  ZMapsConstants.ZM_ABCD.length();
        // The initial capacity is the string length capped at 26; it only sizes the map and does
        // not limit the entries.
        alphabetText = new HashMap<Integer, String>(Math.min(size, 26));
        for (int i = 0; i < size; i++) {
            char c = ZMapsConstants.ZM_ABCD.charAt(i);
            alphabetText.put (i, String.valueOf(c));
        }
    }

    public static boolean hasKey(String key, JSONObject jsonObject){
        return jsonObject.has(key);
    }


    public static Icon fromColorDrawable(Context context, String colorCode, int drawableRes) {
        ZMapsLog.logd(TAG,"--fromColorDrawable--");
        Bitmap bitmap = null;
        // Resolved against the context's theme, so themed attributes in the drawable apply.
        Drawable selectedDrawable  = ResourcesCompat.getDrawable(context.getResources(),drawableRes, context.getTheme());

        if(selectedDrawable != null){
            // A fixed 98 by 98 pixel canvas, independent of screen density; setBounds stretches
            // the drawable to fill it.
            bitmap = Bitmap.createBitmap(98, 98, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            selectedDrawable.setBounds(0,0, canvas.getWidth(), canvas.getHeight());
            // Color.parseColor throws IllegalArgumentException on a malformed string; accepted
            // forms include "#RRGGBB" and "#AARRGGBB".
            DrawableCompat.setTint(selectedDrawable, Color.parseColor(colorCode));
            selectedDrawable.draw(canvas);
        }

        // If the drawable could not be resolved, bitmap is still null here and is passed to
        // fromBitmap unchanged.
        return IconFactory.getInstance(context).fromBitmap(bitmap);

    }

    public static ZMapsErrorCode getErrorCode(String error_code_description) {
        // A linear scan with a case-insensitive match; the first match wins, and no match returns
        // id_error.
        for (ZMapsErrorCode errorCode : ZMapsErrorCode.values()) {
            if(errorCode.getDescription().equalsIgnoreCase(error_code_description)) {
                return errorCode;
            }
        }
        return ZMapsErrorCode.id_error;
    }

    public static int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) ((nDP * conversionScale) + 0.5f);

    }

    public static LatLngBounds findBoundingBoxForGivenLocations(ArrayList<LatLng> points) {

        LatLng southWest, northEast;
        double maxLat = 0.0, maxLong = 0.0, minLat = 0.0, minLong = 0.0;

        // The first point seeds all four extremes; for an empty list they stay 0.0, and the result
        // is a 0.02-degree box around 0,0.
        for(int i = 0; i < points.size(); i++) {
            LatLng point = points.get(i);
            if(i == 0) {
                maxLat = point.getLatitude();
                minLat = point.getLatitude();
                maxLong = point.getLongitude();
                minLong = point.getLongitude();
            }
            else {
                // The else-if is enough because min never exceeds max after seeding, so one value
                // cannot both raise the max and lower the min.
                if( point.getLatitude() > maxLat)
                    maxLat = point.getLatitude();
                else if( point.getLatitude() < minLat)
                    minLat = point.getLatitude();

                if( point.getLongitude() < minLong)
                    minLong = point.getLongitude();
                else if( point.getLongitude() > maxLong)
                    maxLong = point.getLongitude();
            }
        }

        // Pads each side by 0.01 degree: latitudes 10..12 and longitudes 20..21 give north 12.01,
        // south 9.99, east 21.01, west 19.99.
        maxLat += 0.01;
        minLat -= 0.01;
        minLong -= 0.01;
        maxLong += 0.01;
        southWest = new LatLng(minLat,minLong);
        northEast = new LatLng(maxLat,maxLong);
        // LatLngBounds.from takes north, east, south and west in that order; the southWest and
        // northEast objects above are not what is returned.
        return LatLngBounds.from(maxLat, maxLong, minLat, minLong);

    }


}
