/*
 * Static helpers shared by the map code. They map an error string to a ZMapsErrorCode, turn a
 * color string into a hue-tinted default marker, compute a padded bounding box around points, load
 * weighted heatmap points from a raw JSON resource, convert dp to pixels, and cycle through a
 * fixed style sequence. The only mutable static state is index, which getNextStyle advances on
 * each call and which persists for the life of the class.
 */
package com.zoho.maps.gmaps_sdk.mapsutil;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.heatmaps.WeightedLatLng;
import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_bean.ZMapsErrorCode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZMapsUtil {

    private static final String TAG = "ZMapsUtil";

    private static int index;
    /**
     * Filled once when the class loads, mapping 0 to "A" through 25 to "Z".
     */
    public static Map<Integer,String> alphabetText;
    static {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int N = alphabet.length();
        alphabetText = new HashMap<Integer, String>(Math.min(N, 26));

        for (int i = 0; i < N; i++) {
            char c = alphabet.charAt(i);
            String c_as_string = String.valueOf(c);
            alphabetText.put(i, c_as_string);
        }
    }

    /**
     * Compares each constant's description case-insensitively. Any string that matches none of
     * them, including null (equalsIgnoreCase(null) is false), falls back to id_error.
     */
    public static ZMapsErrorCode getErrorCode(String errCode){
        for (ZMapsErrorCode eCode: ZMapsErrorCode.values()
        ) {
            if(eCode.getDescription().equalsIgnoreCase(errCode)){
                return eCode;

            }

        }
        return ZMapsErrorCode.id_error;
    }

    private static float[] getHsvFromColor(String clrString) {
        final float[] hsv = new float[3];
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // color fails here.
        Color.colorToHSV(Color.parseColor(clrString), hsv);
        return hsv;
    }

    public static BitmapDescriptor fromColorString(String clrString) {
        // Only the hue (0–360) is kept, so saturation and brightness are lost; for example
        // "#800000" and "#FF0000" both give hue 0 and the same marker.
        float hue = getHsvFromColor(clrString)[0];
        return BitmapDescriptorFactory.defaultMarker(hue);
    }

    /**
     * Get BoundingBox for all geoPoints in this layer.
     *
     * @param zMarkerList
     * @return LatLngBounds
     */
    public static LatLngBounds findBoundingBoxForGivenLocations(ArrayList<LatLng> zMarkerList) {

        // For an empty list the loop never runs, and the result is a small box around latitude 0,
        // longitude 0.
        double west = 0.0, east = 0.0, south = 0.0, north = 0.0;
        for (int i=0; i<zMarkerList.size(); i++) {
            LatLng point = zMarkerList.get(i);
            // The first point seeds all four extremes. After that, north is never below south, so
            // a point cannot beat both, and the else-if checks are enough.
            if (i == 0) {
                west = east = point.longitude;
                north = south = point.latitude;
            } else {
                // calculate the extremes
                if (point.latitude > north) {
                    north = point.latitude;
                } else if (point.latitude < south) {
                    south = point.latitude;
                }
                if (point.longitude < west) {
                    west = point.longitude;
                } else if (point.longitude > east) {
                    east = point.longitude;
                }
            }

        }
        // Each side is padded by 0.01 degrees; a single point at (10, 20) gives southwest (9.99,
        // 19.99) and northeast (10.01, 20.01), so the box never has zero size.
        LatLng southWest = new LatLng(south - 0.01, west - 0.01);
        LatLng northEast = new LatLng(north + 0.01, east + 0.01);
        return new LatLngBounds(southWest, northEast);
    }

    public static ArrayList<WeightedLatLng> readWeightedItems(Context context , int resourceId ) throws JSONException {
        ArrayList<WeightedLatLng> wList = new ArrayList<WeightedLatLng>();
        List<LatLng> latLngList = new ArrayList<LatLng>();
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        Scanner scanner = new Scanner(inputStream);
        String json;
        try {
            // The "\\A" delimiter makes next() return the whole stream as one token; an empty
            // resource makes next() throw NoSuchElementException.
            json = scanner.useDelimiter("\\A").next();
        } finally {
            scanner.close();
        }
        JSONArray array = new JSONArray(json);

        for (int i = 0; i < array.length(); i++) {
            // Each array element needs numeric "lat", "lon" and "weight" keys; a missing or
            // non-numeric one throws JSONException to the caller, and no partial list is returned.
            JSONObject object = array.getJSONObject(i);
            double lat = object.getDouble("lat");
            double lng = object.getDouble("lon");
            latLngList.add(new LatLng(object.getDouble("lat"), object.getDouble("lon")));
            double intensity = object.getDouble("weight");
            wList.add(new WeightedLatLng(new LatLng(lat, lng), intensity));
        }
        ZMapsLogger.d("readWeigItems whn-->","--->list  ->"+ wList);
        return wList;

    }

    public static int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds positive results to the nearest pixel; 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) ((nDP * conversionScale) + 0.5f) ;
    }

    // Style values handed out in turn by getNextStyle()
    private static final int[] STYLES = {
            4,
            1,
            2,
            3,
            0
    };
    public static int getNextStyle() {
        // index is incremented before it is read and wraps to 0 at the array length. Starting from
        // 0, calls return 1, 2, 3, 0, then 4, and the cycle repeats.
        index = ++index == STYLES.length ? 0 : index;
        return STYLES[index];
    }
}
