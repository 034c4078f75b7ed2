package com.zoho.maps.zmaps_sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.maplibre.android.maps.MapLibreMapOptions;
import org.maplibre.android.maps.MapView;

/**
 * Map view that may also hold a second MapView passed in through its constructor; only the
 * View-taking constructor sets it.
 */
public class ZMapView extends MapView {

    /** The {@link MapView} this view holds */
    public MapView zmapView = null;

    /**
     * Constructor for {@link ZMapView}
     * @param context A reference to the {@link Context} of the current running operation
     * @param attrs A set of {@link AttributeSet} that indicates the attributes of a particular tag in an XmlPullParser
     */
    public ZMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Constructor for {@link ZMapView}
     * @param context A reference to the {@link Context} of the current running operation
     * @param vendor A reference to the {@link View} that specifies which {@link MapView} to use
     */
    public ZMapView(Context context, View vendor) {
        super(context);
        // A vendor view that is not a MapView, or is null, leaves zmapView null, and getMapView
        // then returns null.
        this.zmapView = vendor instanceof MapView ? (MapView) vendor : null;
    }

    /**
     * Constructor for {@link ZMapView}
     * @param context A reference to the {@link Context} of the current running operation
     */
    public ZMapView(Context context) {
        super(context);
    }

    public ZMapView(Context context, MapLibreMapOptions maplibreMapOptions) {
        super(context, maplibreMapOptions);
    }


    public ZMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Utility function to get the {@link #zmapView} in a particular {@link ZMapView}
     *
     * @return An instance of the {@link MapView} the view holds, null otherwise
     */
    public MapView getMapView() {
        return zmapView;
    }

}
