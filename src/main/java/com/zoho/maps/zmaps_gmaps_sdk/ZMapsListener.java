/*
 * Bridges map callbacks from two underlying map SDKs to one set of app-facing listener interfaces,
 * declared at the bottom of this class. Each constructor stores one app listener and the wrapper
 * ZMap, then reads the vendor number from ZMap.zMapsSDK. It casts map.getMapObject() to that SDK's
 * map type and registers this object through the SDK's own listener class. When the SDK fires an
 * event, the matching override forwards it to the stored app listener, usually swapping the SDK's
 * map argument for the wrapper ZMap. An instance is wired for only the event kind its constructor
 * handles.
 */
package com.zoho.maps.zmaps_gmaps_sdk;

import android.graphics.Bitmap;
import android.util.Log;

import com.zoho.maps.gmaps_sdk.modal.ZClusterModal;
import com.zoho.maps.zmaps_bean.model.ZMapsAddress;
import com.zoho.maps.zmaps_bean.model.ZMapsShape;
import com.zoho.maps.zmaps_bean.model.ZMarker;
import com.zoho.maps.zmaps_bean.routing.Route;
import com.zoho.maps.zmaps_bean.routing.RouteOptions;

import java.util.ArrayList;

import org.json.JSONObject;

/*A unified listeners for g and v java SDKs*/

