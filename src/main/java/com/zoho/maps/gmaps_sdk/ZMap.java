/*
 * Wraps a Google Maps GoogleMap behind the SDK's ZMapsBean API and draws markers, marker
 * collections, shapes, boundary layers and routes on it. Each object is first recorded in id-keyed
 * maps and then drawn as a native Google object; drawing an id first removes the native object
 * already stored for it, so a redraw replaces rather than duplicates. Settings such as map type,
 * zoom limits and gesture flags live in fields. They are pushed to the map when set, and again by
 * applySettings once getMapAsync delivers it. loadMap must run for anything to appear: until then
 * gMap is null, and the draw and camera paths return early. The fit methods reduce their inputs to
 * a list of Locations, then to one LatLngBounds camera update.
 */
package com.zoho.maps.gmaps_sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.ClusterManager;
import com.zoho.maps.gmaps_sdk.mapsutil.ZMapsInfoWindowAdapter;
import com.zoho.maps.gmaps_sdk.mapsutil.ZMapsUtil;
import com.zoho.maps.gmaps_sdk.modal.ZClusterModal;
import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_bean.ZMapsBean;
import com.zoho.maps.zmaps_bean.ZMapsSDK;
import com.zoho.maps.zmaps_bean.model.BoundingBox;
import com.zoho.maps.zmaps_bean.model.BoundingBoxPadding;
import com.zoho.maps.zmaps_bean.model.CustomAnimation;
import com.zoho.maps.zmaps_bean.model.ZMapsShape;
import com.zoho.maps.zmaps_bean.model.ZMarker;
import com.zoho.maps.zmaps_bean.model.ZMarkerCollection;
import com.zoho.maps.zmaps_bean.model.ZMarkersOption;
import com.zoho.maps.zmaps_bean.routing.RouteObject;
import com.zoho.maps.zmaps_bean.util.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Google Maps backend of the SDK: keeps the markers, collections, shapes and routes the app
 * adds, by id, and draws them on the GoogleMap of a SupportMapFragment once it is ready. Everything
 * added before the map is ready is drawn when it becomes ready.
 */
public class ZMap extends ZMapsBean {

    /**
     * Log tag passed to ZMapsLogger for the error messages in loadMap and the current-location
     * callbacks.
     */
    private static final String TAG = "TAG-GMap";

    /**
     * Null until the getMapAsync callback in loadMap runs. Every public method that uses it checks
     * for null first, and isMapLoaded reports exactly this state. applySettings skips the check
     * because it only runs inside that callback.
     */
    public GoogleMap gMap;
    /**
     * Stays null when the constructor finds no usable fragment; getMapLayout then returns null and
     * loadMap logs and returns.
     */
    private ZMapView zmapview;
    private Activity mActivity;
    private Context mContext;
    private ZMapsSDK zMapsSDK;
    /**
     * Replaced on each loadMap call and notified through onMapLoaded once the map is ready and
     * every stored object has been drawn.
     */
    private ZMapsCallback listener;

    /**
     * Reverse index from each drawn Google Marker to its model. drawMarker and removeMarker keep
     * it in step with markerIdVsNativeMarker.
     */
    protected HashMap<Marker, ZMarker> nativeMarkerVsZMarker = new HashMap<>();
    /**
     * Reverse indexes for drawn lines and polygons, filled in drawShape and emptied in
     * removeNativeShape; circles have no such map.
     */
    protected HashMap<Polyline, ZMapsShape> nativePolylineHashMap = new HashMap<>();
    protected HashMap<Polygon, ZMapsShape> nativePolygonHashMap = new HashMap<>();

    /**
     * The model list of markers, and the source that redraw iterates. updateMarker only acts on
     * ids already present here.
     */
    private final HashMap<String, ZMarker> markerIdVsZMarker = new HashMap<>();
    /**
     * Holds only markers that were actually drawn, so it stays empty before the map is ready.
     * Info-window, rotation and position calls find no native marker until then.
     */
    private final HashMap<String, Marker> markerIdVsNativeMarker = new HashMap<>();
    /**
     * Collections by id. removeLayer and hideAndShowLayers use it to reach a collection's markers.
     */
    private final HashMap<String, ZMarkerCollection> collectionIdVsZMarkerCollection = new HashMap<>();
    /**
     * Links a marker id to its collection id; markers added individually or through routes never
     * appear here.
     */
    private final HashMap<String, String> markerIdVsParentMarkerCollectionId = new HashMap<>();
    /**
     * Marker ids grouped by type. storeMarker adds each id at most once per type, and removeMarker
     * strips the id from every list.
     */
    private final HashMap<ZMarkersOption.ZMarkerType, ArrayList<String>> markerTypeVsMarkerIds = new HashMap<>();
    /**
     * Shape models by id, redrawn by redraw. The matching drawn Polyline, Polygon or Circle lives
     * in shapeIdVsNativeShape.
     */
    private final HashMap<String, ZMapsShape> shapeIdVsZMapsShape = new HashMap<>();
    private final HashMap<String, Object> shapeIdVsNativeShape = new HashMap<>();
    /**
     * Route id to the route list drawn for it, so removeRoutes can find each part's shape and
     * marker ids.
     */
    private final HashMap<String, ArrayList<RouteObject>> routeIdVsRouteObjects = new HashMap<>();
    /**
     * Boundary layer name to the shape ids added under it by addBoundary.
     */
    private final HashMap<String, ArrayList<String>> layerIdVsShapeIds = new HashMap<>();

    private ClusterManager<ZClusterModal> clusterManager;
    private ClusterManager.OnClusterClickListener<ZClusterModal> clusterClickListener;
    private ClusterManager.OnClusterItemClickListener<ZClusterModal> clusterItemClickListener;

    /**
     * Holds the GoogleMap MAP_TYPE_ constant rather than the enum, so it can be passed straight to
     * setMapType.
     */
    private int gMapStyle = GMapStyle.NORMAL.getValue();
    private String customStyleJSON;
    private boolean trafficEnabled = false;
    /**
     * These defaults are the initial gesture state that applySettings pushes to the map when it
     * loads.
     */
    private boolean zoomAllowed = true, zoomControlAllowed = false, tiltAllowed = true, rotateAllowed = true, scrollAllowed = true;
    private boolean scrollDuringRotateOrZoom = true;
    private boolean compassEnabled = true;
    private boolean allowOverlapMarkers = true;
    /**
     * Zoom preference limits, applied on load and by setMinZoom and setMaxZoom.
     */
    private float minZoom = 0, maxZoom = 21;
    /**
     * Zero means no custom info-window layout, and applySettings installs an adapter only when the
     * value is non-zero.
     */
    private int customInfoWindowResId = 0;
    /**
     * Set by showCurrentLocation; cleared by hideCurrentLocation and clearMap.
     */
    private ZMarker currentLocationMarker;
    /**
     * Created on demand by locationUtil, or replaced by each getCurrentLocation call.
     */
    private LocationUtil mLocationUtil;

    /**
     * Pairs each style with the GoogleMap map-type constant that setGMapStyle stores.
     */
    public enum GMapStyle {
        NONE(GoogleMap.MAP_TYPE_NONE),
        NORMAL(GoogleMap.MAP_TYPE_NORMAL),
        SATELLITE(GoogleMap.MAP_TYPE_SATELLITE),
        TERRAIN(GoogleMap.MAP_TYPE_TERRAIN),
        HYBRID(GoogleMap.MAP_TYPE_HYBRID);

        private final int value;

        GMapStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The map fragment is looked up by its id name in the activity; an unknown name leaves the view
     * null and loadMap then does nothing.
     */
    public ZMap(String id, Activity activity, ZMapsSDK sdk) {
        this.mActivity = activity;
        // The application context serves resource lookup and ZMapView. The activity itself is kept
        // for fragment transactions, the info-window adapter and location access.
        this.mContext = activity.getApplicationContext();
        this.zMapsSDK = sdk;
        int resId = mContext.getResources().getIdentifier(id, "id", mContext.getPackageName());
        // Only a FragmentActivity has a support fragment manager; any other Activity leaves
        // zmapview null.
        if (resId != 0 && activity instanceof FragmentActivity) {
            Object fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(resId);
            // A fragment with this id that is not a SupportMapFragment also leaves zmapview null.
            if (fragment instanceof SupportMapFragment) {
                zmapview = new ZMapView(mContext, (SupportMapFragment) fragment);
            }
        }
    }

    /**
     * Puts a new SupportMapFragment into the given layout.
     */
    public ZMap(FrameLayout gmapView, Activity activity, ZMapsSDK sdk) {
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
        this.zMapsSDK = sdk;
        if (gmapView != null && activity instanceof FragmentActivity) {
            SupportMapFragment fragment = SupportMapFragment.newInstance();
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().replace(gmapView.getId(), fragment).commitAllowingStateLoss();
            zmapview = new ZMapView(mContext, fragment);
        }
    }

    /**
     * Prepares the Maps SDK classes, such as BitmapDescriptorFactory, for use before a map is
     * shown.
     */
    public static void init(Context context) {
        MapsInitializer.initialize(context);
    }

    public ZMapView getZMapview() {
        return zmapview;
    }

    public GoogleMap getMapObject() {
        return gMap;
    }

    @Override
    protected Activity getMapActivity() {
        return mActivity;
    }

    @Override
    protected ViewGroup getMapLayout() {
        // Returns the fragment's root view. That view is null until the fragment has created its
        // view.
        return zmapview != null && zmapview.getMapView() != null ? (ViewGroup) zmapview.getMapView().getView() : null;
    }

    @Override
    protected ZMapsSDK getMapsSDK() {
        return zMapsSDK;
    }

    @Override
    public void loadMap(Object mapObject) {
        // The cast comes before the view check. null is accepted, but any other object that is not
        // a ZMapsCallback throws ClassCastException.
        listener = (ZMapsCallback) mapObject;
        if (zmapview == null || zmapview.getMapView() == null) {
            ZMapsLogger.e(TAG, "loadMap: no map view");
            return;
        }
        // Inside the callback, gMap is assigned first so the draw methods stop returning early.
        // Stored settings are then applied, every stored object is drawn, and only after that is
        // the listener told, so it sees a fully populated map.
        zmapview.getMapView().getMapAsync(googleMap -> {
            gMap = googleMap;
            applySettings();
            redraw();
            if (listener != null) {
                listener.onMapLoaded(ZMap.this);
            }
        });
    }

    private void applySettings() {
        // Re-pushes every stored setting, so setters called before loading still take effect.
        gMap.setMapType(gMapStyle);
        // A custom JSON style is applied only when one was set; the map type is applied either
        // way.
        if (customStyleJSON != null) {
            gMap.setMapStyle(new MapStyleOptions(customStyleJSON));
        }
        gMap.setTrafficEnabled(trafficEnabled);
        gMap.setMinZoomPreference(minZoom);
        gMap.setMaxZoomPreference(maxZoom);
        gMap.getUiSettings().setZoomGesturesEnabled(zoomAllowed);
        gMap.getUiSettings().setZoomControlsEnabled(zoomControlAllowed);
        gMap.getUiSettings().setTiltGesturesEnabled(tiltAllowed);
        gMap.getUiSettings().setRotateGesturesEnabled(rotateAllowed);
        gMap.getUiSettings().setScrollGesturesEnabled(scrollAllowed);
        gMap.getUiSettings().setScrollGesturesEnabledDuringRotateOrZoom(scrollDuringRotateOrZoom);
        gMap.getUiSettings().setCompassEnabled(compassEnabled);
        if (customInfoWindowResId != 0) {
            gMap.setInfoWindowAdapter(new ZMapsInfoWindowAdapter(mActivity, customInfoWindowResId));
        }
    }

    private void redraw() {
        // Markers are drawn before shapes, each from a snapshot of the model map. Calling redraw
        // twice does not duplicate objects, because each draw removes the previous native object
        // for that id.
        for (ZMarker marker : new ArrayList<>(markerIdVsZMarker.values())) {
            drawMarker(marker);
        }
        for (ZMapsShape shape : new ArrayList<>(shapeIdVsZMapsShape.values())) {
            drawShape(shape);
        }
    }

    /* Styles */

    public void setCustomGMapStyle(String customStyleJSON) {
        // The JSON is stored as well, so a style set before loading is applied by applySettings.
        this.customStyleJSON = customStyleJSON;
        if (gMap != null) {
            gMap.setMapStyle(new MapStyleOptions(customStyleJSON));
        }
    }

    public void setGMapStyle(GMapStyle style) {
        gMapStyle = style.getValue();
        if (gMap != null) {
            gMap.setMapType(gMapStyle);
        }
    }

    public int getGMapStyle() {
        return gMapStyle;
    }

    public void setTrafficLayer(boolean showTraffic) {
        trafficEnabled = showTraffic;
        if (gMap != null) {
            gMap.setTrafficEnabled(showTraffic);
        }
    }

    public boolean isTrafficLayerEnabled() {
        return trafficEnabled;
    }

    /* Markers */

    private void drawMarker(ZMarker zMarker) {
        // Before the map is ready only the model maps hold the marker; redraw draws it when
        // loadMap completes.
        if (gMap == null) {
            return;
        }
        // Removing the native marker stored under this id makes drawing replace rather than add.
        // This is how updateMarker and re-adding an id refresh a marker.
        Marker old = markerIdVsNativeMarker.remove(zMarker.getMarkerId());
        if (old != null) {
            nativeMarkerVsZMarker.remove(old);
            old.remove();
        }
        MarkerOptions options = new MarkerOptions().position(new LatLng(zMarker.getLat(), zMarker.getLon()))
                .title(zMarker.getTitle()).snippet(zMarker.getSnippet()).rotation(zMarker.getRotation());
        // Icon precedence is a Bitmap, then an Integer drawable resource, then a Drawable
        // converted by the inherited drawableToBitmapConverter, then a colour string. With none of
        // these the Google default pin is used.
        if (zMarker.getIcon() instanceof Bitmap) {
            options.icon(BitmapDescriptorFactory.fromBitmap((Bitmap) zMarker.getIcon()));
        } else if (zMarker.getIcon() instanceof Integer) {
            options.icon(BitmapDescriptorFactory.fromResource((Integer) zMarker.getIcon()));
        } else if (zMarker.getIcon() instanceof Drawable) {
            options.icon(BitmapDescriptorFactory.fromBitmap(drawableToBitmapConverter((Drawable) zMarker.getIcon())));
        } else if (zMarker.getIconColor() != null) {
            options.icon(ZMapsUtil.fromColorString(zMarker.getIconColor()));
        }
        // addMarker may return null; such a marker is then left unindexed, and later info-window,
        // rotation and position calls skip it.
        Marker marker = gMap.addMarker(options);
        if (marker != null) {
            // The model also keeps a handle to its native marker.
            zMarker.setNativeMarker(marker);
            nativeMarkerVsZMarker.put(marker, zMarker);
            markerIdVsNativeMarker.put(zMarker.getMarkerId(), marker);
        }
    }

