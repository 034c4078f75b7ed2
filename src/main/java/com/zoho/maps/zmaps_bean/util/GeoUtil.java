package com.zoho.maps.zmaps_bean.util;

import android.location.Location;

import com.zoho.maps.zmaps_bean.model.BoundingBox;
import com.zoho.maps.zmaps_bean.model.Point;
import com.zoho.maps.zmaps_bean.model.ZMapsShape;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.geojson.Polygon;
import org.maplibre.geojson.utils.PolylineUtils;
import org.maplibre.turf.TurfJoins;
import org.maplibre.turf.TurfMeasurement;

/**
 * Static helpers converting between encoded polylines, model Points, Android Locations and
 * MapLibre geometry.
 */
public class GeoUtil {

    /***
     * Return List of Points in the Polyline path
     * @param encodedCoordinatesString : Encoded Coordinates String
     * @return List of points 
     * 
     ***/
    public static ArrayList<Point> decodeCoordinatesToPath(String encodedCoordinatesString) {
        // Precision 5 means coordinates are scaled by 100000 when encoding; decoding must use the
        // same precision, or every point comes out scaled wrongly.
        ArrayList points= (ArrayList) PolylineUtils.decode(encodedCoordinatesString,5);
        return pointArrayConversion(points);
    }

    /***
     * Return Encoded Coordinates from array of points
     ***/
    public static String encodePath(ArrayList<Point> pointsArray) {
        // Uses the same precision 5 as decodeCoordinatesToPath, so encoding then decoding returns
        // the points up to five decimal places.
        return org.maplibre.geojson.utils.PolylineUtils.encode(pointArrayConversionReverse(pointsArray), 5);
    }

    /***
     * Return Location Array from Encoded Coordinates
     * @param encodedCoordinatesString : Encoded Coordinates String
     * @return List of Locations
     * 
     ***/
    public static ArrayList<Location> decodeCoordinatesToArray(String encodedCoordinatesString) {
        return decodeCoordinatesToArray(decodeCoordinatesToPath(encodedCoordinatesString));
    }

    /***
     * Return Location Array from Points Array
     * 
     ***/
    public static ArrayList<Location> decodeCoordinatesToArray(ArrayList<Point> pointsArray) {
        ArrayList<Location> locationArray = new ArrayList<Location>(pointsArray.size());

        for(int i = 0; i < pointsArray.size(); i++) {
            Point point = pointsArray.get(i);
            // The provider name is empty; only latitude and longitude are set on these Locations.
            Location location = new Location("");
            location.setLongitude(point.getLongitude());
            location.setLatitude(point.getLatitude());
            locationArray.add(location);
        }

        return locationArray;
    }

    /***
     * Return Encoded Coordinates from Locations Array
     * 
     ***/
    public static String encodeCoordinatesArray(ArrayList<Location> locationsArray) {
        ArrayList<Point> points = new ArrayList<Point>(locationsArray.size());

        //Points Array
        for(int i = 0; i< locationsArray.size(); i++) {
            Location location = locationsArray.get(i);
            // Locations pass through model Points and are encoded with precision 5, so digits past
            // the fifth decimal place are lost.
            points.add(Point.fromLatLng(location.getLatitude(), location.getLongitude()));
        }

        //Return Encoded Coordinates
        return encodePath(points);
    }

    /***
     * Return Distance Between two coordinates
     * @param Latitude1 : Latitude of 1st coordinate
     * @param Longitude1 : Longitude of 1st coordinate
     * @param Latitude2 : Latitude of 2nd coordinate
     * @param Longitude2 : Longitude of 2nd coordinate
     * @param distanceUnit : Distance Unit in which distance will be calculated
     * @return Distance
     *
     ***/
    public static double distanceBetweenCoordinates(Double Latitude1, Double Longitude1, Double Latitude2, Double Longitude2, String distanceUnit) {
        Point point1 = Point.fromLatLng(Latitude1, Longitude1);
        Point point2 = Point.fromLatLng(Latitude2, Longitude2);

        // MapLibre points take longitude first, which pointConversionReverse keeps. The unit
        // string is passed straight to Turf.
        return TurfMeasurement.distance(pointConversionReverse(point1), pointConversionReverse(point2), distanceUnit);
    }

