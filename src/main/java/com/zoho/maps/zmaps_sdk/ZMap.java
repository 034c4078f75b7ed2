/*
 * Wraps a MapLibre map for the SDK. The constructor receives or looks up the host view, and
 * loadMap then fetches the map asynchronously, loads a style and builds line, fill and symbol
 * annotation managers before reporting through ZMapsCallback. Markers, marker collections, shapes
 * and routes are kept in id-keyed hash maps next to the native Symbol, Line, Fill or Marker
 * objects that draw them; update calls re-add, and re-adding an id first removes the old object.
 * Group and individual markers become symbols whose images are registered on the style as the
 * marker id plus "-icon". Cluster and heatmap collections and GeoJSON shapes become GeoJSON
 * sources with style layers named after their ids, and map clicks are resolved by querying
 * rendered features on those layer ids and reading properties stored on each feature.
 */
package com.zoho.maps.zmaps_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_bean.ZMapsBean;
import com.zoho.maps.zmaps_bean.ZMapsSDK;
import com.zoho.maps.zmaps_bean.api.ZMapsApi;
import com.zoho.maps.zmaps_bean.model.BoundingBox;
import com.zoho.maps.zmaps_bean.model.BoundingBoxPadding;
import com.zoho.maps.zmaps_bean.model.CustomAnimation;
import com.zoho.maps.zmaps_bean.model.LabelOptions;
import com.zoho.maps.zmaps_bean.model.ZMapsShape;
import com.zoho.maps.zmaps_bean.model.ZMarker;
import com.zoho.maps.zmaps_bean.model.ZMarkerAnimation;
import com.zoho.maps.zmaps_bean.model.ZMarkerCollection;
import com.zoho.maps.zmaps_bean.model.ZMarkersOption;
import com.zoho.maps.zmaps_bean.routing.RouteObject;
import com.zoho.maps.zmaps_bean.routing.RouteOptions;
import com.zoho.maps.zmaps_bean.util.DrawingTool;
import com.zoho.maps.zmaps_bean.util.GeoUtil;
import com.zoho.maps.zmaps_bean.util.LocationPickerOptions;
import com.zoho.maps.zmaps_bean.util.LocationUtil;
import com.zoho.maps.zmaps_bean.util.ZMapsAnimationUtil;
import com.zoho.maps.zmaps_sdk.mapsutil.ZMapsInfoWindowAdapter;
import com.zoho.maps.zmaps_sdk.util.ZMapsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.maplibre.android.MapLibre;
import org.maplibre.android.annotations.Icon;
import org.maplibre.android.annotations.IconFactory;
import org.maplibre.android.annotations.Marker;
import org.maplibre.android.annotations.MarkerOptions;
import org.maplibre.android.annotations.Polyline;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.geometry.VisibleRegion;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.OnMapReadyCallback;
import org.maplibre.android.maps.Projection;
import org.maplibre.android.maps.Style;
import org.maplibre.android.plugins.annotation.Fill;
import org.maplibre.android.plugins.annotation.FillManager;
import org.maplibre.android.plugins.annotation.FillOptions;
import org.maplibre.android.plugins.annotation.Line;
import org.maplibre.android.plugins.annotation.LineManager;
import org.maplibre.android.plugins.annotation.LineOptions;
import org.maplibre.android.plugins.annotation.OnFillClickListener;
import org.maplibre.android.plugins.annotation.OnFillLongClickListener;
import org.maplibre.android.plugins.annotation.OnLineClickListener;
import org.maplibre.android.plugins.annotation.OnLineLongClickListener;
import org.maplibre.android.plugins.annotation.OnSymbolClickListener;
import org.maplibre.android.plugins.annotation.Symbol;
import org.maplibre.android.plugins.annotation.SymbolManager;
import org.maplibre.android.plugins.annotation.SymbolOptions;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.FillLayer;
import org.maplibre.android.style.layers.HeatmapLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.Property;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonOptions;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.android.utils.BitmapUtils;
import org.maplibre.android.utils.ColorUtils;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.MultiLineString;
import org.maplibre.geojson.MultiPoint;
import org.maplibre.geojson.MultiPolygon;
import org.maplibre.geojson.Point;
import org.maplibre.geojson.Polygon;
import org.maplibre.turf.TurfMeasurement;

/**
 * Serves as its own location listener and camera-idle listener. getVectorMap registers this object
 * for camera-idle events, and getCurrentLocation hands it to LocationUtil when the caller passes
 * no listener of its own.
 */
public class ZMap extends ZMapsBean implements MapLibreMap.OnMarkerClickListener, LocationUtil.ZLocationListener,MapLibreMap.OnCameraIdleListener{
    private ZMapsListener.OnMapClick onMapClickListener;
    private ZMapsListener.OnMarkerClickListener onMarkerClickListener;
    private ZMapsListener.OnShapeClickListener onShapeClickListener;
    private ZMapsListener.OnMapLongPress onMapLongPressListener;
    private ZMapsListener.OnMarkerAnimationListener onMarkerAnimationListener;
    private final static String TAG = "TAG-ZMap";
    private ZMapsCallback listener;
    private ZMapView zmapview;
    /**
     * Set from onMapReady through setMapObject and null until then; most methods below check it
     * before touching the map.
     */
    public MapLibreMap vMap;
    private Context mContext;
    /**
     * Assigned in the style-loaded callbacks. Marker images are registered on it by name, so the
     * marker drawing methods need it to be non-null.
     */
    public Style mapStyle;
    /**
     * Static, so every instance reads the activity passed to the most recently constructed ZMap.
     */
    private static Activity mActivity;
    /**
     * Set true in onMapReady, which runs while the asynchronous style load may still be pending,
     * so a true value does not by itself mean the annotation managers or mapStyle exist yet.
     */
    private boolean zmapsLoadedBoolean;
    /**
     * Maps each symbol created for an individual or group marker back to its ZMarker; removeMarker
     * drops entries one by one and clearMapInternal empties it.
     */
    protected HashMap<Symbol, ZMarker> nativeMarkerVsZMarker;
    /**
     * Font stack passed to textFont for the cluster count labels built in addItemsToClusterPlugin.
     */
    private static final String[] FONTS = new String[]{"Klokantech Noto Sans Regular"};

    /**
     * Holds the Marker most recently created by the default-info-window path.
     */
    private Marker vMarker;
    /**
     * Records which map object setOnMapEvent last attached its listeners to.
     */
    private MapLibreMap mapEventTarget;

    /**
     * Markers
     **/
    private HashMap<String, ZMarker> markerIdVsZMarker;
    /**
     * Collection id to its collection object, replaced with a fresh ZMarkerCollection on each
     * addMarkers call for that id.
     */
    private HashMap<String, ZMarkerCollection> collectionIdVsZMarkerCollection;
    /**
     * Reverse index from a member marker's id to its collection id, used by removeMarker,
     * getMarker and the duplicate checks in addMarker and addMarkers.
     */
    private HashMap<String, String> markerIdVsParentMarkerCollectionId;
    /**
     * Under INDIVIDUAL the lists hold marker ids, while under GROUP, CLUSTER and HEATMAP they hold
     * collection ids; onObjectClicked and clearMapInternal read the CLUSTER and HEATMAP lists as
     * style layer ids.
     */
    private HashMap<ZMarkersOption.ZMarkerType, ArrayList<String>> markerTypeVsMarkerIds;
    /**
     * Icon size captured for each GROUP member as it is added, read back by
     * createSymbolFromZMarker.
     */
    private HashMap<String, Float> iconSizeHashmap;

    /**
     * Shapes
     **/
    protected HashMap<Polyline, ZMapsShape> nativePolylineHashMap;
    protected HashMap<Polygon, ZMapsShape> nativePolygonHashMap;
    /**
     * Shape id to shape. The keys are also passed as layer ids when clicks are hit-tested, which
     * matches the fill layers drawGeoJSON names after the shape id.
     */
    private HashMap<String, ZMapsShape> shapeOptionsObjectHashMap;
    protected HashMap<String, Object> routeObjectHashMapOld;
    protected HashMap<String, RouteOptions> routeOptionsObjectHashMap;
    /**
     * Route id to route; addRoute consults it to replace a route already added under the same id.
     */
    private HashMap<String, RouteObject> routeObjectHashMap;
    /**
     * Route-set id to the list passed to addRoutes, so removeRoutes can remove each member route
     * by its own id.
     */
    private HashMap<String, ArrayList<RouteObject>> routeObjectArrayHashMap;

    /**
     * These three are created in the style-loaded callbacks and again when the style changes. The
     * draw and remove methods use them directly, so shape and marker calls need a loaded style.
     */
    private LineManager lineManager;
    private FillManager fillManager;
    private SymbolManager symbolManager;

    /**
     * Zoom requested through setZoom. getVectorMap animates to it once the map is ready,
     * setStaticView reuses it, and getZoom returns it rather than the live camera zoom.
     */
    private int mapZoom = 1;
    /**
     * A stored limit of 0 is treated by getVectorMap as no limit, becoming 0 for the minimum and
     * 20 for the maximum preference.
     */
    private double minZoom = 0;
    private double maxZoom = 20;
    /**
     * Last zoom passed to animateToZoom; getVectorMap skips its initial zoom animation only when
     * this is 0.
     */
    private float toZoom = 1f;
    private Integer durationinMS = 1;
    /**
     * Applied to the symbol manager each time a marker is added, so a change reaches the map on
     * the next marker add.
     */
    private Boolean allowOverlapMarkers = true;
    /**
     * When false, onObjectClicked leaves heatmap collections out of the click query, so heatmap
     * points are not reported as marker clicks.
     */
    private boolean includeHeatmapMarkers = false;
    /**
     * Set by showCurrentLocation; makes onNewLocationAvailable animate the camera to each new fix.
     */
    private Boolean enableLocationAnimate = false;
    private Object zMapsSDK;
    /**
     * Marker placed for the device position by onNewLocationAvailable under the fixed id
     * "CurrentLocationMarker"; clearMap and hideCurrentLocation reset it to null.
     */
    private ZMarker currentLocationMarkerInstance;
    /**
     * Caller's listener from getCurrentLocation. Once set it is kept, so later fixes,
     * mock-location alerts and errors go to it even when a later request passes null.
     */
    private LocationUtil.ZLocationListener locationListener;
    /**
     * Created per location request and set to null when a fix arrives; the permission and provider
     * checks create one on demand.
     */
    private LocationUtil mLocationUtil;

    /**
     * Style
     **/

    private String styleURL;
    /**
     * Set to this object in both constructors and registered on the map in getVectorMap, so
     * onCameraIdle can report the map centre.
     */
    private MapLibreMap.OnCameraIdleListener cameraIdleListener;
    /**
     * Sends feature-usage events and is given the decimal-digit length current at construction.
     */
    private ZMapsApi zMapsApi;

    /**
     * Constructor
     **/

    public ZMap(@NonNull View root, @NonNull Activity mActivity, @NonNull Object zMapsSDK) {
        // Defaults to the street style on the SDK's static domain and starts with empty
        // bookkeeping maps; the map itself is not requested until loadMap.
        this.zMapsSDK = zMapsSDK;
        this.styleURL = ((ZMapsSDK) this.zMapsSDK).getZDC().getStaticDomain() + ZMapStyle.STREET.getURLPath();
        this.zmapview = null;
        this.zmapsLoadedBoolean = false;
        this.vMap = null;
        this.nativeMarkerVsZMarker = new HashMap<>();

        this.markerIdVsZMarker = new HashMap<>();
        this.collectionIdVsZMarkerCollection = new HashMap<>();
        this.markerIdVsParentMarkerCollectionId = new HashMap<>();
        this.markerTypeVsMarkerIds = new HashMap<>();
        this.iconSizeHashmap = new HashMap<>();

        this.nativePolylineHashMap = new HashMap<>();
        this.nativePolygonHashMap = new HashMap<>();
        this.shapeOptionsObjectHashMap = new HashMap<>();
        this.routeObjectHashMapOld = new HashMap<>();
        this.routeOptionsObjectHashMap = new HashMap<>();
        this.routeObjectHashMap = new HashMap<>();
        this.routeObjectArrayHashMap = new HashMap<>();

        // mContext is taken from the application context rather than the activity, so icon and
        // resource work done later does not hold the activity.
        ZMap.mActivity = mActivity;
        this.mContext = ZMap.mActivity.getApplicationContext();
        this.cameraIdleListener = this;
        // With a null root no ZMapView is built, and getVectorMap then does nothing.
        if (root != null) {
            this.zmapview = new ZMapView(mContext, root);
        }
        this.listener = null;
        // The API client is given the decimal-digit length current at this point;
        // setDecimalDigitsLength later goes to the base class only.
        this.zMapsApi=new ZMapsApi(mActivity.getApplicationContext(), (ZMapsSDK) this.zMapsSDK);
        zMapsApi.setDecimalDigitsLength(getDecimalDigitsLength());
    }

    /**
     * Same setup as the view-based constructor, except that the host view is found in the activity
     * by the name of its resource id.
     */
    public ZMap(@NonNull String id, @NonNull Activity mActivity, @NonNull Object zMapsSDK) {
        this.zMapsSDK = zMapsSDK;
        this.styleURL = ((ZMapsSDK) this.zMapsSDK).getZDC().getStaticDomain() + ZMapStyle.STREET.getURLPath();
        this.zmapview = null;
        this.zmapsLoadedBoolean = false;
        this.vMap = null;
        this.nativeMarkerVsZMarker = new HashMap<>();

        this.markerIdVsZMarker = new HashMap<>();
        this.collectionIdVsZMarkerCollection = new HashMap<>();
        this.markerIdVsParentMarkerCollectionId = new HashMap<>();
        this.markerTypeVsMarkerIds = new HashMap<>();
        this.iconSizeHashmap = new HashMap<>();

        this.nativePolylineHashMap = new HashMap<>();
        this.nativePolygonHashMap = new HashMap<>();
        this.shapeOptionsObjectHashMap = new HashMap<>();
        this.routeObjectHashMapOld = new HashMap<>();
        this.routeOptionsObjectHashMap = new HashMap<>();
        this.routeObjectHashMap = new HashMap<>();
        this.routeObjectArrayHashMap = new HashMap<>();

        ZMap.mActivity = mActivity;
        this.mContext = ZMap.mActivity.getApplicationContext();
        this.cameraIdleListener = this;
        if (id != null) {
            // getIdentifier returns 0 for a name with no matching id resource, which leaves
            // zmapview null so loadMap requests nothing.
            int rootResId = this.mContext.getResources().getIdentifier(id, "id", this.mContext.getPackageName());
            if (rootResId != 0) {
                this.zmapview = new ZMapView(mContext, (View) mActivity.findViewById(rootResId));
            }
        }
        this.listener = null;
        this.zMapsApi=new ZMapsApi(mActivity.getApplicationContext(), (ZMapsSDK) this.zMapsSDK);
        zMapsApi.setDecimalDigitsLength(getDecimalDigitsLength());
    }


    /**
     * Initialize
     **/
    public static void init(Context mContext) {
        // MapLibre needs its singleton initialised before its map views are created, so this
        // belongs before the layout holding the map is inflated.
        MapLibre.getInstance(mContext);
    }

    /**
     * Null until the first style load completes in getVectorMap.
     */
    public SymbolManager getSymbolManager() {
        return symbolManager;
    }

    /**
     * The marker handler is stored for onObjectClicked, while the symbol listener goes straight to
     * symbolManager, which exists only after the style has loaded.
     */
    public void setOnSymbolClickListener(OnSymbolClickListener listener, ZMapsListener.OnMarkerClickListener onMarkerClickListener) {
        this.onMarkerClickListener = onMarkerClickListener;
        symbolManager.addClickListener(listener);
    }

    public ZMapView getZMapview() {
        return zmapview;
    }

    public MapLibreMap getMapObject() {
        return vMap;
    }

    @Override
    protected Activity getMapActivity() {
        return mActivity;
    }

    @Override
    protected ViewGroup getMapLayout() {
        return zmapview;
    }

    @Override
    protected ZMapsSDK getMapsSDK() {
        return (ZMapsSDK) zMapsSDK;
    }

    public void setMapObject(MapLibreMap map) {
        vMap = map;
    }

    /*
     *Styles
     * */
    @Override
    public void loadMap(Object object) {
        // The argument must be a ZMapsCallback, or the cast throws. It is stored before
        // getVectorMap runs because that method checks it and reports onMapLoaded to it.
        listener = (ZMapsCallback) object;
        getVectorMap();
        zMapsApi.sendFeatureUsage("MAP_LOAD");
    }

