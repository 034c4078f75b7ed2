/*
 * Abstract base for a map backend: the abstract methods are the backend's map operations, and the
 * concrete code adds views and helpers on top of a few of them. The drawing tool is toggled by
 * button clicks; a finished stroke goes through getLocationListFromScreenCoordinates into a
 * polygon for the listener. The current-location button is inflated from a ViewStub into a parent
 * group, and a click calls showCurrentLocation. The location picker needs initLocationPicker
 * before showLocationPicker; after that, the subclass reports camera moves through
 * returnLocationAndAddress, which may reverse-search an address before calling the listener. The
 * remaining helpers convert drawables, crop bitmaps to circles, round coordinates and launch
 * Google Maps navigation intents.
 */
package com.zoho.maps.zmaps_bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_bean.api.ZMapsApi;
import com.zoho.maps.zmaps_bean.api.ZMapsApiCallbacks;
import com.zoho.maps.zmaps_bean.model.BoundingBoxPadding;
import com.zoho.maps.zmaps_bean.model.CustomAnimation;
import com.zoho.maps.zmaps_bean.model.ZMapsAddress;
import com.zoho.maps.zmaps_bean.model.ZMapsApiError;
import com.zoho.maps.zmaps_bean.model.ZMapsSearchOptions;
import com.zoho.maps.zmaps_bean.model.ZMapsSearchResponse;
import com.zoho.maps.zmaps_bean.model.ZMapsShape;
import com.zoho.maps.zmaps_bean.model.ZMarker;
import com.zoho.maps.zmaps_bean.model.ZMarkerCollection;
import com.zoho.maps.zmaps_bean.model.ZMarkersOption;
import com.zoho.maps.zmaps_bean.routing.RouteObject;
import com.zoho.maps.zmaps_bean.util.DrawingTool;
import com.zoho.maps.zmaps_bean.util.LocationPickerOptions;
import com.zoho.maps.zmaps_bean.util.LocationUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DrawingToolBarTouchListener so that the DrawingTool views this class adds report
 * their finished strokes back to onDrawingToolBarTouchEnded.
 */
public abstract class ZMapsBean implements DrawingTool.DrawingToolBarTouchListener {

    /**
     * Number of decimal places kept when coordinates are rounded; it is handed to ZMapsApi and
     * LocationUtil when they are created, and changed by setPrecisionDigits. With the default 5,
     * 12.3456789 becomes 12.34568.
     */
    private int decimalDigitsLength = 5;

    /**
     * Receives the picker's new centre; the address argument is null when the options do not ask
     * for the picked location's address.
     */
    public interface OnLocationPickerChangeListener {
        void onLocationPickerPositionChanged(Location location, ZMapsAddress zMapsAddress);
    }

    public interface OnMarkerAddedCallback {
        void onMarkerAdded();
    }

    public interface OnMarkerCollectionAddedCallback {
        void onMarkerCollectionAdded();
    }