    private void storeMarker(ZMarker zMarker, String collectionId, ZMarkersOption.ZMarkerType type) {
        // Adding an existing id overwrites the model, and drawMarker replaces its native marker.
        markerIdVsZMarker.put(zMarker.getMarkerId(), zMarker);
        // Markers added individually or through routes pass a null collection id and get no parent
        // link.
        if (collectionId != null) {
            markerIdVsParentMarkerCollectionId.put(zMarker.getMarkerId(), collectionId);
        }
        ArrayList<String> ids = markerTypeVsMarkerIds.get(type);
        if (ids == null) {
            ids = new ArrayList<>();
            markerTypeVsMarkerIds.put(type, ids);
        }
        // Keeps each id once per type. Example: adding marker "a" twice as INDIVIDUAL leaves that
        // list as ["a"].
        if (!ids.contains(zMarker.getMarkerId())) {
            ids.add(zMarker.getMarkerId());
        }
        drawMarker(zMarker);
    }

    @Override
    public void addMarker(ZMarker marker) {
        // Individually added markers are grouped under the INDIVIDUAL type.
        storeMarker(marker, null, ZMarkersOption.ZMarkerType.INDIVIDUAL);
    }

    @Override
    public void addMarker(ZMarker marker, boolean doSort) {
        addMarker(marker);
    }

    @Override
    public void addMarkers(ArrayList<ZMarker> zMarker) {
        for (ZMarker marker : zMarker) {
            addMarker(marker);
        }
    }

    @Override
    public void addMarkers(ArrayList<ZMarker> zMarker, boolean doSort) {
        addMarkers(zMarker);
    }

    @Override
    public void addMarkers(String markerCollectionId, ArrayList<ZMarker> zMarker, ZMarkersOption zMarkersOption) {
        // Wraps the arguments into a collection, so this follows the same path as
        // addMarkerCollection.
        addMarkerCollection(new ZMarkerCollection(markerCollectionId, zMarker, zMarkersOption));
    }

    @Override
    public void addMarkers(String markerCollectionId, ArrayList<ZMarker> zMarker, ZMarkersOption zMarkersOption, boolean doSort) {
        addMarkers(markerCollectionId, zMarker, zMarkersOption);
    }

    @Override
    public void addMarkerCollection(ZMarkerCollection markerCollection) {
        // Storing under an existing id replaces only the collection entry. updateMarkerCollection
        // is the path that removes the earlier collection's markers first.
        collectionIdVsZMarkerCollection.put(markerCollection.getCollectionId(), markerCollection);
        // The type comes from the collection's options and falls back to GROUP when it has none.
        ZMarkersOption.ZMarkerType type = markerCollection.getMarkersOption() != null
                ? markerCollection.getMarkersOption().getMarkerType() : ZMarkersOption.ZMarkerType.GROUP;
        for (ZMarker marker : markerCollection.getMarkers()) {
            storeMarker(marker, markerCollection.getCollectionId(), type);
        }
    }

    @Override
    public void addMarkerCollection(ZMarkerCollection markerCollection, boolean doSort) {
        addMarkerCollection(markerCollection);
    }

    @Override
    public void addMarkerCollections(ArrayList<ZMarkerCollection> markerCollection) {
        for (ZMarkerCollection collection : markerCollection) {
            addMarkerCollection(collection);
        }
    }

    @Override
    public void addMarkerCollections(ArrayList<ZMarkerCollection> markerCollection, boolean doSort) {
        addMarkerCollections(markerCollection);
    }

    @Override
    public void updateMarker(ZMarker marker) {
        // Unknown ids are ignored, so updateMarker never adds a marker. The type lists and the
        // collection link stay as they were.
        if (markerIdVsZMarker.containsKey(marker.getMarkerId())) {
            markerIdVsZMarker.put(marker.getMarkerId(), marker);
            drawMarker(marker);
        }
    }

    @Override
    public void updateMarker(ZMarker marker, boolean doSort) {
        updateMarker(marker);
    }

    @Override
    public void updateMarkerRotation(ZMarker zMarker, float rotation) {
        // The rotation is stored on the model even when no native marker exists, so a later
        // drawMarker uses it.
        zMarker.setRotation(rotation);
        Marker marker = markerIdVsNativeMarker.get(zMarker.getMarkerId());
        if (marker != null) {
            marker.setRotation(rotation);
        }
    }

    @Override
    public void updateMarkerPosition(ZMarker zMarker, double latitude, double longitude, float animationTime) {
        // The model is updated first, so a redraw after loading places the marker at the new
        // position. The native marker, if drawn, moves at once.
        zMarker.setLat(latitude);
        zMarker.setLon(longitude);
        Marker marker = markerIdVsNativeMarker.get(zMarker.getMarkerId());
        if (marker != null) {
            marker.setPosition(new LatLng(latitude, longitude));
        }
    }

    public void updateMarkerIcon(ZMarker zMarker, ZMarkersOption zMarkersOption) {
        // The icon is set on the model, and updateMarker then redraws it. For an id not yet added,
        // only the model object changes.
        zMarker.setIcon(zMarkersOption.getIcon(), zMarkersOption.getMarkerIconType());
        updateMarker(zMarker);
    }

    public void updateMarkerIcons(ArrayList<ZMarker> zMarkerList, ZMarkersOption zMarkersOption) {
        for (ZMarker marker : zMarkerList) {
            updateMarkerIcon(marker, zMarkersOption);
        }
    }

    @Override
    public void updateMarkers(ArrayList<ZMarker> zMarker) {
        for (ZMarker marker : zMarker) {
            updateMarker(marker);
        }
    }

    @Override
    public void updateMarkers(ArrayList<ZMarker> zMarker, boolean doSort) {
        updateMarkers(zMarker);
    }

    @Override
    public void updateMarkers(String markerCollectionId, ArrayList<ZMarker> zMarker, ZMarkersOption zMarkersOption) {
        // Builds a collection from the arguments and replaces any layer with the same id.
        updateMarkerCollection(new ZMarkerCollection(markerCollectionId, zMarker, zMarkersOption));
    }

    @Override
    public void updateMarkers(String markerCollectionId, ArrayList<ZMarker> zMarker, ZMarkersOption zMarkersOption, boolean doSort) {
        updateMarkers(markerCollectionId, zMarker, zMarkersOption);
    }

    @Override
    public void updateMarkerCollection(ZMarkerCollection zMarkerCollection) {
        // Update is remove then add. removeLayer deletes the old collection's markers plus any
        // boundary shapes and routes stored under the same id. Example: updating "c1" from markers
        // a,b to b,c removes a and redraws b and c.
        removeLayer(zMarkerCollection.getCollectionId());
        addMarkerCollection(zMarkerCollection);
    }

    @Override
    public void updateMarkerCollection(ZMarkerCollection zMarkerCollection, boolean doSort) {
        updateMarkerCollection(zMarkerCollection);
    }

    @Override
    public void updateMarkerCollections(ArrayList<ZMarkerCollection> zMarkerCollections) {
        for (ZMarkerCollection collection : zMarkerCollections) {
            updateMarkerCollection(collection);
        }
    }

    @Override
    public void updateMarkerCollections(ArrayList<ZMarkerCollection> zMarkerCollections, boolean doSort) {
        updateMarkerCollections(zMarkerCollections);
    }

