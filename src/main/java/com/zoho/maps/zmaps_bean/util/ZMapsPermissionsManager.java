package com.zoho.maps.zmaps_bean.util;

/**
 * Holder for the map's location permission requests; the wrapper ZMap keeps one but asks nothing
 * of it yet (location permissions go through LocationUtil).
 */
public class ZMapsPermissionsManager {
}