    /**
     * Receives the polygon built from a finished drawing stroke; the shape id is always
     * "DrawingToolBarShape".
     */
    public interface DrawingToolListener {
        void onShapeDrawn(ZMapsShape zMapsShape);
    }
    /**
     * The map object is typed Object, so each backend casts it to its own map type.
     */
    public abstract void loadMap (Object mapObject);
    public abstract void addMarker(ZMarker marker);
    public abstract void addMarker(ZMarker marker, boolean doSort);
    public abstract void updateMarker(ZMarker marker);
    public abstract void updateMarker(ZMarker marker, boolean doSort);
    public abstract void updateMarkerRotation(ZMarker zMarker, float rotation);
    public abstract void updateMarkerPosition(ZMarker zMarker, double latitude, double longitude, float animationTime);
    public abstract void updateMarkers(ArrayList<ZMarker> zMarker);
    public abstract void updateMarkers(ArrayList<ZMarker> zMarker, boolean doSort);
    public abstract void updateMarkers(String markerCollectionId, ArrayList<ZMarker> zMarker, ZMarkersOption zMarkersOption);
    public abstract void updateMarkers(String markerCollectionId, ArrayList<ZMarker> zMarker, ZMarkersOption zMarkersOption, boolean doSort);
    public abstract void updateMarkerCollection(ZMarkerCollection zMarkerCollection);
    public abstract void updateMarkerCollection(ZMarkerCollection zMarkerCollection, boolean doSort);
    public abstract void updateMarkerCollections(ArrayList<ZMarkerCollection> zMarkerCollections);
    public abstract void updateMarkerCollections(ArrayList<ZMarkerCollection> zMarkerCollections, boolean doSort);
    public abstract void updateShape(ZMapsShape zMapsShape);
    public abstract void updateShape(ZMapsShape zMapsShape, boolean doSort);
    public abstract void updateShapes(ArrayList<ZMapsShape> zMapsShape);
    public abstract void updateShapes(ArrayList<ZMapsShape> zMapsShapes, boolean doSort);
    public abstract void updateRoute(RouteObject routeObject);
    public abstract void updateRoutes(String zMapsRouteId, ArrayList<RouteObject> routeObjects);
    public abstract void setStaticView(ZMarker zMarker, int width, int height, ProgressBar loader);
    public abstract void hideAndShowLayers(String layerId1, boolean visible);
    public abstract void addShape(ZMapsShape zMapsShape);
    public abstract void addShape(ZMapsShape zMapsShape, boolean doSort);
    public abstract void addShapes(ArrayList<ZMapsShape> zMapsShape);
    public abstract void addShapes(ArrayList<ZMapsShape> zMapsShape, boolean doSort);
    public abstract void addRoute(RouteObject routeObject);
    public abstract void addRoutes(String zMapsRouteId, ArrayList<RouteObject> routeObjects);
    public abstract void addMarkers(ArrayList<ZMarker> zMarker);
    public abstract void addMarkers(ArrayList<ZMarker> zMarker, boolean doSort);
    public abstract void addMarkers(String markerCollectionId, ArrayList<ZMarker> zMarker, ZMarkersOption zMarkersOption);
    public abstract void addMarkers(String markerCollectionId, ArrayList<ZMarker> zMarker, ZMarkersOption zMarkersOption, boolean doSort);
    public abstract void addMarkerCollection(ZMarkerCollection markerCollection);
    public abstract void addMarkerCollection(ZMarkerCollection markerCollection, boolean doSort);
    public abstract void addMarkerCollections(ArrayList<ZMarkerCollection> markerCollection);
    public abstract void addMarkerCollections(ArrayList<ZMarkerCollection> markerCollection, boolean doSort);
    public abstract void removeMarkers(ArrayList<String> markerIds);
    public abstract void removeShape(String shapeId);
    public abstract void removeMarker(String markerId);
    public abstract void removeRoute(String routeId);
    public abstract void removeRoutes(String routeId);
    public abstract void removeLayer(String layerId);
    public abstract void animateToCenter(Double latitude, Double longitude, int zoom);
    public abstract void animateToCenter(Double latitude, Double longitude, int zoom, CustomAnimation cA);
    public abstract void animateToZoom(float zoom, CustomAnimation cA);
    public abstract void moveCamera(Double latitude, Double longitude);
    public abstract void moveCamera(Double latitude, Double longitude, int zoom);
    /**
     * The picker code in this class moves the camera only through setCenter and setZoom. For
     * moveLocationPickerTo to suppress exactly one picker callback, the camera move started here
     * must lead to one returnLocationAndAddress call.
     */
    public abstract void setCenter(double lattitude, double longitude);
    public abstract void setZoom(int zoom);
    public abstract void setMinZoom(float zoom);
    public abstract void setMaxZoom(float zoom);
    public abstract void allowZoom(Boolean allow);
    public abstract void allowZoomControl(Boolean allow);
    public abstract void allowTilt(Boolean allow);
    public abstract void allowRotate(Boolean allow);
    public abstract void allowScroll(Boolean allow);
    public abstract void allowOverlapMarkers(Boolean allow);
    public abstract Location getCenter();
    public abstract float getCurrentZoom();
    public abstract float getZoom();
    public abstract boolean isMapLoaded();
    public abstract ZMarker getMarker(String markerId);
    public abstract ZMapsShape getShape(String shapeId);
    public abstract String getParentMarkerCollectionID(String markerCollectionId);
    public abstract ArrayList<ZMarker> getAllMarkers();
    public abstract ArrayList<ZMapsShape> getAllShapes();
    public abstract HashMap<ZMarkersOption.ZMarkerType, ArrayList<String>> getMarkerIDsByType();
    public abstract HashMap<ZMarkersOption.ZMarkerType, ArrayList<String>> getMarkerIDsByType(ZMarkersOption.ZMarkerType zMarkerType);
    public abstract ArrayList<ZMarker> getMarkersWithinShape(ZMapsShape shape);
    public abstract ArrayList<ZMarker> getMarkersWithinMarkerCollection(String markerCollectionId);
    public abstract void fitToBounds(double latitude1, double longitude1, double latitude2, double longitude2);
    public abstract void fitToBounds(double latitude1, double longitude1, double latitude2, double longitude2, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation);
    public abstract void fitToBounds(double latitude1, double longitude1, double latitude2, double longitude2, BoundingBoxPadding boundingBoxPadding, boolean animate);
    public abstract void fitToCoordinate(Location latLng);
    public abstract void fitToCoordinate(Location latLng, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation);
    public abstract void fitToCoordinate(Location latLng, BoundingBoxPadding boundingBoxPadding, boolean animate);
    public abstract void fitToCoordinates(List<Location> latLngs);
    public abstract void fitToCoordinates(List<Location> latLngs, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation);
    public abstract void fitToCoordinates(List<Location> latLngs, BoundingBoxPadding boundingBoxPadding, boolean animate);
    public abstract void fitToMarker(ZMarker zMarker);
    public abstract void fitToMarker(ZMarker zMarker, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation);
    public abstract void fitToMarker(ZMarker zMarker, BoundingBoxPadding boundingBoxPadding, boolean animate);
    public abstract void fitToMarkerCollection(ZMarkerCollection zMarkerCollection);
    public abstract void fitToMarkerCollection(ZMarkerCollection zMarkerCollection, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation);
    public abstract void fitToMarkerCollection(ZMarkerCollection zMarkerCollection, BoundingBoxPadding boundingBoxPadding, boolean animate);
    public abstract void fitToMarkerCollections(ArrayList<ZMarkerCollection> zMarkerCollection);
    public abstract void fitToMarkerCollections(ArrayList<ZMarkerCollection> zMarkerCollection, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation);
    public abstract void fitToMarkerCollections(ArrayList<ZMarkerCollection> zMarkerCollection, BoundingBoxPadding boundingBoxPadding, boolean animate);
    public abstract void fitToMarkers(List<ZMarker> zMarkers);
    public abstract void fitToMarkers(List<ZMarker> zMarkers, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation);
    public abstract void fitToMarkers(List<ZMarker> zMarkers, BoundingBoxPadding boundingBoxPadding, boolean animate);
    public abstract void fitToShape(ZMapsShape shape);
    public abstract void fitToShape(ZMapsShape shape, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation);
    public abstract void fitToShape(ZMapsShape shape, BoundingBoxPadding boundingBoxPadding, boolean animate);
    public abstract void fitToShapes(List<ZMapsShape> shapes);
    public abstract void fitToShapes(List<ZMapsShape> shapes, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation);
    public abstract void fitToShapes(List<ZMapsShape> shapes, BoundingBoxPadding boundingBoxPadding, boolean animate);
    public abstract void fitToRouteObject(RouteObject routeObject);
    public abstract void fitToRouteObject(RouteObject routeObject, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation);
    public abstract void fitToRouteObject(RouteObject routeObject, BoundingBoxPadding boundingBoxPadding, boolean animate);
    public abstract void fitToRouteObjects(List<RouteObject> routeObject);
    public abstract void fitToRouteObjects(List<RouteObject> routeObject, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation);
    public abstract void fitToRouteObjects(List<RouteObject> routeObject, BoundingBoxPadding boundingBoxPadding, boolean animate);
    public abstract void clearMap();
    public abstract void clearMap(boolean doSort);
    public abstract Boolean isCompassEnabled();
    public abstract boolean isZoomAllowed();
    public abstract boolean isZoomControlAllowed();
    public abstract boolean isTiltAllowed();
    public abstract boolean isRotateAllowed();
    public abstract boolean isScrollAllowed();
    public abstract void showInfoWindow(final String markerId);
    public abstract void hideInfoWindow(final String markerId);
    public abstract void setCustomInfoWindow(int resId);
    public abstract void removeMarkers(String zMarkerId);
    public abstract List<Location> getVisibleRegion();
    public abstract Object getProjection();

