/*
 * Serves as the shared base for the app's screens: it keeps dark theme, layout direction, language
 * and font scale in line with the device, and it runs offline and online mode, location, shake
 * feedback, permission callbacks and outside-touch handling. Lifecycle callbacks drive most of the
 * work: onCreate takes the starting font scale and network state, onResume records this as the
 * current activity, reapplies offline mode and registers shake detection, and onPause and
 * onDestroy undo those steps. Offline state lives in two instance flags changed through
 * toggleOfflineAndOnlineMode, which redraws the toolbar and fans the change out to the subclass
 * hook and to every ZCFragment. Results from started activities and permission requests go first
 * to StorageManager and then to the location helper or the single pending permission callback,
 * selected by request code.
 */
package com.zoho.creator.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants;
import com.zoho.creator.ui.base.analytics.customscreentracker.CreatorAnalyticsScreenNameUtil;
import com.zoho.creator.ui.base.analytics.customscreentracker.interfaces.AnalyticsSupportedScreenHelper;
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.UIProjectHelper;
import com.zoho.creator.ui.base.storage.StorageManager;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;
import com.zoho.creator.ui.base.theme.ZCThemeSupportActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses get these behaviours by extending it and reporting their toolbar through
 * setSupportActionBar, since the offline handling only acts on a CustomSupportToolbar.
 */
public abstract class ZCBaseActivity extends ZCThemeSupportActivity implements AnalyticsSupportedScreenHelper {
    /**
     * Set only through setSupportActionBar, so it stays null when a screen never installs a
     * toolbar.
     */
    private Toolbar activityToolbar = null;

    /**
     * Together with the next field this decides isOfflineMode: the screen is offline when offline
     * is forced or the network was last reported missing.
     */
    private boolean isForceOfflineMode = false;
    private boolean isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode = true;
    /**
     * When false, onResume and toggleOfflineAndOnlineModeOnNetworkChange leave the offline state
     * alone.
     */
    private boolean isActivityCanChangeToOfflineMode = true;

    /**
     * Static, so every instance reads and writes one value; the last network state any instance
     * recorded is what the next resumed activity reapplies.
     */
    private static boolean isNetworkAvailableInLoadedActivityOnCreate = true;
    private MCLocation mcLocation = null;
    /**
     * Starts true; it decides whether a location result resumes LoadWebViewActivity or shows a
     * form alert.
     */
    private boolean isForWebview = true;

    private boolean isFeedbackForm = false;
    private boolean isNotificationFlow = false;
    private Context primaryBaseContext;
    private Calendar calObject;

    /**
     * Font scale the activity's views were last sized for; checkForFontScaleChanges compares the
     * device value against it.
     */
    private float activityFontscale = 1.0f;

    private ShakeDetector mShakeDetector;
    private Sensor mAccelerometer;
    private SensorManager mSensorManager;

    public static final String IS_SHAKE_FEEDBACK_DISABLED = "IS_SHAKE_FEEDBACK_DISABLED";
    private AppPermissionRequestCallback appPermissionRequestCallback;
    private int appPermissionCode;
    private boolean isGPSEnableDialogShownToUser = false;
    public List<ActivityLifecycleListener> mActivityLifecycleListeners;

    private boolean isRTLEnabled = false;
    private int currentCustomDialogPermissionRequestCode = -1;

    /**
     * Created lazily with room for one entry; stays null until addOutsideTouchTarget is first
     * called, which lets dispatchTouchEvent skip the scan.
     */
    private List<OutsideTouchTarget> outsideTouchTargets;
    private String customScreenNameForAnalytics = null;
    private AnalyticsConstants.ZCScreenTrackingIDHolder screenTrackingIDHolder = null;
    /**
     * Reused for each hit test, so dispatchTouchEvent does not allocate a Rect on every touch.
     */
    private Rect rect;

