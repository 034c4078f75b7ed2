/*
 * Carries one search result: a status code (0 until set), the raw JSON, a vendor name, a count and
 * an array of parsed addresses. All fields are set from outside; size is stored on its own and not
 * derived from the address array, so the two can disagree.
 */
package com.zoho.maps.zmaps_bean.model;

import org.json.JSONObject;

public class ZMapsSearchResponse {
    private int statusCode = 0;
    private JSONObject asJSON;
    private String mapVendor;
    private int size = 0;
    private ZMapsAddress[] address;


    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public JSONObject getAsJSON() {
        return asJSON;
    }

    public void setAsJSON(JSONObject asJSON) {
        this.asJSON = asJSON;
    }

    public String getMapVendor() {
        return mapVendor;
    }

    public void setMapVendor(String mapVendor) {
        this.mapVendor = mapVendor;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public ZMapsAddress[] getAddress() {
        return address;
    }

    /**
     * The array is stored by reference, not copied.
     */
    public void setAddress(ZMapsAddress[] address) {
        this.address = address;
    }
}