    public abstract void enableCompass(Boolean show);
    public abstract void showCurrentLocation();
    public abstract void hideCurrentLocation();
    public abstract Location getMapCenterForLocationPicker();
    public abstract ZMarker getCurrentLocationMarker();
    public abstract Boolean isCurrentLocationMarkerShown();
    /**
     * Used by onDrawingToolBarTouchEnded to turn the stroke's screen points into map coordinates,
     * one Location per point in the same order.
     */
    public abstract ArrayList<Location> getLocationListFromScreenCoordinates(ArrayList<PointF> pointList);
    public abstract void showETAMarker(Location location, String title, String subTitle, boolean isLocationInFront);
    public abstract void repositionAttribution(int topLeft,int topRight,int bottomLeft,int bottomRight, int gravity);


    public abstract void getCurrentLocation(LocationUtil.ZLocationListener zLocationListener);
    /**
     * Both this check and checkLocationProvidersEnabled must return true before the picker centres
     * on the device's current location; otherwise the fixed default location from the options is
     * used.
     */
    public abstract boolean checkLocationPermission();
    public abstract boolean checkLocationProvidersEnabled();
    public abstract void setDecimalDigitsLength(int decimalDigitsLength);

    /**
     * Set on every onDrawingToolButtonClick; onDrawingToolBarTouchEnded calls it without a null
     * check, so a stroke can only be handled after a click has supplied a listener.
     */
    private DrawingToolListener drawingToolListener;
    /**
     * True while a DrawingTool is attached to drawingToolParent; onDrawingToolButtonClick uses it
     * to decide between adding, replacing and removing.
     */
    private boolean drawingToolAddedBool = false;
    private DrawingTool.DrawingToolBarTouchListener drawingToolBarTouchListener = this;
    /**
     * The tool created by the last addDrawingTool call; onDrawingToolBarTouchEnded removes this
     * exact view.
     */
    private DrawingTool drawingTool;
    /**
     * Parent and activity from the last click; addDrawingTool and removeDrawingTool depend on both
     * being set first.
     */
    private ViewGroup drawingToolParent;
    private Activity drawingToolParentActivity;
    protected HashMap<String, Boolean> featureStatsHashMap = new HashMap<>();


    /**
     * Mode of the attached tool, compared with the mode of the next click.
     */
    private DrawingTool.DrawingMode drawingMode;
    /**
     * Stores the parent, activity and listener first so the add, remove and later stroke callback
     * all use the latest ones. A click with the mode already shown toggles the tool off. A click
     * with another mode swaps the tool: for example, mode A then mode B removes A's tool and adds
     * B's. A click while no tool is attached adds one.
     */
    public void onDrawingToolButtonClick(Activity activity, ViewGroup parent, DrawingTool.DrawingMode drawingModes, DrawingToolListener listener) {
        drawingToolListener = listener;
        drawingToolParent = parent;
        drawingToolParentActivity = activity;
        if (drawingToolAddedBool && drawingMode == drawingModes) {
            removeDrawingTool();
        }else if(drawingToolAddedBool && drawingMode != drawingModes) {
            removeDrawingTool();
            drawingMode = drawingModes;
            addDrawingTool();
        } else {
            drawingMode = drawingModes;
            addDrawingTool();
        }
    }