public class ZMapsListener implements com.zoho.maps.gmaps_sdk.ZMapsListener.OnSnapShotReady,
        com.zoho.maps.zmaps_sdk.ZMapsListener.OnSnapShotCall, com.zoho.maps.gmaps_sdk.ZMapsListener.OnMapClick,
        com.zoho.maps.zmaps_sdk.ZMapsListener.OnMapClick, com.zoho.maps.gmaps_sdk.ZMapsListener.OnMapLongPress,
        com.zoho.maps.zmaps_sdk.ZMapsListener.OnMapLongPress,
        com.zoho.maps.gmaps_sdk.ZMapsListener.OnPolylineClickListener,
        com.zoho.maps.zmaps_sdk.ZMapsListener.OnPolylineClickListener,
        com.zoho.maps.gmaps_sdk.ZMapsListener.OnPolygonClickListener,
        com.zoho.maps.zmaps_sdk.ZMapsListener.OnPolygonClickListener,
        com.zoho.maps.gmaps_sdk.ZMapsListener.OnRouteClickListener,
        com.zoho.maps.zmaps_sdk.ZMapsListener.OnRouteClickListener,
        com.zoho.maps.gmaps_sdk.ZMapsListener.OnMarkerClickListener,
        com.zoho.maps.zmaps_sdk.ZMapsListener.OnMarkerClickListener,
        com.zoho.maps.gmaps_sdk.ZMapsListener.OnInfoWindowListener,
        com.zoho.maps.zmaps_sdk.ZMapsListener.OnInfoWindowListener, com.zoho.maps.gmaps_sdk.ZMapsListener.OnCameraTouch,
        com.zoho.maps.zmaps_sdk.ZMapsListener.OnCameraTouch, com.zoho.maps.zmaps_sdk.ZMapsListener.OnShapeClickListener,
        com.zoho.maps.gmaps_sdk.ZMapsListener.OnPOIClick, com.zoho.maps.gmaps_sdk.ZMapsListener.onClusterClickListener,
        com.zoho.maps.gmaps_sdk.ZMapsListener.onClusterItemClickListener {

    /**
     * Log tag used by the two marker-click constructors to print which SDK map was registered.
     */
    private static final String TAG = "ZMapsListener";
    /**
     * Only the field that matches the constructor used is assigned. The rest stay null, and the
     * SDK is never told to deliver those events to this instance.
     */
    private ZMapsListener.OnPolylineClickListener onPolylineClick;
    private ZMapsListener.OnMarkerClickListener onMarkerClick;
    private ZMapsListener.OnRouteClickListener onRouteClick;
    private ZMapsListener.OnPolygonClickListener onPolygonClick;
    private ZMapsListener.OnMapLongPress mapLongPressListener;
    private ZMapsListener.OnMapClick mapClickListener;
    private ZMapsListener.OnSnapShotCall snapShotListener;
    private ZMapsListener.OnInfoWindowListener onInfoWindowListener;
    private ZMapsListener.OnCameraTouchListener onCameraTouchListener;
    private ZMapsListener.OnShapeClickListener onShapeClickListener;
    private ZMapsListener.OnPOIClick onPoiClick;
    private ZMapsListener.OnClusterClickListener onClusterClickListener;
    private ZMapsListener.OnClusterItemClickListener onClusterItemClickListener;
    /**
     * Only one of gMap and vMap is set, chosen by the vendor check. zmapMap is the wrapper that
     * most callbacks pass on to the app in place of the SDK's own map.
     */
    private com.zoho.maps.gmaps_sdk.ZMap gMap;
    private com.zoho.maps.zmaps_sdk.ZMap vMap;
    private ZMap zmapMap;

    /*set the interface**/
    public ZMapsListener(ZMap map,OnSnapShotCall snapShotCall) {
        // Kept so that later SDK callbacks can hand the app the wrapper ZMap instead of the
        // SDK-specific one.
        zmapMap = map;
        snapShotListener = snapShotCall;
        // A vendor value of 1 selects the zmaps_sdk package and any other value selects gmaps_sdk.
        // getMapObject() must return that SDK's map class, or the cast throws ClassCastException.
        // The same branch shape repeats in the constructors below.
        if (ZMap.zMapsSDK.getMapVendor().intValue() == 1) {
            vMap = (com.zoho.maps.zmaps_sdk.ZMap) map.getMapObject();
            // Registration happens inside the constructor, so the app listener is live as soon as
            // this object is built.
            zmaps_sdk_snapShotListner(vMap);
        } else {
            gMap = (com.zoho.maps.gmaps_sdk.ZMap) map.getMapObject();
            gmaps_sdk_snapShotListner(gMap);
        }
    }

    public ZMapsListener(ZMap map,OnMapClick mapClick) {
        zmapMap = map;
        mapClickListener = mapClick;
        if (ZMap.zMapsSDK.getMapVendor().intValue() == 1) {
            vMap = (com.zoho.maps.zmaps_sdk.ZMap) map.getMapObject();
            zmaps_sdk_onMapClickListner(vMap);
        } else {
            gMap = (com.zoho.maps.gmaps_sdk.ZMap) map.getMapObject();
            gmaps_sdk_onMapClickListner(gMap);
        }
    }

    public ZMapsListener(ZMap map,OnMapLongPress longPressListener) {
        zmapMap = map;
        mapLongPressListener = longPressListener;
        if (ZMap.zMapsSDK.getMapVendor().intValue() == 1) {
            vMap = (com.zoho.maps.zmaps_sdk.ZMap) map.getMapObject();
            zmaps_sdk_onMapLongClickListner(vMap);
        } else {
            gMap = (com.zoho.maps.gmaps_sdk.ZMap) map.getMapObject();
            gmaps_sdk_onMapLongClickListner(gMap);
        }
    }


    /**
     * Same dispatch as the constructors above, for polyline taps. The override further down serves
     * both SDKs.
     */
    public ZMapsListener(ZMap map, OnPolylineClickListener polylineClickListener) {
        this.zmapMap = map;
        this.onPolylineClick = polylineClickListener;
        if (ZMap.zMapsSDK.getMapVendor().intValue() == 1) {
            vMap = (com.zoho.maps.zmaps_sdk.ZMap) map.getMapObject();
            zmaps_sdk_onPolylineClick(vMap);
        } else {
            gMap = (com.zoho.maps.gmaps_sdk.ZMap) map.getMapObject();
            gmaps_sdk_onPolylineClick(gMap);
        }

    }

    public ZMapsListener(ZMap map, OnMarkerClickListener markerClickListener) {
        this.zmapMap = map;
        this.onMarkerClick = markerClickListener;
        if (ZMap.zMapsSDK.getMapVendor().intValue() == 1) {
            vMap = (com.zoho.maps.zmaps_sdk.ZMap) map.getMapObject();
            zmaps_sdk_onMarkerClick(vMap);
            // Logs after registration. The message includes the SDK map's toString for tracing.
            Log.d(TAG,"-----ZMapsListener  onMarkerClick vmaps called ---"+vMap);

        } else {
            gMap = (com.zoho.maps.gmaps_sdk.ZMap) map.getMapObject();
            gmaps_sdk_onMarkerClick(gMap);
            Log.d(TAG,"-----MarkerClicked onMarkerClick gmaps called ---"+gMap);
        }
    }

    /**
     * Only vendor 1 registers anything here, and it passes the flag on to the zmaps_sdk listener.
     * For any other vendor the app listener is stored but no SDK listener is created, so no marker
     * clicks arrive.
     */
    public ZMapsListener(ZMap map, OnMarkerClickListener markerClickListener, boolean CLI_Begin) {
        this.zmapMap = map;
        this.onMarkerClick = markerClickListener;
        if (ZMap.zMapsSDK.getMapVendor().intValue() == 1) {
            vMap = (com.zoho.maps.zmaps_sdk.ZMap) map.getMapObject();
            zmaps_sdk_onMarkerClick(vMap,CLI_Begin);
            Log.d(TAG,"-----ZMapsListener  onMarkerClick vmaps called ---"+vMap);
        }

    }

    /**
     * The parameter name says polyline, but it is stored as the polygon listener and registered
     * for polygon clicks.
     */
    public ZMapsListener(ZMap map, OnPolygonClickListener polylineClickListener) {
        this.zmapMap = map;
        this.onPolygonClick = polylineClickListener;
        if (ZMap.zMapsSDK.getMapVendor().intValue() == 1) {
            vMap = (com.zoho.maps.zmaps_sdk.ZMap) map.getMapObject();
            zmaps_sdk_onPolygonClick(vMap);
        } else {
            gMap = (com.zoho.maps.gmaps_sdk.ZMap) map.getMapObject();
            gmaps_sdk_onPolygonClick(gMap);
        }

    }

    public ZMapsListener(ZMap map, OnRouteClickListener routeClickListener) {
        this.zmapMap = map;
        this.onRouteClick = routeClickListener;
        if (ZMap.zMapsSDK.getMapVendor().intValue() == 1) {
            vMap = (com.zoho.maps.zmaps_sdk.ZMap) map.getMapObject();
            zmaps_sdk_onRouteClick(vMap);
        } else {
            gMap = (com.zoho.maps.gmaps_sdk.ZMap) map.getMapObject();
            gmaps_sdk_onRouteClick(gMap);
        }
    }

    public ZMapsListener(ZMap map, ZMapsListener.OnInfoWindowListener infoWindowListener) {
        this.zmapMap = map;
        this.onInfoWindowListener = infoWindowListener;
        if (ZMap.zMapsSDK.getMapVendor().intValue() == 1) {
            vMap = (com.zoho.maps.zmaps_sdk.ZMap) map.getMapObject();
            zmaps_sdk_onInfoWindowListener(vMap);
        } else {
            gMap = (com.zoho.maps.gmaps_sdk.ZMap) map.getMapObject();
            gmaps_sdk_onInfoWindowListener(gMap);
        }
    }

    public ZMapsListener(ZMap map,ZMapsListener.OnCameraTouchListener cameraTouchListener) {
        this.zmapMap = map;
        this.onCameraTouchListener = cameraTouchListener;
        if (ZMap.zMapsSDK.getMapVendor().intValue() == 1) {
            vMap = (com.zoho.maps.zmaps_sdk.ZMap) map.getMapObject();
            zmaps_sdk_onCameraTouchListener(vMap);
        } else {
            gMap = (com.zoho.maps.gmaps_sdk.ZMap) map.getMapObject();
            gmaps_sdk_onCameraTouchListener(gMap);
        }
    }

    /**
     * Shape clicks are wired only when the vendor is 1, because only the zmaps_sdk shape listener
     * interface is implemented. Other vendors leave this instance unregistered.
     */
    public ZMapsListener(ZMap map, ZMapsListener.OnShapeClickListener shapeClickListener) {
        this.zmapMap = map;
        this.onShapeClickListener = shapeClickListener;
        if (ZMap.zMapsSDK.getMapVendor().intValue() == 1) {
            vMap = (com.zoho.maps.zmaps_sdk.ZMap) map.getMapObject();
            zmaps_sdk_onShapeClickListener(vMap);
        }
    }


    /**
     * POI clicks are wired only when the vendor is exactly 2, using the gmaps_sdk interface.
     * Vendor 1 and every other value register nothing.
     */
    public ZMapsListener(ZMap map, ZMapsListener.OnPOIClick poiClick) {
        this.zmapMap = map;
        this.onPoiClick = poiClick;
        if (ZMap.zMapsSDK.getMapVendor().intValue() == 2) {
            gMap = (com.zoho.maps.gmaps_sdk.ZMap) map.getMapObject();
            gmaps_sdk_onPoiClickListener(gMap);
        }
    }


    /**
     * Both cluster listeners are stored, but registration happens only for vendor 2. Two separate
     * SDK listeners are created, one for cluster taps and one for single-item taps.
     */
    public ZMapsListener(ZMap map, ZMapsListener.OnClusterClickListener clusterClickListener,ZMapsListener.OnClusterItemClickListener clusterItemClickListener) {
        this.zmapMap = map;
        this.onClusterClickListener = clusterClickListener;
        this.onClusterItemClickListener = clusterItemClickListener;
        if (ZMap.zMapsSDK.getMapVendor().intValue() == 2) {
            gMap = (com.zoho.maps.gmaps_sdk.ZMap) map.getMapObject();
            gmaps_sdk_onClusterClickListener(gMap);
            gmaps_sdk_onClusterItemClickListener(gMap);
        }
    }


    /**
     * The cast picks the SDK listener constructor overload. This class implements many of that
     * SDK's listener interfaces, so passing this uncast would match several overloads and not
     * compile. The created object is not kept; this instance is wired up only through what that
     * constructor does with Map and this.
     */
    private void gmaps_sdk_onCameraTouchListener(com.zoho.maps.gmaps_sdk.ZMap Map) {
        new com.zoho.maps.gmaps_sdk.ZMapsListener(Map,(com.zoho.maps.gmaps_sdk.ZMapsListener.OnCameraTouch) this);
    }

    /**
     * Same pattern against the zmaps_sdk listener class. The cast again chooses the camera-touch
     * overload.
     */
    private void zmaps_sdk_onCameraTouchListener(com.zoho.maps.zmaps_sdk.ZMap Map) {
        new com.zoho.maps.zmaps_sdk.ZMapsListener(Map,(com.zoho.maps.zmaps_sdk.ZMapsListener.OnCameraTouch) this);
    }


    /**
     * Registers for snapshots with the zmaps_sdk OnSnapShotCall interface. The gmaps_sdk
     * counterpart below uses OnSnapShotReady, but both end in the single onSnapShotCallback
     * override.
     */
    public void zmaps_sdk_snapShotListner(com.zoho.maps.zmaps_sdk.ZMap Map) {
        new com.zoho.maps.zmaps_sdk.ZMapsListener(Map,(com.zoho.maps.zmaps_sdk.ZMapsListener.OnSnapShotCall) this);
    }

    public void gmaps_sdk_snapShotListner(com.zoho.maps.gmaps_sdk.ZMap Map) {
        new com.zoho.maps.gmaps_sdk.ZMapsListener(Map,(com.zoho.maps.gmaps_sdk.ZMapsListener.OnSnapShotReady) this);
    }

    /**
     * One method satisfies the polyline interfaces of both SDKs because they share this signature.
     * The shape is passed through unchanged, with no map argument.
     */
    @Override
    public void onPolylineClickListener(ZMapsShape shape) {
        onPolylineClick.onPolylineClickListener(shape);
    }

    /**
     * As with polylines, a single override serves both SDKs' polygon interfaces.
     */
    @Override
    public void onPolygonClickListener(ZMapsShape shape) {
        onPolygonClick.onPolygonClickListener(shape);
    }

    /**
     * The list of routes and the options are handed over as received from the SDK.
     */
    @Override
    public void onRouteClickListener(ArrayList<Route> route, RouteOptions options) {
        onRouteClick.onRouteClickListener(route, options);
    }

    /**
     * Handles snapshots from either SDK's interface, since only one onSnapShotCallback is declared
     * here.
     */
    @Override
    public void onSnapShotCallback(Bitmap bitmap) {
        snapShotListener.onSnapShotCallback(bitmap);
    }

    /**
     * The SDK's zMap parameter is ignored. The app receives zmapMap, so app code deals only with
     * the wrapper type.
     */
    @Override
    public void onMapClick(com.zoho.maps.zmaps_sdk.ZMap zMap, double latitude, double longitude) {
        mapClickListener.onMapClick(zmapMap, latitude, longitude);
    }

    /**
     * zmaps_sdk long press. The coordinates pass through unchanged and the wrapper replaces the
     * SDK map.
     */
    @Override
    public void onMapLongPress(com.zoho.maps.zmaps_sdk.ZMap zMap, double latitude, double longitude) {
        mapLongPressListener.onMapLongPress(zmapMap, latitude, longitude);
    }

    /**
     * gmaps_sdk overload of the map click. The parameter type alone separates it from the
     * zmaps_sdk version above, and both reach the same app listener.
     */
    @Override
    public void onMapClick(com.zoho.maps.gmaps_sdk.ZMap zMap, double latitude, double longitude) {
        mapClickListener.onMapClick(zmapMap, latitude, longitude);
    }

    /**
     * gmaps_sdk long press, forwarded to the same app listener as the zmaps_sdk version.
     */
    @Override
    public void onMapLongPress(com.zoho.maps.gmaps_sdk.ZMap zMap, double latitude, double longitude) {
        mapLongPressListener.onMapLongPress(zmapMap, latitude, longitude);
    }

    /**
     * Marker clicks from gmaps_sdk. The marker object is passed on and the SDK map is swapped for
     * the wrapper.
     */
    @Override
    public void onMarkerClick(com.zoho.maps.gmaps_sdk.ZMap Map, ZMarker ZMarker) {
        onMarkerClick.onMarkerClick(zmapMap, ZMarker);
    }

    /**
     * zmaps_sdk marker clicks, including those from the three-argument registration, land here.
     */
    @Override
    public void onMarkerClick(com.zoho.maps.zmaps_sdk.ZMap Map, ZMarker ZMarker) {
        onMarkerClick.onMarkerClick(zmapMap, ZMarker);
    }

    /**
     * The three gmaps_sdk info window events map one-to-one onto the app interface, with the
     * wrapper as the map.
     */
    @Override
    public void onInfoWindowClick(com.zoho.maps.gmaps_sdk.ZMap Map, ZMarker ZMarker) {
        onInfoWindowListener.onInfoWindowClick(zmapMap, ZMarker);
    }

    @Override
    public void onInfoWindowLongClick(com.zoho.maps.gmaps_sdk.ZMap Map, ZMarker ZMarker) {
        onInfoWindowListener.onInfoWindowLongClick(zmapMap, ZMarker);
    }

    @Override
    public void onInfoWindowClose(com.zoho.maps.gmaps_sdk.ZMap Map, ZMarker ZMarker) {
        onInfoWindowListener.onInfoWindowClose(zmapMap, ZMarker);
    }


    /**
     * The zmaps_sdk info window overloads forward the same way, differing only in parameter type.
     */
    @Override
    public void onInfoWindowClick(com.zoho.maps.zmaps_sdk.ZMap Map, ZMarker ZMarker) {
        onInfoWindowListener.onInfoWindowClick(zmapMap, ZMarker);
    }

    @Override
    public void onInfoWindowLongClick(com.zoho.maps.zmaps_sdk.ZMap Map, ZMarker ZMarker) {
        onInfoWindowListener.onInfoWindowLongClick(zmapMap, ZMarker);
    }

    @Override
    public void onInfoWindowClose(com.zoho.maps.zmaps_sdk.ZMap Map, ZMarker ZMarker) {
        onInfoWindowListener.onInfoWindowClose(zmapMap, ZMarker);
    }

    /**
     * Camera callbacks carry no SDK map, so the stored wrapper is what tells the app which map
     * moved.
     */
    @Override
    public void onCameraIdle() {
      onCameraTouchListener.onCameraIdle(zmapMap);
    }

    @Override
    public void onCameraMoveCanceled() {
      // The SDK spelling Canceled becomes the app interface's onCameraMoveCancelled.
      onCameraTouchListener.onCameraMoveCancelled(zmapMap);
    }

    @Override
    public void onCameraMove() {
      onCameraTouchListener.onCameraMove(zmapMap);
    }

    /**
     * The SDK's reason code is dropped, because the app interface's onCameraMoveStarted takes only
     * the map.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        onCameraTouchListener.onCameraMoveStarted(zmapMap);
    }

    /**
     * The JSONObject from zmaps_sdk is forwarded without being read or changed.
     */
    @Override
    public void onShapeClick(com.zoho.maps.zmaps_sdk.ZMap zMap, ZMapsShape zMapsShape, JSONObject jsonObject) {
        onShapeClickListener.onShapeClick(zmapMap,zMapsShape,jsonObject);
    }

    @Override
    public void onShapeLongClick(com.zoho.maps.zmaps_sdk.ZMap zMap, ZMapsShape zMapsShape, JSONObject jsonObject) {
        onShapeClickListener.onShapeLongClick(zmapMap,zMapsShape,jsonObject);
    }


    /**
     * Each registration helper below has the same pattern: create an SDK listener with this, cast
     * to the one interface that picks the needed overload.
     */
    public void gmaps_sdk_onMapLongClickListner(com.zoho.maps.gmaps_sdk.ZMap Map) {
        new com.zoho.maps.gmaps_sdk.ZMapsListener(Map,(com.zoho.maps.gmaps_sdk.ZMapsListener.OnMapLongPress) this);
    }

    public void zmaps_sdk_onMapLongClickListner(com.zoho.maps.zmaps_sdk.ZMap Map) {
        new com.zoho.maps.zmaps_sdk.ZMapsListener(Map,(com.zoho.maps.zmaps_sdk.ZMapsListener.OnMapLongPress) this);
    }

    public void zmaps_sdk_onMapClickListner(com.zoho.maps.zmaps_sdk.ZMap Map) {
        new com.zoho.maps.zmaps_sdk.ZMapsListener(Map,(com.zoho.maps.zmaps_sdk.ZMapsListener.OnMapClick) this);
    }

    public void gmaps_sdk_onMapClickListner(com.zoho.maps.gmaps_sdk.ZMap Map) {
        new com.zoho.maps.gmaps_sdk.ZMapsListener(Map,(com.zoho.maps.gmaps_sdk.ZMapsListener.OnMapClick) this);
    }

    public void zmaps_sdk_onPolylineClick(com.zoho.maps.zmaps_sdk.ZMap Map) {
        new com.zoho.maps.zmaps_sdk.ZMapsListener(Map,(com.zoho.maps.zmaps_sdk.ZMapsListener.OnPolylineClickListener) this);
    }

    public void gmaps_sdk_onPolylineClick(com.zoho.maps.gmaps_sdk.ZMap Map) {
        new com.zoho.maps.gmaps_sdk.ZMapsListener(Map,(com.zoho.maps.gmaps_sdk.ZMapsListener.OnPolylineClickListener) this);
    }

    public void zmaps_sdk_onMarkerClick(com.zoho.maps.zmaps_sdk.ZMap Map) {
        new com.zoho.maps.zmaps_sdk.ZMapsListener(Map,(com.zoho.maps.zmaps_sdk.ZMapsListener.OnMarkerClickListener) this);
    }

    /**
     * No cast here: the extra boolean argument chooses the zmaps_sdk listener's three-argument
     * constructor.
     */
    public void zmaps_sdk_onMarkerClick(com.zoho.maps.zmaps_sdk.ZMap Map,boolean CLI_Begin) {
        new com.zoho.maps.zmaps_sdk.ZMapsListener(Map, this,CLI_Begin);
    }

    public void gmaps_sdk_onMarkerClick(com.zoho.maps.gmaps_sdk.ZMap Map) {
        new com.zoho.maps.gmaps_sdk.ZMapsListener(Map,(com.zoho.maps.gmaps_sdk.ZMapsListener.OnMarkerClickListener) this);
    }

    public void zmaps_sdk_onPolygonClick(com.zoho.maps.zmaps_sdk.ZMap Map) {
        new com.zoho.maps.zmaps_sdk.ZMapsListener(Map,(com.zoho.maps.zmaps_sdk.ZMapsListener.OnPolygonClickListener) this);
    }

    public void gmaps_sdk_onPolygonClick(com.zoho.maps.gmaps_sdk.ZMap Map) {
        new com.zoho.maps.gmaps_sdk.ZMapsListener(Map,(com.zoho.maps.gmaps_sdk.ZMapsListener.OnPolygonClickListener) this);
    }

    public void zmaps_sdk_onRouteClick(com.zoho.maps.zmaps_sdk.ZMap Map) {
        new com.zoho.maps.zmaps_sdk.ZMapsListener(Map,(com.zoho.maps.zmaps_sdk.ZMapsListener.OnRouteClickListener) this);
    }

    public void gmaps_sdk_onRouteClick(com.zoho.maps.gmaps_sdk.ZMap Map) {
        new com.zoho.maps.gmaps_sdk.ZMapsListener(Map,(com.zoho.maps.gmaps_sdk.ZMapsListener.OnRouteClickListener) this);
    }

    public void zmaps_sdk_onInfoWindowListener(com.zoho.maps.zmaps_sdk.ZMap Map) {
        new com.zoho.maps.zmaps_sdk.ZMapsListener(Map,(com.zoho.maps.zmaps_sdk.ZMapsListener.OnInfoWindowListener) this);
    }

    public void gmaps_sdk_onInfoWindowListener(com.zoho.maps.gmaps_sdk.ZMap Map) {
        new com.zoho.maps.gmaps_sdk.ZMapsListener(Map,(com.zoho.maps.gmaps_sdk.ZMapsListener.OnInfoWindowListener) this);
    }

    public void zmaps_sdk_onShapeClickListener(com.zoho.maps.zmaps_sdk.ZMap Map) {
        new com.zoho.maps.zmaps_sdk.ZMapsListener(Map,(com.zoho.maps.zmaps_sdk.ZMapsListener.OnShapeClickListener) this);
    }


    /**
     * Only a gmaps_sdk variant exists for POI clicks, which matches the vendor-2-only constructor.
     */
    public void gmaps_sdk_onPoiClickListener(com.zoho.maps.gmaps_sdk.ZMap Map) {
        new com.zoho.maps.gmaps_sdk.ZMapsListener(Map,(com.zoho.maps.gmaps_sdk.ZMapsListener.OnPOIClick) this);
    }

    /**
     * The SDK interface name is lower-case onClusterClickListener, distinct from this class's
     * OnClusterClickListener.
     */
    public void gmaps_sdk_onClusterClickListener(com.zoho.maps.gmaps_sdk.ZMap Map) {
        new com.zoho.maps.gmaps_sdk.ZMapsListener(Map,(com.zoho.maps.gmaps_sdk.ZMapsListener.onClusterClickListener) this);
    }

    public void gmaps_sdk_onClusterItemClickListener(com.zoho.maps.gmaps_sdk.ZMap Map) {
        new com.zoho.maps.gmaps_sdk.ZMapsListener(Map,(com.zoho.maps.gmaps_sdk.ZMapsListener.onClusterItemClickListener) this);
    }

    /**
     * Fling and scroll events from the SDK camera-touch interface are accepted but not forwarded,
     * because OnCameraTouchListener has no matching methods.
     */
    @Override
    public void onFling() {

    }

    @Override
    public void onScroll() {

    }

    /**
     * The address from gmaps_sdk is forwarded as-is, with no map argument.
     */
    @Override
    public void onPoiClick(ZMapsAddress address) {
        onPoiClick.onPOIClick(address);
    }

    @Override
    public void onClusterClick(com.zoho.maps.gmaps_sdk.ZMap Map, ArrayList<ZClusterModal> clusterItems) {
        // Unlike the other callbacks, this passes the SDK's own gmaps_sdk map, since the app
        // cluster interface is typed that way.
        onClusterClickListener.onClusterClick(Map,clusterItems);
    }

    @Override
    public void onClusterItemClick(ZClusterModal ZClusterModal) {
     // Only the tapped item is forwarded. Its map is not included.
     onClusterItemClickListener.onClusterItemClick(ZClusterModal);
    }

    /*redirect the callbacks to the user interface**/
    public interface OnPolylineClickListener {
        /**
         * Receives only the tapped shape. Implementations must not expect a map reference.
         */
        void onPolylineClickListener(ZMapsShape polyLine);
    }

    /**
     * Implemented by app code. The Map argument is always the wrapper ZMap given to the
     * constructor, whichever SDK fired.
     */
    public interface OnMarkerClickListener {
        void onMarkerClick(ZMap Map, ZMarker marker);
    }

    /**
     * Receives the tapped polygon shape only.
     */
    public interface OnPolygonClickListener {
        void onPolygonClickListener(ZMapsShape polygon);
    }

    /**
     * Gets the full route list and the options exactly as the SDK delivered them.
     */
    public interface OnRouteClickListener {
        void onRouteClickListener(ArrayList<Route> route, RouteOptions routeOptions);
    }

    /**
     * Receives the snapshot bitmap from either SDK through one method.
     */
    public interface OnSnapShotCall {
        void onSnapShotCallback(Bitmap bitmap);
    }

    /**
     * All three methods receive the wrapper map and the marker whose info window triggered the
     * event.
     */
    public interface OnInfoWindowListener {
        void onInfoWindowClick(ZMap zmap, ZMarker ZMarker);

        void onInfoWindowLongClick(ZMap zmap, ZMarker ZMarker);

        void onInfoWindowClose(ZMap zmap, ZMarker ZMarker);
    }

    /**
     * Coordinates are the raw latitude and longitude doubles from the SDK, with no conversion
     * applied.
     */
    public interface OnMapClick {
        void onMapClick(ZMap map, double lat, double lng);
    }

    /**
     * Same arguments as OnMapClick, delivered for long presses instead.
     */
    public interface OnMapLongPress {
        void onMapLongPress(ZMap map, double lat, double lng);
    }

    /**
     * Four of the SDK camera events are exposed, each with the wrapper map. The SDK's move reason
     * and its fling and scroll events are not passed on.
     */
    public interface OnCameraTouchListener {
        void onCameraIdle(ZMap map);

        void onCameraMoveStarted(ZMap map);

        void onCameraMove(ZMap map);

        void onCameraMoveCancelled(ZMap map);
    }

    /**
     * Delivered only when registered on a vendor-2 map.
     */
    public interface OnPOIClick {
        void onPOIClick(ZMapsAddress place);
    }


    /**
     * Tied to the gmaps_sdk map type, so implementers depend on that SDK directly rather than on
     * the wrapper.
     */
    public interface OnClusterClickListener {
        void onClusterClick(com.zoho.maps.gmaps_sdk.ZMap Map, ArrayList<ZClusterModal> ZClusterModal);
    }

    /**
     * Receives a single cluster item with no map reference.
     */
    public interface OnClusterItemClickListener {
        void onClusterItemClick(ZClusterModal ZClusterModal);
    }
 /**
  * Delivered only on vendor-1 maps. The JSONObject is whatever zmaps_sdk attaches to the shape
  * event.
  */
 public interface OnShapeClickListener {
        void onShapeClick(ZMap map, ZMapsShape shape, JSONObject object);

        void onShapeLongClick(ZMap map, ZMapsShape shape, JSONObject object);
    }

}
