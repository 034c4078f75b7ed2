package com.zoho.maps.zmaps_sdk;

/**
 * ZMapsCallback is a callback interface that receives the {@link ZMap} once it has been loaded
 * @see ZMap
 * @see ZMapView
 */

public interface ZMapsCallback {

    /**
     * Called when the map is loaded
     * @param zmap An instance of the {@link ZMap} that has been created
     */
    void onMapLoaded(ZMap zmap);

}
