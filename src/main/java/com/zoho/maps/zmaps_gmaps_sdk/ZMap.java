/*
 * Fronts two map engines behind one ZMapsBean API. Each instance builds both a zmaps_sdk map and a
 * gmaps_sdk map, and every call reads the vendor value from the shared static zMapsSDK to choose
 * one of them. Most methods send vendor value 1 to the zmaps_sdk delegate and any other value to
 * the gmaps_sdk delegate. Engine-specific methods test for 1 or 2 alone and, for the other vendor,
 * do nothing or return 0, false or null. Zoom levels reach gmaps_sdk unchanged, but are lowered by
 * one going into zmaps_sdk and raised by one coming out, so callers see a single zoom scale.
 * loadMap hides the engine that is not selected if it has already loaded, and reports readiness
 * with this wrapper rather than with a delegate.
 */
package com.zoho.maps.zmaps_gmaps_sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_bean.ZMapsBean;
import com.zoho.maps.zmaps_bean.model.BoundingBox;
import com.zoho.maps.zmaps_bean.model.BoundingBoxPadding;
import com.zoho.maps.zmaps_bean.model.CustomAnimation;
import com.zoho.maps.zmaps_bean.model.ZMapsShape;
import com.zoho.maps.zmaps_bean.model.ZMarker;
import com.zoho.maps.zmaps_bean.model.ZMarkerCollection;
import com.zoho.maps.zmaps_bean.model.ZMarkersOption;
import com.zoho.maps.zmaps_bean.routing.RouteObject;
import com.zoho.maps.zmaps_bean.util.DrawingTool;
import com.zoho.maps.zmaps_bean.util.LocationPickerOptions;
import com.zoho.maps.zmaps_bean.util.LocationUtil;
import com.zoho.maps.zmaps_bean.util.ZMapsPermissionsManager;
import com.zoho.maps.zmaps_sdk.ZMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Wrapper class in zmaps_gmaps_sdk over the zmaps_sdk and gmaps_sdk. It delegates the calls to either
 * zmaps_sdk or gmaps_sdk depending on the configured map vendor, so that the implementations don't have
 * to be handled in multiple places.
 */
public class ZMap extends ZMapsBean {

    /**
     * Log tag for loadMap's entry message; the exception log in loadMap uses a different literal
     * tag, so filtering on this one does not show it.
     */
    private static final String TAG = "TAG-ZMap";

    /**
     * Delegate backed by zmaps_sdk. Both constructors build it whatever the vendor, and
     * getZMapview always reads from it.
     */
    private final com.zoho.maps.zmaps_sdk.ZMap zMap;
    /**
     * Delegate backed by gmaps_sdk, also always built. It serves vendor 2 and, in the two-way
     * dispatches, any value other than 1.
     */
    private final com.zoho.maps.gmaps_sdk.ZMap gMap;

    /**
     * Static, so every ZMap shares it: each constructor overwrites it, and from then on all
     * instances route by the vendor of the sdk passed most recently. A null sdk, or a null vendor
     * value, makes each vendor check throw NullPointerException.
     */
    protected static ZMapsSDK zMapsSDK;

    /**
     * Activity handed to both delegates when they are built.
     */
    private Activity mActivity;
    /**
     * Holds the callback most recently passed to loadMap.
     */
    private ZMapsCallback listener;
    private ZMapsPermissionsManager zMapsPermissionsManager;

    /**
     * Returns an instance of ZMap with Zmap's vendor type or Google's vendor type
     * @param mapId is an unique id to identify the map in the layout
     * @param mapActivity is the activity in and where the map is inflated
     * @param sdk SDK configuration that decides the map vendor
     * */
    public ZMap(String mapId, Activity mapActivity, ZMapsSDK sdk) {
        // Stored first because the two delegate constructors below read it back from this field.
        this.mActivity = mapActivity;
        // Zoho-side delegate, keyed by the caller's mapId unchanged.
        zMap = new com.zoho.maps.zmaps_sdk.ZMap(mapId, this.mActivity, sdk);
        // The Google-side delegate gets the same id plus a suffix, so the two delegates get
        // distinct ids; for mapId "main" it receives "main_google".
        gMap = new com.zoho.maps.gmaps_sdk.ZMap(mapId + "_google", this.mActivity, sdk);
        // Assigned last; because the field is static, this also changes the vendor that earlier
        // ZMap instances route by.
        zMapsSDK = sdk;
    }

    /**
     * Returns an instance of ZMap with Zmap's vendor type or Google's vendor type
     * @param gmapView is the layout that holds the Google map
     * @param zmapView is the view that holds the ZMap
     * @param mapActivity is the activity in and where the map is inflated
     * @param sdk SDK configuration that decides the map vendor
     * */
    public ZMap(FrameLayout gmapView, ZMapView zmapView, Activity mapActivity, ZMapsSDK sdk) {
        // Same ordering reason as the id-based constructor: both delegates read the activity from
        // the field.
        this.mActivity = mapActivity;
        // Here the caller supplies the views, so no ids are derived: the ZMapView goes to
        // zmaps_sdk and the FrameLayout to gmaps_sdk.
        zMap = new com.zoho.maps.zmaps_sdk.ZMap(zmapView, this.mActivity, sdk);
        gMap = new com.zoho.maps.gmaps_sdk.ZMap(gmapView, this.mActivity, sdk);
        // Overwrites the shared static sdk exactly as the other constructor does.
        zMapsSDK = sdk;
    }

    /**
     * Static setup that forwards only to zmaps_sdk and needs no instance or sdk, so it ignores the
     * vendor value; nothing here initialises gmaps_sdk.
     */
    public static void init(Context context){
        com.zoho.maps.zmaps_sdk.ZMap.init(context);
    }

    //method to retrieve the ZMapView
    public ZMapView getZMapview() {
        // Always the zmaps_sdk delegate's view, even while vendor 2 is selected.
        return zMap.getZMapview();
    }

    //Method to retrieve the ZMap(or)GMap Object with which we can invoke the API's related to respective Maps
    public Object getMapObject() {
        // Returns the raw delegate as Object, so callers cast it to the zmaps_sdk or gmaps_sdk
        // ZMap that matches the vendor; any value other than 1 yields the gmaps_sdk one.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap : gMap;
    }