    @Override
    public void removeMarker(String markerId) {
        // Clears the id from every marker index; an unknown id leaves each map unchanged.
        markerIdVsZMarker.remove(markerId);
        markerIdVsParentMarkerCollectionId.remove(markerId);
        // Every type list is scanned because the marker's type is not stored against its id.
        for (ArrayList<String> ids : markerTypeVsMarkerIds.values()) {
            ids.remove(markerId);
        }
        // The native marker is taken off the map only if one was drawn.
        Marker marker = markerIdVsNativeMarker.remove(markerId);
        if (marker != null) {
            nativeMarkerVsZMarker.remove(marker);
            marker.remove();
        }
    }

    @Override
    public void removeMarkers(ArrayList<String> markerIds) {
        for (String id : markerIds) {
            removeMarker(id);
        }
    }

    @Override
    public void removeMarkers(String zMarkerId) {
        removeMarker(zMarkerId);
    }

    @Override
    public ZMarker getMarker(String markerId) {
        return markerIdVsZMarker.get(markerId);
    }

    @Override
    public String getParentMarkerCollectionID(String markerCollectionId) {
        // The lookup key is a marker id. It returns null for markers not added through a
        // collection.
        return markerIdVsParentMarkerCollectionId.get(markerCollectionId);
    }

    @Override
    public ArrayList<ZMarker> getAllMarkers() {
        // A new list, so changes the caller makes to it do not touch the stored markers.
        return new ArrayList<>(markerIdVsZMarker.values());
    }

    @Override
    public HashMap<ZMarkersOption.ZMarkerType, ArrayList<String>> getMarkerIDsByType() {
        // Returns the internal map itself, so the caller sees later additions and removals and can
        // change them.
        return markerTypeVsMarkerIds;
    }

    @Override
    public HashMap<ZMarkersOption.ZMarkerType, ArrayList<String>> getMarkerIDsByType(ZMarkersOption.ZMarkerType zMarkerType) {
        // A fresh map with at most one entry, though its list is the same internal list object.
        HashMap<ZMarkersOption.ZMarkerType, ArrayList<String>> result = new HashMap<>();
        if (markerTypeVsMarkerIds.containsKey(zMarkerType)) {
            result.put(zMarkerType, markerTypeVsMarkerIds.get(zMarkerType));
        }
        return result;
    }

    @Override
    public ArrayList<ZMarker> getMarkersWithinShape(ZMapsShape shape) {
        ArrayList<ZMarker> result = new ArrayList<>();
        // Bounds are built from the shape's points. A shape with no points gives null, and the
        // result is then empty.
        LatLngBounds bounds = boundsOf(locationsOf(shape));
        if (bounds == null) {
            return result;
        }
        // Circles test distance from the centre, and POLYLINE, ROUTE and STRAIGHTLINE test against
        // the bounding box. Every other type is treated as a polygon and tested with
        // PolyUtil.containsLocation using non-geodesic edges. Example: for a 1000 m circle, a
        // marker 800 m from the centre is included and one 1200 m away is not.
        boolean circle = shape.getzMapsShapeType() == ZMapsShape.ZMapsShapeType.CIRCLE;
        boolean polygon = !circle && shape.getzMapsShapeType() != ZMapsShape.ZMapsShapeType.POLYLINE
                && shape.getzMapsShapeType() != ZMapsShape.ZMapsShapeType.ROUTE
                && shape.getzMapsShapeType() != ZMapsShape.ZMapsShapeType.STRAIGHTLINE;
        List<LatLng> polygonPoints = polygon ? latLngsOf(locationsOf(shape)) : null;
        LatLng centre = circle ? new LatLng(shape.getLat(), shape.getLon()) : null;
        // All stored markers are tested, drawn or not.
        for (ZMarker marker : markerIdVsZMarker.values()) {
            LatLng position = new LatLng(marker.getLat(), marker.getLon());
            if (circle ? SphericalUtil.computeDistanceBetween(centre, position) <= shape.getRadius()
                    : polygon ? PolyUtil.containsLocation(position, polygonPoints, false)
                    : bounds.contains(position)) {
                result.add(marker);
            }
        }
        return result;
    }

    @Override
    public ArrayList<ZMarker> getMarkersWithinMarkerCollection(String markerCollectionId) {
        ZMarkerCollection collection = collectionIdVsZMarkerCollection.get(markerCollectionId);
        // Returns a copy of the stored collection's marker list, or an empty list for an unknown
        // id.
        return collection == null ? new ArrayList<>() : new ArrayList<>(collection.getMarkers());
    }

    @Override
    public void allowOverlapMarkers(Boolean allow) {
        allowOverlapMarkers = allow;
    }

