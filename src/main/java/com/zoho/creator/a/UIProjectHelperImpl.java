/*
 * Connects the shared UI layer to this app module by implementing UIProjectHelper. It builds the
 * intents and fragments that other modules use to open the Creator dashboard and the bulk edit
 * screen. It passes error handling, error reporting, sign-out, multi-window and shake-feedback
 * calls to MobileUtil, and returns singletons for search, sign-out and state restoration. Calls
 * aimed at the application dashboard cast the given Activity to ApplicationDashboardActivityKt.
 * Some of them check the type first with isApplicationDashBoardActivity and do nothing otherwise,
 * while others cast directly, so their callers must pass that activity.
 */
package com.zoho.creator.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.zoho.creator.a.android.app.ZCreatorBaseApplication;
import com.zoho.creator.a.dynamicfeature.DynamicFeatureModuleManager;
import com.zoho.creator.a.sectionlist.ApplicationDashboardActivityKt;
import com.zoho.creator.a.staterestoration.impl.AppModuleStateRestorationModuleHelperImpl;
import com.zoho.creator.a.utils.CreatorAppSettingsUtil;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.TaskStatusCallback;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.ui.base.AsyncProperties;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleHelper;
import com.zoho.creator.ui.base.interfaces.SignOutCallbackForModule;
import com.zoho.creator.ui.base.interfaces.UIProjectHelper;
import com.zoho.creator.ui.base.interfaces.ZiaSearchHelper;
import com.zoho.creator.ui.base.ondemandscopeenhancement.OnDemandScopeFeatureType;
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement;
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper;
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo;
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder;

public class UIProjectHelperImpl implements UIProjectHelper {
    @Override
    public String getModuleUniqueCode() {
        // A fixed code that identifies this module to the shared layer; it does not depend on any
        // state.
        return "root-app";
    }

    @Override
    public Intent getCreatorDashboardIntentForSDK(Activity activity) {

        Intent intent = new Intent(activity, ZohoCreatorDashBoardActivity.class);
        // The extra tells the dashboard activity it was launched through the SDK entry point
        // rather than the normal launcher flow.
        intent.putExtra("IS_FROM_SDK_UTIL", true);

        return intent;
    }

    @Override
    public Fragment getCreatorDashboardFragmentForSDK() {
        Fragment fragment = new CreatorDashboardFragment();

        Bundle fragmentBundle = new Bundle();
        // Pull-to-refresh is switched off through the fragment's arguments, so this must be set
        // before the fragment is attached.
        fragmentBundle.putBoolean("DISABLE_PULL_TO_REFRESH", true);
        fragment.setArguments(fragmentBundle);
        return fragment;
    }

    @Override
    public void onErrorOccurred(ZCTaskInvoker zcTaskInvoker, ZCException e) {
        // Only exceptions of type 6 are handled here, and only while the invoker still has a
        // context. The context is cast to AppCompatActivity, so an invoker whose context is
        // another kind of Context would throw here.
        if(e.getType() == 6 && zcTaskInvoker.getContext() != null) {
            ZCComponent component = ZCBaseUtilKt.INSTANCE.getComponentFromParams(zcTaskInvoker);
            MobileUtil.deleteAccessedComponents(component, (AppCompatActivity) zcTaskInvoker.getContext());
        }
    }

    @Override
    public void onErrorOccurredForKotlinCoroutine(Context context, Fragment fragment, AsyncProperties properties, ZCException e) {
        if(e.getType() == 6) {
            ZCComponent component = ZCBaseUtilKt.INSTANCE.getComponentFromParams(context, fragment, properties);
            // Unlike the invoker variant, the component is looked up from the context, fragment
            // and properties and may be null, so the delete step is skipped when no component is
            // found.
            if(component != null) {
                MobileUtil.deleteAccessedComponents(component, context);
            }
        }
    }

    @Override
    public void reportErrorForKotlinCoroutine(Context context, Fragment fragment, ZCException zcException) {
        // Forwards with no async properties and no status callback; the overload below passes both
        // through.
        MobileUtil.reportError(context, fragment, null, zcException, null, null);
    }

    @Override
    public void reportError(ZCTaskInvoker zcTaskInvoker, ZCException zcException) {
        MobileUtil.reportError(zcTaskInvoker, zcException, null);
    }

    @Override
    public void reportErrorForKotlinCoroutine(Context context, Fragment fragment, AsyncProperties properties, ZCException zcException, TaskStatusCallback callback) {
        MobileUtil.reportError(context, fragment, properties, zcException, null, callback);
    }

    @Override
    public void reportError(ZCTaskInvoker zcTaskInvoker, ZCException zcException, TaskStatusCallback callback) {
        MobileUtil.reportError(zcTaskInvoker, zcException, callback);
    }

    @Override
    public void setUserObject(String loggedInUserId, Object webSocketPresenceManager) {
        ZCBaseUtil.setUserObject(loggedInUserId, webSocketPresenceManager);
    }

