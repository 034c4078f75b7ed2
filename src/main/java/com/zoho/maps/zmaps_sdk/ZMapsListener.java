/*
 * Forwards MapLibre map events to the SDK's own listener interfaces declared at the end of this
 * class. Each constructor takes a ZMap and one interface, stores that interface, and then either
 * registers this object with the MapLibre map or hands the interface to the ZMap, so an instance
 * serves only the event family it was built for. Marker, info-window, polygon and polyline
 * callbacks find the SDK object for a native annotation in the ZMap's shared lookup maps, round
 * coordinates with setCoordDecimalDigits, and then call the user's listener. Callbacks for
 * annotations that are not in those maps do nothing. A snapshot request is issued as soon as its
 * constructor runs.
 */
package com.zoho.maps.zmaps_sdk;

import android.graphics.Bitmap;

import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_bean.model.ZMapsShape;
import com.zoho.maps.zmaps_bean.model.ZMarker;
import com.zoho.maps.zmaps_bean.routing.Route;
import com.zoho.maps.zmaps_bean.routing.RouteOptions;

import java.util.ArrayList;

import org.json.JSONObject;
import org.maplibre.android.annotations.Marker;
import org.maplibre.android.annotations.Polygon;
import org.maplibre.android.annotations.Polyline;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.plugins.annotation.OnSymbolClickListener;
import org.maplibre.android.plugins.annotation.Symbol;

/**
 * Listener class that forwards MapLibre map events (marker, symbol, info window, map click,
 * camera, snapshot, polygon and polyline events) to the matching {@link ZMapsListener} interfaces.
 * Each constructor takes in an instance of a {@link ZMap} and one of these interfaces.
 */
