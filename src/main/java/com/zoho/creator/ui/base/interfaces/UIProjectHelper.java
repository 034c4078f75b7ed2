/*
 * Declares the app-wide UI contract that the base layer calls. It covers error handling and
 * reporting for ZCTaskInvoker tasks and Kotlin coroutines, sign-out and portal login, and the
 * application dashboard's toolbar, bottom bar, theme and snackbar location. It also covers
 * feedback and shake actions, multi-window changes, and the feature, Zia search and scope helpers.
 * The dashboard methods each take the Activity they act on, and several boolean queries take a
 * Context.
 */
package com.zoho.creator.ui.base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.TaskStatusCallback;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.ui.base.AsyncProperties;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleHelper;
import com.zoho.creator.ui.base.ondemandscopeenhancement.OnDemandScopeFeatureType;
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper;

public interface UIProjectHelper extends ModuleHelper {

    /**
     * Three distinct int codes, 1 to 3. Interface fields are implicitly public static final, so
     * all implementations and callers share these values, and the int from
     * getLayoutTypeFromApplicationdashBoard can be compared against them.
     */
    int IS_ONLY_FOR_POPUP_LAYOUT = 1;
    int OTHER_THAN_POPUP_LAYOUT_WITH_TIMER = 2;
    int OTHER_THAN_POPUP_LAYOUT_WITHOUT_TIMER = 3;

    int getIconResourceForFileDownloadNotification();
    boolean isSkipErrorReporting();
    boolean isPageDarkModeEnabled(Context context);
    /**
     * Coroutine counterpart of onErrorOccurred: with no ZCTaskInvoker, it takes the Context,
     * Fragment and AsyncProperties separately.
     */
    void onErrorOccurredForKotlinCoroutine(Context context,Fragment fragmentContext,  AsyncProperties asyncProperties, ZCException zcExceptionWhileCallingAsyncTask);
    void onErrorOccurred(ZCTaskInvoker zcTaskInvoker,ZCException exceptionObject);

    /**
     * Reporting methods come in pairs, and the longer overloads add a TaskStatusCallback. The
     * second coroutine overload also adds AsyncProperties.
     */
    void reportErrorForKotlinCoroutine(Context context,Fragment fragmentContext, ZCException zcExceptionObject);
    void reportErrorForKotlinCoroutine(Context context,Fragment fragmentContext, AsyncProperties asyncProperties, ZCException exception, TaskStatusCallback taskStatusCallback);
    void reportError(ZCTaskInvoker zcTaskInvoker, ZCException exceptionObject);
    void reportError(ZCTaskInvoker zcTaskInvoker, ZCException exceptionObject, TaskStatusCallback taskStatusCallback);
    /**
     * Takes an address and returns a single String, not numeric coordinates.
     */
    String getLatLongFromGeocoder(String address);
    /**
     * userRoleNames is typed Object, so this contract does not fix its shape.
     */
    void setUserObject(String ownerName, Object userRoleNames);
    /**
     * The flag says whether the token should also be invalidated on the server.
     */
    void signOut(Context context, boolean invalidateTokenFromServer);
    /**
     * setCard and cardName go together, and isEncode is a separate switch on the returned String.
     */
    String getAppDetailsForFeedbackForm(Activity context, boolean setCard, boolean isEncode, String cardName);

    void startLoginScreenForPortalAndFinishActivity(AppCompatActivity context,String portalNameToShowInLogin);
    int getLayoutTypeFromApplicationdashBoard(Activity accordionActivity);
    void setUpFragmentForComponentForApplicationDashBoard( final Activity activity, final ZCComponent zcComponent, final boolean initialUpdate);
    Toolbar getApplicationDashBoardToolBar(Activity accordionActivity);
    void makeBottomBarVisibileForApplicationDashBoard(Activity accordionActivity);
    /**
     * Two overloads: one takes show and notify flags, the other an int position.
     */
    void showOrHideBottomBarForApplicationDashBoard(Activity accordionActivity,boolean show,boolean notify);
    void showOrHideBottomBarForApplicationDashBoard(Activity accordionActivity,int pos);
    void setOfflineEntriesLayoutOfApplicationDashBoardActivity(Activity context);
    void setDashBoardTheme(Activity accordionActivity);
    CoordinatorLayout getsnackbarlocationFromApplicationDashBoard(Activity activity);
    boolean isApplicationDashBoardActivity(Activity zCActivity);
    boolean isStratusAPISupportedForAR();
    boolean isShakeFeedbackEnabled(Context applicationContext);
    void onShakeAction(AppCompatActivity zcActivity,boolean isAutoCapture);
    int getLeftMarginForToolbarTitle(AppCompatActivity zcBaseActivity);
    Fragment getCreatorDashboardFragmentForSDK();
    FeatureModuleHelper getFeatureModuleHelper(Context context);
    Intent getCreatorDashboardIntentForSDK(Activity contextActivity);
    void onMultiWindowModeChanged(boolean isInMultiWindowMode);
    boolean isCodeSignedApp();
    /**
     * Builds the bulk-edit intent from the container helper, the current component and a ZCForm.
     */
    Intent getBulkEditActivityIntent(Activity context, ZCAppBasedContainerHelper zcAppBasedContainerHelper, ZCComponent currentAppData, ZCForm zcForm);
    /**
     * The answer depends on the feature type passed, so each OnDemandScopeFeatureType is checked
     * separately.
     */
    boolean isOnDemandScopeEnhancementRequired(Context context, OnDemandScopeFeatureType onDemandScopeFeatureType);
    ZiaSearchHelper getZiaSearchHelper();
    /**
     * Same signature as ComponentUIHelper.setAndExecuteLinkNameError, but here the String is named
     * as an invalid link name.
     */
    boolean setAndExecuteLinkNameError(ZCTaskInvoker zcTaskInvoker, String invalidLinkName);
    boolean isStateRestorationPreferenceHome(Context context);

}