    @Override
    public void signOut(Context context, boolean isInvalidTicketLogout) {
        // MobileUtil always receives true here, whatever flag the caller passed, and the context
        // must be an Activity for the cast to succeed.
        MobileUtil.signOut((Activity) context, true);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isAccessingInMultiWindowMode) {
        MobileUtil.checkAndStoreMultiWindowModeAccessInPref(isAccessingInMultiWindowMode);
    }

    @Override
    public boolean isShakeFeedbackEnabled(Context context) {
        // Both checks must pass: the app-level setting uses the given context, while the user's
        // settings preference is read through the application context.
        return CreatorAppSettingsUtil.INSTANCE.isShakeToFeedbackSupported(context) &&
                MobileUtil.isShakeFeedbackEnabledInSettings(ZCBaseUtil.getApplicationContext());
    }

    @Override
    public void onShakeAction(AppCompatActivity appCompatActivity, boolean isErrorOccurred) {
        MobileUtil.doShakeAction(appCompatActivity, isErrorOccurred);
    }

    @Override
    public int getLeftMarginForToolbarTitle(AppCompatActivity appCompatActivity) {
        // Only the application dashboard of an individual or customer-portal app gets a custom
        // margin; -1 means the caller should keep its default.
        if(isApplicationDashBoardActivity(appCompatActivity) && (ZCBaseUtil.isIndividualMobileCreatorApp(appCompatActivity) || ZCBaseUtil.isCustomerPortalApp(appCompatActivity))) {
            // Converts 8 dp to pixels, for example 8 × 2.0 density gives 16 px, and the cast
            // truncates any fraction.
            return (int) (8f * appCompatActivity.getResources().getDisplayMetrics().density);
        } else {
            return -1;
        }
    }

    @Override
    public void startLoginScreenForPortalAndFinishActivity(AppCompatActivity appCompatActivity, String portalNameMobile) {
        PackageManager packageManager = appCompatActivity.getPackageManager();
        // Restarts the app through its own launcher intent so the entry activity can read the
        // portal id and the show-login flag.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(appCompatActivity.getApplicationContext().getPackageName());
        launchIntent.putExtra("CUSTOMERPORTALMOBILEAPPID", portalNameMobile);
        launchIntent.putExtra("IS_SHOW_LOGIN_SCREEN", true);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // CLEAR_TASK together with NEW_TASK removes the existing task, so after the restart no
        // older screen stays behind the login screen.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appCompatActivity.startActivity(launchIntent);
        appCompatActivity.finish();
    }

    @Override
    public int getIconResourceForFileDownloadNotification() {
        return R.drawable.ic_creator_notification;
    }

    @Override
    public String getAppDetailsForFeedbackForm(Activity activity, boolean isErrorFeedbackForm, boolean isAccessedInPreLogin, String logMessage) {
        return MobileUtil.getAppDetailsForFeedbackForm(activity, isErrorFeedbackForm, isAccessedInPreLogin, logMessage);
    }

    @Override
    public String getLatLongFromGeocoder(String locationData) {
        return ZCBaseUtil.getLatLongFromGeocoder(locationData);
    }

    @Override
    public Intent getBulkEditActivityIntent(Activity activity, ZCAppBasedContainerHelper app, ZCComponent component, ZCForm form) {
        // A new component session is created, and only its id goes into the intent; the bulk edit
        // screen reads the component back through that id.
        ZCAppSessionManagement appManagement = ZCAppSessionManagement.NO_REFERRER;
        ZCComponentSessionInfo componentSession ;
        // When an app container is given, the session is tied to that app's session id; otherwise
        // it is created from the component alone.
        if(app != null) {
            String appSessionID = app.getAppSessionId();
            componentSession = appManagement.createZCComponentSession(appSessionID, component);
        } else {
            componentSession = appManagement.createZCComponentSession(component);
        }
        if(form != null) {
            // A form that has already been loaded is attached as the session's UI model holder.
            componentSession.setComponentUIModelHolder(new FormUIModelHolder(form));
        }
        Intent intent = new Intent(activity, BulkEditActivity.class);
        intent.putExtra("ZC_COMPONENT_SESSION_ID", 
                componentSession.getObjSessionId());
        return intent;
    }

    @Override
    public boolean isApplicationDashBoardActivity(Activity activity) {
        // Every dashboard-specific method below relies on this type check, either directly or by
        // casting to the same class.
        return activity instanceof ApplicationDashboardActivityKt;
    }

    @Override
    public void makeBottomBarVisibileForApplicationDashBoard(Activity mActivity) {
        if (isApplicationDashBoardActivity(mActivity)) {
            ApplicationDashboardActivityKt applicationDashboardActivity = (ApplicationDashboardActivityKt) mActivity;
            applicationDashboardActivity.showOrHideBottomBar(true);
        }
    }

    @Override
    public Toolbar getApplicationDashBoardToolBar(Activity activity) {
        // findViewById returns null when the current layout has no view with this id.
        return (Toolbar) activity.findViewById(com.zoho.creator.a.R.id.toolBarStartScreen);
    }

