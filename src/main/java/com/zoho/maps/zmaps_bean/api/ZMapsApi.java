/*
 * Sends geocoding, reverse-geocoding and autocomplete requests to the SDK's maps domain and hands
 * the answers back to caller-supplied callbacks. When the map vendor is Google, autocomplete and
 * place-id lookups use the Places client instead, and their results are mapped into the same
 * "result" array shape. Each REST call passes this object as its listener along with a call-type
 * label, and onApiCallSuccess and onApiCallFailure switch on that label to pick the stored
 * callback. Every search method stores its callback in one shared field before sending, so a
 * response goes to the callback supplied most recently. Failure payloads become ZMapsApiError
 * through parseFailureResponse, and routing JSON becomes Route lists through getRouteArray.
 * Version and feature-usage stats are posted separately, and their outcomes are only logged.
 */
package com.zoho.maps.zmaps_bean.api;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.zoho.maps.retrofitUtilAndroid.interfaces.ZMRestApiListener;
import com.zoho.maps.retrofitUtilAndroid.utils.ZMRequestMethod;
import com.zoho.maps.retrofitUtilAndroid.utils.ZMRestApiUtil;
import com.zoho.maps.retrofitUtilAndroid.utils.ZMRetrofitReturnType;
import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_bean.ZMapsSDK;
import com.zoho.maps.zmaps_bean.model.ZMapsApiError;
import com.zoho.maps.zmaps_bean.model.ZMapsSearchApiConstants;
import com.zoho.maps.zmaps_bean.model.ZMapsSearchOptions;
import com.zoho.maps.zmaps_bean.routing.Route;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each REST request this class sends names this instance as its ZMRestApiListener, so all server
 * responses come back through onApiCallSuccess and onApiCallFailure below.
 */
public class ZMapsApi implements ZMRestApiListener {
    /**
     * Source of the API key, the per-vendor key map, the map vendor and the maps domain that every
     * request here reads.
     */
    private final ZMapsSDK zMapsSDK;
    /**
     * Number of decimal places kept when searchByPlaceId rounds coordinates. The default of 5
     * turns a latitude of 12.3456789 into 12.34568.
     */
    private int decimalDigitsLength = 5;
    /**
     * Receives the parsed Route list when a response labelled ROUTING_AS_ROUTES arrives. The
     * ROUTING_AS_JSON field below receives the raw result instead.
     */
    private ZMapsApiInterfaces.GetRouteApiCallback getRouteApiCallback = null;
    private ZMapsApiInterfaces.GetRouteAsJsonApiCallback getRouteAsJsonApiCallback = null;
    /**
     * One field shared by all four search methods. Whichever search ran last decides where
     * GEOCODING, REVERSE_GEOCODING and AUTOCOMPLETE_GEOCODING responses are delivered.
     */
    private ZMapsApiCallbacks.SearchApiCallBack getSearchApiCallback = null;
    /**
     * Stays null unless the constructor finds a Google key.
     */
    private PlacesClient placesClient = null;

    /**
     * Initializes ZMapsApiConstants before any getUrlPath lookup, and sets up the Places client
     * when a Google key is present. Create this object before calling any request method.
     */
    public ZMapsApi(Context mContext, ZMapsSDK ZMapssdk) {
        zMapsSDK = ZMapssdk;
        ZMapsApiConstants.init();
        // The Google paths of autocompleteSearch and searchByPlaceId call placesClient directly,
        // so they rely on a Google key being present in the SDK's key map here.
        if (ZMapssdk.getApikeys().get(ZMapsSDK.ZMapsVendor.GOOGLE) != null) {
            Places.initializeWithNewPlacesApiEnabled(mContext, (String) ZMapssdk.getApikeys().get(ZMapsSDK.ZMapsVendor.GOOGLE));
            // Create a new PlacesClient instance
            placesClient = Places.createClient(mContext);
        }
    }

    /**
     * Sets the rounding scale for place-id coordinates. The value is passed to
     * BigDecimal.setScale, so 0 rounds to whole degrees, for example 12.6 becomes 13.0.
     */
    public void setDecimalDigitsLength(int decimalDigitsLength) {
        this.decimalDigitsLength = decimalDigitsLength;
    }

    public int getDecimalDigitsLength() {
        return decimalDigitsLength;
    }

