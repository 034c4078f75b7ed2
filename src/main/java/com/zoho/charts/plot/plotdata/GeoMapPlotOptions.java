package com.zoho.charts.plot.plotdata;

import android.graphics.Color;

import java.util.List;

/**
 * Plot options of the geo map chart: the map scope and projection, which areas to draw and the key
 * that matches data to areas.
 */
public class GeoMapPlotOptions extends IPlotOptions {

    public enum GeoMapKey {
        NAME("name"),
        ZCKEY("zc-key"),
        ZCA2("zc-a2"),
        ZCA3("zc-a3"),
        LATLONG("lat-long"),
        LONGLAT("long-lat");

        private final String key;

        GeoMapKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    public String scope = null;
    public String projection = null;
    public boolean isAllAreas = true;
    public List<Object> includeAreas = null;
    public List<Object> excludeAreas = null;
    public int missingAreaFillColor = Color.LTGRAY;
    public GeoMapKey mapKey = GeoMapKey.ZCKEY;

    public String getScope() {
        return scope;
    }

    public String getProjection() {
        return projection;
    }

    public boolean isAllAreas() {
        return isAllAreas;
    }

    public List<Object> getExcludeAreas() {
        return excludeAreas;
    }

    public GeoMapKey getMapKey() {
        return mapKey;
    }

    /**
     * The fill of the map areas that have no data.
     */
    public int getFillColor() {
        return missingAreaFillColor;
    }
}
