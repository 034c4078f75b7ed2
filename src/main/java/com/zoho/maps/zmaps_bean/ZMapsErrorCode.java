package com.zoho.maps.zmaps_bean;

import com.zoho.maps.zmaps_bean.api.ZMapsApiConstants;

/**
 * Why a map failed to load; each code carries the message the SDK uses for it.
 */
public enum ZMapsErrorCode {
    id_error(ZMapsApiConstants.ID_ERROR),
    input_error(ZMapsApiConstants.INPUT_ERROR),
    no_data(ZMapsApiConstants.NO_DATA);

    private final String description;

    ZMapsErrorCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
