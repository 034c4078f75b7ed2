/*
 * Declares an application-level UI contract on top of ModuleHelper. It hands back intents and
 * activity classes for an application, the two dashboards, a component type, SDK use and the
 * approval summary. It also accepts registration and removal of OfflineServiceClientCallback
 * listeners. Several boolean queries take a Context, so the answer can depend on that context.
 */
package com.zoho.creator.ui.base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;

public interface ApplicationUIHelper extends ModuleHelper{

    Intent getIntent(Activity activityContext, ZCApplication zcApplication);
    Class getAppDashboardClass();
    Class getCreatorDashboardClass();
    /**
     * Chosen by component type alone, so a caller can resolve a target class without a
     * ZCApplication instance.
     */
    Class getIntentClass(ZCComponentType zcComponentType);
    Intent getIntentForSDK(Activity activity, ZCApplication zcApplication);
    Intent getIntentForApprovalSummary(Activity activityContext);

    /**
     * Register and unregister take the same callback type, so a caller removes a listener by
     * passing back the object it registered.
     */
    void registerOfflineServiceCallback(OfflineServiceClientCallback offlineServiceClientCallback);

    void unRegisterOfflineServiceCallback(OfflineServiceClientCallback offlineServiceClientCallback);

    void saveComponentOfflineInNewOfflineFlow(Context context,ZCApplication zcApplication,ZCComponent zcComponent);

    boolean isDefaultColorForProgressbar(Context context);

    boolean shouldIgnoreFontScaleForAppConfigDifferentFromSystemConfig(Context context);

    /**
     * Takes an Activity and a Fragment together with the component and reports a boolean result to
     * the caller.
     */
    boolean startComponentIntentForSDK(Activity activity, Fragment fragment,NavigableComponent navigableComponent);
}