    /**
     * Requests the map asynchronously. Inside onMapReady the style load is started first, but its
     * callback, which builds the managers and reports onMapLoaded, runs later. The rest of
     * onMapReady stores the map, attaches click listeners when a handler is already set, marks the
     * map loaded, and applies zoom, gesture, compass, zoom-limit and attribution settings. Any
     * exception is logged and swallowed.
     */
    public void getVectorMap() {
        ZMapsLogger.d(TAG, "--->getVectorMap activity zMapView -->" + zmapview);
        try {
            // All three must exist: without the callback nothing is reported, and without the view
            // and its MapView there is no map to request.
            if (this.listener != null && this.zmapview != null && this.zmapview.getMapView() != null) {
                this.zmapview.getMapView().getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(@NonNull MapLibreMap map) {
                        // The style loads asynchronously, so the code after this call in
                        // onMapReady runs before mapStyle and the managers are set.
                        map.setStyle(new Style.Builder().fromUri(styleURL), new Style.OnStyleLoaded() {
                            @Override
                            public void onStyleLoaded(@NonNull Style style) {
                                lineManager = new LineManager(zmapview.getMapView(), map, style);
                                fillManager = new FillManager(zmapview.getMapView(), map, style);
                                symbolManager = new SymbolManager(zmapview.getMapView(), map, style);
                                mapStyle = style;
                                /**
                                 * Maps loaded callback
                                 * */
                                if (listener != null) {
                                    // Fires after the managers and mapStyle exist, so callers can
                                    // safely add markers and shapes from onMapLoaded.
                                    listener.onMapLoaded(ZMap.this);
                                }
                            }
                        });

                        zmapview.getMapView().setVisibility(View.VISIBLE);
                        setMapObject(map);
                        // Handlers registered before the map was ready are attached here;
                        // setOnMapEvent skips a map it has already attached to.
                        if (onMapClickListener != null || onMapLongPressListener != null || onMarkerClickListener != null || onShapeClickListener != null) {
                            setOnMapEvent();
                        }
                        zmapsLoadedBoolean = true;
                        /**
                         * Initialize Default Settings here
                         * */

                        if (toZoom != 0) {
                            // Animates to mapZoom; toZoom only gates the step. With the defaults,
                            // mapZoom 1 and toZoom 1, the camera animates to zoom 1.
                            vMap.animateCamera(CameraUpdateFactory.zoomTo(mapZoom));
                        }
                        //-----------Controller callbacks---------------//
                        if (isCompassEnabled()) {
                            // The is...Allowed and isCompassEnabled checks read vMap, which
                            // setMapObject assigned a few lines above, so these blocks reapply the
                            // settings the new map already holds.
                            vMap.getUiSettings().setCompassEnabled(true);

                        } else {
                            vMap.getUiSettings().setCompassEnabled(false);
                        }
                        if (isRotateAllowed()) {
                            vMap.getUiSettings().setRotateGesturesEnabled(true);
                        } else {
                            vMap.getUiSettings().setRotateGesturesEnabled(false);
                        }
                        if (isTiltAllowed()) {
                            vMap.getUiSettings().setTiltGesturesEnabled(true);
                        } else {
                            vMap.getUiSettings().setTiltGesturesEnabled(false);
                        }
                        if (isScrollAllowed()) {
                            vMap.getUiSettings().setScrollGesturesEnabled(true);

                        } else {
                            vMap.getUiSettings().setScrollGesturesEnabled(false);
                        }
                        if (isZoomAllowed()) {
                            vMap.getUiSettings().setZoomGesturesEnabled(true);

                        } else {
                            vMap.getUiSettings().setZoomGesturesEnabled(false);
                        }
                        if (isZoomControlAllowed()) {
                            vMap.getUiSettings().setZoomGesturesEnabled(true);
                        } else {
                            vMap.getUiSettings().setZoomGesturesEnabled(false);
                        }
                        // Limits stored by setMinZoom and setMaxZoom before loading are applied
                        // here, with 0 falling back to 0 and 20. For example setMaxZoom(17) before
                        // loadMap gives a maximum preference of 17.
                        if (minZoom == 0) {
                            vMap.setMinZoomPreference(0d);
                        } else {
                            vMap.setMinZoomPreference(minZoom);
                        }
                        if (maxZoom == 0) {
                            vMap.setMaxZoomPreference(20d);
                        } else {
                            vMap.setMaxZoomPreference(maxZoom);
                        }
                        // The logo is hidden while attribution stays visible at the bottom end,
                        // tinted with the SDK's grey colour resource.
                        vMap.getUiSettings().setLogoEnabled(false);

                        vMap.getUiSettings().setAttributionEnabled(true);
                        vMap.getUiSettings().setAttributionGravity(Gravity.BOTTOM | Gravity.END);
                        vMap.getUiSettings().setAttributionTintColor(mActivity.getResources().getColor(R.color.zmaps_colorGrey));
                        // Registers this object, so every time the camera stops the centre is
                        // passed on through onCameraIdle.
                        vMap.addOnCameraIdleListener(cameraIdleListener);
                    }
                });
            }

        } catch (Exception e) {
            ZMapsLogger.e(TAG, "- Exception in getVectorMap init -" + e.getMessage());
        }

    }

    @Override
    public boolean isMapLoaded() {
        return zmapsLoadedBoolean;
    }

    /**
     * The URL is stored even before the map exists, so the first style load in getVectorMap uses
     * it; on a live map the style is swapped at once.
     */
    public void setCustomZMapStyle(String style) {
        this.styleURL = style;
        if (vMap != null)
            vMap.setStyle(new Style.Builder().fromUri(styleURL), new Style.OnStyleLoaded() {
                @Override
                public void onStyleLoaded(@NonNull Style style) {
                    // The annotation managers and mapStyle are rebuilt on a style change.
                    lineManager = new LineManager(zmapview, vMap, style);
                    fillManager = new FillManager(zmapview, vMap, style);
                    symbolManager = new SymbolManager(zmapview.getMapView(), vMap, style);
                    mapStyle = style;
                }
            });
    }

    /**
     * Reports one usage event per style, then resolves the style path against the SDK's static
     * domain rather than the enum's built-in domain.
     */
    public void setZMapStyle(ZMapStyle style) {
        if (style == ZMapStyle.BASIC)
            zMapsApi.sendFeatureUsage("MAP_STYLE_BASIC");
        else if (style == ZMapStyle.SATELLITE)
            zMapsApi.sendFeatureUsage("MAP_STYLE_SATELLITE");
        else if (style == ZMapStyle.BRIGHT)
            zMapsApi.sendFeatureUsage("MAP_STYLE_BRIGHT");
        else if (style == ZMapStyle.LIGHT)
            zMapsApi.sendFeatureUsage("MAP_STYLE_LIGHT");
        else if (style == ZMapStyle.STREET)
            zMapsApi.sendFeatureUsage("MAP_STYLE_STREETS");
        ZMapsLogger.d("TAG-MAPStyle", "---MAP Style MAP_STYLE_");
        setCustomZMapStyle(style.getStyleJsonURL(((ZMapsSDK) zMapsSDK).getZDC()));
    }

    /**
     * The compass methods use vMap directly, so they need a ready map.
     */
    public void setCompassImage(@NonNull Drawable drawable) {
        vMap.getUiSettings().setCompassImage(drawable);
    }

    public Drawable getCompassImage() {
        return vMap.getUiSettings().getCompassImage();
    }

    public void setCompassPosition(int gravity, int left, int top, int right, int bottom) {
        vMap.getUiSettings().setCompassGravity(gravity);
        vMap.getUiSettings().setCompassMargins(left, top, right, bottom);
    }

    /**
     * Inverted because the UI setting fades the compass when the map faces north: always visible
     * means no fading.
     */
    public void setCompassAlwaysVisible(boolean visible) {
        vMap.getUiSettings().setCompassFadeFacingNorth(!visible);
    }

    /**
     * Stores the handler and attaches the map listeners when the map exists; if it does not yet,
     * getVectorMap attaches them later.
     */
    protected void setOnMapClickListener(@NonNull ZMapsListener.OnMapClick listener) {
        this.onMapClickListener = listener;
        setOnMapEvent();
    }

    protected void setOnMapLongPressListener(@NonNull ZMapsListener.OnMapLongPress listener) {
        this.onMapLongPressListener = listener;
        setOnMapEvent();
    }

    /**
     * includeHeatmapMarkers decides whether heatmap points count as marker hits in
     * onObjectClicked.
     */
    protected void setOnMarkerClickListener(@NonNull ZMapsListener.OnMarkerClickListener listener, boolean includeHeatmapMarkers) {
        this.onMarkerClickListener = listener;
        this.includeHeatmapMarkers = includeHeatmapMarkers;
        setOnMapEvent();

    }

    /**
     * Besides the map-level listener, attaches click and long-click listeners to the line and fill
     * managers, but only when the map is loaded at call time. Each handler scans all shapes for
     * the one whose stored Line or Fill is the clicked annotation, normalises its lat and lon, and
     * reports it with null feature JSON; returning true marks the click as handled.
     */
    protected void setOnShapeClickListener(@NonNull ZMapsListener.OnShapeClickListener listener) {
        this.onShapeClickListener = listener;
        setOnMapEvent();

        if (zmapsLoadedBoolean) {

            // Managers are built here when the style callback has not made them yet, using the
            // map's current style.
            if (lineManager == null) {
                lineManager = new LineManager(zmapview, vMap, vMap.getStyle());
            }
            if (fillManager == null) {
                fillManager = new FillManager(zmapview, vMap, vMap.getStyle());
            }
            lineManager.addClickListener(new OnLineClickListener() {
                @Override
                public boolean onAnnotationClick(Line line) {
                    for (ZMapsShape shape : shapeOptionsObjectHashMap.values()) {
                        // Identity comparison with the Line stored on the shape by drawPolyline,
                        // drawPolygon, drawCircle or drawRectangle.
                        if (shape.getZMapsLine() == line) {
                            shape.setLat(setCoordDecimalDigits(shape.getLat()));
                            shape.setLon(setCoordDecimalDigits(shape.getLon()));
                            listener.onShapeClick(ZMap.this, shape, null);
                        }
                    }
                    return true;
                }
            });
            lineManager.addLongClickListener(new OnLineLongClickListener() {
                @Override
                public boolean onAnnotationLongClick(Line line) {
                    for (ZMapsShape shape : shapeOptionsObjectHashMap.values()) {
                        if (shape.getZMapsLine() == line) {
                            shape.setLat(setCoordDecimalDigits(shape.getLat()));
                            shape.setLon(setCoordDecimalDigits(shape.getLon()));
                            listener.onShapeLongClick(ZMap.this, shape, null);
                        }
                    }
                    return true;
                }
            });
            fillManager.addClickListener(new OnFillClickListener() {
                @Override
                public boolean onAnnotationClick(Fill fill) {
                    for (ZMapsShape shape : shapeOptionsObjectHashMap.values()) {
                        // Circles, rectangles and polygons store both a Fill and a Line, so either
                        // annotation can report the same shape.
                        if (shape.getZMapsFill() == fill) {
                            shape.setLat(setCoordDecimalDigits(shape.getLat()));
                            shape.setLon(setCoordDecimalDigits(shape.getLon()));
                            listener.onShapeClick(ZMap.this, shape, null);
                        }
                    }
                    return true;
                }
            });
            fillManager.addLongClickListener(new OnFillLongClickListener() {
                @Override
                public boolean onAnnotationLongClick(Fill fill) {
                    for (ZMapsShape shape : shapeOptionsObjectHashMap.values()) {
                        if (shape.getZMapsFill() == fill) {
                            shape.setLat(setCoordDecimalDigits(shape.getLat()));
                            shape.setLon(setCoordDecimalDigits(shape.getLon()));
                            listener.onShapeLongClick(ZMap.this, shape, null);
                        }
                    }
                    return true;
                }
            });
        }
    }

    private void setOnMapEvent() {
        // The listeners are added once per map object. Later setOn...Listener calls only change
        // the handler fields these listeners read.
        if (vMap == null || vMap == mapEventTarget) {
            return;
        }
        mapEventTarget = vMap;
        // With no shape or marker handler the click goes straight to onMapClicked; otherwise it is
        // hit-tested against the map's objects first.
        vMap.addOnMapClickListener(new MapLibreMap.OnMapClickListener() {
            @Override
            public boolean onMapClick(@NonNull LatLng point) {
                if (onShapeClickListener == null && onMarkerClickListener == null) {
                    onMapClicked(point, false);
                } else {
                    onObjectClicked(point, false);
                }
                return true;
            }
        });
        vMap.addOnMapLongClickListener(new MapLibreMap.OnMapLongClickListener() {
            @Override
            public boolean onMapLongClick(@NonNull LatLng point) {
                if (onShapeClickListener == null && onMarkerClickListener == null) {
                    onMapClicked(point, true);
                } else {
                    onObjectClicked(point, true);
                }
                return true;
            }
        });
    }

    /**
     * Converts the tapped point to screen pixels and queries rendered features on a chosen set of
     * layers: cluster collection ids, heatmap collection ids when includeHeatmapMarkers is set,
     * and every shape id. A marker feature is resolved through its collection and marker ids, and
     * a shape feature through zMapsShapeID with the feature's JSON. Anything else becomes a plain
     * map click only when a marker handler exists, and no features at all always becomes a plain
     * map click.
     */
    private void onObjectClicked(LatLng point, boolean isLongClick) {
        final PointF pixel = vMap.getProjection().toScreenLocation(point);
        ArrayList<String> layersList = new ArrayList<>();
        ArrayList<String> markerLayerList = new ArrayList<>();
        // Heatmap ids are included only when requested; the layer named after a heatmap collection
        // is the transparent circle layer built by addItemsToHeatMapOverlay.
        if (markerTypeVsMarkerIds.get(ZMarkersOption.ZMarkerType.HEATMAP) != null && includeHeatmapMarkers) {
            markerLayerList.addAll(markerTypeVsMarkerIds.get(ZMarkersOption.ZMarkerType.HEATMAP));
        }
        // For clusters the layer named after the collection id is the unclustered symbol layer, so
        // single points can be hit but the cluster circles cannot.
        if (markerTypeVsMarkerIds.get(ZMarkersOption.ZMarkerType.CLUSTER) != null) {
            markerLayerList.addAll(markerTypeVsMarkerIds.get(ZMarkersOption.ZMarkerType.CLUSTER));
        }
        // Only ids that exist as layers in the current style are kept, so a collection whose
        // layers were removed is not queried.
        for (Layer layer : vMap.getStyle().getLayers()) {
            if (markerLayerList.size() > 0) {
                for (String id : markerLayerList) {
                    if (layer.getId().equals(id)) {
                        layersList.add(layer.getId());
                    }
                }
            }
        }
        // Shape ids are added without that check; for GeoJSON shapes they are the fill layer ids
        // drawGeoJSON creates.
        if (shapeOptionsObjectHashMap.keySet().size() > 0) {
            layersList.addAll(shapeOptionsObjectHashMap.keySet());
        }
        List<Feature> features = vMap.queryRenderedFeatures(pixel, layersList.toArray(new String[layersList.size()]));
        if (features.size() > 0) {
            try {
                // Only the first feature is used, even when several overlap the point.
                Feature feature = features.get(0);
                String objType = feature.getStringProperty("objType");
                if (objType != null && objType.equals("objType_Marker") && onMarkerClickListener != null) {
                    String markerId = feature.getStringProperty("zMarkerID");
                    String collectionId = feature.getStringProperty("zMarkerCollectionID");
                    // Cluster and heatmap features carry both ids; a marker feature lacking either
                    // is dropped without any callback.
                    if (markerId != null && collectionId != null) {
                        // Looks the marker up through its collection's id-to-marker map, which
                        // removeMarker also edits, and normalises its coordinates before
                        // reporting.
                        ZMarker zMarker = collectionIdVsZMarkerCollection.get(collectionId).getMarkerIdVsObjectMap().get(markerId);
                        zMarker.setLat(setCoordDecimalDigits(zMarker.getLat()));
                        zMarker.setLon(setCoordDecimalDigits(zMarker.getLon()));
                        onMarkerClickListener.onMarkerClick(this, zMarker);
                    }
                } else if (objType != null && objType.equals("objType_Shape") && onShapeClickListener != null) {
                    String geoJsonId = feature.getStringProperty("zMapsShapeID");
                    // The feature is turned into a JSONObject so the handler receives the clicked
                    // feature's geometry and properties; a parse failure lands in the catch below
                    // and is only logged.
                    JSONObject returnJSON = new JSONObject(feature.toJson());
                    if (isLongClick) {
                        onShapeClickListener.onShapeLongClick(this, shapeOptionsObjectHashMap.get(geoJsonId), returnJSON);
                    } else {
                        onShapeClickListener.onShapeClick(this, shapeOptionsObjectHashMap.get(geoJsonId), returnJSON);
                    }
                } else {
                    // An unrecognised feature becomes a plain map click only when a marker handler
                    // is set; with just a shape handler nothing is reported.
                    if (onMarkerClickListener != null) {
                        onMapClicked(point, isLongClick);
                    }
                }
            } catch (Exception e) {
                ZMapsLogger.e(TAG, "onObjectClick Feature to json e -" + e);
            }
        } else {
            ZMapsLogger.e(TAG, "onMapClicked called inside onObjectClick flow");
            onMapClicked(point, isLongClick);
        }
    }


    /**
     * A long press goes only to the long-press handler and a tap only to the click handler; when
     * the matching handler is missing the event is dropped.
     */
    private void onMapClicked(LatLng point, boolean isLongClick) {
        if (isLongClick && onMapLongPressListener != null) {
            onMapLongPressListener.onMapLongPress(this, point.getLatitude(), point.getLongitude());
        }
        if (!isLongClick && onMapClickListener != null) {
            onMapClickListener.onMapClick(this, point.getLatitude(), point.getLongitude());
        }
    }

    @Override
    public void setCenter(double lat, double lon) {
        // Keeps the current zoom by passing the camera's zoom back in; nothing happens before the
        // map is ready.
        if (this.vMap != null) {
            vMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), vMap.getCameraPosition().zoom));
        }
    }

    @Override
    public Location getCenter() {
        // Returns null before the map is ready; both coordinates pass through
        // setCoordDecimalDigits, the same step the marker and shape getters use.
        if (vMap != null) {
            Location location = new Location("");
            location.setLatitude(setCoordDecimalDigits(vMap.getCameraPosition().target.getLatitude()));
            location.setLongitude(setCoordDecimalDigits(vMap.getCameraPosition().target.getLongitude()));
            return location;
        } else {
            return null;
        }

    }

    /**
     * Uses the map's animation without a duration argument; the overload below takes its duration
     * from CustomAnimation.
     */
    @Override
    public void animateToCenter(@NonNull Double lat, @NonNull Double lon, int zoom) {
        if (vMap != null)
            vMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom));
    }

    @Override
    public void animateToCenter(@NonNull Double lat, @NonNull Double lon, int zoom, CustomAnimation customAnimation) {
        if (vMap != null)
            vMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom), customAnimation.getAnimationDurationInMS());
    }

    /**
     * toZoom is stored even without a map, which affects getVectorMap's initial zoom step:
     * animateToZoom(0) before loading suppresses it.
     */
    @Override
    public void animateToZoom(float zoom, CustomAnimation customAnimation) {
        this.toZoom = zoom;
        if (vMap != null)
            vMap.animateCamera(CameraUpdateFactory.zoomTo(zoom), customAnimation.getAnimationDurationInMS());
    }

    /**
     * moveCamera jumps without animation; this overload also sets the zoom, and the next one keeps
     * the current zoom.
     */
    @Override
    public void moveCamera(@NonNull Double lat, @NonNull Double lon, int zoom) {
        if (vMap != null)
            vMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom));
    }

    @Override
    public void moveCamera(@NonNull Double lat, @NonNull Double lon) {
        if (vMap != null)
            vMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lon)));

    }

    /**
     * mapZoom is recorded even before the map exists, so getVectorMap can animate to it on load
     * and getZoom can return it.
     */
    @Override
    public void setZoom(int zoom) {
        this.mapZoom = zoom;
        if (vMap != null)
            vMap.moveCamera(CameraUpdateFactory.zoomTo(this.mapZoom));

    }

    @Override
    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
        if (vMap != null)
            vMap.setMinZoomPreference(minZoom);
    }

    /**
     * A live map gets the value directly, while a value stored before loading is applied by
     * getVectorMap, which turns a stored 0 into 20.
     */
    @Override
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
        if (vMap != null)
            vMap.setMaxZoomPreference(maxZoom);

    }

    /**
     * Returns the last requested zoom, not where the camera is now; getCurrentZoom gives the live
     * value.
     */
    @Override
    public float getZoom() {
        return this.mapZoom;
    }

    /**
     * Returns 0 before the map is ready.
     */
    @Override
    public float getCurrentZoom() {
        if (vMap != null)
            return (float) vMap.getCameraPosition().zoom;
        else
            return 0;
    }

    /**
     * Calls made before the map exists are dropped rather than stored, unlike setZoom and the zoom
     * limits.
     */
    @Override
    public void allowZoom(@NonNull Boolean allow) {
        if (vMap != null)
            vMap.getUiSettings().setZoomGesturesEnabled(allow);
    }

    /**
     * Drives the same zoom-gesture setting as allowZoom.
     */
    @Override
    public void allowZoomControl(@NonNull Boolean allow) {
        if (vMap != null)
            vMap.getUiSettings().setZoomGesturesEnabled(allow);
    }

    @Override
    public void allowScroll(@NonNull Boolean allow) {
        if (vMap != null)
            vMap.getUiSettings().setScrollGesturesEnabled(allow);
    }

    @Override
    public void allowTilt(@NonNull Boolean allow) {
        if (vMap != null)
            vMap.getUiSettings().setTiltGesturesEnabled(allow);
    }

    @Override
    public void allowRotate(@NonNull Boolean allow) {
        if (vMap != null)
            vMap.getUiSettings().setRotateGesturesEnabled(allow);
    }

    @Override
    public void enableCompass(@NonNull Boolean allow) {
        if (vMap != null)
            vMap.getUiSettings().setCompassEnabled(allow);

    }

    /**
     * Stored only; it reaches the symbol manager when markers are next added.
     */
    @Override
    public void allowOverlapMarkers(@NonNull Boolean overlap) {
        allowOverlapMarkers = overlap;
    }

    /**
     * These getters return false before the map is ready, because there are no UI settings to read
     * yet.
     */
    @Override
    public boolean isZoomAllowed() {
        if (vMap != null)
            return vMap.getUiSettings().isZoomGesturesEnabled();
        else
            return false;
    }

    @Override
    public boolean isZoomControlAllowed() {
        if (vMap != null)
            return vMap.getUiSettings().isZoomGesturesEnabled();
        else
            return false;
    }

    @Override
    public boolean isScrollAllowed() {
        if (vMap != null)
            return vMap.getUiSettings().isScrollGesturesEnabled();
        else
            return false;
    }

    @Override
    public boolean isTiltAllowed() {
        if (vMap != null)
            return vMap.getUiSettings().isTiltGesturesEnabled();
        else
            return false;
    }

    @Override
    public boolean isRotateAllowed() {
        if (vMap != null)
            return vMap.getUiSettings().isRotateGesturesEnabled();
        else
            return false;
    }

    @Override
    public Boolean isCompassEnabled() {
        ZMapsLogger.d(TAG, "-Compass-" + (vMap != null ? vMap.getUiSettings().isCompassEnabled() : false));
        return vMap != null ? vMap.getUiSettings().isCompassEnabled() : false;
    }

    /**
     * Returns two points, north-east first and south-west second, from the projection's visible
     * bounds; needs a ready map.
     */
    @Override
    public List<Location> getVisibleRegion() {
        VisibleRegion region = vMap.getProjection().getVisibleRegion();
        LatLngBounds bounds = region.latLngBounds;
        LatLng northeast = bounds.getNorthEast();
        LatLng southwest = bounds.getSouthWest();

        Location northeastLocation = new Location("");
        northeastLocation.setLatitude(northeast.getLatitude());
        northeastLocation.setLongitude(northeast.getLongitude());

        Location southwestLocation = new Location("");
        southwestLocation.setLatitude(southwest.getLatitude());
        southwestLocation.setLongitude(southwest.getLongitude());

        List<Location> region_LatLng = new ArrayList<Location>();
        region_LatLng.add(northeastLocation);
        region_LatLng.add(southwestLocation);

        return region_LatLng;
    }


    /**
     * Markers and  Markers Collections/Markers Groups
     */

    @Override
    public void addMarker(@NonNull ZMarker zMarker) {
        // Fits the camera to the marker by default.
        addMarker(zMarker, true);
    }

    /**
     * Unboxes the flag, so a null Boolean throws before anything is added.
     */
    public void addMarkerWithDefaultInfoWindow(@NonNull ZMarker zMarker, Boolean isFitToMarkers) {
        addMarkerWithDefaultInfoWindow(zMarker, isFitToMarkers.booleanValue());
    }

    @Override
    public void addMarkerCollection(@NonNull ZMarkerCollection zMarkerCollection) {
        if (zMarkerCollection != null) {
            addMarkerCollection(zMarkerCollection, true);
        }
    }

    /**
     * The fit runs from the completion callback, which for an animated GROUP comes when every
     * member's animation ends and otherwise straight away. addMarkers also fits at its end when
     * the flag is set.
     */
    @Override
    public void addMarkerCollection(@NonNull ZMarkerCollection zMarkerCollection, boolean isFitToMarkers) {
        if (zMarkerCollection != null) {
            addMarkers(zMarkerCollection.getCollectionId(), zMarkerCollection.getMarkers(), zMarkerCollection.getMarkersOption(), isFitToMarkers, new OnMarkerAddedCallback() {
                @Override
                public void onMarkerAdded() {
                    if (isFitToMarkers)
                        fitToMarkerCollection(zMarkerCollection);
                }
            });
        }
    }

    /**
     * Passes the caller's callback straight through, so the caller learns when this collection has
     * finished.
     */
    public void addMarkerCollection(@NonNull ZMarkerCollection zMarkerCollection, boolean isFitToMarkers, OnMarkerAddedCallback onMarkerAddedCallback) {
        if (zMarkerCollection != null) {
            addMarkers(zMarkerCollection.getCollectionId(), zMarkerCollection.getMarkers(), zMarkerCollection.getMarkersOption(), isFitToMarkers, onMarkerAddedCallback);
        }
    }

    @Override
    public void addMarkerCollections(@NonNull ArrayList<ZMarkerCollection> zMarkerCollections) {
        if (zMarkerCollections != null) {
            addMarkerCollections(zMarkerCollections, true);
        }
    }

    @Override
    public void addMarkerCollections(@NonNull ArrayList<ZMarkerCollection> zMarkerCollections, boolean isFitToMarkers) {
        // Each collection is fitted on its own as it is added, and the camera is then fitted to
        // all of them together.
        if (zMarkerCollections != null) {
            for (ZMarkerCollection zMarkerCollection : zMarkerCollections) {
                addMarkerCollection(zMarkerCollection, isFitToMarkers);
            }
            if (isFitToMarkers)
                fitToMarkerCollections(zMarkerCollections);
        }
    }

    /**
     * Counts down once per collection, and the caller's callback fires when the last collection
     * reports completion. An empty list starts the counter at 0, so the callback never fires. An
     * exception stops the loop and is logged, and the final fit still runs over the whole list.
     */
    public void addMarkerCollections(@NonNull ArrayList<ZMarkerCollection> zMarkerCollections, boolean isFitToMarkers, OnMarkerCollectionAddedCallback onMarkerCollectionAddedCallback) {
        if (zMarkerCollections != null) {
            try {
                // AtomicInteger gives the anonymous callbacks a shared mutable counter, since
                // captured locals must be effectively final.
                AtomicInteger completedMarkerGroupCounter = new AtomicInteger(zMarkerCollections.size());

                for (ZMarkerCollection zMarkerCollection : zMarkerCollections) {
                    ZMapsLogger.d(TAG, "--markerCollection loop A ---- " + zMarkerCollections.size());
                    addMarkerCollection(zMarkerCollection, isFitToMarkers, new OnMarkerAddedCallback() {
                        @Override
                        public void onMarkerAdded() {
                            if (completedMarkerGroupCounter.decrementAndGet() == 0) {
                                if (onMarkerCollectionAddedCallback != null) {
                                    ZMapsLogger.d(TAG, "--markerCollection loop B ---- ");
                                    onMarkerCollectionAddedCallback.onMarkerCollectionAdded();
                                }
                            }
                        }
                    });
                }


            } catch (Exception e) {
                ZMapsLogger.e("Exception in addMarkerCollections", "Exception  " + e);
            }
            if (isFitToMarkers)
                fitToMarkerCollections(zMarkerCollections);
        }
    }

    /**
     * Each update delegates to the matching add, which removes any object with the same id first,
     * so update and add behave alike.
     */
    @Override
    public void updateMarker(@NonNull ZMarker zMarker) {
        if (zMarker != null)
            addMarker(zMarker);
    }

    @Override
    public void updateMarkers(@NonNull ArrayList<ZMarker> zMarkers) {
        if (zMarkers != null)
            addMarkers(zMarkers);
    }

    @Override
    public void updateMarkers(@NonNull String id, @NonNull ArrayList<ZMarker> zMarkers, @NonNull ZMarkersOption zMarkersOption) {
        if (zMarkers != null)
            addMarkers(id, zMarkers, zMarkersOption);
    }

    @Override
    public void updateMarker(@NonNull ZMarker zMarker, boolean isFitToMarkers) {
        if (zMarker != null)
            addMarker(zMarker, isFitToMarkers);
    }

    @Override
    public void updateMarkers(@NonNull ArrayList<ZMarker> zMarkers, boolean isFitToMarkers) {
        if (zMarkers != null)
            addMarkers(zMarkers, isFitToMarkers);
    }

    @Override
    public void updateMarkers(@NonNull String id, @NonNull ArrayList<ZMarker> zMarkers, @NonNull ZMarkersOption zMarkersOption, boolean isFitToMarkers) {
        if (zMarkers != null)
            addMarkers(id, zMarkers, zMarkersOption, isFitToMarkers);
    }

    public void updateMarkers(@NonNull String id, @NonNull ArrayList<ZMarker> zMarkers, @NonNull ZMarkersOption zMarkersOption, boolean isFitToMarkers, OnMarkerAddedCallback onMarkerAddedCallback) {
        if (zMarkers != null)
            addMarkers(id, zMarkers, zMarkersOption, isFitToMarkers, onMarkerAddedCallback);
    }

    @Override
    public void updateMarkerCollection(@NonNull ZMarkerCollection zMarkerCollection) {
        if (zMarkerCollection != null)
            addMarkerCollection(zMarkerCollection);
    }

    @Override
    public void updateMarkerCollection(@NonNull ZMarkerCollection zMarkerCollection, boolean isFitToMarkers) {
        if (zMarkerCollection != null)
            addMarkerCollection(zMarkerCollection, isFitToMarkers);
    }

    public void updateMarkerCollection(@NonNull ZMarkerCollection zMarkerCollection, boolean isFitToMarkers, OnMarkerAddedCallback onMarkerAddedCallback) {
        if (zMarkerCollection != null)
            addMarkerCollection(zMarkerCollection, isFitToMarkers, onMarkerAddedCallback);
    }

    @Override
    public void updateMarkerCollections(@NonNull ArrayList<ZMarkerCollection> zMarkerCollections) {
        if (zMarkerCollections != null)
            addMarkerCollections(zMarkerCollections);
    }

    @Override
    public void updateMarkerCollections(@NonNull ArrayList<ZMarkerCollection> zMarkerCollections, boolean isFitToMarkers) {
        if (zMarkerCollections != null)
            addMarkerCollections(zMarkerCollections, isFitToMarkers);
    }

    public void updateMarkerCollections(@NonNull ArrayList<ZMarkerCollection> zMarkerCollections, boolean isFitToMarkers, OnMarkerCollectionAddedCallback onMarkerCollectionAddedCallback) {
        if (zMarkerCollections != null)
            addMarkerCollections(zMarkerCollections, isFitToMarkers, onMarkerCollectionAddedCallback);
    }

    /**
     * Replaces any marker with the same id, whether individual or part of a collection, records
     * the id under INDIVIDUAL and in markerIdVsZMarker, and then draws it as a symbol. The
     * three-argument addIndividualMarker is called with no animation, so the marker appears at
     * once.
     */
    @Override
    public void addMarker(@NonNull ZMarker zMarker, boolean isFitToMarkers) {
        if (zMarker != null) {
            if (markerIdVsZMarker.containsKey(zMarker.getMarkerId()) || markerIdVsParentMarkerCollectionId.containsKey(zMarker.getMarkerId())) {
                removeMarker(zMarker.getMarkerId());
            }
            if (!markerTypeVsMarkerIds.containsKey(ZMarkersOption.ZMarkerType.INDIVIDUAL)) {
                markerTypeVsMarkerIds.put(ZMarkersOption.ZMarkerType.INDIVIDUAL, new ArrayList<>());
            }
            ArrayList<String> tempMarkerIdsList = markerTypeVsMarkerIds.get(ZMarkersOption.ZMarkerType.INDIVIDUAL);
            tempMarkerIdsList.add(zMarker.getMarkerId());
            markerTypeVsMarkerIds.put(ZMarkersOption.ZMarkerType.INDIVIDUAL, tempMarkerIdsList);
            markerIdVsZMarker.put(zMarker.getMarkerId(), zMarker);
            addIndividualMarker(zMarker, null, null);
            if (isFitToMarkers) {
                fitToMarker(zMarker);
            }
        }

    }

    /**
     * Same bookkeeping as addMarker, but the marker is drawn with the legacy Marker API so it can
     * show an info window with its title and snippet.
     */
    public void addMarkerWithDefaultInfoWindow(@NonNull ZMarker zMarker, boolean isFitToMarkers) {
        if (zMarker != null) {
            if (markerIdVsZMarker.containsKey(zMarker.getMarkerId()) || markerIdVsParentMarkerCollectionId.containsKey(zMarker.getMarkerId())) {
                removeMarker(zMarker.getMarkerId());
            }
            if (!markerTypeVsMarkerIds.containsKey(ZMarkersOption.ZMarkerType.INDIVIDUAL)) {
                markerTypeVsMarkerIds.put(ZMarkersOption.ZMarkerType.INDIVIDUAL, new ArrayList<>());
            }
            ArrayList<String> tempMarkerIdsList = markerTypeVsMarkerIds.get(ZMarkersOption.ZMarkerType.INDIVIDUAL);
            tempMarkerIdsList.add(zMarker.getMarkerId());
            markerTypeVsMarkerIds.put(ZMarkersOption.ZMarkerType.INDIVIDUAL, tempMarkerIdsList);
            markerIdVsZMarker.put(zMarker.getMarkerId(), zMarker);
            addIndividualMarkerWithDefaultInfoWindow(zMarker);
            if (isFitToMarkers) {
                fitToMarker(zMarker);
            }
        }
    }

    /**
     * Builds MarkerOptions from the ZMarker: position, then an optional title and snippet. A
     * custom info window layout is installed only when the marker has text to show, and a custom
     * icon only when an icon, a colour, or text with a text colour is given. The created Marker is
     * stored on the ZMarker so removeMarker and the info window methods can reach it.
     */
    private void addIndividualMarkerWithDefaultInfoWindow(ZMarker zMarker) {
        if (zMarker != null) {

            ZMapsLogger.d(TAG, "--addIndividualMarker addMarker--zMarker object --" + zMarker);
            // Usage is reported once per feature name: the first call sets the flag in
            // featureStatsHashMap and later calls skip the report.
            if (!featureStatsHashMap.containsKey("MARKER") || !featureStatsHashMap.get("MARKER")) {
                featureStatsHashMap.put("MARKER", true);
                zMapsApi.sendFeatureUsage("MARKER");
            }
            int markerCustomInfoWindowLayoutResId = zMarker.getCustomInfoWindow();
            String markerTitle = zMarker.getTitle();
            String markerSnippet = zMarker.getSnippet();
            String markerId = zMarker.getMarkerId();
            double lat = zMarker.getLat();
            double lon = zMarker.getLon();
            Object markerIcon = zMarker.getIcon();
            ZMarker.ZMarkerIconType markerIconType = zMarker.getIconType();
            String markerIconColor = zMarker.getIconColor();
            int markerSize = zMarker.getMarkerSize();
            String markerText = zMarker.getMarkerText();
            String markerTextColor = zMarker.getMarkerTextColor();
            int markerTextSize = zMarker.getMarkerTextSize();
            LabelOptions labelOptions = zMarker.getMarkerLabelOptions();

            if (vMap != null) {
                // Checked only once a map is present; with no map the method returns silently,
                // even for a null id.
                if (markerId == null) {
                    throw new IllegalArgumentException("Marker Id missing ");
                }
                LatLng vMarkerLatLng = new LatLng();
                vMarkerLatLng.setLatitude(lat);
                vMarkerLatLng.setLongitude(lon);
                MarkerOptions vMarkerOptions = new MarkerOptions().position(vMarkerLatLng);
                if (markerTitle != null) {
                    vMarkerOptions.setTitle(markerTitle);
                }
                if (markerSnippet != null) {
                    vMarkerOptions.setSnippet(markerSnippet);
                }
                if (markerCustomInfoWindowLayoutResId != 0 && (markerTitle != null || markerSnippet != null)) {
                    // setCustomInfoWindow sets the adapter on the map, so the layout then applies
                    // to every legacy marker's info window, not just this one.
                    setCustomInfoWindow(markerCustomInfoWindowLayoutResId);
                }

                if (markerIcon != null || markerIconColor != null
                        || (markerText != null && markerTextColor != null)) {
                    vMarkerOptions.setIcon(customizeMarkerIconToIcon(mContext,
                            markerIcon, markerIconType, markerIconColor, markerSize, markerText, markerTextColor, markerTextSize));
                }

                vMarker = vMap.addMarker(vMarkerOptions);
                zMarker.setNativeMarker(vMarker); //-- update the native object to zMarker.


            }
        }
    }

    /**
     * Draws a marker as a symbol whose image is registered on the style under the marker id plus
     * "-icon". The image is chosen in steps that overwrite each other: a customised icon, then a
     * labelled icon when label options exist, then the default red marker if nothing is registered
     * yet. The symbol is then created referencing that name, the overlap setting is applied, and
     * the symbol is mapped back to the ZMarker.
     */
    private void addIndividualMarker(ZMarker zMarker, ZMarkerAnimation markerAnimation) {
        if (zMarker != null) {
            if (!featureStatsHashMap.containsKey("MARKER") || !featureStatsHashMap.get("MARKER")) {
                featureStatsHashMap.put("MARKER", true);
                zMapsApi.sendFeatureUsage("MARKER");
            }
            int markerCustomInfoWindowLayoutResId = zMarker.getCustomInfoWindow();
            String markerTitle = zMarker.getTitle();
            String markerSnippet = zMarker.getSnippet();
            String markerId = zMarker.getMarkerId();
            double lat = zMarker.getLat();
            double lon = zMarker.getLon();
            float opacity = zMarker.getOpacity();
            Object markerIcon = zMarker.getIcon();
            ZMarker.ZMarkerIconType markerIconType = zMarker.getIconType();
            String markerIconColor = zMarker.getIconColor();
            int markerSize = zMarker.getMarkerSize();
            String markerText = zMarker.getMarkerText();
            String markerTextColor = zMarker.getMarkerTextColor();
            int markerTextSize = zMarker.getMarkerTextSize();
            LabelOptions labelOptions = zMarker.getMarkerLabelOptions();

            if (vMap != null) {
                LatLng vMarkerLatLng = new LatLng();
                vMarkerLatLng.setLatitude(lat);
                vMarkerLatLng.setLongitude(lon);

                // Creating an OptionsSymbol
                SymbolOptions symbolOptions = new SymbolOptions()
                        .withLatLng(vMarkerLatLng)
                        .withIconImage(markerId + "-icon")
                        .withIconSize(zMarker.getIconSize())
                        .withIconOpacity(opacity);

                // The title is drawn as symbol text with the icon.
                if (markerTitle != null) {
                    symbolOptions.withTextField(markerTitle);
                }
                if (markerIcon != null || markerIconColor != null
                        || (markerText != null && markerTextColor != null)) {
                    // Images are keyed by marker id, so re-adding a marker replaces its earlier
                    // image instead of adding a second one.
                    mapStyle.addImage(markerId + "-icon",
                            customizeMarkerIcon(mContext,
                                    markerIcon, markerIconType, markerIconColor, markerSize, markerText, markerTextColor, markerTextSize));
                }

                // A label overrides the customised icon: it is rendered from the raw icon, or the
                // default red marker when none is set, so colour and text customisation do not
                // appear on labelled markers.
                if (labelOptions != null) {
                    if (markerIcon == null) {
                        markerIcon = com.zoho.maps.zmaps_bean.R.drawable.zm_custom_red_marker;
                        markerIconType = ZMarker.ZMarkerIconType.Drawable;
                    }

                    Bitmap iconWithLabel = getMarkerIconWithLabel(labelOptions, markerIcon, markerIconType);
                    mapStyle.addImage(markerId + "-icon", iconWithLabel);
                }
                // Reached when neither step produced an image, for example a marker with no icon,
                // colour, text or label.
                if(mapStyle.getImage(markerId + "-icon") == null) {
                    mapStyle.addImage(markerId + "-icon", BitmapUtils.getBitmapFromDrawable(mContext.getDrawable(com.zoho.maps.zmaps_bean.R.drawable.zm_custom_red_marker)));
                }

                // The symbol is created after its image exists and refers to it by name.
                Symbol mSymbol = symbolManager.create(symbolOptions);

                // With an animation, the image is reset to the raw icon, the symbol's created size
                // is saved on the ZMarker, and the symbol itself is set to size 0.
                if (markerAnimation != null) {
                    zMarker.setIconSize(0f);
                    if (markerIconType == ZMarker.ZMarkerIconType.Bitmap) {
                        mapStyle.addImage(zMarker.getMarkerId() + "-icon", (Bitmap) zMarker.getIcon());
                    } else {
                        // A non-Bitmap icon is cast to an int resource id, so this path expects a
                        // drawable resource icon.
                        mapStyle.addImage(zMarker.getMarkerId() + "-icon", BitmapUtils.getBitmapFromDrawable(BitmapUtils.getDrawableFromRes(mContext, (int) zMarker.getIcon())));
                    }

                    zMarker.setIconSize(mSymbol.getIconSize());
                    mSymbol.setIconSize(0f);
                    symbolManager.setIconAllowOverlap(allowOverlapMarkers);
                    symbolManager.update(mSymbol);

                    symbolManager.setIconAllowOverlap(allowOverlapMarkers);
                    symbolManager.update(mSymbol);

                    nativeMarkerVsZMarker.put(mSymbol, zMarker);
                    zMarker.setNativeMarker(mSymbol);

                } else {
                    symbolManager.setIconAllowOverlap(allowOverlapMarkers);
                    symbolManager.update(mSymbol);
                    nativeMarkerVsZMarker.put(mSymbol, zMarker);
                    zMarker.setNativeMarker(mSymbol);
                }
            }
        }
    }

    /**
     * Same image and symbol setup as the two-argument overload, plus an animation and a completion
     * callback. With no animation the callback fires at once. With one, the symbol starts hidden,
     * ZMapsAnimationUtil drives it, and the callback fires when the animation ends. addMarkers
     * relies on this callback to know that each group member has finished.
     */
    private void addIndividualMarker(ZMarker zMarker, ZMarkerAnimation markerAnimation, OnMarkerAddedCallback markerCallback) {
        if (zMarker != null) {

            if (!featureStatsHashMap.containsKey("MARKER") || !featureStatsHashMap.get("MARKER")) {
                featureStatsHashMap.put("MARKER", true);
                zMapsApi.sendFeatureUsage("MARKER");
            }
            int markerCustomInfoWindowLayoutResId = zMarker.getCustomInfoWindow();
            String markerTitle = zMarker.getTitle();

            String markerSnippet = zMarker.getSnippet();
            String markerId = zMarker.getMarkerId();
            double lat = zMarker.getLat();
            double lon = zMarker.getLon();
            float opacity = zMarker.getOpacity();
            Object markerIcon = zMarker.getIcon();
            ZMarker.ZMarkerIconType markerIconType = zMarker.getIconType();
            String markerIconColor = zMarker.getIconColor();
            int markerSize = zMarker.getMarkerSize();
            String markerText = zMarker.getMarkerText();
            String markerTextColor = zMarker.getMarkerTextColor();
            int markerTextSize = zMarker.getMarkerTextSize();
            LabelOptions labelOptions = zMarker.getMarkerLabelOptions();

            if (vMap != null) {
                LatLng vMarkerLatLng = new LatLng();
                vMarkerLatLng.setLatitude(lat);
                vMarkerLatLng.setLongitude(lon);
                // Creating an OptionsSymbol
                SymbolOptions symbolOptions = new SymbolOptions()
                        .withLatLng(vMarkerLatLng)
                        .withIconImage(markerId + "-icon")
                        .withIconSize(zMarker.getIconSize())
                        .withIconOpacity(opacity);

                if (markerTitle != null) {
                    symbolOptions.withTextField(markerTitle);
                }


                if (markerIcon != null || markerIconColor != null
                        || (markerText != null && markerTextColor != null)) {
                    mapStyle.addImage(markerId + "-icon",
                            customizeMarkerIcon(mContext,
                                    markerIcon, markerIconType, markerIconColor, markerSize, markerText, markerTextColor, markerTextSize));
                }

                if (labelOptions != null) {
                    if (markerIcon == null) {
                        markerIcon = com.zoho.maps.zmaps_bean.R.drawable.zm_custom_red_marker;
                        markerIconType = ZMarker.ZMarkerIconType.Drawable;
                    }

                    Bitmap iconWithLabel = getMarkerIconWithLabel(labelOptions, markerIcon, markerIconType);
                    mapStyle.addImage(markerId + "-icon", iconWithLabel);
                }
                if(mapStyle.getImage(markerId + "-icon") == null) {
                    mapStyle.addImage(markerId + "-icon", Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(mContext.getDrawable(com.zoho.maps.zmaps_bean.R.drawable.zm_custom_red_marker))));
                }
                Symbol mSymbol = symbolManager.create(symbolOptions);

                if (markerAnimation != null) {
                    // The ZMarker's size is cleared first, while the symbol keeps the size it was
                    // created with until the lines below copy it back.
                    zMarker.setIconSize(0f);
                    if (markerIconType == ZMarker.ZMarkerIconType.Bitmap) {
                        mapStyle.addImage(zMarker.getMarkerId() + "-icon", (Bitmap) zMarker.getIcon());
                    } else {
                        mapStyle.addImage(zMarker.getMarkerId() + "-icon", Objects.requireNonNull(BitmapUtils.getBitmapFromDrawable(BitmapUtils.getDrawableFromRes(mContext, (int) zMarker.getIcon()))));
                    }

                    // The created size becomes the animation's target, for example 1.0 for a
                    // marker added with icon size 1.0, and the visible symbol restarts at 0.
                    zMarker.setIconSize(mSymbol.getIconSize());
                    mSymbol.setIconSize(0f);
                    symbolManager.setIconAllowOverlap(allowOverlapMarkers);
                    symbolManager.update(mSymbol);

                    // Animation
                    long intDur = markerAnimation.getAnimationDurationInMs();
                    // Each branch feeds animator values into one symbol property and calls update
                    // so the manager redraws: SCALE_UP and POP change the icon size, FADE_IN
                    // changes the opacity, and CIRCLE replaces the image.
                    if (markerAnimation == ZMarkerAnimation.SCALE_UP) {
                        // SCALE_UP also reports each value to the marker animation listener, when
                        // one is set.
                        ZMapsAnimationUtil.INSTANCE.animateScaleUp(zMarker.getIconSize(), intDur, new ZMapsAnimationUtil.OnAnimationCallback() {
                            @Override
                            public void onAnimationStart() {

                            }

                            @Override
                            public void onAnimationListener(float value) {
                                mSymbol.setIconSize(value);
                                symbolManager.update(mSymbol);
                                if (onMarkerAnimationListener != null) {
                                    onMarkerAnimationListener.onMarkerAnimationStart(value);
                                }
                            }

                            @Override
                            public void onAnimationEnd() {
                                if (markerCallback != null) {
                                    markerCallback.onMarkerAdded();
                                }
                            }
                        });
                    } else if (markerAnimation == ZMarkerAnimation.POP) {
                        // Anchoring at the bottom makes the icon grow and shrink about its base
                        // point rather than its centre.
                        mSymbol.setIconAnchor("bottom");
                        symbolManager.update(mSymbol);
                        ZMapsAnimationUtil.INSTANCE.animatePop(zMarker.getIconSize(), intDur, new ZMapsAnimationUtil.OnAnimationCallback() {
                            @Override
                            public void onAnimationStart() {

                            }

                            @Override
                            public void onAnimationListener(float value) {
                                mSymbol.setIconSize(value);
                                symbolManager.setIconAllowOverlap(allowOverlapMarkers);
                                symbolManager.update(mSymbol);

                            }

                            @Override
                            public void onAnimationEnd() {
                                if (markerCallback != null) {
                                    markerCallback.onMarkerAdded();
                                }
                            }
                        });
                    } else if (markerAnimation == ZMarkerAnimation.FADE_IN) {
                        // Opacity starts at 0 with the symbol at full size, so the marker fades in
                        // place; each animator value is applied as the opacity.
                        mSymbol.setIconOpacity(0f);
                        mSymbol.setIconSize(zMarker.getIconSize());
                        symbolManager.setIconAllowOverlap(allowOverlapMarkers);
                        symbolManager.update(mSymbol);
                        ZMapsAnimationUtil.INSTANCE.animateFadeIn(zMarker.getIconSize(), intDur, new ZMapsAnimationUtil.OnAnimationCallback() {
                            @Override
                            public void onAnimationStart() {

                            }

                            @Override
                            public void onAnimationListener(float value) {
                                mSymbol.setIconOpacity(value);
                                symbolManager.setIconAllowOverlap(allowOverlapMarkers);
                                symbolManager.update(mSymbol);
                            }

                            @Override
                            public void onAnimationEnd() {
                                if (markerCallback != null) {
                                    markerCallback.onMarkerAdded();
                                }
                            }
                        });
                    } else if (markerAnimation == ZMarkerAnimation.CIRCLE) {
                        // The symbol is shown at full size from the start; the reveal is done by
                        // replacing its registered image on every frame.
                        mSymbol.setIconSize(zMarker.getIconSize());
                        symbolManager.setIconAllowOverlap(allowOverlapMarkers);
                        symbolManager.update(mSymbol);

                        // The icon is captured once, so every frame masks the same source image.
                        Object finalMarkerIcon = zMarker.getIcon();
                        ZMapsAnimationUtil.INSTANCE.animateCircle(zMarker.getIconSize(), intDur, new ZMapsAnimationUtil.OnAnimationCallback() {
                            @Override
                            public void onAnimationStart() {

                            }

                            @Override
                            public void onAnimationListener(float value) {
                                Bitmap originalBitmap;

                                // A Bitmap icon is used directly; anything else is treated as a
                                // drawable resource id.
                                if (zMarker.getIcon() != null && zMarker.getIconType() == ZMarker.ZMarkerIconType.Bitmap) {
                                    originalBitmap = (Bitmap) finalMarkerIcon;
                                } else {
                                    // The drawable is decoded again on every frame, and a frame
                                    // whose decode yields null is skipped.
                                    originalBitmap = BitmapUtils.getBitmapFromDrawable(ContextCompat.getDrawable(mContext, (int) finalMarkerIcon));
                                }

                                if (originalBitmap != null) {
                                    Bitmap circularRevealBitmap = createCircularRevealBitmap(originalBitmap, value);
                                    // Adding under the same name swaps the image the symbol
                                    // already refers to, so no symbol update is needed.
                                    mapStyle.addImage(zMarker.getMarkerId() + "-icon", circularRevealBitmap);
                                }
                            }

                            @Override
                            public void onAnimationEnd() {
                                if (markerCallback != null) {
                                    markerCallback.onMarkerAdded();
                                }
                            }
                        });
                    }
                    // These run right after the animation starts, so the symbol is already
                    // registered for lookup and removal while it animates.
                    symbolManager.setIconAllowOverlap(allowOverlapMarkers);
                    symbolManager.update(mSymbol);
                    nativeMarkerVsZMarker.put(mSymbol, zMarker);
                    zMarker.setNativeMarker(mSymbol);
                } else {
                    // Without animation the callback fires before the symbol is recorded in
                    // nativeMarkerVsZMarker and on the ZMarker.
                    if (markerCallback != null) {
                        markerCallback.onMarkerAdded();
                    }
                    symbolManager.setIconAllowOverlap(allowOverlapMarkers);
                    symbolManager.update(mSymbol);
                    nativeMarkerVsZMarker.put(mSymbol, zMarker);
                    zMarker.setNativeMarker(mSymbol);
                }
            }
        }
    }

    /**
     * Tries the cases in order: icon plus colour gives a tinted icon; an icon with a nonzero size
     * and no text gives a scaled square; an icon alone gives the raw bitmap; nothing at all gives
     * the default red marker. Any text then replaces that result with the icon redrawn with text
     * on it, the text colour defaulting to black. For example an icon with colour "#FF0000" and
     * size 48 takes the first case, so the tint applies and the size is ignored.
     */
    private Bitmap customizeMarkerIcon(Context context, Object icon, ZMarker.ZMarkerIconType iconType, String iconColor, int iconSize, String iconText, String iconTextColor, int markerTextSize) {
        Bitmap markerIcon = null;

        if (icon != null && iconColor != null) {
            markerIcon = changeDrawableColor(icon, iconType, iconColor, context);
        } else if (icon != null && iconSize != 0 && iconText == null && iconTextColor == null) {
            markerIcon = iconCustomize(context, icon, iconType, iconSize);
        } else if (icon != null && iconText == null && iconTextColor == null) {
            if (iconType == ZMarker.ZMarkerIconType.Bitmap) {
                markerIcon = (Bitmap) icon;
            } else {
                markerIcon = BitmapUtils.getBitmapFromDrawable(ContextCompat.getDrawable(context, (Integer) icon));
            }
        } else if (icon == null && iconText == null && iconTextColor == null && iconSize == 0) {
            // Also reached when only a colour is given with size 0, so a colour without an icon
            // yields the untinted default marker.
            markerIcon = BitmapUtils.getBitmapFromDrawable(BitmapUtils.getDrawableFromRes(mContext, com.zoho.maps.zmaps_bean.R.drawable.zm_custom_red_marker));
        }
        // Text overrides whatever the branches above produced, because writeTextOnDrawable starts
        // again from the raw icon.
        if (iconText != null) {
            if (iconTextColor == null) {
                iconTextColor = "#000000";
            }
            markerIcon = writeTextOnDrawable(context, icon, iconType, iconText, iconTextColor, iconSize, markerTextSize);
        }
        return markerIcon;
    }

    /**
     * Counterpart of customizeMarkerIcon for legacy markers, with the same branch order but
     * returning an Icon made through IconFactory for MarkerOptions.
     */
    private Icon customizeMarkerIconToIcon(Context context, Object iconObject, ZMarker.ZMarkerIconType iconType, String iconColor, int markerSize, String markerText, String markerTextColor, int markerTextSize) {
        Icon markerIcon = null;
        Icon icon = null;
        if (iconObject != null && iconColor != null) {
            Bitmap markerBitmap = changeDrawableColor(iconObject, iconType, iconColor, context);
            if (markerBitmap != null) {
                icon = IconFactory.getInstance(context).fromBitmap(markerBitmap);
            }
            markerIcon = icon;

        } else if (iconObject != null && markerSize != 0 && markerText == null && markerTextColor == null) {
            markerIcon = iconCustomizeToIcon(context, iconObject, iconType, markerSize);
        } else if (iconObject != null && markerText == null && markerTextColor == null) {
            Bitmap bitmap;
            if (iconType == ZMarker.ZMarkerIconType.Bitmap) {
                bitmap = (Bitmap) iconObject;
                markerIcon = IconFactory.getInstance(context).fromBitmap(bitmap);
            } else {
                bitmap = drawableToBitmapConverter(ContextCompat.getDrawable(context, (Integer) iconObject));
                markerIcon = IconFactory.getInstance(context).fromBitmap(bitmap);

            }
        } else if (iconObject == null && markerText == null && markerTextColor == null && markerSize == 0) {
            // The fallback resource is used only by the text step below; without text the method
            // returns null.
            iconObject = R.drawable.zmaps_custom_red_marker;
        }
        if (markerText != null) {
            if (markerTextColor == null) {
                markerTextColor = "#000000";
            }
            markerIcon = writeTextOnDrawableToIcon(context, iconObject, iconType, markerText, markerTextColor, markerSize, markerTextSize);
        }


        return markerIcon;
    }


    /**
     * Tints with SRC_IN, so every visible pixel takes the colour while transparency is kept,
     * turning a multicolour pin into a solid silhouette. Color.parseColor throws
     * IllegalArgumentException for an unparseable string such as "not-a-colour". A resource id
     * with no drawable gives null.
     */
    private Bitmap changeDrawableColor(Object iconObject, ZMarker.ZMarkerIconType iconType, String iconColor, Context context) {
        if (iconType == ZMarker.ZMarkerIconType.Bitmap) {
            Drawable icon = new BitmapDrawable(context.getResources(), (Bitmap) iconObject);
            icon.setColorFilter(new PorterDuffColorFilter(Color.parseColor(iconColor), PorterDuff.Mode.SRC_IN));
            return drawableToBitmapConverter(icon);
        } else {
            Drawable icon = context.getDrawable((Integer) iconObject);
            if (icon != null) {
                icon.setColorFilter(new PorterDuffColorFilter(Color.parseColor(iconColor), PorterDuff.Mode.SRC_IN));
                return drawableToBitmapConverter(icon);
            } else {
                return null;
            }
        }
    }

    /**
     * Returns a square bitmap iconSize pixels on each side, stretching non-square icons: a 40 by
     * 60 icon with size 48 becomes 48 by 48. With size 0 it returns the icon unscaled, and with no
     * icon the SDK's default marker.
     */
    public Bitmap iconCustomize(Context context, Object iconObject, ZMarker.ZMarkerIconType iconType, int iconSize) {
        Bitmap bitmap = null;
        if (iconObject == null || iconSize == 0) {
            if (iconObject != null) {
                if (iconType == ZMarker.ZMarkerIconType.Bitmap) {
                    bitmap = (Bitmap) iconObject;
                } else {
                    bitmap = BitmapUtils.getBitmapFromDrawable(BitmapUtils.getDrawableFromRes(mContext, (Integer) iconObject));
                }
            } else {
                bitmap = BitmapUtils.getBitmapFromDrawable(BitmapUtils.getDrawableFromRes(mContext, R.drawable.zmaps_def_marker));
            }
            return bitmap;
        } else {
            if (iconType == ZMarker.ZMarkerIconType.Bitmap) {
                bitmap = (Bitmap) iconObject;
            } else {
                bitmap = drawableToBitmapConverter(ContextCompat.getDrawable(context, (Integer) iconObject));
            }
            // Wrapping and unwrapping the BitmapDrawable hands back the same bitmap, so the scale
            // below works on the decoded icon.
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            bitmap = drawable.getBitmap();
            bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
            return bitmap;
        }
    }

    /**
     * Icon-returning variant for legacy markers; the unscaled case loads resources through
     * IconFactory.fromResource instead of decoding them here.
     */
    public Icon iconCustomizeToIcon(Context context, Object iconObject, ZMarker.ZMarkerIconType iconType, int iconSize) {
        Bitmap bitmap = null;
        IconFactory mIconfactory = IconFactory.getInstance(context);
        Icon icon = null;
        if (iconObject == null || iconSize == 0) {
            if (iconObject != null) {
                if (iconType == ZMarker.ZMarkerIconType.Bitmap) {
                    icon = mIconfactory.fromBitmap((Bitmap) iconObject);
                } else {
                    icon = mIconfactory.fromResource((Integer) iconObject);
                }
            } else {
                icon = mIconfactory.fromResource(R.drawable.zmaps_def_marker);
            }
            return icon;
        } else {
            if (iconType == ZMarker.ZMarkerIconType.Bitmap) {
                bitmap = (Bitmap) iconObject;
            } else {
                bitmap = drawableToBitmapConverter(ContextCompat.getDrawable(context, (Integer) iconObject));
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            bitmap = drawable.getBitmap();
            bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
            icon = mIconfactory.fromBitmap(bitmap);
            return icon;
        }
    }


    /**
     * Draws bold text over the marker image. Resource icons are copied into a mutable ARGB_8888
     * bitmap first, since a Canvas needs a mutable target, and a nonzero size scales the image to
     * a square. Text size is markerTextSize in dp, or, when that is 0, the width divided by 3.5
     * and scaled by density: a 96-pixel-wide bitmap at density 2 gives (int)(27.43 × 2) = 54
     * pixels.
     */
    private Bitmap writeTextOnDrawable(Context context, Object iconObject, ZMarker.ZMarkerIconType iconType, String text, String textColor, int mIconSize, int markerTextSize) {

        Bitmap bm;
        if (iconObject != null) {
            if (iconType == ZMarker.ZMarkerIconType.Bitmap) {
                bm = (Bitmap) iconObject;
            } else {
                bm = drawableToBitmapConverter(ContextCompat.getDrawable(context, (Integer) iconObject)).copy(Bitmap.Config.ARGB_8888, true);
            }
            if (mIconSize != 0) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bm);
                bm = drawable.getBitmap();
                bm = Bitmap.createScaledBitmap(bm, mIconSize, mIconSize, true);
            }
        } else {
            bm = BitmapFactory.decodeResource(context.getResources(), com.zoho.maps.zmaps_bean.R.drawable.zm_custom_red_marker).copy(Bitmap.Config.ARGB_8888, true);
        }

        Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);

        float scale = context.getResources().getDisplayMetrics().density;
        TextPaint paint = new TextPaint();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(textColor));
        paint.setTypeface(tf);
        if (markerTextSize != 0) {
            paint.setTextSize(markerTextSize * scale);
        } else {
            paint.setTextSize((int) ((bm.getWidth() / 3.5) * scale));
        }

        Canvas canvas = new Canvas(bm);

        Rect bounds = new Rect();
        // The clip bounds of a new canvas equal the bitmap size; the same Rect is then reused for
        // the text bounds, so the bitmap size is read out first.
        canvas.getClipBounds(bounds);
        int cHeight = bounds.height();
        int cWidth = bounds.width();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Centres the text horizontally, subtracting bounds.left to cancel the first glyph's
        // offset. The baseline sits at height/2.4 plus textHeight/2.4 minus bounds.bottom, which
        // raises the text above the middle: for a 96-pixel bitmap and 24-pixel text with bottom 0
        // the baseline is 40 + 10 = 50, so the text spans about 26 to 50 against a centre of 48.
        float x = cWidth / 2.f - bounds.width() / 2.f - bounds.left;
        float y = cHeight / 2.4f + bounds.height() / 2.4f - bounds.bottom;
        canvas.drawText(text, x, y, paint);

        return bm;
    }

    /**
     * Same drawing as writeTextOnDrawable, wrapped in an Icon for legacy markers; the null-icon
     * fallback uses this module's own red marker resource.
     */
    private Icon writeTextOnDrawableToIcon(Context context, Object iconObject, ZMarker.ZMarkerIconType iconType, String text, String textColor, int mIconSize, int markerTextSize) {
        Bitmap bm;
        IconFactory mIconfactory = IconFactory.getInstance(context);
        Icon icon;
        if (iconObject != null) {
            if (iconType == ZMarker.ZMarkerIconType.Bitmap) {
                bm = (Bitmap) iconObject;
            } else {
                bm = drawableToBitmapConverter(ContextCompat.getDrawable(context, (Integer) iconObject)).copy(Bitmap.Config.ARGB_8888, true);
            }
            if (mIconSize != 0) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bm);
                bm = drawable.getBitmap();
                bm = Bitmap.createScaledBitmap(bm, mIconSize, mIconSize, true);
            }
        } else {
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.zmaps_custom_red_marker).copy(Bitmap.Config.ARGB_8888, true);
        }

        Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);

        float scale = context.getResources().getDisplayMetrics().density;
        TextPaint paint = new TextPaint();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(textColor));
        paint.setTypeface(tf);
        if (markerTextSize != 0) {
            paint.setTextSize(markerTextSize * scale);
        } else {
            paint.setTextSize((int) ((bm.getWidth() / 3.5) * scale));
        }

        Canvas canvas = new Canvas(bm);

        Rect bounds = new Rect();
        canvas.getClipBounds(bounds);
        int cHeight = bounds.height();
        int cWidth = bounds.width();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float x = cWidth / 2.f - bounds.width() / 2.f - bounds.left;
        float y = cHeight / 2.4f + bounds.height() / 2.4f - bounds.bottom;
        canvas.drawText(text, x, y, paint);

        icon = mIconfactory.fromBitmap(bm);

        return icon;
    }


    /**
     * Adds each marker as an individual marker without fitting, then fits once to the whole list
     * if asked. An exception stops the loop and is logged, leaving earlier markers on the map, and
     * the fit still covers the full list.
     */
    @Override
    public void addMarkers(@NonNull ArrayList<ZMarker> zMarkers, boolean isFitToMarkers) {
        if (zMarkers != null) {
            try {
                for (int i = 0; i < zMarkers.size(); i++) {
                    addMarker(zMarkers.get(i), false);
                }

            } catch (Exception e) {
                ZMapsLogger.e("Exception in addMarkers", "Exception  " + e);
            }
            if (isFitToMarkers)
                fitToMarkers(zMarkers);
        }
    }


    /**
     * Does not fit the camera, unlike addMarker(ZMarker).
     */
    @Override
    public void addMarkers(@NonNull ArrayList<ZMarker> zMarkers) {
        if (zMarkers != null) {
            addMarkers(zMarkers, false);

        }
    }

    /**
     * Drops any existing collection with the same id, pulls each member out of wherever it was
     * before and points it at this id, stores a new ZMarkerCollection, and appends the id to its
     * type's list. Drawing then depends on type: GROUP members become individual symbols sharing
     * the collection's icon and colour, CLUSTER goes to a clustered GeoJSON source, and HEATMAP to
     * a heatmap source. A type outside these three is registered but not drawn.
     */
    @Override
    public void addMarkers(@NonNull String id, @NonNull ArrayList<ZMarker> zMarkers, @NonNull
            ZMarkersOption zMarkersOption, boolean isFitToMarkers) {
        if (zMarkers != null) {
            if (collectionIdVsZMarkerCollection.containsKey(id)) {
                removeMarkers(id);
            }
            // Removing each member first keeps a marker id in one place only; moving a marker from
            // collection A to collection B deletes it from A's map.
            for (ZMarker zMarker : zMarkers) {
                if (markerIdVsParentMarkerCollectionId.containsKey(zMarker.getMarkerId()) || markerIdVsZMarker.containsKey(zMarker.getMarkerId())) {
                    removeMarker(zMarker.getMarkerId());
                }
                markerIdVsParentMarkerCollectionId.put(zMarker.getMarkerId(), id);
            }
            collectionIdVsZMarkerCollection.put(id, new ZMarkerCollection(id, zMarkers, zMarkersOption));
            if (!markerTypeVsMarkerIds.containsKey(zMarkersOption.getMarkerType())) {
                markerTypeVsMarkerIds.put(zMarkersOption.getMarkerType(), new ArrayList<>());
            }
            ArrayList<String> tempMarkerIdsList = markerTypeVsMarkerIds.get(zMarkersOption.getMarkerType());
            // The collection id, not the marker ids, is recorded, which is what onObjectClicked
            // and clearMapInternal expect for CLUSTER and HEATMAP.
            tempMarkerIdsList.add(id);
            markerTypeVsMarkerIds.put(zMarkersOption.getMarkerType(), tempMarkerIdsList);
            if (zMarkersOption.getMarkerType() == ZMarkersOption.ZMarkerType.GROUP) {
                try {

                    ZMarkerAnimation markerAnimation = zMarkersOption.getMarkerAnimation();

                    for (int i = 0; i < zMarkers.size(); i++) {
                        ZMarker zMarker = zMarkers.get(i);
                        // The collection's icon and colour overwrite each member's own, so
                        // per-marker icons are not kept in a GROUP.
                        zMarker.setIcon(zMarkersOption.getIcon(), zMarkersOption.getMarkerIconType());
                        zMarker.setIconColor(zMarkersOption.getIconColor());
                        // The size is captured before addIndividualMarker can zero it for an
                        // animation, so createSymbolFromZMarker later gets the target size.
                        iconSizeHashmap.put(zMarker.getMarkerId(), zMarker.getIconSize());
                        addIndividualMarker(zMarkers.get(i), markerAnimation);
                    }
                } catch (Exception e) {
                    ZMapsLogger.e("Exception in addMarkers", "Exception  " + e);
                }
            } else if (zMarkersOption.getMarkerType() == ZMarkersOption.ZMarkerType.CLUSTER) {
                // The cluster icon falls back to the orange default marker here and to the blue
                // one in the callback overload.
                Object tempIcon = zMarkersOption.getIcon();
                Drawable icon;
                if (tempIcon != null) {
                    if (zMarkersOption.getMarkerIconType() == ZMarker.ZMarkerIconType.Bitmap) {
                        icon = new BitmapDrawable(mContext.getResources(), (Bitmap) tempIcon);
                    } else {
                        icon = ContextCompat.getDrawable(mContext, (Integer) tempIcon);
                    }
                } else {
                    icon = ContextCompat.getDrawable(mContext, com.zoho.maps.zmaps_bean.R.drawable.zm_def_marker_orange);
                }
                addItemsToClusterPlugin(zMarkers, id, zMarkersOption, icon);
            } else if (zMarkersOption.getMarkerType() == ZMarkersOption.ZMarkerType.HEATMAP) {
                addItemsToHeatMapOverlay(id, zMarkers, zMarkersOption);
            }
            if (isFitToMarkers)
                fitToMarkers(zMarkers);
        }
    }

    /**
     * Same registration as the four-argument overload, with a completion callback: GROUP waits for
     * every member, while CLUSTER and HEATMAP report as soon as their style work has been
     * requested.
     */
    public void addMarkers(@NonNull String id, @NonNull ArrayList<ZMarker> zMarkers, @NonNull
            ZMarkersOption zMarkersOption, boolean isFitToMarkers, OnMarkerAddedCallback onMarkerAddedCallback) {
        if (zMarkers != null) {
            if (collectionIdVsZMarkerCollection.containsKey(id)) {
                removeMarkers(id);
            }
            for (ZMarker zMarker : zMarkers) {
                if (markerIdVsParentMarkerCollectionId.containsKey(zMarker.getMarkerId()) || markerIdVsZMarker.containsKey(zMarker.getMarkerId())) {
                    removeMarker(zMarker.getMarkerId());
                }
                markerIdVsParentMarkerCollectionId.put(zMarker.getMarkerId(), id);
            }
            collectionIdVsZMarkerCollection.put(id, new ZMarkerCollection(id, zMarkers, zMarkersOption));
            if (!markerTypeVsMarkerIds.containsKey(zMarkersOption.getMarkerType())) {
                markerTypeVsMarkerIds.put(zMarkersOption.getMarkerType(), new ArrayList<>());
            }
            ArrayList<String> tempMarkerIdsList = markerTypeVsMarkerIds.get(zMarkersOption.getMarkerType());
            tempMarkerIdsList.add(id);
            markerTypeVsMarkerIds.put(zMarkersOption.getMarkerType(), tempMarkerIdsList);
            if (zMarkersOption.getMarkerType() == ZMarkersOption.ZMarkerType.GROUP) {
                try {

                    ZMarkerAnimation markerAnimation = zMarkersOption.getMarkerAnimation();

                    // An empty list starts this at 0, so no member ever reports and the caller's
                    // callback never fires.
                    AtomicInteger completedMarkerCounter = new AtomicInteger(zMarkers.size());

                    for (ZMarker zMarker : zMarkers) {
                        zMarker.setIcon(zMarkersOption.getIcon(), zMarkersOption.getMarkerIconType());
                        zMarker.setIconColor(zMarkersOption.getIconColor());
                        iconSizeHashmap.put(zMarker.getMarkerId(), zMarker.getIconSize());
                        addIndividualMarker(zMarker, markerAnimation, new OnMarkerAddedCallback() {
                            @Override
                            public void onMarkerAdded() {
                                //-- once every marker of the group has reported back, notify the caller.
                                if (completedMarkerCounter.decrementAndGet() == 0) {
                                    if (onMarkerAddedCallback != null) {
                                        ZMapsLogger.d(TAG, "--actual 3 addIndividualMarker onMarkerAdded called --");
                                        onMarkerAddedCallback.onMarkerAdded();
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    ZMapsLogger.e("Exception in addMarkers", "Exception  " + e);
                }
            } else if (zMarkersOption.getMarkerType() == ZMarkersOption.ZMarkerType.CLUSTER) {

                Object tempIcon = zMarkersOption.getIcon();
                Drawable icon;
                if (tempIcon != null) {
                    if (zMarkersOption.getMarkerIconType() == ZMarker.ZMarkerIconType.Bitmap) {
                        icon = new BitmapDrawable(mContext.getResources(), (Bitmap) tempIcon);
                    } else {
                        icon = mActivity.getDrawable((Integer) tempIcon);
                    }
                } else {
                    icon = mActivity.getDrawable(R.drawable.zmaps_custom_blue_marker);
                }
                addItemsToClusterPlugin(zMarkers, id, zMarkersOption, icon);
                // addItemsToClusterPlugin builds its layers inside a style callback, so this can
                // run before the cluster layers exist.
                if (onMarkerAddedCallback != null) {
                    onMarkerAddedCallback.onMarkerAdded();
                }
            } else if (zMarkersOption.getMarkerType() == ZMarkersOption.ZMarkerType.HEATMAP) {
                addItemsToHeatMapOverlay(id, zMarkers, zMarkersOption);
                if (onMarkerAddedCallback != null) {
                    onMarkerAddedCallback.onMarkerAdded();
                }
            }

            if (isFitToMarkers)
                fitToMarkers(zMarkers);
        }
    }


    /**
     * Builds a pie-slice mask and keeps the icon only inside it. The slice starts at -90 degrees,
     * straight up, and sweeps animatedValue degrees clockwise: 90 reveals the top-right quarter
     * and 360 the whole oval. SRC_IN then draws the icon only where the mask is opaque. The oval
     * fills the bitmap's rectangle, so the corners outside it stay transparent even at 360.
     */
    private Bitmap createCircularRevealBitmap(Bitmap originalBitmap, float animatedValue) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        Bitmap maskedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskedBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        RectF rect = new RectF(0, 0, width, height);
        canvas.drawArc(rect, -90f, animatedValue, true, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originalBitmap, 0, 0, paint);

        return maskedBitmap;
    }

    /**
     * Creates a further symbol for a marker, reusing the image already registered as its id plus
     * "-icon" and the size saved in iconSizeHashmap, which only GROUP members have. The caller
     * owns the returned symbol: it is not recorded in nativeMarkerVsZMarker or on the ZMarker.
     */
    public Symbol createSymbolFromZMarker(ZMarker zMarker) {
        SymbolOptions symbolOptions = new SymbolOptions();

        // Set the location based on the ZMarker's latitude and longitude
        symbolOptions.withLatLng(new LatLng(zMarker.getLat(), zMarker.getLon()));

        // Set the icon
        symbolOptions.withIconImage(zMarker.getMarkerId() + "-icon");

        // Set the icon size
        symbolOptions.withIconSize(iconSizeHashmap.get(zMarker.getMarkerId()));

        // Set the icon anchor
        symbolOptions.withIconAnchor("bottom");

        // Create the symbol using the symbolOptions
        Symbol symbol = symbolManager.create(symbolOptions);

        return symbol;
    }


    /**
     * Never fits the camera.
     */
    @Override
    public void addMarkers(@NonNull String id, @NonNull ArrayList<ZMarker> zMarkers, @NonNull
            ZMarkersOption zMarkersOption) {
        if (zMarkers != null) {
            addMarkers(id, zMarkers, zMarkersOption, false);
        }
    }


    /**
     * Installs one adapter for the whole map, with 0 selecting the adapter's default layout; needs
     * a ready map.
     */
    @Override
    public void setCustomInfoWindow(int customLayoutID) {
        ZMapsLogger.d(TAG, "setInfoWindow called");
        ZMapsInfoWindowAdapter infoWindowAdapter;
        if (customLayoutID == 0) {
            infoWindowAdapter = new ZMapsInfoWindowAdapter(mActivity);
        } else {

            infoWindowAdapter = new ZMapsInfoWindowAdapter(mActivity, customLayoutID);
        }
        vMap.setInfoWindowAdapter(infoWindowAdapter);

    }

    /**
     * Looks the id up as an individual marker first, then through its parent collection, removes
     * it from that map and deletes its native object. Null, empty and unknown ids do nothing. The
     * collection itself stays registered even when its last member is removed.
     */
    @Override
    public void removeMarker(String markerId) {

        if (markerId != null && !markerId.equals("")) {
            ZMapsLogger.d(TAG, "removeMarker - remove  id ==" + markerId);
            ZMarker markerToBeRemoved = null;
            if (markerIdVsZMarker.containsKey(markerId)) {
                markerToBeRemoved = markerIdVsZMarker.get(markerId);
                markerIdVsZMarker.remove(markerId);
            } else if (markerIdVsParentMarkerCollectionId.containsKey(markerId)) {
                String parentMarkersCollectionId = markerIdVsParentMarkerCollectionId.get(markerId);
                if (collectionIdVsZMarkerCollection.containsKey(parentMarkersCollectionId)) {
                    ZMarkerCollection zMarkerCollection = collectionIdVsZMarkerCollection.get(parentMarkersCollectionId);
                    markerToBeRemoved = zMarkerCollection.getMarkerIdVsObjectMap().get(markerId);
                    zMarkerCollection.getMarkerIdVsObjectMap().remove(markerId);
                    collectionIdVsZMarkerCollection.put(parentMarkersCollectionId, zMarkerCollection);
                }
            }
            if (markerToBeRemoved != null) {
                Object nativeToBeRemoved = markerToBeRemoved.getNativeMarker();
                if (nativeToBeRemoved instanceof Symbol) {
                    // Symbols are deleted through symbolManager. Markers created with the legacy
                    // Marker API by the default-info-window path or showETAMarker are removed
                    // directly.
                    symbolManager.delete((Symbol) nativeToBeRemoved);
                } else if (nativeToBeRemoved instanceof Marker) {
                    ((Marker) nativeToBeRemoved).remove();
                }
                // When the native object is neither a Symbol nor a Marker, only the map entries
                // change.
                nativeMarkerVsZMarker.remove(nativeToBeRemoved);
            }
        }
    }

    /**
     * Each id is resolved on its own, so the list can mix individual markers and collection
     * members.
     */
    @Override
    public void removeMarkers(@NonNull ArrayList<String> markerIds) {
        if (markerIds != null) {
            ZMapsLogger.d(TAG, "removeMarkers - remove  id ==" + markerIds);
            for (String markerId : markerIds) {
                removeMarker(markerId);
            }
        }
    }

    /**
     * Tears down a collection. GROUP members are removed one by one from a copy of the id map,
     * because removeMarker edits the original during the loop; CLUSTER and HEATMAP drop their
     * style layers and source. The collection entry and its id in the type list go last, because
     * removeLayer decides what to delete by looking the id up in collectionIdVsZMarkerCollection.
     */
    @Override
    public void removeMarkers(@NonNull String id) {

        if (id != null && !id.equals("")) {
            ZMapsLogger.d(TAG, " removeGroupMarkers - remove  id ==" + id);
            if (collectionIdVsZMarkerCollection.containsKey(id)) {
                ZMarkersOption.ZMarkerType markerType = collectionIdVsZMarkerCollection.get(id).getMarkersOption().getMarkerType();
                if (collectionIdVsZMarkerCollection.get(id).getMarkersOption().getMarkerType() == ZMarkersOption.ZMarkerType.GROUP) {
                    HashMap<String, ZMarker> duplicateMap = new HashMap<>();
                    duplicateMap.putAll(collectionIdVsZMarkerCollection.get(id).getMarkerIdVsObjectMap());
                    for (String markerId : duplicateMap.keySet()) {
                        removeMarker(markerId);
                    }
                } else if ((collectionIdVsZMarkerCollection.get(id).getMarkersOption().getMarkerType() == ZMarkersOption.ZMarkerType.HEATMAP) || (collectionIdVsZMarkerCollection.get(id).getMarkersOption().getMarkerType() == ZMarkersOption.ZMarkerType.CLUSTER)) {
                    //-- remove the heatmap/cluster overlay from the basemap.
                    removeLayer(id);
                }
                //-- Remove the id object from collectionIdVsZMarkerCollection hashmap.
                collectionIdVsZMarkerCollection.remove(id);

                //-- Remove the id object from others hashmap.
                ArrayList<String> tempIdList = markerTypeVsMarkerIds.get(markerType);
                // The type list exists here because addMarkers created it when the collection was
                // added.
                tempIdList.remove(id);
                markerTypeVsMarkerIds.put(markerType, tempIdList);
            }
        }
    }

    @Override
    public void clearMap() {
        clearMap(false);
    }

    /**
     * The current-location marker is read before clearing because clearMapInternal empties the
     * maps it lives in. When retained it is re-added without a camera fit; otherwise the instance
     * reference is dropped too.
     */
    @Override
    public void clearMap(boolean retainCurrentLocation) {
        if (this.vMap != null) {
            ZMarker currentLocationMarker = getMarker("CurrentLocationMarker");
            clearMapInternal();
            if (retainCurrentLocation && currentLocationMarker != null) {
                addMarker(currentLocationMarker, false);
            } else {
                currentLocationMarkerInstance = null;
            }
        }
    }

    /**
     * Deletes in a fixed order: legacy annotations, the three annotation managers' objects, style
     * layers and sources for heatmaps, clusters and GeoJSON shapes, and finally the marker
     * bookkeeping. Layer removal must come before the maps are cleared, since it reads collection
     * types and ids from them.
     */
    private void clearMapInternal() {
        vMap.removeAnnotations();
        vMap.clear(); //-- clear every object from the map.
        if (lineManager != null) {
            lineManager.deleteAll();
        }
        if (fillManager != null) {
            fillManager.deleteAll();
        }
        if (symbolManager != null) {
            symbolManager.deleteAll();
        }
        // Without a style there are no layers to remove, but the marker maps are still cleared
        // below.
        if (vMap.getStyle() != null) {
            //-- remove heatmap overlays
            if (markerTypeVsMarkerIds.get(ZMarkersOption.ZMarkerType.HEATMAP) != null) {
                for (String heatmap : Objects.requireNonNull(markerTypeVsMarkerIds.get(ZMarkersOption.ZMarkerType.HEATMAP))) {
                    removeLayer(heatmap);
                }
            }
            //-- remove cluster overlays
            if (markerTypeVsMarkerIds.get(ZMarkersOption.ZMarkerType.CLUSTER) != null) {
                for (String cluster : Objects.requireNonNull(markerTypeVsMarkerIds.get(ZMarkersOption.ZMarkerType.CLUSTER))) {
                    removeLayer(cluster);
                }
            }
            //-- remove geoJSONs
            for (String geoJSONId : shapeOptionsObjectHashMap.keySet()) {
                if (shapeOptionsObjectHashMap.get(geoJSONId) != null) {
                    if ((Objects.requireNonNull(shapeOptionsObjectHashMap.get(geoJSONId)).getzMapsShapeType() == ZMapsShape.ZMapsShapeType.GEOJSON)) {
                        removeGeoJSON(geoJSONId);
                    }
                }
            }
        }
        // Shape and route maps are not cleared here, so lookups on them can still return
        // objects whose annotations are gone.
        markerIdVsZMarker.clear();
        markerIdVsParentMarkerCollectionId.clear();
        markerTypeVsMarkerIds.clear();
        collectionIdVsZMarkerCollection.clear();
        nativeMarkerVsZMarker.clear();
    }


    /**
     * Padding is passed as left, top, right and bottom. With animate false the camera jumps and
     * the duration is ignored.
     */
    private void fitOrAnimate(LatLngBounds bounds, BoundingBoxPadding boundingBoxPadding, boolean animate, int durationInMS) {
        if (animate)
            vMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, boundingBoxPadding.getPaddingLeft(), boundingBoxPadding.getPaddingTop(), boundingBoxPadding.getPaddingRight(), boundingBoxPadding.getPaddingBottom()), durationInMS);
        else
            vMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, boundingBoxPadding.getPaddingLeft(), boundingBoxPadding.getPaddingTop(), boundingBoxPadding.getPaddingRight(), boundingBoxPadding.getPaddingBottom()));
    }

    /**
     * Defaults to 10 of padding on every side and an animated fit.
     */
    @Override
    public void fitToBounds(double lat1, double lon1, double lat2, double lon2) {
        fitToBounds(lat1, lon1, lat2, lon2, null, true);
    }

    @Override
    public void fitToBounds(double lat1,
                            double lon1,
                            double lat2,
                            double lon2,
                            BoundingBoxPadding boundingBoxPadding,
                            boolean animate) {
        // The two corners may be given in any order, since the builder spans whichever box
        // contains both.
        if (vMap != null) {
            LatLng point1 = new LatLng(lat1, lon1);
            LatLng point2 = new LatLng(lat2, lon2);
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(point1);
            boundsBuilder.include(point2);
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }
            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, animate, ZMapsConstants.ZM_ANIMATE_DURATION_MS);
        }
    }

    @Override
    public void fitToBounds(double lat1,
                            double lon1,
                            double lat2,
                            double lon2,
                            BoundingBoxPadding boundingBoxPadding,
                            CustomAnimation customAnimation) {
        // This overload always animates, using the CustomAnimation duration, or
        // ZMapsConstants.ZM_ANIMATE_DURATION_MS when it is null.
        if (vMap != null) {
            LatLng point1 = new LatLng(lat1, lon1);
            LatLng point2 = new LatLng(lat2, lon2);
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(point1);
            boundsBuilder.include(point2);
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }
            int animationDuration;
            if (customAnimation == null) {
                animationDuration = ZMapsConstants.ZM_ANIMATE_DURATION_MS;
            } else {
                animationDuration = customAnimation.getAnimationDurationInMS();
            }
            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, true, animationDuration);
        }
    }


    /**
     * FIT TO MARKER
     */

    @Override
    public void fitToMarkers(@NonNull List<ZMarker> markers) {
        // A single marker is fitted with a fixed box around it, and an empty list leaves the
        // camera alone.
        if (markers.size() > 1) {
            fitToMarkers(markers, null, true);
        } else if (markers.size() == 1) {
            fitToMarker(markers.get(0));
        }
    }

    @Override
    public void fitToMarkers(@NonNull List<ZMarker> markers,
                             BoundingBoxPadding boundingBoxPadding,
                             boolean animate) {
        // The joint bounds need at least two markers; a single marker falls back to the fixed box,
        // and an empty list does nothing.
        if (vMap != null && markers.size() > 1) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (ZMarker mark : markers) {
                boundsBuilder.include(new LatLng(mark.getLat(), mark.getLon()));
            }
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10, 10, 10, 10);
            }
            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, animate, ZMapsConstants.ZM_ANIMATE_DURATION_MS);
        } else if (markers.size() == 1) {
            fitToMarker(markers.get(0), boundingBoxPadding, animate);
        }

    }

    @Override
    public void fitToMarkers(@NonNull List<ZMarker> markers,
                             BoundingBoxPadding boundingBoxPadding,
                             CustomAnimation customAnimation) {
        if (vMap != null && markers.size() > 1) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (ZMarker mark : markers) {
                boundsBuilder.include(new LatLng(mark.getLat(), mark.getLon()));
            }
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10, 10, 10, 10);
            }
            int animationDuration;
            if (customAnimation == null) {
                animationDuration = ZMapsConstants.ZM_ANIMATE_DURATION_MS;
            } else {
                animationDuration = customAnimation.getAnimationDurationInMS();
            }
            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, true, animationDuration);
        } else if (markers.size() == 1) {
            fitToMarker(markers.get(0), boundingBoxPadding, customAnimation);
        }

    }


    @Override
    public void fitToMarker(@NonNull ZMarker marker) {
        if ((vMap != null) & (marker != null)) {
            fitToMarker(marker, null, true);
        }
    }

    /**
     * Fits a box reaching 0.25 degrees out from the marker in each direction, so the zoom depends
     * on that half-degree box, not on the marker: a marker at 12.97, 77.59 gives latitudes 12.72
     * to 13.22 and longitudes 77.34 to 77.84.
     */
    @Override
    public void fitToMarker(@NonNull ZMarker marker, BoundingBoxPadding boundingBoxPadding,
                            boolean animate) {
        if ((vMap != null) & (marker != null)) {


            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(new LatLng(marker.getLat() - 0.25, marker.getLon() - 0.25));
            boundsBuilder.include(new LatLng(marker.getLat() + 0.25, marker.getLon() + 0.25));
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }

            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, animate, ZMapsConstants.ZM_ANIMATE_DURATION_MS);
        }
    }

    @Override
    public void fitToMarker(@NonNull ZMarker marker, BoundingBoxPadding boundingBoxPadding,
                            CustomAnimation customAnimation) {
        if ((vMap != null) & (marker != null)) {

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(new LatLng(marker.getLat() - 0.25, marker.getLon() - 0.25));
            boundsBuilder.include(new LatLng(marker.getLat() + 0.25, marker.getLon() + 0.25));
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }
            int animationDuration;
            if (customAnimation == null) {
                animationDuration = ZMapsConstants.ZM_ANIMATE_DURATION_MS;
            } else {
                animationDuration = customAnimation.getAnimationDurationInMS();
            }

            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, true, animationDuration);
        }
    }

    @Override
    public void fitToMarkerCollection(@NonNull ZMarkerCollection zMarkerCollection) {
        if ((vMap != null) & (zMarkerCollection != null)) {
            fitToMarkerCollection(zMarkerCollection, null, true);
        }
    }

    /**
     * One member uses the fixed box, several use their joint bounds, and an empty collection
     * leaves the camera alone.
     */
    @Override
    public void fitToMarkerCollection(@NonNull ZMarkerCollection zMarkerCollection, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        if (vMap != null && zMarkerCollection != null) {
            if (zMarkerCollection.getMarkers().size() > 1) {
                fitToMarkers(zMarkerCollection.getMarkers(), boundingBoxPadding, animate);
            } else if (zMarkerCollection.getMarkers().size() == 1) {
                fitToMarker(zMarkerCollection.getMarkers().get(0), boundingBoxPadding, animate);
            }
        }
    }

    @Override
    public void fitToMarkerCollection(@NonNull ZMarkerCollection zMarkerCollection, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        if (vMap != null && zMarkerCollection != null) {
            if (zMarkerCollection.getMarkers().size() > 1) {
                fitToMarkers(zMarkerCollection.getMarkers(), boundingBoxPadding, customAnimation);
            } else if (zMarkerCollection.getMarkers().size() == 1) {
                fitToMarker(zMarkerCollection.getMarkers().get(0), boundingBoxPadding, customAnimation);
            }
        }
    }


    @Override
    public void fitToMarkerCollections(@NonNull ArrayList<ZMarkerCollection> zMarkerCollections) {
        if (zMarkerCollections.size() > 1) {
            fitToMarkerCollections(zMarkerCollections, null, true);
        } else if (zMarkerCollections.size() == 1) {
            fitToMarkerCollection(zMarkerCollections.get(0), null, true);
        }
    }


    /**
     * Several collections are flattened into one marker list so that a single fit covers them all.
     */
    @Override
    public void fitToMarkerCollections(@NonNull ArrayList<ZMarkerCollection> zMarkerCollections, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        if (zMarkerCollections.size() > 1) {
            List<ZMarker> markerList = new ArrayList<>();
            for (ZMarkerCollection markerGroup : zMarkerCollections) {
                markerList.addAll(markerGroup.getMarkers());
            }
            fitToMarkers(markerList, boundingBoxPadding, animate);

        } else if (zMarkerCollections.size() == 1) {
            fitToMarkerCollection(zMarkerCollections.get(0), boundingBoxPadding, animate);
        }
    }

    @Override
    public void fitToMarkerCollections(@NonNull ArrayList<ZMarkerCollection> zMarkerCollections, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        if (zMarkerCollections.size() > 1) {
            List<ZMarker> markerList = new ArrayList<>();
            for (ZMarkerCollection markerGroup : zMarkerCollections) {
                markerList.addAll(markerGroup.getMarkers());
            }
            fitToMarkers(markerList, boundingBoxPadding, customAnimation);

        } else if (zMarkerCollections.size() == 1) {
            fitToMarkerCollection(zMarkerCollections.get(0), boundingBoxPadding, customAnimation);
        }
    }


    /**
     * FIT TO COORDINATES
     **/

    @Override
    public void fitToCoordinates(List<Location> coordinates) {

        // Mirrors fitToMarkers for plain locations: one location gets the fixed box and an empty
        // list does nothing.
        if (coordinates.size() > 1) {
            fitToCoordinates(coordinates, null, true);
        } else if (coordinates.size() == 1) {
            fitToCoordinate(coordinates.get(0));
        }

    }

    @Override
    public void fitToCoordinates(List<Location> coordinates,
                                 BoundingBoxPadding boundingBoxPadding,
                                 boolean animate) {
        if (vMap != null && coordinates.size() > 1) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            List<LatLng> latLngBounds = new ArrayList<>();
            for (Location mark : coordinates) {
                boundsBuilder.include(new LatLng(mark.getLatitude(), mark.getLongitude()));
            }
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }
            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, animate, ZMapsConstants.ZM_ANIMATE_DURATION_MS);
        } else if (coordinates.size() == 1) {
            fitToCoordinate(coordinates.get(0), boundingBoxPadding, animate);

        }
    }

    @Override
    public void fitToCoordinates(List<Location> coordinates,
                                 BoundingBoxPadding boundingBoxPadding,
                                 CustomAnimation customAnimation) {
        if (vMap != null && coordinates.size() > 1) {

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            for (Location mark : coordinates) {
                boundsBuilder.include(new LatLng(mark.getLatitude(), mark.getLongitude()));
            }
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }
            int animationDuration;
            if (customAnimation == null) {
                animationDuration = ZMapsConstants.ZM_ANIMATE_DURATION_MS;
            } else {
                animationDuration = customAnimation.getAnimationDurationInMS();
            }
            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, true, animationDuration);
        } else if (coordinates.size() == 1) {
            fitToCoordinate(coordinates.get(0), boundingBoxPadding, customAnimation);

        }
    }


    @Override
    public void fitToCoordinate(@NonNull Location coordinate) {
        if (coordinate != null) {
            fitToCoordinate(coordinate, null, true);
        }
    }

    @Override
    public void fitToCoordinate(@NonNull Location coordinate, BoundingBoxPadding boundingBoxPadding,
                                boolean animate) {
        if (vMap != null && coordinate != null) {

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(new LatLng(coordinate.getLatitude() - 0.25, coordinate.getLongitude() - 0.25));
            boundsBuilder.include(new LatLng(coordinate.getLatitude() + 0.25, coordinate.getLongitude() + 0.25));
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }

            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, animate, ZMapsConstants.ZM_ANIMATE_DURATION_MS);
        }
    }

    @Override
    public void fitToCoordinate(@NonNull Location coordinate, BoundingBoxPadding boundingBoxPadding,
                                CustomAnimation customAnimation) {
        if (vMap != null && coordinate != null) {

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(new LatLng(coordinate.getLatitude() - 0.25, coordinate.getLongitude() - 0.25));
            boundsBuilder.include(new LatLng(coordinate.getLatitude() + 0.25, coordinate.getLongitude() + 0.25));
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }
            int animationDuration;
            if (customAnimation == null) {
                animationDuration = ZMapsConstants.ZM_ANIMATE_DURATION_MS;
            } else {
                animationDuration = customAnimation.getAnimationDurationInMS();
            }
            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, true, animationDuration);
        }
    }


    /**
     * FIT TO SHAPES
     **/

    @Override
    public void fitToShape(@NonNull ZMapsShape zmapsShape) {
        fitToShape(zmapsShape, null, true);
    }

    /**
     * GeoJSON shapes contribute every vertex parsed from their JSON, and other shapes their
     * coordinate array. drawCircle and drawRectangle fill that array, so circles fit their 361
     * perimeter points and rectangles their five corners.
     */
    @Override
    public void fitToShape(@NonNull ZMapsShape zmapsShape, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        if (vMap != null && zmapsShape != null) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            if ((zmapsShape.getzMapsShapeType() == ZMapsShape.ZMapsShapeType.GEOJSON) && (zmapsShape.getGeoJSON() != null)) {
                boundsBuilder.includes(getGeoJSONCoordinateArray(zmapsShape.getGeoJSON()));

            } else if (zmapsShape.getAsCoordinatesArray() != null) {
                for (Location mark : zmapsShape.getAsCoordinatesArray()) {
                    boundsBuilder.include(new LatLng(mark.getLatitude(), mark.getLongitude()));
                }
            }

            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }
            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, animate, ZMapsConstants.ZM_ANIMATE_DURATION_MS);
        }
    }

    @Override
    public void fitToShape(@NonNull ZMapsShape zmapsShape, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        if (vMap != null && zmapsShape != null) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            if ((zmapsShape.getzMapsShapeType() == ZMapsShape.ZMapsShapeType.GEOJSON) && (zmapsShape.getGeoJSON() != null)) {
                boundsBuilder.includes(getGeoJSONCoordinateArray(zmapsShape.getGeoJSON()));
            } else if (zmapsShape.getAsCoordinatesArray() != null) {
                for (Location mark : zmapsShape.getAsCoordinatesArray()) {
                    boundsBuilder.include(new LatLng(mark.getLatitude(), mark.getLongitude()));
                }
            }
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }
            int animationDuration;
            if (customAnimation == null) {
                animationDuration = ZMapsConstants.ZM_ANIMATE_DURATION_MS;
            } else {
                animationDuration = customAnimation.getAnimationDurationInMS();
            }
            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, true, animationDuration);
        }
    }


    @Override
    public void fitToShapes(@NonNull List<ZMapsShape> zmapsShapes) {
        fitToShapes(zmapsShapes, null, true);
    }

    /**
     * Unlike the CustomAnimation overload, this one also normalises each shape's lat and lon while
     * walking the list.
     */
    @Override
    public void fitToShapes(@NonNull List<ZMapsShape> zmapsShapes,
                            BoundingBoxPadding boundingBoxPadding,
                            boolean animate) {
        if (vMap != null && zmapsShapes.size() >= 1) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            for (ZMapsShape shape : zmapsShapes) {
                shape.setLat(setCoordDecimalDigits(shape.getLat()));
                shape.setLon(setCoordDecimalDigits(shape.getLon()));

                if ((shape.getzMapsShapeType() == ZMapsShape.ZMapsShapeType.GEOJSON) && (shape.getGeoJSON() != null)) {
                    boundsBuilder.includes(getGeoJSONCoordinateArray(shape.getGeoJSON()));

                } else {
                    if (shape != null) {
                        if (shape.getAsCoordinatesArray() != null) {
                            for (Location mark : shape.getAsCoordinatesArray()) {
                                boundsBuilder.include(new LatLng(mark.getLatitude(), mark.getLongitude()));
                            }
                        }
                    }

                }
            }
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }
            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, animate, ZMapsConstants.ZM_ANIMATE_DURATION_MS);
        }
    }

    @Override
    public void fitToShapes(@NonNull List<ZMapsShape> zmapsShapes,
                            BoundingBoxPadding boundingBoxPadding,
                            CustomAnimation customAnimation) {
        if (vMap != null && zmapsShapes.size() >= 1) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            for (ZMapsShape shape : zmapsShapes) {

                if ((shape.getzMapsShapeType() == ZMapsShape.ZMapsShapeType.GEOJSON) && (shape.getGeoJSON() != null)) {
                    boundsBuilder.includes(getGeoJSONCoordinateArray(shape.getGeoJSON()));

                } else {
                    if (shape != null) {
                        if (shape.getAsCoordinatesArray() != null) {
                            for (Location mark : shape.getAsCoordinatesArray()) {
                                boundsBuilder.include(new LatLng(mark.getLatitude(), mark.getLongitude()));
                            }

                        }
                    }
                }
            }
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }
            int animationDuration;
            if (customAnimation == null) {
                animationDuration = ZMapsConstants.ZM_ANIMATE_DURATION_MS;
            } else {
                animationDuration = customAnimation.getAnimationDurationInMS();
            }
            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, true, animationDuration);
        }
    }


    /**
     * Reads only FeatureCollection and Feature documents. A bare geometry gives an empty list, and
     * JSON without a type does too, with the exception logged.
     */
    private List<LatLng> getGeoJSONCoordinateArray(JSONObject geoJSON) {
        List<LatLng> coordinateList = new ArrayList<>();
        try {
            if (geoJSON.getString("type").equals("FeatureCollection")) {
                FeatureCollection featureCollection = FeatureCollection.fromJson(geoJSON.toString());
                for (Feature feature : featureCollection.features()) {
                    coordinateList.addAll(getCoordinatesFromFeatures(feature));
                }
            } else if (geoJSON.getString("type").equals("Feature")) {
                Feature feature = Feature.fromJson(geoJSON.toString());
                coordinateList.addAll(getCoordinatesFromFeatures(feature));
            }

        } catch (Exception e) {
            ZMapsLogger.e(TAG, "getGeoJSONCoordinateArray catch Exception - " + e);
        }
        return coordinateList;
    }

    /**
     * Collects every vertex of the supported geometry types; a GeometryCollection or a feature
     * with no geometry adds nothing.
     */
    private ArrayList<LatLng> getCoordinatesFromFeatures(Feature feature) {
        ArrayList<LatLng> tempGeoArrayList = new ArrayList<>();
        if (feature.geometry() instanceof Polygon) {
            Polygon lastPolygon = (Polygon) feature.geometry();
            // Rings are flattened, so holes add points but cannot widen the bounds beyond the
            // outer ring. Line geometries add their vertices in the branches below.
            for (List<Point> innerList : lastPolygon.coordinates()) {
                for (Point point : innerList) {
                    tempGeoArrayList.add(new LatLng(point.latitude(), point.longitude()));
                }
            }
        } else if (feature.geometry() instanceof MultiPolygon) {
            MultiPolygon lastMultiPolygon = (MultiPolygon) feature.geometry();
            for (List<List<Point>> middleList : lastMultiPolygon.coordinates()) {
                for (List<Point> innerList : middleList) {
                    for (Point point : innerList) {
                        tempGeoArrayList.add(new LatLng(point.latitude(), point.longitude()));
                    }
                }
            }
        } else if (feature.geometry() instanceof LineString) {
            LineString lineString = (LineString) feature.geometry();
            for (Point point : lineString.coordinates()) {
                tempGeoArrayList.add(new LatLng(point.latitude(), point.longitude()));
            }
        } else if (feature.geometry() instanceof MultiLineString) {
            MultiLineString multiLineString = (MultiLineString) feature.geometry();
            for (List<Point> innerList : multiLineString.coordinates()) {
                for (Point point : innerList) {
                    tempGeoArrayList.add(new LatLng(point.latitude(), point.longitude()));
                }
            }
        } else if (feature.geometry() instanceof MultiPoint) {
            MultiPoint multiPoint = (MultiPoint) feature.geometry();
            for (Point point : multiPoint.coordinates()) {
                tempGeoArrayList.add(new LatLng(point.latitude(), point.longitude()));
            }
        } else if (feature.geometry() instanceof Point) {
            Point point = (Point) feature.geometry();
            tempGeoArrayList.add(new LatLng(point.latitude(), point.longitude()));
        }
        return tempGeoArrayList;
    }


    /**
     * FIT TO ROUTE OBJECT
     **/
    @Override
    public void fitToRouteObject(@NonNull RouteObject routeObject) {
        // Fits with the default padding and an animation.
        fitToRouteObject(routeObject, null, true);
    }

    /**
     * Each part that is present, whether origin, destination, waypoints or route line, extends the
     * bounds, so the fit covers the line between the stops as well as the stops themselves.
     */
    @Override
    public void fitToRouteObject(@NonNull RouteObject routeObject, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        if ((vMap != null) && (routeObject != null)) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            if (routeObject.getOrigin() != null) {
                boundsBuilder.include(new LatLng(routeObject.getOrigin().getLat(), routeObject.getOrigin().getLon()));
            }
            if (routeObject.getDestination() != null) {
                boundsBuilder.include(new LatLng(routeObject.getDestination().getLat(), routeObject.getDestination().getLon()));
            }
            if (routeObject.getWaypointsList() != null) {
                for (ZMarker waypoint : routeObject.getWaypointsList()) {
                    boundsBuilder.include(new LatLng(waypoint.getLat(), waypoint.getLon()));
                }
            }
            if (routeObject.getRouteShape() != null) {
                // Once a route shape is present its coordinate array is iterated without a check,
                // so it must be non-null.
                for (Location coordinate : routeObject.getRouteShape().getAsCoordinatesArray()) {
                    boundsBuilder.include(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
                }
            }
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }
            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, animate, ZMapsConstants.ZM_ANIMATE_DURATION_MS);
        }
    }

    @Override
    public void fitToRouteObject(@NonNull RouteObject routeObject, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        if ((vMap != null) && (routeObject != null)) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            if (routeObject.getOrigin() != null) {
                boundsBuilder.include(new LatLng(routeObject.getOrigin().getLat(), routeObject.getOrigin().getLon()));
            }
            if (routeObject.getDestination() != null) {
                boundsBuilder.include(new LatLng(routeObject.getDestination().getLat(), routeObject.getDestination().getLon()));
            }
            if (routeObject.getWaypointsList() != null) {
                for (ZMarker waypoint : routeObject.getWaypointsList()) {
                    boundsBuilder.include(new LatLng(waypoint.getLat(), waypoint.getLon()));
                }
            }
            if (routeObject.getRouteShape() != null) {
                for (Location coordinate : routeObject.getRouteShape().getAsCoordinatesArray()) {
                    boundsBuilder.include(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
                }
            }
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }
            int animationDuration;
            if (customAnimation == null) {
                animationDuration = ZMapsConstants.ZM_ANIMATE_DURATION_MS;
            } else {
                animationDuration = customAnimation.getAnimationDurationInMS();
            }
            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, true, animationDuration);
        }
    }


    @Override
    public void fitToRouteObjects(@NonNull List<RouteObject> routeObjects) {
        fitToRouteObjects(routeObjects, null, true);

    }

    /**
     * Pools all routes into one bounds so a single fit covers every route together.
     */
    @Override
    public void fitToRouteObjects(@NonNull List<RouteObject> routeObjects, BoundingBoxPadding boundingBoxPadding, boolean animate) {
        if ((vMap != null) && (routeObjects.size() >= 1)) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (RouteObject routeObject : routeObjects) {
                if (routeObject.getOrigin() != null) {
                    boundsBuilder.include(new LatLng(routeObject.getOrigin().getLat(), routeObject.getOrigin().getLon()));
                }
                if (routeObject.getDestination() != null) {
                    boundsBuilder.include(new LatLng(routeObject.getDestination().getLat(), routeObject.getDestination().getLon()));
                }
                if (routeObject.getWaypointsList() != null) {
                    for (ZMarker waypoint : routeObject.getWaypointsList()) {
                        boundsBuilder.include(new LatLng(waypoint.getLat(), waypoint.getLon()));
                    }
                }
                if (routeObject.getRouteShape() != null) {
                    for (Location coordinate : routeObject.getRouteShape().getAsCoordinatesArray()) {
                        boundsBuilder.include(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
                    }
                }
            }
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }
            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, animate, ZMapsConstants.ZM_ANIMATE_DURATION_MS);
        }
    }

    @Override
    public void fitToRouteObjects(@NonNull List<RouteObject> routeObjects, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation) {
        if ((vMap != null) && (routeObjects.size() >= 1)) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (RouteObject routeObject : routeObjects) {
                if (routeObject.getOrigin() != null) {
                    boundsBuilder.include(new LatLng(routeObject.getOrigin().getLat(), routeObject.getOrigin().getLon()));
                }
                if (routeObject.getDestination() != null) {
                    boundsBuilder.include(new LatLng(routeObject.getDestination().getLat(), routeObject.getDestination().getLon()));
                }
                if (routeObject.getWaypointsList() != null) {
                    for (ZMarker waypoint : routeObject.getWaypointsList()) {
                        boundsBuilder.include(new LatLng(waypoint.getLat(), waypoint.getLon()));
                    }
                }
                if (routeObject.getRouteShape() != null) {
                    for (Location coordinate : routeObject.getRouteShape().getAsCoordinatesArray()) {
                        boundsBuilder.include(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
                    }
                }
            }
            if (boundingBoxPadding == null) {
                boundingBoxPadding = new BoundingBoxPadding(10);
            }
            int animationDuration;
            if (customAnimation == null) {
                animationDuration = ZMapsConstants.ZM_ANIMATE_DURATION_MS;
            } else {
                animationDuration = customAnimation.getAnimationDurationInMS();
            }
            fitOrAnimate(boundsBuilder.build(), boundingBoxPadding, true, animationDuration);
        }
    }


    /**
     * Chooses between the direct longitude span and the span crossing the 180th meridian. If the
     * remaining gap, 360 minus east plus west, is smaller than the direct span, west is shifted by
     * 360. For points at -170 and 170 the direct span is 340 and the gap is 20, so the bounds
     * become east 170 and west 190, with the latitudes unchanged.
     */
    private LatLngBounds getBoundsCoordinates(ArrayList<LatLng> latLngBounds) {
        LatLngBounds latLngBounds1 = new LatLngBounds.Builder().includes(latLngBounds).build();
        if ((360 - latLngBounds1.getLonEast() + latLngBounds1.getLonWest()) < (latLngBounds1.getLonEast() - latLngBounds1.getLonWest())) {
            return LatLngBounds.from(latLngBounds1.getLatNorth(), latLngBounds1.getLonEast(), latLngBounds1.getLatSouth(), latLngBounds1.getLonWest() + 360);
        } else
            return LatLngBounds.from(latLngBounds1.getLatNorth(), latLngBounds1.getLonEast(), latLngBounds1.getLatSouth(), latLngBounds1.getLonWest());
    }


    /**
     * Centres on the marker at the stored mapZoom, disables every gesture, and resizes the map
     * view, taking its height from offsetX and its width from offsetY. The layout request is made
     * before the sizes change.
     */
    @Override
    public void setStaticView(@NonNull ZMarker zMarker, @NonNull int offsetX, @NonNull int offsetY, @NonNull ProgressBar loader) {
        moveCamera(zMarker.getLat(), zMarker.getLon(), mapZoom);
        vMap.getUiSettings().setAllGesturesEnabled(false);
        getZMapview().requestLayout();
        getZMapview().getLayoutParams().height = offsetX;
        getZMapview().getLayoutParams().width = offsetY;
    }

    /**
     * SHAPES
     **/

    @Override
    public void addShape(@NonNull ZMapsShape zmapsShape, boolean fitToShape) {
        // Normalises the shape's centre, reports usage once, replaces any shape with the same id,
        // and registers the shape before drawing it. The fill colour is used only when isFill is
        // set; otherwise 0 is passed, which ColorUtils turns into fully transparent rgba.
        if (zmapsShape != null) {
            zmapsShape.setLat(setCoordDecimalDigits(zmapsShape.getLat()));
            zmapsShape.setLon(setCoordDecimalDigits(zmapsShape.getLon()));
            if (!featureStatsHashMap.containsKey("SHAPES") || !featureStatsHashMap.get("SHAPES")) {
                featureStatsHashMap.put("SHAPES", true);
                zMapsApi.sendFeatureUsage("SHAPES");
            }
            int fillColor = 0;
            if (shapeOptionsObjectHashMap.containsKey(zmapsShape.getZMapsShapeId())) {
                removeShape(zmapsShape.getZMapsShapeId());
            }

            if (zmapsShape.isFill()) {
                fillColor = zmapsShape.getFillColor();
            }

            // POLYLINE gets only a Line; POLYGON, CIRCLE and RECTANGLE get a Fill plus an outline
            // Line; GEOJSON becomes style layers. An unknown type is neither stored nor drawn, but
            // the fit below still runs.
            if (zmapsShape.getzMapsShapeType() == ZMapsShape.ZMapsShapeType.POLYLINE) {
                ZMapsLogger.d(TAG, "----->>> Implemented Draw Polyline based on zmapsShapeType --> " + ZMapsShape.ZMapsShapeType.POLYLINE);
                shapeOptionsObjectHashMap.put(zmapsShape.getZMapsShapeId(), zmapsShape);
                drawPolyline(zmapsShape, zmapsShape.getStrokeColor(), zmapsShape.getStrokeWidth());

            } else if (zmapsShape.getzMapsShapeType() == ZMapsShape.ZMapsShapeType.POLYGON) {
                ZMapsLogger.d(TAG, "----->>> Implemented Draw Polyline based on zmapsShapeType --> " + ZMapsShape.ZMapsShapeType.POLYGON);
                shapeOptionsObjectHashMap.put(zmapsShape.getZMapsShapeId(), zmapsShape);
                drawPolygon(zmapsShape, zmapsShape.getStrokeColor(), fillColor, zmapsShape.getStrokeWidth());

            } else if (zmapsShape.getzMapsShapeType() == ZMapsShape.ZMapsShapeType.GEOJSON) {
                ZMapsLogger.d(TAG, "----->>> Implemented Draw Polyline based on zmapsShapeType -->  GEOJSON");
                shapeOptionsObjectHashMap.put(zmapsShape.getZMapsShapeId(), zmapsShape);
                drawGeoJSON(zmapsShape);

            } else if (zmapsShape.getzMapsShapeType() == ZMapsShape.ZMapsShapeType.CIRCLE) {
                ZMapsLogger.d(TAG, "----->>> Implemented Draw Circle based on zmapsShapeType --> " + ZMapsShape.ZMapsShapeType.CIRCLE);
                shapeOptionsObjectHashMap.put(zmapsShape.getZMapsShapeId(), zmapsShape);
                drawCircle(zmapsShape.getLat(), zmapsShape.getLon(), zmapsShape.getStrokeColor(), fillColor, zmapsShape.getStrokeWidth(), zmapsShape.getRadius(), zmapsShape);


            } else if (zmapsShape.getzMapsShapeType() == ZMapsShape.ZMapsShapeType.RECTANGLE) {
                ZMapsLogger.d(TAG, "----->>> Implemented Draw Rectangle based on zmapsShapeType --> " + ZMapsShape.ZMapsShapeType.RECTANGLE);
                shapeOptionsObjectHashMap.put(zmapsShape.getZMapsShapeId(), zmapsShape);
                drawRectangle(zmapsShape.getFromLat(), zmapsShape.getFromLon(), zmapsShape.getToLat(), zmapsShape.getToLon(), zmapsShape.getStrokeWidth(), zmapsShape.getStrokeColor(), fillColor, zmapsShape);
            }
            // fitToShape relies on the coordinate arrays that the draw methods have just set.
            if (fitToShape)
                fitToShape(zmapsShape);
        }
    }

    @Override
    public void addShape(@NonNull ZMapsShape zmapsShape) {
        addShape(zmapsShape, true);
    }

    @Override
    public void addShapes(@NonNull ArrayList<ZMapsShape> zmapsShapesArray) {
        addShapes(zmapsShapesArray, true);
    }

    /**
     * Shapes are drawn without individual fits and then fitted together; an empty list does
     * nothing.
     */
    @Override
    public void addShapes(@NonNull ArrayList<ZMapsShape> zmapsShapesArray, boolean isFitToShapes) {
        if (zmapsShapesArray.size() > 0) {
            for (ZMapsShape zmapsShapeTemp : zmapsShapesArray) {
                addShape(zmapsShapeTemp, false);
            }
            if (isFitToShapes)
                fitToShapes(zmapsShapesArray);
        }
    }


    /**
     * Approximates the circle with getCirclePoints, uses that ring as the fill's only ring and as
     * the outline, and stores the perimeter on the shape for fitToShape and later lookups. The
     * points are computed twice, once to draw and once for the stored Locations, and both calls
     * give the same 361 points.
     */
    private void drawCircle(double lat, double lon, int strokeColor, int fillColor, float strokeWidth, double radius, ZMapsShape zmapsShape) {

        List<LatLng> polygonPoints = getCirclePoints(lat, lon, radius);

        List<List<LatLng>> polygonList = new ArrayList<>();
        polygonList.add(polygonPoints);

        FillOptions fillOptions = new FillOptions().withLatLngs(polygonList).withFillColor(String.valueOf(ColorUtils.colorToRgbaString(fillColor)));
        zmapsShape.setZMapsFill(fillManager.create(fillOptions));

        LineOptions lineOptions = new LineOptions().withLatLngs(polygonPoints).withLineColor(String.valueOf(ColorUtils.colorToRgbaString(strokeColor))).withLineWidth(strokeWidth);
        zmapsShape.setZMapsLine(lineManager.create(lineOptions));

        ArrayList<LatLng> tempLatLngPoints = getCirclePoints(lat, lon, radius);
        ArrayList<Location> circleCoordinatesArray = new ArrayList<>();
        for (int i = 0; i < tempLatLngPoints.size(); i++) {
            Location tempLoc = new Location("");
            tempLoc.setLatitude(tempLatLngPoints.get(i).getLatitude());
            tempLoc.setLongitude(tempLatLngPoints.get(i).getLongitude());
            circleCoordinatesArray.add(tempLoc);
        }
        zmapsShape.setCoordinatesArray(circleCoordinatesArray);
    }


    /**
     * Steps the bearing from 0 to 359 degrees, clockwise from north, and places a point radius
     * metres along each using the spherical destination-point formula with a 6371000 m Earth
     * radius. The first point is repeated at the end to close the ring, giving 361 points. For a
     * 1000 m radius the angular distance is 1000 / 6371000 ≈ 0.000157 rad, so at bearing 0 from
     * the equator the point lies about 0.009 degrees north.
     */
    private ArrayList<LatLng> getCirclePoints(double latitude, double longitude, double radius) {
        // Earth radius in meters
        double earthRadius = 6371000;

        // Number of points to approximate the circle
        int numPoints = (int) Math.floor(360);

        // Convert the radius from meters to radians
        double angularDistance = radius / earthRadius;

        // Convert latitude and longitude from degrees to radians
        double latitudeRad = latitude * Math.PI / 180.0;
        double longitudeRad = longitude * Math.PI / 180.0;

        // Initialize the list to store the points
        ArrayList<LatLng> circlePoints = new ArrayList<>();

        // Compute the points on the circle
        for (int i = 0; i < numPoints; i++) {
            // Angle in radians
            double angle = i * Math.PI / 180.0;

            // Calculate the new latitude and longitude
            double newLatitude = Math.asin(Math.sin(latitudeRad) * Math.cos(angularDistance) +
                    Math.cos(latitudeRad) * Math.sin(angularDistance) * Math.cos(angle));
            // Longitude is not wrapped, so near the 180th meridian the values can pass 180.
            double newLongitude = longitudeRad + Math.atan2(Math.sin(angle) * Math.sin(angularDistance) * Math.cos(latitudeRad),
                    Math.cos(angularDistance) - Math.sin(latitudeRad) * Math.sin(newLatitude));

            // Convert the latitude and longitude back to degrees
            newLatitude = newLatitude * 180.0 / Math.PI;
            newLongitude = newLongitude * 180.0 / Math.PI;

            // Add the point to the list
            circlePoints.add(new LatLng(newLatitude, newLongitude));
        }

        // Close the circle by adding the first point again
        circlePoints.add(circlePoints.get(0));

        return circlePoints;
    }

    /**
     * Builds a closed five-point ring from two corners in the order (from), (to lat, from lon),
     * (to), (from lat, to lon), (from); the repeated start closes both the fill and the outline.
     * Any two opposite corners give the same rectangle.
     */
    private void drawRectangle(double minLat, double minLon, double maxLat, double maxLon, float strokeWidth, int strokeColor, int fillColor, ZMapsShape zmapsShape) {
        List<LatLng> latLngs1 = new ArrayList<>();
        latLngs1.add(new LatLng(minLat, minLon));
        latLngs1.add(new LatLng(maxLat, minLon));
        latLngs1.add(new LatLng(maxLat, maxLon));
        latLngs1.add(new LatLng(minLat, maxLon));
        latLngs1.add(new LatLng(minLat, minLon));


        List<List<LatLng>> latLngs = new ArrayList<>();
        latLngs.add(latLngs1);
        FillOptions fillOptions = new FillOptions()
                .withLatLngs(latLngs)
                .withFillColor(String.valueOf(ColorUtils.colorToRgbaString(fillColor)));
        zmapsShape.setZMapsFill(fillManager.create(fillOptions));


        LineOptions lineOptions = new LineOptions()
                .withLatLngs(latLngs1)
                .withLineColor(String.valueOf(ColorUtils.colorToRgbaString(strokeColor))).withLineWidth(strokeWidth);
        zmapsShape.setZMapsLine(lineManager.create(lineOptions));

        ArrayList<Location> rectangleCoordinatesArray = new ArrayList<>();
        for (int i = 0; i < latLngs1.size(); i++) {
            Location tempLoc = new Location("");
            tempLoc.setLatitude(latLngs1.get(i).getLatitude());
            tempLoc.setLongitude(latLngs1.get(i).getLongitude());
            rectangleCoordinatesArray.add(tempLoc);
        }
        zmapsShape.setCoordinatesArray(rectangleCoordinatesArray);

    }

    /**
     * Delegates to addShape, which replaces by id and fits the camera.
     */
    @Override
    public void updateShape(@NonNull ZMapsShape zmapsShape) {
        if (zmapsShape != null) {
            addShape(zmapsShape);
        }
    }

    @Override
    public void updateShape(@NonNull ZMapsShape zmapsShape, boolean isFitToShape) {
        if (zmapsShape != null) {
            addShape(zmapsShape, isFitToShape);
        }
    }

    @Override
    public void updateShapes(@NonNull ArrayList<ZMapsShape> zmapsShapesArray) {
        if (zmapsShapesArray.size() > 0) {
            addShapes(zmapsShapesArray);
        }
    }

    @Override
    public void updateShapes(@NonNull ArrayList<ZMapsShape> zmapsShapesArray, boolean isFitToShapes) {
        if (zmapsShapesArray.size() > 0) {
            addShapes(zmapsShapesArray, isFitToShapes);
        }
    }

    /**
     * Deletes the native annotations by type: a Line for polylines, a Line and a Fill for
     * polygons, circles and rectangles, and style layers and the source for GeoJSON. Null, empty
     * and unknown ids only log.
     */
    @Override
    public void removeShape(@NonNull String id) {

        if (id != null && !id.equals("")) {
            ZMapsShape zMapsShape = shapeOptionsObjectHashMap.get(id);
            ZMapsLogger.d(TAG, "----->>> removeShape  zMapsShape --> " + zMapsShape + ", id ->" + id);

            if (zMapsShape != null) {

                ZMapsShape.ZMapsShapeType shapeType = zMapsShape.getzMapsShapeType();

                if (shapeType == ZMapsShape.ZMapsShapeType.POLYLINE) {

                    removePolyline(zMapsShape);
                    shapeOptionsObjectHashMap.remove(id);

                } else if (shapeType == ZMapsShape.ZMapsShapeType.POLYGON) {

                    removePolygon(zMapsShape);
                    shapeOptionsObjectHashMap.remove(id);
                } else if (shapeType == ZMapsShape.ZMapsShapeType.GEOJSON) {

                    removeGeoJSON(zMapsShape.getZMapsShapeId());
                } else if (shapeType == ZMapsShape.ZMapsShapeType.CIRCLE) {
                    removePolygon(zMapsShape);
                    shapeOptionsObjectHashMap.remove(id);

                } else if (shapeType == ZMapsShape.ZMapsShapeType.RECTANGLE) {
                    removePolygon(zMapsShape);
                    shapeOptionsObjectHashMap.remove(id);
                } else {
                    ZMapsLogger.e(TAG, "----->>> No such shape type to remove  ");
                }
            } else {
                ZMapsLogger.e(TAG, "----->>> No such shape found with this id in shapes to remove ");
            }
        }

    }

    /**
     * Needs a loaded style, since the line manager is used directly.
     */
    private void removePolyline(ZMapsShape zMapsShape) {
        if (zMapsShape != null) {
            lineManager.delete((Line) zMapsShape.getZMapsLine());
            ZMapsLogger.d(TAG, "----->>>Removed polyline  " + zMapsShape.getZMapsLine());

        }
    }

    private void removePolygon(ZMapsShape zMapsShape) {
        if (zMapsShape != null) {
            lineManager.delete((Line) zMapsShape.getZMapsLine());
            fillManager.delete((Fill) zMapsShape.getZMapsFill());
            ZMapsLogger.d(TAG, "----->>>Removed polygon  " + zMapsShape);
        }
    }

    /**
     * Removes the fill layer named after the id, the line layer id plus "_line_layer" and the
     * source id plus "_source", the names drawGeoJSON creates. The layers go first because
     * MapLibre does not remove a source that a layer still uses.
     */
    private void removeGeoJSON(String id) {
        if (id != null && !id.equals("")) {
            String geoJSONId = id.toString() + "_source";
            String geoJSONLineId = id + "_line_layer";
            vMap.getStyle().removeLayer(id);
            vMap.getStyle().removeLayer(geoJSONLineId);
            vMap.getStyle().removeSource(geoJSONId);
            ZMapsLogger.d(TAG, "----->>>Removed geoJSON  " + id);
        }
    }


    /**
     * Once the style is available, builds a clustered GeoJSON source from the markers and three
     * kinds of layers on it: a symbol layer for unclustered points named after the collection id,
     * one circle layer per threshold in getClusterLayers, and a count label layer. Each point
     * feature carries the marker id, the collection id and a marker objType, which onObjectClicked
     * reads back.
     */
    private void addItemsToClusterPlugin(ArrayList<ZMarker> zMarkersArray, String id, ZMarkersOption zMarkersOption, Drawable icon) {

        if (zMarkersArray != null) {
            if (!featureStatsHashMap.containsKey("MARKER_CLUSTER") || !featureStatsHashMap.get("MARKER_CLUSTER")) {
                featureStatsHashMap.put("MARKER_CLUSTER", true);
                zMapsApi.sendFeatureUsage("MARKER_CLUSTER");
            }
            vMap.getStyle(new Style.OnStyleLoaded() {
                @Override
                public void onStyleLoaded(@NonNull Style style) {
                    List<Source> sourceList = style.getSources();
                    for (int i = 0; i < sourceList.size(); i++) {
                        if (sourceList.get(i).getId().equals(id)) {
                            style.removeSource(id);
                        }
                    }

                    // The icon is registered under one fixed name, which the unclustered layer
                    // refers to.
                    style.addImage("Custom-Marker-Icon", icon);
                    List<LatLng> latLngBoundsList = new ArrayList<>();
                    List<Feature> mapsFeatureList = new ArrayList();
                    for (ZMarker tempZMarker : zMarkersArray) {
                        Feature tempFeature = Feature.fromGeometry(Point.fromLngLat(tempZMarker.getLon(), tempZMarker.getLat()));
                        //-- properties read back when the feature is clicked
                        tempFeature.addStringProperty("zMarkerID", tempZMarker.getMarkerId());
                        tempFeature.addStringProperty("zMarkerCollectionID", id);
                        tempFeature.addStringProperty("objType", "objType_Marker");

                        mapsFeatureList.add(tempFeature);
                        latLngBoundsList.add(new LatLng(tempZMarker.getLat(), tempZMarker.getLon()));
                    }

                    // Points are clustered up to the option's zoom and within the option's radius;
                    // above that zoom each point is shown on its own.
                    GeoJsonSource geoJsonSource = new GeoJsonSource(
                            id + "_source",
                            FeatureCollection.fromFeatures(mapsFeatureList),
                            new GeoJsonOptions()
                                    .withCluster(true)
                                    .withClusterMaxZoom(zMarkersOption.getZoom())
                                    .withClusterRadius(zMarkersOption.getRadius())
                    );
                    style.addSource(geoJsonSource);
                    int[] layers = zMarkersOption.getClusterLayers();

                    SymbolLayer unClustered = new SymbolLayer(id, id + "_source");
                    unClustered.setProperties(
                            PropertyFactory.iconImage("Custom-Marker-Icon")
                    );
                    unClustered.setFilter(Expression.not(Expression.has("point_count")));
                    style.addLayer(unClustered); // Add the unclustered layer once


                    // Thresholds must run from largest to smallest: layer 0 takes counts at or
                    // above layers[0], and each later layer i takes counts from layers[i] up to
                    // but not including layers[i-1]. With {100, 20, 2} the layers cover 100 and
                    // up, 20 to 99, and 2 to 19, and getClusterColors needs at least as many
                    // entries.
                    for (int i = 0; i < layers.length; i++) {
                        CircleLayer circles = new CircleLayer(id + "-cluster-" + i, id + "_source");
                        circles.setProperties(
                                PropertyFactory.circleColor(Color.parseColor(zMarkersOption.getClusterColors()[i])),
                                PropertyFactory.circleRadius(24f)
                        );

                        // Add a filter to the cluster layer that groups points together based on their count
                        Expression pointCount = Expression.toNumber(Expression.get("point_count"));

                        if (i == 0) {
                            circles.setFilter(Expression.all(Expression.has("point_count"), Expression.gte(pointCount, Expression.literal(layers[i]))));
                        } else {
                            circles.setFilter(Expression.all(Expression.has("point_count"), Expression.gte(pointCount, Expression.literal(layers[i])), Expression.lt(pointCount, Expression.literal(layers[i - 1]))));

                        }

                        style.addLayer(circles);
                    }

                    // The count label ignores placement and may overlap, so every cluster circle
                    // shows its count.
                    SymbolLayer count = new SymbolLayer(id + "cluster_count", id + "_source");
                    count.setProperties(
                            PropertyFactory.textField(Expression.toString(Expression.get("point_count"))),
                            PropertyFactory.textSize(zMarkersOption.getClusterIconTextSize()),
                            PropertyFactory.textColor(zMarkersOption.getClusterIconTextColor()),
                            PropertyFactory.textIgnorePlacement(true),
                            PropertyFactory.textAllowOverlap(true),
                            PropertyFactory.textFont(FONTS),
                            PropertyFactory.textAnchor("center")
                    );
                    style.addLayer(count);

                }
            });
        }

    }

    /**
     * Builds a GeoJSON source in which each point carries its marker weight and click properties,
     * then a heatmap layer and, beneath it, an invisible circle layer named after the collection
     * id, which is the layer onObjectClicked hits. The heatmap is inserted below the style layer
     * with id "place_other". A failure, such as a source id already in use, is logged and stops
     * the remaining steps.
     */
    private void addItemsToHeatMapOverlay(String heatMapLayerId, ArrayList<ZMarker> zMarkersArray, ZMarkersOption
            zMarkersOption) {
        if (zMarkersArray != null) {
            if (!featureStatsHashMap.containsKey("MARKER_HEATMAP") || !featureStatsHashMap.get("MARKER_HEATMAP")) {
                featureStatsHashMap.put("MARKER_HEATMAP", true);
                zMapsApi.sendFeatureUsage("MARKER_HEATMAP");
            }
            try {
                List<LatLng> latLngBoundsList = new ArrayList<>();
                List<Feature> mapsFeatureList = new ArrayList();
                for (ZMarker tempZMarker : zMarkersArray) {
                    Feature tempFeature = Feature.fromGeometry(Point.fromLngLat(tempZMarker.getLon(), tempZMarker.getLat()));
                    tempFeature.addNumberProperty("weight", tempZMarker.getMarkerWeight());

                    //-- properties read back when the feature is clicked
                    tempFeature.addStringProperty("zMarkerID", tempZMarker.getMarkerId());
                    tempFeature.addStringProperty("zMarkerCollectionID", heatMapLayerId);
                    tempFeature.addStringProperty("objType", "objType_Marker");

                    mapsFeatureList.add(tempFeature);
                    latLngBoundsList.add(new LatLng(tempZMarker.getLat(), tempZMarker.getLon()));
                }

                GeoJsonSource geoJsonSource = new GeoJsonSource(heatMapLayerId + "_source", FeatureCollection.fromFeatures(mapsFeatureList), new GeoJsonOptions());
                vMap.getStyle().addSource(geoJsonSource);
                HeatmapLayer heatmapLayer = new HeatmapLayer(heatMapLayerId + "-heat", heatMapLayerId + "_source");
                // The zoom range is copied from the map's current limits, so later changes to
                // those limits do not reach the layer.
                heatmapLayer.setMaxZoom((float) vMap.getMaxZoomLevel());
                heatmapLayer.setMinZoom((float) vMap.getMinZoomLevel());
                heatmapLayer.setSourceLayer(heatMapLayerId.toString());
                // Weight rises linearly from 0 to 1 as the marker weight goes from 0 to 6, so a
                // weight of 3 counts half; intensity stays 1 at every zoom; radius grows from 4 at
                // zoom 0 to the option's radius at zoom 9, so a radius of 20 gives 12 at zoom 4.5.
                heatmapLayer.setProperties(
                        PropertyFactory.heatmapColor(getHeatMapClrExpression(zMarkersOption.getHeatMapCustomColor())),
                        PropertyFactory.heatmapWeight(Expression.interpolate(Expression.linear(), Expression.get("weight"), Expression.stop(0, 0), Expression.stop(6, 1))),
                        PropertyFactory.heatmapIntensity(Expression.interpolate(Expression.linear(), Expression.zoom(), Expression.stop(0, 1), Expression.stop(9, 1))),
                        PropertyFactory.heatmapRadius(Expression.interpolate(Expression.linear(), Expression.zoom(), Expression.stop(0, 4), Expression.stop(9, zMarkersOption.getRadius()))),
                        PropertyFactory.heatmapOpacity(zMarkersOption.getHeatMapOpacity())
                );
                vMap.getStyle().addLayerBelow(heatmapLayer, "place_other");

                CircleLayer mapsFeatureLayer = new CircleLayer(heatMapLayerId, heatMapLayerId + "_source");
                mapsFeatureLayer.setProperties(
                        PropertyFactory.circleRadius(Expression.interpolate(Expression.linear(), Expression.zoom(), Expression.stop(0, 4), Expression.stop(9, zMarkersOption.getRadius()))),
                        PropertyFactory.circleColor(Color.TRANSPARENT),
                        PropertyFactory.circleOpacity(0f) // Set opacity to 0 to hide the circles
                );

                // Sits directly below the heatmap and uses the same zoom-to-radius curve as the
                // heatmap.
                vMap.getStyle().addLayerBelow(mapsFeatureLayer, heatmapLayer.getId());

            } catch (Exception e) {
                ZMapsLogger.e(TAG, e + "---> Invalid input arraylist or url... ");
            }
        }
    }


    /**
     * Replaces any earlier layers for the same id, adds a source from a Feature or
     * FeatureCollection, and draws a fill layer named after the shape id with a line layer for the
     * outline. Other GeoJSON types add no source. Any exception is logged.
     */
    public void drawGeoJSON(ZMapsShape zmapsShape) {
        ZMapsLogger.d(TAG, "drawGeoJSON id - " + zmapsShape.getZMapsShapeId() + ", geoJSON - " + zmapsShape.getGeoJSON() + ", color - " + zmapsShape.getFillColor());
        try {
            removeGeoJSON(zmapsShape.getZMapsShapeId()); //-- Clear Prior GeoJSON Layer + Source
            if (zmapsShape.getGeoJSON().getString("type").equals("Feature")) {
                GeoJsonSource geoJsonSource = new GeoJsonSource(zmapsShape.getZMapsShapeId() + "_source", Feature.fromJson(zmapsShape.getGeoJSON().toString()), new GeoJsonOptions());
                vMap.getStyle().addSource(geoJsonSource);
            } else if (zmapsShape.getGeoJSON().getString("type").equals("FeatureCollection")) {
                GeoJsonSource geoJsonSource = new GeoJsonSource(zmapsShape.getZMapsShapeId() + "_source", FeatureCollection.fromJson(zmapsShape.getGeoJSON().toString()), new GeoJsonOptions());
                vMap.getStyle().addSource(geoJsonSource);
            }

            FillLayer layerA1 = new FillLayer(zmapsShape.getZMapsShapeId(), zmapsShape.getZMapsShapeId() + "_source");
            layerA1.setProperties(PropertyFactory.fillColor(zmapsShape.getFillColor()));

            LineLayer lineLayer = new LineLayer(zmapsShape.getZMapsShapeId() + "_line_layer", zmapsShape.getZMapsShapeId() + "_source");
            lineLayer.setProperties(PropertyFactory.lineColor(zmapsShape.getStrokeColor()));
            lineLayer.setProperties(PropertyFactory.lineWidth(zmapsShape.getStrokeWidth()));
            // Add the layer to the map
            vMap.getStyle().addLayerBelow(layerA1, "place_other");
            vMap.getStyle().addLayerAbove(lineLayer, zmapsShape.getZMapsShapeId());

        } catch (Exception e) {
            ZMapsLogger.e(TAG, "drawGeoJSON catch Exception - " + e);
        }
    }


    /**
     * Builds the colour ramp over heatmap density with 2n + 2 stop entries: a fixed transparent
     * stop at 0, then each key and its colour. For {0.5 to red, 1.0 to yellow} the array is [0,
     * transparent, 0.5, red, 1.0, yellow], six entries for two keys. Without a custom map the ramp
     * runs transparent at 0, green at 0.2, yellow at 0.4 and red at 0.6.
     */
    private Expression getHeatMapClrExpression(LinkedHashMap<Float, Integer> customClrHashmap) {
        Expression clrExp;
        if (customClrHashmap != null) {
            Expression[] exp = new Expression[(customClrHashmap.keySet().size() * 2) + 2];
            exp[0] = Expression.literal(0.0);
            exp[1] = Expression.rgba(0, 0, 0, 0);
            int i = 2;
            // LinkedHashMap keeps insertion order, which becomes the stop order, so the keys must
            // be inserted in ascending order for the interpolation.
            for (Float key : customClrHashmap.keySet()) {
                float[] argb = ColorUtils.colorToRgbaArray(customClrHashmap.get(key));
                exp[i] = Expression.literal(key);
                exp[i + 1] = Expression.rgba(argb[0], argb[1], argb[2], argb[3]);
                i = i + 2;
            }
            // Densities above the last stop keep the last colour.
            clrExp = Expression.interpolate(Expression.linear(), Expression.heatmapDensity(), exp);
        } else {
            clrExp = Expression.interpolate(
                    Expression.linear(),
                    Expression.heatmapDensity(),
                    Expression.literal(0.0),
                    Expression.rgba(0, 0, 0, 0),
                    Expression.literal(0.2),
                    Expression.rgb(0, 255, 0),
                    Expression.literal(0.4),
                    Expression.rgb(255, 255, 0),
                    Expression.literal(0.6),
                    Expression.rgb(255, 0, 0));
        }
        return clrExp;
    }


    // Methods to display Map Loaded State To getSnapShot method in ZMapsListener:
    public void getMapLoadedStateToSnapshot(ZMap zMap, ZMapsListener.OnSnapShotCall listener) {
        // The listener is built and not stored here; any effect comes from its constructor.
        ZMapsListener zMapsListener = new ZMapsListener(zMap, listener);
        ZMapsLogger.d("TAG-ZMap", " --getMapLoadedStateToSnapshot-- ");
    }


    /*
     *  HIDE AND SHOW LAYERS
     * */

    @Override
    public void hideAndShowLayers(String layerID, boolean visible) {
        // Needs a ready style and an existing layer id. Visibility none hides the layer without
        // removing it, so showing it again restores it.
        Layer layer = vMap.getStyle().getLayer(layerID);
        if (visible) {
            layer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
        } else {
            layer.setProperties(PropertyFactory.visibility(Property.NONE));
        }
    }

    @Override
    public void removeLayer(@NonNull String id) {
        if (id != null && !id.equals("")) {
            // This looks the id up as a marker collection. Ids not registered as one are removed
            // as plain style layers.
            if (collectionIdVsZMarkerCollection.containsKey(id) && (collectionIdVsZMarkerCollection.get(id).getMarkersOption().getMarkerType() == ZMarkersOption.ZMarkerType.CLUSTER || collectionIdVsZMarkerCollection.get(id).getMarkersOption().getMarkerType() == ZMarkersOption.ZMarkerType.HEATMAP)) {
                // Collects every symbol, circle or heatmap layer whose id contains the collection
                // id: the unclustered symbols, cluster circles and count label, or the heatmap and
                // its hit circle. They are removed before the source, and only when the source
                // exists.
                Source sources = vMap.getStyle().getSource(id + "_source");
                ArrayList<Layer> tempLayerList = new ArrayList<>();
                for (Layer layer : vMap.getStyle().getLayers()) {
                    if (layer instanceof SymbolLayer && layer.getId().contains(id) || layer instanceof CircleLayer && layer.getId().contains(id) || layer instanceof HeatmapLayer && layer.getId().contains(id)) {
                        tempLayerList.add(layer);
                    }
                }
                if (sources != null) {
                    for (Layer layer : tempLayerList) {
                        vMap.getStyle().removeLayer(layer);
                    }
                    vMap.getStyle().removeSource(sources);
                }
            } else {
                vMap.getStyle().removeLayer(vMap.getStyle().getLayer(id));
            }
        }

    }

    /*
     * DRAW SHAPES
     * */
    private void drawPolyline(ZMapsShape zMapsShape, int polylineColor, float polylineWidth) {
        // Coordinates come from the encoded polyline when one is set, decoded at precision 5, and
        // otherwise from the shape's coordinate array. A Line is created only when there is at
        // least one point.
        ZMapsLogger.d(TAG, "drawPolyline > Shape Id " + zMapsShape.getZMapsShapeId());
        List<LatLng> latLngArrayList = new ArrayList<>();

        String encodedCords = zMapsShape.getEncodedCoordinates();

        ArrayList<Location> coordinatesArrayList = new ArrayList<>();
        if (encodedCords != null) {
            LineString lineStringGeom = LineString.fromPolyline(encodedCords, 5);
            for (Point pointTemp : lineStringGeom.coordinates()) {
                latLngArrayList.add(new LatLng(pointTemp.latitude(), pointTemp.longitude()));
            }
            coordinatesArrayList = GeoUtil.decodeCoordinatesToArray(encodedCords);
        } else {
            coordinatesArrayList = zMapsShape.getCoordinatesArray();
            for (int i = 0; i < coordinatesArrayList.size(); i++) {
                Location tempLatlon = coordinatesArrayList.get(i);
                LatLng tempLatLng = new LatLng(tempLatlon.getLatitude(), tempLatlon.getLongitude());
                latLngArrayList.add(tempLatLng);
            }
        }
        if (!latLngArrayList.isEmpty()) {
            LineOptions lineOptions = new LineOptions().withLatLngs(latLngArrayList).withLineColor(ColorUtils.colorToRgbaString(polylineColor)).withLineWidth(polylineWidth);
            zMapsShape.setZMapsLine(lineManager.create(lineOptions));
        }

        ZMapsLogger.d(TAG, "--draw polyline points latLngArrayList lat, lon   ===> " + coordinatesArrayList.get(0).getLatitude() + "," + coordinatesArrayList.get(0).getLongitude());

    }

    /**
     * Takes coordinates from the same two sources as drawPolyline and appends the first point to
     * close the ring, so A, B, C becomes A, B, C, A, used as both the fill and the outline. Empty
     * input draws nothing and only logs.
     */
    private void drawPolygon(ZMapsShape zMapsShape, int polygonStrokeColor, int
            polygonColor, float polygonStrokeWidth) {
        ZMapsLogger.d(TAG, "drawPolygon > Shape Id " + zMapsShape.getZMapsShapeId());
        List<LatLng> latLngArrayList = new ArrayList<>();
        ArrayList<Location> coordinatesArrayList = new ArrayList<>();
        String encodedCords = zMapsShape.getEncodedCoordinates();

        if (encodedCords != null) {
            LineString lineStringGeom = LineString.fromPolyline(encodedCords, 5);
            for (Point pointTemp : lineStringGeom.coordinates()) {
                latLngArrayList.add(new LatLng(pointTemp.latitude(), pointTemp.longitude()));
            }
            coordinatesArrayList = GeoUtil.decodeCoordinatesToArray(encodedCords);
        } else {
            coordinatesArrayList = zMapsShape.getCoordinatesArray();
            for (int i = 0; i < coordinatesArrayList.size(); i++) {
                Location tempLatlon = coordinatesArrayList.get(i);
                LatLng tempLatLng = new LatLng(tempLatlon.getLatitude(), tempLatlon.getLongitude());
                latLngArrayList.add(tempLatLng);
            }
        }

        if (!latLngArrayList.isEmpty()) {
            latLngArrayList.add(latLngArrayList.get(0));
            List<List<LatLng>> latLngs = new ArrayList<>();
            latLngs.add(latLngArrayList);
            FillOptions fillOptions = new FillOptions()
                    .withLatLngs(latLngs)
                    .withFillColor(String.valueOf(ColorUtils.colorToRgbaString(polygonColor)));
            zMapsShape.setZMapsFill(fillManager.create(fillOptions));


            LineOptions lineOptions = new LineOptions()
                    .withLatLngs(latLngArrayList)
                    .withLineColor(String.valueOf(ColorUtils.colorToRgbaString(polygonStrokeColor))).withLineWidth(polygonStrokeWidth);
            zMapsShape.setZMapsLine(lineManager.create(lineOptions));
        } else {
            ZMapsLogger.d(TAG, " draw polygon -->  LineString.fromPolyline returns null lat lon points  -->");
        }

    }

    /**
     * Returns false, so the click is not consumed here.
     */
    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        ZMapsLogger.d(TAG, "--onMarkerClick animate marker to  center -->" + vMap);
        return false;
    }

    /**
     * Turns markers into point features, eases the camera over 100 ms to their bounding box with
     * no padding, and returns a new collection of the same points. The features carry no
     * properties, so onObjectClicked cannot resolve them as markers.
     */
    public FeatureCollection getFeatureCollectionData(@NonNull ArrayList<ZMarker> zMarkersArray) {

        List<Feature> mapsFeatureList = new ArrayList();
        for (int i = 0; i < zMarkersArray.size(); i++) {
            mapsFeatureList.add(Feature.fromGeometry(Point.fromLngLat(zMarkersArray.get(i).getLon(), zMarkersArray.get(i).getLat())));
        }
        // A collection built from features has no bbox of its own, so it is computed: west,
        // south, east, north.
        double[] bbox = TurfMeasurement.bbox(FeatureCollection.fromFeatures(mapsFeatureList));
        LatLngBounds latLngBounds = new LatLngBounds.Builder()
                .include(new LatLng(bbox[3], bbox[2])) // Northeast
                .include(new LatLng(bbox[1], bbox[0])) // SW
                .build();
        vMap.easeCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0), 100);
        return FeatureCollection.fromFeatures(mapsFeatureList);
    }

    public void addBoundary(@NonNull String id, @NonNull ZMapsShape boundary) {
        if (boundary != null) {
            ZMapsLogger.d(TAG, "addBoundary >  Id " + id);
            int fillColor = boundary.getFillColor();
            int strokeColor = boundary.getStrokeColor();
        }
    }

    public void addBoundaries(@NonNull String id, @NonNull ArrayList<ZMapsShape> boundariesArray) {
        if (boundariesArray != null) {
            try {
                for (int i = 0; i < boundariesArray.size(); i++) {
                    addBoundary(id, boundariesArray.get(i));
                }
            } catch (Exception e) {
                ZMapsLogger.e(TAG, "Exception in addBoundaries  " + e);
            }

        }

    }

    /**
     * Takes longitude first, then latitude, for each point; Location.distanceTo gives metres on
     * the WGS84 ellipsoid.
     */
    public float getDistanceBetween(@NonNull Double lon1, @NonNull Double lat1, @NonNull Double lon2, @NonNull Double
            lat2) {
        ZMapsLogger.d(TAG, "getDistanceBetween called");
        Location loc1 = new Location("");
        loc1.setLatitude(lat1);
        loc1.setLongitude(lon1);

        Location loc2 = new Location("");
        loc2.setLatitude(lat2);
        loc2.setLongitude(lon2);

        return loc1.distanceTo(loc2);

    }

    /**
     * Spherical law of cosines on a 6366000 m sphere, with degrees converted to radians by
     * dividing by 180/π. Two equator points 1 degree apart give acos(cos 1°) ≈ 0.01745 rad, about
     * 111108 m.
     */
    private double meterDistanceBetweenPoints(float lat_a, float lng_a, float lat_b, float lng_b) {
        float pk = (float) (180 / Math.PI);

        float a1 = lat_a / pk;
        float a2 = lng_a / pk;
        float b1 = lat_b / pk;
        float b2 = lng_b / pk;

        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        double tt = Math.acos(t1 + t2 + t3);

        return 6366000 * tt;
    }

    /**
     * Returns MapLibre's Projection typed as Object; needs a ready map.
     */
    @Override
    public Object getProjection() {

        return vMap.getProjection();

    }

    /**
     * BoundingBox receives east longitude, west longitude, north latitude and south latitude, in
     * that order, from the visible region's corners.
     */
    public BoundingBox getCurrentBounds() {
        VisibleRegion projection = vMap.getProjection()
                .getVisibleRegion();

        LatLngBounds latLngBounds = projection.latLngBounds;

        Double temp_north_latitude = latLngBounds.getNorthEast().getLatitude();
        Double temp_north_longitude = latLngBounds.getNorthEast().getLongitude();
        Double temp_south_latitude = latLngBounds.getSouthWest().getLatitude();
        Double temp_south_longitude = latLngBounds.getSouthWest().getLongitude();

        return new BoundingBox(temp_north_longitude, temp_south_longitude
                , temp_north_latitude, temp_south_latitude);
    }

    /**
     * Each screen point is converted with the current projection, so results change as the camera
     * moves; the output keeps the input order.
     */
    @Override
    public ArrayList<Location> getLocationListFromScreenCoordinates(@NonNull ArrayList<PointF> coordinatesArray) {
        ArrayList<Location> locationArrayList = new ArrayList<Location>();
        Projection projection = vMap.getProjection();
        for (int i = 0; i < coordinatesArray.size(); i++) {
            LatLng tempLatLng = projection.fromScreenLocation(coordinatesArray.get(i));
            Location location = new Location("");
            location.setLatitude(tempLatLng.getLatitude());
            location.setLongitude(tempLatLng.getLongitude());
            locationArrayList.add(location);
        }
        return locationArrayList;
    }

    /**
     * Individual markers come first, then each collection's marker list; within each part the
     * order follows HashMap iteration.
     */
    @Override
    public ArrayList<ZMarker> getAllMarkers() {
        ArrayList<ZMarker> getAllMarkerObjects = new ArrayList<>();
        for (Object markerId : markerIdVsZMarker.keySet()) {
            getAllMarkerObjects.add(markerIdVsZMarker.get(markerId));
        }
        for (Object zMarkerCollectionId : collectionIdVsZMarkerCollection.keySet()) {
            getAllMarkerObjects.addAll(collectionIdVsZMarkerCollection.get(zMarkerCollectionId).getMarkers());
        }
        return getAllMarkerObjects;
    }


    /**
     * Tests every marker with GeoUtil.isCoordinateWithinShape and normalises the lat and lon of
     * each match in place.
     */
    @Override
    public ArrayList<ZMarker> getMarkersWithinShape(ZMapsShape zMapsShape) {
        ArrayList<ZMarker> zMarkersWithin = new ArrayList<>();
        ArrayList<ZMarker> zMarkersAll = getAllMarkers();
        for (int i = 0; i < zMarkersAll.size(); i++) {
            ZMarker zMarker = zMarkersAll.get(i);
            if (GeoUtil.isCoordinateWithinShape(zMapsShape, zMarker.getLat(), zMarker.getLon())) {
                zMarker.setLat(setCoordDecimalDigits(zMarker.getLat()));
                zMarker.setLon(setCoordDecimalDigits(zMarker.getLon()));
                zMarkersWithin.add(zMarker);
            }
        }
        return zMarkersWithin;

    }

    /**
     * Runs only when the activity and map view exist; the button itself is handled in the base
     * class.
     */
    public void initCurrentLocationButton() {
        if (mActivity != null && getZMapview().getMapView() != null) {
            super.initCurrentLocationButton(getZMapview().getMapView(), mActivity);
        }
    }

    public void initCurrentLocationButton(int gravity, boolean marginGravityEnabled, int marginLeft, boolean marginLeftEnabled, int marginRight, int marginTop, int marginBottom) {
        if (mActivity != null && getZMapview().getMapView() != null) {
            super.initCurrentLocationButton(getZMapview().getMapView(), mActivity, gravity, marginGravityEnabled, marginLeft, marginLeftEnabled, marginRight, marginTop, marginBottom, true);
        }
    }

    /**
     * INVISIBLE hides the button but keeps its space in the layout; currentLocationViewStub comes
     * from the base class.
     */
    public void hideCurrentLocationButton() {
        if (currentLocationViewStub != null) {
            currentLocationViewStub.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Reports usage once, then hands the activity and map view to the base class's drawing tool.
     */
    public void onDrawingToolButtonClick(DrawingTool.DrawingMode drawingMode, ZMapsBean.DrawingToolListener listener) {
        if (!featureStatsHashMap.containsKey("DRAWING_TOOL") || !featureStatsHashMap.get("DRAWING_TOOL")) {
            featureStatsHashMap.put("DRAWING_TOOL", true);
            zMapsApi.sendFeatureUsage("DRAWING_TOOL");
        }
        super.onDrawingToolButtonClick(mActivity, getZMapview().getMapView(), drawingMode, listener);
    }


    @Override
    public void currentLocationButtonEnabled(boolean enable) {
        super.currentLocationButtonEnabled(enable);
    }

    @Override
    public void setCustomCurrentLocationButtonOnCLick(View customCurrentLocation) {
        super.setCustomCurrentLocationButtonOnCLick(customCurrentLocation);
    }


    /**
     * LocationUtil listener callbacks and initiate Location util
     */

    @Override
    public void showCurrentLocation() {
        // Requests a fix and enables animation, so onNewLocationAvailable centres on the fix at
        // zoom 16 unless an earlier caller's listener is still stored, in which case the fix goes
        // to that listener.
        getCurrentLocation(null);
        enableLocationAnimate = true;
    }

    /**
     * Does nothing before the map is ready. A non-null listener is also stored, so later fixes,
     * mock alerts and errors reach it even when the next request passes null.
     */
    @Override
    public void getCurrentLocation(LocationUtil.ZLocationListener locationListener) {
        if (vMap != null) {
            if (locationListener != null) {
                this.locationListener = locationListener;
                mLocationUtil = new LocationUtil(mActivity, locationListener);
            } else {
                mLocationUtil = new LocationUtil(mActivity, ZMap.this);
            }
            mLocationUtil.getCurrentLocation();
        }
    }

    /**
     * Normalises the fix's coordinates and hands it to the caller's listener when one is stored.
     * Otherwise it replaces the current-location marker, drawn with the SDK's location icon under
     * the fixed id, and animates to it when showCurrentLocation asked for that.
     */
    @Override
    public void onNewLocationAvailable(Location location) {
        if (location != null) {
            if (vMap != null) {
                location.setLatitude(setCoordDecimalDigits(location.getLatitude()));
                location.setLongitude(setCoordDecimalDigits(location.getLongitude()));
                // The reference is dropped after a fix, so the next permission check builds a
                // fresh LocationUtil.
                mLocationUtil = null;
                if (locationListener != null) {
                    ZMapsLogger.d("onNewLocationAvailable", "location 1 ");
                    locationListener.onNewLocationAvailable(location);
                } else {
                    ZMapsLogger.d("onNewLocationAvailable", "location 2 else ");
                    currentLocationMarkerInstance = new ZMarker("CurrentLocationMarker", location.getLatitude(), location.getLongitude());
                    currentLocationMarkerInstance.setIcon(com.zoho.maps.zmaps_bean.R.drawable.zm_current_location_marker, ZMarker.ZMarkerIconType.Drawable);
                    // Removing the fixed id first keeps a single current-location marker;
                    // addMarker then fits the camera to it as well.
                    removeMarker("CurrentLocationMarker");
                    addMarker(currentLocationMarkerInstance);
                    if (enableLocationAnimate) {
                        animateToCenter(location.getLatitude(), location.getLongitude(), 16, new CustomAnimation(1500));
                    }
                }
            }
        }

    }

    @Override
    public void onMockLocationsDetected(Location location) {
        ZMapsLogger.e("LocationUtil", "onMockLocationsDetected");
        if (locationListener != null) {
            locationListener.onMockLocationsDetected(location);
        }
    }

    @Override
    public void onError(String errorMessage) {
        ZMapsLogger.e("LocationUtil", "onError > " + errorMessage);
        if (locationListener != null) {
            locationListener.onError(errorMessage);
        }
    }


    /**
     * Routes
     */
    @Override
    public void addRoute(@NonNull RouteObject routeObject) {
        // Draws a route from parts stored under ids derived from the route id: the line as
        // routeId_Shape, origin and destination as individual markers routeId_Origin and
        // routeId_Destination, and waypoints as a GROUP collection routeId_Waypoints. A route
        // already stored under the id is removed first. The shape, origin and destination are
        // added with their usual fits, and the route is then fitted as a whole.
        if (routeObject != null) {
            String routeId = routeObject.getId();
            if (routeObjectHashMap.containsKey(routeId)) {
                removeRoute(routeId);
            }
            if (routeObject.getRouteShape() != null) {
                routeObject.getRouteShape().setZMapsShapeID(routeId + "_Shape");
                addShape(routeObject.getRouteShape());
            }

            // A size of 0 is replaced by the SDK's marker-size dimension in pixels, which the
            // nonzero checks below then copy to the markers.
            if (routeObject.getMarkerSize() == 0) {
                routeObject.setMarkerSize(mContext.getResources().getDimensionPixelSize(com.zoho.maps.zmaps_bean.R.dimen.zm_marker_size));
            }

            if (routeObject.getOrigin() != null) {
                routeObject.getOrigin().setMarkerId(routeId + "_Origin");
                if (routeObject.getMarkerSize() != 0) {
                    routeObject.getOrigin().setMarkerSize(routeObject.getMarkerSize());
                }
                addMarker(routeObject.getOrigin());
            }
            if (routeObject.getWaypointsList() != null) {
                String groupId = routeId + "_Waypoints";
                ZMarkersOption zMarkersOption = new ZMarkersOption(ZMarkersOption.ZMarkerType.GROUP);


                // The custom waypoint icon is used only when the flag is set and the icon is a
                // nonzero resource id; otherwise the default icon is used, with the custom icon
                // type in both cases.
                if (routeObject.isSetCustomWaypointIcon() && routeObject.getCustomWaypointIcon() != 0) {
                    zMarkersOption.setIcon(routeObject.getCustomWaypointIcon(), routeObject.getCustomWaypointIconType());
                } else {
                    zMarkersOption.setIcon(routeObject.getDefaultWaypointIcon(), routeObject.getCustomWaypointIconType());
                }
                // Waypoints are numbered from 1 in list order by writing the number as marker
                // text; text and icon colours prefer non-empty custom values over the defaults,
                // and a custom text size is applied when nonzero.
                for (int index = 0; index < routeObject.getWaypointsList().size(); index++) {
                    routeObject.getWaypointsList().get(index).setMarkerText(String.valueOf(index + 1));

                    if (routeObject.getCustomWaypointTextColor() != null && !routeObject.getCustomWaypointTextColor().isEmpty()) {
                        routeObject.getWaypointsList().get(index).setMarkerTextColor(routeObject.getCustomWaypointTextColor());
                    } else {
                        routeObject.getWaypointsList().get(index).setMarkerTextColor(routeObject.getDefaultWaypointTextColor());
                    }
                    if (routeObject.getCustomWaypointColor() != null && !routeObject.getCustomWaypointColor().isEmpty()) {
                        routeObject.getWaypointsList().get(index).setIconColor(routeObject.getCustomWaypointColor());
                    } else {
                        routeObject.getWaypointsList().get(index).setIconColor(routeObject.getDefaultWaypointColor());
                    }

                    if (routeObject.getMarkerSize() != 0) {
                        routeObject.getWaypointsList().get(index).setMarkerSize(routeObject.getMarkerSize());
                    }
                    if (routeObject.getCustomWaypointTextSize() != 0) {
                        routeObject.getWaypointsList().get(index).setMarkerTextSize(routeObject.getCustomWaypointTextSize());
                    }
                }
                addMarkers(groupId, routeObject.getWaypointsList(), zMarkersOption);
            }
            if (routeObject.getDestination() != null) {
                routeObject.getDestination().setMarkerId(routeId + "_Destination");
                if (routeObject.getMarkerSize() != 0) {
                    routeObject.getDestination().setMarkerSize(routeObject.getMarkerSize());
                }
                addMarker(routeObject.getDestination());
            }
            // List.of rejects null elements, which the check at the top rules out.
            fitToRouteObjects(List.of(routeObject));
            routeObjectHashMap.put(routeId, routeObject);
        }
    }

    /**
     * Replaces a set stored under the same id, adds each route, which also fits each one, then
     * fits all routes together and stores the list for removeRoutes.
     */
    @Override
    public void addRoutes(@NonNull String arrayId, ArrayList<RouteObject> routeObjectArrayList) {
        if (arrayId != null && routeObjectArrayList != null) {
            if (routeObjectArrayHashMap.containsKey(arrayId)) {
                removeRoutes(arrayId);
            }
            for (RouteObject routeObject : routeObjectArrayList) {
                addRoute(routeObject);
            }
            fitToRouteObjects(routeObjectArrayList);
            routeObjectArrayHashMap.put(arrayId, routeObjectArrayList);
        }
    }

    @Override
    public void updateRoute(@NonNull RouteObject routeObject) {
        if (routeObject != null) {
            addRoute(routeObject);
        }
    }

    @Override
    public void updateRoutes(@NonNull String arrayId, ArrayList<RouteObject> routeObjectArrayList) {
        if (arrayId != null && routeObjectArrayList != null) {
            addRoutes(arrayId, routeObjectArrayList);
        }
    }

    /**
     * Uses the same derived ids as addRoute, and removes each part only if it is still registered,
     * so a partly cleared route is handled.
     */
    @Override
    public void removeRoute(@NonNull String routeId) {
        if (routeId != null) {
            if (routeObjectHashMap.containsKey(routeId)) {
                routeObjectHashMap.remove(routeId);
            }
            if (shapeOptionsObjectHashMap.containsKey(routeId + "_Shape")) {
                removeShape(routeId + "_Shape");
            }
            if (markerIdVsZMarker.containsKey(routeId + "_Origin")) {
                removeMarker(routeId + "_Origin");
            }
            if (markerIdVsZMarker.containsKey(routeId + "_Destination")) {
                removeMarker(routeId + "_Destination");
            }
            if (collectionIdVsZMarkerCollection.containsKey(routeId + "_Waypoints")) {
                removeMarkers(routeId + "_Waypoints");
            }
        }
    }

    /**
     * Removes each member route by its own id, then forgets the set; an unknown set id does
     * nothing.
     */
    @Override
    public void removeRoutes(@NonNull String arrayId) {
        if (arrayId != null) {
            if (routeObjectArrayHashMap.containsKey(arrayId)) {
                for (RouteObject routeObject : routeObjectArrayHashMap.get(arrayId)) {
                    removeRoute(routeObject.getId());
                }
                routeObjectArrayHashMap.remove(arrayId);
            }
        }
    }

    /**
     * The cast needs a legacy Marker, as made by addMarkerWithDefaultInfoWindow or showETAMarker;
     * a symbol-backed marker or an unknown id throws here.
     */
    @Override
    public void showInfoWindow(@NonNull String markerId) {
        Marker vectorMarker = (Marker) getMarker(markerId).getNativeMarker();
        vMap.selectMarker(vectorMarker);
    }

    @Override
    public void hideInfoWindow(@NonNull String markerId) {
        Marker vectorMarker = (Marker) getMarker(markerId).getNativeMarker();
        vectorMarker.hideInfoWindow();
    }

    @Override
    public void repositionAttribution(int gravity, int left, int top, int right, int bottom) {
        vMap.getUiSettings().setAttributionGravity(gravity);
        vMap.getUiSettings().setAttributionMargins(left, top, right, bottom);
    }

    @Override
    public ZMarker getCurrentLocationMarker() {
        return currentLocationMarkerInstance;
    }

    /**
     * Removes the marker by its fixed id, and only when an instance is known.
     */
    @Override
    public void hideCurrentLocation() {
        if (getCurrentLocationMarker() != null) {
            removeMarker("CurrentLocationMarker");
            currentLocationMarkerInstance = null;
        }
    }

    @Override
    public Boolean isCurrentLocationMarkerShown() {
        if (getCurrentLocationMarker() != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the camera target without the normalisation getCenter applies; needs a ready map.
     */
    @Override
    public Location getMapCenterForLocationPicker() {
        Location position = new Location("");
        LatLng center = vMap.getCameraPosition().target;
        position.setLatitude(center.getLatitude());
        position.setLongitude(center.getLongitude());
        return position;
    }

    /**
     * Called when camera motion ends, because getVectorMap registered this object; passes the
     * centre to the base class's returnLocationAndAddress.
     */
    @Override
    public void onCameraIdle() {
        super.returnLocationAndAddress(getMapCenterForLocationPicker());
    }

    /**
     * Needs the map view to exist; both overloads hand the view, activity and SDK to the base
     * class.
     */
    public void initLocationPicker(@NonNull ZMapsBean.OnLocationPickerChangeListener listener, LocationPickerOptions locationPickerOptions) {
        super.initLocationPicker(getZMapview().getMapView(), mActivity, (ZMapsSDK) zMapsSDK, listener, locationPickerOptions);
    }

    public void initLocationPicker(@NonNull ZMapsBean.OnLocationPickerChangeListener listener) {
        super.initLocationPicker(getZMapview().getMapView(), mActivity, (ZMapsSDK) zMapsSDK, listener);
    }

    @Override
    public void showLocationPicker() {
        super.showLocationPicker();
    }

    @Override
    public void hideLocationPicker() {
        super.hideLocationPicker();
    }


    /**
     * Inflates the label layout, sets the label text and, when given, the icon, then the
     * background, tint and text colour, defaulting to a rounded rectangle and black text. It then
     * measures the view at its natural size and draws it into a new bitmap, which becomes the
     * marker image.
     */
    public Bitmap getMarkerIconWithLabel(LabelOptions labelOptions, Object markerIcon, ZMarker.ZMarkerIconType markerIconType) {
        try {
            View customView = LayoutInflater.from(mContext).inflate(com.zoho.maps.zmaps_bean.R.layout.marker_label_layout, null, false);

            ImageView iconImageView = customView.findViewById(com.zoho.maps.zmaps_bean.R.id.marker_img_vw);
            TextView labelTextView = customView.findViewById(com.zoho.maps.zmaps_bean.R.id.label_txt_vw);
            labelTextView.setText(labelOptions.getText());

            if (markerIconType == ZMarker.ZMarkerIconType.Drawable && markerIcon != null) {
                iconImageView.setImageResource((Integer) markerIcon);
            } else if (markerIconType == ZMarker.ZMarkerIconType.Bitmap && markerIcon != null) {
                iconImageView.setImageBitmap((Bitmap) markerIcon);
            }

            if (labelOptions.getBgResId() != 0) {
                labelTextView.setBackgroundResource(labelOptions.getBgResId());
            } else {
                labelTextView.setBackgroundResource(com.zoho.maps.zmaps_bean.R.drawable.dm_rounded_rectangle);
            }

            if (labelOptions.getBgColor() != 0) {
                labelTextView.setBackgroundTintList(ColorStateList.valueOf(labelOptions.getBgColor()));
            }

            if (labelOptions.getTextColor() != 0) {
                labelTextView.setTextColor(labelOptions.getTextColor());
            } else {
                labelTextView.setTextColor(Color.parseColor("#000000"));
            }

            // UNSPECIFIED specs let the view take its natural size, so the bitmap fits the label
            // text; layout has to follow measure before draw.
            int customWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int customHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            customView.measure(customWidth, customHeight);
            customView.layout(0, 0, customView.getMeasuredWidth(), customView.getMeasuredHeight());

            Bitmap labelIcon = Bitmap.createBitmap(customView.getMeasuredWidth(), customView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(labelIcon);
            customView.draw(canvas);

            return labelIcon;
        } catch (Exception e) {
            ZMapsLogger.e("TAG-ZMap", "getMarkerIconWithLabel failed: " + e.getMessage());
            // On failure a 1 by 1 transparent bitmap is returned, so the caller still has an image
            // to register.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Renders the message into the ETA layout, red when late and green otherwise, replaces any
     * earlier legacy Marker under the id, and adds a new legacy Marker whose icon is the rendered
     * view.
     */
    @Override
    public void showETAMarker(Location markerCurrentLocation, String markerId, String message, boolean isLate) {
        IconFactory mIconfactory = IconFactory.getInstance(mContext);
        View mView = LayoutInflater.from(mContext).inflate(com.zoho.maps.zmaps_bean.R.layout.eta_marker_layout, null);
        TextView timeTextView = mView.findViewById(com.zoho.maps.zmaps_bean.R.id.time_diff_txt_vw);
        timeTextView.setText(message);
        if (isLate) {
            timeTextView.setTextColor(Color.RED);
        } else {
            timeTextView.setTextColor(Color.GREEN);
        }
        // An earlier marker under this id is removed as a legacy Marker, so the id must not belong
        // to a symbol-backed marker, or the cast fails.
        if (markerIdVsZMarker.containsKey(markerId)) {
            ZMarker etaMarker = markerIdVsZMarker.get(markerId);
            if (etaMarker.getNativeMarker() != null) {
                ((Marker) etaMarker.getNativeMarker()).remove();
            }
        }
        MarkerOptions mMarkerOptions = new MarkerOptions().position(new LatLng(markerCurrentLocation.getLatitude(), markerCurrentLocation.getLongitude()));
        mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());
        mView.buildDrawingCache();
        // The icon comes from the view's drawing cache, after the view is measured and laid out
        // above.
        mMarkerOptions.icon(IconFactory.getInstance(mContext).fromBitmap(mView.getDrawingCache()));

        Marker marker = vMap.addMarker(mMarkerOptions);
        ZMarker zMarker = new ZMarker(markerId, markerCurrentLocation.getLatitude(), markerCurrentLocation.getLongitude());
        zMarker.setNativeMarker(marker);
        // Stored with the individual markers so getMarker, the info window methods and
        // removeMarker can reach it.
        markerIdVsZMarker.put(markerId, zMarker);
    }


    /**
     * Creates a LocationUtil bound to this object when none exists and reuses it until a fix
     * arrives.
     */
    @Override
    public boolean checkLocationPermission() {
        if (mLocationUtil == null) {
            mLocationUtil = new LocationUtil(mActivity, ZMap.this);
        }
        return mLocationUtil.checkLocationPermission();
    }

    @Override
    public boolean checkLocationProvidersEnabled() {
        if (mLocationUtil == null) {
            mLocationUtil = new LocationUtil(mActivity, ZMap.this);
        }
        return mLocationUtil.checkLocationProvidersEnabled();
    }


    /**
     * Returns the live internal map, so changes the caller makes alter this object's bookkeeping.
     */
    @Override
    public HashMap<ZMarkersOption.ZMarkerType, ArrayList<String>> getMarkerIDsByType() {
        return markerTypeVsMarkerIds;
    }

    /**
     * The first lookup has no effect. The result is a new map with one entry whose list is still
     * the internal one, or null when no ids of that type exist.
     */
    @Override
    public HashMap<ZMarkersOption.ZMarkerType, ArrayList<String>> getMarkerIDsByType(ZMarkersOption.ZMarkerType markerType) {
        markerTypeVsMarkerIds.get(markerType);
        HashMap<ZMarkersOption.ZMarkerType, ArrayList<String>> markersHashMap = new HashMap<>();
        markersHashMap.put(markerType, markerTypeVsMarkerIds.get(markerType));
        return markersHashMap;
    }


    /**
     * Get Markers within a Marker Collection
     */
    @Override
    public ArrayList<ZMarker> getMarkersWithinMarkerCollection(@NonNull String zMarkerCollectionId) {
        // Returns a new list of the collection's current members, or null for an unknown id; the
        // order follows the collection's map.
        if (collectionIdVsZMarkerCollection.containsKey(zMarkerCollectionId)) {
            return new ArrayList<>(collectionIdVsZMarkerCollection.get(zMarkerCollectionId).getMarkerIdVsObjectMap().values());
        }
        return null;
    }

    /**
     * Individual markers are checked first, then the parent collection; an unknown id gives null.
     */
    @Override
    public ZMarker getMarker(@NonNull String markerId) {
        if (markerIdVsZMarker.containsKey(markerId) && markerIdVsZMarker.get(markerId) instanceof ZMarker) {
            return markerIdVsZMarker.get(markerId);
        } else if (markerIdVsParentMarkerCollectionId.containsKey(markerId)) {
            ZMarkerCollection markerCollection = collectionIdVsZMarkerCollection.get(markerIdVsParentMarkerCollectionId.get(markerId));
            return markerCollection.getMarkerIdVsObjectMap().get(markerId);
        } else {
            return null;
        }
    }

    @Override
    public String getParentMarkerCollectionID(@NonNull String markerId) {
        if (markerIdVsParentMarkerCollectionId.containsKey(markerId)) {
            return markerIdVsParentMarkerCollectionId.get(markerId);
        }
        return null;
    }

    /**
     * Normalises the stored shape's lat and lon in place before returning it.
     */
    @Override
    public ZMapsShape getShape(@NonNull String zMapsShapeId) {
        if (shapeOptionsObjectHashMap.containsKey(zMapsShapeId)) {
            ZMapsShape zMapsShape = shapeOptionsObjectHashMap.get(zMapsShapeId);
            zMapsShape.setLat(setCoordDecimalDigits(zMapsShape.getLat()));
            zMapsShape.setLon(setCoordDecimalDigits(zMapsShape.getLon()));
            return shapeOptionsObjectHashMap.get(zMapsShapeId);
        } else {
            return null;
        }
    }

    /**
     * Returns a new list, but the shapes in it are the stored objects.
     */
    @Override
    public ArrayList<ZMapsShape> getAllShapes() {
        return new ArrayList<>(shapeOptionsObjectHashMap.values());
    }

    /**
     * Passes the setting to the base class; the API client keeps the length it was given in the
     * constructor.
     */
    @Override
    public void setDecimalDigitsLength(int decimalDigits) {
        setPrecisionDigits(decimalDigits);
    }


    // Empty override methods
    @Override
    public void updateMarkerRotation(ZMarker marker, float rotation) {
    }

    @Override
    public void updateMarkerPosition(ZMarker marker, double lat, double lon, float rotation) {
    }

    /**
     * Each style pairs a numeric value with a relative path. getStyleJsonURL with a ZDC joins the
     * path to that domain, while the no-argument form uses the enum's own fixed domain.
     */
    public enum ZMapStyle {
        BASIC(1, "maps/v8_2_2/resource/basic.json"),
        STREET(2, "maps/v8_2_2/resource/streets.json"),
        BRIGHT(3, "maps/v8_2_2/resource/bright.json"),
        LIGHT(4, "maps/v8_2_2/resource/light.json"),
        SATELLITE(5, "maps/v8_2_2/resource/satellite.json");

        private Integer value;
        private String urlPath;
        private String staticDomain = "https://static.maps.example/";

        ZMapStyle(Integer value, String urlPath) {
            this.value = value;
            this.urlPath = urlPath;
        }

        public Integer getValue() {
            return value;
        }

        public String getURLPath() {
            return urlPath;
        }

        public String getStyleJsonURL() {
            return staticDomain + urlPath;
        }

        public String getStyleJsonURL(ZMapsSDK.ZDC zdc) {
            return zdc.getStaticDomain() + urlPath;
        }
    }

}
