/*
 * Holds the Google Maps flavor of the SDK settings: the SDK's own API key, the Google Maps key and
 * the data-center choice, with US as the default. It always reports GOOGLE as its vendor.
 */
package com.zoho.maps.gmaps_sdk;

import android.content.Context;

import com.zoho.maps.zmaps_bean.api.ZMapsApi;

import java.util.HashMap;

public class ZMapsSDK extends com.zoho.maps.zmaps_bean.ZMapsSDK {
    private String apiKey;
    private ZDC zdc = ZDC.US;
    private String googleApiKey;

    /**
     * Also calls ZMap.init with the given context.
     */
    public void setGMapsApiKey(Context context, String googleApiKey) {
        this.googleApiKey = googleApiKey;
        ZMap.init(context);
    }

    public String getGMapsApiKey() {
        return googleApiKey;
    }

    @Override
    public void setApiKey(Context context, String apikey) {
        // Stores the key first, then sends a version stat through a ZMapsApi built on this object.
        this.apiKey = apikey;
        ZMapsApi api = new ZMapsApi(context, this);
        api.sendVersionStat();
    }

    @Override
    public String getApiKey() {
        return this.apiKey;
    }

    @Override
    public Integer getMapVendor() {
        return ZMapsVendor.GOOGLE.getValue();
    }

    @Override
    public void setMapVendor(ZMapsVendor sdkSource) {
        ZMapsVendor.GOOGLE.getValue();
    }


    @Override
    public ZDC getZDC() {
        return this.zdc;
    }

    @Override
    public void setZDC(ZDC zdc) {
        this.zdc = zdc;
    }
    @Override
    public HashMap<ZMapsVendor, String> getApikeys(){
        // Keys are read at call time, so a key that was never set appears as a null value under
        // its vendor.
        HashMap<ZMapsVendor, String> keys = new HashMap<>();
        keys.put(ZMapsVendor.ZOHO,getApiKey());
        keys.put(ZMapsVendor.GOOGLE,getGMapsApiKey());
        return keys;
    }

}
