/*
 * Groups the two routing callbacks. One receives the route response as an untyped object, the
 * other a list of parsed Route objects, and each pairs its success method with a failure method
 * that takes an error.
 */
package com.zoho.maps.zmaps_bean.api;

import com.zoho.maps.zmaps_bean.model.ZMapsApiError;
import com.zoho.maps.zmaps_bean.routing.Route;

import java.util.ArrayList;

/**
 * Callback interfaces for the routing API results.
 */
public interface ZMapsApiInterfaces {


    interface GetRouteAsJsonApiCallback {

        void routeAsJsonSuccessCallback(Object routeResponse);

        void routeAsJsonFailureCallback(ZMapsApiError error);
    }

    interface GetRouteApiCallback {

        void routingApiSuccessCallback(ArrayList<Route> routeResponse);

        void routingApiFailureCallback(ZMapsApiError error);
    }

}
