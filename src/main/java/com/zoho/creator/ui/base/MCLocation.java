/*
 * Fetches the device location through the Google Play Services fused provider and passes fixes to
 * registered listeners until one is accurate enough or a try limit is reached.
 * startLocationUpdates registers a listener and runs the GPS settings check. Once GPS is on,
 * internalStartLocationUpdates either connects the GoogleApiClient or calls
 * initiateLocationUpdates, which delivers the cached last fix and then requests live updates.
 * onLocationChanged decides when stopLocationUpdates ends the session, and
 * isStopLocationUpdatesCalled gates both starting and stopping. Activity hooks pause and resume
 * the session and handle the settings dialog result.
 */
package com.zoho.creator.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;

public class MCLocation
{
	private FusedLocationProviderClient fusedLocationProviderClient;
	private LocationCallback locationCallback;
	/**
	 * Each notification loop walks a clone of this list, so a listener that adds or removes
	 * listeners inside its callback does not disturb the pass in progress.
	 */
	private ArrayList<MCLocationListener> locationListenerList = new ArrayList<MCLocationListener>();

	/**
	 * The try limit counts fixes per session. The accuracy threshold is compared with
	 * Location.getAccuracy, which is in meters.
	 */
	private static final int DEFAULT_NO_OF_LOCATION_REQUEST_TO_TRY = 15,DEFAULT_THRESHOLD_ACCURACY = 30;
	private int noOfLocationRequestToTry = DEFAULT_NO_OF_LOCATION_REQUEST_TO_TRY;
	
	private ZCBaseActivity zcActivity;
	private LocationRequest locationRequest;
	private GoogleApiClient googleApiClient;
	private LocationManager locationManager;
	private int thresholdAccuracy = DEFAULT_THRESHOLD_ACCURACY;
	/**
	 * Counts fixes delivered in the current session, including a cached one; a full stop resets it
	 * to zero.
	 */
	private int noOfRequestForLocationChanged;
	private int noOfCachedLocationsCounted;
	/**
	 * isCheckingGPSSettings blocks a second settings check while one is in flight.
	 * isGPSEnableDialogShowing marks that the resolution dialog is up and gates onActivityResult.
	 */
	private boolean isGPSEnableDialogShowing = false,isCheckingGPSSettings = false;
	/**
	 * isStopLocationUpdatesCalled starts true, meaning no session is running. It goes false when a
	 * session starts and returns to true only on a full stop, never on a pause.
	 */
	private boolean isLocationUpdatesStarted = false,isLocationUpdatesPaused = false,isStopLocationUpdatesCalled = true,isLocationRetriedWhenLocationNotAvailable = false;
	
	public static final String TAG = "MC Location";
	
	/**
	 * The fewest fixes a session must receive before accuracy alone can end it. With a value of 3,
	 * a first fix of 10 m is passed on but does not stop updates.
	 */
	private int minNoOfLocationRequest = 1;
	
