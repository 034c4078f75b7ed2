/*
 * Stand-in for the maps SDK's unserved retrofitUtilAndroid library: the HTTP method of a request.
 */
package com.zoho.maps.retrofitUtilAndroid.utils;

public enum ZMRequestMethod {
    GET,
    POST,
    PUT,
    DELETE
}
