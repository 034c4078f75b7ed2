/*
 * Stand-in for the maps SDK's unserved retrofitUtilAndroid library: the result callback of a REST
 * call. responseCode is the HTTP status, or -1 when the call did not reach the server.
 */
package com.zoho.maps.retrofitUtilAndroid.interfaces;

import com.zoho.maps.retrofitUtilAndroid.utils.ZMRetrofitReturnType;

public interface ZMRestApiListener {

    void onApiCallSuccess(int responseCode, Object result, String callType, ZMRetrofitReturnType returnType);

    void onApiCallFailure(int responseCode, Object result, String callType, Throwable throwable);
}
