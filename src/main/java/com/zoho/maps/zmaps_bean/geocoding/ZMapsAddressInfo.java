/*
 * Plain holder of address fields with public, mutable members; the boxed lat and lon stay null
 * until assigned.
 */
package com.zoho.maps.zmaps_bean.geocoding;

public class ZMapsAddressInfo {

    public Double lat;
    public Double lon;
    public String city;
    public String street;
    public String postalCode;
    public String state;
    public String country;
    public String countryCode;
    public String address;
    public String display_name;
    public String continent;
    public String region;
    public String locality;

}