    @Override
    public void showInfoWindow(String markerId) {
        // Works only for drawn markers, so it has no effect before the map loads.
        Marker marker = markerIdVsNativeMarker.get(markerId);
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    @Override
    public void hideInfoWindow(String markerId) {
        Marker marker = markerIdVsNativeMarker.get(markerId);
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    @Override
    public void setCustomInfoWindow(int resId) {
        // Stored so that applySettings installs the adapter if the map loads later.
        customInfoWindowResId = resId;
        if (gMap != null) {
            gMap.setInfoWindowAdapter(new ZMapsInfoWindowAdapter(mActivity, resId));
        }
    }

    @Override
    public void setStaticView(ZMarker zMarker, int width, int height, ProgressBar loader) {
        // Adds and draws the marker, centres the camera on it without changing the zoom, then
        // hides the loader right away.
        addMarker(zMarker);
        moveCamera(zMarker.getLat(), zMarker.getLon());
        if (loader != null) {
            loader.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void showETAMarker(Location location, String title, String subTitle, boolean isLocationInFront) {
        // The fixed id "ETA_MARKER" makes each call replace the previous ETA marker rather than
        // add another.
        ZMarker marker = new ZMarker("ETA_MARKER", location.getLatitude(), location.getLongitude(), title, subTitle);
        addMarker(marker);
        // The info window opens only if the marker was drawn, which needs a loaded map.
        showInfoWindow(marker.getMarkerId());
    }

    public void setClusterClickListener(ClusterManager.OnClusterClickListener<ZClusterModal> listener) {
        // The listener is stored and passed on only when clusterManager is not null.
        clusterClickListener = listener;
        if (clusterManager != null) {
            clusterManager.setOnClusterClickListener(listener);
        }
    }

    public void setClusterItemClickListener(ClusterManager.OnClusterItemClickListener<ZClusterModal> listener) {
        clusterItemClickListener = listener;
        if (clusterManager != null) {
            clusterManager.setOnClusterItemClickListener(listener);
        }
    }

    /* Shapes, boundaries and routes */

    private void drawShape(ZMapsShape shape) {
        if (gMap == null) {
            return;
        }
        // Removing the native shape stored under this id first makes re-adding replace the old
        // drawing.
        removeNativeShape(shape.getZMapsShapeId());
        Object nativeShape;
        // Circle types become circles, and the three line types become clickable polylines. Every
        // other type becomes a clickable polygon built from the shape's coordinates.
        if (shape.getzMapsShapeType() == ZMapsShape.ZMapsShapeType.CIRCLE) {
            nativeShape = gMap.addCircle(new CircleOptions().center(new LatLng(shape.getLat(), shape.getLon()))
                    .radius(shape.getRadius()).strokeWidth(shape.getStrokeWidth()).strokeColor(shape.getStrokeColor())
                    .fillColor(shape.getFillColor()));
        } else if (shape.getzMapsShapeType() == ZMapsShape.ZMapsShapeType.POLYLINE || shape.getzMapsShapeType() == ZMapsShape.ZMapsShapeType.ROUTE
                || shape.getzMapsShapeType() == ZMapsShape.ZMapsShapeType.STRAIGHTLINE) {
            Polyline polyline = gMap.addPolyline(new PolylineOptions().addAll(latLngsOf(locationsOf(shape)))
                    .width(shape.getStrokeWidth()).color(shape.getStrokeColor()).clickable(true));
            nativePolylineHashMap.put(polyline, shape);
            nativeShape = polyline;
        } else {
            Polygon polygon = gMap.addPolygon(new PolygonOptions().addAll(latLngsOf(locationsOf(shape)))
                    .strokeWidth(shape.getStrokeWidth()).strokeColor(shape.getStrokeColor()).fillColor(shape.getFillColor()).clickable(true));
            nativePolygonHashMap.put(polygon, shape);
            nativeShape = polygon;
        }
        // Kept by id so removeShape and hideAndShowLayers can reach the drawn object.
        shapeIdVsNativeShape.put(shape.getZMapsShapeId(), nativeShape);
    }

    private void removeNativeShape(String shapeId) {
        Object nativeShape = shapeIdVsNativeShape.remove(shapeId);
        // Each native kind is removed from its reverse map, if it has one, and from the map.
        // Circles only need removing from the map.
        if (nativeShape instanceof Polyline) {
            nativePolylineHashMap.remove(nativeShape);
            ((Polyline) nativeShape).remove();
        } else if (nativeShape instanceof Polygon) {
            nativePolygonHashMap.remove(nativeShape);
            ((Polygon) nativeShape).remove();
        } else if (nativeShape instanceof com.google.android.gms.maps.model.Circle) {
            ((com.google.android.gms.maps.model.Circle) nativeShape).remove();
        }
    }

    @Override
    public void addShape(ZMapsShape zMapsShape) {
        // Also serves as update: the same id overwrites the model, and drawShape replaces the
        // drawing.
        shapeIdVsZMapsShape.put(zMapsShape.getZMapsShapeId(), zMapsShape);
        drawShape(zMapsShape);
    }

    @Override
    public void addShape(ZMapsShape zMapsShape, boolean doSort) {
        addShape(zMapsShape);
    }

    @Override
    public void addShapes(ArrayList<ZMapsShape> zMapsShape) {
        for (ZMapsShape shape : zMapsShape) {
            addShape(shape);
        }
    }

    @Override
    public void addShapes(ArrayList<ZMapsShape> zMapsShape, boolean doSort) {
        addShapes(zMapsShape);
    }

    @Override
    public void updateShape(ZMapsShape zMapsShape) {
        // Updating a shape is the same as adding it again under its id.
        addShape(zMapsShape);
    }

    @Override
    public void updateShape(ZMapsShape zMapsShape, boolean doSort) {
        updateShape(zMapsShape);
        // Here the flag moves the camera to fit the updated shape.
        if (doSort) fitToShape(zMapsShape);
    }

    @Override
    public void updateShapes(ArrayList<ZMapsShape> zMapsShape) {
        addShapes(zMapsShape);
    }

    @Override
    public void updateShapes(ArrayList<ZMapsShape> zMapsShapes, boolean doSort) {
        updateShapes(zMapsShapes);
        // Here the flag moves the camera to fit all the updated shapes together.
        if (doSort) fitToShapes(zMapsShapes);
    }

    @Override
    public void removeShape(String shapeId) {
        // Drops the model and the drawing; an unknown id changes nothing.
        shapeIdVsZMapsShape.remove(shapeId);
        removeNativeShape(shapeId);
    }

    @Override
    public ZMapsShape getShape(String shapeId) {
        return shapeIdVsZMapsShape.get(shapeId);
    }

    @Override
    public ArrayList<ZMapsShape> getAllShapes() {
        return new ArrayList<>(shapeIdVsZMapsShape.values());
    }

    public void addBoundary(String layerName, ZMapsShape shape) {
        // The layer name groups shape ids so removeLayer and hideAndShowLayers can act on the
        // whole boundary layer.
        ArrayList<String> ids = layerIdVsShapeIds.get(layerName);
        if (ids == null) {
            ids = new ArrayList<>();
            layerIdVsShapeIds.put(layerName, ids);
        }
        ids.add(shape.getZMapsShapeId());
        addShape(shape);
    }

    public void addBoundaries(String layerName, ArrayList<ZMapsShape> shapeArrayList) {
        for (ZMapsShape shape : shapeArrayList) {
            addBoundary(layerName, shape);
        }
    }

    @Override
    public void addRoute(RouteObject routeObject) {
        // A single route is stored as a one-item list under its own id.
        ArrayList<RouteObject> routes = new ArrayList<>();
        routes.add(routeObject);
        addRoutes(routeObject.getId(), routes);
    }

    @Override
    public void addRoutes(String zMapsRouteId, ArrayList<RouteObject> routeObjects) {
        // The list is stored before drawing so removeRoutes can find its parts. updateRoutes
        // removes the previous list under this id first.
        routeIdVsRouteObjects.put(zMapsRouteId, routeObjects);
        for (RouteObject route : routeObjects) {
            // Each route's shape, origin, destination and waypoints are added as ordinary shapes
            // and markers. They therefore also appear in getAllMarkers, getAllShapes and
            // getMarkersWithinShape.
            if (route.getRouteShape() != null) {
                addShape(route.getRouteShape());
            }
            if (route.getOrigin() != null) addMarker(route.getOrigin());
            if (route.getDestination() != null) addMarker(route.getDestination());
            if (route.getWaypointsList() != null) addMarkers(route.getWaypointsList());
        }
    }

    @Override
    public void updateRoute(RouteObject routeObject) {
        // Update removes everything stored under the route's id, then adds the route again.
        removeRoute(routeObject.getId());
        addRoute(routeObject);
    }

    @Override
    public void updateRoutes(String zMapsRouteId, ArrayList<RouteObject> routeObjects) {
        removeRoutes(zMapsRouteId);
        addRoutes(zMapsRouteId, routeObjects);
    }

    @Override
    public void removeRoute(String routeId) {
        removeRoutes(routeId);
    }

    @Override
    public void removeRoutes(String routeId) {
        // An unknown route id returns early with nothing removed.
        ArrayList<RouteObject> routes = routeIdVsRouteObjects.remove(routeId);
        if (routes == null) {
            return;
        }
        for (RouteObject route : routes) {
            // Parts are removed by their own ids, undoing what addRoutes drew for each route.
            if (route.getRouteShape() != null) removeShape(route.getRouteShape().getZMapsShapeId());
            if (route.getOrigin() != null) removeMarker(route.getOrigin().getMarkerId());
            if (route.getDestination() != null) removeMarker(route.getDestination().getMarkerId());
            if (route.getWaypointsList() != null) {
                for (ZMarker waypoint : route.getWaypointsList()) removeMarker(waypoint.getMarkerId());
            }
        }
    }

    /**
     * A layer is a marker collection, a boundary layer or a route id.
     */
    @Override
    public void removeLayer(String layerId) {
        // The three lookups are independent. An id used for a collection, a boundary layer and a
        // route removes all three.
        ZMarkerCollection collection = collectionIdVsZMarkerCollection.remove(layerId);
        if (collection != null) {
            for (ZMarker marker : collection.getMarkers()) {
                removeMarker(marker.getMarkerId());
            }
        }
        ArrayList<String> shapeIds = layerIdVsShapeIds.remove(layerId);
        if (shapeIds != null) {
            for (String id : shapeIds) {
                removeShape(id);
            }
        }
        removeRoutes(layerId);
    }

    @Override
    public void hideAndShowLayers(String layerId1, boolean visible) {
        // Only native objects are toggled, so undrawn markers are unaffected. A later redraw of a
        // hidden marker or shape creates a visible one. Route ids are not looked up here.
        ZMarkerCollection collection = collectionIdVsZMarkerCollection.get(layerId1);
        if (collection != null) {
            for (ZMarker marker : collection.getMarkers()) {
                Marker nativeMarker = markerIdVsNativeMarker.get(marker.getMarkerId());
                if (nativeMarker != null) nativeMarker.setVisible(visible);
            }
        }
        ArrayList<String> shapeIds = layerIdVsShapeIds.get(layerId1);
        if (shapeIds != null) {
            for (String id : shapeIds) {
                Object nativeShape = shapeIdVsNativeShape.get(id);
                if (nativeShape instanceof Polyline) ((Polyline) nativeShape).setVisible(visible);
                else if (nativeShape instanceof Polygon) ((Polygon) nativeShape).setVisible(visible);
                else if (nativeShape instanceof com.google.android.gms.maps.model.Circle) ((com.google.android.gms.maps.model.Circle) nativeShape).setVisible(visible);
            }
        }
    }

    @Override
    public void clearMap() {
        // Every index is emptied first. gMap.clear then removes all native markers and shapes from
        // the map at once.
        markerIdVsZMarker.clear();
        markerIdVsNativeMarker.clear();
        nativeMarkerVsZMarker.clear();
        collectionIdVsZMarkerCollection.clear();
        markerIdVsParentMarkerCollectionId.clear();
        markerTypeVsMarkerIds.clear();
        shapeIdVsZMapsShape.clear();
        shapeIdVsNativeShape.clear();
        nativePolygonHashMap.clear();
        nativePolylineHashMap.clear();
        routeIdVsRouteObjects.clear();
        layerIdVsShapeIds.clear();
        currentLocationMarker = null;
        if (gMap != null) {
            gMap.clear();
        }
    }

    @Override
    public void clearMap(boolean doSort) {
        clearMap();
    }

    /* Camera */

    private void camera(CameraUpdate update, CustomAnimation animation, boolean animate) {
        if (gMap == null) {
            return;
        }
        // A custom animation takes precedence over the animate flag. Its duration is raised to at
        // least 1 ms because animateCamera requires a positive duration, so a duration of 0
        // becomes 1 ms.
        if (animation != null) {
            gMap.animateCamera(update, Math.max(1, animation.getAnimationDurationInMS()), null);
        } else if (animate) {
            gMap.animateCamera(update);
        } else {
            gMap.moveCamera(update);
        }
    }

    @Override
    public void animateToCenter(Double latitude, Double longitude, int zoom) {
        // Centres and zooms together in a single animated update using the default duration.
        camera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom), null, true);
    }

    @Override
    public void animateToCenter(Double latitude, Double longitude, int zoom, CustomAnimation cA) {
        camera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom), cA, true);
    }