    /**
     * Set by the three-argument startActivityForResult and handed to StorageManager when a result
     * comes back.
     */
    private SavedInputStateForResult savedInputStateForResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is switched on before super.onCreate, so the window is set up that way
        // before any content is attached.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        // Reads the system font scale straight from settings, falling back to 1.0 when it is
        // unset; onResume later compares this value to the current device scale.
        activityFontscale = android.provider.Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        ZCBaseUtil.setLayoutDirectionInContext(this);
        isRTLEnabled = ZCBaseUtil.isRTL(this);
        // Keeps the earlier dark flag so the code can tell whether the night-mode check below
        // actually flipped it.
        boolean initialApplyDarkTheme = ZCTheme.INSTANCE.isDarkThemeApplied();
        int nightModeFlags = getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        //Sets whether to use dark theme or not, based on mobile night mode
        if(nightModeFlags == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
            ZCTheme.INSTANCE.setApplyDarkTheme(true);
        }else{
            ZCTheme.INSTANCE.setApplyDarkTheme(false);
        }
        // Only a real flip resets the shared theme's layout type to 1; a screen created in the
        // same mode as before leaves it as it was.
        if(initialApplyDarkTheme != ZCTheme.INSTANCE.getApplyDarkTheme()) {
            ZCTheme.INSTANCE.setLayoutType(1);
        }
        // Passes the starting multi-window state to the project helper, because
        // onMultiWindowModeChanged only fires on later changes.
        ZCBaseDelegate.getHelper(UIProjectHelper.class).onMultiWindowModeChanged(isInMultiWindowMode());
        Intent intent = getIntent();

        // Writes the shared static field, so each newly created activity overwrites the network
        // state seen by every other instance.
        isNetworkAvailableInLoadedActivityOnCreate = ZCBaseUtil.isNetworkAvailable(ZCBaseActivity.this);
        isFeedbackForm = intent.getBooleanExtra("IS_FEEDBACK_FORM", false);
        ZCBaseUtilKt.INSTANCE.notifyFeatureTestingHeadersAddedIfRequired(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The floating button is hidden while paused and shown again in onResume.
        ZCBaseDelegate.getHelper(ReportModuleUIHelper.class).showHideFloatingButton(false);
        // The global activity is set here as well as in onResume, so it still points at this
        // screen while it is paused.
        ZCBaseUtil.setActivity(this);
        ZCBaseDelegate.activityPaused();
        if (mcLocation != null) {
            mcLocation.onActivityPause();
        }
        // Pairs with the registration in onResume, so the accelerometer is not listened to while
        // the screen is in the background.
        unRegisterShakeFeedbackListener();
    }

