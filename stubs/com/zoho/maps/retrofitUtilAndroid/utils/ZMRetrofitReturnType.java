/*
 * Stand-in for the maps SDK's unserved retrofitUtilAndroid library: the form in which a response
 * body is handed back.
 */
package com.zoho.maps.retrofitUtilAndroid.utils;

public enum ZMRetrofitReturnType {
    JSONOBJECT,
    JSONARRAY,
    STRING
}
