/*
 * Declares the callback pair for a search request: success receives the parsed response along with
 * its raw JSON, and failure receives an error.
 */
package com.zoho.maps.zmaps_bean.api;

import com.zoho.maps.zmaps_bean.model.ZMapsApiError;
import com.zoho.maps.zmaps_bean.model.ZMapsSearchResponse;

import org.json.JSONObject;

public interface ZMapsApiCallbacks {

    interface SearchApiCallBack{
        void onSearchSuccessCallback(ZMapsSearchResponse searchResponse, JSONObject result);

        void onSearchFailureCallback(ZMapsApiError error);
    }

}