    @Override
    public void setOfflineEntriesLayoutOfApplicationDashBoardActivity(Activity mActivity) {
        if (isApplicationDashBoardActivity(mActivity)) {
            ApplicationDashboardActivityKt applicationDashboardActivity = (ApplicationDashboardActivityKt) mActivity;
            // Asks the dashboard's view model to refresh its offline-entry state; other activities
            // are ignored.
            applicationDashboardActivity.viewModel.updateOfflineEntry();
        }
    }

    @Override
    public void setUpFragmentForComponentForApplicationDashBoard(Activity mActivity, ZCComponent component, boolean isBackTrack) {
        // Cast without a type check, so passing any activity other than the application dashboard
        // throws ClassCastException.
        ApplicationDashboardActivityKt applicationDashboardActivity = (ApplicationDashboardActivityKt) mActivity;
        applicationDashboardActivity.loadComponent(component);
    }

    @Override
    public void showOrHideBottomBarForApplicationDashBoard(Activity activity, int modePresentOrExit) {
        if (isApplicationDashBoardActivity(activity)) {
            // Mode 2 shows the bar with the second flag set to true, mode 3 hides it, and any
            // other value leaves the bar unchanged.
            if(modePresentOrExit == 2) {
                ApplicationDashboardActivityKt applicationDashboardActivity = (ApplicationDashboardActivityKt) activity;
                applicationDashboardActivity.showOrHideBottomBar(true, true);
            } else if(modePresentOrExit == 3) {
                ApplicationDashboardActivityKt applicationDashboardActivity = (ApplicationDashboardActivityKt) activity;
                applicationDashboardActivity.showOrHideBottomBar(false);
            }
        }
    }

    @Override
    public void showOrHideBottomBarForApplicationDashBoard(Activity activity, boolean isVisible, boolean isImageShowing) {
        if (isApplicationDashBoardActivity(activity)) {
            ApplicationDashboardActivityKt applicationDashboardActivity = (ApplicationDashboardActivityKt) activity;
            applicationDashboardActivity.showOrHideBottomBar(isVisible, isImageShowing);
        }
    }

    @Override
    public int getLayoutTypeFromApplicationdashBoard(Activity mActivity) {
        // Also cast without a check; the value comes from the app model held by the dashboard's
        // view model.
        ApplicationDashboardActivityKt applicationDashboardActivity = (ApplicationDashboardActivityKt) mActivity;
        return applicationDashboardActivity.viewModel.getZcApp().getSectionListLayoutType();
    }

    @Override
    public CoordinatorLayout getsnackbarlocationFromApplicationDashBoard(Activity mActivity) {
        // Returns null when the activity's layout has no snackbar location view.
        return (CoordinatorLayout)mActivity.findViewById(R.id.snackbarlocation);
    }

    @Override
    public boolean isCodeSignedApp() {
        return ZCreatorBaseApplication.Companion.isCodeSignedApp();
    }

    @Override
    public ZiaSearchHelper getZiaSearchHelper() {
        return ZiaSearchHelperImpl.getInstance();
    }

    @Override
    public SignOutCallbackForModule getModuleSignOutHelper() {
        return ApplicationModuleSignOutCallbackImpl.INSTANCE;
    }

    @Override
    public StateRestorationModuleHelper getStateRestorationModuleHelperImpl() {
        return AppModuleStateRestorationModuleHelperImpl.INSTANCE;
    }

    @Override
    public FeatureModuleHelper getFeatureModuleHelper(Context context) {
        return DynamicFeatureModuleManager.Companion.getInstance(context);
    }

    @Override
    public boolean isStateRestorationPreferenceHome(Context context) {
        // True only when the stored state-restoration preference equals 2.
        return MobileUtilNew.INSTANCE.getStateRestorationPref(context) == 2;
    }

    @Override
    public boolean isPageDarkModeEnabled(Context context) {
        // Counts dark mode as enabled whenever any new theme configuration is attached to the
        // context, whatever its contents.
        return ContextExtensionsKt.getZCNewThemeConfig(context) != null;
    }

    @Override
    public boolean isOnDemandScopeEnhancementRequired(Context context, OnDemandScopeFeatureType type) {
        return AppAPIScopeEnhanceUtil.INSTANCE.isOnDemandScopeEnhancementRequired(context, type);
    }

    @Override
    public void setDashBoardTheme(Activity activity) {
        activity.setTheme(com.zoho.creator.a.R.style.ZohoCreatorDashboardActivityTheme);
    }

    @Override
    public boolean isSkipErrorReporting() {
        // These three answers are fixed for this module and do not depend on any input or state.
        return true;
    }

    @Override
    public boolean isStratusAPISupportedForAR() {
        return true;
    }

    @Override
    public boolean setAndExecuteLinkNameError(ZCTaskInvoker zcTaskInvoker, String linkNameError) {
        return false;
    }
}
