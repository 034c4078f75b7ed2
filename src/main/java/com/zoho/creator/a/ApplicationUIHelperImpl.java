/*
 * Implements ApplicationUIHelper for this module, answering the shared UI layer's questions about
 * which activity classes to open and how some screens should look. It maps requests to concrete
 * activities such as the application dashboard, splash screen, approval screens and Creator
 * dashboard. It decides progress-bar coloring and font-scale handling from the type of the calling
 * context. It forwards offline saving to OfflineComponentSyncingService and its callback registry.
 * It holds no state of its own, and the module hooks at the end return null.
 */
package com.zoho.creator.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zoho.creator.a.android.app.ZCreatorBaseApplication;
import com.zoho.creator.a.approval.ApprovalSummaryActivity;
import com.zoho.creator.a.approval.ApprovalTasksActivity;
import com.zoho.creator.a.offlinecomponents.OfflineComponentSyncingService;
import com.zoho.creator.a.offlinecomponents.OfflineComponentSyncingServiceApplicationBindingHelper;
import com.zoho.creator.a.sectionlist.ApplicationDashboardActivityKt;
import com.zoho.creator.a.sectionlist.ApplicationSplashScreen;
import com.zoho.creator.a.utils.AppDashboardNavigationUtil;
import com.zoho.creator.framework.configuration.app.PortalAppConfig;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;
import com.zoho.creator.ui.base.interfaces.SignOutCallbackForModule;
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper;

public class ApplicationUIHelperImpl implements ApplicationUIHelper {

    /**
     * The zcApplication argument is not used; the intent only targets the dashboard class, so any
     * application data must be added by the caller.
     */
    @Override
    public Intent getIntent(Activity context, ZCApplication zcApplication) {
        Intent intent= new Intent(context, ApplicationDashboardActivityKt.class);
        return intent;
    }

    /**
     * The SDK entry goes through ApplicationSplashScreen instead of the dashboard directly, with
     * SHOULD_NAVIGATE_TO_FIRST_COMPONENT_BEFORE_EXIT set to true for that screen to read.
     */
    @Override
    public Intent getIntentForSDK(Activity context, ZCApplication zcApplication) {
        Intent dashboardIntent = new Intent(context,ApplicationSplashScreen.class);
        dashboardIntent.putExtra("SHOULD_NAVIGATE_TO_FIRST_COMPONENT_BEFORE_EXIT", true);
        return dashboardIntent;
    }

    /**
     * Only the two approval list types map to an activity; every other type yields null, so
     * callers must handle a missing class.
     */
    @Override
    public Class getIntentClass(@NonNull ZCComponentType type) {
        if (type.equals(ZCComponentType.APPROVALS_COMPLETED) || type.equals(ZCComponentType.APPROVALS_PENDING)){
            return ApprovalTasksActivity.class;
        }
        return null;
    }

    @Override
    public Intent getIntentForApprovalSummary(Activity activity) {
        return new Intent(activity, ApprovalSummaryActivity.class);
    }

    @Override
    public Class getAppDashboardClass() {
        return ApplicationDashboardActivityKt.class;
    }

    @Override
    public Class getCreatorDashboardClass() {
        return ZohoCreatorDashBoardActivity.class;
    }

    @Override
    public boolean startComponentIntentForSDK(@NonNull Activity activity, @NonNull Fragment fragment, @NonNull NavigableComponent selectedComponent) {
        AppDashboardNavigationUtil navigationUtil = AppDashboardNavigationUtil.INSTANCE;
        // Passes null and false for the last two parameters of startComponentIntent and returns
        // its result unchanged.
        return navigationUtil.startComponentIntent(activity, fragment, selectedComponent, null, false);
    }

    @Override
    public boolean isDefaultColorForProgressbar(Context context) {
        // True only when the app is not code-signed and the context is one of the listed screens;
        // DashboardOptionsActivity counts only when the app config is not a PortalAppConfig. For
        // example, a code-signed app gets false even on SplashScreen, while instanceof also
        // accepts subclasses of these activities.
        boolean statusBarColorBlue = !ZCreatorBaseApplication.Companion.isCodeSignedApp() &&
                        (context instanceof SplashScreen || context instanceof ZohoCreatorDashBoardActivity
                        || (context instanceof DashboardOptionsActivity && !(ZOHOCreator.INSTANCE.getAppConfig() instanceof PortalAppConfig))
                        || context instanceof SplashScreenForOnPremise) ;

        return statusBarColorBlue;
    }

    @Override
    public boolean shouldIgnoreFontScaleForAppConfigDifferentFromSystemConfig(Context context) {
        // Compares exact runtime classes, so unlike the check above a subclass of SplashScreen or
        // ZohoCreatorDashBoardActivity does not match.
        boolean shouldIgnore = context.getClass() == SplashScreen.class || context.getClass() ==  ZohoCreatorDashBoardActivity.class;
        return shouldIgnore;
    }

    @Override
    public void saveComponentOfflineInNewOfflineFlow(Context context, ZCApplication zcApplication, ZCComponent zcComponent)  {
        ZCComponent componentTOSave = zcComponent;
        // A subclass instance is replaced by a plain ZCComponent built from the application, type,
        // name and link name, so only those values reach the service and any subclass fields are
        // dropped.
        if(zcComponent.getClass() != ZCComponent.class) {
            componentTOSave = new ZCComponent(zcApplication, zcComponent.getType(), zcComponent.getComponentName(), zcComponent.getComponentLinkName());
        }
        Intent intent = new Intent(context, OfflineComponentSyncingService.class);
        intent.putExtra("ZC_APPLICATION", zcApplication);
        intent.putExtra("ZC_COMPONENT", componentTOSave);
        // As a foreground-service start, this needs API 26 or later, and the started service is
        // expected to call startForeground soon afterwards.
        context.startForegroundService(intent);
    }

    @Override
    public void registerOfflineServiceCallback(OfflineServiceClientCallback offlineServiceClientCallback) {
        // Callbacks are held by the shared binding helper singleton, so each registration should
        // be matched by unRegisterOfflineServiceCallback to stop notifications.
        OfflineComponentSyncingServiceApplicationBindingHelper.INSTANCE.registerCallback(offlineServiceClientCallback);
    }

    @Override
    public void unRegisterOfflineServiceCallback(OfflineServiceClientCallback offlineServiceClientCallback) {
        OfflineComponentSyncingServiceApplicationBindingHelper.INSTANCE.unRegisterCallback(offlineServiceClientCallback);
    }

    private boolean isApplicationDashboardActivity(Activity activity) {
        boolean isDashBoardActivity = activity instanceof ApplicationDashboardActivityKt;
        return isDashBoardActivity;
    }

    @Override
    public SignOutCallbackForModule getModuleSignOutHelper() {
        // No sign-out helper, module code or state-restoration helper is supplied here; all three
        // hooks return null.
        return null;
    }

    @Override
    public String getModuleUniqueCode() {
        return null;
    }

    @Override
    public StateRestorationModuleHelper getStateRestorationModuleHelperImpl(){
        return null;
    }
}
