/*
 * Holds the route line's color and width and the marker size, which RouteObject reads. When the
 * shorter constructors are used, width defaults to 3 and marker size to 0.
 */
package com.zoho.maps.zmaps_bean.routing;

public class RouteOptions {
    /**
     * These fields are package-private, so RouteObject reads them directly rather than through the
     * getters.
     */
    int routeLineColor;
    int routeLineWidth = 3;
    /**
     * RouteObject copies this value once when it is built, so it must be set before constructing.
     */
    int routeMarkerSize = 0;

    public RouteOptions(int routeLineColor) {
        this.routeLineColor = routeLineColor;
    }

    public RouteOptions(int routeLineColor, int routeLineWidth) {
        this.routeLineColor = routeLineColor;
        this.routeLineWidth = routeLineWidth;
    }

    public RouteOptions(int routeLineColor, int routeLineWidth, int routeMarkerSize) {
        this.routeLineColor = routeLineColor;
        this.routeLineWidth = routeLineWidth;
        this.routeMarkerSize = routeMarkerSize;
    }

    public void setRouteLineColor(int color) {
        this.routeLineColor = color;
    }

    public int getRouteLineColor(){
        return routeLineColor;
    }
    public void setRouteLineWidth(int width) {
        this.routeLineWidth = width;
    }

    public int getRouteLineWidth(){
        return routeLineWidth;
    }

    public void setRouteMarkerSize(int markerSize) {
        this.routeMarkerSize = markerSize;
    }

    public int getRouteMarkerSize(){
        return routeMarkerSize;
    }

}