    public void unRegisterShakeFeedbackListener() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mShakeDetector);
        }
    }

    /**
     * Builds the sensor manager, accelerometer and detector once, and only when the helper reports
     * shake feedback enabled; later calls just register again. If it was never enabled,
     * mSensorManager stays null and nothing is registered.
     */
    public void registerShakeFeedbackListener() {
        if (mShakeDetector == null) {
            boolean isShakeFeedbackEnabled = ZCBaseDelegate.getHelper(UIProjectHelper.class).isShakeFeedbackEnabled(this);
            if (isShakeFeedbackEnabled) {
                mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                mShakeDetector = new ShakeDetector();
                mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                    @Override
                    public void onShake(int count) {
                        // isFeedbackForm comes from the launching intent, so the helper can tell
                        // whether this screen is already a feedback form.
                        ZCBaseDelegate.getHelper(UIProjectHelper.class).onShakeAction(ZCBaseActivity.this, isFeedbackForm);
                    }
                });
            }
        }
        if (mSensorManager != null) {
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Should handle the UI changes in this method. for example, we might have to manipulate theme and this method
     * helps to set accordingly
     *
     * @param isInMultiWindowMode : isInMultiWindowMode true => split screen or false => normal mode
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Forwards each split-screen change to the project helper, which handles the UI changes
        // for it.
        ZCBaseDelegate.getHelper(UIProjectHelper.class).onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZCBaseUtil.setActivity(this);
        ZCBaseDelegate.getHelper(ReportModuleUIHelper.class).showHideFloatingButton(true);
        ZCBaseDelegate.activityResumed();
        // Offline mode is reapplied only for screens with a custom toolbar that allow the switch,
        // using the shared network state that may have been set by another activity.
        if (activityToolbar != null && (activityToolbar instanceof CustomSupportToolbar)) {
            if (isActivityCanChangeToOfflineMode) {
                toggleOfflineAndOnlineModeOnNetworkChange(isNetworkAvailableInLoadedActivityOnCreate);
            }
        }
        // Catches a font size change made in system settings while this screen was in the
        // background.
        checkForFontScaleChanges();
        if (mcLocation != null) {
            mcLocation.onActivityResume();
        }
        // Shake detection needs both conditions: the launching intent did not turn it off and the
        // helper reports it enabled.
        boolean isShakeFeedbackDisabled = getIntent().getBooleanExtra(IS_SHAKE_FEEDBACK_DISABLED, false);
        boolean isShakeFeedbackEnabled = ZCBaseDelegate.getHelper(UIProjectHelper.class).isShakeFeedbackEnabled(this);
        if (!isShakeFeedbackDisabled && isShakeFeedbackEnabled) {
            registerShakeFeedbackListener();
        }
    }

    /**
     * Public entry point, so code holding only this activity can feed a result back through the
     * normal dispatch below.
     */
    public void callOnActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // StorageManager gets the first look at every result, with the saved input state; a
        // handled result skips all request-code branches.
        boolean handled = StorageManager.INSTANCE.handleActionResult(this, requestCode, resultCode, data, savedInputStateForResult);
        if (handled) {
            return;
        }
        // Runs only while a location helper exists. If the user declines, a form screen shows the
        // enable-GPS alert and a web view screen drops the helper unless listeners still use it;
        // on success only web view screens resume through LoadWebViewActivity.callback.
        if (requestCode == 9339) {
            if (mcLocation != null) {
                mcLocation.onActivityResult(requestCode, resultCode);
                if (resultCode != Activity.RESULT_OK) {
                    if (!isForWebview) {
                        ZCBaseUtil.showAlertDialog(this, this.getResources().getString(R.string.form_submit_message_enableGPStosubmittheform), "");
                    } else {
                        destroyMCLocation(false);
                    }
                } else {
                    if (isForWebview) {
                        LoadWebViewActivity.callback();
                    }
                }
            }
        } else if (requestCode == 9340) {
            // Here the result code is not used for the web view decision; the GPS provider is
            // checked directly, and the code resumes the web view or drops the location helper
            // depending on that.
            if (mcLocation != null) {
                mcLocation.onActivityResult(requestCode, resultCode);
                if (isForWebview) {
                    LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
                    boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (enabled) {
                        LoadWebViewActivity.callback();
                    } else {
                        destroyMCLocation(false);
                    }
                }
            }
        } else if (requestCode == 9341) {
            // The permission is checked again rather than read from the result code, so a grant
            // made in the settings screen is picked up too. The callback is cleared afterwards, so
            // it fires at most once.
            AppPermissionRequestCallback appPermissionRequestCallback = getAppPermissionRequestCallback();
            if (appPermissionRequestCallback != null) {
                boolean isAppPermissionGranted = AppPermissionsUtil.checkAppPermission(this, null, getAppPermissionCode(), -1, false);
                if (isAppPermissionGranted) {
                    appPermissionRequestCallback.onPermissionGranted();
                } else {
                    appPermissionRequestCallback.onPermissionRequestDenied();
                }
                setAppPermissionRequestCallback(null, -1);
            }
        } else if (requestCode == 22) {
           // Result code is ignored; this request code always closes the screen.
           finish();
        }
    }

    public void toggleOfflineAndOnlineModeOnNetworkChange(boolean isNetworkAvailable) {
        // Stores the reported state in the shared static field even when this screen cannot switch
        // modes, so the next resumed screen still picks it up.
        isNetworkAvailableInLoadedActivityOnCreate = isNetworkAvailable;
        if (activityToolbar != null && (activityToolbar instanceof CustomSupportToolbar)) {
            if (isActivityCanChangeToOfflineMode) {
                CustomSupportToolbar lToolbar = (CustomSupportToolbar) activityToolbar;
                // Forced offline is passed on unchanged; only the network part comes from the
                // caller.
                toggleOfflineAndOnlineMode(isForceOfflineMode, isNetworkAvailable);
            }
        }
    }

    /**
     * Sends the network state to every ZCFragment registered directly with this activity's
     * fragment manager; child fragments nested inside them are not reached by this loop.
     */
    public void hideNetworkCrouton(boolean isNetworkAvailable) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i=0; i< fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if(fragment instanceof ZCFragment) {
                ZCFragment zcFragment = (ZCFragment) fragment;
                zcFragment.onNetworkChange(isNetworkAvailable);
            }
        }
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        // The toolbar is stored before super runs, because the offline handling later checks
        // whether it is a CustomSupportToolbar.
        activityToolbar = toolbar;
        super.setSupportActionBar(toolbar);
    }

    public void toggleOfflineAndOnlineMode(boolean isForceOfflineMode, boolean isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode) {
        // Read before the fields change so the toolbar is redrawn only when the offline result
        // really flips.
        boolean alreadyInOfflineMode = isOfflineMode();
        boolean isInOfflineMode = true;
        // Offline unless offline is not forced and the network is available. For example, (false,
        // true) gives online and (true, true) gives offline.
        if (!isForceOfflineMode) {
            if (isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode) {
                isInOfflineMode = false;
            }
        }
        // Returns early when both inputs match what is stored, so repeated calls raise no
        // callbacks. Starting from the defaults (false, true), a call with (false, false)
        // continues; a second identical call stops here.
        if (!(isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode != this.isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode || isForceOfflineMode != this.isForceOfflineMode)) {
            return;
        }
        this.isForceOfflineMode = isForceOfflineMode;
        this.isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode = isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode;
        // A flip from online to offline or back redraws the toolbar background and keeps its
        // bottom line and shadow settings. A change that leaves the result the same skips the
        // redraw but still notifies.
        if (alreadyInOfflineMode != isInOfflineMode) {
            if (activityToolbar != null && (activityToolbar instanceof CustomSupportToolbar)) {
                CustomSupportToolbar lToolbar = (CustomSupportToolbar) activityToolbar;
                boolean isLineDrawnAtBottom = lToolbar.getIsLineDrawnAtBottom();
                boolean isHideShadowIfAvailable = lToolbar.getIsHideShadowIfAvailable();
                ZCBaseUtil.changeToolbarDrawable(this, activityToolbar, isLineDrawnAtBottom, isHideShadowIfAvailable);
            }
        }
        // The subclass hook runs before the fragments are told, so the activity updates first.
        onToggleOfflineAndOnlineMode(isInOfflineMode, isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ZCFragment) {
                ZCFragment zcFragment = (ZCFragment) fragment;
                zcFragment.onToggleOfflineAndOnlineMode(isInOfflineMode, isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode);
            }
        }
    }

    /**
     * Empty by default; subclasses override it to react after the offline fields have been
     * updated.
     */
    protected void onToggleOfflineAndOnlineMode(boolean isInOfflineMode, boolean isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode) {

    }

    public boolean isOfflineMode() {
        return (isForceOfflineMode || !isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode);
    }

    public boolean isOfflineModeUI() {
        // The offline UI applies only in offline mode and only when no new theme config is set for
        // this context.
        return isOfflineMode() && ContextExtensionsKt.getZCNewThemeConfig(this)==null;
    }

    /**
     * Sets both fields with no toolbar redraw or callbacks. A later toggleOfflineAndOnlineMode
     * with the same values then returns early and notifies no one.
     */
    public void setIsOfflineMode(boolean isForceOfflineMode, boolean isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode) {
        this.isForceOfflineMode = isForceOfflineMode;
        this.isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode = isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode;
    }

    public void setIsActivityCanChangeToOfflineMode(boolean isActivityCanChangeToOfflineMode) {
        this.isActivityCanChangeToOfflineMode = isActivityCanChangeToOfflineMode;
    }

    public boolean isActivityCanChangeToOfflineMode() {
        return isActivityCanChangeToOfflineMode;
    }

    /**
     * Creates the helper at most once and returns the same instance until destroyMCLocation clears
     * it.
     */
    public MCLocation initializeMCLocation() {
        if (mcLocation == null) {
            mcLocation = MCLocation.initializeMCLocation(this);
        }
        return mcLocation;
    }

    protected MCLocation getMCLocation() {
        return mcLocation;
    }

    /**
     * Without force, the helper is torn down only when no location listener is still registered.
     * onDestroy passes true so the helper never outlives the screen.
     */
    public void destroyMCLocation(boolean isForceDestroy) {
        if (mcLocation != null) {
            if (isForceDestroy || !mcLocation.isAnyLocationListenerRegistered()) {
                mcLocation.disconnectLocationUpdates();
                mcLocation = null;
            }
        }
    }

    protected void setForWebview(boolean isForWebview) {
        this.isForWebview = isForWebview;
    }

    @Override
    protected void onDestroy() {
        // Listeners are told before super.onDestroy, and the list is then emptied so a listener is
        // not kept or called again.
        if (mActivityLifecycleListeners != null) {
            for (ActivityLifecycleListener activityLifecycleListener : mActivityLifecycleListeners) {
                activityLifecycleListener.onDestroy();
            }
            mActivityLifecycleListeners.clear();
        }
        super.onDestroy();
        destroyMCLocation(true);
        // Clears the global activity only if it still points here, because a newer screen may
        // already have set itself in onResume.
        if (ZCBaseUtil.getActivity() == this) {
            ZCBaseUtil.setActivity(null);
        }
    }

    public interface ActivityLifecycleListener {
        void onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Keeps the context before any language wrapping, for callers that need the device locale
        // rather than the app's chosen language.
        primaryBaseContext = newBase;
        // Wraps with the app's language only when one is set and not empty; otherwise the plain
        // context is attached.
        if (ZCBaseDelegate.getCurrentLanguage() != null && !ZCBaseDelegate.getCurrentLanguage().isEmpty()) {
            super.attachBaseContext(ZCContextWrapper.wrap(newBase, ZCBaseDelegate.getCurrentLanguage()));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    public Context getPrimaryBaseContext() {
        return primaryBaseContext;
    }

    public void setNotificationFlow(boolean isNotificationFlow) {
        this.isNotificationFlow = isNotificationFlow;
    }

    public boolean isNotificationFlow() {
        return isNotificationFlow;
    }

    /**
     * Returns false by default; subclasses override it when they can run without the current
     * objects.
     */
    public boolean canWorkWithoutCurrentObjects() {
        return false;
    }

    /**
     * Empty by default; subclasses override it to cancel whatever task they are running.
     */
    public void cancelCurrentTask() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request that names the storage write permission, whatever the result, removes old
        // file directories once.
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                StorageUtil.INSTANCE.deleteOldFileDirectories(this);//cleaning obsolete data folder
                break;
            }
        }
        // An empty grantResults array means the request was cancelled, so it counts as denied.
        boolean allGranted = grantResults.length > 0;
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        // Only this request code uses the pending callback. The callback is cleared after one use,
        // but the stored permission code stays as it was.
        if (requestCode == 211) {
            AppPermissionRequestCallback appPermissionRequestCallback = this.appPermissionRequestCallback;
            if (appPermissionRequestCallback != null) {
                if (allGranted) {
                    appPermissionRequestCallback.onPermissionGranted();
                } else {
                    appPermissionRequestCallback.onPermissionRequestDenied();
                }
                this.appPermissionRequestCallback = null;
            }
        }
    }

    public void setGPSEnableDialogShownToUser(boolean GPSEnableDialogShownToUser) {
        isGPSEnableDialogShownToUser = GPSEnableDialogShownToUser;
    }

    public boolean isGPSEnableDialogShownToUser() {
        return isGPSEnableDialogShownToUser;
    }

    /**
     * Null is ignored, but the same listener can be added more than once, so it would get
     * onDestroy that many times.
     */
    public void addActivityLifecycleListener(ActivityLifecycleListener activityLifecycleListener) {
        if (activityLifecycleListener != null) {
            if (mActivityLifecycleListeners == null) {
                mActivityLifecycleListeners = new ArrayList<ActivityLifecycleListener>();
            }
            mActivityLifecycleListeners.add(activityLifecycleListener);
        }
    }

    public void removeActivityLifecycleListener(ActivityLifecycleListener activityLifecycleListener) {
        if (mActivityLifecycleListeners != null) {
            mActivityLifecycleListeners.remove(activityLifecycleListener);
        }
    }

    public void setAppPermissionRequestCallback(AppPermissionRequestCallback appPermissionRequestCallback, int appPermissionCode) {
        this.appPermissionRequestCallback = appPermissionRequestCallback;
        this.appPermissionCode = appPermissionCode;
    }

    public AppPermissionRequestCallback getAppPermissionRequestCallback() {
        return appPermissionRequestCallback;
    }

    public int getAppPermissionCode() {
        return appPermissionCode;
    }

    /**
     * The direction follows the flag read in onCreate, not the new config: when RTL is on an RTL
     * locale is forced, otherwise the direction is reset.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (isRTLEnabled) {
            newConfig.setLayoutDirection(new Locale("ar"));
        } else {
            newConfig.setLayoutDirection(null);
        }
        // The application context gets the same direction, so views inflated from it match this
        // activity.
        ZCBaseUtil.setLayoutDirectionInContext(getApplicationContext(), isRTLEnabled);
        super.onConfigurationChanged(newConfig);
        checkForFontScaleChanges();
    }

    /**
     * Runs from onResume and onConfigurationChanged. For example, created at 1.0 and resumed after
     * the device moved to 1.3: the resource config is updated, onActivityFontScaleChange(1.3, 1.0)
     * runs and 1.3 is stored, so the next resume does nothing.
     */
    private void checkForFontScaleChanges() {
        float deviceFontScale = ZCBaseUtilKt.INSTANCE.getDeviceFontScale();
        if (deviceFontScale != activityFontscale) {
            Configuration configuration = getResources().getConfiguration();
            // The config is rewritten only when it still holds the old scale, but the view resize
            // below runs whenever the stored scale differs.
            if (configuration.fontScale != deviceFontScale) {
                configuration.fontScale = deviceFontScale;
                getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
            }
            onActivityFontScaleChange(deviceFontScale, activityFontscale);
            activityFontscale = deviceFontScale;
        }
    }

    /**
     * Resizes text across the whole window from the old scale to the new one; subclasses can
     * override it to handle their own views.
     */
    public void onActivityFontScaleChange(float deviceFontScale, float oldDeviceFontScale) {
        View rootView = getWindow().getDecorView();
        ZCBaseUtil.updateFontSize(rootView, deviceFontScale, oldDeviceFontScale);
    }

    /**
     * Targets are added in order and never removed here, so each one is checked on every later
     * touch-down.
     */
    public void addOutsideTouchTarget(OutsideTouchTarget outsideTouchTarget) {
        if (outsideTouchTargets == null) {
            outsideTouchTargets = new ArrayList<>(1);
        }
        outsideTouchTargets.add(outsideTouchTarget);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch-down hides the current crouton before the outside-touch targets are checked.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ZCBaseUtil.hideCrouton();
        }
        if (outsideTouchTargets != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean hasConsumed = false;
            for (OutsideTouchTarget target : outsideTouchTargets) {
                // Only targets whose view exists and that accept the event are checked; the touch
                // counts as outside when it falls beyond the view's visible area on screen.
                if (target.getTargetView() != null) {
                    if (target.interceptTouchEvent(event)) {
                        if (rect == null) {
                            rect = new Rect();
                        }
                        target.getTargetView().getGlobalVisibleRect(rect);
                        if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            // Every target outside the touch point is notified; the event is consumed if any of them handles it
                            if (target.onOutsideTouchDetected() || hasConsumed) {
                                hasConsumed = true;
                            }
                        }
                    }
                }
            }
            // A consumed touch-down never reaches the normal view hierarchy; otherwise it is
            // dispatched as usual.
            if (hasConsumed) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public Toolbar getActivityToolbar() {
        return activityToolbar;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Unlike addActivityLifecycleListener this skips a listener the list already holds, compared
     * with equals, so onDestroy reaches it once.
     */
    public void addActivityLifecycleListenerIfNotAlredyAdded(ActivityLifecycleListener activityLifecycleListener) {
        if (activityLifecycleListener != null) {
            if (mActivityLifecycleListeners == null) {
                addActivityLifecycleListener(activityLifecycleListener);
            } else if (!mActivityLifecycleListeners.contains(activityLifecycleListener)) {
                mActivityLifecycleListeners.add(activityLifecycleListener);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Returns null by default; subclasses override it to give a name for analytics.
     */
    protected String constructCustomScreenNameForAnalytics() {
        return null;
    }

    @Override
    public String getCustomScreenNameForAnalytics() {
        if (customScreenNameForAnalytics == null) {
            // Built lazily and cached; if the util returns null, it is built again on the next
            // call.
            customScreenNameForAnalytics = CreatorAnalyticsScreenNameUtil.INSTANCE.constructScreenNameOrLogErrorScreen(this::constructCustomScreenNameForAnalytics);
        }
        return customScreenNameForAnalytics;
    }

    @Override
    public void setScreenTrackingIDHolder(AnalyticsConstants.ZCScreenTrackingIDHolder analyticsModelHolder) {
        screenTrackingIDHolder = analyticsModelHolder;
    }

    @Override
    public AnalyticsConstants.ZCScreenTrackingIDHolder getScreenTrackingIDHolder() {
        return screenTrackingIDHolder;
    }

    public void startActivityForResult(Intent intent, int requestCode, SavedInputStateForResult savedState) {
        // The saved state is stored after the launch and replaces any earlier one;
        // onActivityResult hands it to StorageManager.
        super.startActivityForResult(intent, requestCode);
        savedInputStateForResult = savedState;
    }

    /**
     * Starts at -1; stored and read back here for callers that track which custom dialog asked for
     * a permission.
     */
    public void setCurrentCustomDialogPermissionRequestCode(int currentCustomDialogPermissionRequestCode) {
        this.currentCustomDialogPermissionRequestCode = currentCustomDialogPermissionRequestCode;
    }

    public int getCurrentCustomDialogPermissionRequestCode() {
        return currentCustomDialogPermissionRequestCode;
    }

    /**
     * Has no members; subclasses carry whatever input state the caller needs given back with the
     * result.
     */
    public abstract static class SavedInputStateForResult {
    }

}
