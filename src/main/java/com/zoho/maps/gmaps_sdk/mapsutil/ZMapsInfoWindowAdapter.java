/*
 * Builds the content view the map shows inside a marker's info window. It inflates either a
 * caller-supplied layout or the library default, optionally swaps that layout's background, and
 * fills the title and description text views from the marker. The map calls getInfoContents when a
 * window opens, and getInfoWindow returns null so the map keeps its own frame around that content.
 * A zero in either int field means the option was not given.
 */
package com.zoho.maps.gmaps_sdk.mapsutil;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.zoho.maps.gmaps_sdk.R;
import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;

/**
 * This Class is used to custom the InfoWindow view.
 */
public class ZMapsInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private static final String TAG = "ZMapsInfoWindowAdapter";
    /**
     * Zero means no custom layout was given, so getInfoContents inflates the library default
     * instead.
     */
    private int infoWindowLayout =0;
    /**
     * Zero leaves the inflated layout's background as it is defined in XML.
     */
    private int infoWindowBGDrawable =0;



    private final Activity activity;

    public ZMapsInfoWindowAdapter(Activity activity) {
        ZMapsLogger.d(TAG,"--ZMapsInfoWindowAdapter--");
        this.activity = activity;

    }

    /**
     *
     * @param activity
     * @param infoWindowLayout
     * This Constructor used set custom layout for infoWindow popup.
     */
    public ZMapsInfoWindowAdapter(Activity activity , int infoWindowLayout) {
        ZMapsLogger.d(TAG,"--ZVMapsInfoWindowAdapter-- with infoWindowBGDrawable ");
        this.activity = activity;
        this.infoWindowLayout = infoWindowLayout;


    }

    /**
     *
     * @param activity
     * @param infoWindowLayout
     * @param infoWindowBGDrawable
     * This Constructor used set custom layout and custom BG to infoWindow popup.
     */
    public ZMapsInfoWindowAdapter(Activity activity , int infoWindowLayout, int infoWindowBGDrawable) {
        ZMapsLogger.d(TAG,"--ZVMapsInfoWindowAdapter-- with infoWindowLayout and infoWindowBGDrawable ");
        this.activity = activity;

        this.infoWindowLayout = infoWindowLayout;
        this.infoWindowBGDrawable = infoWindowBGDrawable;


    }

    @Override
    public View getInfoContents(Marker marker) {
        View v = null;

        if(infoWindowLayout != 0) {
            // A custom layout must contain views with the ids zgm_custompopup_title and
            // zgm_custompopup_description, and zgm_infoWindowlp when a background is set;
            // otherwise findViewById returns null and the following calls throw.
            v = activity.getLayoutInflater().inflate(infoWindowLayout,null);

        }else{
            v = activity.getLayoutInflater().inflate(R.layout.zmaps_infowindow_layout, null);
        }
        if(infoWindowBGDrawable != 0){
            // The background is applied to the zgm_infoWindowlp container, which must be a
            // LinearLayout in whichever layout was inflated.
            LinearLayout infoLayout = v.findViewById(R.id.zgm_infoWindowlp);
            infoLayout.setBackgroundResource(infoWindowBGDrawable);
        }

        TextView titleTv = v.findViewById(R.id.zgm_custompopup_title);
        TextView snippetTv = v.findViewById(R.id.zgm_custompopup_description);

        titleTv.setText(marker.getTitle());
        snippetTv.setText(marker.getSnippet());

        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZMapsLogger.d(TAG,"--title onClick--");
            }
        });
        snippetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZMapsLogger.d(TAG,"--snippet onClick--");
            }
        });
        return v;

    }

    /**
     * Returning null tells the map to draw its default window frame and then ask getInfoContents
     * for the inner view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        //Not Used . So it is 'NULL'
        return null;
    }
}