public class ZMapsListener implements MapLibreMap.OnMarkerClickListener, OnSymbolClickListener
        , MapLibreMap.OnMapClickListener, MapLibreMap.OnMapLongClickListener, MapLibreMap.SnapshotReadyCallback,
        MapLibreMap.OnInfoWindowClickListener, MapLibreMap.OnInfoWindowLongClickListener,
        MapLibreMap.OnInfoWindowCloseListener, MapLibreMap.OnCameraMoveStartedListener, MapLibreMap.OnCameraMoveListener,
        MapLibreMap.OnCameraMoveCanceledListener, MapLibreMap.OnCameraIdleListener, MapLibreMap.OnFlingListener, MapLibreMap.OnPolygonClickListener, MapLibreMap.OnPolylineClickListener {

    // Constant Strings
    private static final String TAG = "TAG-ZMap" + "Listener"; //NON-NLS

    // MapLibreMaps and Interface Object fields
    private ZMap zMaps;
    /**
     * Only the fields set by the constructor that was used are non-null, and zMaps itself is
     * assigned in only some constructors. Each callback reads the listener field for its own
     * event.
     */
    private MapLibreMap mMap;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowListener infoWindowListener;
    private OnCameraTouch onCameraTouchListener;
    private OnMapClick mapClickListener;
    private OnMapLongPress mapLongClickListener;
    private OnSnapShotCall snapShotListener;
    private OnPolygonClickListener onPolygonClickListener;
    private OnRouteClickListener routeClickListener;
    private OnPolylineClickListener onPolylineClick;

    /**
     * Constructor takes in an instance {@link ZMap},
     * an {@link OnMarkerClickListener}
     *
     * @param zmaps
     * @param markerClickListener
     */
    public ZMapsListener(ZMap zmaps, OnMarkerClickListener markerClickListener, boolean isShowInfoForMarker) {
        // Sets up both click paths for native Markers and Symbols, and passes the info-window flag
        // on to the ZMap.
        this.mMap = zmaps.getMapObject();
        this.zMaps = zmaps;
        this.markerClickListener = markerClickListener;
        // This is a set-style registration, so this object becomes the map's marker click handler
        // and onMarkerClick below receives native Marker clicks.
        this.mMap.setOnMarkerClickListener(this);
        ZMapsLogger.d(TAG, "-----ZMapsListener onMarkerClick MapLibre map object---" + this.mMap); //NON-NLS
        this.zMaps.setOnMarkerClickListener(markerClickListener, isShowInfoForMarker);
        // Symbol clicks reach onAnnotationClick, which resolves them through the same
        // nativeMarkerVsZMarker map as Markers.
        this.zMaps.setOnSymbolClickListener(this, markerClickListener);
    }

    /**
     * Constructor takes in an instance {@link ZMap},
     * an {@link OnMarkerClickListener}
     *
     * @param zmaps
     * @param markerClickListener
     */
    public ZMapsListener(ZMap zmaps, OnMarkerClickListener markerClickListener) {
        // Unlike the three-argument form, this one registers nothing on mMap for native Marker
        // clicks. It wires only the symbol path.
        this.mMap = zmaps.getMapObject();
        this.zMaps = zmaps;
        this.markerClickListener = markerClickListener;
        this.zMaps.setOnSymbolClickListener(this, markerClickListener);
    }

    /**
     * Constructor takes in an instance {@link ZMap},
     * an {@link OnCameraTouch}
     *
     * @param zmaps
     * @param onCameraTouch
     */
    public ZMapsListener(ZMap zmaps, OnCameraTouch onCameraTouch) {
        // zMaps stays null here. The add-style registrations attach this object next to any other
        // camera listeners instead of replacing them.
        this.mMap = zmaps.getMapObject();
        this.onCameraTouchListener = onCameraTouch;
        this.mMap.addOnCameraIdleListener(this);
        this.mMap.addOnCameraMoveCancelListener(this);
        this.mMap.addOnCameraMoveListener(this);
        this.mMap.addOnCameraMoveStartedListener(this);
        this.mMap.addOnFlingListener(this);
    }

    /**
     * Constructor takes in an instance {@link ZMap},
     * an {@link OnInfoWindowListener}
     *
     * @param zmaps
     * @param infoWindowListener
     */
    public ZMapsListener(ZMap zmaps, OnInfoWindowListener infoWindowListener) {
        // All three info-window events are routed to this object, and each is filtered through
        // nativeMarkerVsZMarker.
        this.mMap = zmaps.getMapObject();
        this.zMaps = zmaps;
        this.infoWindowListener = infoWindowListener;
        this.mMap.setOnInfoWindowClickListener(this);
        this.mMap.setOnInfoWindowLongClickListener(this);
        this.mMap.setOnInfoWindowCloseListener(this);
    }

    /**
     * Constructor takes in an instance {@link ZMap}
     * and an {@link OnMapClick}
     *
     * @param zmaps
     * @param mapClickListener
     */
    public ZMapsListener(ZMap zmaps, OnMapClick mapClickListener) {

        this.mMap = zmaps.getMapObject();
        this.mapClickListener = mapClickListener;
        // Map clicks are delegated to the ZMap itself. This constructor registers nothing on mMap.
        zmaps.setOnMapClickListener(mapClickListener);
    }

    /**
     * Constructor takes in an instance {@link ZMap}
     * and an {@link OnMapLongPress}
     *
     * @param zmaps
     * @param mapLongClickListener
     */
    public ZMapsListener(ZMap zmaps, OnMapLongPress mapLongClickListener) {
        this.mMap = zmaps.getMapObject();
        this.mapLongClickListener = mapLongClickListener;
        // Long presses are delegated to the ZMap, just as map clicks are.
        zmaps.setOnMapLongPressListener(mapLongClickListener);
    }

    /**
     * Constructor takes in an instance {@link ZMap}
     * and an {@link ZMapsListener.OnSnapShotCall}
     *
     * @param zmaps
     * @param snapShotListener
     */
    public ZMapsListener(ZMap zmaps, OnSnapShotCall snapShotListener) {
        this.mMap = zmaps.getMapObject();
        // The listener has to be stored before the snapshot is requested, so that onSnapshotReady
        // finds it set.
        this.snapShotListener = snapShotListener;
        // The bitmap arrives later in onSnapshotReady, which passes it on unchanged.
        mMap.snapshot(this);
    }

    /**
     * Constructor takes in an instance {@link ZMap},
     * an {@link OnPolygonClickListener}
     *
     * @param zmaps
     * @param polygonClickListener
     */
    public ZMapsListener(ZMap zmaps, OnPolygonClickListener polygonClickListener) {
        this.mMap = zmaps.getMapObject();
        this.zMaps = zmaps;
        this.onPolygonClickListener = polygonClickListener;
        this.mMap.setOnPolygonClickListener(this);
    }

    /**
     * Constructor takes in an instance {@link ZMap},
     * an {@link OnRouteClickListener}
     *
     * @param zmaps
     * @param routeClickListener
     */
    public ZMapsListener(ZMap zmaps, OnRouteClickListener routeClickListener) {
        this.mMap = zmaps.getMapObject();
        this.zMaps = zmaps;
        this.routeClickListener = routeClickListener;
        // The route and polyline constructors both claim the map's single polyline click slot.
        // onPolylineClick then checks which of their two listener fields is non-null.
        this.mMap.setOnPolylineClickListener(this);
    }

    /**
     * Constructor takes in an instance {@link ZMap},
     * an {@link OnPolylineClickListener}
     *
     * @param zmaps
     * @param polylineClickUniversalListener
     */
    public ZMapsListener(ZMap zmaps, OnPolylineClickListener polylineClickUniversalListener) {
        this.mMap = zmaps.getMapObject();
        this.zMaps = zmaps;
        this.onPolylineClick = polylineClickUniversalListener;
        this.mMap.setOnPolylineClickListener(this);
        ZMapsLogger.d(TAG, "---> ZMapsListener onPolylineClick--> " + polylineClickUniversalListener); //NON-NLS
    }

    /**
     * Constructor takes in an instance {@link ZMap},
     * an {@link OnShapeClickListener}
     *
     * @param zmaps
     * @param shapeClickListener
     */
    public ZMapsListener(ZMap zmaps, OnShapeClickListener shapeClickListener) {
        this.mMap = zmaps.getMapObject();
        this.zMaps = zmaps;
        // Shape clicks are handled entirely by the ZMap, and this object registers no MapLibre
        // listener for them.
        this.zMaps.setOnShapeClickListener(shapeClickListener);
    }

    @Override
    public boolean onInfoWindowClick(Marker annotationManager) {

        // The native marker and its ZMarker are both rounded before the listener sees them, so
        // their coordinates match the ZMap's configured precision.
        if (this.zMaps.nativeMarkerVsZMarker.containsKey(annotationManager)) {
            // setCoordDecimalDigits works on boxed Doubles, so each latitude and longitude is
            // boxed, rounded and unwrapped. The native marker is then moved to the rounded
            // position.
            annotationManager.setPosition(new LatLng(zMaps.setCoordDecimalDigits(Double.valueOf(annotationManager.getPosition().getLatitude())).doubleValue(), zMaps.setCoordDecimalDigits(Double.valueOf(annotationManager.getPosition().getLongitude())).doubleValue()));
            ZMarker ZMarker = this.zMaps.nativeMarkerVsZMarker.get(annotationManager);
            // This rounds the stored ZMarker in place, so the change persists after the callback
            // returns.
            ZMarker.setLat(zMaps.setCoordDecimalDigits(ZMarker.getLat()));
            ZMarker.setLon(zMaps.setCoordDecimalDigits(ZMarker.getLon()));
            infoWindowListener.onInfoWindowClick(this.zMaps, ZMarker);
        }
        return false;
    }

    @Override
    public void onInfoWindowClose(Marker annotationManager) {

        // The close event gets the same rounding of both the native marker and the ZMarker as a
        // click does.
        if (this.zMaps.nativeMarkerVsZMarker.containsKey(annotationManager)) {
            annotationManager.setPosition(new LatLng(zMaps.setCoordDecimalDigits(Double.valueOf(annotationManager.getPosition().getLatitude())).doubleValue(), zMaps.setCoordDecimalDigits(Double.valueOf(annotationManager.getPosition().getLongitude())).doubleValue()));
            ZMarker ZMarker = this.zMaps.nativeMarkerVsZMarker.get(annotationManager);
            ZMarker.setLat(zMaps.setCoordDecimalDigits(ZMarker.getLat()));
            ZMarker.setLon(zMaps.setCoordDecimalDigits(ZMarker.getLon()));
            infoWindowListener.onInfoWindowClose(this.zMaps, ZMarker);
        }
    }

    @Override
    public void onInfoWindowLongClick(Marker marker) {

        // Long clicks pass the ZMarker as stored, without rounding either position.
        if (this.zMaps.nativeMarkerVsZMarker.containsKey(marker)) {
            infoWindowListener.onInfoWindowLongClick(this.zMaps, this.zMaps.nativeMarkerVsZMarker.get(marker));
        }
    }

    @Override
    public void onCameraIdle() {
        onCameraTouchListener.onCameraIdle();
    }

    @Override
    public void onCameraMoveCanceled() {
        onCameraTouchListener.onCameraMoveCanceled();
    }

    @Override
    public void onCameraMove() {
        onCameraTouchListener.onCameraMove();
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // MapLibre's move-start reason code is passed on unchanged.
        onCameraTouchListener.onCameraMoveStarted(i);

    }

    @Override
    public void onFling() {
        onCameraTouchListener.onFling();
    }

    @Override
    public boolean onMapLongClick(LatLng point) {
        // Both coordinates are rounded before they reach the listener.
        mapLongClickListener.onMapLongPress(this.zMaps, zMaps.setCoordDecimalDigits(point.getLatitude()), zMaps.setCoordDecimalDigits(point.getLongitude()));
        // Returning true tells MapLibre the long click was consumed.
        return true;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        snapShotListener.onSnapShotCallback(bitmap);
    }

    @Override
    public void onPolygonClick(Polygon polygon) {

        // A polygon is forwarded only if it is known and also typed POLYGON, so shapes of other
        // types in nativePolygonHashMap are skipped.
        if (this.zMaps.nativePolygonHashMap.containsKey(polygon) && this.zMaps.nativePolygonHashMap.get(polygon).getzMapsShapeType() == ZMapsShape.ZMapsShapeType.POLYGON) {
            onPolygonClickListener.onPolygonClickListener(this.zMaps.nativePolygonHashMap.get(polygon));
            ZMapsLogger.d(TAG, "-----onPolygonClick in zmapsAndroid called polygon ---" + polygon); //NON-NLS
        }
    }

    @Override
    public void onPolylineClick(Polyline polyline) {

        // A polyline that is known and typed POLYLINE goes to the polyline listener; every other
        // known polyline goes to the route branch.
        if (this.zMaps.nativePolylineHashMap.containsKey(polyline) && this.zMaps.nativePolylineHashMap.get(polyline).getzMapsShapeType() == ZMapsShape.ZMapsShapeType.POLYLINE) {
            // The null check is needed because an instance built with an OnRouteClickListener
            // reaches this branch too, and it has no polyline listener.
            if (onPolylineClick != null) {
                onPolylineClick.onPolylineClickListener(this.zMaps.nativePolylineHashMap.get(polyline));
            }
            ZMapsLogger.d(TAG, "-----onPolylineClick  in polyline listener in zmapsAndroid called polyline ---" + polyline); //NON-NLS
        } else if (this.zMaps.nativePolylineHashMap.containsKey(polyline)) {
            // Any other known polyline is treated as a drawn route
            ArrayList routeArrayList = (ArrayList) this.zMaps.routeObjectHashMapOld.get(this.zMaps.nativePolylineHashMap.get(polyline).getZMapsShapeId());
            // The shape's ZMapsShapeId keys both route maps. The route list comes from a raw map
            // value cast to ArrayList.
            RouteOptions routeOptions = this.zMaps.routeOptionsObjectHashMap.get(this.zMaps.nativePolylineHashMap.get(polyline).getZMapsShapeId());
            // An instance built with an OnPolylineClickListener also reaches this branch, and in
            // that case routeClickListener is null.
            if (routeClickListener != null) {
                routeClickListener.onRouteClickListener(routeArrayList, routeOptions);
            }
            ZMapsLogger.d(TAG, "-----onPolylineClick in route listener zmapsAndroid called routeArrayList ---" + routeArrayList); //NON-NLS
        }
    }

    @Override
    public boolean onMarkerClick(Marker annotationManager) {

        // Only the ZMarker's coordinates are rounded here, in place. Unlike in the info-window
        // handlers, the native Marker's position is left unchanged.
        if (this.zMaps.nativeMarkerVsZMarker.containsKey(annotationManager)) {
            ZMarker ZMarker = this.zMaps.nativeMarkerVsZMarker.get(annotationManager);
            ZMarker.setLat(zMaps.setCoordDecimalDigits(ZMarker.getLat()));
            ZMarker.setLon(zMaps.setCoordDecimalDigits(ZMarker.getLon()));
            markerClickListener.onMarkerClick(this.zMaps, ZMarker);
            ZMapsLogger.d(TAG, "-----onMarkerClick onAnnotationClick A ---"); //NON-NLS

        }
        // Every marker click is reported as consumed, known or not, so MapLibre's default marker
        // handling does not run.
        return true;
    }

    @Override
    public boolean onAnnotationClick(Symbol annotation) {

        // Symbols share nativeMarkerVsZMarker with native Markers, so that map holds keys of both
        // kinds.
        if (this.zMaps.nativeMarkerVsZMarker.containsKey(annotation)) {
            ZMarker ZMarker = this.zMaps.nativeMarkerVsZMarker.get(annotation);
            ZMarker.setLat(zMaps.setCoordDecimalDigits(ZMarker.getLat()));
            ZMarker.setLon(zMaps.setCoordDecimalDigits(ZMarker.getLon()));
            markerClickListener.onMarkerClick(this.zMaps, ZMarker);
            ZMapsLogger.d(TAG, "-----onMarkerClick onAnnotationClick A ---"); //NON-NLS

        }
        return true;
    }

    @Override
    public boolean onMapClick(LatLng point) {
        // Clicked coordinates are rounded the same way as for long presses.
        mapClickListener.onMapClick(this.zMaps, zMaps.setCoordDecimalDigits(point.getLatitude()), zMaps.setCoordDecimalDigits(point.getLongitude()));
        return true;
    }

    /**
     * Listener interface responsible for events when a {@link ZMarker} is clicked
     *
     * @see ZMarker
     */
    public interface OnMarkerClickListener {
        /**
         * The marker passed in has coordinates that were already rounded in place.
         */
        void onMarkerClick(ZMap zmaps, ZMarker marker);
    }


    /**
     * Receives the begin value as a float when a marker animation starts, and a call with no
     * arguments when it ends.
     */
    public interface OnMarkerAnimationListener {
        void onMarkerAnimationStart(float begin);

        void onMarkerAnimationEnd();
    }

    /**
     * Listener interface responsible for events on the info window of a {@link ZMarker}
     *
     * @see ZMarker
     */
    public interface OnInfoWindowListener {

        void onInfoWindowClick(ZMap zmaps, ZMarker marker);

        void onInfoWindowClose(ZMap zmaps, ZMarker marker);

        void onInfoWindowLongClick(ZMap zmaps, ZMarker marker);
    }

    public interface OnRouteClickListener {
        /**
         * Receives the route list and options that were found by the clicked polyline's shape id.
         * Either may be null if that id has no entry.
         */
        void onRouteClickListener(ArrayList<Route> route, RouteOptions routeOptions);
    }

    public interface OnPolygonClickListener {
        /**
         * The shape is always typed POLYGON, because onPolygonClick filters on that type.
         */
        void onPolygonClickListener(ZMapsShape zMapsShape);
    }

    public interface OnPolylineClickListener {
        /**
         * The shape is always typed POLYLINE, and every other known polyline goes to the route
         * listener instead.
         */
        void onPolylineClickListener(ZMapsShape currentZMapShape);
    }

    public interface OnShapeClickListener {
        /**
         * Delivered through ZMap.setOnShapeClickListener rather than by a callback of this class,
         * together with the shape's properties as a JSONObject.
         */
        void onShapeClick(ZMap zMap, ZMapsShape shapeType, JSONObject propertiesData);

        void onShapeLongClick(ZMap zMap, ZMapsShape shapeType, JSONObject propertiesData);
    }
    /**
     * Five of its methods are called one-to-one by the matching MapLibre camera and fling
     * callbacks registered in the camera constructor.
     */
    public interface OnCameraTouch {

        void onCameraIdle();

        void onCameraMoveCanceled();

        void onCameraMove();

        void onCameraMoveStarted(int i);

        void onFling();

        void onScroll();
    }

    public interface OnMapClick {
        /**
         * The latitude and longitude arrive already rounded by setCoordDecimalDigits.
         */
        void onMapClick(ZMap zmaps, double latitude, double longitude);
    }

    public interface OnMapLongPress {
        void onMapLongPress(ZMap zmaps, double latitude, double longitude);
    }

    public interface OnSnapShotCall {
        /**
         * Receives the MapLibre snapshot bitmap exactly as it was delivered.
         */
        void onSnapShotCallback(Bitmap snapShot);
    }

}
