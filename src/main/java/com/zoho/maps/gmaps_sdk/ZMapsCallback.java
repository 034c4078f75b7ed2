/*
 * One-method interface taking a ZMap; a lambda can implement it.
 */
package com.zoho.maps.gmaps_sdk;

public interface ZMapsCallback {

    public void onMapLoaded(ZMap map);

}
