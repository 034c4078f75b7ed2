package com.zoho.maps.zmaps_bean;

import android.content.Context;

import com.zoho.maps.zmaps_bean.api.ZMapsApiConstants;

import java.util.HashMap;

/**
 * The account settings every maps SDK keeps: the API keys, the data centre whose domains the API
 * calls and styles go to, and the map vendor.
 */
public abstract class ZMapsSDK {

    public abstract void setApiKey(Context context, String apikey);

    public abstract String getApiKey();

    public abstract ZDC getZDC();

    public abstract void setZDC(ZDC zdc);

    public abstract HashMap<ZMapsVendor, String> getApikeys();

    public abstract void setMapVendor(ZMapsVendor vendor);

    public abstract Integer getMapVendor();

    /**
     * A data centre: the domain of the maps API and the domain of the static map resources.
     */
    public enum ZDC {
        US(ZMapsApiConstants.MAPS_DOMAIN_URL_US, ZMapsApiConstants.STATIC_DOMAIN_URL_US),
        EU(ZMapsApiConstants.MAPS_DOMAIN_URL_EU, ZMapsApiConstants.STATIC_DOMAIN_URL_EU),
        IN(ZMapsApiConstants.MAPS_DOMAIN_URL_IN, ZMapsApiConstants.STATIC_DOMAIN_URL_IN),
        AE(ZMapsApiConstants.MAPS_DOMAIN_URL_AE, ZMapsApiConstants.STATIC_DOMAIN_URL_ZOHOCDN + "/"),
        LOCAL(ZMapsApiConstants.LOCAL_DOMAIN_URL, ZMapsApiConstants.STATIC_DOMAIN_URL_ZOHOCDN + "/");

        private String mapsDomain;
        private String staticDomain;

        ZDC(String mapsDomain, String staticDomain) {
            this.mapsDomain = mapsDomain;
            this.staticDomain = staticDomain;
        }

        public String getMapsDomain() {
            return mapsDomain;
        }

        public String getStaticDomain() {
            return staticDomain;
        }
    }

    /**
     * The map provider; the value is what the API calls send as map_vendor.
     */
    public enum ZMapsVendor {
        ZOHO(1),
        GOOGLE(2),
        BAIDU(3);

        private final Integer value;

        ZMapsVendor(Integer value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }
}
