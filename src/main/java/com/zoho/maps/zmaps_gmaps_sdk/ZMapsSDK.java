/*
 * Holds one app's map settings: a primary API key, a second key under the GOOGLE vendor entry, a
 * vendor value that starts as ZMapsVendor.ZOHO's value, and a data-center setting that starts as
 * ZDC.US. setApiKey initializes the zmaps_sdk ZMap, caches the default SharedPreferences and sends
 * a version stat through ZMapsApi. setGMapsApiKey initializes only the gmaps_sdk ZMap. getApikeys
 * reports both keys by vendor, so a key whose setter was never called comes back as null.
 */
package com.zoho.maps.zmaps_gmaps_sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_bean.api.ZMapsApi;

import java.util.HashMap;

public class ZMapsSDK extends com.zoho.maps.zmaps_bean.ZMapsSDK {
    private String apiKey;
    private String googleApiKey;
    private SharedPreferences preferences;
    /**
     * The vendor is kept as its integer value rather than the enum, so getMapVendor returns that
     * integer.
     */
    private Integer vendor= ZMapsVendor.ZOHO.getValue();
    private ZDC zdc = ZDC.US;

    @Override
    public void setApiKey(Context context, String apikey) {
        this.apiKey = apikey;
        com.zoho.maps.zmaps_sdk.ZMap.init(context);
        this.preferences= PreferenceManager.getDefaultSharedPreferences(context);
        ZMapsApi zMapsApi = new ZMapsApi(context,this);
        zMapsApi.sendVersionStat();
    }

    @Override
    public String getApiKey() {
        return apiKey;
    }

    public void setGMapsApiKey(Context context,String googleApikey) {
        this.googleApiKey = googleApikey;
        com.zoho.maps.gmaps_sdk.ZMap.init(context);

    }

    @Override
    public ZDC getZDC() {
        return zdc;
    }

    @Override
    public void setZDC(ZDC zdc) {
        this.zdc = zdc;
    }

    @Override
    public HashMap<ZMapsVendor,String> getApikeys(){
        HashMap<ZMapsVendor,String> apiKeys=new HashMap<>();
        apiKeys.put(ZMapsVendor.ZOHO,this.apiKey);
        // The GOOGLE entry is present even when its key is null, because HashMap accepts null
        // values.
        apiKeys.put(ZMapsVendor.GOOGLE,this.googleApiKey);
        return apiKeys;
    }

    @Override
    public void setMapVendor(ZMapsVendor vendor){
        this.vendor=vendor.getValue();
    }

    @Override
    public Integer getMapVendor() {
        ZMapsLogger.d("TAG-->","getMapVendor vendor --->  "+vendor);
        return vendor;
    }
}
