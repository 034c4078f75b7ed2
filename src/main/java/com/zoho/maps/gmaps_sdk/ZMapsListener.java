/*
 * Bridges Google Maps and cluster-manager callbacks to the SDK's own listener interfaces declared
 * at the bottom of the class. Each constructor takes a ZMap and one callback, stores that callback
 * in its field and registers this instance for just that event group, with the GoogleMap or with
 * the ZMap. When an event fires, the handler looks up the SDK object behind the native marker,
 * polygon or polyline in the ZMap's tables, passes coordinates through setCoordDecimalDigits and
 * calls the stored callback. GoogleMap keeps one listener per event kind, so a second instance for
 * the same event on the same map replaces the first.
 */
package com.zoho.maps.gmaps_sdk;

import android.graphics.Bitmap;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.zoho.maps.gmaps_sdk.modal.ZClusterModal;
import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_bean.model.ZMapsAddress;
import com.zoho.maps.zmaps_bean.model.ZMapsShape;
import com.zoho.maps.zmaps_bean.model.ZMarker;
import com.zoho.maps.zmaps_bean.routing.Route;
import com.zoho.maps.zmaps_bean.routing.RouteOptions;

import java.util.ArrayList;

public class ZMapsListener implements
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnInfoWindowLongClickListener,
        GoogleMap.OnInfoWindowCloseListener,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener,
        GoogleMap.SnapshotReadyCallback,
        GoogleMap.OnPolylineClickListener,
        GoogleMap.OnPolygonClickListener,
        GoogleMap.OnPoiClickListener,
        ClusterManager.OnClusterClickListener<ZClusterModal>,
        ClusterManager.OnClusterItemClickListener<ZClusterModal> {
    /**
     * Each constructor sets exactly one of these callback fields; the rest stay null on that
     * instance.
     */
    private OnInfoWindowListener ilistener;
    private OnMarkerClickListener mlistener;
    private OnCameraTouch listener;
    private OnMapClick mclistener;
    private OnMapLongPress mlclistener;
    private GoogleMap map;
    private ZMap zMaps;
    private OnSnapShotReady snapShotReadylistener;
    private OnPolylineClickListener onPolylineClick;
    private OnPolygonClickListener onPolygonClick;
    private OnRouteClickListener routeClickListener;

    private OnMyLocationButtonClick locationButtonClicklistener;
    private OnMyLocationClick locationClicklistener;
    private OnPOIClick poiListner;
    private onClusterClickListener clistener;
    private onClusterItemClickListener clusterItemClickListener;
    private String tag="TAG-ZMapsListener";

    /**
     * Registers all four camera callbacks together, so OnCameraTouch sees the start, move, cancel
     * and idle phases of each camera change.
     */
    public ZMapsListener(ZMap mWMapsViewSdk, OnCameraTouch listener) {
        this.zMaps = mWMapsViewSdk;
        this.map = zMaps.getMapObject();
        this.listener = listener;
        map.setOnCameraIdleListener(this);
        map.setOnCameraMoveCanceledListener(this);
        map.setOnCameraMoveListener(this);
        map.setOnCameraMoveStartedListener(this);
    }

    public ZMapsListener(ZMap mZMap, OnInfoWindowListener ilistener) {
        this.zMaps = mZMap;
        this.map = zMaps.getMapObject();
        this.ilistener = ilistener;
        map.setOnInfoWindowClickListener(this);
        map.setOnInfoWindowLongClickListener(this);
        map.setOnInfoWindowCloseListener(this);

    }

    public ZMapsListener(ZMap mZMap, OnMapClick mclistener) {
        this.zMaps = mZMap;
        this.map = zMaps.getMapObject();
        this.mclistener = mclistener;
        map.setOnMapClickListener(this);
    }

    public ZMapsListener(ZMap mZMap, OnMapLongPress mlclistener) {
        this.zMaps = mZMap;
        this.mlclistener = mlclistener;
        zMaps.getMapObject().setOnMapLongClickListener(this);
    }

    public ZMapsListener(ZMap mZMap, OnMarkerClickListener mlistener) {
        this.zMaps = mZMap;
        this.map = zMaps.getMapObject();
        this.zMaps = mZMap;
        this.mlistener = mlistener;
        map.setOnMarkerClickListener(this);

    }

    public ZMapsListener(ZMap mZMap, OnPOIClick poiListner) {
        this.zMaps = mZMap;
        this.map = zMaps.getMapObject();
        this.poiListner = poiListner;
        map.setOnPoiClickListener(this);

    }

    public ZMapsListener(ZMap mZMap, OnPolygonClickListener onPolygonClick) {
        this.map = mZMap.getMapObject();
        this.zMaps = mZMap;
        this.onPolygonClick = onPolygonClick;
        map.setOnPolygonClickListener(this);
        ZMapsLogger.d("TAG","---> OnPolygonClickListener --- onPolygonClick -->"+onPolygonClick);

    }

    public ZMapsListener(ZMap mZMap, OnPolylineClickListener onPolylineClick) {
        this.map = mZMap.getMapObject();
        this.zMaps = mZMap;
        this.onPolylineClick = onPolylineClick;
        map.setOnPolylineClickListener(this);
        ZMapsLogger.d("TAG","---> OnPolylineClickListener --- onPolylineClick -->"+onPolylineClick);

    }

    /**
     * Registers for polyline clicks but only sets routeClickListener, so onPolylineClick passes a
     * known POLYLINE shape to no one. Registering this replaces any polyline listener set earlier
     * on the same map.
     */
    public ZMapsListener(ZMap mZMap, OnRouteClickListener routeClickListener) {
        this.map = mZMap.getMapObject();
        this.zMaps = mZMap;
        this.routeClickListener = routeClickListener;
        map.setOnPolylineClickListener(this);
        ZMapsLogger.d("TAG","---> OnRouteClickListener --- routeClickListener -->"+routeClickListener);

    }

    /**
     * Requests the snapshot at once; Google Maps renders it asynchronously and calls
     * onSnapshotReady once for this request, so each instance yields a single bitmap.
     */
    public ZMapsListener(ZMap mZMap, OnSnapShotReady snapShotReadylistener) {
        this.zMaps = mZMap;
        this.map = zMaps.getMapObject();
        this.snapShotReadylistener = snapShotReadylistener;
        map.snapshot(this);
    }

    /**
     * Cluster events come from the ZMap's cluster handling rather than from GoogleMap, so
     * registration goes through ZMap instead of the map object.
     */
    public ZMapsListener(ZMap zMapsViewSdk, onClusterClickListener clistener) {
        this.zMaps = zMapsViewSdk;
        this.map = zMaps.getMapObject();
        this.zMaps = zMapsViewSdk;
        this.clistener = clistener;
        zMapsViewSdk.setClusterClickListener(this);
    }

    public ZMapsListener(ZMap zMapsViewSdk, onClusterItemClickListener clusterItemClickListener) {
        this.zMaps = zMapsViewSdk;
        this.map = zMaps.getMapObject();
        this.zMaps = zMapsViewSdk;
        this.clusterItemClickListener = clusterItemClickListener;
        zMapsViewSdk.setClusterItemClickListener(this);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers tracked in nativeMarkerVsZMarker reach the callback; any other marker gets
        // no callback but still gets the default click behavior.
        if (zMaps.nativeMarkerVsZMarker.containsKey(marker)) {
            // Writes the adjusted coordinates onto the native marker as well as its ZMarker, so
            // the shown position and the value the callback receives agree.
            marker.setPosition(new LatLng(zMaps.setCoordDecimalDigits(marker.getPosition().latitude), zMaps.setCoordDecimalDigits(marker.getPosition().longitude)));
            ZMarker zm = zMaps.nativeMarkerVsZMarker.get(marker);
            zm.setLat(zMaps.setCoordDecimalDigits(zm.getLat()));
            zm.setLon(zMaps.setCoordDecimalDigits(zm.getLon()));
            mlistener.onMarkerClick(zMaps, zm);
        }
        // Returning false lets Google Maps run its default marker-click behavior, moving the
        // camera to the marker and opening its info window.
        return false;
    }

    @Override
    public void onInfoWindowClose(Marker marker) {
        // On close, only the ZMarker coordinates are adjusted; unlike the click handlers, the
        // native marker's position is left as it is.
        if (zMaps.nativeMarkerVsZMarker.containsKey(marker)) {
            ZMarker zm = zMaps.nativeMarkerVsZMarker.get(marker);
            zm.setLat(zMaps.setCoordDecimalDigits(zm.getLat()));
            zm.setLon(zMaps.setCoordDecimalDigits(zm.getLon()));
            ilistener.onInfoWindowClose(zMaps, zm);
        }
    }

    @Override
    public void onInfoWindowLongClick(Marker marker) {
        if (zMaps.nativeMarkerVsZMarker.containsKey(marker)) {
            marker.setPosition(new LatLng(zMaps.setCoordDecimalDigits(marker.getPosition().latitude), zMaps.setCoordDecimalDigits(marker.getPosition().longitude)));
            ZMarker zm = zMaps.nativeMarkerVsZMarker.get(marker);
            zm.setLat(zMaps.setCoordDecimalDigits(zm.getLat()));
            zm.setLon(zMaps.setCoordDecimalDigits(zm.getLon()));
            ilistener.onInfoWindowLongClick(zMaps, zm);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (zMaps.nativeMarkerVsZMarker.containsKey(marker)) {
            marker.setPosition(new LatLng(zMaps.setCoordDecimalDigits(marker.getPosition().latitude), zMaps.setCoordDecimalDigits(marker.getPosition().longitude)));
            ZMarker zm = zMaps.nativeMarkerVsZMarker.get(marker);
            zm.setLat(zMaps.setCoordDecimalDigits(zm.getLat()));
            zm.setLon(zMaps.setCoordDecimalDigits(zm.getLon()));
            ilistener.onInfoWindowClick(zMaps, zm);
        }

    }

    @Override
    public void onCameraIdle() {
        listener.onCameraIdle();
    }

    @Override
    public void onCameraMoveCanceled() {
        listener.onCameraMoveCanceled();
    }

    @Override
    public void onCameraMove() {
        listener.onCameraMove();
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // The reason is one of GoogleMap's REASON_ constants, passed on unchanged, for example
        // REASON_GESTURE when the user drags the map.
        listener.onCameraMoveStarted(reason);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Latitude and longitude go out as two separate doubles, each passed through
        // setCoordDecimalDigits, rather than as a LatLng.
        mclistener.onMapClick(zMaps, zMaps.setCoordDecimalDigits(latLng.latitude), zMaps.setCoordDecimalDigits(latLng.longitude));
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        mlclistener.onMapLongPress(zMaps, zMaps.setCoordDecimalDigits(latLng.latitude), zMaps.setCoordDecimalDigits(latLng.longitude));
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        snapShotReadylistener.onSnapShotCallback(bitmap);
    }

    @Override
    public void onPolygonClick(Polygon polygon) {
        ZMapsLogger.d("TAG","=====onPolygonClick click in polygon "+polygon);
        // Polygons missing from nativePolygonHashMap, and recorded shapes whose type is not
        // POLYGON, produce no callback.
        if (zMaps.nativePolygonHashMap.containsKey(polygon)) {
            if (zMaps.nativePolygonHashMap.get(polygon).getzMapsShapeType() == ZMapsShape.ZMapsShapeType.POLYGON) {
                onPolygonClick.onPolygonClickListener(zMaps.nativePolygonHashMap.get(polygon));
            }
        }
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        if (zMaps.nativePolylineHashMap.containsKey(polyline)) {
            // On instances built with any other callback, onPolylineClick is null, and a polyline
            // click is dropped here instead of reaching a callback.
            if (zMaps.nativePolylineHashMap.get(polyline).getzMapsShapeType() == ZMapsShape.ZMapsShapeType.POLYLINE && onPolylineClick != null) {
                onPolylineClick.onPolylineClickListener(zMaps.nativePolylineHashMap.get(polyline));
                ZMapsLogger.d("TAG","-----onPolylineClick  in polyline listener in gmaps_sdk called polyline ---"+polyline);
            }
        }
    }

    @Override
    public void onPoiClick(PointOfInterest pointOfInterest) {
        // POI clicks are not looked up in any ZMap table; each click becomes a new ZMapsAddress
        // built from the Google point of interest.
        ZMapsAddress address = parsePOI(pointOfInterest);
        address.setLat(zMaps.setCoordDecimalDigits(address.getLat()));
        address.setLon(zMaps.setCoordDecimalDigits(address.getLon()));
        poiListner.onPoiClick(address);
    }

    /**
     * Copies only the name, place id and position; every other ZMapsAddress field keeps its
     * default.
     */
    private ZMapsAddress parsePOI(PointOfInterest pOfInterest) {
        ZMapsAddress mZmapsAddress = new ZMapsAddress();
        mZmapsAddress.setName(pOfInterest.name);
        mZmapsAddress.setPlaceID(pOfInterest.placeId);
        mZmapsAddress.setLat(pOfInterest.latLng.latitude);
        mZmapsAddress.setLon(pOfInterest.latLng.longitude);
        return mZmapsAddress;
    }

    /**
     * Builds the smallest box holding every item's position; for example, items at (10, 20) and
     * (12, 18) give southwest (10, 18) and northeast (12, 20). LatLngBounds.Builder.build throws
     * IllegalStateException if no position was included.
     */
    private LatLngBounds getLatLngBoundsFromCluster(Cluster<ZClusterModal> cluster) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        return builder.build();
    }

    @Override
    public boolean onClusterClick(Cluster<ZClusterModal> cluster) {
        if (clistener != null) {
            // The items are copied into a new ArrayList, so the callback gets a list separate from
            // the cluster's own collection.
            clistener.onClusterClick(zMaps, new ArrayList<>(cluster.getItems()));
        }
        // Zooms to fit the cluster with 100 pixels of padding. Any exception, including one from
        // building empty bounds or from animating a map that is not yet laid out, is logged and
        // swallowed, so the click is still reported as handled.
        try {
            zMaps.gMap.animateCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBoundsFromCluster(cluster), 100));
        } catch (Exception e) {
            ZMapsLogger.d(tag, "- Exception in onClusterclick animateCamera()-" + e.getMessage());
        }
        // Returning true consumes the click, so the cluster manager's default handling does not
        // run.
        return true;
    }

    @Override
    public boolean onClusterItemClick(ZClusterModal zClusterModal) {
        // The click is reported as handled whether or not a callback is set.
        if (clusterItemClickListener != null) {
            clusterItemClickListener.onClusterItemClick(zClusterModal);
            return true;
        } else
            return true;
    }

    public interface OnInfoWindowListener {
        void onInfoWindowClose(ZMap zMaps, ZMarker marker);

        void onInfoWindowLongClick(ZMap zMaps, ZMarker marker);

        void onInfoWindowClick(ZMap zMaps, ZMarker marker);
    }

    public interface OnMarkerClickListener {
        void onMarkerClick(ZMap zMaps, ZMarker marker);
    }

    public interface OnCameraTouch {
        void onCameraMoveStarted(int reason);

        void onCameraMove();

        void onCameraMoveCanceled();

        void onCameraIdle();
    }

    public interface OnMapClick {
        void onMapClick(ZMap zMaps, double latitude, double longitude);
    }

    public interface OnMapLongPress {
        void onMapLongPress(ZMap zMaps, double latitude, double longitude);
    }

    public interface OnSnapShotReady {
        void onSnapShotCallback(Bitmap bitmap);
    }

    public interface OnPolylineClickListener {
        void onPolylineClickListener(ZMapsShape zMapsShape);
    }

    public interface OnRouteClickListener {
        void onRouteClickListener(ArrayList<Route> routes, RouteOptions travelOptions);
    }

    public interface OnPolygonClickListener {
        void onPolygonClickListener(ZMapsShape zMapsShape);
    }

    public interface OnMyLocationButtonClick {
        void onMyLocationButtonClick();
    }

    public interface OnMyLocationClick {
        void onMyLocationClick(Location loc);
    }

    public interface OnCircleClick {
        void onCircleClick(Circle cr);
    }

    public interface OnMarkerDrag {
        void onMarkerDragStart(ZMarker marker);

        void onMarkerDragEnd(ZMarker marker);

        void onMarkerDrag(ZMarker marker);
    }

    public interface OnPOIClick {
        void onPoiClick(ZMapsAddress address);
    }

    public interface onClusterClickListener {
        void onClusterClick(ZMap zMaps, ArrayList<ZClusterModal> cluster);
    }

    public interface onClusterItemClickListener {
        void onClusterItemClick(ZClusterModal clusterModal);
    }

}
