/*
 * Builds the view MapLibre shows as a marker's info window. It inflates either a caller-supplied
 * layout or the SDK's default one, can repaint the background of one container, and fills two text
 * views with the marker's title and snippet. The three constructors only decide which of the two
 * resource ids are set, and zero in either means "use the default".
 */
package com.zoho.maps.zmaps_sdk.mapsutil;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_sdk.R;

import org.maplibre.android.annotations.Marker;
import org.maplibre.android.maps.MapLibreMap;

public class ZMapsInfoWindowAdapter implements MapLibreMap.InfoWindowAdapter {
    private static final String TAG = "TAG-ZMapsInfoWindowAdapter";

    private final Activity activity;
    /**
     * Zero means no custom layout, so getInfoWindow falls back to the SDK layout.
     */
    private int infoWindowLayout = 0;
    private int infoWindowBGDrawable = 0;

    public ZMapsInfoWindowAdapter(Activity activity){
        ZMapsLogger.d(TAG,"--ZMapsInfoWindowAdapter--");
        this.activity = activity;
    }

    public ZMapsInfoWindowAdapter(Activity activity, int infoWindowBGDrawable){
        ZMapsLogger.d(TAG,"--ZMapsInfoWindowAdapter-- with infoWindowBGDrawable ");
        this.infoWindowBGDrawable = infoWindowBGDrawable;
        this.activity = activity;
    }

    public ZMapsInfoWindowAdapter(Activity activity, int infoWindowLayout, int infoWindowBGDrawable) {
        ZMapsLogger.d(TAG,"--ZMapsInfoWindowAdapter-- with infoWindowLayout and infoWindowBGDrawable ");
        this.activity = activity;
        this.infoWindowLayout = infoWindowLayout;
        this.infoWindowBGDrawable = infoWindowBGDrawable;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View v;

            if(infoWindowLayout != 0){
                // The view is inflated with a null parent, so layout params on the XML root are
                // not applied; a fresh view is built on every call.
                v = activity.getLayoutInflater().inflate(infoWindowLayout, null);
            }
            else{
                v = activity.getLayoutInflater().inflate(R.layout.zmaps_infowindow_layout, null);
            }
            if(infoWindowBGDrawable != 0){
                // A custom layout must still contain the ids zvm_infoWindowlp,
                // zvm_custompopup_title and zvm_custompopup_description, since the views are used
                // without a null check.
                LinearLayout ly  = v.findViewById(R.id.zvm_infoWindowlp);
                ly.setBackground(activity.getResources().getDrawable(infoWindowBGDrawable));
            }

            TextView tvTitle = v.findViewById(R.id.zvm_custompopup_title);
            TextView tvSnippet = v.findViewById(R.id.zvm_custompopup_description);

            tvTitle.setText(marker.getTitle());
            tvSnippet.setText(marker.getSnippet());

            // Both listeners only write a debug log line.
            tvTitle.setOnClickListener(view -> ZMapsLogger.d(TAG,"--title onClick--"));

            tvSnippet.setOnClickListener(view -> ZMapsLogger.d(TAG,"--snippet onClick--"));


        return v;
    }
}
