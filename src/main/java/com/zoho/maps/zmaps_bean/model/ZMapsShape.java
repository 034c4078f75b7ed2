/*
 * Describes one drawable map shape with an ID, a type and style settings, defaulting to stroke
 * width 5, a blue stroke and a transparent fill. Each constructor fills a different geometry: an
 * encoded coordinate string, a list of Locations, a GeoJSON object, a center with a radius for a
 * circle, or two corners for a rectangle. getAsEncodedCoordinates and getAsCoordinatesArray
 * convert between the string and list forms through GeoUtil when only one form is held. Native map
 * objects drawn elsewhere are kept here as untyped Objects through setNativePolylineOrPolygon,
 * setZMapsLine and setZMapsFill.
 */
package com.zoho.maps.zmaps_bean.model;

import android.graphics.Color;
import android.location.Location;

import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_bean.util.GeoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZMapsShape {
    private static final String TAG = "TAG-ZMapsShape";
    /**
     * Only CIRCLE and RECTANGLE are fixed by a dedicated constructor; other types come from the
     * constructor argument or setzMapsShapeType.
     */
    public enum ZMapsShapeType {POLYGON, POLYLINE, CIRCLE, RECTANGLE, SQUARE, ROUTE, STRAIGHTLINE,GEOJSON};

    private String encodedCoordinates = null;
    private Object polylineOrPolygon;
    private ZMapsShapeType zMapsShapeType;
    private float strokeWidth = 5;
    private int strokeColor = Color.BLUE;
    private int fillColor = Color.TRANSPARENT;
    private int opacity = 1;
    private String zMapsShapeID;
    private boolean fill = true;
    private Object zMapsLine;
    private Object zMapsFill;
    private double lat;
    private double lon;
    private double fromLat;
    private double fromLon;
    private double toLat;
    private double toLon;
    private double radius;
    private double length;
    private double breadth;
    private ArrayList<Location> coordinatesArray;
    private GeoUtil geoUtil =new GeoUtil();
    private JSONObject geoJSON;

    public double getFromLat(){
        return fromLat;
    }

    public void setFromLat(double lat){
        this.fromLat=lat;
    }

    public double getFromLon(){
        return fromLon;
    }

    public void setFromLon(double lon){
        this.fromLon=lon;
    }

    public double getToLat(){
        return toLat;
    }

    public void setToLat(double lat){
        this.toLat=lat;
    }

    public double getToLon(){
        return toLon;
    }

    public void setToLon(double lon){
        this.toLon=lon;
    }

    public double getLength(){
        return length;
    }

    public void setLength(double length){
        this.length=length;
    }

    public double getBreadth(){
        return breadth;
    }

    public void setBreadth(double breadth){
        this.breadth=breadth;
    }

    /**
     * Leaves coordinatesArray null, so getAsCoordinatesArray decodes this string on every call.
     */
    public ZMapsShape(String zMapsShapeID, ZMapsShapeType zMapsShapeType, String encodedCoordinates) {
        this.zMapsShapeID = zMapsShapeID;
        this.zMapsShapeType = zMapsShapeType;
        this.encodedCoordinates = encodedCoordinates;
    }

    /**
     * The size checks only log a debug message and the list is still stored; a RECTANGLE given 3
     * locations logs "not less than 4" and keeps all 3. For RECTANGLE and STRAIGHTLINE a null list
     * throws NullPointerException at size(), while other types store null untouched.
     */
    public ZMapsShape(String zMapsShapeID, ZMapsShapeType zMapsShapeType, ArrayList<Location> coordinatesArray) {
        this.zMapsShapeID = zMapsShapeID;
        this.zMapsShapeType = zMapsShapeType;
        if (zMapsShapeType == ZMapsShapeType.RECTANGLE) {
            if (coordinatesArray.size() < 4) {
                ZMapsLogger.d("ZMapsShape", "Provide valid locations not less than 4 ");
            }

        } else if (zMapsShapeType == ZMapsShapeType.STRAIGHTLINE) {
            if (coordinatesArray.size() < 2) {
                ZMapsLogger.d("ZMapsShape", "Provide valid locations not less than 2 ");
            }
        }

        this.coordinatesArray = coordinatesArray;
    }

    /**
     * Replaces the transparent default fill with a fixed color after the GeoJSON is tagged.
     */
    public ZMapsShape(String zMapsShapeID, ZMapsShapeType zMapsShapeType, JSONObject geoJSON) {
        this.zMapsShapeID = zMapsShapeID;
        this.zMapsShapeType = zMapsShapeType;
        // Must come after zMapsShapeID is assigned, because setGeoJSON writes that ID into the
        // feature properties.
        setGeoJSON(geoJSON);

        this.fillColor=   Color.parseColor("#3F2A14") ;

    }

    /**
     * Geometry is held only in lat, lon and radius; the coordinate list and the encoded string
     * stay null.
     */
    public ZMapsShape(String zMapsShapeID, double lat, double lon, double radius) {
        this.zMapsShapeID = zMapsShapeID;
        this.zMapsShapeType = ZMapsShapeType.CIRCLE;
        this.lat = lat;
        this.lon = lon;
        this.radius = radius;
    }

    /**
     * Unlike the list constructor there is no point count check; the rectangle is just the two
     * corner pairs.
     */
    public ZMapsShape(String zMapsShapeID, double fromlat, double fromlon, double tolat, double tolon) {
        this.zMapsShapeID = zMapsShapeID;
        this.zMapsShapeType = ZMapsShapeType.RECTANGLE;
        this.fromLat = fromlat;
        this.fromLon = fromlon;
        this.toLat= tolat;
        this.toLon = tolon;

    }

    /**
     * Only the ID is set; zMapsShapeType stays null until setzMapsShapeType is called.
     */
    public ZMapsShape(String zMapsShapeID) {

        this.zMapsShapeID = zMapsShapeID;

    }

    public String getEncodedCoordinates() {
        return encodedCoordinates;
    }

    public Object getPolylineOrPolygon() {
        return polylineOrPolygon;
    }

    public Object getZMapsLine() {
        return zMapsLine;
    }

    public Object getZMapsFill() {
        return zMapsFill;
    }

    public ZMapsShapeType getzMapsShapeType() {
        return zMapsShapeType;
    }

    public void setEncodedCoordinates(String encodedCoordinates) {
        this.encodedCoordinates = encodedCoordinates;
    }

    public void setNativePolylineOrPolygon(Object polylineOrPolygon) {
        this.polylineOrPolygon = polylineOrPolygon;
    }

    public void setZMapsLine(Object zMapsLine) {
        this.zMapsLine = zMapsLine;
    }

    public void setZMapsFill(Object zMapsFill) {
        this.zMapsFill = zMapsFill;
    }

    public void setzMapsShapeType(ZMapsShapeType zMapsShapeType) {
        this.zMapsShapeType = zMapsShapeType;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public ArrayList<Location> getCoordinatesArray() {
        return this.coordinatesArray;
    }

    public void setCoordinatesArray(ArrayList<Location> coordinatesArray) {
        this.coordinatesArray = coordinatesArray;
    }

    public void setZMapsShapeID(String zMapsShapeID) {
        this.zMapsShapeID = zMapsShapeID;
    }

    public String getZMapsShapeId() {
        return zMapsShapeID;
    }

    public boolean isFill() {
        return fill;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    /**
     * A stored string wins; otherwise coordinatesArray is encoded anew on each call, and the
     * result is not cached.
     */
    public String getAsEncodedCoordinates() {
        if (this.encodedCoordinates == null) {
            return GeoUtil.encodeCoordinatesArray(coordinatesArray);
        }
        return this.encodedCoordinates;
    }

    /**
     * A stored list is returned as the same instance, so changes made by the caller alter this
     * shape.
     */
    public List<Location> getAsCoordinatesArray() {
        if (this.coordinatesArray == null) {

            return GeoUtil.decodeCoordinatesToArray(this.encodedCoordinates);
        }

        return this.coordinatesArray;
    }

    public JSONObject getGeoJSON() {
        return geoJSON;
    }

    /**
     * Writes zMapsShapeID and objType "objType_Shape" into the properties of every feature of a
     * FeatureCollection, or into the top-level properties of a single Feature; any other type is
     * stored without tags. The caller's JSONObject is changed in place. A missing "type" or
     * "features" member throws JSONException, which is logged and leaves this.geoJSON at its
     * earlier value, null on first use.
     */
    public void setGeoJSON(JSONObject geoJSON) {
        try {
            if (geoJSON.getString("type").equals("FeatureCollection")) {
                JSONArray modifiedArray = new JSONArray();
                JSONArray featuresArray = geoJSON.getJSONArray("features");
                for (int i = 0; i < featuresArray.length(); i++) {
                    // If an exception comes partway through the loop, the features already handled
                    // stay tagged in the caller's object even though this.geoJSON is not set.
                    JSONObject geoJSONObjectInner = (JSONObject) featuresArray.get(i);
                    // A feature whose properties member is absent or null gets a new empty object.
                    JSONObject geoJSONPropertiesInner = geoJSONObjectInner.optJSONObject("properties");
                    if (geoJSONPropertiesInner == null) {
                        geoJSONPropertiesInner = new JSONObject();
                    }
                    // Existing zMapsShapeID and objType keys in the properties are overwritten.
                    geoJSONPropertiesInner.put("zMapsShapeID", zMapsShapeID);
                    geoJSONPropertiesInner.put("objType", "objType_Shape");
                    geoJSONObjectInner.put("properties", geoJSONPropertiesInner);
                    modifiedArray.put(geoJSONObjectInner);
                }
                // The rebuilt array holds the same feature objects in the same order.
                geoJSON.put("features", modifiedArray);
            } else if (geoJSON.getString("type").equals("Feature")) {
                JSONObject geoJSONProperties = geoJSON.optJSONObject("properties");
                if (geoJSONProperties == null) {
                    geoJSONProperties = new JSONObject();
                }
                geoJSONProperties.put("zMapsShapeID", zMapsShapeID);
                geoJSONProperties.put("objType", "objType_Shape");
                geoJSON.put("properties", geoJSONProperties);
            }

            // Only reached when every lookup above succeeded.
            this.geoJSON = geoJSON;
        } catch (JSONException e) {
            ZMapsLogger.e(TAG, "setGeoJSON -> e - " + e);
        }
    }
}
