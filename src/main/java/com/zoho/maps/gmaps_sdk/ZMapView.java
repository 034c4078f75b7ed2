/*
 * Pairs an Android Context with a SupportMapFragment and exposes both through getters.
 */
package com.zoho.maps.gmaps_sdk;

import android.content.Context;

import com.google.android.gms.maps.SupportMapFragment;

public class ZMapView {

    private Context context;
    private SupportMapFragment zmapView;

    public ZMapView(Context context, SupportMapFragment fragment) {
        this.context = context;
        // Only a null fragment fails this test, leaving zmapView null while context is still
        // stored.
        if(!(fragment instanceof SupportMapFragment)) return;
        this.zmapView = fragment;
    }

    public SupportMapFragment getMapView() {
        return zmapView;
    }

    public Context getContext() {
        return context;
    }
}
