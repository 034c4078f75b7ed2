/*
 * Names the address layers, each mapped by getLayer to its lowercase string form.
 */
package com.zoho.maps.zmaps_bean.model;

public enum Layers {
    street("street"),
    city("city"),
    country("country"),
    state("state"),
    district("district");

    Layers(String layer) {
        this.layer = layer;
    }

    private final String layer;

    public String getLayer() {
        return layer;
    }
}