    @Override
    public void animateToZoom(float zoom, CustomAnimation cA) {
        camera(CameraUpdateFactory.zoomTo(zoom), cA, true);
    }

    @Override
    public void moveCamera(Double latitude, Double longitude) {
        // Moves the centre instantly and keeps the current zoom.
        camera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)), null, false);
    }

    @Override
    public void moveCamera(Double latitude, Double longitude, int zoom) {
        camera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom), null, false);
    }

    @Override
    public void setCenter(double lattitude, double longitude) {
        moveCamera(lattitude, longitude);
    }

    @Override
    public void setZoom(int zoom) {
        // The int zoom is passed as a float zoom level and applied without animation.
        camera(CameraUpdateFactory.zoomTo(zoom), null, false);
    }

    @Override
    public void setMinZoom(float zoom) {
        minZoom = zoom;
        // Stored so the limit is applied on load if the map is not ready yet.
        if (gMap != null) gMap.setMinZoomPreference(zoom);
    }

    @Override
    public void setMaxZoom(float zoom) {
        maxZoom = zoom;
        if (gMap != null) gMap.setMaxZoomPreference(zoom);
    }

    @Override
    public Location getCenter() {
        // Returns null before the map loads.
        if (gMap == null) {
            return null;
        }
        // The camera target is converted to a Location that carries only latitude and longitude.
        return toLocation(gMap.getCameraPosition().target);
    }

    @Override
    public float getCurrentZoom() {
        // Reports 0 before the map loads.
        return gMap == null ? 0 : gMap.getCameraPosition().zoom;
    }

    @Override
    public float getZoom() {
        return getCurrentZoom();
    }

    @Override
    public boolean isMapLoaded() {
        return gMap != null;
    }

    public BoundingBox getCurrentBounds() {
        if (gMap == null) {
            return null;
        }
        LatLngBounds bounds = gMap.getProjection().getVisibleRegion().latLngBounds;
        // Arguments are passed in the order east longitude, west longitude, north latitude, south
        // latitude, taken from the visible bounds' corners.
        return new BoundingBox(bounds.northeast.longitude, bounds.southwest.longitude, bounds.northeast.latitude, bounds.southwest.latitude);
    }

    @Override
    public List<Location> getVisibleRegion() {
        List<Location> region = new ArrayList<>();
        if (gMap != null) {
            VisibleRegion visibleRegion = gMap.getProjection().getVisibleRegion();
            // Corners are added clockwise from the top-left: farLeft, farRight, nearRight,
            // nearLeft. On a tilted map they form a trapezoid rather than a rectangle.
            region.add(toLocation(visibleRegion.farLeft));
            region.add(toLocation(visibleRegion.farRight));
            region.add(toLocation(visibleRegion.nearRight));
            region.add(toLocation(visibleRegion.nearLeft));
        }
        return region;
    }

    @Override
    public Object getProjection() {
        return gMap == null ? null : gMap.getProjection();
    }

    @Override
    public ArrayList<Location> getLocationListFromScreenCoordinates(ArrayList<PointF> pointList) {
        ArrayList<Location> locations = new ArrayList<>();
        if (gMap != null) {
            for (PointF point : pointList) {
                // Float screen coordinates are truncated to whole pixels before projection; the
                // result is empty before the map loads.
                locations.add(toLocation(gMap.getProjection().fromScreenLocation(new Point((int) point.x, (int) point.y))));
            }
        }
        return locations;
    }

    @Override
    public Location getMapCenterForLocationPicker() {
        return getCenter();
    }

    /* Fitting */

    private void fit(List<Location> locations, BoundingBoxPadding padding, CustomAnimation animation, boolean animate) {
        // Empty or null input gives no bounds, and the camera does not move.
        LatLngBounds bounds = boundsOf(locations);
        if (bounds == null) {
            return;
        }
        // newLatLngBounds takes one padding, so the largest of the four sides is used, or 10 when
        // padding is null. Example: left 10, right 40, top 20, bottom 5 gives 40.
        int pad = padding == null ? 10 : Math.max(Math.max(padding.getPaddingLeft(), padding.getPaddingRight()),
                Math.max(padding.getPaddingTop(), padding.getPaddingBottom()));
        camera(CameraUpdateFactory.newLatLngBounds(bounds, pad), animation, animate);
    }

    @Override
    public void fitToBounds(double latitude1, double longitude1, double latitude2, double longitude2) {
        // Default is 10 padding with the map's default animation.
        fitToBounds(latitude1, longitude1, latitude2, longitude2, new BoundingBoxPadding(10), true);
    }

    @Override
    public void fitToBounds(double latitude1, double longitude1, double latitude2, double longitude2, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        // The two corners become a two-point list whose bounds span them.
        fit(pair(latitude1, longitude1, latitude2, longitude2), boundingBoxPadding, customAnimation, true);
    }

    @Override
    public void fitToBounds(double latitude1, double longitude1, double latitude2, double longitude2, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        fit(pair(latitude1, longitude1, latitude2, longitude2), boundingBoxPadding, null, animate);
    }

    @Override
    public void fitToCoordinate(Location latLng) {
        fitToCoordinate(latLng, new BoundingBoxPadding(10), true);
    }

    @Override
    public void fitToCoordinate(Location latLng, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        // Only centres on the location; the zoom stays as it is.
        camera(CameraUpdateFactory.newLatLng(new LatLng(latLng.getLatitude(), latLng.getLongitude())), customAnimation, true);
    }

    @Override
    public void fitToCoordinate(Location latLng, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        camera(CameraUpdateFactory.newLatLng(new LatLng(latLng.getLatitude(), latLng.getLongitude())), null, animate);
    }

    @Override
    public void fitToCoordinates(List<Location> latLngs) {
        fit(latLngs, new BoundingBoxPadding(10), null, true);
    }

    @Override
    public void fitToCoordinates(List<Location> latLngs, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        fit(latLngs, boundingBoxPadding, customAnimation, true);
    }

    @Override
    public void fitToCoordinates(List<Location> latLngs, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        fit(latLngs, boundingBoxPadding, null, animate);
    }

    @Override
    public void fitToMarker(ZMarker zMarker) {
        // The marker's coordinates are turned into a Location and centred the same way as
        // fitToCoordinate.
        fitToCoordinate(toLocation(zMarker));
    }

    @Override
    public void fitToMarker(ZMarker zMarker, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        fitToCoordinate(toLocation(zMarker), boundingBoxPadding, customAnimation);
    }

    @Override
    public void fitToMarker(ZMarker zMarker, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        fitToCoordinate(toLocation(zMarker), boundingBoxPadding, animate);
    }

    @Override
    public void fitToMarkerCollection(ZMarkerCollection zMarkerCollection) {
        fitToMarkers(zMarkerCollection.getMarkers());
    }

    @Override
    public void fitToMarkerCollection(ZMarkerCollection zMarkerCollection, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        fitToMarkers(zMarkerCollection.getMarkers(), boundingBoxPadding, customAnimation);
    }

    @Override
    public void fitToMarkerCollection(ZMarkerCollection zMarkerCollection, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        fitToMarkers(zMarkerCollection.getMarkers(), boundingBoxPadding, animate);
    }

    @Override
    public void fitToMarkerCollections(ArrayList<ZMarkerCollection> zMarkerCollection) {
        // Markers from all the collections are merged into one list so the camera fits them
        // together.
        fitToMarkers(markersOf(zMarkerCollection));
    }

    @Override
    public void fitToMarkerCollections(ArrayList<ZMarkerCollection> zMarkerCollection, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        fitToMarkers(markersOf(zMarkerCollection), boundingBoxPadding, customAnimation);
    }

    @Override
    public void fitToMarkerCollections(ArrayList<ZMarkerCollection> zMarkerCollection, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        fitToMarkers(markersOf(zMarkerCollection), boundingBoxPadding, animate);
    }

    @Override
    public void fitToMarkers(List<ZMarker> zMarkers) {
        fit(locationsOfMarkers(zMarkers), new BoundingBoxPadding(10), null, true);
    }

    @Override
    public void fitToMarkers(List<ZMarker> zMarkers, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        fit(locationsOfMarkers(zMarkers), boundingBoxPadding, customAnimation, true);
    }

    @Override
    public void fitToMarkers(List<ZMarker> zMarkers, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        fit(locationsOfMarkers(zMarkers), boundingBoxPadding, null, animate);
    }

    @Override
    public void fitToShape(ZMapsShape shape) {
        // A circle contributes its four edge points from locationsOf, so the whole circle fits in
        // view.
        fit(locationsOf(shape), new BoundingBoxPadding(10), null, true);
    }

    @Override
    public void fitToShape(ZMapsShape shape, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        fit(locationsOf(shape), boundingBoxPadding, customAnimation, true);
    }

    @Override
    public void fitToShape(ZMapsShape shape, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        fit(locationsOf(shape), boundingBoxPadding, null, animate);
    }

    @Override
    public void fitToShapes(List<ZMapsShape> shapes) {
        fit(locationsOfShapes(shapes), new BoundingBoxPadding(10), null, true);
    }

    @Override
    public void fitToShapes(List<ZMapsShape> shapes, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        fit(locationsOfShapes(shapes), boundingBoxPadding, customAnimation, true);
    }

    @Override
    public void fitToShapes(List<ZMapsShape> shapes, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        fit(locationsOfShapes(shapes), boundingBoxPadding, null, animate);
    }

    @Override
    public void fitToRouteObject(RouteObject routeObject) {
        fit(locationsOfRoute(routeObject), new BoundingBoxPadding(10), null, true);
    }

    @Override
    public void fitToRouteObject(RouteObject routeObject, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        fit(locationsOfRoute(routeObject), boundingBoxPadding, customAnimation, true);
    }

    @Override
    public void fitToRouteObject(RouteObject routeObject, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        fit(locationsOfRoute(routeObject), boundingBoxPadding, null, animate);
    }

    @Override
    public void fitToRouteObjects(List<RouteObject> routeObject) {
        // Uses the default 10 padding and animates.
        fitToRouteObjects(routeObject, new BoundingBoxPadding(10), true);
    }

    @Override
    public void fitToRouteObjects(List<RouteObject> routeObject, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        ArrayList<Location> locations = new ArrayList<>();
        // Points of all the routes are merged, so a single camera update frames every route.
        for (RouteObject route : routeObject) locations.addAll(locationsOfRoute(route));
        fit(locations, boundingBoxPadding, customAnimation, true);
    }

    @Override
    public void fitToRouteObjects(List<RouteObject> routeObject, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        ArrayList<Location> locations = new ArrayList<>();
        for (RouteObject route : routeObject) locations.addAll(locationsOfRoute(route));
        fit(locations, boundingBoxPadding, null, animate);
    }

    /* Gestures and controls */

    @Override
    public void allowZoom(Boolean allow) {
        zoomAllowed = allow;
        // Stored so the setting is applied on load if the map is not ready yet; the other allow
        // setters follow the same pattern.
        if (gMap != null) gMap.getUiSettings().setZoomGesturesEnabled(allow);
    }

    @Override
    public void allowZoomControl(Boolean allow) {
        zoomControlAllowed = allow;
        if (gMap != null) gMap.getUiSettings().setZoomControlsEnabled(allow);
    }

    @Override
    public void allowTilt(Boolean allow) {
        tiltAllowed = allow;
        if (gMap != null) gMap.getUiSettings().setTiltGesturesEnabled(allow);
    }

    @Override
    public void allowRotate(Boolean allow) {
        rotateAllowed = allow;
        if (gMap != null) gMap.getUiSettings().setRotateGesturesEnabled(allow);
    }

    @Override
    public void allowScroll(Boolean allow) {
        scrollAllowed = allow;
        if (gMap != null) gMap.getUiSettings().setScrollGesturesEnabled(allow);
    }

    public void allowScrollGesturesDuringRotateOrZoom(Boolean allow) {
        // Controls whether panning continues during a pinch-zoom or rotate gesture.
        scrollDuringRotateOrZoom = allow;
        if (gMap != null) gMap.getUiSettings().setScrollGesturesEnabledDuringRotateOrZoom(allow);
    }

    @Override
    public void enableCompass(Boolean show) {
        compassEnabled = show;
        if (gMap != null) gMap.getUiSettings().setCompassEnabled(show);
    }

    @Override
    public Boolean isCompassEnabled() {
        return compassEnabled;
    }

    @Override
    public boolean isZoomAllowed() {
        return zoomAllowed;
    }

    @Override
    public boolean isZoomControlAllowed() {
        return zoomControlAllowed;
    }

    @Override
    public boolean isTiltAllowed() {
        return tiltAllowed;
    }

    @Override
    public boolean isRotateAllowed() {
        return rotateAllowed;
    }

    @Override
    public boolean isScrollAllowed() {
        return scrollAllowed;
    }

    @Override
    public void repositionAttribution(int topLeft, int topRight, int bottomLeft, int bottomRight, int gravity) {
        // GoogleMap.setPadding takes left, top, right, bottom, so the four values are used in that
        // order. The padding also shifts the map's controls and the camera's centre.
        if (gMap != null) gMap.setPadding(topLeft, topRight, bottomLeft, bottomRight);
    }

    /* Current location */

    private LocationUtil locationUtil() {
        // Created without a listener, because it only serves the permission and provider checks.
        if (mLocationUtil == null) {
            mLocationUtil = new LocationUtil(mActivity, null);
        }
        return mLocationUtil;
    }

    @Override
    public void showCurrentLocation() {
        getCurrentLocation(new LocationUtil.ZLocationListener() {
            @Override
            public void onNewLocationAvailable(Location location) {
                // The fixed id "CURRENT_LOCATION_MARKER" makes each new fix replace the previous
                // marker. The camera then centres on it without changing the zoom.
                currentLocationMarker = new ZMarker("CURRENT_LOCATION_MARKER", location.getLatitude(), location.getLongitude());
                addMarker(currentLocationMarker);
                moveCamera(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onError(String s) {
                ZMapsLogger.e(TAG, "showCurrentLocation " + s);
            }

            @Override
            public void onMockLocationsDetected(Location location) {
                // A mock location is only logged, and no marker is placed.
                ZMapsLogger.e(TAG, "showCurrentLocation mock location");
            }
        });
    }

    @Override
    public void hideCurrentLocation() {
        if (currentLocationMarker != null) {
            // Clearing the field after removal makes isCurrentLocationMarkerShown report false.
            removeMarker(currentLocationMarker.getMarkerId());
            currentLocationMarker = null;
        }
    }

    public void hideCurrentLocationButton() {
        // Delegates to the inherited currentLocationButtonEnabled with false.
        currentLocationButtonEnabled(false);
    }

    @Override
    public ZMarker getCurrentLocationMarker() {
        return currentLocationMarker;
    }

    @Override
    public Boolean isCurrentLocationMarkerShown() {
        return currentLocationMarker != null;
    }

    @Override
    public void getCurrentLocation(LocationUtil.ZLocationListener zLocationListener) {
        // Each call builds a new LocationUtil bound to this listener, replacing the shared
        // instance the permission checks use.
        mLocationUtil = new LocationUtil(mActivity, zLocationListener);
        mLocationUtil.getCurrentLocation();
    }

    @Override
    public boolean checkLocationPermission() {
        return locationUtil().checkLocationPermission();
    }

    @Override
    public boolean checkLocationProvidersEnabled() {
        return locationUtil().checkLocationProvidersEnabled();
    }

    @Override
    public void setDecimalDigitsLength(int decimalDigitsLength) {
        // Delegates to the inherited setPrecisionDigits.
        setPrecisionDigits(decimalDigitsLength);
    }

    /* Helpers */

    private static ArrayList<Location> pair(double latitude1, double longitude1, double latitude2, double longitude2) {
        // Two corner points whose bounds form the box for fitToBounds.
        ArrayList<Location> locations = new ArrayList<>();
        locations.add(toLocation(new LatLng(latitude1, longitude1)));
        locations.add(toLocation(new LatLng(latitude2, longitude2)));
        return locations;
    }

    private static Location toLocation(LatLng latLng) {
        Location location = new Location("");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    private static Location toLocation(ZMarker marker) {
        return toLocation(new LatLng(marker.getLat(), marker.getLon()));
    }

    private static ArrayList<LatLng> latLngsOf(List<Location> locations) {
        ArrayList<LatLng> latLngs = new ArrayList<>();
        for (Location location : locations) {
            latLngs.add(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        return latLngs;
    }

    private static LatLngBounds boundsOf(List<Location> locations) {
        // Null or empty input returns null, so callers skip the camera move or return no markers.
        if (locations == null || locations.isEmpty()) {
            return null;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (Location location : locations) {
            builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        return builder.build();
    }

    private static List<Location> locationsOf(ZMapsShape shape) {
        // A circle is approximated by four points at its radius in metres, at headings 0, 90, 180
        // and 270 (north, east, south and west). Example: a 500 m circle yields four points 500 m
        // from its centre, and their bounds enclose the circle.
        if (shape.getzMapsShapeType() == ZMapsShape.ZMapsShapeType.CIRCLE) {
            LatLng centre = new LatLng(shape.getLat(), shape.getLon());
            ArrayList<Location> edges = new ArrayList<>();
            for (int heading = 0; heading < 360; heading += 90) {
                edges.add(toLocation(SphericalUtil.computeOffset(centre, shape.getRadius(), heading)));
            }
            return edges;
        }
        // A shape without coordinates gives an empty list, which boundsOf turns into null.
        List<Location> locations = shape.getAsCoordinatesArray();
        return locations == null ? new ArrayList<>() : locations;
    }

    private static ArrayList<Location> locationsOfShapes(List<ZMapsShape> shapes) {
        ArrayList<Location> locations = new ArrayList<>();
        for (ZMapsShape shape : shapes) locations.addAll(locationsOf(shape));
        return locations;
    }

    private static ArrayList<Location> locationsOfMarkers(List<ZMarker> markers) {
        ArrayList<Location> locations = new ArrayList<>();
        for (ZMarker marker : markers) locations.add(toLocation(marker));
        return locations;
    }

    private static ArrayList<ZMarker> markersOf(List<ZMarkerCollection> collections) {
        ArrayList<ZMarker> markers = new ArrayList<>();
        for (ZMarkerCollection collection : collections) markers.addAll(collection.getMarkers());
        return markers;
    }

    private static ArrayList<Location> locationsOfRoute(RouteObject route) {
        ArrayList<Location> locations = new ArrayList<>();
        // Route bounds cover the shape's points plus the origin and destination. Waypoints are not
        // included.
        if (route.getRouteShape() != null) locations.addAll(locationsOf(route.getRouteShape()));
        if (route.getOrigin() != null) locations.add(toLocation(route.getOrigin()));
        if (route.getDestination() != null) locations.add(toLocation(route.getDestination()));
        return locations;
    }
}
