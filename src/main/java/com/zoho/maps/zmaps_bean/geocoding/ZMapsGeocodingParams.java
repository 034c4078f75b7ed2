/*
 * Builds the request parameters for an address search. The constructor and setters set a query, a
 * result limit, an autocomplete flag and a filter string, and params() turns them into a map with
 * two entries.
 */
package com.zoho.maps.zmaps_bean.geocoding;

import android.net.Uri;

import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_bean.api.ZMapsApiConstants;

import java.util.HashMap;

import org.json.JSONObject;

public class ZMapsGeocodingParams {

    private int geocodeLimit = 5;
    private boolean autoComplete = true;
    private String addressQuery;
    /**
     * Default filter value, passed through unchanged; params() never parses it.
     */
    private String filterAsString = "23";

    public ZMapsGeocodingParams(String addressQuery) {
        this.addressQuery = addressQuery;
    }


    /**
     * Packs the query, limit and autocomplete flag into a JSON object, URI-encodes its text under
     * the params key, and puts the filter string unencoded under the filter key. With the defaults
     * and the query "cafe", the JSON holds q "cafe", limit 5 and autocomplete true.
     */
    public HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        JSONObject queryJson = new JSONObject();
        try {
            queryJson.put(ZMapsApiConstants.Q, this.getAddressQuery());
            queryJson.put(ZMapsApiConstants.LIMIT, this.getGeocodeLimit());
            queryJson.put(ZMapsApiConstants.AUTOCOMPLETE, this.getAutoComplete());

        } catch (Exception e) {
            ZMapsLogger.e("TAG-ZMapsGeocodingParams", "exception" + e.toString());
        }
        params.put(ZMapsApiConstants.PARAMS, Uri.encode(queryJson.toString()));
        params.put(ZMapsApiConstants.FILTER, this.getFilterAsString());
        return params;
    }

    public String getAddressQuery() {
        return addressQuery;
    }

    public void setAddressQuery(String addressQuery) {
        this.addressQuery = addressQuery;
    }

    public int getGeocodeLimit() {
        return geocodeLimit;
    }

    public void setGeocodeLimit(int geocodeLimit) {
        this.geocodeLimit = geocodeLimit;
    }

    public boolean getAutoComplete() {
        return autoComplete;
    }

    public void setAutoComplete(boolean autoComplete) {
        this.autoComplete = autoComplete;
    }


    public String getFilterAsString() {
        return filterAsString;
    }

    public void setFilterAsString(String filterAsString) {
        this.filterAsString = filterAsString;
    }


}