    /**
     * Free-text geocoding. The address, plus an optional bounding box and layers, is serialized to
     * JSON and URL-encoded as query parameters, then sent under the GEOCODING label.
     */
    public void unStructuredSearch(ZMapsSearchOptions searchOptions, ZMapsApiCallbacks.SearchApiCallBack callBack) {
        this.getSearchApiCallback = callBack;
        HashMap<String, String> params = new HashMap<>();

        // Left null when no bounding box is given, in which case no "bounds" parameter is sent.
        JSONObject bounds = null;
        if (searchOptions.getBoundingBox() != null) {
            bounds = searchOptions.getBoundingBox().getAsJson();
        }
        // getAddress() is dereferenced without a check, so the search options must carry an
        // address.
        JSONObject address = searchOptions.getAddress().getAsJSON();


        try {
            // Each JSON value is URL-encoded as UTF-8. Because every Java platform supports UTF-8,
            // the catch below does not fire in practice. If it did, the parameters put before the
            // failure would stay and the later ones would be missing.
            params.put("address", URLEncoder.encode(address.toString(), "UTF-8"));
            if (bounds != null) {
                params.put("bounds", URLEncoder.encode(bounds.toString(), "UTF-8"));
            }

            if (searchOptions.getLayers() != null) {
                params.put("layers", URLEncoder.encode(searchOptions.getLayers().toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // The request is still sent after this log line, possibly without the address
            // parameter.
            ZMapsLogger.d("ZMAPS_TAG", "unStructuredSearch UnsupportedEncodingException" + e.toString());
        }


        params.put("api_key", zMapsSDK.getApiKey());
        // A size of 0 means no size parameter, leaving the result count to the server.
        if (searchOptions.getSize() != 0) {
            params.put("size", String.valueOf(searchOptions.getSize()));
        }

        // The map vendor and the Google key are forwarded, so the server can answer in terms of
        // that vendor.
        if (zMapsSDK.getMapVendor() != null) {
            params.put("map_vendor", zMapsSDK.getMapVendor().toString());
        }
        if (zMapsSDK.getApikeys().get(ZMapsSDK.ZMapsVendor.GOOGLE) != null) {
            params.put("gmaps_api_key", (String) zMapsSDK.getApikeys().get(ZMapsSDK.ZMapsVendor.GOOGLE));
        }
        // Every request body here carries platform=android.
        params.put("platform", "android");
        // The "GEOCODING" label is the callType that onApiCallSuccess switches on to deliver the
        // JSON to getSearchApiCallback.
        ZMRestApiUtil.sendRequest(ZMRequestMethod.GET, "GEOCODING", zMapsSDK.getZDC().getMapsDomain(), ZMapsApiConstants.getUrlPath("GEOCODING"), null, params, this, ZMRetrofitReturnType.JSONOBJECT);
    }


    /**
     * Structured geocoding: the same request as unStructuredSearch, except that only the address
     * JSON is sent, with no bounds or layers.
     */
    public void structuredSearch(ZMapsSearchOptions searchOptions, ZMapsApiCallbacks.SearchApiCallBack callBack) {
        this.getSearchApiCallback = callBack;
        HashMap<String, String> params = new HashMap<>();

        // The address object's own JSON form carries the structure. The parameter name is the same
        // "address" used by the free-text search.
        JSONObject address = searchOptions.getAddress().getAsJSON();


        try {
            params.put("address", URLEncoder.encode(address.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            ZMapsLogger.d("ZMAPS_TAG", "structuredSearch UnsupportedEncodingException" + e.toString());
        }


        params.put("api_key", zMapsSDK.getApiKey());
        if (searchOptions.getSize() != 0) {
            params.put("size", String.valueOf(searchOptions.getSize()));
        }

        if (zMapsSDK.getMapVendor() != null) {
            params.put("map_vendor", zMapsSDK.getMapVendor().toString());
        }
        if (zMapsSDK.getApikeys().get(ZMapsSDK.ZMapsVendor.GOOGLE) != null) {
            params.put("gmaps_api_key", (String) zMapsSDK.getApikeys().get(ZMapsSDK.ZMapsVendor.GOOGLE));
        }
        params.put("platform", "android");
        // Same endpoint and same GEOCODING label as unStructuredSearch. Only the parameter set
        // differs.
        ZMRestApiUtil.sendRequest(ZMRequestMethod.GET, "GEOCODING", zMapsSDK.getZDC().getMapsDomain(), ZMapsApiConstants.getUrlPath("GEOCODING"), null, params, this, ZMRetrofitReturnType.JSONOBJECT);

    }

    /**
     * Type-ahead search. For the Google vendor it runs on the Places client, and for other vendors
     * it calls the GEOCODING path with autocomplete=true. In both cases the callback receives a
     * JSON object with a "result" array.
     */
    public void autocompleteSearch(ZMapsSearchOptions searchOptions, ZMapsApiCallbacks.SearchApiCallBack getSearchApiCallback) {
        this.getSearchApiCallback = getSearchApiCallback;
        // getMapVendor() is compared with the vendor's string value here, and is dereferenced
        // without a null check.
        if (zMapsSDK.getMapVendor().equals(ZMapsSDK.ZMapsVendor.GOOGLE.getValue())) {
            /*
            Map the ZMaps Search request and response with Google Maps Object
             */
            searchAutoCompleteGMap(searchOptions, getSearchApiCallback);
        } else {
            // Non-Google vendors go through the REST endpoint.
            JSONObject address = searchOptions.getAddress().getAsJSON();
            HashMap<String, String> params = new HashMap<>();

            try {
                params.put("address", URLEncoder.encode(address.toString(), "UTF-8"));
                if (searchOptions.getLayers() != null) {
                    params.put("layers", URLEncoder.encode(searchOptions.getLayers().toString(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                ZMapsLogger.d("ZMAPS_TAG", "exception" + e.toString());

            }

            // The optional priority point is sent as plain decimal latitude and longitude strings,
            // not as encoded JSON.
            if (searchOptions.getPriorityPoint() != null) {
                params.put("priority_lat", String.valueOf(searchOptions.getPriorityPoint().getLatitude()));
                params.put("priority_lon", String.valueOf(searchOptions.getPriorityPoint().getLongitude()));
            }
            params.put("api_key", zMapsSDK.getApiKey());
            // Tells the shared GEOCODING endpoint to treat this query as autocomplete.
            params.put("autocomplete", "true");
            if (searchOptions.getSize() != 0) {
                params.put("size", String.valueOf(searchOptions.getSize()));
            }

            if (zMapsSDK.getMapVendor() != null) {
                params.put("map_vendor", zMapsSDK.getMapVendor().toString());
            }
            if (zMapsSDK.getApikeys().get(ZMapsSDK.ZMapsVendor.GOOGLE) != null) {
                params.put("gmaps_api_key", (String) zMapsSDK.getApikeys().get(ZMapsSDK.ZMapsVendor.GOOGLE));
            }
            // Only this method forwards the BAIDU vendor key as well.
            if (zMapsSDK.getApikeys().get(ZMapsSDK.ZMapsVendor.BAIDU) != null) {
                params.put("baidu_api_key", (String) zMapsSDK.getApikeys().get(ZMapsSDK.ZMapsVendor.BAIDU));
            }
            params.put("platform", "android");
            // Uses the GEOCODING URL path with its own AUTOCOMPLETE_GEOCODING label. The label
            // affects only which switch case handles the response, and both cases send the JSON to
            // the search callback.
            ZMRestApiUtil.sendRequest(ZMRequestMethod.GET, "AUTOCOMPLETE_GEOCODING", zMapsSDK.getZDC().getMapsDomain(), ZMapsApiConstants.getUrlPath("GEOCODING"), null, params, this, ZMRetrofitReturnType.JSONOBJECT);

        }
    }


    /**
     * Reverse geocoding. The address JSON holds the location, and needed_keys lists which fields
     * the server should return. The response arrives under the REVERSE_GEOCODING label.
     */
    public void reverseSearch(ZMapsSearchOptions searchOptions, ZMapsApiCallbacks.SearchApiCallBack getSearchApiCallback) {
        HashMap<String, String> params = new HashMap<>();

        JSONObject location = searchOptions.getAddress().getAsJSON();
        // getNeededSearchParamsJsonArray() is dereferenced inside the try, so the options must
        // supply this array as well as an address.
        JSONArray jsonArray = searchOptions.getNeededSearchParamsJsonArray();
        this.getSearchApiCallback = getSearchApiCallback;
        try {
            params.put("address", URLEncoder.encode(location.toString(), "UTF-8"));
            params.put("needed_keys", URLEncoder.encode(jsonArray.toString(), "UTF-8"));
            // Objects.equals is used, so a null vendor simply skips the language parameter here.
            if (Objects.equals(zMapsSDK.getMapVendor(), ZMapsSDK.ZMapsVendor.GOOGLE.getValue())) {
                // The language value is sent as is, without URL encoding.
                if (searchOptions.getLanguage() != null) {
                    params.put("language", searchOptions.getLanguage());
                }
            }
        } catch (UnsupportedEncodingException e) {
            ZMapsLogger.d("ZMAPS_TAG", "reverseSearch UnsupportedEncodingException exception" + e.toString());
        }

        params.put("api_key", zMapsSDK.getApiKey());
        if (searchOptions.getSize() != 0) {
            params.put("size", String.valueOf(searchOptions.getSize()));
        }

        if (zMapsSDK.getMapVendor() != null) {
            params.put("map_vendor", zMapsSDK.getMapVendor().toString());
        }
        if (zMapsSDK.getApikeys().get(ZMapsSDK.ZMapsVendor.GOOGLE) != null) {
            params.put("gmaps_api_key", (String) zMapsSDK.getApikeys().get(ZMapsSDK.ZMapsVendor.GOOGLE));
        }
        params.put("platform", "android");
        // API keys are left out of the logged parameters
        HashMap<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("api_key");
        loggedParams.remove("gmaps_api_key");
        Log.d("ZMAPS_TAG", " ACTION_REVERSE_GEOCODING params -->" + loggedParams);
        // The URL path is logged on its own, because the full URL depends on the domain passed to
        // sendRequest.
        Log.d("ZMAPS_TAG", " ACTION_REVERSE_GEOCODING url path -->" + ZMapsApiConstants.getUrlPath("GEOCODING"));
        ZMRestApiUtil.sendRequest(ZMRequestMethod.GET, "REVERSE_GEOCODING", zMapsSDK.getZDC().getMapsDomain(), ZMapsApiConstants.getUrlPath("GEOCODING"), null, params, this, ZMRetrofitReturnType.JSONOBJECT);

    }

    /**
     * Listener callback for every REST request made here. The result is first parsed as a JSON
     * object for the search cases, while the routing cases use the raw result. A callType that
     * matches no case is ignored.
     */
    @Override
    public void onApiCallSuccess(int responseCode, Object result, String callType, ZMRetrofitReturnType returnType) {
        ZMapsLogger.d("ZMAPS_TAG", " -- onApiCallSuccess called --  " + result);
        // Stays null if the result is not a JSON object. The search callback then receives null
        // rather than an error.
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(result.toString());
        } catch (JSONException e) {
            ZMapsLogger.d("exception", e.toString());
        }
        switch (callType) {
            case "GEOCODING":
            case "REVERSE_GEOCODING":
                // The two plain geocoding labels share one branch. Both pass null as the first
                // argument and the parsed object as the second.
                getSearchApiCallback.onSearchSuccessCallback(null, jsonObject);
                break;
            case "AUTOCOMPLETE_GEOCODING":
                getSearchApiCallback.onSearchSuccessCallback(null, jsonObject);
                break;
            case "ADD_VERSION_STAT":
                ZMapsLogger.d("ZMAPS_TAG", "Version stat sent successfully");
                break;
            case "FEATURE_USAGE":
                ZMapsLogger.d("ZMAPS_TAG", "Feature usage stat sent successfully");
                break;
            // Routing responses are converted by getRouteArray. A malformed body yields an empty
            // or partial list, not a failure call.
            case "ROUTING_AS_ROUTES":
                getRouteApiCallback.routingApiSuccessCallback(getRouteArray(result));
                break;
            // The JSON variant passes the unparsed result object straight through.
            case "ROUTING_AS_JSON":
                getRouteAsJsonApiCallback.routeAsJsonSuccessCallback(result);
                break;
        }
    }

    /**
     * Maps each failed callType to the matching error callback. All three search labels share one
     * path. Stats failures are only logged.
     */
    @Override
    public void onApiCallFailure(int responseCode, Object result, String callType, Throwable throwable) {

        ZMapsLogger.d("ZMAPS_TAG", " -- onApiCallFailure called -- " + "resultObject > " + result + " errorCode > " + responseCode + " result > " + throwable + "," + "callType > " + callType);
        switch (callType) {
            case "REVERSE_GEOCODING":
            case "GEOCODING":
            case "AUTOCOMPLETE_GEOCODING":
                // parseFailureResponse runs separately for each branch, so each callback gets a
                // new ZMapsApiError.
                getSearchApiCallback.onSearchFailureCallback(parseFailureResponse(responseCode, result, callType, throwable));
                break;
            case "ADD_VERSION_STAT":
                ZMapsLogger.d("ZMAPS_TAG", "Version stat sending failed");
                break;
            case "FEATURE_USAGE":
                ZMapsLogger.d("ZMAPS_TAG", "Feature usage stats sending failed");
                break;
            case "ROUTING_AS_ROUTES":
                getRouteApiCallback.routingApiFailureCallback(parseFailureResponse(responseCode, result, callType, throwable));
                break;
            case "ROUTING_AS_JSON":
                getRouteAsJsonApiCallback.routeAsJsonFailureCallback(parseFailureResponse(responseCode, result, callType, throwable));
                break;
        }

    }


    /**
     * Builds a ZMapsApiError from a failed call. An errorCode of -1 is read as a network failure
     * and filled from the throwable. Otherwise the server's JSON body is copied field by field
     * where present.
     */
    public ZMapsApiError parseFailureResponse(final int errorCode, final Object result, final String callType, final Throwable throwable) {
        ZMapsApiError zapiError = new ZMapsApiError();

        // For -1 the throwable's message becomes both reason and status, and status code -1 is
        // kept. The throwable must be non-null on this path.
        if (errorCode == -1) {
            ZMapsLogger.d("ZMAPS_TAG", "<----parseFailureResponse Network Failure-----> ");
            zapiError.setStatusCode(-1);
            zapiError.setReason(throwable.getLocalizedMessage());
            zapiError.setStatus(throwable.getMessage());

            // The call type is recorded only when given, so callers can tell which request failed.
            if (callType != null) {
                ZMapsLogger.d("ZMAPS_TAG", "<----parseFailureResponse Network Failure---callType--> " + callType);
                zapiError.setFailureCallType(callType);
            }
            zapiError.setStatus(throwable.getMessage());
            return zapiError;
        }

        // With no body there is nothing to parse. The returned error has no call type or status
        // set.
        if (result == null) {
            return zapiError;
        }

        try {
            ZMapsLogger.d("ZMAPS_TAG", "parseFailureResponse - > resultObject -----> " + result);

            // Parsing comes before setting the call type, so a body that is not JSON leaves the
            // error with no fields set.
            JSONObject jsonResponse = new JSONObject(result.toString());
            if (callType != null) {
                ZMapsLogger.d("ZMAPS_TAG", "<----parseFailureResponse - > resultObject--callType--> " + callType);
                zapiError.setFailureCallType(callType);
            }
            // Each key is copied only if present. For example, the body
            // {"status_code":404,"reason":"x"} gives statusCode 404 and reason "x", while
            // httpStatusCode and status keep their defaults.
            if (jsonResponse.has("http_status_code")) {
                ZMapsLogger.d("ZMAPS_TAG", "HTTP_STATUS_CODE-----> " + jsonResponse.getInt("http_status_code"));
                zapiError.sethttpStatusCode(jsonResponse.getInt("http_status_code"));
            }
            if (jsonResponse.has("status_code")) {
                ZMapsLogger.d("ZMAPS_TAG", "ZMapsApiConstants.STATUS_CODE-----> " + jsonResponse.getInt("status_code"));
                zapiError.setStatusCode(jsonResponse.getInt("status_code"));
            }
            if (jsonResponse.has("status")) {
                ZMapsLogger.d("ZMAPS_TAG", "ZMapsApiConstants.STATUS-----> " + jsonResponse.getString("status"));
                zapiError.setStatus(jsonResponse.getString("status"));
            }
            // optString also turns a nested object or number under "result" into a string.
            if (jsonResponse.has("result")) {
                ZMapsLogger.d("ZMAPS_TAG", "jsonResponse.getInt(ZMapsApiConstants.RESULT)-----> " + jsonResponse.optString("result"));
                zapiError.setResult(jsonResponse.optString("result"));
            }
            if (jsonResponse.has("reason")) {
                ZMapsLogger.d("ZMAPS_TAG", "jsonResponse.getInt(ZMapsApiConstants.REASON)-----> " + jsonResponse.optString("reason"));
                zapiError.setReason(jsonResponse.getString("reason"));
            }

        } catch (final JSONException e) {
            ZMapsLogger.d("ZMAPS_TAG", "exception-----> " + e.toString());
        }
        // A JSONException part way through returns the fields copied before it.
        return zapiError;
    }

    /**
     * Converts a routing response into Route objects, one per entry in "routes". Each holds its
     * totals, polyline, optional waypoint order and a list of segment Routes. A JSONException at
     * any point returns the routes completed before it.
     */
    public ArrayList<Route> getRouteArray(Object response) {
        ZMapsLogger.d("ZMAPS_TAG", "-- getArrayOfRoutes called --");
        ArrayList<Route> routesList = new ArrayList<>();
        try {
            // The response must be a String. Any other type fails the cast.
            JSONObject jsonObject = new JSONObject((String) response);

            // A body without "routes" gives an empty list.
            if (jsonObject.has("routes")) {
                JSONArray routes = jsonObject.getJSONArray("routes");
                // Required field; throws when missing
                jsonObject.getString("status_code");
                // "waypoints" is required. Its absence throws before any route is built, so the
                // list comes back empty.
                JSONArray waypoints = jsonObject.getJSONArray("waypoints");
                Route selectRoute;

                ArrayList<Route> segment;
                Route routeSegment;
                // One waypoint list is built once and the same instance is given to every route.
                ArrayList<Location> waypointsArrayList = new ArrayList<>();
                for (int j = 0; j < waypoints.length(); j++) {
                    Location waypoint = new Location("");
                    // optDouble yields NaN for a missing lat or lon, so a waypoint is still added.
                    waypoint.setLatitude(waypoints.getJSONObject(j).optDouble("lat"));
                    waypoint.setLongitude(waypoints.getJSONObject(j).optDouble("lon"));
                    waypointsArrayList.add(waypoint);
                }
                // For each route, totals are read with opt* methods, so missing totals become 0 or
                // an empty string.
                for (int i = 0; i < routes.length(); i++) {
                    selectRoute = new Route();
                    selectRoute.setWaypointsList(waypointsArrayList);
                    segment = new ArrayList<>();

                    JSONObject singleRouteObj = routes.getJSONObject(i);
                    selectRoute.setTotal_distance(singleRouteObj.optLong("total_distance"));
                    selectRoute.setTotal_duration(singleRouteObj.optLong("total_duration"));
                    selectRoute.setPrecise_polyline(singleRouteObj.optString("precise_polyline"));
                    selectRoute.setTotal_duration_text(singleRouteObj.optString("total_duration_text"));
                    selectRoute.setTotal_distance_text(singleRouteObj.optString("total_distance_text"));


                    // The route field is read as a string and re-parsed. This accepts an array,
                    // whose string form parses back, as well as a string that holds a JSON array.
                    JSONArray routesegmentsArray = new JSONArray(singleRouteObj.getString("route"));
                    // The waypoint order is optional and is stored as the list of indices in
                    // response order.
                    if (singleRouteObj.has("waypoints_order")) {
                        JSONArray waypointsORder = new JSONArray(singleRouteObj.getString("waypoints_order"));
                        ArrayList<Integer> waypointsArray = new ArrayList<>();
                        for (int k = 0; k < waypointsORder.length(); k++) {
                            // Each entry is cast straight to Integer, so entries are expected to
                            // be JSON integers.
                            waypointsArray.add((Integer) waypointsORder.get(k));
                            selectRoute.setWaypoints_order(waypointsArray);
                        }
                    }
                    // Each segment needs duration, distance and start and end coordinates. A
                    // missing one throws and drops this route and the ones after it.
                    for (int k = 0; k < routesegmentsArray.length(); k++) {
                        JSONObject routeSegmentObj = routesegmentsArray.getJSONObject(k);
                        routeSegment = new Route();
                        // Duration is stored as a string while distance is read as a long.
                        routeSegment.setDuration(routeSegmentObj.getString("duration"));
                        routeSegment.setDistance(routeSegmentObj.getLong("distance"));
                        Location start_location = new Location("");
                        // Both segment endpoints use getDouble, unlike the waypoints, so missing
                        // coordinates abort parsing instead of becoming NaN.
                        start_location.setLatitude(routeSegmentObj.getJSONObject("start_location").getDouble("lat"));
                        start_location.setLongitude(routeSegmentObj.getJSONObject("start_location").getDouble("lon"));
                        routeSegment.setStartLocation(start_location);
                        Location end_location = new Location("");
                        end_location.setLatitude(routeSegmentObj.getJSONObject("end_location").getDouble("lat"));
                        end_location.setLongitude(routeSegmentObj.getJSONObject("end_location").getDouble("lon"));
                        routeSegment.setEndLocation(end_location);
                        // The address and text fields are optional and are set only when present.
                        if (routeSegmentObj.has("start_address")) {
                            routeSegment.setStartAddress(routeSegmentObj.getString("start_address"));
                        }
                        if (routeSegmentObj.has("end_address")) {
                            routeSegment.setEndAddress(routeSegmentObj.getString("end_address"));
                        }
                        if (routeSegmentObj.has("distance_text")) {
                            routeSegment.setDistance_text(routeSegmentObj.getString("distance_text"));
                        }
                        if (routeSegmentObj.has("duration_text")) {
                            routeSegment.setDuration_text(routeSegmentObj.getString("duration_text"));
                        }
                        segment.add(routeSegment);
                    }
                    selectRoute.setRouteSegments(segment);
                    routesList.add(selectRoute);

                }

            }
        } catch (final JSONException e) {
            ZMapsLogger.d("ZMAPS_TAG", "exception" + e.toString());
        }
        return routesList;
    }

    /**
     * Google-vendor autocomplete. Predictions are mapped to {"label","place_id"} objects under
     * "result", the same shape as the REST autocomplete, so callers handle both vendors alike.
     */
    private void searchAutoCompleteGMap(ZMapsSearchOptions searchOptions, ZMapsApiCallbacks.SearchApiCallBack callBack) {
        ZMapsLogger.d("ZMAPS_TAG", "searchAutoComplete called " + searchOptions.getAddress().text);
        final FindAutocompletePredictionsRequest request = getGMapsSearchRequestWithParams(searchOptions);
        // Both listeners run asynchronously, so this method returns before the callback fires.
        placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {
            JSONObject mappedRes = new JSONObject();
            JSONArray mappedArr = new JSONArray();
            try {
                for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                    JSONObject predictionJsonObj = new JSONObject();
                    // Passing null as the style gives the plain full text, without highlighted
                    // spans.
                    predictionJsonObj.put("label", prediction.getFullText(null));
                    predictionJsonObj.put("place_id", prediction.getPlaceId());
                    mappedArr.put(predictionJsonObj);
                }
                // An empty prediction list still gives {"result":[]} and a success callback.
                mappedRes.put("result", mappedArr);
                // Usage is posted before the callback is invoked.
                sendFeatureUsage("AUTOCOMPLETE");
            } catch (JSONException e) {
                ZMapsLogger.d("ZMAPS_TAG", "exception" + e.toString());
            }
            // Runs even after a JSONException, in which case the object may lack the "result" key.
            callBack.onSearchSuccessCallback(null, mappedRes);
        }).addOnFailureListener((e) -> {
            ZMapsApiError zapiError = new ZMapsApiError();
            // Places errors carry a status code. Other exceptions supply only a reason.
            if (e instanceof com.google.android.gms.common.api.ApiException) {
                final ApiException apiException = (ApiException) e;
                ZMapsLogger.d("ZMAPS_TAG", "Place not found: " + apiException.getStatusCode());
                zapiError.setStatusCode(apiException.getStatusCode());
                zapiError.setReason(apiException.getLocalizedMessage());
                callBack.onSearchFailureCallback(zapiError);
            } else {
                // The status code is left unset for errors that are not ApiException.
                zapiError.setReason(e.getLocalizedMessage());
                callBack.onSearchFailureCallback(zapiError);
            }

        });
    }

    /**
     * Turns the search options into a Places autocomplete request. The query comes from the
     * address text, and bias, restriction, countries and type filter are applied only when set.
     */
    private FindAutocompletePredictionsRequest getGMapsSearchRequestWithParams(ZMapsSearchOptions searchOptions) {
        // The text field is read directly. A null address would fail here before any request.
        String query = searchOptions.getAddress().text;
        final FindAutocompletePredictionsRequest.Builder builder = FindAutocompletePredictionsRequest.builder().setQuery(query);
        if (searchOptions.getLocationBias() != null) {
            builder.setLocationBias(searchOptions.getLocationBias());
        }
        if (searchOptions.getLocationRestriction() != null) {
            builder.setLocationRestriction(searchOptions.getLocationRestriction());
        }
        if (searchOptions.getCountryFilter() != null) {
            builder.setCountries(searchOptions.getCountryFilter());
        }
        // The type filter is passed through unchanged from the options.
        if (searchOptions.getResultType() != null) {
            final List<String> allTypes = Arrays.asList("address", "establishment", "geocode", "(regions)", "(cities)");
            builder.setTypesFilter(searchOptions.getResultType());
        }
        return builder.build();
    }

    /**
     * Looks up one place by id on the Places client and reshapes it into a one-element "result"
     * array with address parts, plus code, bounds and rounded coordinates. It acts only for the
     * Google vendor. For other vendors it returns without calling the callback.
     */
    public void searchByPlaceId(String place_id, ZMapsApiCallbacks.SearchApiCallBack callBack) {
        ZMapsLogger.d("ZMAPS_TAG", "searchByPlaceId called" + place_id);
        if (zMapsSDK.getMapVendor().equals(ZMapsSDK.ZMapsVendor.GOOGLE.getValue())) {
            // Only these fields are requested, so the Place accessors for anything else are not
            // filled.
            FetchPlaceRequest request = FetchPlaceRequest.newInstance(place_id, Arrays.asList(Place.Field.DISPLAY_NAME, Place.Field.LOCATION, Place.Field.FORMATTED_ADDRESS, Place.Field.ID, Place.Field.ADDRESS_COMPONENTS, Place.Field.VIEWPORT, Place.Field.UTC_OFFSET, Place.Field.TYPES, Place.Field.PLUS_CODE));
            placesClient.fetchPlace(request).addOnSuccessListener((response) -> {
                Place place = response.getPlace();

                final JSONObject zMapsResultObj = new JSONObject();
                final JSONArray zMapsResultArray = new JSONArray();
                JSONObject zMapsResponseObj = new JSONObject();


                try {
                    // Any exception in this block, including a null address component list, is
                    // logged and reported through onSearchFailureCallback. In that case
                    // onSearchSuccessCallback is not reached.
                    List<AddressComponent> addressComponentList = place.getAddressComponents().asList();
                    // Parts matched in several components build up as comma-separated strings, and
                    // the trailing ", " is cut off when each value is stored.
                    String streetName = "";
                    String addressLine1 = "";
                    String addressLine2 = "";
                    String district = "";
                    String city = "";
                    String globalCode = "";
                    String compoundCode = "";
                    // The plus code is optional. When it is absent both codes stay empty.
                    if (place.getPlusCode() != null) {
                        globalCode = Objects.requireNonNull(place.getPlusCode()).getGlobalCode();
                        compoundCode = place.getPlusCode().getCompoundCode();
                    }
                    // Only the first type of each component is checked against the category lists.
                    // Components with no types are skipped.
                    for (AddressComponent component : addressComponentList) {
                        List<String> types = component.getTypes();
                        if (!types.isEmpty()) {
                            String type = types.get(0);
                            // If components named A and then B both match a street type, "street"
                            // is stored as "A, B". The key is rewritten after each match, so the
                            // last write holds the full list.
                            for (String streetValue : ZMapsSearchApiConstants.GOOGLE_STREET_DATA) {
                                if (type.equals(streetValue)) {
                                    streetName = streetName.concat(component.getName()).concat(", ");
                                }
                            }
                            // The length check keeps substring from running on an empty string,
                            // where subtracting 2 would give a negative index.
                            if (streetName.length() > 0) {
                                zMapsResultObj.put("street", streetName.substring(0, (streetName.length() - 2)));
                            }
                            // When either plus-code part is missing, a component whose type equals
                            // the first GOOGLE_ADDRESS_LINE1 entry supplies globalCode.
                            if (!(compoundCode.length() > 0 && globalCode.length() > 0)) {
                                if (type.equals(ZMapsSearchApiConstants.GOOGLE_ADDRESS_LINE1.get(0))) {
                                    globalCode = component.getName();
                                }
                            }
                            for (String address1Value : ZMapsSearchApiConstants.GOOGLE_ADDRESS_LINE1) {
                                if (type.equals(address1Value)) {
                                    addressLine1 = addressLine1.concat(component.getName()).concat(", ");
                                }
                            }
                            if (addressLine1.length() > 0) {
                                zMapsResultObj.put("address_line1", addressLine1.substring(0, (addressLine1.length() - 2)));
                            }
                            for (String address2Value : ZMapsSearchApiConstants.GOOGLE_ADDRESS_LINE2) {
                                if (type.equals(address2Value)) {
                                    addressLine2 = addressLine2.concat(component.getName()).concat(", ");
                                }
                            }
                            if (addressLine2.length() > 0) {
                                zMapsResultObj.put("address_line2", addressLine2.substring(0, (addressLine2.length() - 2)));
                            }
                            // Country stores the long name as "country" and the short name as
                            // "country_code".
                            if (type.equals("country")) {
                                zMapsResultObj.put("country", component.getName());
                                zMapsResultObj.put("country_code", component.getShortName());
                            }
                            // Only the first district type is matched
                            Iterator<String> districtIterator = ZMapsSearchApiConstants.DISTRICT.iterator();
                            if (districtIterator.hasNext() && type.equals(districtIterator.next())) {
                                // District and city names are appended with no separator, unlike
                                // street and address lines.
                                district = district.concat(component.getName());
                            }
                            if (district.length() > 0) {
                                zMapsResultObj.put("district", district);
                            }
                            // Every LOCALITY entry is compared, whereas for district only the
                            // first entry is.
                            for (String cityValue : ZMapsSearchApiConstants.LOCALITY) {
                                if (type.equals(cityValue)) {
                                    city = city.concat(component.getName());
                                }
                            }
                            if (city.length() > 0) {
                                zMapsResultObj.put("city", city);
                            }
                            if (type.equals("administrative_area_level_1")) {
                                zMapsResultObj.put("state", component.getName());
                            }
                            if (type.equals("postal_code")) {
                                zMapsResultObj.put("postal_code", component.getName());
                            }
                        }
                    }
                    // The vendor_specific_data object is always added, and it may be empty when
                    // neither code was found.
                    final JSONObject plusCodeObj = new JSONObject();
                    if (globalCode.length() > 0) {
                        plusCodeObj.put("plus_code_global", globalCode);
                    }
                    if (compoundCode.length() > 0) {
                        plusCodeObj.put("plus_code_compound", compoundCode);
                    }
                    // Optional display name, bounding box and formatted address follow. The box
                    // may be an empty array.
                    zMapsResultObj.put("vendor_specific_data", plusCodeObj);
                    if (place.getDisplayName() != null) {
                        zMapsResultObj.put("name", place.getDisplayName());
                    }
                    // The bounding box comes from the place viewport.
                    zMapsResultObj.put("boundingbox", getBoundingBoxFromPlace(place));
                    zMapsResultObj.put("label", place.getFormattedAddress());
                    if (place.getLocation() != null) {
                        // Going through Double.toString keeps the decimal form the double prints
                        // as. With scale 5 and HALF_EVEN, 45.123455 becomes 45.12346, since the
                        // digit before the tie is odd.
                        double latitude = new BigDecimal(Double.toString(place.getLocation().latitude)).setScale(this.decimalDigitsLength, RoundingMode.HALF_EVEN).doubleValue();
                        double longitute = new BigDecimal(Double.toString(place.getLocation().longitude)).setScale(this.decimalDigitsLength, RoundingMode.HALF_EVEN).doubleValue();
                        zMapsResultObj.put("lat", latitude);
                        zMapsResultObj.put("lon", longitute);
                    } else {
                        ZMapsLogger.d("ZMAPS_TAG", "Place getLangLng() is null");
                    }
                    // source is fixed to GOOGLE so callers can tell Places results from server
                    // results.
                    zMapsResultObj.put("source", "GOOGLE");
                    zMapsResultObj.put("place_id", place.getId());
                    // Usage is posted before the success callback.
                    sendFeatureUsage("GMAPS_PLACE_ID_SEARCH");
                    zMapsResultArray.put(zMapsResultObj);
                    // The single place is wrapped in an array under "result", the same key used by
                    // the autocomplete shape.
                    zMapsResponseObj.put("result", zMapsResultArray);
                    callBack.onSearchSuccessCallback(null,zMapsResponseObj);
                } catch (Exception e) {
                    // Any exception while mapping produces a failure carrying only a reason.
                    ZMapsLogger.d("ZMAPS_TAG", "exception" + e.toString());
                    ZMapsApiError zapiError = new ZMapsApiError();
                    zapiError.setReason(e.getLocalizedMessage());
                    callBack.onSearchFailureCallback(zapiError);
                }
            }).addOnFailureListener((e) -> {
                // Failures here are logged and reported through the search failure callback.
                ZMapsApiError zapiError = new ZMapsApiError();
                // Only ApiException contributes a status code.
                if (e instanceof ApiException) {
                    final ApiException apiException = (ApiException) e;
                    ZMapsLogger.d("ZMAPS_TAG", "statusCode > " + apiException.getStatusCode());
                    ZMapsLogger.d("ZMAPS_TAG", "Place not found > " + e.getMessage());
                    zapiError.setStatusCode(apiException.getStatusCode());
                }
                // The localized message is used as the reason for both kinds of exception.
                zapiError.setReason(e.getLocalizedMessage());
                callBack.onSearchFailureCallback(zapiError);
            });
        }
    }

    /**
     * Flattens the place viewport into [south latitude, north latitude, west longitude, east
     * longitude]. A southwest corner of (10,20) and a northeast corner of (11,21) give
     * [10,11,20,21]. A null viewport gives an empty array.
     */
    private JSONArray getBoundingBoxFromPlace(Place place) {
        JSONArray boxArr = new JSONArray();
        LatLngBounds mapBounds = place.getViewport();
        if (mapBounds != null) {
            try {
                // The order here is latitude pair first, then longitude pair. It is not corner by
                // corner.
                boxArr.put(mapBounds.southwest.latitude);
                boxArr.put(mapBounds.northeast.latitude);
                boxArr.put(mapBounds.southwest.longitude);
                boxArr.put(mapBounds.northeast.longitude);
            } catch (Exception e) {
                ZMapsLogger.d("ZMAPS_TAG", e.getMessage());
            }
        }
        // If a put throws, the array is returned holding the values added before it.
        return boxArr;
    }

    /**
     * Posts the platform and the SDK version string with the API key under the ADD_VERSION_STAT
     * label. The outcome is only logged by the listener methods.
     */
    public void sendVersionStat() {
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("api_key", zMapsSDK.getApiKey());
        parameters.put("platform", "android");
        parameters.put("sdk_version", "1.0.38");

        // The log line below runs once the call is issued, not when the response comes back.
        ZMRestApiUtil.sendRequest(ZMRequestMethod.POST, "ADD_VERSION_STAT", zMapsSDK.getZDC().getMapsDomain(), ZMapsApiConstants.getUrlPath("ADD_VERSION_STAT"), null, parameters, this, ZMRetrofitReturnType.JSONOBJECT);
        ZMapsLogger.d("ZMAPS_TAG", "Sending version stat > Version - 1.0.38");
    }

    /**
     * Posts one usage event, such as AUTOCOMPLETE or GMAPS_PLACE_ID_SEARCH from the Google paths
     * above, with the map vendor when one is set.
     */
    public void sendFeatureUsage(String featureName) {
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("api_key", zMapsSDK.getApiKey());
        parameters.put("platform", "android");
        parameters.put("feature", featureName);
        if (zMapsSDK.getMapVendor() != null) {
            parameters.put("map_vendor", zMapsSDK.getMapVendor().toString());
        }

        // Responses under FEATURE_USAGE are only logged, so a failed stat never reaches a search
        // callback.
        ZMRestApiUtil.sendRequest(ZMRequestMethod.POST, "FEATURE_USAGE", zMapsSDK.getZDC().getMapsDomain(), ZMapsApiConstants.getUrlPath("FEATURE_USAGE"), null, parameters, this, ZMRetrofitReturnType.JSONOBJECT);
        ZMapsLogger.d("ZMAPS_TAG", "Sending feature usage > Feature - " + featureName);

    }
}
