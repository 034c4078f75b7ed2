package com.zoho.maps.zmaps_gmaps_sdk;

import com.zoho.maps.zmaps_bean.ZMapsErrorCode;

/**
 * Callback for asynchronous map loading; each attempt reports through either onMapReady or
 * onMapLoadFailed, with the error code identifying the failure.
 */
public interface ZMapsCallback {

    /**
     * Called when the map is ready; use this object for normal map actions.
     */
    void onMapReady(ZMap map);

    /**
     * Called when the map fails to load.
     *
     * @param zMapsErrorCode Gives an error code which help the developer to analyse the exact error
     * @param e              The exception that caused the failure.
     */
    void onMapLoadFailed(Exception e, ZMapsErrorCode zMapsErrorCode);
}