    /***
     * @param shape : Shape to check against
     * @param latitude : Latitude of the coordinate
     * @param longitude : Longitude of the coordinate
     * @return True if Point is inside the Shape
     *
     ***/
    public static boolean isCoordinateWithinShape(ZMapsShape shape,Double latitude, Double longitude) {
        ArrayList<Location> locationArray = new ArrayList<Location>();
        locationArray.addAll(shape.getAsCoordinatesArray());

        // fromLngLat receives latitude in the longitude slot here. convertToMbPointsArray swaps in
        // the same way, so the point and polygon agree with each other.
        return TurfJoins.inside(org.maplibre.geojson.Point.fromLngLat(latitude, longitude), Polygon.fromLngLats(convertToMbPointsArray(locationArray)));
    }

    
    /**
     * Wraps every location into one outer ring with no holes. Polygon containment expects the
     * first and last points to match, and this method does not add a closing point.
     */
    private static ArrayList<List<org.maplibre.geojson.Point>> convertToMbPointsArray(ArrayList<Location> locationArray) {
        ArrayList<List<org.maplibre.geojson.Point>> pointArray = new ArrayList<List<org.maplibre.geojson.Point>>();
        ArrayList<org.maplibre.geojson.Point> points = new ArrayList<org.maplibre.geojson.Point>();

        for(int i=0; i<locationArray.size(); i++) {
            Location location = locationArray.get(i);
            // Latitude is passed first to match the order used for the tested point in the
            // callers.
            points.add(org.maplibre.geojson.Point.fromLngLat(location.getLatitude(), location.getLongitude()));
        }

        pointArray.add(points);

        return pointArray;
    }

    /***
     * @param bounds : Bounding box to check against
     * @param latitude : Latitude of the coordinate
     * @param longitude : Longitude of the coordinate
     * @return True if Point is inside the Bounds
     *
     ***/
    public static boolean isCoordinateWithinBounds(BoundingBox bounds, Double latitude, Double longitude) {

        //Convert BoundingBox Locations array to PointsArray
        ArrayList<Location> locationArray = bounds.getAsCoordinatesArray();

        // Same swapped axis order as isCoordinateWithinShape, so the bounds ring and the tested
        // point stay consistent.
        return TurfJoins.inside(org.maplibre.geojson.Point.fromLngLat(latitude, longitude), Polygon.fromLngLats(convertToMbPointsArray(locationArray)));
    }

    //Point Conversion
    private static Point pointConversion(org.maplibre.geojson.Point point) {
        return new Point(point.latitude(), point.longitude());
    }
    private static org.maplibre.geojson.Point pointConversionReverse(Point point) {
        return org.maplibre.geojson.Point.fromLngLat(point.getLongitude(), point.getLatitude());
    }
    private static ArrayList<Point> pointArrayConversion(ArrayList<org.maplibre.geojson.Point> points) {
        ArrayList<Point> pointArray = new ArrayList<Point>(points.size());

        for(int i=0; i<points.size(); i++) {
            pointArray.add(new Point(points.get(i).latitude(), points.get(i).longitude()));
        }

        return pointArray;
    }
    private static ArrayList<org.maplibre.geojson.Point> pointArrayConversionReverse(ArrayList<Point> points) {
        ArrayList<org.maplibre.geojson.Point> pointArray = new ArrayList<org.maplibre.geojson.Point>(points.size());

        for(int i=0; i<points.size(); i++) {
            pointArray.add(org.maplibre.geojson.Point.fromLngLat(points.get(i).getLongitude(), points.get(i).getLatitude()));
        }

        return pointArray;
    }
}
