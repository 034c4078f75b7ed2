/*
 * Fetches a single device location fix and reports it, or the reason it could not be had, through
 * a ZLocationListener. getCurrentLocation checks the fine-location permission and whether location
 * providers are on: with both it requests one update with this object as the LocationListener,
 * without providers it shows a dialog leading to the system location settings, and without
 * permission it asks the activity to request it. onLocationChanged rounds the fix to
 * decimalDigitsLength decimal places and, when the mock restriction is on, sends mock fixes to a
 * separate callback instead of onNewLocationAvailable.
 */
package com.zoho.maps.zmaps_bean.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_bean.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LocationUtil implements LocationListener {

    //Listener Interface
    public interface ZLocationListener {
        void onNewLocationAvailable(Location location);
        void onError(String error);
        void onMockLocationsDetected(Location location);
    }

    private LocationManager mLocationManager;
    private boolean gps_enabled;
    private boolean network_enabled;
    private Activity activity;
    /**
     * Off by default, so mock fixes are delivered as normal locations.
     */
    private boolean enableMockLocationRestriction = false;
    /**
     * Number of decimal places kept in delivered coordinates; 5 by default.
     */
    private int decimalDigitsLength = 5;
    private ZLocationListener zLocationListener;

    public LocationUtil(Activity activity,  ZLocationListener zLocationListener) {
        this.activity = activity;
        this.zLocationListener = zLocationListener;

        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

    }

    public void setDecimalDigitsLength(int decimalDigitsLength) {
        this.decimalDigitsLength = decimalDigitsLength;
    }

    public int getDecimalDigitsLength() {
        return decimalDigitsLength;
    }

    @SuppressLint("MissingPermission")
    public void getCurrentLocation() {

        ZMapsLogger.d("ZMaps_Bean_LOG"," showLocationPermissionAlert called");
        // Each check queries the system again, and on older releases checkLocationProvidersEnabled
        // may itself report errors to the listener, so one call can produce several onError
        // callbacks.
        if(checkLocationPermission() && checkLocationProvidersEnabled() ) {
            ZMapsLogger.d("ZMaps_Bean_LOG", "0 checkLocationProvidersEnabled-->Fetching location ....  ");
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
            criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
            // The null looper makes the callback run on the calling thread, which must therefore
            // have a Looper; only one fix is delivered, to onLocationChanged.
            mLocationManager.requestSingleUpdate(criteria, this, null);
        }
        else if(checkLocationPermission() && !checkLocationProvidersEnabled() ) {
            ZMapsLogger.d("ZMaps_Bean_LOG","1 showLocationPermissionAlert called");
            showLocationPermissionAlert();
        }
        else if(!checkLocationPermission() ) {

            ZMapsLogger.d("ZMaps_Bean_LOG","2 showLocationPermissionAlert called");
            // The result arrives in the activity's permission callback with request code 1;
            // nothing here fetches a location afterwards, so getCurrentLocation has to be called
            // again once permission is granted.
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                    1);

        }
        else {
            ZMapsLogger.d("ZMaps_Bean_LOG","3 howLocationPermissionAlert called");
            zLocationListener.onError("Location Permission not yet Granted");
        }
    }

    public boolean checkLocationPermission() {
        ZMapsLogger.d("ZMaps_Bean_LOG"," checkLocationPermission called to checkSelfPermission");
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    //Checking Location Enabled or not
    public boolean checkLocationProvidersEnabled() {

        //Checks isLocationEnabled() or not as per OS version
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the single system-wide location switch decides the answer; a null
            // service falls through to return false.
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if(locationManager != null) {

                ZMapsLogger.d("ZMaps_Bean_LOG", "checkLocationProvidersEnabled if -->" +locationManager.isLocationEnabled());
                return locationManager.isLocationEnabled();
            }
        }
        else {
            //Checks Location enabled is enabled for GPS or not
            try {
                // gps_enabled and network_enabled are fields, so if a query throws, the value from
                // an earlier call (initially false) is used.
                gps_enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
                ZMapsLogger.d("ZMaps_Bean_LOG", "checkLocationProvidersEnabled-->Exception catched  "+gps_enabled+","+ex);
                zLocationListener.onError("Location Provider - GPS > Exception occurred : " + ex);
            }

            //Checks Location enabled is enabled for Network or not
            try {
                network_enabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
                ZMapsLogger.d("ZMaps_Bean_LOG", "checkLocationProvidersEnabled-->Exception catched  "+network_enabled+","+ex);
                zLocationListener.onError("Location Provider - Network > Exception occurred : " + ex);
            }

            ZMapsLogger.d("ZMaps_Bean_LOG", "checkLocationProvidersEnabled else --> "+gps_enabled+","+network_enabled);
            // Before API 28 either GPS or network being enabled counts as enabled.
            return gps_enabled || network_enabled;
        }
        return false;
    }

    public void enableMockLocationRestriction(boolean isEnabled) {
        enableMockLocationRestriction = isEnabled;
    }

    @Override
    public void onLocationChanged(Location location) {

        // Going through Double.toString keeps the decimal digits that are shown rather than the
        // full binary expansion; for example 12.9715987 at 5 places becomes 12.97160, that is
        // 12.9716, and HALF_EVEN sends an exact tie to the even neighbour.
        double lat = (new BigDecimal(Double.toString(location.getLatitude())).setScale(decimalDigitsLength, RoundingMode.HALF_EVEN)).doubleValue();
        double lng = (new BigDecimal(Double.toString(location.getLongitude())).setScale(decimalDigitsLength, RoundingMode.HALF_EVEN)).doubleValue();

        // The rounded values overwrite the fix in place, so mock and normal callbacks both receive
        // the rounded coordinates.
        location.setLatitude(lat);
        location.setLongitude(lng);

        if (zLocationListener != null) {
            if (location != null) {

                if (enableMockLocationRestriction) {

                    if(location != null && location.isFromMockProvider()) {
                        // A mock fix goes only to onMockLocationsDetected; the return skips
                        // onNewLocationAvailable.
                        zLocationListener.onMockLocationsDetected(location);
                        return;
                    }
                }

                ZMapsLogger.d("ZMaps_Bean_LOG", "onLocationChanged-->onNewLocationAvailable ");
                zLocationListener.onNewLocationAvailable(location);
            } else {
                ZMapsLogger.d("ZMaps_Bean_LOG", "onLocationChanged-->Location is null ");
                zLocationListener.onError("Location is null");
            }
        }

        else {
            // With no listener to report to, updates are removed so the manager stops calling this
            // object.
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Reports an error whenever any provider this object is registered with is turned off.
        zLocationListener.onError("Location Provider not enabled");
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
    /**
     * Despite the name, the dialog leads to the system location settings, not to a permission
     * request; "Later" just dismisses it.
     */
    public void showLocationPermissionAlert() {
        LayoutInflater inflater = activity.getLayoutInflater();
        new AlertDialog.Builder(activity).setView(inflater.inflate(R.layout.zm_location_alert_dialog, null))
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Later", null)
                .setIcon(R.drawable.zm_warning_icon).show();
    }
}
