package com.zoho.maps.zmaps_bean.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keys and Google address component types used when reading search results.
 */
public class ZMapsSearchApiConstants {

    /**
     * Key for the source of the data.
     */
    public static final String SOURCE = "source";
    /**
     * Google as source of the data.
     */
    public static final String GOOGLE = "GOOGLE";
    /**
     * Key for the types of the address.
     */
    public static final String TYPES = "TYPES";
    /**
     * Google address component types that make up the street address.
     */
    public static final ArrayList<String> GOOGLE_STREET_DATA = new ArrayList<>(Arrays.asList("room", "floor", "street_number", "street_address", "route"));
    /**
     * Point of interest type of the address.
     */
    public static final String POINT_OF_INTEREST = "POINT_OF_INTEREST";

    /**
     * Key for the vendor specific data.
     */
    public static final String VENDOR_SPECIFIC_DATA = "vendor_specific_data";

    // VENDOR SPECIFIC DATA CONSTANTS
    /**
     * The street name for address
     */
    public static final String STREET = "street";

    public static final String LANGUAGE = "language";

    /**
     * Google component types that are joined to form the first address line.
     */
    public static final ArrayList<String> GOOGLE_ADDRESS_LINE1 = new ArrayList<>(Arrays.asList("plus_code", "floor", "premise", "subpremise", "street_number", "route", "street_address", "neighborhood"));

    /**
     * Google component types that make up the second address line.
     */
    public static final ArrayList<String> GOOGLE_ADDRESS_LINE2 = new ArrayList<>(Arrays.asList("landmark", "political", "administrative_area_level_4", "administrative_area_level_5", "administrative_area_level_6", "administrative_area_level_7", "sublocality_level_1", "sublocality_level_2", "sublocality_level_3", "sublocality_level_4", "sublocality_level_5"));

    public static final String ADDRESS_LINE_1 = "address_line1";

    public static final String ADDRESS_LINE_2 = "address_line2";

    /**
     * "sublocality_level_1" appears in both LOCALITY and GOOGLE_ADDRESS_LINE2, so the same
     * component can feed both.
     */
    public static final ArrayList<String> LOCALITY = new ArrayList<>(Arrays.asList("locality", "sublocality_level_1"));

    public static final String ADMIN_AREA_1 = "administrative_area_level_1";

    public static final String ADMIN_AREA_2 = "administrative_area_level_2";

    /**
     * Level 2 also has its own constant ADMIN_AREA_2, and this list holds it as well.
     */
    public static final ArrayList<String> DISTRICT = new ArrayList<>(Arrays.asList("administrative_area_level_2", "administrative_area_level_3"));

    public static final String NEIGHBORHOOD = "neighborhood";

    /**
     * The key is the single lowercase word "boundingbox", unlike the snake_case keys elsewhere.
     */
    public static final String BOUNDING_BOX = "boundingbox";

    public static final String POSTAL_CODE = "postal_code";

    public static final String NAME = "name";

    public static final String PLUS_CODE_COMPOUND = "plus_code_compound";

    public static final String PLUS_CODE_GLOBAL = "plus_code_global";

    public static final String TIMEZONE = "timezone";


}
