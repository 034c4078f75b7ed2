package com.zoho.maps.zmaps_bean.model

/**
 * Enum class to provide different result type for Autocomplete builder.
 * Provide typeFilter on autocomplete search request.
 * Few of the area types are Address, Geocodes, Businesses, Regions and cities.
 *
 * @param type the type filter value of the result type
 */
enum class AutoCompleteResultTypeConstant(val type: String) {

    /**
     * To match only addresses
     */
    ADDRESS("address"),

    /**
     * To match only business
     */
    BUSINESS("establishment"),

    /**
     * To match only geocode
     */
    GEOCODE("geocode"),

    /**
     * To match only regions
     */
    REGION("(regions)"),

    /**
     * To match only cities
     */
    CITIES("(cities)")
}