    /**
     * Builds a new DrawingTool on every call rather than reusing the old view, passing this object
     * as the touch listener.
     */
    private void addDrawingTool() {
        drawingTool = new DrawingTool(drawingToolParentActivity, drawingMode, drawingToolBarTouchListener);
        drawingToolParent.addView(drawingTool);
        drawingToolAddedBool = true;
    }

    /**
     * Finds the tool by type rather than by the drawingTool reference, removing children found to
     * be DrawingTool instances, then clears the attached flag.
     */
    private void removeDrawingTool() {
        for (int i = 0; i < drawingToolParent.getChildCount(); i++) {
            if (drawingToolParent.getChildAt(i) instanceof DrawingTool) {
                drawingToolParent.removeViewAt(i);
            }
        }
        drawingToolAddedBool = false;
    }

    @Override
    public void onDrawingToolBarTouchEnded(ArrayList<PointF> pointsList) {
        // Converts each stroke point to a map coordinate through the backend's projection.
        ArrayList<Location> coordsLatLngList = getLocationListFromScreenCoordinates(pointsList);
        ZMapsShape shape = new ZMapsShape("DrawingToolBarShape", ZMapsShape.ZMapsShapeType.POLYGON, coordsLatLngList);
        drawingToolListener.onShapeDrawn(shape);
        // Detaches the tool after one stroke and clears the flag, so the next button click adds a
        // fresh tool instead of toggling one off.
        drawingToolParent.removeView(drawingTool);
        drawingToolAddedBool = false;
    }
    /**
     * Replaced by a new stub on every initCurrentLocationButton call.
     */
    public ViewStub currentLocationViewStub;
    /**
     * The button inflated by the last init that found one; currentLocationButtonEnabled acts only
     * on it.
     */
    private ImageButton curLocBtn;