	/**
	 * Instances come only from initializeMCLocation, which first checks that Play Services is
	 * present.
	 */
	private MCLocation(ZCBaseActivity zcBaseActivity)
	{
		this.zcActivity=zcBaseActivity;
		locationManager = (LocationManager) zcActivity.getSystemService(Context.LOCATION_SERVICE);
		
		// Connection events are routed to this object's public handlers, and onConnected is where
		// a start continues after connect().
		googleApiClient = new GoogleApiClient.Builder(zcActivity).addConnectionCallbacks(
				new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle bundle) {
						MCLocation.this.onConnected(bundle);
					}
					@Override
					public void onConnectionSuspended(int cause) {
						MCLocation.this.onConnectionSuspended(cause);
					}
				}).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult connectionResult) {
						MCLocation.this.onConnectionFailed(connectionResult);
					}
				}).addApi(LocationServices.API)
				.build();
		
		// Uses high accuracy with a 200 ms interval and a 100 ms fastest interval. The same
		// request serves both the settings check and live updates.
		locationRequest = LocationRequest.create()
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
			.setInterval(200)
			.setFastestInterval(100);
		
		noOfRequestForLocationChanged = 0;
		
		fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(zcBaseActivity);
		
		locationCallback = new LocationCallback() {

			@Override
			public void onLocationResult(LocationResult locationResult) {
				Location location = locationResult.getLastLocation();
				// Clearing this means an unavailability report counts as repeated only if no fix
				// arrived since the previous one.
				isLocationRetriedWhenLocationNotAvailable = false;
				// A mock-provider fix is not delivered; notifyMockLocationEnabledCallback ends the
				// session without onStopLocationUpdates.
				if(isMockLocationEnabled(location)) {
					notifyMockLocationEnabledCallback();
				}
				else {
					onLocationChanged(locationResult.getLastLocation());
				}
			}

			@Override
			public void onLocationAvailability(LocationAvailability locationAvailability) {
				if(!locationAvailability.isLocationAvailable()) {
					// The first unavailability report is tolerated; only a repeated one is reported
					if(!isLocationRetriedWhenLocationNotAvailable) {
						isLocationRetriedWhenLocationNotAvailable = true;
					}
					else {
						notifyLocationUnavailableCallback();
					}
				}
			}
		};
	}

	/**
	 * Returns null when the Play Services classes are not on the classpath or Play Services is
	 * unavailable, so callers must check for null. ClassNotFoundException from Class.forName is
	 * logged, not thrown.
	 */
	public static MCLocation initializeMCLocation(ZCBaseActivity zcBaseActivity) {
		MCLocation mcLocation = null;
		try {
			Class.forName("com.google.android.gms.common.api.GoogleApiClient");
			Class.forName("com.google.android.gms.location.LocationServices");
			if(checkPlayServices(zcBaseActivity)) {
				mcLocation = new MCLocation(zcBaseActivity);
			}
		} 
		catch (ClassNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		
		return mcLocation;
	}
	
	/**
	 * Returns true only for ConnectionResult.SUCCESS. Any other code is recorded as analytics
	 * event 12007, with the code stored under "Failed Code".
	 */
	public static boolean checkPlayServices(Context context)
	{
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(context);
		if(result != ConnectionResult.SUCCESS) {
			HashMap<String,String> additionalParams = new HashMap<String,String>(1);
			additionalParams.put("Failed Code",Integer.toString(result));
			ZOHOCreator.INSTANCE.addJAnalyticsEvent(12007, additionalParams);
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true only when permission is granted and the GPS provider is already on; the caller
	 * then starts updates itself. With GPS off it returns false and, if no check or dialog is
	 * pending, asks the settings API. That callback later starts updates, shows the resolution
	 * dialog or reports cancellation.
	 */
	private boolean checkGPSSettings(boolean isOtherEnableDialogShowing)
	{
		if(AppPermissionsUtil.checkAppPermission(zcActivity, null, 102, 200, true)) {
			if(!isMockLocationEnabled(null)) {
				if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					if(!isCheckingGPSSettings && !isGPSEnableDialogShowing) {
						// If the caller reports another enable dialog and the activity has already
						// shown this one, the user is not asked again. The cancellation is posted
						// to the main looper, so listeners hear it after this method has returned
						// false.
						if(isOtherEnableDialogShowing && zcActivity.isGPSEnableDialogShownToUser()) {
							final Handler enableGPSHandler = new Handler(Looper.getMainLooper());
							enableGPSHandler.post(new Runnable() {
								public void run() {
									notifyGPSEnableRequestCancelled();
								}
							});
							return false;
						}
						
						// Set before the asynchronous check so that a repeat call made before the
						// result arrives returns false without sending a second request; it is
						// cleared at the end of onResult.
						isCheckingGPSSettings = true;
						LocationSettingsRequest.Builder locationSettingRequest = new LocationSettingsRequest.Builder();
						locationSettingRequest.setAlwaysShow(true);
						locationSettingRequest.addLocationRequest(locationRequest);
						// The settings check runs through the GoogleApiClient, so the client is
						// connected first.
						googleApiClient.connect();
						PendingResult<LocationSettingsResult> locationPendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingRequest.build());
						locationPendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
							@Override
							public void onResult(LocationSettingsResult result) {
								Status status = result.getStatus();
								switch (status.getStatusCode()) {
									case LocationSettingsStatusCodes.SUCCESS:
										internalStartLocationUpdates(null);
										break;
									case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
										try {
											// Both flags are set before launching so that
											// onActivityResult does not ignore request code 9339
											// and later checks know the dialog was shown.
											isGPSEnableDialogShowing = true;
											zcActivity.setGPSEnableDialogShownToUser(true);
											status.startResolutionForResult(zcActivity, 9339);
										}
										catch (IntentSender.SendIntentException e) {
											// If the dialog cannot be launched, listeners hear a
											// cancellation instead.
											showAlertDialogForLocationSettings();
										}
										break;
									// For settings that cannot be changed, or any other status,
									// the flag set here is cleared again at once by
									// showAlertDialogForLocationSettings, which only reports
									// cancellation.
									case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
									default:
										isGPSEnableDialogShowing = true;
										showAlertDialogForLocationSettings();
										break;
								}
								isCheckingGPSSettings = false;
							}
							
							private void showAlertDialogForLocationSettings() {
								isGPSEnableDialogShowing = false;
								notifyGPSEnableRequestCancelled();
							}
						});
					}
				}
				else {
					return true;
				}
			}
			else {
				notifyMockLocationEnabledCallback();
			}
		}
		return false;
	}
	
	public void onConnected(Bundle bundle) {
		Log.e(TAG , "onConnected");
		
		// Starts updates only if GPS is on at connection time; otherwise a later
		// internalStartLocationUpdates on the connected client does it.
		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			isLocationUpdatesStarted = true;
			initiateLocationUpdates();
		}
	}
	
	/**
	 * Delivers the cached last-known fix first, if there is one and it is not mocked, then
	 * requests live updates. Looper.myLooper() is the main looper here, where Task listeners added
	 * without an executor run.
	 */
	private void initiateLocationUpdates() {
		Log.e(TAG , "initiateLocationUpdates");
		Task<Location> getLocationTask = fusedLocationProviderClient.getLastLocation();
		getLocationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
			@Override
			public void onComplete(Task<Location> task) {
				Log.e(TAG , "onComplete task:"+task.isSuccessful());
				if(task.isSuccessful()) {
					Location location = task.getResult();
					if(location != null) {
						if(!isMockLocationEnabled(location)) {
							// A cached last-known fix counts toward noOfRequestForLocationChanged,
							// so the try limit for this session is raised by one to keep the full number of live
							// attempts. Example: with the default 15 the limit becomes 16, and the
							// counter reaches 16 after 1 cached fix plus 15 live ones.
							noOfCachedLocationsCounted = noOfCachedLocationsCounted + 1;
							onLocationChanged(location);
						}
					}
					// If the cached fix already ended the session, for example a 20 m fix against
					// the 30 m default, live updates are not requested.
					if(!isStopLocationUpdatesCalled) {
						fusedLocationProviderClient.requestLocationUpdates(locationRequest,locationCallback,Looper.myLooper());
					}
				}
				else {
					// When reading the cached fix fails, live updates are requested regardless of
					// the stop flag.
					fusedLocationProviderClient.requestLocationUpdates(locationRequest,locationCallback,Looper.myLooper());
				}
			}
		});
	}

	public void onConnectionSuspended(int cause) {
		Log.e(TAG , "Connection suspended...");
	}

	/**
	 * Sends onConnectionFailed to every listener and changes no session state.
	 */
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.e(TAG , "Connection failed..." + connectionResult.getErrorCode() + " - " + connectionResult.getErrorMessage());
		ArrayList<MCLocationListener> clonedLocationListeners = (ArrayList<MCLocationListener>) locationListenerList.clone();
		for (int i = 0; i < clonedLocationListeners.size(); i++) {
			MCLocationListener locationListener = clonedLocationListeners.get(i);
			locationListener.onConnectionFailed();
		}
	}
	
	/**
	 * Null fixes are ignored and not counted. Each fix reaches every listener before the stop
	 * decision, so the fix that ends the session is still delivered.
	 */
	private void onLocationChanged(Location location) {
		if(location != null) {
			noOfRequestForLocationChanged = noOfRequestForLocationChanged + 1;
			ArrayList<MCLocationListener> clonedLocationListeners = (ArrayList<MCLocationListener>) locationListenerList.clone();
			for (int i = 0; i < clonedLocationListeners.size(); i++) {
				MCLocationListener locationListener = clonedLocationListeners.get(i);
				locationListener.onLocationChanged(location);
			}
			// An accuracy of 0 never meets the threshold. With the defaults, a 25 m first fix
			// gives a count of 1 ≥ 1 and 25 ≤ 30, so updates stop. Fixes of 50 m keep coming until
			// the count reaches 15, or 16 with a cached fix.
			boolean isThresholdAccuracyMet = (location.getAccuracy() > 0 && location.getAccuracy() <= thresholdAccuracy && noOfRequestForLocationChanged>=minNoOfLocationRequest);
			if(isThresholdAccuracyMet || noOfRequestForLocationChanged >= noOfLocationRequestToTry + noOfCachedLocationsCounted) {
				stopLocationUpdates(false, false);
			}
		}
	}
	
	/**
	 * A pause keeps the counters and the stop flag so that onActivityResume continues the same
	 * session.
	 */
	void onActivityPause() {
		stopLocationUpdates(true,false);
	}
	
	/**
	 * Restarting a paused session passes a null listener while the stop flag is still false, so
	 * onActivityResume does not send onLocationRequestStart again.
	 */
	void onActivityResume() {
		if(isLocationUpdatesPaused) {
			internalStartLocationUpdates(null);
			isLocationUpdatesPaused = false;
		}
	}
	
	/**
	 * Acts only while the GPS resolution dialog is marked as showing. 9339 is the resolution
	 * started in checkGPSSettings and counts only with RESULT_OK. For 9340 the GPS provider is
	 * checked directly instead of the result code. Any other request code only clears the flag.
	 */
	void onActivityResult(int requestCode,int resultCode)
	{
		if (!isGPSEnableDialogShowing) {
			return;
		}
		
		if(requestCode == 9339 || requestCode == 9340)
		{
			if (requestCode == 9339 && resultCode == Activity.RESULT_OK) {
				internalStartLocationUpdates(null);
			}
			else if(requestCode == 9340 && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				internalStartLocationUpdates(null);
			}
			else {
				notifyGPSEnableRequestCancelled();
			}
		}
		isGPSEnableDialogShowing = false;
	}
	
	private void notifyGPSEnableRequestCancelled() {
		ArrayList<MCLocationListener> clonedLocationListeners = (ArrayList<MCLocationListener>) locationListenerList.clone();
		for (int i = 0; i < clonedLocationListeners.size(); i++) {
			MCLocationListener locationListener = clonedLocationListeners.get(i);
			locationListener.onGPSEnableRequestCanceled();
		}
	}
	
	private void notifyMockLocationEnabledCallback() {
		ArrayList<MCLocationListener> clonedLocationListeners = (ArrayList<MCLocationListener>) locationListenerList.clone();
		for (int i = 0; i < clonedLocationListeners.size(); i++) {
			MCLocationListener locationListener = clonedLocationListeners.get(i);
			locationListener.onMockLocationEnabled();
		}
		// Passes true so the session ends without onStopLocationUpdates, because listeners already
		// received onMockLocationEnabled.
		stopLocationUpdates(false, true);
	}
	
	private void notifyLocationUnavailableCallback() {
		ArrayList<MCLocationListener> clonedLocationListeners = (ArrayList<MCLocationListener>) locationListenerList.clone();
		for (int i = 0; i < clonedLocationListeners.size(); i++) {
			MCLocationListener locationListener = clonedLocationListeners.get(i);
			locationListener.onLocationUnAvailable();
		}
		stopLocationUpdates(false, true);
	}
	
	/**
	 * synchronized guards the stop flag against two concurrent starts. With a null listener, every
	 * listener gets onLocationRequestStart only when a new session begins. With a given listener
	 * only that one is told, even if a session is already running.
	 */
	private synchronized void internalStartLocationUpdates(MCLocationListener singleLocationListener)
	{
		Log.e(TAG , "internalStartLocationUpdates isStopLocationUpdatesCalled:"+isStopLocationUpdatesCalled);
		if(googleApiClient != null) {
			if(isStopLocationUpdatesCalled) {
				isStopLocationUpdatesCalled = false;
				if(singleLocationListener == null) {
					ArrayList<MCLocationListener> clonedLocationListeners = (ArrayList<MCLocationListener>) locationListenerList.clone();
					for (int i = 0; i < clonedLocationListeners.size(); i++) {
						MCLocationListener locationListener = clonedLocationListeners.get(i);
						locationListener.onLocationRequestStart();
					}
				}
			}
			
			if(singleLocationListener != null) {
				singleLocationListener.onLocationRequestStart();
			}
			
			// When the client is not connected, onConnected continues the start after connect()
			// succeeds.
			if(!googleApiClient.isConnected()) {
				googleApiClient.connect();
			}
			else {
				isLocationUpdatesStarted = true;
				initiateLocationUpdates();
			}
		}
	}

	/**
	 * Throws NullPointerException for a null listener and does not add a registered listener
	 * twice. The listener stays registered after the session ends until removeLocationListener is
	 * called.
	 */
	public void startLocationUpdates(MCLocationListener locationListener,boolean isOtherEnableDialogShowing) {
		if(locationListener == null) {
			throw new NullPointerException("Location Listener Object is null");
		}
		if(!locationListenerList.contains(locationListener)) {
			locationListenerList.add(locationListener);
		}
		// When this check returns false with GPS off, the session starts later from the settings
		// callback or onActivityResult, which report to all listeners.
		if(checkGPSSettings(isOtherEnableDialogShowing)) {
			this.internalStartLocationUpdates(locationListener);
		}
	}

	@Deprecated
	void startLocationUpdatesForWebView() {
		if(checkGPSSettings(false)) {
			internalStartLocationUpdates(null);
		}
	}
	
	private void stopLocationUpdates(boolean isPause,boolean dontInvokeCallbackMethod)
	{
		Log.e(TAG , "stopLocationUpdates isPause:"+isPause+" dontInvokeCallbackMethod:"+dontInvokeCallbackMethod+" isStopLocationUpdatesCalled:"+isStopLocationUpdatesCalled);
		// Does nothing if no session is running, so repeated stops send callbacks only once.
		if(isStopLocationUpdatesCalled) {
			return;
		}
		// With the client disconnected there is nothing to remove, and even a pause becomes a full
		// stop.
		if(googleApiClient != null && googleApiClient.isConnected()) {
			fusedLocationProviderClient.removeLocationUpdates(locationCallback);
			if(isPause) {
				// Paused is marked only if updates have been started on this object, so that
				// onActivityResume has something to resume.
				if(isLocationUpdatesStarted) {
					isLocationUpdatesPaused = true;
				}
				return;
			}
		}
		noOfRequestForLocationChanged = 0;
		noOfCachedLocationsCounted = 0;
		isStopLocationUpdatesCalled = true;
		isLocationRetriedWhenLocationNotAvailable = false;
		// The mock and unavailability paths pass true because they have already notified
		// listeners.
		if(dontInvokeCallbackMethod) {
			return;
		}
		ArrayList<MCLocationListener> clonedLocationListeners = (ArrayList<MCLocationListener>) locationListenerList.clone();
		for (int i = 0; i < clonedLocationListeners.size(); i++) {
			MCLocationListener locationListener = clonedLocationListeners.get(i);
			locationListener.onStopLocationUpdates();
		}
	}

	/**
	 * Ends any session with onStopLocationUpdates to the listeners, then disconnects. A later
	 * start reconnects through internalStartLocationUpdates.
	 */
	void disconnectLocationUpdates() {
		if(googleApiClient != null) {
			stopLocationUpdates(false, false);
			googleApiClient.disconnect();
		}
	}
	
	/**
	 * Every callback goes to all registered listeners, except onLocationRequestStart, which may go
	 * only to the listener being started.
	 */
	public interface MCLocationListener
	{
		void onLocationRequestStart();
		void onLocationChanged(Location location);
		void onConnectionFailed();
		void onStopLocationUpdates();
		void onGPSEnableRequestCanceled();
		void onMockLocationEnabled();
		void onLocationUnAvailable();
	}

	public void removeLocationListener(MCLocationListener mcLocationListener) {
		locationListenerList.remove(mcLocationListener);
	}

	boolean isAnyLocationListenerRegistered() {
		return locationListenerList.size() != 0;
	}

	public void setNoOfLocationRequestToTry(int noOfLocationRequestToTry) {
		this.noOfLocationRequestToTry = noOfLocationRequestToTry;
	}

	public void setMinNoOfLocationRequest(int minNoOfLocationRequest) {
		this.minNoOfLocationRequest = minNoOfLocationRequest;
	}
	
	private boolean isMockLocationEnabled(Location location) {
		// A null location counts as not mocked.
		return location != null ? location.isFromMockProvider() : false;
	}
	
	/**
	 * Static, so it needs no instance. The positive button opens developer settings. A requestCode
	 * of 0 or more uses startActivityForResult so the caller's onActivityResult sees the return; a
	 * negative one starts it without a result. The dialog is dismissed after launching.
	 */
	public static void showAlertDialogForDisablingMockLocation(final AppCompatActivity zcActivity,final int requestCode) {
		final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(zcActivity,"",zcActivity.getString(R.string.mapview_message_disablemocklocation_forcurrentlocation),zcActivity.getString(R.string.permissions_message_gotosettings));
		Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent checkMockLocation = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
				if(requestCode >= 0) {
					zcActivity.startActivityForResult(checkMockLocation,requestCode);
				}
				else {
					zcActivity.startActivity(checkMockLocation);
				}
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Runs only the settings check and registers no listener. If GPS is already on nothing more
	 * happens. If the settings callback later succeeds, it starts a session for all registered
	 * listeners.
	 */
	public void enableGPSIfNotEnabled() {
		checkGPSSettings(false);
	}
}