    //method to replace and set the Custom ZMap style
    public void setCustomZMapStyle(String styleName) {
        // Applied only for vendor 1; for any other vendor the name is dropped with no error or
        // log.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.setCustomZMapStyle(styleName);
        }
    }

    //method to replace and set the Custom GMap style
    public void setCustomGMapStyle(String customStyleJSON) {
        // The JSON style string reaches gmaps_sdk only for vendor 2; under vendor 1 it has no
        // effect.
        if (zMapsSDK.getMapVendor().intValue() == 2) {
            gMap.setCustomGMapStyle(customStyleJSON);
        }
    }

    //method to replace and set the ZMap style (only applied for ZMaps)
    public void setZMapStyle(com.zoho.maps.zmaps_sdk.ZMap.ZMapStyle style) {
        // Only vendor 1 applies this zmaps_sdk enum value; the Google map keeps its own style.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.setZMapStyle(style);
        }
    }

    //method to replace and set the GMap style (only applied for GMaps)
    public void setGMapStyle(com.zoho.maps.gmaps_sdk.ZMap.GMapStyle style) {
        // Only vendor 2 applies the gmaps_sdk enum value; under vendor 1 nothing changes.
        if (zMapsSDK.getMapVendor().intValue() == 2) {
            gMap.setGMapStyle(style);
        }
    }

    //method to retrieve the GMap style
    public int getGMapStyle() {
        // Returns the delegate's style code for vendor 2 only.
        if (zMapsSDK.getMapVendor().intValue() == 2) {
            return gMap.getGMapStyle();
        }
        // Any vendor other than 2 reads 0 here, whatever style was set before.
        return 0;
    }

    //method to show Traffic Layer(only supported for GMaps)
    public void showTraffic(boolean showTraffic) {
        // The traffic layer exists only on the gmaps_sdk path, so for vendor 1 the flag is
        // ignored.
        if (zMapsSDK.getMapVendor().intValue() == 2) {
            gMap.setTrafficLayer(showTraffic);
        }
    }

    //method to check if Traffic Layer is enabled or not(only supported for GMaps)
    public boolean isTrafficLayerEnabled() {
        // Reports the Google delegate's state only for vendor 2.
        if (zMapsSDK.getMapVendor().intValue() == 2) {
            return gMap.isTrafficLayerEnabled();
        }
        // For any other vendor this is false, even right after showTraffic(true).
        return false;
    }

    //method to set the Compass Image on the map
    public void setCompassImage(Drawable drawable) {
        // The compass drawable is forwarded only for vendor 1; the Google compass is left as it
        // is.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.setCompassImage(drawable);
        }
    }

    //method to retrieve the Compass Image of the map
    public Drawable getCompassImage() {
        // Only vendor 1 has a compass image to return.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            return zMap.getCompassImage();
        }
        // Every other vendor gets null, so callers null-check before using the drawable.
        return null;
    }

    /**
     * Compass placement applies only for vendor 1. Gravity, both pixel margins and the width and
     * height caps pass through unchanged.
     */
    public void setCompassPosition(int gravity, int xMarginPx, int yMarginPx, int maxWidthPx, int maxHeightPx) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.setCompassPosition(gravity, xMarginPx, yMarginPx, maxWidthPx, maxHeightPx);
        }
    }

    //method to set the Compass visibility
    public void setCompassAlwaysVisible(boolean alwaysVisible) {
        // Vendor 1 only; enableCompass is the two-way toggle that also reaches gmaps_sdk.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.setCompassAlwaysVisible(alwaysVisible);
        }
    }

    /**
     * Use the interface ZMapsCallback to get notified
     * */
    @Override
    public void loadMap(Object mapCallback) {
        // The cast runs before the try block, so an argument that is not a ZMapsCallback throws
        // ClassCastException to the caller instead of being logged.
        listener = (ZMapsCallback) mapCallback;
        ZMapsLogger.d(TAG, "loadMap called ");
        // Exceptions from the vendor check, the view hiding or either delegate's loadMap are
        // caught below and only logged, so in that case onMapReady never fires.
        try {

            // Vendor 1 loads the zmaps_sdk map; any other value falls to the gmaps_sdk branch.
            if (zMapsSDK.getMapVendor().intValue() == 1) {
                //checking if the Google Map is loaded or not
                if (gMap.isMapLoaded()) {
                    //hiding the Google Map's View
                    gMap.getZMapview().getMapView().getView().setVisibility(View.GONE);
                }
                // The hide step above runs first, so if the Google map had loaded, its view is
                // already GONE; an unloaded Google map is left untouched.
                zMap.loadMap(new com.zoho.maps.zmaps_sdk.ZMapsCallback() {
                    // The zmaps_sdk delegate is not passed on: onMapReady gets this wrapper, so
                    // the listener's later calls still go through the vendor dispatch.
                    @Override
                    public void onMapLoaded(com.zoho.maps.zmaps_sdk.ZMap zmap) {
                        ((ZMapsCallback) mapCallback).onMapReady(ZMap.this);
                    }
                });
            } else {
                //checking if the ZOHO Map is loaded or not
                if (zMap.isMapLoaded()) {
                    //hiding ZMAP View
                    zMap.getZMapview().getMapView().setVisibility(View.GONE);
                }

                // Loaded after the Zoho view is set to GONE, if that map had loaded, so only the
                // Google view stays visible.
                gMap.loadMap(new com.zoho.maps.gmaps_sdk.ZMapsCallback() {
                    // As on the Zoho side, the listener receives this wrapper rather than the
                    // gmaps_sdk delegate.
                    @Override
                    public void onMapLoaded(com.zoho.maps.gmaps_sdk.ZMap map) {
                        ((ZMapsCallback) mapCallback).onMapReady(ZMap.this);
                    }
                });
            }
        } catch (Exception e) {
            // Logs the exception's toString under a separate tag; no stack trace is written and
            // nothing is rethrown.
            ZMapsLogger.e("TAG-ZMapsi", "exception" + e.toString());
        }
    }

    /**
     * Two-way dispatch: vendor 1 goes to zmaps_sdk, and any other value, including one that is
     * neither 1 nor 2, goes to gmaps_sdk.
     */
    @Override
    public void addMarker(ZMarker zMarker) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.addMarker(zMarker);
        } else {
            gMap.addMarker(zMarker);
        }
    }

    /**
     * The whole list is handed to the selected delegate in a single call; this wrapper does not
     * iterate it.
     */
    @Override
    public void addMarkers(ArrayList<ZMarker> zMarkers){
        if(zMapsSDK.getMapVendor().intValue() == 1){
            zMap.addMarkers(zMarkers);
        } else {
            gMap.addMarkers(zMarkers);
        }
    }

    /**
     * Group name, markers and options pass through together, so the delegate decides how the group
     * is keyed.
     */
    @Override
    public void addMarkers(String zMarkerGroup, ArrayList<ZMarker> zMarkers, ZMarkersOption zMarkersOption){
        if(zMapsSDK.getMapVendor().intValue() == 1){
            zMap.addMarkers(zMarkerGroup,zMarkers,zMarkersOption);
        } else {
            gMap.addMarkers(zMarkerGroup,zMarkers,zMarkersOption);
        }
    }

    /**
     * Forwards to only one delegate; the engine that is not selected keeps its old copy of the
     * marker, if it had one.
     */
    @Override
    public void updateMarker(ZMarker zMarker) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.updateMarker(zMarker);
        } else {
            gMap.updateMarker(zMarker);
        }
    }

    /**
     * The distributeUpdateToAllSDK flag is passed along unchanged; this wrapper itself still calls
     * only the one selected delegate.
     */
    @Override
    public void updateMarker(ZMarker zMarker, boolean distributeUpdateToAllSDK) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.updateMarker(zMarker,distributeUpdateToAllSDK);
        } else {
            gMap.updateMarker(zMarker,distributeUpdateToAllSDK);
        }
    }

    /**
     * Same one-delegate routing as updateMarker, applied to a whole list.
     */
    @Override
    public void updateMarkers(ArrayList<ZMarker> newMarkerList) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.updateMarkers(newMarkerList);
        } else {
            gMap.updateMarkers(newMarkerList);
        }
    }

    /**
     * List update with the distribution flag handed to the selected delegate.
     */
    @Override
    public void updateMarkers(ArrayList<ZMarker> newMarkerList, boolean distributeUpdateToAllSDK) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.updateMarkers(newMarkerList,distributeUpdateToAllSDK);
        } else {
            gMap.updateMarkers(newMarkerList,distributeUpdateToAllSDK);
        }
    }

    /**
     * Collection-scoped update; zCollectionID and the options go to the delegate untouched.
     */
    @Override
    public void updateMarkers(String zCollectionID, ArrayList<ZMarker> newMarkerList, ZMarkersOption zMarkersOption) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.updateMarkers(zCollectionID, newMarkerList, zMarkersOption);
        } else {
            gMap.updateMarkers(zCollectionID, newMarkerList, zMarkersOption);
        }
    }

    /**
     * Adds the distribution flag to the collection-scoped update; routing is unchanged.
     */
    @Override
    public void updateMarkers(String zCollectionID, ArrayList<ZMarker> newMarkerList, ZMarkersOption zMarkersOption, boolean distributeUpdateToAllSDK) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.updateMarkers(zCollectionID, newMarkerList, zMarkersOption,distributeUpdateToAllSDK);
        } else {
            gMap.updateMarkers(zCollectionID, newMarkerList, zMarkersOption,distributeUpdateToAllSDK);
        }
    }

    /**
     * This callback overload exists only on the zmaps_sdk path. Under any other vendor nothing is
     * updated and onMarkerAddedListener is never called.
     */
    public void updateMarkers(String zCollectionID, ArrayList<ZMarker> newMarkerList, ZMarkersOption zMarkersOption, boolean distributeUpdateToAllSDK, OnMarkerAddedCallback onMarkerAddedListener){
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.updateMarkers(zCollectionID, newMarkerList, zMarkersOption,distributeUpdateToAllSDK,onMarkerAddedListener);
        }
    }

    /**
     * Icon-only update for vendor 2. Under vendor 1 the marker is left unchanged, and there is no
     * fallback to updateMarker.
     */
    public void updateMarkerIcon(ZMarker zMarker, ZMarkersOption zMarkersOption){
        if (zMapsSDK.getMapVendor().intValue() == 2) {
            gMap.updateMarkerIcon(zMarker,zMarkersOption);
        }
    }

    /**
     * Batch icon update, again vendor 2 only; the single newZMarkerOption is forwarded for the
     * whole list.
     */
    public void updateMarkerIcons(ArrayList<ZMarker> zMarkerList, ZMarkersOption newZMarkerOption){
        if (zMapsSDK.getMapVendor().intValue() == 2) {
            gMap.updateMarkerIcons(zMarkerList,newZMarkerOption);
        }
    }

    /**
     * Single-collection update, two-way dispatch.
     */
    @Override
    public void updateMarkerCollection(ZMarkerCollection zMarkerCollection) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.updateMarkerCollection(zMarkerCollection);
        } else {
            gMap.updateMarkerCollection(zMarkerCollection);
        }
    }

    /**
     * List of collections forwarded in one call to the selected delegate.
     */
    @Override
    public void updateMarkerCollections(ArrayList<ZMarkerCollection> collections) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.updateMarkerCollections(collections);
        } else {
            gMap.updateMarkerCollections(collections);
        }
    }

    /**
     * Single-collection update carrying the distribution flag.
     */
    @Override
    public void updateMarkerCollection(ZMarkerCollection zMarkerCollection, boolean distributeUpdateToAllSDK) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.updateMarkerCollection(zMarkerCollection, distributeUpdateToAllSDK);
        } else {
            gMap.updateMarkerCollection(zMarkerCollection, distributeUpdateToAllSDK);
        }
    }

    /**
     * Vendor 1 only; under vendor 2 neither the update nor the callback happens.
     */
    public void updateMarkerCollection(ZMarkerCollection zMarkerCollection, boolean distributeUpdateToAllSDK, OnMarkerAddedCallback onMarkerAddedListener) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.updateMarkerCollection(zMarkerCollection, distributeUpdateToAllSDK,onMarkerAddedListener);
        }
    }

    /**
     * Collections list plus distribution flag, two-way dispatch.
     */
    @Override
    public void updateMarkerCollections(ArrayList<ZMarkerCollection> collections, boolean distributeUpdateToAllSDK) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.updateMarkerCollections(collections, distributeUpdateToAllSDK);
        } else {
            gMap.updateMarkerCollections(collections, distributeUpdateToAllSDK);
        }
    }

    /**
     * Vendor 1 only; onMarkerCollectionAddedListener is dropped unused on any other vendor.
     */
    public void updateMarkerCollections(ArrayList<ZMarkerCollection> collections, boolean distributeUpdateToAllSDK, OnMarkerCollectionAddedCallback onMarkerCollectionAddedListener) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.updateMarkerCollections(collections, distributeUpdateToAllSDK, onMarkerCollectionAddedListener);
        }
    }

    //GMaps specific update marker APIs
    @Override
    public void updateMarkerRotation(ZMarker zMarker, float zMarkerRotation) {
        // Rotation is applied for vendor 2 only; under vendor 1 the marker keeps its current
        // rotation.
        if (zMapsSDK.getMapVendor().intValue() == 2) {
            gMap.updateMarkerRotation(zMarker,zMarkerRotation);
        }
    }

    @Override
    public void updateMarkerPosition(ZMarker zMarker, double newLatitude, double newLongitude, float animateDuration) {
        // Animated move for vendor 2 only, with the duration forwarded as given; under vendor 1
        // the marker does not move.
        if (zMapsSDK.getMapVendor().intValue() == 2) {
            gMap.updateMarkerPosition(zMarker,newLatitude,newLongitude,animateDuration);
        }
    }
    //end of GMaps specific APIs


    /**
     * Method to check if the map has been loaded or not
     * */
    @Override
    public boolean isMapLoaded() {
        // Reports only the selected engine, so the other delegate may already be loaded while this
        // returns false.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            return zMap.isMapLoaded();
        } else {
            return gMap.isMapLoaded();
        }
    }

    @Override
    public void setCenter(double latitude, double longitude) {
        // Tests the boxed vendor with equals against ZMapsVendor.ZOHO.getValue() rather than the
        // literal 1 used elsewhere; a vendor that does not equal that value goes to gmaps_sdk.
        if (zMapsSDK.getMapVendor().equals(com.zoho.maps.zmaps_bean.ZMapsSDK.ZMapsVendor.ZOHO.getValue())) {
            zMap.setCenter(latitude, longitude);
        } else {
            gMap.setCenter(latitude, longitude);
        }
    }

    @Override
    public Location getCenter() {
        // The returned Location comes straight from the selected delegate, with no conversion
        // here.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.getCenter() : gMap.getCenter();
    }

    @Override
    public void animateToCenter(Double latitude, Double longitude, int zoomLevel) {
        // zmaps_sdk gets zoomLevel minus one: a request for 12 reaches it as 11, while gmaps_sdk
        // receives 12.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.animateToCenter(latitude, longitude, zoomLevel -1);
        else
            gMap.animateToCenter(latitude, longitude, zoomLevel);
    }

    @Override
    public void animateToCenter(Double latitude, Double longitude, int zoomLevel, CustomAnimation customAnimation){
        // Same minus-one shift as the overload above; the CustomAnimation is forwarded unchanged
        // to either delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.animateToCenter(latitude,longitude,zoomLevel-1,customAnimation);
        else
            gMap.animateToCenter(latitude,longitude,zoomLevel,customAnimation);
    }

    @Override
    public void animateToZoom(float zoom, CustomAnimation customAnimation) {
        // The float zoom is shifted too: a request for 10.5 reaches zmaps_sdk as 9.5.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.animateToZoom(zoom-1,customAnimation);
        else
            gMap.animateToZoom(zoom,customAnimation);
    }

    @Override
    public void setZoom(int zoomLevel) {
        // Uses the equals check against the ZOHO value, then lowers the level by one for
        // zmaps_sdk, as animateToCenter does.
        if (zMapsSDK.getMapVendor().equals(com.zoho.maps.zmaps_bean.ZMapsSDK.ZMapsVendor.ZOHO.getValue())) {
            zMap.setZoom(zoomLevel-1);
        } else {
            gMap.setZoom(zoomLevel);
        }
    }

    @Override
    public void setMinZoom(float minimumZoomLevel) {
        // Lower bound shifted by one for zmaps_sdk, so a limit of 3 is stored there as 2.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.setMinZoom(minimumZoomLevel-1);
        else
            gMap.setMinZoom(minimumZoomLevel);
    }

    @Override
    public void setMaxZoom(float maximumZoomLevel) {
        // Upper bound gets the same shift: with setMinZoom(3) and setMaxZoom(18), zmaps_sdk holds
        // 2 to 17 and gmaps_sdk holds 3 to 18.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.setMaxZoom(maximumZoomLevel-1);
        else
            gMap.setMaxZoom(maximumZoomLevel);
    }

    @Override
    public float getZoom() {
        if(zMapsSDK.getMapVendor().intValue() == 1){
            // Adds one back, undoing the shift on the way in: setZoom(15) stores 14 in zmaps_sdk,
            // and this returns 15.
            return zMap.getZoom()+1;
        }
        else {
            // gmaps_sdk zoom needs no correction because it was never shifted.
            return gMap.getZoom();
        }
    }

    @Override
    public float getCurrentZoom() {
        // Same plus-one correction as getZoom, applied to the delegate's current zoom.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            return zMap.getCurrentZoom()+1;
        else
            return gMap.getCurrentZoom();
    }

    @Override
    public List<Location> getVisibleRegion() {
        // The list of Locations is passed back without any conversion.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            return zMap.getVisibleRegion();
        else
            return gMap.getVisibleRegion();
    }

    @Override
    public void allowZoom(Boolean zoom) {
        // The boxed Boolean is passed through as given, null included; the delegate decides what
        // null means.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.allowZoom(zoom);
        else
            gMap.allowZoom(zoom);
    }

    @Override
    public void allowZoomControl(Boolean allow) {
        // Zoom-control toggle, two-way dispatch.
        if (zMapsSDK.getMapVendor().intValue() == 1)
            zMap.allowZoomControl(allow);
        else
            gMap.allowZoomControl(allow);
    }

    @Override
    public void allowScroll(Boolean scroll) {
        // Scroll toggle; as with the other gesture flags, no state is kept in this wrapper.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.allowScroll(scroll);
        else
            gMap.allowScroll(scroll);
    }

    @Override
    public void allowTilt(Boolean tilt) {
        // Tilt toggle, routed like the other gesture flags.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.allowTilt(tilt);
        else
            gMap.allowTilt(tilt);
    }

    @Override
    public void allowRotate(Boolean rotate){
        // Rotate toggle, routed like the other gesture flags.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.allowRotate(rotate);
        else
            gMap.allowRotate(rotate);
    }

    /**
     * Vendor 2 only, with no else branch, so under vendor 1 the call has no effect.
     */
    public void allowScrollGesturesDuringRotateOrZoom(Boolean shouldAllowScrollGesturesDuringRotateOrZoom){
        if(zMapsSDK.getMapVendor().intValue() == 2)
            gMap.allowScrollGesturesDuringRotateOrZoom(shouldAllowScrollGesturesDuringRotateOrZoom);
    }

    @Override
    public void enableCompass(Boolean shouldEnableCompass) {
        // Unlike setCompassAlwaysVisible, this reaches both engines.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.enableCompass(shouldEnableCompass);
        else
            gMap.enableCompass(shouldEnableCompass);
    }

    @Override
    public void allowOverlapMarkers(Boolean allow) {
        // Only vendor 1 supports overlap control.
        if(zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.allowOverlapMarkers(allow);
        }else{
            // Every other vendor only gets a debug log, and the markers keep their current overlap
            // behaviour.
            ZMapsLogger.d("TAG-ZMap","allowOverlapMarkers not suppported in GoogleMaps  ");
        }

    }

    @Override
    public boolean isZoomAllowed() {
        // The getters below read from the selected delegate alone, so they show none of the
        // settings made on the engine that is not selected.
        if(zMapsSDK.getMapVendor().intValue() == 1) {
            return zMap.isZoomAllowed();
        } else {
            return gMap.isZoomAllowed();
        }
    }

    @Override
    public boolean isZoomControlAllowed() {
        // Zoom-control state from the selected delegate.
        if (zMapsSDK.getMapVendor().intValue() == 1)
            return zMap.isZoomControlAllowed();
        else
            return gMap.isZoomControlAllowed();
    }

    @Override
    public boolean isScrollAllowed() {
        // Scroll state from the selected delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            return zMap.isScrollAllowed();
        else
            return gMap.isScrollAllowed();
    }

    @Override
    public boolean isTiltAllowed() {
        // Tilt state from the selected delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            return zMap.isTiltAllowed();
        else
            return gMap.isTiltAllowed();
    }

    @Override
    public boolean isRotateAllowed() {
        // Rotate state from the selected delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            return zMap.isRotateAllowed();
        else
            return gMap.isRotateAllowed();
    }

    /**
     * Returns a boxed Boolean, so the value can be null if the delegate returns null.
     */
    @Override
    public Boolean isCompassEnabled() {
        if(zMapsSDK.getMapVendor().intValue() == 1)
            return zMap.isCompassEnabled();
        else
            return gMap.isCompassEnabled();
    }

    @Override
    public void moveCamera(Double latitude, Double longitude, int zoomLevel) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            // The zoom is lowered by 1 for zmaps_sdk, matching setZoom and animateToCenter.
            zMap.moveCamera(latitude, longitude, zoomLevel - 1);
        } else {
            // gmaps_sdk takes the caller's zoom unchanged, so moveCamera(lat, lon, 16) reaches it
            // as 16 but reaches zmaps_sdk as 15.
            gMap.moveCamera(latitude, longitude, zoomLevel);
        }
    }

    @Override
    public void moveCamera(Double lat, Double lon) {
        // No zoom argument here, so neither branch shifts anything.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.moveCamera(lat,lon);
        else
            gMap.moveCamera(lat,lon);
    }

    @Override
    public void removeMarker(String zMarkerID){
        // Removal by a single marker ID, two-way dispatch.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.removeMarker(zMarkerID);
        else
            gMap.removeMarker(zMarkerID);
    }

    @Override
    public void removeMarkers(ArrayList<String> listOfMarkerIDsToBeRemoved){
        // Takes a list of marker IDs; the String overload below takes a collection ID instead.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.removeMarkers(listOfMarkerIDsToBeRemoved);
        else
            gMap.removeMarkers(listOfMarkerIDsToBeRemoved);
    }

    @Override
    public void removeMarkers(String markerCollectionID){
        // Removal by collection ID rather than by individual marker IDs.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.removeMarkers(markerCollectionID);
        else
            gMap.removeMarkers(markerCollectionID);
    }

    @Override
    public void clearMap(){
        // Clears only the selected delegate's map; the other delegate keeps whatever it holds.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.clearMap();
        else
            gMap.clearMap();
    }

    @Override
    public void clearMap(boolean retainNotifiableMarkersAndMarkerCollections){
        // The retain flag reaches the selected delegate unchanged.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.clearMap(retainNotifiableMarkersAndMarkerCollections);
        else
            gMap.clearMap(retainNotifiableMarkersAndMarkerCollections);
    }

    @Override
    public void setCustomInfoWindow(final int customInfoWindowLayout){
        // Layout resource ID forwarded as an int to either delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1){
            zMap.setCustomInfoWindow(customInfoWindowLayout);
        } else {
            gMap.setCustomInfoWindow(customInfoWindowLayout);
        }
    }

    @Override
    public void fitToBounds(double lat1, double lon1, double lat2, double lon2){
        // The two corners pass through in the given order, with no swapping or validation here.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.fitToBounds(lat1, lon1, lat2, lon2);
        else
            gMap.fitToBounds(lat1, lon1, lat2, lon2);
    }

    @Override
    public void fitToBounds(double lat1, double lon1, double lat2, double lon2, BoundingBoxPadding boundingBoxPadding, boolean isBoundingBoxRetained){
        // The padding and the retain flag pass through to the selected delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.fitToBounds(lat1,lon1,lat2,lon2,boundingBoxPadding,isBoundingBoxRetained);
        else
            gMap.fitToBounds(lat1,lon1,lat2,lon2,boundingBoxPadding,isBoundingBoxRetained);
    }


    @Override
    public void fitToBounds(double lat1, double lon1, double lat2, double lon2, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation){
        // Padding plus a custom animation, otherwise the same routing.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.fitToBounds(lat1,lon1,lat2,lon2,boundingBoxPadding,customAnimation);
        else
            gMap.fitToBounds(lat1,lon1,lat2,lon2,boundingBoxPadding,customAnimation);
    }

    @Override
    public void fitToMarkers(List<ZMarker> markerList){
        // An empty list is dropped here so neither delegate sees it; a null list throws
        // NullPointerException from size().
        if(markerList.size()>=1) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToMarkers(markerList);
            else
                gMap.fitToMarkers(markerList);
        }
    }

    @Override
    public void fitToMarkers(List<ZMarker> markerList, BoundingBoxPadding boundingBoxPadding, boolean isBoundingBoxRetained){
        // Same empty-list guard as the single-argument form.
        if(markerList.size()>=1) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToMarkers(markerList, boundingBoxPadding, isBoundingBoxRetained);
            else
                gMap.fitToMarkers(markerList, boundingBoxPadding, isBoundingBoxRetained);
        }
    }

    @Override
    public void fitToMarkers(List<ZMarker> markerList, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation){
        // Same empty-list guard, with an animation instead of the retain flag.
        if(markerList.size()>=1) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToMarkers(markerList,boundingBoxPadding,customAnimation);
            else
                gMap.fitToMarkers(markerList,boundingBoxPadding,customAnimation);
        }
    }

    @Override
    public void fitToMarker(ZMarker zMarker){
        // A null marker is ignored without any log.
        if(zMarker!=null) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToMarker(zMarker);
            else
                gMap.fitToMarker(zMarker);
        }
    }

    @Override
    public void fitToMarker(ZMarker zMarker, BoundingBoxPadding boundingBoxPadding, boolean isBoundingBoxRetained){
        // Null guard as above; padding and retain flag are forwarded.
        if(zMarker!=null) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToMarker(zMarker, boundingBoxPadding, isBoundingBoxRetained);
            else
                gMap.fitToMarker(zMarker, boundingBoxPadding, isBoundingBoxRetained);
        }
    }

    @Override
    public void fitToMarker(ZMarker zMarker, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation){
        // Null guard as above; padding and animation are forwarded.
        if(zMarker!=null) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToMarker(zMarker,boundingBoxPadding,customAnimation);
            else
                gMap.fitToMarker(zMarker,boundingBoxPadding,customAnimation);
        }
    }

    @Override
    public void fitToMarkerCollection(ZMarkerCollection markerCollection) {
        // Unlike the marker and coordinate variants, there is no null or empty check here; the
        // collection goes straight to the delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.fitToMarkerCollection(markerCollection);
        else
            gMap.fitToMarkerCollection(markerCollection);
    }

    @Override
    public void fitToMarkerCollection(ZMarkerCollection markerCollection, BoundingBoxPadding padding, boolean isBoundingBoxRetained) {
        // Also unguarded, so a null collection reaches the delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.fitToMarkerCollection(markerCollection, padding, isBoundingBoxRetained);
        else
            gMap.fitToMarkerCollection(markerCollection, padding, isBoundingBoxRetained);
    }

    @Override
    public void fitToMarkerCollection(ZMarkerCollection markerCollection, BoundingBoxPadding padding, CustomAnimation customAnimation) {
        // Unguarded, with an animation instead of the retain flag.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.fitToMarkerCollection(markerCollection, padding, customAnimation);
        else
            gMap.fitToMarkerCollection(markerCollection, padding, customAnimation);
    }

    @Override
    public void fitToMarkerCollections(ArrayList<ZMarkerCollection> markerCollections) {
        // The list is not checked for null or empty before dispatch.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.fitToMarkerCollections(markerCollections);
        else
            gMap.fitToMarkerCollections(markerCollections);
    }

    @Override
    public void fitToMarkerCollections(ArrayList<ZMarkerCollection> markerCollections, BoundingBoxPadding padding, boolean isBoundingBoxRetained) {
        // Unguarded list with padding and retain flag.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.fitToMarkerCollections(markerCollections, padding, isBoundingBoxRetained);
        else
            gMap.fitToMarkerCollections(markerCollections, padding, isBoundingBoxRetained);
    }

    @Override
    public void fitToMarkerCollections(ArrayList<ZMarkerCollection> markerCollections, BoundingBoxPadding padding, CustomAnimation customAnimation) {
        // Unguarded list with padding and animation.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.fitToMarkerCollections(markerCollections, padding, customAnimation);
        else
            gMap.fitToMarkerCollections(markerCollections, padding, customAnimation);
    }

    @Override
    public void fitToCoordinates(List<Location> coordinateList){
        // An empty list is skipped; a single Location still goes through, so a one-point list is
        // fitted by the delegate.
        if(coordinateList.size()>=1) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToCoordinates(coordinateList);
            else
                gMap.fitToCoordinates(coordinateList);
        }
    }

    @Override
    public void fitToCoordinates(List<Location> coordinateList, BoundingBoxPadding boundingBoxPadding, boolean isBoundingBoxRetained){
        // Same size guard with padding and retain flag.
        if(coordinateList.size()>=1) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToCoordinates(coordinateList, boundingBoxPadding, isBoundingBoxRetained);
            else
                gMap.fitToCoordinates(coordinateList, boundingBoxPadding, isBoundingBoxRetained);
        }
    }

    @Override
    public void fitToCoordinates(List<Location> coordinateList, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation){
        // Same size guard with padding and animation.
        if(coordinateList.size()>=1) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToCoordinates(coordinateList,boundingBoxPadding,customAnimation);
            else
                gMap.fitToCoordinates(coordinateList,boundingBoxPadding,customAnimation);
        }
    }

    @Override
    public void fitToCoordinate(Location coordinate){
        // A null Location does nothing.
        if(coordinate!=null) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToCoordinate(coordinate);
            else
                gMap.fitToCoordinate(coordinate);
        }
    }

    @Override
    public void fitToCoordinate(Location coordinate, BoundingBoxPadding boundingBoxPadding, boolean isBoundingBoxRetained){
        // Null guard, then padding and retain flag are forwarded.
        if(coordinate!=null) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToCoordinate(coordinate, boundingBoxPadding, isBoundingBoxRetained);
            else
                gMap.fitToCoordinate(coordinate, boundingBoxPadding, isBoundingBoxRetained);
        }
    }

    @Override
    public void fitToCoordinate(Location coordinate, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation){
        // Null guard, then padding and animation are forwarded.
        if(coordinate!=null) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToCoordinate(coordinate,boundingBoxPadding,customAnimation);
            else
                gMap.fitToCoordinate(coordinate,boundingBoxPadding,customAnimation);
        }
    }

    @Override
    public void fitToShape(ZMapsShape shape){
        // A null shape is skipped silently.
        if(shape!=null) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToShape(shape);
            else
                gMap.fitToShape(shape);
        }
    }

    @Override
    public void fitToShape(ZMapsShape shape, BoundingBoxPadding boundingBoxPadding, boolean isBoundingBoxRetained){
        // Null guard with padding and retain flag.
        if(shape!=null) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToShape(shape, boundingBoxPadding, isBoundingBoxRetained);
            else
                gMap.fitToShape(shape, boundingBoxPadding, isBoundingBoxRetained);
        }
    }

    @Override
    public void fitToShape(ZMapsShape shape, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation){
        // Null guard with padding and animation.
        if(shape!=null) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToShape(shape,boundingBoxPadding,customAnimation);
            else
                gMap.fitToShape(shape,boundingBoxPadding,customAnimation);
        }
    }

    @Override
    public void fitToShapes(List<ZMapsShape> shapeList){
        // An empty shape list is skipped; a null list throws from size().
        if(shapeList.size()>=1) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToShapes(shapeList);
            else
                gMap.fitToShapes(shapeList);
        }
    }

    @Override
    public void fitToShapes(List<ZMapsShape> shapeList, BoundingBoxPadding boundingBoxPadding, boolean isBoundingBoxRetained){
        // Same size guard with padding and retain flag.
        if(shapeList.size()>=1) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToShapes(shapeList, boundingBoxPadding, isBoundingBoxRetained);
            else
                gMap.fitToShapes(shapeList, boundingBoxPadding, isBoundingBoxRetained);
        }
    }

    @Override
    public void fitToShapes(List<ZMapsShape> shapeList, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation){
        // Same size guard with padding and animation.
        if(shapeList.size()>=1) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToShapes(shapeList,boundingBoxPadding,customAnimation);
            else
                gMap.fitToShapes(shapeList,boundingBoxPadding,customAnimation);
        }
    }

    @Override
    public void fitToRouteObject(RouteObject routeObject){
        // A null route does nothing.
        if(routeObject!=null) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToRouteObject(routeObject);
            else
                gMap.fitToRouteObject(routeObject);
        }
    }

    @Override
    public void fitToRouteObject(RouteObject routeObject, BoundingBoxPadding boundingBoxPadding, boolean isBoundingBoxRetained){
        // Null route guard with padding and retain flag.
        if(routeObject!=null) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToRouteObject(routeObject, boundingBoxPadding, isBoundingBoxRetained);
            else
                gMap.fitToRouteObject(routeObject, boundingBoxPadding, isBoundingBoxRetained);
        }
    }

    @Override
    public void fitToRouteObject(RouteObject routeObject, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation){
        // Null route guard with padding and animation.
        if(routeObject!=null) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToRouteObject(routeObject,boundingBoxPadding,customAnimation);
            else
                gMap.fitToRouteObject(routeObject,boundingBoxPadding,customAnimation);
        }
    }

    @Override
    public void fitToRouteObjects(List<RouteObject> routeObjectList){
        // An empty route list is skipped; a null list throws from size().
        if(routeObjectList.size()>=1) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToRouteObjects(routeObjectList);
            else
                gMap.fitToRouteObjects(routeObjectList);
        }
    }

    @Override
    public void fitToRouteObjects(List<RouteObject> routeObjectList, BoundingBoxPadding boundingBoxPadding, boolean isBoundingBoxRetained){
        // Same size guard with padding and retain flag.
        if(routeObjectList.size()>=1) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToRouteObjects(routeObjectList, boundingBoxPadding, isBoundingBoxRetained);
            else
                gMap.fitToRouteObjects(routeObjectList, boundingBoxPadding, isBoundingBoxRetained);
        }
    }

    @Override
    public void fitToRouteObjects(List<RouteObject> routeObjectList, BoundingBoxPadding boundingBoxPadding, CustomAnimation customAnimation){
        // Same size guard with padding and animation.
        if(routeObjectList.size()>=1) {
            if(zMapsSDK.getMapVendor().intValue() == 1)
                zMap.fitToRouteObjects(routeObjectList,boundingBoxPadding,customAnimation);
            else
                gMap.fitToRouteObjects(routeObjectList,boundingBoxPadding,customAnimation);
        }
    }

    @Override
    public void setStaticView(ZMarker zMarker, int width, int height, ProgressBar progressBar) {
        // Marker, pixel size and progress bar are handed as they are to the selected delegate.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.setStaticView(zMarker, width, height, progressBar);
        } else {
            gMap.setStaticView(zMarker, width, height, progressBar);
        }
    }

    public void addBoundary(String layerName, ZMapsShape shape) {
        // A null shape is ignored; layerName itself is not checked.
        if(shape!=null) {
            if (zMapsSDK.getMapVendor().intValue() == 1)
                zMap.addBoundary(layerName, shape);
            else
                gMap.addBoundary(layerName, shape);
        }
    }

    public void addBoundaries(String layerName, ArrayList<ZMapsShape> shapeArrayList) {
        // A null list is ignored, but an empty list is still forwarded to the delegate.
        if(shapeArrayList!=null) {
            if (zMapsSDK.getMapVendor().intValue() == 1)
                zMap.addBoundaries(layerName, shapeArrayList);
            else
                gMap.addBoundaries(layerName, shapeArrayList);
        }
    }

    @Override
    public void hideAndShowLayers(String layerID, boolean visibility) {
        // The layer ID and visibility flag go only to the selected delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.hideAndShowLayers(layerID,visibility);
        else
            gMap.hideAndShowLayers(layerID,visibility);
    }

    @Override
    public void removeLayer(String layerName) {
        // Removes the layer by name from the selected delegate only.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.removeLayer(layerName);
        else
            gMap.removeLayer(layerName);
    }

    @Override
    public void addShape(ZMapsShape zMapsShape) {
        // Single shape, two-way dispatch, with no null check here.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.addShape(zMapsShape);
        else
            gMap.addShape(zMapsShape);
    }

    @Override
    public void addShape(ZMapsShape zMapsShape, boolean moveMap) {
        // moveMap is passed through; this wrapper does not move the camera itself.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.addShape(zMapsShape,moveMap);
        else
            gMap.addShape(zMapsShape,moveMap);
    }

    @Override
    public void addShapes(ArrayList<ZMapsShape> zMapsShapes) {
        // Shape list forwarded in one call.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.addShapes(zMapsShapes);
        else
            gMap.addShapes(zMapsShapes);
    }

    @Override
    public void addShapes(ArrayList<ZMapsShape> zMapsShapes, boolean moveMap) {
        // Shape list plus moveMap, two-way dispatch.
        if(zMapsSDK.getMapVendor().intValue() == 1){
            zMap.addShapes(zMapsShapes, moveMap);
        }else{
            gMap.addShapes(zMapsShapes, moveMap);
        }
    }

    @Override
    public void removeShape(String zShapeID) {
        // Removal by shape ID from the selected delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.removeShape(zShapeID);
        else
            gMap.removeShape(zShapeID);
    }

    @Override
    public void updateShape(ZMapsShape zMapsShape) {
        // Updates only the selected delegate's copy of the shape.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.updateShape(zMapsShape);
        else
            gMap.updateShape(zMapsShape);
    }

    @Override
    public void updateShape(ZMapsShape zMapsShape, boolean moveMap) {
        // Update with moveMap forwarded.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.updateShape(zMapsShape, moveMap);
        else
            gMap.updateShape(zMapsShape, moveMap);
    }

    @Override
    public void updateShapes(ArrayList<ZMapsShape> zMapsShapes) {
        // Batch update in one delegate call.
        if(zMapsSDK.getMapVendor().intValue() == 1){
            zMap.updateShapes(zMapsShapes);
        }else{
            gMap.updateShapes(zMapsShapes);
        }
    }

    @Override
    public void updateShapes(ArrayList<ZMapsShape> zMapsShapes, boolean moveMap) {
        // Batch update with moveMap forwarded.
        if(zMapsSDK.getMapVendor().intValue() == 1){
            zMap.updateShapes(zMapsShapes,moveMap);
        }else{
            gMap.updateShapes(zMapsShapes,moveMap);
        }
    }

    @Override
    public Object getProjection() {
        // The projection's type depends on the delegate, so callers cast to the engine-specific
        // type.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.getProjection(): gMap.getProjection();
    }

    public BoundingBox getCurrentBounds(){
        // The BoundingBox comes from whichever delegate is selected.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.getCurrentBounds(): gMap.getCurrentBounds();
    }


    @Override
    public ArrayList<Location> getLocationListFromScreenCoordinates(ArrayList<PointF> screenCoordinateList) {
        // Screen points are converted by the selected delegate; the list is passed as it is.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.getLocationListFromScreenCoordinates(screenCoordinateList): gMap.getLocationListFromScreenCoordinates(screenCoordinateList);
    }

    @Override
    public ArrayList<ZMarker> getMarkersWithinShape(ZMapsShape shape) {
        ArrayList<ZMarker> list = new ArrayList<>();
        // The result comes straight from the selected delegate's call.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.getMarkersWithinShape(shape) : gMap.getMarkersWithinShape(shape);
    }

    public void showCurrentLocationButton() {
        // Showing the button means initialising it on the selected delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.initCurrentLocationButton();
        else
            gMap.initCurrentLocationButton();
    }

    public void showCurrentLocationButton(int gravity, boolean hasXMargin, int marginLeftRight, boolean hasYMargin, int marginTop, int marginBottom, int id) {
        // Placement arguments pass through unchanged to initCurrentLocationButton.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.initCurrentLocationButton(gravity,hasXMargin,marginLeftRight,hasYMargin,marginTop,marginBottom,id);
        else
            gMap.initCurrentLocationButton(gravity,hasXMargin,marginLeftRight,hasYMargin,marginTop,marginBottom,id);
    }

    public void hideCurrentLocationButton() {
        // Hides the button only on the selected delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.hideCurrentLocationButton();
        else
            gMap.hideCurrentLocationButton();
    }

    @Override
    public void setCustomCurrentLocationButtonOnCLick(View currentLocationButton) {
        // Hands the caller's own View to the delegate to serve as the current-location button.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.setCustomCurrentLocationButtonOnCLick(currentLocationButton);
        else
            gMap.setCustomCurrentLocationButtonOnCLick(currentLocationButton);
    }

    public void onDrawingToolButtonClick(DrawingTool.DrawingMode drawingMode , DrawingToolListener listener){
        // The drawing mode and listener go to the selected delegate, which drives the drawing
        // interaction.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.onDrawingToolButtonClick(drawingMode,listener);
        else
            gMap.onDrawingToolButtonClick(drawingMode,listener);
    }

    @Override
    public void currentLocationButtonEnabled(boolean value) {
        // Enable flag for the current-location button, two-way dispatch.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.currentLocationButtonEnabled(value);
        else
            gMap.currentLocationButtonEnabled(value);
    }

    @Override
    public void showCurrentLocation() {
        // Shows the user-location marker on the selected delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.showCurrentLocation();
        else
            gMap.showCurrentLocation();
    }

    /**
     * Method to hide the User Location marker on the Map instance
     * */
    @Override
    public void hideCurrentLocation() {
        // Two-way dispatch; the engine that is not selected is left untouched.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.hideCurrentLocation();
        else
            gMap.hideCurrentLocation();
    }

    @Override
    public Boolean isCurrentLocationMarkerShown() {
        // Boxed result straight from the selected delegate.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.isCurrentLocationMarkerShown() : gMap.isCurrentLocationMarkerShown();
    }

    @Override
    public void getCurrentLocation(LocationUtil.ZLocationListener zLocationListener) {
        // The listener is handed to the delegate, which reports the location through it.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.getCurrentLocation(zLocationListener);
        else
            gMap.getCurrentLocation(zLocationListener);
    }

    @Override
    public void addRoute(RouteObject routeObject) {
        // Adds the route to the selected delegate only.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.addRoute(routeObject);
        else
            gMap.addRoute(routeObject);
    }

    @Override
    public void addRoutes(String groupId, ArrayList<RouteObject> routeObjects) {
        // The group ID and routes pass through together.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.addRoutes(groupId, routeObjects);
        else
            gMap.addRoutes(groupId, routeObjects);
    }

    @Override
    public void updateRoute(RouteObject routeObject) {
        // Updates the route on the selected delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.updateRoute(routeObject);
        else
            gMap.updateRoute(routeObject);
    }

    @Override
    public void updateRoutes(String groupId, ArrayList<RouteObject> routeObjects) {
        // Group-scoped route update.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.updateRoutes(groupId, routeObjects);
        else
            gMap.updateRoutes(groupId, routeObjects);
    }

    @Override
    public void removeRoute(String routeId) {
        // Removal of a single route by ID.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.removeRoute(routeId);
        else
            gMap.removeRoute(routeId);
    }

    @Override
    public void removeRoutes(String groupId) {
        // Removes every route under the group ID, as held by the delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.removeRoutes(groupId);
        else
            gMap.removeRoutes(groupId);
    }

    @Override
    public void showInfoWindow(String markerID) {
        // Opens the info window of the marker with this ID on the selected delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.showInfoWindow(markerID);
        else
            gMap.showInfoWindow(markerID);
    }

    @Override
    public void hideInfoWindow(String markerID) {
        // Closes it on the selected delegate.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.hideInfoWindow(markerID);
        else
            gMap.hideInfoWindow(markerID);
    }

    @Override
    public ArrayList<ZMarker> getAllMarkers() {
        // Only markers held by the selected delegate are returned.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.getAllMarkers(): gMap.getAllMarkers();
    }

    @Override
    public void repositionAttribution(int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            // Gravity and the four margins are forwarded unchanged.
            zMap.repositionAttribution(gravity,leftMargin,topMargin,rightMargin,bottomMargin);
        } else {
            gMap.repositionAttribution(gravity,leftMargin,topMargin,rightMargin,bottomMargin);
        }
    }

    @Override
    public ZMarker getCurrentLocationMarker() {
        // Marker object taken from the selected delegate.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.getCurrentLocationMarker() : gMap.getCurrentLocationMarker();
    }

    @Override
    public Location getMapCenterForLocationPicker() {
        // The picker centre is read from the selected delegate.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.getMapCenterForLocationPicker() : gMap.getMapCenterForLocationPicker();
    }

    @Override
    public void addMarker(ZMarker zMarker, boolean moveMap) {
        // Single marker with moveMap, two-way dispatch.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.addMarker(zMarker, moveMap);
        } else {
            gMap.addMarker(zMarker, moveMap);
        }    }

    @Override
    public void addMarkers(ArrayList<ZMarker> zMarkers, boolean moveMap) {
        // Marker list with moveMap, two-way dispatch.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.addMarkers(zMarkers,moveMap);
        } else {
            gMap.addMarkers(zMarkers,moveMap);
        }    }

    @Override
    public void addMarkers(String zMarkerGroup, ArrayList<ZMarker> zMarkers, ZMarkersOption zMarkersOption, boolean moveMap) {
        // Grouped markers with moveMap, two-way dispatch.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.addMarkers(zMarkerGroup,zMarkers,zMarkersOption,moveMap);
        } else {
            gMap.addMarkers(zMarkerGroup,zMarkers,zMarkersOption,moveMap);
        }
    }
    
    public void addMarkers(String zMarkerGroup, ArrayList<ZMarker> zMarkers, ZMarkersOption zMarkersOption, boolean moveMap, OnMarkerAddedCallback onMarkerAddedCallback){
        // Vendor 1 only; under any other vendor no markers are added and onMarkerAddedCallback is
        // never called.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.addMarkers(zMarkerGroup,zMarkers,zMarkersOption,moveMap, onMarkerAddedCallback);
        }
    }

    @Override
    public void addMarkerCollection(ZMarkerCollection zMarkerCollection) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            // Single collection, two-way dispatch.
            zMap.addMarkerCollection(zMarkerCollection);
        } else {
            gMap.addMarkerCollection(zMarkerCollection);
        }    }

    @Override
    public void addMarkerCollection(ZMarkerCollection zMarkerCollection, boolean moveMap) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            // Collection with moveMap, two-way dispatch.
            zMap.addMarkerCollection(zMarkerCollection, moveMap);
        } else {
            gMap.addMarkerCollection(zMarkerCollection, moveMap);
        }    }

    public void addMarkerCollection(ZMarkerCollection zMarkerCollection, boolean moveMap, OnMarkerAddedCallback onMarkerAddedCallback){
        // Vendor 1 only; the callback is dropped for any other vendor.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.addMarkerCollection(zMarkerCollection, moveMap, onMarkerAddedCallback);
        }
    }

    @Override
    public void addMarkerCollections(ArrayList<ZMarkerCollection> zMarkerCollections) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            // Collections list, two-way dispatch.
            zMap.addMarkerCollections(zMarkerCollections);
        } else {
            gMap.addMarkerCollections(zMarkerCollections);
        }    }

    @Override
    public void addMarkerCollections(ArrayList<ZMarkerCollection> zMarkerCollections, boolean moveMap) {
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            // Collections list with moveMap, two-way dispatch.
            zMap.addMarkerCollections(zMarkerCollections,moveMap);
        } else {
            gMap.addMarkerCollections(zMarkerCollections,moveMap);
        }    }

    public void addMarkerCollections(ArrayList<ZMarkerCollection> zMarkerCollections, boolean moveMap, OnMarkerCollectionAddedCallback onMarkerCollectionAddedCallback){
        // Vendor 1 only; under vendor 2 nothing is added and the callback never fires.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.addMarkerCollections(zMarkerCollections, moveMap, onMarkerCollectionAddedCallback);
        }
    }

    public void initLocationPicker(OnLocationPickerChangeListener onLocationPickerChangeListener, LocationPickerOptions locationPickerOptions) {
        // The listener and options reach the selected delegate, which sets up the picker.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.initLocationPicker(onLocationPickerChangeListener,locationPickerOptions);
        } else {
            gMap.initLocationPicker(onLocationPickerChangeListener,locationPickerOptions);
        }    }

    public void initLocationPicker(OnLocationPickerChangeListener onLocationPickerChangeListener) {
        // Overload without options; the selected delegate picks the defaults.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.initLocationPicker(onLocationPickerChangeListener);
        } else {
            gMap.initLocationPicker(onLocationPickerChangeListener);
        }    }

    @Override
    public void showLocationPicker(){
        // Shows the picker on the selected delegate.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.showLocationPicker();
        } else {
            gMap.showLocationPicker();
        }
    }

    @Override
    public void hideLocationPicker(){
        // Hides the picker on the selected delegate.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.hideLocationPicker();
        } else {
            gMap.hideLocationPicker();
        }
    }

    @Override
    public void showETAMarker(Location location, String etaText, String etaTextSubtitle, boolean shouldShowInfoWindow) {
        // Location, both text lines and the info-window flag are forwarded unchanged.
        if (zMapsSDK.getMapVendor().intValue() == 1) {
            zMap.showETAMarker(location,etaText,etaTextSubtitle,shouldShowInfoWindow);
        } else {
            gMap.showETAMarker(location,etaText,etaTextSubtitle,shouldShowInfoWindow);
        }
    }

    @Override
    public boolean checkLocationPermission() {
        // Permission state as reported by the selected delegate.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.checkLocationPermission() : gMap.checkLocationPermission();
    }

    @Override
    public boolean checkLocationProvidersEnabled() {
        // Provider state as reported by the selected delegate.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.checkLocationProvidersEnabled() : gMap.checkLocationProvidersEnabled();
    }

    @Override
    public HashMap<ZMarkersOption.ZMarkerType, ArrayList<String>> getMarkerIDsByType() {
        // The ID map comes from the selected delegate.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.getMarkerIDsByType() : gMap.getMarkerIDsByType();
    }

    @Override
    public ArrayList<ZMarker> getMarkersWithinMarkerCollection(String zMarkerCollectionID) {
        // Looks up the collection's markers by ID on the selected delegate.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.getMarkersWithinMarkerCollection(zMarkerCollectionID) : gMap.getMarkersWithinMarkerCollection(zMarkerCollectionID);
    }

    @Override
    public ZMarker getMarker(String zMarkerID) {
        // Looks up the marker by ID on the selected delegate only.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.getMarker(zMarkerID)  : gMap.getMarker(zMarkerID);
    }

    @Override
    public HashMap<ZMarkersOption.ZMarkerType, ArrayList<String>> getMarkerIDsByType(ZMarkersOption.ZMarkerType zMarkerType) {
        // The type argument goes to the delegate, which builds the map.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.getMarkerIDsByType(zMarkerType) : gMap.getMarkerIDsByType(zMarkerType);
    }

    @Override
    public String getParentMarkerCollectionID(String childZMarkerID) {
        // The parent collection ID as the selected delegate records it.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.getParentMarkerCollectionID(childZMarkerID) : gMap.getParentMarkerCollectionID(childZMarkerID);
    }

    @Override
    public ZMapsShape getShape(String shapeID) {
        // The shape is looked up on the selected delegate.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.getShape(shapeID) : gMap.getShape(shapeID);
    }

    @Override
    public ArrayList<ZMapsShape> getAllShapes() {
        // Only shapes held by the selected delegate are returned.
        return zMapsSDK.getMapVendor().intValue() == 1 ? zMap.getAllShapes() : gMap.getAllShapes();
    }

    @Override
    public void setDecimalDigitsLength(int decimalDigitsLength) {
        // The length is forwarded as an int, with no range check here.
        if(zMapsSDK.getMapVendor().intValue() == 1)
            zMap.setDecimalDigitsLength(decimalDigitsLength);
        else
            gMap.setDecimalDigitsLength(decimalDigitsLength);
    }
}
