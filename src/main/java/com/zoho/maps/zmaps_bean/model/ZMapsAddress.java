package com.zoho.maps.zmaps_bean.model;

import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_bean.api.ZMapsApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

/** Represents an Address that can be used for search. */
public class ZMapsAddress {
    /**
     * The setters write to this JSON right away, so it keeps every key that has been set, even
     * after a later null.
     */
    private JSONObject result = new JSONObject();
    public String text;
    private Double lat;
    private Double lon;
    private String city;
    private String street;
    private String countryCode;
    private String postalCode;
    private String state;
    private String country;
    private String name;
    private String label;
    private boolean autocomplete;

    private String placeID;

    /**
     * Copies the non-null fields into the shared JSON and returns that same instance, not a copy.
     * Name, label, placeID and autocomplete are never added.
     */
    public JSONObject getAsJSON() {
        try {

            // A null field is skipped rather than removed, so a key written earlier by a setter
            // stays in the JSON.
            if (this.text != null) {

                result.put("text", this.text);

            }
            if (this.lat != null) {
                result.put("lat", this.lat);
            }
            if (this.lon != null) {
                result.put("lon", this.lon);
            }
            if (this.city != null) {
                result.put("city", this.city);
            }
            if (this.street != null) {
                result.put("street", this.street);
            }
            if (this.countryCode != null) {
                result.put(ZMapsApiConstants.COUNTRY_CODE, this.countryCode);
            }
            if (this.postalCode != null) {
                result.put("postal_code", this.postalCode);
            }
            if (this.state != null) {
                result.put("state", this.state);
            }
            if (this.country != null) {
                result.put("country", country);
            }

            // Logs the JSON at error level even on success; this is not an exception path.
            ZMapsLogger.e("TAG-ZMapsAddress", "getAsJSON > Exception -" + result.toString());

        } catch (JSONException e) {
            ZMapsLogger.e("TAG-ZMapsAddress", "getAsJSON > Exception -" + e.toString());
        }

        return result;
    }

    /**
     * Set text as searchable and unstructured {@link ZMapsAddress}.
     *
     * @param query is the parameter used for search.
     */
    public void setQuery(String query) {
        this.text = query;
        try {
            // JSONObject.put with a null value removes the key, so setQuery(null) drops "text"
            // from the JSON.
            result.put("text", this.text);
        } catch (JSONException e) {
            ZMapsLogger.e("TAG-ZMapsAddress", "setText > Exception -" + e.toString());
        }
    }

    /**
     * Set city along with other parameters as searchable structured {@link ZMapsAddress}.
     *
     * @param city is the parameter used for search.
     */
    public void setCity(String city) {
        this.city = city;
        try {
            result.put("city", this.city);
        } catch (JSONException e) {
            ZMapsLogger.e("TAG-ZMapsAddress", "setCity > Exception -" + e.toString());
        }
    }

    /**
     * Set state along with other parameters as searchable structured {@link ZMapsAddress}.
     *
     * @param state is the parameter used for search.
     */
    public void setState(String state) {
        this.state = state;
        try {
            result.put("state", this.state);
        } catch (JSONException e) {
            ZMapsLogger.e("TAG-ZMapsAddress", "setState > Exception -" + e.toString());
        }
    }

    /**
     * Set name along with other parameters as result after search.
     *
     * @param name is the parameter updated when search is done.
     */
    public void setName(String name) {
        // Name, label, autocomplete and placeID are only stored on the object and never reach the
        // JSON.
        this.name = name;
    }

    /**
     * Set label along with other parameters as result after search.
     *
     * @param label is the parameter updated when search is done.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Set latitude along with other parameters as result after search.
     *
     * @param Lat is the parameter updated when search is done.
     */
    public void setLat(double Lat) {
        // Takes a primitive, so latitude cannot be cleared to null through this setter, unlike
        // setLon.
        this.lat = Lat;
        try {
            result.put("lat", Lat);
        } catch (JSONException e) {
            ZMapsLogger.e("TAG-ZMapsAddress", "setLat > Exception -" + e.toString());
        }
    }

    /**
     * Set longitude along with other parameters as result after search.
     *
     * @param Lon is the parameter updated when search is done.
     */

    public void setLon(Double Lon) {
        this.lon = Lon;
        try {
            result.put("lon", this.lon);
        } catch (JSONException e) {
            ZMapsLogger.e("TAG-ZMapsAddress", "setLon > Exception -" + e.toString());
        }
    }

    /**
     * Set Street along with other parameters as searchable structured {@link ZMapsAddress}.
     *
     * @param street is the parameter used for search.
     */
    public void setStreet(String street) {
        this.street = street;
        try {
            result.put("street", this.street);
        } catch (JSONException e) {
            ZMapsLogger.e("TAG-ZMapsAddress", "setStreet > Exception -" + e.toString());
        }
    }

    /**
     * Set Country along with other parameters as searchable structured {@link ZMapsAddress}.
     *
     * @param country is the parameter used for search.
     */
    public void setCountry(String country) {
        this.country = country;
        try {
            result.put("country", this.country);
        } catch (JSONException e) {
            ZMapsLogger.e("TAG-ZMapsAddress", "setCountry > Exception -" + e.toString());
        }
    }

    /**
     * Set Country code along with other parameters as searchable structured {@link ZMapsAddress}.
     *
     * @param countryCode is the parameter used for search.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        try {
            result.put(ZMapsApiConstants.COUNTRY_CODE, this.countryCode);
        } catch (JSONException e) {
            ZMapsLogger.e("TAG-ZMapsAddress", "setCountryCode > Exception -" + e.toString());
        }
    }

    /**
     * Set Postal Code along with other parameters as searchable structured {@link ZMapsAddress}.
     *
     * @param postalCode is the parameter used for search.
     */
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        try {
            result.put("postal_code", this.postalCode);
        } catch (JSONException e) {
            ZMapsLogger.e("TAG-ZMapsAddress", "setPostalCode > Exception -" + e.toString());
        }
    }

    /**
     * Set Address as searchable and unstructured {@link ZMapsAddress} enabling autocomplete suggestion.
     *
     * @param autocomplete can be called with true to enable autocomplete suggestion list for search.
     */
    public void setAutocomplete(boolean autocomplete) {
        this.autocomplete = autocomplete;
    }

    /**
     * Set Place id along with other parameters as result after search.
     *
     * @param placeID is the parameter updated when search is done.
     */
    public void setPlaceID(String placeID) {
        this.placeID = placeID;
    }

    /**
     * @return name along with other parameters as result after search.
     */
    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public boolean isAutocomplete() {
        return autocomplete;
    }


    public String getPlaceID() {
        return placeID;
    }
}