    public void initCurrentLocationButton(ViewGroup viewGroup, Activity activity) {
        Log.e("ZMapsBean", "initCurrentLocationButton called");
        // Zeros for both colours select the black icon on a white background, and false for custom
        // position selects the default bottom-end placement.
        initCurrentLocationButton(viewGroup,activity,0,false,0,false,0,0,0,false);
    }
    /**
     * All dp arguments are multiplied by a rounded pixels-per-dp factor. topDP is the vertical
     * margin, applied at the top or the bottom depending on isTopSpecified, and endDP is the
     * horizontal margin, applied on the start or end side depending on isLeftSpecified. colorHC
     * tints the icon and colorHW the background, but only when both are non-zero.
     */
    public void initCurrentLocationButton(ViewGroup viewGroup, Context applicationContext, int dpSize, boolean isTopSpecified, int topDP, boolean isLeftSpecified, int endDP, int colorHC, int colorHW, boolean isCustomPosSpecified) {

        Log.e("ZMapsBean", "initCurrentLocationButton");

        // The stub uses the application context of whatever context is passed, so an Activity
        // works here as well.
        currentLocationViewStub = new ViewStub(applicationContext.getApplicationContext());
        FrameLayout.LayoutParams layoutParams;
        // Density is rounded to whole pixels per dp: 2.75 gives 3 and 1.5 gives 2. At 3, the
        // default button is 162 px square, with a 30 px end margin and a 150 px bottom margin.
        int thresholdPadding = Math.round(convertToPixelFromDP(1, applicationContext));
        if (!isCustomPosSpecified) {
            layoutParams = new FrameLayout.LayoutParams(thresholdPadding * 54, thresholdPadding * 54);
            layoutParams.setMargins(0, 0, thresholdPadding * 10, thresholdPadding * 50);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        } else {
            // Here dpSize becomes a pixel size; with 54 and a factor of 3 the button is 162 px
            // square.
            dpSize = thresholdPadding * dpSize;
            layoutParams = new FrameLayout.LayoutParams(dpSize, dpSize);
            if (isTopSpecified) {
                if (!isLeftSpecified) {
                    layoutParams.gravity = Gravity.TOP | Gravity.END;
                    layoutParams.setMargins(0, topDP * thresholdPadding, endDP * thresholdPadding, 0);
                } else {
                    layoutParams.gravity = Gravity.TOP | Gravity.START;
                    layoutParams.setMargins(endDP * thresholdPadding, topDP * thresholdPadding, 0, 0);
                }
            } else {
                if (!isLeftSpecified) {
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                    layoutParams.setMargins(0, 0, endDP * thresholdPadding, topDP * thresholdPadding);
                } else {
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                    layoutParams.setMargins(endDP * thresholdPadding, 0, 0, topDP * thresholdPadding);
                }
            }
        }

        currentLocationViewStub.setLayoutParams(layoutParams);
        currentLocationViewStub.setLayoutResource(R.layout.current_location_img_btn_lay);
        // With a null parent the stub is configured but never attached, so no button is created
        // and curLocBtn keeps its old value.
        if (viewGroup != null) {
            Log.e("ZMapsBean", "initCurrentLocationButton parent non null");
            viewGroup.addView(currentLocationViewStub);
            // Making an attached ViewStub visible inflates its layout resource in its place, which
            // is what lets the following findViewById see the button.
            currentLocationViewStub.setVisibility(View.VISIBLE);
            ImageButton imageButton = viewGroup.findViewById(R.id.currentLocationImgBtn);
            if (imageButton != null) {
                curLocBtn = imageButton;
                // Both colours must be non-zero for the custom pair to apply; if either is 0 the
                // black-on-white defaults are used.
                if (colorHW != 0 && colorHC != 0) {
                    imageButton.setColorFilter(colorHC, PorterDuff.Mode.SRC_ATOP);
                    curLocBtn.setBackgroundTintList(ColorStateList.valueOf(colorHW));
                } else {
                    imageButton.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                    curLocBtn.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
                }
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("ZMapsBean", "onCurrentLocationButton onclick");
                        showCurrentLocation();
                    }
                });
            }

        }
    }
    /**
     * Does nothing until an init call has found the button. GONE also takes the button out of
     * layout, unlike INVISIBLE.
     */
    public void currentLocationButtonEnabled(boolean enabled){
        if(curLocBtn != null) {
            if(enabled) {
                curLocBtn.setVisibility(View.VISIBLE);
            }else{
                curLocBtn.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Replaces any click listener already set on the given view with one that calls the backend's
     * showCurrentLocation.
     */
    public void setCustomCurrentLocationButtonOnCLick(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCurrentLocation();
            }
        });
    }
    /**
     * A VectorDrawable is drawn onto a new ARGB_8888 bitmap at its intrinsic size. Any other
     * drawable must be a BitmapDrawable, or the cast throws ClassCastException.
     */
    public Bitmap drawableToBitmapConverter(Drawable drawable){
        if (drawable instanceof VectorDrawable) {

            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;

        } else {
            return ((BitmapDrawable) drawable).getBitmap();
        }
    }
    /**
     * Draws a filled oval, then draws the source with SRC_IN so that only the pixels inside the
     * oval remain. It then strokes a ring in the hexCode colour, one fifteenth of the width thick:
     * a 150 px bitmap gets a 10 px stroke, about half of it clipped at the edge. Color.parseColor
     * throws IllegalArgumentException for strings it cannot parse.
     */
    public Bitmap getCircleBitmap(Bitmap bitmap, String hexCode) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // For a recycled source, the transparent bitmap of the same size is returned as is.
        if (bitmap != null && !bitmap.isRecycled()) {
            final Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            paint.setAntiAlias(true);
            paint.setDither(true);
            canvas.drawOval(new RectF(rect), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            paint.setColor(Color.parseColor(hexCode));
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(bitmap.getWidth() / 15.0f);
            canvas.drawOval(new RectF(rect), paint);
        }
        return output;
    }

    /**
     * Opens turn-by-turn navigation to one point in the Google Maps app. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start it. Without an app that resolves the intent, nothing
     * happens and nothing is logged; an out-of-range coordinate is only logged.
     */
    public void navigationIntentToGMaps(Context context, Location coordinate) {
        if (isValidCoordinate(coordinate)) {
            Uri locationURI = Uri.parse("google.navigation:q=" + coordinate.getLatitude()
                    + "," + coordinate.getLongitude());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, locationURI);
            mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mapIntent.setPackage("com.google.android.apps.maps");

            if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(mapIntent);
            }
        } else {
            ZMapsLogger.d("TAG-ZMapsBean","navigateToLocationViaGoogle > given latitude or longitude or both is not valid");
        }
    }

    /**
     * Builds a directions URL: the first point is the origin, the last the destination and any
     * points between them are waypoints joined by "|". A, B, C, D gives
     * "&origin=A&waypoints=B|C&destination=D". One point yields only an origin, an empty list the
     * bare URL, and any invalid point stops the call before an intent is built.
     */
    public void navigationIntentToGMaps(Context context, ArrayList<Location> coordinates) {
        String googleMapsSourceDestinationStopsConstructor = "https://www.google.com/maps/dir/?api=1";
        for (int i = 0; i < coordinates.size(); i++) {
            Location coordinate = coordinates.get(i);
            if (isValidCoordinate(coordinate)) {
                // The i == 0 test comes before the last-index test, so a single-element list
                // becomes an origin, and the last-index test comes before i == 1, so with two
                // points the second is the destination.
                if (i == 0) {
                    googleMapsSourceDestinationStopsConstructor = googleMapsSourceDestinationStopsConstructor
                            + "&origin=" + coordinate.getLatitude() + "," + coordinate.getLongitude();
                } else if (i == coordinates.size() - 1) {
                    googleMapsSourceDestinationStopsConstructor = googleMapsSourceDestinationStopsConstructor
                            + "&destination=" + coordinate.getLatitude() + "," + coordinate.getLongitude();
                } else if (i == 1) {
                    googleMapsSourceDestinationStopsConstructor = googleMapsSourceDestinationStopsConstructor
                            + "&waypoints=" + coordinate.getLatitude() + "," + coordinate.getLongitude();
                } else {
                    googleMapsSourceDestinationStopsConstructor = googleMapsSourceDestinationStopsConstructor
                            + "|" + coordinate.getLatitude() + "," + coordinate.getLongitude();
                }
            } else {
                ZMapsLogger.d("TAG","navigateToLocationsViaGoogle > latitude or longitude or both of a given coordinate is not valid");
                return;
            }
        }
        Uri locationURI = Uri.parse(googleMapsSourceDestinationStopsConstructor);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, locationURI);
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mapIntent.setPackage("com.google.android.apps.maps");

        if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(mapIntent);
        }
    }

    /**
     * Bounds are inclusive: latitude from -90 to 90 and longitude from -180 to 180 pass.
     */
    private boolean isValidCoordinate(Location coordinate) {
        double latitude = coordinate.getLatitude();
        double longitude = coordinate.getLongitude();
        if (latitude < -90.0d || latitude > 90.0d || longitude < -180.0d || longitude > 180.0d) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Density is pixels per dp, so with a density of 3.0, 10 dp is 30 px.
     */
    private static float convertToPixelFromDP(float size, Context context) {
        return size * context.getResources().getDisplayMetrics().density;
    }

    //LocationPicker

    LocationPickerOptions locationPickerOptions;

    /**
     * Null until initLocationPicker; while null, returnLocationAndAddress reports nothing.
     */
    protected OnLocationPickerChangeListener locationPickerCallBack = null;
    /**
     * Activity given to the LocationUtil created when the picker centres on the current location.
     */
    Activity mActivity;

    public void initLocationPicker(ViewGroup locationPickerLayout, Activity activity, ZMapsSDK zMapsSDK, OnLocationPickerChangeListener onLocationPickerChangeListener) {
        initLocationPicker(locationPickerLayout, activity, zMapsSDK, onLocationPickerChangeListener, null);
    }

    /**
     * Created once, on the first init that has a layout, and kept across later init calls.
     */
    ViewStub pickerMarkerViewStub = null;
    ImageView pickerMarkerImgVw = null;
    /**
     * Replaced on every initLocationPicker call; reverse searches use the client from the latest
     * call.
     */
    ZMapsApi zMapsApi = null;
    /**
     * Stores the listener and options, builds an API client, places a centred picker marker kept
     * hidden until showLocationPicker, applies the icon and then sets the initial centre and zoom.
     * A null layout skips every view and camera step but still sets the listener, options and
     * client. The activity must not be null.
     */
    public void initLocationPicker(ViewGroup locationPickerLayout, Activity activity, ZMapsSDK zMapsSDK, OnLocationPickerChangeListener onLocationPickerChangeListener, LocationPickerOptions locationPickerOptions) {
        mActivity = activity;
        locationPickerCallBack = onLocationPickerChangeListener;
        // The four-argument overload passes null options; the defaults of LocationPickerOptions
        // are used then.
        if (locationPickerOptions == null) {
            locationPickerOptions = new LocationPickerOptions();
        }
        this.locationPickerOptions = locationPickerOptions;
        zMapsApi = new ZMapsApi(activity.getApplicationContext(), zMapsSDK);
        // The client gets the digit count in force now; a later setPrecisionDigits does not reach
        // it until init runs again.
        zMapsApi.setDecimalDigitsLength(decimalDigitsLength);
        if (locationPickerLayout != null) {
            if(pickerMarkerViewStub == null) {
                pickerMarkerViewStub = new ViewStub(activity.getApplicationContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) activity.getApplicationContext().getResources().getDimension(R.dimen.location_picker_width), (int) activity.getApplicationContext().getResources().getDimension(R.dimen.location_picker_height), Gravity.CENTER);
                pickerMarkerViewStub.setLayoutParams(layoutParams);
                pickerMarkerViewStub.setLayoutResource(R.layout.picker_marker_layout);
                locationPickerLayout.addView(pickerMarkerViewStub);
            }
            // INVISIBLE inflates the stub the first time, so picker_marker can be found while the
            // marker stays hidden; on later calls it hides the view inflated earlier.
            pickerMarkerViewStub.setVisibility(View.INVISIBLE);
            pickerMarkerImgVw = locationPickerLayout.findViewById(R.id.picker_marker);
            // The icon is applied only when both icon and type are set: a Drawable type means the
            // icon is a resource id Integer, and a Bitmap type means a Bitmap. Otherwise the
            // layout's own image stays.
            if (locationPickerOptions.getIcon() != null && locationPickerOptions.getIconType() != null) {
                if (locationPickerOptions.getIconType() == ZMarker.ZMarkerIconType.Drawable) {
                    pickerMarkerImgVw.setImageResource((Integer) locationPickerOptions.getIcon());
                } else if (locationPickerOptions.getIconType() == ZMarker.ZMarkerIconType.Bitmap) {
                    pickerMarkerImgVw.setImageBitmap((Bitmap) locationPickerOptions.getIcon());
                }
            }
            // Centre priority: the current location if the option is on and permission and
            // providers are available, otherwise the default location if one is set, otherwise the
            // camera is left as it is. The current location arrives through the listener, so that
            // setCenter may run after the setZoom below.
            if (locationPickerOptions.getDefaultToCurrentLocation()) {
                if (checkLocationPermission() && checkLocationProvidersEnabled()) {
                    LocationUtil util = new LocationUtil(mActivity, new LocationUtil.ZLocationListener() {
                        @Override
                        public void onNewLocationAvailable(Location location) {
                            setCenter(location.getLatitude(), location.getLongitude());
                        }

                        @Override
                        public void onError(String s) {

                        }

                        @Override
                        public void onMockLocationsDetected(Location location) {

                        }
                    });
                    util.setDecimalDigitsLength(getDecimalDigitsLength());
                    util.getCurrentLocation();
                } else if (locationPickerOptions.getDefaultToLocation() != null) {
                    setCenter(locationPickerOptions.getDefaultToLocation().getLatitude(), locationPickerOptions.getDefaultToLocation().getLongitude());
                }
            } else if (locationPickerOptions.getDefaultToLocation() != null) {
                setCenter(locationPickerOptions.getDefaultToLocation().getLatitude(), locationPickerOptions.getDefaultToLocation().getLongitude());
            }
            // A zoom level of 0 means the current zoom is kept.
            if (locationPickerOptions.getDefaultZoomLevel() != 0) {
                setZoom(locationPickerOptions.getDefaultZoomLevel());
            }
        }
    }

    /**
     * Cleared at the end of every returnLocationAndAddress call, whether or not the listener ran.
     */
    boolean isMoveTo = false;//Skips the picker callback once after moveLocationPickerTo.
    /**
     * True between showLocationPicker and hideLocationPicker; picker callbacks are sent only while
     * it is true.
     */
    boolean isActive = false;
    /**
     * Does nothing unless an init with a layout created the stub. It repeats the init's centring
     * and zoom each time it runs, and because isActive is set first, those camera moves may
     * themselves reach the listener.
     */
    public void showLocationPicker() {
        if(pickerMarkerViewStub != null) {
            isActive = true;
            if (locationPickerOptions.getDefaultToCurrentLocation()) {
                if (checkLocationPermission() && checkLocationProvidersEnabled()) {
                    LocationUtil util = new LocationUtil(mActivity, new LocationUtil.ZLocationListener() {
                        @Override
                        public void onNewLocationAvailable(Location location) {
                            setCenter(location.getLatitude(), location.getLongitude());
                        }

                        @Override
                        public void onError(String s) {

                        }

                        @Override
                        public void onMockLocationsDetected(Location location) {

                        }
                    });
                    util.setDecimalDigitsLength(decimalDigitsLength);
                    util.getCurrentLocation();
                } else if (locationPickerOptions.getDefaultToLocation() != null) {
                    setCenter(locationPickerOptions.getDefaultToLocation().getLatitude(), locationPickerOptions.getDefaultToLocation().getLongitude());
                }
            } else if (locationPickerOptions.getDefaultToLocation() != null) {
                setCenter(locationPickerOptions.getDefaultToLocation().getLatitude(), locationPickerOptions.getDefaultToLocation().getLongitude());
            }
            if (locationPickerOptions.getDefaultZoomLevel() != 0) {
                setZoom(locationPickerOptions.getDefaultZoomLevel());
            }
            pickerMarkerViewStub.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides the marker and clears isActive, so camera moves after this produce no picker callbacks
     * until the picker is shown again.
     */
    public void hideLocationPicker() {
        if(pickerMarkerViewStub != null) {
            isActive = false;
            pickerMarkerViewStub.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the backend with the new map centre. It reports only when a listener is set, the
     * picker is active and this move was not started by moveLocationPickerTo. With addresses
     * requested, the listener is called from the reverse-search success callback; on failure it is
     * only logged and the listener is not called.
     */
    protected void returnLocationAndAddress(Location location){
        if (locationPickerCallBack != null) {
            if (!isMoveTo && isActive) {

                if(locationPickerOptions.getReturnPickedLocationAddress()) {
                    ZMapsApiCallbacks.SearchApiCallBack moveTolatLngCallBack = new ZMapsApiCallbacks.SearchApiCallBack() {
                        @Override
                        public void onSearchSuccessCallback(ZMapsSearchResponse tileResponse, JSONObject jsonObject) {

                            ZMapsLogger.d("TAG-ZMaps", "setLocationPicker > onLocationPickerPositionChanged > onSearchSuccessCallback jsonObject -> " + jsonObject);
                            ZMapsAddress pickedLocationZMapsAddress = new ZMapsAddress();
                            try {
                                if (jsonObject.has("result")) {
                                    JSONArray resultJSONArray = jsonObject.getJSONArray("result");
                                    // An empty "result" array makes getJSONObject(0) throw
                                    // JSONException; the catch logs it and the listener still gets
                                    // an address with no fields set.
                                    JSONObject resultJSONObject = resultJSONArray.getJSONObject(0);
                                    if (resultJSONObject.has("lat")) {
                                        // The address coordinates are rounded to
                                        // decimalDigitsLength, while the location passed to the
                                        // listener is left unrounded.
                                        pickedLocationZMapsAddress.setLat(setCoordDecimalDigits(resultJSONObject.getDouble("lat")));
                                    }
                                    if (resultJSONObject.has("lon")) {
                                        pickedLocationZMapsAddress.setLon(setCoordDecimalDigits(resultJSONObject.getDouble("lon")));
                                    }
                                    if (resultJSONObject.has("label")) {
                                        pickedLocationZMapsAddress.setLabel(resultJSONObject.getString("label"));
                                    }
                                }
                            } catch (JSONException e) {
                                ZMapsLogger.e("TAG-ZMaps", "Exception while parsing Picked Location JSON - " + e.getLocalizedMessage());
                            }
                            locationPickerCallBack.onLocationPickerPositionChanged(location, pickedLocationZMapsAddress);

                        }

                        @Override
                        public void onSearchFailureCallback(ZMapsApiError zMapsApiError) {
                            ZMapsLogger.e("TAG-ZMaps", "Exception while fetching location - " + zMapsApiError.getStatusCode() + "," + zMapsApiError.getReason());
                        }

                    };
                    // The search query uses the unrounded centre coordinates.
                    ZMapsAddress mapPos = new ZMapsAddress();
                    mapPos.setLat(location.getLatitude());
                    mapPos.setLon(location.getLongitude());
                    ZMapsSearchOptions zMapsSearchOptions = new ZMapsSearchOptions();
                    zMapsSearchOptions.setAddress(mapPos);
                    zMapsSearchOptions.setNeededParamBoundingBox();
                    zMapsApi.reverseSearch(zMapsSearchOptions, moveTolatLngCallBack);
                }else{
                    locationPickerCallBack.onLocationPickerPositionChanged(location, null);
                }
            }
        }
        // Runs on every path, so one moveLocationPickerTo skips exactly one report. If the move it
        // starts never leads to a call here, the flag stays set and the next user move is skipped
        // instead.
        isMoveTo = false;
    }

    /**
     * Sets the flag before setCenter so the camera move started here is not reported to the
     * listener.
     */
    public void moveLocationPickerTo(Location coordinate) {
        isMoveTo = true;
        setCenter(coordinate.getLatitude(), coordinate.getLongitude());
    }

    public void moveLocationPickerTo(Location coordinate, boolean withAnimation) {
        isMoveTo = true;
        setCenter(coordinate.getLatitude(), coordinate.getLongitude());
    }

    /**
     * Affects later rounding and the ZMapsApi and LocationUtil objects created after this call;
     * objects that already exist keep the digit count they were given.
     */
    protected void setPrecisionDigits(int digits) {
        decimalDigitsLength = digits;
    }

    public int getDecimalDigitsLength() {
        return decimalDigitsLength;
    }

    /**
     * Goes through Double.toString so rounding works on the shortest decimal form instead of the
     * exact binary value. With 5 digits and HALF_EVEN, 77.123455 becomes 77.12346 and 77.123445
     * becomes 77.12344. A null argument throws NullPointerException on unboxing, and NaN or
     * infinity throw NumberFormatException from BigDecimal.
     */
    public Double setCoordDecimalDigits(Double coord) {
        BigDecimal bd = new BigDecimal(Double.toString(coord));
        bd = bd.setScale(decimalDigitsLength, RoundingMode.HALF_EVEN);
        return bd.doubleValue();
    }

    /**
     * The activity, map layout and SDK of the backend; the short overloads below place their views
     * there. A backend that does not give them leaves these overloads without effect.
     */
    protected Activity getMapActivity() {
        return null;
    }

    protected ViewGroup getMapLayout() {
        return null;
    }

    protected ZMapsSDK getMapsSDK() {
        return null;
    }

    /**
     * Uses the default bottom-end placement and black-on-white colours.
     */
    public void initCurrentLocationButton() {
        if (getMapLayout() != null) {
            initCurrentLocationButton(getMapLayout(), getMapActivity());
        }
    }

    /**
     * Places the button at the given gravity of the view with the given id (or of the map layout),
     * with the margins in dp.
     */
    public void initCurrentLocationButton(int gravity, boolean hasXMargin, int marginLeftRight, boolean hasYMargin, int marginTop, int marginBottom, int id) {
        // A non-zero id is looked up in the map activity and cast to ViewGroup; with id 0 or no
        // activity, the map layout is the parent.
        ViewGroup parent = getMapActivity() != null && id != 0 ? (ViewGroup) getMapActivity().findViewById(id) : getMapLayout();
        if (parent != null) {
            // Only TOP counts as top, so BOTTOM, CENTER_VERTICAL or no vertical gravity all place
            // the button at the bottom; any horizontal gravity other than the start or left side
            // places it at the end.
            boolean isTop = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
            boolean isLeft = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.START || (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
            // Fixed 54 dp size and default colours. For example, with TOP gravity, hasYMargin true
            // and marginTop 16, the top margin is 16 dp and marginBottom is ignored; with
            // hasXMargin false the side margin is 0.
            initCurrentLocationButton(parent, getMapActivity(), 54, isTop, hasYMargin ? (isTop ? marginTop : marginBottom) : 0, isLeft, hasXMargin ? marginLeftRight : 0, 0, 0, true);
        }
    }

    /**
     * Does nothing when the backend gives no map layout; the tool is added to that layout.
     */
    public void onDrawingToolButtonClick(DrawingTool.DrawingMode drawingModes, DrawingToolListener listener) {
        if (getMapLayout() != null) {
            onDrawingToolButtonClick(getMapActivity(), getMapLayout(), drawingModes, listener);
        }
    }

    /**
     * A backend that returns a layout must also return an activity, since initLocationPicker reads
     * the activity's application context.
     */
    public void initLocationPicker(OnLocationPickerChangeListener onLocationPickerChangeListener) {
        if (getMapLayout() != null) {
            initLocationPicker(getMapLayout(), getMapActivity(), getMapsSDK(), onLocationPickerChangeListener);
        }
    }

    public void initLocationPicker(OnLocationPickerChangeListener onLocationPickerChangeListener, LocationPickerOptions locationPickerOptions) {
        if (getMapLayout() != null) {
            initLocationPicker(getMapLayout(), getMapActivity(), getMapsSDK(), onLocationPickerChangeListener, locationPickerOptions);
        }
    }

}
