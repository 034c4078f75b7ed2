package com.zoho.maps.zmaps_sdk;

import android.content.Context;

import com.zoho.maps.zmaps_bean.api.ZMapsApi;

import java.util.HashMap;

/**
 * An aggregator class that holds all the account specific values necessary
 * for accessing the Maps APIs
 *
 */
public class ZMapsSDK extends com.zoho.maps.zmaps_bean.ZMapsSDK {
    /** A String literal that contains the api key that the user wishes to set */
    private String apiKey;

    /** The {@link com.zoho.maps.zmaps_bean.ZMapsSDK.ZDC} set for this SDK */
    private ZDC zdc = ZDC.US;

    /**
     * Function to set the Api Key required by the {@link ZMapsSDK}
     *
     * @param context A {@link Context} reference to the calling activity
     * @param apikey A String representation of the key to be set
     */
    @Override
    public void setApiKey(Context context, String apikey) {
        // The key is stored before the version stat is sent, so the ZMapsApi built from this SDK
        // can already read it.
        this.apiKey = apikey;
        ZMap.init(context);
        ZMapsApi zMapsApi = new ZMapsApi(context,this);
        zMapsApi.sendVersionStat();
    }

    /**
     * Function to get the Api Key configured to this {@link ZMapsSDK}
     *
     * @return A String representation of the apiKey, should be null ideally if "setApikey" is not called
     */
    @Override
    public String getApiKey() {
        return apiKey;
    }

    /**
     * Function to set the {@link ZDC} value for this {@link ZMapsSDK}
     *
     * @param zDC The value of the {@link ZDC} to be set for this {@link ZMapsSDK}
     * @see ZDC
     */
    @Override
    public void setZDC(ZDC zDC) {
        this.zdc = zDC;
    }

    /**
     * Utility function to get the {@link ZDC} set for this {@link ZMapsSDK}
     *
     * @return The {@link ZDC} previously set using {@link #setZDC(ZDC)} or {@link ZDC#US} by default
     */
    @Override
    public ZDC getZDC() {
        return this.zdc;
    }

    /**
     * Function to get the Api Keys configured to this {@link com.zoho.maps.zmaps_bean.ZMapsSDK}.
     *
     * @return A hashMap holding the Zoho Api Key, whose value is null if {@link #setApiKey(Context,String)} is not called
     */
    @Override
    public HashMap<ZMapsVendor,String> getApikeys(){
        // Builds a new map on each call and holds only the ZOHO entry. That entry is null until
        // setApiKey runs.
        HashMap<ZMapsVendor,String> apiKeys = new HashMap<>();
        apiKeys.put(ZMapsVendor.ZOHO, this.apiKey);
        return apiKeys;
    }

    /**
     * Function to get the Map Vendor configured to this {@link ZMapsSDK}
     *
     * @return The value of {@link ZMapsVendor#ZOHO}, the only vendor of this SDK
     */
    @Override
    public Integer getMapVendor() {
        // Fixed to ZOHO whatever was passed to setMapVendor.
        return ZMapsVendor.ZOHO.getValue();
    }

    /**
     * Function to set the Map Vendor for this {@link ZMapsSDK}; the vendor is always {@link ZMapsVendor#ZOHO},
     * so the given value is not stored
     *
     * @param zmapsVendor The requested vendor
     * @see ZMapsVendor
     */
    @Override
    public void setMapVendor(ZMapsVendor zmapsVendor) {
        // Only reads the ZOHO value and throws it away; the argument is ignored and no state
        // changes.
        ZMapsVendor.ZOHO.getValue();
    }
}
